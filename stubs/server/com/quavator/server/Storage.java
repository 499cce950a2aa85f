// Part of the server replacement (see QuavatorServer): stands in for the Aliyun OSS bucket and the
// web pages of the ride service. It hands out OSS-style POST policies (HMAC-SHA1 signed), takes
// the form uploads they allow at /oss/upload, and serves images at /img/<key>: uploaded files as
// they came, the pictures named in server-data.json (start, ads, share) drawn as PNG, and each
// passenger's QR code (zxing) from the text the app's scanner reads. /web/<bean> serves the pages
// of the web beans.
package com.quavator.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavator.server.QuavatorServer.Handler;
import com.quavator.server.QuavatorServer.Reply;
import com.quavator.server.QuavatorServer.Req;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static com.quavator.server.Data.a;
import static com.quavator.server.Data.i;
import static com.quavator.server.Data.l;
import static com.quavator.server.Data.now;
import static com.quavator.server.Data.obj;
import static com.quavator.server.Data.s;

/**
 * Issues signed upload policies, accepts the multipart uploads that carry a matching access id,
 * policy and signature, and serves images and HTML pages by path. Uploaded bytes and generated
 * PNGs are kept in two in-memory maps, so a picture or QR code is drawn once and then served from
 * the cache. Policies are signed with a random secret chosen per instance, so a policy only
 * verifies against the same Storage that issued it.
 */
final class Storage {
    static final String EQ_CODE_DIR = "registerUser/eqCode/";
    private static final int MAX_UPLOAD = 10 * 1024 * 1024;

    private final QuavatorServer s;
    private final byte[] secret = new byte[20];
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> drawn = new HashMap<>();

    Storage(QuavatorServer s) {
        this.s = s;
        // OSS signs policies with the account's AccessKeySecret; here the secret is random per
        // instance, so a policy issued by an earlier run never verifies.
        s.random.nextBytes(secret);
    }

    Handler route(String path) {
        if (path.equals("/oss/upload")) return this::upload;
        if (path.startsWith("/img/")) return r -> image(path.substring(5));
        if (path.startsWith("/web/")) return r -> page(path.substring(5), r);
        if (path.startsWith("/download/")) return r -> Reply.text(404, "安装包不在本服务器上");
        return null;
    }

    String url(String key) {
        return s.baseUrl() + "/img/" + key;
    }

    /** Uploaded, named in the data file, or a passenger's QR code. */
    boolean exists(String key) {
        return uploads.containsKey(key) || named(key) || qrUser(key) != null;
    }

    private boolean named(String key) {
        for (com.google.gson.JsonElement p : s.data.root.getAsJsonArray("startPics")) {
            if (p.getAsString().equals(key)) return true;
        }
        for (JsonObject ad : s.data.list("ads")) {
            if (s(ad, "pic").equals(key)) return true;
        }
        for (Map.Entry<String, com.google.gson.JsonElement> e : s.data.section("pics").entrySet()) {
            if (e.getValue().getAsString().equals(key)) return true;
        }
        return false;
    }

    private String qrUser(String key) {
        if (!key.startsWith(EQ_CODE_DIR) || !key.endsWith(".png")) return null;
        String id = key.substring(EQ_CODE_DIR.length(), key.length() - 4);
        return s.users.containsKey(id) ? id : null;
    }

    // ---------------------------------------------------------------- OSS post policy and upload

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** OssUploadParamsModel, with no envelope, as Aliyun's policy services answer. */
    JsonObject policy(String dir) {
        long expire = now() / 1000 + l(s.data.settings(), "ossExpireSeconds");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject policy = obj("expiration", iso.format(new Date(expire * 1000)), "conditions",
                s.gson.toJsonTree(new Object[]{new Object[]{"content-length-range", 0, MAX_UPLOAD},
                        new Object[]{"starts-with", "$key", dir}}));
        String encoded = Base64.getEncoder().encodeToString(s.gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
        String callback = Base64.getEncoder().encodeToString(s.gson.toJson(obj("callbackUrl", s.baseUrl() + "/oss/upload",
                "callbackBody", "filename=${object}", "callbackBodyType", "application/x-www-form-urlencoded"))
                .getBytes(StandardCharsets.UTF_8));
        return obj("accessid", s(s.data.settings(), "ossAccessId"), "policy", encoded, "signature", hmac(encoded),
                "host", s.baseUrl() + "/oss/upload", "dir", dir, "expire", String.valueOf(expire),
                "callback", callback, "callbackvar", "");
    }

    /**
     * OSS answers a refused upload with an XML error document; this gives a JSON object with a
     * message field, always with status 403.
     */
    private Reply refuse(String message) {
        s.log("upload refused: " + message);
        return new Reply(403, "application/json; charset=utf-8",
                s.gson.toJson(obj("message", message)).getBytes(StandardCharsets.UTF_8));
    }

    private String part(Req r, String name) {
        byte[] b = r.parts.get(name);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    private Reply upload(Req r) {
        String policy = part(r, "policy"), key = part(r, "key");
        byte[] file = r.parts.get("file");
        if (!part(r, "OSSAccessKeyId").equals(s(s.data.settings(), "ossAccessId"))) return refuse("InvalidAccessKeyId");
        if (policy.isEmpty() || !hmac(policy).equals(part(r, "Signature"))) return refuse("SignatureDoesNotMatch");
        JsonObject p;
        try {
            p = new JsonParser().parse(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return refuse("InvalidPolicyDocument");
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (iso.parse(s(p, "expiration")).getTime() < now()) return refuse("Policy expired");
        } catch (java.text.ParseException e) {
            return refuse("InvalidPolicyDocument");
        }
        // Only starts-with conditions are checked here, unlike OSS, which enforces every condition
        // in the policy; the policy's content-length-range is not read, and the fixed MAX_UPLOAD
        // limit below is applied instead.
        for (com.google.gson.JsonElement c : a(p, "conditions")) {
            if (c.isJsonArray() && c.getAsJsonArray().get(0).getAsString().equals("starts-with")
                    && !key.startsWith(c.getAsJsonArray().get(2).getAsString())) {
                return refuse("AccessDenied: key is not under the policy's folder");
            }
        }
        if (file == null || file.length == 0) return refuse("file is missing");
        if (file.length > MAX_UPLOAD) return refuse("EntityTooLarge");
        uploads.put(key, file);
        s.log("uploaded " + key + " (" + file.length + " bytes)");
        // When the policy carries a callback, OSS calls the callback URL and relays that server's
        // answer to the client; here no callback is made, and the reply is built directly from the
        // uploaded key.
        return s.raw(obj("path", key));
    }

    /** multipart/form-data parts by name. */
    static void multipart(byte[] body, String contentType, Map<String, byte[]> parts) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return;
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;   // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int from = headersEnd + 4, to = Math.max(from, next - 2);   // CRLF before the next boundary
                byte[] value = new byte[to - from];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = from; k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) continue outer;
            }
            return k;
        }
        return -1;
    }

    // ---------------------------------------------------------------- images and pages

    private Reply image(String key) throws Exception {
        byte[] up = uploads.get(key);
        if (up != null) {
            boolean png = up.length > 3 && up[0] == (byte) 0x89 && up[1] == 'P';
            return new Reply(200, png ? "image/png" : "image/jpeg", up);
        }
        byte[] png = drawn.get(key);
        if (png == null) {
            String user = qrUser(key);
            if (user != null) png = qr(s.qrContent(user));
            else if (named(key)) png = picture(key);
            else return Reply.text(404, "NoSuchKey: " + key);
            drawn.put(key, png);
        }
        return new Reply(200, "image/png", png);
    }

    private static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.MARGIN, 2));
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        return png(img);
    }

    /** A plain picture for a named key: start pictures portrait, others landscape, colours from the key. */
    private static byte[] picture(String key) throws IOException {
        boolean portrait = key.startsWith("start/");
        int w = portrait ? 720 : 750, h = portrait ? 1280 : 400, hash = key.hashCode();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color top = new Color(0x40 + (hash & 0x7F), 0x60 + ((hash >> 8) & 0x7F), 0x80 + ((hash >> 16) & 0x7F));
        g.setPaint(new java.awt.GradientPaint(0, 0, top, 0, h, top.darker().darker()));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 90));
        g.fillOval(w / 2 - h / 4, h / 3, h / 2, h / 2);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Reply page(String bean, Req r) {
        JsonObject web = null;
        for (JsonObject w : s.data.list("webs")) {
            if (s(w, "bean").equals(bean)) web = w;
        }
        if (web == null) return Reply.text(404, "no page " + bean);
        StringBuilder body = new StringBuilder("<p>").append(escape(s(web, "content"))).append("</p>");
        JsonObject o = s.orders.orders.get(r.num("orderId", 0));
        if (bean.equals("price_detail") && o != null) {
            body.append("<p>订单 ").append(i(o, "id")).append("：应付 ").append(Data.d(o, "payableMoney"))
                    .append(" 元，优惠 ").append(Data.d(o, "couponMoney")).append(" 元，实付 ")
                    .append(Data.d(o, "payMoney")).append(" 元</p>");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(s(web, "note"))
                + "</title></head><body><h3>" + escape(s(web, "note")) + "</h3>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
