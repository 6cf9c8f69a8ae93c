/*
 * Drives LoadMoreListView in a Robolectric activity with 40 rows and counts onLoadingMore calls as
 * the list is scrolled to its end again and again. Each scroll first returns to the top and idles
 * the main looper, so the jump back to the end is a new scroll to the end. The counts show one
 * call per loading round: none while a load is pending, another after setLoadSuccess, and none
 * after setLoadFinish.
 */
package com.pritelor.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Scrolling a list to its end asks for the next page once while it loads; after setLoadFinish
 * it asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {
    /**
     * Shared so scrollToEnd can reach the list under test.
     */
    private LoadMoreListView list;

    private void scrollToEnd() {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The footer row itself can't be selected; the last data row brings it into view.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsMoreOnceAtTheEndUntilFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LoadMoreListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) rows.add("row " + i);
        // A one-element array lets the anonymous listener increment the count.
        final int[] calls = {0};
        list.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadingMore() {
                calls[0]++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        // Laying the list out shows its first rows only, so no load is requested yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls[0]);

        scrollToEnd();
        assertEquals(1, calls[0]);
        // The first load hasn't been reported, so reaching the end again asks nothing.
        scrollToEnd();
        assertEquals(1, calls[0]);

        // Reporting success re-arms the request for the next arrival at the end.
        list.setLoadSuccess();
        scrollToEnd();
        assertEquals(2, calls[0]);

        list.setLoadFinish();
        scrollToEnd();
        assertEquals(2, calls[0]);
    }
}
