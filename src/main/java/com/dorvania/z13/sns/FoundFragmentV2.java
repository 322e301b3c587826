/*
 * Shows a home feed as a list whose rows are built from one JSON response holding carousel,
 * category, photo and video sections. When the activity is created, any cached JSON is rendered
 * first, and then fresh data is requested from SnsHttpClient. A successful response rebuilds
 * snsDatas, refreshes the list adapter and replaces the cache. Each row type is inflated in
 * listAdapter.getView and bound by a matching setUp method. The carousel row also starts a Timer
 * that asks viewHandler to advance the pager every five seconds, paused while the pager is touched
 * and stopped in onPause. Clicks on section headers, carousel images, "more" links and the camera
 * button open other activities.
 */
package com.dorvania.z13.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraConnectionActivityV2;
import com.dorvania.z13.activity.SnsPhotoActivity;
import com.dorvania.z13.activity.SnsVideoActivity;
import com.dorvania.z13.activity.SnsVideoMoreActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.event.ColorChangeEvent;
import com.dorvania.z13.fragment.CameraWiFiListDialogFragment;
import com.dorvania.z13.sns.bean.Indextcarouse;
import com.dorvania.z13.sns.bean.Local;
import com.dorvania.z13.sns.bean.PicInfo;
import com.dorvania.z13.sns.bean.TypeInfo;
import com.dorvania.z13.sns.bean.Video;
import com.dorvania.z13.util.CachePreferenceUtil;
import com.dorvania.z13.util.ColorUtil;
import com.dorvania.z13.util.SnsHttpClient;
import com.dorvania.z13.widget.MyGridView;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.etiennelawlor.quickreturn.library.views.NotifyingListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the section header buttons, the retry button and the search-camera
 * button share one onClick that dispatches by view id.
 */
public class FoundFragmentV2 extends Fragment implements View.OnClickListener {
    private NotifyingListView mNotifyingListView;
    private ViewPager advPager;
    /**
     * Indicator dots, one per carousel page, rebuilt each time the carousel row is bound;
     * onPageSelected indexes into this array by page position, so its length must match the
     * carousel list.
     */
    ImageView[] imageViews;
    GridView gridPhoto;

    GridImageAdapter gridPhotoAdapter;
    /**
     * Message code sent by the carousel timer; it is the only code viewHandler acts on.
     */
    protected static final int MESSAG_PAGECHANGED = 10001;

    /**
     * Set to the selected page index in onPageSelected.
     */
    private AtomicInteger what = new AtomicInteger(0);
    private LinearLayout videoLayout;

    private View foundView;
    /**
     * Cleared while a finger is down or moving on the carousel and set again on release; the timer
     * task reads it on the Timer thread and skips the advance while it is false.
     */
    private boolean isContinue = true;
    /**
     * Palette handed to the category grid adapter.
     */
    private int[] color = Constant.color;

    /**
     * FIT_XY stretches each carousel image to fill the 16:9 frame sized in setUpIndexViewPager.
     */
    private ImageView.ScaleType st = ImageView.ScaleType.FIT_XY;

    private View llLoadingdata;
    private View noConnect;
    private View btnSearchCamera;
    private View widgetSearchCamera;
    private Button btnrestry;

    private CameraWiFiListDialogFragment mFragment = new CameraWiFiListDialogFragment();
    private listAdapter mListAdapter;
    /**
     * Rows backing listAdapter, one per section in display order; cleared and refilled by
     * doLoadDataAndSetUI.
     */
    private List<SnsData> snsDatas = new ArrayList<>();
    SnsData dataPic = new SnsData(SnsData.TYPE_PHOTO, null);

    /**
     * Null whenever no auto-advance is running; startViewPagerTimer always stops the previous
     * timer first, so at most one runs at a time.
     */
    Timer timer = null;
    /**
     * Page the auto-advance moves on from; reset to 0 when the carousel is rebound and synced to
     * the user's page in onPageSelected.
     */
    private int mCurrentPage = 0;
    /**
     * Created with the constructing thread's looper, so setCurrentItem runs on that thread even
     * though the Timer fires on its own background thread.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAG_PAGECHANGED) {
                // Wraps around: with 3 pages, mCurrentPage goes 1, 2, then 3, which is >= 3, so it
                // resets to 0 and the pager loops back to the first page.
                mCurrentPage++;
                // advPager stays null until the carousel row has been bound, so ticks arriving
                // before that do nothing.
                if(advPager == null){
                    return;
                }

                if(mCurrentPage >= advPager.getAdapter().getCount()) {
                    mCurrentPage = 0;
                }

                advPager.setCurrentItem(mCurrentPage);
            }
            super.handleMessage(msg);
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null parent, so the container is not used to resolve the root view's
		// layout params.
		foundView = inflater.inflate(R.layout.fragment_sns_found_v2, null);
        mNotifyingListView = (NotifyingListView) foundView.findViewById(R.id.listview);

        llLoadingdata = foundView.findViewById(R.id.llLoadingdata);
		noConnect = foundView.findViewById(R.id.noNetPage);
        btnSearchCamera = foundView.findViewById(R.id.btnSearchCamera);
        btnSearchCamera.setOnClickListener(this);
        widgetSearchCamera = foundView.findViewById(R.id.widgetSearchCamera);

		// Retry button lives inside the no-network page; its click hides that page and reloads
		// with the spinner.
		btnrestry = (Button) noConnect.findViewById(R.id.btnrestry);
		btnrestry.setOnClickListener(this);

		return foundView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The search-camera footer slides by this many pixels as the list scrolls, using the
        // quick-return listener.
        int footerTranslation = getResources().getDimensionPixelSize(R.dimen.serach_camera_height);
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener(QuickReturnType.FOOTER, null,
                0, widgetSearchCamera, footerTranslation) {

        };
        // Chained onto the scroll listener so Universal Image Loader pauses loading while the list
        // scrolls or flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        scrollListener.registerExtraOnScrollListener(listener);

        scrollListener.setCanSlideInIdleScrollState(true);
        mNotifyingListView.setOnScrollListener(scrollListener);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before loadCache, because doLoadDataAndSetUI calls
		// notifyDataSetChanged on it in its finally block.
		mListAdapter = new listAdapter();
        mNotifyingListView.setAdapter(mListAdapter);
		loadCache();
	}
	private void showLoadingProgress() {
        llLoadingdata.setVisibility(View.VISIBLE);
	}

	private void dismissLoadingProgress() {
        llLoadingdata.setVisibility(View.GONE);
    }

    /**
     * Cached JSON, if any, is shown at once and then refreshed silently; since onFailure only
     * changes the screen when showLoading is true, a failed refresh keeps the cached content. With
     * no cache, the spinner is shown and a failure brings up the no-network page.
     */
    private void loadCache() {
        String cache = CachePreferenceUtil.getInstance().getCache("SNS_HOME_CACHE");
        if (!TextUtils.isEmpty(cache)) {
            try {
                doLoadDataAndSetUI(cache);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadData(false);
        } else {
            loadData(true);
        }
    }
    public void loadData(final boolean showLoading) {
        // Made visible first because an earlier failed load may have hidden the list.
        mNotifyingListView.setVisibility(View.VISIBLE);
		if (showLoading) {
			showLoadingProgress();
		}
        final SnsHttpClient client = new SnsHttpClient();
        final String lang = Local.getLanguage();
        client.getHomeDataInfo(lang,new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // On any success callback the spinner and the no-network page are hidden,
                        // even before the status is checked.
                        dismissLoadingProgress();
                        noConnect.setVisibility(View.GONE);
                        super.onSuccess(statusCode, headers, response);
                        // Only status 200 replaces the data; the cache is written after parsing,
                        // so JSON that throws during parsing never overwrites the previous cache.
                        if (statusCode == 200) {
                            try {
                                String json = response.toString();
                                doLoadDataAndSetUI(json);
                                CachePreferenceUtil.getInstance().setCache("SNS_HOME_CACHE", json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          Throwable error, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, error, errorResponse);
                        error.printStackTrace();
                        // A failure during a silent refresh leaves the screen unchanged.
                        if (showLoading) {
                            dismissLoadingProgress();
                            noConnect.setVisibility(View.VISIBLE);
                            mNotifyingListView.setVisibility(View.GONE);
                        }
					}
				});
    }

    /**
     * Builds rows in a fixed order: carousel, categories, photos, then one row per video category;
     * any absent array is skipped. Gson maps each JSON array onto a list of the matching bean.
     */
    private void doLoadDataAndSetUI(String json) throws JSONException {
        Gson gson = new Gson();
        JSONObject obj = new JSONObject(json);
        obj.optJSONArray("recommendData");
        JSONArray typeInfoList = obj.optJSONArray("typeInfoData");
        JSONArray videoInfoList = obj.optJSONArray("videoInfoData");
        JSONArray indexCarouseList = obj.optJSONArray(
                "indexCarouselData");
        JSONArray picList = obj.optJSONArray("picInfoData");
        // Cleared before parsing, so an exception partway through leaves only the rows added
        // before it; the finally block still notifies the adapter so the list shows exactly those.
        snsDatas.clear();
        try {
        if (indexCarouseList != null) {
            List<Indextcarouse> indexInfos = gson.fromJson(indexCarouseList.toString(),
                    new TypeToken<List<Indextcarouse>>(){}.getType());
            snsDatas.add(new SnsData(SnsData.TYPE_INDEX, indexInfos));
        }

        if (typeInfoList != null) {
            List<TypeInfo> typeInfos = gson.fromJson(typeInfoList.toString(),
                    new TypeToken<List<TypeInfo>>() {}.getType());
            snsDatas.add(new SnsData(SnsData.TYPE_CATEGROY, typeInfos));
        }

        if (picList != null) {
            List<PicInfo> picInfos = gson.fromJson(picList.toString(),
                    new TypeToken<List<PicInfo>>() {}.getType());
            snsDatas.add(new SnsData(SnsData.TYPE_PHOTO, picInfos));
        }

        if (videoInfoList != null) {
            // Each element must hold "data", "typeName" and "typeId"; getJSONArray, getString and
            // getLong throw JSONException when a key is missing, which ends the loop and skips the
            // remaining categories. For example, two entries produce two TYPE_VIDEO rows, each
            // with its own VideoType.
            for(int i = 0; i < videoInfoList.length(); i ++) {
                JSONObject vObj = videoInfoList.getJSONObject(i);
                JSONArray dataList  = vObj.getJSONArray("data");
                if (dataList != null) {
                    List<Video> videos = gson.fromJson(dataList.toString(),
                            new TypeToken<List<Video>>() {}.getType());
                    VideoType videoType = new VideoType();
                    videoType.typeName = vObj.getString("typeName");
                    videoType.typeId = vObj.getLong("typeId");
                    snsDatas.add(new SnsData(SnsData.TYPE_VIDEO, videos, videoType));
                }
            }
        }
        } finally {
            // Runs even when parsing throws, so the list always reflects the current contents of
            // snsDatas.
            mListAdapter.notifyDataSetChanged();
        }
    }


    public void setUpCategoryView(View view, List list) {
        GridView gridCategory = (GridView) view.findViewById(R.id.grid_category);
        // The cast relies on Gson building an ArrayList for a List target type.
        GridButtonAdapter gridButtonAdapter = new GridButtonAdapter(getActivity(), (ArrayList<TypeInfo>)list, color);
        gridCategory.setAdapter(gridButtonAdapter);
    }

    public void setUpRecommendView(View view, List list) {
        // Header button routes to onClick, which opens the more-videos screen in recommend mode.
        view.findViewById(R.id.imgbutton_recommend).setOnClickListener(this);
        GridView gridRecommend = (GridView) view.findViewById(R.id.grid_recommend);
        RecommendAdapter recommendAdapter = new RecommendAdapter(getActivity(), list);
        gridRecommend.setAdapter(recommendAdapter);
    }

    public void setUpPhotoView(View view, List list) {
        view.findViewById(R.id.imgbutton_photo).setOnClickListener(this);
        // Both fields are overwritten every time a photo row is bound.
        gridPhoto = (GridView) view.findViewById(R.id.grid_photo);
        gridPhotoAdapter = new GridImageAdapter(getActivity(),(ArrayList<PicInfo>) list, true);
        gridPhoto.setAdapter(gridPhotoAdapter);
    }

    public void setUpVideoView(View view, List list, final VideoType videoType) {
        TextView videoTitle = (TextView)view.findViewById(R.id.tv_grid_title);
        TextView tvMore = (TextView)view.findViewById(R.id.tv_more);
        MyGridView gridVideo = (MyGridView)view.findViewById(R.id.grid_video);


        videoTitle.setText(videoType.typeName);
        gridVideo.setAdapter(new GridVideoAdapter(getActivity(), list));

        // The "more" link opens the full list for this category, passing its typeId and name.
        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SnsVideoMoreActivity.class);
                intent.putExtra("typeId", videoType.typeId);
                intent.putExtra("name", videoType.typeName);
                startActivity(intent);
            }
        });
    }

    /**
     * Sizes the carousel to full screen width and a 16:9 height; on a 1080 px wide screen that is
     * 1080 * 9 / 16 = 607, since integer division drops the .5.
     */
    private void setUpIndexViewPager(View view, List list) {
        DisplayMetrics dm = new DisplayMetrics();
        View topLayout = view.findViewById(R.id.topLayout);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int width = mScreenWidth;
        int height = width * 9 / 16;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        topLayout.setLayoutParams(params);

        advPager = (ViewPager) view.findViewById(R.id.viewpager);
        ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
        // Cleared first because getView can bind this row again, and the dots must be rebuilt to
        // match the new list size.
        group.removeAllViews();

        imageViews = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ImageView ivPoint = new ImageView(getActivity());
            // The 10 by 10 size and 6 px margins are raw pixels, not density-scaled.
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(10, 10);
            parm.leftMargin = 6;
            parm.rightMargin = 6;
            ivPoint.setLayoutParams(parm);
            if (i == 0) {
                ivPoint.setBackgroundResource(R.drawable.point_focused);
            } else {
                ivPoint.setBackgroundResource(R.drawable.point_unfocused);
            }
            imageViews[i] = ivPoint;
            group.addView(ivPoint);
        }

        // Reset so auto-advance starts from the first page of the new adapter.
        mCurrentPage = 0;
        advPager.setAdapter(new AdvAdapter(list));
        advPager.setOnPageChangeListener(new GuidePageChangeListener(list));
        // Returns false so the pager still handles swipes; the listener only toggles isContinue,
        // and any other action, such as ACTION_CANCEL, resumes auto-advance.
        advPager.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;

                        break;
                }
                return false;
            }
        });
        advPager.requestFocus();
        // Each bind of the carousel row restarts the timer for the new adapter.
        startViewPagerTimer();
    }


    /**
     * The first tick comes after 5000 ms and then every 5000 ms; the task runs on the Timer
     * thread, so it posts a message instead of touching the pager.
     */
    public void startViewPagerTimer() {
        stopViewPagerTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isContinue) {
                    viewHandler.sendEmptyMessage(MESSAG_PAGECHANGED);
                }
            }

        }, 5000, 5000);
    }

    public void stopViewPagerTimer() {
        if(timer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and
            // startViewPagerTimer creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgbutton_recommend:
                // Recommend mode passes a localized title and the isRecommend flag, and no typeId.
                Intent intent2=new Intent(getActivity(), SnsVideoMoreActivity.class);
                intent2.putExtra("name", getString(R.string.sns_recommend_video));
                intent2.putExtra("isRecommend", true);
                startActivity(intent2);
                break;
            case R.id.imgbutton_photo:
                Intent intent3 = new Intent(getActivity(), SnsPhotoActivity.class);
                Log.i("photolist", "found");
                startActivity(intent3);
                break;
            // Reload with the spinner so that a repeated failure shows the no-network page again.
            case R.id.btnrestry:
                noConnect.setVisibility(View.GONE);
                loadData(true);
                break;
            case R.id.btnSearchCamera:
                intent = new Intent(getActivity(), CameraConnectionActivityV2.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Holds the same list as AdvAdapter, so the page position indexes both.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        private List list;
        public GuidePageChangeListener(List list) {
            this.list = list;
        }

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(final int pos) {
            what.getAndSet(pos);
            // Synced so the next auto-advance continues from a page the user swiped to.
            mCurrentPage = pos;
            Indextcarouse pager =  (Indextcarouse)list.get(pos);
            // A color of 0 means none is known yet; AdvAdapter fills it in after the image loads,
            // so a page may post no ColorChangeEvent until it is selected again.
            if (pager.getColor() != 0) {
                EventBus.getDefault().post(new ColorChangeEvent(pager.getColor()));
            }

            // After the loop, the dot at pos is focused and every other dot is unfocused.
            for (int i1 = 0; i1 < imageViews.length; i1++) {
                imageViews[pos]
                        .setBackgroundResource(R.drawable.point_focused);

                if (pos != i1) {
                    imageViews[i1]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume restarts the timer once the carousel row has been bound.
        stopViewPagerTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No timer is started before the carousel has been bound, because there is no pager to
        // advance.
        if (advPager != null) {
            startViewPagerTimer();
        }
    }

    /**
     * Each page is inflated on demand and its image is loaded with memory and disk caching, with
     * the 16:9 placeholder shown for an empty URI, while loading and on failure.
     */
    private final class AdvAdapter extends PagerAdapter implements View.OnClickListener {
        private List list = null;
        private DisplayImageOptions options;

        public AdvAdapter(List list) {
            this.list = list;
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageForEmptyUri(R.drawable.bg16_9)
                    .showStubImage(R.drawable.bg16_9)
                    .showImageOnFail(R.drawable.bg16_9)
                    .build();

        }

        /**
         * Removes the view added in instantiateItem; that view itself is the page key checked in
         * isViewFromObject.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(View container, final int pos) {
            View contentView = View.inflate(getActivity(),
                    R.layout.item_grid_index, null);
            ImageView img = (ImageView) contentView.findViewById(R.id.imageview);
            final Indextcarouse pager = (Indextcarouse) list.get(pos);
            img.setAdjustViewBounds(true);
            img.setScaleType(st);
            // The tag carries the carousel item, so the shared onClick knows which page was
            // tapped.
            img.setTag(list.get(pos));
            img.setOnClickListener(this);
            TextView view=(TextView) contentView.findViewById(R.id.tvTitle);
            ImageLoader.getInstance().displayImage(
                    pager.getThumbnailUrl(),
                    img,
                    options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, final Bitmap bitmap) {
                            // Derive the carousel color from the image once it has loaded
                            if ((pager.getColor() == 0) && bitmap != null) {
                                // The dominant color is computed off the main thread and stored in
                                // onPostExecute; a result of 0 is treated as no color and is not
                                // stored.
                                new AsyncTask<Void, Void, Integer>() {
                                    @Override
                                    protected void onPostExecute(Integer color) {
                                        if (color != 0) {
                                            pager.setColor(color);
                                        }
                                    }

                                    @Override
                                    protected Integer doInBackground(
                                            Void... params) {
                                        Integer color = ColorUtil
                                                .calculateDominantColor(bitmap);
                                        return color;
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            ((ViewPager) container).addView(contentView);
            return contentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void onClick(View v) {
            // Type 2 opens the video player with URL, author, title, share URL and thumbnail; type
            // 3 opens a web view with URL and title; any other type does nothing.
            Indextcarouse item = (Indextcarouse) v.getTag();
            Intent intent;
            switch (item.getType()) {
                case 2:
                    intent = new Intent(getActivity(),
                            SnsVideoActivity.class);
                    intent.putExtra("type", "video");

                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("user", item.getAuthor());
                    intent.putExtra("title",
                            item.getName());
                    intent.putExtra("shareUrl",
                            item.getShareUrl());
                    intent.putExtra("imageurl", item.getThumbnailUrl());
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(getActivity(),
                            SnsWebViewActivity.class);

                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("title",
                            item.getName());
                    Log.i("info", "名称是:" + item.getName());
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * One row per SnsData entry; each getView call inflates a fresh layout for the row's type and
     * binds it through the matching setUp method.
     */
    private class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return snsDatas.size();
        }

        @Override
        public int getViewTypeCount() {
            // One view type for each of the five SnsData type constants.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SnsData snsData = snsDatas.get(position);

            View view = null;

            // A type outside the five constants leaves view null.
            switch (snsData.type) {
                case SnsData.TYPE_INDEX:
                    view = View.inflate(getActivity(), R.layout.widget_sns_top_pager, null);
                    setUpIndexViewPager(view, snsData.list);
                    break;

                case SnsData.TYPE_RECOMMEND:
                    view = View.inflate(getActivity(), R.layout.widget_sns_recommend, null);
                    setUpRecommendView(view, snsData.list);
                    break;

                case SnsData.TYPE_CATEGROY:
                    view = View.inflate(getActivity(), R.layout.widget_sns_category, null);
                    setUpCategoryView(view, snsData.list);
                    break;

                case SnsData.TYPE_PHOTO:
                    view = View.inflate(getActivity(), R.layout.widget_sns_photo, null);
                    setUpPhotoView(view, snsData.list);
                    break;

                case SnsData.TYPE_VIDEO:
                    view = View.inflate(getActivity(), R.layout.widget_sns_video, null);
                    setUpVideoView(view, snsData.list, snsData.videoType);
                    break;
            }

            return view;
        }
    }

    /**
     * Pairs a row type with a raw list whose element class depends on that type; videoType is set
     * only for TYPE_VIDEO rows.
     */
    private class SnsData {
        public static final int TYPE_INDEX = 1;

        public static final int TYPE_RECOMMEND = 2;

        public static final int TYPE_CATEGROY = 3;

        public static final int TYPE_PHOTO = 4;

        public static final int TYPE_VIDEO = 5;

        public int type;
        public List list;
        public VideoType videoType;

        public SnsData(int type, List list) {
            this.type = type;
            this.list = list;
        }


        public SnsData(int type, List list, VideoType videoType) {
            this.type = type;
            this.list = list;
            this.videoType = videoType;
        }
    }

    /**
     * Category name and id from one videoInfoData entry, used for the row title and the "more"
     * link.
     */
    private class VideoType {
        public String typeName;
        public long typeId;
    }

    /**
     * Scrolls back to the top after a 100 ms delay, if not already there, and reloads without the
     * spinner so the current content stays if the request fails.
     */
    public void reFresh(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mNotifyingListView.getFirstVisiblePosition() > 0) {
                    mNotifyingListView.setSelection(0);
                }
            }
        }, 100);

        loadData(false);
    }

}
