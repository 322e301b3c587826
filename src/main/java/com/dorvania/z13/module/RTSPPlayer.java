/*
 * Base for players that hold a surface view and the activity they draw in. It hands out the
 * surface holder, window, window manager and resources from those two. Subclasses supply the
 * surface resize and the playback methods.
 */
package com.dorvania.z13.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

public abstract class RTSPPlayer implements RTSPPlay {
	/**
	 * Static, so every player shares the activity given to the most recent constructor. Calling
	 * getApplicationContext before any player is built throws NullPointerException.
	 */
	public static Activity mActivity;
	public SurfaceView mSurfaceView;

	public RTSPPlayer(SurfaceView sv,Activity activity) {
		this.mSurfaceView = sv;
		mActivity = activity;
	}
	
	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceView.getHolder();
	}
    public Activity getActivity() {
    	return mActivity;
    }
    public Window getWindow() {
    	return mActivity.getWindow();
    }
    public WindowManager getWindowManage() {
    	return mActivity.getWindowManager();
    }
    
    public Resources getResources() {
    	return mActivity.getResources();
    }
    
    public static Context getApplicationContext() {
    	return mActivity.getApplicationContext();
    }
    
	@Override
	public abstract void changeSurfaceSize();
}
