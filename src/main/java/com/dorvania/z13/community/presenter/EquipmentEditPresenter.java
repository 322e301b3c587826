/*
 * Drives an equipment edit screen: loading one item, saving it with an optional file, adding tags
 * and switching it online or offline. Each operation wraps a callback-based CommunityApi or
 * HttpUploader call in an Observable, adds the subscription to the inherited subscriptions and
 * reports through EquipmentEditView. saveEquipment chains three steps: request an upload address,
 * upload the file there, then call setEquipmentOnline. Without a file it goes straight to the last
 * step. The model passed in is changed in place: saveEquipment writes fileId and addTags appends
 * to tagList.
 */
package com.dorvania.z13.community.presenter;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.EquipmentModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.community.view.EquipmentEditView;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.http.UploadCallback;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The edit view for one equipment item. mediaUrl and urlId record the latest upload target
 * requested in saveEquipment. They are fields shared by every call, so overlapping saves on one
 * presenter overwrite them; each save uploads with its own copy of the target.
 */
public class EquipmentEditPresenter extends DailyBestPresenter {
    private String mediaUrl;
    private String urlId;

    /**
     * Casts whatever super.getView() returns, so the attached view has to implement
     * EquipmentEditView or the callbacks below throw ClassCastException.
     */
    public EquipmentEditView getEditView() {
        return (EquipmentEditView) super.getView();
    }

    /**
     * Returns the same object as super.getView() but passes it through the cast, so callers of the
     * BaseView accessor hit the same type check.
     */
    @Override
    public BaseView getView() {
        return getEditView();
    }

    public void loadEquipment(int equipmentId) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The id is sent as a decimal string. A failure reported by the API becomes
                // onError and ends at onLoadFailed.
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
                        // A body org.json cannot read, or one without "result", is logged here and
                        // reported as an error.
                        EquipmentModel model = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("result");
                            // getString returns the nested value as JSON text, which fastjson then
                            // reads into an EquipmentModel.
                            model = JSON.parseObject(result, EquipmentModel.class);
                        } catch (JSONException e) {
                            Logger.log(e.toString());
                            throw new RuntimeException(e);
                        }
                        return model;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<EquipmentModel>(subscriptions) {
                    @Override
                    public void onSuccess(EquipmentModel result) {
                        getEditView().showEquipment(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Reached both for a failed request and for the RuntimeException thrown by
                        // the parse step.
                        getEditView().onLoadFailed();
                    }
                }));
    }

    public void saveEquipment(final EquipmentModel model, final String filePath, final boolean online) {
        // Without a file, the equipment is submitted with an empty fileId and both upload steps
        // are skipped. The online flag is passed through to choose between setCommodityOnline and
        // setCommodityOffline.
        if (filePath == null) {
            model.fileId = "";
            setEquipmentOnline(model, online);

        } else {
            // Request an upload address, upload the file to it, then submit the equipment
            final String[] uploadUrl = new String[1];
            subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    CommunityApi.getInstance().requestUploadUrl(2, new HttpCallback() {

                        @Override
                        public void onSuccess(Object o) {
                            onResult((String) o);
                        }

                        @Override
                        public void onFailure(String s) {
                            // A failure here calls the view directly and emits nothing into the
                            // chain, so neither the upload nor the final subscriber runs for this
                            // save.
                            getEditView().onUploadUrlFailed();
                        }

                        public void onResult(String s) {
                            subscriber.onNext(s);
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .map(new Func1<String, File>() {
                        @Override
                        public File call(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject resultObj = jsonObject.getJSONObject("result");
                                // getJSONObject throws JSONException when "result" is missing or
                                // is not an object. The catch turns that into onFailure, which
                                // ends at onUploadFailed.
                                if (resultObj != null) {
                                    String id = resultObj.getString("urlId");
                                    urlId = id;
                                    // fileId is written before the upload runs, so if the upload
                                    // then fails the model still carries the new id.
                                    model.fileId = id;
                                    // uploadUrl must be written before the next step, which reads
                                    // this call's value rather than the field.
                                    String url = resultObj.getString("mediaUrl");
                                    mediaUrl = url;
                                    uploadUrl[0] = url;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                            // The File is built from filePath once the parse above succeeds.
                            return new File(filePath);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<File, Observable<String>>() {
                        @Override
                        public Observable<String> call(final File file) {
                            // This runs on the main thread because of the observeOn above, so the
                            // upload is started there. The final subscriber then runs on whichever
                            // thread the UploadCallback reports on.
                            return Observable.create(new Observable.OnSubscribe<String>() {
                                @Override
                                public void call(Subscriber<? super String> subscriber) {
                                    // Uses the upload address stored by the previous step for this call.
                                    HttpUploader.getInstance().upload(uploadUrl[0], file, new UploadCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            onResult((String) o);
                                        }

                                        @Override
                                        public void onFailure(String s) {
                                            // As in the address step, an upload failure goes to
                                            // the view directly, and the final subscriber is not
                                            // reached.
                                            getEditView().onUploadFailed();
                                        }

                                        public void onResult(String s) {
                                            subscriber.onNext(s);
                                        }

                                        // Progress reports are ignored; only the success or
                                        // failure callback drives the chain.
                                        @Override
                                        public void onProgress(long current, long total, boolean done) {
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .subscribe(new ManagedSubscriber<String>(subscriptions) {
                        @Override
                        public void onSuccess(String result) {
                            // The upload response body is not read. Reaching this point means the
                            // uploader reported success, and model.fileId already holds the id
                            // from the address step, so the equipment is submitted next.
                            setEquipmentOnline(model, online);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // Covers exceptions from the parse step, e.g. a response whose
                            // "result" lacks "urlId" or "mediaUrl".
                            getEditView().onUploadFailed();
                        }
                    }));
        }
    }


    /**
     * Merges tags into equipment.tagList by name and then notifies the view. The list is mutated
     * in place, and onFailure is empty, so an exception in this method reaches no view callback.
     */
    public void addTags(final EquipmentModel equipment, final List<TagModel> tags) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Add only tags not yet present, up to 10 tags in total
                boolean exist;
                for (TagModel tag : tags) {
                    Logger.log("new tag " + tag.name);
                    exist = false;
                    // Names are compared with equals against the list as it grows, so a name
                    // repeated inside tags is added only once. Every existing tagModel.name must
                    // be non-null.
                    for (TagModel tagModel : equipment.tagList) {
                        if (tagModel.name.equals(tag.name)) {
                            exist = true;
                        }
                    }
                    if (!exist) {
                        Logger.log("add tag" + tag.name);
                        // Example: with 9 tags present and 3 new names, only the first new name is
                        // added and the other two are dropped without notice.
                        if (equipment.tagList.size() < 10) {
                            equipment.tagList.add(tag);
                        }
                    }
                }
                // onSuccess does not read the emitted value; emitting it only triggers
                // onTagsAdded.
                subscriber.onNext(equipment);
            }
        }).compose(SchedulerTransformer.ioMainTransformer())
                .subscribe(new ManagedSubscriber<Object>(subscriptions) {
                    @Override
                    public void onSuccess(Object object) {
                        getEditView().onTagsAdded();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                }));
    }

    /**
     * Submits the equipment through setCommodityOnline when online is true, otherwise through
     * setCommodityOffline, and maps the outcome to one of four view callbacks.
     */
    public void setEquipmentOnline(final EquipmentModel equipment, final boolean online) {
        // No scheduler is applied, so the request starts on the calling thread, and the view
        // callbacks run on whichever thread the HttpCallback reports on.
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (online) {
                    CommunityApi.getInstance().setCommodityOnline(equipment, new HttpCallback() {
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

                } else {
                    CommunityApi.getInstance().setCommodityOffline(equipment, new HttpCallback() {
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
        }).subscribe(new ManagedSubscriber<String>(subscriptions) {
            @Override
            public void onSuccess(String result) {
                // The same online flag that chose the request picks the success callback, and
                // below it picks the failure callback.
                if (online) {
                    getEditView().onSetOnlineSuccess();
                } else {
                    getEditView().onSetOfflineSuccess();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (online) {
                    getEditView().onSetOnlineFailed();
                } else {
                    getEditView().onSetOfflineFailed();
                }
            }
        }));
    }
}
