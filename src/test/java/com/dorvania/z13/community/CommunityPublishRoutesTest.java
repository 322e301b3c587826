package com.dorvania.z13.community;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.util.HttpRequester;
import com.dorvania.z13.activity.LogoSplashActivity;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.constants.IntentExtras;
import com.priberex.videoeditorui.VideoEditorActivity;
import com.priberex.videoeditorui.touch.ThumbnailAdapter;
import com.priberex.videoeditorui.videoClip.adapter.FloatValueAdapter;
import com.priberex.videoeditorui.videoClip.controller.ClipResourceManager;
import com.priberex.videoeditorui.videoClip.controller.VEMediaDataInterface;
import com.priberex.videoeditorui.videoClip.controller.VideoClipControl;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;
import com.xiaomi.xy.sportscamera.R;
import com.yi.libcamera.CameraActivity;
import com.yi.libcamera.ImageViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

import stubs.camera.ShadowDecoder;
import stubs.camera.ShadowGPUImage;
import stubs.camera.ShadowPhoneCamera;
import stubs.camera.ShadowPicEdit;
import stubs.camera.ShadowRsBitmapFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab's publish popup, reached from the app's start: camera photo to the editor, picked photo posted and uploaded on the follow tab, picked video to the clip editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPicEdit.class, ShadowGPUImage.class, ShadowPhoneCamera.class})
public class CommunityPublishRoutesTest extends CommunityTestBase {
    private stubs.community.PhotoCloudServer cloud;

    @Before
    public void setUpDevice() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // the photo cloud, which the editor sends the picture to for its tags
        cloud = new stubs.community.PhotoCloudServer().start(0);
        HttpRequester.baseUrl = cloud.baseUrl();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @After
    public void tearDownDevice() {
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        ShadowCamera.clearCameraInfo();
        HttpRequester.baseUrl = null;
        cloud.stop();
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    /** Splash → MainActivity → the community tab, logged in; taps the post button and returns the publish popup. */
    private PopupWindow publishPopup(MainActivity[] mainOut) throws Exception {
        login("publish-user");
        LogoSplashActivity splash = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = mainScreen.get();
        click(main.tabLayout.homeTab);
        CommunityFragment community = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof CommunityFragment) community = (CommunityFragment) page;
        }
        assertNotNull(community);
        click(community.ivPost);
        mainOut[0] = main;
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The next screen started, past the connect screen that the off-screen device tab opens with no camera session. */
    private static Intent nextStarted(android.app.Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() != null
                && next.getComponent().getClassName().endsWith(".CameraConnectActivity"));
        return next;
    }

    @Test
    public void cameraPhotoGoesThroughTheBridgeToTheEditorWhichSavesIt() throws Exception {
        MainActivity[] main = new MainActivity[1];
        click(publishPopup(main).getContentView().findViewById(R.id.camera));
        Intent started = nextStarted(main[0]);
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        SurfaceHolder holder = camera.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
        com.yi.libcamera.CaptureSession.Preview preview = (com.yi.libcamera.CaptureSession.Preview) camera.getSession().getValue();
        camera.takePhoto();
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                nextStarted(camera)).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();

        // the bridge CommunityFragment set hands the photo to the editor
        Intent edit = nextStarted(viewer);
        assertEquals(LocalPicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra("pic_path"));

        // the editor loads it and saves through its own path to EditLauncher's plug-in, which opens sharing
        LocalPicEditActivity editor = Robolectric.buildActivity(LocalPicEditActivity.class, edit).setup().get();
        waitFor(() -> editor.getPicEditor().getOriginalBitmap() != null
                && editor.findViewById(com.belterex.pic.R.id.rlprogress).getVisibility() != android.view.View.VISIBLE);
        // the picture the camera took at the size it was set to, turned upright (the camera is mounted at 90 degrees)
        assertEquals(preview.getCameraConfig().getCamera().getParameters().getPictureSize().height, editor.getPicEditor().getOriginalBitmap().getWidth());
        Intent share = saveToShare(editor);
        com.dorvania.z13.album.model.LocalMediaInfo media = (com.dorvania.z13.album.model.LocalMediaInfo) share.getExtras().get("local_media_info");
        assertNotNull(media);
        assertEquals(true, new File(media.filePath).isFile());
    }

    /** Saves in the editor and returns the share screen it opens. */
    private static Intent saveToShare(LocalPicEditActivity editor) throws InterruptedException {
        editor.findViewById(com.belterex.pic.R.id.tvSave).performClick();
        Intent[] share = new Intent[1];
        long end = System.currentTimeMillis() + 30000;
        // the save runs on its own thread, then the result page follows after a short delay
        // (the device tab, alive off screen with no camera session, opens the connect screen meanwhile)
        while (((share[0] = shadowOf(editor).getNextStartedActivity()) == null
                || !ShareActivity.class.getName().equals(share[0].getComponent().getClassName()))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull(share[0]);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        return share[0];
    }

    /** The publish popup's picture: a photo picked, through the editor's Save, to the share screen. */
    private ShareActivity shareScreen(MainActivity[] main) throws Exception {
        click(publishPopup(main).getContentView().findViewById(R.id.pic));
        Intent pick = nextStarted(main[0]);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "ride.jpg");
        Bitmap shot = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main[0]).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        LocalPicEditActivity editor = Robolectric.buildActivity(LocalPicEditActivity.class, nextStarted(main[0])).setup().get();
        waitFor(() -> editor.getPicEditor().getOriginalBitmap() != null
                && editor.findViewById(com.belterex.pic.R.id.rlprogress).getVisibility() != android.view.View.VISIBLE);
        return Robolectric.buildActivity(ShareActivity.class, saveToShare(editor)).setup().get();
    }

    @Test
    public void pickedPhotoIsPostedAndGoesUpOnTheFollowTab() throws Exception {
        MainActivity[] main = new MainActivity[1];
        ShareActivity share = shareScreen(main);
        share.mReportEdit.setText("sunrise");
        // the platform rows hold their icon and name, not a copy of the screen's Post button
        waitFor(() -> share.gridSharePlatformListView.getChildCount() > 0);
        assertNull(share.gridSharePlatformListView.getChildAt(0).findViewById(R.id.post));
        click(share.post);

        // Post hands the post back to the home screen, whose follow tab uploads it under its strip
        Intent back = nextStarted(share);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        mainScreen.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_HOME, main[0].viewPager.getCurrentItem());
        CommunityFragment community = (CommunityFragment) main[0].getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        java.util.function.BooleanSupplier stripShown = () -> community.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FollowFragment && f.getView().findViewById(R.id.upload_layout).isShown());
        waitFor(stripShown);
        assertEquals(2, community.vpCommunity.getCurrentItem()); // the follow tab
        waitFor(() -> server.forms.stream().anyMatch(f -> "sunrise ".equals(f.get("mediaMemo"))));
        waitFor(() -> !stripShown.getAsBoolean()); // gone once the post is up
        assertEquals(main[0].getString(R.string.share_community_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLocationCancelledOutsideTheMapAreaStaysOutOfThePost() throws Exception {
        com.amap.api.location.AMapLocation shenzhen = com.amap.api.location.AMapLocationClient.FIX;
        com.amap.api.location.AMapLocation lisbon = new com.amap.api.location.AMapLocation("standin");
        lisbon.setLatitude(38.72);
        lisbon.setLongitude(-9.14);
        lisbon.setCity("Lisbon");
        com.amap.api.location.AMapLocationClient.FIX = lisbon; // outside the map's area: located on the spot
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
            MainActivity[] main = new MainActivity[1];
            ShareActivity share = shareScreen(main);
            click(share.location);
            assertEquals("Lisbon", share.location.getText().toString());
            click(share.cancelLocation);
            share.mReportEdit.setText("harbour");
            click(share.post);
            mainScreen.newIntent(nextStarted(share));
            waitFor(() -> server.forms.stream().anyMatch(f -> "harbour ".equals(f.get("mediaMemo"))));
            assertNull(server.forms.stream().filter(f -> "harbour ".equals(f.get("mediaMemo"))).findFirst().get().get("locationDesc"));
        } finally {
            com.amap.api.location.AMapLocationClient.FIX = shenzhen;
        }
    }

    @Test
    public void aClubPostGoesUpOnceWithItsClubAndShowsInTheClubFeed() throws Exception {
        login(com.xiaomi.account.openauth.XiaomiOAuthorize.CODE); // Ana, the seeded club's founder
        LogoSplashActivity splash = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = mainScreen.get();
        click(main.tabLayout.homeTab); // the community tab's three lists are up behind the club page
        click(main.tabLayout.profileTab);
        click(main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProfileFragment)
                .map(f -> ((ProfileFragment) f).profile).findFirst().get()); // her profile
        ProfileActivity profile = open(ProfileActivity.class, nextStarted(main));
        java.util.ArrayList<android.view.View> row = new java.util.ArrayList<>();
        waitFor(() -> { // her clubs' row, laid out
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            profile.findViewById(R.id.classify).findViewsWithText(row, "Surf club", android.view.View.FIND_VIEWS_WITH_TEXT);
            return !row.isEmpty();
        });
        click(row.get(0));
        Intent page = nextStarted(profile);
        String clubId = String.valueOf(page.getIntExtra("clubId", -1));
        ClubDetailActivity club = open(ClubDetailActivity.class, page);
        waitFor(() -> { // the toolbar's share, shown to a member once the club is in
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return club.toolbar.findViewById(R.id.share) != null && club.toolbar.findViewById(R.id.share).isShown();
        });
        click(club.toolbar.findViewById(R.id.share));
        PopupWindow publish = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((android.view.WindowManager.LayoutParams) publish.getContentView().getRootView().getLayoutParams()).x > 0); // under the toolbar's share, not at the top left
        click(publish.getContentView().findViewById(R.id.pic));
        Intent pick = nextStarted(club);
        File photo = new File(Environment.getExternalStorageDirectory(), "wave.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(club).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        LocalPicEditActivity editor = Robolectric.buildActivity(LocalPicEditActivity.class, nextStarted(club)).setup().get();
        waitFor(() -> editor.getPicEditor().getOriginalBitmap() != null
                && editor.findViewById(com.belterex.pic.R.id.rlprogress).getVisibility() != android.view.View.VISIBLE);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, saveToShare(editor)).setup().get();
        click(share.post);
        assertEquals(clubId, String.valueOf(nextStarted(share).getIntExtra("clubId", -1))); // back to the club page

        waitFor(() -> server.forms.stream().anyMatch(f -> clubId.equals(f.get("clubId"))));
        Thread.sleep(1000); // a second list's upload would be in by now
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.forms.stream().filter(f -> clubId.equals(f.get("clubId"))).count());
        Result feed = call(cb -> CommunityApi.getInstance().getClubFeedList(clubId, "20", "0", cb));
        assertTrue(feed.body, feed.body.contains("\"clubId\":\"" + clubId + "\""));
    }

    @Test
    public void tagsPickedOnTheShareScreenReachThePost() throws Exception {
        MainActivity[] main = new MainActivity[1];
        ShareActivity share = shareScreen(main);
        share.mReportEdit.setText("morning swell"); // a caption typed first, the cursor after it
        share.mReportEdit.setSelection(share.mReportEdit.length());
        click(share.findViewById(R.id.tvAddTag));
        Intent pick = nextStarted(share);
        TagSelectActivity picker = Robolectric.buildActivity(TagSelectActivity.class, pick).setup().get();
        waitFor(() -> picker.tagHotListView.getChildCount() == 6);
        for (int i = 0; i < 6; i++) {
            android.widget.TextView tag = (android.widget.TextView) picker.tagHotListView.getChildAt(i);
            if ("ski".equals(tag.getText().toString()) || "dive".equals(tag.getText().toString())) click(tag);
        }
        click(picker.titleBar.findViewById(R.id.tvRightTitle));
        shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        click(share.post);
        mainScreen.newIntent(nextStarted(share));
        waitFor(() -> server.forms.stream().anyMatch(f -> f.get("mediaMemo") != null));
        java.util.Map<String, String> form = server.forms.stream().filter(f -> f.get("mediaMemo") != null).findFirst().get();
        String tags = form.get("tags");
        assertTrue(tags, tags.contains("\"ski\"") && tags.contains("\"dive\""));
        assertTrue(form.get("mediaMemo"), form.get("mediaMemo").startsWith("morning") && form.get("mediaMemo").contains("swell#ski"));
    }

    @Test
    public void pickedVideoOpensTheClipEditorWithItsModel() throws Exception {
        MainActivity[] main = new MainActivity[1];
        click(publishPopup(main).getContentView().findViewById(R.id.video));
        Intent pick = nextStarted(main[0]);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        new FileOutputStream(video).close();
        shadowOf(main[0]).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent clip = nextStarted(main[0]);
        assertEquals(VideoClipActivity.class.getName(), clip.getComponent().getClassName());
        assertNotNull(clip.getParcelableExtra(IntentExtras.videoManagerKey));

        VideoClipActivity clipScreen = Robolectric.buildActivity(VideoClipActivity.class, clip).setup().get();
        // the screen reads the model: its clip goes to the player, and the editor is the export helper
        assertEquals(video.getPath(), shadowOf(clipScreen.mPlayerView).getVideoPath());
        assertNotNull(ClipResourceManager.getInstance().getOutputPath());
        // the stand-in player never prepares an empty clip, so Next stays off
        assertFalse(clipScreen.tvNext.isEnabled());

        // the player prepares a 2 s clip: under the 3 s minimum the screen says so and closes
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        player.setDataSource(video.getPath());
        player.prepare();
        clipScreen.mPlayerView.onPrepared(player);
        assertTrue(clipScreen.isFinishing());
        assertEquals(clipScreen.getString(com.priberex.videoeditorui.R.string.video_short),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Picks the MP4 in the publish popup; the player prepares it and the decoder probes it until Next turns on. */
    private VideoClipActivity openClipEditor(File video, int seconds) throws Exception {
        MainActivity[] main = new MainActivity[1];
        click(publishPopup(main).getContentView().findViewById(R.id.video));
        Intent pick = nextStarted(main[0]);
        shadowOf(main[0]).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();
        VideoClipActivity clipScreen = Robolectric.buildActivity(VideoClipActivity.class, nextStarted(main[0])).setup().get();
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        player.setDataSource(video.getPath());
        player.prepare();
        clipScreen.mPlayerView.onPrepared(player);
        waitFor(clipScreen.tvNext::isEnabled);
        waitFor(() -> clipScreen.flVideoPreview.getLayoutParams().height > 0); // the preview's layout follows from a background probe
        return clipScreen;
    }

    @Test
    @Config(shadows = {ShadowDecoder.class, ShadowRsBitmapFilter.class})
    public void pickedVideoFillsItsThumbnailsKeepsAThreeSecondWindowAndStepsItsSpeed() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "long.mp4");
        com.priberex.videoeditorui.EditorExportTest.writeMp4(video, 4, 1280, 720, 10, 1024);
        VideoClipActivity clipScreen = openClipEditor(video, 4);
        assertEquals(VideoClipControl.formatTime(4f), clipScreen.tvVideoDuration.getText().toString());
        assertFalse(clipScreen.isFinishing());

        // the decoder's frames, turned and scaled, fill the strip under the slider
        ThumbnailAdapter thumbs = (ThumbnailAdapter) clipScreen.viewSegments.getAdapter();
        waitFor(() -> thumbs.getItemCount() > 0 && thumbs.bitmaps.getValue().get(thumbs.getItemCount() - 1) != null);
        Bitmap first = thumbs.bitmaps.getValue().get(0);
        assertTrue(thumbs.getItemCount() * first.getWidth() >= clipScreen.viewSegments.getSliderListWidth());
        assertEquals((int) clipScreen.viewSegments.getSliderListHight(), first.getHeight());
        assertEquals(Color.GRAY, first.getPixel(first.getWidth() / 2, first.getHeight() / 2));

        // a clip of 6 s or less starts wholly selected; dragging the right handle far left stops at 3 s
        assertEquals("4s", clipScreen.tvSelectedVideoDuration.getText().toString());
        android.view.View right = clipScreen.viewSegments.findViewById(com.priberex.videoeditorui.R.id.llRightSlider);
        for (int[] touch : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 300}, {android.view.MotionEvent.ACTION_MOVE, 50},
                {android.view.MotionEvent.ACTION_MOVE, 40}, {android.view.MotionEvent.ACTION_UP, 40}}) {
            right.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, touch[0], touch[1], 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3s", clipScreen.tvSelectedVideoDuration.getText().toString());

        // the speed list offers the six steps; a pick shows without a trailing ".0" and is kept for the export
        FloatValueAdapter speeds = (FloatValueAdapter) clipScreen.rcySpeedList.getAdapter();
        assertEquals(java.util.Arrays.asList(0.25f, 0.5f, 1f, 2f, 4f, 8f), VideoClipControl.getSpeedOptions());
        android.support.v7.widget.RecyclerView.ViewHolder cell = speeds.createViewHolder(clipScreen.rcySpeedList, 0);
        speeds.bindViewHolder(cell, 0);
        click(cell.itemView);
        assertEquals("0.25 x", clipScreen.tvSpeed.getText().toString());
        speeds.bindViewHolder(cell, 3);
        click(cell.itemView);
        assertEquals("2 x", clipScreen.tvSpeed.getText().toString());
        assertEquals(2f, ClipResourceManager.getInstance().getSpeed(), 0f);
    }

    @Test
    @Config(shadows = {ShadowDecoder.class, ShadowRsBitmapFilter.class})
    public void nextCutsTheClipAndOpensTheEditorWhosePreviewPlaysIt() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "long.mp4");
        com.priberex.videoeditorui.EditorExportTest.writeMp4(video, 4, 1280, 720, 10, 1024);
        VideoClipActivity clipScreen = openClipEditor(video, 4);
        // 16:9 switches to 4:3: the player slides over the frame's middle
        click(clipScreen.imgVideoPreviewSwitch);
        // the new crop is worked out on another thread, then animated: the player is enabled again at its end
        for (long end = System.currentTimeMillis() + 30000; !clipScreen.mPlayerView.isEnabled(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        }
        // the storage check wants room for twice the cut
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        click(clipScreen.tvNext);
        Intent[] edit = new Intent[1];
        waitFor(() -> (edit[0] = nextStarted(clipScreen)) != null);

        // at 1x the whole 4 s window is cut by stream copy to the manager's output dir; the editor gets it with the 4:3 crop
        assertEquals(VideoEditorActivity.class.getName(), edit[0].getComponent().getClassName());
        String cut = edit[0].getStringExtra("com.norvavan.videoEdit.inputPath");
        assertTrue(cut, cut.matches(".*/output/action_clip_[0-9a-f]{32}\\.mp4") && new File(cut).length() > 10240);
        assertEquals(new android.graphics.Rect(159, 0, 1119, 720), edit[0].getParcelableExtra("com.norvavan.videoEdit.displayRectangle"));
        assertNotNull(edit[0].getStringExtra("com.norvavan.videoEdit.tempDir"));
        assertTrue(edit[0].getSerializableExtra("com.norvavan.videoEdit.config") instanceof VEMediaDataInterface.YIVideoEditorUIConfig);
        assertTrue(clipScreen.isFinishing());

        // the editor probes the cut, lays out its preview and starts playing it a second later
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(cut),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, edit[0]).setup().get();
        waitFor(() -> "00:04".equals(editor.durationTv.getText().toString()));
        // the play position is polled on another thread: wait for it to reach the label
        for (long end = System.currentTimeMillis() + 30000; "00:00".equals(editor.currentTimeTv.getText().toString()); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertFalse(editor.isFinishing());
        // the play button shows only while paused; the position label follows the playing clip
        assertFalse(editor.playButton.isSelected());
        assertFalse("00:00".equals(editor.currentTimeTv.getText().toString()));
    }
}
