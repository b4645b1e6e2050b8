/*
 * Stand-in for the file server (the socket server the app's Mi3FileClient uploads chat files and profile
 * photos to and downloads them from, port 5130, host from the CNS reply 0x2A/0x1C). No such server can be
 * reached here, so this one listens on 127.0.0.1:5130 and stores files in one directory under java.io.tmpdir
 * that every instance on this machine shares, so an instance that takes the port over serves what another stored.
 *
 * Request: int32 LE command, int32 LE payload length, then the payload, one byte a character, comma separated:
 * "1,<dir>,<name>,," (1 download, 7 delete) or "1,<dir>,<name>,<new name>,<length>" (2 upload) followed by
 * length raw bytes. Replies: download int32 LE 2 and int32 LE size, then the bytes, or 5 and 0 when there is
 * no such file; delete 19 and 0, or 20 and 0; upload none. A thumbnail MI3T_<name> is made from a stored
 * image <name> when first asked for (a plain grey one when <name> is no image, e.g. a movie).
 */
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public final class FileServer {

    /** The name and host the CNS stand-in gives the app in its file-server list. */
    static final String NAME = "file1";
    static final String HOST = "127.0.0.1";
    static final int PORT = 5130;
    private static final int THUMB_SIZE = 200;
    private static final int MAX_FILE = 100 * 1024 * 1024;

    private static ServerSocket sServer;
    /** Connections accepted and not yet done, by their place in the order of accepts. */
    private static final TreeSet<Long> OPEN = new TreeSet<Long>();
    private static long sAccepted;
    private static File sRoot;

    private FileServer() {
    }

    /** Starts the server once; returns its port. While the port is held by another instance (another
     *  class loader or another run on this machine), that one serves it and this one keeps trying to
     *  take the port over, so that it serves once the other is gone. */
    public static synchronized int start() {
        if (sRoot != null) {
            return PORT;
        }
        sRoot = new File(System.getProperty("java.io.tmpdir"), "stub-fileserver-shared");
        if (!sRoot.mkdirs() && !sRoot.isDirectory()) {
            throw new IllegalStateException("cannot make " + sRoot);
        }
        CnsServer.daemon("file-accept", new Runnable() {
            public void run() {
                while (sServer == null) {
                    try {
                        sServer = new ServerSocket(PORT, 50, InetAddress.getByName(HOST));
                    } catch (BindException e) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                while (true) {
                    try {
                        final Socket s = sServer.accept();
                        final long seq;
                        synchronized (OPEN) {
                            seq = ++sAccepted;
                            OPEN.add(seq);
                        }
                        CnsServer.daemon("file-conn", new Runnable() {
                            public void run() {
                                serve(s, seq);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        return PORT;
    }

    /** seq: the connection's place in the order of accepts. */
    private static void serve(Socket s, long seq) {
        try {
            s.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[8];
            in.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int cmd = h.getInt();
            byte[] payload = new byte[h.getInt()];
            in.readFully(payload);
            String[] f = new String(payload, "ISO-8859-1").split(",", -1);
            File file = f.length > 2 ? resolve(f[1], f[2]) : null;
            if (cmd == 1) {
                if (file != null && !file.exists()) {
                    awaitEarlier(seq);      // an upload that came first may still be storing it
                }
                if (file != null && !file.exists() && f[2].startsWith("MI3T_")) {
                    thumbnail(resolve(f[1], f[2].substring(5)), file);
                }
                if (file == null || !file.isFile()) {
                    out.write(header(5, 0));
                } else {
                    byte[] data = Files.readAllBytes(file.toPath());
                    out.write(header(2, data.length));
                    out.flush();
                    out.write(data);
                }
            } else if (cmd == 2 && file != null && f.length > 4) {
                int length = Integer.parseInt(f[4].trim());
                if (length < 0 || length > MAX_FILE) {
                    throw new IOException("bad upload length " + length);
                }
                byte[] data = new byte[length];
                in.readFully(data);
                file.getParentFile().mkdirs();
                File part = new File(file.getPath() + ".part" + seq);
                FileOutputStream fo = new FileOutputStream(part);
                try {
                    fo.write(data);
                } finally {
                    fo.close();
                }
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                resolve(f[1], "MI3T_" + f[2]).delete();     // a thumbnail of older content is stale
            } else if (cmd == 7) {
                boolean deleted = file != null && file.delete();
                if (file != null) {
                    resolve(f[1], "MI3T_" + f[2]).delete();
                }
                out.write(header(deleted ? 19 : 20, 0));
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("FileServer: " + e);
        } finally {
            synchronized (OPEN) {
                OPEN.remove(seq);
                OPEN.notifyAll();
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Waits (at most 5 s) until every connection accepted before this one is done. */
    private static void awaitEarlier(long seq) {
        long end = System.currentTimeMillis() + 5000;
        synchronized (OPEN) {
            while (!OPEN.headSet(seq).isEmpty() && System.currentTimeMillis() < end) {
                try {
                    OPEN.wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** The stored file for dir and name, or null when either would leave the storage directory. */
    private static File resolve(String dir, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || dir.contains("..") || name.equals("..")) {
            return null;
        }
        File f = new File(new File(sRoot, dir), name);
        return f.getCanonicalPath().startsWith(sRoot.getCanonicalPath() + File.separator) ? f : null;
    }

    private static byte[] header(int code, int size) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(code).putInt(size).array();
    }

    /** Scales a stored image to at most THUMB_SIZE pixels a side as JPEG; an undecodable file gets a grey one. */
    private static void thumbnail(File original, File thumb) throws IOException {
        if (original == null || thumb == null || !original.isFile()) {
            return;
        }
        BufferedImage src = ImageIO.read(original);
        int w = src == null ? 160 : src.getWidth();
        int hgt = src == null ? 120 : src.getHeight();
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(w, hgt));
        w = Math.max(1, (int) (w * scale));
        hgt = Math.max(1, (int) (hgt * scale));
        BufferedImage t = new BufferedImage(w, hgt, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = t.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, w, hgt);
        if (src != null) {
            g.drawImage(src, 0, 0, w, hgt, null);
        }
        g.dispose();
        ImageIO.write(t, "jpg", thumb);
    }
}
