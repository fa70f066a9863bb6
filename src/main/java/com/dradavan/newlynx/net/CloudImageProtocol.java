/*
 * Fetches a thumbnail's raw bytes by file id with a bodyless GET to the file URL. The query is
 * built from an action, the access token, the file id and a byte range. Whatever bytes come back
 * are stored unchanged as the response.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.core.AbsProtocol;
import com.dradavan.newlynx.net.core.Priority;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.RequestType;
import com.dradavan.newlynx.util.ValueProvider;

public class CloudImageProtocol extends AbsProtocol<byte[]> {

    private String fileId;

    public CloudImageProtocol(String fileId, ProtocolObserver<byte[]> observer) {
        super(observer);
        this.fileId = fileId;
    }

    private void appendUrl(StringBuffer buffer, String key, String value) {
        // Each value is passed through Protocol.encode; the key is appended unencoded, so keys
        // must stay URL-safe.
        buffer.append("&").append(key).append("=").append(Protocol.encode(value));
    }

    private String getRangeParam() {
        // getStartPosition is 0, so this always gives the open-ended "bytes=0-", asking for the
        // whole thumbnail.
        return "bytes=" + getStartPosition() + "-";
    }

    @Override
    protected byte[] packageRequest() throws Exception {
        // Null means there is no request body, as fits a GET.
        return null;
    }

    @Override
    protected boolean parseResponse(byte[] data) throws Exception {
        // Any data, even an empty array, is accepted and reported as success.
        mResponse = data;

        return true;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.NORMAL;
    }

    /**
     * recieved position
     *
     * @return
     */
    public long getStartPosition() {
        return 0;
    }

    @Override
    public String getURL() {
        // Gives fileUrl?action=downloadThumbnail&accessToken=…&fileId=…&range=bytes=0-, with each
        // value encoded.
        StringBuffer buf = new StringBuffer(ValueProvider.getFileUrl());
        buf.append("?");

        buf.append("action=").append(Protocol.encode("downloadThumbnail"));
        appendUrl(buf, "accessToken", ValueProvider.getAccessToken());
        appendUrl(buf, "fileId", fileId);
        appendUrl(buf, "range", getRangeParam());

        return buf.toString();
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

}
