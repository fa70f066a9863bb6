/*
 * Downloads a hidden file's content by its file id into a local path and can resume a partial
 * copy. The start offset is the current length of the target file and the end is the bean's size;
 * both go into the range parameter of a GET. onResponse then writes the stream at that same
 * offset. Stopping works through cancel, or through an optional Cancelable polled after each
 * chunk, and any stop or error makes onResponse return false.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.core.AbsProtocol;
import com.dradavan.newlynx.net.core.Priority;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.RequestType;
import com.dradavan.newlynx.util.FileUtils;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DownloadProtocol extends AbsProtocol<Object> {

    private HideFileBean bean;
    private FileUtils.Cancelable listener;
    private String path;

    public DownloadProtocol(HideFileBean bean, String path,
                            ProtocolObserver<Object> observer) {
        super(observer);
        this.bean = bean;
        this.path = path;
    }

    private void appendUrl(StringBuffer buffer, String key, String value) {
        buffer.append("&").append(key).append("=").append(Protocol.encode(value));
    }

    /**
     * For a 1000-byte file with 400 bytes already on disk this gives "bytes=400-1000".
     */
    private String getRangeParam() {
        return "bytes=" + getStartPosition() + "-" + getEndPosition();
    }

    /**
     * Same as the plain constructor, plus a Cancelable polled during onResponse. Without one, only
     * cancel stops the download.
     */
    public DownloadProtocol(HideFileBean bean, String path,
                            ProtocolObserver<Object> observer, FileUtils.Cancelable listener) {
        this(bean, path, observer);
        this.listener = listener;
    }

    @Override
    public void attach(ProtocolObserver<Object> observer) {
        super.attach(observer);
    }

    /**
     * end position
     *
     * @return
     */
    public long getEndPosition() {
        return bean.getSize();
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.DOWNLOAD;
    }

    /**
     * recieved position
     *
     * @return
     */
    public long getStartPosition() {
        // Reads the file length on every call, so the value grows as onResponse writes.
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    @Override
    public String getURL() {
        StringBuffer buf = new StringBuffer(ValueProvider.getFileUrl());
        buf.append("?");

        buf.append("action=").append(Protocol.encode("download"));
        appendUrl(buf, "accessToken", ValueProvider.getAccessToken());
        appendUrl(buf, "fileId", bean.getFileId());
        appendUrl(buf, "range", getRangeParam());

        return buf.toString();
    }

    /**
     * True for every bean not marked as video.
     */
    public boolean isDownloadImage() {
        return !bean.isVideo();
    }

    @Override
    public boolean onResponse(InputStream in) {
        // Parent folders are created first because RandomAccessFile cannot create them; path must
        // have a parent.
        File file = new File(path).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }

        boolean success = true;
        // Captured once before writing, so the seek offset and progress total stay fixed while the
        // file grows.
        final long position = getStartPosition();
        // With size 1000 and 400 bytes on disk, length is 600, and progress reports this call's
        // bytes against 600.
        final long length = getEndPosition() - position;
        RandomAccessFile raf = null;
        try {

            // "rw" opens an existing file without truncating it, so the seek continues after the
            // bytes already saved.
            raf = new RandomAccessFile(path, "rw");
            raf.seek(position);

            int len = 0;
            long count = 0;
            byte[] buffer = new byte[40 * 1024];
            // isCancelled is checked before each read, so a cancel made after a write ends the
            // loop before the next read.
            while (!isCancelled() && (len = in.read(buffer, 0, buffer.length)) != -1) {
                raf.write(buffer, 0, len);
                count += len;
                onProgressUpdate(count, length);
                if (listener != null) {
                    if (listener.isCancel()) {
                        cancel();
                    }
                }
            }

            // A download stopped by cancel reports failure even if the stream had nothing left to
            // read.
            success = !isCancelled();
        } catch (Exception e) {
            // On any failure the bytes already written stay in the file, and the next attempt
            // starts after them.
            success = false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return success;
    }

    @Override
    protected boolean parseResponse(byte[] data) throws Exception {
        // The content arrives through onResponse as a stream; this byte-array path always reports
        // failure.
        return false;
    }

    @Override
    protected byte[] packageRequest() throws Exception {
        return null;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

}
