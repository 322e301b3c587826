/*
 * Bottom tab bar that inflates its own layout, finds seven image tabs and sends their clicks to
 * one OnTabClickListener. Four tabs are handled on click, each with an index: device 0, picture 1,
 * home 2, profile 3; find, camera and camera connect get the listener but their clicks are
 * ignored. setCurrentTab marks the tab for an index as selected and clears the others, and the
 * picture tab starts selected. Long clicks use a different index map, and setCameraBg swaps the
 * camera connect image.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.xy.sportscamera.R;

public class TabLayout extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{
    public ImageView homeTab;
    public ImageView findTab;
    public ImageView cameraTab;
    public ImageView pictureTab;
    public ImageView profileTab;
    public ImageView cameraConnectTab;
    public ImageView deviceTab;
    private OnTabClickListener tabListener;
    /**
     * Valid indices for setCurrentTab run from 0 to tabCount - 1, that is 0 to 3.
     */
    private int tabCount = 4;

    public TabLayout(Context context) {
        super(context);
        initView(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with attachToRoot true makes the tabs children of this view, so findViewById
        // below finds them directly.
        LayoutInflater.from(context).inflate(R.layout.tab_layout,this,true);
        homeTab = (ImageView)findViewById(R.id.btn_home);
        findTab = (ImageView)findViewById(R.id.btn_find);
        cameraTab = (ImageView)findViewById(R.id.btn_camera);
        cameraConnectTab = (ImageView)findViewById(R.id.btn_camera_connect);
        pictureTab = (ImageView)findViewById(R.id.btn_picture);
        profileTab = (ImageView)findViewById(R.id.btn_profile);
        homeTab.setOnClickListener(this);
        findTab.setOnClickListener(this);
        cameraTab.setOnClickListener(this);
        pictureTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);
        cameraConnectTab.setOnClickListener(this);

        deviceTab = (ImageView)findViewById(R.id.btn_device);
        deviceTab.setOnClickListener(this);
        // Index 1 selects the picture tab as the starting state.
        setCurrentTab(1);
    }

    public void setOnTabClick(OnTabClickListener listener){
        tabListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setOnTabClick must run before a handled
        // tab is tapped; it is notified before the selection changes.
        switch (v.getId()){
            case R.id.btn_picture:
                tabListener.onTabSelected(1);
                setCurrentTab(1);
                break;
            case R.id.btn_device:
                tabListener.onTabSelected(0);
                setCurrentTab(0);
                break;
            case R.id.btn_home:
                tabListener.onTabSelected(2);
                setCurrentTab(2);
                break;
            case R.id.btn_profile:
                tabListener.onTabSelected(3);
                setCurrentTab(3);
                break;

        }
    }
    @Override
    public boolean onLongClick(View v) {
        // Here home is 0, either camera tab is 1 and picture is 2, unlike the click mapping;
        // returning true consumes every long click, handled or not.
        switch (v.getId()) {
            case R.id.btn_picture:
                tabListener.onTabLongClick(2);
                break;
            case R.id.btn_home:
                tabListener.onTabLongClick(0);
                break;
            case  R.id.btn_camera_connect:
            case  R.id.btn_camera:
                tabListener.onTabLongClick(1);
                break;
        }
        return true;
    }
    public void setCameraBg(boolean isConnect){
        // Shows the linked selector while connected and the plain one otherwise.
        if(isConnect){
            cameraConnectTab.setImageResource(R.drawable.camera_selector_link);
        }
        else{
            cameraConnectTab.setImageResource(R.drawable.camera_selector);
        }
    }
    public void setCurrentTab(int index){
        // Out-of-range indices such as 4 or -1 leave the current selection as it is.
        if(index >= tabCount || index < 0){
            return;
        }
        switch (index){
            // Each case selects one tab and clears the rest, find and camera included; the camera
            // connect tab is never touched.
            case 0:
                homeTab.setSelected(false);
                findTab.setSelected(false);
                cameraTab.setSelected(false);
                pictureTab.setSelected(false);
                profileTab.setSelected(false);
                deviceTab.setSelected(true);
                break;
            case 1:
                homeTab.setSelected(false);
                findTab.setSelected(false);
                cameraTab.setSelected(false);
                pictureTab.setSelected(true);
                profileTab.setSelected(false);
                deviceTab.setSelected(false);
                break;
            case 2:
                homeTab.setSelected(true);
                findTab.setSelected(false);
                cameraTab.setSelected(false);
                pictureTab.setSelected(false);
                profileTab.setSelected(false);
                deviceTab.setSelected(false);
                break;
            case 3:
                homeTab.setSelected(false);
                findTab.setSelected(false);
                cameraTab.setSelected(false);
                pictureTab.setSelected(false);
                profileTab.setSelected(true);
                deviceTab.setSelected(false);
                break;
        }
    }
    /**
     * Indices passed to onTabSelected follow the numbering of setCurrentTab.
     */
    public interface OnTabClickListener{
        public void onTabSelected(int tabIndex);
        public void onTabLongClick(int tabIndex);
    }

}
