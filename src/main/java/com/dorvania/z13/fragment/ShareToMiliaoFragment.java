/*
 * Shows a dim popup panel with three share targets. Each tap runs an AsyncTask that builds an
 * MLShare message and sends it through the MLShare SDK, then dismisses the panel. onCreate must
 * run first. It reads the "video", "content", "user" and "imageurl" arguments and builds shareText
 * from a string resource. doMiShare receives a bit flag, and doInBackground maps that flag to a
 * target scene code.
 */
package com.dorvania.z13.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.xiaomi.channel.sdk.MLShareApiFactory;
import com.xiaomi.channel.sdk.MLShareMessage;
import com.xiaomi.channel.sdk.MLShareReq;
import com.xiaomi.xy.sportscamera.R;

public class ShareToMiliaoFragment extends DimPanelFragment {
    private String mPlayUrl;
    private String shareText;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read once here, and every later share tap reuses these fields.
		mPlayUrl = getArguments().getString("video");
		content = getArguments().getString("content");
		user = getArguments().getString("user");
		imagePath = getArguments().getString("imageurl");
		shareText = getString(R.string.share_sns_video_message);
    	// Fills the resource template: "XXX" becomes the user value and "YYYY" becomes the content
    	// value.
    	shareText = shareText.replace("XXX", user);
    	shareText = shareText.replace("YYYY", content);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is used both to inflate the popup and to load its animations.
		Context context = getActivity().getApplicationContext();
		final View thirdmeunitem = View.inflate(context, R.layout.share_popup_menu, null);
        final LinearLayout  llperson = (LinearLayout) thirdmeunitem.findViewById(R.id.person);
        final LinearLayout llunion = (LinearLayout) thirdmeunitem.findViewById(R.id.union);
        final LinearLayout llbroadcast = (LinearLayout) thirdmeunitem.findViewById(R.id.boardcast);
        llperson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 128 is bit 0x80, which doInBackground maps to scene 100200.
				doMiShare(128);
			}
		});
        llunion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 64 is bit 0x40, which doInBackground maps to scene 100202.
				doMiShare(64);
			}
		});
        llbroadcast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 32 is bit 0x20, which doInBackground maps to scene 100201.
				doMiShare(32);
			}
		});
    	// With false, each child animation keeps its own interpolator; the fade-in and the
    	// slide-up from the bottom run together when the panel appears.
    	AnimationSet openAnimation = new AnimationSet(false);
    	openAnimation.addAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		openAnimation.addAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
		thirdmeunitem.startAnimation(openAnimation);
		return thirdmeunitem;
	}

	private String user;

	private String content;

	private String imagePath;

	 /**
     * 分享到米聊
     */
    private void doMiShare(final int share) {
    	final android.app.Activity activity = getActivity();
    	final AsyncTask<Integer, Void, Void> miTask_sports = new AsyncTask<Integer, Void, Void>(){
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			@Override
			protected void onCancelled(Void result) {
				super.onCancelled(result);
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the UI thread after doInBackground, so the panel closes even when
				// sendReq threw a RemoteException that was caught and logged.
				dismiss();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Void doInBackground(Integer... params) {
				MLShareMessage message = new MLShareMessage();
				message.title = shareText;
				// Runs on a background thread and uses the activity captured when the share
				// was requested.
				MLShareApiFactory api = new MLShareApiFactory(activity);
				api.setPackageNameAndAppName(activity.getApplicationContext().getPackageName(),
						getApplicationName(activity));
				message.text = content;
				// An http URL goes into imgUrl and a file under external storage "/tmp/" goes into
				// imgPath; any other path sets neither, and the message carries no image.
				if (imagePath.startsWith("http")) {
					message.imgUrl = imagePath;
				} else if (imagePath.startsWith(Environment.getExternalStorageDirectory() + "/tmp/")) {
					message.imgPath = imagePath;
				}
				message.url = mPlayUrl;
				int targetScene = 0;
				// Bits are tested from highest to lowest, so the highest set bit wins: 0xC0 gives
				// 100200, and a value with none of these bits leaves scene 0.
				if ((params[0] & 0x80) != 0) {
					targetScene = 100200;
				} else if ((params[0] & 0x40) != 0) {
					targetScene = 100202;
				} else if ((params[0] & 0x20) != 0) {
					targetScene = 100201;
				}
				MLShareReq req = new MLShareReq(message, targetScene);
				req.setShareSubType(110100);
				try {
					// The second argument is passed as false; a RemoteException is only printed,
					// and the task still finishes normally.
					api.sendReq(req, false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return null;
			}
			// Reads the app's display label from its own ApplicationInfo; if the package lookup
			// throws NameNotFoundException, applicationInfo is set to null before the label call.
			public String getApplicationName(Context c) {
			    PackageManager packageManager = null;
			    ApplicationInfo applicationInfo = null;
			    try {
			        packageManager = c.getApplicationContext().getPackageManager();
			        applicationInfo = packageManager.getApplicationInfo(
			                c.getPackageName(), 0);
			    } catch (PackageManager.NameNotFoundException e) {
			        applicationInfo = null;
			    }
			    return (String) packageManager.getApplicationLabel(applicationInfo);
			}
		};
		// share becomes params[0] in doInBackground.
		miTask_sports.execute(share);
    }
}
