package com.norvavan.video.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of strings for a template attribute; the template renders the items one after another and
 * skips null ones.
 */
public final class StringList extends ArrayList<String> {

  private StringList(List<String> items) {
    super(items);
  }

  public static StringList of(String[] items) {
    return new StringList(Arrays.asList(items));
  }
}
