/*
 * Creates a new club or edits an existing one from a name, a brief, a square picture and tags. A
 * ClubModel in the CLUB_MODEL extra fills the form and turns on edit mode; otherwise the
 * presenter's loadClubInfo is called, and tag JSON is turned into views in showInfo. The apply
 * button validates the fields, shows the loading overlay and starts the upload through the
 * presenter. Results return through the ClubView callbacks, where onUploadSuccess picks updateClub
 * or createClub. The picture comes from a gallery pick followed by a crop into a file, and that
 * file's path goes to the presenter.
 */
package com.dorvania.z13.club;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.base.BasePresentActivity;
import com.dorvania.z13.params.LevelParam;
import com.dorvania.z13.params.ClubCreatedParam;
import com.dorvania.z13.community.model.ClubTagModel;
import com.dorvania.z13.util.LiveStorage;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.community.widget.FlowLayout;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CreateClubActivity extends BasePresentActivity<ClubView, ClubPresenter> implements ClubView {
    /**
     * Null until apply is tapped in create mode, where a fresh model is made. In edit mode it is
     * the model from the extra, and apply overwrites its fields from the form.
     */
    ClubModel club;
    @BindView(R.id.brief_edit)
    EditText briefEdit;
    @BindView(R.id.club_pic)
    ImageView clubImage;
    FlowLayout tagLayout;
    /**
     * Set in putCropExtras before the crop starts and read back when the crop result (request 116)
     * arrives, because the cropper writes to this file rather than returning data.
     */
    Uri imageUri;
    /**
     * Local file path of the cropped picture. Empty means no new picture was chosen, which apply
     * accepts only when the club already has an iconUrl.
     */
    private String imagePath;
    @BindView(R.id.image_layout)
    RelativeLayout imageLayout;
    /**
     * True only when a model came in the extra; creating a model on apply leaves it false, so
     * onUploadSuccess still calls createClub.
     */
    private boolean isEdit = false;
    @BindView(R.id.loading)
    FrameLayout loading;
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    private ArrayList<ClubTagModel> tags = new ArrayList();
    private ArrayList<ClubTagModel> selectedTags = new ArrayList();
    public TagSelectListener tagSelectListener;

    public interface TagSelectListener {
        void onTagSelected(ClubTagModel clubTagModel);
    }

    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            ClubTagModel clubTagModel = (ClubTagModel) textView.getTag();
            // Selection only toggles while tagSelectListener is set; createTagView installs one,
            // so once any tag view exists, clicks toggle.
            if (CreateClubActivity.this.tagSelectListener != null) {
                // Only 0 counts as unselected; any other selectStatus flips to 0 and the tag
                // leaves selectedTags.
                if (clubTagModel.selectStatus == 0) {
                    clubTagModel.selectStatus = 1;
                    textView.setBackgroundResource(R.drawable.rectangle_bg_club_selected);
                    CreateClubActivity.this.selectedTags.add(clubTagModel);
                } else {
                    clubTagModel.selectStatus = 0;
                    textView.setBackgroundResource(R.drawable.rectangle_bg_club);
                    CreateClubActivity.this.selectedTags.remove(clubTagModel);
                }
                CreateClubActivity.this.tagSelectListener.onTagSelected(clubTagModel);
            }
            CreateClubActivity.this.buildTagIds(CreateClubActivity.this.selectedTags);
        }
    };

    @OnClick({2131755395})
    void onPicClick() {
        // Request code 105 marks the gallery pick, and onActivityResult then sends the picked
        // image to the cropper.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 105);
    }

    /**
     * Prefixes every id with a comma and then drops the first comma: ids 3 and 7 give ",3,7" and
     * then "3,7". An empty list gives an empty string, and null gives null.
     */
    private String buildTagIds(List<ClubTagModel> list) {
        if (list == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (ClubTagModel clubTagModel : list) {
            stringBuilder.append(",");
            stringBuilder.append(clubTagModel.id);
        }
        return stringBuilder.toString().replaceFirst(",", "");
    }

    private void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        // Asks the crop activity for a 1:1 crop scaled to 800 by 800 pixels, with the result
        // written to the output file instead of returned in the intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // Each crop gets a new file in the club directory named from the current time in
        // milliseconds, such as 12345club.jpeg.
        this.imageUri = Uri.fromFile(new File(LiveStorage.getClubDir(getApplicationContext()), System.currentTimeMillis() + "club.jpeg"));
        intent.putExtra("output", this.imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent);
        startActivityForResult(intent, 116);
    }

    private void showTags(ArrayList<ClubTagModel> tagList) {
        for (int i = 0; i < tagList.size(); i++) {
            // Adds views only while the layout has fewer children than the list has entries, so a
            // second call with a list of the same size adds nothing.
            if (this.tagLayout.getChildCount() < tagList.size()) {
                this.tagLayout.addView(createTagView(tagList.get(i), tagList.get(i).selectStatus), new FlowLayout.LayoutParams(50, 50));
            }
        }
    }

    public View createTagView(ClubTagModel clubTagModel, int selectStatus) {
        TextView textView = new TextView(this);
        textView.setText(clubTagModel.name);
        if (selectStatus == 1) {
            textView.setBackgroundResource(R.drawable.rectangle_bg_club_selected);
            // A tag created with selectStatus 1 joins selectedTags here, so apply includes it in
            // tagIds without a click.
            this.selectedTags.add(clubTagModel);
        } else {
            textView.setBackgroundResource(R.drawable.rectangle_bg_club);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.belterex.pic.R.dimen.primary_text_size));
        textView.setPadding(50, 20, 50, 20);
        textView.setTextColor(getResources().getColor(com.belterex.pic.R.color.main_ui_content_color));
        textView.setTag(clubTagModel);
        textView.setOnClickListener(this.tagClickListener);
        setTagSelectListener(new TagSelectListener() {
            @Override
            public void onTagSelected(ClubTagModel clubTagModel) {
            }
        });
        return textView;
    }

    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void showCreateError(String errorCode) {
        this.titleBar.setRightEnabled(true);
        this.loading.setVisibility(View.GONE);
        // Only that one error code shows a separate message; every other code shows the generic
        // create-failed toast. Both paths re-enable apply first so the user can retry.
        if (errorCode.equals("-900314")) {
            showToast(R.string.at_most_five_under_review_club);
        } else {
            showToast(R.string.create_failed);
        }
    }

    @Override
    public void showInfo(String tagsJson) {
        if (!TextUtils.isEmpty(tagsJson)) {
            this.tags = ClubTagModel.parse(tagsJson);
            showTags(this.tags);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.create_club_layout);
        this.tagLayout = (FlowLayout) findViewById(R.id.classify);
        this.club = (ClubModel) getIntent().getParcelableExtra("CLUB_MODEL");
        if (this.club != null) {
            this.isEdit = true;
            if (!TextUtils.isEmpty(this.club.clubName)) {
                this.nameEdit.setText(this.club.clubName);
            }
            if (!TextUtils.isEmpty(this.club.clubMemo)) {
                this.briefEdit.setText(this.club.clubMemo);
            }
            if (!TextUtils.isEmpty(this.club.iconUrl)) {
                GlideImageLoader.displayImageSimple(this, this.club.iconUrl, this.clubImage, R.drawable.default_bg_white);
            }
            this.titleBar.setMiddleTitle(R.string.edit_club);
            showTags(this.club.clubTagList);
        } else {
            // Create mode starts with no tags; showInfo is where tag JSON becomes tag views.
            this.presenter.loadClubInfo();
        }
        this.titleBar.setRightTextColor(getResources().getColor(com.yi.player.R.color.white));
        this.titleBar.setRightTitle(R.string.apply);
        this.titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                CreateClubActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                // The checks run in the order name, brief, picture and stop at the first failure
                // with a toast. tagIds and a valid name are written into club before the later
                // checks, so a failed attempt can still leave them changed.
                if (CreateClubActivity.this.club == null) {
                    CreateClubActivity.this.club = new ClubModel();
                }
                String name = CreateClubActivity.this.nameEdit.getText().toString();
                String brief = CreateClubActivity.this.briefEdit.getText().toString();
                CreateClubActivity.this.club.tagIds = CreateClubActivity.this.buildTagIds(CreateClubActivity.this.selectedTags);
                if (TextUtils.isEmpty(name)) {
                    CreateClubActivity.this.showToast(R.string.please_input_club_name);
                } else {
                    CreateClubActivity.this.club.clubName = name;
                    if (TextUtils.isEmpty(brief)) {
                        CreateClubActivity.this.showToast(R.string.please_input_club_brief);
                        return;
                    }
                    CreateClubActivity.this.club.clubMemo = brief;
                    // A picture counts as present if a new crop exists or the club already has an
                    // icon, so an edit can keep its old picture.
                    if (TextUtils.isEmpty(CreateClubActivity.this.imagePath) && TextUtils.isEmpty(CreateClubActivity.this.club.iconUrl)) {
                        CreateClubActivity.this.showToast(R.string.please_upload_club_pic);
                        return;
                    }
                    CreateClubActivity.this.loading.setVisibility(View.VISIBLE);
                    CreateClubActivity.this.presenter.loadUploadInfo();
                    // Apply stays disabled until onUploadFailed, onUpdateFailed or showCreateError
                    // turns it back on, which blocks repeat submissions while one is running.
                    CreateClubActivity.this.titleBar.setRightEnabled(false);
                }
            }

            @Override
            public void onMiddleClick() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 105) {
            if (intent != null) {
                cropImage(intent.getData());
            }
        } else if (requestCode == 116 && intent != null) {
            try {
                // The cropped image is read from imageUri, not from the returned intent, because
                // putCropExtras asked for the result in that file.
                InputStream inputStream = getContentResolver().openInputStream(this.imageUri);
                try {
                    this.clubImage.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                // imagePath changes only after the bitmap has been shown; any exception is printed
                // and leaves the previous path and presenter state as they were.
                this.imagePath = FileUtil.getPath(this, this.imageUri);
                this.presenter.setImagePath(this.imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onUploadSuccess() {
        // The end of the upload step leads to the second request: an update for an edited club, a
        // create for a new one.
        if (this.isEdit) {
            this.presenter.updateClub(this.club);
        } else {
            this.presenter.createClub(this.club);
        }
    }

    @Override
    public void onUploadFailed() {
        this.titleBar.setRightEnabled(true);
        this.loading.setVisibility(View.GONE);
        showToast(R.string.upload_image_failed);
    }

    @Override
    public void onCreateSuccess() {
        this.loading.setVisibility(View.GONE);
        showToast(R.string.create_sucess);
        EventBus.getDefault().post(new ClubCreatedParam());
        finish();
    }

    @Override
    public void onUpdateSuccess() {
        this.loading.setVisibility(View.GONE);
        showToast(R.string.revise_sucess);
        if (this.club != null) {
            EventBus.getDefault().post(new LevelParam(this.club.clubId));
        }
        finish();
    }

    @Override
    public void onUpdateFailed() {
        this.titleBar.setRightEnabled(true);
        this.loading.setVisibility(View.GONE);
        showToast(R.string.revise_failed);
    }

    @Override
    protected void createPresenter() {
        this.presenter = new ClubPresenter();
    }
}
