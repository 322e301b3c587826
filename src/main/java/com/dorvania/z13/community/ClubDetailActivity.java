/*
 * Shows one club's detail screen and lets the user join, leave, share, publish media to the club
 * or manage it. The club id arrives in the launching intent, and the presenter loads the club. The
 * result comes back through the ClubView callbacks, which fill the header and two pager tabs (a
 * club list and a tutorial list) and cache the ClubModel in the club field. Menus, popups and
 * click handlers all read that cached model, so most of them do nothing or show a join-first toast
 * until it has loaded. Media picked or captured here is tagged with the club and handed to the
 * picture or video editor. EventBus events sent from elsewhere make the screen reload the club.
 */
package com.dorvania.z13.community;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.base.BasePresentFragment;
import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.club.ClubNoticeListActivity;
import com.dorvania.z13.club.CreateClubActivity;
import com.dorvania.z13.club.CreateClubNoticeActivity;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.presenter.ClubDetailPresenter;
import com.dorvania.z13.community.view.ClubView;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.ClubChangedParam;
import com.dorvania.z13.params.LevelParam;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.params.RefreshClubParam;
import com.dorvania.z13.params.ReloadClubParam;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.TokenEncoder;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Constant;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the ClubView for ClubDetailPresenter. The presenter is created in createPresenter, and
 * initViews starts the first load. Because it is registered on the default EventBus, its public
 * onEvent methods receive posted events by parameter type until onDestroy unregisters it.
 */
public class ClubDetailActivity extends BaseCompatPresentActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, ClubView {
    /**
     * Request code for the runtime camera permission. It is distinct from the activity request
     * codes 105, 106 and 110 used for picking and capturing, so it cannot be confused with them.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 107;


    @BindView(R.id.clubImage)
    ImageView clubImage;

    @BindView(R.id.clubName)
    TextView clubName;

    @BindView(R.id.clubDesc)
    TextView clubDesc;

    @BindView(R.id.clubNumber)
    TextView clubNumber;

    @BindView(R.id.joinClub)
    TextView joinClub;

    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.login_layout)
    RelativeLayout login_layout;
    @BindView(R.id.imageBackground)
    ImageView imageBackground;
    @BindView(R.id.layer)
    TextView layer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.line0)
    View line0;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.more_layout)
    LinearLayout moreLayout;
    @BindView(R.id.bulletin_layout)
    RelativeLayout bulletinLayout;
    @BindView(R.id.bulletin_content)
    TextView bulletinContent;
    @BindView(R.id.equipment_layout)
    RelativeLayout equipmentLayout;
    @BindView(R.id.equipment)
    TextView equipment;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.club_layout)
    RelativeLayout clubLayout;
    /**
     * Null until the first showClub. Every path that reads it checks for null first, or can
     * only run after the club has loaded.
     */
    private ClubModel club;
    /**
     * The formatted member-count string last shown in the header, rebuilt whenever a new count
     * arrives.
     */
    private String memberCountText;
    /**
     * Page 0 of the pager. The adapter replaces it with the fragment the FragmentManager actually
     * attaches, so the offset listener and showClub always reach the live instance.
     */
    private ClubListFragment clubListFragment;
    /**
     * Page 1 of the pager. It is replaced the same way as the club list fragment when the adapter
     * instantiates the page.
     */
    private TutorialFragment tutorialFragment;
    private ClubPagerAdapter pagerAdapter;

    /**
     * Taken from the "clubId" intent extra, or -1 when the extra is missing. It is used for every
     * reload, for the fragment arguments and for every intent this screen starts about the club.
     */
    private int clubId;
    /**
     * Absolute path of the file the camera app is asked to write. It is saved and restored with
     * the instance state, so a capture result (106) can still find the file after the activity is
     * recreated.
     */
    private String imagePath;
    /**
     * Club name restored from saved state. The capture result and the next save use it when club
     * has not been loaded again yet.
     */
    private String savedClubName;

    @Override
    protected void createPresenter() {
        presenter = new ClubDetailPresenter();
    }

    /**
     * Narrows the base class's generic presenter to this screen's presenter type so its
     * club-specific calls can be made.
     */
    private ClubDetailPresenter clubPresenter() {
        return (ClubDetailPresenter) getPresenter();
    }

    @Override
    protected void initViews() {
        // The layout must be set before the toolbar and the bound views below are used.
        setContentView(R.layout.activity_club_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registration is paired with the unregister call in onDestroy. Without that pairing the
        // bus would keep delivering reload events to a destroyed screen.
        EventBus.getDefault().register(this);

        collapsingToolbarLayout.setContentScrimResource(R.drawable.profile_bg);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A single space rather than an empty title keeps the collapsing layout from drawing its
        // own title. The separate title TextView is faded in and out by the offset listener
        // instead.
        collapsingToolbarLayout.setTitle(" ");
        toolbar.setOnMenuItemClickListener(this);

        clubId = getIntent().getIntExtra("clubId", -1);

        Logger.logWithTag("ClubDetailActivity", "club id  = " + clubId);

        // Both fragments get the same arguments bundle: this club id and club_type 0. They must
        // exist before the adapter is set, because getItem returns these fields.
        clubListFragment = new ClubListFragment();
        tutorialFragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("clubId", clubId);
        bundle.putInt("club_type", 0);
        clubListFragment.setArguments(bundle);
        tutorialFragment.setArguments(bundle);

        pagerAdapter = new ClubPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Pager swipes move the tab indicator, and tab selection moves the pager, so the two stay
        // in sync in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {// offset[0,-h]
                Logger.log("offset = " + offset);
                Logger.log("total range = " + appBarLayout.getTotalScrollRange());
                // Maps the offset, from 0 down to minus the total scroll range, to a ratio from 0
                // (expanded) to 1 (collapsed). For example, with a range of 400 and an offset of
                // -100, the ratio is 0.25.
                float ratio = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();
                Logger.log("ratio = " + ratio);
                if (offset == 0) {
                    clubListFragment.setLoadMoreEnabled(true);
                    tutorialFragment.setRefreshEnabled(true);
                } else {
                    clubListFragment.setLoadMoreEnabled(false);
                    tutorialFragment.setRefreshEnabled(false);
                }
                // The title cross-fades at the halfway point. With a ratio of 0.25 the generic
                // title has alpha 255*(1-0.5)=127. With a ratio of 0.75 the club name has alpha
                // 255*(1.5-1)=127. At exactly 0.5 the alpha is 0, so the text swap is invisible.
                if (ratio < 0.5) {
                    title.setText(R.string.club_detail);
                    title.setTextColor(Color.argb((int) (255f * (1 - ratio * 2)), 255, 255, 255));
                } else {
                    // Before the club has loaded, the collapsed header keeps its previous text and
                    // only the alpha changes.
                    if (club != null) {
                        title.setText(club.clubName);
                    }
                    title.setTextColor(Color.argb((int) (255f * (ratio * 2 - 1)), 255, 255, 255));
                }
            }
        });
        // The progress bar stays visible until one of the view callbacks hides it, on success or
        // on failure.
        progressBar.setVisibility(View.VISIBLE);
        clubPresenter().loadClubDetail(clubId);

    }

    @Override
    public void showClub(final ClubModel model) {
        club = model;
        GlideImageLoader.displayImage(this, model.iconUrl, clubImage, R.drawable.club_default_icon);
        clubName.setText(model.clubName);
        clubDesc.setText(model.clubMemo);
        // The club_members resource is a format string. The member count is substituted into it,
        // and the same pattern is used wherever the count changes.
        memberCountText = getString(R.string.club_members);
        memberCountText = String.format(memberCountText, model.memberCount);
        clubNumber.setText(memberCountText);
        // isJoin 0 means the join button is shown. Any other value hides it.
        if (model.isJoin == 0) {
            joinClub.setVisibility(View.VISIBLE);
        } else {
            joinClub.setVisibility(View.GONE);
        }
        // Tab 1's label carries the guide count, for example "Tutorial(4)" when guideCount is 4.
        // Tab 0 keeps its layout label.
        mTabLayout.getTabAt(1).setText(getString(R.string.tutorial) + "(" + model.guideCount + ")");
        // The pass limit is on only when both admin is 1 and status is 2. Every other combination
        // turns it off again, so a reload can clear an earlier setting.
        if (model.admin == 1 && model.status == 2) {
            clubListFragment.setPassLimit(true);
        } else {
            clubListFragment.setPassLimit(false);
        }
        // The bulletin row appears only when there is at least one bulletin. It shows the newest
        // content and opens the full notice list with the whole model as the "CLUB_MODEL" extra.
        if (model.bulletinCount > 0) {
            bulletinLayout.setVisibility(View.VISIBLE);
            bulletinContent.setText(model.newestBulletContent);
            bulletinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClubDetailActivity.this, ClubNoticeListActivity.class);
                    intent.putExtra("CLUB_MODEL", model);
                    startActivity(intent);
                }
            });
        } else {
            bulletinLayout.setVisibility(View.GONE);
        }
        String equipLabel = getString(R.string.equip);
        // An equipment count of 0 shows only the label. A count of 3 shows the label followed by
        // "(3)".
        String equipText = equipLabel + (model.commodityCount == 0 ? "" : "(" + model.commodityCount + ")");
        equipment.setText(equipText);
        // The listener captures this load's model, so the admin flag passed to the equipment list
        // is the one from the latest showClub call.
        equipmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClubDetailActivity.this, EquipmentListActivity.class);
                intent.putExtra("clubId", clubId);
                intent.putExtra("admin", model.admin);
                startActivity(intent);
            }
        });
        // The cover is requested from the same icon URL as the round club image. showAvatar
        // applies whatever drawable it is given as the header background.
        clubPresenter().loadCover(model.iconUrl);
        clubListFragment.loadData();
        // Triggers onPrepareOptionsMenu, which reads club.isJoin to decide whether the share item
        // is visible.
        invalidateOptionsMenu();
        progressBar.setVisibility(View.GONE);
        // Hides the overlay that covers the content until the first successful load.
        layer.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        Toast.makeText(this, R.string.load_fail, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        layer.setText(R.string.reconnect);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                clubPresenter().loadClubDetail(clubId);
            }
        });
    }

    @Override
    public void showRequestError() {
        // Re-enables the join button that onJoinClick disabled, so the user can try again after
        // the failure toast.
        progressBar.setVisibility(View.GONE);
        joinClub.setEnabled(true);
        Toast.makeText(this, R.string.join_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.GONE);
        joinClub.setEnabled(true);
        Toast.makeText(this, R.string.quit_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showAvatar(Drawable drawable) {
        imageBackground.setBackground(drawable);
    }

    @Override
    public void showFollowCount(int followCount) {
        progressBar.setVisibility(View.GONE);
        joinClub.setVisibility(View.VISIBLE);
        joinClub.setEnabled(true);
        memberCountText = getString(R.string.club_members);
        memberCountText = String.format(memberCountText, followCount);
        clubNumber.setText(memberCountText);
        if (club != null) {
            club.isJoin = 0;
        }
        invalidateOptionsMenu();
        // ClubChangedParam tells other screens that the membership changed. This class has no
        // handler for that type, so it does not reload itself from this post.
        EventBus.getDefault().post(new ClubChangedParam());
    }

    @Override
    public void showFansCount(int fansCount) {
        progressBar.setVisibility(View.GONE);
        joinClub.setVisibility(View.GONE);
        joinClub.setEnabled(true);
        memberCountText = getString(R.string.club_members);
        memberCountText = String.format(memberCountText, fansCount);
        clubNumber.setText(memberCountText);
        if (club != null) {
            club.isJoin = 1;
        }
        invalidateOptionsMenu();
        EventBus.getDefault().post(new ClubChangedParam());
    }

    @Override
    public void showEmptyState() {
        showToast(R.string.delete_successful);
        EventBus.getDefault().post(new ClubChangedParam());
        finish();
    }

    @Override
    public void onRefreshDone() {
        // Hides the progress bar shown for the request and reports it with the delete-failed
        // toast.
        progressBar.setVisibility(View.GONE);
        showToast(R.string.delete_failed);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 105 is a picked image, 110 is a picked video and 106 is a camera capture.
        // club.clubName is read without a null check for 105 and 110. All three requests start
        // only from the publish popup, which opens only once club is set.
        if (requestCode == 105) {
            // For the picker results, only a null data intent is treated as cancelled. The chosen
            // Uri is turned into a file path and opened in the picture editor, tagged with this
            // club.
            if (data != null) {
                Uri uri = data.getData();
                String path = FileUtil.getPathFromUri(this, uri);
                ArrayList<TagModel> tags = new ArrayList<>();
                TagModel tag = new TagModel();
                // Each publish path builds the same one-element tag list: mediaSpecial 10, this
                // club's id and its name. This ties the edited media to the club.
                tag.mediaSpecial = 10;
                tag.clubId = clubId;
                tag.name = club.clubName;
                tags.add(tag);
                EditLauncher.startEditWithTagsNoEffect(ClubDetailActivity.this, path, null, true, false, tags);
            }
        } else if (requestCode == 110) {
            if (data != null) {
                Uri uri = data.getData();
                // The video path goes to the clip screen through an editor object built from the
                // app-wide edit context and a clip model for the file, carrying the same club tag.
                final String filePath = FileUtil.getPathFromUri(this, uri);
                LocalMediaInfo info = new LocalMediaInfo();
                info.filePath = filePath;
                Logger.logWithTag("Club detail activity", " name : " + new File(info.filePath).getName());
                Intent intent = new Intent(this, VideoClipActivity.class);
                ArrayList<TagModel> tags = new ArrayList<>();
                TagModel tag = new TagModel();
                tag.mediaSpecial = 10;
                tag.clubId = clubId;
                tag.name = club.clubName;
                tags.add(tag);
                intent.putExtra(IntentExtras.videoManagerKey, VideoEditImpl.createEditor(CameraApplication.instance.getEditContext(), VideoEditImpl.buildClipModel(info.filePath), tags));
                startActivity(intent);
            }
        } else if (requestCode == 106 && resultCode == RESULT_OK) {
            // The camera result carries no file data. The picture is read from imagePath, which
            // was chosen in openCamera and may have been restored from saved state. For the same
            // reason, the name falls back to the restored savedClubName when club is still null
            // after recreation.
            ArrayList<TagModel> tags = new ArrayList<>();
            TagModel tag = new TagModel();
            tag.mediaSpecial = 10;
            tag.clubId = clubId;
            tag.name = club != null ? club.clubName : savedClubName;
            tags.add(tag);
            EditLauncher.startEditWithTagsNoEffect(ClubDetailActivity.this, imagePath, null, true, false, tags);
        }
    }

    @OnClick(R.id.joinClub)
    public void onJoinClick() {
        if (!UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, XYLoginActivity.class);
            startActivity(intent);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            joinClub.setEnabled(false);
            clubPresenter().joinClub();
        }
    }

    @OnClick(R.id.groupChat)
    public void onGroupChat() {
        if (club == null || club.isJoin != 1) {
            Toast.makeText(this, R.string.join_first, Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.clubImage)
    public void onImageClick() {
        // Taps before the club loads are ignored, because there is no image URL to show yet.
        if (club != null) {
            Intent intent = new Intent(this, FullScreenImageActivity.class);
            intent.putExtra("IMAGE_URL", club.iconUrl);
            startActivity(intent);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, XYLoginActivity.class));
                } else {
                    if (club == null || club.isJoin == 0) {
                        showToast(R.string.join_first);
                    } else {
                        showPublishPopup();
                    }
                }
                break;
            case R.id.more:
                showMorePopup();
                break;
        }
        return true;
    }

    @OnClick(R.id.more_layout)
    public void onMoreClick() {
        openMoreDetail();
    }

    @OnClick(R.id.clubName)
    public void onNameClick() {
        openMoreDetail();
    }

    @OnClick(R.id.clubNumber)
    public void onNumberClick() {
        openMoreDetail();
    }

    /**
     * Shared by the name, member-count and more-row taps. It passes the name, memo and member
     * count as separate extras and does nothing until the club has loaded.
     */
    private void openMoreDetail() {
        if (club != null) {
            Intent intent = new Intent(this, ClubDetailMoreActivity.class);
            intent.putExtra("CLUB_NAME", club.clubName);
            intent.putExtra("CLUB_MEMO", club.clubMemo);
            intent.putExtra("CLUB_NUMBER", club.memberCount);
            startActivity(intent);
        }
    }

    private void showMorePopup() {
        // Builds the overflow popup fresh on each open. Share is always wired. Which other rows
        // are shown depends on club.admin, club.status and club.isJoin, and rows not switched on
        // here keep the visibility from the layout.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_club_menu, null);
        // The final true makes the popup focusable, so it takes key and touch focus while open.
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 获取布局中的控件
        TextView item1 = (TextView) popupView.findViewById(R.id.edit);
        View line1 = popupView.findViewById(R.id.viewLine1);
        TextView item2 = (TextView) popupView.findViewById(R.id.share);
        View line2 = popupView.findViewById(R.id.viewLine2);
        TextView item3 = (TextView) popupView.findViewById(R.id.activity);
        View line3 = popupView.findViewById(R.id.viewLine3);
        TextView item4 = (TextView) popupView.findViewById(R.id.bulletin);
        View line4 = popupView.findViewById(R.id.viewLine4);
        TextView item5 = (TextView) popupView.findViewById(R.id.equipment);
        View line5 = popupView.findViewById(R.id.viewLine5);
        TextView item6 = (TextView) popupView.findViewById(R.id.tutorial);
        View line6 = popupView.findViewById(R.id.viewLine6);
        TextView item7 = (TextView) popupView.findViewById(R.id.report);
        View line7 = popupView.findViewById(R.id.viewLine7);
        TextView item8 = (TextView) popupView.findViewById(R.id.quit);
        View line8 = popupView.findViewById(R.id.viewLine8);
        TextView item9 = (TextView) popupView.findViewById(R.id.dismiss);
        // Share is wired before the club check, but shareClub itself does nothing while club is
        // null.
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClub();
                popup.dismiss();
            }
        });
//        设置监听器
        if (club != null) {
            // admin 1 gets edit, activity (a coming-soon toast), bulletin, equipment and tutorial
            // rows. admin 2 gets only the tutorial row. Any other value gets only the report row.
            if (club.admin == 1) {
                item1.setVisibility(View.VISIBLE);
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClubDetailActivity.this, CreateClubActivity.class);
                        intent.putExtra("CLUB_MODEL", club);
                        startActivity(intent);
                        popup.dismiss();
                    }
                });
                line1.setVisibility(View.VISIBLE);
                item3.setVisibility(View.VISIBLE);
                item3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ClubDetailActivity.this, R.string.coming_soon, Toast.LENGTH_SHORT).show();
                        popup.dismiss();
                    }
                });
                line2.setVisibility(View.VISIBLE);
                item4.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                item4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClubDetailActivity.this, CreateClubNoticeActivity.class);
                        // This screen passes the club id as a String, taken from the model's own
                        // id. The equipment, tutorial and report screens get the intent's clubId
                        // field, as an int or, for report, a String.
                        intent.putExtra("clubId", String.valueOf(club.clubId));
                        startActivity(intent);
                        popup.dismiss();
                    }
                });
                line4.setVisibility(View.VISIBLE);
                item5.setVisibility(View.VISIBLE);
                item5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClubDetailActivity.this, CreateEquipmentActivity.class);
                        intent.putExtra("clubId", clubId);
                        startActivity(intent);
                        popup.dismiss();

                    }
                });
                line5.setVisibility(View.VISIBLE);
                item6.setVisibility(View.VISIBLE);
                item6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClubDetailActivity.this, TutorialActivity.class);
                        intent.putExtra("clubId", clubId);
                        startActivity(intent);
                        popup.dismiss();
                    }
                });
                // Inside the admin-1 branch, the row with the dismiss id appears only when status
                // is also 2. Tapping it shows the progress bar and asks the presenter to delete
                // the club, passing the id as a String.
                if (club.admin == 1 && club.status == 2) {
                    line8.setVisibility(View.VISIBLE);
                    item9.setVisibility(View.VISIBLE);
                    item9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            clubPresenter().deleteClub(clubId + "");
                            popup.dismiss();
                        }
                    });
                }
            } else if (club.admin == 2) {
                line5.setVisibility(View.VISIBLE);
                item6.setVisibility(View.VISIBLE);
                item6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClubDetailActivity.this, TutorialActivity.class);
                        intent.putExtra("clubId", clubId);
                        startActivity(intent);
                        popup.dismiss();

                    }
                });
            } else {
                line6.setVisibility(View.VISIBLE);
                item7.setVisibility(View.VISIBLE);
                item7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClubDetailActivity.this, ReportActivity.class);
                        intent.putExtra("clubId", clubId + "");
                        startActivity(intent);
                        popup.dismiss();

                    }
                });
            }
            // Quit is offered only to joined members who are not admin 1. It is explicitly hidden
            // in every other case, whatever the layout says.
            if (club.isJoin == 1 && club.admin != 1) {
                line7.setVisibility(View.VISIBLE);
                item8.setVisibility(View.VISIBLE);
                item8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        clubPresenter().quitClub();
                        popup.dismiss();
                    }
                });
            } else {
                line7.setVisibility(View.GONE);
                item8.setVisibility(View.GONE);
            }
        }

        // These settings are applied before showing, because the popup takes them at show time.
        popup.setFocusable(true);
        popup.setTouchable(true);

        // With a transparent background set, the popup receives touches outside itself. The
        // interceptor below turns an outside touch into a dismiss.
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        popup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });

        // 设置好参数之后再show
        popup.showAsDropDown(findViewById(R.id.more), -DensityUtil.dpToPx(this, 65.0F), 0);

    }

    /**
     * Shares a link to the club, built from the club id, together with the icon as the thumbnail
     * and the name with a club prefix as both title and content. type 1 marks the share info as a
     * link share. Sharing only happens once the club has loaded, and each share is reported to
     * statistics.
     */
    private void shareClub() {
        if (club != null) {
            LocalMediaInfo shareInfo = new LocalMediaInfo();
            shareInfo.filePath = buildShareUrl(clubId);
            shareInfo.thumb = club.iconUrl;
            shareInfo.content = "[" + getString(R.string.club) + "] " + club.clubName;
            shareInfo.name = "[" + getString(R.string.club) + "] " + club.clubName;
            shareInfo.type = 1;
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", shareInfo);
            ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), bundle);
            shareFragment.showPanel(this);
            StatisticHelper.reportShareH5("club_share");
        }
    }

    /**
     * Picks the base by region: the China or the international configured H5 host with
     * "/clubShare/". When that host is empty, it uses a built-in base with "clubTutorialList/".
     * The id encoded by TokenEncoder is then appended.
     */
    private String buildShareUrl(int id) {
        String url = "";
        if (UserSession.getInstance().isChina()) {
            if (TextUtils.isEmpty(AppConfig.h5UrlCn)) {
                url = "http://v.clubshare.example/" + "clubTutorialList/";
            } else {
                url = AppConfig.h5UrlCn + "/clubShare/";
            }
        } else {
            if (TextUtils.isEmpty(AppConfig.h5UrlEn)) {
                url = "http://v.us.clubshare.example/" + "clubTutorialList/";
            } else {
                url = AppConfig.h5UrlEn + "/clubShare/";
            }
        }
        url += TokenEncoder.encodeToken(String.valueOf(id));
        return url;
    }

    // 发布内容
    private void showPublishPopup() {
        // Builds the publish popup with the live row and its divider hidden, leaving camera,
        // picture and video. It is anchored under the share item and shifted 85dp left.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 获取布局中的控件
        TextView item1 = (TextView) popupView.findViewById(R.id.live);
        View line = popupView.findViewById(R.id.viewLine);
        TextView item2 = (TextView) popupView.findViewById(R.id.camera);
        TextView item3 = (TextView) popupView.findViewById(R.id.pic);
        TextView item4 = (TextView) popupView.findViewById(R.id.video);

        item1.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
//        相机
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("click camera");
                // Without the camera permission, the request is made first. openCamera then runs
                // from onRequestPermissionsResult only if the permission is granted.
                if (hasCameraPermission()) {
                    openCamera();
                } else {
                    requestCameraPermission();
                }
                popup.dismiss();
            }
        });
//        图片
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("click publish pic " + club.isJoin);
                // Picture and video repeat the membership check at tap time and require isJoin to
                // be exactly 1.
                if (club == null || club.isJoin != 1) {
                    Toast.makeText(ClubDetailActivity.this, R.string.join_first, Toast.LENGTH_SHORT).show();
                } else {
                    // The request code here picks the branch in onActivityResult: 105 for images
                    // and 110 for videos.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 105);
                }
                popup.dismiss();
            }
        });
//        视频
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("click publish video");
                if (club == null || club.isJoin != 1) {
                    Toast.makeText(ClubDetailActivity.this, R.string.join_first, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 110);
                }
                popup.dismiss();
            }
        });

        popup.setFocusable(true);
        popup.setTouchable(true);

        popup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        popup.showAsDropDown(findViewById(R.id.share), -DensityUtil.dpToPx(this, 85.0F), 0);

    }

    /**
     * Reads the runtime CAMERA permission state through the support library, so the same call
     * works on every supported platform level.
     */
    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void openCamera() {
        // The file name uses the current time in milliseconds, giving for example
        // image_<millis>.jpg inside PICTURE_DIR. Any file already at that path is deleted first,
        // so the camera writes a fresh file.
        imagePath = Constant.PICTURE_DIR + "image_" + System.currentTimeMillis() + ".jpg";
        File out = new File(imagePath);
        if (out.exists()) {
            out.delete();
        }

        // The target is passed as a file Uri in EXTRA_OUTPUT, so the captured image is written to
        // imagePath rather than returned in the result data.
        Uri uri = Uri.fromFile(out);
        Intent takeCameraIntent = new Intent();
        takeCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        takeCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
        takeCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // prefer the system camera app when it is among the handlers
        List<ResolveInfo> resList = getPackageManager().queryIntentActivities(takeCameraIntent, 0);
        ResolveInfo res = null;
        // Lists every activity that handles the capture intent and pins the first one whose
        // package name contains the system camera package. When none matches, the intent stays
        // implicit and the platform resolves it as usual.
        if (!resList.isEmpty()) {
            Iterator<ResolveInfo> it = resList.iterator();
            while (it.hasNext()) {
                res = it.next();
                ActivityInfo info = res.activityInfo;
                Logger.log("package name " + info.packageName);
                Logger.log("name = " + info.name);
                Logger.log("target = " + info.targetActivity);
                if (info.packageName.contains("com.android.camera")) {
                    takeCameraIntent.setClassName(info.packageName, info.name);
                    break;
                }
            }
        }
        // Request code 106 routes the result to the capture branch of onActivityResult, which
        // continues only on RESULT_OK.
        startActivityForResult(takeCameraIntent, 106);
    }

    /**
     * Serves the two fixed pages: the club list at position 0 and tutorials at position 1.
     */
    private class ClubPagerAdapter extends FragmentPagerAdapter {
        public ClubPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            BasePresentFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = clubListFragment;
                    break;
                case 1:
                    fragment = tutorialFragment;
                    break;
                // Unreachable while getCount returns 2. It keeps getItem from returning null.
                default:
                    fragment = clubListFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                clubListFragment = (ClubListFragment) item;
            } else if (position == 1) {
                tutorialFragment = (TutorialFragment) item;
            }
            return item;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_club, menu);
        if (club != null && club.isJoin == 1) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        menu.getItem(0).setIcon(R.drawable.share_btn);
        menu.getItem(1).setIcon(R.drawable.ic_more_nor);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putString("clubName", club != null ? club.clubName : savedClubName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePath = savedInstanceState.getString("imagePath");
        savedClubName = savedInstanceState.getString("clubName");
    }

    /**
     * Any non-null PositionParam reloads this club. The fields of the event are not read.
     */
    public void onEvent(PositionParam p) {
        if (p != null) {
            clubPresenter().loadClubDetail(clubId);
        }
    }

    /**
     * Reloads unconditionally, so any posted RefreshClubParam refreshes every open club detail
     * screen.
     */
    public void onEvent(RefreshClubParam p) {
        clubPresenter().loadClubDetail(clubId);
    }

    public void onEvent(ReloadClubParam p) {
        clubPresenter().loadClubDetail(clubId);
    }

    /**
     * Reloads only when the event's level matches this screen's club id. Other clubs' events are
     * only logged.
     */
    public void onEvent(LevelParam p) {
        if (p != null) {
            if (p.level == clubId) {
                clubPresenter().loadClubDetail(clubId);
            } else {
                Logger.log("not the same club");
            }
        }
    }
}
