/*
 * Checks the paging arithmetic. 25 rows make 3 pages with 5 on the last and 10 on page 2, 30 rows
 * fill the last page with 10, and 0 rows still make one page.
 */
package org.renleza.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HistoryLocalArgsBeanTest {

    @Test
    void pagesRoundUpAndLastPageHoldsTheRemainder() {
        HistoryLocalArgsBean args = new HistoryLocalArgsBean("f", 25, 3, null);
        assertEquals(3, args.getTotalPage());
        assertEquals(5, args.getCheckCurrentSize());
        args.setCurrentPage(2);
        assertEquals(10, args.getCheckCurrentSize());

        HistoryLocalArgsBean full = new HistoryLocalArgsBean("f", 30, 3, null);
        assertEquals(3, full.getTotalPage());
        assertEquals(10, full.getCheckCurrentSize());

        assertEquals(1, new HistoryLocalArgsBean("f", 0, 1, null).getTotalPage());
    }
}
