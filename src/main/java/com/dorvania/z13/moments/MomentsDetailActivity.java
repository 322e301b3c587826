/*
 * Detail page for one feed entry, passed in the intent as a serializable FeedDataBean: a 16:9
 * image, tags, like count and a comment list. Comments load on a CommentLoadTask thread, and the
 * list footer switches the adapter between expanded and collapsed. Tapping the image plays the
 * entry's video, the comment button opens the composer, and the menu shares or reports the entry.
 */
package com.dorvania.z13.moments;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.SnsVideoActivity;
import com.dorvania.z13.sns.ShareVideoFragmentV2;
import com.dorvania.z13.sns.bean.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.xy.sportscamera.R;

public class MomentsDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private FeedDataBean feedData;
	
	private ImageView rawImage;
	private ImageView videoIcon;
	
	private LinearLayout bottomLayout;
	
	private ListView commentListView;
	TextView footerView = null;
	CommentListAdapter commentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moments_detail);
		
		feedData = (FeedDataBean) this.getIntent().getSerializableExtra("extra_datas");
		ActionBar actionBar = getActionBar();
		if (actionBar != null){
			actionBar.setTitle(feedData.getAuthor());
		}
		
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        
        findViewById(R.id.thumbImageLayout).setOnClickListener(this);
		rawImage = (ImageView) findViewById(R.id.rawImage);
		ViewGroup.LayoutParams imageParams = rawImage.getLayoutParams();
		// Height is width * 9 / 16 in whole pixels, so a 1080-pixel-wide screen gives 607.
		imageParams.height = dm.widthPixels * 9 / 16;
		
		// The play icon is made visible only for video entries; otherwise its layout state is left
		// alone.
		if (feedData.getIsVideo()){
			videoIcon = (ImageView) findViewById(R.id.rawImageIsVideo);
			videoIcon.setVisibility(View.VISIBLE);
		}
	
		TextView  tagsView = (TextView) findViewById(R.id.tvTags);
		tagsView.setText(feedData.getTags());
		
		TextView likeCountView = (TextView) findViewById(R.id.tvLikeCount);
		likeCountView.setText(""+feedData.getLikeCount());
			
		findViewById(R.id.commentButton).setOnClickListener(this);
		findViewById(R.id.likeButton).setOnClickListener(this);
		
		commentListView = (ListView) findViewById(R.id.simpleCommentListView);
		commentAdapter = new CommentListAdapter(this, new CommentListener(this));
		commentListView.setAdapter(commentAdapter);
		footerView =new TextView(this);
		footerView.setText("No comments");
		footerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		footerView.setMinHeight(getResources().getDimensionPixelSize(R.dimen.wheel_item_h));
		// The footer comes after the adapter rows, so its list position equals
		// commentAdapter.getCount(); onItemClick relies on this.
		commentListView.addFooterView(footerView);
		commentListView.setOnItemClickListener(this);
		
		((ObservableScrollView)findViewById(R.id.scrollView)).setScrollViewListener(new ScrollListener(this));
		bottomLayout = (LinearLayout) findViewById(R.id.bottomUseEffectLayout);
		bottomLayout.setOnClickListener(new BottomClickListener(this));
		
		// Comments load off the main thread while the image loads through ImageLoader.
		new Thread(new CommentLoadTask(this)).start();
		ImageLoader.getInstance().displayImage(feedData.getRawImageUrl(), rawImage);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.share_video).setIcon(R.drawable.button_file_manage_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menu.add(0, 2, 0, R.string.menu_report).setIcon(R.drawable.icon_warning)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Returning true shows the two items added above.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			share();
			break;
		case 2:
			startActivity(new Intent(this, ReportLowersActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}
		
	private void share() {
		ShareVideoFragmentV2.share(this, false, feedData.getShareUrl(), "jpg");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("debug_list","view="+view+".mFooterView="+footerView+".position="+position);
		// Only the footer reacts, and position > 0 keeps it inert while the adapter has no rows.
		// On collapse, the text is built from the count after setExpanded(false). Expanding hides
		// the bottom bar, and collapsing does not show it again.
		if (position> 0 && position == commentAdapter.getCount()) {
			if (commentAdapter.isExpanded()) {
				commentAdapter.setExpanded(false);
				footerView.setText("显示剩余" + (commentAdapter.getCount() - 1) + "条");
			} else {
				commentAdapter.setExpanded(true);
				footerView.setText("收起");
				bottomLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentButton:
			startActivity(new Intent(this, CommentActivity.class));
			break;
		case R.id.likeButton:
			// The view's tag marks a local like. The first tap adds one to the count and sets the
			// tag; the next removes one and clears it. Only feedData and the label change.
			if (v.getTag() == null){
				feedData.setLikeCount(feedData.getLikeCount() + 1);
				v.setTag(1);
			}else{
				feedData.setLikeCount(feedData.getLikeCount() - 1);
				v.setTag(null);
			}
			
			TextView likeCountView = (TextView) findViewById(R.id.tvLikeCount);
			likeCountView.setText(""+feedData.getLikeCount());
			break;
		case R.id.thumbImageLayout:
			// With no video attached the tap does nothing. Otherwise the video's URL, author,
			// name, share URL and thumbnail go to SnsVideoActivity as extras.
			Video video = feedData.getVideo();
			if(video!= null) {
				Intent intent = new Intent(this, SnsVideoActivity.class);
				intent.putExtra("type", "video");
				intent.putExtra("url", video.getVideoUrl());
				intent.putExtra("user", video.getVideoAuthor());
				intent.putExtra("title", video.getVideoName());
				intent.putExtra("shareUrl", video.getShareUrl());
				intent.putExtra("imageurl", video.getThumbnailUrl());
				startActivity(intent);
			}
			break;
		}
	}
}
