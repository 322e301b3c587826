package com.norvavan.video.binding.rx;

public class ObjectToString {

  public static final rx.a.i<Object, String> toStringMapper =

      new rx.a.i<Object, String>() {

        @Override
        public String call(Object object) {
          // A null input throws NullPointerException.
          return object.toString();
        }

      };

}
