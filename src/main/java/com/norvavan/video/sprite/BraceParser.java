/*
 * Splits brace-delimited text such as "{1,2}" or "{{10,20},{30,40}}" into its top-level
 * comma-separated parts. splitSegments walks the text once and tags each piece with its nesting
 * depth. parseSegments keeps only the depth-2 pieces, the direct children of the outermost brace
 * pair.
 */
package com.norvavan.video.sprite;

import android.support.v4.util.Pair;

import com.norvavan.video.util.CoreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Func1;

public class BraceParser {
    /**
     * 去掉最外层的 {}
     */
    public static String stripBraces(String text) {
        // The lookarounds match only when the text starts with { and ends with }. So "{1,2}" gives
        // "1,2", "1,2" comes back unchanged, and "{a}{b}" gives "a}{b".
        Pattern pattern = Pattern.compile("(?<=^\\{).*(?=\\}$)");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return text;
    }

    private static List<Pair<Integer, String>> splitSegments(String text,
                                                             Character leftBrace,
                                                             Character rightBrace,
                                                             Character comma) {

        // Both stacks start with a sentinel 0, so braceStart.size() is the depth plus one, and
        // text inside one brace pair is tagged 2.
        List<Integer> segmentStart = new ArrayList<Integer>(0) {{
            add(0);
        }};
        List<Integer> braceStart = new ArrayList<Integer>() {{
            add(0);
        }};
        List<Pair<Integer, String>> segments = new ArrayList<>();

        for (int i = 0; i < text.length(); i++) {
            Character c = text.charAt(i);
            if (c == leftBrace) {
                braceStart.add(i);
                segmentStart.add(i + 1);
            } else {

                if (c == comma) {
                    // The returned index is used as the start of the segment the comma closes; the
                    // next segment starts just after the comma.
                    int lastStart = CoreUtils.replaceLast(segmentStart, i + 1);
                    segments.add(new Pair<Integer, String>(braceStart.size(), text.substring(lastStart, i)));
                } else {

                    if (c == rightBrace) {
                        int lastStart = CoreUtils.removeLast(segmentStart);
                        segments.add(new Pair<Integer, String>(braceStart.size(), text.substring(lastStart, i)));
                        CoreUtils.removeLast(braceStart);
                    }

                    // When the last character is }, both this branch and the one above run. For
                    // "{1,2}" the result is (2,"1"), (2,"2"), (1,"{1,2}"). Brace-free text such as
                    // "100x200" yields only the depth-1 whole.
                    if (i == text.length() - 1) {
                        CoreUtils.removeLast(braceStart);
                        int lastStart = CoreUtils.removeLast(segmentStart);
                        segments.add(new Pair<>(1, text.substring(lastStart, i + 1)));
                    }
                }
            }
        }
        return segments;
    }

    public static List<String> parseSegments(String text) {
        List<Pair<Integer, String>> segments = splitSegments(text, '{', '}', ',');
        List<String> contents = CoreUtils.map(CoreUtils.filter(segments, new Func1<Pair<Integer, String>, Boolean>() {
            @Override
            public Boolean call(Pair<Integer, String> segmentClip) {
                return segmentClip.first == 2;
            }
        }), new Func1<Pair<Integer, String>, String>() {
            @Override
            public String call(Pair<Integer, String> segmentClip) {
                return segmentClip.second;
            }
        });
        return contents;
    }
}
