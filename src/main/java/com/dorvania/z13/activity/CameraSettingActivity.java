/*
 * Shows the connected camera's settings as a sectioned list and sends each edit to the camera.
 * Rows are built from the shared Setting cache. Switches, dialogs and panels post a
 * SettingItemChangedEvent through EventBus, and onEvent turns it into a CameraClient.setSetting
 * call. The shared mSetSettingCommandCallback either writes the confirmed value back into the
 * cache and the row, or restores the row from the cache; a 5 second runnable does the same restore
 * when no reply arrives. A broadcast receiver lays a touch-swallowing cover over the list while
 * the camera is capturing or recording, and closes the screen on USB storage or firmware update
 * broadcasts.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraClient;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.sports.lib.SendCommandCallback;
import com.dorvania.z13.event.SettingItemChangedEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.syvolin.camera.module.CameraSettingItem;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ItemSelectorFragment;
import com.dorvania.z13.fragment.LocateCameraFragment;
import com.dorvania.z13.fragment.ProgressDialogFragment;
import com.dorvania.z13.fragment.WheelPickerFragment;
import com.dorvania.z13.module.CameraSWVersion;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.module.SettingOption;
import com.dorvania.z13.util.DBHelper;
import com.dorvania.z13.util.DateUtil;
import com.dorvania.z13.util.TranslationParam;
import com.dorvania.z13.util.WifiAdmin;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * These are the `what` codes for mHandler. UPDATE refreshes the list, and each UNBINDED_* code
     * picks the toast shown after a Bluetooth unbind. Only their distinctness matters, since
     * handleMessage switches on them directly.
     */
    private static final int UPDATE = 2;
    private static final int UNBINDED_FAILED = 3;
    private static final int UNBINDED_SUCCEEDED = 4;
    private static final int UNBINDED_NEVER = 5;
    private static final int UNBINDED_TIMEOUT = 6;
    private static final int UNBINDED_OPERATION_TIMEOUT = 7;

    private ListView mListView;
    /**
     * This is the backing list for SettingItemAdapter; the adapter reads it directly and has no
     * copy of its own. loadSettingItem clears and refills it, so any row reference held across a
     * rebuild is stale except through equals, which compares optionName only.
     */
    private List<SettingItem> items = new ArrayList<SettingItem>();
    private SettingItemAdapter mAdapter;
    /**
     * This is the row most recently sent by onEvent. The timeout runnable and onFail read it to
     * know which row to restore. It is null until the first event.
     */
    private SettingItem mCurrentSettingItem;

    /**
     * The start and stop record broadcasts set and clear this flag. It keeps the cover visible
     * when a photo-taken broadcast arrives while video is still recording.
     */
    private boolean isRecording;
    /**
     * The views the receiver touches. They are assigned in onCreate.
     */
    private RelativeLayout rlBlockingCover;
    private TextView tvInfo;
    // 1-normal / 2-burst / 3-timeslapse / 4-timer
    private static int current_mode = -1;
    /**
     * A single non-cancelable dialog is reused for every stopVf change. The callbacks only dismiss
     * it when getDialog() is non-null, which means it is currently showing.
     */
    private ProgressDialogFragment mProgressDialog;
    /**
     * The anonymous callback in doUnbindBluetooth stores itself here so that onDestroy can
     * unregister it if the camera's result notification never arrived. Each unbind attempt
     * overwrites the previous reference.
     */
    private CameraMessageCallback mUnbindCallback;

    /**
     * Every broadcast first closes any open panel. It then overwrites current_mode with the "mode"
     * extra (defaulting to -1) before branching, so even actions that never use the mode reset it
     * to whatever extra they carry.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // when receive a broadcast, dismiss the DimPanelFragment
            DimPanelFragment.close();
            String action = intent.getAction();
            current_mode = intent.getIntExtra("mode", -1);
            // Modes 1 to 4 show the cover with a matching message. Any other value leaves the
            // cover as it was, but current_mode still keeps that value.
            if ("action_start_photo_capture".equals(action)) {
                switch (current_mode) {
                    case 1:
                        rlBlockingCover.setVisibility(View.VISIBLE);
                        tvInfo.setText(R.string.in_normal_capturing);
                        break;
                    case 2:
                        rlBlockingCover.setVisibility(View.VISIBLE);
                        tvInfo.setText(R.string.in_burst);
                        break;
                    case 3:
                        rlBlockingCover.setVisibility(View.VISIBLE);
                        tvInfo.setText(R.string.in_timeslape);
                        break;
                    case 4:
                        rlBlockingCover.setVisibility(View.VISIBLE);
                        tvInfo.setText(R.string.in_timer);
                        break;
                    default:
                        break;
                }
            } else if ("action_photo_taken".equals(action)) {
                // When a photo is taken during a recording, the cover stays up because the
                // recording is still running; only a stop record broadcast removes it.
                if (!isRecording) {
                    rlBlockingCover.setVisibility(View.GONE);
                    current_mode = -1;
                }
            } else if ("action_burst_complete".equals(action)) {
                rlBlockingCover.setVisibility(View.GONE);
                current_mode = -1;
            } else if ("action_timelapse_complete".equals(action)) {
                rlBlockingCover.setVisibility(View.GONE);
                current_mode = -1;
            } else if ("action_start_record".equals(action)) {
                // The recording cover has one fixed message and does not depend on the mode extra.
                isRecording = true;
                rlBlockingCover.setVisibility(View.VISIBLE);
                tvInfo.setText(R.string.in_recording);
            } else if ("action_stop_record".equals(action)) {
                isRecording = false;
                rlBlockingCover.setVisibility(View.GONE);
                current_mode = -1;
            } else if ("action_usb_storage".equals(action)) {
                // The camera has left normal operation here, so the activity shows a short notice
                // and closes instead of leaving settings open that can no longer be applied.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_start_usb_storage_mode), Toast.LENGTH_SHORT).show();
                finish();
            } else if ("action_fw_update".equals(action)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_start_fw_update), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a live camera session, the connection screen is started in a fresh task that
        // replaces the current one.
        if (!AntsSportsCameraSocketConnection.sessionStart) {
            Intent intent = new Intent(this, CameraConnectionActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.camera_setting_activity);
        setupLeftBackButton();
        setTitle(R.string.setting);
        setFullScreen(true);
        rlBlockingCover = (RelativeLayout) findViewById(R.id.rlBlockingCover);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        // Returning true consumes every touch, so while the cover is visible the list underneath
        // cannot be scrolled or tapped.
        rlBlockingCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Registration must come before any row can post an event. onEvent receives the
        // SettingItemChangedEvent posted by switches, dialogs and panels, and onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // The actions in this filter are exactly the ones the receiver branches on; a new action
        // needs both an addAction here and a branch there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_start_photo_capture");
        filter.addAction("action_photo_taken");
        filter.addAction("action_burst_complete");
        filter.addAction("action_timelapse_complete");
        filter.addAction("action_start_record");
        filter.addAction("action_stop_record");
        filter.addAction("action_usb_storage");
        filter.addAction("action_fw_update");

        registerReceiver(receiver, filter);

        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.setCancelable(false);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new SettingItemAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The first build uses the cached Setting values. getCurrentCameraTime then asks the
        // camera for its clock and rebuilds the list once the reply has updated the cache.
        loadSettingItem();
        getCurrentCameraTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Panels shown through DimPanelFragment follow the activity's resume and pause, so a panel
        // opened before the activity went to the background comes back with it.
        DimPanelFragment.resumeDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DimPanelFragment.pauseDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the activity also finishes explicitly whenever a
        // capture mode is still recorded in current_mode.
        if (CameraSettingActivity.current_mode != -1) {
            CameraSettingActivity.this.finish();
        }
    }

    /**
     * Each SettingItem is one list row. optionName is the camera setting key and doubles as the
     * row identity. type chooses the layout and the click behaviour, and stopVf is passed to
     * setSetting and decides whether a change shows the progress dialog and starts the 5 second
     * timeout. The class is put into a Bundle with putSerializable, so it must stay Serializable.
     */
    public static class SettingItem extends CameraSettingItem {

        private static final long serialVersionUID = 1L;
        /**
         * The type values also serve as adapter view types, so they must stay within 0 to
         * getViewTypeCount() - 1. Adding a type beyond 7 requires raising that count.
         */
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_PICKER = 1;
        public static final int TYPE_SELECTOR = 2;
        public static final int TYPE_SWITCH = 3;
        public static final int TYPE_CLICK = 4;
        public static final int TYPE_CLICK_NO_VALUE = 5;
        public static final int TYPE_CLICK_NO_RIGHT_ARRAY = 6;
        public static final int TYPE_EMPTY = 7;

        public SettingItem(String displayName, String optionName, int type,
                           boolean stopVf) {
            this.displayName = displayName;
            this.optionName = optionName;
            // The value is read from the Setting cache when the row is created, so each rebuild of
            // the list shows the latest cached value.
            this.optionValue = Setting.getInstance().get(optionName);
            this.type = type;
            this.stopVf = stopVf;
        }

        public SettingItem(String displayName, String optionName, int type) {
            // Rows built with this constructor never show the progress dialog or arm the timeout
            // when they change.
            this(displayName, optionName, type, false);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + ((optionName == null) ? 0 : optionName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SettingItem other = (SettingItem) obj;
            if (optionName == null) {
                if (other.optionName != null)
                    return false;
            } else if (!optionName.equals(other.optionName))
                return false;
            return true;
        }
    }

    /**
     * The adapter renders rows from the activity's items list and is also the change listener for
     * every Switch it creates.
     */
    private class SettingItemAdapter extends BaseAdapter implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            SettingItem item = items.get(position);
            return item.type != SettingItem.TYPE_HEADER
                    && item.type != SettingItem.TYPE_EMPTY
                    && item.type != SettingItem.TYPE_SWITCH;
        }

        @Override
        public int getViewTypeCount() {
            // This count must be larger than the highest type value, 7.
            return 8;
        }

        @Override
        public int getItemViewType(int position) {
            SettingItem item = items.get(position);
            return item.type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so each call inflates a fresh view. The tag and
            // listener set below therefore always belong to the row at this position.
            SettingItem item = items.get(position);
            View view = null;
            switch (item.type) {
                case SettingItem.TYPE_HEADER:
                    view = View.inflate(CameraSettingActivity.this,
                            R.layout.widget_setting_header, null);
                    TextView tvName = (TextView) view
                            .findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    break;
                case SettingItem.TYPE_PICKER:
                case SettingItem.TYPE_SELECTOR:
                case SettingItem.TYPE_CLICK:
                case SettingItem.TYPE_CLICK_NO_VALUE:
                case SettingItem.TYPE_CLICK_NO_RIGHT_ARRAY:
                    view = View.inflate(CameraSettingActivity.this,
                            R.layout.widget_setting_selector, null);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    // TYPE_CLICK_NO_VALUE rows show only the name; every other type in this group
                    // also fills tvValue.
                    if (item.type != SettingItem.TYPE_CLICK_NO_VALUE) {
                        TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
                        // The firmware value is split on "_" and only the second piece is shown;
                        // for example, "A_1.2.3" is displayed as "1.2.3". The new badge appears
                        // only when the server version is known, differs from the camera's, the
                        // download exists, and isFirmwareNeedUpdate agrees.
                        if ("sw_version".equals(item.optionName) && item.optionValue != null) {
                            ImageView ivNew = (ImageView) view.findViewById(R.id.ivNew);
                            FirmwareManager fm = FirmwareManager.getInstance();
                            String serialNumber = fm.getLastConnectCameraSN();
                            String cameraVersion = item.optionValue.split("_")[1];
                            String serverVersion = fm.getServerFirmwareVersion(serialNumber);
                            String fileMd5 = fm.getDownloadFileMd5(serialNumber);
                            tvValue.setText(cameraVersion);
                            // The downloaded firmware is expected at FIRMWARE_DIR + md5 + "/" +
                            // file name, built from what FirmwareManager stored for the last
                            // connected serial number.
                            File downloadedFile = new File(Constant.FIRMWARE_DIR + fileMd5 + "/" + fm.getDownloadFileName(serialNumber));
                            if (!TextUtils.isEmpty(serverVersion)
                                    && !serverVersion.equals(cameraVersion)
                                    && downloadedFile.exists()
                                    && CameraSWVersion.isFirmwareNeedUpdate(item.optionValue, serverVersion)) {
                                ivNew.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Raw camera values are passed through TranslationParam before
                            // display, so tvValue shows the translated form rather than the stored
                            // value.
                            tvValue.setText(TranslationParam.getTanslationParamValue(CameraSettingActivity.this, item.optionValue));
                        }
                    }
                    if (SettingItem.TYPE_CLICK_NO_RIGHT_ARRAY == item.type) {
                        ImageView ivRight = (ImageView) view.findViewById(R.id.ivRight);
                        ivRight.setVisibility(View.GONE);
                    }
                    break;
                case SettingItem.TYPE_SWITCH:
                    view = View.inflate(CameraSettingActivity.this,
                            R.layout.widget_setting_switcher, null);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    Switch switcher = (Switch) view.findViewById(R.id.switcher);
                    // A switch is checked only for the exact value "on"; null or any other value
                    // leaves it unchecked.
                    if ("on".equals(item.optionValue)) {
                        switcher.setChecked(true);
                    } else {
                        switcher.setChecked(false);
                    }
                    // auto_low_light is usable only when the cache reports support_auto_low_light
                    // as "on". Otherwise the switch is forced off, the name is greyed out, and
                    // enable is set to false so that onCheckedChanged rejects any toggle.
                    if ("auto_low_light".equals(item.optionName)) {
                        if ("on".equals(Setting.getInstance().get(
                                "support_auto_low_light"))) {
                            item.enable = true;
                            tvName.setTextColor(getResources().getColor(
                                    R.color.setting_title_color));
                        } else {
                            switcher.setChecked(false);
                            item.enable = false;
                            tvName.setTextColor(getResources().getColor(
                                    R.color.setting_header_title_color));
                        }
                    }
                    // Video output uses "tv" rather than "on" as its checked value, and this row
                    // is always enabled.
                    if ("video_output_dev_type".equals(item.optionName)) {
                        item.enable = true;
                        if ("tv".equals(item.optionValue)) {
                            switcher.setChecked(true);
                        } else {
                            switcher.setChecked(false);
                        }
                    }
                    // The tag and listener are attached only after every setChecked call above.
                    // Attaching them earlier would make each render post a SettingItemChangedEvent
                    // for the initial state.
                    switcher.setTag(item);
                    switcher.setOnCheckedChangeListener(this);
                    break;
                case SettingItem.TYPE_EMPTY:
                    view = View.inflate(CameraSettingActivity.this,
                            R.layout.widget_setting_empty, null);
                    break;
            }

            return view;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // The row comes from the tag set in getView. Video output maps checked/unchecked to
            // "tv"/"off", and every other switch maps to "on"/"off". An event is posted only when
            // the row is enabled; a disabled row is pushed back to unchecked and the unsupported
            // message is shown.
            SettingItem item = (SettingItem) buttonView.getTag();
            if ("video_output_dev_type".equals(item.optionName)) {
                if (item.enable) {
                    if (isChecked) {
                        item.optionValue = "tv";
                    } else {
                        item.optionValue = "off";
                    }
                    EventBus.getDefault().post(new SettingItemChangedEvent(item));
                }
            } else {
                if (item.enable) {
                    if (isChecked) {
                        item.optionValue = "on";
                    } else {
                        item.optionValue = "off";
                    }
                    EventBus.getDefault().post(new SettingItemChangedEvent(item));
                } else {
                    buttonView.setChecked(false);
                    CameraSettingActivity.this
                            .showMessage(R.string.setting_unsupported_resolution);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The Bundle carries the row and its option list under the keys the picker and selector
        // fragments read. The row itself is serialized, not just its name.
        Bundle data = new Bundle();
        SettingItem item = items.get(position);
        // The option list comes from SettingOption by name. For video_resolution, that list is
        // whichever one loadSettingItem or loadSettingOption installed last.
        ArrayList<String> options = SettingOption.getOptions(item.optionName);
        data.putSerializable("setting_item", items.get(position));
        data.putSerializable("setting_options", options);
        switch (item.type) {
            // Picker and selector rows open a panel fragment. Any change the user makes there
            // comes back through onEvent.
            case SettingItem.TYPE_PICKER:
                DimPanelFragment.showPanel(this,
                        WheelPickerFragment.class, data);
                break;
            case SettingItem.TYPE_SELECTOR:
                DimPanelFragment.showPanel(this,
                        ItemSelectorFragment.class, data);
                break;
            case SettingItem.TYPE_CLICK:
                // Among click rows, the name chooses the action. camera_clock, wifi, sdcard,
                // sw_version and btc_delete_all_binded_dev each have their own handling, and any
                // other name does nothing.
                if ("camera_clock".equals(item.optionName)) {
                    doSetCameraClock(item);
                } else if ("sdcard".equals(item.optionName)) {
                    // The SD card screen opens only when the cached sd_card_status is exactly
                    // "insert". Any other value, including null, shows the removal message.
                    boolean sdcard_available = "insert".equals(Setting.getInstance().get("sd_card_status"));
                    if (sdcard_available) {
                        Intent intent = new Intent(this, CameraSDCardActivity.class);
                        startActivity(intent);
                    } else {
                        showMessage(R.string.sd_card_remove);
                    }
                } else if ("wifi".equals(item.optionName)) {
                    Intent intent = new Intent(this, CameraWifiSettingActivity.class);
                    startActivity(intent);
                } else if ("version".equals(item.optionName) || "remotecontrol".equals(item.optionName)) {
                    // no action for these items
                } else if ("sw_version".equals(item.optionName)) {
                    FirmwareManager fm = FirmwareManager.getInstance();
                    String serialNumber = fm.getLastConnectCameraSN();
                    String fileMd5 = fm.getDownloadFileMd5(serialNumber);
                    String serverVersion = fm.getServerFirmwareVersion(serialNumber);
                    File downloadedFile = new File(Constant.FIRMWARE_DIR + fileMd5 + "/" + fm.getDownloadFileName(serialNumber));
                    // The upgrade screen opens only when the server version is known, an update is
                    // needed, and the firmware file is already on disk. Otherwise the tap does
                    // nothing.
                    if (!TextUtils.isEmpty(serverVersion)
                            && CameraSWVersion.isFirmwareNeedUpdate(item.optionValue, serverVersion)) {
                        if (downloadedFile.exists()) {
                            Intent intent = new Intent(CameraSettingActivity.this, CameraUpgradeActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if ("btc_delete_all_binded_dev".equals(item.optionName)) {
                    doUnbindBluetooth(item);
                }
                break;
            // Value-less rows trigger either the factory reset confirmation or the locate/buzzer
            // panel. TYPE_CLICK_NO_RIGHT_ARRAY rows have no case here, so taps on them do nothing.
            case SettingItem.TYPE_CLICK_NO_VALUE:
                if ("restore_factory_settings".equals(item.optionName)) {
                    doFactoryReset(item);
                } else if ("buzzer_ring".equals(item.optionName)) {
                    showLocateFragment(item);
                }
                break;
        }
    }

    /**
     * The camera's reply supplies the key in "type" and the clock in "param", and both go into the
     * Setting cache. The list rebuild is posted to the UI thread because it touches the list and
     * the adapter. On failure the cached clock is kept.
     */
    private void getCurrentCameraTime() {
        mCameraClient.getSetting("camera_clock", new SendCommandCallback() {

            @Override
            public void onSuccess(CameraMessage message, JSONObject rval) {
                String type = rval.optString("type");
                String time = rval.optString("param");
                Setting.getInstance().update(type, time);
                CameraSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadSettingItem();
                    }
                });
            }

            @Override
            public void onFail(CameraMessage message, JSONObject rval) {
            }

        });
    }

    /**
     * The play/stop toggle in the locate panel writes "on" or "off" into the buzzer_ring row and
     * posts it as an event, which onEvent sends to the camera. The panel's own buttons and empty
     * area have no actions.
     */
    private void showLocateFragment(SettingItem item) {
        LocateCameraFragment fragment = (LocateCameraFragment) Fragment.instantiate(this, LocateCameraFragment.class.getName());
        final SettingItem mSettingItem = item;
        fragment.setOpPlayClickListener(new LocateCameraFragment.OpPlayClickListener() {

            @Override
            public void onPlayButtonClicked(DialogFragment dialogFragment, boolean isPlay) {
                mSettingItem.optionValue = isPlay ? "on" : "off";
                EventBus.getDefault().post(new SettingItemChangedEvent(mSettingItem));
            }
        });

        fragment.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {
            }
        });
        DimPanelFragment.showPanel(this, fragment);
    }

    /**
     * After the user confirms, the phone's current time is formatted by DateUtil into the
     * camera_clock row and posted as an event. Cancel only dismisses the dialog, and a tap on the
     * empty area is ignored.
     */
    private void doSetCameraClock(final SettingItem item) {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.set_camera_clock_title));
        data.putString("message", getString(R.string.set_camera_clock_message));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment
                .instantiate(this,
                        CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                String mCurrentSetting = DateUtil.formatToNormalStyle(new Date()
                        .getTime());
                item.optionValue = mCurrentSetting;
                EventBus.getDefault().post(new SettingItemChangedEvent(item));
                dialogFragment.dismiss();
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {
            }
        });
        DimPanelFragment.showPanel(this, dialog);
    }

    /**
     * The camera reports the unbind result as a notification, not as a command reply, so the
     * callback waits in onReceiveNotification. The instance initializer runs when the anonymous
     * callback is constructed, which stores it in mUnbindCallback before the helper receives it.
     */
    private void doUnbindBluetooth(SettingItem item) {

        AmbaCommandHelper ambaCmdHelper = new AmbaCommandHelper(new CameraMessageCallback() {
            {
                mUnbindCallback = this;
            }

            @Override
            public void onReceiveNotification(JSONObject rval) {
                int msg_id = rval.optInt("msg_id");
                String type = rval.optString("type");
                // Only the unbind notification is handled. The handler unregisters itself on the
                // first match, so later notifications of this type are ignored. Param values 0 to
                // 4 map to the five UNBINDED_* toasts, and any other value shows nothing.
                if (msg_id == AmbaCommand.AMBA_NOTIFICATION && "btc_delete_all_binded_dev".equals(type)) {
                    AntsSportsCameraSocketConnection.getInstance().unRegisterNotificationHandler(this);
                    int param = Integer.valueOf(rval.optString("param"));
                    switch (param) {
                        case 0:
                            mHandler.sendEmptyMessage(UNBINDED_TIMEOUT);
                            break;
                        case 1:
                            mHandler.sendEmptyMessage(UNBINDED_SUCCEEDED);
                            break;
                        case 2:
                            mHandler.sendEmptyMessage(UNBINDED_FAILED);
                            break;
                        case 3:
                            mHandler.sendEmptyMessage(UNBINDED_NEVER);
                            break;
                        case 4:
                            mHandler.sendEmptyMessage(UNBINDED_OPERATION_TIMEOUT);
                            break;
                    }
                }
            }

            @Override
            public void onReceiveMessage(CameraMessage cmd, JSONObject rval) {
            }

            @Override
            public void onReceiveErrorMessage(CameraMessage cmd, JSONObject rval) {
                // A command error also ends the wait: the handler is unregistered and the failure
                // toast is shown.
                AntsSportsCameraSocketConnection.getInstance().unRegisterNotificationHandler(this);
                mHandler.sendEmptyMessage(UNBINDED_FAILED);
            }
        });
        // The handler is registered before the command is sent so that a quick result notification
        // is not missed.
        ambaCmdHelper.registerNotificationHandler(ambaCmdHelper.getMessageCallback()); // the result comes as a notice
        ambaCmdHelper.sendUnbindBluetoothDevs();
    }

    /**
     * Confirming sets the row to "on" and posts it. onEvent always sends restore_factory_settings,
     * even when the cached value already matches, and this row has stopVf set.
     * restoreFactoryCallback then runs after 2000 ms unless onFail removes it first.
     */
    private void doFactoryReset(final SettingItem item) {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.factory_reset_title));
        data.putString("message", getString(R.string.factory_reset_message));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment
                .instantiate(this,
                        CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                item.optionValue = "on";
                EventBus.getDefault().post(new SettingItemChangedEvent(item));
                mHandler.postDelayed(restoreFactoryCallback, 2000);
                dialogFragment.dismiss();
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {
            }
        });
        DimPanelFragment.showPanel(this, dialog);
    }

    /**
     * The list is rebuilt from scratch from the Setting cache. It does nothing when the cache does
     * not exist yet. Calling it again after a reply replaces every row object.
     */
    private void loadSettingItem() {
        if (Setting.getInstance() == null) {
            return;
        }
        items.clear();
        // The resolution option list is chosen before any row is built: "PAL" selects the PAL
        // list, and any other value, including null, selects NTSC.
        if ("PAL".equals(Setting.getInstance().get("video_standard"))) {
            SettingOption
                    .addOptions("video_resolution", SettingOption.PAL_VIDEO_RESOLUTION);
        } else {
            SettingOption
                    .addOptions("video_resolution", SettingOption.NTSC_VIDEO_RESOLUTION);
        }
        items.add(new SettingItem(getString(R.string.setting_video), "",
                SettingItem.TYPE_HEADER));
        items.add(new SettingItem(getString(R.string.setting_video_quality),
                "video_quality", SettingItem.TYPE_SELECTOR, true));
        items.add(new SettingItem(getString(R.string.setting_video_time_stamp),
                "video_stamp", SettingItem.TYPE_SELECTOR, true));
        items.add(new SettingItem(getString(R.string.setting_video_resolution),
                "video_resolution", SettingItem.TYPE_PICKER, true));
        items.add(new SettingItem(getString(R.string.setting_video_standard),
                "video_standard", SettingItem.TYPE_SELECTOR, true));
        items.add(new SettingItem(getString(R.string.setting_meter_mode),
                "meter_mode", SettingItem.TYPE_SELECTOR, true));

        items.add(new SettingItem(getString(R.string.setting_photo), "",
                SettingItem.TYPE_HEADER));
        items.add(new SettingItem(getString(R.string.setting_photo_size),
                "photo_size", SettingItem.TYPE_SELECTOR, true));
        items.add(new SettingItem(getString(R.string.setting_capture_default_mode),
                "capture_default_mode", SettingItem.TYPE_SELECTOR));
        items.add(new SettingItem(getString(R.string.setting_system_default_mode),
                "system_default_mode", SettingItem.TYPE_SELECTOR, true));
        items.add(new SettingItem(getString(R.string.setting_photo_stamp),
                "photo_stamp", SettingItem.TYPE_SELECTOR));


        items.add(new SettingItem(getString(R.string.setting_camera), "",
                SettingItem.TYPE_HEADER));
        items.add(new SettingItem(getString(R.string.setting_preview_status),
                "preview_status", SettingItem.TYPE_SWITCH, true));
        items.add(new SettingItem(getString(R.string.setting_auto_low_light),
                "auto_low_light", SettingItem.TYPE_SWITCH, true));
        items.add(new SettingItem(getString(R.string.setting_loop_record),
                "loop_record", SettingItem.TYPE_SWITCH, true));
        items.add(new SettingItem(getString(R.string.setting_warp_enable),
                "warp_enable", SettingItem.TYPE_SWITCH, true));
        items.add(new SettingItem(
                getString(R.string.setting_start_wifi_while_booted),
                "start_wifi_while_booted", SettingItem.TYPE_SWITCH, true));
        // These rows appear only when CameraSWVersion.isFunctionEnable accepts the cached
        // sw_version for the given version string, so the row count varies with the camera
        // firmware.
        if (CameraSWVersion.isFunctionEnable(Setting.getInstance().get(
                "sw_version"), "1.0.1")) {
            items.add(new SettingItem(getString(R.string.setting_video_output_status),
                    "video_output_dev_type", SettingItem.TYPE_SWITCH, true));
        }
        if (CameraSWVersion.isFunctionEnable(Setting.getInstance().get("sw_version"), "1.0.7")) {
            items.add(new SettingItem(getString(R.string.setting_video_rotate), "video_rotate", SettingItem.TYPE_SWITCH));
        }
        if (CameraSWVersion.isFunctionEnable(Setting.getInstance().get("sw_version"), "1.0.8")) {
            items.add(new SettingItem(getString(R.string.setting_emergency_file_backup), "emergency_file_backup", SettingItem.TYPE_SWITCH));
        }
        if (CameraSWVersion.isFunctionEnable(Setting.getInstance().get("sw_version"), "1.1.0")) {
            items.add(new SettingItem(getString(R.string.setting_unbind_bluetooth_dev), "btc_delete_all_binded_dev", SettingItem.TYPE_CLICK));
        }
        items.add(new SettingItem(getString(R.string.setting_buzzer_volume),
                "buzzer_volume", SettingItem.TYPE_SELECTOR));
        items.add(new SettingItem(getString(R.string.setting_wifi), "wifi",
                SettingItem.TYPE_CLICK));
        items.add(new SettingItem(getString(R.string.setting_led_mode),
                "led_mode", SettingItem.TYPE_SELECTOR));
        items.add(new SettingItem(getString(R.string.setting_camera_clock),
                "camera_clock", SettingItem.TYPE_CLICK));
        items.add(new SettingItem(getString(R.string.setting_auto_power_off),
                "auto_power_off", SettingItem.TYPE_SELECTOR, true));

        items.add(new SettingItem(getString(R.string.setting_device), "",
                SettingItem.TYPE_HEADER));
        items.add(new SettingItem(getString(R.string.setting_hw_version),
                "hw_version", SettingItem.TYPE_CLICK_NO_RIGHT_ARRAY));
        items.add(new SettingItem(getString(R.string.setting_serial_number),
                "serial_number", SettingItem.TYPE_CLICK_NO_RIGHT_ARRAY));
        items.add(new SettingItem(getString(R.string.setting_sw_version), "sw_version", SettingItem.TYPE_CLICK));
        items.add(new SettingItem(getString(R.string.setting_sdcard), "sdcard", SettingItem.TYPE_CLICK));
        items.add(new SettingItem(getString(R.string.setting_buzzer_ring),
                "buzzer_ring", SettingItem.TYPE_CLICK_NO_VALUE));
        items.add(new SettingItem(
                getString(R.string.setting_restore_factory_settings),
                "restore_factory_settings", SettingItem.TYPE_CLICK_NO_VALUE, true));
        // The trailing empty row has optionName "", so it is never matched when updating or
        // restoring named settings.
        items.add(new SettingItem("", "", SettingItem.TYPE_EMPTY));
        // mAdapter is null once onDestroy has run, so a late rebuild only refills the list and
        // does not refresh the view.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage
     * runs on the UI thread. The unbind callback and the setting callback post to it from wherever
     * they are called.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case UNBINDED_FAILED:
                    Toast.makeText(CameraSettingActivity.this, R.string.unbind_bluetooth_failed, Toast.LENGTH_SHORT).show();
                    break;
                case UNBINDED_SUCCEEDED:
                    Toast.makeText(CameraSettingActivity.this, R.string.unbind_bluetooth_succeeded, Toast.LENGTH_SHORT).show();
                    break;
                case UNBINDED_NEVER:
                    Toast.makeText(CameraSettingActivity.this, R.string.unbind_bluetooth_unbinded, Toast.LENGTH_SHORT).show();
                    break;

                case UNBINDED_TIMEOUT:
                    Toast.makeText(CameraSettingActivity.this, R.string.setting_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case UNBINDED_OPERATION_TIMEOUT:
                    Toast.makeText(CameraSettingActivity.this, R.string.bluetooth_unbinding_timeout, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * onEvent runs on the posting thread, which is the UI thread for the listeners and dialogs
     * shown here. The row's optionName must match a row in items. A command is sent only when the
     * new value differs from the cache, the cache has no value, or the row is the factory reset.
     * For example, with cached "A" and posted "B", the value is sent; with "A" posted again,
     * nothing happens.
     */
    public void onEvent(SettingItemChangedEvent event) {
        SettingItem settingItem = event.getSettingItem();
        mCurrentSettingItem = settingItem;
        int index = items.indexOf(settingItem);
        String opValue = Setting.getInstance().get(settingItem.optionName);
        if (opValue == null || !opValue.equals(settingItem.optionValue)
                || "restore_factory_settings".equals(settingItem.optionName)) {
            mCameraClient.setSetting(settingItem.optionName,
                    settingItem.optionValue, mSetSettingCommandCallback,
                    settingItem.stopVf);
            // The list slot is replaced with the event's own instance, so the row displayed is the
            // object whose value was just edited.
            items.remove(index);
            items.add(index, settingItem);
            mAdapter.notifyDataSetChanged();
            // Only stopVf rows block the screen with the progress dialog. The 5 second runnable is
            // cancelled by either callback.
            if (settingItem.stopVf) {
                DimPanelFragment.showPanel(this, mProgressDialog);
                mHandler.postDelayed(settingFailedRunable, 5000);
            }
        }
    }

    /**
     * If no reply arrives within 5 seconds, the runnable dismisses the dialog, shows a timeout,
     * and copies the cached value back into the last sent row. This works because the cache is
     * only updated on success.
     */
    private Runnable settingFailedRunable = new Runnable() {

        @Override
        public void run() {
            if (mProgressDialog != null) mProgressDialog.dismiss();
            showMessage(R.string.setting_timeout);
            restoreState(mCurrentSettingItem.optionName);
        }
    };

    /**
     * A single callback serves every setSetting call. The key and value are read from the command
     * that was sent, not from the reply.
     */
    private SendCommandCallback mSetSettingCommandCallback = new SendCommandCallback() {

        @Override
        public void onSuccess(CameraMessage cmd, JSONObject rval) {
            mHandler.removeCallbacks(settingFailedRunable);
            final String type = (String) cmd.get("type");
            final String optionValue = (String) cmd.get("param");
            // A video_standard change alters the valid resolutions, so the camera is asked for the
            // new video_resolution options.
            if ("video_standard".equals(type)) {
                loadSettingOption();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateOptionValue(type, optionValue);
                    if ("video_resolution".equals(type)) {
                        // The check is a plain substring match. For example, "1280x720 120P" shows
                        // the sound warning, and so would any value that contains "1200".
                        if (optionValue.contains("120")
                                || optionValue.contains("240")
                                || optionValue.contains("100")
                                || optionValue.contains("200")) {
                            showMessage(R.string.recording_sound_not_allowed);
                        }

                    }
                }
            });
            // These three settings can change other values on the camera, so every setting is
            // fetched again, and that fetch dismisses the dialog. For all other settings the
            // dialog is dismissed here.
            if ("video_standard".equals(type)
                    || "video_resolution".equals(type)
                    || "preview_status".equals(type)) {
                sendGetAllCurrentSetting();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.getDialog() != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }
            mHandler.sendEmptyMessage(UPDATE);
        }

        @Override
        public void onFail(CameraMessage cmd, JSONObject rval) {
            // On failure the timeout is cancelled, the dialog is dismissed and a failure message
            // is shown. A failed factory reset also cancels the pending restoreFactoryCallback, so
            // the app does not forget the camera or its network. Any other setting has its row
            // restored from the cache.
            mHandler.removeCallbacks(settingFailedRunable);
            final String type = (String) cmd.get("type");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog.getDialog() != null) {
                        mProgressDialog.dismiss();
                    }
                    showMessage(R.string.set_failed);
                    if (mCurrentSettingItem != null) {
                        if (mCurrentSettingItem.optionName.equals("restore_factory_settings")) {
                            mHandler.removeCallbacks(restoreFactoryCallback);
                        } else {
                            restoreState(mCurrentSettingItem.optionName);
                        }

                    }
                }
            });

        }
    };
    /**
     * The BSSID is read while the phone is still on the camera's network, because it is the key
     * for deleting the stored camera. Only then is that network disabled and removed. The screen
     * then moves to the home activity and finishes.
     */
    private Runnable restoreFactoryCallback = new Runnable() {

        @Override
        public void run() {
            // remove camera from db
            WifiAdmin wifiAdmin = new WifiAdmin(CameraSettingActivity.this);
            DBHelper dbHelper = DBHelper.create(CameraSettingActivity.this);
            dbHelper.deleteCamera(wifiAdmin.getBSSID());

            // delete network when restore factory
            wifiAdmin.disableAndRemoveCurrentWifi();

            Toast.makeText(CameraSettingActivity.this, R.string.restore_factory_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CameraSettingActivity.this, SnsHomeActivity.class);
            startActivity(intent);
            CameraSettingActivity.this.finish();
        }
    };

    /**
     * The camera is asked for the video_resolution options. Only a command 9 reply is handled; its
     * "param" names the setting and its "options" array replaces that setting's option list. All
     * other replies, notifications and errors are ignored.
     */
    private void loadSettingOption() {
        AmbaCommandHelper ambaCmdHelper = new AmbaCommandHelper(new CameraMessageCallback() {
            @Override
            public void onReceiveNotification(JSONObject obj) {
            }

            @Override
            public void onReceiveMessage(CameraMessage cmd, JSONObject rval) {
                int cmdType = cmd.getCommand();
                String settingName;
                JSONArray jsonArray;
                // 9: reply to the single setting options request
                if (cmdType == 9) {
                    settingName = rval.optString("param");
                    jsonArray = rval.optJSONArray("options");
                    SettingOption.changeOptions(settingName, jsonArray);
                }
            }

            @Override
            public void onReceiveErrorMessage(CameraMessage cmd, JSONObject rval) {
            }
        });
        ambaCmdHelper.sendGetSingleSettingOptions("video_resolution");
    }

    /**
     * The cache is updated first, and then the first row with that name, which is enough because
     * named rows are unique. Rows whose optionName is "" never match a real key.
     */
    private void updateOptionValue(String optionName, String optionValue) {
        Setting.getInstance().update(optionName, optionValue);
        for (SettingItem item : items) {
            if (item.optionName.equals(optionName)) {
                item.optionValue = optionValue;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * On success the whole cache is reinitialised from the reply's "param" array, and the list is
     * rebuilt on the UI thread before the dialog is dismissed. On failure the dialog is dismissed
     * and a failure message is shown, but the rows are left as they were.
     */
    protected void sendGetAllCurrentSetting() {
        mCameraClient.getAllCurrentSetting(new SendCommandCallback() {

            @Override
            public void onSuccess(CameraMessage cmd, JSONObject rval) {
                Setting.initCameraSetting(rval.optJSONArray("param"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadSettingItem();
                        if (mProgressDialog.getDialog() != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFail(CameraMessage cmd, JSONObject rval) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.getDialog() != null) {
                            mProgressDialog.dismiss();
                        }
                        showMessage(R.string.set_failed);
                    }
                });
            }

        });
    }

    /**
     * The value is copied from the cache back into the named row. The cache only changes on a
     * confirmed success, so this undoes an optimistic edit that the camera rejected or never
     * answered.
     */
    private void restoreState(String name) {
        for (SettingItem item : items) {
            if (item.optionName.equals(name)) {
                item.optionValue = Setting.getInstance().get(name);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing mAdapter makes later callbacks skip their notifyDataSetChanged calls. The
        // timeout is removed, and EventBus, the receiver and any pending unbind handler are
        // unregistered.
        super.onDestroy();
        mAdapter = null;
        mHandler.removeCallbacks(settingFailedRunable);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        if (mUnbindCallback != null) {
            AntsSportsCameraSocketConnection.getInstance().unRegisterNotificationHandler(mUnbindCallback);
        }
    }

    /**
     * Field initializers run in the constructor before onCreate, so this client is ready for
     * getCurrentCameraTime even though it is declared at the end of the class.
     */
    private CameraClient mCameraClient = new CameraClient();

}
