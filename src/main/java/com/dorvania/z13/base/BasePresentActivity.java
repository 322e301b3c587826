/*
 * Activity base that creates and attaches a presenter in onCreate before initViews runs, then
 * detaches it in onDestroy. createPresenter must assign presenter, since attach is called on it
 * right after.
 */
package com.dorvania.z13.base;

import android.os.Bundle;

import com.dorvania.z13.activity.BaseActivity;

public abstract class BasePresentActivity<V extends BaseView, P extends Presenter> extends BaseActivity {

	protected P presenter;

	protected abstract void createPresenter();

	protected abstract void initViews();

	protected P getPresenter() {
		return presenter;
	}

	@SuppressWarnings("unchecked")
	protected V getMvpView() {
		return (V) this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (presenter == null) {
			createPresenter();
			presenter.attach(getMvpView(),this);
		}
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		presenter.detach();
	}
}
