package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The steps of the room tests: the room opened from the chats list, its rows, the peer's messages and files. */
public abstract class ChatRoomTestBase extends AppTestBase {


    protected static final String PW = "pw1234";

    protected PeerClient peer;
    protected HttpServer web;
    protected String room;
    protected Intent chatIntent;

    /**
     * A new process reads FileProvider's roots afresh; Robolectric gives each test new storage
     * directories, so the roots cached by an earlier test are dropped.
     */
    @org.junit.Before
    public void freshFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void closePeer() {
        if (peer != null) {
            peer.close();
        }
        if (web != null) {
            web.stop(0);
        }
    }

    /** The app user logs in, the peer sends a chat, and the user opens the room from the chats list. */
    protected ActivityMsgChat2 openRoom(final String me, String other, String text) throws Exception {
        loginAs(me, PW, "Me " + me);
        peer = PeerClient.login(app(), other, PW, "Peer " + other);
        room = "20240101000000000." + other;
        peer.sendChat(me, room, text);
        waitFor("room stored", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3Data.get().getDatabase().findMsgBoxByRoomKey(room) != null;
            }
        });
        return openFromChatsList();
    }

    /** The user taps the chats tab, then the newest room in its list. */
    protected ActivityMsgChat2 openFromChatsList() {
        ((com.google.android.material.tabs.TabLayout) tabs.get().findViewById(R.id.activity_tab_viewpager_tab)).getTabAt(3).select();
        idle();
        ListView list = tabs.get().findViewById(R.id.fragment_msgbox_list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        chatIntent = nextIntent();
        return show(ActivityMsgChat2.class, chatIntent);
    }

    /** The row view of the list position, laid out as the screen shows it. */
    protected static View row(ActivityMsgChat2 chat, int position) {
        RecyclerView rv = chat.findViewById(R.id.m_recyclerview_chatting);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static int rowCount(ActivityMsgChat2 chat) {
        return ((RecyclerView) chat.findViewById(R.id.m_recyclerview_chatting)).getAdapter().getItemCount();
    }

    /** Taps the clickable span over the text in a message's text view. */
    protected static void tapSpan(TextView view, String text) {
        Spanned s = (Spanned) view.getText();
        int at = s.toString().indexOf(text);
        ClickableSpan[] spans = s.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals("link over " + text, 1, spans.length);
        spans[0].onClick(view);
    }

    /** A web page served on 127.0.0.1 for the link previews. */
    protected String servePage(final String html) throws Exception {
        web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        web.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                byte[] body = html.getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        web.start();
        return "http://127.0.0.1:" + web.getAddress().getPort() + "/news";
    }

    /** The chat finished as the tab host's request 1002; the host gets its result as the device hands it on. */
    protected String returnToTabs(ActivityMsgChat2 chat) {
        assertTrue(chat.isFinishing());
        Intent result = shadowOf(chat).getResultIntent();
        shadowOf(tabs.get()).receiveResult(chatIntent, shadowOf(chat).getResultCode(), result);
        idle();
        return result == null ? null : result.getStringExtra("url");
    }

    protected int tabShown() {
        return ((androidx.viewpager.widget.ViewPager) tabs.get().findViewById(R.id.activity_tab_viewpager)).getCurrentItem();
    }

    /** A web-link card (message type 4096) from the peer: text, and "url|home|sub text" as its attachment. */
    protected void peerCard(String me, String text, String attach) throws Exception {
        Thread.sleep(2); // serials are times to the millisecond
        String serial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + peer.id;
        net.renvidor.android.Control.network.util.BytesArray body = new net.renvidor.android.Control.network.util.BytesArray();
        for (String f : new String[] {"4096", text, "340:112", "", attach, peer.name, "1", "", "0"}) {
            body.addString(f);
        }
        net.renvidor.android.Control.network.Mi3Protocol p = new net.renvidor.android.Control.network.Mi3Protocol((byte) 0x2B, (byte) 0x2B);
        p.add(me);
        p.add(peer.id);
        p.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        p.add(net.renvidor.android.Control.network.Mi3Protocol.arrayToBytes(body));
        p.add("0");
        p.add(serial);
        p.add("");
        p.add(me + "," + peer.id);
        peer.send(p);
    }

    /** A small real JPEG, as a camera would store it. */
    protected static byte[] jpeg() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(10, 10, 0xFF0000);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /**
     * The peer's device sends a file into the room as the app sends one: the file goes up to the file
     * server (with the app's own file client), then a REQUEST_FILE chat names it. Returns its server name.
     */
    protected String peerFile(String me, String name, byte[] data) throws Exception {
        java.io.File dir = new java.io.File(app().getCacheDir(), "peer");
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, name).toPath(), data);
        String server = Mi3Util.getCurrentTime("yyMMddHHmmssSSS") + "(1)." + peer.id;
        assertTrue(new net.renvidor.android.Control.network.client.Mi3FileClient(null)
                .uploadFile(app(), "0", "file", server, dir.getPath(), name, name, false));
        String serial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + peer.id;
        net.renvidor.android.Control.network.Mi3Protocol p = Mi3CnsClient.get(0).buildTalkFile(me, room, "", serial, name, server + "|file1", true);
        p.array().set(1, peer.id.getBytes(net.renvidor.android.Control.network.Mi3Protocol.CHARSET));
        peer.send(p);
        return server;
    }

    protected static void awaitRows(final ActivityMsgChat2 chat, final int n) {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return rowCount(chat) == n;
            }
        });
    }

    /** The newest stored message of the open room. */
    protected Mi3Msg newestMsg() {
        return Mi3Data.get().getDatabase().selectMsgByMsgBoxUId(Mi3Data.get().getDatabase().findMsgBoxByRoomKey(room).getUId(), 1, 0).get(0);
    }

    /** The newest and the oldest message on the screen. */
    protected static Mi3Msg newestMsg(ActivityMsgChat2 chat) {
        return chat.getMsgByUID(rowUid(chat, rowCount(chat) - 1));
    }

    protected static Mi3Msg firstMsg(ActivityMsgChat2 chat) {
        return chat.getMsgByUID(rowUid(chat, 0));
    }

    protected static int rowUid(ActivityMsgChat2 chat, int position) {
        row(chat, position);
        return ((net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder)
                ((RecyclerView) chat.findViewById(R.id.m_recyclerview_chatting)).findViewHolderForAdapterPosition(position)).getMsg().getUId();
    }

    protected static int stateOf(Mi3Msg msg) {
        return Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(msg.getUId())).getTransferState();
    }

    /** The screen in front finished: it goes, and the one under it comes back to the front. */
    protected void finishTo(org.robolectric.android.controller.ActivityController<? extends Activity> under) {
        assertTrue(current.get().isFinishing());
        current.pause().stop().destroy();
        under.restart().resume();
        current = under;
        idle();
    }

    @SuppressWarnings("unchecked")
    protected org.robolectric.android.controller.ActivityController<ActivityMsgChat2> chatController() {
        return (org.robolectric.android.controller.ActivityController<ActivityMsgChat2>) current;
    }

    /** Taps a button of the dialog in front. */
    protected static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    protected static void awaitState(final Mi3Msg msg, final int state) {
        waitFor("state " + state, new Callable<Boolean>() {
            public Boolean call() {
                return stateOf(msg) == state;
            }
        });
    }

    /** What a viewer app gets from ACTION_VIEW: the type, and the stored file behind the shared uri. */
    protected static byte[] viewed(Mi3Msg msg, String type) throws Exception {
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        assertEquals("net.renvidor.android.fileprovider", view.getData().getAuthority());
        java.io.File file = new java.io.File(Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(msg.getUId())).getFilePath());
        assertEquals(file.getName(), view.getData().getLastPathSegment());
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /** The user logs in, the peer leaves a note (쪽지), and the user opens it from the chats list. */
    protected ActivityMsgChat2 openNote(String me, String other, String text) throws Exception {
        loginAs(me, PW, "Me " + me);
        peer = PeerClient.login(app(), other, PW, "Peer " + other);
        final String from = other;
        peer.sendMemo(me, text, "", me + "," + other);
        waitFor("note stored", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(from) != null;
            }
        });
        room = "";
        return openFromChatsList();
    }

    /** Types into the input and taps send. */
    protected static void send(ActivityMsgChat2 chat, String text) {
        ((TextView) chat.findViewById(R.id.fragment_msgbox_chat_edit_msg)).setText(text);
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        idle();
    }

    /** Holds a finger on the message text until the long press fires, then picks the menu item. */
    protected static void longPressMenu(View text, String item) {
        long t = android.os.SystemClock.uptimeMillis();
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 50));
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    protected static boolean highlighted(ActivityMsgChat2 chat, int position, int textId) {
        CharSequence t = ((TextView) row(chat, position).findViewById(textId)).getText();
        return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), android.text.style.BackgroundColorSpan.class).length > 0;
    }

    /**
     * The member drawer, opened by tapping the title, with its rows laid out. The drawer slides as the
     * screen is drawn frame by frame, which the device does and Robolectric does not: the test draws.
     */
    protected static RecyclerView openDrawer(ActivityMsgChat2 chat) {
        chat.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_text_title).performClick();
        View screen = chat.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            screen.draw(canvas);
        }
        RecyclerView members = chat.findViewById(R.id.nav_drawer_recycler_view);
        members.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 600, 2000);
        return members;
    }

    /** What the chat server keeps in the user's favourites group ("-2"). */
    protected static java.util.Set<String> favourites(String id) {
        synchronized (stub.server.Accounts.class) {
            java.util.Set<String> set = stub.server.Accounts.find(id).extraGroups.get("-2");
            return set == null ? new java.util.HashSet<String>() : new java.util.HashSet<String>(set);
        }
    }
}
