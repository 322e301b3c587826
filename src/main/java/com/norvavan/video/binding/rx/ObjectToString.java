/*
 * Supplies a shared mapper from each item to its toString(); a null item throws
 * NullPointerException.
 */
package com.norvavan.video.binding.rx;

public class ObjectToString {

  public static final rx.functions.Func1<Object, String> toStringMapper =

      new rx.functions.Func1<Object, String>() {

        @Override
        public String call(Object object) {
          return object.toString();
        }

      };

}
