/*
 * Stand-in for the CNS chat server (the socket server the app's Mi3CnsClient talks to: login, buddies and
 * groups, rooms, chat and memo relay, offline messages, read receipts, blacklist, alerts). No such server can
 * be reached here, so this one listens on 127.0.0.1 (a free port, handed out by MnsServer in its CNS list),
 * keeps its state in memory (accounts in the shared Accounts store, rooms and offline queues here) and builds
 * every reply from the request and that state. Frames are the app's own Mi3Protocol; nested bodies BytesArray.
 */
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.util.HeartCrypt;
import stub.server.Accounts.Account;

public final class CnsServer {

    /** A connection with nothing sent for this long gets a 0x21/0x2D frame (the app drops a socket silent for 50 s). */
    private static final long KEEPALIVE_MS = 40000;
    private static final String GROUP_MAX = "20";
    private static final String MEMBER_MAX = "500";
    private static final int SEARCH_PAGE = 50;

    private static ServerSocket sServer;
    // All state below is guarded by the Accounts class lock, which also guards the accounts.
    private static final List<Conn> CONNS = new ArrayList<Conn>();
    private static final Map<String, Conn> ONLINE = new HashMap<String, Conn>();                 // key(id) -> session
    private static final Map<String, Set<String>> ROOMS = new LinkedHashMap<String, Set<String>>(); // room key -> member ids
    private static final Map<String, List<Queued>> QUEUES = new HashMap<String, List<Queued>>();  // key(id) -> offline queue
    private static final List<String[]> ADS = new ArrayList<String[]>();  // {audience id or "", number, type, ad url, target url}
    private static String sAppVersion = "";                                                      // the app version this server announces, "" none

    private CnsServer() {
    }

    /** Starts the server once (and the file server it names); returns its port. */
    public static synchronized int start() {
        if (sServer == null) {
            FileServer.start();
            try {
                sServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            daemon("cns-accept", new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            final Conn c = new Conn(sServer.accept());
                            synchronized (Accounts.class) {
                                CONNS.add(c);
                            }
                            daemon("cns-conn", new Runnable() {
                                public void run() {
                                    serve(c);
                                }
                            });
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
            daemon("cns-keepalive", new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        List<Conn> conns;
                        synchronized (Accounts.class) {
                            conns = new ArrayList<Conn>(CONNS);
                        }
                        for (Conn c : conns) {
                            if (new Date().getTime() - c.lastSent > KEEPALIVE_MS) {
                                c.send(pkt(0x21, 0x2D, serverTime()));
                            }
                        }
                    }
                }
            });
        }
        return sServer.getLocalPort();
    }

    /** The line to a logged-in user breaks: the server closes that user's connection, and the user is offline. */
    public static void dropConnection(String id) {
        Conn c;
        synchronized (Accounts.class) {
            c = ONLINE.remove(key(id));
            if (c != null) {
                c.userId = null;
            }
        }
        if (c != null) {
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The operator deletes an account: its session, if logged in, gets 0x21/0x1F "USERDEL" and is cut off. */
    public static void deleteAccount(String id) {
        synchronized (Accounts.class) {
            Conn c = ONLINE.remove(key(id));
            Accounts.delete(id);
            QUEUES.remove(key(id));
            if (c != null) {
                c.userId = null;
                c.send(pkt(0x21, 0x1F, "USERDEL"));
            }
        }
    }

    /** Publishes an app version: each login is told it (0x1F/0x15, field 6) before its 0x1F/0x16. */
    public static void publishAppVersion(String version) {
        synchronized (Accounts.class) {
            sAppVersion = version == null ? "" : version;
        }
    }

    /** The web API merged or renamed an account: its open session goes on as the account it became. */
    static void accountMoved(String oldId, String newId) {
        synchronized (Accounts.class) {
            Conn c = ONLINE.remove(key(oldId));
            if (c != null) {
                c.userId = newId;
                ONLINE.put(key(newId), c);
            }
        }
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static final class Conn {
        final Socket socket;
        String userId;          // the logged-in account id, null before login or after being cut off
        volatile long lastSent = new Date().getTime();

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(Mi3Protocol p) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(p.combine());
                out.flush();
                lastSent = new Date().getTime();
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** One queued frame: acknowledged ones stay until the client's 0x2B/0x45 names their serial. */
    private static final class Queued {
        final String serial;
        final Mi3Protocol frame;

        Queued(String serial, Mi3Protocol frame) {
            this.serial = serial;
            this.frame = frame;
        }
    }

    private static void serve(Conn c) {
        Mi3Protocol parser = new Mi3Protocol();
        byte[] buf = new byte[8192];
        try {
            InputStream in = c.socket.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                parser.insert(Arrays.copyOf(buf, n));
                while (parser.located()) {
                    Mi3Protocol p = new Mi3Protocol(parser);
                    synchronized (Accounts.class) {
                        try {
                            handle(c, p);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (Accounts.class) {
                CONNS.remove(c);
                if (c.userId != null && ONLINE.get(key(c.userId)) == c) {
                    ONLINE.remove(key(c.userId));
                    Account a = Accounts.find(c.userId);
                    if (a != null) {
                        a.state = "0";
                        notifyStatus(a);
                    }
                }
            }
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void handle(Conn c, Mi3Protocol p) {
        int cmd = (p.PTH() & 0xFF) << 8 | (p.PTL() & 0xFF);
        switch (cmd) {
            case 0x1F15: login(c, p); return;
            case 0x1F1D: cutDuplicate(c, p); return;
            case 0x211E: c.send(pkt(0x21, 0x2D, serverTime())); return;       // heartbeat
            case 0x2120: c.send(pkt(0x21, 0x2F, p.strings(0))); return;       // ping, echoed
            case 0x1517: c.send(pkt(0x17, 0x14)); return;                     // ready to join: ask for the form
            case 0x1715: join(c, p); return;
        }
        Account a = c.userId == null ? null : Accounts.find(c.userId);
        if (a == null && c.userId != null && cmd == 0x202B && "8".equals(p.strings(0))) {
            c.send(pkt(0x20, 0x2C));    // the account was withdrawn on the web meanwhile: the logout still ends
            return;
        }
        if (a == null) {
            return;     // everything else needs a session
        }
        switch (cmd) {
            case 0x2A1B: c.send(pkt(0x2A, 0x1C, "", FileServer.NAME + "=" + FileServer.HOST)); break;
            case 0x2017: sendGroups(c, a); break;
            case 0x2019:
                if ("IDINFO".equals(p.strings(0))) {
                    Account b = Accounts.find(p.strings(2));
                    if (b != null) {
                        c.send(pkt(0x20, 0x1A, row(a, p.strings(1), b.id)));
                    }
                    c.send(pkt(0x20, 0x1A, "ETX"));
                } else {
                    sendMembers(c, a);
                }
                break;
            case 0x2D2B: addMembers(c, a, p); break;
            case 0x2D2F: removeMember(a, p.strings(0), canonical(p.strings(1))); break;
            case 0x2D31:
                if (a.buddies.containsKey(canonical(p.strings(1)))) {
                    addMember(a, p.strings(0), canonical(p.strings(1)));
                }
                break;
            case 0x2D2D: moveMember(a, p.strings(0), p.strings(1), p.strings(2)); break;
            case 0x2D15:
                if (p.strings(2).isEmpty()) {
                    a.callNames.remove(canonical(p.strings(1)));
                } else {
                    a.callNames.put(canonical(p.strings(1)), p.strings(2));
                }
                break;
            case 0x2E15: addGroup(c, a, p.strings(0)); break;
            case 0x2E17:
                if (a.groups.containsKey(p.strings(0))) {
                    a.groups.put(p.strings(0), p.strings(1));
                }
                break;
            case 0x2E1B: deleteGroup(c, a, p.strings(0)); break;
            case 0x3431: search(c, a, p); break;
            case 0x2021: userInfo(c, p.strings(0)); break;
            case 0x2033: modifyUser(c, a, p); break;
            case 0x202B:
                a.state = p.strings(0);
                a.nick = p.strings(1);
                notifyStatus(a);
                if ("8".equals(a.state)) {
                    c.send(pkt(0x20, 0x2C));
                }
                break;
            case 0x2B2F: sendQueue(c, a); break;
            case 0x2B45: ack(a, p.strings(1)); break;
            case 0x2217: sendRooms(c, a); break;
            case 0x3317: talk(c, a, p); break;
            case 0x3315: invite(c, a, p); break;
            case 0x2B2B: memo(c, a, p); break;
            case 0x2B3D: withdraw(a, p); break;
            case 0x334B: blacklist(c, a, p); break;
            case 0x334F: roomAlert(c, a, p); break;
            case 0x3351: alertConfig(c, a, p); break;
            case 0x3D25: sendAds(c, a); break;
            case 0x4D19:                                    // robo list: this stand-in holds none
                c.send(pkt(0x4D, 0x1A, "STX", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())));
                c.send(pkt(0x4D, 0x1A, "ETX"));
                break;
            default:
                // 0x2D/0x49 phone-id merge list and 0x2B/0x3F withdrawn-member list: nothing is kept for
                // them here, and the app waits for neither.
                break;
        }
    }

    // ---- login, duplicate login, registration

    private static void login(Conn c, Mi3Protocol p) {
        Account a = Accounts.find(p.strings(0));
        if (a == null || !HeartCrypt.Encrypt(a.password).equals(p.strings(1))) {
            c.send(pkt(0x1F, 0x18, "Password Faild"));
            return;
        }
        Conn old = ONLINE.get(key(a.id));
        if (old != null && old != c) {
            c.send(pkt(0x1F, 0x1C, ""));    // the app asks the user, then sends 0x1F/0x1D to cut the old session
            return;
        }
        c.userId = a.id;
        ONLINE.put(key(a.id), c);
        String lastDevice = a.deviceId;
        a.deviceId = p.strings(6);
        a.appVersion = p.strings(7);
        a.state = "1";
        String[] f = blank(42);
        f[0] = a.id;
        f[2] = a.name;
        f[4] = a.email;
        f[9] = GROUP_MAX;
        f[10] = MEMBER_MAX;
        f[14] = a.nick;
        f[29] = a.photo;
        f[32] = koTime(a.updated);
        f[33] = a.autoAdd;
        f[34] = a.addOk;
        f[40] = lastDevice;
        f[41] = a.socialId;
        if (!sAppVersion.isEmpty()) {
            String[] v = blank(7);
            v[6] = sAppVersion;
            c.send(pkt(0x1F, 0x15, v));
        }
        c.send(pkt(0x1F, 0x16, f));
        notifyStatus(a);
    }

    private static void cutDuplicate(Conn c, Mi3Protocol p) {
        Account a = Accounts.find(p.strings(0));
        if (a == null || !a.passwordMatches(p.strings(1))) {
            c.send(pkt(0x1F, 0x18, "Password Faild"));
            return;
        }
        Conn old = ONLINE.remove(key(a.id));
        if (old != null) {
            old.userId = null;
            if (old != c) {
                old.send(pkt(0x1F, 0x2A));      // logged in elsewhere
            }
        }
        c.send(pkt(0x1F, 0x1E));
    }

    private static void join(Conn c, Mi3Protocol p) {
        String id = p.strings(0).trim();
        if (id.isEmpty() || p.strings(1).isEmpty()) {
            c.send(pkt(0x17, 0x1A));
            return;
        }
        Account a = Accounts.create(id, p.strings(1));
        if (a == null) {
            c.send(pkt(0x17, 0x18));
            return;
        }
        a.name = "notName".equals(p.strings(2)) ? "" : p.strings(2);
        a.email = p.strings(6);
        c.send(pkt(0x17, 0x16));
    }

    // ---- groups and members

    private static void sendGroups(Conn c, Account a) {
        c.send(pkt(0x20, 0x18, "STX"));
        for (Map.Entry<String, String> g : a.groups.entrySet()) {
            if (!g.getKey().equals("0") && !g.getKey().equals("-2")) {     // the app adds both itself
                c.send(pkt(0x20, 0x18, "DATA", g.getKey(), g.getValue()));
            }
        }
        c.send(pkt(0x20, 0x18, "ETX"));
    }

    private static void sendMembers(Conn c, Account a) {
        c.send(pkt(0x20, 0x1A, "STX"));
        for (String id : group(a, "-2")) {
            c.send(pkt(0x20, 0x1A, row(a, "-2", id)));
        }
        for (Map.Entry<String, String> b : a.buddies.entrySet()) {
            c.send(pkt(0x20, 0x1A, row(a, b.getValue(), b.getKey())));
        }
        for (Map.Entry<String, Set<String>> g : a.extraGroups.entrySet()) {
            for (String id : g.getValue()) {
                if (!g.getKey().equals("-2") && a.buddies.containsKey(id)) {
                    c.send(pkt(0x20, 0x1A, row(a, g.getKey(), id)));
                }
            }
        }
        c.send(pkt(0x20, 0x1A, "ETX"));
    }

    /** A buddy row: 1 group, 2 id, 3 call name, 5 name, 6 state, 7 phone, 8 mail, 9 open flag, 10 nick,
     *  13 photo server, 14 status text, 15 update time, 17 phone digits. Non-account favourites carry the key only. */
    private static String[] row(Account owner, String groupId, String id) {
        String[] f = blank(18);
        f[0] = "DATA";
        f[1] = groupId;
        f[2] = id;
        Account b = Accounts.find(id);
        if (b != null) {
            f[3] = owner.callNames.containsKey(b.id) ? owner.callNames.get(b.id) : "";
            f[5] = b.name;
            f[6] = b.state;
            f[7] = b.phone;
            f[8] = b.mailOpen ? b.email : "";
            f[9] = b.nameOpen ? "1" : "0";
            f[10] = b.nick;
            f[13] = b.photo;
            f[14] = b.statusText;
            f[15] = koTime(b.updated);
            f[17] = Accounts.digits(b.phone);
        }
        return f;
    }

    private static Set<String> group(Account a, String groupId) {
        Set<String> s = a.extraGroups.get(groupId);
        if (s == null) {
            a.extraGroups.put(groupId, s = new LinkedHashSet<String>());
        }
        return s;
    }

    private static boolean isGroup(Account a, String groupId) {
        return "0".equals(groupId) || a.groups.containsKey(groupId);
    }

    private static void addMember(Account a, String groupId, String id) {
        if (!groupId.equals("-2") && (!isGroup(a, groupId) || Accounts.find(id) == null || id.equalsIgnoreCase(a.id))) {
            return;
        }
        if (!groupId.equals("-2") && !a.buddies.containsKey(id)) {
            a.buddies.put(id, groupId);
        } else if (!groupId.equals(a.buddies.get(id))) {
            group(a, groupId).add(id);
        }
    }

    /** Removing a buddy from its own group keeps it in its next group, or ends the friendship if there is none. */
    private static void removeMember(Account a, String groupId, String id) {
        if (group(a, groupId).remove(id) || !groupId.equals(a.buddies.get(id))) {
            return;
        }
        a.buddies.remove(id);
        for (Map.Entry<String, Set<String>> g : a.extraGroups.entrySet()) {
            if (!g.getKey().equals("-2") && g.getValue().remove(id)) {
                a.buddies.put(id, g.getKey());
                return;
            }
        }
    }

    /** The app sends (old group, new group, user) although the builder names them (old group, user, new group). */
    private static void moveMember(Account a, String from, String to, String id) {
        if (!isGroup(a, to) && isGroup(a, id)) {
            String t = to;
            to = id;
            id = t;
        }
        id = canonical(id);
        if (a.buddies.containsKey(id)) {
            removeMember(a, from, id);
            addMember(a, to, id);
        }
    }

    private static void addMembers(Conn c, Account a, Mi3Protocol p) {
        String groupId = p.strings(0);
        if ("ALL".equals(p.strings(3))) {       // add friends: rows of the users added
            c.send(pkt(0x2D, 0x4C, "STX"));
            for (String id : p.strings(1).split(",")) {
                Account b = Accounts.find(id.trim());
                if (b != null && b != a && isGroup(a, groupId)) {
                    addMember(a, groupId, b.id);
                    c.send(pkt(0x2D, 0x4C, row(a, groupId, b.id)));
                }
            }
            c.send(pkt(0x2D, 0x4C, "ETX"));
        } else {                                // 0x2D/0x2C (group, id) for each id now in the group
            for (String id : p.strings(1).split("\\|")) {
                String m = canonical(id.trim());
                if (!m.isEmpty()) {
                    addMember(a, groupId, m);
                    if (groupId.equals(a.buddies.get(m)) || group(a, groupId).contains(m)) {
                        c.send(pkt(0x2D, 0x2C, groupId, m));
                    }
                }
            }
        }
    }

    private static void addGroup(Conn c, Account a, String name) {
        int id = 1;
        for (String g : a.groups.keySet()) {
            try {
                id = Math.max(id, Integer.parseInt(g) + 1);
            } catch (NumberFormatException ignored) {
            }
        }
        a.groups.put(Integer.toString(id), name);
        sendGroups(c, a);
        sendMembers(c, a);
    }

    /** Deleting a group removes its members from it too. */
    private static void deleteGroup(Conn c, Account a, String groupId) {
        String name = a.groups.remove(groupId);
        if (name == null) {
            return;
        }
        for (Map.Entry<String, String> b : new ArrayList<Map.Entry<String, String>>(a.buddies.entrySet())) {
            if (b.getValue().equals(groupId)) {
                removeMember(a, groupId, b.getKey());
            }
        }
        a.extraGroups.remove(groupId);
        c.send(pkt(0x20, 0x18, "DELETE", name));
        sendGroups(c, a);
        sendMembers(c, a);
    }

    // ---- users

    private static void search(Conn c, Account a, Mi3Protocol p) {
        int from = 0;
        try {
            from = Math.max(0, Integer.parseInt(p.strings(0)) - 1);
        } catch (NumberFormatException ignored) {
        }
        List<Account> found = Accounts.search(p.strings(1));
        found.remove(a);
        c.send(pkt(0x34, 0x32, "STX"));
        for (int i = from; i < found.size() && i < from + SEARCH_PAGE; i++) {
            Account b = found.get(i);
            c.send(pkt(0x34, 0x32, "DATA", b.state, b.id, b.name, "", "", "", b.mailOpen ? b.email : ""));
        }
        c.send(pkt(0x34, 0x32, "ETX"));
    }

    /** 0 id, 1 name, 5 mail, 17 company, 18 department, 21 photo server. */
    private static void userInfo(Conn c, String id) {
        Account b = Accounts.find(id);
        if (b == null) {
            return;
        }
        String[] f = blank(22);
        f[0] = b.id;
        f[1] = b.name;
        f[5] = b.email;
        f[17] = b.company;
        f[18] = b.department;
        f[21] = b.photo;
        c.send(pkt(0x20, 0x22, f));
    }

    /** The photo form has an empty field 0 and the photo's file server in 19; the profile form carries
     *  1 the new password (HeartCrypt), 2 name, 6 mail, 15 company, 16 department. */
    private static void modifyUser(Conn c, Account a, Mi3Protocol p) {
        if (p.strings(0).isEmpty()) {
            a.photo = p.strings(19);           // the photo is usrphoto/<id>.jpg on this file server
        } else {
            if (!p.strings(1).isEmpty()) {
                a.password = HeartCrypt.DecryptUTF(p.strings(1));
            }
            a.name = p.strings(2);
            a.email = p.strings(6);
            a.company = p.strings(15);
            a.department = p.strings(16);
        }
        a.touch();
        c.send(pkt(0x20, 0x34));
        for (Conn o : watchers(a)) {
            o.send(pkt(0x20, 0x7A, a.id, a.name, a.nameOpen ? "1" : "0", a.photo));
        }
    }

    /** Sessions of users who have a in their buddy list. */
    private static List<Conn> watchers(Account a) {
        List<Conn> out = new ArrayList<Conn>();
        for (Conn o : ONLINE.values()) {
            Account w = Accounts.find(o.userId);
            if (w == null || w == a) {
                continue;
            }
            boolean has = w.buddies.containsKey(a.id);
            for (Set<String> g : w.extraGroups.values()) {
                has |= g.contains(a.id);
            }
            if (has) {
                out.add(o);
            }
        }
        return out;
    }

    private static void notifyStatus(Account a) {
        for (Conn o : watchers(a)) {
            o.send(pkt(0x20, 0x2A, "", a.id, a.state, "", "", a.nick));
        }
    }

    // ---- messages

    /** Sends to an online user; frames with an ack serial also wait in the queue until 0x2B/0x45, others
     *  are queued only while the user is offline and leave with the next 0x2B/0x2F. */
    private static void deliver(String to, Mi3Protocol frame, String ackSerial) {
        Conn c = ONLINE.get(key(to));
        if (Accounts.find(to) == null) {
            return;
        }
        if (!ackSerial.isEmpty() || c == null) {
            queue(to).add(new Queued(ackSerial, frame));
        }
        if (c != null) {
            c.send(frame);
        }
    }

    private static List<Queued> queue(String id) {
        List<Queued> q = QUEUES.get(key(id));
        if (q == null) {
            QUEUES.put(key(id), q = new ArrayList<Queued>());
        }
        return q;
    }

    private static void sendQueue(Conn c, Account a) {
        List<Queued> q = queue(a.id);
        c.send(pkt(0x2B, 0x30, "STX"));
        for (Queued e : new ArrayList<Queued>(q)) {
            c.send(e.frame);
            if (e.serial.isEmpty()) {
                q.remove(e);
            }
        }
        c.send(pkt(0x2B, 0x30, "ETX"));
    }

    /** Token serials of one memo look like serial_2393_n; any of them acknowledges the memo. */
    private static void ack(Account a, String serial) {
        int i = serial.indexOf("_2393_");
        String s = i > 0 ? serial.substring(0, i) : serial;
        List<Queued> q = queue(a.id);
        for (Queued e : new ArrayList<Queued>(q)) {
            if (!s.isEmpty() && e.serial.equals(s)) {
                q.remove(e);
            }
        }
    }

    private static boolean blocks(String id, String sender) {
        Account b = Accounts.find(id);
        return b != null && b.blocked.contains(canonical(sender));
    }

    private static Set<String> room(String roomKey) {
        Set<String> r = ROOMS.get(roomKey);
        if (r == null) {
            ROOMS.put(roomKey, r = new LinkedHashSet<String>());
        }
        return r;
    }

    private static void joinRoom(String roomKey, List<String> ids) {
        if (roomKey.isEmpty()) {
            return;
        }
        Set<String> r = room(roomKey);
        for (String id : ids) {
            boolean known = id.trim().isEmpty();
            for (String m : r) {
                known |= m.equalsIgnoreCase(id);
            }
            if (!known) {
                r.add(canonical(id));
            }
        }
    }

    private static void sendRooms(Conn c, Account a) {
        c.send(pkt(0x22, 0x18, "STX"));
        for (Map.Entry<String, Set<String>> r : ROOMS.entrySet()) {
            if (r.getValue().contains(a.id) && r.getValue().size() > 1) {
                c.send(pkt(0x22, 0x18, "DATA", r.getKey(), join(r.getValue())));
            }
        }
        c.send(pkt(0x22, 0x18, "ETX"));
    }

    /** Chat 0x33/0x17 (0 targets, 1 sender, 2 room key, 3 body, 4 time, 5 serial, 6 kind): relayed to every
     *  other target as 0x33/0x18 with the server time in field 4, confirmed to the sender by 0x33/0x4D. */
    private static void talk(Conn c, Account a, Mi3Protocol p) {
        String roomKey = p.strings(2);
        String kind = p.strings(6).isEmpty() ? body(p, 3).getString(0) : p.strings(6);
        String time = serverTime();
        List<String> targets = ids(p.strings(0));
        List<String> members = new ArrayList<String>(targets);
        members.add(a.id);
        if ("ALL_USER_STATUS".equalsIgnoreCase(kind)) {
            for (String row : body(p, 3).getString(1).split("\f")) {
                members.add(row.split(String.valueOf((char) 11))[0]);
            }
        }
        joinRoom(roomKey, members);
        Mi3Protocol out = new Mi3Protocol((byte) 0x33, (byte) 0x18);
        for (int i = 0; i < Math.max(6, p.array().size()); i++) {
            if (i == 4) {
                out.add(time);
            } else {
                out.add(i < p.array().size() ? p.array().get(i) : new byte[0]);
            }
        }
        for (String to : targets) {
            if (!to.equalsIgnoreCase(a.id) && !blocks(to, a.id)) {
                deliver(to, out, p.strings(5));
            }
        }
        if ("ConnectClose".equalsIgnoreCase(kind) && ROOMS.containsKey(roomKey)) {
            ROOMS.get(roomKey).remove(a.id);
        }
        if (Arrays.asList("ChatText", "REQUEST_FILE", "SHAKE_FORM", "POSITION").contains(kind)) {
            c.send(pkt(0x33, 0x4D, p.strings(5), time));
        }
    }

    /** Invite 0x33/0x15 (0 invitee, 1 host, 2 room key, 3 body): to an online invitee as 0x33/0x16; for an
     *  offline one the host gets 0x42/0x42 carrying the frame 0x33/0x16 (invitee, host, room key). */
    private static void invite(Conn c, Account a, Mi3Protocol p) {
        String to = p.strings(0);
        joinRoom(p.strings(2), Arrays.asList(a.id, to));
        Conn t = ONLINE.get(key(to));
        if (t != null) {
            Mi3Protocol out = new Mi3Protocol((byte) 0x33, (byte) 0x16);
            for (byte[] f : p.array()) {
                out.add(f);
            }
            t.send(out);
        } else {
            Mi3Protocol nested = pkt(0x33, 0x16, to, a.id, p.strings(2));
            Mi3Protocol out = pkt(0x42, 0x42, "");
            out.add(nested.combine());
            c.send(out);
        }
    }

    /** Memo 0x2B/0x2B (0 recipients, 1 sender, 2 time, 3 body, 4 state, 5 serial, 6 room key, 7 room users):
     *  each recipient gets 0x2B/0x2A with the server time, the sender 0x2B/0x4D. A read-return memo (body
     *  option bit 16, serial "orig~reader") also tells the author by 0x2B/0x44 that orig was read. */
    private static void memo(Conn c, Account a, Mi3Protocol p) {
        String serial = p.strings(5);
        String time = serverTime();
        List<String> to = ids(p.strings(0));
        List<String> members = new ArrayList<String>(to);
        members.addAll(ids(p.strings(7)));
        members.add(a.id);
        joinRoom(p.strings(6), members);
        boolean readReturn = false;
        try {
            readReturn = (Integer.parseInt(body(p, 3).getString(0)) & 16) != 0 && serial.contains("~");
        } catch (RuntimeException ignored) {
        }
        for (String id : to) {
            if (id.equalsIgnoreCase(a.id) || blocks(id, a.id)) {
                continue;
            }
            Mi3Protocol out = pkt(0x2B, 0x2A, id, a.id, time);
            out.add(p.array().size() > 3 ? p.array().get(3) : new byte[0]);
            for (String f : new String[] {p.strings(4), serial, p.strings(6), p.strings(7)}) {
                out.add(f);
            }
            deliver(id, out, serial);
            if (readReturn) {
                deliver(id, pkt(0x2B, 0x44, id, a.id, "RECEIVE_MSG_RETURN", serial.substring(0, serial.indexOf('~'))), "");
            }
        }
        c.send(pkt(0x2B, 0x4D, serial, time));
    }

    /** Withdraw 0x2B/0x3D (0 targets, 1 sender, 2 type, 3 serial): a message not yet delivered is dropped,
     *  and each target gets 0x2B/0x3E. */
    private static void withdraw(Account a, Mi3Protocol p) {
        for (String to : ids(p.strings(0))) {
            for (Queued e : new ArrayList<Queued>(queue(to))) {
                if (!p.strings(3).isEmpty() && e.serial.equals(p.strings(3))) {
                    queue(to).remove(e);
                }
            }
            deliver(to, pkt(0x2B, 0x3E, to, a.id, p.strings(2), p.strings(3), p.strings(4)), "");
        }
    }

    // ---- ads

    /** Puts an ad on the server, as its operator does: for one account, or for all when audience is "".
     *  Types as the app reads them: 0 exit popup, 2 message list bottom, 3 settings banner, 4 event. */
    public static void addAd(String audience, int type, String adUrl, String targetUrl) {
        synchronized (Accounts.class) {
            ADS.add(new String[] {audience, Integer.toString(ADS.size() + 1), Integer.toString(type), adUrl, targetUrl});
        }
    }

    /** Ads 0x3D/0x25 (0 user id): 0x3D/0x26 STX, a DATA row (ad url, type, target url, number) per ad
     *  for this account, ETX. */
    private static void sendAds(Conn c, Account a) {
        c.send(pkt(0x3D, 0x26, "STX"));
        for (String[] ad : ADS) {
            if (ad[0].isEmpty() || ad[0].equalsIgnoreCase(a.id)) {
                c.send(pkt(0x3D, 0x26, "DATA", ad[3], ad[2], ad[4], ad[1]));
            }
        }
        c.send(pkt(0x3D, 0x26, "ETX"));
    }

    // ---- blacklist and alerts

    private static void blacklist(Conn c, Account a, Mi3Protocol p) {
        if ("@ALL".equals(p.strings(0))) {
            c.send(pkt(0x33, 0x4C, "ALL", join(a.blocked)));
            List<String> blockers = new ArrayList<String>();
            for (Account o : Accounts.all()) {
                if (o.blocked.contains(a.id)) {
                    blockers.add(o.id);
                }
            }
            c.send(pkt(0x33, 0x4E, "ALL", join(blockers)));
            return;
        }
        String op = p.strings(1);
        String id = canonical(p.strings(0));
        if ("ADD".equals(op)) {
            a.blocked.add(id);
        } else if ("DEL".equals(op)) {
            a.blocked.remove(id);
        } else {
            return;
        }
        c.send(pkt(0x33, 0x4C, op, id));
        Conn t = ONLINE.get(key(id));
        if (t != null) {
            t.send(pkt(0x33, 0x4E, op, a.id));
        }
    }

    /** Room alerts (kept in the account's extra map): "0" room key / "1" target id -> alert value. */
    private static void roomAlert(Conn c, Account a, Mi3Protocol p) {
        String op = p.strings(0);
        if ("ALL".equals(op)) {
            c.send(pkt(0x33, 0x50, "STX"));
            for (Map.Entry<String, String> e : a.extra.entrySet()) {
                if (e.getKey().startsWith("roomAlert\t")) {
                    String[] k = e.getKey().split("\t", 3);
                    c.send(pkt(0x33, 0x50, "DATA", k[1], k[2], e.getValue()));
                }
            }
            c.send(pkt(0x33, 0x50, "ETX"));
            return;
        }
        String k = "roomAlert\t" + p.strings(1) + "\t" + p.strings(2);
        if ("ADD".equals(op) || "MOD".equals(op)) {
            a.extra.put(k, p.strings(3));
        } else if ("DEL".equals(op)) {
            a.extra.remove(k);
        } else {
            return;
        }
        c.send(pkt(0x33, 0x50, op, p.strings(1), p.strings(2), p.strings(3)));
    }

    /** Alert settings preview, vibrate, sound, enable ("1" on), "1" until changed. */
    private static void alertConfig(Conn c, Account a, Mi3Protocol p) {
        String[] names = {"alert.preview", "alert.vibrate", "alert.sound", "alert.enable"};
        String[] f = new String[4];
        for (int i = 0; i < 4; i++) {
            if ("MOD".equals(p.strings(0))) {
                a.extra.put(names[i], p.strings(i + 1));
            }
            f[i] = a.extra.containsKey(names[i]) ? a.extra.get(names[i]) : "1";
        }
        c.send(pkt(0x33, 0x52, f));
    }

    // ---- helpers

    static Mi3Protocol pkt(int pth, int ptl, String... fields) {
        Mi3Protocol p = new Mi3Protocol((byte) pth, (byte) ptl);
        for (String f : fields) {
            p.add(f);
        }
        return p;
    }

    private static BytesArray body(Mi3Protocol p, int i) {
        try {
            return Mi3Protocol.bytesToArray(p.array().get(i));
        } catch (RuntimeException e) {
            return new BytesArray();
        }
    }

    private static String[] blank(int n) {
        String[] f = new String[n];
        Arrays.fill(f, "");
        return f;
    }

    private static String key(String id) {
        return id == null ? "" : id.trim().toLowerCase(Locale.US);
    }

    private static String canonical(String id) {
        Account b = Accounts.find(id);
        return b != null ? b.id : id.trim();
    }

    /** The distinct non-empty ids of a comma list. */
    private static List<String> ids(String comma) {
        List<String> out = new ArrayList<String>();
        for (String s : comma.split(",")) {
            if (!s.trim().isEmpty() && !out.contains(s.trim())) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static String join(Iterable<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String s : ids) {
            sb.append(sb.length() > 0 ? "," : "").append(s);
        }
        return sb.toString();
    }

    /** Server time as the app reads it in message frames: HH:mm:ss yy-MM-dd. */
    private static String serverTime() {
        return new SimpleDateFormat("HH:mm:ss yy-MM-dd", Locale.US).format(new Date());
    }

    /** Update times as the app parses them: yyyy-MM-dd a hh:mm:ss in Korean. */
    private static String koTime(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.KOREA).format(d);
    }
}
