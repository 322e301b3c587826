/*
 * Transparent overlay that draws white guide lines and steps from none to a 3x3 grid, then a 4x4
 * grid, on each updateGrid call. The length of gridLines is the state: 4 floats means none, 16
 * means 3x3 and 24 means 4x4. onDraw hands the array to drawLines, which reads it in x0,y0,x1,y1
 * groups. Each switch is reported to StatisticHelper.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvania.z13.util.StatisticHelper;

public class SudokuView extends View {

    private Paint linePaint = new Paint();
    /**
     * Starting value is the "none" state: one zero-length line at the origin.
     */
    private float [] gridLines = new float[]{0,0,0,0};


    public SudokuView(Context context) {
        this(context, null);
    }

    public SudokuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SudokuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cycles the guide lines from none to a 3x3 grid, then a 4x4 grid, then none again.
     */
    public void updateGrid(int width, int height){
        if (gridLines.length == 4){
            setVisibility(VISIBLE);
            // For 900 x 600 the lines fall at x 300 and 600 and at y 200 and 400; integer division
            // drops any remainder.
            int xOneThird = width / 3;
            int yOneThird = height / 3;
            gridLines = new float[]{
                    xOneThird, 0, xOneThird, height,
                    2 * xOneThird, 0, 2 * xOneThird, height,
                    0, yOneThird, width, yOneThird,
                    0, 2 * yOneThird, width, 2 * yOneThird
            };
            StatisticHelper.reportSplitLineSetting("Nine");
        }else if(gridLines.length == 16){
            setVisibility(VISIBLE);
            int xQuarter = width / 4;
            int yQuarter = height / 4;

            gridLines = new float[]{
                    xQuarter, 0, xQuarter, height,
                    2 * xQuarter, 0, 2 * xQuarter, height,
                    3 * xQuarter, 0, 3 * xQuarter, height,
                    0, yQuarter, width, yQuarter,
                    0, 2 * yQuarter, width, 2 * yQuarter,
                    0, 3 * yQuarter, width, 3 * yQuarter
            };
            StatisticHelper.reportSplitLineSetting("Sixteen");
        }else{
            setVisibility(GONE);
            gridLines = new float[]{0,0,0,0};
            StatisticHelper.reportSplitLineSetting("None");
        }
        // Redraws so the new lines appear.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(Color.WHITE);
        // setColor also sets alpha to fully opaque, so the alpha must be applied after it.
        linePaint.setAlpha(150);
        canvas.drawColor(Color.TRANSPARENT);
        linePaint.setStrokeWidth(2);
        canvas.drawLines(gridLines, linePaint);
    }
}
