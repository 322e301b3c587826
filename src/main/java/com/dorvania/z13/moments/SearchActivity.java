/*
 * Shows search results as a sectioned list built from fixed in-code data. One section holds tags
 * in single-line rows and the other holds authors in two-line rows. SearchSectionAdapter combines
 * the two.
 */
package com.dorvania.z13.moments;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorvania.z13.activity.BaseActivity;
import com.xiaomi.xy.sportscamera.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {
	ListView resultList;
	
	/**
	 * Builds one row map. Its "title" and "caption" keys match the from-keys given to the
	 * SimpleAdapter below, which binds them to text1 and text2.
	 */
	public Map<String, ?> buildItem(String title, String caption) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", title);
		item.put("caption", caption);
		return item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before content is set, so this comes ahead of
	    // setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moments_search);
        setupBackGround();
        setupLeftBackButton();

		resultList = (ListView) findViewById(R.id.searchResultListView);

		List<Map<String, ?>> mockList = new LinkedList<Map<String, ?>>();
		mockList.add(buildItem("丢失的省", "关注100人"));
		mockList.add(buildItem("骑行蚂蚁", "被赞200次"));
		mockList.add(buildItem("其他", "被关注100次"));
		
		SearchSectionAdapter adapter = new SearchSectionAdapter(this);
		String[] tags = new String[] { "#骑行#", "#每日骑行#" };
		adapter.addSection("标签", new ArrayAdapter<String>(this,
				R.layout.moments_search_list_item_single_line, R.id.text1,
				tags));
		// Each section carries its own adapter and row layout, which lets the two sections use
		// different row formats.
		adapter.addSection("作者", new SimpleAdapter(this,
				mockList, R.layout.moments_search_list_item_two_line,
				new String[] { "title", "caption" }, new int[] { R.id.text1,
						R.id.text2 }));
		resultList.setAdapter(adapter);
	}
}
