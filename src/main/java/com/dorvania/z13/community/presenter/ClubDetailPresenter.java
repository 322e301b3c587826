/*
 * Backs a club detail screen: it loads one club, joins or leaves it for the signed-in user,
 * deletes a club and loads a cover image, pushing each result to the ClubView. Every request wraps
 * a CommunityApi callback in an Observable whose subscription joins the shared subscriptions set
 * through ManagedSubscriber. Each HTTP response is passed on as one onNext, with no onCompleted.
 * loadClubDetail stores the parsed club in a field that joinClub and quitClub read and update, so
 * those two depend on a successful load first.
 */
package com.dorvania.z13.community.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.community.view.ClubView;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClubDetailPresenter extends BasePresenter{

    private ClubView getClubView(){
        return (ClubView)getView();
    }

    /**
     * Set only by a successful loadClubDetail. joinClub and quitClub take its clubId and adjust
     * memberCount and isJoin locally instead of reloading the club.
     */
    private ClubModel club;

    /**
     * Removes the current user from the loaded club. No scheduler is applied here, so the create
     * body runs on the subscribing thread, and the callbacks arrive on whatever thread
     * CommunityApi delivers them.
     */
    public void quitClub() {
        if(club == null){
            Logger.d("init failed , return ");
        }
        subscriptions.add
                (Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        Logger.d("club id = "+club.clubId);
                        // The club id and the user id from UserSession are both sent as strings
                        // built by concatenation with "".
                        CommunityApi.getInstance().removeClubMember(""+club.clubId, "" + UserSession.getInstance().getUserInfo().realmGet$userId
                                (), new HttpCallback() {

                            @Override
                            public void onSuccess(Object t) {
                                emit((String) t);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // A server error message is wrapped in a RuntimeException so that
                                // it reaches the subscriber's onFailure.
                                subscriber.onError(new RuntimeException(errorMsg));
                            }

                            public void emit(String response) {
                                subscriber.onNext(response);
                            }
                        });
                    }
                }).subscribe(new ManagedSubscriber<Object>(subscriptions) {
                    @Override
                    public void onSuccess(Object club) {
                        // The local count drops by one but never below zero: 5 becomes 4, while 0
                        // stays 0. isJoin is cleared so the screen shows the user as no longer a
                        // member, and the new count goes to showFollowCount.
                        int count = ClubDetailPresenter.this.club.memberCount;
                        ClubDetailPresenter.this.club.isJoin = 0;
                        if(count > 0 ){
                            count-=1;
                        }
                        ClubDetailPresenter.this.club.memberCount = count;
                        getClubView().showFollowCount(ClubDetailPresenter.this.club.memberCount);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (getClubView() != null) {
                            getClubView().showLoading();
                        }
                    }
                })
        );
    }

    /**
     * Fetches the club by id on the io scheduler, parses the response on that thread, and delivers
     * the result on the main thread. The map reads the "result" field of the response JSON and
     * binds it to ClubModel with fastjson. For {"result":{...}} that yields a model. A body
     * without "result", or any parse error, logs and returns null, which onSuccess turns into
     * showLoadError, just as a network failure does.
     */
    public void loadClubDetail(final int clubId){
        subscriptions.add
                (Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        CommunityApi.getInstance().fetchClub("" + clubId, new HttpCallback() {
                            @Override
                            public void onSuccess(Object t) {
                                emit((String) t);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                subscriber.onError(new RuntimeException(errorMsg));
                            }

                            public void emit(String response) {
                                subscriber.onNext(response);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                        .map(new Func1<String, ClubModel>() {
                            @Override
                            public ClubModel call(String response) {
                                ClubModel club = null;
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String result = json.getString("result");
                                    club = JSON.parseObject(result, ClubModel.class);
                                } catch (Exception e) {
                                    Logger.d("parse fail");
                                }
                                return club;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new ManagedSubscriber<ClubModel>(subscriptions) {
                                    @Override
                                    public void onSuccess(ClubModel club) {
                                        if (club != null) {
                                            // Keeping the model here is what joinClub and quitClub
                                            // rely on for the club id and the member count.
                                            ClubDetailPresenter.this.club = club;
                                            getClubView().showClub(club);
                                        } else {
                                            getClubView().showLoadError();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                       Logger.d("get club detail failed"+e.toString());
                                       getClubView().showLoadError();
                                    }
                                })
        );
    }

    /**
     * 显示头像
     */
    public void loadCover(final String url) {
        // Downloads the image at url inside the Observable body through GlideImageLoader and wraps
        // it in a BitmapDrawable with the context's resources. It then shows the drawable as the
        // avatar, on the threads set by SchedulerTransformer.ioMainTransformer. A failure only
        // hides the loading indicator.
        subscriptions.add
                (Observable.create
                        (new Observable.OnSubscribe<Drawable>() {
                            @Override
                            public void call(Subscriber<? super Drawable> subscriber) {
                                Bitmap bitmap = GlideImageLoader.loadBitmapFromUrl(getContext(), url);
                                Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                                subscriber.onNext(drawable);
                            }
                        }).compose(SchedulerTransformer.<Drawable>ioMainTransformer()).subscribe(new
                        ManagedSubscriber<Drawable>(subscriptions) {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                getClubView().showAvatar
                                        (drawable);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                getClubView().hideLoading();
                            }
                        })
        );
    }

    /**
     * Adds the current user to the loaded club, mirroring quitClub: the same string ids, no
     * scheduler, and the callback thread of CommunityApi.
     */
    public void joinClub() {
        if(club == null){
            Logger.d("init failed , return ");
        }
        subscriptions.add
                (Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        Logger.d("club id = "+club.clubId);
                        CommunityApi.getInstance().addClubMember(""+club.clubId, "" + UserSession.getInstance().getUserInfo().realmGet$userId
                                (), new HttpCallback() {

                            @Override
                            public void onSuccess(Object t) {
                                emit((String) t);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                subscriber.onError(new RuntimeException(errorMsg));
                            }

                            public void emit(String response) {
                                subscriber.onNext(response);
                            }
                        });
                    }
                }).subscribe(new ManagedSubscriber<Object>(subscriptions) {
                    @Override
                    public void onSuccess(Object s) {
                        // The count rises by one with no upper check, for example from 5 to 6, and
                        // isJoin is set to 1. The new count goes to showFansCount, while quitClub
                        // reports through showFollowCount.
                        int count = ClubDetailPresenter.this.club.memberCount;
                        ClubDetailPresenter.this.club.isJoin = 1;
                        count+=1;
                        ClubDetailPresenter.this.club.memberCount = count;
                        getClubView().showFansCount(ClubDetailPresenter.this.club.memberCount);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (getClubView() != null) {
                            // A failed join leaves memberCount and isJoin unchanged and only shows
                            // a request error.
                            getClubView().showRequestError();
                        }
                    }
                })
        );
    }
    /**
     * Deletes the club with the id passed in rather than the stored club, so it works without a
     * prior load. Success shows the empty state. Failure only ends the refresh, and the stored
     * club field is left as it was.
     */
    public void deleteClub(final String clubId){
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                CommunityApi.getInstance().deleteClub(clubId, new HttpCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        emit((String) t);
                    }
                    @Override
                    public void onFailure(String errorMsg) {
                        subscriber.onError(new RuntimeException(errorMsg));
                    }
                    public void emit(String response) {
                        subscriber.onNext(response);
                    }
                });
            }
        })
                .subscribe(new ManagedSubscriber<String>(subscriptions) {
                    @Override
                    public void onSuccess(String response) {
                        getClubView().showEmptyState();
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        getClubView().onRefreshDone();
                    }
                }));
    }
}
