/*
 * Runs a dedicated daemon thread with its own Looper and hands every message that thread receives
 * to each registered listener in turn. The constructor starts the thread and blocks until run()
 * has created mHandler, so every other method can use the handler as soon as construction returns.
 * Listener changes are posted to the same queue as messages, so they take effect in order with
 * queued work. destroy() drops pending work and quits the looper, which ends the thread.
 */
package com.xiaomi.channel.relationservice.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

/**
 * messagehandler thread utils class
 * listeners can listen on several actions
 * commands can be sent to the messagehandler
 * */
public class MLWorker implements Runnable {

	public interface HandlerMessageListener {
		public void handleMessage(Message msg);
	}
	
	public static final int MSG_PROCESS_EVENT = 1010;

	
	private final Object LOCK = new Object();
	
	private Handler mHandler = null;
	private final Vector<HandlerMessageListener> mListeners = new Vector<HandlerMessageListener>();
	
	public MLWorker(String name) {
		Thread t = new Thread(null, this, name);
		t.setPriority(Thread.MAX_PRIORITY);
		t.setDaemon(true);
		t.start();
		
		// Loops until run() publishes mHandler; the while guards against spurious wakeups, and an
		// interrupt is only printed, so the wait resumes.
		synchronized (LOCK) {
			while (mHandler == null) {
				try {
					LOCK.wait();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}	
		}		
	}

	@Override
	public void run() {
		synchronized (LOCK) {
			// Preparing the looper and creating the handler inside LOCK means notifyAll only fires
			// once mHandler is set.
			Looper.prepare();
			
			mHandler = new WorkerHandler(Looper.myLooper());
			LOCK.notifyAll();
		}		
		// Blocks here dispatching messages until destroy() quits this looper.
		Looper.loop();
		
	}
	
	private class WorkerHandler extends	Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the worker thread; listeners are called in the order they were added.
			synchronized (mListeners) {
				for (HandlerMessageListener listener : mListeners) {
					listener.handleMessage(msg);
				}
			}
		}
	}
		
	/**
	 * Posted rather than applied directly, so a message already queued before this call will not
	 * reach the new listener; a listener already present is not added twice.
	 */
	public void addMessageListener(final HandlerMessageListener handlerMessageListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(!mListeners.contains(handlerMessageListener)) {
					mListeners.add(handlerMessageListener);
				}
			}
		});
	}
	
	/**
	 * Also posted, so messages queued ahead of this call still reach the listener.
	 */
	public void removeMessageListener(final HandlerMessageListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mListeners.contains(listener)){
					mListeners.remove(listener);
				}				
			}
		});
	}

	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	/**
	 * send this message delayed
	 * */
	public void sendMessageDelayed(Message msg, long delayMillis) {
		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * remove all pending messages with code what from the queue
	 */
	public void removeMessage(int what) {
		mHandler.removeMessages(what);
	}
	
	/**
	 * obtain a message from the handler
	 * */
	public Message obtainMessage() {
		return mHandler.obtainMessage();
	}

	/**
	 * Clears queued messages and posted runnables first, so pending listener changes are dropped
	 * too.
	 */
	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mHandler.getLooper().quit();		
	}

	public Handler getHandler() {
		return mHandler;
	}
	

}
