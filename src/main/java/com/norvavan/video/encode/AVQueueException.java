/*
 * Unchecked exception that groups up to four failure causes from one export, each in its own
 * public field, and any of them may be null. It sets no message or cause of its own.
 */
package com.norvavan.video.encode;

public class AVQueueException extends RuntimeException
{
  public final Exception videoDecoderException;
  public final Exception videoEncoderException;
  public final Exception creatingEncoderException;
  public final Exception audioDecoderException;

  public AVQueueException(Exception videoDecoderException, Exception videoEncoderException, Exception creatingEncoderException, Exception audioDecoderException)
  {
    this.videoDecoderException = videoDecoderException;
    this.videoEncoderException = videoEncoderException;
    this.creatingEncoderException = creatingEncoderException;
    this.audioDecoderException = audioDecoderException;
  }
}
