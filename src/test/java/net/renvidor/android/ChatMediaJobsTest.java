/*
 * Drives the chat screen under Robolectric. A logged-in user opens a room with a second user
 * (PeerClient) and sends an album photo, a camera shot, a video, a file or a map location, and the
 * test checks what the peer gets. DeviceMedia is registered under the "media" authority and serves
 * the device's pictures and files from a static row list that each install call resets. The map
 * helpers answer Google Maps calls with reflection proxies. assertFileReachesPeer ties the file
 * paths together: it reads the sent row from the chat adapter, finds the peer's message, downloads
 * the named file with Mi3FileClient and compares its bytes with the sender's copy.
 */
package net.renvidor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapter;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvLocationHolder;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendLocationHolder;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatAlbum;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatLocation;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatPhoto;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The chat screen: photos, video, files and places, through the file-server stand-in to the other user. */
public class ChatMediaJobsTest extends ChatTestBase {

    /**
     * Sends two pictures in turn, first through the album and photo grid, then through the camera
     * intent, and checks each one end to end.
     */
    @Test
    public void photosFromAlbumAndCameraReachTheOtherUser() throws Exception {
        loginAs("m1a", PW, "A");
        PeerClient peer = peer("m1b", "B");
        // Puts one JPEG on the phone as id "7" in bucket "Camera" before the room opens, so the
        // album has something to list.
        DeviceMedia.install("7", "Camera", jpeg("IMG_1.jpg"));
        ActivityMsgChat2 chat = openRoom("m1b", R.id.activity_profile_button_msg);
        ActivityController<? extends Activity> chatScreen = front();

        // Slot 0 of the attach row starts the album screen. Across these tests slot 1 asks for the
        // camera, 2 picks a video, 3 sends a location and 5 opens a file chooser, as the intent
        // checks after each call show.
        fileSlot(chat, 0);
        Intent toAlbum = nextIntent();
        ActivityMsgChatAlbum album = show(ActivityMsgChatAlbum.class, toAlbum);
        ActivityController<? extends Activity> albumScreen = front();
        GridView folders = album.findViewById(R.id.activity_msgchat_album_gridview);
        // Only the "Camera" bucket was installed, so the album grid holds exactly one folder.
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        Intent toPhotos = nextIntent();
        ActivityMsgChatPhoto photos = show(ActivityMsgChatPhoto.class, toPhotos);
        GridView grid = photos.findViewById(R.id.activity_msgchat_photo_gridview);
        // getView builds a fresh row for photo 0, and tapping its image marks that photo. The send
        // button then returns the pick.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.list_row_msgchat_photo_image_photo).performClick();
        photos.findViewById(R.id.activity_msgchat_photo_layout_send).performClick();
        // The photo screen is closed before the album screen, so each result goes down the stack
        // and reaches the chat that asked for it.
        finishTo(albumScreen, toPhotos);
        finishTo(chatScreen, toAlbum);
        // The album photo is the room's first row (position 0), and attach type 1 marks a photo.
        assertFileReachesPeer(peer, chat, 0, 1);

        // The camera app writes its picture where the app's FileProvider Uri points.
        Intent cameraApp = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Gives the capture intent an activity to resolve to; the package and class names are only
        // labels.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(cameraApp, camera);
        // As on a device, the public Pictures folder sits in the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        fileSlot(chat, 1);
        Intent toCamera = nextIntent();
        // EXTRA_OUTPUT is the FileProvider Uri where the app expects the camera to write.
        Uri output = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("net.renvidor.android.fileprovider", output.getAuthority());
        // The provider's "external" root is the external storage root (res/xml/filepaths).
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // Copying a fresh JPEG to the provider path does the camera's part. REPLACE_EXISTING lets
        // the copy overwrite a file the app may have created there already.
        Files.copy(jpeg("shot.jpg").toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data intent, so the app has to read the picture from the output
        // path it chose.
        shadowOf(chat).receiveResult(toCamera, Activity.RESULT_OK, null);
        // The camera shot becomes the second row (position 1), again with attach type 1.
        assertFileReachesPeer(peer, chat, 1, 1);
    }

    @Test
    public void videoAndFileReachTheOtherUser() throws Exception {
        loginAs("m2a", PW, "A");
        PeerClient peer = peer("m2b", "B");
        // install takes triples of id, bucket and file: a 30000-byte clip as id "31" in "Movies"
        // and a 12000-byte file as id "32" in "Download".
        DeviceMedia.install("31", "Movies", bytes("clip.mp4", 30000), "32", "Download", bytes("report.pdf", 12000));
        ActivityMsgChat2 chat = openRoom("m2b", R.id.activity_profile_button_chat);

        fileSlot(chat, 2);
        Intent toGallery = nextIntent();
        assertEquals(Intent.ACTION_PICK, toGallery.getAction());
        // The last path segment "31" matches the installed clip's id, so DeviceMedia answers the
        // query and the open for that row only.
        shadowOf(chat).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/31")));
        // The video is row 0 with attach type 2.
        assertFileReachesPeer(peer, chat, 0, 2);

        fileSlot(chat, 5);
        Intent toPicker = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, toPicker.getAction());
        shadowOf(chat).receiveResult(toPicker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/file/32")));
        // The chosen file is row 1 with attach type 3.
        assertFileReachesPeer(peer, chat, 1, 3);
        // One day, one date line: over the video only.
        assertEquals(View.VISIBLE, awaitRow(rows(chat), 0).itemView.findViewById(R.id.chat_noti_date_linear).getVisibility());
        assertEquals(View.GONE, awaitRow(rows(chat), 1).itemView.findViewById(R.id.chat_noti_date_linear).getVisibility());
    }

    /**
     * Goes through the location permission dialog, sends the current place, then opens a place the
     * peer shares.
     */
    @Test
    public void sendLocationAfterGrantingItAndSeeASharedOne() throws Exception {
        loginAs("m3a", PW, "A");
        PeerClient peer = peer("m3b", "B");
        ActivityMsgChat2 chat = openRoom("m3b", R.id.activity_profile_button_msg);
        ActivityController<? extends Activity> chatScreen = front();
        fileSlot(chat, 3);
        // No location permission yet: the app asks, the user agrees and the device grants it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button, so the permission request has been made
        // before it is read.
        idle();
        String[] asked = shadowOf(chat).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        shadowOf(app()).grantPermissions(asked);
        // The test delivers the result itself with the last request's code. The grant comes first,
        // so any check the screen makes afterwards sees the permission.
        chat.onRequestPermissionsResult(shadowOf(chat).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent toMap = awaitStart(ActivityMsgChatLocation.class);
        // "cmd" set to "new" starts the map screen to pick a place. Viewing a shared place later
        // passes latitude and longitude extras instead.
        assertEquals("new", toMap.getStringExtra("cmd"));
        ActivityMsgChatLocation map = show(ActivityMsgChatLocation.class, toMap);
        // Without this the map screen never gets a GoogleMap to put its marker on.
        mapReady(map);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.25);
        // Feeds a fixed position to the screen, so the OK button has a known place to send.
        map.onMyLocationChange(here);
        map.findViewById(R.id.activity_msgchat_location_layout_ok).performClick();
        waitFor("the place sent", new Callable<Boolean>() {
            public Boolean call() {
                return map.isFinishing();
            }
        });
        // body.get(0) "2048" is the same kind the peer uses below to share a place. The
        // coordinates go out with six decimals each: 37.5 becomes "37.500000" and 127.25 becomes
        // "127.250000".
        List<String> body = PeerClient.body(peer.await(0x2B, 0x2A), 3);
        assertEquals("2048", body.get(0));
        assertEquals("37.500000:127.250000", body.get(4));
        finishTo(chatScreen, toMap);
        assertTrue(awaitRow(rows(chat), 0) instanceof Mi3SendLocationHolder);

        // The peer answers with kind 2048 and "35.1:129.04". The tap below opens the map with each
        // half exactly as sent, not re-formatted.
        memo(peer, "m3a", 2048, "위치공유", "35.1:129.04", "");
        RecyclerView.ViewHolder shared = awaitRow(rows(chat), 1);
        assertTrue(shared instanceof Mi3RecvLocationHolder);
        shared.itemView.findViewById(R.id.recv_location_image).performClick();
        Intent view = awaitStart(ActivityMsgChatLocation.class);
        assertEquals("35.1", view.getStringExtra("latitude"));
        assertEquals("129.04", view.getStringExtra("longitude"));
    }

    // ---- helpers

    /**
     * The map the device's map service would hand over (Robolectric has none): it keeps the markers put on it.
     * Given to the callbacks that the screen's map fragment holds.
     */
    @SuppressWarnings("unchecked")
    private static void mapReady(ActivityMsgChatLocation screen) throws Exception {
        // CameraUpdateFactory gets a proxied ICameraUpdateFactoryDelegate through zza before any
        // ready callback runs, so a camera update built in those callbacks is answered by the
        // proxy.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) service(ICameraUpdateFactoryDelegate.class, null));
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // Reads the fragment's zzch field, and from it the zzbf list of waiting OnMapReadyCallback
        // objects.
        Object lifecycle = field(fragment, "zzch");
        GoogleMap gmap = new GoogleMap((IGoogleMapDelegate) service(IGoogleMapDelegate.class, null));
        // The list is copied first, so a callback that changes zzbf while it runs does not disturb
        // the loop.
        for (OnMapReadyCallback c : new ArrayList<OnMapReadyCallback>((List<OnMapReadyCallback>) field(lifecycle, "zzbf"))) {
            c.onMapReady(gmap);
        }
        // Runs the main-looper work the callbacks posted before the test goes on.
        idle();
    }

    /** A map service interface answering with wrappers of its argument, markers that keep their options, or nothing. */
    private static Object service(final Class<?> type, final MarkerOptions marker) {
        // addMarker returns a zzt proxy that remembers the options it was given. On that proxy,
        // getPosition gives back those options' position. marker is only non-null on such marker
        // proxies.
        return Proxy.newProxyInstance(ChatMediaJobsTest.class.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                if (m.getName().equals("addMarker")) {
                    return service(zzt.class, (MarkerOptions) args[0]);
                }
                if (m.getName().equals("getPosition")) {
                    return marker.getPosition();
                }
                // Any call that returns IObjectWrapper gets its first argument wrapped, or "" when
                // the call has no arguments.
                if (m.getReturnType() == IObjectWrapper.class) {
                    return ObjectWrapper.wrap(args == null ? "" : args[0]);
                }
                Class<?> r = m.getReturnType();
                // Other calls get neutral answers: false, 0, 0f, "m" for String, and null for any
                // other type.
                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == float.class ? 0f
                        : r == String.class ? "m" : null;
            }
        });
    }

    /**
     * The row at this position is the sent file of this attach type, the peer gets a message naming it on the
     * file server, and the file the peer downloads from there is the one the sender keeps.
     */
    private void assertFileReachesPeer(PeerClient peer, ActivityMsgChat2 chat, int position, int attachType) throws Exception {
        // position is the row's index in the adapter's data list. attachType follows the numbering
        // the tests use: 1 photo, 2 video, 3 file.
        final Mi3Msg sent = ((Mi3ChatAdapter) rows(chat).getAdapter()).getData().get(position);
        assertEquals(attachType, sent.getAttatchType());
        String[] f;
        // fromWhere 0 sends the peer a memo whose fourth body entry starts with "fromfile:".
        // Otherwise the file goes out as a REQUEST_FILE message, and f is built in the same
        // five-part order with index "1" and directory "file".
        if (sent.getFromWhere() == 0) {
            Mi3Protocol memo = peer.await(0x2B, 0x2A);
            List<String> body = PeerClient.body(memo, 3);
            assertEquals("1", body.get(0));
            f = body.get(3).substring("fromfile:".length()).split("\\|");     // name|server name|index|dir|file server
        } else {
            List<String> body = PeerClient.body(awaitKind(peer, "REQUEST_FILE"), 3);
            String[] res = body.get(3).split("\\|");                               // server name|file server
            f = new String[] {body.get(1), res[0], "1", "file", res[1]};
        }
        // The arguments come from f: server name f[1], original name f[0], file server f[4] and
        // directory f[3], so both branches download the same way.
        byte[] got = new Mi3FileClient(null).downloadFile(app(), "9", f[1], f[0], f[4], f[3], false);
        assertNotNull(got);
        assertArrayEquals(Files.readAllBytes(new File(sent.getFilePath()).toPath()), got);
        // The row's transfer state must also reach 5, the value this wait calls the upload being
        // done.
        waitFor("the row's upload done", new Callable<Boolean>() {
            public Boolean call() {
                return sent.getTransferState() == 5;
            }
        });
    }

    /**
     * Writes a 40 by 30 bitmap as a JPEG at quality 90 into DCIM, which is enough for the app to
     * decode and send.
     */
    private File jpeg(String name) throws IOException {
        File f = new File(dcim(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        OutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    private File bytes(String name, int n) throws IOException {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            // The bytes depend on n, so files of different sizes hold different content. For n =
            // 12000, byte 0 is (byte) 12000 = -32 and byte 1 is (byte) 12007 = -25.
            data[i] = (byte) (i * 7 + n);
        }
        File f = new File(dcim(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private File dcim() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Creates DCIM on the fresh test storage, so writing files into it does not fail.
        dir.mkdirs();
        return dir;
    }

    /** The device's media store (and its document picker): pictures and videos on the phone, by bucket. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so the instance Robolectric creates for the provider sees the rows that install
         * stored. Each row holds the id, the bucket name and the file path.
         */
        private static final List<String[]> ROWS = new ArrayList<String[]>();   // id, bucket, path

        /** Puts these files (id, bucket, file) on the phone. */
        static void install(Object... rows) {
            // Clears the rows left by an earlier test. Then it reads the arguments three at a
            // time, so their count has to be a multiple of three.
            ROWS.clear();
            for (int i = 0; i < rows.length; i += 3) {
                ROWS.add(new String[] {(String) rows[i], (String) rows[i + 1], ((File) rows[i + 2]).getPath()});
            }
            Robolectric.setupContentProvider(DeviceMedia.class, "media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : ROWS) {
                boolean byId = !uri.getLastPathSegment().equals("media") && uri.getLastPathSegment().matches("\\d+");
                // If selection arguments are given, the first one has to equal the row's bucket,
                // which is how a folder's photos are listed.
                if ((byId && !uri.getLastPathSegment().equals(r[0])) || (args != null && !args[0].equals(r[1]))) {
                    continue;
                }
                Object[] v = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    // bucket_id and bucket_display_name both give the bucket name, and
                    // _display_name is the file's own name. Columns it does not know are null.
                    v[i] = col.equals("_id") ? r[0] : col.equals("bucket_id") ? r[1] : col.equals("bucket_display_name") ? r[1]
                            : col.equals("_data") ? r[2] : col.equals("_display_name") ? new File(r[2]).getName() : null;
                }
                c.addRow(v);
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the file of the row whose id is the Uri's last segment, read-only. An unknown
            // id throws FileNotFoundException.
            for (String[] r : ROWS) {
                if (r[0].equals(uri.getLastPathSegment())) {
                    return ParcelFileDescriptor.open(new File(r[2]), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new java.io.FileNotFoundException(uri.toString());
        }

        @Override
        public String getType(Uri uri) {
            // Gives no MIME type. Inserts, deletes and updates change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
