/*
 * Shared base for the JSON commands sent to the cloud service; subclasses build a request object
 * and read the reply into their response type. packageRequest calls the subclass's getRequestJson,
 * encodes the text as UTF-8, optionally logs it with secrets masked and deflates it. parseResponse
 * inflates the reply, decodes and logs it the same way, and hands the JSONObject to
 * parseJsonToBundle. The typed getters and read helpers swallow lookup failures, so a missing
 * block, key or null parent yields defaults rather than an exception.
 */
package com.dradavan.newlynx.net;

import android.text.TextUtils;
import android.util.Log;

import com.dradavan.newlynx.net.bean.ButtonInfo;
import com.dradavan.newlynx.net.bean.GalleryInfo;
import com.dradavan.newlynx.net.bean.KeyInfo;
import com.dradavan.newlynx.net.bean.StatusInfo;
import com.dradavan.newlynx.net.bean.TipInfo;
import com.dradavan.newlynx.net.bean.UserInfo;
import com.dradavan.newlynx.net.core.AbsProtocol;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Protocol<Response> extends AbsProtocol<Response> {
    private static final String UTF_8 = "UTF-8";
    /**
     * Status code recorded when the reply lacks a status block or an integer code.
     */
    private static final int defaultValueForStatusCode = -888;

    public Protocol(ProtocolObserver<Response> observer) {
        super(observer);
    }

    /**
     * Lets the finally blocks close streams without a nested try; null is skipped and close errors
     * are dropped.
     */
    private static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    static String encode(String str) {
        return URLEncoder.encode(str);
    }

    /**
     * Catching Exception covers both a missing key and a null jsonObject, so a lookup on an absent
     * parent block falls through to defaultValue.
     */
    public static String getJSONString(JSONObject jsonObject, String name, String defaultValue) {
        try {
            return jsonObject.getString(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // Hides token and key values before JSON text is written to the log
    private static String maskSecrets(String json) {
        // The value pattern accepts any character except a quote or backslash, or a
        // backslash-escaped pair, so an escaped quote does not end the match; "key":"a\"b" becomes
        // "key":"***".
        return json.replaceAll("\"(accessToken|key|oldKey)\"\\s*:\\s*\"(?:[^\"\\\\]|\\\\.)*\"",
                "\"$1\":\"***\"");
    }

    private ButtonInfo readTipButtonInfo(JSONObject jsonObject) {
        ButtonInfo buttonInfo = new ButtonInfo();
        buttonInfo.setType(getJSONInt(jsonObject, "type", 0));
        buttonInfo.setContent(getJSONString(jsonObject, "content", null));
        return buttonInfo;
    }

    /**
     * Returns an empty list when buttons is absent or not an array. An element that is not an
     * object throws and ends the loop, keeping the buttons read before it, so for [{..},5,{..}]
     * only the first button is returned.
     */
    private ArrayList<ButtonInfo> readTipButtonList(JSONObject jsonObject) {
        ArrayList<ButtonInfo> buttonInfos = new ArrayList<ButtonInfo>();
        if (!jsonObject.has("buttons")) {
            return buttonInfos;
        }
        JSONArray array = getJSONArray(jsonObject, "buttons", new JSONArray());
        try {
            for (int i = 0; i < array.length(); i++) {
                buttonInfos.add(readTipButtonInfo(array.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return buttonInfos;
    }

    /**
     * Inflates zlib data 256 bytes at a time until read returns -1. Returns null for null input or
     * on any failure such as corrupt data, which parseResponse treats as an unusable reply.
     */
    private static byte[] unzip(byte[] data) {
        byte[] result = null;
        if (data == null) {
            return null;
        }
        InflaterInputStream inflaterInputStream = null;
        ByteArrayInputStream byteInputStream = null;
        ByteArrayOutputStream byteOutputStream = null;
        try {
            byteInputStream = new ByteArrayInputStream(data);
            inflaterInputStream = new InflaterInputStream(byteInputStream);
            byte[] buffer = new byte[256];
            byteOutputStream = new ByteArrayOutputStream();
            for (; ; ) {
                int read = inflaterInputStream.read(buffer, 0, buffer.length);
                if (read == -1) {
                    break;
                }
                byteOutputStream.write(buffer, 0, read);
            }
            byteOutputStream.flush();
            result = byteOutputStream.toByteArray();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            closeSilently(byteOutputStream);
            closeSilently(byteInputStream);
            closeSilently(inflaterInputStream);
        }
        return result;
    }

    /**
     * finish writes the remaining compressed data and the trailer, so it must come before
     * toByteArray or the output is cut short. Returns null for null input or on failure.
     */
    private static byte[] zip(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] result = null;
        ByteArrayOutputStream byteOutputStream = null;
        DeflaterOutputStream deflaterOutputStream = null;
        try {
            byteOutputStream = new ByteArrayOutputStream();
            deflaterOutputStream = new DeflaterOutputStream(byteOutputStream);
            deflaterOutputStream.write(data);
            deflaterOutputStream.finish();
            deflaterOutputStream.flush();
            result = byteOutputStream.toByteArray();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            closeSilently(byteOutputStream);
            closeSilently(deflaterOutputStream);
        }
        return result;
    }

    /**
     * Each typed getter, like getJSONString, returns defaultValue for a missing key, a value that
     * cannot be coerced to the type, or a null parent object.
     */
    JSONArray getJSONArray(JSONObject jsonObject, String name, JSONArray defaultValue) {
        try {
            return jsonObject.getJSONArray(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    boolean getJSONBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
        try {
            return jsonObject.getBoolean(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    int getJSONInt(JSONObject jsonObject, String name, int defaultValue) {
        try {
            return jsonObject.getInt(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    long getJSONLong(JSONObject jsonObject, String name, long defaultValue) {
        try {
            return jsonObject.getLong(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected JSONObject getJSONObject(JSONObject jsonObject, String name, JSONObject defaultValue) {
        try {
            return jsonObject.getJSONObject(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the same cloud URL whatever the subclass; the class name is logged with it to tell
     * requests apart.
     */
    @Override
    public String getURL() {
        String url = ValueProvider.getCloudUrl();
        LynxLog.d("Protocol Url", url + ",Protocol Name: " + this.getClass().getName());
        return url;
    }

    protected abstract JSONObject getRequestJson() throws Exception;

    /**
     * The request object is built once and serialized to UTF-8 before compressing. Only the log
     * copy is masked; the bytes sent still hold the real token and keys.
     */
    @Override
    protected byte[] packageRequest() throws Exception {
        JSONObject jsonObject = getRequestJson();
        byte[] bytes = jsonObject.toString().getBytes(UTF_8);
        if (ValueProvider.isPrintLog()) {
            Log.i(ValueProvider.getLogTag(), "Request:" + maskSecrets(jsonObject.toString()));
        }
        return zip(bytes);
    }

    protected abstract void parseJsonToBundle(JSONObject jsonObject);

    /**
     * Returns false for null, uninflatable or empty payloads, so no response is set. Text that is
     * not valid JSON instead throws JSONException out of this method.
     */
    @Override
    protected boolean parseResponse(byte[] data) throws Exception {
        byte[] bytes = unzip(data);
        if (bytes == null || bytes.length < 1) {
            return false;
        }
        String json = new String(bytes, UTF_8);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        if (ValueProvider.isPrintLog()) {
            Log.i(ValueProvider.getLogTag(), "Response:" + maskSecrets(json));
        }
        parseJsonToBundle(new JSONObject(json));
        return true;
    }

    /**
     * Reads defaultGalleryId and defaultGalleryName from userInfo. Both stay null when the block
     * or key is missing, yet a GalleryInfo is always returned.
     */
    protected GalleryInfo readDefaultGalleryInfo(JSONObject object) {
        JSONObject userInfo = getJSONObject(object, "userInfo", null);
        GalleryInfo galleryInfo = new GalleryInfo();
        galleryInfo.setGalleryId(getJSONString(userInfo, "defaultGalleryId", null));
        galleryInfo.setGalleryName(getJSONString(userInfo, "defaultGalleryName", null));
        return galleryInfo;
    }

    /**
     * The result is boxed but never null: a missing userInfo block or flag gives false.
     */
    Boolean readHaveFirstImport(JSONObject object) {
        JSONObject userInfo = getJSONObject(object, "userInfo", null);
        return getJSONBoolean(userInfo, "haveFirstImport", false);
    }

    String readInviteCode(JSONObject object) {
        JSONObject userInfo = getJSONObject(object, "userInfo", null);
        return getJSONString(userInfo, "inviteCode", null);
    }

    /**
     * Both values are read from userInfo under the same names that maskSecrets hides in logs.
     */
    KeyInfo readKeyInfo(JSONObject object) {
        JSONObject userInfo = getJSONObject(object, "userInfo", null);
        KeyInfo keyInfo = new KeyInfo();
        keyInfo.setKey(getJSONString(userInfo, "key", null));
        keyInfo.setOldKey(getJSONString(userInfo, "oldKey", null));
        return keyInfo;
    }

    /**
     * message is looked up inside status, so a missing status block leaves the code at
     * defaultValueForStatusCode and both message fields null.
     */
    protected StatusInfo readStatusInfo(JSONObject jsonObject) {
        JSONObject status = getJSONObject(jsonObject, "status", null);
        JSONObject message = getJSONObject(status, "message", null);
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.setStatusCode(getJSONInt(status, "code", defaultValueForStatusCode));
        statusInfo.setMessageTitle(getJSONString(message, "title", null));
        statusInfo.setMessageContent(getJSONString(message, "content", null));
        return statusInfo;
    }

    /**
     * Returns null when the reply has no tips object, so callers must check. Otherwise the raw
     * object goes to LynxUtils.saveTipInfo first, and a relative url such as img/a.png becomes the
     * cloud base url plus /img/a.png. An empty or missing url is kept as is.
     */
    protected TipInfo readTipsInfo(JSONObject jsonObject) {
        JSONObject tips = getJSONObject(jsonObject, "tips", null);
        if (tips == null) {
            return null;
        }
        LynxUtils.saveTipInfo(tips);
        TipInfo tipInfo = new TipInfo();
        tipInfo.setTitle(getJSONString(tips, "title", null));
        tipInfo.setContent(getJSONString(tips, "content", null));
        String imageUrl = getJSONString(tips, "url", null);
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = ValueProvider.getCloudBaseUrl() + "/" + imageUrl;
        }

        tipInfo.setImageUrl(imageUrl);
        tipInfo.setButtons(readTipButtonList(tips));
        return tipInfo;
    }

    /**
     * Storage values fall back to -1 when missing, which keeps an unknown value apart from a real
     * zero quota or usage.
     */
    UserInfo readUserInfo(JSONObject jsonObject) {
        JSONObject userObject = getJSONObject(jsonObject, "userInfo", null);
        UserInfo userInfo = new UserInfo();
        userInfo.setAccessToken(getJSONString(userObject, "accessToken", null));
        userInfo.setStorageTotal(getJSONLong(userObject, "quota", -1));
        userInfo.setStorageUsed(getJSONLong(userObject, "used", -1));
        return userInfo;
    }

    /**
     * The other fields are read from ValueProvider each time a request is built, while imsi is
     * always sent as an empty string.
     */
    protected void writeSoftwareInfo(JSONObject jsonObject) throws JSONException {
        JSONObject softwareInfo = new JSONObject();
        softwareInfo.put("version", ValueProvider.getVersion());
        softwareInfo.put("os", ValueProvider.getOs());
        softwareInfo.put("partner", ValueProvider.getPartner());
        softwareInfo.put("language", ValueProvider.getLanguage());
        softwareInfo.put("protocol", ValueProvider.getProtocol());
        softwareInfo.put("imsi", "");
        jsonObject.put("softwareInfo", softwareInfo);
    }

    /**
     * Credentials are read from ValueProvider when the request is built, so a request built later
     * carries the token current at that time.
     */
    protected void writeUserInfo(JSONObject jsonObject) throws JSONException {
        JSONObject userInfo = new JSONObject();
        userInfo.put("userName", ValueProvider.getAccount());
        userInfo.put("accessToken", ValueProvider.getAccessToken());
        jsonObject.put("userInfo", userInfo);
    }
}
