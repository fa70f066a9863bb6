/*
 * Runs submitted Runnables on new threads, at most three at a time, and queues the rest in
 * submission order. add and finished are synchronized, so the promotion step that moves work from
 * the ready list to the running list always holds the lock.
 */
package com.dradavan.newlynx.model;

import java.util.Iterator;
import java.util.Vector;

class SyncWork {

    private static SyncWork instance = new SyncWork();
    private static final int mMaxRequests = 3;

    private final Vector<Runnable> mReadyRequests = new Vector<>();
    private final Vector<Runnable> mRunningRequests = new Vector<>();

    private SyncWork() {

    }

    private void execute(final Runnable request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request.run();
                } finally {
                    // This sits in finally so a request that throws still frees its slot and lets
                    // queued work start.
                    finished(request);
                }
            }
        }).start();
    }

    private synchronized void finished(Runnable request) {
        mRunningRequests.remove(request);
        promoteRequests();
    }

    public static SyncWork getInstance() {
        return instance;
    }

    private void promoteRequests() {
        if (mRunningRequests.size() >= mMaxRequests) {
            return;
        }

        // Example: with five adds, three run and two wait. Each finish starts the next waiting
        // request, and once the queue is empty each finish notifies
        // UploadFilePresenter.onErrorStateChange.
        if (mReadyRequests.isEmpty()) {
            UploadFilePresenter.getInstance().onErrorStateChange();
        } else {
            Iterator<Runnable> iterator = mReadyRequests.iterator();
            while (iterator.hasNext()) {
                Runnable request = iterator.next();
                iterator.remove();
                mRunningRequests.add(request);
                execute(request);
                if (mRunningRequests.size() >= mMaxRequests) {
                    return;
                }
            }
        }
    }

    synchronized void add(Runnable runner) {
        mReadyRequests.add(runner);
        promoteRequests();
    }
}
