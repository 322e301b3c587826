/*
 * Runs the screen where a user composes a post for one local photo or video: a caption with
 * highlighted #tags, reminded users, an optional club and location, and a share platform. onCreate
 * calls initData, which reads the intent extras into shareArgument and the platform list, then
 * initViews, which binds the views, then starts a network recheck. Picker screens report back
 * through onActivityResult, and the request code decides how each result is merged into the shared
 * fields. tagWatcher re-renders the caption on every edit and keeps selectedTags in step with the
 * text. The post button leads to publish, which fills shareArgument from those fields, saves tag
 * history and hands the argument on through finishShare before the screen finishes. onDestroy
 * releases the location client and both registrations.
 */
package com.dorvania.z13.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.PoiItem;
import com.norvavan.video.func.Functions;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.share.PublishManager;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.params.ArgumentWrapper;
import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.community.location.CheckPermissionsActivity;
import com.dorvania.z13.community.location.LocationSeachActivity;
import com.dorvania.z13.community.model.SearchLocationModel;
import com.dorvania.z13.community.model.SpecialEffectTags;
import com.priberex.common.model.SpecialEffect;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.fragment.ClubPanelFragment;
import com.dorvania.z13.fragment.ShareMoreFragment;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.module.RemindItem;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.dorvania.z13.widget.CustomGridView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.syvolin.camera.event.NetworkSwitchEvent;
import com.yi.player.util.NetworkUtil2;
import com.syvolin.player.NetworkUtil;
import com.yi.player.NewYiPlayerActivity;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the views wired in initViews and as the item listener for the
 * platform grid. As a dialog cancel listener, a cancel aborts the presenter and allows posting
 * again.
 */
public class ShareActivity extends CheckPermissionsActivity implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = ShareActivity.class.getName();
    @BindView(R.id.titleBar) public CustomTitleBar titleBar;
    @BindView(R.id.rllRemind) public RelativeLayout rllRemind;
    @BindView(R.id.tvAddTag) public TextView tvAddTag;
    @BindView(R.id.ivCommunityShareImage) public ImageView imgMediaPreview;
    @BindView(R.id.ivPlayIcon) public ImageView imgPlayIcon;
    /**
     * The caption field; tagWatcher replaces its whole content with rebuilt HTML after each real
     * change.
     */
    @BindView(R.id.etReportContent) public EditText mReportEdit;
    @BindView(R.id.rcyReferList) public RecyclerView rcyReferListView;
    @BindView(R.id.also_share) public TextView tvAlsoShare;
    @BindView(R.id.gridSharePlatformList) public CustomGridView gridSharePlatformListView;
    @BindView(R.id.post) public TextView post;
    @BindView(R.id.progressBar) public ProgressBar progressBar;
    @BindView(R.id.tvAddClub) public TextView addToClub;
    @BindView(R.id.llSwitchTips) public LinearLayout llSwitchTips;
    @BindView(R.id.location) public TextView location;
    @BindView(R.id.pinpoint) public ImageView pinpoint;
    @BindView(R.id.cancelLocation) public ImageView cancelLocation;
    @BindView(R.id.tag_line) public View line;
    // 提醒人
    private RemindAdapter remindAdapter;
    private ShareLayoutManager layoutManager;
    // 社交平台
    private PlatformAdapter platformAdapter;
    private PublishManager presenter;
    private LocalMediaInfo mediaInfo;
    private Argument shareArgument;
    /**
     * Upper bound on the entries saveHistoryTags stores under "history_tags". The field is public
     * and static, so a change applies to every instance.
     */
    public static int maxHistoryTags = 10;
    /**
     * Starts at 2, and initData sets 1 when mediaInfo.type is 0. Elsewhere 1 selects the video
     * path (play icon, video/mp4 MIME type, video player), and 2 selects the image path with the
     * longer platform lists.
     */
    private int mediaType = 2;
    /**
     * Passed to Argument in initData and read by shareByMore, which shares the caption as plain
     * text only when this is 1.
     */
    private int shareType = 0; //0:图片视频，1:纯文字
    /**
     * One of the PLATFORM_* codes. onItemClick sets it, and publish copies it into shareArgument
     * and uses it to name the statistic.
     */
    private int platformType = PLATFORM_NONE;
    /**
     * Stays empty until initData copies the media path; publish refuses to post while it is empty.
     */
    private String filePath = "";
    private String thumbPath = "";
    private ClubModel selectedClub;
    /**
     * Non-null only when the intent's SPECIAL_TAG list carries a club tag. It then wins over
     * selectedClub, keeps the club panel closed and sends finishShare to the club detail screen.
     */
    private TagModel clubTag;
    /**
     * Full tag list last returned by the tag picker, passed with selectedTags to
     * TagListUtil.toTagJson at publish.
     */
    private List<TagModel> allTags = new ArrayList<>();
    /**
     * Grid cell last tapped, or -1 before any tap; PlatformAdapter compares each position with it
     * to decide which cell to highlight.
     */
    private int selectedPosition = -1;
    /**
     * RemindAdapter and getRemindUserIds read this field on every call, so replacing the list
     * changes both what is shown and what is sent.
     */
    private List<RemindItem> remindUsers = new ArrayList<>();
    private List<PlatformItem> platforms = new ArrayList<>();
    /**
     * Blocks a second publish from repeated taps on post. It is cleared when publish finds no
     * network and when the dialog is cancelled.
     */
    private boolean posting = false;
    /**
     * Filled by loadClubs and handed to ClubPanelFragment as its club list. It keeps its earlier
     * contents when a later request returns no clubs.
     */
    private ArrayList<ClubModel> clubs = new ArrayList<>();
    private ClubPanelFragment clubPanel;

    /**
     * Emits true when a network is available and an error otherwise. It never completes, so a
     * subscriber's completion action runs only when a retry operator ends the stream.
     */
    private Observable<Boolean> checkNetworkObservable(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Logger.log(TAG, "checkNetStatus");
                if (NetworkUtil2.isNetworkAvailable(context)) {
                    subscriber.onNext(true);
                } else {
                    subscriber.onError(new Throwable());
                }
            }
        });
    }

    /**
     * One overlay serves both network switching and locating; the message goes into its
     * tvProgressTips child.
     */
    private void showSwitchTips(String msg) {
        llSwitchTips.setVisibility(View.VISIBLE);
        ((TextView) llSwitchTips.findViewById(R.id.tvProgressTips)).setText(msg);
    }

    /**
     * Inserts nothing once the text reaches publish_max_length. The tags go in at the cursor in
     * gray. The statistic receives the names with spaceTag and '#' turned into spaces and the ends
     * trimmed. For example, "#run&nbsp;#bike&nbsp;" is logged as "run  bike".
     */
    private void insertTags(String fixTag) {
        if (mReportEdit.getText().toString().length() < getResources().getInteger(com.belterex.pic.R.integer.publish_max_length)) {
            if (!StringUtils.isEmpty(fixTag)) {
                int index = mReportEdit.getSelectionStart();
                Logger.log(TAG, "updateEditContent Index = " + index);
                // Inserting through the editable fires tagWatcher, which re-renders the whole
                // caption and highlights the tags it finds in selectedTags.
                mReportEdit.getEditableText().insert(index, Html.fromHtml(toGrayFont(fixTag)));
                StatisticHelper.logAddTags(fixTag.replace(spaceTag, " ").replace("#", " ").trim());
            }
        }
    }

    /**
     * Must run before initViews, which dereferences mediaInfo and reads mediaType and
     * platformAdapter. The platform list also depends on mediaType, so mediaType is settled first.
     */
    private void initData() {
        mediaInfo = (LocalMediaInfo) getIntent().getSerializableExtra("local_media_info");
        if (null != mediaInfo) {
            filePath = mediaInfo.filePath;
            thumbPath = mediaInfo.thumb;
            // Type 0 switches to mediaType 1, the video path; every other type keeps the default
            // 2.
            if (mediaInfo.type == 0) {
                mediaType = 1;
            }
        }
        CameraDownloadManager.scanFile(filePath, null);
        // The region check here and mediaType choose one of four cell orders, and onItemClick
        // repeats the same two checks to map positions back to platform codes.
        if (UserSession.getInstance().isChina()) {
            loadDomesticPlatforms();
        } else {
            loadOverseasPlatforms();
        }
        platformAdapter = new PlatformAdapter();

        // Created with only the media fields; publish fills in everything else just before the
        // hand-off.
        shareArgument = new Argument(filePath, mediaType, thumbPath, shareType);
        // The effect tags are stored as JSON right away, but publish later overwrites this tag
        // with the combined tag JSON.
        List<TagModel> effect_tags = (ArrayList<TagModel>) getIntent().getSerializableExtra("EFFECT_TAG");
        String effect_tag = JSON.toJSONString(effect_tags);
        shareArgument.setTag(effect_tag);
        // The club page's post hands its club over as a special tag.
        List<TagModel> specialTags = (ArrayList<TagModel>) getIntent().getSerializableExtra("SPECIAL_TAG");
        if (specialTags != null) {
            // If several club tags arrive, the last one in the list wins.
            for (TagModel tag : specialTags) {
                if (tag.mediaSpecial == TagModel.CLUB_MEDIA_SPECIAL) {
                    clubTag = tag;
                }
            }
        }
        // The presenter shares this same shareArgument object; onCancel and onDestroy act on it.
        presenter = new PublishManager(ShareActivity.this, shareArgument);
    }

    /**
     * The order here must match the domestic branch of onItemClick. Images give five cells with
     * More at position 4, and videos give three with More at position 2. More is always last, and
     * PlatformAdapter never highlights the last cell.
     */
    private void loadDomesticPlatforms() {
        platforms.clear();
        if (mediaType == 2) {
            platforms.add(new PlatformItem(R.string.wechat, R.drawable.icon_wechat_share));
            platforms.add(new PlatformItem(R.string.wechatmoments, R.drawable.icon_moment_share));
            platforms.add(new PlatformItem(R.string.qq, R.drawable.icon_qq_icon));
            platforms.add(new PlatformItem(R.string.sinaweibo, R.drawable.icon_sina_share));
            platforms.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
        } else {
            platforms.add(new PlatformItem(R.string.wechat, R.drawable.icon_wechat_share));
            platforms.add(new PlatformItem(R.string.qq, R.drawable.icon_qq_icon));
            platforms.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
        }
    }

    /**
     * The image-only first cell shifts every other cell by one, so onItemClick's overseas branch
     * keeps two tables. Images give five cells with More at 4, and videos give four with More at
     * 3.
     */
    private void loadOverseasPlatforms() {
        platforms.clear();
        if (mediaType == 2) {
            platforms.add(new PlatformItem(R.string.instagram, R.drawable.icon_instagram_share));
        }
        platforms.add(new PlatformItem(R.string.facebook, R.drawable.icon_facebook_share));
        platforms.add(new PlatformItem(R.string.twitter, R.drawable.icon_twitter_share));
        platforms.add(new PlatformItem(R.string.line, R.drawable.icon_line_share));
        platforms.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
    }

    /**
     * Only a missing network shows the switching overlay, marks the application disconnected and
     * posts NetworkSwitchEvent(false). The check below runs in both cases: an available network
     * hides the overlay on the first check, and a missing one starts the retries.
     */
    private void switchNetworkIfNeeded() {
        if (!NetworkUtil2.isNetworkAvailable(this)) {
            showSwitchTips(getResources().getString(R.string.prompt_switching_network));
            CameraApplication.instance.setConnected(false);
            EventBus.getDefault().post(new NetworkSwitchEvent(false));
        }
        checkNetworkObservable(this).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(final Observable<? extends Throwable> errorObservable) {
                        Logger.log(TAG, "Retry check");
                        // Each error is delayed one second and then triggers a resubscription,
                        // which checks the network again. take(15) caps the number of retries, and
                        // when the handler stream ends the chain completes, so the completion
                        // action reports failure. For example, a network that returns after about
                        // three seconds is seen on roughly the fourth check, and the success
                        // action hides the overlay.
                        return errorObservable.take(15).delay(1L, TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Logger.log(TAG, "switch success");
                hideSwitchTips();
            }
        }, Functions.errorAction(), new Action0() {
            @Override
            public void call() {
                Logger.log(TAG, "switch failed");
                hideSwitchTips();
                Toast.makeText(ShareActivity.this, com.xiaomi.xy.sportscamera.R.string.network_switch_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideSwitchTips() {
        llSwitchTips.setVisibility(View.GONE);
    }

    /**
     * For a signed-out user it starts the login flow and returns false, so the calling click
     * handler stops.
     */
    private boolean checkLoggedIn() {
        if (!UserSession.getInstance().isLoggedIn()) {
            startLogin();
            return false;
        }

        return true;
    }

    private void initViews() {
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
            }
        });
        rllRemind.setOnClickListener(this);
        tvAddTag.setOnClickListener(this);
        addToClub.setOnClickListener(this);
        location.setOnClickListener(this);
        pinpoint.setOnClickListener(this);
        cancelLocation.setOnClickListener(this);
        post.setOnClickListener(this);
        // From here on every edit goes through tagWatcher, including text added by insertTags and
        // the watcher's own setText.
        mReportEdit.addTextChangedListener(tagWatcher);

        gridSharePlatformListView.setAdapter(platformAdapter);
        gridSharePlatformListView.setOnItemClickListener(this);

        // mediaInfo must be non-null here, so this screen needs the local_media_info extra.
        Logger.log(TAG, "PATH:  " + mediaInfo.filePath);

        // Both branches load the same local preview; only the video path also shows the play icon.
        if (mediaType == 1) {
            imgPlayIcon.setVisibility(View.VISIBLE);
            GlideImageLoader.displayLocalImage(this,
                    mediaInfo.filePath,
                    imgMediaPreview,
                    com.xiaomi.xy.sportscamera.R.drawable.default_bg_white);
        } else {
            GlideImageLoader.displayLocalImage(this, mediaInfo.filePath, imgMediaPreview,
                    com.xiaomi.xy.sportscamera.R.drawable.default_bg_white);
        }
        imgMediaPreview.setOnClickListener(this);
        remindAdapter = new RemindAdapter(R.layout.item_remind);
        // Tapping an avatar removes that user from remindUsers, and the strip is hidden once the
        // list is empty.
        remindAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                remindUsers.remove(position);
                remindAdapter.notifyDataSetChanged();
                if (remindUsers.size() <= 0) {
                    rcyReferListView.setVisibility(View.GONE);
                }
            }
        });
        rcyReferListView.setAdapter(remindAdapter);
        // ShareLayoutManager only delegates measuring to LinearLayoutManager; the horizontal
        // orientation lays the reminded users out in one row.
        layoutManager = new ShareLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyReferListView.setLayoutManager(layoutManager);
    }


    /**
     * Does nothing for a signed-out user; onEvent triggers it. The callback-based getClubList is
     * wrapped in an Observable: success emits the raw response, and failure emits an error that
     * hides the progress bar.
     */
    private void loadClubs() {
        if (UserSession.getInstance().isLoggedIn()) {
            progressBar.setVisibility(View.VISIBLE);
            Observable<String> clubListObserable = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    CommunityApi.getInstance().getClubList(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            subscriber.onNext(s);
                        }

                        @Override
                        public void onFailure(String s) {
                            subscriber.onError(new RuntimeException(s));
                        }
                    });
                }
            });

            clubListObserable
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, List<ClubModel>>() {
                        @Override
                        public List<ClubModel> call(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // The clubs are parsed from the response's "result" field. A
                                // non-empty list replaces clubs, while an empty or unparsable one
                                // leaves the old contents in place.
                                List<ClubModel> clubList = JSON.parseArray(jsonObject.getString("result"), ClubModel.class);
                                if (clubList != null && clubList.size() > 0) {
                                    clubs.clear();
                                    clubs.addAll(clubList);
                                }
                            } catch (JSONException e) {
                                Logger.print(e.toString());
                            }

                            // Returns the member list rather than the parsed one, so onNext sees
                            // whatever clubs holds. For example, if an earlier load gave 3 clubs
                            // and this one gives none, the button stays visible and the panel
                            // still offers the 3 old clubs.
                            return clubs;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<ClubModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            progressBar.setVisibility(View.GONE);
                            Logger.print(e.toString());
                        }

                        @Override
                        public void onNext(List<ClubModel> clubList) {
                            progressBar.setVisibility(View.GONE);
                            // The add-to-club button shows only while at least one club is known.
                            if (clubList != null && clubList.size() > 0) {
                                addToClub.setVisibility(View.VISIBLE);
                            } else {
                                addToClub.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Null means no location is chosen. cancelLocation resets it to null, and publish copies it
     * into shareArgument only when it is set.
     */
    private SearchLocationModel locationModel;
    AMapLocationClient locationClient;
    /**
     * Outcome of isAMapDataAvailable for the last successful fix. A location tap uses it to decide
     * between reopening the place search and locating again.
     */
    private boolean inChina;

    /**
     * Requests a single high-accuracy fix that does not prefer GPS, with address details and a
     * 30000 ms HTTP timeout.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        return option;
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(createLocationOption());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Every callback hides the locating overlay, whether the fix succeeded or failed.
                hideSwitchTips();

                if (null != location) {
                    Logger.log(TAG, location.toString());
                    if (location.getErrorCode() == 0) {
                        CoordinateConverter converter = new CoordinateConverter(ShareActivity.this);
                        // Where map data is available, the user picks a place through
                        // LocationSeachActivity under request 123. Elsewhere the title is built
                        // from the fix itself and applied at once.
                        inChina = converter.isAMapDataAvailable(location.getLatitude(), location.getLongitude());
                        if (inChina) {
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.latitude = location.getLatitude();
                            locationModel.longitude = location.getLongitude();
                            locationModel.cityCode = location.getCityCode();
                            locationModel.cityName = location.getCity();

                            Intent intent = new Intent(ShareActivity.this, LocationSeachActivity.class);
                            intent.putExtra("LocationModel", locationModel);
                            // The chosen place arrives in onActivityResult under request 123;
                            // shareArgument picks it up from locationModel only at publish.
                            startActivityForResult(intent, 123);
                        } else {
                            if (ShareActivity.this.locationModel == null) {
                                ShareActivity.this.locationModel = new SearchLocationModel();
                            }
                            ShareActivity.this.locationModel.longitude = location.getLongitude();
                            ShareActivity.this.locationModel.latitude = location.getLatitude();
                            // The title is the city, then a middle dot and the first non-empty
                            // field among POI name, AOI name and address; without a city it is
                            // just that field. For example, city "Lyon" with no POI name and AOI
                            // name "Parc" gives "Lyon·Parc", and a fix with all fields empty gives
                            // "".
                            StringBuilder sb = new StringBuilder();
                            if (!TextUtils.isEmpty(location.getCity())) {
                                sb.append(location.getCity());
                                if (!TextUtils.isEmpty(location.getPoiName())) {
                                    sb.append("·").append(location.getPoiName());
                                } else if (!TextUtils.isEmpty(location.getAoiName())) {
                                    sb.append("·").append(location.getAoiName());
                                } else if (!TextUtils.isEmpty(location.getAddress())) {
                                    sb.append("·").append(location.getAddress());
                                }
                            } else {
                                if (!TextUtils.isEmpty(location.getPoiName())) {
                                    sb.append(location.getPoiName());
                                } else if (!TextUtils.isEmpty(location.getAoiName())) {
                                    sb.append(location.getAoiName());
                                } else if (!TextUtils.isEmpty(location.getAddress())) {
                                    sb.append(location.getAddress());
                                }
                            }
                            ShareActivity.this.locationModel.title = sb.toString();
                            String fixTitle = ShareActivity.this.locationModel.title;
                            // Only the label is shortened. A 25-character title shows its first 20
                            // characters plus "...", while shareArgument gets the full title.
                            if (fixTitle != null && fixTitle.length() > 20) {
                                fixTitle = fixTitle.substring(0, 20) + "...";
                            }
                            ShareActivity.this.location.setText(fixTitle);
                            shareArgument.setLatitude(ShareActivity.this.locationModel.latitude);
                            shareArgument.setLongitude(ShareActivity.this.locationModel.longitude);
                            shareArgument.setLocationDesc(ShareActivity.this.locationModel.title);
                            cancelLocation.setVisibility(View.VISIBLE);
                        }
                        // A successful fix returns here. A null location or a nonzero error code
                        // falls through to the failure toast.
                        return;
                    } else {
                        Logger.log(TAG, location.getErrorInfo());
                    }
                }
                Toast.makeText(ShareActivity.this, R.string.locateFailed, Toast.LENGTH_SHORT).show();
            }
        });
        locationClient.startLocation();
        // The overlay appears after startLocation is called, and the listener hides it when a
        // result arrives.
        showSwitchTips(getString(R.string.locating));
        Logger.log(TAG, "start location");
    }

    @Override
    protected void showPermissionDeniedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.belterex.pic.R.string.prompt);
        builder.setMessage(com.xiaomi.xy.sportscamera.R.string.permissionRequired);
        builder.setNegativeButton(com.belterex.pic.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.log(TAG, "user cancel");
            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Called before opening the full-screen preview, before publishing, on creation and on pause.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Request 101 publishes, 1001 needs nothing,
        // 1005 comes from TagSelectActivity and 123 from LocationSeachActivity. Any other code is
        // read as a list of reminded users under "remind".
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                publish();
            } else if (requestCode == 1001) {
                // no handling needed for this request
            } else if (requestCode == 1005) {
                // allTags is replaced by the picker's full list even when no selected list comes
                // back.
                allTags = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_ALL_TAGS");
                List<TagModel> selectedTags = (List<com.dorvania.z13.community.model.TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_SELECTED_TAGS");
                StringBuffer selectedBuffer = new StringBuffer();
                if (null != selectedTags) {
                    for (TagModel tag : selectedTags) {
                        // Each picked tag gets the same spaceTag ending as a typed tag, so
                        // tagWatcher can find it. Picking "run" and "bike" inserts
                        // "#run&nbsp;#bike&nbsp;".
                        String fixTag = "#" + tag.name + spaceTag;
                        selectedBuffer.append(fixTag);
                    }
                    Logger.log(TAG, "Selected tags = " + selectedBuffer.toString());
                    insertTags(selectedBuffer.toString());
                }
            } else if (requestCode == 123) {
                PoiItem poiItem = data.getParcelableExtra("LocationModel");
                Logger.log(TAG, "poiitem = " + poiItem.toString());
                if (locationModel == null) {
                    locationModel = new SearchLocationModel();
                }
                locationModel.latitude = poiItem.getLatLonPoint().getLatitude();
                locationModel.longitude = poiItem.getLatLonPoint().getLongitude();
                // Unlike the fix-based title in onPermissionsGranted, this title is shown without
                // truncation; publish copies it into shareArgument.
                locationModel.title = poiItem.getCityName() + "·" + poiItem.getTitle();
                location.setText(locationModel.title);
                cancelLocation.setVisibility(View.VISIBLE);
            } else {
                // The returned list replaces the field, and only a non-null list updates the
                // strip's visibility and the adapter.
                remindUsers = (List<RemindItem>) data.getSerializableExtra("remind");
                if (remindUsers != null) {
                    if (remindUsers.size() > 0) {
                        rcyReferListView.setVisibility(View.VISIBLE);
                    } else {
                        rcyReferListView.setVisibility(View.GONE);
                    }
                    remindAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.cancel();
        posting = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddTag:
                Intent intent = new Intent(ShareActivity.this, TagSelectActivity.class);
                // The "subtag" extra given to this screen is passed on unchanged to the tag
                // picker.
                intent.putExtra("subtag", getIntent().getStringExtra("subtag"));
                startActivityForResult(intent, 1005);
                break;
            case R.id.pinpoint:
            case R.id.location:
                // A location tap goes ahead only when requestMissingPermissions returns true. With
                // no location yet, or outside the map-data area, it locates again; inside that
                // area it reopens the place search with the last model.
                if (requestMissingPermissions(permissions)) {
                    if (locationModel == null) {
                        onPermissionsGranted();
                    } else if (inChina) {
                        Intent locationSearchIntent = new Intent(this, LocationSeachActivity.class);
                        locationSearchIntent.putExtra("LocationModel", locationModel);
                        startActivityForResult(locationSearchIntent, 123);
                    } else {
                        onPermissionsGranted();
                    }
                }
                break;
            case R.id.cancelLocation:
                // Both locationModel and shareArgument must be cleared: publish copies
                // locationModel whenever it is non-null, so a kept model would bring the location
                // back.
                locationModel = null;
                shareArgument.setLatitude(0);
                shareArgument.setLongitude(0);
                shareArgument.setLocationDesc(null);
                cancelLocation.setVisibility(View.GONE);
                location.setText(getString(R.string.addLocation));
                break;
            case R.id.tvAddClub:
                Logger.print("add club");
                // The panel opens only when no club came with the intent, since clubTag already
                // fixes the club. A null selection from the panel puts the default label back.
                if (clubTag == null) {
                    clubPanel = new ClubPanelFragment();
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("clubList", clubs);
                    clubPanel.setArguments(args);
                    clubPanel.setOnClubSelectListener(new ClubPanelFragment.OnClubSelectListener() {
                        @Override
                        public void onClubSelected(ClubModel club) {
                            selectedClub = club;
                            if (selectedClub == null) {
                                addToClub.setText(R.string.add_to_club);
                            } else {
                                addToClub.setText(selectedClub.clubName);
                            }
                        }
                    });
                    clubPanel.show(getSupportFragmentManager(), "clubPanel");
                }
                break;
            // This method only runs the login check for this view.
            case R.id.rllRemind:

                if (!checkLoggedIn())
                    return;
                break;

            case R.id.post:

                if (!checkLoggedIn())
                    return;

                // A second tap while posting is still true is ignored until onCancel or a failed
                // network check resets it.
                if (posting) {
                    return;
                }

                posting = true;
                publish();
                break;
            case R.id.ivCommunityShareImage:
                hideKeyboard();
                // mediaType 1 opens the local file in the video player; any other type opens it as
                // a full-screen image.
                if (mediaType == 1) {
                    Intent fullScreenPlayer = new Intent(this, NewYiPlayerActivity.class);
                    fullScreenPlayer.putExtra("channel", NewYiPlayerActivity.Channel.Local);
                    fullScreenPlayer.putExtra("video_player_path", filePath);
                    startActivity(fullScreenPlayer);
                } else {
                    Intent fullScreenImage = new Intent(this, FullScreenImageActivity.class);
                    fullScreenImage.putExtra("IMAGE_URL", filePath);
                    startActivity(fullScreenImage);
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.permissionCheckEnabled = false;
        EventBus.getDefault().register(this);
        NetworkUtil.clearBindProcess(this);
        setContentView(R.layout.activity_share);
        initData();
        initViews();
        switchNetworkIfNeeded();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppPrefs.getInstance().putString("custom_tags", "");
        presenter.unregister();

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Behaves like a plain LinearLayoutManager, because onMeasure only delegates to the
     * superclass.
     */
    class ShareLayoutManager extends LinearLayoutManager {

        public ShareLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }

    }

    /**
     * One platform grid cell: a string resource for the label and a drawable for the icon.
     */
    private class PlatformItem {
        public int titleRes;
        public int iconRes;

        public PlatformItem(int title, int icon) {
            this.titleRes = title;
            this.iconRes = icon;
        }
    }

    /**
     * Cached in each grid cell's default tag. The selection toggle uses the separate
     * R.string.account_user_id tag key.
     */
    private static class PlatformHolder {
        public ImageView iconView;
        public TextView nameView;
    }

    private class PlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Logger.log(TAG, "Platform list size:" + platforms.size());
            return platforms.size();
        }

        @Override
        public Object getItem(int position) {
            return platforms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; onItemClick relies only on the position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PlatformHolder holder;
            if (convertView == null) {
                holder = new PlatformHolder();
                convertView = LayoutInflater.from(ShareActivity.this).inflate(R.layout.item_grid_platform, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imgPlatformIcon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvPlatformName);
                convertView.setTag(holder);
            } else {
                holder = (PlatformHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(platforms.get(position).iconRes);
            holder.nameView.setText(platforms.get(position).titleRes);
            convertView.setBackgroundColor(getResources().getColor(com.belterex.pic.R.color.primary_btn));
            holder.iconView.setPressed(false);
            holder.nameView.setTextColor(getResources().getColor(com.yi.player.R.color.white_90_percent));
            // Every cell is first reset to the normal look. The tapped cell, unless it is the last
            // one (More), is highlighted only when its toggle tag holds false, and the tag is then
            // set to true. A true or missing tag leaves the cell plain and stores false, so a
            // freshly inflated cell is not highlighted on its first bind.
            if (selectedPosition == position && position != platforms.size() - 1) {

                if (convertView.getTag(R.string.account_user_id) instanceof Boolean && !(Boolean) convertView.getTag(R.string.account_user_id)) {
                    convertView.setBackgroundColor(getResources().getColor(com.belterex.pic.R.color.primary_green));
                    holder.iconView.setPressed(true);
                    holder.nameView.setTextColor(getResources().getColor(com.yi.player.R.color.black));
                    convertView.setTag(R.string.account_user_id, true);
                } else {
                    convertView.setTag(R.string.account_user_id, false);
                }
            } else {
                convertView.setTag(R.string.account_user_id, false);
            }

            return convertView;
        }
    }

    /**
     * Reads remindUsers on every call, so notifyDataSetChanged after a change or a replacement of
     * the list shows the new users. Each row only loads the user's image.
     */
    private class RemindAdapter extends BaseRecyclerAdapter {
        public RemindAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public int getItemCount() {
            return remindUsers.size();
        }

        @Override
        public void onBindViewHolder(BaseRecyclerAdapter.ViewHolder holder, int position) {
            GlideImageLoader.displayImage(ShareActivity.this, remindUsers.get(position).image,
                    holder.getImageView(R.id.imgRemindUser),
                    com.xiaomi.xy.sportscamera.R.drawable.album_list_video);
        }
    }

    /**
     * EventBus callback. A PositionParam with index 0 triggers loadClubs; null and other indices
     * are ignored.
     */
    public void onEvent(PositionParam positionParam) {
        if (positionParam != null) {
            int position = positionParam.index;
            if (position == 0) {
                loadClubs();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        if (UserSession.getInstance().isChina()) {
            if (mediaType == 2) {
                switch (position) {
                    case 0:
                        platformType = PLATFORM_WECHAT;
                        break;
                    case 1:
                        platformType = PLATFORM_MOMENTS;
                        break;
                    case 2:
                        platformType = PLATFORM_QQ;
                        break;
                    case 3:
                        platformType = PLATFORM_WEIBO;
                        break;
                    case 4:
                        platformType = PLATFORM_NONE;
                        shareByMore();
                        break;
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        platformType = PLATFORM_WECHAT;
                        break;
                    case 1:
                        platformType = PLATFORM_QQ;
                        break;
                    case 2:
                        platformType = PLATFORM_NONE;
                        shareByMore();
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (mediaType == 1) {
                switch (position) {
                    case 0:
                        platformType = PLATFORM_FACEBOOK;
                        break;
                    case 1:
                        platformType = PLATFORM_TWITTER;
                        break;
                    case 2:
                        platformType = PLATFORM_LINE;
                        break;
                    case 3:
                        platformType = PLATFORM_NONE;
                        shareByMore();
                        return;
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        platformType = PLATFORM_INSTAGRAM;
                        break;
                    case 1:
                        platformType = PLATFORM_FACEBOOK;
                        break;
                    case 2:
                        platformType = PLATFORM_TWITTER;
                        break;
                    case 3:
                        platformType = PLATFORM_LINE;
                        break;
                    case 4:
                        platformType = PLATFORM_NONE;
                        shareByMore();
                        break;
                    default:
                        break;
                }
            }
        }
        platformAdapter.notifyDataSetChanged();
    }

    private void shareByMore() {
        String shareType;
        String content = "";
        String shareParams = mediaInfo.filePath;
        if (this.shareType == 1) {
            shareType = "text/plain";
            content = getReportContent();
        } else {
            shareType = mediaType == 1 ? "video/mp4" : "image/*";
        }
        StatisticHelper.logShareMore();

        ShareMoreFragment.newInstance(shareParams, shareType, content).showPanel(this);
    }

    /**
     * Without clubTag, MainActivity is opened with the from-share flag and shareArgument as
     * extras. With clubTag, the club detail screen opens and shareArgument is posted on EventBus
     * wrapped in ArgumentWrapper.
     */
    private void finishShare() {
        if (clubTag == null) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra(MainActivity.Companion.getExtraFromShare(), true);
            intent.putExtra(MainActivity.Companion.getExtraShareArgument(), shareArgument);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ClubDetailActivity.class);
            intent.putExtra("clubId", clubTag.clubId);
            startActivity(intent);
            EventBus.getDefault().post(new ArgumentWrapper(shareArgument));
        }
        // The Listener extra may be missing or of another type; any exception from the cast or the
        // call is only printed, so the screen still finishes.
        try {
            VideoEditImpl.VideoEditListenerImpl videoEditListener = (VideoEditImpl.VideoEditListenerImpl) getIntent().getSerializableExtra("Listener");
            videoEditListener.onShared();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    // 社交平台
    private static final int PLATFORM_NONE = 0;
    /**
     * Platform codes stored through setPlatform and turned into statistic names in publish. 0
     * stands for no platform chosen or the More cell.
     */
    private static final int PLATFORM_WECHAT = 1;
    private static final int PLATFORM_MOMENTS = 2;
    private static final int PLATFORM_QQ = 3;
    private static final int PLATFORM_WEIBO = 4;
    private static final int PLATFORM_FACEBOOK = 5;
    private static final int PLATFORM_TWITTER = 6;
    private static final int PLATFORM_INSTAGRAM = 7;
    private static final int PLATFORM_LINE = 8;

    /**
     * Drops every tag whose name is longer than 20 characters, walking backwards so a removal does
     * not shift indexes not yet visited, then keeps only the first 20 tags. For example, 25 tags
     * with 2 long names become 23 and then 20.
     */
    private void trimSelectedTags() {
        if (selectedTags != null) {
            for (int i = selectedTags.size() - 1; i >= 0; i--) {
                if (selectedTags.get(i).name.length() > 20) {
                    Logger.print("tag name length is larger than 20, remove");
                    selectedTags.remove(i);
                }
            }
            if (selectedTags.size() > 20) {
                Logger.print("tag list is larger than 20, remove");
                selectedTags = selectedTags.subList(0, 20);
            }
            Logger.print("final selected tag size = " + selectedTags.size());
        }
    }

    /**
     * Without a network it only shows a toast and clears posting. With a network and a media file
     * it fills shareArgument, saves tag history and hands off through finishShare. With an empty
     * file path it only shows a toast.
     */
    private void publish() {
        if (!NetworkUtil2.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(com.xiaomi.xy.sportscamera.R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            posting = false;
        } else {
            hideKeyboard();
            if (!StringUtils.isEmpty(filePath)) {//有图片视频的发帖
                shareArgument.setPlatform(platformType);
                shareArgument.setTitle(getReportContent());
                shareArgument.setContent(getResources().getString(com.xiaomi.xy.sportscamera.R.string.share_content));
                // The current time in milliseconds serves as the task id.
                shareArgument.setTaskId(System.currentTimeMillis());
                // Trimming runs before the effect tags are appended, so they are not subject to
                // the name-length check or the 20-tag cap.
                trimSelectedTags();
                ArrayList<SpecialEffect> effectTags = (ArrayList<SpecialEffect>) getIntent().getSerializableExtra("EFFECT_TAG");
                if (effectTags != null && !effectTags.isEmpty()) {
                    List<TagModel> effectList = SpecialEffectTags.convert(effectTags);
                    selectedTags.addAll(effectList);
                }
                // A club from the intent wins over one picked in the panel; using a picked club
                // also resets ClubPanelFragment.selectedIndex to -1.
                if (clubTag != null) {
                    shareArgument.setClubId(clubTag.clubId + "");
                } else if (selectedClub != null) {
                    Logger.log(TAG, "add club " + selectedClub.clubName);
                    shareArgument.setClubId(selectedClub.clubId + "");
                    ClubPanelFragment.selectedIndex = -1;
                }
                // This combined tag JSON replaces the effect-tag JSON that initData stored.
                String tag = TagModel.TagListUtil.toTagJson(selectedTags, allTags);
                shareArgument.setTag(tag);
                shareArgument.setRemindUsers(getRemindUserIds());
                shareArgument.setUserName(UserSession.getInstance().getUserInfo().realmGet$name());
                // A location chosen through the place search or from a fix reaches shareArgument
                // here, from locationModel.
                if (locationModel != null) {
                    shareArgument.setLatitude(locationModel.latitude);
                    shareArgument.setLongitude(locationModel.longitude);
                    shareArgument.setLocationDesc(locationModel.title);
                }
                String exifInfo = getIntent().getStringExtra("EXIF_INFO");
                if (!TextUtils.isEmpty(exifInfo)) {
                    shareArgument.setExifInfo(exifInfo);
                }
                // History is saved and the screen is handed off before the statistic is logged;
                // finish() does not stop the rest of this method from running.
                saveHistoryTags();
                finishShare();
                //** 发射分享统计事件 */
                String name;
                // Maps the platform code to the name sent with the statistic; an unknown code
                // counts as "NONE".
                switch (platformType) {
                    case PLATFORM_NONE:
                        name = "NONE";
                        break;
                    case PLATFORM_WECHAT:
                        name = "WECHAT";
                        break;
                    case PLATFORM_MOMENTS:
                        name = "MOMENTS";
                        break;
                    case PLATFORM_QQ:
                        name = "QQ";
                        break;
                    case PLATFORM_WEIBO:
                        name = "WEIBO";
                        break;
                    case PLATFORM_FACEBOOK:
                        name = "FACEBOOK";
                        break;
                    case PLATFORM_TWITTER:
                        name = "TWITTER";
                        break;
                    case PLATFORM_INSTAGRAM:
                        name = "INSTAGRAM";
                        break;
                    case PLATFORM_LINE:
                        name = "LINE";
                        break;
                    default:
                        name = "NONE";
                        break;
                }
                StatisticHelper.logPublishPlatform(name);
            } else {
                Toast.makeText(this, getResources().getString(com.xiaomi.xy.sportscamera.R.string.no_media), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Marker that ends every tag. Picked tags get it appended, and tagWatcher rewrites all
     * whitespace to it before matching tags.
     */
    private String spaceTag = "&nbsp;";
    /**
     * Rebuilds the post text as gray HTML with each selected tag shown in green. Whitespace is
     * rewritten to spaceTag so a tag always ends in the same marker that realTag below searches
     * for. That includes the U+00A0 that Html.fromHtml makes of a picked tag's &nbsp;, which a
     * plain \s (as on the JVM) does not match.
     */
    private TextWatcher tagWatcher = new TextWatcher() {
        // beforeText holds the normalized text from the latest beforeTextChanged call, and
        // cursorStart holds the cursor position at that moment.
        private String beforeText = "";
        int cursorStart;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString().replaceAll("[\\s\u00a0]", spaceTag);
            cursorStart = mReportEdit.getSelectionStart();
            Logger.log(TAG, "beforeTextChanged s : " + beforeText + "  startIndex = " + cursorStart);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.log(TAG, "onTextChanged s : " + s + " start = " + start + " before = " + before + " count = " + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String afterText = s.toString().replaceAll("[\\s\u00a0]", spaceTag);
            Logger.log(TAG, " afterText = " + afterText + " beforeText = " + beforeText);

            if (!afterText.equals(beforeText)) {//启用高亮之后，会有一次内容未改变就设置值，避免死循环
                // parseTags receives selectedTags, the normalized text and spaceTag; the loop
                // below then highlights whatever selectedTags holds afterwards.
                TagModel.TagListUtil.parseTags(selectedTags, afterText, spaceTag);
                String realContent = toGrayFont(afterText);
                for (TagModel selectedTag : selectedTags) {
                    // Example: with "run" selected, typing "#run " normalizes to "#run&nbsp;".
                    // realContent becomes the gray wrapper around highlight("#run&nbsp;"), so the
                    // tag shows green inside gray text.
                    String realTag = "#" + selectedTag.name + spaceTag;
                    Logger.log(TAG, " realTag = " + realTag);
                    realContent = realContent.replace(realTag, highlight(realTag));
                }
                Logger.log(TAG, " realContent pre = " + realContent);
                Logger.log(TAG, " realContent down = " + Html.fromHtml(realContent).toString());
                // Setting the text runs this watcher again. On that nested pass the U+00A0 that
                // fromHtml made normalizes back to spaceTag, so both texts match and the text is
                // not set again.
                mReportEdit.setText(Html.fromHtml(realContent));
            }
            // Restores the cursor recorded before the change, adjusted by startIndex.
            Selection.setSelection(s, startIndex(cursorStart, s));
        }
    };

    /**
     * Pulls a cursor that lies past the end of the text back by one; for example, cursor 8 on 7
     * characters gives 7. Any other cursor is returned unchanged.
     */
    private int startIndex(int cursorStart, Editable s) {
        int startIndex;
        if (cursorStart > s.toString().length()) {
            startIndex = cursorStart - 1;
        } else {
            startIndex = cursorStart;
        }
        return startIndex;
    }

    /**
     * Wraps plain caption text in gray; highlight's closing and reopening tags depend on this
     * wrapper.
     */
    public String toGrayFont(String s) {
        return "<font color = '#707070'>" + s + "</font>";
    }

    /**
     * Closes the surrounding gray font, wraps the tag in green, then reopens gray, so it only
     * nests correctly inside the output of toGrayFont. For example, "#run&nbsp;" becomes
     * "</font><font color ='#0bd542'>#run&nbsp;</font><font color = '#707070'>".
     */
    private String highlight(String s) {
        return "</font><font color ='#0bd542'>" + s + "</font><font color = '#707070'>";
    }

    /**
     * Updated through TagListUtil.parseTags as the caption changes, trimmed and extended with
     * effect tags in publish, and saved to history.
     */
    private List<TagModel> selectedTags = new ArrayList<>();

    /**
     * Replaces each whitespace character with a plain space and appends one more space; for
     * example, "hi\n#run" becomes "hi #run ". The result is used as the post title and as the
     * shared text.
     */
    private String getReportContent() {
        String content = mReportEdit.getText().toString();
        content = content.replaceAll("\\s", " ");
        content = content + " ";
        Logger.log(TAG, "ReportContent down:  " + content);
        return content;
    }

    /**
     * Merges this post's tags into the saved history, newest first and unique by name, up to
     * maxHistoryTags entries. Nothing changes when no tags are selected.
     */
    private void saveHistoryTags() {
        if (selectedTags.size() > 0) {
            String preSaveHistoryTags = AppPrefs.getInstance().getString("history_tags");
            Logger.log(TAG, "Pre save history tags : " + preSaveHistoryTags);
            List<TagModel> finalSaveTags = new ArrayList<TagModel>();
            List<TagModel> preTags = new ArrayList<TagModel>();
            boolean repeat = false;
            if (!StringUtils.isEmpty(preSaveHistoryTags)) {
                preTags = JSON.parseArray(preSaveHistoryTags, TagModel.class);
            }
            // The first selected tag always enters; the loop below then meets it as a repeat and
            // skips it.
            finalSaveTags.add(new TagModel(selectedTags.get(0).id, selectedTags.get(0).name));
            for (TagModel selectedTag : selectedTags) {
                repeat = false;
                for (int i = 0; i < finalSaveTags.size(); i++) {
                    if (finalSaveTags.get(i).name.equals(selectedTag.name)) {
                        repeat = true;
                        break;
                    }
                }
                if (repeat) {
                    continue;
                }
                // New tags stop being added once maxHistoryTags distinct names are collected.
                if (finalSaveTags.size() >= maxHistoryTags) {
                    break;
                }
                finalSaveTags.add(new TagModel(selectedTag.id, selectedTag.name));
            }

            // Old history fills the remaining slots in its saved order, skipping names already
            // present and stopping at the first empty name or when the list is full. For example,
            // selected tags a, b, a and old history c, b, d give a, b, c, d.
            if (preTags.size() > 0) {
                for (TagModel preTag : preTags) {
                    repeat = false;
                    for (int i = 0; i < finalSaveTags.size(); i++) {
                        if (finalSaveTags.get(i).name.equals(preTag.name)) {
                            repeat = true;
                            break;
                        }
                    }
                    if (repeat) {
                        continue;
                    }
                    if (finalSaveTags.size() < maxHistoryTags && !TextUtils.isEmpty(preTag.name)) {
                        finalSaveTags.add(preTag);
                    } else {
                        break;
                    }
                }
            }
            // Stored as a JSON array string, which replaces the previous history.
            JSONArray jsonArray = (JSONArray) JSON.toJSON(finalSaveTags);
            Logger.log(TAG, "New add history tags : " + jsonArray.toString());
            AppPrefs.getInstance().putString("history_tags", jsonArray.toString());
        }
    }

    /**
     * Joins the reminded users' ids with commas and drops the trailing comma; ids 7 and 9 give
     * "7,9", and an empty list gives "".
     */
    private String getRemindUserIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (RemindItem item : remindUsers) {
            stringBuilder.append(item.userId);
            stringBuilder.append(",");
        }
        String remindUserIds = "";
        if (stringBuilder.length() > 0) {
            Logger.log(TAG, "user_ids:  " + stringBuilder.substring(0, stringBuilder.length() - 1));
            remindUserIds = stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return remindUserIds;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }
}
