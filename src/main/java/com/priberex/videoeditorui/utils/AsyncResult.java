package com.priberex.videoeditorui.utils;

import com.norvavan.video.util.Result;

import rx.functions.Action1;

/**
 * An asynchronous Result which must be resolved via a callback.
 */

public interface AsyncResult<Value, Error> extends Action1<Action1<Result<Value, Error>>> {
}
