/*
 * Fragment base that ties a presenter to its lifecycle. The presenter is created and attached in
 * onCreate, attached again in onCreateView and onResume, and detached in onDestroyView. Attaching
 * again after a detach lets one presenter instance serve a fragment whose view is rebuilt.
 */
package com.dorvania.z13.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvania.z13.community.BasePageFragment;
import com.priberex.common.util.Logger;

@SuppressLint("unchecked")
public abstract class BasePresentFragment<V extends BaseView, P extends Presenter> extends BasePageFragment {
	protected P presenter;

	protected abstract View createView(LayoutInflater inflater, ViewGroup container);

	protected abstract void createPresenter();

	@Override
	public void loadData() {

	}

	protected P getPresenter() {
		return presenter;
	}

	public Presenter getBasePresenter() {
		return presenter;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// createPresenter must assign presenter, because attach is called on it straight away.
		if (presenter == null) {
			createPresenter();
			presenter.attach(getMvpView(),getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Attaches again because onDestroyView detaches. For a BasePresenter this creates a new
		// subscription container when the old one was cleared.
		presenter.attach(getMvpView(),getActivity());
		return createView(inflater, container);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.detach();
		Logger.log("base present fragment", "onDestroy-");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log("base present fragment", "onPause-");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log("base present fragment", "onResume");
		// Attaching on each resume keeps the presenter pointed at this view and the current
		// activity.
		presenter.attach(getMvpView(),getActivity());
	}

	@SuppressWarnings("unchecked")
	protected V getMvpView() {
		return (V) this;
	}
}
