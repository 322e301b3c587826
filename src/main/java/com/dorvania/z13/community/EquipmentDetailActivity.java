/*
 * Shows one club equipment item. initViews fills the title and image at once from the model passed
 * in the intent, then asks EquipmentPresenter for the full record. showEquipment draws that
 * record: description, tags and up to two notes. An EquipmentParam posted on EventBus takes the
 * same path, which is why registration in initViews is paired with unregistration in onDestroy.
 * The title-bar menu offers sharing, plus editing and deleting when the model's admin flag is
 * non-zero. A confirmed delete goes to the presenter, and the view callbacks showLoading and
 * hideLoading either post a list reload and close the screen or show a delete-failure toast.
 */
package com.dorvania.z13.community;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.base.Presenter;
import com.dorvania.z13.community.presenter.EquipmentPresenter;
import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.view.EquipmentDetailView;
import com.dorvania.z13.community.widget.EquipmentTagListView;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ShareFragment;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.ReloadEquipmentParam;
import com.dorvania.z13.params.EquipmentParam;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.util.TokenEncoder;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

/**
 * Implements View.OnTouchListener for the three selectable text views, and EquipmentDetailView so
 * the presenter can hand back records and errors.
 */
public class EquipmentDetailActivity extends BaseCompatPresentActivity implements View.OnTouchListener, EquipmentDetailView {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.equipment_img)
    ImageView equipmentImage;
    @BindView(R.id.tagLayout)
    LinearLayout tagLayout;
    @BindView(R.id.tagListView)
    EquipmentTagListView tagListView;
    @BindView(R.id.desc_layout)
    LinearLayout descLayout;
    @BindView(R.id.desc)
    TextView desc;

    @BindView(R.id.note1_layout)
    LinearLayout note1_layout;
    @BindView(R.id.note1_desc)
    TextView note1_desc;

    @BindView(R.id.note2_layout)
    LinearLayout note2_layout;
    @BindView(R.id.note2_desc)
    TextView note2_desc;


    @BindView(R.id.equipment_name)
    TextView equipmentName;
    @BindView(R.id.note1)
    TextView note1;
    @BindView(R.id.note2)
    TextView note2;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.report)
    TextView report;
    @BindView(R.id.report_bottom)
    TextView reportBottom;

    /**
     * Current model. It starts as the one from the intent and is replaced by each non-null record
     * passed to showEquipment. The menu actions, sharing, reporting and the image click all read
     * it.
     */
    private EquipmentModel equipment;
    /**
     * Display height in pixels, read once in initViews. It is compared with the report link's
     * window position to choose which of the two report links to show.
     */
    private int screenHeight;

    /**
     * Asks the view whether it can scroll vertically; onTouch uses the answer to decide whether
     * the text view or its parent handles the drag.
     */
    private boolean isScrollable(View v) {
        return v.canScrollVertically(-1) || v.canScrollVertically(0);
    }

    /**
     * Builds the shareable web page address from a region prefix chosen by UserSession.isChina
     * plus the id run through TokenEncoder.encodeToken. For id 42 the tail is encodeToken("42"),
     * appended after the equipDetail segment.
     */
    private String buildDetailUrl(int equipmentId) {
        String urlPrefix;
        // An empty configured base falls back to a fixed host; a configured base gets the
        // equipDetail path appended to it.
        if (UserSession.getInstance().isChina()) {
            urlPrefix = TextUtils.isEmpty(AppConfig.h5UrlCn) ? "http://v.camera.example/equipDetail/" : AppConfig.h5UrlCn + "/equipDetail/";
        } else {
            urlPrefix = TextUtils.isEmpty(AppConfig.h5UrlEn) ? "http://v.us.camera.example/equipDetail/" : AppConfig.h5UrlEn + "/equipDetail/";
        }
        return urlPrefix + TokenEncoder.encodeToken(String.valueOf(equipmentId));
    }

    /**
     * Shows the title-bar menu as a focusable popup. Share is always wired. Edit opens
     * CreateEquipmentActivity with the model and its club id, and delete goes through
     * confirmDelete. Each action dismisses the popup after running.
     */
    private void showPopupMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_equipment_menu, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView edit/*edit event*/ = (TextView) contentView.findViewById(R.id.edit);
        View viewLine1 = contentView.findViewById(R.id.viewLine1);
        TextView share/*share*/ = (TextView) contentView.findViewById(R.id.share);
        View viewLine2 = contentView.findViewById(R.id.viewLine2);
        TextView delete/*delete event*/ = (TextView) contentView.findViewById(R.id.delete);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEquipment();
                popupWindow.dismiss();
            }
        });
        // With no model, the edit, delete and divider rows keep whatever visibility the popup
        // layout gives them, and their listeners stay unset.
        if (equipment != null) {
            // Any non-zero admin value unlocks edit and delete; zero hides both rows and their
            // divider lines.
            if (equipment.admin != 0) {
                edit.setVisibility(View.VISIBLE);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EquipmentDetailActivity.this, CreateEquipmentActivity.class);
                        intent.putExtra("model", equipment);
                        intent.putExtra("clubId", equipment.clubId);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                viewLine1.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete();
                        popupWindow.dismiss();
                    }
                });
                viewLine2.setVisibility(View.VISIBLE);
            } else {
                viewLine1.setVisibility(View.GONE);
                viewLine2.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }
        }
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(com.belterex.pic.R.color.transparent));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed; any other touch is passed
                // on to the popup's own views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Anchored under the tvRightTitle view and shifted left by 65dp, converted to pixels for
        // the current screen density.
        popupWindow.showAsDropDown(this.findViewById(R.id.tvRightTitle), -DensityUtil.dip2px(this, 65.0F), 0);
    }

    /**
     * Does nothing without a model. Otherwise it packs the detail URL, the image and a title
     * prefixed with the localized equipment label into a LocalMediaInfo. It then opens
     * ShareFragment with it under the "info" key and records the share statistic.
     */
    private void shareEquipment() {
        if (equipment != null) {
            LocalMediaInfo video = new LocalMediaInfo();
            // filePath carries the web page address from buildDetailUrl, not a local file path.
            video.filePath = buildDetailUrl(equipment.id);
            video.thumb = equipment.mediaUrl;
            video.content = "[" + getString(R.string.equipment) + "] " + equipment.title;
            video.name = "[" + getString(R.string.equipment) + "] " + equipment.title;
            video.type = 1;

            Bundle bundle = new Bundle();
            bundle.putSerializable("info", video);
            ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), bundle);
            shareFragment.showPanel(this);
            StatisticHelper.reportShareH5("equipment_share");
        }
    }

    /**
     * Asks for confirmation in a bottom dialog. Only the right (OK) button acts; the left button
     * and onConfirm do nothing here.
     */
    private void confirmDelete() {
        Bundle bundle = new Bundle();
        bundle.putString("right_button", getString(R.string.ok));
        bundle.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        bundle.putString("message", getResources().getString(R.string.sure_to_delete));
        CustomBottomDialogFragment customBottomDialogFragment = (CustomBottomDialogFragment) android.app.Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), bundle);
        customBottomDialogFragment.setArguments(bundle);
        customBottomDialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dialog) {
                // Uses clubId and id from the current model. clubId survives the detail reload
                // because showEquipment copies it over.
                getEquipmentPresenter().unbindEquipment(equipment.clubId, equipment.id);
                dialog.dismiss();
            }

            @Override
            public void onLeft(DialogFragment dialog) {
            }

            @Override
            public void onConfirm(DialogFragment dialog) {

            }
        });
        customBottomDialogFragment.showPanel(this);
    }

    /**
     * Draws a full record. A null record only shows the load-failure toast and leaves the screen
     * as it was. Sections with no content are hidden, so a reload that loses its introduction or
     * tags collapses those rows.
     */
    @Override
    public void showEquipment(EquipmentModel equipment) {
        if (equipment != null) {
            // The detail answer tells neither the club nor the admin flag; the list's model did.
            if (this.equipment != null) {
                equipment.clubId = this.equipment.clubId;
                equipment.admin = this.equipment.admin;
            }
            this.equipment = equipment;
            equipmentName.setText(equipment.title);
            GlideImageLoader.displayImageSimple(EquipmentDetailActivity.this, equipment.mediaUrl, equipmentImage, com.belterex.pic.R.color.transparent);
            if (TextUtils.isEmpty(equipment.introduction)) {
                descLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.VISIBLE);
                desc.setText(equipment.introduction);
            }
            // The tag row is shown only when tagList holds at least one entry; the list view is
            // set with setForbidClick(true) before the tags are passed in.
            if (equipment.tagList != null && equipment.tagList.size() > 0) {
                tagListView.setForbidClick(true);
                tagLayout.setVisibility(View.VISIBLE);
                tagListView.setTags(equipment.tagList);

            } else {
                tagLayout.setVisibility(View.GONE);
            }

            // Notes come from the first two extraList entries, and each is shown only when its
            // content is non-empty. A missing title falls back to the note1 or note2 string. When
            // extraList is null, the note rows keep their current visibility.
            if(equipment.extraList != null) {
                if (equipment.extraList.size() > 0 && !TextUtils.isEmpty(equipment.extraList.get(0).content)) {
                    note1_layout.setVisibility(View.VISIBLE);
                    note1_desc.setText(equipment.extraList.get(0).content);
                    note1.setText(TextUtils.isEmpty(equipment.extraList.get(0).title) ? getString(R.string.note1) : equipment.extraList.get(0).title);
                } else {
                    // Both rows are hidden here, but the second check below can still show note2
                    // on its own: an extraList of [empty, "bag"] shows only note2.
                    note1_layout.setVisibility(View.GONE);
                    note2_layout.setVisibility(View.GONE);
                }
                if (equipment.extraList.size() > 1 && !TextUtils.isEmpty(equipment.extraList.get(1).content)) {
                    note2_layout.setVisibility(View.VISIBLE);
                    note2.setText(TextUtils.isEmpty(equipment.extraList.get(1).title) ? getString(R.string.note2) : equipment.extraList.get(1).title);
                    note2_desc.setText(equipment.extraList.get(1).content);
                } else {
                    note2_layout.setVisibility(View.GONE);
                }
            }

            // After the next layout pass, this measures where the inline report link landed. If
            // its top is below the screen bottom, the page must be scrolled to reach it, so the
            // inline link stays and the bottom link is hidden. Otherwise the inline link becomes
            // INVISIBLE, keeping its space, and the bottom link is shown. On a 1920 px screen, y =
            // 2100 keeps the inline link and y = 1500 shows the bottom one.
            report.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //根据report在屏幕的位置判断是否需要显示在页面目前（不需要滑动的情况下显示）
                    try {
                        int[] location = new int[2];
                        report.getLocationInWindow(location);
                        Logger.debug(location[1] + "");
                        if (location[1] > screenHeight) {
                            report.setVisibility(View.VISIBLE);
                            reportBottom.setVisibility(View.GONE);
                        } else {
                            report.setVisibility(View.INVISIBLE);
                            reportBottom.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception exception) {
                        Logger.debug(exception.toString());
                        report.setVisibility(View.INVISIBLE);
                        reportBottom.setVisibility(View.VISIBLE);
                    }
                    // The listener removes itself after the first callback, so the choice is made
                    // once per showEquipment call and is not redone on later layouts.
                    report.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            showError();
        }
    }

    @Override
    protected void createPresenter() {
        presenter = new EquipmentPresenter();
    }

    @Override
    protected void initViews() {
        // Registration happens before the null check below, so even the early-exit path is paired
        // with the unregister in onDestroy.
        setContentView(R.layout.activity_equipment_detail);
        EventBus.getDefault().register(this);
        equipment = (EquipmentModel) getIntent().getSerializableExtra("model");
        screenHeight = ((WindowManager) getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // Without an intent model there is no id to load, so the screen shows the failure toast
        // and closes.
        if (equipment == null) {
            Toast.makeText(this, R.string.load_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        equipmentName.setText(equipment.title);
        // Text in the description and notes can be selected. The touch listener keeps the parent
        // from taking a drag while the text itself can scroll.
        desc.setTextIsSelectable(true);
        note1_desc.setTextIsSelectable(true);
        note2_desc.setTextIsSelectable(true);
        desc.setOnTouchListener(this);
        note1_desc.setOnTouchListener(this);
        note2_desc.setOnTouchListener(this);
        GlideImageLoader.displayImageSimple(this, equipment.mediaUrl, equipmentImage, com.belterex.pic.R.color.transparent);
        titleBar.setRightBackground(R.drawable.ic_camera_album_menu);
        titleBar.setRightEnabled(true);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
                showPopupMenu();
            }
        });
        // Shows the base class's default loading state before asking the presenter for the full
        // record by id.
        showDefaultLoading();
        getEquipmentPresenter().loadEquipment(equipment.id);
    }

    /**
     * Casts the presenter made in createPresenter to EquipmentPresenter. Going through
     * super.getPresenter keeps this from looping back into the getPresenter override below.
     */
    protected EquipmentPresenter getEquipmentPresenter() {
        return (EquipmentPresenter) super.getPresenter();
    }

    @Override
    public void showError() {
        Toast.makeText(this, R.string.load_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Presenter getPresenter() {
        return getEquipmentPresenter();
    }

    /**
     * Posts ReloadEquipmentParam, which makes EquipmentListActivity reload from page 0, then closes this
     * screen.
     */
    @Override
    public void showLoading() {
        EventBus.getDefault().post(new ReloadEquipmentParam());
        finish();
    }

    @Override
    public void hideLoading() {
        // Shows the delete-failure message and keeps the screen open.
        Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus handler for EquipmentParam posts. A non-null param re-renders the screen with its
     * equipment, and a null equipment inside it only shows the failure toast.
     */
    public void onEvent(EquipmentParam param) {
        if (param != null) {
            showEquipment(param.equipment);
        }
    }

    @OnClick(R.id.equipment_img)
    public void onImageClick() {
        // Opens FullScreenImageActivity with the model's mediaUrl under the IMAGE_URL key.
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("IMAGE_URL", equipment.mediaUrl);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a touched text view can scroll, its parent is told not to intercept until
        // ACTION_UP releases the hold. A view that cannot scroll hands drags back to the parent at
        // once.
        if (v instanceof TextView && isScrollable(v)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // The event is then passed to the activity's own onTouchEvent and that result is returned.
        return super.onTouchEvent(event);
    }

    @OnClick(R.id.report)
    public void report() {
        // The layout listener shows only one of the two report links at a time. Both start
        // ReportActivity with the same extra: the id as a string under equipmentId.
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("equipmentId", equipment.id + "");
        startActivity(intent);
    }

    @OnClick(R.id.report_bottom)
    public void reportBottom() {
        // Same action as report, for the link shown when the inline one would fit on screen.
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("equipmentId", equipment.id + "");
        startActivity(intent);
    }


}
