/*
 * A title bar with a left button and three centred titles above a sliding indicator. The
 * constructor reads styled attributes, inflates the layout and sizes the title row and indicator
 * from the screen width. The left view then shows either a back drawable or a text title. A title
 * click reports the new index to TitleClickListener and then calls setTitle, which recolours the
 * titles and slides the indicator from the old slot to the new one before storing the new index.
 */
package com.dorvania.z13.community.notify.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.DensityUtil;

/**
 * 功能：自定义的图片和文字平移的titlebar
 */
public class CustomSlideTitleBar extends LinearLayout implements View.OnClickListener {
    private LinearLayout titleLayout;
    private LinearLayout animationLayout;
    private LinearLayout animationView;
    private TextView title1View;
    private TextView title2View;
    private TextView title3View;
    private TextView leftTitleView;

    private int titleWidth;
    private int itemWidth;

    /**
     * Index of the highlighted title, 0 to 2. startSlideAnimation reads it as the indicator's
     * starting slot, so it may only change after the animation is built.
     */
    private int selectedIndex=0;

    private int normalColor;

    private int selectedColor;

    private int titlePadding;
    private TitleClickListener titleClickListener;

    private String leftTitle;
    private int leftTextColor;
    private boolean leftBackgroundEnabled;

    public CustomSlideTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlideTitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray must exist before init, which reads attributes from it by index, and is
        // recycled once init returns.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSlideTitleBar, defStyleAttr, 0);
        selectedColor = getResources().getColor(com.yi.player.R.color.white);
        normalColor = getResources().getColor(com.yi.player.R.color.white_50_percent);
        init(context,a);
        a.recycle();
    }

    private void init(Context context,TypedArray a) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_slide_title_bar, this);
        titlePadding=DensityUtil.dpToPx(getContext(),8.0F);
        // Positions 0, 1 and 2 of the styleable give the left text, its colour (gray if unset) and
        // whether the back drawable replaces the text.
        leftTitle=a.getString(0);
        leftTextColor=a.getColor(1,Color.GRAY);
        leftBackgroundEnabled=a.getBoolean(2,false);

        leftTitleView=(TextView)findViewById(R.id.tvLeftTitle);
        leftTitleView.setOnClickListener(this);
        // The title row takes three fifths of the screen and each slot a third of that. For
        // example, a 1080 px screen gives titleWidth 648 and itemWidth 216 with integer division.
        titleWidth=DensityUtil.getScreenWidth(context)*3/5;
        itemWidth=titleWidth/3;
        titleLayout=(LinearLayout)findViewById(R.id.llTitle);
        RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(titleWidth,LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.setLayoutParams(titleParams);
        title1View=(TextView)findViewById(R.id.tvTitle1);
        title1View.setOnClickListener(this);
        title2View=(TextView)findViewById(R.id.tvTitle2);
        title2View.setOnClickListener(this);
        title3View=(TextView)findViewById(R.id.tvTitle3);
        title3View.setOnClickListener(this);
        animationLayout=(LinearLayout)findViewById(R.id.llAnimationLayout);
        RelativeLayout.LayoutParams animationLayoutParams=new RelativeLayout.LayoutParams(titleWidth,LayoutParams.WRAP_CONTENT);
        animationLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The indicator strip is as wide as the title row and centred below it, so slot n of the
        // strip lines up under title n.
        animationLayoutParams.addRule(RelativeLayout.BELOW,R.id.llTitle);
        animationLayout.setLayoutParams(animationLayoutParams);
        animationView=(LinearLayout)findViewById(R.id.llAnimation);
        LinearLayout.LayoutParams animationViewParams=new LinearLayout.LayoutParams(itemWidth,LayoutParams.WRAP_CONTENT);
        animationView.setLayoutParams(animationViewParams);
        // The back drawable takes precedence over the text title; when neither is configured, the
        // left view keeps what the layout inflated.
        if (leftBackgroundEnabled) {
            setLeftBackground(com.belterex.pic.R.drawable.btn_back);
        } else if (!TextUtils.isEmpty(leftTitle)) {
            setLeftTitle(leftTitle);
            setLeftTextColor(leftTextColor);
        }
    }

    public void startSlideAnimation(int index) {
        TranslateAnimation translateAnimation = null;

        // The indicator moves from selectedIndex * itemWidth to index * itemWidth. With itemWidth
        // 216, going from slot 1 to slot 2 animates from 216 to 432 over 200 ms. If selectedIndex
        // is outside 0 to 2, no animation is built.
        if (selectedIndex == 0) {
            translateAnimation = new TranslateAnimation(
                    0, itemWidth * index, 0, 0);
        } else if (selectedIndex == 1) {
            translateAnimation = new TranslateAnimation(
                    itemWidth, itemWidth * index, 0, 0);
        } else if (selectedIndex == 2) {
            translateAnimation = new TranslateAnimation(
                    itemWidth * 2, itemWidth * index, 0, 0);
        }
        if (translateAnimation != null) {
            translateAnimation.setDuration(200);
            // Fill-after leaves the indicator at its end offset, which is why the next animation
            // starts from the previous slot instead of zero.
            translateAnimation.setFillAfter(true);
            animationView.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the selected title, or any title click while no listener is set, is ignored.
        // The listener hears the new index before setTitle runs, so selectedIndex still holds the
        // old value during onTitleSelected.
        switch (v.getId()) {
            case R.id.tvLeftTitle:
                if(titleClickListener!=null){
                    titleClickListener.onLeftClick();
                }
                break;
            case R.id.tvTitle1:
                if (titleClickListener!=null&&selectedIndex != 0) {
                    titleClickListener.onTitleSelected(0);
                    setTitle(0);
                }
                break;
            case R.id.tvTitle2:
                if (titleClickListener!=null&&selectedIndex != 1) {
                    titleClickListener.onTitleSelected(1);
                    setTitle(1);
                }
                break;
            case R.id.tvTitle3:
                if (titleClickListener!=null&&selectedIndex != 2) {
                    titleClickListener.onTitleSelected(2);
                    setTitle(2);
                }
                break;

        }
    }
    public void setLeftBackground(int drawableId){
        leftTitleView.setText("");
        leftTitleView.setBackgroundResource(drawableId);
        leftTitleView.setPadding(0,0,titlePadding,0);
    }
    public void setLeftTextColor(int color){
        leftTitleView.setTextColor(color);
    }
    public void setLeftTextSize(float textSize){
        leftTitleView.setTextSize(textSize);
    }
    /**
     * The resource overload also sets padding on both sides and a transparent background, undoing
     * setLeftBackground. The String overload below changes only the text.
     */
    public void setLeftTitle(int string) {
        leftTitleView.setText(string);
        leftTitleView.setPadding(titlePadding,0,titlePadding,0);
        leftTitleView.setBackgroundColor(getContext().getResources().getColor(com.belterex.pic.R.color.transparent));
    }

    public void setLeftTitle(String string){
        leftTitleView.setText(string);
    }

    /**
     * The title at the given index gets the full colour and the other two get the half-transparent
     * one. Any other index changes no colours.
     */
    public  void  setTieleColor(int index){
        if(index==0){
            title1View.setTextColor(selectedColor);
            title2View.setTextColor(normalColor);
            title3View.setTextColor(normalColor);
        }else if(index==1){
            title1View.setTextColor(normalColor);
            title2View.setTextColor(selectedColor);
            title3View.setTextColor(normalColor);
        }else if (index==2){
            title1View.setTextColor(normalColor);
            title2View.setTextColor(normalColor);
            title3View.setTextColor(selectedColor);
        }
    }

    /**
     * The field is assigned last because the animation must read the previous index as its start.
     * The listener is not called here, so selecting a title from code does not report back.
     */
    public void setTitle(int index){
        setTieleColor(index);
        startSlideAnimation(index);
        selectedIndex=index;
    }
    public void setTitleClickListener(TitleClickListener titleSelectedListener) {
        this.titleClickListener = titleSelectedListener;
    }
    public interface TitleClickListener {
        /**
         * @param position 0表示第一个
         */
        void onTitleSelected(int position);

        void onLeftClick();
    }
}
