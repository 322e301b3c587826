package com.dorvania.z13.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xiaomi.xy.sportscamera.R;

/**
 * Places children along lines and wraps them when a line is full. In horizontal orientation, rows
 * run left to right and stack downwards; otherwise columns run top to bottom and stack rightwards.
 * Positions are computed in onMeasure and applied in onLayout.
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = 0;
    private boolean debugMarkers = false;

    /**
     * <p>Creates a new empty FlowLayout.</p>
     *
     * @param context The context to associate this view with.
     */
    public FlowLayout(Context context) {
        this(context, null);
    }

    /**
     * <p>Creates a new FlowLayout from the attributes specified.</p>
     *
     * @param context The context to associate this view with.
     * @param attrs   A set of XML attributes from a layout file.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * <p>Creates a new FlowLayout from the attributes specified.</p>
     *
     * @param context  The context to associate this view with.
     * @param attrs    A set of XML attributes from a layout file.
     * @param defStyle A custom style for this view.
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    protected LayoutParams createDefaultParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    /**
     * Children without these params are converted through generateLayoutParams, so the casts in
     * onMeasure, onLayout and drawMarkers hold.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return createLayoutParams(lp);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);

        drawMarkers(canvas, child);

        return more;
    }

    /**
     * A per-child margin overrides the layout-wide spacing. Either one is the gap after the child.
     */
    private int getHorizontalSpacing(LayoutParams lp) {
        return lp.hasHorizontalMargin() ? lp.horizontalMargin : horizontalSpacing;
    }

    private int getVerticalSpacing(LayoutParams lp) {
        return lp.hasVerticalMargin() ? lp.verticalMargin : verticalSpacing;
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        return paint;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Indices 0 to 3 are positions in the styleable array (orientation, horizontal spacing,
        // vertical spacing, debug markers). They must follow the attribute declaration order.
        TypedArray a = context.obtainStyledAttributes(attrs, com.belterex.pic.R.styleable.FlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(com.belterex.pic.R.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(com.belterex.pic.R.styleable.FlowLayout_verticalSpacing, 0);
            orientation = a.getInteger(com.belterex.pic.R.styleable.FlowLayout_android_orientation, 0);
            debugMarkers = a.getBoolean(com.belterex.pic.R.styleable.FlowLayout_debugDraw, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Debug only. Yellow arrows show a per-child margin, green arrows show the default spacing,
     * and a red tick marks a child that forces a new line.
     */
    private void drawMarkers(Canvas canvas, View child) {
        if (debugMarkers) {
            Paint yellow = createPaint(Color.YELLOW);
            Paint green = createPaint(Color.GREEN);
            Paint red = createPaint(Color.RED);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.horizontalMargin > 0) {
                float x = child.getRight();
                float y = child.getTop() + child.getHeight() / 2.0f;

                canvas.drawLine(x, y, x + lp.horizontalMargin, y, yellow);
                canvas.drawLine(x + lp.horizontalMargin - 4.0f, y - 4.0f,
                        x + lp.horizontalMargin, y, yellow);
                canvas.drawLine(x + lp.horizontalMargin - 4.0f, y + 4.0f,
                        x + lp.horizontalMargin, y, yellow);
            } else if (horizontalSpacing > 0) {
                float x = child.getRight();
                float y = child.getTop() + child.getHeight() / 2.0f;

                canvas.drawLine(x, y, x + horizontalSpacing, y, green);
                canvas.drawLine(x + horizontalSpacing - 4.0f, y - 4.0f,
                        x + horizontalSpacing, y, green);
                canvas.drawLine(x + horizontalSpacing - 4.0f, y + 4.0f,
                        x + horizontalSpacing, y, green);
            }
            if (lp.verticalMargin > 0) {
                float x = child.getLeft() + child.getWidth() / 2.0f;
                float y = child.getBottom();

                canvas.drawLine(x, y, x, y + lp.verticalMargin, yellow);
                canvas.drawLine(x - 4.0f, y + lp.verticalMargin - 4.0f,
                        x, y + lp.verticalMargin, yellow);
                canvas.drawLine(x + 4.0f, y + lp.verticalMargin - 4.0f,
                        x, y + lp.verticalMargin, yellow);
            } else if (verticalSpacing > 0) {
                float x = child.getLeft() + child.getWidth() / 2.0f;
                float y = child.getBottom();

                canvas.drawLine(x, y, x, y + verticalSpacing, green);
                canvas.drawLine(x - 4.0f, y + verticalSpacing - 4.0f,
                        x, y + verticalSpacing, green);
                canvas.drawLine(x + 4.0f, y + verticalSpacing - 4.0f,
                        x, y + verticalSpacing, green);
            }

            if (lp.marked) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    float x = child.getLeft();
                    float y = child.getTop() + child.getHeight() / 2.0f;
                    canvas.drawLine(x, y - 6.0f, x, y + 6.0f, red);
                } else {
                    float x = child.getLeft() + child.getWidth() / 2.0f;
                    float y = child.getTop();
                    canvas.drawLine(x - 6.0f, y, x + 6.0f, y, red);
                }
            }
        }
    }

    /**
     * Uses the positions stored by the last onMeasure, so a child's position is stale until the
     * layout is measured again.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes exclude padding. Padding is added back as an offset when positions are stored.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Wrapping is decided along the major axis: width when horizontal, height otherwise.
        int mode = widthMode;
        int maxSize = width;

        if (orientation != LinearLayout.HORIZONTAL) {
            mode = heightMode;
            maxSize = height;
        }

        // lineDepth includes the spacing after the line, lineThickness does not
        int lineDepth = 0;
        int lineThickness = 0;
        int position = 0;
        // offset is where the current line starts on the minor axis. position is where the next
        // child starts on the major axis.
        int offset = 0;
        int maxPosition = 0;
        int totalMinorPosition = 0;
        int majorPosition;
        int minorPosition;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == View.GONE){
               continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Children are measured against the parent spec minus padding only. Spacing is not
            // subtracted.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int horizontalSpacing = getHorizontalSpacing(lp);
            int verticalSpacing = getVerticalSpacing(lp);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            int measuredLineLength;
            int measuredThickness;

            if (orientation == LinearLayout.HORIZONTAL) {
                measuredLineLength = w;
                measuredThickness = h;
            } else {
                measuredLineLength = h;
                measuredThickness = w;

                // After the swap, horizontalSpacing always means the gap along the line, and
                // verticalSpacing always means the gap between lines.
                int temp = horizontalSpacing;
                horizontalSpacing = verticalSpacing;
                verticalSpacing = temp;
            }

            // End of this child on the current line, without the spacing after it
            int lineEnd = position + measuredLineLength;
            // The next child starts after this child's gap. Wrapping compares lineEnd without that
            // gap, so a trailing gap never forces a wrap.
            position = lineEnd + horizontalSpacing;

            int newLineDepth;
            // A line breaks when the child is marked, or when it would end past maxSize. With
            // UNSPECIFIED it never wraps. Example: maxSize 300, children 100 wide, gap 10. Ends
            // fall at 100, 210 and 320, so the third child wraps and the next child starts at 110.
            boolean newLine = lp.marked || (mode != MeasureSpec.UNSPECIFIED && lineEnd > maxSize);
            if (newLine) {
                lineThickness = measuredThickness;
                newLineDepth = measuredThickness + verticalSpacing;
                position = measuredLineLength + horizontalSpacing;
                // offset advances by the previous line's depth, which includes its trailing gap.
                // For the first child lineDepth is 0, so an oversized first child stays at offset
                // 0.
                offset += lineDepth;
                lineEnd = measuredLineLength;
            } else {
                newLineDepth = lineDepth;
            }

            // lineDepth is the thickest child on the line plus its between-line gap.
            lineDepth = Math.max(newLineDepth, measuredThickness + verticalSpacing);
            lineThickness = Math.max(lineThickness, measuredThickness);

            if (orientation == LinearLayout.HORIZONTAL) {
                majorPosition = getPaddingLeft() + lineEnd - measuredLineLength;
                minorPosition = getPaddingTop() + offset;
            } else {
                majorPosition = getPaddingLeft() + offset;
                // In this branch h equals measuredLineLength, so this gives the child's start on
                // its column.
                minorPosition = getPaddingTop() + lineEnd - h;
            }

            lp.setPosition(majorPosition, minorPosition);

            // Tracks the longest line, ignoring its trailing gap.
            maxPosition = Math.max(maxPosition, lineEnd);

            // The total extent leaves out the gap after the last line.
            totalMinorPosition = offset + lineThickness;
        }

        int longSide;
        int shortSide;
        if (orientation == LinearLayout.HORIZONTAL) {
            longSide = maxPosition + getPaddingLeft() + getPaddingRight();
            shortSide = totalMinorPosition + getPaddingBottom() + getPaddingTop();
        } else {
            longSide = maxPosition + getPaddingBottom() + getPaddingTop();
            shortSide = totalMinorPosition + getPaddingLeft() + getPaddingRight();
        }

        // resolveSize keeps EXACTLY sizes and caps AT_MOST sizes at the spec.
        if (orientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(
                    resolveSize(longSide, widthMeasureSpec),
                    resolveSize(shortSide, heightMeasureSpec)
            );
        } else {
            setMeasuredDimension(
                    resolveSize(shortSide, widthMeasureSpec),
                    resolveSize(longSide, heightMeasureSpec)
            );
        }
    }

    /**
     * <p>Per-child layout information associated with FlowLayout.</p>
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * <p>Marks a margin that has not been specified.</p>
         */
        private static int NO_VALUE = -1;
        /**
         * The horizontal margin set on this layout.
         */
        private int horizontalMargin = NO_VALUE;
        /**
         * The vertical margin set on this layout.
         */
        private int verticalMargin = NO_VALUE;
        /**
         * <p>The x-position of the child in this layout.</p>
         */
        private int x;
        /**
         * <p>The y-position of the child in this layout.</p>
         */
        private int y;
        /**
         * Forces the child to start a new line.
         */
        private boolean marked = false;

        /**
         * <p>Creates a new set of layout parameters. The values are extracted from
         * the supplied attributes set and context: the horizontal and vertical
         * margin after this child and whether it starts a new line.</p>
         *
         * @param context The Context the view is running in, through which it can
         *                access the current theme, resources, etc.
         * @param attrs   the attributes of the XML tag that is inflating the view.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        /**
         * <p>Creates a new set of layout parameters with the specified width and height.</p>
         *
         * @param width     the width see {@link ViewGroup.LayoutParams }
         * @param height    the height, see {@link ViewGroup.LayoutParams }
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Copying generic params keeps only width and height. Margins stay unset and marked stays
         * false.
         */
        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        private void readAttributes(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.belterex.pic.R.styleable.FlowLayout_LayoutParams);
            try {
                // NO_VALUE (-1) means "unset". An explicit 0 counts as set and overrides the
                // layout spacing.
                horizontalMargin = a.getDimensionPixelSize(com.belterex.pic.R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, NO_VALUE);
                verticalMargin = a.getDimensionPixelSize(com.belterex.pic.R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, NO_VALUE);
                marked = a.getBoolean(com.belterex.pic.R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
            } finally {
                a.recycle();
            }
        }

        /**
         * <p>Sets the child's position.</p>
         *
         * @param x the x-position, measured in pixels from left to right
         * @param y the y-position, measured in pixels from top to bottom
         */
        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * <p>
         * Indicates if the child has defined a horizontal margin.
         * </p>
         *
         * @return true if the child has customized a horizontal margin
         * @see #horizontalMargin
         */
        public boolean hasHorizontalMargin() {
            return horizontalMargin != NO_VALUE;
        }

        /**
         * <p>
         * Indicates if the child has defined a vertical margin.
         * </p>
         *
         * @return true if the child has customized a vertical margin
         * @see #verticalMargin
         */
        public boolean hasVerticalMargin() {
            return verticalMargin != NO_VALUE;
        }
    }
}
