/*
 * Checks SwingUtil's image loading from the class path and from files, its fallbacks for missing
 * images, the exception for a missing config stream, and that getPerWidth grows with text length
 * and font size.
 */
package renravan.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import org.junit.jupiter.api.Test;

class SwingUtilTest {

    @Test
    void imagesLoadFromTheClassPathAndAMissingOneIsBlank() {
        assertEquals(16, SwingUtil.getImage("/res/46.png").getWidth());
        BufferedImage missing = SwingUtil.getImage(new File("no/such/image.png"));
        // The top 8 bits of the ARGB value are alpha, so 0 means the fallback image is transparent
        // rather than null.
        assertEquals(0, missing.getRGB(0, 0) >>> 24, "transparent");
        // A missing class-path image comes back as a 1 px wide image instead of an exception.
        assertEquals(1, SwingUtil.getImage("res/no-such.png").getWidth());
        // Unlike images, a missing stream is not replaced by a fallback: FileNotFoundException
        // reaches the caller.
        assertThrows(FileNotFoundException.class, () -> SwingUtil.getFileInputStream("/res/config/none.properties"));
    }

    @Test
    void perWidthGrowsWithTheText() {
        assertTrue(SwingUtil.getPerWidth("花讯", 12) > 0);
        assertTrue(SwingUtil.getPerWidth("花讯花讯", 12) > SwingUtil.getPerWidth("花讯", 12));
        assertTrue(SwingUtil.getPerWidth("花讯", 14) > SwingUtil.getPerWidth("花讯", 12));
    }
}
