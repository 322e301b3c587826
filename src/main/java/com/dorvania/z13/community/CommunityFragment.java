/*
 * Hosts the community section: a six-tab ViewPager of feeds, a search button, a post button that
 * opens a publish popup, and a banner shown when there is no network. A picture or video picked
 * from the gallery returns through onActivityResult and goes to the picture editor or the video
 * clip editor, while in-app camera captures come back through a LibCameraBridge. EventBus is
 * registered in onCreateView and unregistered in onDestroyView. While registered, ToggleParam
 * events switch the banner, and the fragment posts CodeParam and ArgumentParam events about its
 * tabs.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.params.ArgumentParam;
import com.dorvania.z13.params.CodeParam;
import com.dorvania.z13.params.ToggleParam;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.ViewClickDebounce;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.xiaomi.xy.sportscamera.R;
import com.yi.player.util.NetworkUtil2;
import com.yi.libcamera.CameraAbility;
import com.yi.libcamera.CameraActivity;
import com.yi.libcamera.CaptureType;
import com.yi.libcamera.LibCameraBridge;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

import rx.functions.Action1;

public class CommunityFragment extends BasePageFragment {
    /**
     * Request codes that onActivityResult uses to tell apart a gallery picture pick, a gallery
     * video pick and the camera result.
     */
    private static final int RC_LOCAL_PIC = 105;
    private static final int RC_LOCAL_VIDEO = 110;
    private static final int RC_CAMERA_TAKE_PIC = 106;

    @BindView(R.id.ivPost)
    ImageView ivPost;
    @BindView(R.id.tlCommunity)
    TabLayout tlCommunity;
    @BindView(R.id.vpCommunity)
    ViewPager vpCommunity;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    private SectionsPagerAdapter pagerAdapter;
    @BindView(R.id.no_network)
    TextView noNetwork;

    /**
     * Recreated on every showPublishPopup call. The option handlers dismiss whatever window this
     * field holds when they are clicked.
     */
    private PopupWindow popupWindow;

    @BindView(R.id.tvMenu)
    TextView tvMenu;

    /**
     * Builds a focusable popup with three options: picture from gallery, video from gallery, and
     * camera. Each option checks login first and opens login instead when the user is logged out,
     * and the popup is dismissed either way. The popup is anchored below ivPost, shifted 93dp left
     * and 10dp down.
     */
    private void showPublishPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_layout,
                null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        ((TextView)view.findViewById(R.id.pic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("click publish pic");
                if (isLoggedIn()) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, RC_LOCAL_PIC);
                }else {
                    openLoginActivity();
                }
                popupWindow.dismiss();
            }
        });
        ((TextView)view.findViewById(R.id.video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("click publish video");
                if(isLoggedIn()) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, RC_LOCAL_VIDEO);
                }else{
                    openLoginActivity();

                }
                popupWindow.dismiss();
            }
        });
        ((TextView)view.findViewById(R.id.camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("click camera");
                if (isLoggedIn()) {
                    openCameraRecord();
                } else {
                    openLoginActivity();
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(com.belterex.pic.R.color.transparent));
        // Any touch outside the popup dismisses it and is consumed, so it does not reach the views
        // underneath.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                if(motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    result = true;
                }
                return result;
            }
        });
        popupWindow.showAsDropDown(ivPost, -DensityUtil.dpToPx(context, 93.0F), DensityUtil.dpToPx(context, 10.0F));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_LOCAL_PIC) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // FileUtil.getPath turns the content Uri returned by the picker into the file path
                // the editors take.
                String imagePath = FileUtil.getPath(getContext(), uri);
                EditLauncher.startEditWithTagsNoEffect(getContext(), imagePath, null, true, false, null);
                StatisticHelper.trackPublishLocalPic();
            }
        } else if (requestCode == RC_LOCAL_VIDEO) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String videoPath = FileUtil.getPath(getContext(), uri);
                LocalMediaInfo mediaInfo = new LocalMediaInfo();
                mediaInfo.filePath = videoPath;
                Logger.log("MainActivity", " name : " + new File(mediaInfo.filePath).getName());

                Intent intent = new Intent(getContext(), VideoClipActivity.class);
                intent.putExtra(IntentExtras.videoManagerKey,
                        VideoEditImpl.createEditor(CameraApplication.instance.getAppContext(), VideoEditImpl.buildClipModel(mediaInfo.filePath), null));
                startActivity(intent);
            }
        } else if (requestCode == RC_CAMERA_TAKE_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                EditLauncher.startEditWithTagsNoEffect(getActivity(), pendingShareUrl, null, true, false, null);
                StatisticHelper.trackPublishCameraPic();
            }
        }
    }

    /**
     * The path given to the editor when a RC_CAMERA_TAKE_PIC result arrives.
     */
    private String pendingShareUrl;

    /**
     * The bridge is installed as the shared instance before CameraActivity is started, and
     * outputFile keeps the bridge's default location. The camera starts with the Photo ability and
     * a minimum duration of 3000 ms.
     */
    private void openCameraRecord() {
        // The phone camera's confirm hands the file on here: a photo goes to the editor like a
        // picked one, a video to the clip editor like a picked video.
        LibCameraBridge.Companion.setInstance(new LibCameraBridge() {
            @Override
            public File outputFile(CaptureType type, Context context) {
                return LibCameraBridge.DefaultImpls.outputFile(this, type, context);
            }

            @Override
            public void outputImage(String path, Context context) {
                EditLauncher.startEditWithTagsNoEffect(context, path, null, true, false, null);
                StatisticHelper.trackPublishCameraPic();
            }

            @Override
            public void outputVideo(String path, Context context) {
                Intent intent = new Intent(context, VideoClipActivity.class);
                intent.putExtra(IntentExtras.videoManagerKey,
                        VideoEditImpl.createEditor(CameraApplication.instance.getAppContext(), VideoEditImpl.buildClipModel(path), null));
                context.startActivity(intent);
            }
        });
        CameraActivity.Companion.builder()
                .setMinDuration(3000L)
                .setAbilities(CameraAbility.Photo)
                .start(getActivity());
    }

    /**
     * Posts the selected tab index, from 0 to 5, as a CodeParam.
     */
    public void postCurrentPageEvent() {
        int pos = vpCommunity.getCurrentItem();
        EventBus.getDefault().post(new CodeParam(pos));
    }

    /**
     * Switches to index 2, the FollowFragment built with TYPE_FOLLOW, before posting the argument.
     */
    public void openFollowTab(Argument argument){
        vpCommunity.setCurrentItem(2);
        EventBus.getDefault().post(new ArgumentParam(argument));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        vpCommunity.setAdapter(pagerAdapter);
        // With six pages and a limit of 4, only pages more than four positions from the current
        // one can be dropped; from page 0, that is page 5 alone.
        vpCommunity.setOffscreenPageLimit(4);
        tlCommunity.setupWithViewPager(vpCommunity);
        vpCommunity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 5, the discover tab, has no case of its own and is counted through the
                // default as the hot tab.
                switch (position) {
                    case 0:
                        StatisticHelper.trackHotTab();
                        break;
                    case 1:
                        StatisticHelper.trackRecommendedTab();
                        break;
                    case 2:
                        StatisticHelper.trackFollowTab();
                        break;
                    case 3:
                        StatisticHelper.trackVideoTab();
                        break;
                    case 4:
                        StatisticHelper.trackLiveTab();
                        break;
                    default:
                        StatisticHelper.trackHotTab();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ViewClickDebounce.clickDebounced(ivSearch, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivity(new Intent(getActivity(), UserSearchActivity.class));
            }
        });
        ViewClickDebounce.clickDebounced(ivPost, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showPublishPopup(getActivity());
            }
        });
        return view;
    }

    @Override
    public void loadData() {
    }

    /**
     * The null check covers calls made before the views are bound, since setUserVisibleHint can
     * arrive before onCreateView.
     */
    private void updateNoNetworkVisibility() {
        if (noNetwork != null) {
            if (!NetworkUtil2.isNetworkAvailable(CameraApplication.instance.getAppContext())) {
                noNetwork.setVisibility(View.VISIBLE);
            } else {
                noNetwork.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus for each posted ToggleParam. A true flag hides the no-network banner,
     * false shows it, and a null event is ignored.
     */
    public void onEvent(ToggleParam param) {
        if (param != null) {
            if (param.flag) {
                noNetwork.setVisibility(View.GONE);
            } else {
                noNetwork.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateNoNetworkVisibility();
        }
    }

    /**
     * Maps the six positions to feeds. Positions 0 to 2 are FollowFragment instances that differ
     * only in their "type" argument (hot, friend, follow), 3 is the video feed, 4 the live list
     * and 5 discover. getCount fixes the count at 6, so the pager never asks getItem for a
     * position that reaches its default case.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BasePageFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FollowFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", FollowFragment.TYPE_HOT);
                    ((FollowFragment) fragment).setArguments(bundle);
                    break;
                case 1:
                    fragment = new FollowFragment();
                    bundle = new Bundle();
                    bundle.putInt("type", FollowFragment.TYPE_FRIEND);
                    ((FollowFragment) fragment).setArguments(bundle);
                    break;
                case 2:
                    fragment = new FollowFragment();
                    bundle = new Bundle();
                    bundle.putInt("type", FollowFragment.TYPE_FOLLOW);
                    ((FollowFragment) fragment).setArguments(bundle);
                    break;
                case 3:
                    fragment = new CommunityVideoFragment();
                    break;
                case 4:
                    fragment = new LiveListMixFragment();
                    break;
                case 5:
                    fragment = new DiscoverFragement();
                    break;
                default:
                    fragment = new FollowFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 5 get a null title.
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.hot);
                    break;
                case 1:
                    title = getString(R.string.community_recommended);
                    break;
                case 2:
                    title = getString(R.string.tab_follow);
                    break;
                case 3:
                    title = getString(R.string.tab_video);
                    break;
                case 4:
                    title = getString(R.string.tab_live);
                    break;
                case 5:
                    title = getString(R.string.tab_discover);
                    break;
            }
            return title;
        }
    }
}
