/*
 * Backs an equipment detail screen with two operations: loading one equipment item and deleting it
 * from a club. loadEquipment fetches the item on an io thread, reads the "result" field into an
 * EquipmentModel and shows it on the main thread. unbindEquipment calls deleteCommodity and
 * toggles the view's loading indicator based on the outcome. Both subscriptions go into the
 * inherited subscriptions and report through EquipmentDetailView.
 */
package com.dorvania.z13.community.presenter;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.view.EquipmentDetailView;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EquipmentPresenter extends BasePresenter {

    /**
     * Casts the attached view, so it must implement EquipmentDetailView.
     */
    public EquipmentDetailView getDetailView() {
        return (EquipmentDetailView) super.getView();
    }

    @Override
    public BaseView getView() {
        return getDetailView();
    }

    public void loadEquipment(final int equipmentId) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                CommunityApi.getInstance().fetchCommodity("" + equipmentId, new HttpCallback() {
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
        }).subscribeOn(Schedulers.io())
                .map(new Func1<String, EquipmentModel>() {
                    @Override
                    public EquipmentModel call(String s) {
                        EquipmentModel model = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString returns the nested value as JSON text, which fastjson then
                            // parses into the model.
                            String result = jsonObject.getString("result");
                            model = JSON.parseObject(result, EquipmentModel.class);
                        } catch (JSONException e) {
                            Logger.log(e.toString());
                        }
                        return model;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<EquipmentModel>(subscriptions) {
                    @Override
                    public void onSuccess(EquipmentModel result) {
                        getDetailView().showEquipment(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Reached when fetchCommodity reports failure, and for exceptions other
                        // than JSONException thrown by the parse step.
                        getDetailView().showError();
                    }
                }));
    }

    /**
     * Deletes the equipment from the given club; both ids are sent as decimal strings.
     */
    public void unbindEquipment(final int equipmentId, final int clubId) {
        // No scheduler is applied, so the request starts on the calling thread, and the handlers
        // below run on whichever thread the HttpCallback reports on. The subscriber is a plain
        // Subscriber, not a ManagedSubscriber.
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                CommunityApi.getInstance().deleteCommodity("" + equipmentId, "" + clubId, new HttpCallback() {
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
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getDetailView().hideLoading();
            }

            @Override
            public void onNext(String str) {
                // A successful response calls showLoading, and the response text is not read.
                getDetailView().showLoading();
            }
        }));
    }
}
