/*
 * A bottom bar of five image tabs inflated from tab_layout. Each click reports a fixed index to
 * the OnTabClickListener and then marks the tab through setCurrentTab. setCurrentTab sets the
 * selected state on every button, so their drawables can reflect it.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.xy.sportscamera.R;

public class TabLayout extends LinearLayout implements View.OnClickListener {

	private OnTabClickListener tabListener;
	/**
	 * Upper bound for setCurrentTab; any id outside 0 to 4 is ignored.
	 */
	private int tabCount = 5;
	public ImageView homeButton;
	public ImageView findButton;
	public ImageView cameraButton;
	public ImageView pictureButton;
	public ImageView profileButton;
	
	public TabLayout(Context context) {
		super(context);
		initView(context);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	private void initView(Context context) {
		// With attachToRoot true, the layout's children are added to this view and the returned
		// view is this layout, so the lookups below search it.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, this,true);
		homeButton = (ImageView) view.findViewById(R.id.btn_home);
		findButton = (ImageView) view.findViewById(R.id.btn_find);
		cameraButton = (ImageView) view.findViewById(R.id.btn_camera);
		pictureButton = (ImageView) view.findViewById(R.id.btn_picture);
		profileButton = (ImageView) view.findViewById(R.id.btn_profile);
		homeButton.setOnClickListener(this);
		findButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		// The bar starts with the home tab marked.
		setCurrentTab(0);
	}

	@Override
	public void onClick(View v) {
		// Indices are home 0, find 1, picture 2, profile 3 and camera 4, not the order of the
		// fields; setOnTabClick must be called before the first click.
		switch (v.getId()) {
		case R.id.btn_home:
			tabListener.onTabSelected(0);
			setCurrentTab(0);
			break;
		case R.id.btn_find:
			tabListener.onTabSelected(1);
			setCurrentTab(1);
			break;
		case R.id.btn_picture:
			tabListener.onTabSelected(2);
			setCurrentTab(2);
			break;
		case R.id.btn_profile:
			tabListener.onTabSelected(3);
			setCurrentTab(3);
			break;
		case R.id.btn_camera:
			tabListener.onTabSelected(4);
			setCurrentTab(4);
			break;
		default:
			break;
		}
	}

	public void setCurrentTab(int tabId) {
		if(tabId >= tabCount || tabId < 0) {
			return;
		}
		// Each case writes all five buttons so that only one stays selected.
		switch (tabId) {
		case 0:
			homeButton.setSelected(true);
			findButton.setSelected(false);
		    cameraButton.setSelected(false);
		    pictureButton.setSelected(false);
			profileButton.setSelected(false);
			break;
		case 1:
			homeButton.setSelected(false);
			findButton.setSelected(true);
			cameraButton.setSelected(false);
			pictureButton.setSelected(false);
			profileButton.setSelected(false);
			break;
		case 2:
			homeButton.setSelected(false);
			findButton.setSelected(false);
			cameraButton.setSelected(false);
			pictureButton.setSelected(true);
			profileButton.setSelected(false);
			break;
		case 3:
			homeButton.setSelected(false);
			findButton.setSelected(false);
			cameraButton.setSelected(false);
			pictureButton.setSelected(false);
			profileButton.setSelected(true);
			break;
		default:
			break;
		}
	}

	public void setOnTabClick(OnTabClickListener listener) {
		this.tabListener = listener;
	}

	public interface OnTabClickListener {
		void onTabSelected(int position);
	}
}
