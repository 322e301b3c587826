/*
 * Loads a compiled RenderScript program from a raw resource and drives it. Setters write an input
 * allocation, three boolean flags and two unsigned 32-bit values into the script's exported
 * variables by index. convert then launches kernel slot 1 over a U32 allocation. The kernel sees
 * only what was last set, so configure it before converting. Setters are synchronized because they
 * share two reusable FieldPackers, and the private fields only mirror the last value sent.
 */
package com.norvavan.video;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class RgbToYuv420pScript extends ScriptC {

    private long timestamp;
    private Allocation input;
    private boolean flipX;
    private long stride;
    private boolean flipY;
    private boolean swapChroma;

    /**
     * Shared by setTimestamp and setStride; four bytes hold one U32, so reset must come before
     * each addU32 or the write would run past the buffer.
     */
    private FieldPacker longPacker;
    /**
     * One byte for one boolean, shared by all three flag setters under the same reset-then-pack
     * rule.
     */
    private FieldPacker booleanPacker;
    private Element allocationElement;
    private Element booleanElement;
    private Element u32Element;

    public RgbToYuv420pScript(RenderScript rs) {
        // getIdentifier resolves the raw resource named rgbtoyuv420p in the app package and
        // returns 0 when there is none.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources()
                .getIdentifier("rgbtoyuv420p", "raw", rs.getApplicationContext().getPackageName()));
    }

    public RgbToYuv420pScript(RenderScript rs, Resources resources, int id) {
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
        // FieldPacker rejects values below 0 or above 4294967295 with IllegalArgumentException.
        longPacker.addU32(v);
        setVar(4, longPacker);
        timestamp = v;
    }

    public synchronized void setInput(Allocation allocation) {
        setVar(0, allocation);
        input = allocation;
    }


    public void convert(Allocation allocation, LaunchOptions launchOptions) {
        if (!(allocation.getType().getElement().isCompatible(u32Element))) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        // The allocation is the kernel input, with no output or user data; null launch options run
        // the kernel over the whole allocation.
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
