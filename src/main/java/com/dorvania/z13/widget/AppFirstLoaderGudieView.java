/*
 * Shows a first-launch guide of five pages, each with an image, a title and a description, in a
 * pager with a row of dot indicators. The constructor fills three parallel resource lists, then
 * inflates the layout, binds the pager and indicator row, and builds one dot per page. Page
 * changes move the highlighted dot, and the row is hidden on the last page, whose button calls the
 * guide listener. The adapter recycles page views, so every page setup rewrites each changing
 * field.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priberex.common.util.Logger;
import com.dorvania.z13.util.DisplayUtil;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class AppFirstLoaderGudieView extends LinearLayout {
    public static final String TAG = AppFirstLoaderGudieView.class.getName();
    @BindView(R.id.llIndicator)
    public LinearLayout llIndicator;
    @BindView(R.id.vPager)
    public ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    /**
     * One dot per page, indexed like the pager's pages.
     */
    private ImageView[] indicatorViews;
    /**
     * All three lists are read by the same page index, so they must stay the same length; getCount
     * uses only imageResIds.
     */
    private List<Integer> imageResIds = new ArrayList<>();
    private List<Integer> titleResIds = new ArrayList<>();
    private List<Integer> descResIds = new ArrayList<>();
    private Context context;
    /**
     * May be null, in which case the finish button does nothing.
     */
    GuideListener guideListener;

    public AppFirstLoaderGudieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run before setupViews, which sizes the adapter and the dot row from imageResIds.
        initGuideData();
        setupViews();
    }

    public interface GuideListener {
        void onGuideFinished();
    }

    /**
     * Adds five entries to each list in page order, so index i of every list belongs to page i.
     */
    private void initGuideData() {
        //初始化产品功能介绍数据
        imageResIds.add(R.drawable.first_loader_guide_step1);
        imageResIds.add(R.drawable.first_loader_guide_step2);
        imageResIds.add(R.drawable.first_loader_guide_step3);
        imageResIds.add(R.drawable.first_loader_guide_step4);
        imageResIds.add(R.drawable.first_loader_guide_step5);
        //初始化产品功能介绍标题
        titleResIds.add(R.string.fl_guide_step1_content1);
        titleResIds.add(R.string.fl_guide_step2_content1);
        titleResIds.add(R.string.fl_guide_step3_content1);
        titleResIds.add(R.string.fl_guide_step4_content1);
        titleResIds.add(R.string.fl_guide_step5_content1);
        //初始化产品功能介绍内容
        descResIds.add(R.string.fl_guide_step1_content2);
        descResIds.add(R.string.fl_guide_step2_content2);
        descResIds.add(R.string.fl_guide_step3_content2);
        descResIds.add(R.string.fl_guide_step4_content2);
        descResIds.add(R.string.fl_guide_step5_content2);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Logger.debug(TAG, "PagerChange Position: " + position);
            // With five pages, selecting index 4 hides the dots, while indexes 0 to 3 show them
            // and move the highlight.
            if (position == imageResIds.size() - 1) {
                llIndicator.setVisibility(INVISIBLE);
            } else {
                llIndicator.setVisibility(VISIBLE);
                updateIndicator(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void updateIndicator(int position) {
        //分页指示器
        if (position <= indicatorViews.length) {
            // Exactly one dot, the one at position, gets the chosen drawable; all others get the
            // unchosen one.
            for (int i = 0; i < indicatorViews.length; i++) {
                if (i == position) {
                    indicatorViews[i].setBackgroundResource(R.drawable.ic_fg_choose);
                } else {
                    indicatorViews[i].setBackgroundResource(R.drawable.ic_fg_choose_no);
                }
            }
        }
    }

    private void setupViews() {
        // Inflating with a null root and adding the result makes it a child of this layout before
        // binding.
        addView(LayoutInflater.from(context).inflate(R.layout.widget_first_loader_guide, null));
        // Binding must follow addView, because the bound ids are looked up among this view's
        // children.
        ButterKnife.bind(this);

        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        //分页指示器
        indicatorViews = new ImageView[imageResIds.size()];
        for (int i = 0; i < imageResIds.size(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 6.0F), DisplayUtil.dpToPx(context, 6.0F));
            // Each dot but the last gets 6dp square params with a 15dp gap after it.
            if (i != imageResIds.size() - 1) {
                params.rightMargin = DisplayUtil.dpToPx(context, 15.0F);
                imageView.setLayoutParams(params);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            indicatorViews[i] = imageView;
            //添加分页指示器
            llIndicator.addView(imageView);
        }
        // Highlights the first dot to match the pager's starting page.
        updateIndicator(0);
    }

    class GuidePagerAdapter extends PagerAdapter {
        /**
         * Views removed by destroyItem wait here, and the next instantiateItem reuses one before
         * inflating a new view.
         */
        List<View> recycledViews = new ArrayList<View>();

        private GuidePagerAdapter() {
        }

        @Override
        public int getCount() {
            return imageResIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so object identity is the match.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledViews.add((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.debug(TAG, "Pager instantiateItem Position: " + position);
            View view;
            if (recycledViews.isEmpty()) {
                view = LayoutInflater.from(context).inflate(R.layout.vp_item_first_guide, null);
            } else {
                // Takes the oldest recycled view; it still holds the previous page's image and
                // text until they are set below.
                view = recycledViews.remove(0);
            }

            container.addView(view);

            //最后一页显示按钮
            if (position == imageResIds.size() - 1) {
                view.findViewById(R.id.tvDescirbe).setVisibility(View.GONE);
                view.findViewById(R.id.btnLoader).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnLoader).setOnClickListener(new GuideClickListener(this));
            } else {
                view.findViewById(R.id.btnLoader).setVisibility(View.GONE);
                view.findViewById(R.id.tvDescirbe).setVisibility(View.VISIBLE);
            }
            //设置引导页图片大小 1080*1416
            int screenWidth = DisplayUtil.getScreenWidth(context);
            // Keeps the image's aspect ratio at screen width: a 720 px wide screen gives 1416 *
            // 720 / 1080 = 944 px, with integer division rounding down.
            int imgHeights = (1416 * screenWidth) / 1080;
            view.findViewById(R.id.imgGuide).getLayoutParams().height = imgHeights;
            ((ImageView) view.findViewById(R.id.imgGuide)).setImageResource(imageResIds.get(position));
            ((TextView) view.findViewById(R.id.tvTitle)).setText(context.getResources().getString(titleResIds.get(position)));
            ((TextView) view.findViewById(R.id.tvDescirbe)).setText(context.getResources().getString(descResIds.get(position)));
            return view;
        }

    }

    /** The last page's button ends the guide. */
    private class GuideClickListener implements OnClickListener {
        GuideClickListener(GuidePagerAdapter adapter) {
        }

        @Override
        public void onClick(View view) {
            if (guideListener != null) {
                guideListener.onGuideFinished();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the finish callback off.
     */
    public void setGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
    }

}
