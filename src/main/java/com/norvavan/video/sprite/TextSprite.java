/*
 * Draws animated text as a blended sprite whose pixels come from a VETextAnimator. buildVertices
 * asks the animator for fragments at a given time. It gives each fragment a matrix combining the
 * sprite's pivot, position, rotation, scale and offset with the fragment's own shift, rotation and
 * scale about its center. computeMatrix builds the same sprite transform against the text bounds
 * plus padding. transformPoint uses it with 50 pixels of padding to map points.
 */
package com.norvavan.video.sprite;

import android.opengl.Matrix;
import android.util.Log;

import com.norvavan.video.anim.AnimatedFragment;
import com.norvavan.video.anim.VETextAnimator;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.Layer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.VEGLBlender;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Lists2;
import com.norvavan.video.util.Size;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public class TextSprite extends BlendedSprite {

  public final VETextAnimator animator;
  /** The tag the sprite was made with. */
  public final String spriteId;

  public static final Func1<TextSprite, VETextAnimator> animatorGetter = new Func1<TextSprite, VETextAnimator>() {
    @Override
    public VETextAnimator call(TextSprite sprite) {
      return sprite.animator;
    }
  };

  /**
   * An alias of animatorGetter; both names refer to the same function instance.
   */
  public static final Func1<TextSprite, VETextAnimator> toAnimator = animatorGetter;

  protected TextSprite(VETextAnimator animator, Size size, String tag) {
    // Text sprites made here always use normal blending.
    super(size, VEGLBlender.Normal, tag);
    this.animator = animator;
    this.spriteId = tag;
  }

  public static TextSprite create(VETextAnimator animator, Size size,String tag) {
    return new TextSprite(animator, size, tag);
  }

  @Override
  protected List<? extends Layer> layerWith(List<Texture> textures,
                                        VEGLBlender blender, GlResources resources) {

    // One layer per texture, built by the blender's layer function.
    return CoreUtils.map(textures, blender.layer);
  }

  public float[] computeMatrix(int offsetWidth, int offsetHeight){
    float[] fragMatrix = GLESUtils.identityMatrix();



    Size backgroundBounds = animator.getBounds();
    // The fitting box is the text bounds grown by the offsets; it plays the role the texture size
    // plays in buildVertices.
    Size fittingSize = new Size(backgroundBounds.getWidth() + offsetWidth,
            backgroundBounds.getHeight() + offsetHeight);

    Size resourcePixels = getSourceSize();
    // For example, a 200-pixel-high source in a 400-pixel-high box gives 0.5.
    float heightRatio = (float)resourcePixels.getHeight() / fittingSize.getHeight();

    float sx = getPivotX();
    float sy = getPivotY();
    float px = getPositionX();
    float py = getPositionY();
    float a = getRotation();
    float kx = getScaleX();
    float ky = getScaleY();
    float cx = getOffsetX();
    float cy = getOffsetY();

    // Matrix calls post-multiply, so a vertex meets these steps from the last one up. It is
    // widened in x by the source aspect, shifted by the offset, and moved so the pivot is at the
    // origin. It is then scaled with y flipped, rotated, converted to fitting-box units, shifted
    // by the normalized position, and moved back by the pivot.
    Matrix.translateM(fragMatrix, 0, sx, sy, 0);
    Matrix.translateM(fragMatrix, 0, px / fittingSize.getWidth(), py / fittingSize.getHeight(), 0);
    // The x factor works out to source height over fitting width. It undoes the aspect widening
    // after rotation, so rotation doesn't skew.
    Matrix.scaleM(fragMatrix,
            0,
            (float)fittingSize.getHeight() / fittingSize.getWidth() * heightRatio,
            heightRatio,
            1);
    Matrix.rotateM(fragMatrix, 0, a, 0, 0, 1);
    Matrix.scaleM(fragMatrix, 0, kx, -ky, 1);
    Matrix.translateM(fragMatrix, 0, -sx, -sy, 0);
    Matrix.translateM(fragMatrix, 0, cx, cy, 0);

    Matrix.scaleM(fragMatrix, 0, (float)resourcePixels.getWidth() / (float)resourcePixels.getHeight(), 1, 1);

    return fragMatrix;
  }
  @Override
  public List<Texture> buildVertices(double time, GlResources resources) {
    final Size outputSize = getTextureSize();
    Size resourcePixels = getSourceSize();
    List<AnimatedFragment> cells = animator.createFragments(time, resources);
    // A null fragment list from the animator is passed on as null.
    if(cells == null) return null;

    float sx = getPivotX();
    float sy = getPivotY();

    List<Texture> textures = Lists2.newList();

    // r maps source height into texture height and k is the texture aspect, so r / k in x equals
    // source height over texture width.
    final float r = resourcePixels.getHeight() / (float)outputSize.getHeight();
    float k = outputSize.getWidth() / (float)outputSize.getHeight();
    float s = resourcePixels.getWidth() / (float)resourcePixels.getHeight();
    final float a = getRotation();
    float kx = getScaleX();
    float ky = getScaleY();
    float cx = getOffsetX();
    float cy = getOffsetY();

    for (AnimatedFragment cell:cells) {

      float[] fragMatrix = GLESUtils.identityMatrix();

      Log.e("textRotation", "fragment rotation = " + cell.rotation);
      Matrix.translateM(fragMatrix, 0, cell.center[0], cell.center[1], 0);
      // Scaling y by k on both sides of the rotation keeps the fragment's rotation and scale from
      // being skewed by the texture aspect.
      Matrix.scaleM(fragMatrix, 0, 1, k, 1);
      Matrix.rotateM(fragMatrix, 0, cell.rotation, 0, 0, 1);
      Matrix.scaleM(fragMatrix, 0, cell.scale, cell.scale, 1);
      Matrix.scaleM(fragMatrix, 0, 1, 1 / k, 1);
      Matrix.translateM(fragMatrix, 0, -cell.center[0], -cell.center[1], 0);
      // These fragment steps come first in code, so with post-multiplication they act on a vertex
      // after the sprite transform below, which matches computeMatrix but uses the texture size.
      Matrix.translateM(fragMatrix, 0, -cell.position[0], -cell.position[1], 0);

      Matrix.translateM(fragMatrix, 0, sx, sy, 0);
      Matrix.translateM(fragMatrix, 0, getPositionX() / outputSize.getWidth(), getPositionY() / outputSize.getHeight(), 0);
      Matrix.scaleM(fragMatrix, 0, r / k, r, 1);
      Matrix.rotateM(fragMatrix, 0, a, 0, 0, 1);
      Matrix.scaleM(fragMatrix, 0, kx, -ky, 1);
      Matrix.translateM(fragMatrix, 0, -sx, -sy, 0);
      Matrix.translateM(fragMatrix, 0, cx, cy, 0);

      Matrix.scaleM(fragMatrix, 0, s, 1, 1);
      textures.add(cell.toTexture(fragMatrix));
    }

    return textures;
  }

  @Override
  protected float[] transformPoint(float x, float y) {
    // The input point sits in elements 4..7, the result is written to elements 0..3.
    float[] vertices = {
            0, 0, 0, 0,
            x, y, 0, 1
    };
    float[] matrix = computeMatrix(50, 50);
    Matrix.multiplyMV(vertices, 0, matrix, 0, vertices, 4);
    return vertices;
  }

  @Override
  public Collection<Object> getItems() {
    return Collections.singleton(animator.getLayout());
  }

  @Override
  public Size getTextureSize() {
    Size spriteSize = animator.getSize();
    // The texture is 10 pixels taller than the animator's size, so 300x80 becomes 300x90.
    return new Size(spriteSize.getWidth(), spriteSize.getHeight() + 10);
  }



}
