/*
 * Registers the app with the push SDK from the main process only, then binds a push identity that
 * depends on region and login state. registerPush calls bindAccount straight after registering. In
 * bindAccount, a logged-in user gets a region-prefixed user account plus a region topic, and a
 * guest only a region guest topic. clearAlias and unsetAccount remove the alias and the user
 * account.
 */
package com.dorvania.z13.community.push;

import android.app.ActivityManager;
import android.content.Context;

import com.dorvania.z13.module.UserSession;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.priberex.common.util.Logger;

import java.util.List;

public class PushRegistrar {
    /**
     * bindAccount overwrites these two with region values; the finals below are built once at
     * class load from the base values, so repeated binds never stack prefixes. In China,
     * accountPrefix becomes "cnopuser".
     */
    private static String accountPrefix = "opuser";
    private static String guestPrefix = "tourist";
    private static final String osOpUserAccount = "os" + accountPrefix;
    private static final String cnOpUserAccount = "cn" + accountPrefix;
    private static final String osGuestAccount = "os" + guestPrefix;
    private static final String cnGuestAccount = "cn" + guestPrefix;

    public static void registerPush(Context context) {
        if (isMainProcess(context)) {
            Logger.log("MiPushServiceTag", "Register Mi Push " + System.currentTimeMillis());
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            Logger.log("MiPushServiceTag", "first register");
            bindAccount(context);
        }
    }

    public static void clearAlias(Context context) {
        MiPushClient.unsetAlias(context, null, null);
    }

    public static void unsetAccount(Context context) {
        MiPushClient.unsetUserAccount(context, null, null);
    }

    public static void bindAccount(Context context) {
        // The user id becomes a string and gets a region prefix, so user 42 in China is bound as
        // "cn42".
        String id = "" + UserSession.getInstance().getUserInfo().realmGet$userId();
        if (UserSession.getInstance().isChina()) {
            accountPrefix = cnOpUserAccount;
            guestPrefix = cnGuestAccount;
            id = "cn" + id;
        } else {
            accountPrefix = osOpUserAccount;
            guestPrefix = osGuestAccount;
            id = "os" + id;
        }
        Logger.log("MiPushServiceTag", "current user is" + id);
        Logger.log("MiPushServiceTag", "user = " + accountPrefix);
        if (UserSession.getInstance().isLoggedIn()) {
            Logger.log("MiPushServiceTag,Register setAccount:"+id);
            MiPushClient.setUserAccount(context, id, null);
            MiPushClient.subscribe(context, accountPrefix, null);
        }else{
            Logger.log("MiPushServiceTag,Register setAccount:"+"tourist");
            MiPushClient.subscribe(context, guestPrefix, null);
        }
    }

    /**
     * Returns true only when a running-process entry has this pid and the package name as its
     * process name. A null or empty process list returns false, so registerPush then skips
     * registration.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        if (processInfos == null || processInfos.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
