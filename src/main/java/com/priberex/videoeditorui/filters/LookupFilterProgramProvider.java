/*
 * Supplies a Func0 that builds a new LookupFilterProgram through LookupFilterProgram.create on
 * every call; nothing is cached, and a failed creation passes on as null.
 */
package com.priberex.videoeditorui.filters;

import com.priberex.videoeditorui.filters.LookupFilterSprite.LookupFilterProgram;

import rx.functions.Func0;

public final class LookupFilterProgramProvider {
	public static Func0<LookupFilterProgram> create() {
		return new LookupProgramSupplier();
	}

	private final static class LookupProgramSupplier implements Func0<LookupFilterProgram> {
		public LookupFilterProgram createProgram() {
			return LookupFilterProgram.create();
		}

		@Override
		public LookupFilterProgram call() {
			return createProgram();
		}
	}
}
