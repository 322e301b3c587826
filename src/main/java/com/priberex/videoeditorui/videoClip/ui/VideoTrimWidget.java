/*
 * Draws two trim handles and a progress line over the clip strip and turns handle drags into a
 * selected range. Handle positions live entirely in RelativeLayout margins: the left handle's
 * leftMargin and the right handle's rightMargin. The selected width is derived as screen width
 * minus both margins minus two handle widths. SliderTouchListener changes those margins during a
 * drag, clamps them with critical lengths that keep the selection at least minInterval wide, and
 * reports through SliderListener. setSliderMargins sets the margins from code and reports the same
 * way. The listener must be set before setSliderMargins is called or a handle is touched.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VideoTrimWidget extends FrameLayout {

  public static final String TAG = VideoTrimWidget.class.getName();

  private Context context;

  private View progressLine;
  /**
   * Layout params of the progress line, read once and changed in place by moveProgressLine.
   */
  private RelativeLayout.LayoutParams rlayPL;

  private ImageView middleSlider;
  private LinearLayout leftSlider;
  private ImageView leftSliderImage;
  private LinearLayout rightSlider;
  private ImageView rightSliderImage;

  /**
   * Largest margin each handle may reach during a drag; see updateCriticalLengths.
   */
  private float leftCriticalLength;
  private float rightCriticalLength;
  /**
   * Smallest selected width, in pixels, allowed between the handles; 0 until setMinInterval is
   * called.
   */
  private float minInterval;

  private SliderListener sliderListener;                    //SlideListener（滑块状态的监听）~


  public VideoTrimWidget(Context context) {
    this(context, null);
  }

  public VideoTrimWidget(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public VideoTrimWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);

    this.context = context;


      View view = LayoutInflater.from(context).inflate(R.layout.widget_video_trim, null);
      middleSlider = (ImageView) view.findViewById(R.id.img_middleSlider);
      leftSlider = (LinearLayout) view.findViewById(R.id.llLeftSlider);
      rightSlider = (LinearLayout) view.findViewById(R.id.llRightSlider);
      leftSliderImage = (ImageView) view.findViewById(R.id.img_leftSlider);
      rightSliderImage = (ImageView) view.findViewById(R.id.img_rightSlider);
      progressLine = view.findViewById(R.id.progressLine);
      rlayPL = (RelativeLayout.LayoutParams) progressLine.getLayoutParams();

      // 100 marks the left handle and 101 the right; SliderTouchListener branches on these codes
      // and passes them on in onSliderDragged.
      leftSlider.setOnTouchListener(new SliderTouchListener(100));
      rightSlider.setOnTouchListener(new SliderTouchListener(101));

      addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

  }

  private void updateCriticalLengths() {
    int left = getLeftSliderStartX();
    int right = getRightSliderStartX();
    int sliderWidth = getSliderSelectedWidth();
    // Since the selected width already subtracts this handle's own margin, left + width equals
    // screen width - right margin - 2 * handle width. Each limit therefore depends only on the
    // opposite handle, and recomputing it mid-drag does not shift it.
    leftCriticalLength = left + (sliderWidth - minInterval);
    rightCriticalLength = right + (sliderWidth - minInterval);
    Logger.log(TAG, "minInterval = " + minInterval + " startLeft = " + left + "  startRight = " + right);
    Logger.log(TAG, "MiddleSlider Width = " + sliderWidth + " leftSliderCriticalLength = " + leftCriticalLength + " rightSliderCriticalLength = " + rightCriticalLength);
  }


  private int getLeftSliderStartX() {
    RelativeLayout.LayoutParams llLeftParams = (RelativeLayout.LayoutParams) leftSlider.getLayoutParams();
    Logger.log(TAG, "getLeftSliderStartX Left width = " + leftSliderImage.getWidth());

    return llLeftParams.leftMargin;
  }

  private int getRightSliderStartX() {
    RelativeLayout.LayoutParams llReftParams = (RelativeLayout.LayoutParams) rightSlider.getLayoutParams();
    Logger.log(TAG, "getRightSliderStartX Right width = " + rightSliderImage.getWidth());
    return llReftParams.rightMargin;
  }

  private int getSliderSelectedWidth() {
    int leftX = getLeftSliderStartX();
    int rightX = getRightSliderStartX();

    // Example: screen 1080, both margins 204 and handle width 36 give 1080 - 408 - 72 = 600. With
    // minInterval 100, both critical lengths are then 204 + 500 = 704.
    int width = DensityUtil.getScreenWidth(context) - (leftX + rightX) - getSliderWidth() * 2;

    return width;
  }

  public void showProgressLine() {
      progressLine.setVisibility(View.VISIBLE);
  }

  public void moveProgressLine(int margin) {
      // The line's position is measured from the left handle's margin, so callers pass an offset
      // relative to that margin.
      rlayPL.leftMargin = getLeftSliderStartX() + margin;
      progressLine.setLayoutParams(rlayPL);
  }

  public void setSliderMargins(int leftMargin, int rightMargin) {

      RelativeLayout.LayoutParams llLeftParams = (RelativeLayout.LayoutParams) leftSlider.getLayoutParams();
      RelativeLayout.LayoutParams llRefParams = (RelativeLayout.LayoutParams) rightSlider.getLayoutParams();

      llLeftParams.leftMargin = leftMargin;
      llRefParams.rightMargin = rightMargin;

      // requestLayout is needed because the params are edited in place rather than set again.
      leftSlider.requestLayout();
      rightSlider.requestLayout();

      // Limits are refreshed before reporting, so a drag that follows uses the new bounds.
      updateCriticalLengths();
      sliderListener.onRangeChanged(getLeftSliderStartX(), getSliderSelectedWidth());
  }


  public void hideProgressLine() {
      progressLine.setVisibility(View.GONE);
  }

  public int getSliderWidth() {
      // Before the handle image has been laid out its width is 0, so 12 dp is used as the handle
      // width until then.
      return (leftSliderImage.getWidth() == 0) ? DensityUtil.dp2px(context, 12f) : leftSliderImage.getWidth();
  }

  public void setMinInterval(float interval) {
      minInterval = interval;
  }


  public void setOnViewSliderListener(SliderListener sliderListener) {
    this.sliderListener = sliderListener;
  }

  public interface SliderListener {
    void onTouchReleased();                                                //TouchListener

    void onRangeChanged(int left, int width);

    void onSliderDragged(int left, int width, int type);            //预观左右移动视频变化
  }

  //处理：左右滑块移动时候给上层View的反馈，以便进行数据更新
  public class SliderTouchListener implements OnTouchListener {
    /**
     * Raw X at touch-down; each move is measured from this point rather than from the previous
     * event.
     */
    private float startRawX;
    private int startLeftMargin;
    private int startRightMargin;
    private RelativeLayout.LayoutParams layoutParams;
    private int sliderType = -1;

    public SliderTouchListener(int type) {
      this.sliderType = type;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

      switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          //记录下初始坐标
          layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
          // The start margins are copied at touch-down, so the whole drag is applied as one offset
          // from them.
          startLeftMargin = layoutParams.leftMargin;
          startRightMargin = layoutParams.rightMargin;
          startRawX = event.getRawX();
          Logger.log(TAG, "ACTION_DOWN: startX=" + startRawX + "  leftMargin=" + startLeftMargin + "  rightMargin=" + startRightMargin + " slider_lr_width = " + leftSliderImage.getWidth());
          // Limits are computed at touch-down and again on each move.
          updateCriticalLengths();
          break;
        case MotionEvent.ACTION_UP:
          // On release the final range is reported again, then the end of the touch is signalled.
          sliderListener.onRangeChanged(getLeftSliderStartX(), getSliderSelectedWidth());
          sliderListener.onTouchReleased();
          break;
        case MotionEvent.ACTION_MOVE:
          updateCriticalLengths();
          //计算本次滑动中X轴偏移量
          float eventRawX = event.getRawX();
          float detalX = eventRawX - startRawX;

          switch(sliderType) {
            case 100:
              //处理左边侧划块滑动越界问题[左侧最小为0&右侧最大为leftCriticalLength  压缩后临界位置]
              if((startLeftMargin + detalX) < 0) {
                layoutParams.leftMargin = 0;
              } else if((startLeftMargin + detalX) > leftCriticalLength) {
                // An overshoot past the limit is rounded half-up to whole pixels, e.g. 704.5
                // becomes 705.
                layoutParams.leftMargin = new BigDecimal(leftCriticalLength).setScale(0, RoundingMode.HALF_UP).intValue();
              } else {
                // Example: start margin 204 and detalX 50 give 254, provided that stays within 0
                // and leftCriticalLength; the cast truncates toward zero.
                layoutParams.leftMargin = (int) (startLeftMargin + detalX);
              }
              break;
            // For the right handle a drag to the right (positive detalX) shrinks rightMargin, so
            // the handle follows the finger. Example: start 204 and detalX 50 give 154.
            case 101:
              //处理右边侧划块滑动越界问题[最小为0  右侧最大移动值rightCriticalLength  压缩后临界位置]
              if((startRightMargin - detalX) < 0) {
                layoutParams.rightMargin = 0;
              } else if((startRightMargin - detalX) > rightCriticalLength) {
                layoutParams.rightMargin = new BigDecimal(rightCriticalLength).setScale(0, RoundingMode.HALF_UP).intValue();
              } else {
                layoutParams.rightMargin = (int) (startRightMargin - detalX);
              }
              break;
          }

          //更新UI
          v.setLayoutParams(layoutParams);
          // Reported after this move's new margin is applied.
          sliderListener.onSliderDragged(getLeftSliderStartX(), getSliderSelectedWidth(), sliderType);
          break;
      }

      // Returning true consumes ACTION_DOWN, which is what lets the later MOVE and UP events of
      // the gesture reach this listener.
      return true;
    }
  }

}
