/*
 * Represents one entry in a font list as a two-case union: a FontSpec that is already known, or a
 * FontResult whose spec arrives asynchronously along with a title to show. The static functions
 * let streams map a selection to its title, to an AsyncResult, or to an Observable of results, and
 * equals compares by case and payload.
 */
package com.priberex.videoeditorui.font;

import com.norvavan.video.util.Result;
import com.norvavan.video.util.VEUnion2;
import com.priberex.videoeditorui.utils.AsyncResult;
import com.priberex.videoeditorui.utils.AsyncResults;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class FontSelection extends VEUnion2<FontSpec, FontResult> {
    protected FontSelection(VEUnionType type, Object o) {
        super(type, o);
    }
    public static FontSelection fromFont(FontSpec spec) {
        return new FontSelection(VEUnionType.Type1, spec);
    }
    public static FontSelection fromNames(String fontName, String label) {
        return fromFont(new FontSpec(fontName, label));
    }
    public String getTitle() {
        // Type1 yields the spec's name, which for catalog fonts is the file path, e.g.
        // "fonts/CIFRABold.ttf" rather than the label "CIFRABold".
        switch (getType()) {
            case Type1:
                return first().name;
            default:
                return second().title;
        }
    }
    public static final Func1<FontSelection, AsyncResult<FontSpec, Exception>> resultMapper =
            new Func1<FontSelection, AsyncResult<FontSpec, Exception>>() {
                @Override public AsyncResult<FontSpec, Exception> call(FontSelection src) {
                    switch (src.getType()) {
                        case Type1:
                            // A known spec is wrapped with AsyncResults.of, so both cases share
                            // one AsyncResult type.
                            return AsyncResults.of(src.first());
                        default:
                            return src.second().result;
                    }
                }
            };
    /**
     * resultMapper as a stream: emits each result the selection's font delivers.
     */
    public static final Func1<FontSelection, Observable<Result<FontSpec, Exception>>> resolve =
            new Func1<FontSelection, Observable<Result<FontSpec, Exception>>>() {
                @Override public Observable<Result<FontSpec, Exception>> call(FontSelection src) {
                    // The AsyncResult is looked up once per resolve call, but result.call
                    // registers a new callback for every subscription to the returned Observable;
                    // BUFFER mode queues results that arrive before downstream requests them.
                    final AsyncResult<FontSpec, Exception> result = resultMapper.call(src);
                    return Observable.create(new Action1<Emitter<Result<FontSpec, Exception>>>() {
                        @Override public void call(final Emitter<Result<FontSpec, Exception>> emitter) {
                            result.call(new Action1<Result<FontSpec, Exception>>() {
                                @Override public void call(Result<FontSpec, Exception> r) {
                                    emitter.onNext(r);
                                }
                            });
                        }
                    }, Emitter.BackpressureMode.BUFFER);
                }
            };
    public static final Func1<FontSelection, String> titleMapper =
            new Func1<FontSelection, String>() {
                @Override public String call(FontSelection selection) {
                    return selection.getTitle();
                }
            };
    @Override public boolean equals(Object o) {
        if (o instanceof FontSelection) {
            FontSelection that = (FontSelection) o;
            // Different cases are never equal. Type1 compares FontSpecs by name and label; Type2
            // uses FontResult.equals, which FontResult does not override, so two results are equal
            // only when they are the same object.
            if (that.getType() != getType())
                return false;
            switch (getType()) {
                case Type1:
                    return this.first().equals(that.first());
                case Type2:
                    return this.second().equals(that.second());
            }
        }
        return super.equals(o);
    }
}
