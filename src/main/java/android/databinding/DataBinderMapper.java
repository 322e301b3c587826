/*
 * What the data-binding compiler generates for this app: the map from a layout to its binding class,
 * which DataBindingUtil (library 1.3.1) looks up.
 */
package android.databinding;

import android.view.View;

/**
 * Resolves a layout resource id or a layout root tag to that layout's generated binding.
 * getDataBinder and getLayoutId each list the same 18 layouts, so a layout added to or removed
 * from one list must be changed in the other as well.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Compares layoutId against each known layout in turn and calls that layout's generated static
     * bind with the root view and the component. The first equal id wins. An id that matches none
     * falls through to null, so callers must handle a null binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, a view inflated from widget_new_yi_player yields a WidgetNewYiPlayerBinding
        // bound to that view.
        if (layoutId == com.yi.player.R.layout.widget_new_yi_player) {
            return com.yi.player.databinding.WidgetNewYiPlayerBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.yi.player.R.layout.activity_new_yi_player) {
            return com.yi.player.databinding.ActivityNewYiPlayerBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.yi.player.R.layout.widget_yi_player_seekbar) {
            return com.yi.player.databinding.WidgetYiPlayerSeekbarBinding.bind(view, bindingComponent);
        }
        // The remaining layouts come from the second module's R class. Binding class names here do
        // not always follow the layout name: activity_ve_album yields AlbumActivityBinding and
        // fragment_ve_button_3_1 yields FragmentVeButtonBinding, so match by id, not by name.
        if (layoutId == com.priberex.videoeditorui.R.layout.test_fontactivity) {
            return com.priberex.videoeditorui.databinding.TestFontactivityBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.activity_ve_album) {
            return com.priberex.videoeditorui.databinding.AlbumActivityBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.list_ve_album_item) {
            return com.priberex.videoeditorui.databinding.AlbumItemBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.fragment_ve_button_3_1) {
            return com.priberex.videoeditorui.databinding.FragmentVeButtonBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.fragment_ve_font) {
            return com.priberex.videoeditorui.databinding.FragmentVeFontBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.list_ve_filter) {
            return com.priberex.videoeditorui.databinding.ListVeFilterBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.list_ve_font) {
            return com.priberex.videoeditorui.databinding.ListVeFontBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.list_ve_media_queue_item) {
            return com.priberex.videoeditorui.databinding.ListVeMediaQueueItemBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.list_ve_music) {
            return com.priberex.videoeditorui.databinding.ListVeMusicBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.list_ve_music_category) {
            return com.priberex.videoeditorui.databinding.ListVeMusicCategoryBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.list_ve_sticker) {
            return com.priberex.videoeditorui.databinding.ListVeStickerBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.list_ve_sticker_category) {
            return com.priberex.videoeditorui.databinding.ListVeStickerCategoryBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.test_list_ve_timeline) {
            return com.priberex.videoeditorui.databinding.TestListVeTimelineBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.video_timeline) {
            return com.priberex.videoeditorui.databinding.VideoTimelineBinding.bind(view, bindingComponent);
        }
        if (layoutId == com.priberex.videoeditorui.R.layout.video_timeline_clip) {
            return com.priberex.videoeditorui.databinding.VideoTimelineClipBinding.bind(view, bindingComponent);
        }
        // Reached for any id not listed above.
        return null;
    }

    /**
     * The variant for several root views returns null for every layout id, so no layout here can
     * be bound from an array of root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Maps the tag on a layout's root view back to the layout id. Tags have the form
     * layout/<name>_0: layout/list_ve_font_0 yields R.layout.list_ve_font, while
     * layout/list_ve_font_1 matches no case and yields 0.
     */
    int getLayoutId(String tag) {
        // A view without a tag is answered before the switch, because switching on a null String
        // throws NullPointerException.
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
            case "layout/activity_ve_album_0":
                return com.priberex.videoeditorui.R.layout.activity_ve_album;
            case "layout/list_ve_album_item_0":
                return com.priberex.videoeditorui.R.layout.list_ve_album_item;
            case "layout/fragment_ve_button_3_1_0":
                return com.priberex.videoeditorui.R.layout.fragment_ve_button_3_1;
            case "layout/fragment_ve_font_0":
                return com.priberex.videoeditorui.R.layout.fragment_ve_font;
            case "layout/list_ve_filter_0":
                return com.priberex.videoeditorui.R.layout.list_ve_filter;
            case "layout/list_ve_font_0":
                return com.priberex.videoeditorui.R.layout.list_ve_font;
            case "layout/list_ve_media_queue_item_0":
                return com.priberex.videoeditorui.R.layout.list_ve_media_queue_item;
            case "layout/list_ve_music_0":
                return com.priberex.videoeditorui.R.layout.list_ve_music;
            case "layout/list_ve_music_category_0":
                return com.priberex.videoeditorui.R.layout.list_ve_music_category;
            case "layout/list_ve_sticker_0":
                return com.priberex.videoeditorui.R.layout.list_ve_sticker;
            case "layout/list_ve_sticker_category_0":
                return com.priberex.videoeditorui.R.layout.list_ve_sticker_category;
            case "layout/test_list_ve_timeline_0":
                return com.priberex.videoeditorui.R.layout.test_list_ve_timeline;
            case "layout/video_timeline_0":
                return com.priberex.videoeditorui.R.layout.video_timeline;
            case "layout/video_timeline_clip_0":
                return com.priberex.videoeditorui.R.layout.video_timeline_clip;
        }
        // 0 means no match, the same answer as a null tag.
        return 0;
    }

    /**
     * Returns null for every id, so no BR id is turned into a name here.
     */
    String convertBrIdToString(int id) {
        return null;
    }
}
