/*
 * Static entry point that routes requests by priority to one of two shared queues, which run at
 * most 3 LOW and 5 other requests at once. It can also run a request synchronously.
 */
package com.dradavan.newlynx.net.core;

public class QueueWrapper {
    private static final int LOW_MAX_COUNT = 3;
    private static final int NORMAL_MAX_COUNT = 5;

    private static final RequestQueue LOW_QUEUE = new RequestQueue(LOW_MAX_COUNT);
    private static final RequestQueue NORMAL_QUEUE = new RequestQueue(NORMAL_MAX_COUNT);

    /**
     * 添加队列，添加之后，等待通知
     * @param request 请求
     */
    public static void add(IRequest request) {
        getQueue(request).add(request);
    }

    /**
     * 取消
     */
    public static void cancel(IRequest request) {
        getQueue(request).cancel(request);
    }

    private static RequestQueue getQueue(IRequest request) {
        if (request.getPriority() == Priority.LOW) {
            return LOW_QUEUE;
        }
        return NORMAL_QUEUE;
    }

    /**
     * 执行
     */
    public static void invokeSync(IRequest request) {
        // Blocks the caller through the whole request and all its callbacks, outside the queue
        // limits.
        new HttpHandler(request).process();
    }
}
