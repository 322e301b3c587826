/*
 * Base presenter that stores the view and context on attach. On detach it unsubscribes all
 * collected subscriptions and clears the view, context and container.
 */
package com.dorvania.z13.base;

import android.content.Context;

public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {
	private V view;
	public rx.subscriptions.CompositeSubscription subscriptions;
	private Context context;
	@Override
	public void attach(V view,Context context) {
		this.view = view;
		this.context=context;
		// Created only when absent, so repeated attach calls reuse one container until detach.
		if(subscriptions==null){
			subscriptions= new rx.subscriptions.CompositeSubscription();
		}
	}
	public V getView(){
		return view;
	}

	@Override
	public void detach() {
		subscriptions.unsubscribe();
		view = null;
		subscriptions=null;
		context=null;
	}

	public V getAttachedView() {
		return view;
	}

	public Context getContext() {return context;}
}
