/*
 * Lets the user either report a community post or share a local video or image with tags, both
 * starting from the single Send menu entry. onCreate reads the operation type, the post model and
 * the media info from the Intent extras, then sets the title and, when sharing, starts tag
 * loading. onOptionsItemSelected checks the typed text and then either sends a report through
 * CommunityNetClient or calls startUpload, which shows a progress dialog and requests an upload
 * slot. Helper classes created with this activity work on its package-visible fields (videoId,
 * tagIds, the two HTTP clients) and call back into publishShare, createThumbnail and
 * startThumbnailTask. Cancelling the progress dialog clears the uploading flag and tries to stop
 * the thumbnail task and both upload clients.
 */
package com.dorvania.z13.community;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.BaseFragmentActivity;
import com.dorvania.z13.community.model.CommunityModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityNetClient;
import com.dorvania.z13.community.tagcustom.TagListView;
import com.dorvania.z13.fragment.BottomErrorDialogFragment;
import com.dorvania.z13.fragment.HorizontalProgressDialogFragment;
import com.dorvania.z13.fragment.LocalMediaFragment;
import com.dorvania.z13.module.AccountManager;
import com.dorvania.z13.util.LoginHelper;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import org.apache.http.client.HttpClient;

public class ReportOrShareActivity extends BaseActivity implements DialogInterface.OnCancelListener {
    private EditText contentEdit;
    private String commentText;
    private CommunityModel communityModel;
    /**
     * Type 1 reports the post and hides the tag area; any other value, including the default 0
     * when the extra is missing, shares media.
     */
    private int operationType;
    private LocalMediaFragment.LocalMediaInfo mediaInfo;
    /**
     * Set in onCreate to 1 when the media info type is 0 (video) and to 2 otherwise; it stays 0 if
     * no media info was passed, and it is sent as a string to requestUpload and share.
     */
    private int mediaType;
    private BottomErrorDialogFragment errorDialog;
    private LinearLayout tagLayout;
    TagListView tagListView;
    String mediaPath;
    String thumbnailPath;
    List<TagModel> tags;
    String uploadTitle;
    String uploadDescription;
    String videoId;
    /**
     * Read from the tag list when Send is pressed; a share is only started when it is non-empty.
     */
    private String tagIds;
    HorizontalProgressDialogFragment progressDialog;
    /**
     * True from startUpload until an upload error, a cancel or a login start clears it.
     */
    private boolean uploading;
    private TextWatcher textWatcher = new ReportTextWatcher(this);

    /**
     * 视频/图片分享的缩略图
     *
     * @param bitmap 缩略图对应的bitmap
     */
    private void saveThumbnail(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                String uploadPath = Environment.getExternalStorageDirectory() + "/tmp/";
                File folder = new File(uploadPath);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                thumbnailPath = uploadPath + "tmp" + (new Random().nextInt()) + ".jpg";
                FileOutputStream fout = new FileOutputStream(thumbnailPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * errorDialog is only created in startUpload, so this must run after an upload has been
     * started; it also clears the uploading flag.
     */
    private void showUploadError(boolean noNet) {
        uploading = false;
        if (noNet) {
            errorDialog.setMessage(getString(R.string.no_network_connection));
            if (this instanceof BaseActivity) {
                errorDialog.show((BaseActivity) this);
            } else if ((Object) this instanceof BaseFragmentActivity) {
                errorDialog.showInFragmentActivity((BaseFragmentActivity) (Object) this);
            }
        } else {
            errorDialog.setMessage(getString(R.string.upload_failed));
            if (this instanceof BaseActivity) {
                errorDialog.show((BaseActivity) this);
            } else if ((Object) this instanceof BaseFragmentActivity) {
                errorDialog.showInFragmentActivity((BaseFragmentActivity) (Object) this);
            }
        }
    }

    /**
     * The progress value is set on the dialog right away and is also passed to an
     * UploadProgressUpdater that is posted to the UI thread.
     */
    private void updateProgress(final int progress) {
        progressDialog.setProgress(progress);
        ReportOrShareActivity.this.runOnUiThread(new UploadProgressUpdater(ReportOrShareActivity.this, progress));
    }

    private void sendReport(String comment) {
        CommunityNetClient communityNetClient = new CommunityNetClient();
        communityNetClient.report(communityModel.getId(), comment, new ReportCallback(this));
    }

    /**
     * The first decode only fills outWidth and outHeight without loading pixels; the second
     * decode, at sample size 1, loads the full image and sets the same fields again, which are
     * returned as {width, height}.
     */
    private int[] getImageSize(String urlTemp) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(urlTemp, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(urlTemp, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    private void loadTags() {
        new CommunityNetClient().getTags(TagModel.TAG_TYPE_ALL, new TagListCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_share);
        Intent intent = getIntent();
        // Missing extras give type 0 and null for the model and media info; a report then needs a
        // non-null communityModel when it is sent.
        operationType = intent.getIntExtra("community_operation_type", 0);
        communityModel = intent.getParcelableExtra("CommunityModel");
        mediaInfo = (LocalMediaFragment.LocalMediaInfo) intent.getSerializableExtra("local_media_info");
        if (mediaInfo != null) {
            mediaPath = mediaInfo.filePath;
            mediaType = 2;
            if (mediaInfo.type == 0) {
                mediaType = 1;
            }
        }
        contentEdit = (EditText) this
                .findViewById(R.id.etReportContent);
        tagLayout = (LinearLayout) findViewById(R.id.llTagLayout);
        tagListView = (TagListView) findViewById(R.id.gvTagListView);
        ActionBar actionBar = getActionBar();
        // Title setup and tag loading both depend on the action bar, so when there is none, no
        // tags are loaded even in share mode.
        if (actionBar != null){
            if (operationType == 1) {
                actionBar.setTitle(R.string.report_community);
                tagLayout.setVisibility(View.GONE);
            } else {
                actionBar.setTitle(R.string.share_video);
                new TagLoadThread(this).start();
                loadTags();
            }
        }
        contentEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 2 is the Send item added in onPrepareOptionsMenu.
        if (item.getItemId() == 2) {
            commentText = contentEdit.getText().toString().trim();
            if (commentText == null || commentText.length() <= 0) {
                showToast(R.string.please_input_comment_content);
                return false;
            } else if (commentText.length() < 10) {
                showToast(R.string.input_comment_short);
                return false;
            } else {
                hideKeyboard();
                if (operationType == 1) {
                    // A report is only sent when the user is logged in; otherwise the login screen
                    // is started and the report is dropped until Send is pressed again.
                    if (AccountManager.getInstance().isLoggedIn())
                        sendReport(commentText);
                    else {
                        LoginHelper.getInstance().startLogin(this);
                    }
                } else {
                    tagIds = tagListView.getTagIds();
                    if (tagIds == null || tagIds.length() == 0) {
                        showToast(R.string.please_choice_share_tag);
                        return false;
                    } else {
                        startUpload();
                    }
                }

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on each prepare so that exactly one Send item exists.
        menu.clear();
        menu.add(0, 2, 0, R.string.tvSend).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    private void uploadMedia() {
        CommunityNetClient communityNetClient = new CommunityNetClient();
        communityNetClient.requestUpload(String.valueOf(mediaType), new ShareCallback(this));
    }

    HttpClient uploadClient, secondUploadClient;

    /**
     * Sends the share using videoId, which helper classes set after the upload, and falls back to
     * "YI Action" when no comment was captured.
     */
    final void publishShare() {
        CommunityNetClient communityNetClient = new CommunityNetClient();
        communityNetClient.share(videoId, String.valueOf(mediaType), tagIds, commentText == null ? "YI Action" : commentText, new SendCallback(this));
    }

    private AsyncTask<Void, Void, Void> thumbnailTask;

    /**
     * Builds a new progress dialog and error dialog on every call; the error dialog is given the
     * progress dialog so the two are linked.
     */
    private void startUpload() {
        progressDialog = new HorizontalProgressDialogFragment();
        progressDialog.setMessage(getString(R.string.uploading));
        progressDialog.setOnCancelListener(this);
        errorDialog = new BottomErrorDialogFragment();
        errorDialog.setProgressDialog(progressDialog);
        progressDialog.setProgress(0);
        if (this instanceof BaseActivity) {
            progressDialog.show((BaseActivity) this);
        } else if ((Object) this instanceof BaseFragmentActivity) {
            progressDialog.showInFragmentActivity((BaseFragmentActivity) (Object) this);
        }
        // This is set before the login check. When login is started instead of the upload, the
        // flag is cleared and the progress dialog closed again.
        uploading = true;
        // Any exception here is only printed, which leaves the dialog showing and uploading set to
        // true.
        try {
            if (AccountManager.getInstance().isLoggedIn()) {
                uploadMedia();
            } else {
                uploading = false;
                progressDialog.dismiss();
                LoginHelper.getInstance().startLogin(this);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * For images, the thumbnail size is half of the original when the width is over 2000:
     * 4000x3000 becomes 2000x1500, while 2000x1500 stays full size. The decoded source bitmap is
     * recycled after extraction, and saveThumbnail recycles the thumbnail.
     */
    final void createThumbnail() {
        // media type 1 is a video, anything else is treated as an image
        if (mediaType == 1) {
            saveThumbnail(ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Video.Thumbnails.MINI_KIND));
        } else {
            this.thumbnailPath = mediaPath;
            int[] imageSize = getImageSize(thumbnailPath);
            int width, height;
            if (imageSize[0] > 2000) {
                width = imageSize[0] / 2;
                height = imageSize[1] / 2;
            } else {
                width = imageSize[0];
                height = imageSize[1];
            }
            Bitmap bitmap = BitmapFactory.decodeFile(thumbnailPath);
            saveThumbnail(ThumbnailUtils.extractThumbnail(bitmap, width, height));
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    final void startThumbnailTask() {
        // The task is kept in a field so that onCancel can cancel it.
        thumbnailTask = new CreateThumbnailTask(this);
        thumbnailTask.execute();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            Log.d("upload", "oncancel");
            uploading = false;
            if (thumbnailTask != null) {
                thumbnailTask.cancel(true);
                if (uploadClient != null) {
                    new Thread(new CancelFirstUploadThread(this)).start();
                }
                if (secondUploadClient != null) {
                    new Thread(new CancelSecondUploadThread(this)).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
