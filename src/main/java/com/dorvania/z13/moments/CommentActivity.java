/*
 * Sets the title of the comment-compose screen and fills its list with eight fixed rows through
 * CommentAdapter.
 */
package com.dorvania.z13.moments;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.dorvania.z13.activity.BaseActivity;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity {

	ListView commentListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_compose);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle("发表评论");
		}

		// Each row is a map with keys "head", "title" and "info". The title number is i * 10, so
		// the rows read 0, 10, up to 70.
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 8; i++) {
			HashMap<String, String> item1 = new HashMap<String, String>();
			item1.put("head", "http://img1.imgtn.bdimg.com/it/u=3300177573,2292451796&fm=21&gp=0.jpg");
			item1.put("title", "我的标号:" + i * 10);
			item1.put("info", "被58人关注 | 作品被赞过3700次");
			data.add(item1);
		}
		
		commentListView = (ListView) findViewById(R.id.commentListView);
		// setFocusable(false) keeps the list from taking focus.
		commentListView.setFocusable(false);
		CommentAdapter adapter = new CommentAdapter(this, data);
		commentListView.setAdapter(adapter);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        // Item id 1 has no action, and every item also goes to the superclass.
        case 1:
           
            break;
        }
		return super.onOptionsItemSelected(item);
	}
}
