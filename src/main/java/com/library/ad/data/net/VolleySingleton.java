/*
 * Wraps one lazily built Volley request queue for the process, with a default retry policy, image
 * loading through the shared bitmap cache and a JSON request path. startConnect turns a request
 * object into JSON with Gson, gzips the body when asked, checks the network, then queues a
 * GsonObjectRequest whose three listeners forward to the given INetCallBack. The queue is built
 * from the application context of the context first given to getInstance.
 */
package com.library.ad.data.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.ad.data.net.request.BaseReq;
import com.library.ad.data.net.response.BaseResp;
import com.library.ad.utils.AdUtil;
import com.library.ad.utils.GZipUtils;

import java.lang.reflect.Type;

public class VolleySingleton {
    public static final int TIME_OUT = 20000;
    public static final int RETRY_TIMES = 1;
    public static final String TAG = "Volley";

    /**
     * Set only by the constructor, so the first context passed to getInstance is the one kept.
     */
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;
    private static Context mCtx;

    private VolleySingleton(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Synchronized so two first calls cannot each build an instance; later calls ignore their
     * context.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Only requests without a policy, or still holding Volley's untouched default policy, get
        // this default, so a caller's own policy is kept.
        RetryPolicy policy = req.getRetryPolicy();
        if (policy == null || (policy.getClass() == DefaultRetryPolicy.class
                && policy.getCurrentTimeout() == DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                && policy.getCurrentRetryCount() == 0)) {
            // With one retry and Volley's default backoff multiplier of 1, a first try timing out
            // at 20 s is retried once at 40 s.
            req.setRetryPolicy(new DefaultRetryPolicy(
                    TIME_OUT,
                    RETRY_TIMES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        getRequestQueue().add(req);
    }

    public void cancelRequest(Object tag) {
        getRequestQueue().cancelAll(tag);
    }

    /**
     * Built from the application context, so the queue does not keep the caller's activity alive.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    public void loadImage(final String imgUrl, final ImageLoader.ImageListener listener) {
        // A new ImageLoader each call, but all share the queue and the singleton cache, so a
        // repeated URL can come from memory.
        new ImageLoader(getRequestQueue(), SimpleBitmapCache.getInstance()).get(imgUrl, listener);
    }

    public <T extends BaseResp> void startConnect(BaseReq reqBase,
                                                  final Type t,
                                                  final INetCallBack<T> callback,
                                                  final String reqTag) {
        String url = reqBase.getUrl();
        // setVersion(1.0) makes Gson skip fields marked @Since with a higher version.
        Gson gson = new GsonBuilder().setVersion(1.0).create();
        String requestString = gson.toJson(reqBase);
        StringBuilder sb = new StringBuilder();
        sb.append("requestString: ").append(requestString);
        GsonObjectRequest<T> req = new GsonObjectRequest<>(url,
                requestString,
                t,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, new GsonObjectRequest.ResponseThreadListener<T>() {
            @Override
            public void onResponseInThread(T response) {
                if (callback != null)
                    callback.onResponseInThread(response);

            }
        });

        // The zip flag is set either way; if compression throws, the trace is printed and setBody
        // is skipped.
        req.setZip(reqBase.isZip());
        if (reqBase.isZip()) {
            try {
                req.setBody(GZipUtils.compress(requestString.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a network the request is only dropped when someone can be told about it
        if (!AdUtil.isNetworkAvailable() && callback != null) {
            callback.onError(new NoNetError(req));
            return;
        }
        // Set here directly; its 20000 ms timeout differs from Volley's default, so
        // addToRequestQueue keeps it.
        req.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, RETRY_TIMES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With a tag, cancelRequest(reqTag) cancels every queued request sharing it.
        if (reqTag != null) {
            req.setTag(reqTag);
        }
        addToRequestQueue(req);
    }
}
