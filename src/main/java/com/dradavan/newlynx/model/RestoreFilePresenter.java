/*
 * Restores the current account's hidden files to the export folder on a background thread,
 * registers each restored file with the media scanner and then deletes its hidden copy. start()
 * spawns one worker unless one is already running; in that case it only raises isStart, so the
 * running worker makes another pass. The worker clears isStart before each pass. isStart and
 * isRunning are shared between callers and the worker, and isRunning is changed only under the
 * object's monitor.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.MediaScanUtils;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;

public class RestoreFilePresenter implements Runnable {

    /**
     * The worker loop reads this outside the lock, which is why it is volatile; true means another
     * pass is pending.
     */
    private volatile boolean isStart;

    private boolean isRunning;

    /**
     * Stays null, and getInstance() returns null, until init() has run.
     */
    private static RestoreFilePresenter sInstance;

    public static RestoreFilePresenter getInstance() {
        return sInstance;
    }

    public static void init() {
        if (sInstance == null) {
            sInstance = new RestoreFilePresenter();
        }
    }

    @Override
    public void run() {
        try {
            while (isStart) {
                isStart = false;
                for (HideFileBean file : FileOperation.queryRestoreFiles(ValueProvider.getAccount())) {
                    String filename = file.getOriginalName();
                    File dst = new File(FileOperation.getExportPath(filename));
                    // A failed restore leaves the hidden file in place, so a later pass or start()
                    // retries it.
                    if (FileOperation.restoreFile(file, dst, null)) {
                        if (file.isVideo()) {
                            MediaScanUtils.insertVideo(dst);
                        } else {
                            MediaScanUtils.insertImage(dst);
                        }
                        FileOperation.deleteFiles(new File(file.getPath()));
                    }
                }
            }
        } finally {
            // This runs even if a restore throws. A start() that arrived after the loop check gets a
            // new thread; otherwise isRunning is cleared so a later start() can spawn one.
            synchronized (this) {
                if (isStart) {
                    new Thread(this).start();
                } else {
                    isRunning = false;
                }
            }
        }
    }

    public synchronized void start() {
        if (FileOperation.isRestoreFolderEmpty(ValueProvider.getAccount())) {
            return;
        }
        if (isRunning) {
            isStart = true;
            return;
        }
        isStart = true;
        isRunning = true;
        new Thread(this).start();
    }
}
