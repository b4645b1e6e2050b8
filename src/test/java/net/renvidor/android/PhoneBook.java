/*
 * Serves a fixed list of name and number pairs as the contacts provider in Robolectric tests.
 * install stores the pairs in a static list and registers this class under the contacts authority.
 * Every later query turns that list into a fresh cursor, in install order. Each row gets its
 * position, counted from one, as its id and is marked as a mobile number. Writes are refused and
 * change nothing.
 */
package net.renvidor.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The phone's address book (Robolectric has none): mobile numbers under ContactsContract's authority. */
public class PhoneBook extends ContentProvider {

    /**
     * Static, so it is shared by every provider instance; it holds only the pairs of the latest
     * install, because install clears it first.
     */
    private static final List<String[]> ENTRIES = new ArrayList<String[]>();

    /** Installs the address book with these (name, number) pairs. */
    public static void install(String... nameNumber) {
        ENTRIES.clear();
        // Arguments are read two at a time and a trailing name without a number is dropped; for
        // example, three arguments give one entry.
        for (int i = 0; i + 1 < nameNumber.length; i += 2) {
            ENTRIES.add(new String[] {nameNumber[i], nameNumber[i + 1]});
        }
        // Registration happens on every install, after the list is filled, so a test that installs
        // always has the provider registered under the contacts authority.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // With no projection the cursor offers id, display name, number and type. The selection,
        // arguments and sort order are ignored, so every query returns all entries.
        String[] columns = projection != null ? projection : new String[] {
                ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        int id = 1;
        for (String[] e : ENTRIES) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String c = columns[i];
                // Any column other than name, number or type, including unknown ones, gets the
                // running id as a string. With two entries and the default columns the rows are
                // ("1", name, number, mobile type) and ("2", name, number, mobile type).
                row[i] = c.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? e[0]
                        : c.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? e[1]
                        : c.equals(ContactsContract.CommonDataKinds.Phone.TYPE)
                                ? Integer.toString(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        : Integer.toString(id);
            }
            cursor.addRow(row);
            id++;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
