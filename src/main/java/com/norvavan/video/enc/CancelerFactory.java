/*
 * Wraps a CaptureEncoder in an rx Action0 whose call() cancels that encoder, so cancelling can be
 * handed around as a plain action.
 */
package com.norvavan.video.enc;

public final class CancelerFactory
{
    public static rx.functions.Action0 forEncoder(final CaptureEncoder encoder)
    {
        return new SessionCanceler(encoder);
    }

    private static final class SessionCanceler implements rx.functions.Action0
    {
        private final CaptureEncoder encoder;

        private SessionCanceler(CaptureEncoder encoder)
        {
            this.encoder = encoder;
        }

        @Override
        public void call()
        {
            encoder.cancel();
        }
    }
}
