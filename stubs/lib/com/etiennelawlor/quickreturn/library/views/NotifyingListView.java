/* Stand-in for the QuickReturn library's list view (com.etiennelawlor.quickreturn, not served): a plain ListView. */
package com.etiennelawlor.quickreturn.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NotifyingListView extends ListView {
    public NotifyingListView(Context context) {
        super(context);
    }

    public NotifyingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
