/*
 * Gives ToasterFilter a Func0 that, on each call, compiles a new ToasterProgram, or yields null
 * when compiling fails.
 */
package com.priberex.videoeditorui.filters;

import rx.functions.Func0;

public final class ToasterProgramFactory {
  public static Func0<ToasterFilter.ToasterProgram> create() {
    return new ToasterProgramSupplier();
  }

  private static final class ToasterProgramSupplier implements Func0<ToasterFilter.ToasterProgram> {
    @Override
    public ToasterFilter.ToasterProgram call() {
      return ToasterFilter.ToasterProgram.createProgram();
    }
  }
}
