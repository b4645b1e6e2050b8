/*
 * Robolectric tests of the file box screen. Each test logs in, has one or more peer clients send
 * file-talk messages to the user, and waits until the local database holds all of them. It then
 * opens the file box from the settings tab or from a chat room. Checks read the grid through its
 * adapter, so they cover items off screen, and after deletes they compare the adapter with
 * findNotOffsetMsgByAllFile. The editer button toggles edit mode, select taps a cell's overlay,
 * and yes confirms the latest alert dialog that the delete and delete-all buttons raise.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.picture.ActivityPicture;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.config.FragmentConfig;
import net.renvidor.android.view.tab.filebox.AcitivityFileBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The file box from the settings page: received and sent files, opening one, deleting some or all. */
public class FileBoxJobsTest extends AppTestBase {

    /** Logs in, has a friend send the user files in a chat, and opens the file box from the settings page. */
    private AcitivityFileBox fileBox(final String id, String... files) throws Exception {
        // The peer id is derived from the user id, so each test's files come from their own
        // sender, e.g. peer-box01 for box01.
        ActivityTab2 tab = loginAs(id, "pw1234", "User " + id);
        PeerClient peer = PeerClient.login(app(), "peer-" + id, "pw1234", "Peer");
        sendFiles(peer, id, files);
        // Closes the peer only after the database holds exactly files.length file messages.
        awaitFiles(files.length);
        peer.close();
        ((TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab)).getTabAt(4).view.performClick();
        idle();
        View page = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentConfig) page = f.getView();
        }
        // The file row of the settings page starts AcitivityFileBox, which next returns as a
        // created activity.
        page.findViewById(R.id.fragment_config_layout_file).performClick();
        return next(AcitivityFileBox.class);
    }

    /** Files sent in a 1:1 chat, as the app's chat sends them after the upload. */
    private static void sendFiles(PeerClient peer, String to, String... files) throws Exception {
        for (String name : files) {
            // The serial joins the current time to the millisecond, the sender id and the file
            // name with dots, e.g. a 17-digit time followed by ".peer-box01.trip.jpg".
            String serial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + peer.id + "." + name;
            // Builds the file talk with client 0. The message text labels the name as an
            // attachment, and the last text is the name followed by "|file1".
            Mi3Protocol p = Mi3CnsClient.get(0).buildTalkFile(to, "", "\"첨부파일:" + name + "(1)\"", serial, name,
                    name + "|file1", true);
            // Replaces element 1 of the packet with the peer id encoded in Mi3Protocol.CHARSET, so
            // the packet carries the peer's id in place of what client 0 put there.
            p.array().set(1, peer.id.getBytes(Mi3Protocol.CHARSET));
            peer.send(p);
        }
    }

    private static void awaitFiles(final int count) {
        // Polls until the query returns exactly count messages. A null result keeps waiting, and
        // so does a list larger than count.
        waitFor(count + " files received", new Callable<Boolean>() {
            public Boolean call() {
                ArrayList<Mi3Msg> all = Mi3Data.get().getDatabase().findNotOffsetMsgByAllFile();
                return all != null && all.size() == count;
            }
        });
    }

    /**
     * Two-digit numbers with a type that cycles jpg, mp4, pdf by index modulo 3. For example, 0
     * gives f00.jpg, 4 gives f04.mp4 and 64 gives f64.mp4; the padding keeps names up to 99 in
     * sorted order.
     */
    private static String[] names(int n) {
        String[] out = new String[n];
        for (int i = 0; i < n; i++) {
            out[i] = String.format("f%02d.%s", i, i % 3 == 0 ? "jpg" : i % 3 == 1 ? "mp4" : "pdf");
        }
        return out;
    }

    private static GridView grid(AcitivityFileBox box) {
        return (GridView) box.findViewById(R.id.activity_config_filebox_grid);
    }

    private static Mi3Msg item(AcitivityFileBox box, int i) {
        // Grid items are the Mi3Msg file messages themselves.
        return (Mi3Msg) grid(box).getAdapter().getItem(i);
    }

    /** Taps a cell's selection overlay, as in edit mode. */
    private static void select(AcitivityFileBox box, int i) {
        GridView g = grid(box);
        // Builds a fresh cell for position i instead of finding the one on screen, so positions
        // outside the visible range can be tapped as well.
        View cell = g.getAdapter().getView(i, null, g);
        cell.findViewById(R.id.grid_item_selete).performClick();
    }

    private static void yes() {
        // Idles first so the dialog has been shown, and again after the click so the work posted
        // by the confirmation has run.
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void browseTheFilesAndOpenOne() throws Exception {
        AcitivityFileBox box = fileBox("box01", "trip.jpg", "clip.mp4", "plan.pdf");
        assertEquals("전체 파일함", ((TextView) box.findViewById(R.id.activity_config_filebox_title_back_title)).getText().toString());
        GridView g = grid(box);
        assertEquals(3, g.getAdapter().getCount());
        // Files stay in sending order, and attach types 1, 2 and 3 follow the jpg, mp4 and pdf of
        // the names.
        assertEquals("trip.jpg", item(box, 0).getAttatchFileName());
        assertEquals(1, item(box, 0).getAttatchType());
        assertEquals(2, item(box, 1).getAttatchType());
        assertEquals(3, item(box, 2).getAttatchType());
        View doc = g.getAdapter().getView(2, null, g);
        assertEquals("plan.pdf", ((TextView) doc.findViewById(R.id.grid_item_fileName)).getText().toString());

        // Clicking position 1 (clip.mp4) starts ActivityPicture for a result. The settings box
        // passes boxUid -1 and the tapped position 1.
        g.performItemClick(g.getAdapter().getView(1, null, g), 1, 0);
        Intent open = shadowOf(box).getNextStartedActivityForResult().intent;
        assertEquals(ActivityPicture.class.getName(), open.getComponent().getClassName());
        assertEquals(-1, open.getIntExtra("boxUid", 0));
        assertEquals(1, open.getIntExtra("position", -1));
        // Shown with that intent, the pager opens at item 1, and its title is the sender's id.
        ActivityPicture picture = show(ActivityPicture.class, open);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) picture.findViewById(R.id.fragment_msgbox_chat_image_image_pager)).getCurrentItem());
        assertEquals("peer-box01", ((TextView) picture.findViewById(R.id.fragment_msgbox_chat_image_text_title)).getText().toString());
    }

    @Test
    public void deleteSelectedFilesThenAll() throws Exception {
        AcitivityFileBox box = fileBox("box02", "a.jpg", "b.jpg", "c.pdf", "d.mp4");
        // Entering edit mode switches the button's label to the cancel text.
        box.findViewById(R.id.activity_config_filebox_editer).performClick();
        assertEquals("편집취소", ((TextView) box.findViewById(R.id.activity_config_filebox_editer)).getText().toString());
        // Keeps the first and last names so the survivors' order can be checked after the middle
        // two are deleted.
        String keep0 = item(box, 0).getAttatchFileName(), keep3 = item(box, 3).getAttatchFileName();
        select(box, 1);
        select(box, 2);
        // The counter shows how many cells are selected.
        assertEquals("2", ((TextView) box.findViewById(R.id.activity_config_filebox_editer_count)).getText().toString());
        box.findViewById(R.id.activity_config_filebox_delete).performClick();
        yes();
        assertEquals(2, grid(box).getAdapter().getCount());
        assertEquals(keep0, item(box, 0).getAttatchFileName());
        assertEquals(keep3, item(box, 1).getAttatchFileName());
        // The database loses the same two files that the grid dropped.
        assertEquals(2, Mi3Data.get().getDatabase().findNotOffsetMsgByAllFile().size());
        // A delete also raises Mi3Data's chat refresh flag.
        assertTrue(Mi3Data.get().getChatRefresh());

        box.findViewById(R.id.activity_config_filebox_all_delete).performClick();
        yes();
        assertEquals(0, grid(box).getAdapter().getCount());
        // Once everything is deleted, the query returns null rather than an empty list, and the
        // empty-result view is shown.
        assertEquals(null, Mi3Data.get().getDatabase().findNotOffsetMsgByAllFile());
        assertEquals(View.VISIBLE, box.findViewById(R.id.empty_result).getVisibility());
    }

    @Test
    public void olderFilesArePagedInAtTheTopAndDeletedWithTheRest() throws Exception {
        // 65 files exceed one page. The first load holds at least 30 but fewer than 65, and ends
        // with the newest file, f64.mp4.
        AcitivityFileBox box = fileBox("box03", names(65));
        GridView g = grid(box);
        int first = g.getAdapter().getCount();
        assertTrue(first >= 30 && first < 65);
        assertEquals(names(65)[64], item(box, first - 1).getAttatchFileName());          // newest last
        // Selecting position 0 acts as scrolling to the top, which pages older files in ahead of
        // the loaded ones. The loop tries at most three times and stops once all 65 are present.
        for (int i = 0; i < 3 && g.getAdapter().getCount() < 65; i++) {          // scrolled to the top, again
            g.setSelection(0);
            idle();
        }
        assertEquals(65, g.getAdapter().getCount());
        // After paging, the grid holds every name in sending order, oldest first.
        for (int i = 0; i < 65; i++) {
            assertEquals(names(65)[i], item(box, i).getAttatchFileName());
        }

        box.findViewById(R.id.activity_config_filebox_editer).performClick();
        // Position 0 came from a later page and position 64 from the first load. Deleting both
        // leaves 63 items, with f01 first and f63 last, and the database agrees.
        select(box, 0);                                                            // paged in last
        select(box, 64);
        box.findViewById(R.id.activity_config_filebox_delete).performClick();
        yes();
        assertEquals(63, g.getAdapter().getCount());
        assertEquals(names(65)[1], item(box, 0).getAttatchFileName());
        assertEquals(names(65)[63], item(box, 62).getAttatchFileName());
        assertEquals(63, Mi3Data.get().getDatabase().findNotOffsetMsgByAllFile().size());
    }

    @Test
    public void deleteNeedsFilesAndASelection() throws Exception {
        AcitivityFileBox box = fileBox("box04", "a.jpg");
        box.findViewById(R.id.activity_config_filebox_editer).performClick();
        // Deleting with nothing selected only raises the select-a-file toast.
        box.findViewById(R.id.activity_config_filebox_delete).performClick();
        assertEquals("파일을 선택 해주세요.", ShadowToast.getTextOfLatestToast());
        select(box, 0);
        box.findViewById(R.id.activity_config_filebox_editer).performClick();      // leaving edit mode drops the selection
        // Re-entering edit mode shows a count of 0, and a delete is refused again while the file
        // stays.
        box.findViewById(R.id.activity_config_filebox_editer).performClick();
        assertEquals("0", ((TextView) box.findViewById(R.id.activity_config_filebox_editer_count)).getText().toString());
        box.findViewById(R.id.activity_config_filebox_delete).performClick();
        assertEquals("파일을 선택 해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(box).getAdapter().getCount());

        box.findViewById(R.id.activity_config_filebox_all_delete).performClick();
        yes();
        // With no files left, both delete buttons only raise the no-files toast and open no
        // dialog.
        box.findViewById(R.id.activity_config_filebox_delete).performClick();
        assertEquals("주고 받은 파일이 없습니다.", ShadowToast.getTextOfLatestToast());
        // Clears the last toast, so the next assertion proves that delete-all raised its own
        // toast.
        ShadowToast.reset();
        box.findViewById(R.id.activity_config_filebox_all_delete).performClick();
        assertEquals("주고 받은 파일이 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoomsFileBoxHoldsAndDeletesOnlyThatRoomsFiles() throws Exception {
        // Two peers give two separate chat rooms, with two files from A and one from B.
        ActivityTab2 tab = loginAs("box05", "pw1234", "User box05");
        PeerClient a = PeerClient.login(app(), "peer-box05a", "pw1234", "A");
        PeerClient b = PeerClient.login(app(), "peer-box05b", "pw1234", "B");
        sendFiles(a, "box05", "a1.jpg", "a2.pdf");
        sendFiles(b, "box05", "b1.jpg");
        awaitFiles(3);
        a.close();
        b.close();
        ((TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab)).getTabAt(3).view.performClick();
        final ListView boxes = (ListView) tab.findViewById(R.id.fragment_msgbox_list);
        waitFor("two rooms", new Callable<Boolean>() {
            public Boolean call() {
                return boxes.getAdapter() != null && boxes.getAdapter().getCount() == 2;
            }
        });
        // Searches the rows for the room whose target is peer A, since the order of the rooms is
        // not fixed.
        int row = 0;
        while (!"peer-box05a".equals(((Mi3MsgBox) boxes.getAdapter().getItem(row)).getTargetId())) row++;
        boxes.performItemClick(boxes.getAdapter().getView(row, null, boxes), row, 0);
        ActivityMsgChat2 room = next(ActivityMsgChat2.class);
        // The room's file box button opens a file box limited to that room.
        room.findViewById(R.id.activity_msgchat_sliding_layout_filebox).performClick();
        AcitivityFileBox box = next(AcitivityFileBox.class);
        // Only A's two files are listed. Deleting all of them empties the grid, while B's file
        // stays in the database.
        assertEquals(2, grid(box).getAdapter().getCount());
        assertEquals("a1.jpg", item(box, 0).getAttatchFileName());
        box.findViewById(R.id.activity_config_filebox_all_delete).performClick();
        yes();
        assertEquals(0, grid(box).getAdapter().getCount());
        ArrayList<Mi3Msg> left = Mi3Data.get().getDatabase().findNotOffsetMsgByAllFile();
        assertEquals(1, left.size());
        assertEquals("b1.jpg", left.get(0).getAttatchFileName());
    }
}
