/*
 * Limits concurrent requests. Added requests wait in a ready list and move to a running list, each
 * on its own new thread, while fewer than mMaxRequests run. When a thread ends, finished removes
 * its request and promotes waiting ones. add, cancel and finished are synchronized, so
 * promoteRequests runs under the queue lock.
 */
package com.dradavan.newlynx.net.core;

import java.util.Iterator;
import java.util.Vector;

class RequestQueue {
    private final Vector<IRequest> mReadyRequests = new Vector<IRequest>();
    private final Vector<IRequest> mRunningRequests = new Vector<IRequest>();
    private final int mMaxRequests;

    static void notifyFinished(RequestQueue queue, IRequest request) {
        queue.finished(request);
    }

    /**
     * 标准队列
     * @param maxRequests 标准线程数目
     */
    RequestQueue(int maxRequests) {
        mMaxRequests = maxRequests;
    }

    /**
     * 开启线程进行, 结束后通知
     * @param res 请求
     */
    private void execute(final IRequest res) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new HttpHandler(res).process(); //执行真正的网络请求操作
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Runs even if process throws, so the slot is released.
                    notifyFinished(RequestQueue.this, res);
                }
            }
        }).start();
    }

    private synchronized void finished(IRequest res) {
        mRunningRequests.remove(res);
        promoteRequests();
    }

    /**
     * 提升请求
     */
    private void promoteRequests() {
        if (mRunningRequests.size() >= mMaxRequests) {
            return;
        }// 超过最大线程限制
        if (mReadyRequests.isEmpty()) {
            return;
        }// 没有要请求的数据
        Iterator<IRequest> iterator = mReadyRequests.iterator();
        // Starts waiting requests in the order they were added until the limit is reached. For
        // example, with a limit of 5, 4 running and 3 ready, one starts and two keep waiting.
        while (iterator.hasNext()) {
            IRequest item = iterator.next();
            iterator.remove();
            mRunningRequests.add(item);
            execute(item);
            if (mRunningRequests.size() >= mMaxRequests) {
                return;
            }// 超过最大线程限制
        }
    }

    /**
     * 添加执行准备队列
     */
    synchronized void add(IRequest req) {
        mReadyRequests.add(req);
        promoteRequests();
    }

    synchronized void cancel(IRequest req) {
        mReadyRequests.remove(req);
        // A running request's thread still calls finished later, where the removal is then a
        // no-op. The freed slot is refilled on the next add or finish.
        mRunningRequests.remove(req);
        req.cancel();
    }
}
