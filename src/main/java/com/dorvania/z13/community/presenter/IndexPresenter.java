/*
 * Fetches one page of videos and shows it in an IndexView. The request is wrapped in an Observable
 * subscribed on the io scheduler. IndexModel.parse fills a list from the body, and the result is
 * delivered on the main thread. The subscription is tracked in the shared subscriptions set.
 */
package com.dorvania.z13.community.presenter;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.view.IndexView;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IndexPresenter extends BasePresenter {

    public IndexView getIndexView() {
        return (IndexView) super.getView();
    }

    public void loadIndex(final int page, final int pageSize) {
        // The callback emits only onNext or onError, so each call produces at most one list.
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                CommunityApi.getInstance().fetchVideos(page, pageSize, new HttpCallback<String>() {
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
        }).subscribeOn(Schedulers.io()).map(new Func1<String, List<IndexModel>>() {
            @Override
            public List<IndexModel> call(String json) {
                // map runs on whichever thread fetchVideos calls deliver on, and this log shows
                // which thread that is.
                Logger.log("parse thread = " + Thread.currentThread().getId());
                ArrayList<IndexModel> lstIndexes = new ArrayList<>();
                // Parsing fills lstIndexes in place, and the list is returned even if parse adds
                // nothing.
                IndexModel.parse(json, lstIndexes);
                return lstIndexes;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<List<IndexModel>>(subscriptions) {
            // A network failure shows the empty state, so the view cannot tell a failed request
            // from an empty page.
            @Override
            public void onFailure(Throwable e) {
                getIndexView().showEmpty();
            }

            @Override
            public void onSuccess(List<IndexModel> indexModels) {
                getIndexView().showIndexList(indexModels);
            }
        }));

    }

    /**
     * Delegates to getIndexView, which reads super.getView(), which avoids recursion.
     */
    @Override
    public BaseView getView() {
        return getIndexView();
    }
}
