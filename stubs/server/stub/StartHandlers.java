// Stand-in: the market server's start and session protocols (URL info, breeds, system info, login
// challenge, logon, user info, check user, system time, password change, logoff) answered from
// MarketState, plus the plain GET files it hands out: the version JSON, the APK, images and pages.
package stub;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StartHandlers {
    public static final String VERSION_PATH = "/version.json";
    public static final String APK_PATH = "/apk/espot-m6.apk";
    public static final String TERMS_PATH = "/yszc/yszc.html";
    public static final String OPEN_ACCOUNT_PATH = "/open-account.html";
    public static final String VENDUE_PATH = "/erbuy/m_index.html";
    /** The login challenge's coefficients and the password key, as the app's build has them. */
    private static final long A = 78, B = 131928;
    private static final String SALT = "YOUR_SALT", DES_KEY = "YOUR_KEY";

    private StartHandlers() {
    }

    static void install(final StubServer s) throws IOException {
        final MarketState m = MarketState.seeded();
        s.part(m);
        final Map<String, long[]> challenges = new ConcurrentHashMap<String, long[]>();
        final Map<String, String> issued = new ConcurrentHashMap<String, String>();

        s.on(StubServer.ESPOT, "communicate_url_info", req -> {
            publishVersion(s, m);
            return Rep.ok(req.name).put("VU", s.base() + VERSION_PATH)
                    .put("SIU", s.base() + "/images/store?t=s").put("CIU", s.base() + "/images/commodity?t=c")
                    .put("OIU", s.base() + "/images/order?t=o").put("MSP", s.base() + TERMS_PATH);
        });
        s.on(StubServer.ESPOT, "breed_commodity_query", req -> {
            Rep rep = Rep.ok(req.name).emptyList();
            for (MarketState.Breed b : m.breeds) {
                for (MarketState.Commodity c : b.commodities) {
                    Map<String, Object> r = rep.rec();
                    r.put("BI", b.id);
                    r.put("BN", b.name);
                    r.put("DT", b.depositType);
                    r.put("D", b.deposit);
                    r.put("CI", c.id);
                    r.put("CN", c.name);
                    r.put("TM", c.tradeMode);
                    r.put("U", c.unit);
                }
            }
            return rep;
        });
        s.on(StubServer.ESPOT, "system_info", req -> {
            Rep rep = Rep.ok(req.name).put("TD", m.tradeDay()).emptyList();
            for (Map.Entry<String, String> e : m.system.entrySet()) {
                rep.put(e.getKey(), e.getValue());
            }
            for (MarketState.Warehouse w : m.warehouses) {
                Map<String, Object> r = rep.rec();
                r.put("WI", w.id);
                r.put("WN", w.name);
            }
            return rep;
        });
        s.on(StubServer.ESPOT, "sys_time_query", req -> Rep.ok(req.name).put("TD", m.tradeDay()));
        for (String path : new String[]{StubServer.ESPOT, StubServer.BANK, StubServer.SALE_TRADE}) {
            s.on(path, "check_user", req -> m.user(req) == null ? MarketState.sessionLost(req.name) : Rep.ok(req.name));
        }

        // The login challenge: a numbered question, then the encrypted password with its answer.
        s.on(StubServer.CUSTOM, "get_number", req -> {
            long[] q = {m.random(10), 1 + m.random(9999)};
            String id = req.get("ID") + "-" + m.random(1000000);
            challenges.put(id, q);
            return Rep.ok(req.name).put("NT", q[0]).put("NN", q[1]).put("ID", id);
        });
        s.on(StubServer.CUSTOM, "get_encrypt_str_single", req -> {
            long[] q = challenges.remove(req.get("ID"));
            if (q == null || !answer((int) q[0], q[1]).equals(req.get("AN"))) {
                return Rep.fail(req.name, -2, "验证题目回答错误");
            }
            String[] parts = decrypt(req.get("PWD")).split("\\+", 4);
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            if (parts.length != 4 || !parts[0].equals(req.get("MI")) || !parts[1].equals(req.get("U"))
                    || !parts[3].equals(today)) {
                return Rep.fail(req.name, -3, "加密串校验失败");
            }
            String ic = "IC" + Long.toHexString(m.random(Integer.MAX_VALUE));
            issued.put(req.get("U"), ic);
            String b64 = Base64.getEncoder().encodeToString(ic.getBytes("UTF-8"));
            return Rep.ok(req.name).put("JMC", "gnnt" + b64.charAt(1) + b64.charAt(0) + b64.substring(2));
        });
        s.on(StubServer.ESPOT, "logon", req -> {
            String ic = issued.remove(req.get("U"));
            if (ic == null || !ic.equals(req.get("IC"))) {
                return Rep.fail(req.name, -4, "登录校验失败，请重新登录");
            }
            MarketState.Trader t = m.trader(req.get("U"));
            if (t == null || !t.password.equals(req.get("P"))) {
                return Rep.fail(req.name, -1, "用户名或密码错误");
            }
            return Rep.ok(req.name).put("RETCODE", m.openSession(t.id)).put("UI", t.id).put("MI", t.moduleId)
                    .put("RK", Long.toHexString(m.random(Integer.MAX_VALUE))).put("CP", t.changePassword ? "1" : "0");
        });
        s.on(StubServer.ESPOT, "user_info", req -> {
            MarketState.Trader t = m.user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            Rep rep = Rep.ok(req.name).put("TN", t.name).put("TI", t.traderId).put("ADDR", t.address)
                    .put("MP", t.phone).put("DI", t.dealerId).put("CPE", t.canPublish ? "1" : "0")
                    .put("HBI", t.bank ? "1" : "0").put("BER", t.buyEntrust).put("SER", t.sellEntrust)
                    .put("BOR", t.buyOrder).put("SOR", t.sellOrder).put("CCMB", t.mustBargain).emptyList();
            for (MarketState.Margin g : t.margins) {
                Map<String, Object> r = rep.rec();
                r.put("BI", g.breedId);
                r.put("MT", g.type);
                r.put("MV", g.value);
            }
            return rep;
        });
        s.on(StubServer.ESPOT, "change_password", req -> {
            MarketState.Trader t = m.user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            if (!t.password.equals(req.get("OP"))) return Rep.fail(req.name, -5, "原密码错误");
            if (req.get("NP").isEmpty()) return Rep.fail(req.name, -6, "新密码不能为空");
            t.password = req.get("NP");
            t.changePassword = false;
            return Rep.ok(req.name).put("MESSAGE", "密码修改成功");
        });
        s.on(StubServer.ESPOT, "logoff", req -> {
            if (m.user(req) == null) return MarketState.sessionLost(req.name);
            m.closeSession(req.get("SI"));
            return Rep.ok(req.name);
        });

        byte[] png = png();
        for (String kind : new String[]{"order", "store", "commodity"}) {
            s.file("/images/" + kind, "image/png", png);
        }
        s.file(APK_PATH, "application/vnd.android.package-archive", apk(m));
        s.file(TERMS_PATH, "text/html; charset=UTF-8", page(m.marketName + " 隐私政策", "本市场仅为交易所需收集账号信息。"));
        s.file(OPEN_ACCOUNT_PATH, "text/html; charset=UTF-8", page(m.marketName + " 在线开户", "请携带证件到市场办理开户。"));
        s.file(VENDUE_PATH, "text/html; charset=UTF-8", page(m.marketName + " 竞拍挂牌", "暂无竞拍挂牌。"));
        publishVersion(s, m);
    }

    /** Serves the version JSON for the current version and quotation port. */
    static void publishVersion(StubServer s, MarketState m) throws IOException {
        JsonObject android = new JsonObject();
        android.addProperty("versionName", m.version.versionName);
        android.addProperty("versionNum", m.version.versionNum);
        android.addProperty("forceUpdate", m.version.forceUpdate);
        android.addProperty("updatePath", s.base() + APK_PATH);
        JsonObject quotation = new JsonObject();
        quotation.addProperty("IP", "127.0.0.1");
        quotation.addProperty("socket", s.quotePort);
        quotation.addProperty("http", s.port());
        JsonObject v = new JsonObject();
        v.add("android", android);
        v.add("quotation", quotation);
        v.addProperty("phone", m.phone);
        v.addProperty("web", s.base() + "/");
        v.addProperty("trade", s.base());
        v.addProperty("openAccount", s.base() + OPEN_ACCOUNT_PATH);
        v.addProperty("marketid", m.marketId);
        v.addProperty("marketname", m.marketName);
        v.addProperty("tradeType", m.tradeType);
        s.file(VERSION_PATH, "application/json; charset=UTF-8", v.toString().getBytes("UTF-8"));
    }

    /** The answer the app must give to question (type, n). */
    static String answer(int type, long n) throws Exception {
        long[] values = {A * n + B, B * n + A, (A + B) * n, A * n + A * B, B * n + A * B, A * n + B * 2,
                B * n + A * 2, A + n + B, (B + A * 2) * n, (A + B * 2) * n};
        char[] digits = String.valueOf(values[type]).toCharArray();
        for (int i = 0; i + 1 < digits.length; i += 2) {
            char c = digits[i];
            digits[i] = digits[i + 1];
            digits[i + 1] = c;
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((SALT + Long.parseLong(new String(digits))).getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static String decrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("GBK"), "DES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), "GBK");
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, 0x3F7FBF);
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static byte[] apk(MarketState m) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bos);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("versionCode=" + m.version.versionNum + " versionName=" + m.version.versionName).getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bos.toByteArray();
    }

    private static byte[] page(String title, String body) throws IOException {
        return ("<html><head><meta charset=\"UTF-8\"><title>" + Rep.esc(title) + "</title></head><body><h3>"
                + Rep.esc(title) + "</h3><p>" + Rep.esc(body) + "</p></body></html>").getBytes("UTF-8");
    }
}
