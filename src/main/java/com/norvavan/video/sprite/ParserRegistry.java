/*
 * Maps a target class to the StringParser that turns text into that type. At class load it is
 * filled with parsers for Double, Float, Integer, Rect, Point and Size. The composite parsers
 * split braced text with BraceParser and pass each piece back through parse, so a Rect resolves to
 * a Point and a Size, and those resolve to Integers. Malformed numbers and wrong segment counts
 * are reported as null.
 */
package com.norvavan.video.sprite;

import android.graphics.Point;
import android.graphics.Rect;

import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Size;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParserRegistry {

  private static Map<Class, StringParser> parsers = new HashMap<>();

  static {
    registerParser(Double.class, new StringParser<Double>() {
      public Double toDouble(String text) {
        Double result;
        // The text is trimmed first, so " 12 " parses. Unparsable text prints a stack trace and
        // yields null, while null text throws NullPointerException from trim.
        try {
          result = Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
          e.printStackTrace();
          result = null;
        }
        return result;
      }

      @Override
      public Double parse(String context) {
        return toDouble(context);
      }
    });

    registerParser(Float.class, new StringParser<Float>() {
      public Float toFloat(String text) {
        Float result;
        try {
          result = Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
          e.printStackTrace();
          result = null;
        }
        return result;
      }

      @Override
      public Float parse(String context) {
        return toFloat(context);
      }
    });


    registerParser(Integer.class, new StringParser<Integer>() {
      public Integer toInteger(String text) {
        Integer result;
        try {
          result = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
          e.printStackTrace();
          result = null;
        }
        return result;
      }

      @Override
      public Integer parse(String context) {
        return toInteger(context);
      }
    });
    registerParser(Rect.class, new StringParser<Rect>() {
      public Rect toRect(String text) {
        List<String> segments = BraceParser.parseSegments(text);
        Rect r;
        // Expects "{{x,y},{w,h}}": "{{10,20},{30,40}}" gives point (10,20) and size 30x40, hence
        // Rect(10, 20, 40, 60).
        if (2 != segments.size()) {
          Logger.logError("VEStringParser", "String segments for VERect cannot be " + segments);
          r = null;
        } else {
          Point point = ParserRegistry.parse(Point.class, segments.get(0));
          Size size = ParserRegistry.parse(Size.class, segments.get(1));
          if (point == null || size == null) {
            r = null;
          } else {
            r = new Rect(point.x, point.y,
                    point.x + size.getWidth(), point.y + size.getHeight());
          }

        }
        return r;
      }

      @Override
      public Rect parse(String context) {
        return toRect(context);
      }
    });

    registerParser(Point.class, new StringParser<Point>() {
      public Point toPoint(String text) {
        List<String> segments = BraceParser.parseSegments(text);
        Point point;
        // Expects "{x,y}". Each piece goes through the trimming Integer parser, so "{3, 4}" gives
        // Point(3,4).
        if (2 != segments.size()) {
          Logger.logError("VEStringParser", "String segments for Point cannot be " + segments);
          point = null;
        } else {
          Integer x = ParserRegistry.parse(Integer.class, segments.get(0));
          Integer y = ParserRegistry.parse(Integer.class, segments.get(1));
          if (x == null || y == null) {
            point = null;
          } else {
            point = new Point(x, y);
          }
        }
        return point;
      }

      @Override
      public Point parse(String context) {
        return toPoint(context);
      }
    });
    registerParser(Size.class, new StringParser<Size>() {

      // e.g.: {100, 200}，忽视大小写
      public Size toSize(String text) {
        List<String> segments = BraceParser.parseSegments(text);
        // No depth-2 segments means brace-free text such as "100X200". It is lowercased, has any
        // outer braces stripped and is split on x, giving 100 and 200. A braced "{100X200}"
        // instead yields one segment and fails the size check.
        if (segments.isEmpty()) {
          text = BraceParser.stripBraces(text.toLowerCase());
          String[] comps = text.split("x");
          segments = Arrays.asList(comps);
        }
        Size scaleFactor;
        if (2 != segments.size()) {
          Logger.logError("VEStringParser", "String segments for Size cannot be " + segments);
          scaleFactor = null;
        } else {
          Integer scaleX = ParserRegistry.parse(Integer.class, segments.get(0));
          Integer scaleY = ParserRegistry.parse(Integer.class, segments.get(1));
          if (scaleX == null || scaleY == null) {
            scaleFactor = null;
          } else {
            scaleFactor = new Size(scaleX, scaleY);
          }
        }
        return scaleFactor;

      }

      @Override
      public Size parse(String context) {
        return toSize(context);
      }
    });

  }

  private static <T> StringParser<T> getParser(Class<T> clazz){
    return parsers.get(clazz);
  }

  public static <T> T parse(Class<T> clazz, String text) {
    T result = null;
    StringParser<T> parser = getParser(clazz);
    // An unregistered class is logged and yields null.
    if (parser == null) {
      Logger.logError("VEStringParser", "cannot load parser for " + clazz);
    } else {
      result = parser.parse(text);
    }
    return result;
  }

  public static <T> void registerParser(Class<T> clazz, StringParser<T> parser){
    // Registering a class again replaces its parser.
    parsers.put(clazz, parser);
  }
}
