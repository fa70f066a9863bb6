/*
 * Volley reads getBody and getHeaders when it sends the request, passes the raw answer to
 * parseNetworkResponse, and hands a parsed value to deliverResponse or a failure to the error
 * listener given to the constructor.
 */
package com.library.ad.data.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a JSON body (gzip-compressed when zip is set) and parses the answer with Gson into the
 * given type. The thread listener gets the result on the network thread, the listener on the main
 * thread.
 */
public class GsonObjectRequest<T> extends Request<T> {

    public interface ResponseThreadListener<T> {
        void onResponseInThread(T response);
    }

    private final String mBody;
    private final Type mType;
    private final Response.Listener<T> mListener;
    private final ResponseThreadListener<T> mThreadListener;
    /**
     * Bytes set through setBody replace the string body; the class compresses nothing itself, so a
     * zipped body has to come in this way.
     */
    private byte[] mBodyBytes;
    private boolean mZip;

    public GsonObjectRequest(String url, String body, Type type, Response.Listener<T> listener,
                             Response.ErrorListener errorListener, ResponseThreadListener<T> threadListener) {
        super(Method.POST, url, errorListener);
        mBody = body;
        mType = type;
        mListener = listener;
        mThreadListener = threadListener;
    }

    public void setZip(boolean zip) {
        mZip = zip;
    }

    public void setBody(byte[] body) {
        mBodyBytes = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Without setBody, the string body is sent as its UTF-8 bytes.
        return mBodyBytes != null ? mBodyBytes : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Only the header is added here; the bytes sent are exactly what getBody returns.
        if (mZip) {
            headers.put("Content-Encoding", "gzip");
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response's Content-Type header, or UTF-8 when
            // it names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = new Gson().fromJson(json, mType);
            if (mThreadListener != null) {
                // Called synchronously during parsing, so its work is finished before the listener
                // gets the same value.
                mThreadListener.onResponseInThread(result);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Bad JSON, an unknown charset name or a throwing thread listener all end here as a
            // ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener only the thread listener ever sees the result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
