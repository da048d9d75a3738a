/*
 * Shows a row of components that, when the row is too narrow for all of them, is split into pages
 * browsed with left and right arrow buttons on the east side. Icons are kept in iconList in the
 * order added, and the custom layout of iconPanel positions only components from that list. Each
 * layout pass recomputes the page split from the current width, then either places every visible
 * icon in one row with the buttons hidden, or shows the buttons and places only the icons of
 * curPage. Resizing or showing the bar relays the icons so paging follows the width.
 */
package renravan.compon;

import renravan.util.SwingTest;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class AHZIconBar extends JComponent {

    private static final long serialVersionUID = -6717853115147163712L;

    /**
     * Defines paging order; components put into iconPanel by any other route are not placed by the
     * layout.
     */
    private List<JComponent> iconList = new ArrayList<JComponent>();

    private JPanel iconPanel = new JPanel();

    private JPanel buttonPanel = new JPanel();

    private JButton lbutton = new AHZShadowButton(new ImageIcon(SwingUtil.getImage("/res/47.png")));
    private JButton rbutton = new AHZShadowButton(new ImageIcon(SwingUtil.getImage("/res/46.png")));

    public AHZIconBar() {
        this.setLayout(new BorderLayout());
        iconPanel.setOpaque(false);
        iconPanel.setLayout(new AHZIconBarLayoutManager(iconPanel));

        buttonPanel.setOpaque(false);

        SwingUtil.handlrButton(lbutton);
        SwingUtil.handlrButton(rbutton);

        lbutton.setMargin(new Insets(0, 0, 0, 0));
        rbutton.setMargin(new Insets(0, 0, 0, 0));

        buttonPanel.setLayout(new BorderLayout());

        buttonPanel.add(lbutton, BorderLayout.WEST);
        buttonPanel.add(rbutton, BorderLayout.EAST);

        this.add(iconPanel);
        this.add(buttonPanel, BorderLayout.EAST);

        // Relays the icons whenever the bar changes size or becomes shown, so the page split
        // matches the new width.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                iconPanel.doLayout();
            }

            @Override
            public void componentShown(ComponentEvent e) {
                iconPanel.doLayout();
                repaint();
            }
        });
    }

    /**
     * Adds to both the list and the panel; the list position decides which page the icon lands on.
     */
    public void addIconComponent(JComponent icon) {
        iconList.add(icon);
        iconPanel.add(icon);
    }

    private void showButtonPanel(boolean b) {
        lbutton.setVisible(b);
        rbutton.setVisible(b);
        buttonPanel.setVisible(b);
    }

    /**
     * When there is more than one page, left is disabled on the first page and right on the last;
     * totalPage is the zero-based index of the last page.
     */
    private void handlerButton(int curPage, int totalPage) {
        lbutton.setEnabled(!(curPage == 0 && totalPage != 0));
        rbutton.setEnabled(!(curPage == totalPage && totalPage != 0));
    }

    private class AHZIconBarLayoutManager implements LayoutManager {

        /**
         * curPage is the zero-based page shown; pageSize holds, for each page k, the exclusive end
         * index in iconList, so page k spans from the previous entry (or 0) up to pageSize[k].
         */
        private int curPage = 0;
        private int totalPage = 0;
        private List<Integer> pageSize = new ArrayList<Integer>();
        private JComponent component = null;

        public AHZIconBarLayoutManager(JComponent c) {
            this.component = c;
            // The arrow buttons only shift curPage and relay; layoutContainer clamps curPage to
            // totalPage and sets which buttons are enabled.
            lbutton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    curPage--;
                    component.doLayout();
                }
            });
            rbutton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    curPage++;
                    component.doLayout();
                }
            });
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
            // Container calls this only for adds that carry a String constraint, so
            // layoutContainer also recounts pages on every pass.
            countPage();
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            // Sum of visible widths and the tallest visible height, as if all sat on one row; this
            // is the width needed to avoid paging.
            int maxHeight = 0;
            int totalWidth = 0;
            for (JComponent c : iconList) {
                if (c.isVisible()) {
                    Dimension dim = c.getPreferredSize();
                    maxHeight = maxHeight > dim.height ? maxHeight : dim.height;
                    totalWidth += dim.width;
                }
            }
            return new Dimension(totalWidth, maxHeight);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension();
        }

        @Override
        public void layoutContainer(Container parent) {
            synchronized (parent.getTreeLock()) {
                countPage();
                int count = iconList.size();

                Dimension preferredDim = preferredLayoutSize(parent);
                Dimension size = parent.getSize();
                // Enough room: everything shown in one vertically centered row and the arrow
                // buttons hidden.
                if (size.width >= preferredDim.width) {
                    showButtonPanel(false);

                    int x = 0;
                    for (int i = 0; i < count; i++) {
                        Component c = iconList.get(i);
                        if (c.isVisible()) {
                            Dimension compDim = c.getPreferredSize();
                            c.setBounds(x, (size.height - compDim.height) / 2, compDim.width, compDim.height);
                            x += compDim.width;
                        }
                    }
                } else {
                    showButtonPanel(true);
                    // Clamps curPage when a wider bar has reduced the number of pages.
                    if (curPage > totalPage)
                        curPage = totalPage;
                    handlerButton(curPage, totalPage);

                    // Icons off the current page are shrunk to zero size rather than hidden, so
                    // their visible flags still count in the next page split.
                    for (int i = 0; i < count; i++) {
                        Component c = iconList.get(i);
                        c.setBounds(0, 0, 0, 0);
                    }

                    int x = 0;
                    for (int i = (curPage - 1 < 0 ? 0 : pageSize.get(curPage - 1)); i < pageSize.get(curPage); i++) {
                        Component c = iconList.get(i);
                        if (c.isVisible()) {
                            Dimension compDim = c.getPreferredSize();
                            c.setBounds(x, (size.height - compDim.height) / 2, compDim.width, compDim.height);
                            x += compDim.width;
                        }
                    }
                }
            }
        }

        /**
         * Greedy split: walks visible icons summing widths and starts a new page at the first icon
         * that would overflow. Example: width 100 and five 40 px icons break at 2 and 4, then the
         * count 5 is appended, giving pageSize [2, 4, 5] and totalPage 2, so the pages show icons
         * 0-1, 2-3 and 4. When everything fits, pageSize is left empty and totalPage keeps its
         * previous value.
         */
        protected void countPage() {
            pageSize.clear();
            Dimension size = component.getSize();
            Dimension preferredDim = preferredLayoutSize(component);
            if (size.width < preferredDim.width) {
                int tpage = -1;
                int count = iconList.size();
                int x = 0;
                boolean ism = false;
                for (int i = 0; i < count; i++) {

                    Component c = iconList.get(i);
                    if (c.isVisible()) {
                        Dimension compDim = c.getPreferredSize();
                        if (!(x + compDim.width <= size.width)) {
                            tpage++;
                            x = 0;
                            ism = false;
                            pageSize.add(i);
                        }
                        x += compDim.width;
                        ism = true;
                    }
                }
                // Closes the last page at the end of the list when it holds at least one visible
                // icon.
                if (ism)
                    pageSize.add(count);
                totalPage = tpage + (ism ? 1 : 0);
            }
        }

    }

    /**
     * Fills the bar with 101 buttons to exercise paging.
     */
    public static void main(String[] args) {
        AHZIconBar bar = new AHZIconBar();
        for (int i = 0; i < 101; i++) {
            bar.addIconComponent(new JButton("" + i));
        }
        SwingTest.newJframe(bar);

    }

}
