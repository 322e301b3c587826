/*
 * Side menu of filter choices. Each click posts a FilterParam with that choice's number to
 * EventBus and reports a statistic. The film and mix items also clear a stored flag, so their
 * indicator icons stay hidden on later resumes. Two seconds after the first layout, the menu block
 * is moved down below the status bar plus a 48dp band.
 */
package com.dorvania.z13.community;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvania.z13.params.FilterParam;
import com.dorvania.z13.util.StatisticHelper;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

public class MenuRightFragment extends Fragment {
    @BindView(R.id.ivFilm)
    ImageView ivFilm;
    @BindView(R.id.ivMix)
    ImageView ivMix;
    @BindView(R.id.llMenus)
    LinearLayout llMenus;
    Unbinder unbinder;
    /**
     * Ensures the delayed margin change is scheduled only once, even though the layout listener
     * stays registered and fires on every later layout.
     */
    private boolean isFirstLayout = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_menu_local_album, container, false);
        unbinder = ButterKnife.bind(this, view);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstLayout) {
                    // Runs 2000 ms later. By then the fragment may have lost its activity or been
                    // unbound, and adjustMenuMargin checks for both.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustMenuMargin();
                        }
                    }, 2000L);
                    isFirstLayout = false;
                }
            }
        });
        return view;
    }

    private void adjustMenuMargin() {
        if (getActivity() != null && llMenus != null) {
            // The top margin is 48dp plus the status bar height. At 3 px per dp with a 72 px bar,
            // that gives 144 + 72 = 216 px.
            int dp48 = DensityUtil.dp2px(getActivity(), 48.0F);
            int top = dp48 + getStatusBarHeight();
            Logger.log("Top" + top);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llMenus.getLayoutParams();
            params.setMargins(0, top, 0, 0);
            llMenus.setLayoutParams(params);
        }
    }

    /**
     * Measures the bar as the absolute gap between the visible frame's top and the content view's
     * top. It needs an attached activity.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top;
        return Math.abs(window.findViewById(Window.ID_ANDROID_CONTENT).getTop() - top);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so llMenus is null for any pending margin change.
        unbinder.unbind();
    }

    /**
     * Empty handler; binding still attaches a click listener to llContent.
     */
    @OnClick(R.id.llContent)
    void onContentClick() {
    }

    @OnClick(R.id.llMenuFilm)
    void onMenuFilmClick() {
        // Film posts 0. The other items post 1 for mix, 8 for panoramic, 2 for hdr, 3 for planet,
        // 4 for part and 5 for underwater.
        EventBus.getDefault().post(new FilterParam(0));
        StatisticHelper.reportRightMenu("menu_film");
        AppPrefs.getInstance().put("SHOW_MENU_FILM_RED", false);
    }

    @OnClick(R.id.llMenuMix)
    void onMenuMixClick() {
        EventBus.getDefault().post(new FilterParam(1));
        StatisticHelper.reportRightMenu("menu_mix");
        AppPrefs.getInstance().put("SHOW_MENU_MIX_RED", false);
    }

    @OnClick(R.id.llMenuPanoramic)
    void onMenuPanoramicClick() {
        EventBus.getDefault().post(new FilterParam(8));
        StatisticHelper.reportRightMenu("menu_panoramic");
    }

    @OnClick(R.id.llMenuHdr)
    void onMenuHdrClick() {
        EventBus.getDefault().post(new FilterParam(2));
        StatisticHelper.reportRightMenu("menu_hdr");
    }

    @OnClick(R.id.llMenuPlanet)
    void onMenuPlanetClick() {
        EventBus.getDefault().post(new FilterParam(3));
        StatisticHelper.reportRightMenu("menu_planet");
    }

    @OnClick(R.id.llMenuPart)
    void onMenuPartClick() {
        EventBus.getDefault().post(new FilterParam(4));
        StatisticHelper.reportRightMenu("menu_partcolor");
    }

    @OnClick(R.id.llUnderwater)
    void onMenuUnderWaterClick() {
        EventBus.getDefault().post(new FilterParam(5));
        StatisticHelper.reportRightMenu("menu_underwater");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags default to true, so each indicator shows until its menu item has been clicked
        // once.
        if (AppPrefs.getInstance().getBoolean("SHOW_MENU_FILM_RED", true)) {
            ivFilm.setVisibility(View.VISIBLE);
        } else {
            ivFilm.setVisibility(View.GONE);
        }
        if (AppPrefs.getInstance().getBoolean("SHOW_MENU_MIX_RED", true)) {
            ivMix.setVisibility(View.VISIBLE);
        } else {
            ivMix.setVisibility(View.GONE);
        }
    }
}
