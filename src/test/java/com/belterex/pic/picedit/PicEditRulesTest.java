/*
 * Checks the editor's parts without its screens: the crop controller and crop box, the
 * quarter-turn filter, the undo and redo worker, sticker touch handling, filter tables and slider
 * mappings, stats logging and text-layer compositing. Several tests reach private fields by
 * reflection (the worker's appliedOps and undoneOps, the sticker list, the LUT id table, the
 * contrast value), so renaming any of them breaks these tests at run time, not at compile time.
 * touch builds multi-pointer MotionEvents from flat x, y pairs, and stickerView returns a 400 px
 * view holding one sticker whose listener copies moves and transforms into the caller's arrays.
 */
package com.belterex.pic.picedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belterex.pic.filter.ColorSelectFilter;
import com.belterex.pic.filter.PuzzleMode;
import com.belterex.pic.filter.WarmFilter;
import com.belterex.pic.picedit.crop.CropViewController;
import com.belterex.pic.picedit.crop.HighlightView;
import com.belterex.pic.util.GPUImageFilterTools;
import com.belterex.pic.util.GPUImageFilterTools.FilterType;
import com.dorvania.z13.picedit.crop.MonitoredActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode runs real drawing, so getPixel and bitmap operations work on real pixel
 * data, which the rotate and compositing checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditRulesTest {

    /**
     * Empty subclass so Robolectric can build a MonitoredActivity for the crop controller to
     * attach to.
     */
    public static class CropHost extends MonitoredActivity {
    }

    /**
     * Unlike the jobs test's waitFor, it returns without failing at the 30 s deadline, so a
     * timeout shows up as the next assertion failing; each step is 20 ms of looper time and 5 ms
     * of real sleep.
     */
    private static void idleUntil(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    @Test
    public void cropStartsCentredAtFourFifthsAndCutsThatRect() throws Exception {
        CropHost host = Robolectric.buildActivity(CropHost.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // Arrays let the anonymous listener write results the test reads afterwards.
        final int[] crop = new int[4];
        final boolean[] done = new boolean[1];
        CropViewController.create(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)).setDisplayScale(1)
                .setCropListener(new CropViewController.CropCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onCrop(int x, int y, int width, int height) {
                        crop[0] = x;
                        crop[1] = y;
                        crop[2] = width;
                        crop[3] = height;
                        done[0] = true;
                    }
                }).attach(host, container);
        View ok = container.findViewById(com.belterex.pic.R.id.ivOk);
        // The box appears only after looper work, so the test waits for exactly one highlight
        // view.
        idleUntil(() -> ((com.belterex.pic.picedit.crop.CropImageView) container.findViewById(com.belterex.pic.R.id.crop_image)).highlightViews.size() == 1);
        ok.performClick();
        // The click delivers onCrop before returning; no looper stepping comes between.
        assertTrue(done[0]);
        // The starting square is four fifths of the shorter side, 600 × 0.8 = 480, centred: x =
        // (1000 − 480) / 2 = 260 and y = (600 − 480) / 2 = 60.
        assertEquals(260, crop[0]);
        assertEquals(60, crop[1]);
        assertEquals(480, crop[2]);
        assertEquals(480, crop[3]);
        // the overlay is gone after the crop
        assertEquals(0, container.getChildCount());

        // CropFilter given the same rect cuts a 480 px wide bitmap, matching what the controller
        // reported.
        Bitmap cut = new CropFilter(260, 60, 480, 480).process(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888));
        assertEquals(480, cut.getWidth());
    }

    @Test
    public void cropBoxStaysInsideTheImageAndKeepsItsRatio() {
        HighlightView box = new HighlightView(new View(RuntimeEnvironment.getApplication()));
        // The box starts at 100,100 to 260,190, which is 160 by 90, a 16:9 shape, inside a 1000 by
        // 600 image with an identity matrix.
        box.setup(new Matrix(), new Rect(0, 0, 1000, 600), new RectF(100, 100, 260, 190), true);
        // Moving 500 up and left would leave the image, so the box is held at the origin and keeps
        // its 160 by 90 size.
        box.handleMotion(HighlightView.MOVE, -500, -500);
        assertEquals(new Rect(0, 0, 160, 90), box.getScaledCropRect(1f));
        // growing by the right edge keeps 16:9
        box.handleMotion(HighlightView.GROW_RIGHT_EDGE, 80, 0);
        // Growing the right edge by 80 ends at width 320 and height 180, still 16:9 and still at
        // the origin.
        Rect r = box.getScaledCropRect(1f);
        assertEquals(320, r.width());
        assertEquals(180, r.height());
        // A scale of 0.5 halves every coordinate: 320 by 180 at the origin becomes 0,0 to 160,90.
        assertEquals(new Rect(0, 0, 160, 90), box.getScaledCropRect(0.5f));
    }

    @Test
    public void rotateTurnsAQuarterClockwise() {
        // A 4 by 2 source with one red pixel at the top-left shows both the size swap and the turn
        // direction.
        Bitmap src = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.RED);
        Bitmap out = new AutoEnhanceFilter().process(src);
        assertEquals(2, out.getWidth());
        assertEquals(4, out.getHeight());
        // top-left goes to top-right
        assertEquals(Color.RED, out.getPixel(1, 0));
        // The source keeps its 4 px width, so the output is a separate bitmap.
        assertEquals(4, src.getWidth());
    }

    @SuppressWarnings("unchecked")
    private static List<BitmapProcessor> list(PicEditProcessor processor, String name) throws Exception {
        Field field = PicEditProcessor.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<BitmapProcessor>) field.get(processor);
    }

    @Test
    public void workerAppliesRecordsAndReportsFailures() throws Exception {
        final List<String> events = new ArrayList<>();
        // Each callback becomes a string, giving an ordered record of what the worker reported.
        PicEditProcessor processor = PicEditProcessor.create().init(new PicEditProcessor.Listener() {
            public void onStart() { events.add("start"); }
            public void onResult(Bitmap bitmap) { events.add("result " + bitmap.getWidth()); }
            public void onFailure() { events.add("failure"); }
            public void onIdle() { events.add("idle"); }
        }, true);
        // Seeding one undone step lets the test see a normal edit clear the undone list.
        list(processor, "undoneOps").add(new AutoEnhanceFilter());
        AutoEnhanceFilter rotate = new AutoEnhanceFilter();
        // A 6 by 3 bitmap comes back rotated to 3 wide, so the events read start, then result 3.
        processor.process(Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888), rotate);
        idleUntil(() -> events.size() == 2);
        assertEquals("[start, result 3]", events.toString());
        assertEquals(1, list(processor, "appliedOps").size());
        // a normal edit drops what was undone
        assertTrue(list(processor, "undoneOps").isEmpty());

        // A step returning null counts as a failure: events 3 and 4 are start and failure, and the
        // applied list stays at 1.
        processor.process(Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888), src -> null);
        idleUntil(() -> events.size() == 4);
        assertEquals("failure", events.get(3));
        assertEquals(1, list(processor, "appliedOps").size());

        // undo puts the current step first in the undone list
        processor.undo();
        // Checked right after the calls with no looper stepping, so undo and clearUndo must change
        // the lists on the calling thread.
        processor.undo();
        assertEquals(2, list(processor, "undoneOps").size());
        processor.clearUndo();
        assertTrue(list(processor, "undoneOps").isEmpty());
    }

    @Test
    public void redoWithNothingUndoneRecordsNothing() throws Exception {
        // Built with a null listener; redo on an empty undone list must add nothing to the applied
        // list.
        PicEditProcessor processor = PicEditProcessor.create().init(null, true);
        processor.redo();
        assertTrue(list(processor, "appliedOps").isEmpty());
    }

    /**
     * Pointer count is half the coordinate count, each (x, y) pair becoming one pointer whose id
     * is its index; touch(ACTION_MOVE, 250, 185, 250, 335) gives two pointers.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; meta, button, device, edge, source and
        // flag values are 0 and precision is 1.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /** A 400 px sticker view holding one 100 px sticker; its listener writes where the sticker moved and its size. */
    private static StickerView stickerView(final float[] moved, final float[] size) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerView view = new StickerView(activity);
        // Laid out at 400 by 400 before the sticker is added, so the placement has a view size to
        // work from.
        view.layout(0, 0, 400, 400);
        view.setovl(new StickerView.StickerListener() {
            public void onStickerRemoved(int index) { }
            public void onStickerTransformed(int index, float width, float height, float rotation) {
                size[0] = width;
                size[1] = height;
                size[2] = rotation;
            }
            public void onStickerColorChanged(int index, int color) { }
            public void onStickerMoved(int index, int x, int y) {
                moved[0] = x;
                moved[1] = y;
            }
            public void onStickerTapped(int index) { }
        });
        view.addStickerBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 0, true);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void stickerDragPinchAndRotate() throws Exception {
        final float[] moved = new float[2];
        final float[] size = new float[3];
        StickerView view = stickerView(moved, size);
        // placed in the middle at half the view's width
        Field stickers = StickerView.class.getDeclaredField("stickers");
        stickers.setAccessible(true);
        float[] points = view.getStickerPoints(((List<TransformableItem>) stickers.get(view)).get(0));
        // Half of 400 makes a 200 px wide sticker centred at 200, so the asserted x values are 100
        // and 300.
        assertEquals(100f, points[0], 0.5f);
        assertEquals(300f, points[6], 0.5f);

        // One finger pressed at the sticker's centre and moved by (50, 60) moves its reported
        // position from 200,200 to 250,260.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 260));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 250, 260));
        assertEquals(250f, moved[0], 1f);
        assertEquals(260f, moved[1], 1f);

        // two fingers 100 px apart spread to 150 px and turn a quarter
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 260));
        // ACTION_POINTER_DOWN carries the new pointer's index, 1, shifted into the action's index
        // bits.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 260, 300, 260));
        // The fingers go from 100 px apart horizontally to 150 px apart vertically (185 to 335):
        // scale 150 / 100 = 1.5 turns 200 into 300, and the line between them turns from 0° to
        // 90°.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 185, 250, 335));
        assertEquals(300f, size[0], 1f);
        assertEquals(300f, size[1], 1f);
        assertEquals(90f, size[2], 1f);
    }

    @Test
    public void filterTypeTables() throws Exception {
        Field ids = GPUImageFilterTools.class.getDeclaredField("lutRawIds");
        ids.setAccessible(true);
        // lutRawIds holds one id per type from the first up to THE_OCEAN, so its length is that
        // ordinal plus one.
        assertEquals(FilterType.THE_OCEAN.ordinal() + 1, ((int[]) ids.get(null)).length);
        // Sampled 300 times for Puzzle_MODE_2_1x2; every pick must come before NONE and avoid
        // VIGNETTE and HALF_GLASS_SPHERE.
        for (int i = 0; i < 300; i++) {
            FilterType type = GPUImageFilterTools.randomFilterType(PuzzleMode.Puzzle_MODE_2_1x2);
            assertTrue(type.ordinal() < FilterType.NONE.ordinal());
            assertNotEquals(FilterType.VIGNETTE, type);
            assertNotEquals(FilterType.HALF_GLASS_SPHERE, type);
        }
        // NONE yields no filter at all.
        assertNull(GPUImageFilterTools.createFilter(RuntimeEnvironment.getApplication(), FilterType.NONE, 1, 1));

        // partial colour: low byte the band, second byte the strength out of 40
        ColorSelectFilter select = (ColorSelectFilter) GPUImageFilterTools.createFilterWithParam(
                RuntimeEnvironment.getApplication(), FilterType.SOMELIGHT, 100, 100, (20 << 8) | 1);
        // (20 << 8) | 1 = 5121 packs band 1 and strength 20, which the filter shows as type 1 and
        // brightness 0.09.
        assertEquals(1, select.getType1());
        assertEquals(0.09f, select.getBrightness(), 1e-4f);
        // A setter for band 2 given 40, the full strength out of 40, sets type 2 and brightness 0.
        GPUImageFilterTools.FilterParamSetter setter = new GPUImageFilterTools.FilterParamSetter(select, 2);
        setter.apply(40, 0);
        assertEquals(2, select.getType1());
        assertEquals(0f, select.getBrightness(), 1e-4f);

        // contrast slider: 0..100 over 0.8..1.2
        GPUImageContrastFilter contrast = new GPUImageContrastFilter();
        // 50 of 0..100 sits halfway along 0.8..1.2, giving 1.0.
        new GPUImageFilterTools.FilterParamSetter(contrast).apply(50, 100);
        Field value = GPUImageContrastFilter.class.getDeclaredField("mContrast");
        value.setAccessible(true);
        // mContrast is private in the GPUImage filter, hence reflection.
        assertEquals(1.0f, (Float) value.get(contrast), 1e-4f);

        // WARM with parameter 5000 must come back as a WarmFilter.
        GPUImageFilter warm = GPUImageFilterTools.createFilterWithParam(RuntimeEnvironment.getApplication(), FilterType.WARM, 1, 1, 5000);
        assertTrue(warm instanceof WarmFilter);
        assertFalse(new GPUImageFilterTools.FilterParamSetter(new GPUImageFilter()) == null);
    }

    @Test
    public void eachLutTypeLoadsItsOwnCurveFile() throws Exception {
        final android.content.res.Resources app = RuntimeEnvironment.getApplication().getResources();
        final int[] opened = new int[1];
        // Records the id of the last raw resource opened, then opens it normally.
        final android.content.res.Resources resources = new android.content.res.Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public java.io.InputStream openRawResource(int id) {
                opened[0] = id;
                return super.openRawResource(id);
            }
        };
        // Hands that recording Resources to the filter factory.
        android.content.Context context = new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public android.content.res.Resources getResources() {
                return resources;
            }
        };
        for (FilterType type : FilterType.values()) {
            if (type.ordinal() <= FilterType.THE_OCEAN.ordinal()) {
                GPUImageFilterTools.createFilterWithParam(context, type, 100, 100, 0);
                // Each type must open the raw resource named after it in lower case, so THE_OCEAN
                // must open R.raw.the_ocean.
                assertEquals(type.name(), com.belterex.pic.R.raw.class.getField(type.name().toLowerCase()).getInt(null), opened[0]);
            }
        }
    }

    @Test
    public void editStatsNameTheEffectAndTheSaveFlags() {
        // Cleared so only lines from the two reports below are read.
        org.robolectric.shadows.ShadowLog.clear();
        com.belterex.pic.util.EditSession.reportEffect(1);
        com.belterex.pic.util.EditStats.SaveFlags flags = new com.belterex.pic.util.EditStats.SaveFlags();
        flags.pasterUsed = true;
        com.belterex.pic.util.EditStats.reportSave(flags);
        StringBuilder logged = new StringBuilder();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("UploadStats")) {
            logged.append(item.msg).append('\n');
        }
        // Effect code 1 is expected in the log under the name HDR, and a set pasterUsed flag as
        // &pasterUsed=true.
        assertTrue(logged.toString(), logged.toString().contains("pic_edit/effect/HDR"));
        assertTrue(logged.toString(), logged.toString().contains("&pasterUsed=true"));
    }

    @Test
    public void textLayerIsRenderedAndCompositedAtItsPlace() {
        DecorationManager.Sticker layer = new DecorationManager.Sticker();
        layer.isText = true;
        layer.text = "Hi";
        layer.context = RuntimeEnvironment.getApplication();
        layer.textColorIndex = 0;
        layer.color = 1;
        // x and y carry the drawn size, height and width the centre
        layer.x = 40;
        layer.y = 40;
        layer.height = 30;
        layer.width = 60;
        List<DecorationManager.Sticker> layers = new ArrayList<>();
        layers.add(layer);
        // A blue base, so any pixel with strong red and green afterwards belongs to the rendered
        // text.
        Bitmap base = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.BLUE);
        Bitmap out = new LayerCompositor(layers).process(base);
        assertEquals(100, out.getWidth());
        int white = 0;
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 100; x++) {
                int p = out.getPixel(x, y);
                if (Color.red(p) > 200 && Color.green(p) > 200) {
                    // A 40 by 40 size around the centre (30, 60), taken from height and width,
                    // spans x 10 to 50 and y 40 to 80; any light pixel outside that fails.
                    assertTrue(x + "," + y, x >= 10 && x <= 50 && y >= 40 && y <= 80);
                    white++;
                }
            }
        }
        assertTrue(white > 0);
        // A corner far from the text stays the base blue.
        assertEquals(Color.BLUE, out.getPixel(90, 10));
    }

    @Test
    public void noLayersKeepsThePhoto() {
        Bitmap base = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.BLUE);
        // With an empty list the picture comes back with its pixels as they were.
        assertEquals(Color.BLUE, new LayerCompositor(new ArrayList<>()).process(base).getPixel(5, 4));
    }

    @Test
    public void blankTextLayerIsRenderedAtOnce() throws Exception {
        final Bitmap[] out = new Bitmap[1];
        Thread render = new Thread(() -> out[0] = com.belterex.pic.util.TextRenderer.renderText(
                RuntimeEnvironment.getApplication(), "   ", 200, 200, 0, 0));
        // A daemon thread with a 10 s join, so a render that never returns fails the test instead
        // of holding the run open.
        render.setDaemon(true);
        render.start();
        render.join(10000);
        assertFalse("still sizing the blank text", render.isAlive());
        // Blank text still yields a bitmap, here 500 wide.
        assertEquals(500, out[0].getWidth());
    }

    @Test
    public void pinchAfterADragKeepsTheDrag() {
        final float[] moved = new float[2];
        StickerView view = stickerView(moved, new float[3]);
        // one finger drags the sticker by (50, 60), then a second finger lands and both hold still
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 260));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 260, 300, 260));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 260, 300, 260));
        // The reported position must stay the dragged one, 250,260, after the second finger joins.
        assertEquals(250, moved[0], 1);
        assertEquals(260, moved[1], 1);
    }
}
