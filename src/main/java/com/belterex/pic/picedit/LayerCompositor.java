/*
 * Draws the input bitmap onto a new ARGB_8888 bitmap of the same size, then paints each sticker
 * layer over it in list order, as either a decoded image file or rendered text. Each layer is
 * scaled, centred and rotated by a matrix built from its fields, and each sticker bitmap is
 * recycled once drawn.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.belterex.pic.util.TextRenderer;

import java.util.List;

public class LayerCompositor implements BitmapProcessor {
    private List<DecorationManager.Sticker> layers;

    public LayerCompositor(List<DecorationManager.Sticker> layers) {
        this.layers = layers;
    }

    private Bitmap compose(Bitmap bitmap, List<DecorationManager.Sticker> stickers) {
        int destWidth = bitmap.getWidth();
        int destHeight = bitmap.getHeight();
        // A new ARGB_8888 bitmap is always returned, holding the input. With null or empty layers
        // it is a plain copy of the input.
        Bitmap result = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        if (stickers != null && stickers.size() > 0) {

            Bitmap sticker = null;
            // A layer whose file fails to decode and which is not text leaves sticker null and is
            // skipped. For a text layer, the rendered text is what gets drawn.
            for (DecorationManager.Sticker layer : stickers) {
                if (layer.localPath != null) {
                    sticker = BitmapFactory.decodeFile(layer.localPath);
                }
                if (layer.isText) {
                    sticker = TextRenderer.renderText(layer.context, layer.text, 200, 200, layer.textColorIndex, layer.color);
                }
                if (sticker != null) {
                    // Layer x and y are used as the target width and height, and layer height and
                    // width as the centre point. Example: a 100x50 sticker with x 200 and y 100
                    // scales by 2 to 200x100, is shifted so its centre lands on (height, width),
                    // then is rotated by rotation degrees about that point.
                    Matrix matrix = new Matrix();
                    float scaleX = layer.x / (float) sticker.getWidth();
                    float scaleY = layer.y / (float) sticker.getHeight();
                    matrix.postScale(scaleX, scaleY, 0f, 0f);
                    float translateX = layer.height - (sticker.getWidth() * scaleX) / 2f;
                    float translateY = layer.width - (sticker.getHeight() * scaleY) / 2f;
                    matrix.postTranslate(translateX, translateY);
                    matrix.postRotate(layer.rotation, layer.height, layer.width);
                    canvas.drawBitmap(sticker, matrix, null);
                    sticker.recycle();
                    sticker = null;
                }
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return result;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return compose(bitmap, layers);
    }
}
