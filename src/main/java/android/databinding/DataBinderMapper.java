/*
 * What the data-binding compiler generates for this app: the map from a layout to its binding class,
 * which DataBindingUtil (library 1.3.1) looks up.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == com.yi.player.R.layout.widget_new_yi_player) {
            return com.yi.player.databinding.WidgetNewYiPlayerBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.yi.player.R.layout.activity_new_yi_player) {
            return com.yi.player.databinding.ActivityNewYiPlayerBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.yi.player.R.layout.widget_yi_player_seekbar) {
            return com.yi.player.databinding.WidgetYiPlayerSeekbarBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.test_fontactivity) {
            return com.priberex.videoeditorui.databinding.TestFontactivityBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/widget_new_yi_player_0":
                return com.yi.player.R.layout.widget_new_yi_player;
            case "layout/activity_new_yi_player_0":
                return com.yi.player.R.layout.activity_new_yi_player;
            case "layout/widget_yi_player_seekbar_0":
                return com.yi.player.R.layout.widget_yi_player_seekbar;
            case "layout/test_fontactivity_0":
                return com.priberex.videoeditorui.R.layout.test_fontactivity;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
