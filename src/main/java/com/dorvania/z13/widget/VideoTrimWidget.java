/*
 * Draws a trim window between a left and a right handle and lets the user drag either handle to
 * resize it. Each handle is moved by changing its RelativeLayout margin, and the window's inner
 * width is always derived from the screen width minus both handle offsets rather than from
 * measured views, so it is correct even before layout runs. initSlider places the handles and
 * derives minInterval, the smallest allowed window in pixels; every touch then recomputes the drag
 * limits from the other handle's position. Positions are reported through OnSliderListener, which
 * must be set before initSlider or any touch.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priberex.common.util.Logger;
import com.priberex.common.util.ScreenUtil;
import com.xiaomi.xy.sportscamera.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VideoTrimWidget extends FrameLayout {

    public static final String TAG = VideoTrimWidget.class.getName();
    private OnSliderListener listener;

    private Context context;

    private LinearLayout leftSlider;
    private LinearLayout rightSlider;
    private ImageView middleSlider;
    private ImageView leftSliderImage;
    private ImageView rightSliderImage;

    /**
     * Limits on how far each handle's outer edge (margin plus handle image width) may sit from its
     * own screen edge.
     */
    private float leftCriticalLength;
    private float rightCriticalLength;
    /**
     * Smallest allowed window width in pixels, set by initSlider.
     */
    private float minInterval;

    public VideoTrimWidget(Context context) {
        this(context, null);
    }

    public VideoTrimWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.widget_video_trim, null);
        middleSlider = (ImageView) view.findViewById(R.id.img_middleSlider);
        leftSlider = (LinearLayout) view.findViewById(R.id.llLeftSlider);
        rightSlider = (LinearLayout) view.findViewById(R.id.llRightSlider);
        leftSliderImage = (ImageView) view.findViewById(R.id.img_leftSlider);
        rightSliderImage = (ImageView) view.findViewById(R.id.img_rightSlider);
        // 100 and 101 identify the left and right handle to SliderTouchListener.
        leftSlider.setOnTouchListener(new SliderTouchListener(100));
        rightSlider.setOnTouchListener(new SliderTouchListener(101));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 初始化关键宽度
     */
    private void updateCriticalLengths() {
        int leftSliderStartX = getLeftSliderStartX();
        int rightSliderStartX = getRightSliderStartX();

        int middleSliderWidth = getSliderWidth();

        // leftSliderStartX plus the window width equals the screen width minus rightSliderStartX,
        // so each limit depends only on the opposite handle; e.g. screen 1080, right start 156 and
        // minInterval 230.4 give a left limit of 693.6.
        leftCriticalLength = leftSliderStartX + (middleSliderWidth - minInterval);
        rightCriticalLength = rightSliderStartX + (middleSliderWidth - minInterval);

        Logger.log(TAG, "minInterval = " + minInterval + " startLeft = " + leftSliderStartX + "  startRight = " + rightSliderStartX, new Object[0]);
        Logger.log(TAG, "MiddleSlider Width = " + middleSliderWidth + " leftSliderCriticalLength = " + leftCriticalLength + " rightSliderCriticalLength = " + rightCriticalLength, new Object[0]);
    }

    /**
     * 获取左边slider的开始位置
     */
    private int getLeftSliderStartX() {
        RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams) leftSlider.getLayoutParams();
        Logger.log(TAG, "getLeftSliderStartX Left width = " + leftSliderImage.getWidth(), new Object[0]);
        // The window's left edge lies 12 dp past the handle's left margin.
        return leftParam.leftMargin + ScreenUtil.dip2px(context, 12.0F);
    }

    /**
     * 获取右边slider的开始位置
     */
    private int getRightSliderStartX() {
        RelativeLayout.LayoutParams rightParam = (RelativeLayout.LayoutParams) rightSlider.getLayoutParams();
        Logger.log(TAG, "getRightSliderStartX Right width = " + rightSliderImage.getWidth(), new Object[0]);
        return rightParam.rightMargin + ScreenUtil.dip2px(context, 12.0F);
    }

    /**
     * 获取当前控件的可视宽度
     */
    private int getSliderWidth() {
        int leftSliderStartX = getLeftSliderStartX();
        int rightSliderStartX = getRightSliderStartX();
        // Read from layout params, not measured sizes, so it reflects margins set before the next
        // layout pass.
        return  ScreenUtil.getScreenWidth(context) - (leftSliderStartX + rightSliderStartX);
    }

    public void initSlider(float allTime, float singleVideoWidth, float minSize) {
        Logger.log(TAG, "AllVideoTime: " + allTime + " defaultDuration = " + minSize, new Object[0]);
        // For a total of 6 or more, each handle is placed so its inner edge is 1.5 thumbnail
        // widths from the screen edge; e.g. width 104 with 12 dp at 36 px gives margin 156 - 36 =
        // 120 and start 156. Below 6 the margins stay as they are.
        if (allTime >= 6) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftSlider.getLayoutParams();
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightSlider.getLayoutParams();
            leftParams.leftMargin = (int) (1.5 * singleVideoWidth) - ScreenUtil.dip2px(context, 12.0F);
            rightParams.rightMargin = (int) (1.5 * singleVideoWidth) - ScreenUtil.dip2px(context, 12.0F);
            leftSlider.requestLayout();
            rightSlider.requestLayout();
        }
        int MiddleSliderLength = getSliderWidth();

        // The pixel width that 3 time units take when the window spans minSize units, rounded to
        // two decimals; e.g. 768 px and minSize 10 give 230.4. A minSize of 0 gives infinity,
        // which BigDecimal rejects with NumberFormatException.
        minInterval = new BigDecimal((MiddleSliderLength * 3) / minSize).setScale(2, RoundingMode.HALF_UP).floatValue();
        // Reports the initial window synchronously, so the listener must already be set.
        listener.onSliderMoved(getLeftSliderStartX(), MiddleSliderLength);
        updateCriticalLengths();
    }

    public class SliderTouchListener implements OnTouchListener {
        /**
         * 100 for the left handle, 101 for the right.
         */
        private int sliderId;
        /**
         * 手指按下X的坐标
         */
        private float downRawX;
        /**
         * Margins at ACTION_DOWN; each move applies the total distance since then to these, so
         * rounding does not accumulate.
         */
        private int downLeftMargin;
        private int downRightMargin;

        private RelativeLayout.LayoutParams sliderParams;

        public SliderTouchListener(int sliderId) {
            this.sliderId = sliderId;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // The same params object is edited on each move and written back with
                    // setLayoutParams.
                    sliderParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    downLeftMargin = sliderParams.leftMargin;
                    downRightMargin = sliderParams.rightMargin;
                    downRawX = event.getRawX();
                    Logger.log(TAG, "ACTION_DOWN: startX=" + downRawX + "  leftMargin=" + downLeftMargin + "  rightMargin=" + downRightMargin + " slider_lr_width = " + leftSliderImage.getWidth(), new Object[0]);
                    // Refreshing the limits here picks up where the other handle was left by its
                    // last drag.
                    updateCriticalLengths();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Total finger travel since ACTION_DOWN, positive to the right.
                    float distance = event.getRawX() - downRawX;
                    switch (sliderId) {
                        case 100:
                            // The left margin is kept between 0 and leftCriticalLength minus the
                            // handle image width; the cast truncates toward zero.
                            if (downLeftMargin + distance < 0) {
                                sliderParams.leftMargin = 0;
                            } else if ((downLeftMargin + distance + leftSliderImage.getWidth()) > leftCriticalLength) {
                                sliderParams.leftMargin = new BigDecimal(leftCriticalLength - leftSliderImage.getWidth()).setScale(0, RoundingMode.HALF_UP).intValue();
                            } else {
                                sliderParams.leftMargin = (int) (distance + downLeftMargin);
                            }
                            break;
                        case 101:
                            // Moving right shrinks the right margin, hence the subtraction; it is
                            // clamped like the left one, measured from the right edge.
                            if (downRightMargin - distance < 0) {
                                sliderParams.rightMargin = 0;
                            } else if ((downRightMargin - distance + rightSliderImage.getWidth()) > rightCriticalLength) {
                                sliderParams.rightMargin = new BigDecimal(rightCriticalLength - rightSliderImage.getWidth()).setScale(0, RoundingMode.HALF_UP).intValue();
                            } else {
                                sliderParams.rightMargin = (int) (downRightMargin - distance);
                            }
                            break;
                    }
                    v.setLayoutParams(sliderParams);
                    // Reports positions after this event's margin change is applied.
                    listener.onSliderDragged(getLeftSliderStartX(), getSliderWidth(), sliderId);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onSliderReleased();
                    break;
            }
            // Returning true consumes every event so this view keeps receiving the MOVE and UP
            // events of the gesture.
            return true;
        }
    }

    public interface OnSliderListener {
        void onSliderReleased();

        /**
         * left and width are the window's start X and inner width in pixels; type is the handle
         * id, 100 or 101.
         */
        void onSliderDragged(int left, int width, int type);

        void onSliderMoved(int startX, int width);
    }

    public void setOnViewSliderListener(OnSliderListener listener) {
        this.listener = listener;
    }
}
