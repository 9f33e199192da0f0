// Stand-in for AMap's PoiSearch (search SDK): no online search; the keyword (and city, when given)
// is matched against the small place list below, and the page asked for (numbered from 0) is
// posted to the listener on the main thread with the same Query.
// A keyword with no match gives no list (null), which the app reads as "no data".
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final String CITY = "上海市";
    private static final List<PoiItem> PLACES = new ArrayList<>();
    static {
        for (String[] p : new String[][] {
            {"人民广场", "31.2317", "121.4752"},
            {"外滩", "31.2400", "121.4900"},
            {"南京东路步行街", "31.2362", "121.4795"},
            {"豫园", "31.2272", "121.4921"},
            {"新天地", "31.2192", "121.4750"},
            {"静安寺", "31.2235", "121.4454"},
            {"中山公园", "31.2196", "121.4171"},
            {"徐家汇", "31.1951", "121.4368"},
            {"上海火车站", "31.2495", "121.4555"},
            {"上海虹桥火车站", "31.1941", "121.3203"},
            {"上海浦东国际机场", "31.1443", "121.8083"},
            {"东方明珠广播电视塔", "31.2397", "121.4998"},
            {"陆家嘴", "31.2354", "121.5055"},
            {"世纪公园", "31.2165", "121.5497"},
            {"五角场", "31.2993", "121.5145"},
            {"上海迪士尼乐园", "31.1434", "121.6580"},
        }) {
            PLACES.add(new PoiItem(p[0], new LatLonPoint(Double.parseDouble(p[1]), Double.parseDouble(p[2])), CITY));
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Matching happens at once, and only the answer is posted to the main thread; the public class
     * sends the query to the online search service instead.
     */
    public void searchPOIAsyn() {
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase(Locale.ROOT);
        List<PoiItem> found = new ArrayList<>();
        if (query.city == null || query.city.isEmpty() || CITY.startsWith(query.city)) {
            for (PoiItem p : PLACES) {
                if (p.getTitle().toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(p);
                }
            }
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        final PoiResult result = new PoiResult(query,
                (found.size() + query.pageSize - 1) / query.pageSize,
                found.isEmpty() ? null : new ArrayList<>(found.subList(from, to)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                // 1000 is the search SDK's success code, which this stub always reports, even when
                // nothing matched.
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The type argument is ignored, while the public class uses it to limit results to that
         * place category.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
