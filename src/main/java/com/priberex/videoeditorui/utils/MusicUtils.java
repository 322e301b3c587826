/*
 * A single visitor maps a MusicItemOutput to an AsyncResult that yields a local path. The None
 * case and VEMusic without a URL give null, so callers must check for null. VEMusic with a URL
 * returns its stored result. Imported music and library files resolve at once, on the caller's
 * thread, to success with their path.
 */
package com.priberex.videoeditorui.utils;

import com.norvavan.video.util.Result;
import com.priberex.videoeditorui.external.album.MediaFile;
import com.priberex.videoeditorui.pojos.MusicItemOutput;
import com.priberex.videoeditorui.pojos.VEImportedMusic;
import com.priberex.videoeditorui.pojos.VEMusic;

import rx.functions.Action1;
import rx.functions.Func1;

public class MusicUtils {

    public enum GetLocalMusicLoader implements MusicItemOutput.MusicItemOutputVisitor<Void, AsyncResult<String, Exception>>,
            Func1<MusicItemOutput, AsyncResult<String, Exception>> {
        Instance;

        @Override
        public AsyncResult<String, Exception> call(MusicItemOutput musicItemOutput) {
            // The visitor's input type is Void, so null is the only argument to pass through
            // accept.
            return musicItemOutput.accept(this, null);
        }

        @Override
        public AsyncResult<String, Exception> visitNone(Void in) {
            return null;
        }

        @Override
        public AsyncResult<String, Exception> visitMusic(final VEMusic vm, Void in) {
            // A null item or one reporting hasNoUrl gives null instead of a result.
            if ((vm != null) && !vm.hasNoUrl()) {
                return vm.result;
            }
            return null;
        }

        @Override
        public AsyncResult<String, Exception> visitImportedMusic(final VEImportedMusic vm, Void in) {
            return new AsyncResult<String, Exception>() {
                @Override
                public void call(Action1<Result<String, Exception>> resultExceptionb) {
                    resultExceptionb.call(Result.success(vm.getPath()));
                }
            };
        }

        @Override
        public AsyncResult<String, Exception> visitLibrary(final MediaFile mf, Void in) {
            return new AsyncResult<String, Exception>() {
                @Override
                public void call(Action1<Result<String, Exception>> resultExceptionb) {
                    resultExceptionb.call(Result.success(mf.getPath()));
                }
            };
        }
    }

}
