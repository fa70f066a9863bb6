/*
 * Adapts the IRequest callbacks to two subclass hooks and to its observers. packageRequest
 * supplies the body bytes that onRequest writes, and parseResponse turns the buffered response
 * body into a result. Pre-execute, progress and post-execute events go to every attached observer.
 * By default a request is a NORMAL POST with a form-urlencoded content type and DEFAULT priority,
 * and subclasses may override each of these.
 */
package com.dradavan.newlynx.net.core;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsProtocol<Response> extends ProtocolObservable<Response> implements IRequest {

    /**
     * Cleared and refilled on each header callback, so it holds only the latest response's
     * headers.
     */
    protected final HashMap<String, List<String>> mResponseHeaders = new HashMap<String, List<String>>();
    protected HttpHandler mHandler;
    protected Response mResponse;
    // 表示请求是否取消
    protected volatile boolean mCanceled;

    public AbsProtocol(ProtocolObserver<Response> observer) {
        attach(observer);
    }

    @Override
    public void cancel() {
        // The flag is set before disconnecting, so when the disconnect makes the worker's I/O
        // throw, the handler sees the request as cancelled and reports CANCEL instead of a
        // failure.
        mCanceled = true;
        if (mHandler != null) {
            mHandler.cancel();
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.DEFAULT;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.NORMAL;
    }

    @Override
    public boolean isCancelled() {
        return mCanceled;
    }

    @Override
    public void onPostExecute(ResultInfo result) {
        // Passes whatever the subclass stored in mResponse, or null if it never set one.
        postExecute(mResponse, result);
    }

    @Override
    public void onPreExecute() {
        preExecute();
    }

    @Override
    public void onProgressUpdate(long progress, long total) {
        progressUpdate(progress, total);
    }

    @Override
    public void onRequest(OutputStream os) throws Exception {
        byte[] data = packageRequest();
        // A null body from packageRequest leaves the POST body empty.
        if (data != null) {
            os.write(data);
        }
    }

    @Override
    public boolean onResponse(InputStream is) {
        return false;
    }

    @Override
    public void setHttpHandler(HttpHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public long getHttpContentLength() {
        return 0;
    }

    @Override
    public String getHttpContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public String getHttpRequestMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return null;
    }

    @Override
    public InputStream getRequestStream() {
        return null;
    }

    @Override
    public boolean onResponse(byte[] data) {
        try {
            // Any exception from parseResponse, even an unchecked one, becomes false, which the
            // handler reports as PARSE_ERROR.
            return parseResponse(data);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean onResponse(Map<String, List<String>> headers) {
        mResponseHeaders.clear();
        mResponseHeaders.putAll(headers);
        return true;
    }

    protected abstract byte[] packageRequest() throws Exception;

    protected abstract boolean parseResponse(byte[] data) throws Exception;
}
