/*
 * Shows a report screen with nine fixed reasons in a one-line-per-row list. It also puts a send
 * entry in the action bar, using reportType as its item id.
 */
package com.dorvania.z13.moments;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvania.z13.activity.BaseActivity;
import com.xiaomi.xy.sportscamera.R;

public class ReportLowersActivity extends BaseActivity implements View.OnClickListener {

    ListView reportList;
    /**
     * Serves as the send entry's menu item id. Being a constant lets it act as a case label in
     * onOptionsItemSelected.
     */
    private final int reportType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_lowers);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("举报");
        }

        reportList = (ListView) this.findViewById(R.id.reportReasonList);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        adapter.add("色情低俗");
        adapter.add("广告骚扰");
        adapter.add("诱导分享");
        adapter.add("谣言");
        adapter.add("政治敏感");
        adapter.add("违法（暴力恐怖、违禁品等）");
        adapter.add("其他（收集隐私信息等）");
        adapter.add("侵权举报（诽谤、抄袭、冒用）");
        adapter.add("售假投诉");

        reportList.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Send button
		menu.add(Menu.NONE, reportType, Menu.NONE, R.string.tvSend).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both cases break straight away, so every selection ends in the superclass handler.
		switch (item.getItemId()) {
		case android.R.id.home:
			break;
		case reportType:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
