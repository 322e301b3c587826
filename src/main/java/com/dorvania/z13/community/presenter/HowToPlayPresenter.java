/*
 * Loads one page of how-to-play items and hands them to a HowToPlayView. The request runs inside
 * an Observable that is subscribed on the io scheduler, and the HTTP callback pushes the raw body
 * downstream. A map step turns the body's "result.items" array into HowToPalyModel objects with
 * fastjson, one element at a time. The list is delivered on the main thread through
 * showHowToPlayList. A request failure reaches showError instead. The subscription is added to the
 * shared subscriptions set, which the ManagedSubscriber also receives, and the fetch and parse
 * times are logged.
 */
package com.dorvania.z13.community.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.HowToPalyModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.view.HowToPlayView;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HowToPlayPresenter extends BasePresenter {

    /**
     * Casts whatever view the base class holds, so calling this with a view of another type throws
     * ClassCastException.
     */
    public HowToPlayView getHowToPlayView() {
        return (HowToPlayView) super.getView();
    }

    public void loadHowToPlay(final int page, final int pageSize) {

        // Captured when loadHowToPlay is called, before the request starts, so the logged duration
        // covers the full round trip.
        final long startTime = System.currentTimeMillis();

        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The callback only ever emits onNext or onError and never calls onCompleted.
                CommunityApi.getInstance().fetchHowToPlay(page, pageSize, new HttpCallback<String>() {
                    @Override
                    public void deliver(String s) {
                        long endTime = System.currentTimeMillis();
                        Logger.log("end time " + endTime);
                        Logger.log("duration = " + (endTime - startTime));

                        subscriber.onNext(s);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Wrapping the message in an exception routes a network failure to
                        // onFailure and so to showError.
                        subscriber.onError(new RuntimeException(msg));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, List<HowToPalyModel>>() {
            @Override
            public List<HowToPalyModel> call(String json) {
                long parseStartTime = System.currentTimeMillis();
                List<HowToPalyModel> lstHowToPlay = new ArrayList<>();
                // A null or empty body skips parsing, and onSuccess receives an empty list rather
                // than an error.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject root = new JSONObject(json);
                        JSONObject result = root.optJSONObject("result");
                        // A body without a "result" object also gives an empty list.
                        if (result != null) {

                            // getInt throws if "code" is missing, and the catch then returns the
                            // list still empty.
                            Logger.log("code = " + root.getInt("code"));

                            JSONArray itemArray = result.optJSONArray("items");

                            if (itemArray != null && itemArray.length() > 0) {
                                int count = itemArray.length();
                                for (int i = 0; i < count; i++) {
                                    // Each element is parsed on its own from its string form. If
                                    // the third of five elements fails, the two already added are
                                    // kept and the rest are dropped.
                                    HowToPalyModel model = JSON.parseObject(itemArray.optString(i), HowToPalyModel.class);
                                    lstHowToPlay.add(model);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.log(e.toString());
                    }
                }

                Logger.log("parse dur = " + (System.currentTimeMillis() - parseStartTime));

                return lstHowToPlay;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<List<HowToPalyModel>>(subscriptions) {
            @Override
            public void onFailure(Throwable e) {
                getHowToPlayView().showError();
            }

            @Override
            public void onSuccess(List<HowToPalyModel> howToPalyModels) {
                getHowToPlayView().showHowToPlayList(howToPalyModels);
            }
        }));

    }

    /**
     * Goes through getHowToPlayView, which reads super.getView(), so this override does not call
     * itself.
     */
    @Override
    public BaseView getView() {
        return getHowToPlayView();
    }
}
