/*
 * Drives the app's own web, MNS, CNS and file clients against local servers and checks their
 * results through one recording listener. Every client gets the same dynamic proxy, so each
 * callback lands in Calls, and Calls.await consumes the recorded calls by method name in arrival
 * order. logIn runs the MNS login and then connect, which lists the chat server in the user's
 * database, resets the shared client in slot 0 and connects; Calls answers onSocketConnect with
 * the login packet. The fault tests replace the chat server with a raw ServerSocket read through
 * readFrame, or feed a byte stream to Mi3Protocol in uneven pieces.
 */
package net.renvidor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Control.network.client.Mi3FileClientListener;
import net.renvidor.android.Control.network.client.Mi3MnsClient;
import net.renvidor.android.Control.network.client.Mi3MnsClientListener;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;

import org.junit.Before;
import org.junit.Test;

import stub.server.Accounts;
import stub.server.CnsServer;

/**
 * The app's own network clients (web API, MNS, CNS, file server) driven as its screens drive them, against
 * the stand-ins; and the faults the protocol code must survive (split frames, a dropped socket).
 */
public class NetworkTest extends AppTestBase {

    /**
     * One password serves every account the tests create or log in with; the wrong-password test
     * only needs "wrong" to differ from it.
     */
    private static final String PW = "pw1234";

    /**
     * Shared by every client in a test, so await matches calls by method name alone, not by which
     * client made them.
     */
    private final Calls calls = new Calls();
    /**
     * One proxy implements all five listener interfaces, so it can be cast to whichever one a
     * client takes; each call goes to calls.invoke.
     */
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
            Mi3CnsClientListener.class, Mi3MnsClientListener.class, Mi3FileClientListener.class,
            Mi3WebHttpResult.class, Mi3ResponseHandler.class}, calls);

    /** The app starts as it does on a device (ActivityMain sets up the push client the login uses). */
    @Before
    public void startApp() {
        grantAll();
        launch();
    }

    /**
     * Disconnects the client in slot 0 and clears the slot; connect calls this before asking for
     * slot 0 again, so each connection gets the client it configures.
     */
    private void dropClient() {
        Mi3CnsClient.get(0).disconnect();
        Mi3CnsClient.setNull(0);
    }

    @Test
    public void signUpOnWebThenLogInThroughMnsAndCns() {
        String id = "nt_signup";
        // Each web call's result is awaited before the next call, so each code read by webCode
        // belongs to the call just made.
        Mi3WebHttpProtocol http = Mi3WebHttpProtocol.getHttpProtocol(app(), (Mi3WebHttpResult) listener);
        http.regiIdCheck(id);
        assertEquals("1000", webCode());
        http.profileJoinMissRegi("0123456789abcdef", "", "", "Hong", PW, id, "1", "1", "1", "1", id);
        assertEquals("1000", webCode());
        // After the sign-up the same id must answer 3007 instead of 1000, which shows the account
        // was stored.
        http.regiIdCheck(id);
        assertEquals("3007", webCode());

        Mi3CnsClient cns = logIn(id);
        // The name given at sign-up is read back from the shared settings after the CNS login.
        assertEquals("Hong", Mi3Shared.getUserName(app()));
        // Every UI action waits for the answer to a ping before it acts.
        cns.sendAsync(Mi3CnsClient.buildPing(), (Mi3ResponseHandler) listener);
        // Argument 0 of onSuccess is the reply frame.
        Mi3Protocol pong = (Mi3Protocol) calls.await("onSuccess")[0];
        assertEquals(0x2F, pong.PTL());
    }

    @Test
    public void chatMessageReachesTheOtherUser() throws Exception {
        Mi3CnsClient cns = logIn("nt_chat_a");
        PeerClient peer = PeerClient.login(app(), "nt_chat_b", PW, "B");
        String room = "20240101000000000.nt_chat_a";
        String serial = "20240101000000001.nt_chat_a";
        // The app's serial is kept so the send confirmation can be matched to it at the end of
        // this test.
        cns.sendPacket(cns.buildTalkMsg("nt_chat_b", room, "hello b", serial, true));
        // The frame relayed to the peer carries the sender id in field 1; field 3 is a nested body
        // whose element 1 is the text.
        Mi3Protocol got = peer.await(0x33, 0x18);
        assertEquals("nt_chat_a", got.strings(1));
        assertEquals("hello b", PeerClient.body(got, 3).get(1));
        assertEquals(serial, calls.await("onSendMsgConfirm")[0]);

        // The peer's reply reaches the app as onMsgRecv, whose argument 1 is the message list, and
        // it is stored in the database under the peer's serial.
        String back = peer.sendChat("nt_chat_a", room, "hello a");
        @SuppressWarnings("unchecked")
        List<Mi3Msg> msgs = (List<Mi3Msg>) calls.await("onMsgRecv")[1];
        assertEquals("hello a", msgs.get(0).getMsgContent());
        assertEquals("nt_chat_b", msgs.get(0).getFrom());
        assertNotNull(Mi3Data.get().getDatabase().findMsgBySerial(back));
        peer.close();
    }

    @Test
    public void offlineMessageComesWithTheNextLogin() throws Exception {
        // PeerClient.login builds its packet from the chat server the app's database lists, so
        // that entry must exist before the peer logs in.
        listChatServer("nt_away_a", CnsServer.start());
        PeerClient peer = PeerClient.login(app(), "nt_away_b", PW, "B");
        // The account exists but is not connected while b sends, so the text and the file can only
        // reach it through requestReserveMsgs after the later login.
        Accounts.create("nt_away_a", PW);
        peer.sendChat("nt_away_a", "20240101000000000.nt_away_b", "while away");
        // Waits for the server's answer to the chat before sending the file, so the two reach the
        // server in that order.
        peer.await(0x33, 0x4D);
        // A file sent while away comes in the same batch as the text.
        Mi3Protocol file = Mi3CnsClient.get(0).buildTalkFile("nt_away_a", "20240101000000000.nt_away_b", "",
                "20240101000000002.nt_away_b", "notes.txt", "notes.txt|file1", true);
        // buildTalkFile puts the app's own user id in field 1; it is overwritten so the frame
        // names b as sender, as PeerClient.sendChat does.
        file.array().set(1, "nt_away_b".getBytes(Mi3Protocol.CHARSET));
        peer.send(file);
        peer.close();

        Mi3CnsClient cns = logIn("nt_away_a");
        cns.requestReserveMsgs();
        @SuppressWarnings("unchecked")
        List<Mi3Msg> msgs = (List<Mi3Msg>) calls.await("onMsgRecv")[1];
        assertEquals("while away", msgs.get(0).getMsgContent());
        assertEquals(2, msgs.size());
        assertEquals("20240101000000002.nt_away_b", msgs.get(1).getSerial());
        // The ETX alert has to come after the batch has been delivered.
        assertEquals("ETX", calls.await("onReserveMsgAlert")[0]);
    }

    @Test
    public void fileUploadedDownloadedAndDeleted() throws Exception {
        logIn("nt_file").requestExtraServer("nt_file");
        // Polls the shared settings until the file server list starts with the file1 entry.
        waitFor("file server list", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3Shared.getFileServer(app()).startsWith("file1=");
            }
        });
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // i * 31 wraps to a byte, e.g. i = 9 gives 279, stored as 23, so shifted or reordered
            // chunks change the content.
            data[i] = (byte) (i * 31);
        }
        File dir = app().getCacheDir();
        FileOutputStream out = new FileOutputStream(new File(dir, "doc.bin"));
        out.write(data);
        out.close();
        Mi3FileClient files = new Mi3FileClient((Mi3FileClientListener) listener);
        String server = "240101000000(1).nt_file";
        assertTrue(files.uploadFile(app(), "7", "file", server, dir.getPath(), "doc.bin", "doc.bin", true));
        // Argument 0 of onFileProgress is the client itself, holding its final send state.
        assertEquals(Mi3FileClient.FILE_STATE_UPLOAD_SUCCESS, ((Mi3FileClient) calls.await("onFileProgress")[0]).getFileSendState());
        assertEquals("file1", files.getFileServerName());

        // A second client with no listener downloads the same remote name, and the whole content
        // must match.
        assertArrayEquals(data, new Mi3FileClient(null).downloadFile(app(), "7", server, "doc.bin", "file1", "file", true));

        files.deleteFileAsync(app(), server, "file1", "file");
        assertEquals(Mi3FileClient.FILE_STATE_DELETE_SUCCESS, ((Mi3FileClient) calls.await("onFileProgress")[0]).getFileSendState());
        // Once deleted, the download returns null and reports progress for request "8" (argument
        // 1) with the not-found code as argument 4.
        assertNull(files.downloadFile(app(), "8", server, "doc.bin", "file1", "file", true));
        Object[] notFound = calls.await("onFileProgress");
        assertEquals("8", notFound[1]);
        assertEquals(Mi3FileClient.ERROR_FILE_NOT_FOUND_FILE, notFound[4]);
    }

    @Test
    public void wrongPasswordAndSecondLogin() throws Exception {
        Accounts.create("nt_dup", PW);
        Mi3CnsClient cns = connect("nt_dup", "wrong", CnsServer.start());
        Object[] failed = calls.await("onCnsLoginResult");
        // Argument 1 is the success flag and argument 2 the server's message, compared with its
        // exact spelling.
        assertEquals(false, failed[1]);
        assertEquals("Password Faild", failed[2]);

        // The peer holds the first session, so the next connect gets onLoginDuplicated; its
        // argument 1 is passed to requestLogout.
        PeerClient first = PeerClient.login(app(), "nt_dup", PW, "");
        cns = connect("nt_dup", PW, CnsServer.start());
        // As ActivityLogin does when the user agrees to cut the other session.
        cns.requestLogout((String) calls.await("onLoginDuplicated")[1]);
        calls.await("onCompleteLoginDuplicateCut");
        // The first session must get the 0x1F/0x2A frame before the third connect logs in.
        first.await(0x1F, 0x2A);
        cns = connect("nt_dup", PW, CnsServer.start());
        assertEquals(true, calls.await("onCnsLoginResult")[1]);
        first.close();
    }

    @Test
    public void droppedSocketReconnectsAndLogsInAgain() throws Exception {
        // Loopback on a free port with a 20 ms accept timeout, so accept returns quickly and
        // waitFor can keep polling.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(20);
        // connect lists this port as the chat server, so the client reaches this socket instead of
        // CnsServer.
        connect("nt_drop", PW, server.getLocalPort());
        Socket first = accept(server);
        assertEquals("nt_drop", readFrame(first, 0x1F, 0x15).strings(0));
        // Closing the accepted socket must make the client reconnect and send its login a second
        // time.
        first.close();
        Socket second = accept(server);
        assertEquals("nt_drop", readFrame(second, 0x1F, 0x15).strings(0));
        calls.await("onDisconnet");
        // The reply arrives cut in two TCP segments.
        byte[] fail = frame(0x1F, 0x18, "Password Faild").combine();
        // The first 7 bytes go alone and the rest follows after 100 ms, so the client reads the
        // frame in two pieces and must hold the partial one.
        second.getOutputStream().write(Arrays.copyOf(fail, 7));
        second.getOutputStream().flush();
        Thread.sleep(100);
        second.getOutputStream().write(Arrays.copyOfRange(fail, 7, fail.length));
        Object[] result = calls.await("onCnsLoginResult");
        assertEquals(false, result[1]);
        assertEquals("Password Faild", result[2]);
        second.close();
        server.close();
    }

    @Test
    public void framesSurviveSplitAndMergedReads() {
        BytesArray body = new BytesArray();
        body.addString("ChatText");
        // Non-ASCII text, CR/LF and separator characters must come back unchanged from a nested
        // body.
        body.addString("안녕 \r\n|,~");
        Mi3Protocol talk = frame(0x33, 0x18, "a,b,", "", "room");
        talk.add(Mi3Protocol.arrayToBytes(body));
        Mi3Protocol nested = frame(0x42, 0x42, "");
        // A whole combined frame is carried as field 1 of another frame.
        nested.add(frame(0x33, 0x16, "guest", "host", "room").combine());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (Mi3Protocol p : new Mi3Protocol[] {talk, frame(0x21, 0x2F), nested}) {
            byte[] b = p.combine();
            stream.write(b, 0, b.length);
        }
        byte[] all = stream.toByteArray();
        Mi3Protocol parser = new Mi3Protocol();
        List<Mi3Protocol> got = new ArrayList<Mi3Protocol>();
        // First chunk is 1 byte, so nothing is located yet; the last chunk ends exactly at the end
        // of the stream.
        int[] cuts = {1, 9, 11, all.length - 3, all.length};
        int from = 0;
        for (int cut : cuts) {
            parser.insert(Arrays.copyOfRange(all, from, cut));
            from = cut;
            while (parser.located()) {
                // Each located frame is copied because the parser object is reused for the next
                // one.
                got.add(new Mi3Protocol(parser));
            }
        }
        assertEquals(3, got.size());
        assertEquals(Arrays.asList("a,b,", "", "room"), got.get(0).stringArray().subList(0, 3));
        assertEquals("안녕 \r\n|,~", Mi3Protocol.bytesToArray(got.get(0).array().get(3)).getString(1));
        assertEquals(0x2F, got.get(1).PTL());
        // A frame built with no fields parses back with zero fields.
        assertEquals(0, got.get(1).array().size());
        Mi3Protocol inner = new Mi3Protocol();
        // The nested field holds raw frame bytes, so a fresh parser must locate the inner frame in
        // it.
        inner.insert(got.get(2).array().get(1));
        assertTrue(inner.located());
        assertEquals(Arrays.asList("guest", "host", "room"), inner.stringArray());
    }

    // ---- helpers

    /** MNS then CNS, as ActivityLogin does for a saved id; the account is made first if need be. */
    private Mi3CnsClient logIn(String id) {
        // The account is created only if missing, so ids made earlier in a test are reused.
        if (Accounts.find(id) == null) {
            Accounts.create(id, PW);
        }
        Mi3Data.get().DatabaseCreate(app(), id);
        Mi3MnsClient mns = new Mi3MnsClient();
        mns.setMnsClientListener((Mi3MnsClientListener) listener);
        mns.loginToMns(id, PW);
        // Argument 1 is success and argument 2 the Mi3CnsInfo whose host and port the CNS connect
        // then uses.
        Object[] r = calls.await("onMnsLoginResult");
        assertEquals(true, r[1]);
        Mi3CnsInfo info = (Mi3CnsInfo) r[2];
        assertEquals("127.0.0.1", info.getHost());
        Mi3CnsClient cns = connect(id, PW, Integer.parseInt(info.getPort()));
        assertEquals(true, calls.await("onCnsLoginResult")[1]);
        return cns;
    }

    /** A fresh client connecting with the listener, which sends the login on connect as the screens do. */
    private Mi3CnsClient connect(String id, String pw, int port) {
        // The database entry comes first; then the old client is dropped and the login is sent by
        // Calls.invoke once the socket connects.
        listChatServer(id, port);
        dropClient();
        Mi3CnsClient cns = Mi3CnsClient.get(0);
        cns.setCnsClientListener((Mi3CnsClientListener) listener);
        cns.connectCns(app(), "127.0.0.1", Integer.toString(port), id, pw, "1");
        return cns;
    }

    /** The user's database as the MNS login leaves it, unless it lists a chat server already. */
    private void listChatServer(String id, int port) {
        Mi3Shared.setUserId(app(), id);
        Mi3Data.get().DatabaseCreate(app(), id);
        // Inserts only into an empty list, so a later call for the same id keeps the first port.
        if (Mi3Data.get().getDatabase().selectCns().isEmpty()) {
            Mi3Data.get().getDatabase().insertCns("cns1", "127.0.0.1", Integer.toString(port), "N", "KR");
        }
    }

    /**
     * Argument 1 of onRespanseResult carries the response parameters; only "code" is checked.
     */
    private String webCode() {
        return ((Mi3WebHttpClientData) calls.await("onRespanseResult")[1]).getParamValue("code");
    }

    private static Mi3Protocol frame(int pth, int ptl, String... fields) {
        // Header bytes come from the ints cast to byte, and the string fields are added in the
        // given order.
        Mi3Protocol p = new Mi3Protocol((byte) pth, (byte) ptl);
        for (String f : fields) {
            p.add(f);
        }
        return p;
    }

    private static Socket accept(final ServerSocket server) {
        final Socket[] s = new Socket[1];
        // A 20 ms timeout makes the callable return false so waitFor retries; the accepted socket
        // also gets a 20 ms read timeout so readFrame's reads return.
        waitFor("a connection", new Callable<Boolean>() {
            public Boolean call() throws IOException {
                try {
                    s[0] = server.accept();
                    s[0].setSoTimeout(20);
                } catch (SocketTimeoutException e) {
                    return false;
                }
                return true;
            }
        });
        return s[0];
    }

    /** Reads frames from the socket (running the main looper meanwhile) until one of this type comes. */
    private static Mi3Protocol readFrame(final Socket s, final int pth, final int ptl) {
        // The parser outlives each poll, so a partial frame accumulates across reads.
        final Mi3Protocol parser = new Mi3Protocol();
        final Mi3Protocol[] found = new Mi3Protocol[1];
        final byte[] buf = new byte[8192];
        waitFor("frame " + pth + "/" + ptl, new Callable<Boolean>() {
            public Boolean call() throws IOException {
                // Frames of other types are drained and dropped until the wanted one is located.
                while (parser.located()) {
                    if (parser.PTH() == pth && parser.PTL() == ptl) {
                        found[0] = new Mi3Protocol(parser);
                        return true;
                    }
                }
                try {
                    InputStream in = s.getInputStream();
                    int n = in.read(buf);
                    if (n > 0) {
                        parser.insert(Arrays.copyOf(buf, n));
                    }
                } catch (SocketTimeoutException e) {
                    // nothing yet
                }
                return false;
            }
        });
        return found[0];
    }

    /** Records the listener calls (any of the client listener interfaces); answers onSocketConnect with the login. */
    private final class Calls implements InvocationHandler {
        /**
         * Parallel lists at the same indices: both are appended under the mCalls lock so they stay
         * aligned.
         */
        private final List<Object[]> mCalls = Collections.synchronizedList(new ArrayList<Object[]>());
        private final List<String> mNames = Collections.synchronizedList(new ArrayList<String>());

        public Object invoke(Object proxy, Method m, Object[] args) {
            // Object methods are answered without recording: equals and hashCode by identity,
            // toString as "listener".
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0]
                        : m.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "listener";
            }
            // Mirrors the screens: as soon as the socket connects, the login is built from the
            // client's own id, password and state.
            if (m.getName().equals("onSocketConnect")) {
                Mi3CnsClient c = (Mi3CnsClient) args[0];
                c.sendPost(Mi3CnsClient.buildRequestLogin(app(), c.getUserId(), c.getUserPw(), c.getFromState()));
            }
            synchronized (mCalls) {
                mNames.add(m.getName());
                mCalls.add(args == null ? new Object[0] : args);
            }
            // Listener methods returning boolean get true; all others get null.
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }

        /** Waits for the next unconsumed call of that name and consumes it. */
        Object[] await(final String name) {
            final Object[][] found = new Object[1][];
            waitFor(name, new Callable<Boolean>() {
                public Boolean call() {
                    synchronized (mCalls) {
                        // The first call of that name is taken and removed from both lists, so
                        // repeated awaits return calls in arrival order and leave calls of other
                        // names in place.
                        int i = mNames.indexOf(name);
                        if (i < 0) {
                            return false;
                        }
                        mNames.remove(i);
                        found[0] = mCalls.remove(i);
                        return true;
                    }
                }
            });
            return found[0];
        }
    }
}
