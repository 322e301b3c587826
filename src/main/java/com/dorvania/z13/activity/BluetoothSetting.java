/*
 * Lists Bluetooth devices. On open it shows a header followed by the devices already bonded. After
 * the user searches, it adds a second header followed by the unbonded devices that discovery
 * broadcasts report. deviceList backs mDeviceAdapter, and every change to it is followed by
 * notifyDataSetChanged so the ListView redraws. The receiver is registered in onCreate and removed
 * in onDestroy. The selected flag and rotation on ivSearchbg mark a search in progress; they are
 * cleared when discovery ends or cannot start. If Bluetooth is off, the system enable request is
 * launched, and onActivityResult decides whether a pending search goes ahead.
 */
package com.dorvania.z13.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BluetoothSetting extends BaseActivity implements CameraMessageCallback
{
    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult matches on it.
     */
    private static final int REQUEST_ENABLE = 0;
    private BluetoothAdapter mAdapter;
    private AmbaCommandHelper mHelper;
    private Animation anim;
    private List<CameraRemoteControlItem> deviceList;
    private ListView lvDevices;
    /**
     * Search icon; its selected state also serves as the flag that a search is pending or running,
     * which onActivityResult reads.
     */
    private ImageView ivSearchbg;

    /**
     * Registered without a handler, so onReceive runs on the main thread and may change deviceList
     * and the views directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only unbonded devices are added, flagged not bonded, so devices already listed
                // by initBluetoothDevice are skipped; rows land below the last header added.
                if (device.getBondState() == BluetoothDevice.BOND_NONE)
                {
                    deviceList.add(new CameraRemoteControlItem(device.getName(), false,
                            CameraRemoteControlItem.TYPE_DEVICE));
                    mDeviceAdapter.notifyDataSetChanged();
                }

            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
            {

            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                // Discovery is over, so the icon's spinning and its selected flag are cleared.
                ivSearchbg.clearAnimation();
                ivSearchbg.setSelected(false);
            }
        }
    };
    /**
     * Builds a fresh row for each position from deviceList; the item's type picks the layout.
     */
    private BaseAdapter mDeviceAdapter = new BaseAdapter()
    {

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final CameraRemoteControlItem item = deviceList.get(position);
            View view = null;
            // default sits first, but Java still matches TYPE_HEADER by value, so headers get the
            // header layout and every other type, TYPE_DEVICE included, gets the device row.
            switch (item.type)
            {
                default:
                    view = View.inflate(BluetoothSetting.this, R.layout.widget_blutooth_device, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.devicename);
                    ImageView ivIcon = (ImageView) view.findViewById(R.id.ivMatch);
                    ImageButton ibControl = (ImageButton) view.findViewById(R.id.ivRight);
                    ibControl.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Uses the bond flag captured when this row was built.
                            if (!item.isbounded)
                            {
                                // do bond
                                doBond();
                            }
                            else
                            {
                                // do release
                                doRelease();
                            }
                        }
                    });
                    // The selected state of both views mirrors isbounded.
                    if (item.isbounded)
                    {
                        ivIcon.setSelected(true);
                        ibControl.setSelected(true);
                    }
                    else
                    {
                        ivIcon.setSelected(false);
                        ibControl.setSelected(false);
                    }
                    break;
                case CameraRemoteControlItem.TYPE_HEADER:
                    view = View.inflate(BluetoothSetting.this, R.layout.widget_setting_header, null);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.devicename);
                    break;
            }
            return view;
        }


        @Override
        public long getItemId(int position)
        {
            // Row ids are simply positions in deviceList.
            return position;
        }

        @Override
        public Object getItem(int position)
        {
            return deviceList.get(position);
        }

        @Override
        public int getCount()
        {
            return deviceList.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_setting);
        setFullScreen(true);
        setupLeftBackButton();
        setTitle(R.string.bluetooth_setting);
        // The list must exist before initBluetoothDevice, which adds nothing when it is null.
        deviceList = new ArrayList<CameraRemoteControlItem>();
        anim = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate_anim);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mHelper = new AmbaCommandHelper(this);
        lvDevices = (ListView) findViewById(R.id.lvBluetoothDevices);
        lvDevices.setAdapter(mDeviceAdapter);
        ivSearchbg = (ImageView) findViewById(R.id.ivSearchbg);

        initBluetoothDevice();
        showBluetoothEnableDialog();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        registerReceiver(receiver, filter);
    }

    private void showBluetoothEnableDialog()
    {
        // Prompts only when Bluetooth is off; the answer comes back in onActivityResult under
        // REQUEST_ENABLE.
        if (!mAdapter.isEnabled())
        {
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enabler, REQUEST_ENABLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any discovery and removes the receiver, pairing the registration in onCreate.
        mAdapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }

    private void doBond()
    {

    }

    private void doRelease()
    {

    }

    private void initBluetoothDevice()
    {
        if (deviceList != null)
        {
            // Header row for bonded devices; its true flag has no effect because the header branch
            // of getView never reads isbounded.
            deviceList.add(new CameraRemoteControlItem(getString(R.string.bonded_device), true,
                    CameraRemoteControlItem.TYPE_HEADER));
            for (BluetoothDevice device : mAdapter.getBondedDevices())
            {
                deviceList.add(new CameraRemoteControlItem(device.getName(), true,
                        CameraRemoteControlItem.TYPE_DEVICE));
            }

            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    public void onSearch(View view)
    {
        // Marks a search as pending before Bluetooth is checked, so onActivityResult knows whether
        // to continue it or stop it.
        ivSearchbg.setSelected(true);
        ivSearchbg.startAnimation(anim);
        // Each call appends another new-device header below the existing rows; devices found by
        // discovery follow it.
        deviceList.add(new CameraRemoteControlItem(getString(R.string.find_new_bluetooth_device), true,
                CameraRemoteControlItem.TYPE_HEADER));
        mDeviceAdapter.notifyDataSetChanged();
        if (mAdapter.isEnabled()) // 如果蓝牙开启
        {
            mAdapter.startDiscovery();
        }
        else
        {
            // discovery starts once the user has turned Bluetooth on (onActivityResult)
            showBluetoothEnableDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // a search waits for Bluetooth; without it the search icon stops
        if (requestCode == REQUEST_ENABLE && ivSearchbg.isSelected()
                && (resultCode != RESULT_OK || !mAdapter.startDiscovery()))
        {
            // Reached when a search was pending and either the user declined or startDiscovery
            // returned false. Because of short-circuiting, startDiscovery runs only after
            // RESULT_OK; when it succeeds, the icon keeps spinning until
            // ACTION_DISCOVERY_FINISHED.
            ivSearchbg.clearAnimation();
            ivSearchbg.setSelected(false);
        }
    }

    @Override
    public void onReceiveMessage(CameraMessage cameraMessage, JSONObject msg)
    {

    }

    @Override
    public void onReceiveErrorMessage(CameraMessage cameraMessage, JSONObject msg)
    {

    }

    @Override
    public void onReceiveNotification(JSONObject msg)
    {

    }

    /**
     * One list row, either a header or a device, with a name and a bond flag; type selects its
     * layout in mDeviceAdapter.getView.
     */
    public class CameraRemoteControlItem
    {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_DEVICE = 1;
        String devicename;
        boolean isbounded;
        int type;

        public CameraRemoteControlItem(String devicename, boolean isbouned, int type)
        {
            this.devicename = devicename;
            this.isbounded = isbouned;
            this.type = type;
        }
    }
}
