package com.norvavan.video.func;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import rx.a.a_2;

public class FilterParamAdapter {

    public static a_2 notifyRecyclerView(final RecyclerView.Adapter adapter) {
        return new a_2() {
            @Override
            public void a() {
                adapter.notifyDataSetChanged();
            }
        };
    }
    public static a_2 notifyBaseAdapter(final BaseAdapter adapter) {
        return new a_2() {
            @Override
            public void a() {
                adapter.notifyDataSetChanged();
            }
        };
    }
    /**
     * Does a full refresh on the first call and on every call until the adapter reports items.
     * After that, call n passes n - 2 to adapter.c.
     */
    public static a_2 notifyIncrementally(final RecyclerView.Adapter adapter) {
        return new a_2() {
            int count = 0;
            boolean hasData = false;

            @Override
            public void a() {
                try {
                    if (count == 0 || !hasData) {
                        adapter.notifyDataSetChanged();
                        hasData = adapter.getItemCount() > 0;
                    } else {
                        adapter.c(count - 1);
                    }
                } finally {
                    // In finally so the count still advances when a notify throws.
                    ++count;
                }
            }
        };
    }
}
