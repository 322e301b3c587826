/*
 * Loads the tutorials of one guide and shows them in a TutorialView. fetchClubGuide runs inside an
 * Observable subscribed on the io scheduler. A map step parses "result.items" with fastjson into
 * TutorialModel objects, and the list is delivered on the main thread. The subscription is kept in
 * the shared subscriptions set.
 */
package com.dorvania.z13.community.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.TutorialModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.view.TutorialView;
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

public class TutorialPresenter extends BasePresenter {

    public TutorialView getTutorialView() {
        return (TutorialView) super.getView();
    }

    public void loadTutorials(final int guideId, final int pageSize) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The page argument is always 0, so only the first pageSize entries of the guide
                // are loaded.
                CommunityApi.getInstance().fetchClubGuide(guideId, 0, pageSize, new HttpCallback<String>() {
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
        }).subscribeOn(Schedulers.io()).map(new Func1<String, List<TutorialModel>>() {
            @Override
            public List<TutorialModel> call(String json) {
                List<TutorialModel> lstTutorials = new ArrayList<>();
                // A null or empty body gives an empty list through onSuccess.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject root = new JSONObject(json);
                        JSONObject result = root.optJSONObject("result");
                        // If "result" is absent, result is null and this call throws. The catch
                        // then returns the list empty.
                        JSONArray itemArray = result.optJSONArray("items");
                        if (itemArray != null && itemArray.length() > 0) {
                            int count = itemArray.length();
                            for (int i = 0; i < count; i++) {
                                // Elements are parsed one by one, so a failure partway keeps those
                                // already added.
                                TutorialModel model = JSON.parseObject(itemArray.optString(i), TutorialModel.class);
                                lstTutorials.add(model);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logTagged("FindModel", e.toString());
                    }
                }

                return lstTutorials;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<List<TutorialModel>>(subscriptions) {
            @Override
            public void onFailure(Throwable e) {
                // A network failure is shown as the empty state.
                getTutorialView().showEmpty();
            }

            @Override
            public void onSuccess(List<TutorialModel> tutorialModels) {
                getTutorialView().showTutorials(tutorialModels);
            }
        }));
    }


    /**
     * Goes through getTutorialView, which reads super.getView(), so this does not recurse.
     */
    @Override
    public BaseView getView() {
        return getTutorialView();
    }
}
