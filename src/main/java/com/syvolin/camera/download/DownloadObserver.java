package com.syvolin.camera.download;

import com.dorvania.z13.module.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears when a camera file has finished downloading to the phone. Screens register an observer
 * while they show and unregister it when they go; the download queue calls fileDownloaded for
 * each file it completes.
 */
public class DownloadObserver {
    private static final List<DownloadObserver> observers = new ArrayList<DownloadObserver>();

    public static synchronized void register(DownloadObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static synchronized void unregister(DownloadObserver observer) {
        observers.remove(observer);
    }

    /** Tells every registered observer that file is now on the phone. */
    public static void fileDownloaded(FileItem file) {
        List<DownloadObserver> copy;
        synchronized (DownloadObserver.class) {
            copy = new ArrayList<DownloadObserver>(observers);
        }
        for (DownloadObserver observer : copy) {
            observer.onFileDownloaded(file);
        }
    }

    public void onFileDownloaded(FileItem file) {
    }
}
