/*
 * Shows the saved Wi-Fi and hotspot networks, kept as a JSON array under the WIFI_HISTORY
 * preference, and lets the user pick, edit, delete or add one. onCreate loads that list into
 * WifiHistoryAdapter. Tapping a row returns its ssid, password and type to the caller and
 * finishes. The edit icon and the add button open LiveWifiSettingDialog through showWifiDialog.
 * onResume reads the phone's current Wi-Fi or hotspot name into currentSsid and currentWifiType,
 * which prefill a new entry and are pushed into an open dialog.
 */
package com.dorvania.z13.live;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.adapter.BaseLayoutAdapter;
import com.dorvania.z13.community.widget.SwipeItemLayout;
import com.dorvania.z13.community.notify.widget.SwipeListView;
import com.dorvania.z13.module.FastJsonModel;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.syvolin.camera.network.NetworkUtil2;
import com.priberex.common.util.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveWifiSettingActivity extends BaseActivity {

    @BindView(R.id.titleBar) CustomTitleBar titleBar;
    @BindView(R.id.listView) SwipeListView swipeListView;
    @BindView(R.id.llEmptyView) View emptyView;

    /**
     * Entries in stored order; the adapter reads this list directly, and deletes and saves change
     * it in place.
     */
    private List<WifiInfo> wifiHistory;
    private WifiHistoryAdapter adapter;
    /**
     * Type of the network the phone is on, set in onResume: -1 for none, 0 for Wi-Fi, 1 for
     * hotspot.
     */
    private int currentWifiType;

    /**
     * Selection passed in by the caller; the row whose ssid equals wifiId and whose type equals
     * wifiType shows the check mark.
     */
    private String wifiId;
    private int wifiType;
    private String currentSsid;
    /**
     * Dialog now showing, or null; its dismiss listener clears this, so onResume only refreshes a
     * dialog that is still up.
     */
    private LiveWifiSettingDialog wifiDialog;

    /**
     * One saved network, written into WIFI_HISTORY with fastjson and passed between this activity
     * and LiveWifiSettingDialog; wifiType 1 rows get the type label in the list.
     */
    static class WifiInfo implements FastJsonModel, Serializable {
        String ssid;
        String password;
        int wifiType;

        public String getPassword() {
            return password;
        }

        public String getSsid() {
            return ssid;
        }

        public int getWifiType() {
            return wifiType;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setWifiType(int wifiType) {
            this.wifiType = wifiType;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_wifi_setting);
        wifiId = getIntent().getStringExtra("wifi_id");
        // A missing extra counts as type 0.
        wifiType = getIntent().getIntExtra("wifi_type",0);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        // An absent or empty preference starts an empty history.
        String jsonString = AppPrefs.getInstance().getString("WIFI_HISTORY");
        if (TextUtils.isEmpty(jsonString)) {
            wifiHistory = new ArrayList<>();
        } else {
            // If the stored JSON cannot be parsed, wifiHistory starts as an empty list, so the
            // empty view shows.
            try {
                wifiHistory = JSON.parseArray(jsonString, WifiInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                wifiHistory = new ArrayList<>();
            }
        }
        adapter = new WifiHistoryAdapter(this);
        swipeListView.setAdapter(adapter);
        // The list shows emptyView whenever getCount returns 0.
        swipeListView.setEmptyView(emptyView);
    }

    /**
     *  wifi历史记录列表适配器
     */
    class WifiHistoryAdapter extends BaseLayoutAdapter {
        Context context;
        /**
         * The one row whose swipe menu is recorded as open, or null; it drives the edit-icon
         * visibility and makes taps close the menu first.
         */
        SwipeItemLayout openedLayout;

        WifiHistoryAdapter(Context context) {
            super(R.layout.activity_wifi_history_item);
            this.context = context;
        }

        @Override
        public int getCount() {
            return wifiHistory == null ? 0 : wifiHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return wifiHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled; the holder kept in the tag avoids repeated view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final WifiInfo wifiInfo = wifiHistory.get(position);
            // The item layout's root is a SwipeItemLayout, and its listeners are set again on
            // every bind so each captures this row's own wifiInfo.
            final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) convertView;
            swipeItemLayout.setMenuViewTag(position);
            swipeItemLayout.setOnButtonDeleteListener(new SwipeItemLayout.OnButtonDeleteListener() {
                @Override
                public void onButtonDelete(int tag) {
                    // Removes by object rather than by the position tag, so the entry this row was
                    // bound to is removed even if positions have shifted.
                    wifiHistory.remove(wifiInfo);
                    openedLayout = null;
                    // Saves at once; deleting the last entry finishes the activity without setting
                    // a result.
                    AppPrefs.getInstance().putString("WIFI_HISTORY", JSON.toJSONString(wifiHistory));
                    if (wifiHistory.size() == 0) {
                        finish();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
            swipeItemLayout.setOnButtonClickListener(new SwipeItemLayout.OnButtonClickListener() {
                @Override
                public void onButtonClick(int tag) {
                    // While any menu is open, a tap only closes it; the row is returned only when
                    // none is open.
                    if (openedLayout != null) {
                        openedLayout.closeMenu();
                        openedLayout = null;
                        notifyDataSetInvalidated();
                    } else {
                        returnWifi(wifiInfo);
                    }
                }
            });
            swipeItemLayout.setOnDragListener(new SwipeItemLayout.OnSwipeDragListener() {
                @Override
                public void onDragStart(SwipeItemLayout layout) {
                    // Dragging a different row closes the previously open menu, so only one stays
                    // open.
                    if (openedLayout != null && openedLayout != layout) {
                        openedLayout.closeMenu();
                        openedLayout = null;
                    }
                }

                @Override
                public void onDragEnd(SwipeItemLayout layout) {
                    // Every drag end records this row as open and redraws, which hides its edit
                    // icon.
                    openedLayout = layout;
                    notifyDataSetInvalidated();
                }
            });
            holder.getTextView(R.id.tvWifiName).setText(wifiInfo.ssid);
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            if (swipeItemLayout != openedLayout) {
                holder.getView(R.id.ivWifiEdit).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ivWifiEdit).setVisibility(View.INVISIBLE);
            }
            holder.getView(R.id.ivWifiEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openedLayout != null) {
                        openedLayout.closeMenu();
                        openedLayout = null;
                        notifyDataSetInvalidated();
                    } else {
                        showWifiDialog(wifiInfo, wifiInfo.wifiType);
                    }
                }
            });
            // For example, with wifi_id "Home" and wifi_type 0, only the Wi-Fi entry "Home" is
            // checked, not a hotspot entry with the same name.
            if (wifiInfo.wifiType == wifiType && wifiInfo.ssid != null && wifiInfo.ssid.equals(wifiId)) {
                holder.getView(R.id.ivChoose).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ivChoose).setVisibility(View.INVISIBLE);
            }
            if (wifiInfo.wifiType == 1) {
                holder.getView(R.id.tvWifiType).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tvWifiType).setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * 返回所选wifi信息并结束页面
     */
    private void returnWifi(WifiInfo info) {
        // Result extras use the keys wifi_ssid, wifi_password and wifi_type.
        Intent data = new Intent();
        data.putExtra("wifi_ssid", info.ssid);
        data.putExtra("wifi_password", info.password);
        data.putExtra("wifi_type", info.wifiType);
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.tvAddWifi)
    protected void onAddWifiClick() {
        // The network type is chosen first, and that choice opens a blank settings dialog for the
        // type.
        LiveWifiTypeDialog dialog = (LiveWifiTypeDialog) Fragment.instantiate(this, LiveWifiTypeDialog.class.getName(),null);
        dialog.setWifiTypeListener(new LiveWifiTypeDialog.WifiTypeListener() {
            @Override
            public void onWifiTypeSelected(int wifiType) {
                showWifiDialog(null, wifiType);
            }
        });
        dialog.showSafely(this);
    }

    /**
     * 显示wifi配置对话框
     * @param info 已保存的wifi，为null时新建
     * @param wifiType wifi类型
     */
    private void showWifiDialog(WifiInfo info, int wifiType) {
        // Keys here are the ones LiveWifiSettingDialog.onCreateView reads; IS_CREATE is true only
        // when no saved entry is given.
        Bundle args = new Bundle();
        args.putInt("WIFI_TYPE", wifiType);
        if (info != null) {
            args.putString("wifi_ssid", info.ssid);
            args.putString("wifi_password", info.password);
            args.putBoolean("IS_CREATE", false);
        } else {
            // A new entry gets the phone's current name only when the types match; for example, on
            // Wi-Fi "Cafe" (type 0), adding a hotspot (type 1) leaves the name blank.
            if (wifiType == currentWifiType) {
                args.putString("wifi_ssid", currentSsid);
            }
            args.putBoolean("IS_CREATE", true);
        }
        final boolean isCreate = info == null;
        wifiDialog = (LiveWifiSettingDialog) Fragment.instantiate(this,
                LiveWifiSettingDialog.class.getName(), args);
         wifiDialog.setSaveListener(new LiveWifiSettingDialog.SaveListener() {
            @Override
            public void onSaved(WifiInfo info) {
                // The dialog has already updated WIFI_HISTORY, so this only repeats its merge on
                // the in-memory list: same type and ssid replaces the password, otherwise the
                // entry is appended.
                boolean exist = false;
                for (WifiInfo item : wifiHistory) {
                    if (item.wifiType == info.wifiType && item.ssid.equals(info.ssid)) {
                        exist = true;
                        item.password = info.password;
                        break;
                    }
                }
                if (!exist){
                    wifiHistory.add(info);
                }
                adapter.notifyDataSetChanged();
                // A newly created entry is returned at once as the chosen network; an edit stays
                // on the list.
                if (isCreate) {
                    returnWifi(info);
                }
            }
        });
        wifiDialog.setDismissListener(new LiveWifiSettingDialog.DismissListener() {
            @Override
            public void onDismiss() {
                wifiDialog = null;
            }
        });
        wifiDialog.showSafely(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before probing so a dropped connection clears the old name; the hotspot is probed
        // after Wi-Fi, so when both report a name the hotspot wins.
        currentSsid = null;
        currentWifiType = -1;
        loadWifiSsid();
        loadHotspotSsid();
        // Pushes the name into an open dialog, for example after the user went to system settings
        // from it and came back.
        if (wifiDialog != null) {
            wifiDialog.fillSsid(currentSsid, currentWifiType);
        }
    }

    private void loadWifiSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!NetworkUtil2.isWifiConnected(this)) {
            return;
        }
        android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
        if (TextUtils.isEmpty(info.getSSID())) {
            return;
        }
        StringBuilder sb = new StringBuilder(info.getSSID());
        // The platform can report the SSID wrapped in double quotes; the first and last characters
        // are removed, so "\"Home\"" becomes Home.
        if (info.getSSID().startsWith("\"") && info.getSSID().endsWith("\"")) {
            currentSsid = sb.deleteCharAt(info.getSSID().length() - 1).deleteCharAt(0).toString();
        } else {
            currentSsid = sb.toString();
        }
        currentWifiType = 0;
    }

    private void loadHotspotSsid() {
        if (!NetworkUtil2.isHotspotEnabled(this)) {
            return;
        }
        String ssid = NetworkUtil2.getHotspotSsid(this);
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        StringBuilder sb = new StringBuilder(ssid);
        // Strips surrounding quotes the same way as loadWifiSsid.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            currentSsid = sb.deleteCharAt(ssid.length() - 1).deleteCharAt(0).toString();
        } else {
            currentSsid = sb.toString();
        }
        currentWifiType = 1;
    }

}
