/*
 * Tests how CustomComponentCard lays out a form. A subclass sets the margins and label texts in
 * setMyouLableNames, then in init adds two labelled text fields and places a button with
 * setBounds. The test checks the x of the field column, the spacing between rows and that the
 * button shares the last row.
 */
package myou.ui.foundation.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import myou.ui.foundation.beans.my.CustomComponentCard;
import renravan.util.SwingUtil;

class CustomComponentCardTest {

    /** A two-row form like the scalping-order panels, with a button placed beside the last field. */
    static class Form extends CustomComponentCard {
        private static final long serialVersionUID = 1L;
        JTextField goods, price;
        JButton query;
        int buttonTop;

        @Override
        public void setMyouLableNames() {
            // The assertions below use these numbers: 6 is added to the label column width, and 15
            // goes under each 20-pixel row.
            MarginLeft = 6;
            liMarginBottom = 15;
            myouLableNames = new String[] { "宝贝网址：", "单价：" };
        }

        @Override
        public void init() {
            mainCom.add(getMyouLable(myouLableNames[0]));
            goods = getTextField(280, 20, true, "NULL", "");
            mainCom.add(getMyouLable(myouLableNames[1]));
            price = getTextField(60, 20, false, "[0-9]{1,10}\\.?[0-9]{0,2}$", "单价不能为空", "元");
            query = new JButton("查询");
            // Records the current row top before setBounds places the button.
            buttonTop = nowTop;
            setBounds(query, 290);
        }
    }

    @Test
    void fieldsGoInRowsAfterTheLabelColumnAndSetBoundsAddsToMainCom() {
        Form form = new Form();
        // The longer label decides the column. Its width in the 12-point measuring font plus the 6
        // margin is where every field starts.
        int column = 6 + SwingUtil.getPerWidth("宝贝网址：", 12);
        assertEquals(column, form.myouLableWidth + 6);
        assertSame(form.mainCom, form.goods.getParent());
        assertSame(form.mainCom, form.price.getParent());
        assertEquals(column, form.goods.getX());
        assertEquals(column, form.price.getX());
        // The row step is the field height 20 plus the bottom margin 15.
        assertEquals(form.goods.getY() + 20 + 15, form.price.getY());

        // price was placed without a new line, so the button shares its row
        assertSame(form.mainCom, form.query.getParent());
        assertEquals(form.price.getY(), form.query.getY());
        assertEquals(290, form.query.getX());
        // setBounds gives the button its preferred size at x 290.
        assertEquals(form.query.getPreferredSize(), form.query.getSize());
    }
}
