package com.pritelor.common.widget;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The filters the screens put on their fields (nickname, comment and code fields; password
 * fields), seen through what an EditText keeps of typed or pasted text.
 */
@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    @Test
    public void emojiAreDroppedAndTheRestKept() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        EmoJiFilter.AddEmoJiFilter(field);
        // pictograph, symbol, flag, keycap and a joined family
        field.setText("好\uD83D\uDE00吃\u2615的\uD83C\uDDE8\uD83C\uDDF31\uFE0F\u20E3 \uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67ok");
        assertEquals("好吃的1 ok", field.getText().toString());
        field.getText().insert(1, "\uD83D\uDE00很");
        assertEquals("好很吃的1 ok", field.getText().toString());
    }

    @Test
    public void passwordsLoseEmojiAndLineBreaksAndStopAtEighteen() {
        EditText password = new EditText(RuntimeEnvironment.getApplication());
        PasswordFilter.AddPasswordFilter(password);
        password.setText("ab c\n12\r3\uD83D\uDE00#");
        assertEquals("ab c123#", password.getText().toString());
        password.setText("abcdefghij0123456789");
        assertEquals("abcdefghij01234567", password.getText().toString());
        password.getText().append("x");
        assertEquals(18, password.length());
    }
}
