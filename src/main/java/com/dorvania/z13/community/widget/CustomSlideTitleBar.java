package com.dorvania.z13.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.DensityUtil;

/**
 * 自定义titlebar
 */
public class CustomSlideTitleBar extends LinearLayout implements View.OnClickListener {
    private TextView leftTitleView;

    private LinearLayout titleLayout;
    private TextView titleView1;
    private TextView titleView2;
    private TextView titleView3;

    private LinearLayout animationLayout;
    private LinearLayout indicator;

    private int leftTextColor;
    private int padding;
    private int titleWidth;
    private int indicatorWidth;

    private String leftTitleText;
    private boolean showBackIcon;
    private OnTitleClickListener titleClickListener;


    private int currentTab = 0;
    private int selectedColor;
    private int unselectedColor;


    public CustomSlideTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlideTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomSlideTitleBar, defStyleAttr, 0);
        selectedColor = getResources().getColor(com.yi.player.R.color.white);
        unselectedColor = getResources().getColor(com.yi.player.R.color.white_50_percent);
        initViews(context, ta);
        ta.recycle();
    }

    private void initViews(Context context, TypedArray ta) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_slide_title_bar, this);
        padding = DensityUtil.dpToPx(getContext(), 8);
        // Attributes are read by index, so this relies on the styleable order: 0 is the left text,
        // 1 the left colour (default gray), 2 the back icon flag.
        leftTitleText = ta.getString(0);
        leftTextColor = ta.getColor(1, Color.GRAY);
        showBackIcon = ta.getBoolean(2, false);
        leftTitleView = (TextView) findViewById(R.id.tvLeftTitle);
        leftTitleView.setOnClickListener(this);

        // Example: a 1080 px screen gives a title width of 648 and an indicator width of 216.
        titleWidth  = DensityUtil.getScreenWidth(context) * 3 / 5;
        indicatorWidth = titleWidth / 3;

        titleLayout = (LinearLayout) findViewById(R.id.llTitle);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(titleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.setLayoutParams(titleLayoutParams);

        titleView1 = (TextView) findViewById(R.id.tvTitle1);
        titleView1.setOnClickListener(this);
        titleView2 = (TextView) findViewById(R.id.tvTitle2);
        titleView2.setOnClickListener(this);
        titleView3 = (TextView) findViewById(R.id.tvTitle3);
        titleView3.setOnClickListener(this);

        animationLayout = (LinearLayout) findViewById(R.id.llAnimationLayout);
        RelativeLayout.LayoutParams animationLayoutParams = new RelativeLayout.LayoutParams(titleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        animationLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        animationLayoutParams.addRule(RelativeLayout.BELOW, R.id.llTitle);
        animationLayout.setLayoutParams(animationLayoutParams);

        indicator = (LinearLayout) findViewById(R.id.llAnimation);
        LinearLayout.LayoutParams leftBarLayoutParams = new LayoutParams(indicatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicator.setLayoutParams(leftBarLayoutParams);

        // The back icon takes precedence; when it is shown, the left text attribute is ignored.
        if (showBackIcon) {
            setLeftBackground(com.belterex.pic.R.drawable.btn_back);
        } else if (!TextUtils.isEmpty(leftTitleText)) {
            setLeftTitle(leftTitleText);
            setLeftTextColor(leftTextColor);
        }
    }

    /**
     * The animation runs from the old tab's offset to the new one. fillAfter keeps the indicator
     * drawn at the end position, since a TranslateAnimation does not move the view itself. Tabs
     * outside 0..2 start no animation.
     */
    public void moveIndicator(int position) {
        TranslateAnimation animation = null;
        if(currentTab == 0) {
            animation = new TranslateAnimation(0, indicatorWidth*position,0,0);
        } else if(currentTab == 1) {
            animation = new TranslateAnimation(indicatorWidth,indicatorWidth*position,0,0);
        } else if(currentTab == 2){
            animation = new TranslateAnimation(indicatorWidth*2,indicatorWidth*position,0,0);
        }

        if(animation != null) {
            animation.setDuration(200);
            animation.setFillAfter(true);
            indicator.startAnimation(animation);
        }

    }

    @Override
    public void onClick(View view) {
        // A tab click switches tabs only if a listener is set and the tab differs from the current
        // one. The listener is told before the colours and indicator change.
        switch (view.getId()) {
            case R.id.tvLeftTitle:
                if (titleClickListener != null) {
                    titleClickListener.onLeftClick();
                }
                break;
            case R.id.tvTitle1:
                if (titleClickListener != null && currentTab != 0) {
                    titleClickListener.onTitleSelected(0);
                    setTitle(0);
                }
                break;
            case R.id.tvTitle2:
                if (titleClickListener != null && currentTab != 1) {
                    titleClickListener.onTitleSelected(1);
                    setTitle(1);
                }
                break;
            case R.id.tvTitle3:
                if (titleClickListener != null && currentTab != 2) {
                    titleClickListener.onTitleSelected(2);
                    setTitle(2);
                }
                break;
        }
    }

    /**
     * Clears the text and keeps only right padding, so the background image shows alone.
     */
    public void setLeftBackground(int resid) {
        leftTitleView.setText("");
        leftTitleView.setBackgroundResource(resid);
        leftTitleView.setPadding(0, 0, padding, 0);
    }

    public void setLeftTextColor(int color) {
        leftTitleView.setTextColor(color);
    }

    public void setLeftTextSize(float value) {
        leftTitleView.setTextSize(value);
    }

    /**
     * Unlike the String overload, this one also resets the padding and makes the background
     * transparent.
     */
    public void setLeftTitle(int resid) {
        leftTitleView.setText(resid);
        leftTitleView.setPadding(padding, 0, padding, 0);
        leftTitleView.setBackgroundColor(getContext().getResources().getColor(com.belterex.pic.R.color.transparent));

    }

    public void setLeftTitle(String title) {
        leftTitleView.setText(title);
    }

    /**
     * Positions outside 0..2 leave all colours unchanged.
     */
    public void setTieleColor (int position) {
        if (position == 0) {
            titleView1.setTextColor(selectedColor);
            titleView2.setTextColor(unselectedColor);
            titleView3.setTextColor(unselectedColor);
        } else if (position == 1) {
            titleView1.setTextColor(unselectedColor);
            titleView2.setTextColor(selectedColor);
            titleView3.setTextColor(unselectedColor);
        } else if(position == 2) {
            titleView1.setTextColor(unselectedColor);
            titleView2.setTextColor(unselectedColor);
            titleView3.setTextColor(selectedColor);
        }
    }

    /**
     * currentTab must still hold the old tab while moveIndicator runs, because the animation
     * starts from that offset.
     */
    public void setTitle(int position) {
        setTieleColor(position);
        moveIndicator(position);
        currentTab = position;
    }

    public void setTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public interface OnTitleClickListener {
        void onLeftClick();
        void onTitleSelected(int value);
    }

}
