/*
 * Shows the signed-in user's avatar, nickname and code, and sends taps to sign-in, the local media
 * screen or the cloud album. When the cloud service package is a system app, sign-in first needs a
 * device account of XIAOMI_ACCOUNT_TYPE. If there is none, it launches the add-account flow and
 * sets isAddAccountMode, and onResume retries sign-in once an account exists. Otherwise it starts
 * an OAuth code request with XIMAOMI_LOGIN_REQUEST_CODE. loadUserProfile refreshes the header and,
 * if the user has no album id, calls createAlbum, which builds one on a background thread and then
 * opens it through doOpenGallery.
 */
package com.dorvania.z13.sns;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.LocalMediaActivity;
import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.dorvania.z13.util.ImageLoaderUtil;
import com.dorvania.z13.widget.CircleImageView;
import com.miui.gallery.lib.GallerySdk;
import com.miui.gallery.lib.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.xy.sportscamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    public final static String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";
    public final static int XIMAOMI_LOGIN_REQUEST_CODE = 101;

    private final static long XIAOMI_APP_ID = 2882303761517283873L;

    private CircleImageView ivUserImage;
    private TextView tvUserId;
    private TextView tvUserName;

    private DisplayImageOptions options;
    /**
     * Set when the add-account flow is launched and cleared on the next onResume, so sign-in can
     * continue after the user returns from the account screen.
     */
    private boolean isAddAccountMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the grid adapter's options, no placeholder drawables are set. considerExifParams
        // makes the loader apply the photo's EXIF orientation to the avatar.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_sns_me, null);

        ivUserImage = (CircleImageView) view.findViewById(R.id.ivUser);
        ivUserImage.setOnClickListener(this);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvUserId = (TextView) view.findViewById(R.id.tvUserId);
        User user = UserManager.getInstance().getUser();
        // The header is filled only for a signed-in user. Otherwise the layout's default texts
        // stay until loadUserProfile is called.
        if (user.isLogin()) {
            if (!TextUtils.isEmpty(user.getUserIcon())) {
                ImageLoaderUtil.displayImage(user.getUserIcon(), ivUserImage, options);
            }
            tvUserName.setText(user.getUserNickName());
            tvUserId.setText(user.getUserCode());
        }
        view.findViewById(R.id.rlMyContent).setOnClickListener(this);
        View rlMyCloud = view.findViewById(R.id.rlMyCloud);
        rlMyCloud.setOnClickListener(this);
        // The row is only switched to visible here. When cloud is unsupported it keeps whatever
        // visibility the layout gives it.
        if(CameraApplication.isSupportCloud) {
            rlMyCloud.setVisibility(View.VISIBLE);
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUser:
                doXiaomiLogin();
                break;
            case R.id.rlMyContent:
                Intent intent = new Intent(getActivity(),LocalMediaActivity.class);
                startActivity(intent);
                break;
            case R.id.rlMyCloud:
                doStartOpenMyCloud();
                break;
            default:
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the account check, so each add-account launch gets at most
        // one retry, even if the user came back without adding an account.
        if (isAddAccountMode) {
            isAddAccountMode = false;
            if (getXiaomiAccount(getActivity()) != null) {
                doXiaomiLogin();
            }
        }
    }

    private void doStartOpenMyCloud(){
        User user = UserManager.getInstance().getUser();
        // A user who is not signed in is sent to sign-in instead, and this method does not open
        // the gallery afterwards.
        if(!user.isLogin()){
            doXiaomiLogin();
        }else{
            doOpenGallery(user);
        }
    }

    /**
     * 获取小米账号
     */
    public static Account getXiaomiAccount(Context context) {
        Account account = null;
        // If several accounts of the type exist, the first one returned is used; an empty array
        // gives null.
        Account[] accounts = AccountManager.get(context).getAccountsByType(XIAOMI_ACCOUNT_TYPE);
        if (accounts.length > 0) {
            account = accounts[0];
        }
        return account;
    }

    /**
     * 登录小米账号
     */
    public void startLoginToXiaomiAccount(Activity activity) {
        AccountManager accountManager = AccountManager.get(activity);
        // No callback or handler is passed, so the outcome is not reported here. The flag set next
        // lets onResume notice the new account instead.
        accountManager.addAccount(XIAOMI_ACCOUNT_TYPE, null, null, null, activity, null, null);
        isAddAccountMode = true;
    }

    private void doOpenGallery(final User user) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // The status check runs off the main thread. Its int result picks the branch in
                // onPostExecute: 0 opens the album page, -5 shows one toast, and any other value
                // shows another.
                int ret = GallerySdk.getInstance().isCloudOpen(String.valueOf(XIAOMI_APP_ID), user.getAccessToken(),
                        user.getAlbumId(), user.getAlbumName());
                return ret;
            }

            @Override
            protected void onPostExecute(Integer ret) {
                if (ret == 0) {
                    GallerySdk.getInstance().startAlbumPage(String.valueOf(XIAOMI_APP_ID), user.getAccessToken(),
                            user.getAlbumId(), user.getAlbumName());
                } else if (ret == -5) {
                    Context context = getActivity();
                    // getActivity() returns null if the fragment was detached while the task ran;
                    // in that case the toast is skipped.
                    if (context != null) {
                        Toast.makeText(context, R.string.login_user_not_equal_to_system, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Context context = getActivity();
                    if (context != null) {
                        Toast.makeText(context, R.string.please_open_miui_cloud, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    public void createAlbum() {
        final User user = UserManager.getInstance().getUser();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The same app_name string is used for both the album name and its description. On
                // success, the name is also saved as the user's album name.
                String name = getString(R.string.app_name);
                String desc = getString(R.string.app_name);
                String userAgent = "com.miui.gallery/1.0.0; Xiaomi/MI 3W/KTU84P/19; 4.4.4/eng.builder.20141215.133529";
                String origin = "http://sports.example";
                String result = Request.create(name, desc, user.getAccessToken(),
                        String.valueOf(XIAOMI_APP_ID), userAgent, origin);
                Log.e("MeFragment", " result = " + result);
                try {
                    // The album id comes from the "data" object of the JSON reply. A reply without
                    // data leaves the user unchanged, and a reply that is not JSON is printed and
                    // ignored. The user object is modified on the background thread.
                    JSONObject backResult = new JSONObject(result);
                    JSONObject data = backResult.optJSONObject("data");
                    if (data != null) {
                        String albumId = data.optString("album_id");
                        user.setAlbumId(albumId);
                        user.setAlbumName(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String string) {
                // The gallery opens only if an album id is set, whether it came from this call or
                // an earlier one. The returned string itself is not used.
                if (!TextUtils.isEmpty(user.getAlbumId())) {
                    doOpenGallery(user);
                }
            }
        }.execute();
    }

    private void doXiaomiLogin() {
        // The device-account check applies only when the cloud service package is a system app;
        // otherwise sign-in goes straight to OAuth.
        boolean isMiui = MeFragment.isMiui(getActivity());

        if (isMiui) {
            Account accout = getXiaomiAccount(getActivity());
            if (accout == null) {
                startLoginToXiaomiAccount(getActivity());
                return;
            }

        }
        // An empty Bundle passes no extra OAuth options.
        Bundle options = new Bundle();
        try {
            XiaomiOAuthorize.startGetOAuthCode(
                    getActivity(), XIAOMI_APP_ID, "http://sports.example/auth/redirect"
                    , options, XIMAOMI_LOGIN_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUserProfile() {
        User user = UserManager.getInstance().getUser();
        if (!TextUtils.isEmpty(user.getUserIcon())) {
            ImageLoader.getInstance().displayImage(user.getUserIcon(), ivUserImage, options);
        }
        tvUserName.setText(user.getUserNickName());
        tvUserId.setText(user.getUserCode());

        // An empty album id starts createAlbum, which opens the gallery once the album id is
        // stored.
        if(TextUtils.isEmpty(user.getAlbumId())){
            createAlbum();
        }
    }

    // MIUI is detected by the cloud service being installed as a system app
    private static boolean isMiui(Context context) {
        boolean isMiui = false;

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getPackageInfo("com.miui.cloudservice", 0).applicationInfo;
            // Only the FLAG_SYSTEM bit is tested, so an installed non-system copy gives false. A
            // missing package throws NameNotFoundException and also leaves false.
            isMiui = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isMiui;
    }


}
