/*
 * Changes the camera's own Wi-Fi name and password. The right button validates both fields and, if
 * both pass, asks for confirmation. Confirming sends "wifi_ssid"; its success sends
 * "wifi_password", whose success calls sendRestartWiFi. Once both flags are set, the new values
 * are written to the stored camera record looked up by the phone's current BSSID. After a 500 ms
 * delay the socket connection is stopped and a success dialog leads to the home screen. Back is
 * ignored while the progress bar shows, and a notification that recording or photo capture started
 * closes the screen.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraClient;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.sports.lib.SendCommandCallback;
import com.dorvania.z13.event.CameraStopSessionEvent;
import com.dorvania.z13.fragment.CustomBottomConfirmDialogFragment;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.util.DBHelper;
import com.dorvania.z13.util.WifiAdmin;
import com.dorvania.z13.util.WifiPreferenceUtil;
import com.dorvania.z13.widget.MyProgressBar;
import com.alvanex.devicedao.SportsCamera;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;


public class CameraWifiSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CameraMessageCallback {
	private EditText etSSID;
	private EditText etPassWord;

	private CheckBox ckbShowPassword;
	private MyProgressBar mProgressBar;
	private CameraClient mCameraClient;
	private String ssid;
	private String password;
	private WifiAdmin wifiAdmin;
	/**
	 * Set by the command callbacks and cleared before each attempt; the database update runs only
	 * when both are true.
	 */
	private boolean wifiSetted = false;
	private boolean passwordSetted = false;
	/**
	 * SSID and BSSID of the phone's current connection, read once in onCreate. mSsid pre-fills the
	 * name field and is later passed to removeWifi; mBssid is the key for the camera record.
	 */
	private String mSsid;
	private String mBssid;

	/**
	 * Validation result; callers only compare it against False.
	 */
	private enum State {
		True, False, Equal
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.LightAppTheme);
		setContentView(R.layout.camera_wifisetting_activity);
		// The title-bar back button follows the same rule as onBackPressed, so the screen stays
		// open while a command chain is in progress.
		setupLeftBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mProgressBar.isVisible()) {
					finish();
				}
			}
		});
		setTitle(R.string.set_wifi_info);
		setFullScreen(true);

		mProgressBar = new MyProgressBar(this);
		mCameraClient = new CameraClient();

		etSSID = (EditText) findViewById(R.id.etSSID);
		etPassWord = (EditText) findViewById(R.id.etPassWord);

		ckbShowPassword = (CheckBox) findViewById(R.id.ckbShowPassword);
		ckbShowPassword.setOnCheckedChangeListener(this);
		findViewById(R.id.btnRight).setOnClickListener(this);

		wifiAdmin = new WifiAdmin(this);
		mSsid = wifiAdmin.getSSID();
		mBssid = wifiAdmin.getBSSID();
		// Removes the surrounding quotes, for example "\"Cam1\"" becomes Cam1. The length check
		// keeps substring from running on a lone quote character, which would throw.
		if (mSsid != null && mSsid.startsWith("\"") && mSsid.length() > 2) {
			mSsid = mSsid.substring(1, mSsid.length() - 1);
		}

		if (mSsid != null) etSSID.setText(mSsid);
		// Registered for camera notifications here and unregistered in onDestroy.
		AntsSportsCameraSocketConnection.getInstance().registerNotificationHandler(this);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
		AntsSportsCameraSocketConnection.getInstance().unRegisterNotificationHandler(this);
    }

	@Override
	public void onClick(View v) {
		// Kept in fields because the success dialog and the database update use these values after
		// the commands complete.
		ssid = etSSID.getText().toString().trim();
		password = etPassWord.getText().toString().trim();

		// the password is validated as well so that its error message is shown too
		if (validateSSID(ssid) == State.False) {
			validatePassword(password);
		} else if (validatePassword(password) != State.False) {
			showSetWifiDialog(ssid);
		}
	}

	private void showSetSuccessDialog() {
		// Stores the new pair before the dialog appears, whatever the user does next.
		WifiPreferenceUtil.getInstance().putWifi(ssid, password);
		Bundle data = new Bundle();
		data.putString("message", getString(R.string.wifi_set_success));
		CustomBottomConfirmDialogFragment cbcdf = (CustomBottomConfirmDialogFragment) CustomBottomConfirmDialogFragment.
				instantiate(this, CustomBottomConfirmDialogFragment.class.getName(), data);
		// Not cancelable, so only the right button leaves this state.
		cbcdf.setCancelable(false);
		cbcdf.setOpClickListener(new DimPanelFragment.OpClickListener() {
			@Override
			public void onRightClicked(DialogFragment dialogFragment) {
				Intent intent = new Intent(CameraWifiSettingActivity.this, SnsHomeActivity.class);
				startActivity(intent);
				wifiAdmin.removeWifi(mSsid);
				finish();
			}

			@Override
			public void onEmptyAreaClicked(DialogFragment dialogFragment) {

			}

			@Override
			public void onLeftClicked(DialogFragment dialogFragment) {

			}
		});
		DimPanelFragment.showPanel(this, cbcdf);
	}

	private SendCommandCallback mSendCommandCallback = new SendCommandCallback() {
		@Override
		public void onSuccess(CameraMessage cameraMessage, JSONObject jsonObject) {
			// The type of the acknowledged message tells which step succeeded; the password is
			// sent only after the SSID is accepted.
			if ("wifi_ssid".equals(cameraMessage.get("type"))) {
				String password = etPassWord.getText().toString().trim();
				mCameraClient.setSetting("wifi_password", password, mSendCommandCallback, true);
				wifiSetted = true;
			}
			// passwordSetted can only become true after the SSID step, since the password command
			// is sent only from the branch above.
			if ("wifi_password".equals(cameraMessage.get("type"))) {
				passwordSetted = true;

				AmbaCommandHelper mHelper = new AmbaCommandHelper();
				mHelper.sendRestartWiFi();
			}

			// The camera record must exist for mBssid, because its setters are called without a
			// null check.
			if (wifiSetted && passwordSetted) {
				CameraApplication.setConnectionReceiveEnable(false);
				DBHelper db = DBHelper.create(CameraWifiSettingActivity.this);
				SportsCamera sportsCamera = db.getSportsCameraByKey(mBssid);
				sportsCamera.setSsid(ssid);
				sportsCamera.setPassword(password);
				db.updateCamera(sportsCamera);
				// The callback may arrive off the main thread. The Handler is therefore created
				// inside runOnUiThread so the delayed block runs on the main looper.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Order matters here: the progress bar is dismissed first, then
								// the stop event is posted and the socket stopped, then the dialog
								// is shown.
								mProgressBar.dismiss();
								EventBus.getDefault().post(new CameraStopSessionEvent());
								AntsSportsCameraSocketConnection.getInstance().stop();
								showSetSuccessDialog();
							}
						}, 500l);
					}
				});
			}
		}

		@Override
		public void onFail(CameraMessage cameraMessage, JSONObject jsonObject) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBar.dismiss();
					showMessage(R.string.setting_failed);
				}
			});
		}
	};


	private State validateSSID(String ssidText) {
		State result = State.False;
		if (!TextUtils.isEmpty(ssidText)) {
			// matches() requires the whole text to fit: letters, digits, '_', '|' or '.', from 1
			// to 32 characters. For example, "My_Cam.1" gives True, while "my cam" fails on the
			// space and shows the format error.
			Pattern pattern = Pattern.compile("^[A-Z0-9a-z_|\\.]{1,32}");
			Matcher matcher = pattern.matcher(ssidText);
			int size = 0;
			if (matcher.matches()) size = matcher.end();
			if (size > 0 && size == ssidText.length()) {
				result = State.True;
			} else {
				showMessage(R.string.ssid_format_error);
			}
		} else {
			showMessage(R.string.ssid_is_empty);
		}
		return result;
	}

	private State validatePassword(String passWordText) {
		State result = State.False;
		if (!TextUtils.isEmpty(passWordText)) {
			// Requires 8 to 64 word characters, '|', '-' or '.', across the whole text. For
			// example, "abc-1234" (8 characters) passes, while "abc123" (6 characters) shows the
			// format error.
			Pattern pattern = Pattern.compile("^[\\w|\\-|\\.]{8,64}");
			Matcher matcher = pattern.matcher(passWordText);
			int size = 0;
			if (matcher.matches()) size = matcher.end();
			if (size >= 8 && size == passWordText.length()) {
				result = State.True;
			} else {
				showMessage(R.string.password_format_error);
			}
		} else {
			showMessage(R.string.password_is_empty);
		}

		return result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text; unchecked masks it again.
		if (isChecked) {
			etPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	private void showSetWifiDialog(final String ssid) {
		// Hides any progress still showing before the confirmation panel opens.
		mProgressBar.dismiss();
		Bundle data = new Bundle();
		data.putString("title", getString(R.string.wifi_set_title));
		data.putString("message", getString(R.string.restart_device_immediately));
		CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), data);
		fragment.setOpClickListener(new DimPanelFragment.OpClickListener() {
			@Override
			public void onRightClicked(DialogFragment dialogFragment) {
				mProgressBar.show();
				dialogFragment.dismiss();
				// Both flags are cleared so a partial earlier attempt cannot satisfy the save
				// check.
				wifiSetted = false;
				passwordSetted = false;
				mCameraClient.setSetting("wifi_ssid", ssid, mSendCommandCallback, true);
			}

			@Override
			public void onEmptyAreaClicked(DialogFragment dialogFragment) {

			}

			@Override
			public void onLeftClicked(DialogFragment dialogFragment) {
				dialogFragment.dismiss();
			}
		});
		DimPanelFragment.showPanel(this, fragment);
	}

	@Override
	public void onReceiveMessage(CameraMessage cameraMessage, JSONObject jsonObject) {

	}

	@Override
	public void onReceiveErrorMessage(CameraMessage cameraMessage, JSONObject jsonObject) {

	}

	@Override
	public void onReceiveNotification(final JSONObject json) {
		// Notifications may arrive off the main thread, so the check runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String type = json.optString("type");
				if ("start_video_record".equals(type) || "start_photo_capture".equals(type)) {
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (!mProgressBar.isVisible()) {
			finish();
		}
	}
}
