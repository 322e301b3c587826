/*
 * Implements BitmapProcessor by taking one entry from an icon/label list, mapping its icon id to a
 * GPUImageFilterTools filter type, and rendering it. HDR and most types render through GPUImage,
 * while BEAU and REMOVEPURPLE call native PicEdit routines on a copy. The list position is fixed
 * at construction; the float strength can be changed afterwards and is passed to every render.
 */
package com.belterex.pic.picedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.belterex.pic.R;
import com.belterex.pic.filter.TextureBlendFilter;
import com.belterex.pic.util.GPUImageFilterTools;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterProcessor implements com.belterex.pic.picedit.BitmapProcessor {
    private Context context;
    /**
     * Despite the name, this is the list position passed to toFilterType; the float parameter
     * lives in strength2.
     */
    private int strength;
    private float strength2;
    private List<Pair<Integer, String>> filters;

    /**
     * The float strength starts at 0 until setStrength is called.
     */
    public FilterProcessor(Context context, int strength, List<Pair<Integer, String>> filters) {
        this.strength = strength;
        this.filters = filters;
        strength2 = 0.0f;
        this.context = context;
    }

    public FilterProcessor(Context context, int strength, List<Pair<Integer, String>> filters, float strength2) {
        this.strength = strength;
        this.filters = filters;
        this.strength2 = strength2;
        this.context = context;
    }

    public float getStrength() {
        return strength2;
    }

    @Override
    public Bitmap process(Bitmap b) {
        return applyFilter(toFilterType(strength), b, getStrength());
    }

    /**
     * Compares the entry's icon id against known ids; an unmatched id returns null, and a position
     * outside the list throws IndexOutOfBoundsException.
     */
    private GPUImageFilterTools.FilterType toFilterType(int index) {
        int id = filters.get(index).first;

        GPUImageFilterTools.FilterType filter = null;
        if (id == R.drawable.filter_slight) {
            filter = GPUImageFilterTools.FilterType.SOMELIGHT;
        } else if (id == R.drawable.filter_beau) {
            filter = GPUImageFilterTools.FilterType.BEAU;
        } else if (id == 3001) {
            filter = GPUImageFilterTools.FilterType.GPF;
        } else if (id == 3002) {
            filter = GPUImageFilterTools.FilterType.GPF1;
        } else if (id == 3003) {
            filter = GPUImageFilterTools.FilterType.GPF2;
        } else if (id == 3004) {
            filter = GPUImageFilterTools.FilterType.GPF3;
        } else if (id == 3005) {
            filter = GPUImageFilterTools.FilterType.GPF4;
        } else if (id == 3006) {
            filter = GPUImageFilterTools.FilterType.GPF5;
        }

        else if (id == 3007) {
            filter = GPUImageFilterTools.FilterType.GPF6;
        } else if (id == 3008) {
            filter = GPUImageFilterTools.FilterType.GPF11;
        } else if (id == 3009) {
            filter = GPUImageFilterTools.FilterType.GPF12;
        } else if (id == 3010) {
            filter = GPUImageFilterTools.FilterType.GPF13;
        } else if (id == 3011) {
            filter = GPUImageFilterTools.FilterType.GPF14;
        } else if (id == 3012) {
            filter = GPUImageFilterTools.FilterType.GPF15;
        } else if (id == R.drawable.btn_pic_edit_light) {
            filter = GPUImageFilterTools.FilterType.BRIGHT;
        } else if (id == R.drawable.btn_pic_edit_cmp) {
            filter = GPUImageFilterTools.FilterType.CMP;
        } else if (id == R.drawable.btn_pic_edit_satuation) {
            filter = GPUImageFilterTools.FilterType.HUE;
        } else if (id == R.drawable.btn_pic_edit_sharp) {
            filter = GPUImageFilterTools.FilterType.SHARP;
        } else if (id == R.drawable.filter_origin) {
            filter = GPUImageFilterTools.FilterType.NONE;
        } else if (id == R.drawable.filter_lomo) {
            filter = GPUImageFilterTools.FilterType.GPF10;
        } else if (id == R.drawable.filter_star_a) {
            filter = GPUImageFilterTools.FilterType.VERY_SMALL_GLASS_SPHERE;
        } else if (id == R.drawable.filter_star_b) {
            filter = GPUImageFilterTools.FilterType.HALF_GLASS_SPHERE;
        } else if (id == R.drawable.filter_spin) {
            filter = GPUImageFilterTools.FilterType.SMALL_GLASS_SPHERE;
        } else if (id == R.drawable.filter_walden) {
            filter = GPUImageFilterTools.FilterType.WALDEN;
        } else if (id == R.drawable.filter_black) {
            filter = GPUImageFilterTools.FilterType.WHITEBLACK;
        } else if (id == R.drawable.filter_hdr) {
            filter = GPUImageFilterTools.FilterType.HDR;
        } else if (id == R.drawable.ink_wash) {
            filter = GPUImageFilterTools.FilterType.INKWASH;
        } else if (id == R.drawable.reminiscence) {
            filter = GPUImageFilterTools.FilterType.GPF7;
        } else if (id == R.drawable.tool_highlight) {
            filter = GPUImageFilterTools.FilterType.HIGHLIGHT;
        } else if (id == R.drawable.tool_shadow) {
            filter = GPUImageFilterTools.FilterType.SHADOW;
        } else if (id == R.drawable.tool_warm) {
            filter = GPUImageFilterTools.FilterType.WARM;
        }
        return filter;
    }

    public Bitmap applyFilter(GPUImageFilterTools.FilterType filter, Bitmap bitmap, float strength) {
        // A null input gives a null output without creating any GPU objects.
        if (bitmap == null) {
            return null;
        } else if (filter == GPUImageFilterTools.FilterType.HDR) {
            GPUImage gImage = new GPUImage(context);

            // The blend filter is built from the input image itself, and the strength sets how
            // much of the blend is mixed in.
            TextureBlendFilter blendFilter = (TextureBlendFilter) GPUImageFilterTools.createBlendFilter(context, GPUImageFilterTools.FilterType.HDR, bitmap);
            blendFilter.setMixProgress(strength);
            gImage.setFilter(blendFilter);
            Bitmap res = gImage.getBitmapWithFilterApplied(bitmap);
            // Frees the GPUImage's held image once the rendered copy has been read out.
            gImage.deleteImage();
            return res;
        } else if (filter == GPUImageFilterTools.FilterType.BEAU) {
            // Works on a copy, so the input bitmap is left unchanged.
            Bitmap res = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // The strength packs two parameters: high 16 bits and low 16 bits
            int strInt = (int) strength;
            // Example: a strength of (50 << 16) | 500 = 3277300 gives 50/100 = 0.5 and 500/1000 =
            // 0.5. The packed value travels as a float, which holds integers exactly only up to
            // 2^24, so a high part above 255 loses low bits.
            PicEdit.getInstance().Iwb(res, (strInt >> 16) * 1.0f / 100, (strInt & 0xffff) * 1.0f / 1000);
            return res;
        } else if (filter == GPUImageFilterTools.FilterType.REMOVEPURPLE) {
            Bitmap res = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            PicEdit.getInstance().IRemovePurple(res);
            return res;
        } else {
            // Other types, including a null type, are built with the image size and strength and
            // rendered the same way as HDR.
            GPUImage gImage = new GPUImage(context);
            gImage.setFilter(GPUImageFilterTools.createFilterWithParam(context, filter, bitmap.getWidth(), bitmap.getHeight(), strength));
            Bitmap res = gImage.getBitmapWithFilterApplied(bitmap);
            gImage.deleteImage();
            return res;
        }
    }

    /**
     * Only the float parameter changes; the list position chosen at construction stays the same.
     */
    public void setStrength(int strength) {
        this.strength2 = strength;
    }
}
