/*
 * Loads one page of a club's feed and hands the parsed list to a FindView. loadClubs wraps a
 * callback-based CommunityApi request in an Observable and picks one of two feed requests by type.
 * It parses the response body with FindModel.parse and delivers the list on the Android main
 * thread. A failed request or parse is logged, and the view is shown empty. The subscription is
 * added to the inherited subscriptions, and the view is read through getView only when a result
 * arrives.
 */
package com.dorvania.z13.community.presenter;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.community.model.FindModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.view.FindView;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClubListPresenter extends BasePresenter {
    /**
     * Set to the clubId of the most recent loadClubs call, before that call's request starts.
     */
    private int clubId;

    /**
     * Casts the attached view, so a view that is not a FindView throws ClassCastException as soon
     * as a result or failure is delivered.
     */
    private FindView getFindView() {
        return (FindView) getView();
    }

    public void loadClubs(final int clubId, int type, int page) {
        this.clubId = clubId;
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // type 0 selects getClubFeedList, and any other value, including negative ones,
                // selects getAlternateClubFeedList. Both requests get the club id and page as
                // decimal strings, e.g. clubId 7 and page 3 are sent as "7" and "3".
                if (type == 0) {
                    CommunityApi.getInstance().getClubFeedList("" + clubId, "21", "" + page, new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onResult((String) o);
                        }

                        @Override
                        public void onFailure(String s) {
                            // The server message is wrapped in an exception so it reaches
                            // onFailure below through the error path.
                            subscriber.onError(new RuntimeException(s));
                        }

                        public void onResult(String s) {
                            subscriber.onNext(s);
                        }
                    });
                } else {
                    CommunityApi.getInstance().getAlternateClubFeedList("" + clubId, "21", "" + page, new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onResult((String) o);
                        }

                        @Override
                        public void onFailure(String s) {
                            subscriber.onError(new RuntimeException(s));
                        }

                        public void onResult(String s) {
                            subscriber.onNext(s);
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io())
                .map(new Func1<String, List<FindModel>>() {
                    @Override
                    public List<FindModel> call(String s) {
                        return FindModel.parse(s);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<List<FindModel>>(subscriptions) {
                    @Override
                    public void onFailure(Throwable e) {
                        Logger.log("get club list error " + e.toString());
                        getFindView().showEmpty();
                    }

                    @Override
                    public void onSuccess(List<FindModel> result) {
                        getFindView().showFindList(result);
                    }
                }));
    }
}
