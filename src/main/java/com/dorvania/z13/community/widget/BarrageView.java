package com.dorvania.z13.community.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.model.CommentModel;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

/**
 * Comment list that always shows a welcome entry as its first row. Auto-scroll runs only on a
 * Handler supplied through setHandler.
 */
public class BarrageView extends ListView {
    private BarrageAdapter adapter;

    private  ArrayList<CommentModel> messages = new ArrayList<>();
    private LayoutInflater inflater;
    private BaseActivity activity;
    private  final int scrollStep = 1;
    private int currentPosition = 0;
    private int targetPosition = 0;
    private Handler handler;
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops once the last target has been reached. Otherwise it scrolls, reschedules
            // itself in 1000 ms and marks the target as reached, so the next tick stops unless
            // showMessages raised targetPosition in between.
            if(currentPosition >= targetPosition) {
                stopScroll();
                return;
            }
            smoothScrollToPosition(targetPosition);
            handler.postDelayed(this,1000);
            currentPosition = targetPosition;
        }
    };
    //不需要初始化时Scroll到item size
    private boolean initialLoad = true;

    public BarrageView(Context context) {
        super(context);
        // The context must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) context;
        setupList();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        setupList();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (BaseActivity) context;
        setupList();
    }

    private void setupList() {
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A zero divider height together with a null divider makes rows sit flush against each
        // other.
        setDividerHeight(0);
        setDivider(null);
        setFadingEdgeLength(0);
    }

    private boolean running = false;
    /**
     * Does nothing until setHandler has been called. The running flag keeps a second call from
     * posting a second copy of the runnable.
     */
    public void startScroll() {
        if(handler != null && !running) {
            handler.postDelayed(scrollRunnable, 1000);
            running = true;
        }
    }

    //第一条消息为我们默认加入的欢迎词
    CommentModel welcomeItem;

    /**
     * The given list is kept as is, not copied, and each call inserts a new welcome item at its
     * index 0. The caller's list therefore grows by one on every call.
     */
    public void showMessages(ArrayList<CommentModel> messageList, boolean isInitialLoad) {
        messages = messageList;
        welcomeItem = new CommentModel(1);
        welcomeItem.content = getResources().getString(R.string.welcome_to_YI_4K_live);
        messages.add(0, welcomeItem);
        if (adapter == null) {
            adapter = new BarrageAdapter();
            BarrageView.this.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        this.initialLoad = isInitialLoad;
        // Initial loads leave the target untouched, so the list does not scroll down to the newest
        // entry.
        if(!this.initialLoad) {
            // The size is counted after the welcome item was added, e.g. 5 comments give a target
            // of 6.
            targetPosition = messageList.size();
        }
    }

    public void stopScroll() {
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
            running = false;
        }
    }

    /**
     * Null or empty data is ignored. Non-empty data always counts as a non-initial load, so it
     * sets a new scroll target.
     */
    public void setData(ArrayList<CommentModel> data){
        if(data != null && data.size()>0){
            showMessages(data, false);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private final class BarrageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final CommentModel model = messages.get(i);
            if (model == null) {
                return null;
            }
            ViewHolder hlder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.barrage_view_item, null);
                hlder = new ViewHolder();
                hlder.userName = (TextView) convertView.findViewById(R.id.user_name);
                hlder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(hlder);
            } else {
                hlder = (ViewHolder) convertView.getTag();
            }

            // No name hides the name row. A positive userId shows "name:", while any other id
            // shows the generic fan label instead of the name.
            if(!TextUtils.isEmpty(model.userName)) {
                if (model.userId > 0) {
                    hlder.userName.setVisibility(View.VISIBLE);
                    hlder.userName.setText(model.userName + ":");
                } else {
                    hlder.userName.setVisibility(View.VISIBLE);
                    hlder.userName.setText(activity.getString(R.string.yi_fans));
                }
            } else {
                hlder.userName.setVisibility(View.GONE);
            }

            // Entries with type > 0 are shown in orange at title size; all others use the normal
            // colour and text size.
            if(model.type > 0) {
                hlder.content.setTextColor(getResources().getColor(com.belterex.pic.R.color.primary_orange));
                // getDimension already returns pixels, hence COMPLEX_UNIT_PX, so the size is not
                // scaled a second time.
                hlder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.belterex.pic.R.dimen.primary_title_size));
            } else {
                hlder.content.setTextColor(getResources().getColor(com.belterex.pic.R.color.camera_control_dialog_texture));
                hlder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.belterex.pic.R.dimen.primary_text_size));
            }
            hlder.content.setText(model.content);
            return convertView;
        }
    }

    private final class ViewHolder {
        public TextView userName;
        public TextView content;
    }
}
