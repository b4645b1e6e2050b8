/*
 * Runs the chats page of the logged-in tab screen against the stub server, with PeerClient
 * sessions as other users who send memos and chats and record the packets the app sends them.
 * Helpers lay out list rows so their text can be read, poll with waitFor until server traffic
 * shows in the list or the tab badge, and walk the invite and chat screens. backToTabs sets the
 * base class's current controller back to the tab screen, so the helpers that follow act on it
 * again. Tests check list order, unread counts, search highlighting, leaving and recalling rooms,
 * new, forwarded and widened chats, and the bottom ad.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.HorizontalListView;
import net.renvidor.android.view.invite.ActivityInvite;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.tab.ActivityTab2;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import stub.server.Accounts;
import stub.server.CnsServer;

/**
 * The message box page of the tab screen (the chats tab): the conversation list, opening, searching,
 * leaving and recalling conversations, new messages, forwarding, invites and the bottom ad.
 */
public class MsgBoxJobsTest extends AppTestBase {

    /** Brings the chats page to the front as a tap on its tab does; returns its list. */
    private ListView openChats(ActivityTab2 tab) {
        // Tab position 3 is the chats page; the click and idle switch pages before the list is
        // looked up.
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab);
        tabs.getTabAt(3).view.performClick();
        idle();
        return (ListView) tab.findViewById(R.id.fragment_msgbox_list);
    }

    /** The row at position, laid out as the list shows it. */
    private static View row(ListView list, int position) {
        // A ListView builds its row views only in layout, so it is measured at exactly 480 by 2000
        // px and laid out first; rows below 2000 px get no child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Children are counted from the first visible row: with row 0 on top, position 1 is child
        // 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        TextView v = (TextView) row.findViewById(id);
        // A hidden view reads as an empty string, so a hidden unread count or badge compares equal
        // to "".
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private static void secondLater() throws InterruptedException {
        // Room times are whole seconds, so 1100 ms, just over one second, puts the next message in
        // a later second.
        Thread.sleep(1100);
    }

    private static void waitForRows(final ListView list, final int count) {
        // Polls until the list's adapter holds exactly count rooms; the label names what was
        // awaited.
        waitFor(count + " conversations", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /** Long-presses a row and picks an item of the dialog that comes up. */
    private static void longPressAndPick(ListView list, int position, int item) {
        // The long-press listener is called directly with the laid-out row and the position as id.
        // In the tests below, item 0 leaves that room, item 1 leaves all rooms and item 2 recalls
        // my messages.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu item is clicked by position with a null view.
        menu.getListView().performItemClick(null, item, item);
        idle();
    }

    /** Answers the latest yes/no dialog with yes. */
    private static void yes() {
        // Presses the positive button of the latest dialog, then idles so its action runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String badge(ActivityTab2 tab) {
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab);
        // The unread count sits in the custom view of tab 3; when it is hidden this gives "".
        return text(tabs.getTabAt(3).getCustomView(), R.id.layout_tab_badge);
    }

    /** Logs in a user whose friends (buddies in the default group) are these accounts. */
    private ActivityTab2 loginWithFriends(String me, String... friends) {
        // Each friend goes into buddy group "0" of the new account; friends are made if absent and
        // named by their id.
        Accounts.Account a = Accounts.create(me, "pass");
        a.name = me;
        for (String f : friends) {
            Accounts.findOrCreate(f, "pw").name = f;
            a.buddies.put(f, "0");
        }
        ActivityTab2 tab = loginAs(me, "pass", me);
        // The friend list arrives from the server after login, so each friend is awaited in the
        // member buffer before the invite list can show it.
        for (final String f : friends) {
            waitFor("friend " + f, () -> Mi3BufferMember.getMember().getUserMember(f) != null);
        }
        return tab;
    }

    /** Taps a friend in the invite screen's list. */
    private static void pick(ActivityInvite invite, String id) {
        ExpandableListView list = (ExpandableListView) invite.findViewById(R.id.fragment_msgbox_newmsg_list_group);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((Mi3BuddyMember) adapter.getChild(g, c)).getUserId().equals(id)) {
                    // performItemClick takes flat positions, which count group header rows as well
                    // as children, so the packed child position is converted first.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, adapter.getChildId(g, c));
                    idle();
                    return;
                }
            }
        }
        // Reached only when no child of any group has this user id.
        throw new AssertionError(id + " not in the invite list");
    }

    /** Taps a row; returns the start for result it makes (taken off both lists of started activities). */
    private ShadowActivity.IntentForResult tapRow(ActivityTab2 tab, ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        // The tap records the start both on the plain list and on the for-result list; nextIntent
        // drops it from the plain one so a later next or nextIntent does not see this start again.
        nextIntent();
        return shadowOf(tab).getNextStartedActivityForResult();
    }

    /** Opens the conversation in the list row as a tap does and brings the chat screen up. */
    private ActivityMsgChat2 openRow(ActivityTab2 tab, ListView list, int position) {
        Intent open = tapRow(tab, list, position).intent;
        return show(ActivityMsgChat2.class, open);
    }

    /** Closes the chat in front; the tab screen gets its result (when it started it for one) and comes
     *  back, as on the device. */
    private void backToTabs(ShadowActivity.IntentForResult started) {
        // Steps follow the device order: the chat finishes and pauses, the tab screen gets its
        // canceled result, restarts and resumes, then the chat stops and is destroyed.
        ActivityController<? extends Activity> chat = current;
        chat.get().finish();
        chat.pause();
        if (started != null) {
            // Delivered before the tab screen resumes; a null started skips it for chats started
            // without a result.
            shadowOf(tabs.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }
        tabs.restart().resume();
        chat.stop().destroy();
        // Later helpers and next calls work from current, so it must point back at the tab screen.
        current = tabs;
        idle();
    }

    /** Starts a new conversation with these friends as the chats page does, and brings up its chat screen:
     *  the message button for one friend, the group chat button for more. */
    private ActivityMsgChat2 startConversation(ActivityTab2 tab, String... friends) {
        tab.findViewById(R.id.fragment_msgbox_new_msg).performClick();
        ActivityInvite invite = next(ActivityInvite.class);
        for (String f : friends) {
            pick(invite, f);
        }
        // One friend uses the left (message) button, two or more the right (group chat) button.
        invite.findViewById(friends.length == 1 ? R.id.fragment_msgbox_newmsg_button_group_left
                : R.id.fragment_msgbox_newmsg_button_group_right).performClick();
        // The chat screen starts only after the server answers, hence awaitChat rather than next.
        return awaitChat();
    }

    private static void send(ActivityMsgChat2 chat, String text) {
        ((EditText) chat.findViewById(R.id.fragment_msgbox_chat_edit_msg)).setText(text);
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        idle();
    }

    /** The position of the list's group chat room. */
    private static int groupRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Returns the first group room; the tests that call this have exactly one.
            if (((Mi3MsgBox) list.getAdapter().getItem(i)).isGroupChat()) {
                return i;
            }
        }
        throw new AssertionError("no group chat room in the list");
    }

    /** Brings up the chat screen the app starts next (after a server answer). */
    private ActivityMsgChat2 awaitChat() {
        // Waits for the start, which follows a server answer rather than the click itself.
        Intent i = awaitStart(ActivityMsgChat2.class);
        return show(ActivityMsgChat2.class, i);
    }

    private static void waitForBadge(final ActivityTab2 tab, final String count) {
        // Polls the badge text; "" means no badge is shown.
        waitFor(count + " unread on the tab", () -> badge(tab).equals(count));
    }

    @Test
    public void conversationListNewestFirstWithUnreadCounts() throws Exception {
        ActivityTab2 tab = loginAs("mb25me", "pw25", "Me25");
        PeerClient kim = PeerClient.login(app(), "mb25kim", "pw", "Kim25");
        PeerClient lee = PeerClient.login(app(), "mb25lee", "pw", "Lee25");
        final ListView list = openChats(tab);

        // A room's time is the clock when the app takes the message in, in whole seconds: taken in
        // a second apart, the order is the arrival order.
        kim.sendMemo("mb25me", "first from kim", "", "");
        waitForRows(list, 1);
        secondLater();
        // The second memo updates kim's room in place, so the row count stays 1 and the top row's
        // text is polled instead.
        kim.sendMemo("mb25me", "second from kim", "", "");
        waitFor("second memo", new Callable<Boolean>() {
            public Boolean call() {
                return text(row(list, 0), R.id.list_row_tab_msgbox_text_msg).equals("second from kim");
            }
        });
        secondLater();
        lee.sendMemo("mb25me", "hello from lee", "", "");
        // Lee's memo adds a second room.
        waitForRows(list, 2);

        // Newest first: lee's later memo puts his room on top with one unread; kim's room below
        // shows his last memo and two unread.
        View top = row(list, 0);
        assertEquals("hello from lee", text(top, R.id.list_row_tab_msgbox_text_msg));
        assertEquals("1", text(top, R.id.list_row_tab_msgbox_text_new));
        View second = row(list, 1);
        assertEquals("second from kim", text(second, R.id.list_row_tab_msgbox_text_msg));
        assertEquals("2", text(second, R.id.list_row_tab_msgbox_text_new));
        kim.close();
        lee.close();
    }

    @Test
    public void openConversationStartsChatAndResultRefreshesTab() throws Exception {
        ActivityTab2 tab = loginAs("mb26me", "pw26", "Me26");
        PeerClient kim = PeerClient.login(app(), "mb26kim", "pw", "Kim26");
        ListView list = openChats(tab);
        kim.sendMemo("mb26me", "open me", "", "");
        waitForRows(list, 1);
        waitForBadge(tab, "1");

        // The tap starts the chat for a result with request code 1002; a one-to-one room has an
        // empty room_key and the peer's id as target.
        ShadowActivity.IntentForResult started = tapRow(tab, list, 0);
        assertEquals(ActivityMsgChat2.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1002, started.requestCode);
        assertEquals("mb26kim", started.intent.getStringExtra("target_id_comma"));
        assertEquals("", started.intent.getStringExtra("room_key"));

        ActivityMsgChat2 chat = show(ActivityMsgChat2.class, started.intent);
        assertTrue(chat.findViewById(R.id.m_recyclerview_chatting).isShown());
        // Returning with the result clears both the tab badge and the row's unread count.
        backToTabs(started);
        assertEquals("", badge(tab));
        assertEquals("", text(row(list, 0), R.id.list_row_tab_msgbox_text_new));
        kim.close();
    }

    @Test
    public void searchKeepsMatchingConversationsHighlighted() throws Exception {
        ActivityTab2 tab = loginAs("mb27me", "pw27", "Me27");
        PeerClient kim = PeerClient.login(app(), "mb27kim", "pw", "Kim27");
        PeerClient lee = PeerClient.login(app(), "mb27lee", "pw", "Lee27");
        ListView list = openChats(tab);
        kim.sendMemo("mb27me", "from kim", "", "");
        lee.sendMemo("mb27me", "from lee", "", "");
        waitForRows(list, 2);

        ((EditText) tab.findViewById(R.id.fragment_msgbox_search)).setText("27le");
        idle();
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) row(list, 0).findViewById(R.id.list_row_tab_msgbox_text_name);
        Spanned shown = (Spanned) name.getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("27le", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString().toLowerCase());

        // Cancel clears the filter and both rooms come back.
        tab.findViewById(R.id.fragment_msgbox_search_cancel).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        kim.close();
        lee.close();
    }

    @Test
    public void leaveOneConversationThenAll() throws Exception {
        ActivityTab2 tab = loginAs("mb28me", "pw28", "Me28");
        PeerClient kim = PeerClient.login(app(), "mb28kim", "pw", "Kim28");
        PeerClient lee = PeerClient.login(app(), "mb28lee", "pw", "Lee28");
        PeerClient park = PeerClient.login(app(), "mb28park", "pw", "Park28");
        ListView list = openChats(tab);
        kim.sendMemo("mb28me", "k", "", "");
        lee.sendMemo("mb28me", "l", "", "");
        park.sendMemo("mb28me", "p", "", "");
        waitForRows(list, 3);
        waitForBadge(tab, "3");

        // Leaving one room of three drops its one unread from the badge: 3 becomes 2.
        longPressAndPick(list, 0, 0);
        yes();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", badge(tab));

        // Leaving all rooms empties the list, shows the empty layout, clears the badge and removes
        // the stored rooms.
        longPressAndPick(list, 0, 1);
        yes();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(tab.findViewById(R.id.fragment_msgbox_none_layout).isShown());
        assertEquals("", badge(tab));
        assertTrue(Mi3Data.get().getDatabase().selectMsgBoxAll().isEmpty());
        kim.close();
        lee.close();
        park.close();
    }

    @Test
    public void recallMySentMessagesInOneToOneRoom() throws Exception {
        ActivityTab2 tab = loginAs("mb29me", "pw29", "Me29");
        PeerClient kim = PeerClient.login(app(), "mb29kim", "pw", "Kim29");
        ListView list = openChats(tab);
        kim.sendMemo("mb29me", "question", "", "");
        waitForRows(list, 1);

        ShadowActivity.IntentForResult started = tapRow(tab, list, 0);
        ActivityMsgChat2 chat = show(ActivityMsgChat2.class, started.intent);
        ((EditText) chat.findViewById(R.id.fragment_msgbox_chat_edit_msg)).setText("answer");
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        // Waits for the packet kim receives for my message; the recall below carries in field 3
        // the value this packet carries in field 5.
        Mi3Protocol sent = kim.await(0x2B, 0x2A);
        assertEquals("answer", PeerClient.body(sent, 3).get(1));
        backToTabs(started);

        // Item 2 recalls; the recall names me in field 1.
        longPressAndPick(list, 0, 2);
        yes();
        Mi3Protocol recall = kim.await(0x2B, 0x3E);
        assertEquals("mb29me", recall.strings(1));
        assertEquals(sent.strings(5), recall.strings(3));
        // Only my own message goes: the room stays with the one I received.
        waitForRows(list, 1);
        // One message stays in the room: kim's question.
        assertEquals(1, Mi3Data.get().getDatabase().selectMsgOffset(
                Mi3Data.get().getDatabase().selectMsgBoxAll().get(0).getUId(), 0, 10).size());
        kim.close();
    }

    @Test
    public void newMessageToOneFriend() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb30me", "mb30kim");
        PeerClient kim = PeerClient.login(app(), "mb30kim", "pw", "mb30kim");
        openChats(tab);
        tab.findViewById(R.id.fragment_msgbox_new_msg).performClick();
        ActivityInvite invite = next(ActivityInvite.class);
        // The invite screen opened from the new-message button is marked "new".
        assertEquals("new", invite.getIntent().getStringExtra("from_where"));

        pick(invite, "mb30kim");
        invite.findViewById(R.id.fragment_msgbox_newmsg_button_group_left).performClick();
        // After the server answers, a one-to-one MSG chat starts with kim and the invite screen
        // finishes.
        Intent i = awaitStart(ActivityMsgChat2.class);
        assertEquals("MSG", i.getStringExtra("chat_type"));
        assertEquals("mb30kim", i.getStringExtra("target_id_comma"));
        assertTrue(invite.isFinishing());

        ActivityMsgChat2 chat = show(ActivityMsgChat2.class, i);
        ((EditText) chat.findViewById(R.id.fragment_msgbox_chat_edit_msg)).setText("hi kim");
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        // Sending from the new chat reaches kim; element 1 of the body is the text.
        assertEquals("hi kim", PeerClient.body(kim.await(0x2B, 0x2A), 3).get(1));
        kim.close();
    }

    @Test
    public void newGroupChatInvitesBothFriends() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb30bme", "mb30bkim", "mb30blee");
        PeerClient kim = PeerClient.login(app(), "mb30bkim", "pw", "mb30bkim");
        PeerClient lee = PeerClient.login(app(), "mb30blee", "pw", "mb30blee");
        openChats(tab);
        tab.findViewById(R.id.fragment_msgbox_new_msg).performClick();
        ActivityInvite invite = next(ActivityInvite.class);
        pick(invite, "mb30bkim");
        pick(invite, "mb30blee");
        invite.findViewById(R.id.fragment_msgbox_newmsg_button_group_right).performClick();
        ActivityMsgChat2 chat = awaitChat();
        // The group room key ends with "." and my id; each invited friend gets that key in field 2
        // of the invite packet.
        String roomKey = chat.getIntent().getStringExtra("room_key");
        assertTrue(roomKey.endsWith(".mb30bme"));

        assertEquals(roomKey, kim.await(0x33, 0x16).strings(2));
        assertEquals(roomKey, lee.await(0x33, 0x16).strings(2));
        kim.close();
        lee.close();
    }

    @Test
    public void forwardReceivedMessageToFriend() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb31me", "mb31kim", "mb31lee");
        PeerClient kim = PeerClient.login(app(), "mb31kim", "pw", "mb31kim");
        PeerClient lee = PeerClient.login(app(), "mb31lee", "pw", "mb31lee");
        ListView list = openChats(tab);
        kim.sendMemo("mb31me", "pass it on", "", "");
        waitForRows(list, 1);
        ActivityMsgChat2 chat = openRow(tab, list, 0);

        // A long press on the received text, then the menu's last item, 전달 (forward).
        View bubble = chat.findViewById(R.id.chat_recv_text);
        long now = SystemClock.uptimeMillis();
        // A down event with no up, held on the main looper past the long-press timeout plus a 100
        // ms margin, counts as a long press.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Forward is found as the menu's last item by count rather than by a fixed index.
        int last = menu.getListView().getAdapter().getCount() - 1;
        assertEquals("전달", menu.getListView().getAdapter().getItem(last).toString());
        menu.getListView().performItemClick(null, last, last);
        ActivityInvite invite = next(ActivityInvite.class);
        assertEquals("fw", invite.getIntent().getStringExtra("from_where"));

        pick(invite, "mb31lee");
        // OK with lee picked starts a chat with lee; bringing that chat up sends kim's text on to
        // lee.
        invite.findViewById(R.id.fragment_msgbox_newmsg_ok).performClick();
        Intent i = nextIntent();
        assertEquals("mb31lee", i.getStringExtra("target_id_comma"));
        show(ActivityMsgChat2.class, i);
        assertEquals("pass it on", PeerClient.body(lee.await(0x2B, 0x2A), 3).get(1));
        kim.close();
        lee.close();
    }

    @Test
    public void addFriendToOneToOneConversation() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb32me", "mb32kim", "mb32lee");
        PeerClient kim = PeerClient.login(app(), "mb32kim", "pw", "mb32kim");
        PeerClient lee = PeerClient.login(app(), "mb32lee", "pw", "mb32lee");
        ListView list = openChats(tab);
        kim.sendMemo("mb32me", "let us talk", "", "");
        waitForRows(list, 1);
        ActivityMsgChat2 chat = openRow(tab, list, 0);

        // Inviting from a one-to-one chat opens the invite screen marked "add".
        chat.findViewById(R.id.activity_msgchat_sliding_layout_group_invite).performClick();
        ActivityInvite invite = next(ActivityInvite.class);
        assertEquals("add", invite.getIntent().getStringExtra("from_where"));
        pick(invite, "mb32lee");
        invite.findViewById(R.id.fragment_msgbox_newmsg_ok).performClick();
        ActivityMsgChat2 group = awaitChat();
        String roomKey = group.getIntent().getStringExtra("room_key");
        // The new group chat targets the old peer and the added friend, comma-joined in that
        // order; both get its room key.
        assertEquals("mb32kim,mb32lee", group.getIntent().getStringExtra("target_id_comma"));

        assertEquals(roomKey, kim.await(0x33, 0x16).strings(2));
        assertEquals(roomKey, lee.await(0x33, 0x16).strings(2));
        kim.close();
        lee.close();
    }

    @Test
    public void tapBottomAdOpensItsTarget() throws Exception {
        // The stub server is given a bottom ad for this user before login, with its banner and
        // landing URLs.
        CnsServer.addAd("mb33me", 2, "https://ads.example/banner/33", "https://ads.example/landing/33");
        ActivityTab2 tab = loginAs("mb33me", "pw33", "Me33");
        openChats(tab);
        final View flipper = tab.findViewById(R.id.fragment_msgbox_list_flipper_notice);
        // The ad arrives after login, so the flipper is polled until it shows.
        waitFor("the bottom ad", new Callable<Boolean>() {
            public Boolean call() {
                return flipper.getVisibility() == View.VISIBLE;
            }
        });
        WebView ad = (WebView) flipper.findViewById(R.id.view_ad_bottom_webview);
        assertEquals("https://ads.example/banner/33", shadowOf(ad).getLastLoadedUrl());

        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart with a few pixels of movement make a tap, which opens the
        // landing URL in the web screen.
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 14, 0));
        Mi3WebAcitivty web = next(Mi3WebAcitivty.class);
        assertEquals("https://ads.example/landing/33", shadowOf((WebView) web.findViewById(R.id.ck_webview)).getLastLoadedUrl());
    }

    // ---- the rules the jobs rest on

    @Test
    public void unreadCountsAddUpOverRoomsAndReadingOneRoomLeavesTheOthers() throws Exception {
        ActivityTab2 tab = loginAs("mb40me", "pw40", "Me40");
        PeerClient kim = PeerClient.login(app(), "mb40kim", "pw", "Kim40");
        PeerClient lee = PeerClient.login(app(), "mb40lee", "pw", "Lee40");
        ListView list = openChats(tab);
        kim.sendMemo("mb40me", "k1", "", "");
        kim.sendMemo("mb40me", "k2", "", "");
        lee.sendMemo("mb40me", "l1", "", "");
        waitForRows(list, 2);
        // Two rooms hold three unread in all: kim's 2 plus lee's 1.
        waitForBadge(tab, "3");

        // The two rooms were not written a second apart, so their order is not fixed and kim's row
        // is found by its text.
        int kimRow = text(row(list, 0), R.id.list_row_tab_msgbox_text_msg).startsWith("k") ? 0 : 1;
        ShadowActivity.IntentForResult started = tapRow(tab, list, kimRow);
        ActivityMsgChat2 chat = show(ActivityMsgChat2.class, started.intent);
        send(chat, "my answer");
        kim.await(0x2B, 0x2A);
        backToTabs(started);

        // My own answer is not unread; lee's room keeps its count.
        waitForBadge(tab, "1");
        // After my answer kim's row shows it and lee's still shows "l1", which tells the rows
        // apart.
        for (int i = 0; i < 2; i++) {
            boolean lees = text(row(list, i), R.id.list_row_tab_msgbox_text_msg).equals("l1");
            assertEquals(lees ? "1" : "", text(row(list, i), R.id.list_row_tab_msgbox_text_new));
        }
        kim.close();
        lee.close();
    }

    @Test
    public void leavingAllRoomsClosesEveryRoomForItsMembers() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb41me", "mb41kim", "mb41lee");
        PeerClient kim = PeerClient.login(app(), "mb41kim", "pw", "mb41kim");
        PeerClient lee = PeerClient.login(app(), "mb41lee", "pw", "mb41lee");
        PeerClient park = PeerClient.login(app(), "mb41park", "pw", "Park41");
        ListView list = openChats(tab);
        // Starting with two friends makes a group room; its key is kept to match the close
        // packets.
        ActivityMsgChat2 chat = startConversation(tab, "mb41kim", "mb41lee");
        String roomKey = chat.getIntent().getStringExtra("room_key");
        send(chat, "hello group");
        assertEquals("hello group", PeerClient.body(kim.await(0x33, 0x18), 3).get(1));
        // This chat was not started for a result, so no result is delivered.
        backToTabs(null);
        park.sendMemo("mb41me", "hello me", "", "");
        waitForRows(list, 2);

        // A group room offers leaving only, no recall.
        int group = groupRow(list);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, group), group, group);
        idle();
        // The group menu has two items, where a one-to-one room offers at least three; item 1
        // leaves all rooms.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        idle();
        yes();

        for (PeerClient member : new PeerClient[] {kim, lee}) {
            Mi3Protocol close = member.await(0x33, 0x18);
            // A member may get other packets of this type first, so they are skipped until the one
            // whose field 6 is "ConnectClose"; it must name this room and me.
            while (!"ConnectClose".equals(close.strings(6))) {
                close = member.await(0x33, 0x18);
            }
            assertEquals(roomKey, close.strings(2));
            assertEquals("mb41me", close.strings(1));
        }
        // Both rooms and all stored messages are gone.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(Mi3Data.get().getDatabase().selectMsgBoxAll().isEmpty());
        assertEquals(0, Mi3Data.get().getDatabase().selectMsgOffsetOrderUIdDesc(0, 10).size());
        kim.close();
        lee.close();
        park.close();
    }

    @Test
    public void recallingARoomOfOnlyMyMessagesRemovesTheRoom() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb42me", "mb42kim");
        PeerClient kim = PeerClient.login(app(), "mb42kim", "pw", "mb42kim");
        ListView list = openChats(tab);
        ActivityMsgChat2 chat = startConversation(tab, "mb42kim");
        send(chat, "one");
        send(chat, "two");
        // Kim gets both messages; field 5 of each is the value a recall carries in field 3.
        String first = kim.await(0x2B, 0x2A).strings(5);
        String second = kim.await(0x2B, 0x2A).strings(5);
        backToTabs(null);
        waitForRows(list, 1);

        longPressAndPick(list, 0, 2);
        yes();
        // A set, since the test does not fix the order of the two recalls.
        java.util.Set<String> recalled = new java.util.HashSet<String>();
        recalled.add(kim.await(0x2B, 0x3E).strings(3));
        recalled.add(kim.await(0x2B, 0x3E).strings(3));
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(first, second)), recalled);
        // With no message of kim's left, the room itself goes.
        waitForRows(list, 0);
        assertTrue(Mi3Data.get().getDatabase().selectMsgBoxAll().isEmpty());
        kim.close();
    }

    @Test
    public void searchFindsAGroupRoomByAMemberNameAndCountsRoomMessages() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb43me", "mb43kim", "mb43lee");
        PeerClient kim = PeerClient.login(app(), "mb43kim", "pw", "mb43kim");
        PeerClient lee = PeerClient.login(app(), "mb43lee", "pw", "mb43lee");
        PeerClient park = PeerClient.login(app(), "mb43park", "pw", "Park43");
        ListView list = openChats(tab);
        ActivityMsgChat2 chat = startConversation(tab, "mb43kim", "mb43lee");
        String roomKey = chat.getIntent().getStringExtra("room_key");
        send(chat, "hello group");
        kim.await(0x33, 0x18);
        backToTabs(null);
        // Kim writes into the group room to me and lee, giving it one unread; with park's memo the
        // badge shows 2.
        kim.sendChat("mb43me,mb43lee", roomKey, "kim in the room");
        park.sendMemo("mb43me", "hello me", "", "");
        waitForRows(list, 2);
        waitForBadge(tab, "2");
        assertEquals("1", text(row(list, groupRow(list)), R.id.list_row_tab_msgbox_text_new));

        ((EditText) tab.findViewById(R.id.fragment_msgbox_search)).setText("43lee");
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((Mi3MsgBox) list.getAdapter().getItem(0)).isGroupChat());
        Spanned members = (Spanned) ((TextView) row(list, 0).findViewById(R.id.list_row_tab_msgbox_text_msg)).getText();
        ForegroundColorSpan[] spans = members.getSpans(0, members.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("43lee", members.subSequence(members.getSpanStart(spans[0]), members.getSpanEnd(spans[0])).toString());
        kim.close();
        lee.close();
        park.close();
    }

    @Test
    public void aRemovedPickIsLeftOutOfTheNewChat() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb44me", "mb44kim", "mb44lee");
        PeerClient kim = PeerClient.login(app(), "mb44kim", "pw", "mb44kim");
        PeerClient lee = PeerClient.login(app(), "mb44lee", "pw", "mb44lee");
        openChats(tab);
        tab.findViewById(R.id.fragment_msgbox_new_msg).performClick();
        ActivityInvite invite = next(ActivityInvite.class);
        pick(invite, "mb44kim");
        pick(invite, "mb44lee");

        // The strip of picks: the close mark on kim's chip takes kim out again.
        HorizontalListView strip = (HorizontalListView) invite.findViewById(R.id.activity_invite_select_user_list);
        // The strip builds chip views only in layout; its height is capped at 200 px.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 480, strip.getMeasuredHeight());
        assertEquals(2, strip.getChildCount());
        // Each chip's tag is its user id, so kim's chip is found by tag whichever order the chips
        // sit in.
        View kimChip = strip.getChildAt(0).getTag().equals("mb44kim") ? strip.getChildAt(0) : strip.getChildAt(1);
        kimChip.findViewById(R.id.list_row_invite_select_user_close).performClick();
        idle();
        assertEquals(1, strip.getAdapter().getCount());
        assertEquals("mb44lee", strip.getAdapter().getItem(0));

        // Only lee remains picked, so the chat targets lee alone and only lee gets the invite.
        invite.findViewById(R.id.fragment_msgbox_newmsg_button_group_right).performClick();
        ActivityMsgChat2 chat = awaitChat();
        assertEquals("mb44lee", chat.getIntent().getStringExtra("target_id_comma"));
        assertEquals(chat.getIntent().getStringExtra("room_key"), lee.await(0x33, 0x16).strings(2));
        // Checked after lee's invite has arrived.
        assertTrue(kim.received(0x33, 0x16).isEmpty());
        kim.close();
        lee.close();
    }

    @Test
    public void withoutTheServerANewMessageStopsAtANetworkNotice() throws Exception {
        ActivityTab2 tab = loginWithFriends("mb45me", "mb45kim");
        openChats(tab);
        tab.findViewById(R.id.fragment_msgbox_new_msg).performClick();
        ActivityInvite invite = next(ActivityInvite.class);
        pick(invite, "mb45kim");

        // With client 0 cut from the server, the button shows the network error notice instead of
        // starting a chat, and the invite screen stays open.
        Mi3CnsClient.get(0).disconnect();
        invite.findViewById(R.id.fragment_msgbox_newmsg_button_group_left).performClick();
        idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(invite.getString(R.string.network_connet_error),
                shadowOf(notice).getMessage().toString());
        assertFalse(invite.isFinishing());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
