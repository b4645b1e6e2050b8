/*
 * Stand-in for the file server (the socket server the app's Mi3FileClient uploads chat files and profile
 * photos to and downloads them from, port 5130, host from the CNS reply 0x2A/0x1C). No such server can be
 * reached here, so this one listens on 127.0.0.1:5130 and stores files in a temporary directory.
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

import javax.imageio.ImageIO;

public final class FileServer {

    /** The name and host the CNS stand-in gives the app in its file-server list. */
    static final String NAME = "file1";
    static final String HOST = "127.0.0.1";
    static final int PORT = 5130;
    private static final int THUMB_SIZE = 200;
    private static final int MAX_FILE = 100 * 1024 * 1024;

    private static ServerSocket sServer;
    private static File sRoot;

    private FileServer() {
    }

    /** Starts the server once; returns its port. A port already held by an earlier instance of this
     *  class (another class loader in the same run, or another run on the machine) is taken as served
     *  until it is given up; then this one binds it. */
    public static synchronized int start() {
        if (sServer != null || sRoot != null) {
            return PORT;
        }
        try {
            sRoot = Files.createTempDirectory("stub-fileserver").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!bind()) {
            System.err.println("FileServer: port " + PORT + " is taken, assuming an earlier instance serves it");
            CnsServer.daemon("file-bind", new Runnable() {
                public void run() {
                    try {
                        do {
                            Thread.sleep(200);
                        } while (!bind());
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        return PORT;
    }

    /** Binds the port and starts accepting; false while another holds it. */
    private static synchronized boolean bind() {
        try {
            sServer = new ServerSocket(PORT, 50, InetAddress.getByName(HOST));
        } catch (BindException e) {
            return false;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        CnsServer.daemon("file-accept", new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Socket s = sServer.accept();
                        CnsServer.daemon("file-conn", new Runnable() {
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
        return true;
    }

    private static void serve(Socket s) {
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
                FileOutputStream fo = new FileOutputStream(file);
                try {
                    fo.write(data);
                } finally {
                    fo.close();
                }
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
            try {
                s.close();
            } catch (IOException ignored) {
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
