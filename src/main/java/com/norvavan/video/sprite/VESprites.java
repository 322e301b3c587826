/*
 * Builds a function that turns a SpriteLoader into an observable of sprite factories. The video
 * size and context are bound into the VESpriteCreatorCreate action, and Observables.flatMapCall
 * supplies the emitter that the loader's loadSprite receives.
 */
package com.norvavan.video.sprite;

import android.content.Context;

import com.norvavan.video.func.Functions2;
import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.util.Size;

import rx.functions.Func1;

public class VESprites {
    public static Func1<SpriteLoader, rx.Observable<rx.functions.Func0<BaseSprite>>> createSprites(Size videoSize, Context context) {
        return Observables.flatMapCall(Functions2.bindTwo(VESpriteCreatorCreate.Instance, videoSize, context));
    }

    /**
     * Returns the same function as createSprites.
     */
    public static Func1<SpriteLoader, rx.Observable<rx.functions.Func0<BaseSprite>>> factory(Size videoSize, Context context) {
        return createSprites(videoSize, context);
    }

    private enum VESpriteCreatorCreate implements rx.functions.Action4<Size, Context, SpriteLoader, rx.functions.Action1<rx.functions.Func0<BaseSprite>>> {
        Instance;

        @Override
        public void call(Size videoSize, Context context, SpriteLoader spriteLoader, rx.functions.Action1<rx.functions.Func0<BaseSprite>> emitter) {
            spriteLoader.loadSprite(videoSize, context, emitter);
        }
    }
}
