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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.Callable;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.tab.ActivityTab2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * The message box page of the tab screen (the chats tab): the conversation list, opening, searching,
 * leaving and recalling conversations, new messages, forwarding, invites and the bottom ad.
 */
public class MsgBoxJobsTest extends AppTestBase {

    /** Brings the chats page to the front as a tap on its tab does; returns its list. */
    private ListView openChats(ActivityTab2 tab) {
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab);
        tabs.getTabAt(3).view.performClick();
        idle();
        return (ListView) tab.findViewById(R.id.fragment_msgbox_list);
    }

    /** The row at position, laid out as the list shows it. */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        TextView v = (TextView) row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private static void waitForRows(final ListView list, final int count) {
        waitFor(count + " conversations", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /** Long-presses a row and picks an item of the dialog that comes up. */
    private static void longPressAndPick(ListView list, int position, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.getListView().performItemClick(null, item, item);
        idle();
    }

    /** Answers the latest yes/no dialog with yes. */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String badge(ActivityTab2 tab) {
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab);
        return text(tabs.getTabAt(3).getCustomView(), R.id.layout_tab_badge);
    }

    @Test
    public void conversationListNewestFirstWithUnreadCounts() throws Exception {
        ActivityTab2 tab = loginAs("mb25me", "pw25", "Me25");
        PeerClient kim = PeerClient.login(app(), "mb25kim", "pw", "Kim25");
        PeerClient lee = PeerClient.login(app(), "mb25lee", "pw", "Lee25");
        ListView list = openChats(tab);

        // Server times have whole seconds: a second apart, the order is the arrival order.
        kim.sendMemo("mb25me", "first from kim", "", "");
        waitForRows(list, 1);
        Thread.sleep(1100);
        kim.sendMemo("mb25me", "second from kim", "", "");
        Thread.sleep(1100);
        lee.sendMemo("mb25me", "hello from lee", "", "");
        waitForRows(list, 2);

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
        assertEquals("1", badge(tab));

        list.performItemClick(row(list, 0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(ActivityMsgChat2.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1002, started.requestCode);
        assertEquals("mb26kim", started.intent.getStringExtra("target_id_comma"));
        assertEquals("", started.intent.getStringExtra("room_key"));

        ActivityMsgChat2 chat = Robolectric.buildActivity(ActivityMsgChat2.class, started.intent).setup().get();
        idle();
        assertTrue(chat.findViewById(R.id.m_recyclerview_chatting).isShown());
        chat.finish();
        shadowOf(tab).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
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
        assertEquals("3", badge(tab));

        longPressAndPick(list, 0, 0);
        yes();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", badge(tab));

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

        list.performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(tab).getNextStartedActivityForResult().intent;
        ActivityMsgChat2 chat = Robolectric.buildActivity(ActivityMsgChat2.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.fragment_msgbox_chat_edit_msg)).setText("answer");
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        Mi3Protocol sent = kim.await(0x2B, 0x2A);
        assertEquals("answer", PeerClient.body(sent, 3).get(1));
        chat.finish();
        shadowOf(tab).receiveResult(open, Activity.RESULT_CANCELED, null);
        idle();

        longPressAndPick(list, 0, 2);
        yes();
        Mi3Protocol recall = kim.await(0x2B, 0x3E);
        assertEquals("mb29me", recall.strings(1));
        assertEquals(sent.strings(5), recall.strings(3));
        // Only my own message goes: the room stays with the one I received.
        waitForRows(list, 1);
        assertEquals(1, Mi3Data.get().getDatabase().selectMsgOffset(
                Mi3Data.get().getDatabase().selectMsgBoxAll().get(0).getUId(), 0, 10).size());
        kim.close();
    }
}
