package net.renvidor.android;

import static net.renvidor.android.AccountJobsTest.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;

import org.junit.Test;

import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stub.server.CnsServer;

/** A logged-in session: it stays connected, and the server can end it. */
public class SessionJobsTest extends AppTestBase {

    /** The line drops; the app logs in again by itself and gets the message sent while it was away. */
    @Test
    public void reconnectsAndGetsOfflineMessages() throws Exception {
        ActivityTab2 tab = loginAs("live13", "pw13", "Live");
        PeerClient peer = PeerClient.login(app(), "peer13", "pw13p", "Peer");
        CnsServer.dropConnection("live13");
        peer.sendChat("live13", "", "while you were away");
        waitFor("the offline message", new Callable<Boolean>() {
            public Boolean call() {
                for (Mi3Msg m : Mi3Data.get().getDatabase().selectMsgOffsetOrderUIdDesc(0, 10)) {
                    if ("while you were away".equals(m.getMsgContent())) {
                        return true;
                    }
                }
                return false;
            }
        });
        awaitMessageBox(tab);
        assertTrue(Mi3CnsClient.get(0).isConection());
        peer.close();
    }

    /** The same user logs in on another phone; a phone account is wiped back to the start. */
    @Test
    public void phoneUserLoggedInElsewhereIsWiped() throws Exception {
        Mi3Shared.setUserCountryCode(app(), "82");
        loginAs("01014141414", "dev14", "Phone");
        otherDeviceLogsIn("01014141414", "dev14").close();

        assertEquals("다른 모바일 기존에서 로그인 되었습니다.\n인증을 다시 설정 하세요.", confirmDialog());
        assertEquals(ActivityMain.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("", Mi3Shared.getUserId(app()));
        assertEquals("", Mi3Shared.getUserCountryCode(app()));
        launch();
        next(ActivityFirstIntro.class);
    }

    /**
     * An id user logged in elsewhere goes to the login screen without saved credentials; logging in
     * again there, the user agrees to cut the other phone off.
     */
    @Test
    public void idUserLoggedInElsewhereGoesToLogin() throws Exception {
        loginAs("idu14", "pw14", "Id");
        Socket other = otherDeviceLogsIn("idu14", "pw14");

        assertEquals("서버의 요청으로 로그아웃 합니다", confirmDialog());
        Intent loginIntent = nextIntent();
        assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals("", Mi3Shared.getUserId(app()));
        assertEquals(1, Mi3Shared.getLastLogout(app()));

        ActivityLogin login = show(ActivityLogin.class, loginIntent);
        AccountJobsTest.type(login, R.id.activity_login_edit_id, "idu14");
        AccountJobsTest.type(login, R.id.activity_login_edit_pw, "pw14");
        AccountJobsTest.click(login, R.id.activity_login_button_login);
        assertEquals("기존 접속을 끊으시겠습니까?", confirmDialog());
        awaitStart(ActivityTab2.class);
        Mi3Protocol cut = read(other);
        assertEquals(0x1F, cut.PTH() & 0xFF);
        assertEquals(0x2A, cut.PTL() & 0xFF);
        other.close();
    }

    /** The account is deleted on the server; the app wipes its data and starts over. */
    @Test
    public void deletedAccountIsWiped() throws Exception {
        ActivityTab2 tab = loginAs("del14", "pw14", "Del");
        PeerClient peer = PeerClient.login(app(), "deltalk14", "pw", "Talk");
        peer.sendChat("del14", "", "hello");
        awaitMessageBox(tab);
        CnsServer.deleteAccount("del14");

        assertEquals("회원탈퇴된 사용자입니다.\n인증을 다시 설정 하세요.", confirmDialog());
        assertEquals(ActivityMain.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("", Mi3Shared.getUserId(app()));
        assertTrue(Mi3Data.get().getDatabase().selectMsgOffsetOrderUIdDesc(0, 10).isEmpty());
        peer.close();
    }

    /** Waits until the message box lists a conversation. */
    private static void awaitMessageBox(ActivityTab2 tab) {
        final android.widget.ListView list = (android.widget.ListView) tab.findViewById(R.id.fragment_msgbox_list);
        waitFor("the message box to list the conversation", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    /** Waits for the server's dialog, presses its button and returns its message. */
    private static String confirmDialog() {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                return AccountJobsTest.showing() != null;
            }
        });
        AlertDialog d = AccountJobsTest.showing();
        String msg = String.valueOf(shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return msg;
    }

    /** Another phone logs in with the same account: asked, it cuts the session already open and logs in. */
    private Socket otherDeviceLogsIn(String id, String pw) throws Exception {
        Socket s = new Socket("127.0.0.1", CnsServer.start());
        Mi3Protocol login = Mi3CnsClient.buildRequestLogin(app(), id, pw, "");
        s.getOutputStream().write(login.combine());
        assertEquals(0x1C, read(s).PTL() & 0xFF);
        Mi3Protocol cut = new Mi3Protocol((byte) 0x1F, (byte) 0x1D);
        for (String f : new String[] {id, pw, "1", "1", "8"}) {
            cut.add(f);
        }
        s.getOutputStream().write(cut.combine());
        assertEquals(0x1E, read(s).PTL() & 0xFF);
        s.getOutputStream().write(login.combine());
        assertEquals(0x16, read(s).PTL() & 0xFF);
        return s;
    }

    private static Mi3Protocol read(Socket s) throws Exception {
        Mi3Protocol parser = new Mi3Protocol();
        InputStream in = s.getInputStream();
        byte[] buf = new byte[4096];
        while (!parser.located()) {
            int n = in.read(buf);
            if (n < 0) {
                throw new AssertionError("closed");
            }
            parser.insert(Arrays.copyOf(buf, n));
        }
        return new Mi3Protocol(parser);
    }
}
