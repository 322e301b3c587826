/*
 * Loads one page of a club's equipment list and hands it to an EquipmentListView.
 * loadEquipmentList sends the request on an io thread and parses the body into EquipmentModel
 * objects. It stamps each object with the caller's clubId and admin value and delivers the list on
 * the main thread. Any request or parse failure ends in showError. The subscription is kept in the
 * inherited subscriptions.
 */
package com.dorvania.z13.community.presenter;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.view.EquipmentListView;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EquipmentListPresenter extends BasePresenter {
    /**
     * The attached view must implement EquipmentListView; getView goes through the same cast.
     */
    public EquipmentListView getListView() {
        return (EquipmentListView) super.getView();
    }

    @Override
    public BaseView getView() {
        return getListView();
    }

    public void loadEquipmentList(final int clubId, final int page, final int pageSize, final int admin) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // clubId, page and pageSize are sent as decimal strings, e.g. page 2 with pageSize
                // 20 is sent as "2" and "20". admin is not sent and is only used after parsing.
                CommunityApi.getInstance().getCommodityList("" + clubId, "" + page, "" + pageSize, new HttpCallback() {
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
                .map(new Func1<String, List<EquipmentModel>>() {
                    @Override
                    public List<EquipmentModel> call(String s) {
                        List<EquipmentModel> list = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Expects {"result":{"items":[...]}}. A missing key or unreadable body
                            // throws, and the catch below rethrows so onFailure is called.
                            String result = jsonObject.getJSONObject("result").getString("items");
                            list = JSON.parseArray(result, EquipmentModel.class);
                            // Every item gets the club and admin value the list was requested
                            // with. An empty items array yields an empty list, and the loop does
                            // nothing.
                            for (EquipmentModel model : list) {
                                model.admin = admin;
                                model.clubId = clubId;
                            }
                        } catch (Exception e) {
                            Logger.log(e.toString());
                            list = null;
                            throw new RuntimeException(e);
                        }
                        return list;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<List<EquipmentModel>>(subscriptions) {
                    @Override
                    public void onSuccess(List<EquipmentModel> list) {
                        // Runs on the main thread and receives the list with clubId and admin
                        // already set on each item.
                        getListView().showEquipmentList(list);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Reached for API failures and for every exception from the parse step.
                        getListView().showError();
                    }
                }));
    }
}
