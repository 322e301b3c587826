package com.norvavan.video.binding.rx;

public class ActionRunnables {

  public static Runnable toRunnable(rx.a.a_2 action) {
    return new ActionRunnable(action);
  }

  public static class ActionRunnable implements Runnable {

    private final rx.a.a_2 action;

    public ActionRunnable(rx.a.a_2 action) {
      this.action = action;
    }

    @Override
    public void run() {
      // Exceptions thrown by action propagate out of run() to whichever thread runs it.
      action.a();
    }
  }
}
