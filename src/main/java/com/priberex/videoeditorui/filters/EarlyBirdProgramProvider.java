/*
 * Supplies a Func0 that, on every call, builds a new EarlyBirdProgram through
 * EarlyBirdProgram.create, so a failed creation reaches the caller as null.
 */
package com.priberex.videoeditorui.filters;

import com.priberex.videoeditorui.filters.EarlyBirdSprite.EarlyBirdProgram;

import rx.functions.Func0;

public final class EarlyBirdProgramProvider {
	public static Func0<EarlyBirdProgram> create() {
		return new EarlyBirdProgramSupplier();
	}

	private final static class EarlyBirdProgramSupplier implements Func0<EarlyBirdProgram> {
		public EarlyBirdProgram createProgram() {
			return EarlyBirdProgram.create();
		}

		@Override
		public EarlyBirdProgram call() {
			return createProgram();
		}
	}
}
