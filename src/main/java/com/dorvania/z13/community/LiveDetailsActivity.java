/*
 * Opens a live post's page. It reads the id from the intent, asks the community API for the post's
 * details, and fills three text views from the "result" object of the reply. A failed request, or
 * a reply that can't be parsed or has no result, shows the same network error message.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.http.HttpCallback;
import com.xiaomi.xy.sportscamera.R;

import org.json.JSONObject;

/**
 * A live post's page, opened with its community id (extra "id"): loads the post and shows its
 * owner, text and watch address. A failed load is shown as a message.
 */
public class LiveDetailsActivity extends BaseActivity {
    private TextView tvUser;
    private TextView tvText;
    private TextView tvUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_details);
        tvUser = (TextView) findViewById(R.id.tvLiveUser);
        tvText = (TextView) findViewById(R.id.tvLiveText);
        tvUrl = (TextView) findViewById(R.id.tvLiveUrl);
        // The id may be passed as a String or a long. A long 42 becomes "42", and a missing extra
        // becomes "0".
        String id = getIntent().getStringExtra("id");
        if (id == null) {
            id = String.valueOf(getIntent().getLongExtra("id", 0));
        }
        CommunityApi.getInstance().fetchMediaDetail(id, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject media = null;
                try {
                    // If parsing throws, media stays null and is handled below, the same as a
                    // reply with no "result".
                    media = new JSONObject(result).optJSONObject("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (media == null) {
                    showMessage(R.string.network_error);
                    return;
                }
                // optString gives an empty string for any missing key, so a field absent from the
                // reply shows blank.
                tvUser.setText(media.optString("userName"));
                tvText.setText(media.optString("text"));
                tvUrl.setText(media.optString("mediaUrl"));
            }

            @Override
            public void onFailure(String message) {
                showMessage(R.string.network_error);
            }
        });
    }
}
