/*
 * Supplies a Func0 that builds a new SutroProgram via SutroProgram.create on every call, passing
 * on null when creation fails.
 */
package com.priberex.videoeditorui.filters;

import com.priberex.videoeditorui.filters.SutroSprite.SutroProgram;

import rx.functions.Func0;

public final class SutroProgramProvider {
	public static Func0<SutroProgram> create() {
		return new SutroProgramSupplier();
	}

	private final static class SutroProgramSupplier implements Func0<SutroProgram> {
		public SutroProgram createProgram() {
			return SutroProgram.create();
		}

		@Override
		public SutroProgram call() {
			return createProgram();
		}
	}
}
