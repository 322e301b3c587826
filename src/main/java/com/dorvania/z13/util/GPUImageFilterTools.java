/*
 * Builds GPU image filter objects from a FilterType and, for a few types, tunes them with a 0-100
 * intensity. Types from AFTERGLOW through THE_OCEAN share one path: their ordinal indexes
 * rawFilterResIds, and the opened raw resource is passed to a new bw. Every other type is built in
 * a switch, often with drawables decoded on the spot. createFilter and createLegacyFilter differ
 * in a few cases and in which types they accept. The two createAdjusted methods wrap them, picking
 * a fixed or random 0-100 value and handing it to FilterAdjuster, which picks an adjuster by the
 * filter's runtime class and maps the value linearly onto a setter range.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.priberex.common.util.Logger;
import com.dorvania.z13.fragment.CameraVideoPuzzleFragment;
import com.dorvania.z13.util.filter.BrannanFilter;
import com.dorvania.z13.util.filter.EarlybirdFilter;
import com.dorvania.z13.util.filter.Filter1977;
import com.dorvania.z13.util.filter.GlassSphereFilter;
import com.dorvania.z13.util.filter.GlassSpherePreFilter;
import com.dorvania.z13.util.filter.HalfGlassSphereFilter;
import com.dorvania.z13.util.filter.InkWashFilter;
import com.dorvania.z13.util.filter.KelvinFilter;
import com.dorvania.z13.util.filter.LomoFilter;
import com.dorvania.z13.util.filter.SierraFilter;
import com.dorvania.z13.util.filter.SizedFilterGroup;
import com.dorvania.z13.util.filter.SutroFilter;
import com.dorvania.z13.util.filter.ToasterFilter;
import com.dorvania.z13.util.filter.WaldenFilter;
import com.dorvania.z13.util.filter.WhiteBlackFilter;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.ag;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.ai;
import jp.co.cyberagent.android.gpuimage.ak;
import jp.co.cyberagent.android.gpuimage.al;
import jp.co.cyberagent.android.gpuimage.an;
import jp.co.cyberagent.android.gpuimage.ao;
import jp.co.cyberagent.android.gpuimage.aq;
import jp.co.cyberagent.android.gpuimage.ar;
import jp.co.cyberagent.android.gpuimage.as;
import jp.co.cyberagent.android.gpuimage.av;
import jp.co.cyberagent.android.gpuimage.ay;
import jp.co.cyberagent.android.gpuimage.bb;
import jp.co.cyberagent.android.gpuimage.bd;
import jp.co.cyberagent.android.gpuimage.be;
import jp.co.cyberagent.android.gpuimage.bf;
import jp.co.cyberagent.android.gpuimage.bm;
import jp.co.cyberagent.android.gpuimage.bo;
import jp.co.cyberagent.android.gpuimage.bp;
import jp.co.cyberagent.android.gpuimage.bq;
import jp.co.cyberagent.android.gpuimage.bt;
import jp.co.cyberagent.android.gpuimage.bv;
import jp.co.cyberagent.android.gpuimage.bw;
import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.cd;
import jp.co.cyberagent.android.gpuimage.ce;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.o;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.s;
import jp.co.cyberagent.android.gpuimage.u;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.y;
import jp.co.cyberagent.android.gpuimage.z;

/**
 * Has no instance state; the only shared state is the static rawFilterResIds table, which both
 * factory methods read by ordinal.
 */
public class GPUImageFilterTools {

    /**
     * Constant order matters. The first 78 constants, AFTERGLOW (ordinal 0) through THE_OCEAN
     * (ordinal 77), must stay in the same order as rawFilterResIds. NONE's ordinal is the
     * exclusive upper bound in randomFilterType. Inserting a constant before THE_OCEAN shifts
     * every later lookup onto the wrong resource, and inserting one before NONE widens the random
     * draw.
     */
    public enum FilterType {
        AFTERGLOW, ALICE_IN_WONDERLAND, AMBERS, AUGUST_MARCH, AURORA, BLACK_WHITE_POINT, BLOOD_ORANGE, BLUE_POPPIES,
        BLUE_YELLOW_FIELD, CAROUSEL, COLD_DESERT, COLD_HEART, CROSSPROCESS, DARKEN_MIDTONES, DIGITAL_FILM, DOCUMENTARY,
        ELECTRIC, GHOSTS_IN_YOUR_HEAD, GOLDEN_HOUR, GOOD_LUCK_CHARM, GREEN_ENVY, HUMMING_BEES, HUMMINGBIRDS, KISS_KISS,
        LEFT_HAND_BLUES, LIGHT_PARADES, LIGHTEN_MIDTONES, LULLABYE, MIDNIGHT_HOUR, MOTH_WINGS, OLD_TONE, PISTOL,
        PORTRAESQUE, PROVIAESQUE, RAGDOLL, RETROMATIC_BLUEBLACK, RETROMATIC_LOESS, RETROMATIC_NAVY, RETROMATIC_PINK1,
        RETROMATIC_PINK2, RETROMATIC_PINK3, RETROMATIC_RED, RETROMATIC_YELLOW, REVERSE_S, RIVERS_AND_RAIN,
        ROSE_THORNS_ONE, ROSE_THORNS_TWO, SET_YOU_FREE, SNOW_WHITE, SPARKS, SUNLIGHT, TOES_IN_THE_OCEAN, TWIN_LUNGS,
        VELVIAESQUE, WILD_AT_HEART, WINDOW_WARMTH, ZONE_SYSTEM, IVORY_BOW, ANALOG_LOVE, BASIC_BLOG, BEACON, BLUTRO, COBALT,
        CONTRASTBOOST, DAISY_SPELL, FLAIR, GIVE_ME_LIGHT, GOLD_VASE, LEMON_PELL, NIGHT_POP, NIGHT_WALK, OLD_POPPY,
        /**
         * THE_OCEAN closes the table-driven range that both factories test with ordinal
         * comparisons; SMALL_GLASS_SPHERE, at ordinal 78, is the first switch-built type.
         */
        POPPYLOVE, SKY_HIGH, SUMMER_LIGHT, SUNLIGHT2, SUNLIGHT_MEADOW, THE_OCEAN, SMALL_GLASS_SPHERE, VERY_SMALL_GLASS_SPHERE,
        HALF_GLASS_SPHERE, HDR, LOMO, WALDEN, WHITEBLACK, INKWASH, LITERATURE, CONTRAST, GAMMA, GRAYSCALE, SATURATION,
        /**
         * NONE sits at ordinal 97, so randomFilterType draws from 0..96 and never returns NONE or
         * anything after it. GPF to GPF6, BRIGHT, HUE, SHARP and CMP have cases only in
         * createFilter, so createLegacyFilter throws for them.
         */
        MONOCHROME, VIGNETTE, LOOKUP_AMATORKA, DILATION, KUWAHARA, HAZE, NONE,GPF,GPF1,GPF2,GPF3,GPF4,GPF5, GPF6,BRIGHT,HUE,SHARP,CMP,BEAU
    }

    /**
     * Indexed directly by FilterType ordinal, so entry k must belong to the constant with ordinal
     * k. Its 78 entries cover exactly AFTERGLOW (0) to THE_OCEAN (77), and it is read only inside
     * the ordinal-range branch of the two factories.
     */
    static int[] rawFilterResIds = new int[]{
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
     * Returns a type drawn uniformly from the allowed set by rejection sampling; puzzleMode only
     * changes which ordinals are refused.
     */
    public static FilterType randomFilterType(CameraVideoPuzzleFragment.Puzzle_MODE puzzleMode) {
        Random r = new Random();
        FilterType ret;
        // The draw covers [0, 97), that is 0..96. In Puzzle_MODE_1_1x1 only VIGNETTE (92) and HDR
        // (81) are redrawn, leaving 95 choices. In any other mode the sphere types (78, 79, 80)
        // are redrawn too, leaving 92. At least one ordinal always passes, so the loop ends.
        int type = r.nextInt(FilterType.NONE.ordinal());
        // Never pick the vignette or HDR; the sphere filters only fit the single-tile mode
        while (type == FilterType.VIGNETTE.ordinal()
                || type == FilterType.HDR.ordinal()
                || (puzzleMode != CameraVideoPuzzleFragment.Puzzle_MODE.Puzzle_MODE_1_1x1 && type == FilterType.SMALL_GLASS_SPHERE.ordinal())
                || (puzzleMode != CameraVideoPuzzleFragment.Puzzle_MODE.Puzzle_MODE_1_1x1 && type == FilterType.VERY_SMALL_GLASS_SPHERE.ordinal())
                || (puzzleMode != CameraVideoPuzzleFragment.Puzzle_MODE.Puzzle_MODE_1_1x1 && type == FilterType.HALF_GLASS_SPHERE.ordinal())) {
            // Each retry uses the same Random instance as the first draw.
            type = r.nextInt(FilterType.NONE.ordinal());
        }
        // values() lists constants in ordinal order, so the accepted index maps straight back to
        // its FilterType.
        ret = FilterType.values()[type];
        Logger.log("debug_filter", "name=" + ret.name() + "ordinal:" + ret.ordinal());
        return ret;
    }

    /**
     * Returns null for NONE, so callers must treat null as no filter. Every other type goes
     * through createLegacyFilter, which throws IllegalStateException for HDR and for types after
     * NONE. Five types then get a preset intensity through FilterAdjuster; the rest keep the
     * values their constructors set.
     */
    public static z createAdjustedFilter(Context context, FilterType filterType, float width, float height) {
        // Stays 0 for types without a preset, which skips the adjuster step below.
        int bound = 0;
        z ret = null;
        if (filterType == FilterType.NONE) {
            // Unlike createAdjustedFilterWithIntensity, NONE gives null here rather than a base z.
            ret = null;
        } else {
            // Logged before building, so the type name is recorded even when createLegacyFilter
            // throws.
            Logger.log("debug_filter", "getSpecificFilter:name=" + filterType.name() + "ordinal:" + filterType.ordinal());
            ret = createLegacyFilter(context, filterType, width, height);
            // GAMMA at 50 goes through GammaAdjuster: 3.0 * 50 / 100 + 0 = 1.5, passed to the ah
            // filter's a setter.
            if (filterType == FilterType.GAMMA) {
                bound = 50;
            } else if (filterType == FilterType.VIGNETTE) {
                Random r = new Random();
                // nextInt(26) gives 0..25, so bound lands in 35..60. VignetteAdjuster maps that
                // onto 0.35..0.60, so repeated calls for VIGNETTE can differ.
                bound = r.nextInt(26) + 35;
            } else if (filterType == FilterType.HAZE) {
                // HAZE at 75: HazeAdjuster computes 0.6 * 75 / 100 - 0.3 = 0.15 and passes it to
                // both a and b.
                bound = 75;
            } else if (filterType == FilterType.SATURATION || filterType == FilterType.MONOCHROME) {
                // 100 is the top of the scale: SaturationAdjuster yields 2.0 and
                // MonochromeAdjuster yields 1.0.
                bound = 100;
            }
            if (bound > 0) {
                FilterAdjuster adjuster = new FilterAdjuster(ret);
                // hasAdjuster is false when the filter's class matches none of FilterAdjuster's
                // tests; applyIntensity would then do nothing anyway.
                if (adjuster.hasAdjuster()) {
                    adjuster.applyIntensity(bound);
                }
            }
        }
        // Null only for NONE; any other type has either produced a filter or thrown.
        return ret;
    }

    /**
     * Builds a filter for any type that has a case; others, HDR among them, reach the default and
     * throw IllegalStateException. Unlike createLegacyFilter, NONE yields a base z, BRIGHT, CMP,
     * HUE and SHARP get intensity as their constructor argument, and the sphere types take
     * intensity and size their group with w and h. Every call decodes its drawables again.
     */
    public static z createFilter(Context context, FilterType filterType, float w, float h, float intensity) {
        // Float division. With h of 0 the result is Infinity or NaN rather than an exception, and
        // ratio only reaches GlassSphereFilter.
        float ratio = 1f * w / h;
        z ret;
        // The bound check keeps the rawFilterResIds lookup inside its 78 entries. For example,
        // COBALT has ordinal 62 and loads rawFilterResIds[62], R.raw.cobalt.
        if (filterType.ordinal() >= FilterType.AFTERGLOW.ordinal() && filterType.ordinal() <= FilterType.THE_OCEAN.ordinal()) {
            // openRawResource returns an InputStream over the resource, which is passed to the new
            // bw's a method; an unknown id raises Resources.NotFoundException.
            ret = new bw();
            ((bw) ret).a(context.getResources().openRawResource(rawFilterResIds[filterType.ordinal()]));
        } else {
            switch (filterType) {
                // These four take the caller's intensity in their constructor and get no preset in
                // createAdjustedFilterWithIntensity, so within this file that value is not changed
                // afterward.
                case BRIGHT:
                    ret = new f(intensity);
                    break;
                case CMP:
                    ret = new o(intensity);
                    break;
                case HUE:
                    ret = new bm(intensity);
                    break;
                case SHARP:
                    ret = new bp(intensity);
                    break;
                case NONE:
                    // A plain z matches none of FilterAdjuster's instanceof tests, since each
                    // tested class is a subtype of z, so no intensity is applied to it.
                    ret = new z();
                    break;
                case GPF6:
                    // Six bitmaps are decoded synchronously on each call. decodeResource returns
                    // null for undecodable data, and such a null would go into the list as is.
                    ArrayList<Bitmap> bitmaps6 = new ArrayList<Bitmap>();
                    bitmaps6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                    bitmaps6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toastermetal));
                    bitmaps6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toastersoftlight));
                    bitmaps6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toastercurves));
                    bitmaps6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toasteroverlaymapwarm));
                    bitmaps6.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.toastercolorshift));
                    ret = new ToasterFilter();
                    ((ToasterFilter) ret).setBitmaps(bitmaps6);
                    break;
                case GPF5:
                    // vignettemap is also decoded by GPF2; each case makes its own decode, so no
                    // Bitmap object is shared.
                    ArrayList<Bitmap> bitmaps5 = new ArrayList<Bitmap>();
                    bitmaps5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                    bitmaps5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignettemap));
                    bitmaps5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sutrometal));
                    bitmaps5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.softlight));
                    bitmaps5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sutroedgeburn));
                    bitmaps5.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sutrocurves));
                    ret = new SutroFilter();
                    ((SutroFilter) ret).setBitmaps(bitmaps5);
                    break;
                case GPF4:
                    // Four bitmaps here against six for GPF5 and GPF6, so list length depends on
                    // the filter class receiving it.
                    ArrayList<Bitmap> bitmaps4 = new ArrayList<Bitmap>();
                    bitmaps4.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                    bitmaps4.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sierravignette));
                    bitmaps4.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.overlaymap));
                    bitmaps4.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.sierramap));
                    ret = new SierraFilter();
                    ((SierraFilter) ret).setBitmaps(bitmaps4);
                    break;
                case GPF3:
                    // Two bitmaps: map1977, which opens every GPF list, then kelvinmap.
                    ArrayList<Bitmap> bitmaps3 = new ArrayList<Bitmap>();
                    bitmaps3.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                    bitmaps3.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.kelvinmap));
                    ret = new KelvinFilter();
                    ((KelvinFilter) ret).setBitmaps(bitmaps3);
                    break;
                case GPF2:
                    // Six bitmaps, including earlybirdblowout, which the GPF case also decodes
                    // separately.
                    ArrayList<Bitmap> bitmaps2 = new ArrayList<Bitmap>();
                    bitmaps2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                    bitmaps2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdcurves));
                    bitmaps2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdoverlaymap));
                    bitmaps2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignettemap));
                    bitmaps2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdblowout));
                    bitmaps2.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdmap));
                    ret = new EarlybirdFilter();
                    ((EarlybirdFilter) ret).setBitmaps(bitmaps2);
                    break;
                case GPF1:
                    // Two entries, each a separate decode of map1977, so the list holds two
                    // distinct Bitmap objects.
                    ArrayList<Bitmap> bitmaps1 = new ArrayList<Bitmap>();
                    bitmaps1.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                    bitmaps1.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                    ret = new Filter1977();
                    ((Filter1977) ret).setBitmaps(bitmaps1);
                    break;
                case GPF:
                    // Six bitmaps set on a BrannanFilter, again led by map1977.
                    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
                    bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.map1977));
                    bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannanprocess));
                    bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybirdblowout));
                    bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannancontrast));
                    bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannanluma));
                    bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannanscreen));
                    ret = new BrannanFilter();
                    ((BrannanFilter) ret).setBitmaps(bitmaps);
                    break;
                case SMALL_GLASS_SPHERE:
                    // GlassSpherePreFilter is added before GlassSphereFilter, and both are grouped
                    // in a SizedFilterGroup given w and h. The third GlassSphereFilter argument,
                    // 0f here and 1f in the next case, is the only difference between the two
                    // sphere sizes.
                    List<z> filterList = new LinkedList<>();
                    filterList.add(new GlassSpherePreFilter());
                    filterList.add(new GlassSphereFilter(ratio, intensity, 0f));
                    ret = new SizedFilterGroup(filterList, w, h);
                    break;
                case VERY_SMALL_GLASS_SPHERE:
                    // Same chain as SMALL_GLASS_SPHERE, but with 1f as the third GlassSphereFilter
                    // argument.
                    List<z> filterList1 = new LinkedList<>();
                    filterList1.add(new GlassSpherePreFilter());
                    filterList1.add(new GlassSphereFilter(ratio, intensity, 1f));
                    ret = new SizedFilterGroup(filterList1, w, h);
                    break;
                case HALF_GLASS_SPHERE:
                    // The second argument is the caller's intensity here; createLegacyFilter fixes
                    // it at 4.0f.
                    ret = new HalfGlassSphereFilter(1.0f, intensity);
                    break;
                case LOMO:
                    // The nashville_map bitmap goes through the LomoFilter's b method, the same as
                    // in the legacy path.
                    ret = new LomoFilter();
                    ((LomoFilter) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.nashville_map));
                    break;
                case WALDEN:
                    // Needs two bitmaps: walden_map through b and vignette_map through
                    // setVignetteMap.
                    ret = new WaldenFilter();
                    ((WaldenFilter) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map));
                    ((WaldenFilter) ret).setVignetteMap(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map));
                    break;
                case WHITEBLACK:
                    ret = new WhiteBlackFilter();
                    ((WhiteBlackFilter) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map));
                    break;
                case INKWASH:
                    // Takes w and h plus the inkpic drawable; createLegacyFilter uses ink_wash
                    // instead.
                    ret = new InkWashFilter(w, h);
                    ((InkWashFilter) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.inkpic));
                    break;
                case LITERATURE:
                    // Builds fresh WHITEBLACK and WALDEN setups and groups them in an ag,
                    // WhiteBlackFilter first; neither instance is shared with the single-filter
                    // cases.
                    List<z> filters = new LinkedList<>();
                    WhiteBlackFilter whiteBlackFilter = new WhiteBlackFilter();
                    whiteBlackFilter.b(BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map));
                    filters.add(whiteBlackFilter);

                    WaldenFilter waldenFilter = new WaldenFilter();
                    waldenFilter.b(BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map));
                    waldenFilter.setVignetteMap(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map));
                    filters.add(waldenFilter);

                    ret = new ag(filters);
                    break;
                case CONTRAST:
                    // From CONTRAST to HAZE the cases match createLegacyFilter one for one and
                    // ignore intensity. GAMMA, VIGNETTE, HAZE, SATURATION and MONOCHROME are then
                    // given presets by the caller.
                    ret = new o(2.0f);
                    break;
                case GAMMA:
                    ret = new ah(2.0f);
                    break;
                case GRAYSCALE:
                    ret = new al();
                    break;
                case SATURATION:
                    ret = new bm(1.0f);
                    break;
                case MONOCHROME:
                    ret = new ay(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                    break;
                case VIGNETTE:
                    // cd gets a PointF of (0.5, 0.5), a three-element zero array and two fixed
                    // floats; only VignetteAdjuster changes it afterward, through its a setter.
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    ret = new cd(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                    break;
                case LOOKUP_AMATORKA:
                    // The lookup_amatorka bitmap is passed through the av filter's b method.
                    ret = new av();
                    ((av) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                    break;
                case DILATION:
                    ret = new s();
                    break;
                case KUWAHARA:
                    ret = new ar();
                    break;
                case HAZE:
                    ret = new an();
                    break;
                default:
                    // HDR ends up here, as does any constant without a case. The message names no
                    // type, but createAdjustedFilterWithIntensity logs the name before calling,
                    // which identifies it.
                    throw new IllegalStateException("No filter of that type!");
            }
        }
        return ret;
    }

    /**
     * Called by createAdjustedFilter, which screens out NONE first. Its switch has no case for
     * NONE, HDR or any constant after NONE, so those throw IllegalStateException. The sphere types
     * use fixed strengths instead of an intensity argument.
     */
    private static z createLegacyFilter(Context context, FilterType filterType, float w, float h) {
        // Same w / h ratio as createFilter, used only by the two glass-sphere cases.
        float ratio = w / h;
        z ret;
        // Same ordinal-indexed table lookup as createFilter, for ordinals 0..77.
        if (filterType.ordinal() >= FilterType.AFTERGLOW.ordinal() && filterType.ordinal() <= FilterType.THE_OCEAN.ordinal()) {
            ret = new bw();
            ((bw) ret).a(context.getResources().openRawResource(rawFilterResIds[filterType.ordinal()]));
        } else {
            switch (filterType) {
                case SMALL_GLASS_SPHERE:
                    // Groups the pre-filter and sphere filter in ag rather than SizedFilterGroup,
                    // and fixes GlassSphereFilter's second argument at 8.0f.
                    List<z> filterList = new LinkedList<>();
                    filterList.add(new GlassSpherePreFilter());
                    filterList.add(new GlassSphereFilter(ratio, 8.0f, 0f));
                    ret = new ag(filterList);
                    break;
                case VERY_SMALL_GLASS_SPHERE:
                    // As above, with 1f as the third argument for the smaller sphere.
                    List<z> filterList1 = new LinkedList<>();
                    filterList1.add(new GlassSpherePreFilter());
                    filterList1.add(new GlassSphereFilter(ratio, 8.0f, 1f));
                    ret = new ag(filterList1);
                    break;
                case HALF_GLASS_SPHERE:
                    // Strength fixed at 4.0f, where createFilter passes intensity.
                    ret = new HalfGlassSphereFilter(1.0f, 4.0f);
                    break;
                case LOMO:
                    ret = new LomoFilter();
                    ((LomoFilter) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.nashville_map));
                    break;
                case WALDEN:
                    ret = new WaldenFilter();
                    ((WaldenFilter) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map));
                    ((WaldenFilter) ret).setVignetteMap(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map));
                    break;
                case WHITEBLACK:
                    ret = new WhiteBlackFilter();
                    ((WhiteBlackFilter) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map));
                    break;
                case INKWASH:
                    // Uses the ink_wash drawable, where createFilter uses inkpic.
                    ret = new InkWashFilter(w, h);
                    ((InkWashFilter) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.ink_wash));
                    break;
                case LITERATURE:
                    List<z> filters = new LinkedList<>();
                    WhiteBlackFilter whiteBlackFilter = new WhiteBlackFilter();
                    whiteBlackFilter.b(BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map));
                    filters.add(whiteBlackFilter);

                    WaldenFilter waldenFilter = new WaldenFilter();
                    waldenFilter.b(BitmapFactory.decodeResource(context.getResources(), R.drawable.walden_map));
                    waldenFilter.setVignetteMap(BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map));
                    filters.add(waldenFilter);

                    ret = new ag(filters);
                    break;
                case CONTRAST:
                    ret = new o(2.0f);
                    break;
                case GAMMA:
                    ret = new ah(2.0f);
                    break;
                case GRAYSCALE:
                    ret = new al();
                    break;
                case SATURATION:
                    ret = new bm(1.0f);
                    break;
                case MONOCHROME:
                    ret = new ay(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                    break;
                case VIGNETTE:
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    ret = new cd(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                    break;
                case LOOKUP_AMATORKA:
                    ret = new av();
                    ((av) ret).b(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                    break;
                case DILATION:
                    ret = new s();
                    break;
                case KUWAHARA:
                    ret = new ar();
                    break;
                case HAZE:
                    ret = new an();
                    break;
                default:
                    throw new IllegalStateException("No filter of that type!");
            }
        }
        return ret;
    }


    /**
     * Unlike createAdjustedFilter, it has no NONE check: createFilter returns a base z,
     * FilterAdjuster finds no adjuster for it, and a non-null pass-through filter comes back.
     * intensity only reaches createFilter's constructors; the presets below are applied whatever
     * intensity was, so SATURATION at 0.3 still ends with a(2.0).
     */
    public static z createAdjustedFilterWithIntensity(Context context, FilterType filterType, float width, float height, float intensity) {

        // 0 means no preset; only the branches below raise it.
        int bound = 0;

        // Logged before createFilter runs, so the type is recorded even if it throws.
        Logger.log("debug_filter", "getSpecificFilter:name=" + filterType.name() + "ordinal:" + filterType.ordinal());
        z ret = createFilter(context, filterType, width, height, intensity);


        // Same preset table as createAdjustedFilter, so both give GAMMA 1.5, HAZE 0.15, SATURATION
        // 2.0, MONOCHROME 1.0 and VIGNETTE a random 0.35..0.60.
        if (filterType == FilterType.GAMMA) {
            //gamma 0-3
            bound = 50;
        } else if (filterType == FilterType.VIGNETTE) {
            Random r = new Random();
            // bound is 35..60 inclusive, drawn again on every call.
            bound = r.nextInt(26) + 35;
        } else if (filterType == FilterType.HAZE) {
            bound = 75;
        } else if (filterType == FilterType.SATURATION || filterType == FilterType.MONOCHROME) {
            bound = 100;
        }

        if (bound > 0) {
            // The adjuster is chosen by the runtime class of ret, not by filterType.
            FilterAdjuster adjuster = new FilterAdjuster(ret);
            if (adjuster.hasAdjuster()) {
                adjuster.applyIntensity(bound);
            }
        }

        // Never null here: every createFilter case assigns a filter or throws.
        return ret;
    }

    /**
     * Binds one filter to the adjuster suited to its runtime class when constructed, and forwards
     * 0-100 intensities to it. The binding is final, so each filter needs its own FilterAdjuster.
     */
    public static class FilterAdjuster {

        /**
         * Holds the bound filter typed as T, so each subclass calls its filter's setters without
         * casting; subclasses only supply the mapping from intensity to setter values.
         */
        private abstract class AdjusterBase<T extends z> {
            private T filter;

            /**
             * Linear map from 0..100 onto min..max: 0 gives min, 100 gives max, and 25 on (-1, 1)
             * gives 2 * 25 / 100 - 1 = -0.5. Inputs outside 0..100 are not clamped and
             * extrapolate, so 150 on (0, 2) gives 3.0.
             */
            protected float scaleFloat(int intensity, float min, float max) {
                float increase = max - min;
                return increase * intensity / 100.0f + min;
            }

            /**
             * Integer version; the division truncates toward zero. On (1, 50), intensity 50 gives
             * 49 * 50 / 100 + 1 = 24 + 1 = 25, and intensity 1 gives 0 + 1 = 1.
             */
            protected int scaleInt(int intensity, int min, int max) {
                int increase = max - min;
                return increase * intensity / 100 + min;
            }

            /**
             * Unchecked cast: T is erased, so nothing is checked here, and a mismatched filter
             * would fail with ClassCastException only when a subclass calls a setter. The
             * FilterAdjuster constructor passes each adjuster only a filter that passed the
             * matching instanceof test. Returns this so it can be chained after construction.
             */
            public AdjusterBase<T> setFilter(z filter) {
                this.filter = (T) filter;
                return this;
            }

            public T getFilter() {
                return filter;
            }

            /**
             * Takes the 0-100 value that scaleFloat and scaleInt expect; each subclass decides
             * which setter or setters receive the result.
             */
            public abstract void applyIntensity(int intensity);
        }

        /**
         * Range -4..4: intensity 50 gives 0 and 75 gives 2.0.
         */
        private class SharpnessAdjuster extends AdjusterBase<bp> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, -4.0f, 4.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 1..100 as floats: 0 gives 1 and 50 gives 50.5.
         */
        private class PixelateAdjuster extends AdjusterBase<bd> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 1, 100);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..360: 25 gives 90.
         */
        private class HueRotationAdjuster extends AdjusterBase<aq> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 360.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..2: 50 gives 1.0.
         */
        private class ContrastAdjuster extends AdjusterBase<o> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 2.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..3: the preset 50 gives 1.5.
         */
        private class GammaAdjuster extends AdjusterBase<ah> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 3.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range -1..1: 50 gives 0 and 0 gives -1.
         */
        private class BrightnessAdjuster extends AdjusterBase<f> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, -1.0f, 1.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..2, the same as ContrastAdjuster.
         */
        private class LevelAdjuster extends AdjusterBase<bo> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 2.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..5: 20 gives 1.0.
         */
        private class FilterStrengthAdjuster extends AdjusterBase<bq> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 5.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Uses the b setter, not a, with range 0..4.
         */
        private class GlowAdjuster extends AdjusterBase<w> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 4.0f);
                getFilter().b(intensityFactor);
            }
        }

        /**
         * Integer range 1..50 via scaleInt: 100 gives 50 and 50 gives 25.
         */
        private class PosterizeAdjuster extends AdjusterBase<be> {
            @Override
            public void applyIntensity(int intensity) {
                int intensityFactor = scaleInt(intensity, 1, 50);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..5, passed to the c filter's a setter.
         */
        private class SharpenAdjuster extends AdjusterBase<c> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 5.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..2: the preset 100 gives 2.0, and 50 gives 1.0.
         */
        private class SaturationAdjuster extends AdjusterBase<bm> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 2.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range -10..10: 50 gives 0.
         */
        private class HueAdjuster extends AdjusterBase<y> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, -10.0f, 10.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * The same 0..1 value goes to both b and a, in that order; 30 gives 0.3 for each.
         */
        private class ShadowsHighlightsAdjuster extends AdjusterBase<ao> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0, 1);
                getFilter().b(intensityFactor);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..1: the preset 100 gives 1.0.
         */
        private class MonochromeAdjuster extends AdjusterBase<ay> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0, 1);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..1.
         */
        private class OpacityAdjuster extends AdjusterBase<bb> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0, 1);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..1.
         */
        private class SmoothnessAdjuster extends AdjusterBase<bf> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 2000..8000: 0 gives 2000 and 50 gives 5000.
         */
        private class TemperatureAdjuster extends AdjusterBase<ce> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 2000.0f, 8000.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..1: the random preset 35..60 gives 0.35..0.60.
         */
        private class VignetteAdjuster extends AdjusterBase<cd> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..1.
         */
        private class ExposureAdjuster extends AdjusterBase<u> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * Range 0..1.
         */
        private class HighlightShadowAdjuster extends AdjusterBase<ai> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                getFilter().a(intensityFactor);
            }
        }

        /**
         * a gets 0..0.06 and b gets 0..0.006, so b is always a tenth of a; 100 gives 0.06 and
         * 0.006.
         */
        private class TiltShiftAdjuster extends AdjusterBase<p> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 0.06f);
                getFilter().a(intensityFactor);
                float intensityFactor2 = scaleFloat(intensity,0, 0.006f);
                getFilter().b(intensityFactor2);
            }
        }

        /**
         * a gets 0..1 and b gets -1..1: 50 gives 0.5 and 0.0.
         */
        private class SepiaAdjuster extends AdjusterBase<g> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                getFilter().a(intensityFactor);
                float intensityFactor2 = scaleFloat(intensity,-1.0f, 1.0f);
                getFilter().b(intensityFactor2);
            }
        }

        /**
         * Only the b setter is called, with range 0..1.
         */
        private class SoftnessAdjuster extends AdjusterBase<ak> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                getFilter().b(intensityFactor);
            }
        }

        /**
         * Both values are computed the same way, so a and b always match; 75 gives 0.15.
         */
        private class HazeAdjuster extends AdjusterBase<an> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, -0.3f, 0.3f);
                getFilter().a(intensityFactor);
                float intensityFactor2 = scaleFloat(intensity,-0.3f, 0.3f);
                getFilter().b(intensityFactor2);
            }
        }

        /**
         * Only b, with range 0..1.
         */
        private class ShadowAdjuster extends AdjusterBase<bt> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                getFilter().b(intensityFactor);
            }
        }

        /**
         * Only b, with range 0..2.
         */
        private class HighlightAdjuster extends AdjusterBase<bv> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 2.0f);
                getFilter().b(intensityFactor);
            }
        }

        /**
         * intensity is divided as an integer before scaling, so 100 gives {1.0, 0.5, 0.33} and 10
         * gives {0.1, 0.05, 0.03}.
         */
        private class ColorBalanceAdjuster extends AdjusterBase<i> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                float intensityFactor2 = scaleFloat(intensity/2, 0.0f, 1.0f);
                float intensityFactor3 = scaleFloat(intensity/3, 0.0f, 1.0f);
                getFilter().b(new float[]{intensityFactor,intensityFactor2,intensityFactor3});
            }
        }

        /**
         * Only the middle argument varies: 40 gives a(0.0, 0.4, 1.0).
         */
        private class ToneAdjuster extends AdjusterBase<as> {
            @Override
            public void applyIntensity(int intensity) {
                float intensityFactor = scaleFloat(intensity, 0.0f, 1.0f);
                float intensityFactor1 = 0.0f;
                float intensityFactor2 = 1.0f;
                getFilter().a(intensityFactor1, intensityFactor, intensityFactor2);
            }
        }

        /**
         * Null when no instanceof test matched; applyIntensity and hasAdjuster both check it.
         */
        private final AdjusterBase<? extends z> adjuster;

        /**
         * Tests run in order and the first match wins, so if one listed type extends another, its
         * position decides which adjuster it gets; reorder with care. A null filter fails every
         * instanceof test and leaves adjuster null.
         */
        public FilterAdjuster(z filter) {
            if (filter instanceof bp) {
                adjuster = new SharpnessAdjuster().setFilter(filter);
            } else if (filter instanceof bo) {
                adjuster = new LevelAdjuster().setFilter(filter);
            } else if (filter instanceof o) {
                adjuster = new ContrastAdjuster().setFilter(filter);
            } else if (filter instanceof ah) {
                adjuster = new GammaAdjuster().setFilter(filter);
            } else if (filter instanceof f) {
                adjuster = new BrightnessAdjuster().setFilter(filter);
            } else if (filter instanceof bq) {
                adjuster = new FilterStrengthAdjuster().setFilter(filter);
            } else if (filter instanceof w) {
                adjuster = new GlowAdjuster().setFilter(filter);
            } else if (filter instanceof c) {
                adjuster = new SharpenAdjuster().setFilter(filter);
            } else if (filter instanceof aq) {
                adjuster = new HueRotationAdjuster().setFilter(filter);
            } else if (filter instanceof be) {
                adjuster = new PosterizeAdjuster().setFilter(filter);
            } else if (filter instanceof bd) {
                adjuster = new PixelateAdjuster().setFilter(filter);
            } else if (filter instanceof bm) {
                adjuster = new SaturationAdjuster().setFilter(filter);
            } else if (filter instanceof y) {
                adjuster = new HueAdjuster().setFilter(filter);
            } else if (filter instanceof ao) {
                adjuster = new ShadowsHighlightsAdjuster().setFilter(filter);
            } else if (filter instanceof ay) {
                adjuster = new MonochromeAdjuster().setFilter(filter);
            } else if (filter instanceof bb) {
                adjuster = new OpacityAdjuster().setFilter(filter);
            } else if (filter instanceof bf) {
                adjuster = new SmoothnessAdjuster().setFilter(filter);
            } else if (filter instanceof ce) {
                adjuster = new TemperatureAdjuster().setFilter(filter);
            } else if (filter instanceof cd) {
                adjuster = new VignetteAdjuster().setFilter(filter);
            } else if (filter instanceof u) {
                adjuster = new ExposureAdjuster().setFilter(filter);
            } else if (filter instanceof ai) {
                adjuster = new HighlightShadowAdjuster().setFilter(filter);
            } else if (filter instanceof p) {
                adjuster = new TiltShiftAdjuster().setFilter(filter);
            } else if (filter instanceof g) {
                adjuster = new SepiaAdjuster().setFilter(filter);
            } else if (filter instanceof ak) {
                adjuster = new SoftnessAdjuster().setFilter(filter);
            } else if (filter instanceof an) {
                adjuster = new HazeAdjuster().setFilter(filter);
            } else if (filter instanceof bt) {
                adjuster = new ShadowAdjuster().setFilter(filter);
            } else if (filter instanceof bv) {
                adjuster = new HighlightAdjuster().setFilter(filter);
            } else if (filter instanceof i) {
                adjuster = new ColorBalanceAdjuster().setFilter(filter);
            } else if (filter instanceof as) {
                adjuster = new ToneAdjuster().setFilter(filter);
            } else {
                adjuster = null;
            }
        }

        /**
         * Does nothing when no adjuster is bound; callers that need to know should check
         * hasAdjuster first.
         */
        public void applyIntensity(int intensity) {
            if (adjuster != null)
                adjuster.applyIntensity(intensity);
        }

        /**
         * True only when the constructor matched the filter's class.
         */
        public boolean hasAdjuster() {
            return adjuster != null;
        }
    }

}
