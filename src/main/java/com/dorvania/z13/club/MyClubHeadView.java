/*
 * A clickable header row that shows one club awaiting review: its icon, its name and a fixed
 * under-review label. Every constructor inflates the row layout into this view and looks up its
 * children. setData must run before any click, because onClick reads the stored club's id to open
 * ClubDetailActivity.
 */
package com.dorvania.z13.club;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.community.ClubDetailActivity;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;

public class MyClubHeadView extends LinearLayout implements View.OnClickListener {

    private ReviewClubModel club;
    private ImageView icon;
    private TextView name;
    private TextView status;

    public MyClubHeadView(Context context) {
        super(context);
        initViews();
    }

    public MyClubHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyClubHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.myclub_head_item, this, true);
        setOnClickListener(this);
        icon = (ImageView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
        status = (TextView) findViewById(R.id.status);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), ClubDetailActivity.class);
        // club is null until setData runs, so a click before that throws NullPointerException.
        intent.putExtra("clubId", club.clubId);
        getContext().startActivity(intent);
    }

    public void setData(ReviewClubModel club) {
        this.club = club;
        GlideImageLoader.displayImageSimple(getContext(), this.club.iconUrl, icon, R.drawable.head_default);
        name.setText(this.club.clubName);
        // The label is always under-review; no status value from the model is used.
        status.setText(R.string.under_review);
    }
}
