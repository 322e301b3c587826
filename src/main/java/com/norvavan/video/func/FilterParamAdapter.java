/*
 * Turns RecyclerView and list adapters into Rx actions that notify them of data changes. create is
 * the same as notifyRecyclerView. updateAction and notifier both return notifyIncrementally, which
 * refreshes fully until the adapter has items and then notifies one position per call.
 */
package com.norvavan.video.func;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import rx.functions.Action0;

public class FilterParamAdapter {

    public static Action0 notifyRecyclerView(final RecyclerView.Adapter adapter) {
        return new Action0() {
            @Override
            public void call() {
                adapter.notifyDataSetChanged();
            }
        };
    }
    public static Action0 create(RecyclerView.Adapter adapter) {
        return notifyRecyclerView(adapter);
    }

    public static Action0 updateAction(RecyclerView.Adapter adapter) {
        return notifyIncrementally(adapter);
    }

    public static Action0 notifier(RecyclerView.Adapter adapter) {
        return notifyIncrementally(adapter);
    }

    public static Action0 notifyBaseAdapter(final BaseAdapter adapter) {
        return new Action0() {
            @Override
            public void call() {
                adapter.notifyDataSetChanged();
            }
        };
    }
    /**
     * Does a full refresh on the first call and on every call until the adapter reports items.
     * After that, call n passes n - 2 to adapter.notifyItemChanged.
     */
    public static Action0 notifyIncrementally(final RecyclerView.Adapter adapter) {
        // count and hasData belong to this action alone, so two actions on one adapter keep
        // separate counts.
        return new Action0() {
            int count = 0;
            boolean hasData = false;

            @Override
            public void call() {
                try {
                    // Example: if the adapter is empty on calls 1 to 3 and has items on call 4,
                    // call 5 passes 3.
                    if (count == 0 || !hasData) {
                        adapter.notifyDataSetChanged();
                        hasData = adapter.getItemCount() > 0;
                    } else {
                        adapter.notifyItemChanged(count - 1);
                    }
                } finally {
                    // The count advances even when the adapter throws, so each position stays tied
                    // to its call number.
                    ++count;
                }
            }
        };
    }
}
