/*
 * Builds the discovery home screen as a list of sections. It shows cached home JSON at once when
 * there is any, then requests fresh data; the loading view appears only when nothing cached was
 * shown. parseHomeData turns the JSON into HomeSection entries in the shared sections list and
 * notifies sectionAdapter. The init methods each take a row view and its data list and set up the
 * banner, category, photo or video grid. The banner pages itself on a Timer that startAutoScroll
 * creates and stopAutoScroll cancels, and action-bar and button taps open other screens.
 */
package com.dorvania.z13.sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.base.util.log.Logger;
import com.dorvania.z13.activity.BaseFragmentActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.SettingActivity;
import com.dorvania.z13.activity.SnsPhotoActivity;
import com.dorvania.z13.activity.SnsVideoMoreActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.controller.ConnectionChecker;
import com.dorvania.z13.sns.bean.Local;
import com.dorvania.z13.util.CacheManager;
import com.dorvania.z13.util.SnsHomeApi;
import com.dorvania.z13.widget.MyGridView;
import com.google.gson.Gson;
import com.xiaomi.xy.sportscamera.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ViewHolder", "InflateParams"})
public class FoundFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	
	// loading view
	private View loadingView;
	
	// no net view
    View noNetView;
	private Button retryButton;
	
	// main view
	ListView listView;
    GridView photoGrid;
	PhotoAdapter photoAdapter;
    AtomicInteger requestCounter = new AtomicInteger(0);
	SectionAdapter sectionAdapter;
	
	// home section
	ViewPager viewPager;
	// Holds one indicator dot per banner page. initBanner recreates it each time, with only the
	// first dot drawn focused.
	ImageView[] pics = null;
	boolean isAutoPlay = true;
	private int[] iconResIds = DefaultIcons.icons;
	
	// Scale Type
	ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
	
	// parseHomeData clears and refills this list in a fixed order: carousel (type 1), type info
	// (3), pictures (4), then one type-5 entry per video group.
	List<HomeSection> sections = new ArrayList<HomeSection>();
	// Uses type 4, the type parseHomeData gives the picture section, but carries no data.
	HomeSection placeholderSection = new HomeSection(this, 4, null);
	
	// 滚动栏片的索引
	Timer timer = null;
	int pageIndex = 0;

	// Handler
	final Handler handler = new HomeHandler(this);
	
	private void showLoading() {
	    loadingView.setVisibility(View.VISIBLE);
	}
	
	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}
	
	// Sizes the banner to the screen width at a 16:9 ratio. It then rebuilds one indicator dot per
	// item, attaches the pager's adapter and its page and touch listeners, and restarts auto
	// scroll.
	final void initBanner(View root, List<?> data) {
		// Init dimens
		DisplayMetrics metric = new DisplayMetrics(); 
        WindowManager windowService = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);  
        windowService.getDefaultDisplay().getMetrics(metric); 

		int width = metric.widthPixels;
		// Integer math truncates the height: a 1080 px wide screen gives 1080 * 9 / 16 = 607, not
		// 607.5.
		int height = width * 9 / 16;
		View parent = root.findViewById(R.id.topLayout);
		parent.setLayoutParams(new FrameLayout.LayoutParams(width, height));

		// 图片专注显示
        viewPager = (ViewPager)root.findViewById(R.id.viewpager);

		// 图片略缩小点
		ViewGroup viewGrop = (ViewGroup)root.findViewById(R.id.viewGroup);
		// Clears earlier dots so repeated calls do not pile them up.
		viewGrop.removeAllViews();
        pics = new ImageView[data.size()];
		for( int i=0; i<data.size(); i++ ){ 
			ImageView imageView = new ImageView(getActivity());
			// Each dot is 10 by 10 px with 6 px on each side, so every dot takes up 22 px of
			// width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.leftMargin=6;
			lp.rightMargin=6;
	
			imageView.setLayoutParams(lp);
			if(i == 0){
				imageView.setBackgroundResource(R.drawable.point_focused);
			}else{
				imageView.setBackgroundResource(R.drawable.point_unfocused);
			}
			pics[i] = imageView; 
			viewGrop.addView(imageView); 
		}

        viewPager.setAdapter(new BannerAdapter(this, data));
        viewPager.setOnPageChangeListener(new BannerPageListener(this, data));
        viewPager.setOnTouchListener(new BannerTouchListener(this));
        viewPager.requestFocus();

        // Start auto scroll
        startAutoScroll();
	}
	
	// When the cache holds non-empty JSON, it is shown first and then refreshed silently, with no
	// loading view. A parse error is only printed, and the refresh still runs. With no cache, the
	// request shows the loading view.
	private void loadFromCache() {
		String jsonString = CacheManager.getInstance().getString("SNS_HOME_CACHE");
		Logger.debug("debug_sns_cache", "loadcache: " + jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            // load cache data and display
            try {
                parseHomeData(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // request new data and silent update
            requestHomeData(false);
        } else {
            // load new data and display
            requestHomeData(true);
        }
	}

	// Cancels any running timer first so that only one ever pages the banner. The first tick comes
	// after 5 s, then one every 5 s, on the Timer's own thread.
	public void startAutoScroll() {
        stopAutoScroll();
	    timer = new Timer();
	    timer.scheduleAtFixedRate(new AutoScrollTask(this), 5000, 5000);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("debug_switch_fragment", "onCreateView FoundFragment");
		// Inflated without a parent, so the root's XML layout parameters are not applied; the
		// class-level SuppressLint covers this warning.
		rootView = inflater.inflate(R.layout.fragment_sns_found_v2, null);
		listView = (ListView) rootView.findViewById(R.id.listview);
        loadingView = rootView.findViewById(R.id.llLoadingdata);
		
	    noNetView = rootView.findViewById(R.id.noNetPage);
		// The retry button sits inside the no-network view, and onClick handles it by its id.
		retryButton = (Button) noNetView.findViewById(R.id.btnrestry);
		retryButton.setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug("debug_switch_fragment", "onActivityCreated FoundFragment");
		super.onActivityCreated(savedInstanceState);
		// The adapter must be set before loadFromCache, because parsing cached data calls
		// notifyDataSetChanged on it.
		sectionAdapter = new SectionAdapter(this);
		listView.setAdapter(sectionAdapter);
		
		// Alternatively, load cache
		loadFromCache();
	}

	// Returns early when the fragment is detached. The ids 3 and 2 used here are the ones
	// handleMenuItem switches on.
	public void addMenuItems(Menu menu) {
        Logger.debug("debug_switch_fragment", "onPrepareMenu FoundFragment");
        if (getActivity() == null) {
            return;
        }

        MenuItem shopping = menu.add(Menu.NONE, 3, Menu.NONE, R.string.buy);
        shopping.setIcon(R.drawable.button_shopping);
        shopping.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem settings = menu.add(Menu.NONE, 2, Menu.NONE, R.string.setting);
        settings.setIcon(R.drawable.button_setting);
        settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        ((BaseFragmentActivity) getActivity()).setActionBarTitle(R.string.sns_home_found);
    }

    public void handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case 3:
                // Opens the buy page only when ConnectionChecker.check returns false. The URL
                // depends on isDomesticVersion.
                if (!ConnectionChecker.getInstance(getActivity()).check((BaseFragmentActivity) getActivity())) {
                    String url = CameraApplication.isDomesticVersion() ? "http://www.shop.example/shopping" : "http://www.amazon.com/dp/B016DDRA2S";
                    Intent intent = new Intent(getActivity(), SnsWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", getString(R.string.buy));
                    startActivity(intent);
                }
                break;
            case 2:
                // Settings opens with no connection check.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

	@Override
	public void onAttach(Activity activity) {
		Logger.debug("debug_switch_fragment", "onAttach activity, " + this);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        Logger.debug("debug_switch_fragment", "onCreate FoundFragment");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyOptionsMenu() {
        Logger.debug("debug_switch_fragment", "onDestroyOptionsMenu FoundFragment");
		super.onDestroyOptionsMenu();
	}

	@Override
	public void onDetach() {
        Logger.debug("debug_switch_fragment", "onDetach activity, " + this);
		super.onDetach();
	}

	// Auto scroll restarts only through startAutoScroll, which initBanner calls. onResume also
	// calls it once the banner exists.
	@Override
	public void onPause() {
        Logger.debug("debug_switch_fragment", "onPause FoundFragment");
		super.onPause();
		stopAutoScroll();
	}

	@Override
	public void onResume() {
        Logger.debug("debug_switch_fragment", "onResume FoundFragment");
		super.onResume();
		if (viewPager != null) {
			startAutoScroll();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Logger.debug("debug_switch_fragment", "setUserVisibleHint FoundFragment, isVisibleToUser: " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Parse json to the data structure used by SectionAdapter
	 */
    private void parseHomeData(String jsonString) throws JSONException {
		Logger.debug("debug_sns_cache", "doLoadDataAndSetUI");
		Gson gson = new Gson();
		JSONObject rawData = new JSONObject(jsonString);
		JSONArray jsonTypeInfoArray = rawData.optJSONArray("typeInfoData");
		JSONArray jsonVideoInfoArray = rawData.optJSONArray("videoInfoData");
		JSONArray jsonIndexCarouselArray = rawData.optJSONArray("indexCarouselData");
        JSONArray jsonPicInfoArray = rawData.optJSONArray("picInfoData");

		sections.clear();
		if (jsonIndexCarouselArray != null) {
			Type type = new CarouselTypeToken(this).getType();
            List<?> jsonData = gson.fromJson(jsonIndexCarouselArray.toString(), type);
			Logger.debug("debug_sns_cache", "Sns Data type: %d", 1);
            Logger.debug("debug_sns_cache", "data: " + jsonData);
			sections.add(new HomeSection(this, 1, jsonData));
		}
		
		if (jsonTypeInfoArray != null) {
			Type type = new TypeInfoTypeToken(this).getType();
            List<?> jsonData = gson.fromJson(jsonTypeInfoArray.toString(), type);
			Logger.debug("debug_sns_cache", "Sns Data type: %d", 3);
            Logger.debug("debug_sns_cache", "data: " + jsonData);
			sections.add(new HomeSection(this, 3, jsonData));
		}
		
		if (jsonPicInfoArray != null) {
			Type type = new PicInfoTypeToken(this).getType();
            List<?> jsonData = gson.fromJson(jsonPicInfoArray.toString(), type);
			Logger.debug("debug_sns_cache", "Sns Data type: %d", 4);
            Logger.debug("debug_sns_cache", "data: " + jsonData);
			sections.add(new HomeSection(this, 4, jsonData));
		}
		
		if (jsonVideoInfoArray != null) {
			// Each element of the video array becomes its own type-5 section, titled by its
			// typeName.
			for (int j = 0; j < jsonVideoInfoArray.length(); j++) {
				JSONObject object = jsonVideoInfoArray.getJSONObject(j);
				JSONArray array = object.getJSONArray("data");
				if (array != null) {
					Type type = new VideoTypeToken(this).getType();
                    List<?> jsonData = gson.fromJson(array.toString(), type);
					SectionInfo info = new SectionInfo(this);
					info.typeName = object.getString("typeName");
					info.typeId = object.getLong("typeId");
					Logger.debug("debug_sns_cache", "Sns Data type: %d", 5);
                    Logger.debug("debug_sns_cache", "data: " + jsonData);
					sections.add(new HomeSection(this, 5, jsonData,
							info));
				}
			}
		}

		sectionAdapter.notifyDataSetChanged();
	}
	
    @Override
    public void onClick(View v) {
        // All three buttons act only when the connection check returns false; otherwise the tap is
        // ignored.
        if (!ConnectionChecker.getInstance(getActivity()).check((BaseFragmentActivity) getActivity())) {
            switch (v.getId()) {
                case R.id.imgbutton_photo:
                    Intent photoIntent = new Intent(getActivity(),
                            SnsPhotoActivity.class);
                    Log.i("photolist", "found");
                    startActivity(photoIntent);
                    break;

                case R.id.imgbutton_recommend:
                    Intent recommentVideoIntent = new Intent(getActivity(),
                            SnsVideoMoreActivity.class);
                    recommentVideoIntent.putExtra("name",
                            getString(R.string.sns_recommend_video));
                    recommentVideoIntent.putExtra("isRecommend", true);
                    startActivity(recommentVideoIntent);
                    break;

                case R.id.btnrestry:
                    // Retry hides the no-network page and requests again with the loading view
                    // showing.
                    noNetView.setVisibility(View.GONE);
                    requestHomeData(true);
                    break;
            }
        }
    }

    public void initPhotoSection(View root, List<?> data) {
        root.findViewById(R.id.imgbutton_photo).setOnClickListener(this);
        photoGrid = (GridView) root.findViewById(R.id.grid_photo);
        // The raw cast needs data to be an ArrayList, or it throws ClassCastException.
        photoAdapter = new PhotoAdapter((BaseFragmentActivity) getActivity(), (ArrayList) data, true);
        photoGrid.setAdapter(photoAdapter);
    }

    public void initRecommend(View root, List<?> data) {
        root.findViewById(R.id.imgbutton_recommend).setOnClickListener(this);
        final GridView recommendGrid = (GridView)root.findViewById(R.id.grid_recommend);
        RecommendAdapter recommendAdapter = new RecommendAdapter(
                (BaseFragmentActivity) getActivity(), (List) data);
        recommendGrid.setAdapter(recommendAdapter);
    }

    public void initVideoSection(View root, List<?> data, SectionInfo sectionInfo) {
        TextView titleTextView = (TextView) root.findViewById(R.id.tv_grid_title);
        TextView videoMoreText = (TextView) root.findViewById(R.id.tv_more);
        MyGridView gridView = (MyGridView) root.findViewById(R.id.grid_video);
        titleTextView.setText(sectionInfo.typeName);
        gridView.setAdapter(new VideoGridAdapter(getActivity(),
                (List) data));
        // The more link gets this section's name and id through SectionInfo.
        videoMoreText.setOnClickListener(new MoreClickListener(this, sectionInfo));
    }

    public void initCategoryGrid(View root, List<?> data) {
        GridView gridView = (GridView) root.findViewById(R.id.grid_category);
        CategoryAdapter categoryAdapter = new CategoryAdapter(
                (BaseFragmentActivity) getActivity(),
                (ArrayList) data, iconResIds);
        gridView.setAdapter(categoryAdapter);
    }

    // Makes the list visible, and shows the loading view only for a crucial request. The callback
    // receives isCrucial along with the current language's data.
    public void requestHomeData(boolean isCrucial) {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (isCrucial) {
            showLoading();
        }

        SnsHomeApi api = new SnsHomeApi();
        api.fetch(Local.getLanguage(), new HomeDataCallback(this, isCrucial));
    }

    // Clearing the field as well as cancelling lets startAutoScroll create a new Timer, since a
    // cancelled one cannot be rescheduled. With no timer set, this does nothing.
    public void stopAutoScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
