/*
 * Lists country names read from the countryJSON.txt asset and, when one is tapped, sends it as the
 * user's nation through CommunityApi.updateUserProfile. On success it shows a toast and finishes
 * with RESULT_OK, returning the chosen name in an extra keyed by
 * CommonConstants.changeCountryAction. A failure leaves the screen open with no message. The list
 * is built once, from onCreate through initViews and loadCountries.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.model.UserAccountInfo;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.CommonConstants;
import com.priberex.common.http.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NationSelectActivity extends BaseActivity {

    private ListView listView;
    private CustomTitleBar titleBar;

    private CountryAdapter adapter;
    private List<Country> countries = new ArrayList<>();
    private String countryJson;
    private Country country;


    /**
     * Copies the whole asset in 8192-byte chunks until read returns no bytes. Returns null when
     * the context, its resources or its assets are null, or when an IOException occurs.
     */
    private byte[] readAsset(Context context, String fileName) {
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        byte[] data = null;

        try {
            if (context != null
                    && context.getResources() != null
                    && context.getResources().getAssets() != null) {

                InputStream inputStream = context.getResources().getAssets().open(fileName);

                int length = 8192;
                byte[] buffer = new byte[length];
                int count;

                while ((count = inputStream.read(buffer)) > 0) {
                    dataStream.write(buffer, 0, count);
                }

                dataStream.flush();
                data = dataStream.toByteArray();

                inputStream.close();
                dataStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    private void initViews() {

        listView = (ListView) findViewById(R.id.list);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        loadCountries();

    }

    /**
     * Expects a top-level object with a "countryList" array whose entries carry "id" and "name";
     * optString yields an empty string for a missing key. On a JSONException, the entries parsed
     * so far are kept and the adapter is still attached.
     */
    private void loadCountries() {
        byte[] data = readAsset(this, "countryJSON.txt");
        countryJson = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(countryJson);
            JSONArray contryListData = jsonObject.optJSONArray("countryList");

            for (int i = 0; i < contryListData.length(); i++) {
                JSONObject data2 = contryListData.optJSONObject(i);
                // A new Country is made on each pass, so the shared country field ends up pointing
                // at the last entry while every list element stays distinct.
                country = new Country();
                country.setId(data2.optString("id"));
                country.setName(data2.optString("name"));

                countries.add(country);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new CountryAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Only the name is read back, by the adapter; the id is stored with no getter.
     */
    class Country {
        private String id;
        private String name;

        public String getName() {
            return name;
        }

        public void setId(String country) {
            this.id = country;
        }

        public void setName(String nation) {
            this.name = nation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_layout);
        initViews();
    }

    /**
     * Sends a profile update with only the nation set from the tapped row.
     */
    public void selectNation(final UserAccountInfo selected) {
        CommunityApi.getInstance().updateUserProfile(selected, new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String message) {

            }

            public void handleResponse(String response) {
                Toast.makeText(NationSelectActivity.this, R.string.burst_merge_save_success, Toast.LENGTH_LONG).show();
                Intent data = new Intent();
                data.putExtra(CommonConstants.changeCountryAction, selected.nation);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * getView reuses each row's holder through the view tag, and sets a fresh click listener on
     * every call so a reused row sends the name it currently shows.
     */
    public class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CountryViewHolder holder;
            if (convertView == null) {
                holder = new CountryViewHolder();
                convertView = LayoutInflater.from(NationSelectActivity.this).inflate(R.layout.country_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (CountryViewHolder) convertView.getTag();
            }

            final Country item = countries.get(position);
            holder.nameView.setText(item.getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserAccountInfo info = new UserAccountInfo();
                    info.nation = item.getName();
                    selectNation(info);
                }
            });
            return convertView;

        }

    }

    static class CountryViewHolder {
        public TextView nameView;
    }
}
