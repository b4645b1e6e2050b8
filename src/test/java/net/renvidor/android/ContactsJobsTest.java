/*
 * Robolectric tests of the friends tab's contact features. DeviceContacts, registered under the
 * contacts authority, serves the rows each test sets through addressBook. Each test sets its
 * address book before logging in. It then drives the tab's buttons and the expandable list, and
 * checks both what the list shows and what the stub web server recorded. rowNames and heading read
 * the list by asking its adapter to build views, so they see the adapter's data whether or not a
 * row is on screen.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import net.renvidor.android.view.tab.ActivityTab2;

import stub.server.Accounts;
import stub.server.WebServer;

/** Friend suggestions from the phone's address book, SMS invites and the invite link. */
public class ContactsJobsTest extends TabTestBase {

    /** The phone's address book (the device's contacts provider): mobile numbers with names. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Shared by every query and replaced by addressBook, so a test sees only the rows it set
         * last. Each row is {display name, number}; a test that sets nothing gets an empty cursor.
         */
        static String[][] rows = {};

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order, and returns every row. _id counts from
         * 1, display_name comes from column 0 and data1 from column 1, e.g. {"Dad",
         * "010-8888-0002"} becomes row (1, Dad, 010-8888-0002).
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "data1"});
            for (int i = 0; i < rows.length; i++) c.addRow(new Object[] {i + 1, rows[i][0], rows[i][1]});
            return c;
        }
        /**
         * Only queries are answered: no MIME type, inserts return null, and delete and update
         * report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Stores the rows before registering, so any query the app makes to ContactsContract.AUTHORITY
     * reaches DeviceContacts with this test's rows.
     */
    static void addressBook(String[]... rows) {
        DeviceContacts.rows = rows;
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /** The names shown under each heading of the suggestion view. */
    static String rowNames(ExpandableListView lv, int group) {
        // Builds each child view of the group through the adapter and reads its name text, adding
        // ';' after each one. For example, children Amy and Mom give "Amy;Mom;", and a group with
        // no children gives "".
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getChildrenCount(group); i++) {
            sb.append(((TextView) ad.getChildView(group, i, false, null, lv).findViewById(R.id.list_row_group_friend_name)).getText()).append(';');
        }
        return sb.toString();
    }

    /**
     * Builds the group's header view and returns its title text, which the tests compare with a
     * heading label plus a count in brackets.
     */
    static String heading(ExpandableListView lv, int group) {
        return ((TextView) lv.getExpandableListAdapter().getGroupView(group, true, null, lv)
                .findViewById(R.id.list_row_tab_group_text_title)).getText().toString();
    }

    @Test
    public void turnOnSuggestionsAndAddSuggestedContact() {
        // Starts with autoAdd "0" so the test can check that accepting the prompt turns it into
        // "1" on the server.
        account("c7user", "1:c7bob").autoAdd = "0";
        Accounts.Account amy = Accounts.findOrCreate("c7amy", "pass1234");
        amy.name = "Amy";
        amy.phone = "01011110001";
        // Amy's number matches c7amy's phone once its dashes are dropped, while Mom's number
        // matches no account. That is why only Mom is expected under the second heading.
        addressBook(new String[] {"Amy Kim", "010-1111-0001"}, new String[] {"Mom", "010-9999-0000"});
        ActivityTab2 tab = login("c7user");
        ExpandableListView lv = friends(tab);

        tab.findViewById(R.id.flagment_group_friend_btn).performClick();
        idle();
        // With automatic adding off, the panel shows the opt-in prompt rather than the
        // suggestions.
        assertTrue(tab.findViewById(R.id.fragment_group_not_friend).isShown());
        tab.findViewById(R.id.fragment_group_not_friend_btn).performClick();
        // Group 0 is the suggestion heading counting one match (Amy), and group 1 is the heading
        // for contacts not yet on the service.
        waitFor("suggestions", () -> lv.isShown() && heading(lv, 0).equals("추천 친구(1)") && heading(lv, 1).startsWith("아직"));
        assertEquals("1", Accounts.find("c7user").autoAdd);
        // The contact list sent to the server holds both numbers with their dashes removed.
        assertTrue(WebServer.contactsOf("c7user").containsAll(Arrays.asList("01011110001", "01099990000")));
        assertEquals("Mom;", rowNames(lv, 1));

        // Tapping the first suggestion and choosing G1 adds Amy to server group "1". The
        // suggestion count then drops to 0.
        lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).performClick();
        choose("G1");
        waitFor("added", () -> dialogMessage().contains("님을 G1그룹에 추가"));
        assertEquals(Arrays.asList("1"), serverGroupsOf("c7user", "c7amy"));
        waitFor("suggestion gone", () -> heading(lv, 0).equals("추천 친구(0)"));
    }

    @Test
    public void inviteContactBySmsAndShareLink() {
        account("c8user", "1:c8bob");
        addressBook(new String[] {"Dad", "010-8888-0002"});
        ActivityTab2 tab = login("c8user");
        ExpandableListView lv = friends(tab);
        tab.findViewById(R.id.flagment_group_friend_btn).performClick();
        // The sync button reloads the contacts, and Dad appears under group 1 because his number
        // matches no account.
        tab.findViewById(R.id.activity_tab_layout_toolbar_sync_buddy).performClick();
        waitFor("contacts", () -> lv.isShown() && rowNames(lv, 1).equals("Dad;"));

        // Taps the SMS button of Dad's row; the invite is sent only after yes() confirms the
        // dialog.
        lv.getExpandableListAdapter().getChildView(1, 0, false, null, lv).findViewById(R.id.list_row_group_friend_sms).performClick();
        yes();
        waitFor("invited", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("친구 초대 잔여 횟수"));
        // The web server's last recorded invite is the one just sent, and its phone is Dad's
        // number without dashes.
        Map<String, String> invite = WebServer.invitesSent().get(WebServer.invitesSent().size() - 1);
        assertEquals("01088880002", invite.get("phone"));

        tab.findViewById(R.id.fragment_group_share).performClick();
        // Skips started intents until the chooser appears; if none is started, the assertion below
        // fails.
        Intent chooser = nextIntent();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = nextIntent();
        assertEquals("초대하기", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        // The chooser wraps the send intent, whose text carries the download link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("appdown"));
    }
}
