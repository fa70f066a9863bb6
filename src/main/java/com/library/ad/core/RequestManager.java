/*
 * The run's state is mCurrent and mIndex, driven on the main looper: next binds a request to this
 * manager and arms the time-out before performLoad, and the request answers through
 * onRequestSuccess or onRequestFailure. Answers from any request but the current one are ignored,
 * so skipped requests change nothing.
 */
package com.library.ad.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs a place's requests one after another by priority: the first that loads ends the run with
 * onSuccess; a failure, a refused start or a time-out moves on to the next, and onFailure comes
 * when none is left.
 */
public class RequestManager {
    /**
     * Milliseconds, so 20 seconds; the same limit is handed to performLoad.
     */
    static final int TIME_OUT = 20000;

    private final List<BaseAdRequest<?>> mRequests;
    private final Object mTag;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRequestListener mListener;
    private BaseAdRequest<?> mCurrent;
    private int mIndex = -1;

    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            BaseAdRequest<?> request = mCurrent;
            if (request != null) {
                // Unhooks the slow request from this manager, so a late load is still cached but
                // never reported to this run.
                request.onDestroy();
                next();
            }
        }
    };

    public RequestManager(List<BaseAdRequest<?>> requestList, Object tag) {
        mRequests = new ArrayList<>(requestList);
        // Raw cast because BaseAdRequest implements raw Comparable; the copy is sorted, so the
        // caller's list keeps its order.
        Collections.sort((List) mRequests);
        mTag = tag;
    }

    public RequestManager(Object tag, BaseAdRequest<?>... requestList) {
        this(Arrays.asList(requestList), tag);
    }

    /**
     * The request whose ad is cached under the place id, or null.
     */
    public static BaseAdRequest<?> getRequest(String placeId) {
        return RequestingTracker.get(placeId);
    }

    public void start(OnRequestListener listener) {
        mListener = listener;
        if (mListener != null) {
            mListener.onStart();
        }
        next();
    }

    private void next() {
        mHandler.removeCallbacks(mTimeOut);
        BaseAdRequest<?> last = mCurrent;
        // mIndex starts at -1; with three requests it goes 0, 1, 2, and the fourth call finds 3
        // past the end and ends the run.
        mCurrent = ++mIndex < mRequests.size() ? mRequests.get(mIndex) : null;
        if (mCurrent == null) {
            if (mListener != null) {
                // Info of the last request tried, or null when the list was empty.
                mListener.onFailure(last == null ? null : last.getAdInfo());
            }
            return;
        }
        BaseAdRequest<?> request = mCurrent;
        request.reference = mTag;
        request.mManager = this;
        mHandler.postDelayed(mTimeOut, TIME_OUT);
        // A refused start fails at once and recurses straight into next.
        if (!request.performLoad(TIME_OUT)) {
            onRequestFailure(request);
        }
    }

    void onRequestSuccess(BaseAdRequest<?> request) {
        if (request != mCurrent) {
            return;
        }
        mHandler.removeCallbacks(mTimeOut);
        mCurrent = null;
        // With the index past the end and mCurrent cleared, a later callback or time-out does
        // nothing.
        mIndex = mRequests.size();
        if (mListener != null) {
            mListener.onSuccess(request.getAdInfo());
        }
    }

    void onRequestFailure(BaseAdRequest<?> request) {
        if (request == mCurrent) {
            next();
        }
    }
}
