/*
 * Turns UI, camera and device events into UploadStatsManager calls, each with a category and an
 * action plus, in many cases, a text label, a numeric value or a parameter map. Enum methods
 * switch to a fixed label, and range methods bucket a count or byte size into a label. The
 * reportRegion helpers append _China or _Global to the category according to AppFlags.enabled, and
 * community, share and live reports mostly go through them. Media count reports first pass a
 * random one-in-ten sample, and serial, hardware, software and settings reports read the model
 * from SettingsStore. Many later methods only forward to earlier ones.
 */
package com.dorvania.z13.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.syvolin.camera.SettingsStore;
import com.priberex.common.AppFlags;
import com.priberex.common.stats.UploadStatsManager;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

/**
 * Keeps no state of its own: every member is static or a nested type, so any caller can report at
 * once without creating or initializing anything here.
 */
public class StatisticHelper {
    /**
     * Consumed by reportVideoEditSave, which turns each constant into a lowercase result value in
     * a one-entry parameter map.
     */
    public enum VideoEditSaveEvent {SUCCESS, FAIL, SAVED}

    public enum TabClickType {COMMUNITY, DEVICE, ALBUM, PROFILE}

    public enum CameraShortClickType {UPLOAD, VIDEO, PICTURE}

    /**
     * Used by reportLoginPlatform, where JUMP is reported under the label Skip rather than its own
     * name.
     */
    public enum LoginPlatform {XIAOMI, WECHAT, FACEBOOK, WEIBO, JUMP}

    /**
     * Used by onDeviceSelected, which sends most constants by their own name but CLOUDDESK as
     * clouddesk and BLUETOOTH as BlueTooth.
     */
    public enum DeviceType {Z13, Z16, Z18, CLOUDDESK, BLUETOOTH, J11, J22}


    // tab click
    public static void reportTabClick(TabClickType tabClickType) {
        // Switching on an enum reads its ordinal, so a null argument throws NullPointerException,
        // and a constant with no case here would send nothing.
        switch (tabClickType) {
            case COMMUNITY:
                UploadStatsManager.onEvent("TabClick", "Community");
                break;
            case DEVICE:
                UploadStatsManager.onEvent("TabClick", "Device");
                break;
            case ALBUM:
                UploadStatsManager.onEvent("TabClick", "Album");
                break;
            case PROFILE:
                UploadStatsManager.onEvent("TabClick", "Profile");
                break;
        }
    }

    public static void reportLoginResult(boolean isSuccess) {
        // The boolean becomes the label Success or Fail under the Login category and the Result
        // action.
        UploadStatsManager.onEventWithLabel("Login", "Result", isSuccess ? "Success" : "Fail");
    }

    public static void reportLoginPlatform(LoginPlatform platformClickType) {
        // Each constant maps to a fixed platform string, and, as in reportTabClick, a null
        // argument throws NullPointerException before anything is sent.
        switch (platformClickType) {
            case XIAOMI:
                UploadStatsManager.onEventWithLabel("Login", "Platform", "Xiaomi");
                break;
            case WECHAT:
                UploadStatsManager.onEventWithLabel("Login", "Platform", "Wechat");
                break;
            case FACEBOOK:
                UploadStatsManager.onEventWithLabel("Login", "Platform", "Facebook");
                break;
            case WEIBO:
                UploadStatsManager.onEvent("Login", "Weibo");
                break;
            case JUMP:
                UploadStatsManager.onEventWithLabel("Login", "Platform", "Skip");
                break;
        }
    }

    /**
     * The three splash outcomes share the Splash category and differ only in action: Click for
     * joining, Jump for skipping, Wait for a timeout.
     */
    public static void onSplashJoin() {
        UploadStatsManager.onEvent("Splash", "Click");
    }

    public static void onSplashSkip() {
        UploadStatsManager.onEvent("Splash", "Jump");
    }

    public static void onSplashTimeout() {
        UploadStatsManager.onEvent("Splash", "Wait");
    }

    public static void onDeviceSelected(DeviceType type) {
        // The Connect category and the Choose_Device action are shared by every device and only
        // the label differs, so all choices can be counted side by side.
        switch (type) {
            case Z13:
                UploadStatsManager.onEventWithLabel("Connect", "Choose_Device", "Z13");
                break;
            case Z16:
                UploadStatsManager.onEventWithLabel("Connect", "Choose_Device", "Z16");
                break;
            case Z18:
                UploadStatsManager.onEventWithLabel("Connect", "Choose_Device", "Z18");
                break;
            case CLOUDDESK:
                UploadStatsManager.onEventWithLabel("Connect", "Choose_Device", "clouddesk");
                break;
            case BLUETOOTH:
                UploadStatsManager.onEventWithLabel("Connect", "Choose_Device", "BlueTooth");
                break;
            case J11:
                UploadStatsManager.onEventWithLabel("Connect", "Choose_Device", "J11");
                break;
            case J22:
                UploadStatsManager.onEventWithLabel("Connect", "Choose_Device", "J22");
                break;
        }
    }

    // samples roughly one call in ten
    private static boolean shouldSample() {
        // A new Random is made on each call; nextInt(10) returns 0 to 9 and only 5 passes, so each
        // sampled report has an independent 1 in 10 chance.
        Random rand = new Random();
        int ret = rand.nextInt(10);
        return ret == 5;
    }

    //camera short click
    public static void reportCameraShortClick(CameraShortClickType cameraShortClickType) {
        // Camera shortcut clicks are filed under the TabClick category with the action
        // Camera_Short_Click, beside reportTabClick's events, and are told apart by label.
        switch (cameraShortClickType) {
            case UPLOAD:
                UploadStatsManager.onEventWithLabel("TabClick", "Camera_Short_Click", "Upload");
                break;
            case VIDEO:
                UploadStatsManager.onEventWithLabel("TabClick", "Camera_Short_Click", "Video");
                break;
            case PICTURE:
                UploadStatsManager.onEventWithLabel("TabClick", "Camera_Short_Click", "Picture");
                break;
        }
    }

    // camera album
    public static void reportLocalAlbumClick() {
        // Album events use plain onEvent with no region suffix; the action alone tells the local
        // album, the camera album and the download list apart.
        UploadStatsManager.onEvent("Album", "Local_Album_Click");
    }

    public static void reportCameraAlbumClick() {
        UploadStatsManager.onEvent("Album", "Camera_Album_Click");
    }

    public static void reportDownloadListEnter() {
        UploadStatsManager.onEvent("Album", "Download_List_Enter");
    }

    /**
     * Reports Local_Album_Choose, the local counterpart of reportCameraAlbumChoose.
     */
    public static void logSelectMode() {
        UploadStatsManager.onEvent("Album", "Local_Album_Choose");
    }

    public static void reportCameraAlbumChoose() {
        UploadStatsManager.onEvent("Album", "Camera_Album_Choose");
    }

    public static void reportCameraAlbumChooseAll() {
        UploadStatsManager.onEvent("Album", "Camera_Album_Choose_All");
    }

    /**
     * Reports Local_Album_Del, the local counterpart of reportCameraAlbumDelete.
     */
    public static void logDeleteMedia() {
        UploadStatsManager.onEvent("Album", "Local_Album_Del");
    }

    public static void reportCameraAlbumDelete() {
        UploadStatsManager.onEvent("Album", "Camera_Album_Del");
    }

    public static void reportCameraAlbumDownload() {
        UploadStatsManager.onEvent("Album", "Camera_Album_Download");
    }

    public static void reportCameraAlbumEnter() {
        UploadStatsManager.onEvent("Album", "Camera_Album_Enter");
    }

    //camera settings
    public static void reportCameraVideoGraphClick() {
        // Camera controller events go under the Controller category, which the mode, landscape,
        // PIV and quick setting reports further down also use.
        UploadStatsManager.onEvent("Controller", "Camera_Video_Graph");
    }

    public static void logSettingEnter() {
        UploadStatsManager.onEvent("Controller", "Camera_Setting_All_Setting");
    }

    public static void onLandscapeEnter() {
        UploadStatsManager.onEvent("Controller", "Camera_Landscape");
    }

    public static void logModeSwitch(String mode) {
        // The mode string is appended to the action, so mode Video becomes Camera_Mode_Video.
        UploadStatsManager.onEvent("Controller", "Camera_Mode_" + mode);
    }

    public static void reportAppSetting(String key) {
        // The caller's key is used as the action verbatim; logSettingEvent and reportEvent forward
        // here unchanged.
        UploadStatsManager.onEvent("app_setting", key);
    }

    public static void reportLanguageCheck() {
        UploadStatsManager.onEvent("app_setting", "language_check");
    }

    public static void reportSplitLineSetting(String label) {
        // Unlike the plain onEvent reports above, these Controller methods pass a caller label, so
        // one action groups all chosen values.
        UploadStatsManager.onEventWithLabel("Controller", "Camera_Setting_Split_Line", label);
    }

    public static void reportCameraOperationMode(String label) {
        UploadStatsManager.onEventWithLabel("Controller", "Camera_Operation_Mode_Switch", label);
    }

    public static void reportSelectVideoMode(String label) {
        UploadStatsManager.onEventWithLabel("Controller", "Camera_Mode_Select_Video", label);
    }

    public static void reportSelectPictureMode(String label) {
        UploadStatsManager.onEventWithLabel("Controller", "Camera_Mode_Select_Picture", label);
    }

    //downloading
    public static void reportDownloadDensity(boolean highDensity) {
        // Only two labels exist: true gives Download_HD and false gives Download_SD.
        UploadStatsManager.onEventWithLabel("Album", "Download_Density", highDensity ? "Download_HD" : "Download_SD");
    }

    public static void reportDownloadCountRange(int imageCount) {
        String label;
        // Bounds are inclusive: 10 gives Count_1(1-10), 11 gives Count_2(11-20), 30 gives
        // Count_3(21-30) and 31 gives Count_4, and any count not in 1 to 30 takes the last label.
        if (imageCount >= 1 && imageCount <= 10) {
            label = "Count_1(1-10)";
        } else if (imageCount >= 11 && imageCount <= 20) {
            label = "Count_2(11-20)";
        } else if (imageCount >= 21 && imageCount <= 30) {
            label = "Count_3(21-30)";
        } else {
            label = "Count_4(30＋)";
        }
        UploadStatsManager.onEventWithLabel("Camera_File_Download", "Download_Count", label);
    }

    public static void reportDownloadSizeRange(long imageSize) {
        String label;
        // Sizes are in bytes, and the L suffix keeps each final product in long arithmetic; 100
        // MiB is 104,857,600, so exactly that gives Size_1, and 150 MiB (157,286,400) gives
        // Size_2.
        if (imageSize >= (1L) && imageSize <= (1024 * 1024 * 100L)) {
            label = "Size_1(0-100M)";
        } else if (imageSize > (1024 * 1024 * 100L) && imageSize <= (1024 * 1024 * 200L)) {
            label = "Size_2(100M-200M)";
        } else if (imageSize > (1024 * 1024 * 200L) && imageSize <= (1024 * 1024 * 500L)) {
            label = "Size_3(200M-500M)";
        } else {
            label = "Size_4(500M+)";
        }
        UploadStatsManager.onEventWithLabel("Camera_File_Download", "Download_Size", label);
    }

    //应用内界面之间跳转
    public static void reportHomeClick(String key) {
        // These three forward a caller key as the action under the fixed categories home_click,
        // slide_menu and right_menu, with no region suffix.
        UploadStatsManager.onEvent("home_click", key);
    }

    public static void reportSlideMenu(String key) {
        UploadStatsManager.onEvent("slide_menu", key);
    }

    public static void reportRightMenu(String key) {
        UploadStatsManager.onEvent("right_menu", key);
    }

    //local media statics
    public static void reportLocalPicCount(int count) {
        // Only about one call in ten reaches the uploader, so the exact count is sent as a numeric
        // value for a sample of calls.
        if (shouldSample()) {
            UploadStatsManager.onEventWithValue("media_count", "local_pic_count", count);
        }
    }

    public static void reportLocalVideoCount(int count) {
        if (shouldSample()) {
            UploadStatsManager.onEventWithValue("media_count", "local_video_count", count);
        }
    }

    public static void reportCameraPicCount(int count) {
        if (shouldSample()) {
            UploadStatsManager.onEventWithValue("media_count", "camera_pic_count", count);
        }
    }

    public static void reportCameraVideoCount(int count) {
        if (shouldSample()) {
            UploadStatsManager.onEventWithValue("media_count", "camera_video_count", count);
        }
    }

    public static void reportLocalMediaRange(int count) {
        if (shouldSample()) {
            String rangeStr;
            // Buckets are cumulative upper bounds: 0 gives 0, 3 gives 1-3, 10 gives 4-10, 11 gives
            // 10-50 and 51 gives 50+.
            if (count == 0) {
                rangeStr = "0";
            } else if (count <= 3) {
                rangeStr = "1-3";
            } else if (count <= 10) {
                rangeStr = "4-10";
            } else if (count <= 50) {
                rangeStr = "10-50";
            } else {
                rangeStr = "50+";
            }
            UploadStatsManager.onEventWithLabel("media_count", "local_media_count", rangeStr);
        }
    }

    public static void reportCameraMediaRange(int count) {
        if (shouldSample()) {
            String rangeStr;
            // Upper bounds are inclusive: 50 gives 0-50, 51 gives 50-150, 300 gives 150-300 and
            // 501 gives 500+.
            if (count <= 50) {
                rangeStr = "0-50";
            } else if (count <= 150) {
                rangeStr = "50-150";
            } else if (count <= 300) {
                rangeStr = "150-300";
            } else if (count <= 500) {
                rangeStr = "300-500";
            } else {
                rangeStr = "500+";
            }
            UploadStatsManager.onEventWithLabel("media_count", "camera_media_count", rangeStr);
        }
    }

    public static void reportMediaCounts(MediaCounts mediaCounts) {
        // One draw covers all seven values, so a sampled call sends them together and an unsampled
        // call sends none; mediaCounts is dereferenced only after the draw passes.
        if (shouldSample()) {
            UploadStatsManager.onEventWithValue("media_count", "normal_pic_count", mediaCounts.normalPicCount);
            UploadStatsManager.onEventWithValue("media_count", "burst_pic_count", mediaCounts.burstPicCount);
            UploadStatsManager.onEventWithValue("media_count", "timelapse_pic_count", mediaCounts.timelapsePicCount);
            UploadStatsManager.onEventWithValue("media_count", "normal_video_count", mediaCounts.normalVideoCount);
            UploadStatsManager.onEventWithValue("media_count", "timelapse_video_count", mediaCounts.timelapseVideoCount);
            UploadStatsManager.onEventWithValue("media_count", "video_photo_count", mediaCounts.videoPhotoCount);
            UploadStatsManager.onEventWithValue("media_count", "loop_record_count", mediaCounts.loopRecordCount);
        }
    }

    //video edit
    public static void reportVideoEditEnter() {
        // Entry is recorded through a one-entry parameter map with result set to true, rather than
        // through a label.
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "true");
        UploadStatsManager.onEventWithParams("video_edit", "video_edit_enter", params);
    }

    public static void reportVideoEditSave(VideoEditSaveEvent eventType) {
        HashMap<String, String> params = new HashMap<>();
        // Each constant puts one &result entry, success, fail or saved, into a fresh map that is
        // sent with the video_edit_save action.
        switch (eventType) {
            case FAIL:
                params.put("&result", "fail");
                break;
            case SUCCESS:
                params.put("&result", "success");
                break;
            case SAVED:
                params.put("&result", "saved");
                break;
        }
        UploadStatsManager.onEventWithParams("video_edit", "video_edit_save", params);
    }

    public static void reportCutLength(long length) {
        // The length is passed on unchanged as a numeric value, in whatever unit the caller
        // measured it.
        UploadStatsManager.onEventWithValue("video_edit", "cut_length", length);
    }

    public static void reportMusicName(String name) {
        // The music or sticker name is sent as a label, so each distinct name becomes its own
        // label value.
        UploadStatsManager.onEventWithLabel("video_edit", "music_name", name);
    }

    public static void reportStickerName(String name) {
        UploadStatsManager.onEventWithLabel("video_edit", "sticker_name", name);
    }

    //smuggle
    public static void reportSmuggleCountry(String country) {
        // The caller's country string becomes the label under smuggle and smuggle_country, with no
        // region suffix.
        UploadStatsManager.onEventWithLabel("smuggle", "smuggle_country", country);
    }

    //community ui
    public static void reportCommunityEvent(String action, String params) {
        // Routes through reportRegionEvent, so the category becomes Community_China or
        // Community_Global and params is sent as the label.
        reportRegionEvent("Community", action, params);
    }

    public static void reportCommunityLike(boolean isDoubleClick) {
        // A double tap and a button tap share the community_like action and differ only by label.
        reportRegionEvent("Community", "community_like", isDoubleClick ? "like_double_click" : "like_button");
    }

    public static void reportCommentClick() {
        // The two-argument region form sends the action alone, with no label, under
        // Community_China or Community_Global.
        reportRegionEvent("Community", "Comment");
    }

    public static void reportProfileFollowEnter() {
        reportRegionEvent("Profile", "Follow_Enter");
    }

    public static void reportLikeEnter() {
        reportRegionEvent("Profile", "Like_Enter");
    }

    public static void reportFollowClick() {
        reportRegionEvent("Community", "Follow_Click");
    }

    public static void reportWatchFullPicClick() {
        reportRegionEvent("Community", "Watch_Full_Pic");
    }

    public static void reportSettingEnter() {
        reportRegionEvent("Profile", "Setting_Enter");
    }

    public static void reportShopEnter() {
        reportRegionEvent("Profile", "Shop_Enter");
    }

    public static void reportFansEnter() {
        reportRegionEvent("Profile", "Fans_Enter");
    }

    public static void logProfileOpen() {
        reportRegionEvent("Community", "hot_user_click");
    }

    public static void reportPlayerEnter() {
        reportRegionEvent("Community", "player_enter");
    }

    public static void trackFollowTab() {
        reportRegionEvent("Community", "Follow");
    }

    public static void trackLiveTab() {
        reportRegionEvent("Community", "Live");
    }

    public static void trackVideoTab() {
        reportRegionEvent("Community", "Video");
    }

    public static void reportDiscoverTab() {
        reportRegionEvent("Community", "Discover");
    }

    public static void reportClubTab() {
        reportRegionEvent("Community", "CLUB");
    }

    /**
     * Tag_Detail bypasses the region helpers and goes to the bare Community category, unlike its
     * neighbours.
     */
    public static void reportTagDetail() {
        UploadStatsManager.onEvent("Community", "Tag_Detail");
    }

    public static void recordTagSearch() {
        // Tag search is filed under the share category with no region suffix.
        UploadStatsManager.onEvent("share", "Share_Search_Tag");
    }

    public static void logAddTags(String hotTag) {
        // The chosen tag becomes the label of hot_tag_click under the regional share category.
        reportRegionEvent("share", "hot_tag_click", hotTag);
    }

    public static void reportHotTag(String hotTag) {
        reportRegionEvent("Community", "Hot_Tag", hotTag);
    }

    public static void logBurstMergeOpen() {
        UploadStatsManager.onEvent("motionshot", "motionshot_click");
    }

    public static void logBurstMergeSave() {
        UploadStatsManager.onEvent("motionshot", "motionshot_save");
    }

    //share
    public static void logSearch(String keyword) {
        // The raw search keyword is sent as the label under the bare Community category.
        UploadStatsManager.onEventWithLabel("Community", "Search", keyword);
    }

    public static void logPublishPlatform(String platformStr) {
        reportRegionEvent("share", "share_platform", platformStr);
    }

    public static void reportShareMore() {
        // Uses the same share_platform action as logPublishPlatform with the fixed label more, so
        // it counts as one more platform value.
        reportRegionEvent("share", "share_platform", "more");
    }

    public static void reportShareVideo() {
        reportRegionEvent("share", "video");
    }

    public static void reportSharePicture() {
        reportRegionEvent("share", "picture");
    }

    public static void recordPicEdit() {
        UploadStatsManager.onEvent("pic_edit", "pic_edit_enter");
    }

    public static void reportPicEditCamAlbum() {
        UploadStatsManager.onEvent("pic_edit", "pic_edit_enter_cam_album");
    }

    public static void reportPicEditSnsMenu() {
        UploadStatsManager.onEvent("pic_edit", "pic_edit_enter_sns_menu");
    }

    public static void reportPicEditLocal() {
        UploadStatsManager.onEvent("pic_edit", "pic_edit_enter_local");
    }

    public static void reportPicEditSnsCapture() {
        UploadStatsManager.onEvent("pic_edit", "pic_edit_enter_sns_capture");
    }

    public static void reportLiveCreateResult(String result) {
        // Live creation result, resolution and rate are labels under the regional Live category;
        // the plain clicks below send actions only.
        reportRegionEvent("Live", "Live_Create_Result", result);
    }

    public static void reportLiveResolution(String resolution) {
        reportRegionEvent("Live", "Live_Resolution", resolution);
    }

    public static void reportLiveRate(String rate) {
        reportRegionEvent("Live", "Live_Rate", rate);
    }

    public static void reportLiveClick() {
        reportRegionEvent("Live", "Live_Click");
    }

    public static void reportLiveHotspotClick() {
        reportRegionEvent("Live", "Live_Hotspot_Click");
    }

    public static void reportLiveDetails() {
        // The live_details family goes to the bare Live category, not through reportRegionEvent,
        // so it carries no region suffix.
        UploadStatsManager.onEvent("Live", "live_details");
    }

    public static void reportLiveDetailsFullscreen() {
        UploadStatsManager.onEvent("Live", "live_details_fullscreen");
    }

    public static void reportLiveComment() {
        UploadStatsManager.onEvent("Live", "live_comment");
    }

    public static void reportLivePraise() {
        UploadStatsManager.onEvent("Live", "live_praise");
    }

    public static void reportLivePraiseSecond() {
        // Sends exactly the same category and action as reportLivePraise, so the two calls cannot
        // be told apart in the data.
        UploadStatsManager.onEvent("Live", "live_praise");
    }

    //durations
    public static void reportPullPopularTime(long time) {
        // Durations go through reportRegionDuration as numeric values, and the time is passed
        // through unchanged.
        reportRegionDuration("Community", "time_pull_popullar", time);
    }

    public static void logFindLoadTime(long time) {
        reportRegionDuration("Community", "time_pull_discover", time);
    }

    public static void reportPictureUploadTime(long time) {
        // Zero and negative durations are dropped here and in the four upload and download methods
        // below, so only positive times are reported.
        if (time > 0)
            reportRegionDuration("category_duration", "pic_upload", time);
    }

    public static void reportVideoUploadTime(long time) {
        if (time > 0) {
            reportRegionDuration("category_duration", "video_upload", time);
        }
    }

    public static void reportVideoLoadTime(long time) {
        if (time > 0) {
            reportRegionDuration("category_duration", "video_load", time);
        }
    }

    public static void reportOriginDownloadTime(long time) {
        if (time > 0) {
            reportRegionDuration("category_duration", "pic_download_origin", time);
        }
    }

    public static void reportThumbDownloadTime(long time) {
        if (time > 0) {
            reportRegionDuration("category_duration", "pic_download_thumb", time);
        }
    }

    public static void reportVideoWatchTime(long time) {
        // Unlike the upload and download timings, watch and publish times are sent without a
        // positive check, so zero is reported too.
        reportRegionDuration("category_duration", "video_watch_time", time);
    }

    public static void reportVideoPublishTime(long time) {
        reportRegionDuration("category_duration", "video_publish_time", time);
    }

    public static void reportShareDuration(boolean isVideo, long duration) {
        // The flag picks between two actions, share_time_video and share_time_pic, in the regional
        // share category.
        if (isVideo) {
            reportRegionDuration("share", "share_time_video", duration);
        } else {
            reportRegionDuration("share", "share_time_pic", duration);
        }
    }

    public static void reportShareEvent(boolean isVideo, String result) {
        // Same split as reportShareDuration, with the result string as the label.
        if (isVideo) {
            reportRegionEvent("share", "share_result_video", result);
        } else {
            reportRegionEvent("share", "share_result_pic", result);
        }
    }

    public static void reportLoadMore(int tabid, String key) {
        // Tab id 0 selects the popular actions and every other id the discover actions; the key
        // becomes the label.
        reportRegionEvent("Community", (tabid == 0) ? "popuplar_load_more" : "discover_load_more", key);
    }

    public static void logRefresh(int tabid) {
        // Same tab id rule as reportLoadMore, but sent without a label.
        reportRegionEvent("Community", (tabid == 0) ? "popuplar_refresh" : "discover_refresh");
    }

    public static void logDiscoverItemClick(String gallyType) {
        reportRegionEvent("Community", "Gallery_Click", gallyType);
    }

    // reports the serial number without its last 7 characters
    public static void reportCameraSn(String cameraSn) {
        String model = SettingsStore.getInstance().getString("model");
        // Nothing is sent unless a model is stored and the serial has more than 7 characters; for
        // example, a 10-character serial keeps its first 3, sent as the label with the model as
        // the action.
        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(cameraSn) && cameraSn.length() > 7) {
            int snLength = cameraSn.length();
            int unchangedSnLength = snLength - 7;
            cameraSn = cameraSn.substring(0, unchangedSnLength);
            UploadStatsManager.onEventWithLabel("CAMERA_SN", model, cameraSn);
        }
    }

    public static void reportDurationDisabled(String eventId, long value) {
    }

    public static void reportIgnoredDurationAlt(String eventId, long value) {
    }

    public static void reportFlaggedDisabled(boolean flag, String trueEvent, long value) {
    }

    public static void reportIgnoredDuration(String eventId, long value) {
    }

    // the category gets a "_China" or "_Global" suffix depending on the app flag
    public static void reportRegionEvent(String perfix, String action) {
        // The flag is read on every call, so a change takes effect from the next report; for
        // example, Community becomes Community_China when it is set.
        if (AppFlags.enabled) {
            UploadStatsManager.onEvent(perfix + "_China", action);
        } else {
            UploadStatsManager.onEvent(perfix + "_Global", action);
        }
    }

    public static void reportRegionEvent(String perfix, String action, String value) {
        // Label form of the same rule: value is sent as the label under the suffixed category.
        if (AppFlags.enabled) {
            UploadStatsManager.onEventWithLabel(perfix + "_China", action, value);
        } else {
            UploadStatsManager.onEventWithLabel(perfix + "_Global", action, value);
        }
    }

    public static void reportRegionDuration(String perfix, String action, long value) {
        // Numeric form of the same rule, used by the duration reports above.
        if (AppFlags.enabled) {
            UploadStatsManager.onEventWithValue(perfix + "_China", action, value);
        } else {
            UploadStatsManager.onEventWithValue(perfix + "_Global", action, value);
        }
    }

    public static void reportSdCardSizes() {
        // Stays null unless FileUtil returns a second storage path, which is assigned inside the
        // condition below.
        String secondDIY = null;

        // The primary storage is measured only when its state is MEDIA_MOUNTED; otherwise its two
        // values are skipped and the second path is still checked.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            File sdPathFile = android.os.Environment.getExternalStorageDirectory();
            android.os.StatFs sdFile = new StatFs(sdPathFile.getPath());
            int viewSdBlock = sdFile.getAvailableBlocks();
            int viewSdBlockSize = sdFile.getBlockSize();
            // The block count is cast to long before multiplying, since 7,500,000 blocks of 4096
            // bytes is 30,720,000,000 bytes, far past the int range.
            long viewSdAvailable = (long) viewSdBlock * viewSdBlockSize;
            // Dividing by 1024 three times gives whole GiB, truncated: 30,720,000,000 bytes is
            // about 28.6 GiB and is reported as 28.
            long sdFreeSize = viewSdAvailable / 1024 / 1024 / 1024;
            long viewSdOldsize = (long) sdFile.getBlockCount() * sdFile.getBlockSize();
            long sdTotalSize = viewSdOldsize / 1024 / 1024 / 1024;
            Logger.d("first sd card size", "free:" + sdFreeSize + "total:" + sdTotalSize);
            UploadStatsManager.onEventWithValue("sd_card", "sd_card_first_total", sdTotalSize);
            UploadStatsManager.onEventWithValue("sd_card", "sd_card_first_free", sdFreeSize);

        }

        // The second path is checked separately, so one call can send both pairs, one pair or
        // nothing.
        if ((secondDIY = FileUtil.getExternalSdPath()) != null) {
            StatFs statFs = new StatFs(secondDIY);
            // Converting the block size to long first makes both products long, avoiding the same
            // int overflow.
            long diyBlockSize = (long) statFs.getBlockSize();
            long diyAvailable = (long) statFs.getAvailableBlocks() * diyBlockSize;
            long diyFreeSize = diyAvailable / 1024 / 1024 / 1024;

            long diyTotalSize = (long) statFs.getBlockCount() * diyBlockSize / 1024 / 1024 / 1024;
            Logger.d("first sd card size", "free:" + diyFreeSize + "total:" + diyTotalSize);
            UploadStatsManager.onEventWithValue("sd_card", "sd_card_second_total", diyTotalSize);
            UploadStatsManager.onEventWithValue("sd_card", "sd_card_second_free", diyFreeSize);

        }

    }



    public static void reportConnectSuccess(String userSn, long avg_time) {
        // Both reports share one category resolved from the serial, so a success sends the average
        // time as a value and then a Connect_Success label.
        String catalog = resolveConnectionName(userSn);
        UploadStatsManager.onEventWithValue(catalog, "Connect_Success", avg_time);
        UploadStatsManager.onEventWithLabel(catalog, "Connect_Result", "Connect_Success");
    }

    public static void reportConnectTimeout(String userSn, long timeOut) {
        // Timeout mirrors success: the timeout value, then a Connect_Timeout label under
        // Connect_Result.
        String catalog = resolveConnectionName(userSn);
        UploadStatsManager.onEventWithValue(catalog, "Connect_Timeout", timeOut);
        UploadStatsManager.onEventWithLabel(catalog, "Connect_Result", "Connect_Timeout");
    }

    public static String resolveConnectionName(String userSn) {
        // The serial is used as a preference key; a stored non-empty name such as Z16 gives
        // Z16_Camera_Connect, and an empty or missing one gives connection.
        String connSn = AppPrefs.getInstance().getString(userSn);
        if (!TextUtils.isEmpty(connSn)) {
            return connSn + "_Camera_Connect";
        }
        return "connection";
    }

    public static void reportTutorialBatteryClick() {
        UploadStatsManager.onEvent("Connect", "Tutorial_Battery_Click");
    }

    public static void reportTutorialSnClick() {
        UploadStatsManager.onEvent("Connect", "Tutorial_SN_Click");
    }

    public static void reportCameraHw(String hw) {
        // The stored model is the action and the hardware string the label, so values group per
        // model; reportCameraSw does the same for software.
        UploadStatsManager.onEventWithLabel("CAMERA_HW", SettingsStore.getInstance().getString("model"), hw);
    }

    public static void reportCameraSw(String ver) {
        UploadStatsManager.onEventWithLabel("CAMERA_SW", SettingsStore.getInstance().getString("model"), ver);
    }

    public static void reportShareH5(String shareType) {
        UploadStatsManager.onEvent("SHARE_H5", shareType);
    }

    public static void reportDownloadHighVideo() {
        UploadStatsManager.onEvent("Camera_File_Download", "download_high_video");
    }

    public static void reportCameraSettingsByModel(String key, String value) {

        // The model is read again for each comparison; only the five listed models produce an
        // event, and calling equals on the constant means a null model simply matches none.
        if("Z13".equals(SettingsStore.getInstance().getString("model"))){
            UploadStatsManager.onEventWithLabel("z13_camera_current_settings",key,value);
        }else if("Z16".equals(SettingsStore.getInstance().getString("model"))){
            UploadStatsManager.onEventWithLabel("z16_camera_current_settings",key,value);
        }else if("Z18".equals(SettingsStore.getInstance().getString("model"))){
            UploadStatsManager.onEventWithLabel("z18_camera_current_settings",key,value);
        } else if ("J11".equals(SettingsStore.getInstance().getString("model"))) {
            UploadStatsManager.onEventWithLabel("j11_camera_current_settings", key, value);
        } else if ("J22".equals(SettingsStore.getInstance().getString("model"))) {
            UploadStatsManager.onEventWithLabel("j22_camera_current_settings", key, value);
        }
    }

    public static void logQuickSetting(String state, String orientation) {
        // Both arguments are caller strings: state becomes the action and orientation the label.
        UploadStatsManager.onEventWithLabel("Controller", state, orientation);
    }


    // counts of camera media per kind
    // the names the screens call these events by

    public static void trackHotTab() {
        // Hot and Recommend tab views are regional Community events without labels.
        reportRegionEvent("Community", "Hot");
    }

    public static void trackRecommendedTab() {
        reportRegionEvent("Community", "Recommend");
    }

    public static void trackPublishLocalPic() {
        reportRegionEvent("Community", "Publish_Local_Pic");
    }

    public static void trackPublishCameraPic() {
        reportRegionEvent("Community", "Publish_Camera_Pic");
    }

    public static void trackFansClick() {
        // Forwards to reportFansEnter, so both names send the same Profile Fans_Enter event; the
        // forwarding methods below work the same way.
        reportFansEnter();
    }

    public static void trackFollowsClick() {
        reportProfileFollowEnter();
    }

    public static void trackArticle(String action) {
        // The caller's action is sent unlabelled in the regional Community category; logEvent and
        // logEffectEvent do exactly the same.
        reportRegionEvent("Community", action);
    }

    public static void logSettingClick() {
        reportSlideMenu("setting");
    }

    public static void logShoppingClick() {
        reportSlideMenu("shopping");
    }

    public static void logSettingEvent(String action) {
        reportAppSetting(action);
    }

    public static void reportEvent(String action) {
        reportAppSetting(action);
    }

    public static void logEvent(String action) {
        reportRegionEvent("Community", action);
    }

    public static void logShareEvent(String action) {
        reportRegionEvent("share", action);
    }

    public static void logEffectEvent(String action) {
        reportRegionEvent("Community", action);
    }

    public static void logShareMore() {
        reportShareMore();
    }

    public static void logBannerClick(String position) {
        reportRegionEvent("Community", "Banner_Click", position);
    }

    public static void logDiscoverTab(int position) {
        // The tab position is converted to text and sent as the label.
        reportRegionEvent("Community", "Discover_Tab", String.valueOf(position));
    }

    public static void logLoadMore(int tabid, String key) {
        reportLoadMore(tabid, key);
    }

    public static void reportRefresh(int tabid) {
        logRefresh(tabid);
    }

    public static void reportFeedLoadTime(long time) {
        reportRegionDuration("Community", "time_pull_follow", time);
    }

    public static void onEvent(String action) {
        // Sends a regional Live event with the given action; it does not call
        // UploadStatsManager.onEvent directly.
        reportRegionEvent("Live", action);
    }

    public static void countLiveShare() {
        reportRegionEvent("Live", "Live_Share");
    }

    public static void onEventWithValue(String action, String value) {
        // Sends value as a text label of the action under the regional Community category, not as
        // a numeric value.
        reportRegionEvent("Community", action, value);
    }

    public static void reportPublishId(long id) {
        // The id is turned into a decimal string and sent as the label of publish_id.
        reportRegionEvent("share", "publish_id", String.valueOf(id));
    }

    public static void reportOnlinePlayDuration(long time) {
        reportVideoWatchTime(time);
    }

    public static void recordBurstMergeOpen() {
        logBurstMergeOpen();
    }

    public static void recordBurstMergeSave() {
        logBurstMergeSave();
    }

    public static void logOpenDownload() {
        reportDownloadListEnter();
    }

    public static void logImportFromCamera() {
        // Camera import is a plain Album event with no region suffix.
        UploadStatsManager.onEvent("Album", "Import_From_Camera");
    }

    public static void recordLocalMediaCount(int count) {
        reportLocalMediaRange(count);
    }

    public static void recordLocalPhotoCount(int count) {
        reportLocalPicCount(count);
    }

    public static void recordLocalVideoCount(int count) {
        reportLocalVideoCount(count);
    }

    public static void recordVideoEdit() {
        reportVideoEditEnter();
    }

    public static void recordVideoEditDuration(long length) {
        reportCutLength(length);
    }

    public static void recordVideoEditSave(VideoEditSaveEvent eventType) {
        reportVideoEditSave(eventType);
    }

    public static void onVideoEditSave(VideoEditSaveEvent eventType) {
        reportVideoEditSave(eventType);
    }

    public static void onVideoEditSaveClick() {
        UploadStatsManager.onEvent("video_edit", "video_edit_save_click");
    }

    public static void onDecalSelected(String name) {
        reportStickerName(name);
    }

    public static void logPivClick() {
        UploadStatsManager.onEvent("Controller", "Camera_PIV");
    }

    public static void onLandscapeCapture() {
        UploadStatsManager.onEvent("Controller", "Camera_Landscape_Capture");
    }

    public static void onLandscapeExit() {
        UploadStatsManager.onEvent("Controller", "Camera_Landscape_Exit");
    }

    public static void onTutorialOpened() {
        UploadStatsManager.onEvent("Connect", "Tutorial_Open");
    }

    public static void onConnectClicked() {
        UploadStatsManager.onEvent("Connect", "Connect_Click");
    }

    public static void onReconnectClicked() {
        UploadStatsManager.onEvent("Connect", "Reconnect_Click");
    }

    public static void reportCameraModel(String model) {
        UploadStatsManager.onEvent("Connect", model);
    }

    public static void reportZ13Setting(String key, String value) {
        // These send to a model's settings category directly, without reading the stored model as
        // reportCameraSettingsByModel does.
        UploadStatsManager.onEventWithLabel("z13_camera_current_settings", key, value);
    }

    public static void reportZ16Setting(String key, String value) {
        UploadStatsManager.onEventWithLabel("z16_camera_current_settings", key, value);
    }

    /**
     * Filled in by the caller and read field by field in reportMediaCounts; each count starts at
     * 0, so an untouched field is reported as 0.
     */
    public static class MediaCounts {
        public int normalPicCount = 0;
        public int burstPicCount = 0;
        public int timelapsePicCount = 0;
        public int normalVideoCount = 0;
        public int timelapseVideoCount = 0;
        public int videoPhotoCount = 0;
        public int loopRecordCount = 0;
    }
}
