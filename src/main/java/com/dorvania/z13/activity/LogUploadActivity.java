/*
 * Records a log dump and uploads it in three server steps. The start button enables dumping and
 * starts the dumper. The stop button disables it and, once the dump is written, calls
 * requestUploadToken on the UI thread. That call fetches an upload URL and file id, uploads the
 * file from the dumper's path with percent progress, then confirms the upload by file id. Every
 * failure shows the same failure toast and hides the progress views. Only a successful
 * confirmation shows the success toast.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.util.LogDumper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.UploadCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.pbUpload)
    ProgressBar pbUpload;
    @BindView(R.id.tvProgress)
    TextView tvProgress;

    /**
     * Both are set from the token reply before uploadFile and confirmUpload read them, and each
     * new upload overwrites them.
     */
    private String fileUrl;
    private String fileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_upload);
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

            }
        });
    }

    private void uploadFile(File file) {
        CommunityApi.getInstance().uploadFile(fileUrl, file, new UploadCallback() {

            @Override
            public void onProgress(long uploaded, long total, boolean done) {
                // Multiplying by 100.0 makes the division floating-point. For example, 512 of 2048
                // gives 25.0 and shows 25%, whereas long division would give 0 before scaling.
                pbUpload.setProgress((int) (uploaded * 100.0 / total));
                tvProgress.setText((int) (uploaded * 100.0 / total) + "%");
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(R.string.log_upload_fail);
                hideProgress();
            }

            private void handleSuccess(String result) {
                // The upload reply body is not read; success alone moves on to the confirmation,
                // and the progress views stay shown until it ends.
                confirmUpload();
            }
        });
    }

    private void showProgress() {
        pbUpload.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        pbUpload.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
    }

    private void requestUploadToken() {
        // The path is read when the request starts and is kept for the callback, which builds the
        // File from it.
        final String logPath = LogDumper.getLogDumpPath();
        showProgress();
        CommunityApi.getInstance().fetchLogUrl(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(R.string.log_upload_fail);
                hideProgress();
            }

            private void handleSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getJSONObject throws when "result" is missing, and the catch turns that into
                    // the failure toast. The two strings below use optString and come out empty
                    // when absent.
                    object = object.getJSONObject("result");
                    fileId = object.optString("fileId");
                    fileUrl = object.optString("url");
                    uploadFile(new File(logPath));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.log_upload_fail);
                    hideProgress();
                }
            }
        });
    }

    private void confirmUpload() {
        CommunityApi.getInstance().uploadAppLog(fileId, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(R.string.log_upload_fail);
                hideProgress();
            }

            private void handleSuccess(String result) {
                showToast(R.string.log_upload_success);
                hideProgress();
            }
        });
    }

    @OnClick(R.id.btnStart)
    void onLogdumpStart() {
        // Stopping reverses these steps in the same order, with the flag set to false.
        CameraApplication.instance.setLogDumpEnabled(true);
        com.dorvania.z13.logging.LogSettings.reload();
        LogDumper.getInstance().startDump();
        showToast(R.string.log_dump_start);
    }

    @OnClick(R.id.btnStop)
    void onLogdumpStop() {
        CameraApplication.instance.setLogDumpEnabled(false);
        com.dorvania.z13.logging.LogSettings.reload();
        // The upload starts once the dump's thread has written this dump's zip.
        LogDumper.getInstance().stopDump(() -> runOnUiThread(this::requestUploadToken));
    }
}
