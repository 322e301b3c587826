/*
 * Runs a chain of BitmapProcessor steps on a new background thread and reports the result or a
 * failure to a Listener through handler messages. init must be called first: it sets the listener
 * and handler and, when recording is requested, creates the applied and undone lists. Without
 * recording, those lists stay null and the list bookkeeping does nothing. On success the finished
 * steps are appended to the applied list, and a normal run also empties the undone list. The
 * worker thread and the public undo, redo and clearUndo methods change these lists under one
 * shared instance lock.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.priberex.common.util.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class PicEditProcessor {
    /**
     * Undone steps, newest first because pushUndo inserts at index 0; this stays null unless init
     * ran with recordOps true.
     */
    private List<BitmapProcessor> undoneOps;
    private List<BitmapProcessor> pendingOps;
    /**
     * Steps that finished successfully, in the order they ran.
     */
    private List<BitmapProcessor> appliedOps;
    private BitmapProcessor currentOp;
    private Handler handler;
    private Listener listener;

    public static interface Listener {
        void onStart();

        void onResult(Bitmap bitmap);

        void onFailure();

        void onIdle();
    }

    private PicEditProcessor() {
    }

    public static PicEditProcessor create() {
        return new PicEditProcessor();
    }

    /**
     * A null op does nothing at all, not even onStart.
     */
    private void processOp(Bitmap input, BitmapProcessor op, ProcessType type) {
        if (op != null) {
            List<BitmapProcessor> ops = new ArrayList<BitmapProcessor>();
            ops.add(op);
            processOps(input, ops, type);
        }
    }

    /**
     * onStart fires on the caller's thread before the worker starts. A null list skips the worker
     * and reports onIdle instead.
     */
    private void processOps(final Bitmap input, final List<BitmapProcessor> ops, final ProcessType type) {
        if(listener != null)
        listener.onStart();
        if (ops != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = input;
                    for (BitmapProcessor op : ops) {
                        // Each step gets the previous step's output. The first null result stops
                        // the chain and skips the remaining steps, and none of the steps are
                        // recorded.
                        bitmap = op.process(bitmap);
                        if (bitmap == null) {
                            revertOnFailure();
                            // The handler field is read on the worker thread, so init must have
                            // run before any processing starts.
                            handler.sendEmptyMessage(PROCESS_FAILED);
                            return;
                        }
                    }
                    commitResult();
                    // The final bitmap travels as the message object and is read back in
                    // handleMessage.
                    handler.sendMessage(handler.obtainMessage(PROCESS_SUCCESSED, bitmap));
                }

                // A failed REDO run calls undo(), and a failed UNDO run calls redo(); a failed
                // NORMAL run changes no lists.
                private void revertOnFailure() {
                    if (type == ProcessType.REDO)
                        undo();
                    else if (type == ProcessType.UNDO)
                        redo();
                }

                private void commitResult() {
                    // This locks the same monitor as the synchronized undo, redo and clearUndo, so
                    // the worker and callers on other threads do not change the lists at the same
                    // time.
                    synchronized (PicEditProcessor.this) {
                    if(appliedOps != null) {
                    for (BitmapProcessor op : ops) {
                        recordOp(op);
                    }
                    }
                    if (type == ProcessType.UNDO) {
                        pushUndo(currentOp);
                        currentOp = null;
                        pendingOps = null;
                    } else if (type == ProcessType.REDO)
                        currentOp = null;
                    else {
                        clearUndo();
                    }
                    }
                }
            }).start();
        }else {
            if (listener != null)
                listener.onIdle();
        }
    }

    private void recordOp(BitmapProcessor op) {
        if (appliedOps != null)
            appliedOps.add(op);
    }

    private void pushUndo(BitmapProcessor op) {
        if (undoneOps != null)
            undoneOps.add(0, op);
    }

    public PicEditProcessor init(Listener listener, boolean recordOps) {
        this.listener = listener;
        // Each call replaces the handler and listener. When recordOps is true the lists are
        // recreated empty, which drops any earlier history.
        this.handler = new ProcessHandler(this, listener);
        if (recordOps) {
            this.appliedOps = new ArrayList<BitmapProcessor>();
            this.undoneOps = new ArrayList<BitmapProcessor>();
        }
        return this;
    }

    public void process(Bitmap input, BitmapProcessor op) {
        processOp(input, op, ProcessType.NORMAL);
    }


    /**
     * Appends pendingOps and then currentOp to appliedOps, skipping whichever is null.
     */
    public synchronized void redo() {
        if (pendingOps != null) {
            for (BitmapProcessor op : pendingOps)
                recordOp(op);
        }
        if (currentOp != null)
            recordOp(currentOp);
    }



    /**
     * Pushes currentOp, whatever its value, onto the front of undoneOps.
     */
    public synchronized void undo() {
        pushUndo(currentOp);
    }

    public synchronized void clearUndo() {
        if (undoneOps != null)
            undoneOps.clear();
    }


    private enum ProcessType {
        NORMAL, UNDO, REDO
    }

    private static final int PROCESS_SUCCESSED = 10001;
    private static final int PROCESS_FAILED = 10002;

    /**
     * 在主线程中把处理结果回调给监听者
     */
    private static class ProcessHandler extends WeakHandler<PicEditProcessor> {
        private Listener listener;

        public ProcessHandler(PicEditProcessor reference, Listener listener) {
            super(reference);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once getOwner() returns null. The listener used is the one
            // captured when init created this handler, not the processor's field.
            if (getOwner() != null) {
                switch (msg.what) {
                    case PROCESS_SUCCESSED:
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (listener != null)
                            listener.onResult(bitmap);
                        break;
                    case PROCESS_FAILED:
                        if (listener != null)
                            listener.onFailure();
                        break;
                }
            }
        }
    }

}
