/*
 * Runs one IRequest over HttpURLConnection on the calling thread and reports a ResultInfo. process
 * calls onPreExecute, and sendRequest then writes the body for POST and reads the body of a 2xx
 * response. onPostExecute then receives SUCCESS, FAILED or CANCEL. The request's cancelled flag is
 * checked between stages and inside the copy loop, while cancel disconnects from another thread to
 * unblock pending I/O. Uploads copy a request-supplied stream while a polling thread reports
 * progress until mFinishedUpload is set.
 */
package com.dradavan.newlynx.net.core;

import android.text.TextUtils;

import com.dradavan.newlynx.util.LynxLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class HttpHandler {
    /**
     * Connect timeout is 20 seconds and READ_TIMEOUT is 60 seconds, both in milliseconds.
     */
    private static final int CONNECTION_TIMEOUT = 20 * 1000;
    private static final int EOF = -1;
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String PARSE_ERROR = "PARSE_ERROR";
    private static final String PLACE_HOLDER = " ";
    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * Volatile because writeStream sets it on the worker thread while the progress poller reads it
     * on its own thread.
     */
    private volatile boolean mFinishedUpload;

    private IRequest mRequest;

    private HttpURLConnection urlConnection;

    HttpHandler(IRequest request) {
        this.mRequest = request;
        // Registering itself lets the request's cancel reach this handler's connection.
        request.setHttpHandler(this);
    }

    static boolean isUploadFinished(HttpHandler obj) {
        return obj.mFinishedUpload;
    }

    static IRequest getRequest(HttpHandler obj) {
        return obj.mRequest;
    }

    private void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers == null)
            return;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    private void closeSilently(Closeable closable) {
        if (closable == null)
            return;
        try {
            closable.close();
        } catch (IOException e) {
            // do nothing
        }
    }

    private long copyStream(InputStream is, OutputStream os) throws IOException {
        return copyStream(is, os, null);
    }

    /**
     * Copies in 40960-byte chunks until end of stream or cancellation and returns the byte count.
     * After each write it stores the running total in listener, if one is given. A cancel stops
     * the loop only after the current read returns.
     */
    private long copyStream(InputStream is, OutputStream os, CountListener listener) throws IOException {
        byte[] buffer = new byte[10 * 1024 * 4];
        long count = 0;
        int n = 0;

        while (EOF != (n = is.read(buffer)) && !mRequest.isCancelled()) {
            os.write(buffer, 0, n);
            count += n;
            if (listener != null) {
                listener.setCount(count);
            }
        }
        return count;
    }

    private void disableConnectionReuseIfNecessary() {
    }

    private void mockUploadProgress(final CountListener listener, final long contentLength) {
        new Thread(new Runnable() {
            long mProgress;

            private boolean isCancelled() {
                // True while the upload is still in progress and the request is not cancelled, so
                // the loop below keeps polling.
                return !isUploadFinished(HttpHandler.this)
                        && !getRequest(HttpHandler.this).isCancelled();
            }

            @Override
            public void run() {
                while (isCancelled()) {
                    mProgress = listener.getCount();
                    // Clamped so reported progress never exceeds the total, e.g. a count of 5000
                    // with contentLength 4096 reports 4096.
                    if (mProgress > contentLength) {
                        mProgress = contentLength;
                    }
                    getRequest(HttpHandler.this).onProgressUpdate(mProgress, contentLength);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignore;
                    }
                }
            }
        }).start();
    }

    private boolean readStream(InputStream is) throws IOException {
        // A download response hands over the live stream, while every other type is read fully
        // into memory before onResponse(byte[]).
        if (mRequest.getRequestType() == RequestType.DOWNLOAD) {
            return mRequest.onResponse(is);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            copyStream(is, os);
            return mRequest.onResponse(os.toByteArray());
        } finally {
            closeSilently(os);
        }
    }

    private ResultInfo sendRequest() {
        try {
            disableConnectionReuseIfNecessary();

            urlConnection = (HttpURLConnection) new URL(mRequest.getURL()).openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);

            addHeaders(urlConnection, mRequest.getRequestHeaders());

            String contentType = mRequest.getHttpContentType();
            if (!TextUtils.isEmpty(contentType)) {
                urlConnection.setRequestProperty(HEADER_CONTENT_TYPE, contentType);
            }

            // Checked before any body is sent or response requested, so a request cancelled during
            // setup gets CANCEL without a network exchange.
            if (mRequest.isCancelled()) {
                return ResultInfo.CANCEL();
            }

            String method = mRequest.getHttpRequestMethod();
            if ("POST".equalsIgnoreCase(method)) {
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                if (mRequest.getRequestType() == RequestType.UPLOAD) {
                    // Chunked mode with 0 uses the default chunk length and lets the upload stream
                    // without buffering the whole body to compute a length.
                    urlConnection.setChunkedStreamingMode(0);
                }
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                writeStream(os);
            } else if ("GET".equalsIgnoreCase(method)) {
                // continue
            } else {
                // HEAD 和 PUT 和 DELETE和 TRACE 和 CONNECT
                throw new IllegalArgumentException();
            }

            if (mRequest.isCancelled()) {
                return ResultInfo.CANCEL();
            }

            int responseCode = urlConnection.getResponseCode();
            LynxLog.d("tag", "responseCode:" + responseCode);
            // Only codes 200 to 299 have their body read; any other code fails with the code, a
            // space and the message, e.g. "404 Not Found".
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode <= 299) {
                // Headers are delivered before the body, so the request has them while parsing.
                mRequest.onResponse(urlConnection.getHeaderFields());
                InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                boolean success = readStream(is);
                if (mRequest.isCancelled()) {
                    return ResultInfo.CANCEL();
                }
                if (success) {
                    return ResultInfo.SUCCESS();
                }
                return ResultInfo.FAILED(PARSE_ERROR);
            }
            return ResultInfo.FAILED(responseCode
                    + PLACE_HOLDER
                    + urlConnection.getResponseMessage());
        } catch (Throwable e) {
            // Exceptions caused by cancel's disconnect are reported as CANCEL, and others fail
            // with the class name, a space and the message.
            if (mRequest.isCancelled()) {
                return ResultInfo.CANCEL();
            }
            return ResultInfo.FAILED(e.getClass().getName() + PLACE_HOLDER + e.getMessage());
        } finally {
            // Disconnect runs on every exit path, including the early CANCEL returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 通过Stream写入
     */
    private void writeStream(OutputStream os) throws Exception {
        if (mRequest.getRequestType() == RequestType.UPLOAD) {
            InputStream is = mRequest.getRequestStream();
            try {
                CountListener listener = new CountListener();
                long contentLength = mRequest.getHttpContentLength();
                // The poller starts before copying and stops once the finally block sets
                // mFinishedUpload, even if the copy throws.
                mockUploadProgress(listener, contentLength);
                copyStream(is, os, listener);
                if (!mRequest.isCancelled()) {
                    // A final report at full length, since the poller may last have sampled an
                    // earlier count.
                    mRequest.onProgressUpdate(contentLength, contentLength);
                }
            } finally {
                mFinishedUpload = true;
                closeSilently(is);
            }
        } else {
            mRequest.onRequest(os);
        }
        // The flush pushes the buffered tail into the connection before the response is requested.
        os.flush();
    }

    /**
     * Only disconnects; the cancelled flag lives in the request, which must set it first for the
     * result to read as CANCEL.
     */
    public void cancel() {
        if (urlConnection != null) {
            try {
                urlConnection.disconnect();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Callbacks run in order on the calling thread, and sendRequest catches its own failures, so
     * onPostExecute is reached unless a callback throws.
     */
    void process() {
        mRequest.onPreExecute();
        ResultInfo result = sendRequest();
        mRequest.onPostExecute(result);
    }

    private static class CountListener {
        /**
         * Volatile so the poller thread sees counts written by the copying thread.
         */
        volatile long count;

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }
}
