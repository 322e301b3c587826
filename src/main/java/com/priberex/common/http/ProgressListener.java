package com.priberex.common.http;

/**
 * Callback that receives the bytes transferred so far, the total length and whether the transfer
 * has finished.
 */
public interface ProgressListener {

     void onProgress(long progress,long  total,boolean done);
}
