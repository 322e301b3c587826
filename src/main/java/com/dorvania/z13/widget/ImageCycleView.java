/*
 * Shows a swipeable banner of images that repeats without end, with a row of indicator dots and a
 * timed advance to the next image. setImages builds one dot per URL and installs an adapter whose
 * item positions run far past the list and are folded back by modulo, so the pager can keep moving
 * forward. Loading each image, item clicks and touch-state reports go to the OnCycleItemListener
 * passed to setImages, which the adapter stores in the outer view. The timer, the touch listener
 * and the page-change listener all go through scheduleNext and stopAutoScroll on one Handler, so
 * at most one advance is pending at a time.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {

    private Context context;
    private ViewPager pager = null;
    private ViewGroup circleContainer;
    private ImageView currentDot = null;
    /**
     * Stays null until setImages receives a non-empty list; the timer task and the dot
     * highlighting both depend on it.
     */
    private ImageView[] dots = null;
    private float density;

    private int currentPosition = 0;
    private ImagePagerAdapter pagerAdapter;

    private Handler handler = new Handler();
    /**
     * Set to true by stopAutoScroll, which scheduleNext also calls, so once a countdown is started
     * the task does not repost itself; the next countdown comes from the page-change listener when
     * the scroll settles.
     */
    private boolean paused;
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Before setImages has built the dots and adapter, a queued run does nothing.
            if (dots != null) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                if (!paused){
                    //3 seconds later
                    handler.postDelayed(autoScrollTask, 3 * 1000);
                }
            }
        }
    };
    /**
     * Assigned by the ImagePagerAdapter constructor; the touch handler, item clicks and image
     * loading all call it.
     */
    private OnCycleItemListener listener;

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        // The inflated layout must provide the adv_pager and circles views looked up below.
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        pager = (ViewPager) findViewById(R.id.adv_pager);
        pager.addOnPageChangeListener(new PageChangeListener());
        // A finger going down or moving cancels any pending advance; lifting or cancelling
        // restarts the 3-second countdown. Move reports false and up/cancel report true. Returning
        // false leaves the event to the pager, so swiping still works.
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scheduleNext();
                        listener.onTouchStateChanged(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleNext();
                        listener.onTouchStateChanged(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        stopAutoScroll();
                        listener.onTouchStateChanged(false);
                        break;
                }
                return false;
            }
        });
        circleContainer = (ViewGroup) findViewById(R.id.circles);
    }

    /**
     * Restarts the timer that moves the pager to the next image
     */
    private void scheduleNext() {
        // Removing first keeps only one pending post, so each call restarts a full 3000 ms wait.
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, 3 * 1000);
    }

    private void stopAutoScroll(){
        paused = true;
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Lets outside callers restart the 3-second countdown after it was stopped.
     */
    public void resumeAutoScroll(){
        scheduleNext();
    }

    /**
     * Load advertising pictures
     *
     * @param strUrl         The list of image URLs; the view is hidden when it is null or empty
     * @param listener       Imagecycleview listener, handling item clicks, touch state changes and
     * loading of the images
     */
    public void setImages(ArrayList<String> strUrl, OnCycleItemListener listener) {
        // For a null or empty list the view is hidden, and any earlier dots and adapter stay as
        // they were.
        if (strUrl != null && strUrl.size() > 0) {
            this.setVisibility(View.VISIBLE);
            // indicator dots
            circleContainer.removeAllViews();
            int size = strUrl.size();
            dots = new ImageView[size];
            for (int i = 0; i < size; i++) {
                currentDot = new ImageView(context);
                // Converts dp to pixels with rounding: at density 2.0, 6 dp gives (int) 12.5 = 12
                // px square dots with 10 px padding; the 10 in leftMargin is raw pixels.
                int padding = (int) (6 * density + 0.5f);
                int leftpadding = (int) (5 * density + 0.5f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, padding);
                params.leftMargin = 10;
                currentDot.setScaleType(ImageView.ScaleType.CENTER_CROP);
                currentDot.setLayoutParams(params);
                currentDot.setPadding(leftpadding,leftpadding,leftpadding,leftpadding);
                dots[i] = currentDot;
                if (i == 0) {//default is panel 1 for the current panel

                    dots[i].setBackgroundResource(R.drawable.banner_dot_focus);
                } else {
                    dots[i].setBackgroundResource(R.drawable.banner_dot_normal);
                }
                circleContainer.addView(dots[i]);
            }

            // A new adapter is built on every call, and it also stores the listener in this view.
            pagerAdapter = new ImagePagerAdapter(context, strUrl, listener);
            pager.setAdapter(pagerAdapter);

            scheduleNext();
        } else {
            this.setVisibility(View.GONE);
        }
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reaching idle after any scroll, whether timed or swiped, starts the next countdown;
            // this is what keeps the banner advancing.
            if (state == ViewPager.SCROLL_STATE_IDLE){
                scheduleNext();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the endless position back onto the dots: with 3 dots, position 7 lights dot 1.
            int index = position % dots.length;
            currentPosition = index;
            dots[index].setBackgroundResource(R.drawable.banner_dot_focus);
            for (int i = 0; i < dots.length; i++) {
                if (index != i) {
                    dots[i]
                            .setBackgroundResource(R.drawable.banner_dot_normal);
                }
            }
        }

    }

    public interface OnCycleItemListener {
        void onItemClick(int position, View imageView);

        void loadImage(String url, ImageView contentView);

        void onTouchStateChanged(Boolean show);
    }

    /**
     * Endless pager adapter that recycles its image views
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> images = new ArrayList<>();
        /**
         * Views taken off the pager by destroyItem, handed out again by instantiateItem instead of
         * creating new ones.
         */
        private ArrayList<ImageView> recycledViews;


        private Context context;

        public ImagePagerAdapter(Context context, ArrayList<String> images,
                                 OnCycleItemListener listener) {
            this.context = context;
            this.images = images;
            ImageCycleView.this.listener = listener;
            recycledViews = new ArrayList<>();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            // The view is kept for reuse; its click listener and image are replaced when
            // instantiateItem hands it out again.
            pager.removeView(imageView);
            //cache release
            recycledViews.add(imageView);
        }

        @Override
        public int getCount() {
            // A very large count makes the pager act as endless; every position is folded onto the
            // list by modulo.
            return Integer.MAX_VALUE; 
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page object is its own ImageView, so identity is the check.
            return view == obj;
        }

        /**
         * Create items
         *
         */

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int finalPosition = position;

            // With 3 URLs, position 5 loads the URL at index 2.
            final String url = images.get(position % images.size());
            final ImageView contentView;
            //Get the cache
            if (recycledViews.isEmpty()) {
                contentView = new ImageView(context);
                contentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                //Reuse a recycled view
                contentView = recycledViews.remove(0);
            }

            //add listener

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the list index, not the raw pager position.
                    listener.onItemClick(finalPosition % images.size(), v);
                }
            });
            container.addView(contentView);
            // Called for fresh and reused views alike, so a recycled view gets the new URL's image
            // from the listener.
            listener.loadImage(url, contentView);
            return contentView;
        }

    }
}
