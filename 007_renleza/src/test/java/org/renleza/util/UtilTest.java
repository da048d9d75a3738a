/*
 * Checks small utilities. Sent text has angle brackets swapped and listed words masked, one '*'
 * per character. The file MD5 is the hex digest of the bytes. An object round trip through
 * FileUtils gives back a bean with the '%' in its first argument shown as '@'. Region lists are
 * read by id; an unknown id yields an empty list. A message sent while a monitored process is
 * still starting does not throw.
 */
package org.renleza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renleza.bean.HistoryArgsBean;
import org.renleza.control.send.FilterCharUtils;

class UtilTest {

    @Test
    void listedWordsAreMaskedInSentText() {
        // 傻逼 is two characters and becomes "**"; the angle brackets become 《 and 》.
        assertEquals("你《b》**，好的", FilterCharUtils.filterMsg("你<b>傻逼，好的"));
        assertEquals("***东西代开", KeyWordFilter.getInstance().doFilter("他妈的东西代开"));
    }

    @Test
    void md5AndObjectRoundTrip(@TempDir File dir) throws Exception {
        File f = new File(dir, "h.txt");
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        // The expected value is the standard MD5 digest of the three bytes "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.getMd5Value(f));

        HistoryArgsBean args = new HistoryArgsBean("u%shop.com", "o%shop.com");
        args.setMsgs(Arrays.asList("m1", "m2"));
        HistoryArgsBean back = (HistoryArgsBean) FileUtils.stream2Obj(FileUtils.obj2Stream(args));
        assertEquals("u@shop.com", back.getFileName());
        assertEquals(Arrays.asList("m1", "m2"), back.getMsgs());
    }

    @Test
    void regionListsAreReadForAddressUtil() {
        assertEquals(3, AddressUtil.getProvinceList().size());
        assertEquals("广东", AddressUtil.getAddressByID(440000).toString());
        assertEquals("深圳市", AddressUtil.getCityList("440000").get(1).getName());
        assertEquals(1, AddressUtil.getRegionList("440300").size());
        // An unknown id gives an empty list rather than null or an exception.
        assertTrue(AddressUtil.getRegionList("999").isEmpty());
    }

    @Test
    void messageToThePlatformWhileItStartsIsQueued() {
        ProcessMonitor monitor = ProcessMonitor.getProcessMonitorTypeGUANLIPINGTAI();
        // The process runs about a second, so the status read at once is still START.
        monitor.exec(new String[] {"sleep", "1"});
        assertEquals(ProcessMonitor.ProcessStatus.START, monitor.getStatus());
        // Passes as long as sending while the status is START does not throw.
        monitor.sendMsg("0,1001");
    }
}
