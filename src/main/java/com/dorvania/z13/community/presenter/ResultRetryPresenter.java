/*
 * Sends a value in two steps: first it fetches a token, then it sends the value with that token.
 * On any failure in that chain it starts over. The token request runs on the io scheduler, and the
 * body's "result" string becomes the token. The send is then started from the main thread through
 * flatMap. retryCount is kept across attempts and caps how many restarts happen before
 * ResultView.onFailure is shown.
 */
package com.dorvania.z13.community.presenter;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.view.ResultView;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResultRetryPresenter extends BasePresenter {

    /**
     * Kept between calls. It is reset to 0 on success and after the final failure, so the next
     * fetchWithRetry starts fresh.
     */
    private int retryCount = 0;
    /**
     * Three retries mean at most four attempts in all.
     */
    private final int maxRetries = 3;

    private ResultView getResultView() {
        return (ResultView) getView();
    }

    // Requests a token first, then sends the value with it; the whole chain is retried on failure
    public void fetchWithRetry(final String value, final int type) {
        // Each attempt builds a new chain and adds a new subscription.
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                CommunityApi.getInstance().getToken(new HttpCallback<String>() {
                    @Override
                    public void deliver(String data) {
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        subscriber.onError(new RuntimeException(msg));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, String>() {
            @Override
            public String call(String data) {
                String result = "";
                try {
                    JSONObject root = new JSONObject(data);
                    // A body without a string "result" fails this step, so the send step does not
                    // run.
                    result = root.getString("result");
                } catch (JSONException e) {
                    Logger.log(e.toString());
                    // Rethrowing sends a bad token body to onFailure, where it counts as one
                    // attempt.
                    throw new RuntimeException(e);
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(final String token) {
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        // type is sent as text, so 2 becomes "2".
                        CommunityApi.getInstance().sendWithToken(token, value, type + "", new HttpCallback<String>() {
                            @Override
                            public void deliver(String data) {
                                subscriber.onNext(data);
                            }

                            @Override
                            public void onFailure(String msg) {
                                subscriber.onError(new RuntimeException(msg));
                            }
                        });
                    }
                });
            }
        }).subscribe(new ManagedSubscriber<Object>(subscriptions) {
            // The send reply body is not read, and any value counts as success.
            @Override
            public void onSuccess(Object o) {
                retryCount = 0;
                getResultView().onSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.log("retry count = " + retryCount + "  " + e.toString());
                // Trace of repeated failures: with counts 0, 1 and 2 it increments and retries. At
                // count 3 it resets and reports failure, which gives four attempts.
                if (retryCount < maxRetries) {
                    retryCount++;
                    // Retries restart from the token step, not just the send.
                    fetchWithRetry(value, type);
                } else {
                    retryCount = 0;
                    if (getResultView() != null)
                        getResultView().onFailure();
                }
            }
        }));
    }
}
