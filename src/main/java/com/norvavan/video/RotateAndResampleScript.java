/*
 * Drives the RenderScript program in raw resource rotateandresample. The source allocation is
 * bound to exported variable 0, input and output strides and offsets go as unsigned 32-bit values
 * to 1 to 4, and rotation goes as a plain int to 5. convert launches kernel slot 1 with no input
 * allocation and a U8_4 output, so the source is reachable only through variable 0. Setters are
 * synchronized around one shared four-byte packer.
 */
package com.norvavan.video;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class RotateAndResampleScript extends ScriptC {

    private Allocation input;
    private long inputStride;
    private long inputOffset;
    private long outputStride;
    private long outputOffset;
    private int rotation;

    /**
     * Reused by all four U32 setters; reset rewinds it before each single addU32.
     */
    private FieldPacker longPacker;
    private Element allocationElement;
    private Element u32Element;
    private Element i32Element;
    private Element u8x4Element;

    public RotateAndResampleScript(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources()
                .getIdentifier("rotateandresample", "raw", rs.getApplicationContext().getPackageName()));
    }

    public RotateAndResampleScript(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        allocationElement = Element.ALLOCATION(rs);
        u32Element = Element.U32(rs);
        i32Element = Element.I32(rs);
        u8x4Element = Element.U8_4(rs);
    }

    public synchronized void setRotation(int v) {
        // setVar has an int overload, so no packer is needed and negative values pass as signed
        // 32-bit.
        setVar(5, v);
        rotation = v;
    }

    public synchronized void setInputStride(long v) {
        if (longPacker != null) {
            longPacker.reset();
        } else {
            longPacker = new FieldPacker(4);
        }

        // addU32 throws IllegalArgumentException for values below 0 or above 4294967295.
        longPacker.addU32(v);
        setVar(1, longPacker);
        inputStride = v;
    }

    public synchronized void setInput(Allocation allocation) {
        setVar(0, allocation);
        input = allocation;
    }


    public void convert(Allocation allocation, LaunchOptions launchOptions) {
        // Only the element type is checked; a U32 or float allocation fails here before launch.
        if (!(allocation.getType().getElement().isCompatible(u8x4Element))) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The cast picks the single-Allocation forEach overload for the null input; the kernel
        // then runs once per output cell.
        forEach(1, (Allocation) null, allocation, null, launchOptions);
    }

    public synchronized void setOutputStride(long v) {
        if (longPacker != null) {
            longPacker.reset();
        } else {
            longPacker = new FieldPacker(4);
        }

        longPacker.addU32(v);
        setVar(2, longPacker);
        outputStride = v;
    }

    public void convert(Allocation allocation) {
        convert(allocation, null);
    }

    public synchronized void setInputOffset(long v) {
        if (longPacker != null) {
            longPacker.reset();
        } else {
            longPacker = new FieldPacker(4);
        }
        longPacker.addU32(v);
        setVar(3, longPacker);
        inputOffset = v;
    }

    public synchronized void setOutputOffset(long v) {
        if (longPacker != null) {
            longPacker.reset();
        } else {
            longPacker = new FieldPacker(4);
        }

        longPacker.addU32(v);
        setVar(4, longPacker);
        outputOffset = v;
    }
}
