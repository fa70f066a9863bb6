/*
 * Uploads one local file to the file server as a raw byte stream, resuming at startPosition. It
 * extends AbsProtocol directly rather than the JSON-based Protocol. getURL puts the access token
 * and a JSON description of the file into the query string, and getRequestStream supplies the
 * bytes from startPosition onward. getHttpContentLength reports how many bytes remain, and
 * parseResponse keeps the fileId the server returns as the result.
 */
package com.dradavan.newlynx.net;

import android.text.TextUtils;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.core.AbsProtocol;
import com.dradavan.newlynx.net.core.Priority;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.RequestType;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件接口
 */
public class UploadProtocol extends AbsProtocol<String> {

    private HideFileBean bean;
    private long startPosition;

    public UploadProtocol(HideFileBean bean, long startPosition, ProtocolObserver<String> observer) {
        super(observer);
        this.bean = bean;
        this.startPosition = startPosition;
    }

    /**
     * Each value is URL-encoded with Protocol.encode before being appended as &key=value; keys are
     * written as given.
     */
    private void appendUrl(StringBuffer buffer, String key, String value) {
        buffer.append("&");
        buffer.append(key);
        buffer.append("=");
        buffer.append(Protocol.encode(value));
    }

    /**
     * Size and times come from the file resolved by FileOperation.getOrgFile, and ctime and mtime
     * both use its last-modified time. The uuid is nested as JSON text under data, which
     * QueryFileListProtocol parses back. A JSONException stops the filling, but the fields already
     * put are still returned.
     */
    private String getFileParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            File enFile = new File(bean.getPath());
            File file = FileOperation.getOrgFile(enFile);
            jsonObject.put("fileName", bean.getOriginalName());
            jsonObject.put("size", file.length());
            jsonObject.put("ctime", file.lastModified());
            jsonObject.put("mtime", file.lastModified());
            jsonObject.put("digest", "md5-" + bean.getMd5());
            if(bean.isVideo()) {
                jsonObject.put("mimeType", "video");
            } else {
                jsonObject.put("mimeType", "image");
            }
            jsonObject.put("galleryId", bean.getAlbumId());
            JSONObject dataObject = new JSONObject();
            dataObject.put("uuid", bean.getUuid());
            jsonObject.put("data", dataObject.toString());
        } catch (JSONException ignored) {
        }
        return jsonObject.toString();
    }

    @Override
    public long getHttpContentLength() {
        File enFile = new File(bean.getPath());
        File file = FileOperation.getOrgFile(enFile);
        // Gives the bytes left to send; for example, a 5000-byte file resumed at 1000 gives 4000.
        return file.length() - startPosition;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public InputStream getRequestStream() {
        try {
            File enFile = new File(bean.getPath());
            InputStream inputStream;
            if(bean.isVideo()) {
                //如果为视频
                inputStream = FileOperation.getVideoInputStream(enFile);
            } else {
                File file = FileOperation.getOrgFile(enFile);
                inputStream = FileOperation.getCipherInputStream(new FileInputStream(file));
            }
            // skip may move fewer bytes than asked, so it is repeated until startPosition is
            // reached. When it moves none, one byte is read to tell a stalled stream from the end.
            // For example, startPosition 1000 with skips of 600 and then 400 ends with remaining
            // at 0.
            long remaining = startPosition;
            while (remaining > 0) {
                long skipped = inputStream.skip(remaining);
                if (skipped <= 0) {
                    if (inputStream.read() == -1) {
                        break;
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }
            return inputStream;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.UPLOAD;
    }

    @Override
    public String getURL() {
        StringBuffer url = new StringBuffer(ValueProvider.getFileUrl());
        url.append("?");
        url.append("action=");
        url.append(Protocol.encode("upload"));
        appendUrl(url, "accessToken", ValueProvider.getAccessToken());
        appendUrl(url, "params", getFileParams());
        appendUrl(url, "start", String.valueOf(startPosition));
        appendUrl(url, "blocks", "0");
        return url.toString();
    }

    @Override
    protected byte[] packageRequest() throws Exception {
        //不包含请求体
        return null;
    }

    @Override
    protected boolean parseResponse(byte[] data) throws Exception {
        // A missing or empty body counts as failure. Otherwise the body is parsed as UTF-8 JSON
        // and its fileId, with null as the fallback, becomes the result.
        if(data == null || data.length < 1) {
            return false;
        }
        String result = new String(data, "UTF-8");
        if(TextUtils.isEmpty(result)) {
            return false;
        }
        JSONObject jsonObject = new JSONObject(result);
        mResponse = Protocol.getJSONString(jsonObject, "fileId", null);
        return true;
    }

    @Override
    public String getHttpContentType() {
        return "application/octet-stream";
    }
}
