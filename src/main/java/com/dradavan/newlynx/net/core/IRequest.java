/*
 * Contract between a request and HttpHandler. The handler reads the URL, method, headers and
 * content type from it and sends the body through onRequest or getRequestStream. Headers, body and
 * results come back through the onResponse and execute callbacks.
 */
package com.dradavan.newlynx.net.core;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface IRequest {
    public void cancel();

    public long getHttpContentLength();

    public String getHttpContentType();

    public String getHttpRequestMethod();

    public Priority getPriority();

    public Map<String, String> getRequestHeaders();

    public InputStream getRequestStream();

    public RequestType getRequestType();

    public String getURL();

    public boolean isCancelled();

    public void onPostExecute(ResultInfo result);

    public void onPreExecute();

    public void onProgressUpdate(long progress, long total);

    public void onRequest(OutputStream os) throws Exception;

    /**
     * Used only for DOWNLOAD requests, and its return value decides between SUCCESS and
     * PARSE_ERROR.
     */
    public boolean onResponse(InputStream is);

    public boolean onResponse(byte[] data);

    public boolean onResponse(Map<String, List<String>> headers);

    public void setHttpHandler(HttpHandler handler);
}
