/*
 * Runs the photo editor end to end under Robolectric, with native graphics and the shadows for
 * PicEdit and GPUImage. Each editor test opens the album's photo screen on a small JPEG made in
 * setUp, starts the editor from it, waits for the picture to load, works one tool through the UI,
 * then saves and inspects the Intent that starts the sharing screen. setUp also fakes GL ES 2.0
 * support, starts a local PhotoCloudServer and points HttpRequester's static base URL at it;
 * tearDown resets that URL and stops the server, so each test gets its own server. Background work
 * is let through by stepping the main looper in waitFor, and the editor is built from the host's
 * next started Intent, so the host must start it before editorFrom runs.
 */
package com.belterex.pic;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.util.HttpRequester;
import com.priberex.common.model.SpecialEffect;
import com.belterex.pic.picedit.PicEdit;
import com.dorvania.z13.album.ShowPicActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.pictureedit.EditLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.camera.ShadowGPUImage;
import stubs.camera.ShadowPicEdit;
import stubs.community.PhotoCloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor as EditLauncher opens it: edit, save, hand on to sharing; the cloud's tags and styles; give up on Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPicEdit.class, ShadowGPUImage.class})
public class PicEditJobsTest {
    // The 45 by 30 JPEG written in setUp; its name already carries an edit suffix, and saved names
    // are checked against it.
    private File photo;
    // Local server answering the editor's cloud requests, such as tags and AI styles; stopped in
    // tearDown.
    private PhotoCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 reports OpenGL ES 2.0 to anything reading the device configuration through
        // ActivityManager.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // The server must be running before its address is read; HttpRequester.baseUrl is static,
        // so it stays set for the whole test.
        cloud = new PhotoCloudServer().start(0);
        HttpRequester.baseUrl = cloud.baseUrl();
        // nothing answers for the sticker catalogue, so the bundled one is used
        com.priberex.common.constants.ResponseCodeChecker.localServerUrl = "http://127.0.0.1:9";
        // the phone's album folder, where edited pictures go
        new File(com.priberex.common.util.Constant.PIC_EDIT_DIR).mkdirs();
        // two thirds blue, one third yellow
        photo = new File(Environment.getExternalStorageDirectory(), "IMG_0001_pic_edit_1.jpg");
        // Width 45 with a yellow clip from x = 30 leaves columns 0 to 29 blue and 30 to 44 yellow,
        // 30 columns against 15; a rotation later turns 45 by 30 into 30 by 45.
        Bitmap bitmap = Bitmap.createBitmap(45, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.clipRect(30, 0, 45, 30);
        canvas.drawColor(Color.YELLOW);
        FileOutputStream out = new FileOutputStream(photo);
        // JPEG at quality 90 is lossy, so colours read back only near pure blue and yellow, which
        // is why later pixel checks use thresholds.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    @After
    public void tearDown() {
        // Static, so it is cleared here to keep this server's address out of later tests.
        HttpRequester.baseUrl = null;
        cloud.stop();
    }

    // Checks the condition before every step and fails with "timed out" once 30 s of wall time
    // pass; each step advances the main looper by 50 ms, running what falls due, then sleeps 10 ms
    // of real time so background threads can progress.
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The album's photo screen on the test photo, from which the editor is opened. */
    private ShowPicActivity host() {
        // setup() takes the activity through create, start and resume; the targetpath extra hands
        // it the test photo.
        return Robolectric.buildActivity(ShowPicActivity.class, new Intent().putExtra("targetpath", photo.getPath())).setup().get();
    }

    /** Opens the editor from the album's photo screen: its edit button, or the album's effect menu naming an effect. */
    private LocalPicEditActivity open(String effect) throws InterruptedException {
        ShowPicActivity host = host();
        // Without an effect the screen's own edit button starts the editor; otherwise
        // EditLauncher.startEditWithTags is called directly with the host and the effect name.
        if (effect == null) {
            host.findViewById(com.xiaomi.xy.sportscamera.R.id.btnEditAndShare_showpic).performClick();
        } else {
            EditLauncher.startEditWithTags(host, photo.getPath(), null, true, false, effect, null);
        }
        return editorFrom(host);
    }

    private LocalPicEditActivity editorFrom(android.app.Activity host) throws InterruptedException {
        // getNextStartedActivity removes the Intent from the host's queue, so it must be the one
        // the preceding click or launcher call started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        final LocalPicEditActivity activity = Robolectric.buildActivity(LocalPicEditActivity.class, intent).setup().get();
        // A set original bitmap means the photo is decoded and a hidden progress overlay means no
        // loading is shown; tests act only once both hold.
        waitFor(() -> activity.getPicEditor().getOriginalBitmap() != null
                && activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** Saves and waits for the sharing screen EditLauncher's plug-in opens with the result. */
    private static Intent save(LocalPicEditActivity activity) throws InterruptedException {
        // The sharing screen starts some time after the click, so the queue is polled rather than
        // read once.
        activity.findViewById(R.id.tvSave).performClick();
        Intent[] share = new Intent[1];
        // The lambda keeps the Intent in the array because getNextStartedActivity consumes it;
        // calling it again after the wait would give the following Intent or null.
        waitFor(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        return share[0];
    }

    private static String saved(Intent share) {
        // The saved path travels inside a serialized LocalMediaInfo under local_media_info.
        return ((LocalMediaInfo) share.getSerializableExtra("local_media_info")).filePath;
    }

    // Depth-first search returning the first RecyclerView met, the view itself included, in child
    // order; null if the tree holds none.
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rotatesSavesWithModelAndHandsOnToSharing() throws Exception {
        // a camera photo, as the camera album's viewer opens it
        ShowPicActivity host = host();
        // Unlike open(), this passes the file name and a camera model string, which the saved
        // file's EXIF must carry.
        EditLauncher.startEdit(host, photo.getPath(), "IMG_0001_pic_edit_1.jpg", false, "YDXJ 1");
        LocalPicEditActivity activity = editorFrom(host);
        // btImageTool opens the tool tab, whose list sits somewhere under llBottomBar, hence the
        // search.
        activity.findViewById(R.id.btImageTool).performClick();
        RecyclerView tools = findList(activity.findViewById(R.id.llBottomBar));
        assertNotNull(tools);
        // Measuring and laying out at an exact 1080 by 200 makes the list bind its first items;
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder.
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 200);
        // tool 0: rotate
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Rotation swaps the sides, 45 by 30 becoming 30 by 45, so width 30 marks the edit as
        // applied.
        waitFor(() -> activity.getPicEditor().getOriginalBitmap().getWidth() == 30);
        assertEquals(45, activity.getPicEditor().getOriginalBitmap().getHeight());

        File saved = new File(saved(save(activity)));
        // the edit suffix of the opened name is not stacked again
        assertTrue(saved.getName(), saved.getName().matches("IMG_0001_pic_edit_.*\\.jpg"));
        // ExifInterface reads the tag back from the written file, proving the model string given
        // to startEdit was copied into the saved picture.
        assertEquals("YDXJ 1", new ExifInterface(saved.getPath()).getAttribute("Model"));
    }

    @Test
    public void savingAnEditedPictureSaysItIsSaved() throws Exception {
        LocalPicEditActivity activity = open(null);
        activity.findViewById(R.id.btImageTool).performClick();
        RecyclerView tools = findList(activity.findViewById(R.id.llBottomBar));
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 200);
        // tool 0: rotate
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> activity.getPicEditor().getOriginalBitmap().getWidth() == 30);
        save(activity);
        // showedToast matches any toast shown with exactly this text, not only the latest.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.pic_edit_saved)));
    }

    @Test
    public void untouchedPhotoIsSavedAsTemporaryCopyWithItsCloudTags() throws Exception {
        // Nothing is edited, so saving makes a temporary copy; blue covers 30 columns against
        // yellow's 15, which puts blue first in the subtag.
        Intent share = save(open(null));
        assertTrue(new File(saved(share)).getName().startsWith("pic_edit_tmp_"));
        // the cloud names the picture's main colours, the largest first
        assertEquals("blue;yellow;", share.getStringExtra("subtag"));
    }

    @Test
    public void aiStyleFromTheCloudRestylesThePicture() throws Exception {
        LocalPicEditActivity activity = open(null);
        activity.findViewById(R.id.btImageaiFilter).performClick();
        RecyclerView styles = activity.findViewById(R.id.rvPaster);
        // Four styles must arrive from the server and the overlay must hide before a style can be
        // picked.
        waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() == 4
                && activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
        styles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        styles.layout(0, 0, 1080, 200);
        // Kept for an identity check: applying a style replaces the bitmap object, so the wait
        // ends on a new reference, not on changed pixels.
        Bitmap before = activity.getPicEditor().getOriginalBitmap();
        // style 1: negative; blue turns yellow
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> activity.getPicEditor().getOriginalBitmap() != before);
        // (5, 15) lies in the blue columns; the negative of pure blue (0, 0, 255) is (255, 255,
        // 0), yellow, and the loose bounds allow for JPEG drift.
        int pixel = activity.getPicEditor().getOriginalBitmap().getPixel(5, 15);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 60);
        // The style is recorded in the EFFECT_TAG extra, checked through its string form.
        assertTrue(save(activity).getSerializableExtra("EFFECT_TAG").toString().contains("AIArt"));
    }

    @Test
    public void aiStylesWithoutANetworkAskToConnectAndTheEditorGoesOn() throws Exception {
        LocalPicEditActivity activity = open(null);
        // A null active network makes the device look offline to ConnectivityManager callers.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btImageaiFilter).performClick();
        // Waits for any toast, then checks that it is the ask-to-connect text.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.pic_edit_linknet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Switching to the effect tab afterwards must work and leave the activity running.
        activity.findViewById(R.id.btImageEffect).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeGivingUp() throws Exception {
        LocalPicEditActivity activity = open(null);
        activity.onBackPressed();
        // idle runs the posted work that shows the confirmation dialog fragment.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // Keeps the last CustomBottomDialogFragment found; if none shows, dialog stays null and
        // the click below throws, failing the test.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof CustomBottomDialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        // right_button confirms leaving, so the activity must then be finishing.
        dialog.getDialog().findViewById(R.id.right_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void underwaterFromTheEffectIndexIsRecordedForSharing() throws Exception {
        LocalPicEditActivity activity = open("UnderWater");
        // Launched with an effect, the editor is waited on until isActive rather than until its
        // overlay hides.
        waitFor(() -> activity.getPicEditor().isActive());
        Intent share = save(activity);
        // Being edited, the copy gets the edit suffix instead of the pic_edit_tmp_ prefix of an
        // untouched save.
        assertTrue(new File(saved(share)).getName().startsWith("IMG_0001_pic_edit_"));
        assertTrue(share.getSerializableExtra("EFFECT_TAG").toString(),
                ((List<?>) share.getSerializableExtra("EFFECT_TAG")).contains(SpecialEffect.UnderWater));
    }

    @Test
    public void burstAndMultiPhotoMerges() {
        // Two solid 4 by 2 bitmaps of different colours go through the three merge paths with no
        // activity involved.
        Bitmap a = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        a.eraseColor(Color.rgb(100, 0, 200));
        Bitmap b = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 100, 0));
        Bitmap merged = PicEdit.getInstance().mergeBurstToBitmap(new Bitmap[]{a, b});
        // A burst merge keeps the frame size: width 4.
        assertEquals(4, merged.getWidth());
        com.belterex.pic.picedit.FilterResult panorama = PicEdit.getInstance().pamerToResult(new Bitmap[]{a, b});
        // The panorama lays the two frames side by side, 4 + 4 = 8 wide, and reports index 1.
        assertEquals(1, panorama.index);
        assertEquals(8, panorama.bitmap.getWidth());
        // A picture merge keeps the height of 2.
        assertEquals(2, PicEdit.getInstance().picMergeToResult(new Bitmap[]{a, b}).bitmap.getHeight());
    }

    @Test
    public void stickerCatalogueFallsBackToTheBundledOneAndStickersAreMerged() throws Exception {
        LocalPicEditActivity activity = open(null);
        // setUp pointed the catalogue address where nothing answers, so the store falls back to
        // its bundled catalogue, expected to hold 3 items.
        activity.findViewById(R.id.btImageDecoration).performClick();
        ViewGroup content = activity.findViewById(R.id.content);
        waitFor(() -> {
            // Looked up afresh on each poll, since the store list appears in content only after
            // the tab opens.
            RecyclerView store = content.findViewById(R.id.rvPaster_Total);
            return store != null && store.getAdapter() != null && store.getAdapter().getItemCount() == 3;
        });
        RecyclerView store = content.findViewById(R.id.rvPaster_Total);
        store.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        store.layout(0, 0, 1080, 200);
        // the first bundled sticker goes onto the picture
        store.findViewHolderForAdapterPosition(0).itemView.performClick();
        // idle runs the main-thread work the sticker click posts, before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        content.findViewById(R.id.ivOk).performClick();
        waitFor(() -> activity.getPicEditor().isActive());
        // Merging a sticker keeps the picture's 45 px width.
        assertEquals(45, activity.getPicEditor().getOriginalBitmap().getWidth());
    }

    @Test
    public void artFilterTabListsTheFilters() throws Exception {
        LocalPicEditActivity activity = open(null);
        activity.findViewById(R.id.btImageFilter).performClick();
        waitFor(() -> activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
        RecyclerView filters = findList(activity.findViewById(R.id.llBottomBar));
        // The art filter list is expected to hold 17 entries.
        assertEquals(17, filters.getAdapter().getItemCount());
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 200);
        // Position 2 is applied, then the test waits for the overlay to hide and checks the editor
        // still holds a bitmap.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
        assertTrue(activity.getPicEditor().getOriginalBitmap() != null);
    }

    @Test
    public void effectsWithASliderApplyAndAreRecorded() throws Exception {
        // Each effect gets its own host and editor through open(), so no state carries between the
        // three.
        for (SpecialEffect effect : new SpecialEffect[]{SpecialEffect.Planet, SpecialEffect.HDR, SpecialEffect.PartialColor}) {
            LocalPicEditActivity activity = open(effect.name());
            // adjust_save exists only once the effect's slider panel is shown.
            waitFor(() -> activity.findViewById(R.id.adjust_save) != null
                    && activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
            ((android.widget.SeekBar) activity.findViewById(R.id.adjust_seekbar)).setProgress(30);
            // Applying the slider value starts editor work, waited on through isActive before
            // saving.
            activity.findViewById(R.id.adjust_save).performClick();
            waitFor(() -> activity.getPicEditor().isActive());
            List<?> items = (List<?>) save(activity).getSerializableExtra("EFFECT_TAG");
            // The message names the effect and the recorded list, so a failure shows which of the
            // three lost its tag.
            assertTrue(effect + " " + items, items.contains(effect));
        }
    }

    // Each call clicks the tool button again and lays the list out anew, so it is called once per
    // tool below.
    private static RecyclerView toolList(LocalPicEditActivity activity) {
        activity.findViewById(R.id.btImageTool).performClick();
        RecyclerView tools = findList(activity.findViewById(R.id.llBottomBar));
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 200);
        return tools;
    }

    @Test
    public void cropAndBrightnessTools() throws Exception {
        LocalPicEditActivity activity = open(null);
        // tool 1: crop, the starting box is the whole shorter side of a small picture
        toolList(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewGroup content = activity.findViewById(R.id.content);
        // The crop screen is ready once its image view holds exactly one highlight box.
        waitFor(() -> content.findViewById(R.id.crop_image) != null
                && ((com.belterex.pic.picedit.crop.CropImageView) content.findViewById(R.id.crop_image)).highlightViews.size() == 1);
        // OK crops to the starting box, a 30 by 30 square covering the full 30 px shorter side of
        // the 45 by 30 photo.
        content.findViewById(R.id.ivOk).performClick();
        waitFor(() -> activity.getPicEditor().getOriginalBitmap().getWidth() == 30);
        assertEquals(30, activity.getPicEditor().getOriginalBitmap().getHeight());

        // tool 2: brightness with its slider
        toolList(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The brightness slider panel must exist before its seek bar is set to 70.
        waitFor(() -> activity.findViewById(R.id.adjust_save) != null);
        ((android.widget.SeekBar) activity.findViewById(R.id.adjust_seekbar)).setProgress(70);
        Bitmap before = activity.getPicEditor().getOriginalBitmap();
        activity.findViewById(R.id.adjust_save).performClick();
        // Waits on a new bitmap reference, the sign that brightness was applied.
        waitFor(() -> activity.getPicEditor().getOriginalBitmap() != before);
        assertTrue(activity.getPicEditor().isActive());
    }
}
