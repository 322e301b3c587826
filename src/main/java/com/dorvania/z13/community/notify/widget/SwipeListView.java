/*
 * A ListView that keeps at most one swipe row open. openItem closes the previously opened
 * SwipeItemLayout2 before opening the row at an adapter position, and closeOpenedItem closes it on
 * request.
 */
package com.dorvania.z13.community.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {
    private SwipeItemLayout2 openedItem;
    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void openItem(int position){
        // Only visible rows exist as children, so other positions are ignored. The child index is
        // the position minus the first visible position.
        if (position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
            return;
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        if(view instanceof SwipeItemLayout2){
            if (openedItem!=null&&openedItem.isOpen()){
                openedItem.close();
            }
            openedItem = (SwipeItemLayout2) view;
            openedItem.open();
        }
    }

    /**
     * 关闭已经打开的侧滑条
     * @return  是否关闭了侧滑条
     */
    public boolean closeOpenedItem(){
        if(openedItem!=null&&openedItem.isOpen()){
            openedItem.close();
            return true;
        }
        return false;
    }

}
