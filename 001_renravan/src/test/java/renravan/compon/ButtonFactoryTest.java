/*
 * Tests ButtonFactory's title-bar buttons. Each key gives a JButton with a 24-pixel icon, a
 * matching preferred width, and rollover and pressed icons.
 */
package renravan.compon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class ButtonFactoryTest {

    @Test
    void titleBarButtonsComeFromButtonProperties() {
        for (String key : new String[] { "exitFrame", "minFrame", "maxFrame", "huanyuanFrame" }) {
            AbstractButton b = ButtonFactory.newInstance().getButton(key);
            assertEquals(JButton.class, b.getClass(), key);
            assertEquals(24, b.getIcon().getIconWidth(), key);
            // The preferred width equals the icon width, so the button is sized to its icon.
            assertEquals(24, b.getPreferredSize().width, key);
            assertNotNull(b.getRolloverIcon(), key);
            assertNotNull(b.getPressedIcon(), key);
        }
        // An unknown key still gives a button, just one with no icon.
        assertNull(ButtonFactory.newInstance().getButton("noSuchButton").getIcon());
    }
}
