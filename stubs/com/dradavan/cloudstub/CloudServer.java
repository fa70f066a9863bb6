/*
 * Serves the app's cloud protocol from memory over the loopback address. start binds an HttpServer
 * with a daemon thread pool. onCommand inflates each JSON command, runs it under the server's lock
 * and deflates the reply together with a status object. onFile parses the query and streams raw
 * bytes. The two paths meet in pending: fileinfo records which user owns a digest, and upload
 * accepts bytes for that digest only after this. It resumes a part file until the file reaches the
 * declared size, then files it in the gallery.
 */
package com.dradavan.cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

/**
 * Stands for the app's cloud server, which can't be had: a small working replacement written from
 * the contract the client code fixes. POST {base}/lynx/cloud takes zlib-compressed JSON commands
 * and answers the same way; {base}/sg/file?action=upload|download|downloadThumbnail moves raw
 * file bytes. Accounts are keyed by the userName the app sends (this version has no sign-in, so
 * only an empty token is valid). State is kept in memory, file bytes in a temporary folder.
 */
public class CloudServer {
    /** Space of a new account and the one-time gift of givespace, in bytes. */
    static final long FREE_QUOTA = 2L << 30, GIFT = 1L << 30;
    /** Lifetime of a new share code: one day, the shortest the app offers. */
    static final long SHARE_TIME = 86400000L;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static JSONObject sTips;

    private final File dir;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, File> blobs = new HashMap<>();
    /** digest → userName, set by fileinfo: the upload that follows carries no user name. */
    private final Map<String, String> pending = new HashMap<>();
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String base;

    static class Account {
        long quota = FREE_QUOTA;
        boolean gaveSpace;
        final Map<String, Gallery> galleries = new LinkedHashMap<>();
    }

    static class Gallery {
        String id, name;
        long createTime = System.currentTimeMillis(), lastUpdateTime = createTime;
        final Map<String, JSONObject> files = new LinkedHashMap<>();
    }

    static class Share {
        String code, owner, galleryId;
        long shareTime, expireAt;
        int fetchTimes;
        boolean cancelled;
    }

    /** Thrown to answer a command with a non-zero status. */
    static class Status extends Exception {
        final int code;

        Status(int code, String content) {
            super(content);
            this.code = code;
        }
    }

    private CloudServer() throws IOException {
        dir = Files.createTempDirectory("cloudstub").toFile();
        dir.deleteOnExit();
    }

    /** Starts a server on the loopback address (port 0: any free port) and returns its base URL. */
    public static String start(int port) throws IOException {
        CloudServer server = new CloudServer();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/lynx/cloud", server::onCommand);
        http.createContext("/sg/file", server::onFile);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        http.start();
        server.base = "http://127.0.0.1:" + http.getAddress().getPort();
        return server.base;
    }

    /** The tips object every server sends for the tips command (null: none). */
    public static void setTips(JSONObject tips) {
        sTips = tips;
    }

    /** Usage: CloudServer [port]; then run the app with -Dcloud.server=the printed URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    // ---------------------------------------------------------------- cloud commands

    private void onCommand(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        int code = 0;
        String content = null;
        try {
            JSONObject req = new JSONObject(new String(new InflaterInputStream(ex.getRequestBody()).readAllBytes(), "UTF-8"));
            synchronized (this) {
                command(req, reply);
            }
        } catch (Status s) {
            code = s.code;
            content = s.getMessage();
        } catch (Exception e) {
            code = 98;
            content = "Bad request: " + e;
        }
        try {
            JSONObject status = new JSONObject().put("code", code);
            if (content != null) {
                status.put("message", new JSONObject().put("title", "Error " + code).put("content", content));
            }
            reply.put("status", status);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write(reply.toString().getBytes("UTF-8"));
        }
        send(ex, 200, bytes.toByteArray());
    }

    private void command(JSONObject req, JSONObject reply) throws Exception {
        JSONObject userInfo = req.getJSONObject("userInfo");
        // The local account of a first run has no user name: "" keys its data like any other.
        String user = userInfo.optString("userName");
        // Only the local account's empty token is valid; a token from a former sign-in has
        // expired.
        if (!userInfo.optString("accessToken").isEmpty()) {
            throw new Status(999, "The sign-in has expired");
        }
        Account acct = accounts.computeIfAbsent(user, u -> new Account());
        String cmd = req.optString("command");
        switch (cmd) {
            case "quota":
                reply.put("userInfo", new JSONObject().put("quota", acct.quota).put("used", used(acct))
                        .put("invited", false));
                break;
            case "creategallery": {
                Gallery g = gallery(acct, UUID.randomUUID().toString());
                g.name = req.getString("galleryName");
                reply.put("galleryId", g.id).put("galleryName", g.name);
                break;
            }
            case "renamegallery": {
                Gallery g = gallery(acct, req.getString("galleryId"));
                g.name = req.getString("newName");
                g.lastUpdateTime = System.currentTimeMillis();
                break;
            }
            case "deletegallery": {
                JSONArray ids = req.getJSONArray("galleryIds");
                for (int i = 0; i < ids.length(); i++) {
                    acct.galleries.remove(ids.getString(i));
                }
                break;
            }
            case "gallerylist": {
                gallery(acct, "main");
                JSONArray list = new JSONArray();
                for (Gallery g : acct.galleries.values()) {
                    list.put(cover(counts(new JSONObject().put("galleryId", g.id).put("galleryName", g.name)
                            .put("createTime", g.createTime).put("lastUpdateTime", g.lastUpdateTime), g), g));
                }
                reply.put("galleryList", list);
                break;
            }
            case "galleryfile": {
                JSONArray list = new JSONArray();
                for (JSONObject f : gallery(acct, req.getString("galleryId")).files.values()) {
                    list.put(f);
                }
                reply.put("fileList", list);
                break;
            }
            case "movefile": {
                Gallery to = gallery(acct, req.getString("newGalleryId"));
                JSONArray ids = req.getJSONArray("fileIds");
                for (int i = 0; i < ids.length(); i++) {
                    for (Gallery g : acct.galleries.values()) {
                        JSONObject f = g.files.remove(ids.getString(i));
                        if (f != null) {
                            to.files.put(f.getString("fileId"), f.put("galleryId", to.id));
                            g.lastUpdateTime = to.lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                }
                break;
            }
            case "deletefile": {
                JSONArray ids = req.getJSONArray("fileIds");
                for (int i = 0; i < ids.length(); i++) {
                    for (Gallery g : acct.galleries.values()) {
                        if (g.files.remove(ids.getString(i)) != null) {
                            g.lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                }
                break;
            }
            case "fileinfo": {
                JSONArray files = req.getJSONArray("files"), out = new JSONArray();
                for (int i = 0; i < files.length(); i++) {
                    JSONObject f = files.getJSONObject(i);
                    String digest = f.getString("digest");
                    pending.put(digest, user);
                    out.put(new JSONObject().put("digest", digest).put("uploadSize", partial(user, digest).length()));
                }
                reply.put("files", out);
                break;
            }
            case "share": {
                Gallery g = gallery(acct, req.getString("galleryId"));
                Share s = null;
                for (Share old : shares.values()) {
                    if (old.owner.equals(user) && old.galleryId.equals(g.id) && live(old)) {
                        s = old;
                    }
                }
                if (s == null) {
                    s = new Share();
                    s.code = newCode();
                    s.owner = user;
                    s.galleryId = g.id;
                    s.shareTime = System.currentTimeMillis();
                    s.expireAt = s.shareTime + SHARE_TIME;
                    shares.put(s.code, s);
                }
                putShare(reply, s);
                break;
            }
            case "updateshare": {
                Share s = share(req, false);
                if (!s.owner.equals(user)) {
                    throw new Status(17, "This share code does not exist");
                }
                s.expireAt = System.currentTimeMillis() + req.getLong("validTime");
                putShare(reply, s);
                break;
            }
            case "cancelshare": {
                Share s = share(req, false);
                if (!s.owner.equals(user)) {
                    throw new Status(17, "This share code does not exist");
                }
                s.cancelled = true;
                break;
            }
            case "sharelist": {
                JSONArray list = new JSONArray();
                for (Share s : shares.values()) {
                    Gallery g = acct.galleries.get(s.galleryId);
                    if (s.owner.equals(user) && !s.cancelled && g != null) {
                        list.put(cover(putShare(new JSONObject(), s).put("galleryName", g.name)
                                .put("shareTime", s.shareTime).put("fetchTimes", s.fetchTimes)
                                .put("expireAtTime", s.expireAt), g));
                    }
                }
                reply.put("shares", list);
                break;
            }
            case "singlesharegallery": {
                Gallery g = sharedGallery(share(req, true), acct);
                JSONArray ids = new JSONArray();
                for (String id : g.files.keySet()) {
                    ids.put(id);
                }
                reply.put("gallery", counts(new JSONObject().put("galleryName", g.name).put("gallerySize", size(g))
                        .put("fileIds", ids), g));
                break;
            }
            case "fetchsharegallery": {
                Share s = share(req, true);
                if (s.owner.equals(user)) {
                    throw new Status(16, "This is your own album");
                }
                Gallery from = sharedGallery(s, acct);
                String id = from.name;
                for (int n = 1; acct.galleries.containsKey(id); n++) {
                    id = from.name + "(" + n + ")";
                }
                Gallery to = gallery(acct, id);
                for (JSONObject f : from.files.values()) {
                    String fileId = UUID.randomUUID().toString();
                    // A fetched copy points at the owner's stored file instead of duplicating its
                    // bytes, so both accounts read the same blob.
                    blobs.put(fileId, blobs.get(f.getString("fileId")));
                    to.files.put(fileId, new JSONObject(f.toString()).put("fileId", fileId)
                            .put("fileThumbnail", fileId).put("galleryId", to.id));
                }
                s.fetchTimes++;
                reply.put("gallery", cover(counts(new JSONObject().put("galleryId", to.id).put("galleryName", to.name), to), to));
                break;
            }
            case "givespace":
                if (acct.gaveSpace) {
                    throw new Status(4, "The free space has already been given");
                }
                acct.gaveSpace = true;
                acct.quota += GIFT;
                break;
            case "tips":
                if (sTips != null) {
                    reply.put("tips", sTips);
                }
                break;
            case "googlenotice":
                // Purchases can't be verified here, so none is taken as made.
                throw new Status(24, "This purchase does not exist");
            case "purchaselist":
                reply.put("productIds", new JSONArray());
                break;
            default:
                throw new Status(97, "Unknown command " + cmd);
        }
    }

    /** The account's gallery of that id, made on the fly if missing; creategallery makes the app's albums under new ids. */
    private static Gallery gallery(Account acct, String id) {
        return acct.galleries.computeIfAbsent(id, k -> {
            Gallery g = new Gallery();
            g.id = g.name = k;
            return g;
        });
    }

    /** Puts the gallery's photo and video counts. */
    private static JSONObject counts(JSONObject o, Gallery g) throws JSONException {
        int pictures = 0;
        for (JSONObject f : g.files.values()) {
            pictures += "image".equals(f.optString("mimeType")) ? 1 : 0;
        }
        return o.put("pictureNum", pictures).put("videoNum", g.files.size() - pictures);
    }

    /** Puts the gallery's last file as its cover, when it has files. */
    private static JSONObject cover(JSONObject o, Gallery g) throws JSONException {
        JSONObject last = null;
        for (JSONObject f : g.files.values()) {
            last = f;
        }
        return last == null ? o : o.put("fileId", last.getString("fileId"));
    }

    private static long size(Gallery g) {
        long n = 0;
        for (JSONObject f : g.files.values()) {
            n += f.optLong("size");
        }
        return n;
    }

    private static long used(Account acct) {
        long n = 0;
        for (Gallery g : acct.galleries.values()) {
            n += size(g);
        }
        return n;
    }

    private String newCode() {
        StringBuilder b = new StringBuilder();
        while (b.length() < 8 || shares.containsKey(b.toString())) {
            if (b.length() == 8) {
                b.setLength(0);
            }
            b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        return b.toString();
    }

    private static boolean live(Share s) {
        return !s.cancelled && s.expireAt > System.currentTimeMillis();
    }

    private JSONObject putShare(JSONObject o, Share s) throws Exception {
        return o.put("shareCode", s.code).put("url", base + "/lynx-code/" + s.code)
                .put("remainTime", Math.max(0, s.expireAt - System.currentTimeMillis()));
    }

    /** The share a request names; with checkLive, a cancelled or expired one is refused. */
    private Share share(JSONObject req, boolean checkLive) throws Status {
        Share s = shares.get(req.optString("shareCode").trim().toUpperCase());
        if (s == null) {
            throw new Status(17, "This share code does not exist");
        }
        if (checkLive && s.cancelled) {
            throw new Status(19, "This share has been cancelled");
        }
        if (checkLive && !live(s)) {
            throw new Status(18, "This share code has expired");
        }
        return s;
    }

    /** The shared gallery, if the fetching account has room for it. */
    private Gallery sharedGallery(Share s, Account acct) throws Status {
        Gallery g = accounts.get(s.owner).galleries.get(s.galleryId);
        if (g == null) {
            throw new Status(19, "This share has been cancelled");
        }
        if (acct.quota - used(acct) < size(g)) {
            throw new Status(20, "Not enough cloud space for this album");
        }
        return g;
    }

    // ---------------------------------------------------------------- file endpoint

    private void onFile(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        try {
            String action = String.valueOf(q.get("action"));
            if (action.equals("upload")) {
                upload(ex, q);
                return;
            }
            File blob;
            synchronized (this) {
                blob = blobs.get(q.get("fileId"));
            }
            if (blob == null || !(action.equals("download") || action.equals("downloadThumbnail"))) {
                send(ex, 404, new byte[0]);
            } else if (action.equals("download")) {
                // range=bytes=S-E: the bytes from S to the end (E is the size the app knows).
                String range = String.valueOf(q.get("range"));
                long start = Long.parseLong(range.substring(range.indexOf('=') + 1, range.indexOf('-')));
                try (RandomAccessFile in = new RandomAccessFile(blob, "r")) {
                    long length = Math.max(0, in.length() - start);
                    ex.sendResponseHeaders(200, length == 0 ? -1 : length);
                    in.seek(Math.min(start, in.length()));
                    try (OutputStream out = ex.getResponseBody()) {
                        byte[] buf = new byte[65536];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                }
            } else {
                byte[] thumb = thumbnail(blob);
                send(ex, thumb == null ? 404 : 200, thumb == null ? new byte[0] : thumb);
            }
        } catch (Exception e) {
            send(ex, 400, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /**
     * The body holds the file's bytes from "start" on; once all "size" bytes are in, the file
     * joins its gallery and the reply gives its id. A shorter body is kept for a later resume.
     */
    private void upload(HttpExchange ex, Map<String, String> q) throws Exception {
        JSONObject params = new JSONObject(q.get("params"));
        String digest = params.getString("digest");
        long size = params.getLong("size"), start = Long.parseLong(q.get("start"));
        String user;
        File part;
        synchronized (this) {
            user = pending.get(digest);
            if (user == null) {
                send(ex, 403, new byte[0]);
                return;
            }
            Account acct = accounts.get(user);
            if (acct.quota - used(acct) < size) {
                send(ex, 403, new byte[0]);
                return;
            }
            part = partial(user, digest);
        }
        if (start > part.length()) {
            send(ex, 416, new byte[0]);
            return;
        }
        try (RandomAccessFile out = new RandomAccessFile(part, "rw"); InputStream in = ex.getRequestBody()) {
            // Cutting the part file to start drops any bytes past the resume point before the body
            // is appended, so an upload from 0 begins the file again.
            out.setLength(start);
            out.seek(start);
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        JSONObject reply = new JSONObject();
        synchronized (this) {
            if (part.length() == size) {
                String fileId = UUID.randomUUID().toString();
                File blob = new File(dir, fileId);
                Files.move(part.toPath(), blob.toPath());
                blob.deleteOnExit();
                blobs.put(fileId, blob);
                pending.remove(digest);
                Gallery g = gallery(accounts.get(user), params.getString("galleryId"));
                g.files.put(fileId, new JSONObject().put("galleryId", g.id)
                        .put("fileName", params.optString("fileName")).put("size", size)
                        .put("mimeType", params.optString("mimeType", "image")).put("digest", digest)
                        .put("fileId", fileId).put("fileThumbnail", fileId)
                        .put("uploadTime", System.currentTimeMillis()).put("data", params.optString("data")));
                g.lastUpdateTime = System.currentTimeMillis();
                reply.put("fileId", fileId);
            }
        }
        send(ex, 200, reply.toString().getBytes("UTF-8"));
    }

    private File partial(String user, String digest) {
        File f = new File(dir, "part-" + Integer.toHexString(user.hashCode()) + "-" + digest.replaceAll("\\W", "_"));
        f.deleteOnExit();
        return f;
    }

    /** A JPEG at most 256 px on its longer side, or null when the bytes are no image (videos). */
    private static byte[] thumbnail(File blob) throws IOException {
        BufferedImage src = ImageIO.read(blob);
        if (src == null) {
            return null;
        }
        double scale = Math.min(1, 256.0 / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) (src.getWidth() * scale)), h = Math.max(1, (int) (src.getHeight() * scale));
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(dst, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
