/*
 * Picks resource ids by a theme number read from AppPrefs under THEME_VALUE: value 1 selects one
 * set of colors and drawables, and any other value selects the alternative set.
 */
package com.dorvania.z13.util;

import com.belterex.pic.R;
import com.priberex.common.util.AppPrefs;

public class ThemeResources {
    private int theme = 1;
    public ThemeResources() {
        // Read only here, so a theme change is seen only by new instances.
        theme = AppPrefs.getInstance().getInt("THEME_VALUE", 1);
    }

    public int getBackgroundColor(){
        return (theme == 1? R.color.primary_bg :  com.xiaomi.xy.sportscamera.R.drawable.olym_top_bg);
    }

    public int getShareIcon(){
        return (theme == 1? R.drawable.icon_share:  com.xiaomi.xy.sportscamera.R.drawable.olym_share);
    }

    public int getCommentIcon(){
        return (theme == 1? com.xiaomi.xy.sportscamera.R.drawable.icon_comment:  com.xiaomi.xy.sportscamera.R.drawable.olym_comment);
    }

    public int getAccentColor(){
        return (theme == 1? R.color.primary_green :  R.color.primary_white);
    }
}
