/*
 * Opens EditNameActivity through AppPageDispatch.startEditNickName and checks the nickname field's
 * length limit on the text passed in and on later setText, append and replace.
 */
package com.pritelor.android.widget;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.activity.AboutUsActivity;
import com.pritelor.android.activity.EditNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The nickname field holds 16 by display length: a Chinese character counts 2, others 1.
 */
@RunWith(RobolectricTestRunner.class)
public class NameLengthFilterTest {

    @Test
    public void nicknameIsCutWhereItStillFits() {
        AboutUsActivity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Ten Chinese characters weigh 20, and the first eight weigh exactly 16.
        AppPageDispatch.startEditNickName(host, "一二三四五六七八九十", 1);
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class, nextStarted(host)).setup().get();
        EditText field = edit.findViewById(R.id.edit_edittext);
        assertEquals("一二三四五六七八", field.getText().toString());

        // The emoji is dropped, and "ab" (2) plus seven characters (14) make 16, so the eighth
        // character doesn't fit.
        field.setText("ab\uD83D\uDE00一二三四五六七八");
        assertEquals("ab一二三四五六七", field.getText().toString());
        field.setText("abcdefghijklmn");
        // Fourteen letters weigh 14, so only 一 of the appended pair fits.
        field.getText().append("一二");
        assertEquals("abcdefghijklmn一", field.getText().toString());
        // Replacing "ab" (2) with 一 (2) keeps the total at 16, so the edit is accepted.
        field.getText().replace(0, 2, "一");
        assertEquals("一cdefghijklmn一", field.getText().toString());
    }
}
