package com.pritelor.android.content;

import static com.pritelor.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppTestSupport;
import com.pritelor.android.R;
import com.pritelor.android.activity.DataListActivity;
import com.pritelor.android.activity.DeserveDetailActivity;
import com.pritelor.android.activity.DirectResultActivity;
import com.pritelor.android.activity.LocalSpecialActivity;
import com.pritelor.android.activity.LocalSpecialDetailActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.RelaxedDetailActivity;
import com.pritelor.android.activity.RelaxedListActivity;
import com.pritelor.android.adapter.DeserveHeaderImgAdapter;
import com.pritelor.android.adapter.HomeDataAdapter;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.HomeDataBean;
import com.pritelor.android.model.LocalSpecialBean;
import com.pritelor.android.model.RelaxedDataBean;
import com.pritelor.android.model.RelaxedDetailBean;
import com.pritelor.common.util.StringUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import example.service.Store;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the app's start. Home tab: the goods, tickets, free tests and red envelopes of
 * the location's city, the next page, a good's detail with praise and its cancel, the goods list.
 * Relaxed tab: articles and special brands; a brand opens its topics, a topic its articles and
 * nearby shops, an article its detail (web content, praise); an ad opens an article list.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    /** The main screen with the home tab's first page shown, as a user gets it after allowing the location. */
    private static MainActivity mainWithHomeList() throws Exception {
        MainActivity main = startApp();
        final ListView list = main.findViewById(R.id.deserve_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) > 0;
            }
        });
        return main;
    }

    /** The home list's header (ads, categories, sort tabs, location hint). */
    private static View header(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Logs the seeded customer in on the login screen that the activity opened. */
    private static void logIn(Activity from) throws Exception {
        login(awaitNext(from, LoginActivity.class), "13800000001", "123456");
    }

    /** A new user's praise: the login first, then back on the detail the praise is counted. */
    private static void praiseAfterLogin(final Activity detail) throws Exception {
        detail.findViewById(R.id.detail_likelayout).performClick();
        logIn(detail);
        detail.findViewById(R.id.detail_likelayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(detail, R.id.detail_likecount).getText().toString());
            }
        });
    }

    /** The titles of the stored home items whose shop is in the city, newest first. */
    private static List<String> cityTitles(String cityCode) {
        Store store = BackendServer.store();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : store.rows("home")) {
            JSONObject shop = store.first("shops", "id", r.get("shopId"));
            if (shop != null && cityCode.equals(shop.getString("cityCode"))) rows.add(r);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getJSONObject("createTime").getLongValue("time"), a.getJSONObject("createTime").getLongValue("time"));
            }
        });
        List<String> titles = new ArrayList<>();
        for (JSONObject r : rows) titles.add(r.getString("title"));
        return titles;
    }

    private static List<String> titles(HomeDataAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getItem(i).getTitle());
        return titles;
    }

    @Test
    public void homeListPagesAndOpensDetailWherePraiseIsGivenAndTakenBack() throws Exception {
        final MainActivity main = mainWithHomeList();
        final ListView list = main.findViewById(R.id.deserve_listView);
        final HomeDataAdapter adapter = (HomeDataAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Page 1: the ten newest items of the location's city (Hangzhou), newest first.
        final List<String> hangzhou = cityTitles("0571");
        assertTrue(hangzhou.size() > 10 && hangzhou.size() <= 20);
        assertEquals(hangzhou.subList(0, 10), titles(adapter));
        // The footer turns into "tap to load more"; the tap brings page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.loadmorelistview_footview).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() > 10;
            }
        });
        assertEquals(hangzhou, titles(adapter));
        AppTestSupport.draw(main.getWindow().getDecorView(), "home-list");

        // A tap on the first good (type 1) opens its detail.
        int first = 0;
        while (adapter.getItem(first).getType() != 1) first++;
        final HomeDataBean good = adapter.getItem(first);
        adapter.getView(first, null, list).findViewById(R.id.deserveItem_contentLayout).performClick();
        Intent intent = opened(main, DeserveDetailActivity.class);
        final DeserveDetailActivity detail = open(DeserveDetailActivity.class, intent);
        final RecyclerView recycler = detail.findViewById(R.id.detail_recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recycler.getAdapter().getItemCount() == 2 && detail.findViewById(R.id.detail_name) != null;
            }
        });
        assertTrue(text(detail, R.id.detail_name).getText().toString().startsWith(good.getTitle()));
        assertEquals(StringUtil.getDecimalString(good.getCurrPrice()) + good.getUnit(), text(detail, R.id.detail_price).getText().toString());
        assertEquals(good.getShopName(), text(detail, R.id.business_name).getText().toString());

        // Praise asks a new user to log in first; back on the detail the praise is stored and counted.
        praiseAfterLogin(detail);
        assertEquals(1, BackendServer.store().where("praises", "topicId", good.getId()).size());
        // A second tap takes the praise back.
        detail.findViewById(R.id.detail_likelayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.detail_likecount).getText().length() == 0;
            }
        });
        assertEquals(0, BackendServer.store().where("praises", "topicId", good.getId()).size());
    }

    @Test
    public void aGoneGoodShowsTheServersMessageAndTheGoodsEntryListsTheCitysGoods() throws Exception {
        MainActivity main = mainWithHomeList();
        // A good taken off the store after the list was shown: its detail answers the server's message.
        ListView list = main.findViewById(R.id.deserve_listView);
        HomeDataAdapter adapter = (HomeDataAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int first = 0;
        while (adapter.getItem(first).getType() != 1) first++;
        Store store = BackendServer.store();
        JSONObject row = store.first("home", "id", adapter.getItem(first).getId());
        store.delete("home", row);
        try {
            adapter.getView(first, null, list).findViewById(R.id.deserveItem_contentLayout).performClick();
            final DeserveDetailActivity detail = open(DeserveDetailActivity.class, opened(main, DeserveDetailActivity.class));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shows(detail, "内容不存在");
                }
            });
            assertEquals(0, ((RecyclerView) detail.findViewById(R.id.detail_recyclerView)).getAdapter().getItemCount());
        } finally {
            int id = row.getIntValue("id");
            store.insert("home", row).put("id", id);
        }

        // The goods entry of the header opens the goods list.
        header(list).findViewById(R.id.deserve_header_product).performClick();
        Intent intent = opened(main, DataListActivity.class);
        final DataListActivity data = open(DataListActivity.class, intent);
        // Newest tab: Hangzhou's goods (home items of type 1), by publish time.
        List<DeserveDataBean> newest = shownGoods(data);
        List<JSONObject> stored = new ArrayList<>();
        for (JSONObject r : store.where("home", "type", 1)) {
            if ("0571".equals(store.first("shops", "id", r.get("shopId")).getString("cityCode"))) stored.add(r);
        }
        assertEquals(stored.size(), newest.size());
        for (int i = 1; i < newest.size(); i++) {
            assertTrue(newest.get(i - 1).getPublish_time().getTime() >= newest.get(i).getPublish_time().getTime());
        }
        // Nearest tab: the same goods, nearest first.
        ((TabLayout) data.findViewById(R.id.data_tabLayout)).getTabAt(1).select();
        List<DeserveDataBean> nearest = shownGoods(data);
        assertEquals(newest.size(), nearest.size());
        for (int i = 1; i < nearest.size(); i++) assertTrue(nearest.get(i - 1).getDis() <= nearest.get(i).getDis());
        // A tap opens the good's detail.
        ListView goods = data.getCurrentFragment().getView().findViewById(R.id.listView);
        goods.performItemClick(null, goods.getHeaderViewsCount(), 0);
        Intent detail = opened(data, DeserveDetailActivity.class);
        assertEquals(nearest.get(0).getId(), ((DeserveDataBean) detail.getParcelableExtra("DeserveDetail_Data")).getId());
    }

    /** The goods the current tab of the data list shows, once loaded. */
    private static List<DeserveDataBean> shownGoods(final DataListActivity data) throws Exception {
        final ListView list = data.getCurrentFragment().getView().findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) > 0;
            }
        });
        List<DeserveDataBean> shown = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) shown.add((DeserveDataBean) list.getAdapter().getItem(i + list.getHeaderViewsCount()));
        return shown;
    }

    @Test
    public void outsideTheServedCitiesTheListIsEmpty() throws Exception {
        // A location outside the served cities: the "not served" ad, the location hint, no list.
        System.setProperty("amap.location", "39.9042,116.4074");
        try {
            final MainActivity far = startApp();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    ListView farList = far.findViewById(R.id.deserve_listView);
                    return farList != null && header(farList).findViewById(R.id.deserve_header_locationlayout).getVisibility() == View.VISIBLE;
                }
            });
            ListView farList = far.findViewById(R.id.deserve_listView);
            assertEquals(0, rows(farList));
            assertEquals(View.GONE, header(farList).findViewById(R.id.deserve_header_category).getVisibility());
        } finally {
            System.clearProperty("amap.location");
        }
    }

    /** The relaxed tab of the main screen, once its articles and brands are shown. */
    private static ListView relaxedTab(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(1).select();
        final ListView list = main.findViewById(R.id.relaxed_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) > 0 && ((ViewGroup) header(list)).getChildCount() > 2;
            }
        });
        return list;
    }

    /** The cell of the brand grid (in the list's header) whose title is the text. */
    private static View brand(ListView list, String title) {
        ViewGroup header = (ViewGroup) header(list);
        for (int i = 1; i < header.getChildCount() - 1; i++) {
            ViewGroup row = (ViewGroup) header.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView t = row.getChildAt(j).findViewById(R.id.data_title);
                if (t != null && title.contentEquals(t.getText())) return row.getChildAt(j).findViewById(R.id.data_view);
            }
        }
        throw new AssertionError("no brand " + title);
    }

    @Test
    public void brandTopicArticleDetailWithPraise() throws Exception {
        MainActivity main = startApp();
        ListView list = relaxedTab(main);
        Store store = BackendServer.store();
        assertEquals(store.rows("topics").size(), rows(list));
        assertEquals(store.where("classifies", "pId", 0).size(), countBrands(list));

        // The brand opens its topics, ended by the brand's own answer row.
        brand(list, "西湖周末").performClick();
        Intent intent = opened(main, LocalSpecialActivity.class);
        LocalSpecialActivity special = open(LocalSpecialActivity.class, intent);
        final ListView topics = special.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(topics) > 0;
            }
        });
        assertEquals(2, rows(topics));
        assertEquals("湖边学英语", ((LocalSpecialBean) topics.getAdapter().getItem(topics.getHeaderViewsCount())).getTitle());

        // The answer row opens the brand's own article.
        topics.performItemClick(null, topics.getHeaderViewsCount() + 1, 0);
        Intent answer = opened(special, RelaxedDetailActivity.class);
        assertEquals(store.first("classifies", "title", "西湖周末").getIntValue("lnkTopicId"),
                ((RelaxedDetailBean) answer.getParcelableExtra("RelaxedDetail_Data")).getId());

        // The topic lists its articles and counts the nearby shops of its category.
        topics.performItemClick(null, topics.getHeaderViewsCount(), 0);
        final LocalSpecialDetailActivity topic = open(LocalSpecialDetailActivity.class, opened(special, LocalSpecialDetailActivity.class));
        final ListView articles = topic.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(articles) > 0 && header(articles).findViewById(R.id.local_shopLayout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(1, rows(articles));
        assertEquals("我们为您挑选了附近的1家，请享用", ((TextView) header(articles).findViewById(R.id.local_title1)).getText().toString());
        RelaxedDataBean article = (RelaxedDataBean) articles.getAdapter().getItem(articles.getHeaderViewsCount());
        assertEquals("周末去西湖边说英语", article.getTitle());
        // The shop row opens the nearby shops on the direct result screen.
        header(articles).findViewById(R.id.local_shopLayout).performClick();
        opened(topic, DirectResultActivity.class);
        assertEquals(1, DirectResultActivity.dataList.size());

        // The article's detail: counts, shop, praise after login and its cancel.
        articles.performItemClick(null, articles.getHeaderViewsCount(), 0);
        final RelaxedDetailActivity detail = open(RelaxedDetailActivity.class, opened(topic, RelaxedDetailActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.detail_likelayout).isEnabled();
            }
        });
        // Its content is the article's page of the web view.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return detail.findViewById(R.id.top_content) != null;
            }
        });
        WebView web = detail.findViewById(R.id.top_content);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/api/topicContent.action?topicId=" + article.getId()));
        praiseAfterLogin(detail);
        assertEquals(1, store.where("praises", "topicId", article.getId()).size());
        detail.findViewById(R.id.detail_likelayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.detail_likecount).getText().length() == 0;
            }
        });
        assertEquals(0, store.where("praises", "topicId", article.getId()).size());
    }

    private static int countBrands(ListView list) {
        ViewGroup header = (ViewGroup) header(list);
        int n = 0;
        for (int i = 1; i < header.getChildCount() - 1; i++) {
            ViewGroup row = (ViewGroup) header.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) if (row.getChildAt(j).findViewById(R.id.data_title) != null) n++;
        }
        return n;
    }

    @Test
    public void adsOpenTheGoodsAndArticlesOfTheirLabelAndAGoneArticleShowsTheServersMessage() throws Exception {
        MainActivity main = mainWithHomeList();
        ViewPager pager = header((ListView) main.findViewById(R.id.deserve_listView)).findViewById(R.id.deserve_header_adviewpager);
        DeserveHeaderImgAdapter ads = (DeserveHeaderImgAdapter) pager.getAdapter();
        Store store = BackendServer.store();
        // The home tab's ad of a goods label opens that label's goods.
        int ad = 0;
        while (ads.getItem(ad).getLnkType() != 2 || ads.getItem(ad).getTopicType() != 1) ad++;
        ((View) ads.instantiateItem(pager, ad)).performClick();
        DataListActivity labelGoods = open(DataListActivity.class, opened(main, DataListActivity.class));
        int labelled = 0;
        for (JSONObject r : store.where("home", "labelId", ads.getItem(ad).getLnkId())) if (r.getIntValue("type") == 1) labelled++;
        assertEquals(labelled, shownGoods(labelGoods).size());

        // The home tab's ad of a relaxed label opens that label's article list.
        ad = 0;
        while (ads.getItem(ad).getLnkType() != 2 || ads.getItem(ad).getTopicType() != 2) ad++;
        ((View) ads.instantiateItem(pager, ad)).performClick();
        Intent intent = opened(main, RelaxedListActivity.class);
        RelaxedListActivity relaxed = open(RelaxedListActivity.class, intent);
        final ListView list = relaxed.findViewById(R.id.relaxed_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) > 0;
            }
        });
        assertEquals(store.where("topics", "labelId", ads.getItem(ad).getLnkId()).size(), rows(list));

        // An article taken off after the list was shown: its detail shows the server's message.
        RelaxedDataBean first = (RelaxedDataBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        JSONObject row = store.first("topics", "id", first.getId());
        store.delete("topics", row);
        try {
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            final RelaxedDetailActivity detail = open(RelaxedDetailActivity.class, opened(relaxed, RelaxedDetailActivity.class));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shows(detail, "内容不存在");
                }
            });
            assertTrue(!detail.findViewById(R.id.detail_likelayout).isEnabled());
        } finally {
            int id = row.getIntValue("id");
            store.insert("topics", row).put("id", id);
        }
    }
}
