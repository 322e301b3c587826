/*
 * Shows an AMap 2D map in one of two modes, chosen in onCreate from the launching intent. When a
 * latitude is passed in, it adds two markers and starts an asynchronous reverse-geocode of that
 * point; when the answer arrives, it centres the camera on the point and places the red marker
 * there. Otherwise it turns on the map's location layer; the map then calls activate, which starts
 * a location client that delivers a fix every 30 seconds to onLocationChanged. Each successful fix
 * updates the stored coordinates and address. sendLocation returns them to the caller, and onPause
 * calls deactivate to stop the client.
 */
package com.hyphenate.easeui.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hyphenate.easeui.R;
import com.priberex.common.util.LogUtil;

public class EaseGaodeMapActivity extends EaseBaseActivity implements AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    public static EaseGaodeMapActivity instance = null;
    ProgressDialog progressDialog;
    Button sendButton = null;
    EditText addressEditText = null;
    int state = 0;
    private com.amap.api.maps2d.MapView mapView = null;

    private double longitude;
    private double latitude;
    private String address;
    /**
     * Set only when the intent supplies a latitude; onRegeocodeSearched reads it to place the
     * camera and the address marker.
     */
    private LatLonPoint targetPoint = null;
    private Marker locationMarker;
    private Marker addressMarker;
    private AMap aMap = null;
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private GeocodeSearch geocodeSearch;

    /**
     * Viewing path: the send button is hidden, and two default markers are added (hue 240 blue,
     * hue 0 red). A reverse-geocode of targetPoint is then started, and its answer arrives in
     * onRegeocodeSearched.
     */
    private void setupAddressMarkers() {
        sendButton.setVisibility(View.GONE);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(240.0f)));

        addressMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(0.0f)));

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        // 200 is the search radius around targetPoint, and "autonavi" is the coordinate type of
        // that point.
        RegeocodeQuery query = new RegeocodeQuery(targetPoint, 200, "autonavi");

        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Registering this activity as the location source makes the map call activate when the layer
     * is enabled, and that call is what starts the location client.
     */
    private void enableMyLocation() {
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        aMap.setMyLocationEnabled(true);
    }

    public LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Spinner shown while the first fix is awaited. Touches outside the dialog are ignored, but
     * cancelling it, for example with the back key, also closes the activity.
     */
    public void showLocatingDialog() {

        String st = getResources().getString(R.string.Making_sure_your_location);

        // show progress bar
        progressDialog = new ProgressDialog(EaseGaodeMapActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(st);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                EaseGaodeMapActivity.this.finish();

            }
        });
        progressDialog.show();
    }

    /**
     * The map calls this with the listener that draws the blue dot. A client is built only when
     * none exists, so after deactivate has cleared it, a later activate starts a fresh one.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationChangedListener = listener;

        if (locationClient == null) {
            // 初始化定位
            locationClient = new AMapLocationClient(this);
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            locationOption.setInterval(30000);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 开始定位
            locationClient.startLocation();
        }

    }

    /**
     * The null check covers the viewing path, where showLocatingDialog is never called but
     * onRegeocodeSearched still calls this.
     */
    public void dismissLocatingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void back(View view) {
        finish();
    }


    /**
     * Called by the map when the layer is switched off, and from onPause. Dropping the listener
     * makes onLocationChanged ignore any late fix. Clearing the client lets activate build a new
     * one.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Activity创建时的回调，在此完成地图初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_baidumap);
        mapView = (com.amap.api.maps2d.MapView) findViewById(R.id.bmapView);
        mapView.onCreate(savedInstanceState);
        sendButton = (Button) findViewById(R.id.btn_location_send);

        Intent intent = this.getIntent();
        // A latitude of exactly 0, which is also the default when the extra is absent, selects the
        // locate-me path; any other value means a location was passed in to be shown.
        latitude = intent.getDoubleExtra("latitude", 0);

        if (aMap == null) {
            aMap = mapView.getMap();
        }

        if (latitude == 0) {
            enableMyLocation();
            showLocatingDialog();
        } else {
            longitude = intent.getDoubleExtra("longitude", 0);
            address = intent.getStringExtra("address");
            targetPoint = new LatLonPoint(latitude, longitude);

            setupAddressMarkers();
        }
    }

    /**
     * Activity销毁时的回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // onPause has normally already cleared locationClient through deactivate, so this is
        // skipped in that case.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * Required by the listener interface; only reverse lookups are issued in this class, so no
     * forward result is handled.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * A null listener means the layer was deactivated, so the fix is dropped. Any non-null fix,
     * success or error, enables sending and hides the dialog. Only error code 0 updates latitude,
     * longitude and address, so after an error, sendLocation still returns the previous values, or
     * zeros if no fix has succeeded.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {

        if (locationChangedListener != null && aLocation != null) {
            sendButton.setEnabled(true);

            dismissLocatingDialog();
            if (aLocation != null
                    && aLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aLocation);// 显示系统小蓝点
                longitude = aLocation.getLongitude();
                latitude = aLocation.getLatitude();
                address = aLocation.getAddress();
                LogUtil.log("address", "==============address:" + address);
                // Shows the fix as "longitude,latitude,address" for a short time.
                Toast.makeText(getApplicationContext(), longitude + "," + latitude + "," + address, Toast.LENGTH_SHORT).show();
            } else {
                // Formatted as the numeric code, a colon, then the client's error text.
                String errText = aLocation.getErrorCode() + ": "
                        + aLocation.getErrorInfo();
                LogUtil.log("AmapErr", errText);
                Toast.makeText(getApplicationContext(), errText, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Activity暂停时的回调
     */
    @Override
    protected void onPause() {
        // Location updates stop whenever the screen is paused, not only when it is destroyed.
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        dismissLocatingDialog();
        // Both 0 and 1000 count as success. Success with a formatted address moves the camera to
        // targetPoint at zoom 15 and puts the red marker there. Any other code shows the failure
        // text followed by the code, for example the text then "27".
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(targetPoint), 15));
                addressMarker.setPosition(toLatLng(targetPoint));

            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.locate_failed) + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Activity恢复时的回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Activity中调用地图的生命周期的方法
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Reuses the launching intent as the result, overwriting its extras with the last successful
     * fix, or with the passed-in values when viewing, and then slides the screen out to the right.
     */
    public void sendLocation(View view) {
        Intent intent = this.getIntent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        this.setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
