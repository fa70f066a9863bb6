/*
 * Runs file downloads through one shared instance that maps each file's uuid to its running
 * DownloadProtocol task, so a repeat request for the same file attaches to that task instead of
 * starting another. A download checks for the finished file and for a complete partial file before
 * starting a task. The task's observer polls progress to the listener, and at the end it reports
 * success, copy error, cancel or network error and drops its map entry. Cancel methods move their
 * work off the main looper.
 */
package com.dradavan.newlynx.model;

import android.os.Looper;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.DownloadProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.util.HashMap;

public class DownloadPresenter {
    public static final DownloadPresenter instance = new DownloadPresenter();
    /**
     * Guarded by synchronizing on the map itself; an entry lives from task start until that task's
     * onPostExecute removes it.
     */
    public final HashMap<String, DownloadProtocol> map = new HashMap<>();

    private DownloadPresenter() {
    }

    private void cancelDownloadInternal(HideFileBean item) {
        synchronized (map) {
            DownloadProtocol task = map.get(item.getUuid());
            if (task != null) {
                ProtocolManager.cancel(task);
            }
        }
    }

    private DownloadProtocol getDownload(HideFileBean item) {
        synchronized (map) {
            DownloadProtocol task = map.get(item.getUuid());
            // A cancelled task still in the map counts as absent, so download starts a new task
            // rather than attaching to it.
            if (task == null || task.isCancelled()) {
                return null;
            }
            return task;
        }
    }

    public void cancelDownload(final HideFileBean item) {
        // On the main looper the cancel runs on a new thread, so the UI thread never waits for the
        // map lock or the cancel call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cancelDownloadInternal(item);
                }
            }).start();
        } else {
            cancelDownloadInternal(item);
        }
    }

    private void cancelDownloadImageInternal() {
        synchronized (map) {
            for (DownloadProtocol task : map.values()) {
                if (task.isDownloadImage()) {
                    ProtocolManager.cancel(task);
                }
            }
        }
    }

    public void cancelDownloadImage() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cancelDownloadImageInternal();
                }
            }).start();
        } else {
            cancelDownloadImageInternal();
        }
    }

    private void cancelDownloadInternal() {
        synchronized (map) {
            for (DownloadProtocol task : map.values()) {
                ProtocolManager.cancel(task);
            }
        }
    }

    public void cancelDownloads() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cancelDownloadInternal();
                }
            }).start();
        } else {
            cancelDownloadInternal();
        }
    }

    public boolean isDownload(HideFileBean item) {
        DownloadProtocol task = getDownload(item);
        return task != null;
    }

    private void downloadToOrgFile(final HideFileBean item, final DownloadFileListener listener) {
        // The final file may already exist; otherwise FileOperation.downloadToOrgFile must
        // succeed, or a copy error is reported.
        if (item.getFile().exists() || FileOperation.downloadToOrgFile(item, null)) {
            listener.onSuccess();
        } else {
            listener.onCopyError();
        }
    }

    public void download(final HideFileBean item, final DownloadFileListener listener) {
        File destFile = new File(item.getPath());
        if (item.getFile().exists()) {
            listener.onSuccess();
            return;
        }
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        // Remembered so that a failure after Wi-Fi was lost can be told apart from other network
        // errors.
        final boolean isWiFiOKOnStart = ValueProvider.isWiFiConnected();

        ProtocolObserver observer = new ProtocolObserver<Object>() {
            volatile boolean isFinish;
            volatile boolean isStart;
            long mProgress;
            long mMax;
            final Object finishLock = new Object();

            @Override
            public void onPreExecute() {
                // A poll thread reports progress every 200 ms until finish, so the listener gets
                // throttled updates rather than one per chunk.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!isFinish) {
                            if (isStart) {
                                long progress = mProgress;
                                long max = mMax;
                                synchronized (finishLock) {
                                    if (!isFinish) {
                                        // Clamped so progress above the total shows as full, e.g.
                                        // 1050 of 1000 reports 1000 of 1000; the lock and recheck
                                        // stop an update from starting after finish is set.
                                        listener.onProgress(progress > max ? max : progress, max);
                                    }
                                }
                            }
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onProgressUpdate(long progress, long max) {
                mProgress = progress;
                mMax = max;
                isStart = true;
            }

            @Override
            public void onPostExecute(ProtocolObservable sender, Object result, ResultInfo info) {
                synchronized (finishLock) {
                    // Set under finishLock, so once this block exits no progress callback is in
                    // flight or can begin.
                    isFinish = true;
                }
                if (info.getCode() == ResultCode.SUCCESS) {
                    downloadToOrgFile(item, listener);
                } else {
                    if (info.getCode() == ResultCode.CANCEL) {
                        listener.onCancel();
                    } else {
                        // Wi-Fi up at start but down now is reported as a switch to cellular data;
                        // any other failure is a network error.
                        if (isWiFiOKOnStart && !ValueProvider.isWiFiConnected()) {
                            listener.changeToCellularDataError();
                        } else {
                            listener.onNetworkError();
                        }
                    }
                }
                // The task is removed after every outcome, including cancel, unless a newer task
                // has replaced it, so a later call starts fresh.
                synchronized (map) {
                    if (map.get(item.getUuid()) == sender) {
                        map.remove(item.getUuid());
                    }
                }
            }
        };
        DownloadProtocol task = getDownload(item);
        if (task != null) {
            // The new listener's observer is attached to the running task instead of starting a
            // second download.
            task.attach(observer);
        } else {
            File downloadFile = FileOperation.getDownloadFile(destFile);
            // A partial file whose length equals the expected size is treated as complete and goes
            // straight to the final step; e.g. size 1000 with 1000 bytes on disk skips the
            // network.
            if (downloadFile.exists() && downloadFile.length() == item.getSize()) {
                downloadToOrgFile(item, listener);
            } else {
                // A partial file longer than expected is deleted; a shorter one is kept and its
                // path handed to the new task.
                if (downloadFile.exists() && downloadFile.length() > item.getSize()) {
                    downloadFile.delete();
                }
                task = new DownloadProtocol(item, downloadFile.getAbsolutePath(), observer);
                synchronized (map) {
                    map.put(item.getUuid(), task);
                }
                ProtocolManager.invokeSync(task);
            }
        }
    }
}
