// Stand-in for AMap's PoiSearch: no AMap server. searchPOIAsyn filters the stand-in's data file
// (amap/pois.json): the keyword must occur in the name or address (empty: any), the POI's type
// must start with one of the "|"-separated categories (empty: any), the city (code or name) must
// match when given, and with a bound the POI must lie within its radius (nearest first). The
// requested page (1-based) is delivered with code 1000 on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.stub.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String query, category, city;
        private int pageSize = 20, pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * This always answers with code 1000, even when nothing matches, unlike AMap's server search,
     * which can fail with network or key errors.
     */
    public void searchPOIAsyn() {
        StubData.postMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(search(), 1000);
                }
            }
        }, 0);
    }

    private PoiResult search() {
        ArrayList<PoiItem> all = new ArrayList<>();
        String[] categories = query.category.split("\\|");
        for (StubData.Poi p : StubData.pois()) {
            // A plain, case-sensitive substring test on name or address, unlike AMap's server-side
            // keyword search.
            if (!TextUtils.isEmpty(query.query) && !p.name.contains(query.query) && !p.address.contains(query.query)) {
                continue;
            }
            boolean typeMatches = TextUtils.isEmpty(query.category);
            for (String c : categories) {
                typeMatches |= !c.isEmpty() && p.type.startsWith(c);
            }
            if (!typeMatches || (!TextUtils.isEmpty(query.city) && !query.city.equals(p.citycode) && !p.city.startsWith(query.city))) {
                continue;
            }
            int distance = -1;
            if (bound != null) {
                distance = (int) Math.round(StubData.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lng));
                if (distance > bound.radius) {
                    continue;
                }
            }
            all.add(new PoiItem(p, distance));
        }
        if (bound != null) {
            Collections.sort(all, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int from = (Math.max(1, query.pageNum) - 1) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + query.pageSize, all.size())));
        return new PoiResult(page);
    }
}
