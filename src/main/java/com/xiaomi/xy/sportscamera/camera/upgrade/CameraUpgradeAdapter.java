/*
 * Lists camera devices in a RecyclerView with their current, server and hardware firmware
 * versions, and runs firmware downloads one at a time. A tap on a row's download button goes
 * through UpgradeViewHolder.onClick to the listener built in createUpgradeHolder. That listener
 * starts a download through startDownload (after a confirmation dialog on mobile data), queues or
 * unqueues the device while another download runs, or re-points progress at the tapped row.
 * Download callbacks post messages to a main-thread handler that updates the row in selectedHolder
 * and, on finish, starts the next queued device. release() stops downloads, empties the queue and
 * drops pending messages.
 */
package com.xiaomi.xy.sportscamera.camera.upgrade;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraFirmwareManager;
import com.syvolin.camera.callback.DownloadCallback;
import com.syvolin.camera.network.NetworkUtil2;
import com.syvolin.camera.module.VersionCheck;
import com.priberex.common.util.Logger;

import io.realm.CameraDevice;
import io.realm.CameraDeviceType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraUpgradeAdapter extends RecyclerView.Adapter<CameraUpgradeAdapter.UpgradeViewHolder> {

    private List<CameraDevice> devices;
    private Context context;
    private CameraFirmwareManager cameraManager;
    /**
     * Row that the handler writes progress and completion into. It is set on click, on bind of a
     * device that is downloading, and when the queue advances.
     */
    private UpgradeViewHolder selectedHolder;
    /**
     * Device whose key the handler and startDownload use. It must be non-null before startDownload
     * or a progress or finish message arrives.
     */
    private CameraDevice selectedDevice;
    /**
     * Devices waiting for a download, plus the one downloading, each mapped to the row that shows
     * it. HashMap iteration order decides which queued device starts next, not the order of taps.
     */
    private Map<CameraDevice ,UpgradeViewHolder> pendingHolders =
            new HashMap<CameraDevice,UpgradeViewHolder>();

    /**
     * Message code whose arg1 is a raw amount, turned into a percent using the firmware size.
     */
    private final  int progressWhat = 101;
    /**
     * Message code whose arg1 is already a percent.
     */
    private final  int progressValueWhat = 1001;
    /**
     * Message code for a finished download that also advances the queue.
     */
    private final  int doneWhat = 102;
    /**
     * Message code that only switches the row to its finished look.
     */
    private final  int doneUiWhat = 1002;

    public interface UpgradeClickListener {
        void onUpgradeClick(UpgradeViewHolder holder, int position);
    }

    public CameraUpgradeAdapter(Context context) {
        this.context = context;
        cameraManager = CameraFirmwareManager.getInstance();
    }

    public void setDevices(List<CameraDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public UpgradeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createUpgradeHolder(viewGroup, i);
    }

    public UpgradeViewHolder createUpgradeHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.activity_camera_device_upgrade_item, viewGroup, false);
        return new UpgradeViewHolder(view, new UpgradeClickListener() {
            @Override
            public void onUpgradeClick(UpgradeViewHolder holder, int position) {
                // This local selectedDevice hides the field of the same name; the branches below
                // copy it into the field only when needed.
                CameraDevice selectedDevice = devices.get(position);
                String mid = cameraManager.getDeviceKey(selectedDevice);
                // The tapped device is already downloading, so only the target row is changed and
                // the running download's progress goes to it.
                if (cameraManager.isDownloading(mid) &&  cameraManager.getDownloadTask(mid) != null ) {
                    CameraUpgradeAdapter.this.selectedDevice = selectedDevice;
                    CameraUpgradeAdapter.this.selectedHolder = holder;
                } else {
                    boolean isHaveDownload = false;
                    // Scans every device for an active download, because only one runs at a time.
                    for(CameraDevice device: devices) {
                        String deviceSn = cameraManager.getDeviceKey(device);
                        if (cameraManager.isDownloading(deviceSn) &&
                                cameraManager.getDownloadTask(deviceSn) != null) {
                            isHaveDownload = true;
                            break;
                        }
                    }
                    Logger.log("debug","------------------------- isHaveDownload = " + isHaveDownload, new Object[0]);
                    // While another download runs, a tap toggles the device. If it is queued, it
                    // leaves the queue and its button goes back to the download label; otherwise
                    // it joins the queue with the wait label.
                    if (isHaveDownload) {
                        UpgradeViewHolder pendingHolder = pendingHolders.get(selectedDevice);
                        if (pendingHolder != null) {
                            pendingHolder.upgradeButton.setText(R.string.download);
                            pendingHolders.remove(selectedDevice);
                        } else {
                            holder.upgradeButton.setText(R.string.camera_action_firmware_wait);
                            pendingHolders.put(selectedDevice,holder);
                        }
                    } else {
                        // The fields are set before the dialog opens because onRight reads them,
                        // not the local variable, when it queues and starts the download.
                        if (NetworkUtil2.isMobileNetwork(context)) {
                            // Ask for confirmation before downloading
                            CameraUpgradeAdapter.this.selectedDevice = selectedDevice;
                            CameraUpgradeAdapter.this.selectedHolder = holder;
                            Bundle args = new Bundle();
                            args.putString("message", context.getString(R.string.firmware_download_tip));
                            CustomBottomDialogFragment customFragment = new CustomBottomDialogFragment();
                            customFragment.setArguments(args);
                            customFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
                                @Override
                                public void onRight(DialogFragment dialog) {
                                    dialog.dismiss();
                                    pendingHolders.put(CameraUpgradeAdapter.this.selectedDevice, CameraUpgradeAdapter.this.selectedHolder);
                                    startDownload();
                                }

                                @Override
                                public void onLeft(DialogFragment dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(DialogFragment dialog) {
                                    dialog.dismiss();
                                }
                            });
                            // The context must be a CameraDeviceUpgradeActivity here and in the
                            // no-network branch, or the cast throws.
                            customFragment.showPanel((CameraDeviceUpgradeActivity) context);
                        } else if (NetworkUtil2.isNetworkConnected(context) && !NetworkUtil2.isCameraWifi(context)) {
                            CameraUpgradeAdapter.this.selectedDevice = selectedDevice;
                            CameraUpgradeAdapter.this.selectedHolder = holder;
                            pendingHolders.put(CameraUpgradeAdapter.this.selectedDevice, CameraUpgradeAdapter.this.selectedHolder);
                            startDownload();
                        } else {
                            ((CameraDeviceUpgradeActivity) context).showMessage(R.string.prompt_no_network_connection);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(UpgradeViewHolder upgradeViewHolder, int i) {
        CameraDevice device = devices.get(i);
        // The button carries its holder so onClick can pass that holder to the listener.
        upgradeViewHolder.upgradeButton.setTag(upgradeViewHolder);
        String deviceType = device.realmGet$deviceType();
        // The model name feeds the latest-version and can-upgrade checks. Device types not matched
        // below keep "Z13" and leave the image and name text as the recycled row had them.
        String name = "Z13";
        if (CameraDeviceType.DeviceType.ACTION_Z13.toString().equals(deviceType)) {
            name = "Z13";
            upgradeViewHolder.modelImage.setImageResource(R.drawable.ic_camera_add_z13);
            upgradeViewHolder.nameText.setText(R.string.camera_connect_camera_1);
        } else if (CameraDeviceType.DeviceType.ACTION_4K.toString().equals(deviceType)) {
            name = "Z16";
            upgradeViewHolder.modelImage.setImageResource(R.drawable.ic_camera_add_4k);
            upgradeViewHolder.nameText.setText(R.string.camera_connect_camera_4k);
        } else if (CameraDeviceType.DeviceType.ACTION_4K_P.toString().equals(deviceType)) {
            name = "Z18";
            upgradeViewHolder.modelImage.setImageResource(R.drawable.ic_camera_add_4k_p);
            upgradeViewHolder.nameText.setText(R.string.camera_connect_camera_4k_plus);
        } else if (CameraDeviceType.DeviceType.ACTION_J11.toString().equals(deviceType)) {
            name = "J11";
            upgradeViewHolder.modelImage.setImageResource(R.drawable.ic_camera_add_1080p);
            upgradeViewHolder.nameText.setText(R.string.camera_connect_camera_j11);
        } else if (CameraDeviceType.DeviceType.ACTION_J22.toString().equals(deviceType)) {
            name = "J22";
            upgradeViewHolder.modelImage.setImageResource(R.drawable.ic_camera_add_discovery);
            upgradeViewHolder.nameText.setText(R.string.camera_connect_camera_j22);
        }
        String mid = cameraManager.getDeviceKey(device);
        String sn = device.realmGet$deviceSn();
        String cameraVer = cameraManager.getCameraVersion(sn);
        // The camera version must contain an underscore, and must not be null. Only the part
        // between the first underscore and any next one is shown, so "a_b_c" shows "b".
        upgradeViewHolder.cameraVersionText.setText(context.getString(R.string.camera_firmware_current_version)
                        + cameraVer.split("_")[1]);
        String serverVer = cameraManager.getServerVersion(mid);
        upgradeViewHolder.serverVersionText.setText(context.getString(R.string.camera_firmware_server_version)
                        + serverVer);
        String upgradeMsg = cameraManager.getUpgradeMessage(mid);
        upgradeViewHolder.upgradeMsgText.setText(upgradeMsg);
        String hw_ver = cameraManager.getHardwareVersion(mid);
        upgradeViewHolder.hwVersionText.setText(context.getString(R.string.hw_version_code)+ "："+hw_ver);
        upgradeViewHolder.downloadProgress.setVisibility(View.GONE);
        // Binding a row for a device that is still downloading makes it the selected row.
        // Reattaching the callback sends the remaining progress to this newly bound holder.
        if (!TextUtils.isEmpty(mid) && cameraManager.isDownloading(mid) && cameraManager.getDownloadTask(mid) != null) {
            // 设置当前正在下载中的相机
            selectedDevice = device;
            selectedHolder = upgradeViewHolder;
            // 恢复进度显示
            cameraManager.setDownloadCallback(mid, downloadCallback);
        }
        // The row takes the same finished look that doneWhat sets when the camera's version
        // differs from the server version and that upgrade is allowed, or differs from the latest
        // version for this model and that upgrade is allowed. Otherwise the download controls stay
        // visible.
        if ((!VersionCheck.isSameVersionName(cameraVer, serverVer) && cameraManager.canUpgradeToServerVersion(name,sn))||
                (!VersionCheck.isSameVersionName(cameraVer,cameraManager.getLatestVersion(name)) && cameraManager.canUpgradeToLatestVersion(name, sn))) {
            upgradeViewHolder.upgradeLayout.setVisibility(View.GONE);
            upgradeViewHolder.updateRemindButton.setVisibility(View.VISIBLE);
        } else {
            upgradeViewHolder.upgradeLayout.setVisibility(View.VISIBLE);
            upgradeViewHolder.updateRemindButton.setVisibility(View.GONE);
            // A queued device that has not started is re-mapped to its newly bound holder, so a
            // recycled row still gets the wait label and later progress.
            if (pendingHolders.containsKey(device) && !cameraManager.isDownloading(mid)) {
                pendingHolders.put(device, upgradeViewHolder);
                upgradeViewHolder.upgradeButton.setText(R.string.camera_action_firmware_wait);
            } else {
                upgradeViewHolder.upgradeButton.setText(R.string.download);
            }
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case progressWhat:
                    // The division is done in floats so it does not truncate to zero. For example,
                    // an arg1 of 512 with a firmware size of 2048 gives 0.25 × 100, which is 25
                    // percent.
                    int progress = (int) (msg.arg1 / Float.valueOf(cameraManager.getFirmwareSize(cameraManager.getDeviceKey(selectedDevice))) * 100.0F);
                    selectedHolder.downloadProgress.setProgress(progress);
                    selectedHolder.downloadProgress.setVisibility(View.VISIBLE);
                    selectedHolder.upgradeButton.setText(progress + "%");
                    break;
                case progressValueWhat:
                    selectedHolder.downloadProgress.setProgress(msg.arg1);
                    selectedHolder.downloadProgress.setVisibility(View.VISIBLE);
                    selectedHolder.upgradeButton.setText(msg.arg1 + "%");
                    break;
                case doneWhat:
                    selectedHolder.downloadProgress.setVisibility(View.GONE);
                    selectedHolder.upgradeLayout.setVisibility(View.GONE);
                    selectedHolder.updateRemindButton.setVisibility(View.VISIBLE);
                    // The finished device leaves the queue and its downloading flag is cleared
                    // before finishDownload. The next loop then sees only devices still waiting.
                    pendingHolders.remove(selectedDevice);
                    cameraManager.setDownloading(cameraManager.getDeviceKey(selectedDevice), false);
                    cameraManager.finishDownload(cameraManager.getDeviceKey(selectedDevice));
                    // Continue with the next queued device, if any
                    Iterator<CameraDevice> iterator = pendingHolders.keySet().iterator();
                    // The first key from HashMap iteration becomes the selected device and row,
                    // and its download starts. With an empty queue, selectedDevice keeps pointing
                    // at the finished device.
                    if (iterator.hasNext()) {
                        selectedDevice = iterator.next();
                        selectedHolder = pendingHolders.get(selectedDevice);
                        startDownload();

                    }
                    break;
                case doneUiWhat:
                    selectedHolder.downloadProgress.setVisibility(View.GONE);
                    selectedHolder.upgradeLayout.setVisibility(View.GONE);
                    selectedHolder.updateRemindButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        // Reports 0 rows until setDevices supplies a list.
        return devices == null ? 0 : devices.size();
    }

    public class UpgradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView modelImage;
        public TextView nameText;
        public TextView hwVersionText;
        public Button upgradeButton;
        public ProgressBar downloadProgress;
        public TextView cameraVersionText;
        public TextView serverVersionText;
        public TextView upgradeMsgText;
        public FrameLayout upgradeLayout;
        public Button updateRemindButton;
        public UpgradeClickListener listener;

        public UpgradeViewHolder(View itemView, UpgradeClickListener listener) {
            super(itemView);
            this.listener = listener;
            modelImage = (ImageView) itemView.findViewById(R.id.ivModel);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            hwVersionText = (TextView) itemView.findViewById(R.id.tv_hw_version);
            upgradeButton = (Button) itemView.findViewById(R.id.btnUpgrade);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.downloadProgress);
            cameraVersionText = (TextView) itemView.findViewById(R.id.tvCameraVersion);
            serverVersionText = (TextView) itemView.findViewById(R.id.tvServerVersion);
            upgradeMsgText = (TextView) itemView.findViewById(R.id.tvUpgradeMsg);
            upgradeLayout = (FrameLayout) itemView.findViewById(R.id.flUpgrade);
            updateRemindButton = (Button) itemView.findViewById(R.id.tvUpdateRemind) ;
            upgradeButton.setOnClickListener(this);
            updateRemindButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnUpgrade:
                    if (listener != null) {
                        // The holder comes from the button's tag, and the position from the
                        // adapter, so the listener reads the device at that index in devices.
                        listener.onUpgradeClick((UpgradeViewHolder)v.getTag(),getAdapterPosition());
                    }
                    break;
                case R.id.tvUpdateRemind:
                    // The remind button opens MainActivity and closes this screen; its context
                    // must be a CameraDeviceUpgradeActivity.
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    ((CameraDeviceUpgradeActivity)context).finish();
                    break;
            }
        }
    }

    public void release() {
        // The download is stopped and its flag cleared before the downloads and the queue are
        // emptied. Removing handler messages keeps late progress or finish messages from touching
        // rows or starting the next download, and the rebind then shows every row in its idle
        // state.
        cameraManager.stopDownload();
        if (selectedDevice != null) {
            cameraManager.setDownloading(cameraManager.getDeviceKey(selectedDevice), false);
        }
        cameraManager.clearDownloads();
        pendingHolders.clear();
        handler.removeCallbacksAndMessages(null);
        notifyDataSetChanged();
    }

    public void startDownload() {
        // The device serial and device key go to downloadFirmware. The callback is registered
        // first so that no progress is missed.
        String mid = selectedDevice.realmGet$deviceSn();
        String deviceKey = cameraManager.getDeviceKey(selectedDevice);
        cameraManager.setDownloadCallback(deviceKey, downloadCallback);
        cameraManager.downloadFirmware(context, deviceKey, mid);
    }

    /**
     * Callback events are handed to the main-looper handler, so view updates run on the main
     * thread whatever thread reports them. onStart does nothing.
     */
    DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(int progress) {
            Message message = handler.obtainMessage(progressWhat);
            message.arg1 = progress;
            handler.sendMessage(message);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(doneWhat);
        }

        @Override
        public void onStart() {

        }
    };


}
