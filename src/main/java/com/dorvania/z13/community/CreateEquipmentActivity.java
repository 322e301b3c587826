/*
 * Provides a form to create a new equipment entry for a club or edit an existing one. initViews
 * picks the mode from the "model" intent extra. With a model, it asks EquipmentEditPresenter for
 * the full record, which arrives in showEquipment. Without one, it starts a fresh EquipmentModel.
 * An image is picked from the gallery, cropped into a file under the club directory, previewed,
 * and its path kept in imagePath. Tags come either from TagSelectActivity through the presenter's
 * addTags or from clicks in the tag list. submit validates the form, copies the fields and two
 * notes into equipment, and hands it to the presenter, whose callbacks hide the loading indicator
 * and then either toast an error or post an EventBus event and finish.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.base.BaseCompatPresentActivity;
import com.dorvania.z13.base.Presenter;
import com.dorvania.z13.params.EquipmentParam;
import com.dorvania.z13.params.ReloadEquipmentParam;
import com.dorvania.z13.community.view.EquipmentEditView;
import com.dorvania.z13.community.presenter.EquipmentEditPresenter;
import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.model.NoteModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.widget.EquipmentTagListView;
import com.dorvania.z13.community.widget.TagListView;
import com.dorvania.z13.util.LiveStorage;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CreateEquipmentActivity extends BaseCompatPresentActivity implements View.OnTouchListener, EquipmentEditView {
    @BindView(com.xiaomi.xy.sportscamera.R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(com.xiaomi.xy.sportscamera.R.id.equipment_img)
    ImageView equipmentImg;
    @BindView(com.xiaomi.xy.sportscamera.R.id.add_img)
    ImageView addImg;
    @BindView(com.xiaomi.xy.sportscamera.R.id.equipment_image)
    TextView equipmentImage;
    @BindView(com.xiaomi.xy.sportscamera.R.id.equipment_name)
    EditText equipmentName;
    @BindView(com.xiaomi.xy.sportscamera.R.id.tag)
    TextView tag;
    @BindView(R.id.add)
    TextView add;
    @BindView(com.xiaomi.xy.sportscamera.R.id.desc)
    EditText desc;
    @BindView(com.xiaomi.xy.sportscamera.R.id.note1)
    EditText note1;
    @BindView(com.xiaomi.xy.sportscamera.R.id.desc1)
    EditText note1Desc;
    @BindView(com.xiaomi.xy.sportscamera.R.id.note2)
    EditText note2;
    @BindView(com.xiaomi.xy.sportscamera.R.id.desc2)
    EditText note2Desc;
    @BindView(com.xiaomi.xy.sportscamera.R.id.image_layout)
    RelativeLayout imageLayout;
    @BindView(com.xiaomi.xy.sportscamera.R.id.tagCustomListView)
    EquipmentTagListView tagCustomListView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * True only when an existing model was passed in. It is forwarded to saveEquipment to choose
     * between creating and updating.
     */
    private boolean isEditMode;
    /**
     * The model being edited, non-null after initViews. showEquipment replaces it with the loaded
     * copy, and submit writes the form into it.
     */
    private EquipmentModel equipment;
    private int clubId;
    /**
     * Filesystem path of the cropped image. While empty, submit accepts the form only if equipment
     * already has a mediaUrl.
     */
    private String imagePath;
    /**
     * File the crop writes to. It is set in putCropExtras before the crop starts and read back
     * when result 0x0074 arrives.
     */
    private Uri imageUri;

    /**
     * Asks for a 1:1 crop scaled to 800x800 and saved as JPEG to imageUri rather than returned in
     * the intent, which is why onActivityResult reads imageUri and not the result data. The
     * current time in milliseconds prefixes the file name, so each crop gets a new file.
     */
    private void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        //设置宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        String temp = System.currentTimeMillis() + "equipment.jpeg";
        imageUri = Uri.fromFile(new File(LiveStorage.getClubDir(getApplicationContext()), temp));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    private void startCrop(Uri uri) {
        // Needs an installed app that handles this crop action. Its result returns under request
        // code 0x0074.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent);
        startActivityForResult(intent, 0x0074);
    }

    private boolean isViewScrollable(View v) {
        return v.canScrollVertically(-1) || v.canScrollVertically(0);

    }

    private void submit() {
        // Counts characters, and 2 to 15 inclusive pass: "Go" (2) is accepted, while "A" (1) or a
        // 16-character name is rejected.
        if (equipmentName.getText().length() < 2 || equipmentName.getText().length() > 15) {
            Toast.makeText(this, com.xiaomi.xy.sportscamera.R.string.create_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new entry needs a cropped image. An edited entry whose model already has a mediaUrl
        // may keep its old picture.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(equipment.mediaUrl)) {
            showToast(com.xiaomi.xy.sportscamera.R.string.please_upload_equipment_pic);
            return;
        }
        showDefaultLoading();
        equipment.title = equipmentName.getText().toString();
        equipment.introduction = desc.getText().toString();
        NoteModel noteModel1 = new NoteModel();
        noteModel1.title = note1.getText().toString();
        noteModel1.content = note1Desc.getText().toString();
        NoteModel noteModel2 = new NoteModel();
        noteModel2.title = note2.getText().toString();
        noteModel2.content = note2Desc.getText().toString();
        // Replaces the notes instead of appending, so submitting again after a failed save doesn't
        // pile up entries. The model always gets exactly two notes, even when both fields are
        // blank.
        equipment.extraList.clear();
        equipment.extraList.add(noteModel1);
        equipment.extraList.add(noteModel2);
        // The loading indicator from showDefaultLoading stays up until one of the presenter's
        // success or failure callbacks calls hideLoading.
        getPresenter().saveEquipment(equipment, imagePath, isEditMode);
    }

    private void openTagSelect() {
        Intent intent = new Intent(this, TagSelectActivity.class);
        startActivityForResult(intent, 1005);
    }

    @Override
    public void showEquipment(EquipmentModel model) {
        progressBar.setVisibility(View.GONE);
        if (model != null) {
            equipment = model;
            // The loaded model replaces the one from the intent, so the intent's clubId is copied
            // onto it again.
            equipment.clubId = clubId;
            equipmentName.setText(model.title);
            GlideImageLoader.displayImageSimple(this, model.mediaUrl, equipmentImg, com.belterex.pic.R.color.transparent);
            desc.setText(model.introduction);
            // An empty or missing tag list leaves the tag view untouched.
            if (model.tagList != null && model.tagList.size() > 0) {
                tagCustomListView.setForbidClick(false);
                tagCustomListView.setTags(model.tagList);
            }
            // Notes fill the form by position: index 0 goes to the first pair and index 1 to the
            // second. Any further entries are not shown and are dropped by the next submit.
            if (model.extraList != null) {
                if (model.extraList.size() > 0) {
                    note1Desc.setText(model.extraList.get(0).content);
                    note1.setText(model.extraList.get(0).title);
                }
                if (model.extraList.size() > 1) {
                    note2.setText(model.extraList.get(1).title);
                    note2Desc.setText(model.extraList.get(1).content);
                }
            }
        } else {
            onLoadFailed();
        }
    }

    @Override
    protected void createPresenter() {
        presenter = new EquipmentEditPresenter();
    }

    @Override
    protected void initViews() {
        setContentView(com.xiaomi.xy.sportscamera.R.layout.activity_create_equipment);
        // Whether this extra is present decides edit versus create mode below. clubId falls back
        // to 0 when its extra is absent.
        equipment = (EquipmentModel) getIntent().getSerializableExtra("model");
        clubId = getIntent().getIntExtra("clubId", 0);
        titleBar.setRightTextColor(getResources().getColor(com.yi.player.R.color.white));
        titleBar.setRightTitle(com.xiaomi.xy.sportscamera.R.string.done);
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
                submit();
            }
        });
        // The three multi-line fields share the onTouch handling so they can scroll inside the
        // page.
        desc.setOnTouchListener(this);
        note1Desc.setOnTouchListener(this);
        note2Desc.setOnTouchListener(this);
        tagCustomListView.setForbidClick(false);
        tagCustomListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onSelectionChanged(List<TagModel> tags) {
                // A selection change replaces tagList wholesale. It relies on equipment being
                // non-null, which holds once initViews has finished.
                equipment.tagList.clear();
                equipment.tagList.addAll(tags);
            }
        });
        if (equipment != null) {
            isEditMode = true;
            equipment.clubId = clubId;
            titleBar.setMiddleTitle(com.xiaomi.xy.sportscamera.R.string.modify_equipment);
            addImg.setVisibility(View.GONE);
            equipmentImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar stays visible until showEquipment or onLoadFailed hides it.
            getPresenter().loadEquipment(equipment.id);
        } else {
            titleBar.setMiddleTitle(com.xiaomi.xy.sportscamera.R.string.create_equipment);
            addImg.setVisibility(View.VISIBLE);
            equipmentImage.setVisibility(View.VISIBLE);
            equipment = new EquipmentModel();
            equipment.clubId = clubId;
        }
    }

    protected EquipmentEditPresenter getPresenter() {
        return (EquipmentEditPresenter) presenter;
    }

    @Override
    public void onUploadFailed() {
        hideLoading();
        showToast(com.xiaomi.xy.sportscamera.R.string.upload_failed);
    }

    protected Presenter getPresenter2() {
        return getPresenter();
    }

    @Override
    public void onUploadUrlFailed() {
        hideLoading();
        showToast(com.xiaomi.xy.sportscamera.R.string.upload_address_fail);
    }

    @Override
    public void onSetOfflineFailed() {
        hideLoading();
        showToast(com.xiaomi.xy.sportscamera.R.string.create_equipment_fail);
    }

    @Override
    public void onSetOnlineFailed() {
        hideLoading();
        showToast(com.xiaomi.xy.sportscamera.R.string.update_failed);
    }

    @Override
    public void onSetOfflineSuccess() {
        hideLoading();
        // A successful create publishes the saved model in an EquipmentParam, while a successful
        // update publishes a ReloadEquipmentParam.
        EventBus.getDefault().post(new EquipmentParam(equipment));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery pick hands its URI straight to the crop step. Only a null intent stops it;
        // resultCode is not consulted.
        if (requestCode == 0x0069) {
            if (data != null) {
                Uri uri = data.getData();
                startCrop(uri);
            }
        } else if (requestCode == 0x0074) {
            if (data != null) {
                InputStream in = null;
                try {
                    in = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    equipmentImg.setImageBitmap(bitmap);
                    equipmentImage.setVisibility(View.GONE);
                    addImg.setVisibility(View.GONE);
                    // Set last, so it changes only when the steps above did not throw.
                    imagePath = FileUtil.getPathFromUri(CreateEquipmentActivity.this, imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } else if (requestCode == 1005) {
            if (data != null) {
                try {
                    // The presenter receives the tags chosen in TagSelectActivity. Its onTagsAdded
                    // callback then redraws the list from equipment.tagList. A failed cast is only
                    // logged.
                    final List<TagModel> tags = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_SELECTED_TAGS");
                    getPresenter().addTags(equipment, tags);
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
            }
        }
    }

    @OnClick(R.id.add)
    public void onAddClick() {
        openTagSelect();

    }

    @OnClick(com.xiaomi.xy.sportscamera.R.id.image_layout)
    public void onImageClick() {
        // The chosen image comes back under 0x0069 and is sent on to startCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 0x0069);
    }

    @OnClick(com.xiaomi.xy.sportscamera.R.id.tag)
    public void onTagClick() {
        openTagSelect();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Let a scrollable EditText scroll inside its scrolling parent until the finger is lifted
        if (view instanceof EditText && isViewScrollable(view)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event to the EditText itself, so typing and cursor placement
        // still work.
        return false;
    }

    @Override
    public void onTagsAdded() {
        // Redraws from equipment.tagList after the presenter has added the chosen tags to it.
        tagCustomListView.setTags(equipment.tagList);
    }

    @Override
    public void onLoadFailed() {
        // Reached both when the load request fails and when showEquipment receives null. It clears
        // the progress bar shown by initViews in edit mode.
        progressBar.setVisibility(View.GONE);
        showToast(com.xiaomi.xy.sportscamera.R.string.load_fail);
    }

    @Override
    public void onSetOnlineSuccess() {
        hideLoading();
        EventBus.getDefault().post(new ReloadEquipmentParam());
        finish();
    }
}
