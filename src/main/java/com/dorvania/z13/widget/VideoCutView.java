/*
 * Shows a video as a horizontal strip of thumbnails with a trim window laid over it, and turns
 * pixel positions into times. A width of singleVideoWidth pixels stands for the first snippet's
 * duration, so a pixel x along the strip maps to x * videoDuration / singleVideoWidth. Scroll
 * events from the list and drag events from the VideoTrimWidget both update the shared fields
 * scrollOffset, sliderStartX and sliderWidth, recompute the visible and trimmed time ranges, and
 * forward them to one ItemScrollChangeListener. The listener must be set before setSnippets, which
 * fills the strip and initialises the trim widget.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priberex.common.util.Logger;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.VideoSnippet;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.ScreenUtil;
import com.xiaomi.xy.sportscamera.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class VideoCutView extends FrameLayout {

    static final String TAG = VideoCutView.class.getName();

    private Context context;

    private RecyclerView recyclerView;
    private VideoTrimWidget trimWidget;

    private float singleVideoWidth;
    private float singleVideoHeight;

    private SnippetAdapter adapter;
    /**
     * Replaced wholesale by setSnippets; until then the empty list gives the adapter zero items.
     */
    private List<? extends VideoSnippet> snippets = new ArrayList<>();

    /**
     * Trimmed range derived by updateTrimRange, in the same units as VideoSnippet.duration.
     */
    float startTime;
    float endTime;
    /**
     * Time span currently scrolled into view, set by updateCurrentTimes.
     */
    float currentStartTime;
    float currentEndTime;
    /**
     * Sum of every dx reported by the list's scroll listener, i.e. how many pixels the strip has
     * scrolled from its start.
     */
    int scrollOffset;
    /**
     * Last left edge and width of the trim window in pixels, kept so a scroll can recompute the
     * times without a new slider event.
     */
    int sliderStartX;
    int sliderWidth;

    /**
     * Duration of the first snippet, which one full thumbnail width stands for; totalDuration is
     * the sum of all snippets.
     */
    private float videoDuration;
    private float totalDuration;

    /**
     * Single receiver for all callbacks; most handlers do nothing while it is null.
     */
    ItemScrollChangeListener listener;

    public VideoCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.widget_video_cut, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcy_video_snippet);
        trimWidget = (VideoTrimWidget) view.findViewById(R.id.fl_video_slider);

        // initComponent must run before addView below, since it computes singleVideoHeight, which
        // is zero until then.
        initComponent();
        bindListeners();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) singleVideoHeight));
    }

    private void updateTrimRange(int startX, int liderWidth) {
        sliderStartX = startX;
        sliderWidth = liderWidth;
        // Pixels from the strip's start are scrollOffset plus the slider position; e.g.
        // singleVideoWidth 100, videoDuration 2, scrollOffset 50, startX 150 and width 300 give
        // startTime 4 and endTime 10.
        startTime = (scrollOffset + startX) * videoDuration / singleVideoWidth;
        endTime = (scrollOffset + startX + liderWidth) * videoDuration / singleVideoWidth;
        Logger.log(TAG, "calculateVideoTrimLength --->>sliderStartX = " + startX
                + "  sliderCompound width: " + liderWidth + "  Calculate:startTime=" + startTime
                + "  endTrimTime:" + endTime, new Object[0]);
    }

    private void initComponent() {
        // The cast requires the list to sit in a RelativeLayout in widget_video_cut.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        int leftRange = params.leftMargin + recyclerView.getPaddingLeft();
        int rightRange = params.rightMargin + recyclerView.getPaddingRight();
        // Screen width minus the list's side margins and padding, split evenly; e.g. a 1080 px
        // screen, 40 px of insets and a count of 10 give 104 px per thumbnail and a 4:3 height of
        // 78 px.
        singleVideoWidth = (float) (ScreenUtil.getScreenWidth(context) - (leftRange + rightRange)) / Constant.VISIBLE_SNIPPET_COUNT;
        singleVideoHeight = 3 * singleVideoWidth / 4;

        Logger.log(TAG, "initComponent leftRange：" + leftRange + " rightRange:" + rightRange, new Object[0]);

        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setScrollBarSize(2);
        LinearLayoutManager linearLayoutManager = new SnippetLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new SnippetAdapter();
        recyclerView.setAdapter(adapter);

        Logger.log(TAG, "SingleVideoWidth：" + singleVideoWidth + " heigth:" + singleVideoHeight, new Object[0]);
    }

    class SnippetLayoutManager extends LinearLayoutManager {

        public SnippetLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            int width = MeasureSpec.getSize(widthSpec);
            // Keeps the width offered by the parent but forces the list's height to one thumbnail
            // height.
            setMeasuredDimension(width, (int) singleVideoHeight);
        }

    }

    class SnippetAdapter extends RecyclerView.Adapter<SnippetViewHolder> {

        @Override
        public int getItemCount() {
            return snippets.size();
        }

        @Override
        public SnippetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSnippetHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SnippetViewHolder holder, int pos) {
            bindSnippetView(holder, pos);
        }


        /**
         * Does nothing while no listener is set, so holders bound before then keep their default
         * look until rebound.
         */
        public void bindSnippetView(SnippetViewHolder holder, int position) {
            if (listener != null) {
                float videoSnippetLength = snippets.get(position).duration;
                float videoDuration = snippets.get(0).duration;
                // Width scales with this snippet's duration against the first one and rounds half
                // up; e.g. 104 px, a 1.5 snippet and a 3 first snippet give 52 px.
                int videoWidth = new BigDecimal(singleVideoWidth * videoSnippetLength / videoDuration)
                        .setScale(0, RoundingMode.HALF_UP).intValue();

                Logger.log(TAG, "videoSnippetLength:" + videoSnippetLength + "  videoDuration = " + videoDuration + "  videoWidth = " + videoWidth, new Object[0]);

                holder.imageView.setLayoutParams(new RecyclerView.LayoutParams(videoWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                // The placeholder is set first so a view recycled from another position does not
                // keep its old image when the path is empty.
                holder.imageView.setBackgroundResource(R.drawable.album_list_video);

                String drawablePath = listener.getDrawablePath(position);
                Logger.log(TAG, "DRAWABLE_PATH:" + drawablePath, new Object[0]);
                if (!TextUtils.isEmpty(drawablePath)) {
                    GlideImageLoader.displayImage(context, drawablePath, holder.imageView, R.drawable.album_list_video);
                }
            }
        }

        public SnippetViewHolder createSnippetHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(context);
            // One pixel of right padding leaves a gap between adjacent thumbnails, and FIT_XY
            // stretches the image to the computed width.
            view.setPadding(0, 0, 1, 0);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return new SnippetViewHolder(view, listener);
        }

    }

    class SnippetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;

        private ItemScrollChangeListener listener;

        public SnippetViewHolder(View itemView, ItemScrollChangeListener listener) {
            super(itemView);
            this.listener = listener;
            imageView = (ImageView) itemView;
        }

        @Override
        public void onClick(View v) {
            if (this.listener == null) {
            } else {
            }
        }
    }

    private void bindListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (listener != null) {
                    // dx is signed, so scrolling back toward the start lowers the offset.
                    scrollOffset += dx;
                    listener.onScrollChanged(dx, scrollOffset);
                    updateCurrentTimes();
                    // Reuses the stored slider position, so a scroll keeps the window fixed on
                    // screen while its times move with the content.
                    updateTrimRange(sliderStartX, sliderWidth);

                    listener.onTrimRangeChanged(sliderStartX, sliderWidth, startTime, endTime);
                }
                super.onScrolled(rv, dx, dy);
            }
        });

        trimWidget.setOnViewSliderListener(new VideoTrimWidget.OnSliderListener() {
            @Override
            public void onSliderReleased() {
                if (listener != null) {
                    // Reports the range computed by the last drag or scroll; the index argument is
                    // always 0.
                    listener.onSliderChangedWithIndex(startTime, endTime, 0);
                }
            }

            @Override
            public void onSliderDragged(int startX, int sliderWidth, int sliderType) {
                if (listener != null) {
                    updateTrimRange(startX, sliderWidth);
                    listener.onTrimRangeChanged(startX, sliderWidth, startTime, endTime);
                    listener.onSliderChanged(startTime, endTime);
                }
            }

            @Override
            public void onSliderMoved(int startX, int sliderWidth) {
                if (listener != null) {
                    // Unlike a drag, this path also refreshes the visible range;
                    // VideoTrimWidget.initSlider triggers it during setSnippets.
                    updateCurrentTimes();
                    updateTrimRange(startX, sliderWidth);
                    listener.onTrimRangeChanged(startX, sliderWidth, startTime, endTime);
                }
            }
        });
    }

    /**
     * 根据当前ViewSlider的高,宽度重新计算当前开始时间和结束时间
     */
    final void updateCurrentTimes() {
        // Start is the scroll offset in time; end adds VISIBLE_SNIPPET_COUNT full thumbnails,
        // capped at totalDuration, e.g. offset 0, count 10 and videoDuration 3 give 30, cut to 25
        // when the snippets sum to 25.
        currentStartTime = scrollOffset * videoDuration / singleVideoWidth;
        currentEndTime = (scrollOffset + singleVideoWidth * Constant.VISIBLE_SNIPPET_COUNT) * videoDuration / singleVideoWidth;
        if (currentEndTime > totalDuration) {
            currentEndTime = totalDuration;
        }
        Logger.log(TAG, "onViewSlider--->>" + " view width : " + recyclerView.getWidth() + "  currentVideoStartTime = " + currentStartTime + "  currentVideoEndTime" + currentEndTime, new Object[0]);
    }

    /***
     * 刷新缩略图进度
     */
    public void refreshSnippet(int progress) {
        // progress is used as an adapter position; negative values are ignored.
        if (adapter != null && progress >= 0) {
            adapter.notifyItemChanged(progress);
        }
    }

    public boolean setSnippets(List<? extends VideoSnippet> snippets, float duration) {
        boolean update = false;
        // A null or empty list changes nothing and returns false.
        if (snippets != null && snippets.size() > 0) {
            this.snippets = snippets;
            // Set before initSlider, because initSlider calls back through onSliderMoved into
            // updateTrimRange, which needs the new durations.
            videoDuration = snippets.get(0).duration;
            totalDuration = 0;
            for (VideoSnippet snippet : snippets) {
                // Sums the durations of the current snippets.
                totalDuration += snippet.duration;
            }
            // duration is passed as the widget's minSize, which fixes the minimum trim window
            // width.
            trimWidget.initSlider(totalDuration, singleVideoWidth, duration);
            adapter.notifyDataSetChanged();
            updateCurrentTimes();
            // The listener is used here without a null check, so setItemScrollChangeListener must
            // be called first.
            listener.onSliderChanged(currentStartTime, currentEndTime);
            update = true;
        }
        return update;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the height to one thumbnail height whatever the parent asked for.
        setMeasuredDimension(widthMeasureSpec, (int) singleVideoHeight);
        Logger.log(TAG, "onMeasure mSingleVideoHight：" + singleVideoHeight, new Object[0]);
    }

    public void setItemScrollChangeListener(ItemScrollChangeListener listener) {
        // A null argument is ignored, so the listener cannot be cleared once set.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface ItemScrollChangeListener {
        /**
         * Returns the thumbnail image path for a snippet index; a null or empty result leaves the
         * placeholder.
         */
        String getDrawablePath(int index);

        void onScrollChanged(int dx, int scrollOffset);

        void onSliderChanged(float startTime, float endTime);

        void onSliderChangedWithIndex(float startTime, float endTime, int index);

        /**
         * startX and sliderWidth are on-screen pixels; the times are the trimmed range with
         * scrollOffset included.
         */
        void onTrimRangeChanged(int startX, int sliderWidth, float startTime, float endTime);
    }
}
