/*
 * Exercises the tab screen and its friends page end to end. Each test sets up server-side accounts
 * and buddies with the account helpers, logs in to reach ActivityTab2, then taps tabs, list rows,
 * dialogs and toolbar buttons. It checks the screens started, the stored preferences and database
 * rows, and what the server keeps. Steps that wait on server answers are polled with waitFor;
 * plain UI steps are settled with idle.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.view.ad.ActivityAdPopup;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.profile.ActivityMsgBoxProfile;
import net.renvidor.android.view.profile.ActivityProfile;
import net.renvidor.android.view.tab.ActivityTab2;

import stub.server.Accounts;
import stub.server.CnsServer;

/** The tab screen and the friends page, from ActivityMain through a login against the stand-ins. */
public class TabJobsTest extends TabTestBase {

    @Test
    public void landOnTabsSwitchAndExit() {
        ActivityTab2 tab = login("tab1user");
        androidx.viewpager.widget.ViewPager pager = tab.findViewById(R.id.activity_tab_viewpager);
        // Tab 2 is the friends page, which owns the toolbar's group bar and title; tab 3 swaps
        // them for the all-read button.
        tabView(tab, 2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tab.findViewById(R.id.activity_tab_layout_toolbar_group).isShown());
        assertEquals("친구", ((TextView) tab.findViewById(R.id.activity_tab_text_toolbar_title)).getText().toString());
        tabView(tab, 3).performClick();
        idle();
        assertTrue(tab.findViewById(R.id.activity_tab_bttton_toolbar_msg_all_read).isShown());
        assertFalse(tab.findViewById(R.id.activity_tab_layout_toolbar_group).isShown());
        // With no exit ad stored, back closes the tab screen.
        tab.onBackPressed();
        idle();
        assertTrue(tab.isFinishing());
    }

    @Test
    public void logoutFromToolbarReturnsToLogin() {
        ActivityTab2 tab = login("tab2user");
        // The logout button sits in the toolbar of tab 4; confirming its dialog records the last
        // logout as 1 and returns to login.
        tabView(tab, 4).performClick();
        idle();
        tab.findViewById(R.id.activity_tab_layout_toolbar_logout).performClick();
        yes();
        awaitStart(ActivityLogin.class);
        waitFor("tab screen closed", () -> tab.isFinishing());
        assertEquals(1, Mi3Shared.getLastLogout(app()));
    }

    @Test
    public void friendListShowsGroupsFavouritesOnlineStateAndFilters() throws Exception {
        // Amy and bob go into group 1, titled G1. Cid goes into group 0, which adds no named group
        // and shows under 기본그룹. The -2 entry adds bob a second time, to the favourites. So G1
        // reads 0 online of 2 and 기본그룹 0 of 1.
        account("tab3user", "1:tab3amy", "1:tab3bob", "0:tab3cid", "-2:tab3bob");
        ActivityTab2 tab = login("tab3user");
        ExpandableListView lv = friends(tab);
        List<String> titles = groupTitles(lv);
        // Index 2 of the titles is the favourites group; index 0 holds the add row, as the check
        // after the search is cleared shows.
        assertEquals("즐겨찾기", titles.get(2));
        assertTrue(titles.toString(), titles.contains("G1 (0/2)"));
        assertTrue(titles.toString(), titles.contains("기본그룹 (0/1)"));
        assertEquals(Arrays.asList("tab3bob"), memberIds(lv, "즐겨찾기"));

        // amy logs in on her phone: the server's status change reaches the list
        PeerClient amy = PeerClient.login(app(), "tab3amy", "pass1234", "Amy");
        // Amy's login on a separate client turns G1 into 1 online of 2 once the server's status
        // change reaches the list.
        waitFor("amy online", () -> groupTitles(lv).contains("G1 (1/2)"));
        amy.close();

        EditText search = tab.findViewById(R.id.fragment_group_edit_search);
        // The search narrows the list to the one group holding a matching member, cid's; clearing
        // it puts the add row back first.
        search.setText("tab3c");
        idle();
        assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
        assertEquals(Arrays.asList("tab3cid"), memberIds(lv, "기본그룹"));
        tab.findViewById(R.id.fragment_group_image_delete_search).performClick();
        idle();
        assertEquals("친구 추가", groupTitles(lv).get(0));
    }

    @Test
    public void openFriendProfileAndFavouriteRoomProfile() {
        account("tab4user", "1:tab4amy", "1:tab4bob");
        ActivityTab2 tab = login("tab4user");
        ExpandableListView lv = friends(tab);
        // A member tap opens the profile with that user and the group the row sits in, here group
        // 1.
        clickChild(lv, "G1", "tab4bob");
        Intent profile = awaitStart(ActivityProfile.class);
        assertEquals("tab4bob", profile.getStringExtra("user_id"));
        assertEquals("1", profile.getStringExtra("group_id"));

        // a group chat started from the header, made a favourite in the chat screen
        clickHeader(lv, groupIndex(lv, "G1"), R.id.list_row_tab_group_image_msg);
        // Item 1 of the header dialog starts a group chat (item 0 starts a group message, as the
        // next test shows); the chat screen is then brought up so its favourite button can be
        // used.
        clickItem(1);
        Intent chatIntent = awaitStart(ActivityMsgChat2.class);
        String roomKey = chatIntent.getStringExtra("room_key");
        ActivityController<ActivityMsgChat2> chat = open(ActivityMsgChat2.class, chatIntent);
        chat.get().findViewById(R.id.activity_msgchat_sliding_layout_favorites).performClick();
        ((EditText) dialog().findViewById(R.id.dialog_favorite_msgbox_alias)).setText("Lunch");
        yes();
        // The favourite waits for the server's answer; once it arrives, the server keeps the room
        // key in group -2.
        waitFor("server's answer", () -> Mi3BufferMember.getMember().getUserMember(roomKey) != null);
        assertTrue(serverGroupsOf("tab4user", roomKey).contains("-2"));
        // Back on the tab screen, the sync button refreshes the buddy list until the room shows
        // among the favourites and the sync icon is visible again.
        closeTo(tabs);

        tab.findViewById(R.id.activity_tab_layout_toolbar_sync_buddy).performClick();
        waitFor("room favourite", () -> memberIds(lv, "즐겨찾기").contains(roomKey)
                && tab.findViewById(R.id.activity_tab_image_toolbar_sync_buddy).isShown());
        // A room in the favourites opens the message-box profile, identified by the database uid
        // of that room's box.
        clickChild(lv, "즐겨찾기", roomKey);
        Intent box = awaitStart(ActivityMsgBoxProfile.class);
        Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(roomKey);
        assertEquals(msgBox.getUId(), box.getIntExtra("msgboxUid", -1));
    }

    @Test
    public void groupMessageAndGroupChatFromHeader() {
        account("tab5user", "1:tab5amy", "1:tab5bob");
        ActivityTab2 tab = login("tab5user");
        ExpandableListView lv = friends(tab);
        clickHeader(lv, groupIndex(lv, "G1"), R.id.list_row_tab_group_image_msg);
        clickItem(0);
        Intent msg = awaitStart(ActivityMsgChat2.class);
        // A group message targets the group as #G1 and is marked new.
        assertEquals("#G1", msg.getStringExtra("target_id_comma"));
        assertTrue(msg.getBooleanExtra("new", false));

        clickHeader(lv, groupIndex(lv, "G1"), R.id.list_row_tab_group_image_msg);
        clickItem(1);
        Intent chat = awaitStart(ActivityMsgChat2.class);
        String roomKey = chat.getStringExtra("room_key");
        // The group chat's room key ends with the owner's id and targets both members as a comma
        // list. It is stored as a group chat and queues two invite packets, as many as G1 has
        // members.
        assertTrue(roomKey, roomKey.endsWith(".tab5user"));
        assertEquals("tab5amy,tab5bob", chat.getStringExtra("target_id_comma"));
        assertEquals(1, Mi3Data.get().getDatabase().findMsgBoxByRoomKey(roomKey).getGroupChat());
        assertEquals(2, Mi3Data.get().getInvitePacketList().size());
    }

    @Test
    public void pushTapOpensItsChat() {
        login("tab6user");
        Intent push = new Intent(app(), ActivityTab2.class);
        // Delivered to the running tab screen as a new intent, it opens a chat with the target and
        // moves the pager to the chats page, 3.
        push.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        push.putExtra("key_string", "MainActivity ->>>>>");
        push.putExtra("target_id_comma", "tab6amy");
        push.putExtra("room_key", "");
        tabs.newIntent(push);
        Intent chat = awaitStart(ActivityMsgChat2.class);
        assertEquals("tab6amy", chat.getStringExtra("target_id_comma"));
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) tabs.get().findViewById(R.id.activity_tab_viewpager)).getCurrentItem());
    }

    @Test
    public void allReadClearsTheUnreadBadge() throws Exception {
        account("tab7user", "1:tab7amy");
        ActivityTab2 tab = login("tab7user");
        PeerClient amy = PeerClient.login(app(), "tab7amy", "pass1234", "Amy");
        // A memo from another client raises the chats tab's unread badge to 1; all-read hides it
        // again.
        amy.sendMemo("tab7user", "hello", "", "");
        android.view.View chats = tabView(tab, 3);
        waitFor("badge", () -> ((TextView) chats.findViewById(R.id.layout_tab_badge)).getText().toString().equals("1")
                && chats.findViewById(R.id.layout_tab_badge).isShown());
        chats.performClick();
        idle();
        tab.findViewById(R.id.activity_tab_bttton_toolbar_msg_all_read).performClick();
        waitFor("read", () -> !chats.findViewById(R.id.layout_tab_badge).isShown());
        amy.close();
    }

    @Test
    public void backWithAnExitAdShowsThePopup() {
        // A type 0 ad is stored as the exit ad, and with it back shows the ad popup instead of
        // closing the tab screen.
        CnsServer.addAd("tab8user", 0, "http://127.0.0.1/exit.png", "http://127.0.0.1/exit");
        ActivityTab2 tab = login("tab8user");
        waitFor("exit ad", () -> Mi3Data.get().getDatabase().findAdInfoByAdType(0) != null);
        friends(tab);
        tab.onBackPressed();
        awaitStart(ActivityAdPopup.class);
        assertFalse(tab.isFinishing());
    }
}
