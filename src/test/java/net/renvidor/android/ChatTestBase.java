package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardHeightObserver;
import net.renvidor.android.view.profile.ActivityProfile;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import stub.server.Accounts;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The chat tests' steps: the room opened from a profile, typing, the keyboard popup, what the peer sends. */
public abstract class ChatTestBase extends AppTestBase {

    protected static final String PW = "pw1234";

    private final List<PeerClient> mPeers = new ArrayList<PeerClient>();

    /** A second user logged in beside the app (closed after the test). */
    protected PeerClient peer(String id, String name) throws Exception {
        PeerClient peer = PeerClient.login(app(), id, PW, name);
        mPeers.add(peer);
        return peer;
    }

    @After
    public void closePeers() {
        for (PeerClient peer : mPeers) {
            peer.close();
        }
    }

    /** A user's profile (as the friends list opens it), then its note (쪽지) or chat (대화) button. */
    protected ActivityMsgChat2 openRoom(String peerId, int button) {
        Intent profile = new Intent(app(), ActivityProfile.class);
        profile.putExtra("user_id", peerId);
        show(ActivityProfile.class, profile).findViewById(button).performClick();
        return next(ActivityMsgChat2.class);
    }

    /** The screen in front, as a controller, to come back to later. */
    protected ActivityController<? extends Activity> front() {
        return current;
    }

    /**
     * The screen in front finished: the device brings back the one under it, handing it the result for the
     * intent that started the finished one.
     */
    protected void finishTo(ActivityController<? extends Activity> under, Intent request) {
        ActivityController<? extends Activity> top = current;
        assertTrue(top.get().isFinishing());
        top.pause();
        under.restart();
        shadowOf(under.get()).receiveResult(request, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        under.resume();
        top.stop();
        top.destroy();
        current = under;
        idle();
    }

    protected static EditText input(ActivityMsgChat2 chat) {
        return chat.findViewById(R.id.fragment_msgbox_chat_edit_msg);
    }

    protected static RecyclerView rows(ActivityMsgChat2 chat) {
        return chat.findViewById(R.id.m_recyclerview_chatting);
    }

    protected static void type(ActivityMsgChat2 chat, String text) {
        input(chat).setText(text);
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        idle();
    }

    /** The message-kind dialog (쪽지 / 대화 / 비밀쪽지) and its item. */
    protected static void chooseType(ActivityMsgChat2 chat, int item) {
        chat.findViewById(R.id.fragment_msgchat_chat_text_hint_chat).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** The uid of the chat's message box in the app's database. */
    protected static int chatBox(ActivityMsgChat2 chat) throws Exception {
        return ((Mi3MsgBox) field(chat, "mBox")).getUId();
    }

    protected static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    protected static RecyclerView.ViewHolder awaitRow(final RecyclerView list, final int position) {
        waitFor("row " + position, new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The device's soft keyboard comes up, 800 px high: what the keyboard-height provider reports to the
     * chat's observer. Returns the chat keyboard popup's view.
     */
    protected static View keyboardShows(ActivityMsgChat2 chat) throws Exception {
        ((KeyboardHeightObserver) field(chat, "mPresenter")).onKeyboardHeightChanged(800, Configuration.ORIENTATION_PORTRAIT);
        idle();
        PopupWindow popup = (PopupWindow) field(field(chat, "mPresenter"), "mKeyboard");
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Taps a slot of the file pager: the plus button, the keyboard comes up, the pager shows. */
    protected static void fileSlot(ActivityMsgChat2 chat, int slot) throws Exception {
        chat.findViewById(R.id.fragment_msgbox_chat_button_plus).performClick();
        ViewPager pager = keyboardShows(chat).findViewById(R.id.keyboard_file_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        int[] ids = {R.id.keyboard_file_layout_1, R.id.keyboard_file_layout_2, R.id.keyboard_file_layout_3,
                R.id.keyboard_file_layout_4, R.id.keyboard_file_layout_5, R.id.keyboard_file_layout_6};
        page(pager).findViewById(ids[slot]).performClick();
        idle();
    }

    /** The page on screen of a keyboard pager. */
    protected static View page(ViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        return pager.getChildAt(pager.getCurrentItem());
    }

    /** A finger held on the view past the long-press time. */
    protected static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** The list position of a buddy's row in an expanded buddy-group list. */
    protected static int flatPosition(ExpandableListView list, String userId) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (((Mi3BuddyMember) a.getChild(g, c)).getUserId().equals(userId)) {
                    return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        throw new AssertionError(userId + " not listed");
    }

    /**
     * The device loses its network: the socket to the chat server drops and the server cannot be reached (the
     * client's reconnects go to a closed port) until networkBack.
     */
    protected void networkDown() throws Exception {
        final Accounts.Account me = Accounts.find(Mi3Shared.getUserId(app()));
        Object tcp = field(Mi3CnsClient.get(0), "mTcpClient");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Field port = tcp.getClass().getDeclaredField("mPort");
        port.setAccessible(true);
        port.set(tcp, closed.getLocalPort());
        ((Socket) field(tcp, "mSocket")).close();
        waitFor("the connection lost", new Callable<Boolean>() {
            public Boolean call() {
                return !Mi3CnsClient.get(0).isConection() && me.state.equals("0");
            }
        });
    }

    /** The network comes back: the device tells the app, which logs in to the chat server again. */
    protected void networkBack() {
        final Accounts.Account me = Accounts.find(Mi3Shared.getUserId(app()));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("logged in again", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3CnsClient.get(0).isConection() && me.state.equals("1");
            }
        });
    }

    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The next chat frame (0x33/0x18) of this kind that reaches the peer. */
    protected static Mi3Protocol awaitKind(PeerClient peer, String kind) {
        while (true) {
            Mi3Protocol p = peer.await(0x33, 0x18);
            if (kind.equals(PeerClient.body(p, 3).get(0))) {
                return p;
            }
        }
    }

    /** The read receipt the peer's app sends for messages fromSerial..toSerial (Mi3CnsClient.requestMsgRead). */
    protected static void readReturn(PeerClient peer, String targets, String room, String fromSerial, String toSerial)
            throws Exception {
        BytesArray body = new BytesArray();
        body.addString("RECEIVE_MSG_RETURN");
        body.addString(fromSerial);
        body.addString(toSerial);
        Mi3Protocol p = new Mi3Protocol((byte) 0x33, (byte) 0x17);
        p.add(targets);
        p.add(peer.id);
        p.add(room);
        p.add(Mi3Protocol.arrayToBytes(body));
        p.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        p.add(serial(peer));
        p.add("RECEIVE_MSG_RETURN");
        peer.send(p);
    }

    /**
     * A memo from the peer with these option bits, in Mi3CnsClient.requestReturnMsg's layout: field 4 of the
     * body is the attachment text (a location for bit 2048), field 8 the secret time. Returns its serial.
     */
    protected static String memo(PeerClient peer, String targets, int opt, String text, String attach, String secs)
            throws Exception {
        return memo(peer, targets, opt, text, "", attach, secs, serial(peer));
    }

    private static String sLastSerial = "";

    /** A serial as the app makes them (time to the millisecond, ".", id), never the same twice. */
    protected static String serial(PeerClient peer) {
        String serial;
        do {
            serial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + peer.id;
        } while (serial.equals(sLastSerial));
        sLastSerial = serial;
        return serial;
    }

    /** As memo, with the files field (3) of the body and the serial given. */
    protected static String memo(PeerClient peer, String targets, int opt, String text, String files, String attach,
            String secs, String serial) throws Exception {
        BytesArray body = new BytesArray();
        for (String s : new String[] {Integer.toString(opt), text, "340:112", files, attach, peer.name, "1", "", secs}) {
            body.addString(s);
        }
        Mi3Protocol p = new Mi3Protocol((byte) 0x2B, (byte) 0x2B);
        p.add(targets);
        p.add(peer.id);
        p.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        p.add(Mi3Protocol.arrayToBytes(body));
        p.add("0");
        p.add(serial);
        p.add("");
        p.add("");
        peer.send(p);
        return serial;
    }
}
