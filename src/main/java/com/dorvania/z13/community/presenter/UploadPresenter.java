/*
 * Runs a queue of upload tasks one at a time and reports progress and outcomes to the attached
 * view. Each task is written to a persistent task store when it is added and deleted from it once
 * it succeeds, is discarded, or the user logs out. Any task still stored is therefore reloaded as
 * failed. dispatchNext is the single scheduler. It takes the oldest pending task, or shows the
 * first failed task for the user to retry or discard. It either republishes an existing file id or
 * runs a full PublishManager upload. The uploading flag keeps a second task from starting while
 * one is in flight.
 */
package com.dorvania.z13.community.presenter;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

import rx.subscriptions.CompositeSubscription;

import rx.Subscriber;

import rx.functions.Func1;

import android.text.TextUtils;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.community.view.ConfigView;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.params.NumberParam;
import com.dorvania.z13.share.PublishManager;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class UploadPresenter extends BasePresenter<ConfigView> {

    /**
     * Tasks waiting to run, kept in arrival order: dispatchNext always takes index 0.
     */
    private List<Argument> pendingTasks = new ArrayList<>();
    /**
     * Tasks that did not finish, whether reloaded from the store or failed in this session. They
     * are only run again through retry, which moves currentTask back into pendingTasks.
     */
    private List<Argument> failedTasks = new ArrayList<>();

    /**
     * The task that dispatchNext last selected. upload, removeFailedTask and retry all act on it,
     * so it must be set before they are called.
     */
    private Argument currentTask;

    /**
     * True while a publish or upload is running. dispatchNext returns early while it is set, and
     * logout cancels all work only when it is set.
     */
    private boolean uploading;


    public ConfigView getConfigView() {
        return getView();
    }
    /**
     * Queues the task in memory at once, saves it to the store on an io thread, then calls
     * dispatchNext on the main thread. The task stays queued even if the save fails.
     */
    public void addTask(final Argument task) {

        pendingTasks.add(task);

        subscriptions.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                Argument.UploadTaskStore uploadTaskStore = new Argument.UploadTaskStore();
                uploadTaskStore.saveTask(task);

                Logger.log("add new upload task in realm " + Thread.currentThread().getId());

                uploadTaskStore.close();

                subscriber.onNext(task);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<Object>(subscriptions) {
            @Override
            public void onSuccess(Object o) {
                Logger.log("add new upload task");
                dispatchNext();
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.log("add new upload task failed");
                // When the save fails, the queue is advanced only if a view is still attached.
                if (getConfigView() != null)
                    dispatchNext();
            }
        }));

    }

    // when flag is set, the stored last time is reset to the current time
    public void loadCount(final boolean flag) {

        // Reads the stored "last_time", asks the server for a count since that time, and passes
        // the integer "result" field of the reply to showCode.
        subscriptions.add(Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, String>() {

            @Override
            public String call(String s) {

                Long lastTime = AppPrefs.getInstance().getLong("last_time");

                // A stored value of -1 counts as unset, so the first call records the current time
                // and the count starts from now.
                if (lastTime == -1 || flag) {
                    lastTime = System.currentTimeMillis();
                    AppPrefs.getInstance().putLong("last_time", lastTime);
                }
                return lastTime.toString();
            }
        }).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<String, Observable<String>>() {

            @Override
            public Observable<String> call(final String lastTime) {

                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {

                        // The timestamp is sent as a decimal string of milliseconds.
                        CommunityApi.getInstance().getNewCount(lastTime, new HttpCallback() {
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
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, Integer>() {

            @Override
            public Integer call(String s) {
                // A reply that cannot be parsed, or lacks an integer "result", is logged and
                // yields 0, the same value the failure handler shows.
                int flag = 0;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    flag = jsonObject.getInt("result");
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
                return flag;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<Integer>(subscriptions) {
            @Override
            public void onSuccess(Integer flag) {
                getConfigView().showCode(flag);
            }

            @Override
            public void onFailure(Throwable error) {
                getConfigView().showCode(0);
            }
        }));
    }


    /**
     * Reloads every task left in the store into failedTasks, then calls dispatchNext. Successful
     * tasks are deleted from the store, so anything still there never finished.
     */
    public void loadFailedTasks() {

        subscriptions.add(Observable.create(new Observable.OnSubscribe<List<Argument>>() {
            @Override
            public void call(Subscriber<? super List<Argument>> subscriber) {

                Argument.UploadTaskStore uploadTaskStore = new Argument.UploadTaskStore();
                List<Argument> argumentList = uploadTaskStore.getAllTasks();
                uploadTaskStore.close();

                if (argumentList != null && argumentList.size() > 0) {
                    Logger.log("failed task in realm = " + argumentList.size());
                    subscriber.onNext(argumentList);
                } else {
                    // With no stored tasks, every file in the upload temp directory is deleted,
                    // since no task can still need it.
                    Logger.log("no failed task in realm");
                    File[] files = FileUtil.getUploadTempDir(getContext()).listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                    // Observable.create in RxJava 1 catches this exception and delivers it to
                    // onFailure, which only logs it.
                    throw new RuntimeException("no tasks");
                }
            }
        }).compose(SchedulerTransformer.<List<Argument>>ioMainTransformer()).subscribe(new ManagedSubscriber<List<Argument>>(subscriptions) {
            @Override
            public void onFailure(Throwable error) {
                Logger.log("get failed task " + error.toString());
            }

            @Override
            public void onSuccess(List<Argument> arguments) {
                failedTasks.addAll(arguments);
                dispatchNext();
            }
        }));
    }

    /**
     * On the main thread, picks the next piece of work and updates the view. While an upload runs
     * it only refreshes the status text. Otherwise it starts the oldest pending task. If none are
     * pending, it shows the first failed task, or hides the upload indicator when none are left.
     */
    public void dispatchNext() {

        if (uploading) {
            Logger.log("is uploading now");
            // Example: with two tasks pending, the text becomes the uploading string followed by
            // the wait string formatted with 2.
            String tips = getContext().getString(R.string.uploading);
            if (pendingTasks.size() > 0)
                tips += String.format(getContext().getString(R.string.upload_wait), pendingTasks.size());
            getConfigView().showTextToggle(tips, true);
            return;
        }

        if (pendingTasks.size() > 0) {
            Logger.log("has waiting tasks " + pendingTasks.size());
            // Takes the oldest pending task and removes it, so the remaining count shown in the
            // tips excludes the running task.
            currentTask = pendingTasks.get(0);
            pendingTasks.remove(0);

            // The toggle is shown when the file type is 1.
            getConfigView().showToggle(currentTask.getFileType() == 1);

            String tips = getContext().getString(R.string.uploading);
            if (pendingTasks.size() > 0)
                tips += String.format(getContext().getString(R.string.upload_wait), pendingTasks.size());
            getConfigView().showText(currentTask.getFilePath());
            getConfigView().showTextToggle(tips, true);


            // Without a file id the full PublishManager upload runs. With one, only the publish
            // call is needed for an already uploaded file.
            if (TextUtils.isEmpty(currentTask.realmGet$fileId())){
                upload();
            } else {
                // Set here because this branch does not go through upload, which sets the flag
                // itself.
                uploading = true;
                subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {

                        CommunityApi.getInstance().publishFile(currentTask.realmGet$fileId(), new HttpCallback() {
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
                }).subscribeOn(Schedulers.io()).map(new Func1<String, String>() {
                    @Override
                    public String call(String result) {

                        Argument.UploadTaskStore uploadTaskStore = new Argument.UploadTaskStore();
                        // Deleting the task from the store stops it from being reloaded as failed
                        // later.
                        uploadTaskStore.deleteTask(currentTask);
                        Logger.log("delete task in realm");
                        uploadTaskStore.close();

                        Logger.log("success task id = " + currentTask.getTaskId());
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<String>(subscriptions) {
                    @Override
                    public void onSuccess(String s) {
                        uploading = false;
                        Logger.log("upload onSuccess:");
                        if (!TextUtils.isEmpty(currentTask.getClubId())){
                            // A non-empty club id must parse as an int: it is posted on the
                            // EventBus as a NumberParam.
                            EventBus.getDefault().post(new NumberParam(Integer.parseInt(currentTask.getClubId())));
                        }

                        // Matches by task id, so a copy of the task held as a different object is
                        // still found. The break right after remove keeps the for-each from
                        // throwing ConcurrentModificationException.
                        for (Argument argument : failedTasks) {
                            Logger.log("failed task id  = " + argument.getTaskId());
                            if (argument.getTaskId() == currentTask.getTaskId()) {
                                Logger.log("remove from failed tasks");
                                failedTasks.remove(argument);
                                break;
                            }
                        }
                        Logger.log("current failed task size = " + failedTasks.size());
                        getConfigView().showCount(currentTask.getFileType());

                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // If publishing the existing file id fails, the task falls back to a full
                        // upload. The uploading flag is still true here, and upload sets it again.
                        upload();
                    }
                }));
            }
        } else {
            Logger.log("no waiting task");
            if (failedTasks.size() > 0) {
                Logger.log("fail task size = " + failedTasks.size());
                // The failed task is only displayed, not started. The user then calls retry or
                // removeFailedTask, and both act on currentTask.
                currentTask = failedTasks.get(0);
                Logger.log("fail task id = " + currentTask.getTaskId());
                String tips = String.format(getContext().getString(R.string.upload_fail), failedTasks.size());
                getConfigView().showToggle(currentTask.getFileType() == 1);
                getConfigView().showTextToggle(tips, false);
                getConfigView().showText(currentTask.getFilePath());
            } else {
                Logger.log("no failed task");
                // Nothing pending or failed is left, so the upload indicator is hidden.
                getConfigView().showFlag(false);
            }
        }
    }

    /**
     * Uploads currentTask with a PublishManager and sends every listener event down one Integer
     * stream. Progress values, the finish marker 10000 and error codes share that stream, and the
     * main-thread handler tells them apart by value.
     */
    private void upload() {

        subscriptions.add(Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Logger.log("compress thread " + Thread.currentThread().getId());
                // The null carries no data. It only triggers the flatMap below once the scheduler
                // switch is done.
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Integer s) {
                return Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(final Subscriber<? super Integer> subscriber) {

                        // The listener is set before start, so the first progress or status event
                        // reaches this subscriber.
                        final PublishManager publishManager = new PublishManager(getContext(), currentTask);
                        publishManager.updateArgument(currentTask);
                        publishManager.setCallback(new PublishManager.PublishListener() {
                            @Override
                            public void onProgress(int per) {
                                subscriber.onNext(per);
                            }

                            @Override
                            public void onFinish() {

                                publishManager.unregister();
                                // The flag is cleared before the finish marker is emitted, so a
                                // dispatchNext triggered by the result is not blocked by the
                                // finished upload.
                                uploading = false;
                                Logger.log("upload onSuccess:");
                                // 10000 marks a finished upload
                                subscriber.onNext(10000);
                            }

                            @Override
                            public void onStatus(int error) {
                                publishManager.unregister();
                                uploading = false;
                                Logger.log("upload onFailure:" + error);
                                subscriber.onNext(error);
                            }
                        });
                        // Set before start so that a dispatchNext arriving during the upload only
                        // updates the status text.
                        uploading = true;

                        publishManager.start();
                        // Tasks with file type 1 on platform 1 or 3 also pass themselves to the
                        // view through showArgument.
                        if (currentTask.getFileType() == 1 && (currentTask.getPlatform() == 1 || currentTask.getPlatform() == 3)){
                            getConfigView().showArgument(currentTask.getPlatform(), currentTask);
                        }
                    }
                });
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer result) {
                // Only the finish marker changes state here: the task is deleted from the store
                // and dropped from failedTasks by task id. Progress values and error codes pass
                // through unchanged.
                if (10000 == result) {

                    Argument.UploadTaskStore uploadTaskStore = new Argument.UploadTaskStore();
                    uploadTaskStore.deleteTask(currentTask);
                    Logger.log("delete task in realm " + Thread.currentThread().getId());
                    uploadTaskStore.close();

                    for (Argument argument : failedTasks) {
                        Logger.log("failed task id  = " + argument.getTaskId());
                        if (argument.getTaskId() == currentTask.getTaskId()) {
                            Logger.log("remove from failed tasks");
                            failedTasks.remove(argument);
                            break;
                        }
                    }
                    Logger.log("current failed task size = " + failedTasks.size());
                    return result;
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ManagedSubscriber<Integer>(subscriptions) {

            @Override
            public void onSuccess(Integer result) {

                Logger.log("upload result = " + result);

                // values up to 100 are upload progress
                if (result <= 100) {
                    // An error code from onStatus must therefore exceed 100 to be treated as a
                    // failure rather than shown as progress.
                    getConfigView().showIntValue(result);
                    return;
                }

                // Success posts the club event and updates the count but does not call
                // dispatchNext, so tasks queued meanwhile wait for the next call.
                if (10000 == result) {
                    Logger.log("success task id = " + currentTask.getTaskId());
                    if (!TextUtils.isEmpty(currentTask.getClubId())){
                        EventBus.getDefault().post(new NumberParam(Integer.parseInt(currentTask.getClubId())));
                    }
                    getConfigView().showCount(currentTask.getFileType());
                    return;
                }

                // Any other value is an error code from onStatus. The task is recorded as failed
                // and the queue moves on.
                getConfigView().showFlag(false);
                boolean contain = false;
                // Checks by task id so that retrying an already failed task does not add a second
                // entry.
                for (Argument argument : failedTasks) {

                    if (argument.getTaskId() == currentTask.getTaskId()) {
                        contain = true;
                        break;
                    }
                }

                if (!contain)
                    failedTasks.add(currentTask);

                // Runs before the message is shown. If tasks are pending the next one starts;
                // otherwise the first failed task is displayed.
                dispatchNext();

                StringBuilder error = new StringBuilder(getContext().getResources().getString(R.string.share_community_fail));

                // Codes 1002, 1004, 1005, 1006 and 1007 add a second line naming the cause. Any
                // other code shows only the general failure text.
                switch (result) {
                    case 1007:
                        error.append("\n").append(getContext().getResources().getString(R.string.frecuent_publish));
                        break;
                    case 1006:
                        error.append("\n").append(getContext().getResources().getString(R.string.thumb_load_fail));
                        break;
                    case 1002:
                        error.append("\n").append(getContext().getResources().getString(R.string.net_error));
                        break;
                    case 1004:
                        error.append("\n").append(getContext().getResources().getString(R.string.server_not_response));
                        break;
                    case 1005:
                        error.append("\n").append(getContext().getResources().getString(R.string.server_timeout));
                        break;
                }
                getConfigView().showTitle(error.toString());
            }

            @Override
            public void onFailure(Throwable error) {
            }
        }));
    }

    /**
     * Discards currentTask, the failed task on display, both from memory and from the store.
     * Afterwards it hides the indicator if no failed tasks remain, or shows the next one through
     * dispatchNext.
     */
    public void removeFailedTask() {

        // Removes by equality with currentTask, unlike the task-id checks used after an upload
        // succeeds.
        failedTasks.remove(currentTask);

        subscriptions.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                Argument.UploadTaskStore uploadTaskStore = new Argument.UploadTaskStore();
                uploadTaskStore.deleteTask(currentTask);
                uploadTaskStore.close();

                subscriber.onNext(currentTask);

            }
        }).compose(SchedulerTransformer.<Object>ioMainTransformer()).subscribe(new ManagedSubscriber<Object>(subscriptions) {
            @Override
            public void onSuccess(Object o) {

                if (failedTasks.size() == 0) {
                    getConfigView().showFlag(false);
                    return;
                }

                dispatchNext();
            }

            @Override
            public void onFailure(Throwable error) {
                // The memory list was already updated, so a failed store delete still moves on to
                // the next task. The task stays in the store and is reloaded on the next
                // loadFailedTasks.
                Logger.log("delete failed task in realm failed " + currentTask.getTaskId());
                if (failedTasks.size() == 0) {
                    if (getConfigView() != null)
                        getConfigView().showFlag(false);
                    return;
                }

                dispatchNext();
            }
        }));
    }

    /**
     * Queues the displayed failed task again. It stays in failedTasks until a success removes it
     * by task id.
     */
    public void retry() {
        pendingTasks.add(currentTask);
        dispatchNext();
    }

    /**
     * Clears all queued and failed work for the signed-out user. It cancels a running upload and
     * deletes every stored task on an io thread.
     */
    public void onLogout() {
        Logger.log("on logout");
        pendingTasks.clear();
        failedTasks.clear();

        getConfigView().showFlag(false);

        if (uploading) {
            // An unsubscribed CompositeSubscription unsubscribes anything added to it later, so a
            // fresh one must replace it before the delete below is added.
            subscriptions.clear();
            subscriptions.unsubscribe();
            subscriptions = new CompositeSubscription();
        }
        uploading = false;

        subscriptions.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                Logger.log("delete all tasks from realm");
                Argument.UploadTaskStore uploadTaskStore = new Argument.UploadTaskStore();
                uploadTaskStore.deleteAllTasks();
                uploadTaskStore.close();
                subscriber.onNext(null);
            }
        }).compose(SchedulerTransformer.<Object>ioMainTransformer()).subscribe());
    }
}
