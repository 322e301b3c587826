/* Stand-in for the AMap SDK (com.amap.api is not served): a fixed position and a small local POI list, no network. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** Searches PLACES (names holding the keyword), one page at a time; answers status 1000 on the main thread. */
public class PoiSearch {
    public static String[] PLACES = {"Civic Center", "Lianhua Hill Park", "Coastal City", "Shenzhen Bay Park", "Window of the World"};
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        final String keyword;
        int pageSize = 20, pageNum;

        /**
         * The type and cityCode arguments are dropped here, unlike AMap, which narrows a search by
         * POI type and city; only the keyword is kept.
         */
        public Query(String keyword, String type, String cityCode) {
            this.keyword = keyword;
        }

        public void setPageSize(int size) { pageSize = size; }
        public void setPageNum(int num) { pageNum = num; }
    }

    public static class SearchBound {
        final LatLonPoint center;

        /**
         * radiusMeters is ignored, unlike AMap, which limits results to that circle.
         */
        public SearchBound(LatLonPoint center, int radiusMeters) {
            this.center = center;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> all = new ArrayList<>();
        LatLonPoint c = bound == null ? new LatLonPoint(0, 0) : bound.center;
        for (int i = 0; i < PLACES.length; i++) {
            if (PLACES[i].toLowerCase().contains(query.keyword.toLowerCase())) {
                PoiItem item = new PoiItem("poi" + i, new LatLonPoint(c.getLatitude() + i * 0.001, c.getLongitude()), PLACES[i], PLACES[i]);
                all.add(item);
            }
        }
        int from = Math.min(all.size(), query.pageNum * query.pageSize);
        final ArrayList<PoiItem> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + query.pageSize)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(page), 1000);
                }
            }
        });
    }
}
