/*
 * Stand-in for the messenger's HTTP servers, which cannot be reached here: the web API relay
 * (Mi3WebConstValue.RENVIDOR_WEB_ADRESS / DEV_RENVIDOR_WEB_ADRESS: sign-up, login, SMS certification,
 * contacts sync, account merge, social login), the stock relay (Mi3WebStockHttpProtocol: stock master
 * list and watch-list merge), the finance portal's /api/timestamp (Mi3WebUtil.getTimeKey), the push
 * registration server (MisoConstValue.Miso.PUSH_DOMAIN: target/insert.vsj, target/delete.vsj and the
 * push receipts posted to callbackDomain), the token server of PushcatUtil.registerPushcat and the bug
 * report log of Mi3ServerLogFile.
 *
 * Written from the client's own code (view/register/first/httpthread/*, view/tab/MasterCode/webhttp/*,
 * view/tab/Mi3Web/Module/*, com/syvitia/push/**, PushActivity/PushcatUtil, Mi3ServerLogFile and the
 * screens that read the replies). It listens on 127.0.0.1 only, keeps real state in memory (accounts in
 * the shared stub.server.Accounts store, SMS codes, contacts, push targets, receipts, logs) and builds
 * every reply from the request and that state. Ciphered request fields (ckey, usp, pnum, name, ...) are
 * read with the project's own HeartCrypt.
 *
 * start() sets the system properties that the app's address constants read, so it must run before
 * those classes are first loaded (Mi3WebConstValue, Mi3WebConst, MisoConstValue, ...).
 *
 * Paths: /relay/<name> (web API and stock relay), /portal/... (finance portal, and its files under
 * /portal/files/ that pages link to), /notify/... (push registration server), /pushcat/... (token
 * server), /applog/... (log upload).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.renvidor.android.util.HeartCrypt;

public final class WebServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** All state (this class's and the accounts') is guarded by the one lock of the account store. */
    private static final Object LOCK = Accounts.class;
    /** How far the time inside a ckey may be from the server clock before the reply is 1100. */
    private static final long CKEY_SKEW_MS = 10 * 60 * 1000L;
    private static final int SMS_INVITES_PER_DAY = 5;

    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;

    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- state -------------------------------------------------------------------------------
    /** phone digits -> SMS certification code last issued. */
    private static final Map<String, String> SMS_CODES = new HashMap<String, String>();
    /** phone digits that passed the SMS certification. */
    private static final Set<String> VERIFIED_PHONES = new LinkedHashSet<String>();
    /** device uid + "|" + yyyyMMdd -> invites sent that day. */
    private static final Map<String, Integer> INVITE_COUNT = new HashMap<String, Integer>();
    private static final List<Map<String, String>> INVITES = new ArrayList<Map<String, String>>();
    /** "usr|ckey id" of every cbcheck. */
    private static final List<String> CB_CHECKS = new ArrayList<String>();
    /** user id (lower case) -> watch list of short codes. */
    private static final Map<String, List<String>> WATCH_LISTS = new HashMap<String, List<String>>();
    /** The stock master list: rows of market, stockcode, shortcode, korname, stocktype. */
    private static final List<String[]> STOCKS = new ArrayList<String[]>();
    /** web certification token -> user id. */
    private static final Map<String, String> WEB_TOKENS = new LinkedHashMap<String, String>();
    /** appId|userKey -> registration (appId, userKey, deviceToken, os, versionId). */
    private static final Map<String, Map<String, String>> PUSH_TARGETS = new LinkedHashMap<String, Map<String, String>>();
    private static final List<Map<String, String>> RECEIPTS = new ArrayList<Map<String, String>>();
    /** target_id -> registration (token, target_id, domain, os_type, memberId). */
    private static final Map<String, Map<String, String>> PUSHCAT = new LinkedHashMap<String, Map<String, String>>();
    private static final List<Map<String, String>> LOGS = new ArrayList<Map<String, String>>();
    /** file name -> content of the portal's files (/portal/files/name). */
    private static final Map<String, byte[]> PORTAL_FILES = new HashMap<String, byte[]>();
    /** "METHOD path?query" of every request, in order. */
    private static final List<String> REQUESTS = new ArrayList<String>();

    static {
        seedStocks();
    }

    private WebServer() {
    }

    // ---- life cycle --------------------------------------------------------------------------

    /**
     * Starts the server once (later calls return the same port) on a free port of 127.0.0.1, or on
     * the port it had before a stop(), with daemon threads, and points the app's address properties at it.
     */
    public static synchronized int start() {
        if (server != null) return port;
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.createContext("/relay/", new Handler() { Reply handle(Req r) { return relay(r); } });
            s.createContext("/portal/", new Handler() { Reply handle(Req r) { return portal(r); } });
            s.createContext("/notify/", new Handler() { Reply handle(Req r) { return pushServer(r); } });
            s.createContext("/pushcat/", new Handler() { Reply handle(Req r) { return pushcat(r); } });
            s.createContext("/applog/", new Handler() { Reply handle(Req r) { return applog(r); } });
            s.createContext("/", new Handler() { Reply handle(Req r) { return notFound(r); } });
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable run) {
                    Thread t = new Thread(run, "stub-web");
                    t.setDaemon(true);
                    return t;
                }
            });
            s.setExecutor(executor);
            // HttpServer's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(new Runnable() {
                public void run() {
                    s.start();
                }
            }, "stub-web-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            port = s.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("web stand-in cannot listen", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted", e);
        }
        String base = baseUrl();
        System.setProperty("renvidor.web.base", base + "/relay/");
        System.setProperty("renvidor.web.base.dev", base + "/relay/");
        System.setProperty("renvidor.web.stock", base + "/relay/");
        System.setProperty("renvidor.stock.base", base + "/relay/");
        System.setProperty("renvidor.portal.base", base + "/portal");
        System.setProperty("renvidor.portal.base.dev", base + "/portal-dev");     // the dev portal: not stood in for
        System.setProperty("renvidor.portal.applelogin", base + "/portal/member/socialapp?social_type=apple&join_type=login");
        System.setProperty("renvidor.portal.applelogin.dev", base + "/portal/member/socialapp?social_type=apple&join_type=login");
        System.setProperty("renvidor.push.domain", base + "/notify");
        System.setProperty("renvidor.push.domain.debug", base + "/notify");
        System.setProperty("renvidor.pushcat.url", base + "/pushcat/app/deviceToken");
        System.setProperty("renvidor.pushcat.server", base + "/pushcat/relay");
        System.setProperty("renvidor.pushcat.server.dev", base + "/pushcat/relay");
        System.setProperty("renvidor.log.url", base + "/applog/log/app");
        return port;
    }

    /** Stops the server: its port refuses until start() opens it again. State is kept. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public static synchronized int port() {
        return port;
    }

    /** http://127.0.0.1:port, or null before start(). */
    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + port;
    }

    /** Clears this stand-in's own state (not the accounts) and restores the stock master list. */
    public static void reset() {
        synchronized (LOCK) {
            SMS_CODES.clear();
            VERIFIED_PHONES.clear();
            INVITE_COUNT.clear();
            INVITES.clear();
            CB_CHECKS.clear();
            WATCH_LISTS.clear();
            STOCKS.clear();
            seedStocks();
            WEB_TOKENS.clear();
            PUSH_TARGETS.clear();
            RECEIPTS.clear();
            PUSHCAT.clear();
            LOGS.clear();
            PORTAL_FILES.clear();
            REQUESTS.clear();
        }
    }

    // ---- accessors for tests -----------------------------------------------------------------

    /** The SMS certification code last issued for this phone (no phone receives it here), or null. */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            return SMS_CODES.get(Accounts.digits(phone));
        }
    }

    /** Whether this phone passed the SMS certification (confirm). */
    public static boolean isPhoneVerified(String phone) {
        synchronized (LOCK) {
            return VERIFIED_PHONES.contains(Accounts.digits(phone));
        }
    }

    /** The address book numbers the user has uploaded. */
    public static Set<String> contactsOf(String userId) {
        synchronized (LOCK) {
            Accounts.Account a = user(userId);
            return a == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(a.contacts);
        }
    }

    /** Push registrations (target/insert.vsj): appId, userKey, deviceToken, os, versionId. */
    public static List<Map<String, String>> pushTargets() {
        synchronized (LOCK) {
            return copy(PUSH_TARGETS.values());
        }
    }

    /** The device token registered for this user key (any appId), or null. */
    public static String pushToken(String userKey) {
        synchronized (LOCK) {
            for (Map<String, String> t : PUSH_TARGETS.values()) {
                if (t.get("userKey").equalsIgnoreCase(userKey)) return t.get("deviceToken");
            }
            return null;
        }
    }

    /** Push receipts: path (the callbackDomain), appId, deviceToken, messageKey, dvcRecvPush, os. */
    public static List<Map<String, String>> receipts() {
        synchronized (LOCK) {
            return copy(RECEIPTS);
        }
    }

    /** Token server registrations: token, target_id, domain, os_type, memberId. */
    public static List<Map<String, String>> pushcatRegistrations() {
        synchronized (LOCK) {
            return copy(PUSHCAT.values());
        }
    }

    /** Uploaded bug reports: appVersion, deviceToken, message, agent, time. */
    public static List<Map<String, String>> uploadedLogs() {
        synchronized (LOCK) {
            return copy(LOGS);
        }
    }

    /** SMS invites sent: name, uid, phone, co, time. */
    public static List<Map<String, String>> invitesSent() {
        synchronized (LOCK) {
            return copy(INVITES);
        }
    }

    /** "usr|ckey id" of every cbcheck. */
    public static List<String> cbChecks() {
        synchronized (LOCK) {
            return new ArrayList<String>(CB_CHECKS);
        }
    }

    /** The user id a web certification token (/api/timestamp) was issued to, or null. */
    public static String webTokenUser(String token) {
        synchronized (LOCK) {
            return WEB_TOKENS.get(token);
        }
    }

    public static List<String> watchList(String userId) {
        synchronized (LOCK) {
            List<String> l = WATCH_LISTS.get(lower(userId));
            return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
        }
    }

    public static void setWatchList(String userId, List<String> shortCodes) {
        synchronized (LOCK) {
            WATCH_LISTS.put(lower(userId), new ArrayList<String>(shortCodes));
        }
    }

    /** Adds a row to the stock master list (replacing one with the same stock code). */
    public static void addStock(String market, String stockCode, String shortCode, String korName, String stockType) {
        synchronized (LOCK) {
            for (int i = 0; i < STOCKS.size(); i++) {
                if (STOCKS.get(i)[1].equals(stockCode)) {
                    STOCKS.remove(i);
                    break;
                }
            }
            STOCKS.add(new String[] {market, stockCode, shortCode, korName, stockType});
        }
    }

    /** Puts a file on the portal, served at /portal/files/name; returns its URL. */
    public static String putPortalFile(String name, byte[] content) {
        synchronized (LOCK) {
            PORTAL_FILES.put(name, content.clone());
        }
        return baseUrl() + "/portal/files/" + name;
    }

    /** "METHOD path?query" of every request so far. */
    public static List<String> requests() {
        synchronized (LOCK) {
            return new ArrayList<String>(REQUESTS);
        }
    }

    // ---- web API relay -----------------------------------------------------------------------

    private static Reply relay(Req r) {
        String name = r.path.substring("/relay/".length());
        synchronized (LOCK) {
            if (name.equals("joinck")) return joinck(r);
            if (name.equals("login")) return login(r);
            if (name.equals("smscert")) return smscert(r);
            if (name.equals("confirm")) return confirm(r);
            if (name.equals("pjoin")) return pjoin(r);
            if (name.equals("lgup")) return lgup(r);
            if (name.equals("join")) return join(r);
            if (name.equals("combination")) return combination(r);
            if (name.equals("cbcheck")) return cbcheck(r);
            if (name.equals("smsinvite")) return smsinvite(r);
            if (name.equals("config")) return config(r);
            if (name.equals("fldal") || name.equals("pupal") || name.equals("mupal")
                    || name.equals("fupad") || name.equals("fuprm")) return contacts(r, name);
            if (name.equals("gbload")) return gbload(r);
            if (name.equals("mbleave")) return mbleave(r);
            if (name.equals("preset")) return preset(r);
            if (name.equals("socialinfosearch")) return socialinfosearch(r);
            if (name.equals("socialregister")) return socialregister(r);
            if (name.equals("allstockrecv")) return allstockrecv(r);
            if (name.equals("stockintegrate")) return stockintegrate(r);
        }
        return notFound(r);
    }

    /** joinck?ckey=ckey(id): 1000 the id is free, 3007 taken, 3008 taken by a dormant account. */
    private static Reply joinck(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        Accounts.Account a = Accounts.find(k.id);
        if (a == null) return code("1000");
        return code(a.dormant ? "3008" : "3007");
    }

    /** login?usp=HC(pw)&ckey=ckey(id): 1000 with the profile flags, 3003 wrong password, 3004 no such id. */
    private static Reply login(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        Accounts.Account a = user(k.id);
        if (a == null) return code("3004");
        if (a.dormant) return code("3008");
        String pw = hc(r.q("usp"));
        if (pw == null || !a.passwordMatches(pw)) return code("3003");
        Map<String, Object> m = ok();
        m.put("pbname", a.nameOpen ? "1" : "0");
        m.put("autoadd", a.autoAdd);
        m.put("addok", a.addOk);
        m.put("pbmail", a.mailOpen ? "1" : "0");
        m.put("mname", HeartCrypt.Encrypt(a.name == null ? "" : a.name));
        m.put("fs", a.extra.containsKey("fs") ? a.extra.get("fs") : "");
        a.extra.put("lastWebLogin", now());
        return json(m);
    }

    /** smscert?uid&pnum=HC(phone)&co&ckey=ckey(phone)&msgcode: issues a 6-digit code for the phone. */
    private static Reply smscert(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        String phone = Accounts.digits(orEmpty(hc(r.q("pnum"))));
        if (phone.isEmpty()) phone = Accounts.digits(k.id);
        if (phone.isEmpty()) return code("2006");
        String cnum = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(phone, cnum);
        VERIFIED_PHONES.remove(phone);
        return code("1000");
    }

    /** confirm?uid&cnum&co&ckey=ckey(phone): 1000 if cnum is the code issued for the phone, else 2001. */
    private static Reply confirm(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        String phone = Accounts.digits(k.id);
        String issued = SMS_CODES.get(phone);
        if (issued == null || !issued.equals(r.q("cnum").trim())) return code("2001");
        SMS_CODES.remove(phone);
        VERIFIED_PHONES.add(phone);
        return code("1000");
    }

    /**
     * pjoin: sign-up or update of a phone account. GET: fip=HC, co, name=HC, pbn, aua, ado,
     * ckey=ckey(id), uid. POST (form, keys paired by position as the client sends them): name=fip,
     * pbn=co, aua=name, pbm=pbn, ado=aua, ckey; these values are not ciphered.
     */
    private static Reply pjoin(Req r) {
        String fip, co, name, pbn, aua, ado, ck, uid;
        if (r.method.equals("POST")) {
            Map<String, String> f = r.form();
            fip = orEmpty(f.get("name"));
            co = orEmpty(f.get("pbn"));
            name = orEmpty(f.get("aua"));
            pbn = orEmpty(f.get("pbm"));
            aua = orEmpty(f.get("ado"));
            ado = "";
            ck = orEmpty(f.get("ckey"));
            uid = "";
        } else {
            fip = hc(r.q("fip"));
            name = hc(r.q("name"));
            if (fip == null || name == null) return code("1004");
            co = r.q("co");
            pbn = r.q("pbn");
            aua = r.q("aua");
            ado = r.q("ado");
            ck = r.q("ckey");
            uid = r.q("uid");
        }
        Key k = ckey(ck);
        if (k.error != null) return code(k.error);
        Accounts.Account a = user(k.id);
        if (a == null) a = Accounts.create(k.id, "");
        if (a == null) return code("1004");
        if (a.dormant) return code("3008");
        // A phone account has no password of its own: the device id (fip) stands for it until one is set,
        // and a phone that has just passed the SMS check binds its account to this device.
        if (a.password.isEmpty() || VERIFIED_PHONES.contains(Accounts.digits(k.id))) a.password = fip;
        a.deviceId = fip;
        if (!name.isEmpty()) a.name = name;
        a.country = co;
        if (!co.isEmpty() && !Accounts.digits(k.id).isEmpty()) a.phone = Accounts.digits(k.id);
        a.pushToken = pbn;
        if (!uid.isEmpty()) a.uuid = uid;
        flagsOrVersions(a, aua, ado);
        a.touch();
        return code("1000");
    }

    /** lgup: profile of an id account with a phone: fip, co, pnum, name (HC), pbn, aua, ado, ckey(id). */
    private static Reply lgup(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        String fip = hc(r.q("fip")), phone = hc(r.q("pnum")), name = hc(r.q("name"));
        if (fip == null || phone == null || name == null) return code("1004");
        Accounts.Account a = user(k.id);
        if (a == null) a = Accounts.create(k.id, "");
        if (a == null) return code("1004");
        if (a.dormant) return code("3008");
        a.deviceId = fip;
        a.country = r.q("co");
        if (!Accounts.digits(phone).isEmpty()) a.phone = Accounts.digits(phone);
        if (!name.isEmpty()) a.name = name;
        a.pushToken = r.q("pbn");
        flagsOrVersions(a, r.q("aua"), r.q("ado"));
        a.touch();
        return code("1000");
    }

    /** join: new id account: fip, co, pnum, name, usp (pw), usm (id) all HC, pbn, aua, ado, pbm, ckey. */
    private static Reply join(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        String fip = hc(r.q("fip")), phone = hc(r.q("pnum")), name = hc(r.q("name"));
        String pw = hc(r.q("usp")), id = hc(r.q("usm"));
        if (fip == null || phone == null || name == null || pw == null || id == null) return code("1004");
        if (id.trim().isEmpty()) id = k.id;
        Accounts.Account old = Accounts.find(id);
        if (old != null) return code(old.dormant ? "3008" : "3007");
        Accounts.Account a = Accounts.create(id, pw);
        if (a == null) return code("1004");
        a.deviceId = fip;
        a.country = r.q("co");
        a.phone = Accounts.digits(phone);
        a.name = name;
        a.pushToken = r.q("pbn");
        a.extra.put("pbm", r.q("pbm"));
        flagsOrVersions(a, r.q("aua"), r.q("ado"));
        return code("1000");
    }

    /**
     * combination?co&usr=HC(new id)&usp=HC(pw)&ckey=ckey(old id)&uid: merges the (phone) account of
     * the ckey into an id account. 1000 merged into an existing id, 1001 new id made from the old
     * account, 3002 wrong password, 3004 the old account is unknown, 3008 the id is dormant.
     */
    private static Reply combination(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        String newId = hc(r.q("usr")), pw = hc(r.q("usp"));
        if (newId == null || pw == null || newId.trim().isEmpty()) return code("1004");
        Accounts.Account old = user(k.id);
        Accounts.Account target = Accounts.find(newId);
        if (target != null) {
            if (target.dormant) return code("3008");
            if (!target.passwordMatches(pw)) return code("3002");
            if (old != null && old != target) {
                if (target.phone.isEmpty()) target.phone = old.phone;
                if (target.country.isEmpty()) target.country = old.country;
                target.contacts.addAll(old.contacts);
                for (Map.Entry<String, String> b : old.buddies.entrySet()) {
                    if (!target.buddies.containsKey(b.getKey())) target.buddies.put(b.getKey(), b.getValue());
                }
                CnsServer.accountMoved(old.id, target.id);
                Accounts.delete(old.id);
            }
            target.touch();
            return code("1000");
        }
        if (old == null) return code("3004");
        String oldId = old.id;
        if (!Accounts.rename(oldId, newId)) return code("3007");
        CnsServer.accountMoved(oldId, old.id);
        old.password = pw;
        old.touch();
        return code("1001");
    }

    /** cbcheck?co&usr=plain id&ckey: recorded; 1000. */
    private static Reply cbcheck(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        CB_CHECKS.add(r.q("usr") + "|" + k.id);
        return code("1000");
    }

    /**
     * smsinvite?name=HC&uid&pnum=HC&co&ckey=ckey(target phone): 1000 sent, 2002 the phone is already
     * a member, 2004 the device has used its invites for the day.
     */
    private static Reply smsinvite(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        String name = hc(r.q("name")), phone = hc(r.q("pnum"));
        if (name == null || phone == null) return code("1004");
        phone = Accounts.digits(phone);
        if (phone.isEmpty()) phone = Accounts.digits(k.id);
        if (phone.isEmpty()) return code("2006");
        if (Accounts.findByPhone(phone) != null) return code("2002");
        String day = r.q("uid") + "|" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Integer n = INVITE_COUNT.get(day);
        if (n == null) n = 0;
        if (n >= SMS_INVITES_PER_DAY) return code("2004");
        INVITE_COUNT.put(day, n + 1);
        Map<String, String> inv = new LinkedHashMap<String, String>();
        inv.put("name", name);
        inv.put("uid", r.q("uid"));
        inv.put("phone", phone);
        inv.put("co", r.q("co"));
        inv.put("time", now());
        INVITES.add(inv);
        return code("1000");
    }

    /** config?co&pnum=HC&aua=auto-add flag&ado=add-ok flag&ckey=ckey(id): stores the flags; 1000. */
    private static Reply config(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        Accounts.Account a = user(k.id);
        if (a == null) return code("3004");
        String phone = r.q("pnum").isEmpty() ? "" : hc(r.q("pnum"));
        if (phone == null) return code("1004");
        if (!Accounts.digits(phone).isEmpty()) a.phone = Accounts.digits(phone);
        if (!r.q("co").isEmpty()) a.country = r.q("co");
        if (r.q("aua").equals("0") || r.q("aua").equals("1")) a.autoAdd = r.q("aua");
        if (r.q("ado").equals("0") || r.q("ado").equals("1")) a.addOk = r.q("ado");
        a.touch();
        return code("1000");
    }

    /**
     * fldal / pupal / mupal / fupad / fuprm: data = URL-encoded JSON {"1":"010...",...,"count":"n"}.
     * pupal, mupal and fupad add the numbers to the user's contacts, fuprm removes them, fldal only
     * reads. The reply lists one 18-column row per other member whose phone is in the contacts and
     * who allows being added. 1005 when the user is unknown, and for fuprm / fupad when the server
     * holds no contacts of the user to change.
     */
    private static Reply contacts(Req r, String name) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        Accounts.Account a = user(k.id);
        if (a == null) return code("1005");
        // A change to a list the server does not hold (lost, or never sent): the client must send it all again.
        if ((name.equals("fuprm") || name.equals("fupad")) && a.contacts.isEmpty()) return code("1005");
        if (!name.equals("fldal")) {
            Object data;
            try {
                data = Json.parse(urlDecode(r.raw("data"), "UTF-8"));
            } catch (RuntimeException e) {
                return code("1004");
            }
            if (!(data instanceof Map)) return code("1004");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                if ("count".equalsIgnoreCase(String.valueOf(e.getKey()))) continue;
                String phone = Accounts.digits(String.valueOf(e.getValue()));
                if (phone.isEmpty()) continue;
                if (name.equals("fuprm")) a.contacts.remove(phone);
                else a.contacts.add(phone);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        int n = 0;
        for (Accounts.Account b : Accounts.all()) {
            if (b == a || b.dormant || "0".equals(b.addOk)) continue;
            String phone = Accounts.digits(b.phone);
            if (phone.isEmpty() || !a.contacts.contains(phone)) continue;
            String call = a.callNames.containsKey(b.id) ? a.callNames.get(b.id) : "";
            List<String> row = new ArrayList<String>();
            row.add("");                        // 0 unused
            row.add("0");                       // 1 group id
            row.add(b.id);                      // 2 user id
            row.add(call);                      // 3 call name
            row.add("");                        // 4
            row.add(b.nameOpen ? b.name : "");  // 5 user name
            row.add(b.state);                   // 6 status
            row.add("");                        // 7 age (unused)
            row.add(b.mailOpen ? b.email : ""); // 8 email
            row.add(b.nameOpen ? "1" : "0");    // 9 open flag
            row.add(b.nick);                    // 10 nickname
            row.add("");                        // 11
            row.add("");                        // 12
            row.add(b.photo);                   // 13 profile
            row.add(b.statusText);              // 14 introduce
            row.add(b.updatedText());           // 15 update time
            row.add("");                        // 16
            row.add(b.phone);                   // 17 phone
            data.put(Integer.toString(n++), rowValues(row));
        }
        data.put("count", Integer.toString(n));
        Map<String, Object> m = ok();
        m.put("data", data);
        return json(m);
    }

    /**
     * gbload?co&usp=HC(pw)&ckey=ckey(other id): the other account's buddy list, 17 columns a row.
     * 7003 wrong password, 7004 no such account.
     */
    private static Reply gbload(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        Accounts.Account b = user(k.id);
        if (b == null || b.dormant) return code("7004");
        String pw = hc(r.q("usp"));
        if (pw == null || !b.passwordMatches(pw)) return code("7003");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        int n = 0;
        for (Map.Entry<String, String> e : b.buddies.entrySet()) {
            String gid = e.getValue();
            if ("-2".equals(gid)) continue;     // favourites are not buddies
            Accounts.Account c = Accounts.find(e.getKey());
            if (c == null) continue;
            String gname = b.groups.containsKey(gid) ? b.groups.get(gid) : ("0".equals(gid) ? "\uae30\ubcf8\uadf8\ub8f9" : gid);
            List<String> row = new ArrayList<String>();
            row.add(gname);                     // 0 group name
            row.add(gid);                       // 1 group id
            row.add(c.id);                      // 2 user id
            row.add(b.callNames.containsKey(c.id) ? b.callNames.get(c.id) : ""); // 3 call name
            row.add("");                        // 4
            row.add(c.name);                    // 5 user name
            row.add(c.state);                   // 6 status
            row.add(c.phone);                   // 7 phone
            row.add(c.mailOpen ? c.email : ""); // 8 email
            row.add(c.nameOpen ? "1" : "0");    // 9 open flag
            row.add(c.nick);                    // 10 nickname
            row.add("");                        // 11
            row.add("");                        // 12
            row.add(c.photo);                   // 13 profile
            row.add(c.statusText);              // 14 introduce
            row.add(c.updatedText());           // 15 update time
            row.add("1");                       // 16 alarm flag
            data.put(Integer.toString(n++), rowValues(row));
        }
        data.put("count", Integer.toString(n));
        Map<String, Object> m = ok();
        m.put("data", data);
        return json(m);
    }

    /** mbleave?co&ckey=ckey(id): deletes the account; 1000, or 3004 if unknown. */
    private static Reply mbleave(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        Accounts.Account a = user(k.id);
        if (a == null) return code("3004");
        Accounts.delete(a.id);
        WATCH_LISTS.remove(lower(a.id));
        return code("1000");
    }

    /** preset?uid&co&ckey=ckey(id): clears the uploaded contacts; 1000, or 1005 if unknown. */
    private static Reply preset(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        Accounts.Account a = user(k.id);
        if (a == null) return code("1005");
        a.contacts.clear();
        return code("1000");
    }

    /**
     * socialinfosearch?cer=Base64(URL-encoded EUC-KR social key): 1000 with userid / userpw (Base64)
     * and regdate of the account linked to the key, 3004 when none is.
     */
    private static Reply socialinfosearch(Req r) {
        String key;
        try {
            key = urlDecode(new String(Base64.getMimeDecoder().decode(r.raw("cer")), UTF8), "EUC-KR");
        } catch (RuntimeException e) {
            return code("1004");
        }
        if (key.isEmpty()) return code("1004");
        Accounts.Account a = Accounts.findBySocialId(key);
        if (a == null) return code("3004");
        if (a.dormant) return code("3008");
        Map<String, Object> m = ok();
        m.put("userid", b64(a.id));
        m.put("userpw", b64(a.password));
        m.put("regdate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(a.created));
        return json(m);
    }

    /**
     * socialregister?cer&mailstr&userstr&pwstr&nickstr&ad (Base64 but nickstr): makes an account
     * linked to the social key. 1000, 3005 key already linked, 3007 id taken, 3008 id dormant.
     */
    private static Reply socialregister(Req r) {
        String key, mail, id, pw, ad;
        try {
            key = new String(Base64.getMimeDecoder().decode(r.raw("cer")), UTF8);
            if (key.indexOf('%') >= 0) key = urlDecode(key, "EUC-KR");
            mail = new String(Base64.getMimeDecoder().decode(r.raw("mailstr")), UTF8);
            id = new String(Base64.getMimeDecoder().decode(r.raw("userstr")), UTF8).trim();
            pw = new String(Base64.getMimeDecoder().decode(r.raw("pwstr")), UTF8);
            ad = new String(Base64.getMimeDecoder().decode(r.raw("ad")), UTF8);
        } catch (RuntimeException e) {
            return code("1004");
        }
        String nick = r.q("nickstr");
        if (key.isEmpty() || id.isEmpty() || pw.isEmpty()) return code("1004");
        if (Accounts.findBySocialId(key) != null) return code("3005");
        Accounts.Account old = Accounts.find(id);
        if (old != null) return code(old.dormant ? "3008" : "3007");
        Accounts.Account a = Accounts.create(id, pw);
        if (a == null) return code("1004");
        a.email = mail;
        a.nick = nick;
        a.name = nick;
        a.socialType = "social";
        a.socialId = key;
        a.extra.put("ad", ad);
        return code("1000");
    }

    /**
     * allstockrecv?uid&ckey=ckey(uid)&day=client's master date: count "0" when the client already has
     * today's master, else the whole master list with tradeday = today.
     */
    private static Reply allstockrecv(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        if (!k.id.equalsIgnoreCase(r.q("uid"))) return code("1004");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Map<String, Object> m = ok();
        if (today.equals(r.q("day"))) {
            m.put("count", "0");
            m.put("tradeday", today);
            return json(m);
        }
        List<Object> data = new ArrayList<Object>();
        for (String[] s : STOCKS) {
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("market", s[0]);
            o.put("stockcode", s[1]);
            o.put("shortcode", s[2]);
            o.put("korname", s[3]);
            o.put("stocktype", s[4]);
            data.add(o);
        }
        m.put("count", Integer.toString(data.size()));
        m.put("tradeday", today);
        m.put("data", data);
        return json(m);
    }

    /**
     * stockintegrate?uid=old id&ckey=ckey(uid)&iid=new id&itype: itype "0" gives the new id the old
     * id's watch list, "1" keeps the new id's own; the old list is dropped. 1000.
     */
    private static Reply stockintegrate(Req r) {
        Key k = ckey(r.q("ckey"));
        if (k.error != null) return code(k.error);
        if (!k.id.equalsIgnoreCase(r.q("uid")) || r.q("iid").isEmpty()) return code("1004");
        List<String> old = WATCH_LISTS.remove(lower(r.q("uid")));
        if ("0".equals(r.q("itype"))) {
            WATCH_LISTS.put(lower(r.q("iid")), old == null ? new ArrayList<String>() : old);
        } else if (!WATCH_LISTS.containsKey(lower(r.q("iid")))) {
            WATCH_LISTS.put(lower(r.q("iid")), new ArrayList<String>());
        }
        return code("1000");
    }

    // ---- finance portal ----------------------------------------------------------------------

    /** POST /portal/api/timestamp (form uid = Base64 of the user id): {"pushkey": token}, else 400 {"reason"}. */
    private static Reply portal(Req r) {
        String p = r.path.substring("/portal".length());
        if (p.startsWith("/files/")) {
            synchronized (LOCK) {
                byte[] b = PORTAL_FILES.get(p.substring("/files/".length()));
                if (b == null) return notFound(r);
                return new Reply(200, b, p.toLowerCase(Locale.US).endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
            }
        }
        if (!p.equals("/api/timestamp")) return notFound(r);
        synchronized (LOCK) {
            String uid;
            try {
                uid = new String(Base64.getMimeDecoder().decode(orEmpty(r.form().get("uid")).trim()), UTF8).trim();
            } catch (RuntimeException e) {
                return reason(400, "uid is not Base64");
            }
            if (uid.isEmpty()) return reason(400, "uid missing");
            Accounts.Account a = user(uid);
            if (a == null) return reason(404, "no such member");
            String token = hex(16);
            WEB_TOKENS.put(token, a.id);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("pushkey", token);
            return json(m);
        }
    }

    // ---- push registration server ------------------------------------------------------------

    /**
     * /notify/target/insert.vsj, /notify/target/delete.vsj and, for any other path, a push receipt
     * (the path is the callbackDomain of the push). JSON in, {"code":int,"message":str,"data":obj}.
     */
    private static Reply pushServer(Req r) {
        String p = r.path.substring("/notify".length());
        Object parsed;
        try {
            parsed = Json.parse(new String(r.body, UTF8));
        } catch (RuntimeException e) {
            return miso(400, "body is not JSON", null);
        }
        if (!(parsed instanceof Map)) return miso(400, "body is not a JSON object", null);
        Map<?, ?> in = (Map<?, ?>) parsed;
        synchronized (LOCK) {
            if (p.equals("/target/insert.vsj")) {
                String appId = str(in.get("appId")), userKey = str(in.get("userKey")), token = str(in.get("deviceToken"));
                if (appId.isEmpty() || userKey.isEmpty() || token.isEmpty())
                    return miso(400, "appId, userKey and deviceToken are required", null);
                Map<String, String> t = new LinkedHashMap<String, String>();
                t.put("appId", appId);
                t.put("userKey", userKey);
                t.put("deviceToken", token);
                t.put("os", str(in.get("os")));
                t.put("versionId", str(in.get("versionId")));
                PUSH_TARGETS.put(appId + "|" + lower(userKey), t);
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("userKey", userKey);
                d.put("deviceToken", token);
                return miso(0, "ok", d);
            }
            if (p.equals("/target/delete.vsj")) {
                String appId = str(in.get("appId")), userKey = str(in.get("userKey")), token = str(in.get("deviceToken"));
                if (appId.isEmpty() || userKey.isEmpty()) return miso(400, "appId and userKey are required", null);
                Map<String, String> t = PUSH_TARGETS.get(appId + "|" + lower(userKey));
                if (t == null || (!token.isEmpty() && !token.equals(t.get("deviceToken"))))
                    return miso(404, "no such target", null);
                PUSH_TARGETS.remove(appId + "|" + lower(userKey));
                return miso(0, "ok", null);
            }
            String messageKey = str(in.get("messageKey"));
            if (messageKey.isEmpty()) return miso(400, "messageKey is required", null);
            Map<String, String> rc = new LinkedHashMap<String, String>();
            rc.put("path", p);
            rc.put("appId", str(in.get("appId")));
            rc.put("deviceToken", str(in.get("deviceToken")));
            rc.put("messageKey", messageKey);
            rc.put("dvcRecvPush", str(in.get("dvcRecvPush")));
            rc.put("os", str(in.get("os")));
            RECEIPTS.add(rc);
            int n = 0;
            for (Map<String, String> x : RECEIPTS) if (x.get("messageKey").equals(messageKey)) n++;
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("messageKey", messageKey);
            d.put("received", n);
            return miso(0, "ok", d);
        }
    }

    /** POST /pushcat/app/deviceToken (form token, target_id, domain, os_type). */
    private static Reply pushcat(Req r) {
        if (!r.path.equals("/pushcat/app/deviceToken")) return notFound(r);
        Map<String, String> f = r.form();
        String token = orEmpty(f.get("token")), target = orEmpty(f.get("target_id"));
        if (token.isEmpty()) return reason(400, "token missing");
        if (target.isEmpty()) return reason(400, "target_id missing");
        synchronized (LOCK) {
            Map<String, String> reg = PUSHCAT.get(lower(target));
            String memberId = reg != null ? reg.get("memberId") : Integer.toString(PUSHCAT.size() + 1);
            reg = new LinkedHashMap<String, String>();
            reg.put("token", token);
            reg.put("target_id", target);
            reg.put("domain", orEmpty(f.get("domain")));
            reg.put("os_type", orEmpty(f.get("os_type")));
            reg.put("memberId", memberId);
            PUSHCAT.put(lower(target), reg);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("pushkey", token);
            m.put("mResultCode", 0);
            m.put("mMemberId", Integer.parseInt(memberId));
            m.put("mRecvOn", 1);
            return json(m);
        }
    }

    /** POST /applog/log/app (form appVersion, deviceToken, message, agent): {"result":"ok","length":n,"count":n}. */
    private static Reply applog(Req r) {
        if (!r.path.equals("/applog/log/app") || !r.method.equals("POST")) return notFound(r);
        Map<String, String> f = r.form();
        if (!f.containsKey("message")) return reason(400, "message missing");
        synchronized (LOCK) {
            Map<String, String> log = new LinkedHashMap<String, String>();
            log.put("appVersion", orEmpty(f.get("appVersion")));
            log.put("deviceToken", orEmpty(f.get("deviceToken")));
            log.put("message", orEmpty(f.get("message")));
            log.put("agent", orEmpty(f.get("agent")));
            log.put("time", now());
            LOGS.add(log);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("result", "ok");
            m.put("length", log.get("message").length() + log.get("agent").length());
            m.put("count", LOGS.size());
            return json(m);
        }
    }

    private static Reply notFound(Req r) {
        return reason(404, "no such page: " + r.path);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The account for an id as the app sends it: by id, else (phone ids) by phone number. */
    private static Accounts.Account user(String id) {
        Accounts.Account a = Accounts.find(id);
        if (a == null && id != null && id.trim().matches("[0-9-]+")) a = Accounts.findByPhone(id);
        return a;
    }

    /** aua/ado are flags ("0"/"1") in some calls and versions in others. */
    private static void flagsOrVersions(Accounts.Account a, String aua, String ado) {
        if (aua.equals("0") || aua.equals("1")) a.autoAdd = aua;
        else {
            if (!aua.isEmpty()) a.appVersion = aua;
            if (a.autoAdd.isEmpty()) a.autoAdd = "1";
        }
        if (ado.equals("0") || ado.equals("1")) a.addOk = ado;
        else {
            if (!ado.isEmpty()) a.osVersion = ado;
            if (a.addOk.isEmpty()) a.addOk = "1";
        }
    }

    private static final class Key {
        String id;
        String error;
    }

    /** Reads a ckey: HeartCrypt of "id|yyyyMMddHHmmss" (Asia/Seoul). error is 1004 if unreadable, 1100 if stale. */
    private static Key ckey(String hex) {
        Key k = new Key();
        String plain = hc(hex);
        int bar = plain == null ? -1 : plain.lastIndexOf('|');
        if (plain == null || plain.isEmpty() || bar < 0) {
            k.error = "1004";
            return k;
        }
        k.id = plain.substring(0, bar).trim();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        f.setLenient(false);
        try {
            long t = f.parse(plain.substring(bar + 1).trim()).getTime();
            if (Math.abs(System.currentTimeMillis() - t) > CKEY_SKEW_MS) k.error = "1100";
        } catch (ParseException e) {
            k.error = "1004";
        }
        if (k.error == null && k.id.isEmpty()) k.error = "1004";
        return k;
    }

    /** HeartCrypt-deciphered text, "" for an empty field, null if the field is not HeartCrypt hex. */
    private static String hc(String hex) {
        if (hex == null || hex.isEmpty()) return "";
        if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]+")) return null;
        try {
            return HeartCrypt.DecryptUTF(hex);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(UTF8));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.US);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The client URL-decodes the row arrays as text, so '%' and '+' inside values go encoded. */
    private static List<Object> rowValues(List<String> row) {
        List<Object> out = new ArrayList<Object>();
        for (String v : row) out.add(v == null ? "" : v.replace("%", "%25").replace("+", "%2B"));
        return out;
    }

    private static List<Map<String, String>> copy(java.util.Collection<Map<String, String>> c) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : c) out.add(new LinkedHashMap<String, String>(m));
        return out;
    }

    private static void seedStocks() {
        // The stand-in's own master list (invented issues); addStock() extends it.
        STOCKS.add(new String[] {"KOSPI", "KR7000010001", "000010", "\ud55c\ube5b\uc804\uc790", "A"});
        STOCKS.add(new String[] {"KOSPI", "KR7000020000", "000020", "\ub098\ub8e8\ud654\ud559", "A"});
        STOCKS.add(new String[] {"KOSDAQ", "KR7000030009", "000030", "\uc0c8\ubcc4\ubc14\uc774\uc624", "A"});
        STOCKS.add(new String[] {"KOSDAQ", "KR7000040008", "000040", "\ubbf8\ub974\uc18c\ud504\ud2b8", "A"});
        STOCKS.add(new String[] {"KOSPI", "KR7000050007", "000050", "Sample ETF 200", "E"});
    }

    // ---- replies -----------------------------------------------------------------------------

    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, String body) {
            this(status, body.getBytes(UTF8), "application/json; charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", "1000");
        return m;
    }

    private static Reply code(String code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        return json(m);
    }

    private static Reply json(Map<String, Object> m) {
        return new Reply(200, Json.write(m));
    }

    private static Reply reason(int status, String reason) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("reason", reason);
        return new Reply(status, Json.write(m));
    }

    private static Reply miso(int code, String message, Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return new Reply(200, Json.write(m));
    }

    // ---- requests ----------------------------------------------------------------------------

    private static final class Req {
        String method;
        String path;
        String rawQuery;
        byte[] body;
        final Map<String, String> rawParams = new LinkedHashMap<String, String>();
        private Map<String, String> form;

        /** The raw (undecoded) query value; the client does not URL-encode most values. */
        String raw(String k) {
            String v = rawParams.get(k);
            return v == null ? "" : v;
        }

        /** A query value with %XX escapes decoded as UTF-8 and '+' left as it is. */
        String q(String k) {
            return percentDecode(raw(k));
        }

        /** The form body (application/x-www-form-urlencoded). */
        Map<String, String> form() {
            if (form == null) {
                form = new LinkedHashMap<String, String>();
                for (String part : new String(body, UTF8).split("&")) {
                    if (part.isEmpty()) continue;
                    int eq = part.indexOf('=');
                    String k = eq < 0 ? part : part.substring(0, eq);
                    String v = eq < 0 ? "" : part.substring(eq + 1);
                    form.put(urlDecode(k, "UTF-8"), urlDecode(v, "UTF-8"));
                }
            }
            return form;
        }
    }

    private static String urlDecode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(UTF8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), UTF8);
    }

    private abstract static class Handler implements HttpHandler {
        abstract Reply handle(Req r);

        public void handle(HttpExchange ex) throws IOException {
            Reply reply;
            try {
                Req r = new Req();
                r.method = ex.getRequestMethod().toUpperCase(Locale.US);
                r.path = ex.getRequestURI().getRawPath();
                r.rawQuery = ex.getRequestURI().getRawQuery();
                r.body = readAll(ex.getRequestBody());
                if (r.rawQuery != null) {
                    for (String part : r.rawQuery.split("&")) {
                        if (part.isEmpty()) continue;
                        int eq = part.indexOf('=');
                        String k = percentDecode(eq < 0 ? part : part.substring(0, eq));
                        if (!r.rawParams.containsKey(k)) r.rawParams.put(k, eq < 0 ? "" : part.substring(eq + 1));
                    }
                }
                synchronized (LOCK) {
                    REQUESTS.add(r.method + " " + r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery));
                }
                reply = handle(r);
            } catch (RuntimeException e) {
                reply = reason(500, "stand-in error: " + e);
            }
            byte[] out = reply.body;
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- JSON --------------------------------------------------------------------------------

    /** A small JSON reader and writer (objects as LinkedHashMap, arrays as List); output is ASCII. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            j.ws();
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) throw new IllegalArgumentException("trailing text at " + j.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private char peek() {
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            return s.charAt(i);
        }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        private Object value() {
            char c = peek();
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                ws();
                if (peek() == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    ws();
                    m.put(k, value());
                    ws();
                    if (peek() == ',') {
                        i++;
                        continue;
                    }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<Object>();
                ws();
                if (peek() == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    ws();
                    l.add(value());
                    ws();
                    if (peek() == ',') {
                        i++;
                        continue;
                    }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("bad value at " + i);
            String num = s.substring(start, i);
            if (num.matches("-?[0-9]+") && num.length() < 10) return Integer.valueOf(num);
            return Double.valueOf(num);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object v) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    quote(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) sb.append(',');
                    first = false;
                    write(sb, o);
                }
                sb.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                quote(sb, v.toString());
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
