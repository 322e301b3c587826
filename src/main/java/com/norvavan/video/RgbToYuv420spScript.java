/*
 * Binds the RenderScript program stored as raw resource rgbtoyuv420sp and configures it before
 * each run. An input allocation goes to exported variable 0, the flip and chroma-swap flags to 1
 * to 3, and timestamp and stride as unsigned 32-bit values to 4 and 5. convert then launches
 * kernel slot 1 over a U32 allocation. All setters are synchronized since they reuse the same two
 * packers, and the Java fields just record what was last sent.
 */
package com.norvavan.video;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class RgbToYuv420spScript extends ScriptC {

    private long timestamp;
    private Allocation input;
    private boolean flipX;
    private long stride;
    private boolean flipY;
    private boolean swapChroma;

    /**
     * One four-byte packer serves both U32 setters; reset rewinds it so each call packs exactly
     * one value.
     */
    private FieldPacker longPacker;
    /**
     * The one-byte boolean packer follows the same reuse pattern.
     */
    private FieldPacker booleanPacker;

    private Element allocationElement;
    private Element booleanElement;
    private Element u32Element;

    public RgbToYuv420spScript(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources()
                .getIdentifier("rgbtoyuv420sp", "raw", rs.getApplicationContext().getPackageName()));
    }

    public RgbToYuv420spScript(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        allocationElement = Element.ALLOCATION(rs);
        booleanElement = Element.BOOLEAN(rs);
        u32Element = Element.U32(rs);
    }

    public synchronized void setTimestamp(long v) {
        if (longPacker != null) {
            longPacker.reset();
        } else {
            longPacker = new FieldPacker(4);
        }
        // Values outside 0 to 4294967295 make addU32 throw IllegalArgumentException before
        // anything reaches the script.
        longPacker.addU32(v);
        setVar(4, longPacker);
        timestamp = v;
    }

    public synchronized void setInput(Allocation allocation) {
        setVar(0, allocation);
        input = allocation;
    }

    public void convert(Allocation allocation, LaunchOptions launchOptions) {
        // Only element compatibility is checked, not size, so any U32 allocation passes.
        if (!(allocation.getType().getElement().isCompatible(u32Element))) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        // Kernel slot 1 reads the given allocation as input; output and user data are null, and
        // null launch options mean the full allocation.
        forEach(1, allocation, null, null, launchOptions);
    }

    public synchronized void setFlipX(boolean z) {
        if (booleanPacker != null) {
            booleanPacker.reset();
        } else {
            booleanPacker = new FieldPacker(1);
        }

        booleanPacker.addBoolean(z);
        setVar(1, booleanPacker);
        flipX = z;
    }


    public synchronized void setStride(long v) {
        if (longPacker != null) {
            longPacker.reset();
        } else {
            longPacker = new FieldPacker(4);
        }

        longPacker.addU32(v);
        setVar(5, longPacker);
        stride = v;
    }

    public void convert(Allocation allocation) {
        convert(allocation, null);
    }

    public synchronized void setFlipY(boolean z) {
        if (booleanPacker != null) {
            booleanPacker.reset();
        } else {
            booleanPacker = new FieldPacker(1);
        }
        booleanPacker.addBoolean(z);
        setVar(2, booleanPacker);
        flipY = z;
    }

    public synchronized void setSwapChroma(boolean z) {
        if (booleanPacker != null) {
            booleanPacker.reset();
        } else {
            booleanPacker = new FieldPacker(1);
        }

        booleanPacker.addBoolean(z);
        setVar(3, booleanPacker);
        swapChroma = z;
    }
}
