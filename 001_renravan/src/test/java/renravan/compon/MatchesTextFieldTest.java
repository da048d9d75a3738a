/*
 * Tests MatchesTextField's validation. Each edit runs on the event thread, and the queue is then
 * flushed so the deferred check has finished. The tests cover a regex that keeps a bad value, a
 * digit pattern that rolls it back, and the NOTNULL and NULL keywords.
 */
package renravan.compon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import renravan.compon.textComponent.MatchesTextField;

/**
 * Edits go through the document listener FieldCheckUtil registers, which validates the field.
 */
class MatchesTextFieldTest {

    private MatchesTextField edit(final MatchesTextField field, final String text) throws Exception {
        // invokeAndWait returns only after setText has run on the event thread.
        SwingUtilities.invokeAndWait(() -> field.setText(text));
        // the check runs in tasks queued behind the edit
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        return field;
    }

    @Test
    void editsAreValidatedByTheRegex() throws Exception {
        MatchesTextField letters = new MatchesTextField("[a-z]+", "只能输入字母", null);
        assertTrue(edit(letters, "abc").isMatche());
        assertTrue(letters.isCheckText());
        assertFalse(edit(letters, "ab1").isMatche());
        assertFalse(letters.isCheckText());
        // A failed match keeps the typed text; only the flags change.
        assertEquals("ab1", letters.getText());
        assertTrue(edit(letters, "").isMatche(), "empty text is accepted");
    }

    @Test
    void digitsOnlyUndoesARejectedEdit() throws Exception {
        MatchesTextField digits = new MatchesTextField("[0-9]{0,10}", "请输入数字", null);
        edit(digits, "12");
        edit(digits, "12a");
        // Unlike the letters field, the digit pattern puts back the last valid text, so the field
        // matches again.
        assertEquals("12", digits.getText());
        assertTrue(digits.isMatche());
    }

    @Test
    void notNullAcceptsAnyTextAndNullNeverChecks() throws Exception {
        // The unbalanced bracket would not compile as a regex, so NOTNULL is handled as a keyword
        // rather than a pattern.
        assertTrue(edit(new MatchesTextField("NOTNULL", "不能为空", null), "[任意").isMatche());
        MatchesTextField unchecked = new MatchesTextField("NULL", "x", null);
        edit(unchecked, "abc");
        // With NULL, the field stays unchecked even after an edit.
        assertFalse(unchecked.isCheckText());
    }
}
