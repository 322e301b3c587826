/*
 * Supplies a Func0 whose each call builds a new SierraProgram via SierraProgram.create, returning
 * null when that creation fails.
 */
package com.priberex.videoeditorui.filters;

import com.priberex.videoeditorui.filters.SierraSprite.SierraProgram;

import rx.functions.Func0;

public final class SierraProgramProvider {
	public static Func0<SierraProgram> create() {
		return new SierraProgramSupplier();
	}

	private final static class SierraProgramSupplier implements Func0<SierraProgram> {
		public SierraProgram createProgram() {
			return SierraProgram.create();
		}

		@Override
		public SierraProgram call() {
			return createProgram();
		}
	}
}
