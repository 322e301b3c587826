/*
 * Supplies a Func0 whose every call builds a new KelvinProgram through KelvinProgram.create,
 * passing on null if creation fails.
 */
package com.priberex.videoeditorui.filters;

import com.priberex.videoeditorui.filters.KelvinSprite.KelvinProgram;

import rx.functions.Func0;

public final class KelvinProgramProvider {
	public static Func0<KelvinProgram> create() {
		return new KelvinProgramSupplier();
	}

	private final static class KelvinProgramSupplier implements Func0<KelvinProgram> {
		public KelvinProgram createProgram() {
			return KelvinProgram.create();
		}

		@Override
		public KelvinProgram call() {
			return createProgram();
		}
	}
}
