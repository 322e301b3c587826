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
import com.belterex.pic.plugin.PicPlugin;
import com.belterex.pic.plugin.PluginInfo;
import com.belterex.pic.plugin.PluginRegistry;
import com.belterex.pic.util.HttpRequester;
import com.priberex.common.model.SpecialEffect;
import com.belterex.pic.picedit.PicEdit;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.camera.ShadowGPUImage;
import stubs.camera.ShadowPicEdit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor from its intent: open, edit, save, hand on; cloud tags; give up on Back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPicEdit.class, ShadowGPUImage.class})
public class PicEditJobsTest {
    private File photo;
    private HttpServer server;
    private final PluginInfo[] handed = new PluginInfo[1];

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // nothing answers on port 9, so the tag upload takes its error path
        HttpRequester.baseUrl = "http://127.0.0.1:9";
        // nor for the sticker catalogue, so the bundled one is used
        com.priberex.common.constants.ResponseCodeChecker.localServerUrl = "http://127.0.0.1:9";
        // the phone's album folder, where edited pictures go
        new File(com.priberex.common.util.Constant.PIC_EDIT_DIR).mkdirs();
        photo = new File(Environment.getExternalStorageDirectory(), "IMG_0001_pic_edit_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        PluginRegistry.instance = new PicPlugin() {
            @Override
            public void init(Context context, PluginInfo info) {
                handed[0] = info;
            }

            @Override
            public boolean isSupported(Context context) {
                return false;
            }
        };
    }

    @After
    public void tearDown() {
        HttpRequester.baseUrl = null;
        if (server != null) {
            server.stop(0);
        }
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private LocalPicEditActivity open(boolean local) throws InterruptedException {
        return open(local, null);
    }

    private LocalPicEditActivity open(boolean local, SpecialEffect effect) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalPicEditActivity.class);
        if (effect != null) {
            intent.putExtra("EffectIndex", effect);
        }
        intent.putExtra("pic_path", photo.getPath());
        intent.putExtra("pic_name", "IMG_0001_pic_edit_1.jpg");
        intent.putExtra("is_local", local);
        intent.putExtra("model", "YDXJ 1");
        final LocalPicEditActivity activity = Robolectric.buildActivity(LocalPicEditActivity.class, intent).setup().get();
        waitFor(() -> activity.getPicEditor().getOriginalBitmap() != null
                && activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
        return activity;
    }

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
        LocalPicEditActivity activity = open(false);
        activity.findViewById(R.id.btImageTool).performClick();
        RecyclerView tools = findList(activity.findViewById(R.id.llBottomBar));
        assertNotNull(tools);
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 200);
        // tool 0: rotate
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> activity.getPicEditor().getOriginalBitmap().getWidth() == 30);
        assertEquals(40, activity.getPicEditor().getOriginalBitmap().getHeight());

        activity.findViewById(R.id.tvSave).performClick();
        waitFor(() -> handed[0] != null);
        File saved = new File(handed[0].name);
        // the edit suffix of the opened name is not stacked again
        assertTrue(saved.getName(), saved.getName().matches("IMG_0001_pic_edit_.*\\.jpg"));
        assertEquals("YDXJ 1", new ExifInterface(saved.getPath()).getAttribute("Model"));
        // the tag upload failed, so no classes were added
        assertEquals("", handed[0].url);
    }

    @Test
    public void untouchedPhotoIsSavedAsTemporaryCopyWithCloudTags() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/uploadUrl", exchange -> reply(exchange, "{\"uploadurl\":\"" + base + "/up\"}"));
        server.createContext("/up", exchange -> reply(exchange, "{\"classes\":[{\"name\":\"dog\"},{\"name\":\"beach\"}]}"));
        server.start();
        HttpRequester.baseUrl = base;

        LocalPicEditActivity activity = open(true);
        activity.findViewById(R.id.tvSave).performClick();
        waitFor(() -> handed[0] != null);
        assertTrue(new File(handed[0].name).getName().startsWith("pic_edit_tmp_"));
        assertEquals("dog;beach;", handed[0].url);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    @Test
    public void backAsksBeforeGivingUp() throws Exception {
        LocalPicEditActivity activity = open(true);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof CustomBottomDialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        dialog.getDialog().findViewById(R.id.right_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void underwaterFromTheEffectIndexIsRecordedForSharing() throws Exception {
        LocalPicEditActivity activity = open(true, SpecialEffect.UnderWater);
        waitFor(() -> activity.getPicEditor().isActive());
        activity.findViewById(R.id.tvSave).performClick();
        waitFor(() -> handed[0] != null);
        assertTrue(new File(handed[0].name).getName().startsWith("IMG_0001_pic_edit_"));
        assertTrue(handed[0].items.toString(), handed[0].items.contains(SpecialEffect.UnderWater));
    }

    @Test
    public void burstAndMultiPhotoMerges() {
        Bitmap a = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        a.eraseColor(Color.rgb(100, 0, 200));
        Bitmap b = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 100, 0));
        Bitmap merged = PicEdit.getInstance().mergeBurstToBitmap(new Bitmap[]{a, b});
        assertEquals(4, merged.getWidth());
        com.belterex.pic.picedit.FilterResult panorama = PicEdit.getInstance().pamerToResult(new Bitmap[]{a, b});
        assertEquals(1, panorama.index);
        assertEquals(8, panorama.bitmap.getWidth());
        assertEquals(2, PicEdit.getInstance().picMergeToResult(new Bitmap[]{a, b}).bitmap.getHeight());
    }

    @Test
    public void stickerCatalogueFallsBackToTheBundledOneAndStickersAreMerged() throws Exception {
        LocalPicEditActivity activity = open(true);
        activity.findViewById(R.id.btImageDecoration).performClick();
        ViewGroup content = activity.findViewById(R.id.content);
        waitFor(() -> {
            RecyclerView store = content.findViewById(R.id.rvPaster_Total);
            return store != null && store.getAdapter() != null && store.getAdapter().getItemCount() == 3;
        });
        RecyclerView store = content.findViewById(R.id.rvPaster_Total);
        store.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        store.layout(0, 0, 1080, 200);
        // the first bundled sticker goes onto the picture
        store.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        content.findViewById(R.id.ivOk).performClick();
        waitFor(() -> activity.getPicEditor().isActive());
        assertEquals(40, activity.getPicEditor().getOriginalBitmap().getWidth());
    }

    @Test
    public void aiStylesWithNoServerTakeTheErrorPathAndTheEditorGoesOn() throws Exception {
        LocalPicEditActivity activity = open(true);
        activity.findViewById(R.id.btImageaiFilter).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.pic_edit_linknet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btImageEffect).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void artFilterTabListsTheFilters() throws Exception {
        LocalPicEditActivity activity = open(true);
        activity.findViewById(R.id.btImageFilter).performClick();
        waitFor(() -> activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
        RecyclerView filters = findList(activity.findViewById(R.id.llBottomBar));
        assertEquals(17, filters.getAdapter().getItemCount());
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 200);
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
        assertTrue(activity.getPicEditor().getOriginalBitmap() != null);
    }

    @Test
    public void effectsWithASliderApplyAndAreRecorded() throws Exception {
        for (SpecialEffect effect : new SpecialEffect[]{SpecialEffect.Planet, SpecialEffect.HDR, SpecialEffect.PartialColor}) {
            handed[0] = null;
            LocalPicEditActivity activity = open(true, effect);
            waitFor(() -> activity.findViewById(R.id.adjust_save) != null
                    && activity.findViewById(R.id.rlprogress).getVisibility() != View.VISIBLE);
            ((android.widget.SeekBar) activity.findViewById(R.id.adjust_seekbar)).setProgress(30);
            activity.findViewById(R.id.adjust_save).performClick();
            waitFor(() -> activity.getPicEditor().isActive());
            activity.findViewById(R.id.tvSave).performClick();
            waitFor(() -> handed[0] != null);
            assertTrue(effect + " " + handed[0].items, handed[0].items.contains(effect));
        }
    }

    private static RecyclerView toolList(LocalPicEditActivity activity) {
        activity.findViewById(R.id.btImageTool).performClick();
        RecyclerView tools = findList(activity.findViewById(R.id.llBottomBar));
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 200);
        return tools;
    }

    @Test
    public void cropAndBrightnessTools() throws Exception {
        LocalPicEditActivity activity = open(true);
        // tool 1: crop, the starting box is the whole shorter side of a small picture
        toolList(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewGroup content = activity.findViewById(R.id.content);
        waitFor(() -> content.findViewById(R.id.crop_image) != null
                && ((com.belterex.pic.picedit.crop.CropImageView) content.findViewById(R.id.crop_image)).highlightViews.size() == 1);
        content.findViewById(R.id.ivOk).performClick();
        waitFor(() -> activity.getPicEditor().getOriginalBitmap().getWidth() == 30);
        assertEquals(30, activity.getPicEditor().getOriginalBitmap().getHeight());

        // tool 2: brightness with its slider
        toolList(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> activity.findViewById(R.id.adjust_save) != null);
        ((android.widget.SeekBar) activity.findViewById(R.id.adjust_seekbar)).setProgress(70);
        Bitmap before = activity.getPicEditor().getOriginalBitmap();
        activity.findViewById(R.id.adjust_save).performClick();
        waitFor(() -> activity.getPicEditor().getOriginalBitmap() != before);
        assertTrue(activity.getPicEditor().isActive());
    }
}
