/*
 * Builds the trimming strip for a clip: a horizontal RecyclerView of items with a VideoTrimWidget
 * of two draggable handles, inflated together and given a height of one eighth of the usable
 * screen width. List scrolling and handle movement are both turned into pixel values and passed to
 * a single SlideChangeListener. Scroll offsets go through onScrollChanged, and the handle range
 * goes through onSliderMoved and onSliderDragged, the latter also carrying the last cached scroll
 * offset. The listener must be set before the list scrolls or the handles are placed, because
 * every callback calls it without a null check.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.R;

/**
 * @Desp 选段式视频剪辑
 **/
public class VideoCutView extends FrameLayout {


  private static final String TAG = VideoCutView.class.getName();

  /**
   * Equal to listWidth / 8 (see calculateSize); used both as the child's height and as this view's
   * measured height.
   */
  private float sliderHeight;                         //滑块的高度~
  private int listWidth;                             //RecyclerView的宽度
  /**
   * Last horizontal offset computed in onScrolled, reused when the trim handles are dragged.
   */
  private int scrollOffset;                           //在滑动列表的时候滑动偏移量

  private RecyclerView recyclerView;                  //用于展示视频帧的RecyclerView
  private LinearLayoutManager layoutManager;          //RecyclerView使用的LayoutManager

  private VideoTrimWidget trimWidget;                 //视频剪辑部分的View

  private SlideChangeListener slideChangeListener;    //Slide位置变化的监听者
  /**
   * Index 0 holds the list's left margin plus left padding; index 1 holds the right margin plus
   * right padding.
   */
  private int[] leftAndRightRange = new int[2];       //RecyclerView距离的左侧右侧距离


  public VideoCutView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public VideoCutView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);

    View view = LayoutInflater.from(context).inflate(R.layout.widget_video_clip_cut, null);
    recyclerView = (RecyclerView) view.findViewById(R.id.rcy_video_snippet);
    trimWidget = (VideoTrimWidget) view.findViewById(R.id.fl_video_slider);

    // Order matters: the size is needed for the LayoutParams below, and the layout manager must
    // exist before the scroll listener computes offsets.
    calculateSize(context);
    setupRecyclerView(context);
    setupListeners();

    addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) sliderHeight));
  }

  private void calculateSize(Context context) {
    // The cast requires the RecyclerView's parent in widget_video_clip_cut to be a RelativeLayout.
    RelativeLayout.LayoutParams layout_param = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
    leftAndRightRange[0] = layout_param.leftMargin + recyclerView.getPaddingLeft();
    leftAndRightRange[1] = layout_param.rightMargin + recyclerView.getPaddingRight();

    // Example: a 1080 px screen with 40 px taken on each side gives listWidth 1000; sliderHeight
    // is then 3 * (1000 / 6) / 4 = 125, one eighth of listWidth.
    listWidth = DensityUtil.getScreenWidth(context) - (leftAndRightRange[0] + leftAndRightRange[1]);
    sliderHeight = 3f * (listWidth / 6f) / 4f;

    Logger.log(TAG, "SingleVideoWidth：" + sliderHeight + " height:" + sliderHeight);
  }

  private void setupRecyclerView(Context context) {
    recyclerView.setHorizontalScrollBarEnabled(true);
    recyclerView.setScrollBarSize(2);
    recyclerView.setHasFixedSize(true);

    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

    recyclerView.setLayoutManager(layoutManager);


  }

  private void setupListeners() {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // When scrolling stops, the offset is recomputed and reported again, so the listener
        // receives the resting position.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          int offset = getRecycleViewOffsetX();
          Logger.log(TAG, "offset = " + offset);
          slideChangeListener.onScrollChanged(offset, VideoCutView.this.recyclerView.getWidth());
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Runs for every scroll step; the cached value is what onSliderDragged forwards later.
        scrollOffset = getRecycleViewOffsetX();
        Logger.log(TAG, "RecycleView onScroll rcySliderLength = " + scrollOffset);
        slideChangeListener.onScrollChanged(scrollOffset, VideoCutView.this.recyclerView.getWidth());
      }
    });

    trimWidget.setOnViewSliderListener(new VideoTrimWidget.SliderListener() {
      @Override
      public void onTouchReleased() {

      }

      @Override
      public void onRangeChanged(int left, int width) {
        // Range changes from the trim widget are forwarded together with the list's current pixel
        // width.
        slideChangeListener.onSliderMoved(left, width, VideoCutView.this.recyclerView.getWidth());
      }

      @Override
      public void onSliderDragged(int left, int width, int type) {
        Logger.log(TAG,"onSlider");
        // Forwards the last cached scroll offset alongside the handle position; type is the trim
        // widget's handle code.
        slideChangeListener.onSliderDragged(scrollOffset, left, width, type);
      }
    });
  }

  //获取到当前RecycleView的偏移量
  private int getRecycleViewOffsetX() {
    // Total scroll in pixels is derived from the first visible item and holds only if all items
    // share one width. Example: position 3, item width 120 and item left -40 give 3 * 120 + 40 =
    // 400. With no items no view is found and the result is 0.
    int position = layoutManager.findFirstVisibleItemPosition();

    //这里我们假设我们的RecycleView的数据都是靠着左侧的
    View view = layoutManager.findViewByPosition(position);
    int offset = 0;

    if (null != view) {
      int item_width = view.getWidth();
      int item_offset_x = Math.abs(view.getLeft());
      if (position > 0) {
        offset = position * item_width + item_offset_x;
      } else {
        offset = item_offset_x;
      }
    }
    return offset;
  }

  public void showProgressLine() {
    trimWidget.showProgressLine();
  }

  public void moveProgressLine(int margin) {
    // Shifts by one handle width so that margin 0 lands just right of the left handle; the trim
    // widget then adds the left handle's margin.
    trimWidget.moveProgressLine(margin + trimWidget.getSliderWidth());
  }

  public void setSliderRange(int left, int right) {
    trimWidget.setSliderMargins(left, right);
  }

  public void hideProgressLine() {
    trimWidget.hideProgressLine();
  }

  public RecyclerView.Adapter getAdapter() {
    return recyclerView.getAdapter();
  }

  public int[] getLeftAndRightRange() {
    Logger.log(TAG, " video list leftRange：" + leftAndRightRange[0] + " rightRange:" + leftAndRightRange[1]);
    // Returns the internal array itself, so writes by a caller change this view's stored values.
    return leftAndRightRange;
  }

  public float getSliderListHight() {
    return sliderHeight;
  }

  public float getSliderListWidth() {
    return listWidth;
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Height is forced to sliderHeight whatever the parent offers.
    setMeasuredDimension(widthMeasureSpec, (int) sliderHeight);
  }

  public void setAdapter(RecyclerView.Adapter adapter) {
    recyclerView.setAdapter(adapter);
  }

  public void setDefaultSliderRange(float totalWidth) {
    int sliderMargin;
    // A list at least as wide as the usable width leaves both handles at the edges; otherwise the
    // handles are centred around totalWidth. Example: screen 1080, totalWidth 600 and handle width
    // 36 give 540 - 300 - 36 = 204 on each side.
    if (totalWidth >= listWidth) {
      sliderMargin = 0;
    } else {
      sliderMargin = (int) (DensityUtil.getScreenWidth(getContext()) / 2 - totalWidth / 2f - trimWidget.getSliderWidth());
    }
    trimWidget.setSliderMargins(sliderMargin, sliderMargin);
  }


  public void setListIsSlider(boolean isSlider) {
    // Only false changes anything: it installs a touch listener that consumes every event, which
    // blocks user scrolling. true installs nothing and removes nothing.
    if (!isSlider) {
      recyclerView.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
      });
    }
  }

  public void setMinInterval(float interval) {
    trimWidget.setMinInterval(interval);
  }

  public void setOnSlidChangeListener(SlideChangeListener listener) {
    slideChangeListener = listener;
  }

  public interface SlideChangeListener {

    //RecycleView左右滑动的监听者
    void onScrollChanged(int offset, int listWidth);

    void onSliderMoved(int left, int width, int listWidth);

    /**
     * type is 100 for the left handle and 101 for the right, as assigned in VideoTrimWidget.
     */
    void onSliderDragged(int scrollOffset, int left, int width, int type);

  }
}
