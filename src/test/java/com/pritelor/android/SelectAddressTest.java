/*
 * Checks the home tab's address under Robolectric. After login, the located province, city and
 * district are written to the user's row in the backend store. The home tab's city label opens
 * SelectAddressActivity, where a keyword search lists places; choosing one closes that screen and
 * puts the place both on the home tab and in AppUtil's current address. A second test, without
 * logging in, searches a keyword that has no places and expects the empty-result text.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.find;
import static com.pritelor.android.AppTestSupport.mainOnTab;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.SelectAddressActivity;

import example.service.BackendServer;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The address of the home tab: located (and sent as the user's area), or chosen by
 * keyword among the city's places.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressTest {

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void locatedAreaStoredThenChosenPlaceReachesHomeTab() throws Exception {
        AppTestSupport.login();
        MainActivity main = mainOnTab(0);
        // The user has no area yet: the located province, city and district are sent.
        final JSONObject user = BackendServer.store().first("users", "id", 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.getIntValue("areaId") == 16;
            }
        });
        assertEquals(10, user.getIntValue("proId"));
        assertEquals(11, user.getIntValue("cityId"));

        click(main.findViewById(R.id.deserve_selectcity));
        // The intent the tap started is checked to target SelectAddressActivity before the screen
        // is opened from it.
        Intent intent = nextStarted(main);
        assertEquals(SelectAddressActivity.class.getName(), intent.getComponent().getClassName());
        final SelectAddressActivity select = AppTestSupport.open(SelectAddressActivity.class, intent);
        // The current place and the places around it.
        waitForText(select, "武林广场");
        waitForText(select, "银泰百货(武林店)");

        // Taps the search bar and then sets the keyword; the results list fills later, so the test
        // polls until the expected place appears.
        click(select.findViewById(R.id.select_searchtextlayout));
        ((EditText) select.findViewById(R.id.select_searchedit)).setText("外婆家");
        final View results = select.findViewById(R.id.select_searchresult_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(results, "外婆家(湖滨店)") != null;
            }
        });
        View row = find(results, "外婆家(湖滨店)");
        while (row.getId() != R.id.addresslayout) row = (View) row.getParent();
        click(row);
        // Choosing a place finishes the screen at once, and both the home tab's city name and
        // AppUtil's current address hold the chosen place.
        assertTrue(select.isFinishing());
        TextView city = main.findViewById(R.id.deserve_cityname);
        assertEquals("外婆家(湖滨店)", city.getText().toString());
        assertEquals("外婆家(湖滨店)", AppUtil.getInstance().getCurrentAddress().getName());
    }

    @Test
    public void keywordWithoutPlacesSaysSo() throws Exception {
        // No login here: the search result does not depend on a user.
        MainActivity main = mainOnTab(0);
        click(main.findViewById(R.id.deserve_selectcity));
        SelectAddressActivity select = AppTestSupport.open(SelectAddressActivity.class, nextStarted(main));
        click(select.findViewById(R.id.select_searchtextlayout));
        ((EditText) select.findViewById(R.id.select_searchedit)).setText("月球基地");
        waitForText(select, "没有相关数据");
    }
}
