/*
 * Turns a FilterType into a configured GPUImage filter, and maps a slider position onto that
 * filter's own parameter. randomFilterType picks a type. createFilter builds a type at fixed
 * strength through createBasicFilter, while createFilterWithParam and createParamFilter build it
 * with a strength supplied by the caller. Both load tone-curve files through lutRawIds or lookup
 * bitmaps from drawables. createBlendFilter builds a two-texture blend from an HDR-processed copy
 * of a bitmap. FilterParamSetter wraps a built filter, picks one private setter subclass for its
 * concrete class, and forwards each later apply(p, max) call to it; its mode field chooses the
 * channel for two of those setters.
 */
package com.belterex.pic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.priberex.common.util.Logger;
import com.belterex.pic.R;
import com.belterex.pic.filter.ColorLookupFilter;
import com.belterex.pic.filter.ColorLookupFilter2;
import com.belterex.pic.filter.ColorSelectFilter;
import com.belterex.pic.filter.CurveVignetteFilter;
import com.belterex.pic.filter.EdgeMetalFilter;
import com.belterex.pic.filter.FilterGroup;
import com.belterex.pic.filter.GrayCurveFilter;
import com.belterex.pic.filter.HighlightFilter;
import com.belterex.pic.filter.ImageMixFilter;
import com.belterex.pic.filter.LomoFilter;
import com.belterex.pic.filter.LookupBlendFilter;
import com.belterex.pic.filter.LookupFilter;
import com.belterex.pic.filter.LookupFilter2;
import com.belterex.pic.filter.LutBlendFilter;
import com.belterex.pic.filter.LutVignetteFilter;
import com.belterex.pic.filter.MultiLookupFilter;
import com.belterex.pic.filter.MultiLutFilter;
import com.belterex.pic.filter.MultiTextureLookupFilter;
import com.belterex.pic.filter.PuzzleMode;
import com.belterex.pic.filter.SaturationLumaFilter;
import com.belterex.pic.filter.ShadowFilter;
import com.belterex.pic.filter.SphereBaseFilter;
import com.belterex.pic.filter.SphereDistortionFilter;
import com.belterex.pic.filter.SphereProjectionFilter;
import com.belterex.pic.filter.SourceSizeFilter;
import com.belterex.pic.filter.TextureBlendFilter;
import com.belterex.pic.filter.VignetteColorFilter;
import com.belterex.pic.filter.VignetteLutFilter;
import com.belterex.pic.filter.WaldenFilter;
import com.belterex.pic.filter.WarmFilter;
import com.belterex.pic.filter.WhiteBlackFilter;
import com.belterex.pic.picedit.PicEdit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Holds no instance state: every member is static except the nested FilterParamSetter, whose
 * instances keep their own mode and bound setter.
 */
public class GPUImageFilterTools {

    /**
     * Indexed directly by FilterType ordinal, so entry i is the curve file for the constant with
     * ordinal i. Its 78 entries must stay in the same order as AFTERGLOW through THE_OCEAN.
     * Adding, removing or reordering either list without the other loads the wrong curve or, if
     * the enum range grows past the array, throws ArrayIndexOutOfBoundsException.
     */
    static int[] lutRawIds = {
            R.raw.afterglow,
            R.raw.alice_in_wonderland,
            R.raw.ambers,
            R.raw.august_march,
            R.raw.aurora,
            R.raw.black_white_point,
            R.raw.blood_orange,
            R.raw.blue_poppies,
            R.raw.blue_yellow_field,
            R.raw.carousel,
            R.raw.cold_desert,
            R.raw.cold_heart,
            R.raw.crossprocess,
            R.raw.darken_midtones,
            R.raw.digital_film,
            R.raw.documentary,
            R.raw.electric,
            R.raw.ghosts_in_your_head,
            R.raw.golden_hour,
            R.raw.good_luck_charm,
            R.raw.green_envy,
            R.raw.humming_bees,
            R.raw.hummingbirds,
            R.raw.kiss_kiss,
            R.raw.left_hand_blues,
            R.raw.light_parades,
            R.raw.lighten_midtones,
            R.raw.lullabye,
            R.raw.midnight_hour,
            R.raw.moth_wings,
            R.raw.old_tone,
            R.raw.pistol,
            R.raw.portraesque,
            R.raw.proviaesque,
            R.raw.ragdoll,
            R.raw.retromatic_blueblack,
            R.raw.retromatic_loess,
            R.raw.retromatic_navy,
            R.raw.retromatic_pink1,
            R.raw.retromatic_pink2,
            R.raw.retromatic_pink3,
            R.raw.retromatic_red,
            R.raw.retromatic_yellow,
            R.raw.reverse_s,
            R.raw.rivers_and_rain,
            R.raw.rose_thorns_one,
            R.raw.rose_thorns_two,
            R.raw.set_you_free,
            R.raw.snow_white,
            R.raw.sparks,
            R.raw.sunlight,
            R.raw.toes_in_the_ocean,
            R.raw.twin_lungs,
            R.raw.velviaesque,
            R.raw.wild_at_heart,
            R.raw.window_warmth,
            R.raw.zone_system,
            R.raw.ivory_bow,
            R.raw.analog_love,
            R.raw.basic_blog,
            R.raw.beacon,
            R.raw.blutro,
            R.raw.cobalt,
            R.raw.contrastboost,
            R.raw.daisy_spell,
            R.raw.flair,
            R.raw.give_me_light,
            R.raw.gold_vase,
            R.raw.lemon_pell,
            R.raw.night_pop,
            R.raw.night_walk,
            R.raw.old_poppy,
            R.raw.poppylove,
            R.raw.sky_high,
            R.raw.summer_light,
            R.raw.sunlight2,
            R.raw.sunlight_meadow,
            R.raw.the_ocean,
    };

    /**
     * Returns a random type that createFilter can take, for the given layout. It never returns
     * NONE or any type declared after it.
     */
    public static FilterType randomFilterType(PuzzleMode puzzleMode) {
        Random random = new Random();
        // NONE has ordinal 97, so nextInt draws from 0 to 96. That range covers the 78 tone-curve
        // types and SMALL_GLASS_SPHERE through HAZE. A new constant inserted before NONE joins the
        // pool and must then have a case in createBasicFilter, or the redraw condition must
        // exclude it.
        int total = FilterType.NONE.ordinal();
        // This is rejection sampling. VIGNETTE and HDR (which createBasicFilter can't build) are
        // always redrawn, and the three sphere types are
        // redrawn unless the layout is Puzzle_MODE_1_1x1. Each sphere test is paired with the
        // layout check because && binds tighter than ||. At most 5 of the 97 values are rejected,
        // so the loop ends after a few draws.
        int index = random.nextInt(total);
        // sphere filters are only allowed for the single-picture layout
        while (index == GPUImageFilterTools.FilterType.VIGNETTE.ordinal() || index == FilterType.HDR.ordinal()
                || puzzleMode != PuzzleMode.Puzzle_MODE_1_1x1 && index == FilterType.SMALL_GLASS_SPHERE.ordinal()
                || puzzleMode != PuzzleMode.Puzzle_MODE_1_1x1 && index == FilterType.VERY_SMALL_GLASS_SPHERE.ordinal()
                || puzzleMode != PuzzleMode.Puzzle_MODE_1_1x1 && index == FilterType.HALF_GLASS_SPHERE.ordinal()
        ) {
            index = random.nextInt(total);
        }
        // values() is indexed by ordinal, and index is below 97 while the enum has more constants
        // than that, so the lookup cannot go out of bounds.
        GPUImageFilterTools.FilterType type = GPUImageFilterTools.FilterType.values()[index];
        // Logs under the "debug_filter" tag; the two fields are joined with no separator.
        Logger.log("debug_filter", "name=" + type.name() + "ordinal:" + type.ordinal());
        return type;
    }

    /**
     * Builds the fixed-strength filter for a type, with w and h as the target size. NONE gives
     * null, and every other type goes to createBasicFilter. HDR, the GPF types, BRIGHT and the
     * other types that only createFilterWithParam knows throw IllegalStateException here.
     */
    public static jp.co.cyberagent.android.gpuimage.GPUImageFilter createFilter(Context context, GPUImageFilterTools.FilterType type, float w, float h) {
        // Callers must handle null for NONE, unlike createParamFilter, which returns a plain
        // pass-through filter for it.
        if (type == FilterType.NONE) {
            return null;
        }
        Logger.log("debug_filter", "getSpecificFilter:name=" + type.name() + "ordinal:" + type.ordinal());
        // Tone-curve types return straight from the ordinal range check inside createBasicFilter;
        // only the types after THE_OCEAN reach its switch.
        jp.co.cyberagent.android.gpuimage.GPUImageFilter filter = createBasicFilter(context, type, w, h);
        if (type != FilterType.GAMMA) {
            if (type == FilterType.VIGNETTE) {
                int vignetteStart = new Random().nextInt(26) + 35;
            } else if (type == FilterType.HAZE) {
            } else if (type == FilterType.SATURATION) {
            } else {
                if (type == FilterType.MONOCHROME) {
                }
            }
        }
        return filter;
    }


    /**
     * Builds a filter whose strength comes from param. w and h are the target size and are handed
     * to the size-aware filters. Unlike createFilter, NONE yields a new plain GPUImageFilter
     * rather than null.
     */
    public static jp.co.cyberagent.android.gpuimage.GPUImageFilter createFilterWithParam(Context context, GPUImageFilterTools.FilterType type, float w, float h, float param) {
        // Ordinals 0 to 77 are the tone-curve types. They ignore w, h and param, and load the
        // curve file whose raw id sits at the same index in lutRawIds.
        if (type.ordinal() >= FilterType.AFTERGLOW.ordinal()
                && type.ordinal() <= FilterType.THE_OCEAN.ordinal()
        ) {
            jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter filter = new jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter();
            // openRawResource throws Resources.NotFoundException if the id has no resource. The
            // stream is parsed by the library filter as a curve file.
            filter.setFromCurveFileInputStream(context.getResources().openRawResource(lutRawIds[type.ordinal()]));
            return filter;
        }
        // Aspect ratio handed to the sphere filters, for example w 1080 and h 720 give 1.5. With h
        // zero, float division yields Infinity, or NaN when w is also zero, rather than an
        // exception.
        float fw = 1.0F * w / h;
        switch (type) {
            // A bare GPUImageFilter draws its input unchanged; it is returned here so callers of
            // this method never get null.
            case NONE:
                return new jp.co.cyberagent.android.gpuimage.GPUImageFilter();
            // Each GPF case decodes a fresh list of bitmaps on every call, always with map1977
            // first, and hands the list in this order to a project filter built with the target
            // size. decodeResource returns null for a drawable it cannot decode, and that null
            // goes into the list as is.
            case GPF:
                ArrayList<Bitmap> gpflist = new ArrayList<>();
                gpflist.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannanprocess));
                gpflist.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdblowout));
                gpflist.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannancontrast));
                gpflist.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannanluma));
                gpflist.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannanscreen));
                LookupBlendFilter lookupBlendFilter = new LookupBlendFilter(w, h);
                lookupBlendFilter.setBitmaps(gpflist);
                return lookupBlendFilter;
            // GPF1 adds map1977 twice, so this LookupFilter receives a two-entry list holding two
            // separately decoded copies of the same image.
            case GPF1:
                ArrayList<Bitmap> gpflist1 = new ArrayList<>();
                gpflist1.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist1.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                LookupFilter lookupFilter = new LookupFilter(w, h);
                lookupFilter.setBitmaps(gpflist1);
                return lookupFilter;
            // Six bitmaps for MultiLookupFilter: map1977, the earlybird curves and overlay maps,
            // vignettemap, earlybirdblowout and earlybirdmap.
            case GPF2:
                ArrayList<Bitmap> gpflist6 = new ArrayList<>();
                gpflist6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdcurves));
                gpflist6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdoverlaymap));
                gpflist6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignettemap));
                gpflist6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdblowout));
                gpflist6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdmap));
                MultiLookupFilter multiLookupFilter = new MultiLookupFilter(w, h);
                multiLookupFilter.setBitmaps(gpflist6);
                return multiLookupFilter;
            // Two bitmaps for LookupFilter2: map1977 and kelvinmap.
            case GPF3:
                ArrayList<Bitmap> gpflist4 = new ArrayList<>();
                gpflist4.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist4.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.kelvinmap));
                LookupFilter2 lookupFilter2 = new LookupFilter2(w, h);
                lookupFilter2.setBitmaps(gpflist4);
                return lookupFilter2;
            // Four bitmaps for ColorLookupFilter, with overlaymap third; GPF12 and GPF14 also put
            // overlaymap in third place.
            case GPF4:
                ArrayList<Bitmap> gpflist7 = new ArrayList<>();
                gpflist7.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist7.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sierravignette));
                gpflist7.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.overlaymap));
                gpflist7.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sierramap));
                ColorLookupFilter colorLookupFilter = new ColorLookupFilter(w, h);
                colorLookupFilter.setBitmaps(gpflist7);
                return colorLookupFilter;
            // Six bitmaps for VignetteColorFilter. vignettemap is second here, while GPF13 puts it
            // third, so the position a drawable takes depends on the filter class.
            case GPF5:
                ArrayList<Bitmap> gpflist2 = new ArrayList<>();
                gpflist2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignettemap));
                gpflist2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sutrometal));
                gpflist2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.softlight));
                gpflist2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sutroedgeburn));
                gpflist2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sutrocurves));
                VignetteColorFilter vignetteColorFilter = new VignetteColorFilter(w, h);
                vignetteColorFilter.setBitmaps(gpflist2);
                return vignetteColorFilter;
            // Six toaster bitmaps after map1977 go to MultiTextureLookupFilter.
            case GPF6:
                ArrayList<Bitmap> gpflist5 = new ArrayList<>();
                gpflist5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toastermetal));
                gpflist5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toastersoftlight));
                gpflist5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toastercurves));
                gpflist5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toasteroverlaymapwarm));
                gpflist5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toastercolorshift));
                MultiTextureLookupFilter multiTextureLookupFilter = new MultiTextureLookupFilter(w, h);
                multiTextureLookupFilter.setBitmaps(gpflist5);
                return multiTextureLookupFilter;
            // Two bitmaps for ColorLookupFilter2. nashville_map is also the single texture of LOMO
            // below.
            case GPF7:
                ArrayList<Bitmap> gpflist3 = new ArrayList<>();
                gpflist3.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist3.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.nashville_map));
                ColorLookupFilter2 colorLookupFilter2 = new ColorLookupFilter2(w, h);
                colorLookupFilter2.setBitmaps(gpflist3);
                return colorLookupFilter2;
            // Two bitmaps for GrayCurveFilter. inkwell_map is the same drawable that WHITEBLACK
            // and LITERATURE load.
            case GPF8:
                ArrayList<Bitmap> gpflist10 = new ArrayList<>();
                gpflist10.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist10.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map));
                GrayCurveFilter grayCurveFilter = new GrayCurveFilter(w, h);
                grayCurveFilter.setBitmaps(gpflist10);
                return grayCurveFilter;
            // Three bitmaps for CurveVignetteFilter: map1977, walden_map and vignette_map, the
            // latter two being the textures WALDEN sets one by one.
            case GPF9:
                ArrayList<Bitmap> gpflist11 = new ArrayList<>();
                gpflist11.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist11.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map));
                gpflist11.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map));
                CurveVignetteFilter curveVignetteFilter = new CurveVignetteFilter(w, h);
                curveVignetteFilter.setBitmaps(gpflist11);
                return curveVignetteFilter;
            // Four bitmaps for LutVignetteFilter: map1977, then the inkwell, walden and vignette
            // maps.
            case GPF10:
                ArrayList<Bitmap> gpflist12 = new ArrayList<>();
                gpflist12.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist12.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map));
                gpflist12.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map));
                gpflist12.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map));
                LutVignetteFilter lutVignetteFilter = new LutVignetteFilter(w, h);
                lutVignetteFilter.setBitmaps(gpflist12);
                return lutVignetteFilter;
            // Six bitmaps for EdgeMetalFilter: map1977, edgeburn and four hefe maps.
            case GPF11:
                ArrayList<Bitmap> gpflist13 = new ArrayList<>();
                gpflist13.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist13.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.edgeburn));
                gpflist13.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.hefemap));
                gpflist13.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.hefegradientmap));
                gpflist13.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.hefesoftlight));
                gpflist13.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.hefemetal));
                EdgeMetalFilter edgeMetalFilter = new EdgeMetalFilter(w, h);
                edgeMetalFilter.setBitmaps(gpflist13);
                return edgeMetalFilter;
            // Four bitmaps for MultiLutFilter, with hudsonbackground second.
            case GPF12:
                ArrayList<Bitmap> gpflist14 = new ArrayList<>();
                gpflist14.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist14.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.hudsonbackground));
                gpflist14.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.overlaymap));
                gpflist14.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.hudsonmap));
                MultiLutFilter multiLutFilter = new MultiLutFilter(w, h);
                multiLutFilter.setBitmaps(gpflist14);
                return multiLutFilter;
            // Three bitmaps for VignetteLutFilter: map1977, lomomap and vignettemap.
            case GPF13:
                ArrayList<Bitmap> gpflist15 = new ArrayList<>();
                gpflist15.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist15.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lomomap));
                gpflist15.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignettemap));
                VignetteLutFilter vignetteLutFilter = new VignetteLutFilter(w, h);
                vignetteLutFilter.setBitmaps(gpflist15);
                return vignetteLutFilter;
            // Four bitmaps for LutBlendFilter, with blackboard1024 second.
            case GPF14:
                ArrayList<Bitmap> gpflist16 = new ArrayList<>();
                gpflist16.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist16.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.blackboard1024));
                gpflist16.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.overlaymap));
                gpflist16.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.risemap));
                LutBlendFilter lutBlendFilter = new LutBlendFilter(w, h);
                lutBlendFilter.setBitmaps(gpflist16);
                return lutBlendFilter;
            // Three bitmaps for SaturationLumaFilter: map1977 and two valencia maps.
            case GPF15:
                ArrayList<Bitmap> gpflist17 = new ArrayList<>();
                gpflist17.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                gpflist17.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.valenciamap));
                gpflist17.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.valenciagradientmap));
                SaturationLumaFilter saturationLumaFilter = new SaturationLumaFilter(w, h);
                saturationLumaFilter.setBitmaps(gpflist17);
                return saturationLumaFilter;
            // param goes straight to setHighlight. The matching slider setter below scales
            // progress to the range -0.5 to 0.5, so a value from that scale, such as 0.25 for p
            // 75, keeps the two paths consistent.
            case HIGHLIGHT:
                HighlightFilter highlightFilter = new HighlightFilter(2.0f, 2.0f);
                highlightFilter.setHighlight(param);
                return highlightFilter;
            // Same scheme as HIGHLIGHT: a direct setShadow(param) here, and -0.5 to 0.5 from the
            // slider setter.
            case SHADOW:
                ShadowFilter shadowFilter = new ShadowFilter(2.0f, 2.0f);
                shadowFilter.setShadow(param);
                return shadowFilter;
            // param is the first constructor argument; WarmFilterSetter later sets temperature on
            // a scale of 2000 to 8000, for example 3500 at p 25.
            case WARM:
                return new WarmFilter(param, 0.0f);
            case SMALL_GLASS_SPHERE:
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> imageFilters = new LinkedList();
                imageFilters.add(new SphereBaseFilter());
                imageFilters.add(new SphereDistortionFilter(fw, param, 0.0f));
                // Wrapped in FilterGroup with the target size, which FilterParamSetter binds to
                // FilterGroupSetter. The fixed-strength versions in createBasicFilter use GPUImageFilterGroup
                // without a size instead.
                return new FilterGroup(imageFilters, w, h);
            // Differs from SMALL_GLASS_SPHERE only in the last SphereDistortionFilter argument,
            // 1.0 instead of 0.0.
            case VERY_SMALL_GLASS_SPHERE:
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> smallFilters = new LinkedList();
                smallFilters.add(new SphereBaseFilter());
                smallFilters.add(new SphereDistortionFilter(fw, param, 1.0f));
                return new FilterGroup(smallFilters, w, h);
            // Not wrapped in a group. param replaces the 4.0 that createBasicFilter passes as the
            // second argument.
            case HALF_GLASS_SPHERE:
                return new SphereProjectionFilter(1.0F, param);
            case LOMO:
                LomoFilter lomoFilter = new LomoFilter();
                // bb is declared in this case and reused by the later cases, which assign it
                // before reading it, as switch scope allows. Removing or moving this declaration
                // stops those cases from compiling.
                Bitmap bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.nashville_map);
                lomoFilter.setBitmap(bb);
                return lomoFilter;
            case WALDEN:
                WaldenFilter filter = new WaldenFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map);
                filter.setBitmap(bb);
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map);
                filter.setVignetteBitmap(bb);
                return filter;
            case WHITEBLACK:
                WhiteBlackFilter whiteBlackFilter = new WhiteBlackFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map);
                whiteBlackFilter.setBitmap(bb);
                return whiteBlackFilter;
            // Loads R.drawable.inkpic, whereas createBasicFilter's INKWASH loads
            // R.drawable.ink_wash. The two factories therefore give different results for the same
            // type.
            case INKWASH:
                SourceSizeFilter sourceSizeFilter = new SourceSizeFilter(w, h);
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.inkpic);
                sourceSizeFilter.setBitmap(bb);
                return sourceSizeFilter;
            // Chains the WHITEBLACK filter and then the WALDEN filter. GPUImageFilterGroup renders
            // its filters in list order, so Walden's curve and vignette apply to the already
            // converted image.
            case LITERATURE:
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> filters = new LinkedList();
                WhiteBlackFilter f = new WhiteBlackFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map);
                f.setBitmap(bb);
                filters.add(f);
                WaldenFilter waldenFilter = new WaldenFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map);
                waldenFilter.setBitmap(bb);
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map);
                waldenFilter.setVignetteBitmap(bb);
                filters.add(waldenFilter);
                // A plain library group with no size; a FilterParamSetter built on it matches none
                // of its checks and does nothing on apply.
                return new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup(filters);
            // From CONTRAST through HAZE, the strengths are fixed and param is ignored; these
            // cases are copies of createBasicFilter and must be changed in both places.
            case CONTRAST:
                return new jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter(2.0f);
            case GAMMA:
                return new jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter(2.0f);
            case GRAYSCALE:
                return new jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter();
            case SATURATION:
                return new jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter(1.0f);
            case MONOCHROME:
                // The second argument is the tint as RGBA components in 0 to 1.
                return new jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter(1.0f, new float[]{0.6F, 0.45F, 0.3F, 1.0F});
            case VIGNETTE:
                // The center at 0.5, 0.5 is the middle of the image in normalized coordinates. The
                // color is black, and the vignette runs from 0.3 to 0.75.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5F;
                centerPoint.y = 0.5F;
                return new jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter(centerPoint, new float[]{0.0F, 0.0F, 0.0F}, 0.3F, 0.75F);
            case LOOKUP_AMATORKA:
                jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter amatorka = new jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka);
                amatorka.setBitmap(bb);
                return amatorka;
            case DILATION:
                return new jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter();
            case KUWAHARA:
                return new jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter();
            case HAZE:
                return new jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter();
            // BRIGHT, SHARP and CMP pass param straight into the library filter. The slider
            // setters below map progress to -0.1..0.1 for brightness, 0..0.6 for sharpness and
            // 0.8..1.2 for contrast.
            case BRIGHT:
                return new jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter(param);
            case HUE:
                // HUE builds the same class as SATURATION, with param in place of the fixed 1.0.
                return new jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter(param);
            case SHARP:
                return new jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter(param);
            // CMP builds the same class as CONTRAST, but the strength comes from param instead of
            // the fixed 2.0.
            case CMP:
                return new jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter(param);
            case SOMELIGHT:
                // low byte: color type, second byte: strength
                int intparam = (int) param;
                int type1 = intparam & 0xFF;
                // Worked example: param 5121 is 0x1401, so type1 is 1 and alpha is 0x14, which is
                // 20; the branch below then gives 0.18 * 20 / 40 = 0.09.
                int alpha = (intparam & 0xFF00) >> 8;
                float alphaF = 0;
                if (type1 == 0) {
                    // These three formulas equal ColorSelectFilterSetter's scaleFloat4 with
                    // divisor 40. Type 0 rises to 0.35 at alpha 40. Type 1 rises to 0.18. Type 2
                    // falls from 0.25 at alpha 0 to 0 at alpha 40, for example 0.1875 at alpha 10.
                    alphaF = 0.35f * alpha / 40.0f;
                } else if (type1 == 1) {
                    alphaF = 0.18f * alpha / 40.0f;
                } else if (type1 == 2) {
                    alphaF = 0.25f * (40 - alpha) / 40.0F;
                }
                // Any type1 other than 0, 1 or 2 keeps alphaF at 0 but is still passed to
                // setType1.
                ColorSelectFilter csf = new ColorSelectFilter(alphaF);
                csf.setType1(type1);
                return csf;
            // Reached by HDR, BEAU, GPF16 and REMOVEPURPLE, the four types with neither a case nor
            // a tone-curve ordinal.
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Builds a two-texture blend whose second texture is an HDR-processed copy of hdrMap. It
     * returns null when hdrMap is null or when applyHdr reports false, so callers must handle
     * null. The type argument does not affect the result.
     */
    public static jp.co.cyberagent.android.gpuimage.GPUImageFilter createBlendFilter(Context context, GPUImageFilterTools.FilterType type, Bitmap hdrMap) {
        if (hdrMap != null) {
            // Copies into ARGB_8888 with the mutable flag false, so the caller's bitmap is not the
            // one processed. copy can return null if the copy cannot be made.
            Bitmap bitmap = hdrMap.copy(Bitmap.Config.ARGB_8888, false);
            // The boolean result alone decides between the blend filter and null; the 0.0 argument
            // is passed through unchanged.
            boolean result = PicEdit.getInstance().applyHdr(bitmap, 0.0F);
            if (result) {
                // The filter is sized from the processed bitmap, not from a view size as the GPF
                // filters are.
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                ArrayList<Bitmap> bmpList = new ArrayList<>();
                // map1977 comes first again, followed by the processed bitmap; FilterParamSetter
                // then sends slider progress unscaled to setMixProgress.
                bmpList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                bmpList.add(bitmap);
                TextureBlendFilter textureBlendFilter = new TextureBlendFilter(w, h);
                textureBlendFilter.setBitmaps(bmpList);
                return textureBlendFilter;
            }
        }
        // Also the result when applyHdr returns false; nothing is logged in either case.
        return null;
    }

    /**
     * Fixed-strength factory behind createFilter. Its cases mirror the matching ones in
     * createFilterWithParam but use constants in place of param. It has no case for NONE, HDR, the
     * GPF types, or anything after HAZE, and it throws IllegalStateException for all of them.
     */
    private static jp.co.cyberagent.android.gpuimage.GPUImageFilter createBasicFilter(Context context, GPUImageFilterTools.FilterType type, float w, float h) {
        float fw = 1.0F * w / h;

        // Same tone-curve shortcut as createFilterWithParam, with the same dependence on lutRawIds
        // order.
        if (type.ordinal() >= FilterType.AFTERGLOW.ordinal()
                && type.ordinal() <= FilterType.THE_OCEAN.ordinal()
        ) {
            jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter filter = new jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter();
            filter.setFromCurveFileInputStream(context.getResources().openRawResource(lutRawIds[type.ordinal()]));
            return filter;
        }

        switch (type) {
            // Strength 8.0 and a plain GPUImageFilterGroup, so a FilterParamSetter over this
            // result has no matching setter and apply is a no-op.
            case SMALL_GLASS_SPHERE:
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> imageFilters = new LinkedList();
                imageFilters.add(new SphereBaseFilter());
                imageFilters.add(new SphereDistortionFilter(fw, 8.f, 0.0f));
                return new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup(imageFilters);
            case VERY_SMALL_GLASS_SPHERE:
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> smallFilters = new LinkedList();
                smallFilters.add(new SphereBaseFilter());
                smallFilters.add(new SphereDistortionFilter(fw, 8.f, 1.0f));
                return new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup(smallFilters);
            case HALF_GLASS_SPHERE:
                // 4.0 here is the value that createFilterWithParam replaces with param.
                return new SphereProjectionFilter(1.0F, 4.f);
            case LOMO:
                LomoFilter lomoFilter = new LomoFilter();
                Bitmap bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.nashville_map);
                lomoFilter.setBitmap(bb);
                return lomoFilter;
            case WALDEN:
                WaldenFilter filter = new WaldenFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map);
                filter.setBitmap(bb);
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map);
                filter.setVignetteBitmap(bb);
                return filter;
            case WHITEBLACK:
                WhiteBlackFilter whiteBlackFilter = new WhiteBlackFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map);
                whiteBlackFilter.setBitmap(bb);
                return whiteBlackFilter;
            // Uses ink_wash rather than the inkpic drawable of the param variant.
            case INKWASH:
                SourceSizeFilter sourceSizeFilter = new SourceSizeFilter(w, h);
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ink_wash);
                sourceSizeFilter.setBitmap(bb);
                return sourceSizeFilter;
            case LITERATURE:
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> filters = new LinkedList();
                WhiteBlackFilter f = new WhiteBlackFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map);
                f.setBitmap(bb);
                filters.add(f);
                WaldenFilter waldenFilter = new WaldenFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map);
                waldenFilter.setBitmap(bb);
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map);
                waldenFilter.setVignetteBitmap(bb);
                filters.add(waldenFilter);
                return new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup(filters);
            case CONTRAST:
                return new jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter(2.0f);
            case GAMMA:
                return new jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter(2.0f);
            case GRAYSCALE:
                return new jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter();
            case SATURATION:
                return new jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter(1.0f);
            case MONOCHROME:
                return new jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter(1.0f, new float[]{0.6F, 0.45F, 0.3F, 1.0F});
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5F;
                centerPoint.y = 0.5F;
                return new jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter(centerPoint, new float[]{0.0F, 0.0F, 0.0F}, 0.3F, 0.75F);
            case LOOKUP_AMATORKA:
                jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter amatorka = new jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter();
                bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka);
                amatorka.setBitmap(bb);
                return amatorka;
            case DILATION:
                return new jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter();
            case KUWAHARA:
                return new jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter();
            case HAZE:
                return new jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter();
            // Any type outside the tone-curve range and not listed above ends here, including
            // types randomFilterType can draw if the redraw condition is loosened.
            default:
                throw new IllegalStateException("No filter of that type!");
        }

    }

    /**
     * Logs, then delegates to createFilterWithParam. There is no NONE check here, so NONE returns
     * a new plain GPUImageFilter, not null.
     */
    public static jp.co.cyberagent.android.gpuimage.GPUImageFilter createParamFilter(Context ctx, GPUImageFilterTools.FilterType type, float w, float h, float v) {

        Logger.log("debug_filter", "getSpecificFilter:name=" + type.name() + "ordinal:" + type.ordinal());
        // createFilterWithParam throws IllegalStateException for HDR, BEAU, GPF16 and
        // REMOVEPURPLE. That exception propagates from here after the log line has been written.
        jp.co.cyberagent.android.gpuimage.GPUImageFilter filter = createFilterWithParam(ctx, type, w, h, v);
        if (type != FilterType.GAMMA) {
            if (type == FilterType.VIGNETTE) {
                int vignetteStart = new Random().nextInt(26) + 35;
            } else if (type == FilterType.HAZE) {
            } else if (type == FilterType.SATURATION) {
            } else {
                if (type == FilterType.MONOCHROME) {
                }
            }
        }
        return filter;
    }

    /**
     * Ordinals carry meaning. 0 to 77 index lutRawIds and select the tone-curve path in both
     * factories, and the ordinal of NONE bounds randomFilterType's draw. New constants belong
     * after NONE unless they should be drawn at random.
     */
    public static enum FilterType {

        /**
         * AFTERGLOW through THE_OCEAN are the 78 tone-curve types, kept in the same order as
         * lutRawIds.
         */
        AFTERGLOW,
        ALICE_IN_WONDERLAND,
        AMBERS,
        AUGUST_MARCH,
        AURORA,
        BLACK_WHITE_POINT,
        BLOOD_ORANGE,
        BLUE_POPPIES,
        BLUE_YELLOW_FIELD,
        CAROUSEL,
        COLD_DESERT,
        COLD_HEART,
        CROSSPROCESS,
        DARKEN_MIDTONES,
        DIGITAL_FILM,
        DOCUMENTARY,
        ELECTRIC,
        GHOSTS_IN_YOUR_HEAD,
        GOLDEN_HOUR,
        GOOD_LUCK_CHARM,
        GREEN_ENVY,
        HUMMING_BEES,
        HUMMINGBIRDS,
        KISS_KISS,
        LEFT_HAND_BLUES,
        LIGHT_PARADES,
        LIGHTEN_MIDTONES,
        LULLABYE,
        MIDNIGHT_HOUR,
        MOTH_WINGS,
        OLD_TONE,
        PISTOL,
        PORTRAESQUE,
        PROVIAESQUE,
        RAGDOLL,
        RETROMATIC_BLUEBLACK,
        RETROMATIC_LOESS,
        RETROMATIC_NAVY,
        RETROMATIC_PINK1,
        RETROMATIC_PINK2,
        RETROMATIC_PINK3,
        RETROMATIC_RED,
        RETROMATIC_YELLOW,
        REVERSE_S,
        RIVERS_AND_RAIN,
        ROSE_THORNS_ONE,
        ROSE_THORNS_TWO,
        SET_YOU_FREE,
        SNOW_WHITE,
        SPARKS,
        SUNLIGHT,
        TOES_IN_THE_OCEAN,
        TWIN_LUNGS,
        VELVIAESQUE,
        WILD_AT_HEART,
        WINDOW_WARMTH,
        ZONE_SYSTEM,
        IVORY_BOW,
        ANALOG_LOVE,
        BASIC_BLOG,
        BEACON,
        BLUTRO,
        COBALT,
        CONTRASTBOOST,
        DAISY_SPELL,
        FLAIR,
        GIVE_ME_LIGHT,
        GOLD_VASE,
        LEMON_PELL,
        NIGHT_POP,
        NIGHT_WALK,
        OLD_POPPY,
        POPPYLOVE,
        SKY_HIGH,
        SUMMER_LIGHT,
        SUNLIGHT2,
        SUNLIGHT_MEADOW,
        THE_OCEAN,

        /**
         * Ordinals 78 to 80. randomFilterType only returns these for Puzzle_MODE_1_1x1.
         */
        SMALL_GLASS_SPHERE,
        VERY_SMALL_GLASS_SPHERE,
        HALF_GLASS_SPHERE,

        /**
         * Ordinal 81. Neither factory switch has an HDR case; createBlendFilter builds its own
         * filter from a bitmap instead.
         */
        HDR,

        LOMO,
        WALDEN,
        WHITEBLACK,

        INKWASH,
        LITERATURE,

        CONTRAST,
        GAMMA,
        GRAYSCALE,
        SATURATION,
        MONOCHROME,
        VIGNETTE,
        LOOKUP_AMATORKA,
        DILATION,
        KUWAHARA,
        HAZE,
        /**
         * Ordinal 97: createFilter returns null for it, createFilterWithParam returns a
         * pass-through filter, and it is the exclusive upper bound of the random draw.
         */
        NONE,
        /**
         * The GPF constants, apart from GPF16, are built only by createFilterWithParam, each from
         * a list of drawable bitmaps.
         */
        GPF,
        GPF1,
        GPF2,
        GPF3,
        GPF4,
        GPF5,
        GPF6,

        /**
         * BRIGHT, HUE, SHARP and CMP exist only in createFilterWithParam, where param sets the
         * library filter's strength.
         */
        BRIGHT,
        HUE,
        SHARP,
        CMP,
        /**
         * BEAU has no case in either factory, so building it throws IllegalStateException.
         */
        BEAU,
        /**
         * GPF7 to GPF15 have cases in createFilterWithParam; GPF16 has none and throws there.
         */
        GPF7, GPF8, GPF9, GPF10, GPF11, GPF12, GPF13, GPF14, GPF15, GPF16,
        HIGHLIGHT,
        SHADOW,
        WARM,
        SOMELIGHT,
        /**
         * REMOVEPURPLE has no case in either factory and throws IllegalStateException.
         */
        REMOVEPURPLE,
    }

    /**
     * Adapter from an integer slider position to a parameter of one concrete filter. The
     * constructor picks the setter once, and later apply calls only forward to it. For
     * ColorSelectFilter and GPUImageHighlightShadowFilter, the mode field chooses which channel
     * the position drives.
     */
    public static class FilterParamSetter {
        /**
         * Defaults to 0. The setter subclasses read it on each apply call, so setMode takes effect
         * on the next apply.
         */
        private int mode;
        /**
         * Null when the filter's class matched none of the constructor's checks; apply then does
         * nothing.
         */
        private final ParamSetter<? extends jp.co.cyberagent.android.gpuimage.GPUImageFilter> setter;

        public FilterParamSetter(jp.co.cyberagent.android.gpuimage.GPUImageFilter mNowFilter) {
            // Checks run in order and the first match wins, so a filter that is an instance of
            // several listed classes gets the setter of the earliest one. A subclass must
            // therefore be tested before any listed parent class.
            if (mNowFilter instanceof ImageMixFilter) {
                setter = new ImageMixFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof HighlightFilter) {
                setter = new HighlightFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof ShadowFilter) {
                setter = new ShadowFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof ColorSelectFilter) {
                setter = new ColorSelectFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof TextureBlendFilter) {
                setter = new TextureBlendFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof WarmFilter) {
                setter = new WarmFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter) {
                setter = new GpuAbSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter) {
                setter = new GpuAaSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter) {
                setter = new GpuESetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter) {
                setter = new GpuLSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter) {
                setter = new GpuCSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection) {
                setter = new GpuAcSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter) {
                setter = new GpuBSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter) {
                setter = new GpuHSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageHueFilter) {
                setter = new GpuPSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter) {
                setter = new GpuWSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter) {
                setter = new GpuVSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter) {
                // The HUE type builds a GPUImageSaturationFilter, so a HUE filter lands here and
                // not in the hue check above. Its slider drives saturation from 0 to 2.
                setter = new GpuZSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter) {
                setter = new GpuISetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter) {
                setter = new GpuOSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter) {
                setter = new GpuTSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter) {
                setter = new GpuUSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter) {
                setter = new GpuXSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter) {
                setter = new GpuAiSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter) {
                setter = new GpuAhSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter) {
                setter = new GpuGSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof FilterGroup) {
                // Only the project FilterGroup made by createFilterWithParam for the two small
                // spheres matches; the plain GPUImageFilterGroup from createBasicFilter or
                // LITERATURE does not.
                setter = new FilterGroupSetter().bind(mNowFilter);

            } else if (mNowFilter instanceof SphereProjectionFilter) {
                setter = new SphereProjectionFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof VignetteColorFilter) {
                setter = new VignetteColorFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof MultiLookupFilter) {
                setter = new MultiLookupFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof LookupBlendFilter) {
                setter = new LookupBlendFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof ColorLookupFilter) {
                setter = new ColorLookupFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof LookupFilter) {
                setter = new LookupFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof LookupFilter2) {
                setter = new LookupFilter2Setter().bind(mNowFilter);
            } else if (mNowFilter instanceof MultiTextureLookupFilter) {
                setter = new MultiTextureLookupFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof ColorLookupFilter2) {
                setter = new ColorLookupFilter2Setter().bind(mNowFilter);
            } else if (mNowFilter instanceof GrayCurveFilter) {
                setter = new GrayCurveFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof CurveVignetteFilter) {
                setter = new CurveVignetteFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof LutVignetteFilter) {
                setter = new LutVignetteFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof EdgeMetalFilter) {
                setter = new EdgeMetalFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof MultiLutFilter) {
                setter = new MultiLutFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof VignetteLutFilter) {
                setter = new VignetteLutFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof LutBlendFilter) {
                setter = new LutBlendFilterSetter().bind(mNowFilter);
            } else if (mNowFilter instanceof SaturationLumaFilter) {
                setter = new SaturationLumaFilterSetter().bind(mNowFilter);
            } else {
                // Tone-curve, lookup and other unlisted filters end here. The setter stays null,
                // so apply is a no-op rather than an error.
                setter = null;
            }
        }

        /**
         * Same as the one-argument constructor, then stores mode; the setter is chosen by filter
         * class only, not by mode.
         */
        public FilterParamSetter(jp.co.cyberagent.android.gpuimage.GPUImageFilter mNowFilter, int mode) {
            this(mNowFilter);
            this.mode = mode;
        }

        /**
         * Changes the channel for ColorSelectFilter and GPUImageHighlightShadowFilter on the next
         * apply. It does not re-apply the current value.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * p is the slider position. max is read only by the pixelation setter; every other setter
         * ignores it.
         */
        public void apply(int p, int max) {
            if (setter != null) {
                setter.apply(p, max);
            }
        }

        /**
         * Base for the per-class setters. It is an inner, non-static class, so its subclasses can
         * read the enclosing FilterParamSetter's mode.
         */
        private abstract class ParamSetter<T extends jp.co.cyberagent.android.gpuimage.GPUImageFilter> {

            public abstract void apply(int p, int max);

            /**
             * Linear map with p taken out of 100: p 0 gives min, p 100 gives max, and p 25 with
             * -0.5 to 0.5 gives -0.25. Nothing clamps, so a p outside 0 to 100 extrapolates past
             * the ends.
             */
            protected float scaleFloat(int p, float min, float max) {
                float delta = max - min;
                return min + delta * p / 100;
            }

            /**
             * Same linear map with a chosen divisor e in place of 100. With e 40, min 0 and max
             * 0.35, p 20 gives 0.175. An e of zero yields Infinity or NaN.
             */
            protected float scaleFloat4(int p, float e, float min, float max) {
                float delta = max - min;
                return min + delta * p / e;
            }

            /**
             * Integer version; the division truncates. For min 1 and max 50, p 50 gives 1 + 2450 /
             * 100 = 25, and p 99 gives 49 rather than 49.51.
             */
            protected int scaleInt(int p, int min, int max) {
                int delta = max - min;
                return min + delta * p / 100;
            }

            /**
             * Returns the filter stored by bind, or null if bind was never called.
             */
            public T get() {
                return target;
            }

            /**
             * The cast is unchecked and erased, so a mismatched filter would only fail with
             * ClassCastException inside a subclass's apply. The constructor avoids this by binding
             * each setter after an instanceof test for its own class.
             */
            public ParamSetter<T> bind(jp.co.cyberagent.android.gpuimage.GPUImageFilter i) {
                this.target = (T) i;
                return this;
            }

            /**
             * Set once by bind from the constructor and never changed afterwards.
             */
            private T target;
        }

        /**
         * Passes the raw slider position as intensity, with no scaling.
         */
        private class ImageMixFilterSetter extends
                ParamSetter<ImageMixFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }

        /**
         * Maps 0 to 100 onto -0.5 to 0.5, so p 50 gives 0.
         */
        private class HighlightFilterSetter extends
                ParamSetter<HighlightFilter> {
            @Override
            public void apply(int p, int max) {
                get().setHighlight(scaleFloat(p, -0.5F, 0.5F));
            }
        }

        /**
         * Same range as the highlight setter, -0.5 at p 0 to 0.5 at p 100.
         */
        private class ShadowFilterSetter extends ParamSetter<ShadowFilter> {
            @Override
            public void apply(int p, int max) {
                get().setShadow(scaleFloat(p, -0.5F, 0.5F));
            }
        }

        /**
         * Passes the raw position to FilterGroup.setProgress.
         */
        private class FilterGroupSetter extends ParamSetter<FilterGroup> {
            @Override
            public void apply(int p, int max) {
                get().setProgress(p);
            }
        }

        /**
         * Dissolve mix from 0 at p 0 to 1 at p 100.
         */
        private class GpuGSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter> {
            @Override
            public void apply(int p, int max) {
                get().setMix(scaleFloat(p, 0, 1.f));
            }
        }

        /**
         * Vignette start from 0 to 1, replacing the 0.3 that both factories set at construction.
         */
        private class GpuAhSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter> {
            @Override
            public void apply(int p, int max) {
                get().setVignetteStart(scaleFloat(p, 0.0f, 1.0f));
            }
        }

        private class WarmFilterSetter extends ParamSetter<WarmFilter> {

            @Override
            public void apply(int p, int max) {
                // Linear temperature: p 0 gives 2000, p 50 gives 5000, and p 100 gives 8000.
                float value = scaleFloat(p, 2000, 8000);
                get().setTemperature(value);
            }
        }

        /**
         * The mode field stands for the color type packed into SOMELIGHT's low byte. It must be
         * set to that type, because setType1(mode) runs on every apply and the default mode 0
         * would switch a type-2 filter to type 0.
         */
        private class ColorSelectFilterSetter extends
                ParamSetter<ColorSelectFilter> {
            @Override
            public void apply(int p, int max) {
                if (mode == 0) {
                    // Out of 40, not 100: p 40 gives 0.35. Any p above 40 goes past it, since
                    // nothing clamps.
                    float red = scaleFloat4(p, 40.0f, 0.0f, 0.35f);
                    get().setBrightness(red);
                } else if (mode == 1) {
                    float green = scaleFloat4(p, 40.0f, 0.0f, 0.18f);
                    get().setBrightness(green);
                } else if (mode == 2) {
                    // min above max reverses the scale: p 0 gives 0.25 and p 40 gives 0, matching
                    // SOMELIGHT's 0.25 * (40 - alpha) / 40.
                    float blue = scaleFloat4(p, 40.0f, 0.25f, 0.0f);
                    get().setBrightness(blue);
                }
                get().setType1(mode);
            }
        }

        /**
         * White-balance temperature on the same 2000 to 8000 scale as the warm setter.
         */
        private class GpuAiSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter> {
            @Override
            public void apply(int p, int max) {
                float value = scaleFloat(p, 2000, 8000);
                get().setTemperature(value);
            }
        }

        /**
         * Only the red channel moves, from 0 to 1; green and blue keep whatever values the filter
         * already has.
         */
        private class GpuXSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter> {
            @Override
            public void apply(int p, int max) {
                get().setRed(scaleFloat(p, 0, 1.0f));
            }
        }

        /**
         * Opacity from 0 at p 0 to 1 at p 100.
         */
        private class GpuUSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter> {
            @Override
            public void apply(int p, int max) {
                get().setOpacity(scaleFloat(p, 0.0f, 1.0f));
            }
        }

        /**
         * Monochrome intensity from 0 to 1; the constructors above start it at 1.0, the value at p
         * 100.
         */
        private class GpuTSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(scaleFloat(p, 0.0f, 1.0f));
            }
        }

        /**
         * Each mode drives one channel and resets the other. Mode 0 sets shadows to 0 and
         * highlights to 0 to 2. Any other mode sets highlights to 1 and shadows to -1 to 1, so p
         * 50 gives 0.
         */
        private class GpuOSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter> {
            @Override
            public void apply(int p, int max) {

                if (FilterParamSetter.this.mode == 0) {
                    get().setShadows(0.0f);
                    get().setHighlights(scaleFloat(p, 0.0f, 2.0f));
                } else {
                    get().setShadows(scaleFloat(p, -1.0f, 1.0f));
                    get().setHighlights(1.0f);
                }
            }
        }

        /**
         * Exposure from -10 to 10, so p 50 gives 0.
         */
        private class GpuISetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter> {
            @Override
            public void apply(int p, int max) {
                get().setExposure(scaleFloat(p, -10.0f, 10.0f));
            }
        }

        /**
         * Divisor 100, so this equals scaleFloat: p 50 gives 1.0, the value the fixed SATURATION
         * filter uses.
         */
        private class GpuZSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter> {
            @Override
            public void apply(int p, int max) {
                get().setSaturation(scaleFloat4(p, 100.0f, 0.0f, 2.0f));
            }
        }

        /**
         * Divides by the caller's max instead of 100. With max 50, p 25 gives 1 + 99 * 25 / 50 =
         * 50.5. With max 0, the result is Infinity, or NaN at p 0.
         */
        private class GpuVSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter> {
            @Override
            public void apply(int p, int max) {
                get().setPixel(scaleFloat4(p, max, 1.0f, 100.0f));
            }
        }

        /**
         * Integer levels from 1 to 50, truncated by scaleInt.
         */
        private class GpuWSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter> {
            @Override
            public void apply(int p, int max) {
                get().setColorLevels(scaleInt(p, 1, 50));
            }
        }

        /**
         * Hue angle from 0 to 360 degrees, so p 25 gives 90.
         */
        private class GpuPSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageHueFilter> {
            @Override
            public void apply(int p, int max) {
                get().setHue(scaleFloat(p, 0.0f, 360.0f));
            }
        }

        /**
         * Emboss intensity from 0 to 4.
         */
        private class GpuHSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(scaleFloat(p, 0, 4.f));
            }
        }

        /**
         * Line size from 0 to 5 for any 3x3 sampling filter that reached this check.
         */
        private class GpuBSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter> {
            @Override
            public void apply(int p, int max) {
                get().setLineSize(scaleFloat(p, 0.0f, 5.0f));
            }
        }

        /**
         * Sobel line size on the same 0 to 5 scale.
         */
        private class GpuAcSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection> {
            @Override
            public void apply(int p, int max) {
                get().setLineSize(scaleFloat(p, 0.0f, 5.0f));
            }
        }

        /**
         * Brightness from -0.1 to 0.1, so p 50 gives 0.
         */
        private class GpuCSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter> {
            @Override
            public void apply(int p, int max) {
                get().setBrightness(scaleFloat4(p, 100.0f, -0.1f, 0.1f));
            }
        }

        /**
         * Contrast from 0.8 to 1.2, so p 50 gives 1.0. The fixed CONTRAST filter's 2.0 lies
         * outside this range.
         */
        private class GpuESetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter> {
            @Override
            public void apply(int p, int max) {
                get().setContrast(scaleFloat4(p, 100.0f, 0.8f, 1.2f));
            }
        }

        /**
         * Gamma from 0 to 3, so p 0 gives 0. The fixed GAMMA filter's 2.0 is reached at about p
         * 67.
         */
        private class GpuLSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter> {
            @Override
            public void apply(int p, int max) {
                get().setGamma(scaleFloat(p, 0.0f, 3.0f));
            }
        }

        /**
         * Sepia intensity from 0 to 2.
         */
        private class GpuAaSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(scaleFloat(p, 0.0f, 2.0f));
            }
        }

        /**
         * Sharpness from 0 to 0.6.
         */
        private class GpuAbSetter extends ParamSetter<jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter> {
            @Override
            public void apply(int p, int max) {
                get().setSharpness(scaleFloat4(p, 100.0f, 0.0f, 0.6f));
            }
        }
        /**
         * Raw position as intensity, like the other project lookup setters below.
         */
        private class VignetteColorFilterSetter extends
                ParamSetter<VignetteColorFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        /**
         * Passes the raw integer position to setScale, without scaling.
         */
        private class SphereProjectionFilterSetter extends ParamSetter<SphereProjectionFilter> {
            @Override
            public void apply(int p, int max) {
                get().setScale(p);
            }
        }
        /**
         * The setters from here to SaturationLumaFilterSetter all pass p unscaled to setIntensity.
         */
        private class LookupBlendFilterSetter extends ParamSetter<LookupBlendFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }

        private class MultiLookupFilterSetter extends ParamSetter<MultiLookupFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }

        private class ColorLookupFilterSetter extends ParamSetter<ColorLookupFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }

        private class LookupFilterSetter extends ParamSetter<LookupFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class LookupFilter2Setter extends ParamSetter<LookupFilter2> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class MultiTextureLookupFilterSetter extends ParamSetter<MultiTextureLookupFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class ColorLookupFilter2Setter extends ParamSetter<ColorLookupFilter2> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class GrayCurveFilterSetter extends ParamSetter<GrayCurveFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class CurveVignetteFilterSetter extends ParamSetter<CurveVignetteFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class LutVignetteFilterSetter extends ParamSetter<LutVignetteFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class EdgeMetalFilterSetter extends ParamSetter<EdgeMetalFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class MultiLutFilterSetter extends ParamSetter<MultiLutFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class VignetteLutFilterSetter extends ParamSetter<VignetteLutFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        private class LutBlendFilterSetter extends ParamSetter<LutBlendFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }
        /**
         * Raw position to setMixProgress of the blend built by createBlendFilter.
         */
        private class TextureBlendFilterSetter extends ParamSetter<TextureBlendFilter> {
            @Override
            public void apply(int p, int max) {
                get().setMixProgress(p);
            }
        }
        /**
         * Raw position as intensity for the GPF15 filter.
         */
        private class SaturationLumaFilterSetter extends ParamSetter<SaturationLumaFilter> {
            @Override
            public void apply(int p, int max) {
                get().setIntensity(p);
            }
        }

    }
}
