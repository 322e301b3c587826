/*
 * Adapts CaptureSession.stop to an Rx Action0, so stopping can be passed wherever an action is
 * expected. Calling it only sets the session's stop flag.
 */
package com.norvavan.video.enc;

public final class SessionActions {

    public static rx.functions.Action0 stopActionOf(CaptureSession session) {
        return new StopAction(session);
    }

    private static final class StopAction implements rx.functions.Action0 {
        private final CaptureSession session;
        private StopAction(CaptureSession session) {
            this.session = session;
        }

        @Override
        public void call() {
            session.stop();
        }
    }
}
