/*
 * Uploads a video and its cover picture to an object-storage bucket, then reports both returned
 * URLs, with an intro the user typed, to the social server. The file paths come in as intent
 * extras. Tapping upload shows a progress panel and starts an AsyncTask that builds an
 * OAuth-signed storage client from the current user's credentials, uploads the video with a
 * percentage progress display, then uploads the picture. onPostExecute reports only when both URLs
 * came back, and a report answered with code 20000 finishes the activity with the returned url.
 * The uploading flag blocks a second start, and cancelling the progress panel cancels the task and
 * the client's pending put.
 */
package com.dorvania.z13.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ProgressDialogFragment;
import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.dorvania.z13.util.SnsHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.xiaomi.infra.galaxy.fds.android.FDSClientConfiguration;
import com.xiaomi.infra.galaxy.fds.android.GalaxyFDSClientImpl;
import com.xiaomi.infra.galaxy.fds.android.auth.GalaxyFDSCredential;
import com.xiaomi.infra.galaxy.fds.android.auth.OAuthCredential;
import com.xiaomi.infra.galaxy.fds.android.model.ObjectMetadata;
import com.xiaomi.infra.galaxy.fds.android.model.ProgressListener;
import com.xiaomi.infra.galaxy.fds.android.model.PutObjectResult;
import com.xiaomi.infra.galaxy.fds.android.model.UserParam;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.io.FileInputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickVideoUploadActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Both the video and the picture are put into this bucket.
     */
    private static final String BUCKET_NAME = "sportscamera";
    // Settings: the file-storage service and its CDN (a run on this machine points them at the
    // stand-in in stubs/fds).
    public static String FDS_BASE_URI = "http://files.fds.api.xiaomi.com";
    /**
     * They are read only when doInBackground builds a new client, so a changed value takes effect
     * on the next upload.
     */
    public static String CDN_BASE_URI = "http://cdn.fds.api.xiaomi.com";
    private static final String OAUTH_PROVIDER = "XiaoMi";
    /**
     * Prefix of the progress message. The current percentage is appended to it, as in "... 42%".
     */
    String uploadStr = "视频上传中  ";
    private User mUser;
    private String videoFile;
    private String picture;
    private String gifFile;
    private String fileType;
    private VideoView mVideoView;
    private String playUrl;
    private GalaxyFDSClientImpl mClient;
    /**
     * Kept so that onCancel can cancel the running upload.
     */
    private AsyncTask<Void, Void, Void> mUploadTask;
    private ProgressDialogFragment mProgressDialog;
    /**
     * True from the moment doUpload starts until onPostExecute or onCancel clears it.
     */
    private boolean uploading;
    private EditText edtContext;
    private WifiConfiguration wifiConfiguration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_video_upload_activity);

        setupLeftBackButton();
        setTitle(R.string.video_upload);
        setFullScreen(true);

        // The video and picture paths come in as intent extras. The picture path is also decoded
        // for the preview below.
        videoFile = getIntent().getStringExtra("video");
        gifFile = getIntent().getStringExtra("gif");
        fileType = getIntent().getStringExtra("fileType");
        picture = getIntent().getStringExtra("picture");
        wifiConfiguration = getIntent().getParcelableExtra("wifiConfiguration");

        ImageView ivVideo = (ImageView) findViewById(R.id.ivVideo);
        // The BitmapDrawable(String) constructor decodes the image file at that path.
        ivVideo.setImageDrawable(new BitmapDrawable(picture));

        edtContext = (EditText) findViewById(R.id.edtContext);

        findViewById(R.id.btnUpload).setOnClickListener(this);
        // A single progress panel is created per activity and reused for every attempt.
        mProgressDialog = new ProgressDialogFragment();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUpload) {
            doUpload();
        }
    }


    private void doUpload() {
        // A second tap while the task runs only shows a message and starts nothing.
        if (uploading) {
            showMessage("上传中，请稍后");
        } else {
            uploading = true;
            // The panel is shown at 0% before the task starts. Cancelling it then routes to
            // onCancel.
            DimPanelFragment.showPanel(this, mProgressDialog);
            mProgressDialog.setMessage(uploadStr + "0%");
            mProgressDialog.setOnCancelListener(this);

            // doRealUpload only creates and starts the task. Upload errors are caught inside
            // doInBackground, so this catch sees only failures to start it.
            try {
                doRealUpload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doRealUpload() throws Exception {
        // The URL fields below stay null until the matching put returns a result. onPostExecute
        // checks both.
        mUploadTask = new AsyncTask<Void, Void, Void>() {

            private String uploadVideoUrl;
            private String uploadPictureUrl;

            @Override
            protected Void doInBackground(Void... params) {
                //初始化Client
                try {
                    // The user is read again on every attempt, and its access token, MAC key and
                    // MAC algorithm form the OAuth credential.
                    mUser = UserManager.getInstance().getUser();
                    GalaxyFDSCredential credential = new OAuthCredential(FDS_BASE_URI,
                            "YOUR_APP_ID", "YOUR_APP_ID", mUser.getAccessToken(), OAUTH_PROVIDER,
                            mUser.getMacKey(), mUser.getMacAlgorithm());
                    FDSClientConfiguration config = new FDSClientConfiguration().withCredential(credential)
                            .withFdsServiceBaseUri(FDS_BASE_URI)
                            .withCdnServiceBaseUri(CDN_BASE_URI);
                    // Allows up to 10 retries and uploads in parts of 8192 bytes.
                    config.setMaxRetryTimes(10);
                    config.setUploadPartSize(8192);
                    mClient = new GalaxyFDSClientImpl(config);
                    uploading = true;
                    // The video goes first, so the progress display tracks it. If it throws, the
                    // picture upload is skipped and both URLs stay null.
                    uploadVideo();
                    uploadPicture();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    showMessage(R.string.network_error);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    showMessage(R.string.network_error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Cleared before the result is checked, so the user can tap upload again after a
                // failure.
                uploading = false;
                // Both URLs are needed. If either is null, the panel closes and nothing is
                // reported.
                if (uploadVideoUrl == null || uploadPictureUrl == null) {
                    mProgressDialog.dismissAllowingStateLoss();
                    showMessage(R.string.upload_failed);
                } else {
                    doReport(uploadVideoUrl, uploadPictureUrl);
                }
            }

            // The picture is put without a progress listener. The stream is closed in finally even
            // when the put throws.
            private void uploadPicture() throws Exception {
                //上传图片
                File myFile = new File(picture);
                FileInputStream inputStream = new FileInputStream(myFile);
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType("image/jpg");
                metadata.setContentLength(myFile.length());
                List<UserParam> userParams = new ArrayList<UserParam>();
                PutObjectResult portObject;
                try {
                    portObject = mClient.putObject(BUCKET_NAME, inputStream, metadata, userParams);
                } finally {
                    inputStream.close();
                }
                // The CDN presigned URI of the stored object becomes the address sent in the
                // report.
                if (portObject != null) {
                    uploadPictureUrl = portObject.getCdnPresignedUri();
                    Log.d("uploadPictureUrl", uploadPictureUrl);
                }
            }

            // Same steps as uploadPicture, plus MyProgressListener, which drives the percentage
            // shown in the panel.
            private void uploadVideo() throws Exception {
                File myFile = new File(videoFile);
                FileInputStream inputStream = new FileInputStream(myFile);

                //设置文件属性，长度，类型
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType("video/mp4");
                metadata.setContentLength(myFile.length());

                //监听上传进度
                ProgressListener listener = new MyProgressListener();
                List<UserParam> userParams = new ArrayList<UserParam>();
                PutObjectResult portObject;
                try {
                    portObject = mClient.putObject(BUCKET_NAME, inputStream, metadata, userParams, listener);
                } finally {
                    inputStream.close();
                }
                if (portObject != null) {
                    uploadVideoUrl = portObject.getCdnPresignedUri();
                    Log.d("uploadVideoUrl", uploadVideoUrl);
                }
            }
        }.execute();
    }

    /**
     * Sends the user's id and nickname, both URLs and the trimmed intro text through
     * SnsHttpClient.
     */
    private void doReport(String uploadVideoUrl, String uploadPictureUrl) {
        SnsHttpClient httpClient = new SnsHttpClient();
        User user = UserManager.getInstance().getUser();
        String intro = edtContext.getText().toString().trim();
        httpClient.doUploadVideo(user.getUserID(), user.getUserNickName(), uploadVideoUrl, uploadPictureUrl, intro, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                // The panel is closed before parsing, on both the success and the failure path.
                mProgressDialog.dismissAllowingStateLoss();
                String content = new String(result);
                Log.d("content", content);
                JSONObject response = null;
                try {
                    // If the body is not valid JSON, response stays null and the failure message
                    // is shown.
                    response = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    showMessage(R.string.upload_failed);
                } else {
                    // optInt returns 0 when "code" is absent, so a missing code counts as a
                    // failure. On 20000, the "data" string goes back to the caller as the "url"
                    // result extra.
                    if (response.optInt("code") == 20000) {
                        String url = response.optString("data");
                        Intent data = new Intent();
                        data.putExtra("url", url);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showMessage(R.string.upload_failed);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mProgressDialog.dismissAllowingStateLoss();
                error.printStackTrace();
                showMessage(R.string.upload_failed);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("upload", "oncancel");
        uploading = false;
        if (mUploadTask != null) {
            mUploadTask.cancel(true);
        }
        if (mClient != null) {
            mClient.cancelPutObject();
            mClient = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class MyProgressListener extends ProgressListener {
        private int transferredPercentage;


        @Override
        public void onProgress(long transferred, long total) {
            // Multiplying by 1.0 forces floating-point division: 4096 of 16384 bytes gives 0.25,
            // which becomes 25. A total of 0 gives NaN, and the int cast turns that into 0.
            transferredPercentage = (int) ((1.0 * transferred / total) * 100);
            // Progress arrives on the upload thread, so the panel is updated on the UI thread. The
            // field is read when the Runnable runs, so it may already hold a later value.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("progress", transferredPercentage + "%");
                    mProgressDialog.setMessage(uploadStr + transferredPercentage + "%");
                }
            });
        }

        public double getTransferredPercentage() {
            return transferredPercentage;
        }
    }

    private class UploadInfo {
        public String token;
        public String key;
        public String fileUrl;
        public String playUrl;
    }
}
