/*
 * Implements the Mi3Database interface over one SQLite file through Mi3SqliteHelper. It stores
 * server entries (cns), favorites, messages (msg), chat rooms (msg_box), two user block lists,
 * per-room alert settings, ad entries and phone contacts. The constructor builds the schema script
 * from getSqlCreate, hands it to the helper with DB_VERSION and opens the database for writing,
 * and the other methods then use that helper. Reads go through openSql and map cursor rows into
 * value objects, with the cursor closed in a finally block; writes go through insertSql, updateSql
 * or runSql. Errors are mostly logged and swallowed, so callers see empty lists, null or partial
 * results.
 */
package net.renvidor.android.Data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.Data.vo.Mi3BlackMember;
import net.renvidor.android.Data.vo.Mi3BlockedMember;
import net.renvidor.android.Data.vo.Mi3BuddyFavorite;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.Data.vo.Mi3RoomAlert;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.register.first.contacts.Mi3BuddyContacts;

/**
 * Most message reads share the private selectMsg, which puts caller-supplied WHERE, ORDER, LIMIT
 * and OFFSET fragments together in that order.
 */
public class Mi3DataSqlite implements Mi3Database {
    /**
     * Schema version passed with the create script to Mi3SqliteHelper when the constructor opens
     * the database.
     */
    public static final int DB_VERSION = 29;

    /**
     * Created once in the constructor and used by every query and update; close releases it but
     * does not clear the field, so later calls still go through the same helper object.
     */
    private Mi3SqliteHelper mDatabaseHelper = null;

    /**
     * Application context from the constructor, used by updateMsgFile1ByUId to decode images and
     * by setDatabaseRename to locate the database file.
     */
    private Context mContext;

    /**
     * A null or empty name is only logged, and construction carries on with it. The close call
     * runs before mDatabaseHelper is assigned, so on a new instance it finds the field null and
     * does nothing. getWritableDatabase is called right after the helper is built, so the file is
     * opened or created here rather than on the first query.
     */
    public Mi3DataSqlite(Context appContext, String dbName) {
        if ((dbName == null) || (dbName.equals(""))) {
            Mi3Log.e("Database error!!");
        }

        String sqlScript = getSqlCreate();
        try {
            close(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDatabaseHelper = new Mi3SqliteHelper(appContext, dbName, DB_VERSION, sqlScript, "");
        mDatabaseHelper.getWritableDatabase();
        mContext = appContext;
    }

    @Override
    public String getName() {
        return mDatabaseHelper.getDatabaseName();
    }

    /**
     * storageType is not read. The helper is closed if one exists, and any failure is printed
     * rather than thrown.
     */
    @Override
    public void close(int storageType) {
        if (mDatabaseHelper != null) {
            try {
                mDatabaseHelper.close();
                Mi3Log.d("SQLite Database Close.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every query method calls this from a finally block. It accepts null, so when openSql fails
     * and leaves the cursor null, cleanup does not throw a second exception.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor == null)
            return;

        cursor.close();
    }

    /**
     * Returns the whole schema as one string of CREATE TABLE statements, each ending with a
     * semicolon and newline, which the constructor passes to the helper. Text columns are NOT NULL
     * with an empty-string default, so other code compares them with '' (as selectMsgBoxGarbage
     * does) instead of testing for NULL. The BLOB columns (profile_image, file1 to file3, link)
     * have no default and can be NULL. The cns column order matters because selectCns reads its
     * columns by position.
     */
    public String getSqlCreate() {
        // Defaults that are not empty or zero: cns.country is 'kr', msg.secret_count is 60,
        // msg_box.alert and room_alert.alert are 1, and room_alert.type is 1. ad_info.number and
        // ad_info.new are 1, and both block tables default priority to 100, which insertBlackList
        // and insertBlockedList also write explicitly.
        return "CREATE TABLE cns ("
                + "  id TEXT NOT NULL DEFAULT \"\" , host TEXT NOT NULL DEFAULT \"\" , pw TEXT NOT NULL DEFAULT \"\""
                + ", group_key TEXT NOT NULL DEFAULT \"\" , country TEXT NOT NULL DEFAULT \"kr\" "
                + ");\n"
                + "CREATE TABLE buddy_group ("
                + "  group_id TEXT NOT NULL DEFAULT \"\", group_name TEXT NOT NULL DEFAULT \"\""
                + ");\n"
                + "CREATE TABLE buddy_member ("
                + "   uid INTEGER PRIMARY KEY AUTOINCREMENT , group_id TEXT NOT NULL DEFAULT \"\" , user_id TEXT NOT NULL DEFAULT \"\" , user_name TEXT NOT NULL DEFAULT \"\" , nick_name TEXT NOT NULL DEFAULT \"\" , call_name TEXT NOT NULL DEFAULT \"\" , status INTEGER NOT NULL DEFAULT 0 , profile_image BLOB , profile_server TEXT NOT NULL DEFAULT \"\" , introduce TEXT NOT NULL DEFAULT \"\" , update_time INTEGER NOT NULL DEFAULT 0 , open_flag TEXT NOT NULL DEFAULT \"\" "
                + ");\n"
                + "CREATE TABLE buddy_favorite ("
                + "   uid INTEGER PRIMARY KEY AUTOINCREMENT , user_id TEXT NOT NULL DEFAULT \"\" "
                + ");\n"
                + "CREATE TABLE msg ("
                + "   uid INTEGER PRIMARY KEY AUTOINCREMENT , serial TEXT NOT NULL DEFAULT \"\" , msg_box_uid INTEGER NOT NULL DEFAULT 0 , id_from TEXT NOT NULL DEFAULT \"\" , id_to TEXT NOT NULL DEFAULT \"\" , read_man TEXT NOT NULL DEFAULT \"\" , transfer_state INTEGER NOT NULL DEFAULT 0 , transfer_progress INTEGER NOT NULL DEFAULT 0 , transfer_type INTEGER NOT NULL DEFAULT 0 , notice_type INTEGER NOT NULL DEFAULT 0 , msg_content TEXT NOT NULL DEFAULT \"\" , time TEXT NOT NULL DEFAULT \"\" , confirm INTEGER NOT NULL DEFAULT 0 , attatch_type INTEGER NOT NULL DEFAULT 0 , attatch_content TEXT NOT NULL DEFAULT \"\" , file1 BLOB , file2 BLOB , file3 BLOB , need_shake INTEGER NOT NULL DEFAULT 0 , room_key TEXT NOT NULL DEFAULT \"\" , room_user_id_comma TEXT NOT NULL DEFAULT \"\" , from_where INTEGER NOT NULL DEFAULT 0 , file_path TEXT NOT NULL DEFAULT \"\" , latitude TEXT NOT NULL DEFAULT \"\" , longitude TEXT NOT NULL DEFAULT \"\" , secret INTEGER NOT NULL DEFAULT 0 , secret_count INTEGER NOT NULL DEFAULT 60 , secret_read_time INTEGER NOT NULL DEFAULT 0 , public_serial TEXT NOT NULL DEFAULT \"\" , send_state INTEGER NOT NULL DEFAULT 0 , link BLOB , file_width INTEGER NOT NULL DEFAULT 0 , file_height INTEGER NOT NULL DEFAULT 0 "
                + ");\n"
                + "CREATE TABLE msg_box ("
                + "   uid INTEGER PRIMARY KEY AUTOINCREMENT , display_id TEXT NOT NULL DEFAULT \"\" , display_msg TEXT NOT NULL DEFAULT \"\" , last_time TEXT NOT NULL DEFAULT \"\" , room_key TEXT NOT NULL DEFAULT \"\" , box_color TEXT NOT NULL DEFAULT \"\" , alert INTEGER NOT NULL DEFAULT 1 , group_chat INTEGER NOT NULL DEFAULT 0 , talk_chat INTEGER NOT NULL DEFAULT 0 , alias TEXT NOT NULL DEFAULT \"\" , hint_chat INTEGER NOT NULL DEFAULT 0 "
                + ");\n"
                + "CREATE TABLE black_list ("
                + "   uid INTEGER PRIMARY KEY AUTOINCREMENT , user_id TEXT NOT NULL DEFAULT \"\" , priority INTEGER NOT NULL DEFAULT 100 "
                + ");\n"
                + "CREATE TABLE blocked_list ("
                + "   uid INTEGER PRIMARY KEY AUTOINCREMENT , user_id TEXT NOT NULL DEFAULT \"\" , priority INTEGER NOT NULL DEFAULT 100 "
                + ");\n"
                + "CREATE TABLE room_alert ("
                + "   uid INTEGER PRIMARY KEY AUTOINCREMENT , type INTEGER NOT NULL DEFAULT 1 , room_key TEXT NOT NULL DEFAULT \"\" , target_id TEXT NOT NULL DEFAULT \"\" , alert INTEGER NOT NULL DEFAULT 1 "
                + ");\n"
                + "CREATE TABLE ad_info ("
                + "   uid INTEGER PRIMARY KEY AUTOINCREMENT , number INTEGER NOT NULL DEFAULT 1 , ad_type INTEGER NOT NULL DEFAULT 0 , ad_url TEXT NOT NULL DEFAULT \"\" , target_url TEXT NOT NULL DEFAULT \"\" , new INTEGER NOT NULL DEFAULT 1 "
                + ");\n"
                + "CREATE TABLE contacts (" + "  uid INTEGER PRIMARY KEY AUTOINCREMENT ," + " user_phone TEXT NOT NULL DEFAULT \"\" " + ");\n";

    }

    /**
     * Reads every cns row by column position (0 id, 1 host, 2 pw, 3 group_key, 4 country), which
     * works only while the table keeps the column order from getSqlCreate. Returns an empty list
     * when the table is empty or the query fails. If an exception occurs partway through, the rows
     * already added stay in the list.
     */
    @Override
    public ArrayList<Mi3CnsInfo> selectCns() {
        ArrayList<Mi3CnsInfo> array = new ArrayList<Mi3CnsInfo>();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM cns;";

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String id = cursor.getString(0);
                    String host = cursor.getString(1);
                    String pw = cursor.getString(2);
                    String groupKey = cursor.getString(3);
                    String country = cursor.getString(4);

                    Mi3CnsInfo cnsInfo = new Mi3CnsInfo();
                    cnsInfo.setCnsId(id);

                    // stored server addresses are mapped to their host names
                    if (host.contains("203.0.113.21")) {
                        // The test is a substring match, so a stored host that merely contains one
                        // of these addresses, for example with more text appended, is also
                        // replaced.
                        host = "cns1.chat.example";
                    } else if (host.contains("203.0.113.22")) {
                        host = "cns2.chat.example";
                    } else if (host.contains("203.0.113.23")) {
                        host = "cns3.chat.example";
                    } else if (host.contains("203.0.113.24")) {
                        host = "cns4.chat.example";
                    } else if (host.contains("203.0.113.25")) {
                        host = "cns5.chat.example";

                    }

                    // host now holds either a mapped name or the stored value unchanged. The pw
                    // column is what this class passes to setPort, here and in findCnsById.
                    cnsInfo.setHost(host);
                    cnsInfo.setPort(pw);
                    cnsInfo.setGroupKey(groupKey);
                    cnsInfo.setCountry(country);

                    array.add(cnsInfo);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Loads all cns rows and scans them in Java, comparing ids case-insensitively, so 'A1' finds a
     * row stored as 'a1'; the first match ends the loop. Unlike selectCns, it reads columns by
     * name and returns the host exactly as stored, without the address-to-name mapping. Returns
     * null when nothing matches, the table is empty or an error occurs. A null id with rows
     * present throws inside the try and also ends in null.
     */
    @Override
    public Mi3CnsInfo findCnsById(String id) {

        Mi3CnsInfo cnsInfo = null;

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM cns;";
            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String cnsID = cursor
                            .getString(cursor.getColumnIndex("id"));
                    String host = cursor.getString(cursor
                            .getColumnIndex("host"));
                    String pw = cursor.getString(cursor.getColumnIndex("pw"));
                    String groupKey = cursor.getString(cursor
                            .getColumnIndex("group_key"));
                    String country = cursor.getString(cursor
                            .getColumnIndex("country"));

                    if (id.equalsIgnoreCase(cnsID)) {
                        cnsInfo = new Mi3CnsInfo();
                        cnsInfo.setCnsId(cnsID);
                        cnsInfo.setHost(host);
                        cnsInfo.setPort(pw);
                        cnsInfo.setGroupKey(groupKey);
                        cnsInfo.setCountry(country);

                        break;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return cnsInfo;
    }

    /**
     * Inserts one row without checking for an existing id, so calling it twice with the same id
     * leaves two rows, and findCnsById returns whichever it meets first. Failures are printed, not
     * reported to the caller.
     */
    @Override
    public void insertCns(String id, String host, String pw,
            String groupKey, String country) {

        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("host", host);
            values.put("pw", pw);
            values.put("group_key", groupKey);
            values.put("country", country);

            mDatabaseHelper.insertSql("cns", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAllCns() {
        Mi3Log.d("deleteAllCns !!");

        String sql = "DELETE FROM cns;";

        mDatabaseHelper.runSql(sql);
    }

    @Override
    public void copyRunningDb2Sdcard(Context context, String uri) {
        mDatabaseHelper.copyRunningDBtoSDCard(context, uri);
    }

    /**
     * Maps the current cursor row to a favorite by column name, so it works with any SELECT * on
     * buddy_favorite. On a column error it returns null, and selectBuddyFavoriteAll adds that null
     * to its list as is.
     */
    private Mi3BuddyFavorite newBuddyFavorite(Cursor cursor) {
        Mi3BuddyFavorite favorite = null;

        try {
            favorite = new Mi3BuddyFavorite();
            favorite.setUId(cursor.getInt(cursor.getColumnIndex("uid")));
            favorite.setUserId(cursor.getString(cursor
                    .getColumnIndex("user_id")));

        } catch (Exception e) {
            e.printStackTrace();
            Mi3Log.e(e.toString());
            favorite = null;
        }
        return favorite;
    }

    /**
     * Newest favorites first: uid is AUTOINCREMENT, so descending uid is reverse insertion order.
     * Returns an empty list when there are no rows or an error occurs.
     */
    @Override
    public ArrayList<Mi3BuddyFavorite> selectBuddyFavoriteAll() {
        ArrayList<Mi3BuddyFavorite> array = new ArrayList<Mi3BuddyFavorite>();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM buddy_favorite order by uid desc;";

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    Mi3BuddyFavorite buddyFavorite = newBuddyFavorite(cursor);
                    array.add(buddyFavorite);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * The while loop with an unconditional break reads only the first matching row, so duplicate
     * rows for one user_id collapse to whichever row the query yields first. Returns null when
     * nothing matches.
     */
    @Override
    public Mi3BuddyFavorite findBuddyFavoriteByUserId(String userId) {
        Mi3BuddyFavorite buddyFavorite = null;

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM buddy_favorite WHERE user_id = ?;";
            cursor = mDatabaseHelper.openSql(sql, userId);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    buddyFavorite = newBuddyFavorite(cursor);
                    break;
                }
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return buddyFavorite;
    }

    /**
     * No duplicate check is made here; deleteBuddyFavorite removes every row with the id,
     * duplicates included.
     */
    @Override
    public void insertBuddyFavorite(String userId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        mDatabaseHelper.insertSql("buddy_favorite", values);
    }

    @Override
    public void deleteBuddyFavorite(String userId) {
        mDatabaseHelper.runSql("DELETE FROM buddy_favorite WHERE user_id = ?",
                new String[] { userId });
    }

    /**
     * Keeps only the favorites whose user_id appears in the comma-separated list and deletes all
     * others. One '?' is generated per list element and the split array is bound to them: 'a,b,c'
     * gives NOT IN (?,?,?) bound to a, b and c, so ids are never written into the SQL text.
     * String.split drops trailing empty pieces, so 'a,b,' binds only a and b. An empty string
     * yields one '?' bound to '', which deletes every favorite with a non-empty id.
     */
    @Override
    public void deleteBuddyFavoriteByCommaID(String userId) {
        mDatabaseHelper
                .runSql(
                        "DELETE FROM buddy_favorite WHERE uid IN(SELECT uid FROM buddy_favorite WHERE user_id NOT IN ("
                                + TextUtils.join(",", Collections.nCopies(userId.split(",").length, "?")) + "))",
                        userId.split(","));
    }

    @Override
    public void deleteFavoriteAll() {
        mDatabaseHelper.runSql("DELETE FROM buddy_favorite", new String[] {});
    }

    /**
     * Runs selectMsg for the whole room with no LIMIT and keeps the first element. time is a TEXT
     * column, so the order is text order, which matches chronological order only when every stored
     * time has the same fixed-width format. Returns null when the room has no messages.
     */
    @Override
    public Mi3Msg findMsgTop1OrderByTimeDesc(int msgBoxUId) {
        String newWhere = String.format("WHERE (msg_box_uid = %d)", msgBoxUId);
        String newOrder = " ORDER BY time DESC ";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, "", "");
        if (msgList.size() > 0) {
            return msgList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Pages across all rooms, newest uid first. A zero or negative limit or offset leaves that
     * clause out: (40, 20) produces 'ORDER BY uid DESC LIMIT 20 OFFSET 40', and (0, 20) produces
     * 'ORDER BY uid DESC LIMIT 20'.
     */
    @Override
    public ArrayList<Mi3Msg> selectMsgOffsetOrderUIdDesc(int offset, int limit) {
        String newWhere = String.format("");
        String newOrder = "ORDER BY uid DESC ";
        String newLimit = (limit > 0) ? "LIMIT " + limit : "";
        String newOffset = (offset > 0) ? "OFFSET " + offset : "";

        return selectMsg(newWhere, newOrder, newLimit, newOffset);
    }

    /**
     * Same paging for one room, but with no ORDER BY, so rows come back in whatever order SQLite
     * returns them.
     */
    @Override
    public ArrayList<Mi3Msg> selectMsgOffset(int msgBoxUId, int offset,
            int limit) {

        String newWhere = String.format("WHERE (msg_box_uid = %d)", msgBoxUId);
        String newOrder = "";
        String newLimit = (limit > 0) ? "LIMIT " + limit : "";
        String newOffset = (offset > 0) ? "OFFSET " + offset : "";

        return selectMsg(newWhere, newOrder, newLimit, newOffset);
    }

    /**
     * Unread means confirm = 0. The ORDER BY text is passed in the limit slot. Because selectMsg
     * appends order, limit and offset in that sequence and the order slot is empty, the final SQL
     * still reads WHERE ... ORDER BY time ASC, uid ASC: oldest first, with uid breaking ties
     * between equal times.
     */
    @Override
    public ArrayList<Mi3Msg> selectMsgUnreadByMsgBoxUId(String msgBoxUId) {
        String newWhere = "WHERE (msg_box_uid = ?) and (confirm = 0)";
        String newOrder = "";
        String newLimit = "ORDER BY time ASC, uid ASC";
        String newOffset = "";

        return selectMsg(newWhere, newOrder, newLimit, newOffset,
                new String[] { msgBoxUId });
    }

    /**
     * Same unread query, keyed by room_key instead of the room's uid.
     */
    @Override
    public ArrayList<Mi3Msg> selectMsgUnreadByRoomkey(String roomKey) {
        String newWhere = "WHERE (room_key = ?) and (confirm = 0)";
        String newOrder = "";
        String newLimit = "ORDER BY time ASC, uid ASC";
        String newOffset = "";

        return selectMsg(newWhere, newOrder, newLimit, newOffset,
                new String[] { roomKey });
    }

    /**
     * Adds transfer_type = 4 to the unread filter, with the same oldest-first order as the unread
     * queries above.
     */
    @Override
    public ArrayList<Mi3Msg> selectMsgReadCheckByMsgBoxUId(String msgBoxUId) {
        String newWhere = "WHERE (msg_box_uid = ?) and (confirm = 0) and (transfer_type = 4)";
        String newOrder = "";
        String newLimit = "ORDER BY time ASC, uid ASC";
        String newOffset = "";

        return selectMsg(newWhere, newOrder, newLimit, newOffset,
                new String[] { msgBoxUId });
    }

    /**
     * Both bounds are inclusive: (7, 10, 12) returns the rows with uid 10, 11 and 12 in room 7, if
     * present. The integers are formatted straight into the SQL text, and no ORDER BY is applied.
     */
    @Override
    public ArrayList<Mi3Msg> selectMsgFromToByUId(int msgBoxUId, int fromUId,
            int toUId) {
        String newWhere = String.format(
                "WHERE (msg_box_uid = %d) AND (uid >= %d) AND (uid <= %d)",
                msgBoxUId, fromUId, toUId);
        String newOrder = "";
        String newLimit = "";
        String newOffset = "";

        return selectMsg(newWhere, newOrder, newLimit, newOffset);
    }

    /**
     * Copies the message into a new msg row. uid is left out so SQLite assigns it, and the value
     * insertSql returns is passed back. file2 and file3 are never written here and stay NULL;
     * schema defaults apply only to columns not listed below.
     */
    @Override
    public int insertMsg(Mi3Msg msg) {
        ContentValues values = new ContentValues();
        values.put("msg_box_uid", msg.getMsgBoxUId());
        values.put("serial", msg.getSerial());

        values.put("id_from", msg.getFrom());
        values.put("id_to", msg.getTo());
        values.put("read_man", msg.getReadMan());

        values.put("transfer_state", msg.getTransferState());
        values.put("transfer_progress", msg.getTransferProgress());
        values.put("transfer_type", msg.getTransferType());
        values.put("notice_type", msg.getNoticeType());

        values.put("msg_content", msg.getMsgContent());
        values.put("time", msg.getTime());
        values.put("confirm", msg.getConfirm());
        values.put("attatch_type", msg.getAttatchType());
        values.put("attatch_content", msg.getAttatchContent());

        values.put("file1", msg.getFile1());

        values.put("need_shake", msg.getNeedShake());
        values.put("room_key", msg.getRoomKey());
        values.put("room_user_id_comma", msg.getRoomUserIdComma());
        values.put("from_where", msg.getFromWhere());

        values.put("file_path", msg.getFilePath());

        values.put("latitude", msg.getLatitude());
        values.put("longitude", msg.getLongitude());
        values.put("secret", msg.getSecret());
        values.put("secret_count", msg.getSecretCount());
        values.put("secret_read_time", msg.getmSecretReadTime());
        values.put("public_serial", msg.getPublicSerial());
        // send_state is written here but is not among the columns selectMsg reads back.
        values.put("send_state", msg.getSendState());
        values.put("link", msg.getLinkDataByte());
        values.put("file_width", msg.getThumbnailWidth());
        values.put("file_height", msg.getThumbnailHeight());

        int id = mDatabaseHelper.insertSql("msg", values);
        return id;
    }

    /**
     * Maps one msg_box row by column name; display_id goes into setTargetId. On any column error
     * it returns null, and the list readers add that null as is.
     */
    private Mi3MsgBox newMsgBoxByName(Cursor cursor) {
        Mi3MsgBox mi3MsgBox = null;

        try {
            mi3MsgBox = new Mi3MsgBox();
            mi3MsgBox.setUId(cursor.getInt(cursor.getColumnIndex("uid")));
            mi3MsgBox.setTargetId(cursor.getString(cursor
                    .getColumnIndex("display_id")));
            mi3MsgBox.setDisplayMsg(cursor.getString(cursor
                    .getColumnIndex("display_msg")));
            mi3MsgBox.setLastTime(cursor.getString(cursor
                    .getColumnIndex("last_time")));
            mi3MsgBox.setRoomKey(cursor.getString(cursor
                    .getColumnIndex("room_key")));
            mi3MsgBox.setBoxColor(cursor.getString(cursor
                    .getColumnIndex("box_color")));
            mi3MsgBox
                    .setAlert(cursor.getInt(cursor.getColumnIndex("alert")));
            mi3MsgBox.setGroupChat(cursor.getInt(cursor
                    .getColumnIndex("group_chat")));
            mi3MsgBox.setTalkChat(cursor.getInt(cursor
                    .getColumnIndex("talk_chat")));
            mi3MsgBox.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            mi3MsgBox.setHintChat((cursor.getInt(cursor
                    .getColumnIndex("hint_chat"))));
        } catch (Exception e) {
            e.printStackTrace();
            mi3MsgBox = null;
        }

        return mi3MsgBox;
    }

    /**
     * Selects rooms that have a room key but an empty last_time, relying on the NOT NULL ''
     * default of both columns. A room leaves this set once updateMsgBoxDisplayMsgAndLastTime gives
     * it a non-empty time.
     */
    @Override
    public ArrayList<Mi3MsgBox> selectMsgBoxGarbage() {

        ArrayList<Mi3MsgBox> array = new ArrayList<Mi3MsgBox>();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM msg_box WHERE (room_key <> '') AND (last_time = '') ;";

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    Mi3MsgBox msgBox = newMsgBoxByName(cursor);

                    array.add(msgBox);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Every room, in SQLite's row order; an empty list when there are no rows or an error occurs.
     */
    @Override
    public ArrayList<Mi3MsgBox> selectMsgBoxAll() {

        ArrayList<Mi3MsgBox> array = new ArrayList<Mi3MsgBox>();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM msg_box;";

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    Mi3MsgBox msgBox = newMsgBoxByName(cursor);

                    array.add(msgBox);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return array;
    }
    /**
     * Returns only rooms that hold at least one message with notice_type = 0. The GROUP BY in the
     * subquery just makes msg_box_uid values distinct; IN would select the same rooms without it.
     * Rooms with only notice messages, or none, are left out.
     */
    @Override
    public ArrayList<Mi3MsgBox> selectMsgBoxAllMsgGroupBy() {

        ArrayList<Mi3MsgBox> array = new ArrayList<Mi3MsgBox>();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM msg_box WHERE uid in ( SELECT msg_box_uid FROM msg WHERE  notice_type = 0  GROUP BY msg_box_uid) ";

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    array.add(newMsgBoxByName(cursor));

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * uid arrives as a String and is bound as text; the integer affinity of the uid column lets
     * '15' match the row with uid 15. Returns null when absent.
     */
    @Override
    public Mi3Msg findMsgByUId(String uid) {
        Mi3Msg result = null;

        String newWhere = "WHERE (uid = ?)";
        String newOrder = "";
        String newLimit = "";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset, new String[] { uid });
        if (msgList.size() > 0) {
            result = msgList.get(0);
        }

        return result;
    }

    /**
     * synchronized on this object, unlike the other readers, so two threads cannot run this method
     * at the same time; it does not lock out any other method. Returns the first row with the
     * serial, or null.
     */
    @Override
    public synchronized Mi3Msg findMsgBySerial(String serial) {
        Mi3Msg result = null;

        String newWhere = "WHERE (serial = ?)";
        String newOrder = "";
        String newLimit = "";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset, new String[] { serial });
        if (msgList.size() > 0) {
            result = msgList.get(0);
        }

        return result;
    }

    /**
     * Returns every row with the serial, or null rather than an empty list when none match, so
     * callers need a null check.
     */
    @Override
    public ArrayList<Mi3Msg> findMsgsBySerial(String serial) {
        ArrayList<Mi3Msg> result = null;

        String newWhere = "WHERE (serial = ?)";
        String newOrder = "";
        String newLimit = "";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset, new String[] { serial });
        if (msgList.size() > 0) {
            result = msgList;
        }

        return result;
    }

    /**
     * Finds the smallest serial at or above the given one, compared as text because serial is a
     * TEXT column. With stored serials '100', '205' and '31', input '200' returns '205', while
     * input '40' returns nothing, since both '205' and '31' sort before '40'. The result is a
     * one-element list, or null.
     */
    @Override
    public ArrayList<Mi3Msg> findMsgsBySerialByStart(String serial) {
        ArrayList<Mi3Msg> result = null;

        String newWhere = "WHERE (serial >= ?)";
        String newOrder = "ORDER BY serial ASC";
        String newLimit = "LIMIT 1";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset, new String[] { serial });
        if (msgList.size() > 0) {
            result = msgList;
        }

        return result;
    }

    /**
     * Mirror of the method above: the largest serial not above the given one, again in text order,
     * as a one-element list or null.
     */
    @Override
    public ArrayList<Mi3Msg> findMsgsBySerialByEnd(String serial) {
        ArrayList<Mi3Msg> result = null;

        String newWhere = "WHERE (serial <= ?)";
        String newOrder = "ORDER BY serial DESC";
        String newLimit = "LIMIT 1";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset, new String[] { serial });
        if (msgList.size() > 0) {
            result = msgList;
        }

        return result;
    }

    /**
     * Matches transfer_type 1 messages sent to exactly this id with exactly this content. The
     * first row returned wins; null when none match. Both values are bound, so the content may
     * contain any characters.
     */
    @Override
    public Mi3Msg findMsgByToAndContent(String to, String content) {
        Mi3Msg result = null;

        String newWhere = "WHERE (transfer_type = 1) AND (id_to = ?) AND (msg_content = ?)";
        String newOrder = "";
        String newLimit = "";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset, new String[] { to, content });
        if (msgList.size() > 0) {
            result = msgList.get(0);
        }

        return result;
    }

    /**
     * confirm is bound as its decimal text. The INTEGER affinity of the column stores it as a
     * number, so later confirm = 0 tests still compare numerically.
     */
    @Override
    public void updateMsgConfirmByUId(int uId, int confirm) {

        String confirmSet = Integer.toString(confirm);

        mDatabaseHelper
                .runSql("UPDATE msg SET confirm = ? WHERE uid = ?; ", new Object[] {
                        confirmSet,uId });
    }
    /**
     * Only rows in the room still at confirm 0 are changed; rows already set to another value keep
     * it.
     */
    @Override
    public void updateMsgAllConfirmByMsgBoxUId(int msgBoxUId, int confirm) {

        String confirmSet = Integer.toString(confirm);

        mDatabaseHelper
                .runSql("UPDATE msg SET confirm = ? WHERE confirm = 0 AND msg_box_uid = ?; ", new Object[] {
                        confirmSet,msgBoxUId });
    }

    /**
     * Replaces read_man outright rather than appending to it, after making sure the value ends
     * with a comma: 'a,b' is stored as 'a,b,'. A null user throws on endsWith before any SQL runs.
     */
    @Override
    public void updateMsgReadManByUId(int uId, String user) {

        if (!user.endsWith(",")) {
            user += ",";
        }

        mDatabaseHelper
                .runSql("UPDATE msg SET read_man = ? WHERE uid = ?; ", new Object[] {
                        user, uId });
    }

    /**
     * Same comma normalization as above, applied to every row with the serial.
     */
    @Override
    public void updateMsgReadManBySerial(String serial, String user) {

        if (!user.endsWith(",")) {
            user += ",";
        }

        mDatabaseHelper.runSql("UPDATE msg SET read_man = ? WHERE serial = ?; ",
                new Object[] { user, serial });
    }

    /**
     * Overwrites read_man on every message in the room whose read_man does not already contain the
     * normalized value. With user 'kim', the value becomes 'kim,' and the pattern '%kim,%': a row
     * holding 'lee,kim,' is left alone, while one holding 'lee,' becomes 'kim,'. SQLite's LIKE
     * ignores case for ASCII letters, so a stored 'KIM,' also counts as present.
     */
    @Override
    public void updateMsgReadManByMsgBoxUId(int msgBoxUId, String user) {

        if (!user.endsWith(",")) {
            user += ",";
        }

        String query = "UPDATE msg SET read_man = ? WHERE msg_box_uid = ? AND read_man NOT LIKE ? ;";
        mDatabaseHelper.runSql(query, new Object[] { user, msgBoxUId, "%" + user + "%" });
    }

    /**
     * Sets confirm to 1 on every unconfirmed message with this exact sender and recipient pair;
     * the reverse direction is not touched.
     */
    @Override
    public void updateMsgConfirmByFromTo(String from, String to) {

        mDatabaseHelper
                .runSql("UPDATE msg SET confirm = 1 WHERE id_from = ? and id_to = ? and confirm = 0; ",
                        new Object[] { from, to });
    }
    /**
     * Sets confirm to 1 on every unconfirmed message carrying the room key.
     */
    @Override
    public void updateMsgConfirmByRoomKey(String roomKey) {

        mDatabaseHelper
                .runSql("UPDATE msg SET confirm = 1 WHERE room_key = ? and confirm = 0; ",
                        new Object[] { roomKey });
    }

    @Override
    public void updateTransferStateByUId(int uId, int state) {

        String stateSet = Integer.toString(state);

        mDatabaseHelper.runSql(
                "UPDATE msg SET transfer_state = ? WHERE uid = ?; ",
                new Object[] { stateSet, uId });
    }

    /**
     * Moves every message in state preState to state, across all rooms: (1, 0) changes all rows at
     * 1 to 0. Both values are bound as text and handled numerically through the column's integer
     * affinity.
     */
    @Override
    public void updateTransferStateByState(int preState, int state) {

        String preStateSet = Integer.toString(preState);
        String stateSet = Integer.toString(state);

        mDatabaseHelper
                .runSql("UPDATE msg SET transfer_state = ? WHERE transfer_state = ?; ",
                        new Object[] { stateSet, preStateSet });
    }

    @Override
    public void updateTransferStateBySerial(String serial, int state) {

        String stateSet = Integer.toString(state);

        mDatabaseHelper.runSql(
                "UPDATE msg SET transfer_state = ? WHERE serial = ?; ",
                new Object[] { stateSet, serial });
    }

    @Override
    public void updateSendState(int uId, int sendState) {
        String stateSet = Integer.toString(sendState);
        mDatabaseHelper.runSql("UPDATE msg SET send_state = ? WHERE uid = ?; ",
                new Object[] { stateSet, uId });
    }

    /**
     * progress is stored as given; no range check is made here.
     */
    @Override
    public void updateSendProgressByUId(int uId, int progress) {
        String sendProgress = Integer.toString(progress);
        mDatabaseHelper
                .runSql("UPDATE msg SET transfer_progress = ? WHERE uid = ?; ",
                        new Object[] { sendProgress, uId });
    }

    /**
     * 해당 메시지의 링크 데이터를 업데이트 한다.
     *
     * @param uId
     * @param aLink 업데이트할 링크 데이터
     */
    @Override
    public void updateMsgLinkByUId(int uId, byte[] aLink) {

        // A null link is only logged and leaves the row unchanged, so this method cannot clear the
        // link column.
        if (aLink == null) {
            Mi3Log.d("aLink = null!!");

            return;
        }

        ContentValues values = new ContentValues();
        values.put("link", aLink);

        // uid is bound as text in updateSql's where arguments and still matches the integer column
        // through affinity.
        String[] param = { Integer.toString(uId) };

        mDatabaseHelper.updateSql("msg", values, "uid = ?", param);

        return;
    }

    /**
     * 파일 데이터를 업데이트한다. 이미지로 읽히면 이미지의 가로, 세로 크기도 함께 저장한다.
     *
     * @param uId
     * @param file
     */
    @Override
    public void updateMsgFile1ByUId(int uId, byte[] file) {

        // A null file returns at once without touching the row.
        if (file == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("file1", file);

        try {
            // The image is decoded only to learn its size. If Mi3Image returns null or throws,
            // file1 is still written and file_width and file_height keep their previous values.
            // Rows left at 0 and 0 are what updateMsgByAllImage later returns.
            Bitmap bmp = Mi3Image.loadChatImage(mContext, file);
            if (bmp != null) {
                values.put("file_width", bmp.getWidth());
                values.put("file_height", bmp.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] param = { Integer.toString(uId) };

        mDatabaseHelper.updateSql("msg", values, "uid = ?", param);
    }

    /**
     * This and the single-column updates that follow change one column by uid and leave every
     * other column alone; an unknown uid changes nothing.
     */
    @Override
    public void updateMsgNeedShakeByUId(int uId, int needShake) {

        ContentValues values = new ContentValues();
        values.put("need_shake", needShake);

        String[] param = { Integer.toString(uId) };

        mDatabaseHelper.updateSql("msg", values, "uid = ?", param);
    }

    @Override
    public void updateMsgAttatchContentByUId(int uId, String attatchContent) {

        ContentValues values = new ContentValues();
        values.put("attatch_content", attatchContent);

        String[] param = { Integer.toString(uId) };

        mDatabaseHelper.updateSql("msg", values, "uid = ?", param);
    }

    @Override
    public void updateMsgAtatchTypeByUId(int uId, int attatchType) {

        ContentValues values = new ContentValues();
        values.put("attatch_type", attatchType);

        String[] param = { Integer.toString(uId) };

        mDatabaseHelper.updateSql("msg", values, "uid = ?", param);
    }

    @Override
    public void updateMsgFilePathByUId(int uId, String filePath) {

        ContentValues values = new ContentValues();
        values.put("file_path", filePath);

        String[] param = { Integer.toString(uId) };

        mDatabaseHelper.updateSql("msg", values, "uid = ?", param);
    }

    /**
     * Argument order is time first, serial second; every row with the serial gets the new time.
     */
    @Override
    public void updateMsgTimeBySerial(String time, String serial) {

        ContentValues values = new ContentValues();
        values.put("time", time);

        String[] param = { serial };

        mDatabaseHelper.updateSql("msg", values, "serial = ?", param);
    }

    /**
     * Removes the room's messages only; the msg_box row stays until deleteMsgBoxByUId.
     */
    @Override
    public void deleteMsgByMsgBoxUId(int msgBoxUId) {
        String name = Integer.toString(msgBoxUId);
        mDatabaseHelper.runSql("DELETE FROM msg WHERE msg_box_uid = ?",
                new String[] { name });
    }

    @Override
    public void deleteMsgByMsgUId(int uId) {
        String name = Integer.toString(uId);
        mDatabaseHelper.runSql("DELETE FROM msg WHERE uid = ?",
                new String[] { name });
    }

    /**
     * Deletes every message with uid at or below the given one, in every room: 500 removes uids 1
     * to 500. Because uid is AUTOINCREMENT, these are the earliest inserted rows.
     */
    @Override
    public void deleteMsgUnderUId(int uId) {
        String name = Integer.toString(uId);
        mDatabaseHelper.runSql("DELETE FROM msg WHERE (uid <= ?)",
                new String[] { name });
    }

    /**
     * time is compared as text, so '<' means earlier only when the cutoff uses the same
     * fixed-width string format as the stored times.
     */
    @Override
    public void deleteMsgByTime(int msgBoxUId, String time) {
        String msgBox = Integer.toString(msgBoxUId);

        mDatabaseHelper.runSql(
                "DELETE FROM msg WHERE (msg_box_uid = ?) AND (time < ?)",
                new String[] { msgBox, time });
    }

    @Override
    public void deleteMsgAll() {
        mDatabaseHelper.runSql("DELETE FROM msg", new String[] {});
    }

    @Override
    public void deleteMsgByMsgBoxUIdAndTransferType(Integer msgBoxUId,
            Integer transferType) {
        mDatabaseHelper
                .runSql(
                        "DELETE FROM msg WHERE (msg_box_uid = ?) AND (transfer_type = ?)",
                        new Object[] { msgBoxUId, transferType });
    }

    @Override
    public void deleteMsgByMsgBoxUIdAndSerial(Integer msgBoxUId,
            String serial) {
        mDatabaseHelper
                .runSql(
                        "DELETE FROM msg WHERE (msg_box_uid = ?) AND (serial = ?)",
                        new Object[] { msgBoxUId, serial });
    }

    /**
     * Removes every row with the serial in all rooms, unlike deleteMsgByMsgBoxUIdAndSerial, which
     * is limited to one room.
     */
    @Override
    public void deleteMsgBySerial(String serial) {
        mDatabaseHelper
                .runSql(
                        "DELETE FROM msg WHERE (serial = ?)",
                        new Object[] { serial });
    }

    /**
     * where and order are inserted into the SQL text as given, without binding, and only when
     * non-empty. ('group_id = 2', 'user_name') gives SELECT * FROM buddy_member where group_id = 2
     * order by user_name. status is an INTEGER column read with getString, so it arrives as
     * decimal text. A null argument throws inside the try and yields an empty list.
     */
    private ArrayList<Mi3BuddyMember> selectBuddyMember(String where, String order) {
        ArrayList<Mi3BuddyMember> array = new ArrayList<Mi3BuddyMember>();

        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM buddy_member";

            if (!where.equalsIgnoreCase("")) {
                sql = "SELECT * FROM buddy_member where " + where;
            }
            if (!order.equalsIgnoreCase("")) {
                sql += " order by " + order;
            }

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    Mi3BuddyMember member = new Mi3BuddyMember();
                    member.setUId(cursor.getInt(cursor.getColumnIndex("uid")));
                    member.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                    member.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    member.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                    member.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
                    member.setCallName(cursor.getString(cursor.getColumnIndex("call_name")));
                    member.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    member.setProfileImage(cursor.getBlob(cursor.getColumnIndex("profile_image")));
                    member.setProfileServer(cursor.getString(cursor.getColumnIndex("profile_server")));
                    member.setIntroduce(cursor.getString(cursor.getColumnIndex("introduce")));
                    member.setUpdateTime(cursor.getInt(cursor.getColumnIndex("update_time")));
                    member.setOpenFlag(cursor.getString(cursor.getColumnIndex("open_flag")));

                    array.add(member);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Builds its SQL outside the try, so a null where or order throws to the caller. The loop
     * overwrites group on each row, so the last row the query yields is returned; null when there
     * are no rows.
     */
    private Mi3BuddyGroup selectBuddyGroup(String where, String order) {
        Mi3BuddyGroup group = null;

        Cursor cursor = null;

        String sql;

        if (!where.equalsIgnoreCase("")) {
            sql = "SELECT * FROM buddy_group where " + where;
        } else {
            sql = "SELECT * FROM buddy_group";
        }
        if (!order.equalsIgnoreCase("")) {
            sql += " order by " + order;
        }

        try {
            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    group = new Mi3BuddyGroup();
                    group.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                    group.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));

                    cursor.moveToNext();
                }
            } else {
                // Returning here still runs the finally block, so the cursor is closed.
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return group;
    }

    /**
     * The parameter order is (limit, offset), the reverse of selectMsgOffset. Results are newest
     * first by time text, with uid breaking ties. (3, 30, 60) gives WHERE msg_box_uid = 3 ORDER BY
     * time DESC, uid DESC LIMIT 30 OFFSET 60.
     */
    @Override
    public ArrayList<Mi3Msg> selectMsgByMsgBoxUId(int msgBoxUId, int limit,
            int offset) {
        String newWhere = "WHERE msg_box_uid = " + msgBoxUId;
        String newOrder = "ORDER BY time DESC, uid DESC";
        String newLimit = (limit > 0) ? "LIMIT " + limit : "";
        String newOffset = (offset > 0) ? "OFFSET " + offset : "";

        return selectMsg(newWhere, newOrder, newLimit, newOffset);
    }

    /**
     * Overload for queries whose values are already in the SQL text. The empty args array makes
     * the main overload call openSql without parameters.
     */
    private ArrayList<Mi3Msg> selectMsg(String where, String order,
            String limit, String offset) {
        return selectMsg(where, order, limit, offset, new String[0]);
    }

    /**
     * Concatenates the fixed column list with where, order, limit and offset, skipping each empty
     * one and joining with spaces. Callers must therefore pass complete clauses, including the
     * WHERE, ORDER BY, LIMIT and OFFSET keywords. The list names 30 columns and leaves out file2,
     * file3 and send_state, so those never reach Mi3Msg from here.
     */
    private ArrayList<Mi3Msg> selectMsg(String where, String order,
            String limit, String offset, String[] args) {
        ArrayList<Mi3Msg> array = new ArrayList<Mi3Msg>();

        String sql = "";

        if (!where.equalsIgnoreCase("")) {
            sql = "SELECT serial, uid, msg_box_uid, id_from, id_to, read_man, transfer_state, transfer_progress, transfer_type, notice_type, msg_content, time, confirm, attatch_type, attatch_content, file1, need_shake, room_key, room_user_id_comma, from_where, file_path, latitude, longitude, secret, secret_count, secret_read_time, link, public_serial, file_width, file_height FROM msg  "
                    + where;
        } else {
            sql = "SELECT serial, uid, msg_box_uid, id_from, id_to, read_man, transfer_state, transfer_progress, transfer_type, notice_type, msg_content, time, confirm, attatch_type, attatch_content, file1, need_shake, room_key, room_user_id_comma, from_where, file_path, latitude, longitude, secret, secret_count, secret_read_time, link, public_serial, file_width, file_height FROM msg ";
        }
        if (!order.equalsIgnoreCase("")) {
            sql += " " + order;
        }
        if (!limit.equalsIgnoreCase("")) {
            sql += " " + limit;
        }
        if (!offset.equalsIgnoreCase("")) {
            sql += " " + offset;
        }

        Cursor cursor = null;

        try {
            // Placeholders in where must match args one for one; with no args, the SQL runs as
            // plain text.
            if (args.length > 0) {
                cursor = mDatabaseHelper.openSql(sql, args);
            } else {
                cursor = mDatabaseHelper.openSql(sql);
            }

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    // Every column is read by name, so the order of the SELECT list does not
                    // matter to this mapping.
                    Mi3Msg msg = new Mi3Msg();
                    msg.setSerial(
                            cursor.getString(cursor.getColumnIndex("serial")));
                    msg.setUId(cursor.getInt(cursor.getColumnIndex("uid")));
                    msg.setMsgBoxUId(
                            cursor.getInt(cursor.getColumnIndex("msg_box_uid")));

                    msg.setFrom(
                            cursor.getString(cursor.getColumnIndex("id_from")));
                    msg.setTo(cursor.getString(cursor.getColumnIndex("id_to")));
                    msg.setReadMan(cursor.getString(cursor.getColumnIndex("read_man")));

                    msg.setTransferState(cursor.getInt(cursor.getColumnIndex("transfer_state")));
                    msg.setTransferProgress(cursor.getInt(cursor.getColumnIndex("transfer_progress")));
                    msg.setTransferType(cursor.getInt(cursor.getColumnIndex("transfer_type")));
                    msg.setNoticeType(cursor.getInt(cursor.getColumnIndex("notice_type")));

                    msg.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
                    msg.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    msg.setConfirm(cursor.getInt(cursor.getColumnIndex("confirm")));
                    msg.setAttatchType(cursor.getInt(cursor.getColumnIndex("attatch_type")));
                    msg.setAttatchContent(cursor.getString(cursor.getColumnIndex("attatch_content")));
                    msg.setFile1(cursor.getBlob(cursor.getColumnIndex("file1")));
                    msg.setNeedShake(cursor.getInt(cursor.getColumnIndex("need_shake")));
                    msg.setRoomKey(cursor.getString(cursor.getColumnIndex("room_key")));
                    msg.setRoomUserIdComma(cursor.getString(cursor.getColumnIndex("room_user_id_comma")));
                    msg.setFromWhere(cursor.getInt(cursor.getColumnIndex("from_where")));
                    msg.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));

                    msg.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                    msg.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                    msg.setSecret(cursor.getInt(cursor.getColumnIndex("secret")));
                    msg.setSecretCount(cursor.getInt(cursor.getColumnIndex("secret_count")));
                    // secret_read_time is INTEGER in the schema but is read with getString, so the
                    // object receives the millisecond value as a decimal string.
                    msg.setmSecretReadTime(cursor.getString(cursor.getColumnIndex("secret_read_time")));
                    msg.setLinkData(cursor.getBlob(cursor.getColumnIndex("link")));

                    msg.setPublicSerial(cursor.getString(cursor.getColumnIndex("public_serial")));
                    msg.setThumbnailWidth(cursor.getInt(cursor.getColumnIndex("file_width")));
                    msg.setThumbnailHeight(cursor.getInt(cursor.getColumnIndex("file_height")));

                    array.add(msg);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // If an exception occurs after some rows are mapped, it is printed and the rows
            // already added are still returned.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Counts the room's messages whose transfer_type is not 3. Both values are bound as text and
     * compared through the columns' integer affinity. Returns 0 when there are no rows or an error
     * occurs.
     */
    @Override
    public int countMsgOfMsgBoxAndNotNotice(int msgBoxUId) {
        int result = 0;

        Cursor cursor = null;

        try {
            String sql = "SELECT COUNT(*) FROM msg WHERE msg_box_uid = ? AND transfer_type != ? ";

            cursor = mDatabaseHelper
                    .openSql(sql, Integer.toString(msgBoxUId), Integer.toString(3));

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Counts the room's messages still at confirm 0; returns 0 on error.
     */
    @Override
    public int countMsgUnConfirm(int msgBoxUId) {
        int result = 0;

        Cursor cursor = null;

        try {
            String sql = "SELECT COUNT(*) FROM msg WHERE (msg_box_uid = ?) AND (confirm = 0) ";

            cursor = mDatabaseHelper.openSql(sql, Integer.toString(msgBoxUId));

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Splits messages by whether room_key is empty: true searches rows with a room key, false
     * searches rows without one. Returns the row with the highest uid, the most recently inserted,
     * or null.
     */
    @Override
    public Mi3Msg findLastMsgByIsTalk(boolean isTalk) {
        Mi3Msg result = null;

        String newWhere = "";

        if (isTalk) {
            newWhere = String.format("WHERE (room_key <> \"\")");
        } else {
            newWhere = String.format("WHERE (room_key = \"\")");
        }
        String newOrder = " ORDER BY uid DESC";
        String newLimit = " LIMIT 1";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset);

        if (msgList.size() > 0) {
            result = msgList.get(0);
        }

        return result;
    }

    /**
     * Latest non-notice message of one room, ordered by time text and then uid. Returns null when
     * the room has only notice rows or no rows.
     */
    @Override
    public Mi3Msg findLastMsgByNotNotice(int msgBoxUId) {
        Mi3Msg result = null;

        String newWhere = " WHERE notice_type = 0 AND msg_box_uid = "
                + msgBoxUId;
        String newOrder = " ORDER BY time DESC, uid DESC";
        String newLimit = " LIMIT 1";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset);

        if (msgList.size() > 0) {
            result = msgList.get(0);
        }

        return result;
    }

    /**
     * Sorted by ascending priority. Rows added by insertBlackList all get 100, so among equal
     * priorities SQLite's row order decides. uid is not read into the member.
     */
    @Override
    public ArrayList<Mi3BlackMember> selectBlackListAll() {
        ArrayList<Mi3BlackMember> array = new ArrayList<Mi3BlackMember>();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM black_list ORDER BY priority;";

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    Mi3BlackMember member = new Mi3BlackMember();
                    member.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    member.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));

                    array.add(member);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Returns null when no row matches; otherwise a new member with only userId set, since
     * priority is not read. An exception returns the member as it stands instead of null, so
     * insertBlackList then treats the id as already listed.
     */
    @Override
    public Mi3BlackMember findBlackListByUserId(String userId) {
        Mi3BlackMember member = new Mi3BlackMember();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM black_list WHERE user_id = ? ;";

            cursor = mDatabaseHelper.openSql(sql, userId);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    member.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return member;
    }

    /**
     * Returns -1 without inserting when the id is already listed; otherwise returns the result of
     * insertSql. Rows added only through this method therefore number at most one per user_id.
     */
    @Override
    public int insertBlackList(String userId) {

        if (findBlackListByUserId(userId) != null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("priority", 100);

        return mDatabaseHelper.insertSql("black_list", values);
    }

    @Override
    public void deleteBlackList(String userId) {

        mDatabaseHelper.runSql("DELETE FROM black_list WHERE user_id = ?",
                new String[] { userId });
    }

    @Override
    public void deleteBlackListAll() {
        mDatabaseHelper.runSql("DELETE FROM black_list", new String[] {});
    }

    /**
     * Same reading and sorting as selectBlackListAll, on blocked_list.
     */
    @Override
    public ArrayList<Mi3BlockedMember> selectBlockedListAll() {
        ArrayList<Mi3BlockedMember> array = new ArrayList<Mi3BlockedMember>();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM blocked_list ORDER BY priority;";

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    Mi3BlockedMember member = new Mi3BlockedMember();
                    member.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    member.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));

                    array.add(member);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Same lookup rules as findBlackListByUserId, including the non-null result after an
     * exception, on blocked_list.
     */
    @Override
    public Mi3BlockedMember findBlockedMemberByUserId(String userId) {
        Mi3BlockedMember member = new Mi3BlockedMember();

        Cursor cursor = null;

        try {

            String sql = "SELECT * FROM blocked_list WHERE user_id = ? ;";

            cursor = mDatabaseHelper.openSql(sql, userId);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    member.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return member;
    }

    /**
     * Returns -1 when the id is already present, as insertBlackList does; otherwise returns
     * insertSql's result.
     */
    @Override
    public int insertBlockedList(String userId) {
        if (findBlockedMemberByUserId(userId) != null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("priority", 100);

        return mDatabaseHelper.insertSql("blocked_list", values);
    }

    @Override
    public void deleteBlockedList(String userId) {
        mDatabaseHelper.runSql("DELETE FROM blocked_list WHERE user_id = ?",
                new String[]{userId});
    }

    @Override
    public void deleteBlockedListAll() {
        mDatabaseHelper.runSql("DELETE FROM blocked_list", new String[]{});
    }

    /**
     * Maps type, room_key, target_id and alert; uid is not read. Unlike newMsgBoxByName, it has no
     * try, so a column error goes to the caller's catch.
     */
    private Mi3RoomAlert newRoomAlert(Cursor cursor) {
        Mi3RoomAlert roomAlert = new Mi3RoomAlert();

        roomAlert.setType(cursor.getInt(cursor.getColumnIndex("type")));
        roomAlert.setRoomKey(cursor.getString(cursor.getColumnIndex("room_key")));
        roomAlert.setTargetId(cursor.getString(cursor.getColumnIndex("target_id")));
        roomAlert.setAlert(cursor.getInt(cursor.getColumnIndex("alert")));

        return roomAlert;
    }

    /**
     * Returns null rather than an empty list when the table is empty; the early return still
     * closes the cursor through finally.
     */
    @Override
    public ArrayList<Mi3RoomAlert> selectRoomAlertListAll() {
        ArrayList<Mi3RoomAlert> array = new ArrayList<Mi3RoomAlert>();

        Cursor cursor = null;

        try {

            String sql = String.format("SELECT * FROM room_alert ;");

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    array.add(newRoomAlert(cursor));

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Looks only at type 0 rows, which are keyed by room_key. An empty key returns null without a
     * query. If several rows match, the loop keeps the last one.
     */
    @Override
    public Mi3RoomAlert findRoomAlertByRoomKey(String roomKey) {
        Mi3RoomAlert roomAlert = null;

        Cursor cursor = null;

        if ("".equalsIgnoreCase(roomKey)) {
            roomAlert = null;
        } else {
            try {

                String sql = String.format("SELECT * FROM room_alert WHERE type = %d AND room_key = ? ;", 0);

                cursor = mDatabaseHelper.openSql(sql, roomKey);

                if ((cursor != null) && (cursor.getCount() > 0)) {

                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {

                        roomAlert = newRoomAlert(cursor);

                        cursor.moveToNext();
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                Mi3Log.e(e.toString());
            } finally {
                closeCursor(cursor);
            }
        }

        return roomAlert;
    }

    /**
     * Same lookup for type 1 rows, keyed by target_id.
     */
    @Override
    public Mi3RoomAlert findRoomAlertByTargetId(String targetId) {
        Mi3RoomAlert roomAlert = null;

        Cursor cursor = null;

        if ("".equalsIgnoreCase(targetId)) {
            roomAlert = null;
        } else {
            try {

                String sql = String.format("SELECT * FROM room_alert WHERE type = %d AND target_id = ? ;", 1);

                cursor = mDatabaseHelper.openSql(sql, targetId);

                if ((cursor != null) && (cursor.getCount() > 0)) {

                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {

                        roomAlert = newRoomAlert(cursor);

                        cursor.moveToNext();
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                Mi3Log.e(e.toString());
            } finally {
                closeCursor(cursor);
            }
        }

        return roomAlert;
    }

    /**
     * The type decides the uniqueness key: 0 checks room_key, 1 checks target_id, and any other
     * type is refused. Returns -1 for a duplicate or an unknown type; otherwise returns
     * insertSql's result. Both key columns are written whatever the type.
     */
    @Override
    public int insertRoomAlert(Mi3RoomAlert roomAlert) {

        if (roomAlert.getType() == 0) {
            if (findRoomAlertByRoomKey(roomAlert.getRoomKey()) != null) {
                return -1;
            }
        } else if (roomAlert.getType() == 1) {
            if (findRoomAlertByTargetId(roomAlert.getTargetId()) != null) {
                return -1;
            }
        } else {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("type", roomAlert.getType());
        values.put("room_key", roomAlert.getRoomKey());
        values.put("target_id", roomAlert.getTargetId());
        values.put("alert", roomAlert.getAlert());

        return mDatabaseHelper.insertSql("room_alert", values);
    }

    /**
     * Changes alert on type 0 rows with this room key; the type is bound as the text '0'.
     */
    @Override
    public void updateRoomAlertAlertByRoomKey(int alert, String roomKey) {
        ContentValues values = new ContentValues();
        values.put("alert", alert);

        String[] param = {Integer.toString(0), roomKey};

        mDatabaseHelper.updateSql("room_alert", values, "type = ? AND room_key = ?",
                param);
    }

    /**
     * Changes alert on type 1 rows with this target id; the type is bound as the text '1'.
     */
    @Override
    public void updateRoomAlertAlertByTargetId(int alert, String targetId) {
        ContentValues values = new ContentValues();
        values.put("alert", alert);

        String[] param = {Integer.toString(1), targetId};

        mDatabaseHelper.updateSql("room_alert", values, "type = ? AND target_id = ?",
                param);

    }

    @Override
    public void deleteRoomAlertByRoomKey(String roomKey) {
        mDatabaseHelper.runSql("DELETE FROM room_alert WHERE type = ? AND room_key = ?",
                new String[]{Integer.toString(0), roomKey});
    }

    @Override
    public void deleteRoomAlertByTargetId(String targetId) {
        mDatabaseHelper.runSql("DELETE FROM room_alert WHERE type = ? AND target_id = ?",
                new String[]{Integer.toString(1), targetId});
    }

    @Override
    public void deleteRoomAlertAll() {
        mDatabaseHelper.runSql("DELETE FROM room_alert", new String[]{});
    }

    /**
     * Maps an ad row by name; seq is not a column and is left for the caller to set.
     */
    private Mi3AdInfo newAdInfo(Cursor cursor) {
        Mi3AdInfo mi3AdInfo = new Mi3AdInfo();

        mi3AdInfo.setUId(cursor.getInt(cursor.getColumnIndex("uid")));

        mi3AdInfo.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        mi3AdInfo.setAdType(cursor.getInt(cursor.getColumnIndex("ad_type")));
        mi3AdInfo.setAdUrl(cursor.getString(cursor.getColumnIndex("ad_url")));
        mi3AdInfo.setTargetUrl(cursor.getString(cursor.getColumnIndex("target_url")));
        mi3AdInfo.setNew(cursor.getInt(cursor.getColumnIndex("new")));

        return mi3AdInfo;
    }

    /**
     * Returns null rather than an empty list when there are no ads.
     */
    @Override
    public ArrayList<Mi3AdInfo> selectAdInfoListAll() {
        ArrayList<Mi3AdInfo> array = new ArrayList<Mi3AdInfo>();
        Cursor cursor = null;

        try {
            String sql = String.format("SELECT * FROM ad_info ;");
            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    array.add(newAdInfo(cursor));

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Gives each ad a random seq from 0 to 9 ((int)(Math.random() * 10), so 0.73 gives 7) and
     * sorts by it with CompareSeq, so the order changes on every call. Collections.sort is stable,
     * so ads that draw the same seq keep their query order. Unlike selectAdInfoListAll, it returns
     * an empty list when nothing matches.
     */
    @Override
    public ArrayList<Mi3AdInfo> selectAdInfoListByAdType(int adType) {
        ArrayList<Mi3AdInfo> array = new ArrayList<Mi3AdInfo>();

        Mi3AdInfo mi3AdInfo = null;
        Cursor cursor = null;

        try {
            String sql = String.format("SELECT * FROM ad_info WHERE ad_type = %d ;", adType);

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    mi3AdInfo = newAdInfo(cursor);
                    mi3AdInfo.setSeq((int) (Math.random() * 10));
                    array.add(mi3AdInfo);
                    cursor.moveToNext();
                }

                Collections.sort(array, new CompareSeq());
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Keeps the last matching row; returns null when none match.
     */
    @Override
    public Mi3AdInfo findAdInfoByAdType(int adType) {
        Mi3AdInfo adInfo = null;
        Cursor cursor = null;

        try {
            String sql = String.format("SELECT * FROM ad_info WHERE ad_type = %d ;", adType);
            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    adInfo = newAdInfo(cursor);
                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return adInfo;
    }

    /**
     * No duplicate check is made. Any uid on the object is ignored, and SQLite assigns a new one.
     */
    @Override
    public int insertAdInfo(Mi3AdInfo mi3AdInfo) {
        ContentValues values = new ContentValues();

        values.put("number", mi3AdInfo.getNumber());
        values.put("ad_type", mi3AdInfo.getAdType());
        values.put("ad_url", mi3AdInfo.getAdUrl());
        values.put("target_url", mi3AdInfo.getTargetUrl());
        values.put("new", mi3AdInfo.getNew());

        return mDatabaseHelper.insertSql("ad_info", values);
    }

    /**
     * Argument order is the new value first, then the uid.
     */
    @Override
    public void updateAdInfoNewByUId(int mynew, int uId) {
        ContentValues values = new ContentValues();
        values.put("new", mynew);

        String[] param = {Integer.toString(uId)};

        mDatabaseHelper.updateSql("ad_info", values, "uid = ?", param);
    }

    @Override
    public void deleteAdInfoAll() {
        mDatabaseHelper.runSql("DELETE FROM ad_info", new String[] {});
    }

    @Override
    public void deleteAdInfoByAdType(int adType) {
        mDatabaseHelper.runSql("DELETE FROM ad_info WHERE ad_type = ?", new String[]{Integer.toString(adType)});
    }

    @Override
    public void deleteAdInfoByUId(int uId) {
        mDatabaseHelper.runSql("DELETE FROM ad_info WHERE uid = ?",
                new String[]{Integer.toString(uId)});
    }

    /**
     * Keys each contact by its phone with dashes removed and keeps the original text as the phone,
     * so '12-34' is stored under key '1234' with phone '12-34'. Rows with an empty phone are
     * skipped. When two rows reduce to the same key, the later one replaces the earlier in the
     * table. An empty table or an error returns an empty table, never null.
     */
    @Override
    public Hashtable<String, Mi3BuddyContacts> selectContactsListAll() {
        Hashtable<String, Mi3BuddyContacts> array = new Hashtable<String, Mi3BuddyContacts>();
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM contacts;";
            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String nUserID = cursor.getString(cursor.getColumnIndex("user_phone"));

                    if (nUserID != null && nUserID.length() > 0) {
                        Mi3BuddyContacts members = new Mi3BuddyContacts();
                        members.setUserId(nUserID.replace("-", ""));
                        members.setPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
                        array.put(members.getUserId(), members);
                    }

                    cursor.moveToNext();
                }
            } else {
                return array;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    @Override
    public int insertContacts(Mi3BuddyContacts members) {
        ContentValues values = new ContentValues();
        values.put("user_phone", members.getPhone());

        return mDatabaseHelper.insertSql("contacts", values);
    }

    /**
     * Drops the table itself, not just its rows. The contact methods then have no table to work on
     * until one is created again, whereas deleteContacts keeps the table.
     */
    @Override
    public void dropContacts() {
        mDatabaseHelper.runSql("drop table contacts");
    }

    /**
     * Inserts every number inside one transaction on the writable database. One ContentValues is
     * reused, with user_phone overwritten on each pass. A failed insert (insertSql returning 0 or
     * less) is only logged, and the transaction is still marked successful. The return value is
     * the result of the last insert only, or 0 for an empty collection.
     */
    @Override
    public int insertContactsTr(Collection<String> users) {
        ContentValues values = new ContentValues();
        mDatabaseHelper.getWritableDatabase().beginTransaction();
        int flag = 0;

        for (String temp : users) {
            values.put("user_phone", temp);
            flag = mDatabaseHelper.insertSql("contacts", values);

            if (flag <= 0) {
                Mi3Log.e("대용량 insertContactsTr 에러");
            }
        }

        mDatabaseHelper.getWritableDatabase().setTransactionSuccessful();
        mDatabaseHelper.getWritableDatabase().endTransaction();

        return flag;

    }

    /**
     * Runs one deleteContactsUserID per number between beginTransaction and endTransaction on the
     * writable database, marking it successful after the loop.
     */
    @Override
    public void deleteContactsTr(Collection<String> users) {
        mDatabaseHelper.getWritableDatabase().beginTransaction();

        for (String temp : users) {

            deleteContactsUserID(temp);

        }

        mDatabaseHelper.getWritableDatabase().setTransactionSuccessful();

        mDatabaseHelper.getWritableDatabase().endTransaction();

    }

    /**
     * Matches the stored phone text exactly, dashes included.
     */
    @Override
    public void deleteContactsUserID(String UserID) {
        mDatabaseHelper.runSql("DELETE FROM contacts WHERE user_phone = ?",
                new String[]{UserID});
    }

    @Override
    public void deleteContacts() {
        mDatabaseHelper.runSql("DELETE FROM contacts");
    }

    /**
     * Renames an id in favorites. Together with updateBlackListID, updateBlockedID and the two
     * merge methods below, it moves one user id to another across tables.
     */
    @Override
    public void updateBuddyFavoriteID(String newUserId, String oldUserId) {
        mDatabaseHelper
                .runSql(
                        "UPDATE buddy_favorite SET user_id = ? WHERE user_id = ?; ",
                        new Object[]{newUserId, oldUserId});
    }

    @Override
    public void updateBlackListID(String newUserId, String oldUserId) {
        mDatabaseHelper.runSql(
                "UPDATE black_list SET user_id = ? WHERE user_id = ?; ",
                new Object[]{newUserId, oldUserId});

    }

    @Override
    public void updateBlockedID(String newUserId, String oldUserId) {
        mDatabaseHelper.runSql(
                "UPDATE blocked_list SET user_id = ? WHERE user_id = ?; ",
                new Object[]{newUserId, oldUserId});
    }

    /**
     * Replaces userId with newModifyUserId in the sender, recipient list and room member list of
     * each affected message. The SQL only preselects candidates: an exact id_from match, or a
     * substring match in id_to or room_user_id_comma, so 'ab' also pulls rows that mention 'xaby'.
     * Each list is then split on commas and changed only on an exact element match. A row is
     * rewritten only if something changed.
     */
    @Override
    public void updateMsgMergeID(String userId, String newModifyUserId) {

        Cursor cursor = null;

        try {
            cursor = mDatabaseHelper
                    .openSql("SELECT * FROM msg WHERE (id_from = ?) or (id_to LIKE ?) or (room_user_id_comma LIKE ?); ",
                            userId, "%" + userId + "%", "%" + userId + "%");
            // cursor is not null-checked here; a null from openSql throws into the catch, and the
            // method ends without changes.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Despite its name, this holds the msg row's own uid, used in the UPDATE's
                    // WHERE clause.
                    int msgBox_uId = cursor.getInt(cursor.getColumnIndex("uid"));
                    String from = cursor.getString(cursor.getColumnIndex("id_from"));
                    String to = cursor.getString(cursor.getColumnIndex("id_to"));
                    String room = cursor.getString(cursor.getColumnIndex("room_user_id_comma"));

                    Mi3Log.e("a-id_from:" + from + "," + to + "," + room);

                    boolean isModify = false;

                    if (from.equalsIgnoreCase(userId)) {
                        from = newModifyUserId;
                        isModify = true;
                    }

                    // With userId 'a' and newModifyUserId 'z', id_to 'a,b' becomes [b], then [b,
                    // z], stored as 'b,z'. The new id goes to the end. If 'z' was already present,
                    // the old id is just removed, so no duplicate appears. List.remove drops only
                    // the first 'a'.
                    List<String> toList = new LinkedList<String>(
                            Arrays.asList(to.split(",")));
                    if (toList.contains(userId)) {
                        toList.remove(userId);
                        if (!toList.contains(newModifyUserId)) {
                            toList.add(newModifyUserId);
                        }
                        isModify = true;
                    }

                    List<String> roomList = new LinkedList<String>(
                            Arrays.asList(room.split(",")));
                    if (roomList.contains(userId)) {
                        roomList.remove(userId);
                        if (!roomList.contains(newModifyUserId)) {
                            roomList.add(newModifyUserId);
                        }
                        isModify = true;
                    }

                    if (isModify == true) {
                        Mi3Log.e("b-id_from:" + from + "," + TextUtils.join(",", toList) + "," + TextUtils.join(",", roomList));

                        mDatabaseHelper.runSql(
                                "UPDATE msg SET id_from = ?, id_to = ?, room_user_id_comma = ? WHERE uid = ?; ",
                                new Object[]{from, TextUtils.join(",", toList),
                                        TextUtils.join(",", roomList),
                                        msgBox_uId});

                    }

                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

    }

    /**
     * Only reads data. Returns messages with attatch_type 1 whose file_width and file_height are
     * both still 0, such as rows where updateMsgFile1ByUId could not decode a size. Returns an
     * empty list when there are none.
     */
    @Override
    public ArrayList<Mi3Msg> updateMsgByAllImage() {
        String newWhere = "WHERE attatch_type = 1 AND file_width = 0 AND file_height = 0";
        String newOrder = "";
        String newLimit = "";
        String newOffset = "";

        return selectMsg(newWhere, newOrder, newLimit,
                newOffset);
    }

    /**
     * Same rewrite for msg_box.display_id. LIKE preselects rooms whose display_id contains userId,
     * then the comma-split list is edited only on an exact match: 'a,b' with 'a' replaced by 'z'
     * becomes 'b,z'. Rooms where the id appears only inside a longer id are read but not updated.
     */
    @Override
    public void updateMsgBoxMergeID(String userId, String newModifyUserId) {
        Cursor cursor = null;

        try {
            cursor = mDatabaseHelper
                    .openSql("SELECT * FROM msg_box WHERE display_id LIKE ?;",
                            "%" + userId + "%");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int uId = cursor.getInt(cursor.getColumnIndex("uid"));
                    String displayId = cursor.getString(cursor.getColumnIndex("display_id"));

                    Mi3Log.e("a-display_id:" + displayId);

                    List<String> list = new LinkedList<String>(Arrays.asList(displayId.split(",")));

                    if (list.contains(userId)) {

                        list.remove(userId);
                        if (!list.contains(newModifyUserId)) {
                            list.add(newModifyUserId);
                        }

                        Mi3Log.e("b-display_id:" + TextUtils.join(",", list));

                        mDatabaseHelper.runSql("UPDATE msg_box SET display_id = ? WHERE uid = ?; ",
                                new Object[]{TextUtils.join(",", list), uId});

                    }

                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            Mi3Log.e("updateMsgBoxMergeID" + e.toString());
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Empties msg, msg_box, black_list, contacts, room_alert and buddy_favorite; cns, buddy_group,
     * buddy_member, blocked_list and ad_info keep their rows. Each delete runs on its own, with no
     * transaction around them.
     */
    @Override
    public void databseTableClear() {
        deleteMsgAll();
        deleteMsgBoxAll();
        deleteBlackListAll();
        deleteContacts();
        deleteRoomAlertAll();
        deleteFavoriteAll();
    }

    /**
     * Renames the database file to name inside the same directory. Returns false when there is no
     * context, no path or no file at the path, or when an exception occurs; otherwise returns
     * true, because the boolean from File.renameTo is not read. The helper keeps the name it was
     * built with, so getName still reports the old name.
     */
    @Override
    public boolean setDatabaseRename(String name) {
        try {

            if (mContext == null) {
                Mi3Log.e("SetDatabaseRename_Context Null");
                return false;
            }

            File fileRename;

            String databasePath = mContext
                    .getDatabasePath(mDatabaseHelper.getDatabaseName())
                    .getParent();
            String oldPath = mContext
                    .getDatabasePath(mDatabaseHelper.getDatabaseName())
                    .getPath();

            if (oldPath.equals("") || oldPath == null) {
                Mi3Log.d("setDatabaseRename Not Found Old-Path ");
                return false;
            }

            fileRename = new File(oldPath);

            if (fileRename != null && fileRename.exists()) {
                File newName = new File(databasePath + "/" + name);
                fileRename.renameTo(newName);

            } else {
                return false;
            }
        } catch (Exception e) {
            Mi3Log.d("setDatabaseRename _ file exception");
            return false;
        }

        return true;
    }


    /**
     * Substring search of message text in one room. The text is wrapped as '%text%' and bound, so
     * a search for 'hi' matches 'Ohio', and any '%' or '_' in the text act as LIKE wildcards. The
     * room uid is formatted in quotes and compared through integer affinity. Rows with
     * attatch_type 4 or transfer_type 3 are excluded. Returns null rather than an empty list when
     * nothing matches.
     */
    @Override
    public ArrayList<Mi3Msg> findMsgByMsgBoxUidAndContent(int msgBoxUId, String text) {
        ArrayList<Mi3Msg> result = null;

        String newWhere = String
                .format("WHERE (msg_box_uid = '%s') AND (msg_content LIKE ?) AND NOT attatch_type = 4 AND NOT transfer_type = 3",
                        msgBoxUId);
        String newOrder = "";
        String newLimit = "";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder,
                newLimit, newOffset, new String[] { "%" + text + "%" });
        if (msgList.size() > 0) {
            result = msgList;
        }

        return result;
    }
    /**
     * Attachments across all rooms with attatch_type 1, 2 or 3 (BETWEEN is inclusive), newest uid
     * first, paged with limit before offset.
     */
    @Override
    public ArrayList<Mi3Msg> findMsgByAllFile(int limit, int offset) {
        String newWhere = "WHERE (attatch_type BETWEEN 1 AND 3)";
        String newOrder = "ORDER BY uid DESC";
        String newLimit = (limit > 0) ? "LIMIT " + limit : "";
        String newOffset = (offset > 0) ? "OFFSET " + offset : "";

        return selectMsg(newWhere, newOrder,
                newLimit, newOffset);
    }
    /**
     * Same filter and paging for one room.
     */
    @Override
    public ArrayList<Mi3Msg> findMsgByUidFile(int msgBoxUId, int limit, int offset) {
        String newWhere = String.format("WHERE (attatch_type BETWEEN 1 AND 3) AND (msg_box_uid = %s)",
                msgBoxUId);
        String newOrder = "ORDER BY uid DESC";
        String newLimit = (limit > 0) ? "LIMIT " + limit : "";
        String newOffset = (offset > 0) ? "OFFSET " + offset : "";

        return selectMsg(newWhere, newOrder,
                newLimit, newOffset);
    }

    /**
     * Deletes every message in the room with any attatch_type above 0, a wider set than the 1 to 3
     * range the file listings return.
     */
    @Override
    public void deleteMsgAllFileByMsgBoxUid(int msgBoxUId) {
        String name = Integer.toString(msgBoxUId);
        mDatabaseHelper.runSql("DELETE FROM msg WHERE (attatch_type > 0) AND (msg_box_uid = ?)",
                new String[] { name });
    }

    /**
     * Same wider attatch_type > 0 filter, across all rooms.
     */
    @Override
    public void deleteMsgAllFile() {
        mDatabaseHelper.runSql("DELETE FROM msg WHERE (attatch_type > 0)",
                new String[] {});
    }

    /**
     * Unpaged form of findMsgByAllFile; returns null when there are no matches.
     */
    @Override
    public ArrayList<Mi3Msg> findNotOffsetMsgByAllFile() {
        ArrayList<Mi3Msg> result = null;

        String newWhere = String.format("WHERE (attatch_type BETWEEN 1 AND 3)");
        String newOrder = "ORDER BY uid DESC";
        String newLimit = "";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder,
                newLimit, newOffset);
        if (msgList.size() > 0) {
            result = msgList;

        }

        return result;
    }

    /**
     * Unpaged per-room form, ordered by time text and then uid, unlike the uid-only order of the
     * paged version. Returns null when there are no matches.
     */
    @Override
    public ArrayList<Mi3Msg> findNotOffsetMsgByUidFile(int msgBoxUId) {
        ArrayList<Mi3Msg> result = null;

        String newWhere = String.format("WHERE (attatch_type BETWEEN 1 AND 3) AND (msg_box_uid = %s)",
                msgBoxUId);
        String newOrder = "ORDER BY time DESC, uid DESC";
        String newLimit = "";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder,
                newLimit, newOffset);
        if (msgList.size() > 0) {
            result = msgList;

        }

        return result;
    }

    /**
     * msec is bound as text and stored as an integer through affinity when numeric. The expiry
     * deletes below subtract it from the current epoch milliseconds, so it has to be a millisecond
     * timestamp on that scale.
     */
    @Override
    public void updateMsgReadTime(int uId, String msec) {
        mDatabaseHelper
                .runSql("UPDATE msg SET secret_read_time = ? WHERE uid = ?; ",
                        new Object[] { msec, uId });
    }

    @Override
    public void deleteMsgByPublicSerial(String serial) {

        mDatabaseHelper
                .runSql(
                        "DELETE FROM msg WHERE (public_serial = ?)",
                        new Object[] { serial });
    }

    /**
     * Deletes secret messages (secret = 1) that have a read time and whose allowed seconds have
     * run out. The current epoch milliseconds are written into the SQL; %02d only sets a minimum
     * width, so the full value is printed. (now - secret_read_time) / 1000 is integer division in
     * SQLite. Read at 1,000,000 and now 1,075,000 gives 75 seconds; with the default secret_count
     * of 60, 60 < 75, so the row is deleted. At 1,059,999, the 59 seconds keep it.
     */
    @Override
    public void deleteSecretMsgAllOverTime() {
        Calendar c = Calendar.getInstance();
        long currentTime = c.getTime().getTime();

        String newWhere = String
                .format("WHERE secret_read_time != 0 AND (secret_count < (%02d - secret_read_time) / 1000) AND secret = 1",
                        currentTime);

        mDatabaseHelper.runSql("DELETE FROM msg " + newWhere, new Object[] {});
    }
    /**
     * Same expiry rule, limited to one room.
     */
    @Override
    public void deleteSecretMsgOverTime(int msgBoxUId) {
        Calendar c = Calendar.getInstance();
        long currentTime = c.getTime().getTime();
        String newWhere = String
                .format("WHERE secret_read_time != 0 AND (secret_count < (%02d - secret_read_time) / 1000) AND secret = 1 AND msg_box_uid = %s",
                        currentTime, msgBoxUId);

        mDatabaseHelper.runSql("DELETE FROM msg " + newWhere, new Object[] {});
    }

    /**
     * First row with the public serial, or null.
     */
    @Override
    public Mi3Msg findMsgByPublicSerial(String serial) {
        Mi3Msg result = null;

        String newWhere = "WHERE (public_serial = ?)";
        String newOrder = "";
        String newLimit = "";
        String newOffset = "";

        ArrayList<Mi3Msg> msgList = selectMsg(newWhere, newOrder, newLimit,
                newOffset, new String[] { serial });
        if (msgList.size() > 0) {
            result = msgList.get(0);
        }

        return result;
    }

    /**
     * Finds a non-group room with talk_chat = 1 for exactly this display id; a null or empty id
     * returns null without a query. The count test lets an empty cursor through, but moveToFirst
     * then leaves it after the last row, the loop does not run, and null is returned. With several
     * matches, the last row wins.
     */
    @Override
    public Mi3MsgBox findMsgBoxByDisplayIdAndNoGroupChatTalk(String targetId) {
        Mi3MsgBox result = null;
        Cursor cursor = null;

        if ((targetId == null) || (targetId.equalsIgnoreCase("")))
            return null;

        try {
            String sql = "SELECT * FROM msg_box WHERE (display_id = ?) AND (group_chat = 0 and talk_chat = 1); ";

            cursor = mDatabaseHelper.openSql(sql, targetId);

            if ((cursor != null) && (cursor.getCount() >= 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    result = newMsgBoxByName(cursor);

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }
    /**
     * Same lookup for rooms with talk_chat = 0.
     */
    @Override
    public Mi3MsgBox findMsgBoxByDisplayIdAndNoGroupChatNoTalk(String targetId) {
        Mi3MsgBox result = null;
        Cursor cursor = null;

        if ((targetId == null) || (targetId.equalsIgnoreCase("")))
            return null;

        try {
            String sql = "SELECT * FROM msg_box WHERE (display_id = ?) AND (group_chat = 0 and talk_chat = 0); ";

            cursor = mDatabaseHelper.openSql(sql, targetId);

            if ((cursor != null) && (cursor.getCount() >= 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    result = newMsgBoxByName(cursor);

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Returns true for a null cursor or a negative count; an empty cursor with count 0 counts as
     * not null.
     */
    public boolean isCursorNull(Cursor cursor) {
        if (cursor == null || cursor.getCount() < 0) {
            return true;
        }
        return false;
    }
    /**
     * Finds a room by its uid, bound as text; returns null when absent.
     */
    @Override
    public Mi3MsgBox findMsgBoxByUId(int uid) {
        Mi3MsgBox result = null;

        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM msg_box WHERE uid = ?";

            cursor = mDatabaseHelper.openSql(sql, Integer.toString(uid));

            if ((cursor != null) && (cursor.getCount() >= 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    result = newMsgBoxByName(cursor);

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return result;
    }
    /**
     * Null or empty keys return null before any query. If several rooms share a key, the last row
     * read is returned.
     */
    @Override
    public Mi3MsgBox findMsgBoxByRoomKey(String roomKey) {
        Mi3MsgBox result = null;

        Cursor cursor = null;

        if (roomKey == null)
            return null;

        if ("".equalsIgnoreCase(roomKey))
            return null;

        try {
            String sql = "SELECT * FROM msg_box WHERE room_key = ?";

            cursor = mDatabaseHelper.openSql(sql, roomKey);

            if ((cursor != null) && (cursor.getCount() >= 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    result = newMsgBoxByName(cursor);

                    cursor.moveToNext();
                }
            } else {
                Mi3Log.d("findMsgBoxByRoomKey Return is null");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }
    /**
     * Matches display_id exactly, whatever the chat flags. The empty check sits before the try, so
     * a null targetId throws to the caller instead of returning null.
     */
    @Override
    public Mi3MsgBox findMsgBoxByDisplayId(String targetId) {
        Mi3MsgBox result = null;
        Cursor cursor = null;

        if (targetId.equalsIgnoreCase(""))
            return null;

        try {
            String sql = "SELECT * FROM msg_box WHERE (display_id = ?); ";

            cursor = mDatabaseHelper.openSql(sql, targetId);

            if ((cursor != null) && (cursor.getCount() >= 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    result = newMsgBoxByName(cursor);

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return result;
    }
    /**
     * Matches non-group rooms only, whatever talk_chat is. Unlike the lookups above, it requires a
     * positive count before reading.
     */
    @Override
    public Mi3MsgBox findMsgBoxByDisplayIdAndNoGroupChat(String targetId) {
        Mi3MsgBox result = null;
        Cursor cursor = null;

        if ((targetId == null) || (targetId.equalsIgnoreCase("")))
            return null;

        try {
            String sql = "SELECT * FROM msg_box WHERE (display_id = ?) AND (group_chat = 0); ";

            cursor = mDatabaseHelper.openSql(sql, targetId);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    result = newMsgBoxByName(cursor);

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            closeCursor(cursor);
        }

        return result;
    }
    /**
     * Writes the box fields from the object except alert, which always comes from the constant
     * true rather than from msgBox, so a new room starts with alerts on. Returns insertSql's
     * result.
     */
    @Override
    public int insertMsgBox(Mi3MsgBox msgBox) {
        Mi3Log.d("insertMsgBox [ " + "신규 대화방 생성" + " ] :: "
                + msgBox.getRoomKey());

        ContentValues values = new ContentValues();
        values.put("display_id", msgBox.getTargetId());
        values.put("display_msg", msgBox.getDisplayMsg());
        values.put("last_time", msgBox.getLastTime());
        values.put("room_key", msgBox.getRoomKey());
        values.put("box_color", msgBox.getBoxColor());
        values.put("alert", true);
        values.put("group_chat", msgBox.getGroupChat());
        values.put("talk_chat", msgBox.getTalkChat());
        values.put("alias", msgBox.getAlias());
        values.put("hint_chat", msgBox.getHintChat());

        return mDatabaseHelper.insertSql("msg_box", values);
    }
    /**
     * Updates the room's preview text and last_time together. A non-empty last_time also removes a
     * keyed room from selectMsgBoxGarbage's results.
     */
    @Override
    public void updateMsgBoxDisplayMsgAndLastTime(int uid,
            String displayMsg, String lastTime) {
        mDatabaseHelper.runSql(
                "UPDATE msg_box SET display_msg = ?, last_time = ? WHERE uid = ?; ",
                new Object[] {displayMsg, lastTime, uid});
    }
    @Override
    public void updateMsgBoxTargetIdByUId(String targetId, int uid) {
        mDatabaseHelper.runSql(
                "UPDATE msg_box SET display_id = ? WHERE uid = ?; ",
                new Object[] { targetId, uid });
    }
    /**
     * Every room whose display_id equals favoriteId gets newId as both display_id and alias, so
     * any custom alias on those rooms is overwritten.
     */
    @Override
    public void updateMsgBoxFavoriteId(String favoriteId, String newId) {
        mDatabaseHelper.runSql(
                "UPDATE msg_box SET display_id = ?, alias = ? WHERE display_id = ?; ",
                new Object[] {newId, newId, favoriteId });
    }
    /**
     * Every room with the key gets the new display id.
     */
    @Override
    public void updateMsgBoxTargetIdByRoomKey(String targetId,
            String roomKey) {
        mDatabaseHelper.runSql(
                "UPDATE msg_box SET display_id = ? WHERE room_key = ?; ",
                new Object[] { targetId, roomKey });
    }
    /**
     * The boolean is bound as the text '1' or '0' and stored as an integer.
     */
    @Override
    public void updateMsgBoxAlertByUId(boolean nAlert, int uid) {
        String alert = "";
        if (!nAlert) {
            alert = "0";
        } else {
            alert = "1";
        }

        mDatabaseHelper.runSql("UPDATE msg_box SET alert = ? WHERE uid = ?; ",
                new Object[] { alert, uid });
    }
    /**
     * Renames a room key in msg_box only; messages keep their old room_key, so msg queries by
     * room_key still see the old value.
     */
    @Override
    public void updateMsgBoxRoomKeyByRoomKey(String newRoomKey,
            String oldRoomKey) {
        mDatabaseHelper
                .runSql(
                        "UPDATE msg_box SET room_key = ? WHERE room_key = ?; ",
                        new Object[]{newRoomKey, oldRoomKey});
    }
    @Override
    public void updateMsgBoxRoomKeyByUId(String roomKey, int uid) {
        mDatabaseHelper.runSql(
                "UPDATE msg_box SET room_key = ? WHERE uid = ?; ",
                new Object[] { roomKey, uid });
    }
    @Override
    public void updateMsgBoxGroupChat(int uid, int groupChat) {
        mDatabaseHelper
                .runSql(
                        "UPDATE msg_box SET group_chat = ? WHERE uid = ?; ",
                        new Object[] { groupChat, uid });
    }
    @Override
    public void updateMsgBoxTalkChat(int uid, int talkChat) {
        mDatabaseHelper.runSql(
                "UPDATE msg_box SET talk_chat = ? WHERE uid = ?; ",
                new Object[] { talkChat, uid });
    }
    @Override
    public void updateMsgBoxAliasByUId(String alias, int uid) {
        mDatabaseHelper.runSql(
                "UPDATE msg_box SET alias = ? WHERE uid = ?; ",
                new Object[] { alias, uid });
    }
    @Override
    public void updateMsgBoxHintChatByUId(int uid, int hintChat) {
        mDatabaseHelper
                .runSql(
                        "UPDATE msg_box SET hint_chat = ? WHERE uid = ?; ",
                        new Object[] { hintChat, uid });
    }
    /**
     * Deletes only the room row; its messages remain until deleteMsgByMsgBoxUId.
     */
    @Override
    public void deleteMsgBoxByUId(int uid) {
        String name = Integer.toString(uid);
        mDatabaseHelper.runSql("DELETE FROM msg_box WHERE uid = ?",
                new String[] { name });
    }
    @Override
    public void deleteMsgBoxAll() {
        mDatabaseHelper.runSql("DELETE FROM msg_box ", new String[] {});
    }

    /**
     * Builds a text dump with one line per message (uid, serial, time, from_where and
     * public_serial, separated by ' / ' and ended by CRLF), followed by a total count line. An
     * empty table or a failed query gives an empty builder with no count line.
     */
    @Override
    public StringBuilder getDatabaseMsgLog() {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = null;

        try {
            String sql = "SELECT uid, serial, time, public_serial, from_where FROM msg";
            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                int i = 0;
                while (!cursor.isAfterLast()) {
                    i++;

                    sb.append("uid : " + cursor.getInt(cursor.getColumnIndex("uid")) + "  /  ");
                    sb.append("serial : " + cursor.getString(cursor.getColumnIndex("serial")) + "  /  ");
                    sb.append("time : " + cursor.getString(cursor.getColumnIndex("time")) + "  /  ");
                    sb.append("from_where : " + cursor.getString(cursor.getColumnIndex("from_where")) + "  /  ");
                    sb.append("public_serial : " + cursor.getString(cursor.getColumnIndex("public_serial")) + "\r\n");

                    cursor.moveToNext();
                }
                sb.append("메세지 총 개수 : " + i + "\r\n\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
           closeCursor(cursor);
        }

        return sb;
    }

    /**
     * Returns the serials of the room's transfer_type 1 messages in SQLite's row order; the room
     * id is concatenated into the SQL. Returns an empty list when there are none.
     */
    @Override
    public ArrayList<String> selectSendMsgByMsgBoxUid(int msgBoxUId) {
        ArrayList<String> sendMsgList = new ArrayList<String>();

        String sql = "SELECT serial FROM msg WHERE (msg_box_uid = "
                + msgBoxUId + ") AND (transfer_type = 1)";

        Cursor cursor = null;

        try {

            cursor = mDatabaseHelper.openSql(sql);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    sendMsgList.add(cursor
                            .getString(cursor.getColumnIndex("serial")));

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return sendMsgList;
    }

    /**
     * Orders ads by their seq values using compareToIgnoreCase. selectAdInfoListByAdType uses it
     * after assigning the random seqs.
     */
    public static class CompareSeq implements Comparator<Mi3AdInfo> {

        @Override
        public int compare(Mi3AdInfo arg0, Mi3AdInfo arg1) {
            return arg0.getSeq().compareToIgnoreCase(arg1.getSeq());
        }
    }
}
