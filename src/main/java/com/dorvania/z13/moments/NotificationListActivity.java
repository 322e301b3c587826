/*
 * Shows a message list whose adapter starts out empty. A NotificationLoader, posted to run two
 * seconds after creation, fills it.
 */
package com.dorvania.z13.moments;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.dorvania.z13.activity.BaseActivity;
import com.xiaomi.xy.sportscamera.R;

public class NotificationListActivity extends BaseActivity {

	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("消息");
        }

		listView = (ListView)findViewById(R.id.notificationListView);
		final NotificationAdapter adapter = new NotificationAdapter(this, this);
		listView.setAdapter(adapter);

		// The loader gets the same adapter the list displays and runs on the main thread after
		// 2000 ms.
		listView.postDelayed(new NotificationLoader(this, adapter), 2000);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
