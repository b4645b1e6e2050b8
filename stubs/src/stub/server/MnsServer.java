/*
 * Stand-in for the MNS directory server (the socket server the app's Mi3MnsClient asks for the list of chat
 * servers at login). No such server can be reached here, so this one listens on 127.0.0.1 and answers the
 * login 0x1F/0x15 with the CNS list 0x43/0x15 (STX, one DATA row per chat server, ETX); the one chat server
 * is the CnsServer stand-in. start() sets renvidor.mns.host and renvidor.mns.port, which Mi3MnsClient reads.
 * Frames are the app's own Mi3Protocol.
 */
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Locale;

import net.renvidor.android.Control.network.Mi3Protocol;

public final class MnsServer {

    private static final String CNS_ID = "cns1";
    private static final String COUNTRY = "KR";

    private static ServerSocket sServer;
    private static int sCnsPort;

    private MnsServer() {
    }

    /** Starts the server once (and the CNS it lists) and points the app at it; returns its port. */
    public static synchronized int start() {
        if (sServer == null) {
            sCnsPort = CnsServer.start();
            try {
                sServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            CnsServer.daemon("mns-accept", new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            final Socket s = sServer.accept();
                            CnsServer.daemon("mns-conn", new Runnable() {
                                public void run() {
                                    serve(s);
                                }
                            });
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
        }
        System.setProperty("renvidor.mns.host", "127.0.0.1");
        System.setProperty("renvidor.mns.port", Integer.toString(sServer.getLocalPort()));
        return sServer.getLocalPort();
    }

    private static void serve(Socket s) {
        Mi3Protocol parser = new Mi3Protocol();
        byte[] buf = new byte[8192];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                parser.insert(Arrays.copyOf(buf, n));
                while (parser.located()) {
                    if (parser.PTH() == 0x1F && parser.PTL() == 0x15) {
                        sendCnsList(s, parser.strings(0));
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The app picks the row whose comma-separated group keys hold the upper-cased first letter of the id. */
    private static void sendCnsList(Socket s, String userId) throws IOException {
        StringBuilder keys = new StringBuilder();
        for (char ch = 'A'; ch <= 'Z'; ch++) {
            keys.append(ch).append(',');
        }
        for (char ch = '0'; ch <= '9'; ch++) {
            keys.append(ch).append(ch < '9' ? "," : "");
        }
        String first = userId.isEmpty() ? "" : userId.substring(0, 1).toUpperCase(Locale.ENGLISH);
        if (!first.isEmpty() && !Arrays.asList(keys.toString().split(",")).contains(first)) {
            keys.append(',').append(first);
        }
        s.getOutputStream().write(CnsServer.pkt(0x43, 0x15, "STX").combine());
        s.getOutputStream().write(CnsServer.pkt(0x43, 0x15, "DATA", CNS_ID, "127.0.0.1", Integer.toString(sCnsPort),
                keys.toString(), COUNTRY).combine());
        s.getOutputStream().write(CnsServer.pkt(0x43, 0x15, "ETX").combine());
        s.getOutputStream().flush();
    }
}
