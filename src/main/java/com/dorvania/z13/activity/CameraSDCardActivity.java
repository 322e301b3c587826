/*
 * Shows the camera card's space and formats the card. The activity is its own callback for
 * AmbaCommandHelper: it asks for total and free space on create and again after a format succeeds,
 * and fills the two labels from the replies on the UI thread.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.module.ErrorCode;
import com.xiaomi.xy.sportscamera.R;

import org.json.JSONObject;

/**
 * The camera's card: its total and free space (command 5, in KB) and formatting it (command 4,
 * "D:"). Opened from the camera settings, the live view's SD prompt and the album.
 */
public class CameraSDCardActivity extends BaseActivity implements CameraMessageCallback, View.OnClickListener {
    private AmbaCommandHelper mHelper;
    private TextView tvTotal;
    private TextView tvFree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_sdcard_activity);
        setTitle(R.string.setting_sdcard);
        tvTotal = (TextView) findViewById(R.id.tvSdTotal);
        tvFree = (TextView) findViewById(R.id.tvSdFree);
        findViewById(R.id.btnSdFormat).setOnClickListener(this);
        mHelper = new AmbaCommandHelper(this);
        loadSpace();
    }

    /**
     * These are two separate requests, and each reply is matched to its label by the type it was
     * sent with.
     */
    private void loadSpace() {
        mHelper.sendGetSpace("total");
        mHelper.sendGetSpace("free");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSdFormat) {
            mHelper.sendFormat("D:");
        }
    }

    @Override
    public void onReceiveMessage(final CameraMessage msg, final JSONObject rval) {
        // Views are touched only on the UI thread, whichever thread delivers the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg.getCommand() == AmbaCommand.AMBA_GET_SPACE) {
                    // The camera counts in KB, so a param of 1024 becomes 1,048,576 bytes before
                    // formatting; a missing param reads as 0.
                    String size = Formatter.formatFileSize(CameraSDCardActivity.this, rval.optLong("param") * 1024);
                    // Any type other than "total" fills the free label.
                    if ("total".equals(msg.get("type"))) {
                        tvTotal.setText(size);
                    } else {
                        tvFree.setText(size);
                    }
                } else if (msg.getCommand() == AmbaCommand.AMBA_FORMAT) {
                    showMessage(R.string.sd_card_format);
                    // Space changes after a format, so both figures are fetched again.
                    loadSpace();
                }
            }
        });
    }

    @Override
    public void onReceiveNotification(JSONObject json) {
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage msg, final JSONObject rval) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing rval counts as code 0; only NO_SD_CARD gets its own message, and every
                // other error shows the card-removed text.
                int code = rval == null ? 0 : rval.optInt("rval");
                showMessage(code == ErrorCode.NO_SD_CARD ? R.string.no_sd_card : R.string.sd_card_remove);
            }
        });
    }
}
