/*
 * Reads and flips the persisted "push_status" flag and keeps the push registration in step with
 * it. A cached copy is held in pushEnabled. Both operations run inside Observables composed with
 * ioMainTransformer and report to a PushSettingView. loadPushStatus refreshes the cache from
 * preferences, and togglePush inverts it, writes it back, then binds or unsets the account.
 */
package com.dorvania.z13.community.presenter;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.community.push.PushRegistrar;
import com.dorvania.z13.community.view.PushSettingView;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

import rx.Observable;
import rx.Subscriber;

public class PushSwitchPresenter extends BasePresenter {

    /**
     * Starts at true to match the preference default. Because togglePush flips this copy,
     * loadPushStatus should run first. Otherwise, if the store holds false, a toggle writes !true
     * = false again and unsets the account.
     */
    private boolean pushEnabled = true;

    private PushSettingView getPushSettingView() {
        return (PushSettingView) getView();
    }

    public void loadPushStatus() {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Also overwrites the cached field, so the later toggle starts from the stored
                // value.
                pushEnabled = AppPrefs.getInstance().getBoolean("push_status", true);
                subscriber.onNext(pushEnabled);
            }
        }).compose(SchedulerTransformer.<Boolean>ioMainTransformer())
                .subscribe(new ManagedSubscriber<Boolean>(subscriptions) {
                    @Override
                    public void onSuccess(Boolean pushEnabled) {
                        getPushSettingView().showPushStatus(pushEnabled);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        // The view may already be detached when an error arrives, hence the null
                        // check.
                        if (getPushSettingView() != null)
                            getPushSettingView().showError();
                    }
                }));
    }

    public void togglePush() {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                long startTime = System.currentTimeMillis();
                Logger.log("start time " + startTime);

                // Persist the flipped state, then update the push registration to match it
                final boolean enabled;
                // The lock keeps the write and the flip together, so two quick toggles go
                // true→false→true instead of both writing the same value.
                synchronized (PushSwitchPresenter.this) {
                    AppPrefs.getInstance().putBoolean("push_status", !pushEnabled);

                    Logger.log("end time " + (System.currentTimeMillis() - startTime));

                    pushEnabled = !pushEnabled;
                    enabled = pushEnabled;
                }

                // Uses the local snapshot taken under the lock, so a toggle running at the same
                // time cannot change which branch runs.
                if (enabled) {
                    PushRegistrar.bindAccount(getContext().getApplicationContext());
                } else {
                    PushRegistrar.unsetAccount(getContext().getApplicationContext());
                }

                Logger.log("end time = " + (System.currentTimeMillis() - startTime));

                subscriber.onNext(enabled);

            }
        }).compose(SchedulerTransformer.<Boolean>ioMainTransformer())
                .subscribe(new ManagedSubscriber<Boolean>(subscriptions) {
                    @Override
                    public void onSuccess(Boolean result) {
                        getPushSettingView().showPushToggled(pushEnabled);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (getPushSettingView() != null)
                            getPushSettingView().showToggleError();
                    }
                }));
    }
}
