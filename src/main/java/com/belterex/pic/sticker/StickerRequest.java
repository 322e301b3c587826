/*
 * Subclass of ResponseCodeChecker adding no members; StickerApi calls buildUrl and buildPathUrl
 * through it.
 */
package com.belterex.pic.sticker;

import com.priberex.common.constants.ResponseCodeChecker;

public class StickerRequest extends ResponseCodeChecker {

}
