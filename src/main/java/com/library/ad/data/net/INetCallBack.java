package com.library.ad.data.net;

/**
 * Receives a request's parsed response through two hooks, or its failure.
 */
public interface INetCallBack<T> {
    void onResponseInThread(T resp);

    void onResponse(T resp);

    void onError(Exception e);
}
