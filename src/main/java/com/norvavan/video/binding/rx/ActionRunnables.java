/*
 * Wraps an RxJava Action0 as a Runnable, for APIs that only accept Runnables; each run calls the
 * action once.
 */
package com.norvavan.video.binding.rx;

public class ActionRunnables {

  public static Runnable toRunnable(rx.functions.Action0 action) {
    return new ActionRunnable(action);
  }

  public static class ActionRunnable implements Runnable {

    private final rx.functions.Action0 action;

    public ActionRunnable(rx.functions.Action0 action) {
      this.action = action;
    }

    @Override
    public void run() {
      action.call();
    }
  }
}
