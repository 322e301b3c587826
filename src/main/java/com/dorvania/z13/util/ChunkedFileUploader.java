/*
 * Splits a local file into consecutive 1 MiB byte ranges and uploads them one after another
 * through CommunityApi, reporting progress, completion or failure to an UploadListener. upload
 * builds the chunk list on an IO thread. It turns each range into a retried single-shot observable
 * via uploadChunk and fromCallback, then concatenates them so each range starts only after the
 * previous one succeeded. Progress is the share of finished chunks in percent, and the first chunk
 * that still fails after its retries ends the whole upload with onError.
 */
package com.dorvania.z13.util;

import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Uploads a file in chunks of 1 MiB and reports the progress to an {@link UploadListener}.
 */
public class ChunkedFileUploader {
    private static final String TAG = ChunkedFileUploader.class.getName();

    public interface UploadListener {
        void onProgress(long progress);
        void onComplete(String response);
        void onError(String error);
    }

    /**
     * One byte range of the file plus the identifiers the upload call needs; startSize and endSize
     * are both inclusive offsets, so a full chunk spans endSize - startSize + 1 = 1048576 bytes.
     */
    public static class FileChunk {
        public String filePath;
        public long endSize;
        public long startSize;
        public String deviceKey;
        public String serialNumber;

        public FileChunk(String deviceKey, String filePath, long startSize, long endSize, String serialNumber) {
            this.filePath = filePath;
            this.endSize = endSize;
            this.startSize = startSize;
            this.deviceKey = deviceKey;
            this.serialNumber = serialNumber;
        }
    }

    private String serialNumber;
    private UploadListener listener;
    private String deviceKey;
    private String filePath;

    public ChunkedFileUploader(String deviceKey, String filePath, String serialNumber, UploadListener listener) {
        this.serialNumber = serialNumber;
        this.listener = listener;
        this.deviceKey = deviceKey;
        this.filePath = filePath;
    }

    /**
     * Splits the file into chunks of 1 MiB, the last one ending at the end of the file.
     */
    private Observable<List<FileChunk>> buildChunks(final String filePath, final String deviceKey, final String serialNumber) {

        // The list is emitted once as a single onNext and no onCompleted follows; the work runs
        // when subscribed, so the file length is read at upload time.
        return Observable.create(new Observable.OnSubscribe<List<FileChunk>>() {
            @Override
            public void call(Subscriber<? super List<FileChunk>> subscriber) {
                List<FileChunk> list = new ArrayList<>();
                File file = new File(filePath);

                long length = file.length();
                Logger.log(TAG, " FILE SIZE = " + length);

                // A file of 1048576 bytes or less becomes one range 0..length-1; an empty or
                // missing file (length 0) gives the range 0..-1.
                if (length <= 1048576L) {
                    FileChunk fileChunk = new FileChunk(deviceKey, filePath, 0, length - 1, serialNumber);
                    list.add(fileChunk);
                } else {
                    // Example for length 2621440 (2.5 MiB): ranges 0..1048575, 1048576..2097151
                    // and 2097152..3145727, the last one clamped below to 2097152..2621439.
                    for (long i = 0; i < length; i += 1048576) {
                        FileChunk chunk = new FileChunk(deviceKey, filePath, i, i + 1048576 - 1, serialNumber);
                        // the last chunk ends at the last byte of the file
                        if (chunk.endSize >= length) {
                            chunk.endSize = length - 1;
                        }
                        Logger.log(TAG, " ADD INFO startSize = " + chunk.startSize + "  endSize = " + chunk.endSize);
                        list.add(chunk);
                    }
                }
                subscriber.onNext(list);
            }
        });
    }

    /**
     * Bridges an HttpCallback API into an Observable. Each subscription calls emitter again and so
     * issues a new request, which is what lets retry repeat an upload. Success emits a placeholder
     * 0.0f followed by onCompleted, and failure becomes onError carrying the message.
     */
    public static Observable<Float> fromCallback(final Action1<HttpCallback> emitter) {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(final Subscriber<? super Float> subscriber) {
                emitter.call(new HttpCallback() {

                    @Override
                    public void onSuccess(Object t) {
                        Logger.log(TAG, "onSuccess : " + t);
                        subscriber.onNext(0.0f);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(String msg){
                        subscriber.onError(new Throwable(msg));
                    }
                });
            }
        });
    }

    /**
     * Uploads one chunk; its completion is turned into the overall progress in percent.
     * The error predicate gives up once the attempt count is above 2.
     */
    private static Observable<Float> uploadChunk(final FileChunk chunk, final int chunkIndex, final int allChunks) {
        return fromCallback(new Action1<HttpCallback>() {
            @Override
            public void call(HttpCallback l) {
                CommunityApi.getInstance().uploadFileChunk(chunk.deviceKey, chunk.serialNumber, chunk.filePath, (int) chunk.startSize, (int) chunk.endSize, l);
            }
        }).map(new Func1<Float, Float>() {
            @Override
            public Float call(Float f) {
                // Discards the placeholder and reports cumulative percent; with 3 chunks the
                // values are 33.33, 66.67 and 100.0.
                return (chunkIndex + 1) * 100.0f / allChunks;
            }
        }).retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer retryCount, Throwable throwable) {
                // Returning true resubscribes to the fromCallback observable, which sends the same
                // byte range again.
                return (retryCount > 2) ? false : true;
            }
        });
    }

    /**
     * Uploads the file chunk by chunk.
     */
    public void upload() {
            // subscribeOn moves the chunk listing, including the file length read, onto the IO
            // scheduler, while observeOn delivers the list on the main thread.
            buildChunks(filePath, deviceKey, serialNumber)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<List<FileChunk>>() {
                        @Override
                        public void call(List<FileChunk> chunks) {
                            List<Observable<Float>> list = new ArrayList<>();
                            for (int i = 0; i < chunks.size(); i++) {
                                // Each chunk gets its index and the total, so its success maps
                                // straight to a percentage without any shared counter.
                                list.add(uploadChunk(chunks.get(i), i, chunks.size()));
                            }
                            // concat subscribes to the next upload only after the previous one
                            // completes, so ranges reach the server in file order; an error that
                            // outlasts the retries stops the remaining chunks.
                            Observable.concat(Observable.from(list)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Float>() {
                                @Override
                                public void onNext(Float progress) {
                                    Logger.log(TAG, "onNext progress = " + progress);
                                    // longValue truncates, so 33.33 is reported as 33.
                                    listener.onProgress(progress.longValue());
                                }

                                @Override
                                public void onCompleted() {
                                    Logger.log(TAG, "all onSuccess");
                                    // onComplete is given an empty string rather than a server
                                    // response; the per-chunk responses are only logged in
                                    // fromCallback.
                                    listener.onComplete("");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    listener.onError(e.getMessage());
                                }
                            });
                        }
                    });
    }
}
