/*
 * An ImageView that keeps an ordered list of stickers, draws them over the image and edits the
 * selected one by touch. ACTION_DOWN picks a mode from where the finger lands (rotate icon, delete
 * icon, text icon or a sticker body) and saves the selected sticker's matrix; each move then
 * rebuilds the matrix from that copy, and a second finger inside the sticker switches to a pinch.
 * onDraw draws every sticker, then the selected one's outline and icons, and records the icon
 * positions that the next touch's hit tests read. Changes are reported through StickerListener
 * using each sticker's id from setIndex, not its list position.
 */
package com.belterex.pic.picedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.belterex.pic.R;
import com.belterex.pic.util.TextRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * View holding image stickers
 */
public class StickerView extends ImageView {

    /**
     * Gesture chosen at ACTION_DOWN or ACTION_POINTER_DOWN; move and up events act on it, and
     * POINTER_UP and UP reset it to NONE.
     */
    private enum ActionMode {
        NONE,
        DRAG,
        ZOOM_WITH_TWO_FINGER,
        ZOOM_WITH_ICON ,
        DELETE,
        COLOR
    }

    /**
     * Hit radius of the icons in pixels, also used for the circles drawn under the cancel and
     * rotate icons; iconExtraRadius widens the hit area, so at the defaults a touch within 40 px
     * of an icon center counts.
     */
    private float iconRadius = 30;
    private float iconExtraRadius = 10;

    // Distance and angle at the start of a zoom gesture.
    private float lastDistance = 1f;
    private float lastAngle = 0f;

    private ActionMode actionMode = ActionMode.NONE;


    /**
     * Drawn in list order, so later stickers appear on top; findTouchedSticker scans from the end
     * to hit the topmost one first.
     */
    private List<TransformableItem> stickers = new ArrayList<>();
    /**
     * The sticker that moves, deletes and color toggles apply to and whose outline and icons are
     * drawn; each newly added sticker becomes this one.
     */
    private TransformableItem selectedSticker;
    private int selectedIndex = 0;
    private Paint paint = new Paint();
    /**
     * Scratch matrix for the default placement computed in transformSticker.
     */
    private Matrix baseMatrix;
    /**
     * Scratch matrix that each move builds from savedMatrix before copying it into the sticker.
     */
    private Matrix workMatrix;
    /**
     * Copy of the selected sticker's matrix taken at ACTION_DOWN and when a pinch starts. Each move rebuilds from it so
     * deltas never accumulate.
     */
    private Matrix savedMatrix;

    /**
     * Position of the first finger at ACTION_DOWN; hit tests and drag offsets are measured from
     * it, not from the current event.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean editable;
    /**
     * Pivot for scale and rotate: the sticker's transformed center for icon zoom and drags, the
     * two-finger midpoint for a pinch.
     */
    private PointF center;
    /**
     * Layout edges in parent coordinates, updated only when onLayout reports a change.
     */
    private RectF viewBounds;

    // Icons
    private IconSticker cancelIcon;
    private IconSticker rotateIcon;
    /**
     * Only one text icon is shown at a time, chosen by the selected sticker's layerType, 0 or 1.
     */
    private IconSticker textBlackIcon;
    private IconSticker textWhiteIcon;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // paint draws the selection outline and the icon backing circles, in white at alpha 200.
        paint.setAntiAlias(true);  //抗锯齿效果
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAlpha(200);

        baseMatrix = new Matrix();
        workMatrix = new Matrix();
        savedMatrix = new Matrix();

        viewBounds = new RectF();

        // Icons are built once here and repositioned on every draw.
        cancelIcon = new IconSticker(ContextCompat.getDrawable(getContext(), R.drawable.cancel));
        rotateIcon = new IconSticker(ContextCompat.getDrawable(getContext(), R.drawable.rotate));
        textBlackIcon = new IconSticker(ContextCompat.getDrawable(getContext(), R.drawable.cut_txt_b));
        textWhiteIcon = new IconSticker(ContextCompat.getDrawable(getContext(), R.drawable.cut_txt_w));
    }


    /**
     * Angle in degrees of the vector from (x, y) to the center, via atan2, so within -180 to 180.
     * Example: center (0,0) and point (-10,0) give atan2(0,10) = 0; point (0,-10) gives 90.
     * Callers use differences of these angles, so the reference direction cancels out.
     */
    private float angle(float centerX, float centerY, float x, float y) {
        double deltaX = (centerX - x);
        double deltaY = (centerY - y);
        double radius = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radius);
    }

    /**
     * Tests the ACTION_DOWN position against each sticker's transformed bounds; a null result
     * clears the selection at the call site.
     */
    private TransformableItem findTouchedSticker() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (isPointInSticker(stickers.get(i), touchDownX, touchDownY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Every branch starts from savedMatrix, so offset, scale and rotation are always totals since
     * touch-down rather than deltas since the last move.
     */
    private void handleTouchMove(MotionEvent event) {
        switch (actionMode) {
            case DRAG:
                if (selectedSticker != null) {
                    workMatrix.set(savedMatrix);
                    workMatrix.postTranslate(event.getX() - touchDownX, event.getY() - touchDownY);
                    // The matrix is written before the center is read, since getStickerCenter
                    // reads the sticker's own matrix.
                    selectedSticker.getMatrix().set(workMatrix);
                    center = getStickerCenter();

                    // Each axis where the transformed center left 0 to width or 0 to height is
                    // shifted back to the edge. Example: width 1000 and a center at x 1030 give a
                    // -30 shift, putting it at 1000.
                    if (center != null) {
                        if (center.x < 0) {
                            workMatrix.postTranslate(-center.x, 0);
                            selectedSticker.getMatrix().set(workMatrix);
                        }
                        if (center.x > getWidth()) {
                            workMatrix.postTranslate(getWidth() - center.x, 0);
                            selectedSticker.getMatrix().set(workMatrix);
                        }
                        if (center.y < 0) {
                            workMatrix.postTranslate(0, -center.y);
                            selectedSticker.getMatrix().set(workMatrix);
                        }
                        if (center.y > getHeight()) {
                            workMatrix.postTranslate(0, getHeight() - center.y);
                            selectedSticker.getMatrix().set(workMatrix);
                        }
                        notifyStickerTransformed(0);
                    }
                }
                break;
            case ZOOM_WITH_TWO_FINGER:
                if (selectedSticker != null) {
                    // Scale is the current finger spacing over the spacing at pinch start, and
                    // rotation is the change in the line between pointers 0 and 1, both about the
                    // midpoint fixed at pinch start. Example: spacing 200 growing to 300 gives
                    // 1.5x.
                    float newDistance = spacing(event);
                    float newAngle = rotationAngle(event);
                    workMatrix.set(savedMatrix);
                    workMatrix.postScale(newDistance / lastDistance, newDistance / lastDistance, center.x, center.y);
                    workMatrix.postRotate(newAngle - lastAngle, center.x, center.y);
                    selectedSticker.getMatrix().set(workMatrix);
                    notifyStickerTransformed(newAngle - lastAngle);
                }
                break;
            case ZOOM_WITH_ICON:
                if (selectedSticker != null) {
                    // Scale is the finger's distance from the sticker center over that distance at
                    // touch-down. Example: 150 px at down and 300 px now gives 2x. Moves closer
                    // than 80 px are ignored, which limits shrinking.
                    float newDistance = distance(center.x, center.y, event.getX(), event.getY());
                    if (newDistance < 80) {
                        break;
                    }
                    float newAngle = angle(center.x, center.y, event.getX(), event.getY());
                    workMatrix.set(savedMatrix);
                    workMatrix.postScale(newDistance / lastDistance, newDistance / lastDistance, center.x, center.y);
                    workMatrix.postRotate(newAngle - lastAngle, center.x, center.y);
                    selectedSticker.getMatrix().set(workMatrix);
                    notifyStickerTransformed(newAngle - lastAngle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * layer picks which text icon's last drawn position to test; for a layer other than 0 or 1 the
     * offsets stay zero and the check returns true. All icon tests compare squared distances, so
     * no square root is needed.
     */
    private boolean isTextIconTouched(int layer,float extraRadius) {
        //cut text icon
        float cuttextdx=0;
        float cuttextdy=0;
        if(layer==0)
        {
            cuttextdx=textBlackIcon.getPosX()-touchDownX;
            cuttextdy=textBlackIcon.getPosY()-touchDownY;
        }
        else if(layer==1)
        {
            cuttextdx=textWhiteIcon.getPosX()-touchDownX;
            cuttextdy=textWhiteIcon.getPosY()-touchDownY;
        }
        return cuttextdx * cuttextdx + cuttextdy * cuttextdy <= (iconRadius + extraRadius) * (iconRadius + extraRadius);
    }

    /**
     * Icon positions are those set by the last onDraw that drew a selected sticker, and they
     * remain after deselection; ACTION_UP only deletes when a sticker is selected.
     */
    private boolean isCancelIconTouched(float extraRadius) {
        float dx = cancelIcon.getPosX() - touchDownX;
        float dy = cancelIcon.getPosY() - touchDownY;
        return dx * dx + dy * dy <= (iconRadius + extraRadius) * (iconRadius + extraRadius);
    }

    /**
     * Same circle test as the cancel icon, against the rotate icon's last drawn position.
     */
    private boolean isRotateIconTouched(float extraRadius) {
        float dx = rotateIcon.getPosX() - touchDownX;
        float dy = rotateIcon.getPosY() - touchDownY;
        return dx * dx + dy * dy <= (iconRadius + extraRadius) * (iconRadius + extraRadius);
    }

    private boolean isPointInSticker(TransformableItem sticker,float x, float y) {
        return sticker.getTransformedBounds().contains(x, y);
    }

    private float distance(float x, float y, float x2, float y2) {
        double distX = x - x2;
        double distY = y - y2;
        return (float) Math.sqrt(distX * distX + distY * distY);
    }

    /**
     * Null when nothing is selected; ACTION_DOWN and the drag branch check for that before using
     * center.
     */
    private PointF getStickerCenter() {
        return selectedSticker == null ? null : selectedSticker.getTransformedCenter();
    }

    /**
     * Needs at least two pointers, as do spacing and rotationAngle below.
     */
    private PointF midPoint(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        return new PointF(x, y);
    }

    /**
     * Resets a sticker to the default placement, centered and half the view's shorter side,
     * discarding any user transform. Example: a 1080x1920 view and a 200x200 sticker translate by
     * (440, 860), then scale by 1080/200/2 = 2.7 about (540, 960), giving a centered sticker 540
     * px wide.
     */
    private void transformSticker(TransformableItem bitmapSticker) {
        if (bitmapSticker == null) {
            Log.e("StickerView", "transformSticker: the bitmapSticker is null or the bitmapSticker bitmap is null");
            return;
        }

        if (baseMatrix != null) {
            baseMatrix.reset();
        }

        int width = getWidth();
        int height = getHeight();
        int bitmapWidth = bitmapSticker.getWidth2();
        int bitmapHeight = bitmapSticker.getHeight2();
        int offsetX = width - bitmapWidth;
        int offsetY = height - bitmapHeight;
        float scaleFactor;
        // Centering first puts the sticker's middle on the view center, which is the pivot of the
        // scale below, so scaling keeps it centered; integer division truncates odd offsets.
        baseMatrix.postTranslate(offsetX / 2, offsetY / 2); // translate to center
        if (width < height) {
            scaleFactor = (float) width / bitmapWidth;
        } else {
            scaleFactor = (float) height / bitmapHeight;
        }
        baseMatrix.postScale(scaleFactor / 2, scaleFactor / 2, width / 2, height / 2);
        bitmapSticker.getMatrix().reset();
        bitmapSticker.getMatrix().set(baseMatrix);
        invalidate();
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees; only the change from the
     * pinch-start value is used.
     */
    private float rotationAngle(MotionEvent event){
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Corners 0 and 3 are opposite, as the outline in onDraw shows; their midpoint, truncated to
     * int, is reported as the position. Width is the edge from corner 0 to 1 and height the edge
     * from 0 to 2. Rotation is the direction from that midpoint to corner 3, minus 45. Example:
     * for an unrotated square with corner 3 down and right of corner 0, that direction is 45
     * degrees, so 0 is reported.
     */
    public void notifyStickerTransformed(float angleChanged) {
        if (listener != null && selectedSticker != null) {

            float[] points = getStickerPoints(selectedSticker);
            if (points != null) {
                float x0 = points[0];
                float y0 = points[1];
                float x1 = points[2];
                float y1 = points[3];
                float x2 = points[4];
                float y2 = points[5];
                float x3 = points[6];
                float y3 = points[7];

                float rotation = angle(x3, y3, (x0 + x3) / 2, (y0 + y3) / 2);

                listener.onStickerMoved(selectedSticker.getIndex(), (int) ((x3 + x0) / 2), (int) ((y3 + y0) / 2));

                float stickerWidth = distance(x0, y0, x1, y1);
                float stickerHeight = distance(x0, y0, x2, y2);

                listener.onStickerTransformed(selectedSticker.getIndex(), stickerWidth, stickerHeight, rotation - 45);
            }
        }
    }

    /**
     * The selected flag is also kept in editable before delegating; the BitmapDrawable uses this
     * view's resources for density.
     */
    public void addStickerBitmap(Bitmap bitmap,int layer,boolean selected) {
        this.editable = selected;
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        this.addStickerDrawable(drawable,layer,this.editable);
    }
    // 添加贴图
    public void addStickerDrawable(Drawable drawable,int layer,boolean select) {
        TransformableItem sticker = new DrawableSticker(drawable);
        // layer becomes the id reported to the listener and matched by replaceStickerImage.
        sticker.setIndex(layer);
        int width = getWidth();
        int height = getHeight();
        int bitmapWidth = sticker.getWidth2();
        int bitmapHeight = sticker.getHeight2();
        int offsetX = width - bitmapWidth;
        int offsetY = height - bitmapHeight;
        float scaleFactor;
        sticker.getMatrix().postTranslate(offsetX / 2, offsetY / 2); // translate to center
        if (width < height) {
            scaleFactor = width / (float) drawable.getIntrinsicWidth();
        } else {
            scaleFactor = height / (float) drawable.getIntrinsicHeight();
        }
        sticker.getMatrix().postScale(scaleFactor / 2, scaleFactor / 2, width / 2, height / 2);
        
        selectedSticker = sticker;
        // This flag, not being selectedSticker, is what enables the text icon and tap reports.
        selectedSticker.selected = select;
        stickers.add(sticker);
        
        if (listener != null) {
            float[] points = getStickerPoints(selectedSticker);
            float x0 = points[0];
            float y0 = points[1];
            float x1 = points[2];
            float y1 = points[3];
            float x2 = points[4];
            float y2 = points[5];
            float x3 = points[6];
            float y3 = points[7];

            listener.onStickerMoved(
                selectedSticker.getIndex(),
                (int) ((x3 + x0) / 2),
                (int) ((y3 + y0) / 2)
            );
            
            float stickerWidth = distance(x0, y0, x1, y1);
            float stickerHeight = distance(x0, y0, x2, y2);
            
            listener.onStickerTransformed(
                selectedSticker.getIndex(),
                stickerWidth,
                stickerHeight,
                0
            );
        }
        
        this.invalidate();
    }


    /**
     * Renders text through TextRenderer (200, 200, the font size and the layer) into a bitmap and
     * adds it as a sticker with id index. It does nothing if rendering returns null.
     */
    public void addStickerFromPath(String text, int fontsize, int layer, int index,boolean select) {
        // Convert text to bitmap using TextRenderer
        Bitmap textBitmap = TextRenderer.renderText(getContext(), text, 200, 200, fontsize, layer);
        if (textBitmap != null) {
            // Convert bitmap to drawable
            Drawable drawable = new BitmapDrawable(textBitmap);

            // Create a new DrawableSticker from the drawable
            TransformableItem sticker = new DrawableSticker(drawable);
            sticker.setIndex(index);

            // Apply transformations
            int width = getWidth();
            int height = getHeight();
            int bitmapWidth = sticker.getWidth2();
            int bitmapHeight = sticker.getHeight2();
            int offsetX = width - bitmapWidth;
            int offsetY = height - bitmapHeight;
            float scaleFactor;
            sticker.getMatrix().postTranslate(offsetX / 2, offsetY / 2); // translate to center
            if (width < height) {
                scaleFactor = width / (float) drawable.getIntrinsicWidth();
            } else {
                scaleFactor = height / (float) drawable.getIntrinsicWidth();
            }
            sticker.getMatrix().postScale(scaleFactor / 2, scaleFactor / 2, width / 2, height / 2);

            // Select the new sticker
            selectedSticker = sticker;
            selectedSticker.selected = select;
            // layerType, zOrder (holding the font size) and label are what replaceStickerImage and
            // the color toggle read to render the text again.
            selectedSticker.layerType = layer;
            selectedSticker.zOrder = fontsize;
            selectedSticker.label = text;


            // Add the sticker to the list
            stickers.add(sticker);

            // Notify listener about the new sticker
            if (listener != null) {
                float[] points = getStickerPoints(selectedSticker);
                float x0 = points[0];
                float y0 = points[1];
                float x1 = points[2];
                float y1 = points[3];
                float x2 = points[4];
                float y2 = points[5];
                float x3 = points[6];
                float y3 = points[7];

                listener.onStickerMoved(selectedSticker.getIndex(), (int) ((x3 + x0) / 2), (int) ((y3 + y0) / 2));

                float stickerWidth = distance(x0, y0, x1, y1);
                float stickerHeight = distance(x0, y0, x2, y2);

                listener.onStickerTransformed(selectedSticker.getIndex(), stickerWidth, stickerHeight, 0);
            }

            invalidate(); // Redraw the view
        }
    }

    /**
     * 替换贴纸内容的方法
     *
     * @param stickerIndex 要替换的贴纸索引
     * @param newText      新的文本内容
     */
    public void replaceStickerImage(int stickerIndex, String newText) {
        if (stickers == null) {
            return;
        }

        // 查找目标贴纸
        int targetIndex = -1;
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getIndex() == stickerIndex) {
                targetIndex = i;
                break;
            }
        }

        if (targetIndex == -1) {
            return; // 没有找到目标贴纸
        }

        // 更新贴纸文本内容
        stickers.get(targetIndex).label = newText;

        // 重新渲染文本并替换贴纸
        TransformableItem sticker = stickers.get(targetIndex);
        Bitmap textBitmap = TextRenderer.renderText(getContext(), sticker.label, 200, 200, sticker.zOrder, sticker.layerType);

        if (textBitmap != null) {
            // 更新贴纸的 Drawable
            ((DrawableSticker) sticker).setDrawable(new BitmapDrawable(textBitmap));

            // 确保选中状态正确
            selectedSticker = sticker;

            // 重新绘制视图
            invalidate();
        }
    }


    /**
     * Eight floats, x then y for corners 0 to 3 after the sticker's matrix; null for a null
     * sticker.
     */
    public float[] getStickerPoints(TransformableItem sticker) {
        return sticker == null ? null : sticker.getTransformedCorners();
    }

    public float getIconRadius() {
        return iconRadius;
    }

    public float getIconExtraRadius() {
        return iconExtraRadius;
    }

    /**
     * Stickers are drawn first in list order, then the selected sticker's outline and icons, so
     * these sit above every sticker.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < stickers.size(); i++) {
            TransformableItem sticker = stickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }

        if (selectedSticker != null) {
            float[] points = getStickerPoints(selectedSticker);
            float x0 = points[0];
            float y0 = points[1];
            float x1 = points[2];
            float y1 = points[3];
            float x2 = points[4];
            float y2 = points[5];
            float x3 = points[6];
            float y3 = points[7];

            canvas.drawLine(x0, y0, x1, y1, paint);
            canvas.drawLine(x0, y0, x2, y2, paint);
            canvas.drawLine(x1, y1, x3, y3, paint);
            canvas.drawLine(x3, y3, x2, y2, paint);

            // The cancel and rotate icons are turned by the angle of the edge between corners 2
            // and 3, so they follow the sticker's rotation.
            float rotation = angle(x2, y2, x3, y3);

            canvas.drawCircle(x0, y0, iconRadius, paint);
            cancelIcon.setPosX(x0);
            cancelIcon.setPosY(y0);
            cancelIcon.getMatrix().reset();
            // Rotate about the icon's own center, then move that center onto the corner.
            cancelIcon.getMatrix().postRotate(rotation, cancelIcon.getWidth2() / 2, cancelIcon.getHeight2() / 2);
            cancelIcon.getMatrix().postTranslate(x0 - cancelIcon.getWidth2() / 2, y0 - cancelIcon.getHeight2() / 2);
            cancelIcon.draw(canvas);

            //放大缩小旋转图标
            canvas.drawCircle(x3, y3, iconRadius, paint);
            rotateIcon.setPosX(x3);
            rotateIcon.setPosY(y3);
            rotateIcon.getMatrix().reset();
            rotateIcon.getMatrix().postRotate(rotation, rotateIcon.getWidth2() / 2, rotateIcon.getHeight2() / 2);
            rotateIcon.getMatrix().postTranslate(x3 - rotateIcon.getWidth2() / 2, y3 - rotateIcon.getHeight2() / 2);
            rotateIcon.draw(canvas);

            //修改字体颜色
            if(selectedSticker.selected)
            {
                if(selectedSticker.layerType==0)
                {
                    textBlackIcon.setPosX(x1);
                    textBlackIcon.setPosY(y1);
                    textBlackIcon.getMatrix().reset();
                    textBlackIcon.getMatrix().postTranslate(x1 - textBlackIcon.getWidth2() / 2, y1 - textBlackIcon.getHeight2() / 2);
                    textBlackIcon.draw(canvas);
                }
                else if(selectedSticker.layerType==1)
                {
                    textWhiteIcon.setPosX(x1);
                    textWhiteIcon.setPosY(y1);
                    textWhiteIcon.getMatrix().reset();
                    textWhiteIcon.getMatrix().postTranslate(x1 - textWhiteIcon.getWidth2() / 2, y1 - textWhiteIcon.getHeight2() / 2);
                    textWhiteIcon.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewBounds.left = left;
            viewBounds.top = top;
            viewBounds.right = right;
            viewBounds.bottom = bottom;
        }
    }

    /**
     * Any size change puts every sticker back to its default placement, discarding drags, zooms
     * and rotations. This is also what places stickers added before the view had a size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        for (int i = 0; i < stickers.size(); i++) {
            TransformableItem sticker = stickers.get(i);
            if (sticker != null) {
                transformSticker(sticker);
            }
        }
    }

    /**
     * Always returns true, so the view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                actionMode = ActionMode.DRAG;
                touchDownX = event.getX();
                touchDownY = event.getY();
                // Remembered so that the text icon only counts when the same sticker was already
                // selected before this touch.
                TransformableItem previousSticker = selectedSticker;

                // Icons are tested before sticker bodies, so a corner icon wins over any sticker
                // under it, and touching an icon keeps the current selection; the rotate icon is
                // tested before the cancel icon.
                if (isRotateIconTouched(iconExtraRadius)) {
                    //选中旋转 缩放
                    actionMode = ActionMode.ZOOM_WITH_ICON;
                    center = this.getStickerCenter();
                    // With nothing selected, the rotate icon's old position can still match; the
                    // mode stays ZOOM_WITH_ICON, and moves do nothing because no sticker is
                    // selected.
                    if (center == null) {
                        break;
                    }
                    lastDistance = distance(center.x, center.y, touchDownX, touchDownY);
                    lastAngle = angle(center.x, center.y, touchDownX, touchDownY);
                }
                //选中删除
                else if (isCancelIconTouched(iconExtraRadius)) {
                    actionMode = ActionMode.DELETE;
                }
                else
                {
                    selectedSticker = findTouchedSticker();
                }

                // Tested last, so it overrides any mode set above; it uses a fixed extra radius of
                // 40 instead of iconExtraRadius.
                if(selectedSticker!=null&&selectedSticker==previousSticker&&selectedSticker.selected&&isTextIconTouched(selectedSticker.layerType, 40)){
                    actionMode = ActionMode.COLOR;
                }

                if (selectedSticker != null) {
                    // Baseline that every following move rebuilds from.
                    savedMatrix.set(selectedSticker.getMatrix());
                }

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // When a pinch starts, baselines come from the first two pointers, and the pivot
                // becomes their midpoint. A pinch only starts if the second finger lands inside the selected
                // sticker and the first did not land on the delete icon.
                if (selectedSticker != null && isPointInSticker(selectedSticker,event.getX(1), event.getY(1))
                        && !isCancelIconTouched(iconExtraRadius)) {
                    lastDistance = spacing(event);
                    lastAngle = rotationAngle(event);
                    center = midPoint(event);
                    savedMatrix.set(selectedSticker.getMatrix());
                    actionMode = ActionMode.ZOOM_WITH_TWO_FINGER;
                }
                break;

            // Lifting either finger of a pinch ends transforming until the next ACTION_DOWN; the
            // remaining finger does not resume a drag.
            case MotionEvent.ACTION_POINTER_UP:
                actionMode = ActionMode.NONE;
                break;
            case MotionEvent.ACTION_UP:
                // Deletion happens on lift, only if the touch started on the cancel icon. The
                // listener is told before removal, and onUpdate then drops the sticker's drawable.
                if (actionMode == ActionMode.DELETE && selectedSticker != null) {
                    if (listener != null) {
                        listener.onStickerRemoved(selectedSticker.getIndex());
                    }

                    stickers.remove(selectedSticker);

                    selectedSticker.onUpdate();
                    selectedSticker = null;

                    invalidate();
                }

                //字体颜色改变
                if (actionMode == ActionMode.COLOR && selectedSticker != null) {
                    // 0 becomes 1 and any other value becomes 0.
                    if(selectedSticker.layerType==0)
                    {
                        selectedSticker.layerType=1;
                    }
                    else
                    {
                        selectedSticker.layerType=0;
                    }
                    if (listener != null) {
                        listener.onStickerColorChanged(selectedSticker.getIndex(), selectedSticker.layerType);
                    }

                    // 重新渲染文本并替换贴纸
                    Bitmap textBitmap = TextRenderer.renderText(getContext(),  selectedSticker.label, 200, 200, selectedSticker.zOrder, selectedSticker.layerType);

                    // The new layer is kept and reported even if rendering returns null; in that
                    // case the old drawable stays.
                    if (textBitmap != null) {
                        // 更新贴纸的 Drawable
                        ((DrawableSticker) selectedSticker).setDrawable(new BitmapDrawable(textBitmap));

                        // 重新绘制视图
                        invalidate();
                    }
                }
                // A drag whose finger ends under 20 px from the down point is reported as a tap,
                // and only for stickers whose selected flag is set. Example: dx 12 and dy 9 give
                // 15 px, so it counts as a tap.
                if (actionMode == ActionMode.DRAG && selectedSticker != null
                        && listener != null) {
                    // A short move counts as a tap
                    float dx = event.getX() - touchDownX;
                    float dy = event.getY() - touchDownY;
                    if ((float) Math.sqrt(dy * dy + dx * dx * 1.0) < 20 && selectedSticker.selected) {
                        listener.onStickerTapped(selectedSticker.getIndex());
                    }
                }
                actionMode = ActionMode.NONE;
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Only hit tests read this, so no redraw is requested.
     */
    public void setIconExtraRadius(float iconExtraRadius) {
        this.iconExtraRadius = iconExtraRadius;
    }

    /**
     * The radius also sizes the drawn circles, hence the redraw.
     */
    public void setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
        this.invalidate();
    }

    /**
     * The listener may be null, in which case nothing is reported.
     */
    void setovl(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * index is the id given by setIndex. The color in onStickerColorChanged is the new layerType,
     * always 0 or 1 after the toggle.
     */
    public interface StickerListener {
        void onStickerRemoved(int index);
        void onStickerTransformed(int index, float width, float height, float rotation);
        void onStickerColorChanged(int index, int color);
        void onStickerMoved(int index, int x, int y);
        void onStickerTapped(int index);
    }

    /**
     * IconSticker implement
     */
    class IconSticker extends DrawableSticker {
        /**
         * Center where the icon was last drawn, set by onDraw and read by the icon hit tests.
         */
        private float posX;
        private float posY;

        public void setPosX(float x) {
            posX = x;
        }

        public void setPosY(float y) {
            posY = y;
        }

        public float getPosX() {
            return posX;
        }

        public float getPosY() {
            return posY;
        }


        public IconSticker(Drawable drawable) {
            super(drawable);
        }
    }

    /**
     * Null until setovl is called; every reporting path checks it first.
     */
    private StickerListener listener;
}
