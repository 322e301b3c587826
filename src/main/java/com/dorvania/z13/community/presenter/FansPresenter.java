/*
 * Loads two lists for the signed-in user, the accounts it follows and the accounts that follow it,
 * and hands both to the attached view. Each server call is wrapped in an Observable that emits the
 * raw response string. The follow list is parsed and kept in a local list that later stages read.
 * A copy of that list is then matched against the fetched follower page, and every follower who is
 * also followed has its status set to 2. loadFans requests the follow list first and the first
 * follower page second; loadMoreFans fetches further follower pages and compares them with a list
 * the caller passes in.
 */
package com.dorvania.z13.community.presenter;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

import rx.Subscriber;

import rx.functions.Func1;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.view.FansView;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class FansPresenter extends BasePresenter<FansView> {

    private FansView getFansView(){
            return getView();
    }

    /**
     * Chains two requests. The follow list is fetched first, and only after it is parsed does the
     * flatMap start the follower request for positions 0 to count. The parsed follower list is
     * then cleaned and marked against the follow list before the view gets both lists on the main
     * thread. Both lists come from one subscription, so any failure along the chain goes to the
     * single onFailure handler.
     */
    public void loadFans(final int count) {

        // Shared across the chain: the first map fills it, the marking map reads a copy of it, and
        // onSuccess passes it to showFans. It is created per call, so two loadFans calls never mix
        // results.
        final List<FansModel> cachedFans = new ArrayList<>();

        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                Logger.log("current thread1 " + Thread.currentThread().getId());

                // The user id is turned into a string by concatenating it with an empty string.
                // The request needs the session to hold user info at the moment of subscription.
                CommunityApi.getInstance().getFollowings(UserSession.getInstance().getUserInfo().realmGet$userId() + "", new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((String) data);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed request ends the whole chain with an error, so the follower
                        // request is never made.
                        subscriber.onError(new RuntimeException(error));
                    }

                    public void handleResult(String data) {
                        Logger.log("current thread2 " + Thread.currentThread().getId());
                        subscriber.onNext(data);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, List<FansModel>>() {
            @Override
            public List<FansModel> call(String s) {
                Logger.log("current thread3 " + Thread.currentThread().getId());
                // The follow list uses parseSpecial, while the follower responses below use parse.
                List<FansModel> cacheFans = FansModel.parseSpecial(s);
                // This side effect is the only way the follow list reaches later stages, because
                // the flatMap below ignores its argument.
                cachedFans.addAll(cacheFans);
                return cacheFans;
            }
        }).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<List<FansModel>, Observable<String>>() {
            @Override
            public Observable<String> call(List<FansModel> s) {
                // Building a new Observable per emitted follow list keeps the order fixed: the
                // follower request starts only after the follow list has arrived and been parsed.
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {

                        Logger.log("current thread4 " + Thread.currentThread().getId());

                        // 0 and count go to getFans as its two paging arguments, so this call
                        // loads the first page of followers.
                        CommunityApi.getInstance().getFans(UserSession.getInstance().getUserInfo().realmGet$userId() + "", 0, count, new HttpCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                handleResult((String) data);
                            }

                            @Override
                            public void onFailure(String error) {
                                subscriber.onError(new RuntimeException(error));
                            }

                            public void handleResult(String data) {
                                Logger.log("current thread5 " + Thread.currentThread().getId());
                                subscriber.onNext(data);
                            }
                        });
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, List<FansModel>>() {
            @Override
            public List<FansModel> call(String s) {
                // No observeOn sits between the inner request and this map, so it runs on
                // whichever thread delivers the follower response.
                Logger.log("current thread6 " + Thread.currentThread().getId());
                return FansModel.parse(s);
            }
        }).map(new Func1<List<FansModel>, List<FansModel>>() {
            @Override
            public List<FansModel> call(List<FansModel> result) {
                Logger.log("current thread7 " + Thread.currentThread().getId());
                // Matches against a copy so that removing matched entries leaves cachedFans whole
                // for showFans.
                List<FansModel> tempList = new ArrayList<>();
                tempList.addAll(cachedFans);
                if (result != null) {
                    // Walks backwards because entries are removed from result inside the loop.
                    // Removing at index j then only shifts positions already visited.
                    for (int j = result.size() - 1; j >= 0; j--) {

                        FansModel fans = result.get(j);

                        // Drops the signed-in user's own entry from the follower list.
                        if (UserSession.getInstance().getUserInfo().realmGet$userId() == fans.userId) {
                            result.remove(fans);
                            continue;
                        }

                        if (tempList != null && tempList.size() > 0) {
                            // Each matched follow entry is removed from the copy, so later
                            // followers search a shorter list. Example: follow list [A, B],
                            // followers [B, C]: C finds no match and keeps its status; B matches,
                            // gets status 2, and the copy shrinks to [A].
                            for (int i = tempList.size() - 1; i >= 0; i--) {
                                FansModel temp = tempList.get(i);
                                if (fans.userId == temp.userId) {
                                    // fans also found in the first list get status 2
                                    fans.status = 2;
                                    tempList.remove(temp);
                                    break;
                                }
                            }
                        }
                    }
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<List<FansModel>>(subscriptions) {
            @Override
            public void onSuccess(List<FansModel> result) {
                // showFans receives the follow list and showFollowers receives the marked follower
                // list.
                getFansView().showFans(cachedFans);
                getFansView().showFollowers(result);
            }

            @Override
            public void onFailure(Throwable error) {
                // On any failure in the chain the view is switched to its loading state, if a view
                // is still attached.
                if (getFansView() != null)
                    getFansView().showLoading();
            }
        }));
    }

    /**
     * Fetches one more follower page, passing start and end straight to getFans as its paging
     * arguments. Each follower also found in cacheFans is marked with status 2. Unlike loadFans,
     * this method does not remove the signed-in user's own entry.
     */
    public void loadMoreFans(final int start, final int end, final List<FansModel> cacheFans) {

        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                Logger.log("1current process id = " + Thread.currentThread().getId());
                CommunityApi.getInstance().getFans(UserSession.getInstance().getUserInfo().realmGet$userId() + "", start, end, new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((String) data);
                    }

                    @Override
                    public void onFailure(String error) {
                        subscriber.onError(new RuntimeException(error));
                    }

                    public void handleResult(String data) {
                        subscriber.onNext(data);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, List<FansModel>>() {
            @Override
            public List<FansModel> call(String s) {
                return FansModel.parse(s);
            }
        }).map(new Func1<List<FansModel>, List<FansModel>>() {
            @Override
            public List<FansModel> call(List<FansModel> result) {

                Logger.log("3current process id = " + Thread.currentThread().getId());
                List<FansModel> tempList = new ArrayList<>();
                // Copies cacheFans so the caller's list keeps all its entries while matched ones
                // are removed here.
                tempList.addAll(cacheFans);

                if (result != null) {
                    // A for-each loop is enough because this loop never removes from result.
                    // Removals only touch the copy, which is walked by index.
                    for (FansModel fans : result) {

                        if (tempList != null && tempList.size() > 0) {
                            for (int i = tempList.size() - 1; i >= 0; i--) {
                                FansModel temp = tempList.get(i);
                                if (fans.userId == temp.userId) {
                                    fans.status = 2;
                                    tempList.remove(temp);
                                    break;
                                }
                            }
                        }
                    }
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<List<FansModel>>(subscriptions) {
            @Override
            public void onSuccess(List<FansModel> result) {
                // Only the follower list is sent to the view, and the view receives the page
                // returned for this range.
                getFansView().showFollowers(result);
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed page shows the error state, if a view is still attached.
                if (getFansView() != null)
                    getFansView().showError();
            }
        }));
    }

}
