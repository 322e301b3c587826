/*
 * Holds a sprite's playback settings, read from JSON by fastjson. size maps to its field, while
 * frame rate, fixed head and tail counts and blend mode come from hyphenated keys through
 * processExtra. resolveFrame turns a time into an image index: head frames play once, the middle
 * loops, and the tail plays out at the end.
 */
package com.norvavan.video.sprite;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;
import com.norvavan.video.gl.VEGLBlender;
import com.norvavan.video.util.Size;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpriteConfig implements ExtraProcessable{
  public Size size;

  public static SpriteConfig load(String path){
    SpriteConfig config = null;
    InputStream inputStream = null;
    try {
      // Any failure, from a missing file to bad JSON, is printed and yields null. The bytes are
      // decoded with the platform default charset.
      inputStream = new FileInputStream(path);
      byte[] buf = new byte[inputStream.available()];
      inputStream.read(buf);
      String jsonStr = new String(buf);
      config = JSON.parseObject(jsonStr, SpriteConfig.class);
    } catch (Exception e){
      e.printStackTrace();
    } finally {
      try {
        if(inputStream != null){
          inputStream.close();
        }

      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return config;
  }

  public int resolveFrame(double start, double duration, int imageCount){
    int frame = scaleFrame(start);
    int startFrame = frame;
    if(startFrame <= fixedHead){
      return frame;
    }
    int endFrame = scaleFrame(duration);
    int maxFrame = imageCount;
    int adjustedFrameCount = maxFrame - fixedHead - fixedTail;

    int outputFrameCount = endFrame - startFrame;

    if(outputFrameCount <= fixedTail){
      int finalFrame = maxFrame - outputFrameCount;
      if(start <= duration){
        finalFrame = Math.min(finalFrame, maxFrame - 1);
      }
      return finalFrame;
    } else {
      // Example with frameRate 10, head 5, tail 5, 30 images and duration 10. Start 3.0 is frame
      // 30, looped to (25 % 20) + 5 = 10. Start 9.7 leaves 3 frames, giving 27. Start 10.0 gives
      // 30, clamped to 29.
      return ((frame - fixedHead) % adjustedFrameCount) + fixedHead;
    }
  }

  private int scaleFrame(double frame) {
    return (int) Math.floor(frameRate * frame);
  }

  public String blendMode;

  public VEGLBlender getBlender() {
    return VEGLBlender.parse(blendMode);
  }

  public double frameRate;
  public int fixedHead;
  public int fixedTail;

  /**
   * Takes the hyphenated JSON keys that do not match field names, and ignores unknown keys.
   * frame-rate must arrive as a Number and the others as Integer or String, or the cast
   * throws.
   */
  @Override
  public void processExtra(String key, Object value) {
    switch (key) {
      case "frame-rate":
        this.frameRate = ((Number)value).doubleValue();
        break;
      case "fixed-head":
        // (int) on an Object unboxes an Integer, so a String or another Number type throws
        // ClassCastException.
        this.fixedHead = (int)value;
        break;
      case "fixed-tail":
        this.fixedTail = (int)value;
        break;
      case "blend-mode":
        this.blendMode = (String)value;
        break;
    }
  }

  @Override
  public String toString() {
    return "VESpriteConfig " +
            "size=" + size +
            " blendMode=" + blendMode +
            " frameRate=" + frameRate +
            " fixedHead=" + fixedHead +
            " fixedTail=" + fixedTail;
  }
}
