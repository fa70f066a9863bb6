/*
 * Static entry point that forwards requests to QueueWrapper. invoke adds one to the queue,
 * invokeSync passes it to QueueWrapper.invokeSync, and cancel withdraws it.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.core.IRequest;
import com.dradavan.newlynx.net.core.QueueWrapper;

public class ProtocolManager {

    public static void cancel(IRequest iRequest) {
        QueueWrapper.cancel(iRequest);
    }

    public static void invoke(IRequest iRequest) {
        QueueWrapper.add(iRequest);
    }

    public static void invokeSync(IRequest iRequest) {
        QueueWrapper.invokeSync(iRequest);
    }

}
