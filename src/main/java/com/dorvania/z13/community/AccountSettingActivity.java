/*
 * Lets the signed-in user edit profile fields and log out, sending edits to the server through
 * CommunityApi and mirroring them in UserSession. The avatar change is a chain of callbacks. A
 * dialog starts a gallery pick (105) or a camera capture (106), and either result is sent to the
 * crop action (116). The cropped file is then decoded, an upload URL is fetched, the file is
 * uploaded, and the returned urlId is saved to the profile. Nickname and signature come back from
 * UserInfoChangeActivity (100) and are written only to UserSession here. Gender goes straight to
 * saveUserInfo. mOutputUri and photoFileName tie every avatar step to one file.
 */
package com.dorvania.z13.community;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.model.UserAccountInfo;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.widget.CircleImageView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.CommonConstants;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account screen for avatar, nickname, signature and gender changes, plus logout. Results go back
 * to the caller as RESULT_OK with an updateAction or logoutAction extra.
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * File URI that the camera and the crop action write to. It is set for each pick in
     * startPhotoIntent and read again when the crop result arrives.
     */
    private Uri mOutputUri;
    private TextView nameText, signText, logoutButton, genderText;
    /**
     * photoFileName names the same file as mOutputUri, so uploadAvatar can rebuild its path.
     * uploadUrlId and uploadUrl come from the token reply and are used by uploadAvatar and its
     * callback.
     */
    private String photoFileName, uploadUrlId, uploadUrl;
    /**
     * Replaced with a new UserAccountInfo before each save, with only the changed field assigned.
     */
    private UserAccountInfo userInfo;
    private CustomTitleBar titleBar;
    private CircleImageView avatarView;

    /**
     * Cropped avatar decoded in the 116 result. It is shown again once the profile save succeeds
     * and is recycled in onDestroy.
     */
    private Bitmap mAvatarBm;

    /**
     * Loading overlay. It is made visible when the token request starts and hidden by each failure
     * callback and by a successful profile save.
     */
    private FrameLayout loadingLayout;

    /**
     * Asks the crop activity for a square 1:1 crop, scaled to 600 by 600 and written as JPEG into
     * mOutputUri. Because return-data is false, no bitmap comes back in the result intent, so the
     * 116 handler reads the file instead.
     */
    private void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * mOutputUri must already be set, because putCropExtras uses it as the destination. On the
     * camera path that destination is the same file being cropped.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent);
        startActivityForResult(intent, 116);
    }

    /**
     * Opens the text editor screen with the field type and its current value. The reply returns
     * under request 100 with a changeNameAction or changeSignAction extra.
     */
    private void startChangeActivity(String type, String content) {
        Intent intent = new Intent(AccountSettingActivity.this, UserInfoChangeActivity.class);
        intent.putExtra("CHANGE_TYPE", type);
        intent.putExtra("default_value", content);
        startActivityForResult(intent, 100);
    }

    /**
     * Returns null when the URI cannot be opened or its data does not decode. The stream is closed
     * in finally on both paths.
     */
    private Bitmap decodeBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void startPhotoIntent(int requestType) { // 打开相册或拍照的处理
        try {
            File mediaStorageDir = FileUtil.getPictureDir(this); // 文件保存的路径和
            // Each pick gets a new timestamped name, so each pick writes to a fresh file; for
            // example, a clock of 12345 ms gives 12345upload.jpeg.
            photoFileName = System.currentTimeMillis() + "upload.jpeg";
            File outputImage = new File(mediaStorageDir, photoFileName);
            if (!outputImage.exists()) {
                outputImage.createNewFile();
            }
            mOutputUri = Uri.fromFile(outputImage);
            // A gallery pick does not write to mOutputUri yet; the URI is only used later as the
            // crop destination. A camera capture writes straight into it.
            if (requestType == 105) { // 打开相册
                startActivityForResult(createPickIntent(), 105);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动拍照
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
                startActivityForResult(intent, 106);
            }
        } catch (Exception e) {
            Log.i("HandlerPicError", "处理图片出现错误");
        }
    }

    /**
     * Back key and title-bar back both come here. It always reports updateAction, even when
     * nothing was edited.
     */
    private void finishWithChanged() {
        // The launching intent is reused as the result, so the caller gets back its own extras
        // plus the flag.
        Intent resultIntent = getIntent();
        resultIntent.putExtra(CommonConstants.updateAction, CommonConstants.updateAction);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Third step of the avatar chain, which needs uploadUrl from requestUploadToken. On failure it
     * toasts and hides the loader, and the profile keeps its old icon.
     */
    private void uploadAvatar() {
        File mediaStorageDir = FileUtil.getPictureDir(this); // 文件保存的路径和
        // Rebuilds the same path that mOutputUri points at, from the picture folder and
        // photoFileName.
        File upLoadFile = new File(mediaStorageDir + "/" + photoFileName);
        HttpUploader.getInstance().upload(uploadUrl, upLoadFile, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                onResult((String) response);
            }

            @Override
            public void onFailure(String strMsg) {
                showToast(R.string.burst_merge_save_fail);
                loadingLayout.setVisibility(View.GONE);
            }

            // The new icon value is the urlId from the token step; the upload response itself is
            // not read.
            public void onResult(String result) {
                userInfo = new UserAccountInfo();
                userInfo.userIcon = uploadUrlId;
                saveUserInfo(userInfo);
            }
        });
    }

    /**
     * The left button saves gender "1" and shows male, and the right saves "0" and shows female;
     * onCreate reads the same codes back. The label changes before the server answers.
     */
    private void showGenderDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.please_select_gender));
        bundle.putString("left_button", getString(R.string.male));
        bundle.putString("right_button", getString(R.string.female));
        CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
                this, CustomBottomDialogFragment.class.getName(), bundle);
        dialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment fragment) {
                genderText.setText(getString(R.string.male));
                fragment.dismiss();
                userInfo = new UserAccountInfo();
                userInfo.gender = "1";
                saveUserInfo(userInfo);
            }

            @Override
            public void onRight(DialogFragment fragment) {
                genderText.setText(getString(R.string.female));
                fragment.dismiss();
                userInfo = new UserAccountInfo();
                userInfo.gender = "0";
                saveUserInfo(userInfo);
            }

            @Override
            public void onConfirm(DialogFragment fragment) {
                fragment.dismiss();
            }
        });
        dialogFragment.showPanel(this);
    }

    /**
     * Left cancels the dialog, and right logs out and ends the screen with logoutAction.
     */
    private void showLogoutDialog() {
        Bundle args = new Bundle();
        args.putString("message", getString(R.string.account_logout));
        args.putString("right_button", getString(com.belterex.pic.R.string.confirm));
        args.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
                this, CustomBottomDialogFragment.class.getName(), args);
        dialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment fragment) {
                fragment.dismiss();
            }

            // Logs out locally first, then returns logoutAction so the caller can react.
            @Override
            public void onRight(DialogFragment fragment) {
                UserSession.getInstance().logout();
                Intent resultIntent = getIntent();
                resultIntent.putExtra(CommonConstants.logoutAction, CommonConstants.logoutAction);
                setResult(RESULT_OK, resultIntent);
                finish();
                fragment.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment fragment) {
                fragment.dismiss();
            }
        });
        dialogFragment.showPanel(this);
    }

    /**
     * Sends a partial profile. On success it hides the loader, shows a toast, and posts
     * PositionParam(2) on the EventBus. It redraws mAvatarBm only when userIcon was set, which
     * happens only in the avatar chain. On failure it just hides the loader, with no toast.
     */
    public void saveUserInfo(final UserAccountInfo info) {
        CommunityApi.getInstance().updateUserProfile(info, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                onResult((String) response);
            }

            @Override
            public void onFailure(String strMsg) {
                loadingLayout.setVisibility(View.GONE);
            }

            public void onResult(String result) {
                loadingLayout.setVisibility(View.GONE);
                showToast(R.string.burst_merge_save_success);
                if (info.userIcon != null) {
                    avatarView.setImageBitmap(mAvatarBm);
                }
                EventBus.getDefault().post(new PositionParam(2));
            }
        });
    }

    /**
     * Second step of the avatar chain. It shows the loader and asks the server for an upload slot
     * for this file name. If the reply parses, it continues to uploadAvatar.
     */
    public void requestUploadToken(String uploadFileName) {
        loadingLayout.setVisibility(View.VISIBLE);
        CommunityApi.getInstance().fetchUserUrl(uploadFileName, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                onResult((String) response);
            }

            @Override
            public void onFailure(String strMsg) {
                loadingLayout.setVisibility(View.GONE);
            }

            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "result" object throws, so the catch below ends the chain.
                    uploadUrlId = jsonObject.getJSONObject("result").optString("urlId");
                    // A missing urlId or url does not throw, because optString fills in an empty
                    // default, so the upload is still attempted.
                    uploadUrl = jsonObject.getJSONObject("result").optString("url");
                    uploadAvatar();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingLayout.setVisibility(View.GONE);
                    showToast(R.string.burst_merge_save_fail);
                }
            }
        });
    }

    /**
     * The left button opens the gallery (105) and the right the camera (106). Each one dismisses
     * the dialog before starting.
     */
    public void showAvatarDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.change_headshow));
        bundle.putString("right_button", getString(R.string.setting_photo));
        bundle.putString("left_button", getString(R.string.choose_from_phone));
        CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
                this, CustomBottomDialogFragment.class.getName(), bundle);
        dialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onLeft(DialogFragment fragment) {
                fragment.dismiss();
                startPhotoIntent(105);
            }

            @Override
            public void onRight(DialogFragment fragment) {
                fragment.dismiss();
                startPhotoIntent(106);
            }

            @Override
            public void onConfirm(DialogFragment fragment) {
                fragment.dismiss();
            }
        });
        dialogFragment.showPanel(this);
    }

    /**
     * Picks from images on shared storage; the chosen URI arrives in data.getData() under request
     * 105.
     */
    public Intent createPickIntent() {
         /* 选择本地照片 */
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a cancelled crop, stops here before the session is saved.
        if (resultCode != RESULT_OK) {
            // 取消编辑
            return;
        }
        switch (requestCode) { // 判断是哪一个选择图片的返回结果
            // Crop finished and the image is in mOutputUri, so the intent is only checked for
            // presence.
            case 116:
                if (data != null) {
                    try {
                        mAvatarBm = decodeBitmapFromUri(mOutputUri);
                        requestUploadToken(photoFileName); // 需要首先获得一个相关的token
                        avatarView.setImageBitmap(mAvatarBm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 105: // 从相册中来
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            // The camera result is not checked for data, because a capture with EXTRA_OUTPUT
            // writes to mOutputUri and may return no intent. The photo is then cropped in place.
            case 106: // 从拍照中来
                try {
                    cropImage(mOutputUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Replies from UserInfoChangeActivity. A null intent returns early and also skips the
            // session save below.
            case 100:
                if (data == null) {
                    return;
                }
                if (data.hasExtra(CommonConstants.changeNameAction)) {
                    String tempName = data.getStringExtra(CommonConstants.changeNameAction);
                    nameText.setText(tempName);
                    UserSession.getInstance().getUserInfo().realmSet$name(tempName);
                } else if (data.hasExtra(CommonConstants.changeSignAction)) {
                    String tempSign = data.getStringExtra(CommonConstants.changeSignAction);
                    // An empty value or the literal text "null" shows the default signature, but
                    // the raw value is still stored in the session.
                    if (TextUtils.isEmpty(tempSign) || tempSign.equals("null")) {
                        signText.setText(R.string.sign_words_default);
                    } else {
                        signText.setText(tempSign);
                    }
                    UserSession.getInstance().getUserInfo().realmSet$sign(tempSign);
                }
                break;
            default:
                break;
        }
        // Persists the session after every OK result that reaches this point, including steps that
        // changed nothing in it.
        UserSession.getInstance().saveUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.llAccountNickLayout:
                startChangeActivity("NICK_NAME", nameText.getText().toString());
                break;
            case R.id.llAccountImageLayout:
                showAvatarDialog();
                break;
            case R.id.tvLogoutAccount:
                showLogoutDialog();
                break;
            case R.id.signLayout:
                startChangeActivity("SIGN", UserSession.getInstance().getUserInfo().realmGet$sign());
                break;
            case R.id.gender_layout:
                showGenderDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        titleBar.setMiddleTextSize(16);
        avatarView = (CircleImageView) findViewById(R.id.ivUserIcon);
        nameText = (TextView) findViewById(R.id.tvUserName);
        signText = (TextView) findViewById(R.id.tvUserSign);
        logoutButton = (TextView) findViewById(R.id.tvLogoutAccount);
        genderText = (TextView) findViewById(R.id.gender);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);
        // Fills the views from the cached session user. The avatar loads from the stored icon,
        // with head_default as the placeholder.
        GlideImageLoader.displayImageSimple(this, UserSession.getInstance().getUserInfo().realmGet$icon(), avatarView,
                R.drawable.head_default);
        String tempSign = UserSession.getInstance().getUserInfo().realmGet$sign();
        if (TextUtils.isEmpty(tempSign) || tempSign.equals("null")) {
            signText.setText(R.string.sign_words_default);
        } else {
            signText.setText(tempSign);
        }
        nameText.setText(UserSession.getInstance().getUserInfo().realmGet$name());
        // Gender "0" shows female and any other value shows male, matching the codes saved by
        // showGenderDialog.
        genderText.setText(UserSession.getInstance().getUserInfo().realmGet$gender().equals("0") ? R.string.female : R.string.male);
        findViewById(R.id.llAccountNickLayout).setOnClickListener(this);
        findViewById(R.id.signLayout).setOnClickListener(this);
        findViewById(R.id.llAccountImageLayout).setOnClickListener(this);
        findViewById(R.id.gender_layout).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finishWithChanged();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded avatar's pixels. mAvatarBm is still null if no crop finished.
        if (mAvatarBm != null) {
            mAvatarBm.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that the result is always set by finishWithChanged instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
