/*
 * Pairs a display title with a font result that arrives asynchronously or fails.
 */
package com.priberex.videoeditorui.font;

import com.priberex.videoeditorui.utils.AsyncResult;

public class FontResult {
    public String title;
    public AsyncResult<FontSpec, Exception> result;
}
