// Stand-in for com.dxm.functions.Consumer of the internal com.dxm helper library, which no
// registry serves: a consumer of one value. Only the member the app calls.
package com.dxm.functions;

public interface Consumer<T> {
  void accept(T value);
}
