/*
 * Wraps the system WifiManager and ConnectivityManager to switch Wi-Fi on or off, hold a Wi-Fi
 * lock, scan, check the connection state and build or reuse WifiConfiguration entries matched by
 * quoted SSID, and it also stores string pairs in a private SharedPreferences file.
 * newWifiContfiguration first removes any saved network with the same SSID through exists, then
 * maps the encrypt text through getkeyMgmtType to fill the key management, auth and cipher sets;
 * the config it returns is not added to WifiManager here. connectConfiguration uses the same
 * exists lookup to enable a network that is already saved. creatWifiLock must run before
 * acquireWifiLock or releaseWifiLock, since mWifiLock is only assigned there.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class CameraWIFIUtil {
    private static final String TAG = "CameraWIFIUtil";
    private static final String default_name = "CameraWifiInfo";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private WifiManager mWifiManager;
    private ConnectivityManager mConnManager;
    /**
     * Filled by startScan only when the scan request is accepted; otherwise it keeps its previous
     * value, which is null before the first success.
     */
    private List<ScanResult> mWifiList;
    private List<WifiConfiguration> mWifiConfigurationList;
    private WifiManager.WifiLock mWifiLock;
    private Context mCotext;

    public CameraWIFIUtil(Context cotext) {
        mCotext = cotext;
        sp = cotext.getSharedPreferences(default_name, Context.MODE_PRIVATE);
        editor = sp.edit();

        mWifiManager = (WifiManager) cotext.getSystemService(Context.WIFI_SERVICE);
        mConnManager = (ConnectivityManager) cotext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * setWifiEnabled is only called when Wi-Fi is off, and its result is only logged, not
     * returned, so callers can't tell success from failure.
     */
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            if (mWifiManager.setWifiEnabled(true)) {
                Log.i(TAG, "wifi open success");
            } else {
                Log.i(TAG, "wifi open failed");
            }
        } else {
            Log.i(TAG, "wifi already open");
        }
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            if (mWifiManager.setWifiEnabled(false)) {
                Log.i(TAG, "wifi close success");
            } else {
                Log.i(TAG, "wifi close failed");
            }
        } else {
            Log.i(TAG, "wifi already closed");
        }
    }

    /**
     * commit writes synchronously, so the value is stored when this returns; saving to an existing
     * key overwrites it.
     */
    public void saveWifi(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    public void acquireWifiLock() {
    	mWifiLock.acquire();
    }
    
    /**
     * Checking isHeld first means a call without a matching acquire only logs instead of calling
     * release.
     */
    public void releaseWifiLock() {
    	if (mWifiLock.isHeld()) {
    		mWifiLock.release();
    		Log.i(TAG, "wifilock released");
		} else {
			Log.i(TAG, "wifilock not held");
		}
    }
    
    public void creatWifiLock() {   
    	mWifiLock = mWifiManager.createWifiLock("WifiLock");
    }
    
    /** connect the saved wifi configuration for the given SSID, if any
     *  
     * @param ssid
     */
    public void connectConfiguration(String ssid) {
    	WifiConfiguration config = exists(ssid);
        if (config != null) {
            // Passing true asks the system to connect to this network and disables the other saved
            // networks; an SSID with no saved entry does nothing.
            mWifiManager.enableNetwork(config.networkId, true);
        }
    }
    
    /**
     * Only DetailedState.CONNECTED counts, so states such as connecting or obtaining an address
     * return false.
     */
    public boolean isWifiConnected() {
    	boolean result = false;
    	NetworkInfo netInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			result = true;
		} else {
			Log.i(TAG, "not connected");
		}
		return result;
    }
    
    
    public void startScan() {
    	// Scanning is asynchronous, so getScanResults right after the request returns the latest
    	// finished scan, which may not be this one; if getConfiguredNetworks throws, the trace is
    	// printed and mWifiConfigurationList keeps its old value.
    	if (mWifiManager.startScan()) {
    		mWifiList = mWifiManager.getScanResults();
    		try {
    			mWifiConfigurationList = mWifiManager.getConfiguredNetworks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			Log.i(TAG, "wifimanager start scan failed");
		}
	}
    /** Constructs new configuration for WiFi networks
     *  @param ssid network SSID
     *  @param pass network password
     *  @param encrypt encryption type
     *  @return wifiConfiguration object
     */
    public WifiConfiguration newWifiContfiguration(String ssid, String pass, String encrypt) {
        // Dropping any saved network with this SSID keeps a second entry for the same network from
        // existing once the new config is added.
        removeIfConfigExist(ssid);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID in double quotes, e.g. Cam01 becomes
        // "Cam01"; exists compares against the same quoted form.
        wifiConfig.SSID = "\"" + ssid + "\"";
        
        int keyMgmType = getkeyMgmtType(encrypt);
        // For an unrecognised encrypt, getkeyMgmtType returns -1, which reaches the last branch;
        // allowedKeyManagement is then left unset.
        if (keyMgmType == WifiConfiguration.KeyMgmt.NONE) { // open
            wifiConfig.hiddenSSID = false;
            wifiConfig.preSharedKey = null;
        } else if (keyMgmType==WifiConfiguration.KeyMgmt.IEEE8021X) { // WEP
            // getkeyMgmtType returns IEEE8021X for "WEP" only as a marker; this branch puts the
            // key in wepKeys[0], turns on shared auth and switches keyMgmType to NONE, so the bit
            // set below is NONE.
            wifiConfig.hiddenSSID = true;
            wifiConfig.wepKeys[0] = "\"" + pass + "\"";
            keyMgmType = WifiConfiguration.KeyMgmt.NONE;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            wifiConfig.hiddenSSID = false;
            wifiConfig.preSharedKey = "\"" + pass + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        }

        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        // BitSet.set throws IndexOutOfBoundsException for a negative index, so -1 has to be
        // skipped here.
        if (keyMgmType >= 0) {
            wifiConfig.allowedKeyManagement.set(keyMgmType);
        }
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);                   // For WPA
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);                   // For WPA2
        // allowedPairwiseCiphers: allows all ciphers
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);
        // For WPA
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        // For WPA2
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        // allowedGroupCiphers: Support all GroupCipher options
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        return wifiConfig;
    }
    /**
     * remove old configration from config manager
     * @param  SSID
     */
    private void removeIfConfigExist(String SSID) {
        WifiConfiguration tempConfig = exists(SSID);
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId);
        }
    }
    /** return if an object with same SSID exists
     * @return WifiConfiguration
     */
    private WifiConfiguration exists(String SSID) {
    	WifiConfiguration wifiConfig = null;
    	List<WifiConfiguration> existingConfigs = null;
    	try {
    		existingConfigs = mWifiManager.getConfiguredNetworks();
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (existingConfigs != null) {
			// The loop doesn't stop at the first hit, so if several saved networks share the SSID,
			// the last one in the list is returned.
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID != null
						&& existingConfig.SSID.equals("\"" + SSID + "\"")) {
					wifiConfig = existingConfig;
				}
			}
		} else {
			// existingConfigs is null only when getConfiguredNetworks threw or returned null; a
			// list with no match returns null without logging.
			Log.i(TAG, SSID+" not exist");
		}
        return wifiConfig;
    }
    
    
    /**
     * Matches case-insensitively: null or "" gives NONE, "WEP" gives IEEE8021X, both "WPA-PSK" and
     * "wpa2-psk" give WPA_PSK, "WPA-EAP" gives WPA_EAP, and any other text is logged and gives -1.
     */
    public int getkeyMgmtType(String encrypt) {
    	int keyMgmType = -1;
    	if (TextUtils.isEmpty(encrypt)) {
			keyMgmType = WifiConfiguration.KeyMgmt.NONE;
		} else if ("WEP".equalsIgnoreCase(encrypt)) {
			keyMgmType = WifiConfiguration.KeyMgmt.IEEE8021X;
		} else if ("WPA-PSK".equalsIgnoreCase(encrypt)) {
			keyMgmType = WifiConfiguration.KeyMgmt.WPA_PSK;
		} else if ("WPA2-PSK".equalsIgnoreCase(encrypt)) {
			keyMgmType = WifiConfiguration.KeyMgmt.WPA_PSK;
		} else if ("WPA-EAP".equalsIgnoreCase(encrypt)) {
			keyMgmType = WifiConfiguration.KeyMgmt.WPA_EAP;
		} else {
			Log.i(TAG, encrypt);
		}
		return keyMgmType;
    }
}
