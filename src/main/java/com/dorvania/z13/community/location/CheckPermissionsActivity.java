/*
 * Gates an activity on runtime permissions. On each onResume, while permissionCheckEnabled is
 * true, it requests whichever entries of permissions still need requesting, and calls
 * onPermissionsGranted when none do. Requests use request code 0. onRequestPermissionsResult
 * answers that code by calling onPermissionsGranted when every result is granted. Otherwise it
 * shows a dialog that either finishes the activity or opens the app's settings page, and it turns
 * permissionCheckEnabled off so that later resumes stop requesting. Subclasses override
 * onPermissionsGranted and may set permissionCheckEnabled again.
 */
package com.dorvania.z13.community.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.dorvania.z13.activity.BaseActivity;
import com.belterex.pic.R;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * onResume checks this array, so a subclass can replace it to change the set that is
     * requested.
     */
    protected String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Cleared after a denial, so that coming back from the dialog or from the settings page does
     * not start a new request. onResume reads it each time.
     */
    protected boolean permissionCheckEnabled = true;

    /**
     * An empty array yields false.
     */
    private boolean allGranted(int[] grantResults) {
        // Null counts as not granted too, so onRequestPermissionsResult shows the denial dialog
        // for it.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when nothing needs requesting, so the caller can go on at once. Otherwise it
     * starts the asynchronous system request with code 0 and returns false, and the outcome
     * arrives in onRequestPermissionsResult.
     */
    protected boolean requestMissingPermissions(String... permissions) {
        List<String> permissionsToRequest = getPermissionsToRequest(permissions);
        if (permissionsToRequest == null || permissionsToRequest.size() <= 0) {
            return true;
        }
        ActivityCompat.requestPermissions(this,
                permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                0);
        return false;
    }

    /**
     * Keeps the input order and returns an empty list, not null, when nothing qualifies. A
     * permission is included when it is not granted, or when it is granted but
     * shouldShowRequestPermissionRationale returns true for it.
     */
    protected List<String> getPermissionsToRequest(String[] permissions) {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            int i = ContextCompat.checkSelfPermission(this, permission);
            if (i != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    permissionsToRequest.add(permission);
                }
            }
        }
        return permissionsToRequest;
    }

    protected void onPermissionsGranted() {

    }

    protected void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckPermissionsActivity.this);
        builder.setTitle(R.string.prompt);
        builder.setMessage(com.xiaomi.xy.sportscamera.R.string.permissionRequired);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(com.xiaomi.xy.sportscamera.R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        // Without cancel the user must choose a button: the negative one finishes the activity,
        // and the positive one opens this app's system settings page.
        builder.setCancelable(false);
        builder.show();
    }

    protected void openAppSettings(){
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the details screen at this app.
        i.setData(Uri.parse("package:" + getPackageName()));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // Back finishes the activity directly and reports the key as consumed. Every other key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            processed = true;
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 0, the one requestMissingPermissions uses, is handled.
        if (requestCode == 0) {
            if(!allGranted(grantResults)){
                showPermissionDeniedDialog();
                permissionCheckEnabled = false;
            }else{
                onPermissionsGranted();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(permissionCheckEnabled){
            // This call returns true only when no request was started, so onPermissionsGranted
            // runs here only in that case. A started request reports back through
            // onRequestPermissionsResult instead.
            if (requestMissingPermissions(permissions)) {
                onPermissionsGranted();
            }
        }
    }
}
