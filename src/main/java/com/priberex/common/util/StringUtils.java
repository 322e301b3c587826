package com.priberex.common.util;

/** Plural-named twin of StringUtil, kept for its callers. */
public class StringUtils extends StringUtil {
}
