/*
 * Drives a club create-or-edit screen: it loads tag data, uploads an optional cover image and
 * submits club create or update requests, reporting each outcome to a ClubView. Most calls wrap a
 * CommunityApi or HttpUploader callback in an rx Observable: callback success becomes onNext and
 * failure becomes onError. A ManagedSubscriber given the shared subscriptions set then forwards
 * the result to the view. Fields carry state between calls: setImagePath stores the chosen file,
 * loadUploadInfo fills urlId and mediaUrl before uploadImage runs, and createClub and updateClub
 * send whatever urlId holds when they are called.
 */
package com.dorvania.z13.club;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.UploadCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ClubPresenter extends BasePresenter<ClubView> {
    /**
     * Local file path of the chosen cover; null or empty means no cover was picked.
     */
    private String imagePath;
    /**
     * Server id of the uploaded media, set by loadUploadInfo and sent with create and update
     * requests; updateClub blanks it when no image path is set.
     */
    private String urlId;
    private String mediaUrl;
    /**
     * Id of the logged-in user, read again at each createClub call.
     */
    private long userId;

    /**
     * Reached only from loadUploadInfo, after urlId and mediaUrl are filled. Without a decodable
     * image it reports onUploadSuccess at once, so the screen's flow goes on as if an upload had
     * finished.
     */
    private void uploadImage() {
        final File imageFile;
        //选择了封面
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // The bitmap only checks that the path points to a readable image; the file itself is what
        // gets uploaded. Example: a path to a deleted file decodes to null, so the upload is
        // skipped and success is reported.
        if (imagePath == null || bitmap == null) {
           getView().onUploadSuccess();
        } else {
            imageFile = new File(imagePath);
            subscriptions.add(Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    //上传文件
                    HttpUploader.getInstance().upload(mediaUrl, imageFile, new UploadCallback() {
                        // Progress is ignored; only the final success or failure is passed on.
                        @Override
                        public void onProgress(long bytesCompleted, long contentLength, boolean done) {

                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleSuccess((String) result);
                        }

                        @Override
                        public void onFailure(String result) {
                            subscriber.onError(new RuntimeException(result));
                        }

                        public void handleSuccess(String result) {
                            subscriber.onNext(result);
                        }
                    });
                }
            }).subscribe(new ManagedSubscriber<Object>(subscriptions) {
                @Override
                public void onSuccess(Object result) {
                    getView().onUploadSuccess();
                }

                @Override
                public void onFailure(Throwable e) {
                    getView().onUploadFailed();
                }
            }));
        }
    }

    /**
     * Fetches the club tag list and hands the raw response string to showInfo unparsed; any error
     * is reported as onLoadFailed.
     */
    public void loadClubInfo() {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                CommunityApi.getInstance().fetchClubTags(new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onFailure(String result) {
                        subscriber.onError(new RuntimeException(result));
                    }

                    public void handleSuccess(String result) {
                        subscriber.onNext(result);
                    }
                });
            }
        }).subscribe(new ManagedSubscriber<Object>(subscriptions) {
            @Override
            public void onSuccess(Object result) {
                getView().showInfo(result.toString());
            }

            @Override
            public void onFailure(Throwable e) {
                getView().onLoadFailed();
            }
        }));
    }

    /**
     * Builds a create request from the model fields plus the current user id and urlId. The user
     * id is read from UserSession's user info, so a logged-in session is expected before this
     * call.
     */
    public void createClub(ClubModel club) {
        Log.e("model", club.tagIds + ".");
        userId = UserSession.getInstance().getUserInfo().realmGet$userId();
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                CommunityApi.getInstance().createClub(club.clubName, String.valueOf(userId), urlId, club.clubMemo, club.tagIds, new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onFailure(String result) {
                        // Error bodies are read as JSON and only their code field is passed on, so
                        // showCreateError receives a code rather than text; for example
                        // {"code":"x"} yields x, and a JSON body without code yields an empty
                        // message. A body that is not JSON is passed on as raw text.
                        try {
                            JSONObject errorKey = new JSONObject(result);
                            subscriber.onError(new RuntimeException(errorKey.optString("code")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            subscriber.onError(new RuntimeException(result));
                        }
                    }

                    public void handleSuccess(String result) {
                        subscriber.onNext(result);
                    }
                });
            }
        }).subscribe(new ManagedSubscriber<Object>(subscriptions) {
            @Override
            public void onSuccess(Object result) {
                getView().onCreateSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                getView().showCreateError(e.getMessage());
            }
        }));
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Asks the server for an upload slot, passing 2, then stores urlId and mediaUrl from the
     * result object and starts uploadImage. Unlike the other calls it is not wrapped in an
     * Observable or added to subscriptions. A null or empty response does nothing, and no view
     * callback fires.
     */
    public void loadUploadInfo() {
        CommunityApi.getInstance().fetchMediaUrl(2, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            @Override
            public void onFailure(String result) {
                getView().onUploadFailed();
            }

            public void handleSuccess(String result) {
                if (result != null && result.length() > 0) {
                    try {
                        // getJSONObject and getString throw on missing keys. The catch below then
                        // drops the response, so no upload starts and the view is told it failed.
                        JSONObject resultJson = new JSONObject(result).getJSONObject("result");
                        if (resultJson != null) {
                            urlId = resultJson.getString("urlId");
                            mediaUrl = resultJson.getString("mediaUrl");
                            uploadImage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getView().onUploadFailed();
                    }
                }
            }
        });
    }

    /**
     * Sends an edit request with the current urlId. With no image path set, urlId is blanked first
     * so an id kept from an earlier upload is not sent; for example imagePath null gives urlId "".
     */
    public void updateClub(ClubModel club) {
        if (TextUtils.isEmpty(imagePath)) {
            urlId = "";
        }
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                CommunityApi.getInstance().updateClub(String.valueOf(club.clubId), club.clubName, urlId, club.clubMemo, club.tagIds, new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onFailure(String result) {
                        subscriber.onError(new RuntimeException(result));
                    }

                    public void handleSuccess(String result) {
                        subscriber.onNext(result);
                    }
                });
            }
        }).subscribe(new ManagedSubscriber<Object>(subscriptions) {
            @Override
            public void onSuccess(Object result) {
                getView().onUpdateSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                getView().onUpdateFailed();
            }
        }));
    }
}
