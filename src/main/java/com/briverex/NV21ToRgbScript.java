/*
 * Java binding for the nv21torgb RenderScript kernel, which is found by name among the app's raw
 * resources. The setters push values into script globals by slot: 0 is the input allocation, 1 the
 * width, 2 the height and 3 the byte offset, each number packed as a 32-bit unsigned value.
 * convert() then launches kernel 1 over an output allocation. The Java fields mirror the last
 * values sent.
 */
package com.briverex;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class NV21ToRgbScript extends ScriptC {
    private Allocation inputAllocation;
    private FieldPacker fieldPacker;
    private Element allocationElement;
    private Element u32Element;
    private Element u8x4Element;
    private long width;
    private long offset;
    private long height;

    public NV21ToRgbScript(RenderScript renderScript) {
        this(renderScript, renderScript.getApplicationContext().getResources(), renderScript.getApplicationContext().getResources().getIdentifier("nv21torgb", "raw", renderScript.getApplicationContext().getPackageName()));
    }

    public NV21ToRgbScript(RenderScript renderScript, Resources resources, int resourceId) {
        super(renderScript, resources, resourceId);
        this.allocationElement = Element.ALLOCATION(renderScript);
        this.u32Element = Element.U32(renderScript);
        this.u8x4Element = Element.U8_4(renderScript);
    }

    /**
     * Synchronized because the numeric setters share one 4-byte FieldPacker, which is reset before
     * each value so that it holds exactly one U32.
     */
    public synchronized void setWidth(long value) {
        if (this.fieldPacker != null) {
            this.fieldPacker.reset();
        } else {
            this.fieldPacker = new FieldPacker(4);
        }
        this.fieldPacker.addU32(value);
        setVar(1, this.fieldPacker);
        this.width = value;
    }

    public synchronized void setInputAllocation(Allocation allocation) {
        setVar(0, allocation);
        this.inputAllocation = allocation;
    }

    public synchronized void setHeight(long value) {
        if (this.fieldPacker != null) {
            this.fieldPacker.reset();
        } else {
            this.fieldPacker = new FieldPacker(4);
        }
        this.fieldPacker.addU32(value);
        setVar(2, this.fieldPacker);
        this.height = value;
    }

    public void convert(Allocation allocation) {
        // The output must have four unsigned bytes per cell, as an RGBA_8888 allocation does; any
        // other element type is rejected before launch.
        if (!allocation.getType().getElement().isCompatible(this.u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Kernel slot 1 runs with only an output allocation, so the frame bytes reach it through
        // the allocation bound in slot 0.
        forEach(1, (Allocation) null, allocation, null);
    }

    public synchronized void setOffset(long value) {
        if (this.fieldPacker != null) {
            this.fieldPacker.reset();
        } else {
            this.fieldPacker = new FieldPacker(4);
        }
        this.fieldPacker.addU32(value);
        setVar(3, this.fieldPacker);
        this.offset = value;
    }
}
