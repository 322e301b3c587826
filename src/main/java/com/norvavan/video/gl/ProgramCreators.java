/*
 * Gives a Func0 that compiles a new TranslateProgram on each call, or returns null when create
 * fails.
 */
package com.norvavan.video.gl;

import com.norvavan.video.sprite.SpriteTarget;

import rx.functions.Func0;

public final class ProgramCreators {
    private static final class CreatorFunc implements Func0<SpriteTarget> {

        @Override
        public SpriteTarget call() {
            return TranslateProgram.create();
        }
    }

    public static Func0<SpriteTarget> creator() {
        return new CreatorFunc();
    }
}
