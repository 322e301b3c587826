/*
 * Base for the per-app share handlers. share() stores the request in shareInfo and asks
 * isAvailable(). It then calls shareImage() or shareVideo(), which subclasses implement by reading
 * shareInfo and context.
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dorvania.z13.module.SearchParams;

import java.util.List;

public abstract class ShareHandler implements Shareable {
    public static final String TAG = ShareHandler.class.getName();

    public Context context;
    public SearchParams shareInfo;
    public PublishManager.PublishListener listener;

    public ShareHandler(final Context context) {
        this.context = context;
    }

    abstract public boolean isAvailable();

    abstract protected void shareVideo();

    abstract protected void shareImage();

    // true when any ACTION_SEND handler's package or activity name contains the given text
    public boolean isAppInstalled(String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The wildcard type makes the query match every activity that accepts ACTION_SEND, not
        // just those for one media type.
        shareIntent.setType("*/*");
        final PackageManager pm = context.getPackageManager();
        final List matches = pm.queryIntentActivities(shareIntent, 0);
        if (!matches.isEmpty()) {
            for (final Object match : matches) {
                ResolveInfo info = (ResolveInfo) match;
                // Only the installed names are lowercased, so the argument must already be
                // lowercase to match; a longer package name that contains the text also counts.
                if (info.activityInfo.packageName.toLowerCase().contains(packageName) ||
                        info.activityInfo.name.toLowerCase().contains(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setListener(PublishManager.PublishListener listener) {
        this.listener = listener;
    }

    public void share(SearchParams searchParams) {
        shareInfo = searchParams;
        // When the target app is missing nothing is shared; the subclasses here show their own
        // toast inside isAvailable().
        if (isAvailable()) {
            // type 2 is an image, anything else is shared as a video
            if (searchParams.getType() == 2) {
                shareImage();
            } else {
                shareVideo();
            }
        }
    }

}
