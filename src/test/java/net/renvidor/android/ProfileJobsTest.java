/*
 * Drives a user's profile screen in Robolectric against the stub servers. Each test creates
 * accounts in the stub Accounts store and logs in. It then opens the friends tab and taps a friend
 * to open the profile. It presses the profile's buttons and waits until both the screen and the
 * server-side account show the result. The helpers resolve the tapped profile activity and read
 * text views. They also walk a view tree for its first image and send a photo to the stub file
 * server over a raw socket before login, so the profile has one to load.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.profile.ActivityProfile;
import net.renvidor.android.view.profile.callname.ActivityCallName;
import net.renvidor.android.view.profile.photo.ActivityProfilePhoto;
import net.renvidor.android.view.tab.ActivityTab2;

import stub.server.Accounts;
import stub.server.FileServer;

/** A user's profile, opened from the friends list. */
public class ProfileJobsTest extends TabTestBase {

    /** The profile of userId, tapped in the friends list under group. */
    ActivityController<ActivityProfile> profile(ExpandableListView lv, String group, String userId) {
        // The tap only requests the start; awaitStart picks up the intent it produced, and open
        // builds the activity from that intent.
        clickChild(lv, group, userId);
        return open(ActivityProfile.class, awaitStart(ActivityProfile.class));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user's own phone puts a photo on the file server. */
    static void uploadPhoto(String userId) throws Exception {
        // A blank 40 by 40 image encoded as JPEG gives real image bytes of a known length for the
        // header.
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpg);
        // Comma-separated header whose last field is the JPEG's size in bytes, so the server knows
        // how much body follows. ISO-8859-1 maps each character to one byte, so head.length equals
        // the header's length as sent.
        byte[] head = ("1,usrphoto," + userId + ".jpg," + userId + ".jpg," + jpg.size()).getBytes("ISO-8859-1");
        Socket s = new Socket("127.0.0.1", FileServer.start());
        OutputStream out = s.getOutputStream();
        // Eight-byte little-endian prefix: the int 2, then the header's length in bytes; the
        // header and then the image follow.
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(2).putInt(head.length).array());
        out.write(head);
        out.write(jpg.toByteArray());
        out.flush();
        // Blocks until one byte of reply arrives, so the socket is not closed before the server
        // has answered the upload.
        s.getInputStream().read();
        s.close();
        // Both changes to the account are made under the lock on Accounts.class, so code that also
        // synchronizes on it sees them together.
        synchronized (Accounts.class) {
            Accounts.find(userId).photo = "file1";
            Accounts.find(userId).touch();
        }
    }

    @Test
    public void viewProfileMessageChatNicknameAndPhoto() throws Exception {
        // p1user has p1bob in group 1. Bob's email, nickname and photo are set before login so the
        // profile can show them.
        account("p1user", "1:p1bob");
        Accounts.find("p1bob").email = "bob@mail.example";
        Accounts.find("p1bob").nick = "Bobby";
        uploadPhoto("p1bob");
        ActivityTab2 tab = login("p1user");
        ExpandableListView lv = friends(tab);
        ActivityController<ActivityProfile> pc = profile(lv, "G1", "p1bob");
        ActivityProfile p = pc.get();
        assertEquals("p1bob name", text(p, R.id.activity_profile_text_name));
        assertEquals("bob@mail.example", text(p, R.id.activity_profile_text_email));
        assertEquals("Bobby", text(p, R.id.activity_profile_text_nickname));
        p.findViewById(R.id.activity_profile_text_email).performClick();
        // Tapping the email starts an intent whose data is a mailto URI built from the email text.
        assertEquals("mailto:bob@mail.example", String.valueOf(nextIntent().getData()));

        // The message and chat buttons both open the chat screen, told apart by chat_type. The
        // chat one also creates a message box whose room key leads back to p1bob.
        p.findViewById(R.id.activity_profile_button_msg).performClick();
        Intent msg = awaitStart(ActivityMsgChat2.class);
        assertEquals("p1bob", msg.getStringExtra("target_id_comma"));
        assertEquals("MSG", msg.getStringExtra("chat_type"));
        p.findViewById(R.id.activity_profile_button_chat).performClick();
        Intent chat = awaitStart(ActivityMsgChat2.class);
        assertEquals("CHAT", chat.getStringExtra("chat_type"));
        assertEquals("p1bob", Mi3Data.get().getDatabase().findMsgBoxByRoomKey(chat.getStringExtra("room_key")).getTargetId());

        // nickname
        p.findViewById(R.id.activity_profile_image_call_name).performClick();
        Intent callName = awaitStart(ActivityCallName.class);
        ActivityController<ActivityCallName> cn = open(ActivityCallName.class, callName);
        ((EditText) cn.get().findViewById(R.id.activity_callname_edit_callname)).setText("Bobster");
        cn.get().findViewById(R.id.activity_callname_layout_ok).performClick();
        // Saving reports through a dialog; yes dismisses it, and the call-name screen then
        // finishes.
        waitFor("saved", () -> dialogMessage().equals("별칭이 수정되었습니다."));
        yes();
        assertTrue(cn.get().isFinishing());
        waitFor("on server", () -> "Bobster".equals(Accounts.find("p1user").callNames.get("p1bob")));
        // Hands the profile the call-name screen's result with code 900, as the finished screen
        // would. closeTo then brings the profile back to the front so it shows the new name.
        shadowOf(p).receiveResult(callName, 900, new Intent());
        closeTo(pc);
        assertEquals("Bobster", text(p, R.id.activity_profile_text_name));

        // the photo full screen
        waitFor("photo loaded", () -> Mi3BufferMember.getMember().getUserMember("p1bob").getProfileImage() != null);
        // The photo arrives in the background, so the wait above holds until the member buffer has
        // the image before the full-screen view is opened.
        p.findViewById(R.id.activity_profile_image_me).performClick();
        Intent photo = awaitStart(ActivityProfilePhoto.class);
        assertEquals("p1bob", photo.getStringExtra("user_id"));
        ActivityProfilePhoto pp = open(ActivityProfilePhoto.class, photo).get();
        // The full-screen image is the first ImageView found in a depth-first walk of the decor
        // view.
        ImageView view = findImage(pp.getWindow().getDecorView());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Depth-first, children in index order; returns null when the tree holds no ImageView.
     */
    static ImageView findImage(View v) {
        if (v instanceof ImageView) return (ImageView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ImageView f = findImage(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void favouriteCopyMoveAndDeleteFromProfile() {
        // Three friends, in groups 1, 2 and 3. Choosing G2 below makes the server record group 2,
        // so the list names follow these ids.
        account("p2user", "1:p2bob", "2:p2amy", "3:p2cid");
        ActivityTab2 tab = login("p2user");
        ExpandableListView lv = friends(tab);
        ActivityProfile p = profile(lv, "G1", "p2bob").get();

        p.findViewById(R.id.activity_profile_button_favorite).performClick();
        waitFor("favourite", () -> "즐겨찾기에 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A favourite is stored on the server as membership of group -2.
        waitFor("favourite on server", () -> serverGroupsOf("p2user", "p2bob").contains("-2"));

        p.findViewById(R.id.activity_profile_button_group_copy).performClick();
        choose("G2");
        // Copying keeps group 1 and adds group 2.
        waitFor("copied", () -> serverGroupsOf("p2user", "p2bob").containsAll(Arrays.asList("1", "2")));

        p.findViewById(R.id.activity_profile_button_group_move).performClick();
        choose("G3");
        // Moving to G3 adds group 3 and drops group 1; group 2 from the copy is not checked.
        waitFor("moved", () -> serverGroupsOf("p2user", "p2bob").contains("3") && !serverGroupsOf("p2user", "p2bob").contains("1"));

        ActivityProfile amy = profile(lv, "G2", "p2amy").get();
        // Deleting asks for confirmation and then reports success in a second dialog. Answering
        // yes to both finishes amy's profile, and she then belongs to no group on the server.
        amy.findViewById(R.id.activity_profile_button_group_delete).performClick();
        yes();
        waitFor("deleted", () -> dialogMessage().equals("삭제 되었습니다."));
        yes();
        assertTrue(amy.isFinishing());
        assertTrue(serverGroupsOf("p2user", "p2amy").isEmpty());
    }

    @Test
    public void blockAndUnblockFollowTheServersEcho() {
        account("p3user", "1:p3bob");
        ActivityTab2 tab = login("p3user");
        ExpandableListView lv = friends(tab);
        ActivityProfile p = profile(lv, "G1", "p3bob").get();
        View add = p.findViewById(R.id.activity_profile_image_blacklist_add);
        View remove = p.findViewById(R.id.activity_profile_image_blacklist_remove);
        add.performClick();
        // The icons swap only after the server has answered. The test waits for the swap before
        // checking the server account and the local black list.
        waitFor("blocked", () -> remove.getVisibility() == View.VISIBLE && add.getVisibility() == View.GONE);
        assertTrue(Accounts.find("p3user").blocked.contains("p3bob"));
        assertNotNull(Mi3Data.get().getDatabase().findBlackListByUserId("p3bob"));
        // A second add while blocked is refused in the app with a toast. The add view is gone, but
        // performClick still runs its listener.
        add.performClick();
        assertEquals("이미 추가되었습니다.", ShadowToast.getTextOfLatestToast());

        remove.performClick();
        waitFor("unblocked", () -> add.getVisibility() == View.VISIBLE && remove.getVisibility() == View.GONE);
        assertFalse(Accounts.find("p3user").blocked.contains("p3bob"));
    }

    @Test
    public void blocksKeptByTheServerShowAfterLoginAndFavouriteTurnsOff() {
        // Bob is both in group 1 and a favourite (group -2), and the server already has him
        // blocked before login.
        account("p4user", "1:p4bob", "-2:p4bob").blocked.add("p4bob");
        ActivityTab2 tab = login("p4user");
        ExpandableListView lv = friends(tab);
        ActivityProfile p = profile(lv, "G1", "p4bob").get();
        // The remove icon shows only once the block list kept by the server has reached the app.
        waitFor("block list from the server", () -> p.findViewById(R.id.activity_profile_image_blacklist_remove).isShown());

        p.findViewById(R.id.activity_profile_button_favorite).performClick();
        waitFor("unfavoured", () -> "즐겨찾기에서 해제되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("off on server", () -> !serverGroupsOf("p4user", "p4bob").contains("-2"));
    }
}
