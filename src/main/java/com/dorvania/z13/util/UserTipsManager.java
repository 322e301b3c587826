/*
 * Shows each of four first-use guide overlays only once, remembered across launches through shared
 * preferences. The constructor loads one flag per guide from the default preferences, defaulting
 * to true. Each show method adds its drawable through UserTipsView, clears its flag in memory and
 * stores false. initial must run before instance, which otherwise returns null.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dorvania.z13.widget.UserTipsView;
import com.xiaomi.xy.sportscamera.R;

/**
 * for tips
 */
public class UserTipsManager {

	Context mContext;

	static final String SHOW_VIDEO_RECORD_GUIDE = "show_video_record_guide";
	static final String SHOW_CAPTURE_GUIDE = "show_capture_guide";
	static final String SHOW_QUICK_VIDEO_GUIDE = "show_quick_video_guide";
	static final String SHOW_SNS_GUIDE = "show_sns_guide";
	static final int ONE_HOURS = 60 * 60 * 1000;

	SharedPreferences mPreference;
	boolean mNeedShowVideoRecordGuide = true;
	boolean mNeedShowQuickVideoGuide = true;
	boolean mNeedShowCaptureGuide = true;
	private boolean mNeedShowSnsGuide = true;

	public static UserTipsManager _INSTANCE_ = null;

	public final static String SHOW_DEVICE_TIPS = "show_device_tips";

	private UserTipsManager(Context context) {
		// Keeps the application context, so the static instance does not hold on to the context
		// passed in, such as an Activity.
		mContext = context.getApplicationContext();

		mPreference = PreferenceManager.getDefaultSharedPreferences(context);

		mNeedShowVideoRecordGuide = mPreference.getBoolean(SHOW_VIDEO_RECORD_GUIDE,
				true);
		mNeedShowCaptureGuide = mPreference.getBoolean(SHOW_CAPTURE_GUIDE, true);
		mNeedShowQuickVideoGuide = mPreference.getBoolean(SHOW_QUICK_VIDEO_GUIDE,
				true);
		mNeedShowSnsGuide = mPreference.getBoolean(SHOW_SNS_GUIDE, true);
	}

	public static UserTipsManager instance() {
		return _INSTANCE_;
	}

	/**
	 * Only the first call builds the instance; later calls, even with another context, are
	 * ignored.
	 */
	public static void initial(Context context) {
		if (_INSTANCE_ == null) {
			_INSTANCE_ = new UserTipsManager(context);
		}
	}

	public void showVideoRecordGuide(View parent) {
		if (mNeedShowVideoRecordGuide) {
			UserTipsView.addTips(parent, 0, R.drawable.record_guide);
			// The in-memory flag is cleared before the preference write, and apply writes in the
			// background. A repeated call is therefore a no-op at once, while the stored value
			// catches up.
			mNeedShowVideoRecordGuide = false;
			mPreference.edit().putBoolean(SHOW_VIDEO_RECORD_GUIDE, false).apply();
		}
	}

	public void showCaptureGuide(View parent) {
		if (mNeedShowCaptureGuide) {
			UserTipsView.addTips(parent, 0, R.drawable.capture_guide);
			mNeedShowCaptureGuide = false;
			mPreference.edit().putBoolean(SHOW_CAPTURE_GUIDE, false).apply();
		}
	}

	public void showQuickVideoGuide(View parent) {
		if (mNeedShowQuickVideoGuide) {
			UserTipsView.addTips(parent, 0, R.drawable.quick_video_guide);
			mNeedShowQuickVideoGuide = false;
			mPreference.edit().putBoolean(SHOW_QUICK_VIDEO_GUIDE, false).apply();
		}
	}

	public void showSnsGuide(View parent) {
		if (mNeedShowSnsGuide) {
			UserTipsView.addTips(parent, 0, R.drawable.sns_guide);
			mNeedShowSnsGuide = false;
			mPreference.edit().putBoolean(SHOW_SNS_GUIDE, false).apply();
		}
	}

	/**
	 * Dismisses whatever tip UserTipsView is showing. No flag changes, so a dismissed guide is
	 * still not shown again.
	 */
	public void hideGuide() {
		UserTipsView.dismiss();
	}
}
