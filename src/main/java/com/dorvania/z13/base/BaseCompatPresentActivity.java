/*
 * Activity base for an MVP screen that adds view binding, a loading dialog and a resumed flag.
 * onCreate makes and attaches the presenter before initViews runs. setContentView binds the
 * annotated views, and onDestroy detaches the presenter and releases that binding.
 */
package com.dorvania.z13.base;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvania.z13.activity.BaseAppCompatActivity;
import com.dorvania.z13.fragment.ProgressDialogFragment;

public  abstract  class BaseCompatPresentActivity<V extends BaseView, P extends Presenter> extends BaseAppCompatActivity {
	protected P presenter;
	private ProgressDialogFragment progressDialog;
	/**
	 * True only between onResume and onPause; isActivityResumed reports this field.
	 */
	private Boolean resumed = false;
	protected Unbinder unbinder;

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

		// createPresenter must assign presenter, because attach is called on it on the next line.
		if (presenter == null) {
			createPresenter();
			presenter.attach(getMvpView(), this);
		}
		progressDialog = new ProgressDialogFragment();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.detach();
		unbinder.unbind();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Sets the Unbinder that onDestroy releases.
		unbinder= ButterKnife.bind(this);
	}
	public void showLoading(final String message) {
		// Posted to the UI thread so it can be called from any thread. The dialog is shown only if
		// it is not already showing. A null or empty message keeps the dialog's current text.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && !progressDialog.isShowing()) {
					if (!TextUtils.isEmpty(message)) {
						progressDialog.setMessage(message);
					}
					progressDialog.show(BaseCompatPresentActivity.this);
				}
			}
		});
	}

	@Override
	public boolean isActivityResumed() {
		return resumed;
	}

	public void showDefaultLoading() {
		showLoading(null);
	}

	public void hideLoading() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					// Dismissing while allowing state loss lets hiding work even after the
					// activity's state has been saved.
					progressDialog.dismissAllowingStateLoss();
				}
			}
		});
	}
}
