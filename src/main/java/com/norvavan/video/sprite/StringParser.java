package com.norvavan.video.sprite;

public interface StringParser<V> {
  /**
   * The parsers in ParserRegistry return null for text they cannot parse.
   */
  V parse(String context);
}
