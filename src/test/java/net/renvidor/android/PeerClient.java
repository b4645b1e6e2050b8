package net.renvidor.android;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import android.content.Context;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.util.Mi3Util;

import stub.server.Accounts;
import stub.server.CnsServer;

/**
 * A second logged-in user for tests: a raw socket to the CNS stand-in, framed with the app's own Mi3Protocol,
 * logged in with the app's own login packet, sending chat (0x33/0x17) and memo (0x2B/0x2B) packets in the
 * layout the app's builders produce, and keeping every frame that arrives.
 * Log the app in first: the login packet names the chat server the app's database lists.
 */
public final class PeerClient {

    public final String id;
    public final String name;
    private final Socket mSocket;
    private final List<Mi3Protocol> mReceived = new ArrayList<Mi3Protocol>();
    private String mLastSerial = "";

    private PeerClient(String id, String name, Socket socket) {
        this.id = id;
        this.name = name;
        mSocket = socket;
    }

    /** Signs the user up on the account store unless it exists, connects and logs in (waits for 0x1F/0x16). */
    public static PeerClient login(Context context, String id, String password, String name) throws IOException {
        Accounts.Account account = Accounts.find(id);
        if (account == null) {
            account = Accounts.create(id, password);
            account.name = name;
        }
        Mi3Protocol login = Mi3CnsClient.buildRequestLogin(context, id, password, "");
        if (login == null) {
            throw new IllegalStateException("no chat server in the app's database: log the app in first");
        }
        final PeerClient peer = new PeerClient(id, name, new Socket("127.0.0.1", CnsServer.start()));
        peer.startReader();
        peer.send(login);
        peer.await(0x1F, 0x16);
        return peer;
    }

    public void send(Mi3Protocol p) throws IOException {
        synchronized (mSocket) {
            mSocket.getOutputStream().write(p.combine());
            mSocket.getOutputStream().flush();
        }
    }

    /** Chat text to a comma list of ids in a room, built by the app's buildTalkMsg with this user as sender. */
    public String sendChat(String targets, String roomKey, String text) throws IOException {
        String serial = nextSerial();
        Mi3Protocol p = Mi3CnsClient.get(0).buildTalkMsg(targets, roomKey, text, serial, false);
        p.array().set(1, id.getBytes(Mi3Protocol.CHARSET));
        send(p);
        return serial;
    }

    /** A text memo (message type 0) in the layout of Mi3CnsClient.requestReturnMsg; returns its serial. */
    public String sendMemo(String targets, String text, String roomKey, String roomUsers) throws IOException {
        String serial = nextSerial();
        BytesArray body = new BytesArray();
        for (String s : new String[] {"0", text, "340:112", "", "", name, "1", "", "0"}) {
            body.addString(s);
        }
        Mi3Protocol p = new Mi3Protocol((byte) 0x2B, (byte) 0x2B);
        p.add(targets);
        p.add(id);
        p.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        p.add(Mi3Protocol.arrayToBytes(body));
        p.add("0");
        p.add(serial);
        p.add(roomKey);
        p.add(roomUsers);
        send(p);
        return serial;
    }

    /** A serial as the app makes them (time to the millisecond, ".", id), never the same twice. */
    private String nextSerial() {
        String serial;
        do {
            serial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + id;
        } while (serial.equals(mLastSerial));
        mLastSerial = serial;
        return serial;
    }

    /** Every frame received so far with this command. */
    public List<Mi3Protocol> received(int pth, int ptl) {
        List<Mi3Protocol> out = new ArrayList<Mi3Protocol>();
        synchronized (mReceived) {
            for (Mi3Protocol p : mReceived) {
                if ((p.PTH() & 0xFF) == pth && (p.PTL() & 0xFF) == ptl) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** Waits (running the app's main looper) for the first not yet awaited frame with this command. */
    public Mi3Protocol await(final int pth, final int ptl) {
        final Mi3Protocol[] found = new Mi3Protocol[1];
        AppTestBase.waitFor(String.format("0x%02X/0x%02X at %s", pth, ptl, id), new Callable<Boolean>() {
            public Boolean call() {
                synchronized (mReceived) {
                    for (Mi3Protocol p : mReceived) {
                        if ((p.PTH() & 0xFF) == pth && (p.PTL() & 0xFF) == ptl) {
                            found[0] = p;
                            mReceived.remove(p);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The nested body (field i) of a received frame as strings. */
    public static List<String> body(Mi3Protocol p, int i) {
        List<String> out = new ArrayList<String>();
        for (byte[] b : Mi3Protocol.bytesToArray(p.array().get(i))) {
            out.add(new String(b, Mi3Protocol.CHARSET));
        }
        return out;
    }

    public void close() {
        try {
            mSocket.close();
        } catch (IOException ignored) {
        }
    }

    /** Reads frames into the received list until the socket closes. */
    private void startReader() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Mi3Protocol parser = new Mi3Protocol();
                byte[] buf = new byte[8192];
                try {
                    InputStream in = mSocket.getInputStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        parser.insert(Arrays.copyOf(buf, n));
                        while (parser.located()) {
                            synchronized (mReceived) {
                                mReceived.add(new Mi3Protocol(parser));
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }, "peer-" + id);
        t.setDaemon(true);
        t.start();
    }
}
