/*
 * Stand-in for the account database behind the messenger's servers (the web API relay and the CNS chat
 * server). No such server can be reached here, so this is one small in-memory store shared by the local
 * stand-ins in stub.server: a user who signs up through the web API stand-in (WebServer) can log in on the
 * CNS stand-in, and profile changes made on one are seen by the other.
 *
 * All methods are static and synchronized on the class; an Account's fields may be read and written by a
 * stand-in while it holds the class lock (synchronized (Accounts.class) { ... }) or through the methods here.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Accounts {

    /** One member account. Fields are public so both stand-ins can read and fill them as their protocols need. */
    public static class Account {
        public String id;
        public String password;           // clear text (the stand-ins decipher HeartCrypt fields before storing)
        public String name = "";
        public String nick = "";
        public String email = "";
        public String phone = "";          // digits as the app sends them, e.g. 01012345678
        public String country = "";        // country code as sent by the app ("co"), "" for id-only accounts
        public String company = "";
        public String department = "";
        public String position = "";
        public String statusText = "";     // the status / introduce line
        public String state = "0";         // presence state as the CNS uses it ("1" online, "4" sleep, "8" off ...)
        public String photo = "";          // profile photo name on the file server, "" when none
        public String socialType = "";     // e.g. "kakao", "naver", "apple"; "" when none
        public String socialId = "";       // social key as sent by the app (socialinfosearch / socialregister)
        public boolean dormant;            // a dormant account: joinck answers 3008
        public boolean nameOpen = true;    // web "pbname"
        public boolean mailOpen = true;    // web "pbmail"
        public String autoAdd = "1";       // web "autoadd" ("" until the profile is complete)
        public String addOk = "1";         // web "addok"   ("" until the profile is complete)
        public String pushToken = "";      // device push token sent with the sign-up ("pbn")
        public String deviceId = "";       // last login device id (the CNS fills it)
        public String uuid = "";           // app-side UUID sent as "uid"
        public String appVersion = "";
        public String osVersion = "";
        public Date created = new Date();
        public Date updated = new Date();
        /** Buddy groups: group id -> group name (the CNS keeps them). */
        public final Map<String, String> groups = new LinkedHashMap<String, String>();
        /** Buddies: buddy user id -> group id (the CNS keeps them; the web gbload reads them). */
        public final Map<String, String> buddies = new LinkedHashMap<String, String>();
        /** Call names given to buddies: buddy id -> call name. */
        public final Map<String, String> callNames = new LinkedHashMap<String, String>();
        /** Blocked user ids. */
        public final Set<String> blocked = new LinkedHashSet<String>();
        /** Phone numbers (digits) from the user's address book, as uploaded to the web API contacts calls. */
        public final Set<String> contacts = new LinkedHashSet<String>();
        /** Group memberships the CNS keeps beside each buddy's own group in buddies: group id -> member ids
         *  (a buddy copied into further groups; group "-2" holds favourites: buddy ids, "#group" names, room keys). */
        public final Map<String, Set<String>> extraGroups = new LinkedHashMap<String, Set<String>>();
        /** Anything else a stand-in wants to keep with the account. */
        public final Map<String, String> extra = new LinkedHashMap<String, String>();

        public Account(String id, String password) {
            this.id = id;
            this.password = password == null ? "" : password;
        }

        public boolean passwordMatches(String pw) {
            return pw != null && pw.equals(password);
        }

        public void touch() {
            updated = new Date();
        }

        /** Update time as the contact rows carry it: yyyy-MM-dd hh:mm:ss. */
        public String updatedText() {
            return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US).format(updated);
        }

        @Override
        public String toString() {
            return "Account[" + id + ", " + name + ", " + phone + "]";
        }
    }

    private static final Map<String, Account> BY_ID = new LinkedHashMap<String, Account>();

    private Accounts() {
    }

    /** Normalises an id for lookups: ids are case-insensitive and trimmed. */
    private static String key(String id) {
        return id == null ? "" : id.trim().toLowerCase(Locale.US);
    }

    /** Digits only, for comparing phone numbers. */
    public static String digits(String phone) {
        if (phone == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') sb.append(c);
        }
        return sb.toString();
    }

    public static synchronized Account find(String id) {
        if (id == null) return null;
        return BY_ID.get(key(id));
    }

    public static synchronized boolean exists(String id) {
        return find(id) != null;
    }

    public static synchronized Account findByPhone(String phone) {
        String d = digits(phone);
        if (d.isEmpty()) return null;
        for (Account a : BY_ID.values()) {
            if (d.equals(digits(a.phone))) return a;
        }
        return null;
    }

    public static synchronized List<Account> findAllByPhone(String phone) {
        List<Account> out = new ArrayList<Account>();
        String d = digits(phone);
        if (d.isEmpty()) return out;
        for (Account a : BY_ID.values()) {
            if (d.equals(digits(a.phone))) out.add(a);
        }
        return out;
    }

    public static synchronized Account findBySocialId(String socialId) {
        if (socialId == null || socialId.isEmpty()) return null;
        for (Account a : BY_ID.values()) {
            if (socialId.equals(a.socialId)) return a;
        }
        return null;
    }

    /** Finds by id, name or nick containing the text (case-insensitive), for user search. */
    public static synchronized List<Account> search(String text) {
        List<Account> out = new ArrayList<Account>();
        String t = text == null ? "" : text.trim().toLowerCase(Locale.US);
        if (t.isEmpty()) return out;
        for (Account a : BY_ID.values()) {
            if (a.id.toLowerCase(Locale.US).contains(t)
                    || (a.name != null && a.name.toLowerCase(Locale.US).contains(t))
                    || (a.nick != null && a.nick.toLowerCase(Locale.US).contains(t))) {
                out.add(a);
            }
        }
        return out;
    }

    /** Creates a new account; returns null if the id is taken or empty. */
    public static synchronized Account create(String id, String password) {
        if (id == null || id.trim().isEmpty() || BY_ID.containsKey(key(id))) return null;
        Account a = new Account(id.trim(), password);
        BY_ID.put(key(id), a);
        return a;
    }

    /** Returns the existing account or creates it. */
    public static synchronized Account findOrCreate(String id, String password) {
        Account a = find(id);
        return a != null ? a : create(id, password);
    }

    /** Removes an account and drops it from every other account's buddy and block lists. */
    public static synchronized Account delete(String id) {
        Account a = BY_ID.remove(key(id));
        if (a != null) {
            for (Account o : BY_ID.values()) {
                o.buddies.remove(a.id);
                o.callNames.remove(a.id);
                o.blocked.remove(a.id);
            }
        }
        return a;
    }

    /** Moves an account to a new id (account integration); false if the new id is taken. */
    public static synchronized boolean rename(String oldId, String newId) {
        Account a = find(oldId);
        if (a == null || newId == null || newId.trim().isEmpty()) return false;
        if (BY_ID.containsKey(key(newId)) && BY_ID.get(key(newId)) != a) return false;
        BY_ID.remove(key(oldId));
        String old = a.id;
        a.id = newId.trim();
        BY_ID.put(key(newId), a);
        for (Account o : BY_ID.values()) {
            if (o.buddies.containsKey(old)) o.buddies.put(a.id, o.buddies.remove(old));
            if (o.callNames.containsKey(old)) o.callNames.put(a.id, o.callNames.remove(old));
            if (o.blocked.remove(old)) o.blocked.add(a.id);
        }
        a.touch();
        return true;
    }

    /** A snapshot of all accounts. */
    public static synchronized List<Account> all() {
        return new ArrayList<Account>(BY_ID.values());
    }

    public static synchronized int count() {
        return BY_ID.size();
    }

    /** Empties the store (for tests). */
    public static synchronized void clear() {
        BY_ID.clear();
    }
}
