/*
 * Shows a three-page connection guide in a ViewPager, with a row of dot indicators and a next
 * button, and finishes with RESULT_OK when the user leaves the last page. The page at index i
 * takes its picture, title and message from index i of the three static arrays. GuidePageListener
 * records the selected page in currentPage and updates the dots and the button text.
 * GuideTouchListener reads currentPage to detect a swipe past the last page. The camera image, and
 * the next button on the last page, also finish with RESULT_OK.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

import java.util.concurrent.atomic.AtomicInteger;

public class CameraHelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three arrays are parallel and must keep the same length. getCount uses only guideImages,
     * while instantiateItem indexes all three.
     */
    private static final Integer[] guideImages = new Integer[]{
            R.drawable.guide_help_power, R.drawable.guide_help_wifi, R.drawable.guide_help_wifi2};
    private static final Integer[] guideTitles = new Integer[]{
            R.string.open_camera, R.string.open_wifi, R.string.open_wifi2};
    private static final Integer[] guideMessages = new Integer[]{
            R.string.open_camera_message, R.string.open_wifi_message, R.string.open_wifi_message2};
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    /**
     * Written by the page listener and read by the touch listener to tell whether the last page is
     * showing.
     */
    private AtomicInteger currentPage = new AtomicInteger(0);
    private TextView nextButton;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraImg:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_next:
                // On any page but the last, the button moves forward one page. On the last page it
                // closes the guide.
                if (viewPager.getCurrentItem() != guideImages.length - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_connect_help_activity);

        indicatorLayout = (LinearLayout) findViewById(R.id.help_view_indicator);
        // Clears the layout first so that exactly one dot per guide image is shown.
        indicatorLayout.removeAllViews();
        indicators = new ImageView[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 15 by 15 pixels, with a 10-pixel margin on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.leftMargin = 10;
            params.rightMargin = 10;
            imageView.setLayoutParams(params);

            //the default image is the first image
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.help_indicator_point);
            } else {
                imageView.setBackgroundResource(R.drawable.help_indicator_circle);
            }
            indicators[i] = imageView;
            indicatorLayout.addView(indicators[i]);
        }

        viewPager = (ViewPager) findViewById(R.id.helpviewpager);

        this.nextButton = (TextView) findViewById(R.id.tv_next);
        this.nextButton.setText(R.string.next);
        this.nextButton.setOnClickListener(CameraHelpActivity.this);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setOnPageChangeListener(new GuidePageListener(guideImages));
        viewPager.setOnTouchListener(new GuideTouchListener(CameraHelpActivity.this));
        viewPager.requestFocus();

        ((ImageView) findViewById(R.id.cameraImg)).setOnClickListener(this);
    }


    /**
     * A swipe on toward a page past the last one closes the guide with RESULT_OK, as the button
     * does there.
     */
    private final class GuideTouchListener implements View.OnTouchListener {
        private final CameraHelpActivity activity;
        private float downX;

        public GuideTouchListener(CameraHelpActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers where the finger went down so that ACTION_UP can measure the drag.
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // Closes only on the last page, after a leftward drag longer than a quarter of
                    // the view width. With a 1080-pixel view the limit is 270, so a drag from 900
                    // to 600 (300 pixels) finishes the guide.
                    if (currentPage.get() == guideImages.length - 1 && downX - event.getX() > v.getWidth() / 4) {
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    }
                    break;
            }
            // Returning false leaves the touch to the pager, so paging still works normally.
            return false;
        }
    }

    private final class GuidePageListener implements ViewPager.OnPageChangeListener {

        public GuidePageListener(Integer[] guideImages) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }


        @Override
        public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        }


        @Override
        public void onPageSelected(int page) {
            // Stored first so that the touch listener sees the new page on its next ACTION_UP.
            currentPage.getAndSet(page);
            // Marks the selected dot and resets every other dot to the outline image, so exactly
            // one dot is filled.
            for (int i = 0; i < indicators.length; i++) {
                indicators[page].setBackgroundResource(R.drawable.help_indicator_point);
                if (page != i) {
                    indicators[i].setBackgroundResource(R.drawable.help_indicator_circle);
                }
            }
            // The button reads confirm on the last page because pressing it there closes the
            // guide.
            if (page == indicators.length - 1) {
                nextButton.setText(R.string.confirm);
            } else {
                nextButton.setText(R.string.next);
            }
        }
    }


    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches a page to its key.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Builds each page fresh from the parallel arrays at position and adds it to the
            // pager. destroyItem removes it again.
            View view = View.inflate(container.getContext(), R.layout.camera_help_pager_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            imageView.setTag(guideImages[position]);
            imageView.setBackgroundDrawable(getResources().getDrawable(
                    guideImages[position]));
            TextView titleView = (TextView) view.findViewById(R.id.tv1);
            TextView messageView = (TextView) view.findViewById(R.id.tv2);
            titleView.setText(getResources().getString(guideTitles[position]));
            messageView.setText(getResources().getString(guideMessages[position]));
            ((ViewPager) container).addView(view);

            return view;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so pages are rebuilt from the arrays after a restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

}
