/*
 * A row of two or three equal-width text tabs built in code. setTabText checks and stores the
 * titles, then calls buildTabs. buildTabs creates or reuses three TextViews, styles them and wires
 * clicks that notify the listener and then call setSelectedTab. Selection shows as text colour
 * through a ColorStateList on the selected state. setBackGround takes effect only on the next
 * build, so call it before setTabText or setTabTextSize.
 */
package com.dorvania.z13.community;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class XYTabView extends LinearLayout {
	Context context;
	private float titleSize;
	String[] tabTitles;
	/**
	 * Colours and height come from resources when the view is constructed.
	 */
	private int selectedColor = getResources().getColor(
			R.color.primary_green);

	private int backgroundRes;
	private int normalColor = getResources().getColor(R.color.primary_grey);
	private final float tabHeight = getResources().getDimension(
			R.dimen.primary_tab_height);
	TextView firstTab;
	TextView thirdTab;
	TextView secondTab;
	OnTabViewClickListener listener;

	public XYTabView(Context context) {
		super(context);
		this.context = context;
		initTitleSize();
	}

	private void initTitleSize() {
		// Pixel size, applied with COMPLEX_UNIT_PX so it is not scaled a second time.
		titleSize = getResources().getDimensionPixelSize(R.dimen.primary_title_size);
	}

	public XYTabView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		initTitleSize();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public XYTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initTitleSize();
	}

	/**
	 * Can run again: existing tabs are reused, removed and re-added, and the selection goes back
	 * to the first tab.
	 */
	private void buildTabs() {
		try {
			// A background id of 0, the unset value, falls back to the primary_bg colour.
			if (backgroundRes > 0) {
				setBackgroundResource(backgroundRes);
			} else {
				setBackgroundResource(R.color.primary_bg);
			}
			if (firstTab == null) {
				firstTab = new TextView(getContext());
			}
			if (secondTab == null) {
				secondTab = new TextView(getContext());
			}
			if (thirdTab == null) {
				thirdTab = new TextView(getContext());
			}

			// Zero width with weight 1 splits the row equally among the visible tabs; one params
			// object serves all three.
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT,
					1);
			firstTab.setLayoutParams(lp);
			thirdTab.setLayoutParams(lp);
			secondTab.setLayoutParams(lp);

			firstTab.setText(tabTitles[0]);
			secondTab.setText(tabTitles[1]);
			thirdTab.setText(tabTitles[tabTitles.length - 1]);
			firstTab.setTextColor(getTextColor());
			thirdTab.setTextColor(getTextColor());
			secondTab.setTextColor(getTextColor());
			firstTab.setGravity(Gravity.CENTER);
			secondTab.setGravity(Gravity.CENTER);
			thirdTab.setGravity(Gravity.CENTER);
			firstTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			thirdTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			secondTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			firstTab.setSelected(true);
			thirdTab.setSelected(false);
			secondTab.setSelected(false);
			removeAllViews();
			addView(firstTab);
			addView(secondTab);
			// With two titles the middle tab is hidden and the last tab shows the second title
			if(tabTitles.length == 2) {
				secondTab.setVisibility(View.GONE);
			}else {
				secondTab.setVisibility(View.VISIBLE);
			}
			addView(thirdTab);
			invalidate();

			firstTab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTabClick(v, 0);
						setSelectedTab(0);
					}
				}
			});

			secondTab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTabClick(v, 1);
						setSelectedTab(1);
					}
				}
			});

			thirdTab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The last tab reports tabTitles.length - 1, which is 1 with two titles,
						// the same index the hidden middle tab would report.
						listener.onTabClick(v, tabTitles.length - 1);
						setSelectedTab(tabTitles.length - 1);
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private ColorStateList getTextColor() {
		// States are tried in order: a selected tab gets selectedColor, and any other enabled tab
		// gets normalColor.
		int[] colors = new int[]{selectedColor, normalColor};
		int[][] states = new int[2][];
		states[0] =
				new int[]{android.R.attr.state_selected};
		states[1] =
				new int[]{android.R.attr.state_enabled};

		return new ColorStateList(states, colors);
	}

	public void setBackGround(int id) {
		backgroundRes = id;
	}

	public void setOnTabViewClickListener(OnTabViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Each existing tab is selected only if position matches its index; with two titles, position
	 * 1 selects the visible last tab.
	 */
	public void setSelectedTab(int position) {
		if (firstTab != null) {
			firstTab.setSelected(position == 0);
		}
		if (secondTab != null) {
			secondTab.setSelected(position == 1);
		}
		if (thirdTab != null) {
			thirdTab.setSelected(position == tabTitles.length - 1);
		}
	}

	public interface OnTabViewClickListener {
		void onTabClick(View view, int position);
	}

	public void setTabText(String[] tabTitles) {
		// Fewer than two or more than three titles throw IllegalStateException before anything is
		// stored.
		if (tabTitles.length > 3 || tabTitles.length < 2) {
			throw new IllegalStateException("tab页只允许有2项或3项");
		}
		this.tabTitles = tabTitles;
		buildTabs();
	}

	public void setTabTextSize(int size) {
		// size is a dimension resource id, not a pixel value; before any titles are set it is only
		// stored for the first build.
		titleSize = getResources().getDimensionPixelSize(size);
		if(tabTitles != null){
			buildTabs();
		}
	}
}
