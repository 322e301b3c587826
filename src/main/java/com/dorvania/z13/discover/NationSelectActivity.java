/*
 * Lists countries read from the bundled countryJSON.txt asset and sends a chosen country to the
 * server with CommunityApi.updateUserInfo. onCreate sets the layout and calls initViews, which
 * finds the views and runs loadCountries. loadCountries fills countries, then attaches a
 * CountryAdapter built from this activity.
 */
package com.dorvania.z13.discover;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.model.BaseModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NationSelectActivity extends BaseActivity{
	
	private String json;
	private CustomTitleBar titleBar;
	private ListView listView;
	private CountryItem currentCountry;
	private CountryAdapter adapter;
	List<CountryItem> countries = new ArrayList<CountryItem>();
	
	/**
	 * Copies the whole asset into memory in 8 KB chunks. Returns null if the context, its
	 * resources or its asset manager is null. It also returns null when opening or reading throws,
	 * because buffer is still null at that point.
	 */
	private byte[] readAssetBytes(Context c, String assetName) {
		byte[] buffer = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (c == null || c.getResources() == null || c.getResources().getAssets() == null) {
				return null;
			}
			InputStream is = c.getResources().getAssets().open(assetName);
			byte[] b = new byte[8 * 1024];
			int read;
			while ((read = is.read(b)) > 0) {
				out.write(b, 0, read);
			}
			out.flush();

			buffer = out.toByteArray();
			is.close();
			out.close();
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
			return buffer;
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitleClickListener(new CountrySelectListener(this));
        loadCountries();
	}

	private void loadCountries() {
		// new String decodes with the platform default charset, which is UTF-8 on Android.
		json = new String(readAssetBytes(this, "countryJSON.txt"));
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jarray = jobj.optJSONArray("countryList");
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jo = jarray.optJSONObject(i);
				currentCountry = new CountryItem(this);
				currentCountry.setId(jo.optString("id"));
				currentCountry.setName(jo.optString("name"));
				countries.add(currentCountry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is attached even after a JSON error, so the list shows the countries added
		// before the failure.
		adapter = new CountryAdapter(this);
		listView.setAdapter(adapter);
	}
	
	public void requestCountry(BaseModel baseModel){
		// CountryCallback gets this activity and the same model that was sent.
		new CommunityApi().updateUserInfo(baseModel, new CountryCallback(this,baseModel));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_layout);
		initViews();
	}

}
