/*
 * Robolectric tests of the friends tab's group features, run against the stub server's Accounts
 * store. Each test seeds accounts, logs in and drives the long-press menu, the dialogs and the
 * group screens, which open as ActivityControllers through awaitStart and open. It then checks
 * both the list shown (memberIds, groupIndex) and the group ids the server holds, which
 * serverGroupsOf returns as strings. closeTo goes back to an earlier screen so its list shows the
 * changes. groupRow reads the group edit list, and pullUpAtEnd drives the search results' pull to
 * load more.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.group.add.ActivityGroupAdd;
import net.renvidor.android.view.tab.group.bring.ActivitiyBringFriendList;
import net.renvidor.android.view.tab.group.bring.ActivityBringFriend;
import net.renvidor.android.view.tab.group.edit.ActivityGroupEdit;
import net.renvidor.android.view.tab.group.rename.ActivityGroupRename;
import net.renvidor.android.view.tab.group.search.ActivityGroupSearch;

import stub.server.Accounts;

/** Friends between groups, the group screens, user search and the import of an old account's friends. */
public class GroupJobsTest extends TabTestBase {

    @Test
    public void copyMoveAndRemoveFriendBetweenGroups() {
        // Entries read groupId:friendId. As the checks below rely on, 0 is the default group, 1 is
        // G1 and 2 is G2.
        account("g6user", "1:g6amy", "1:g6bob", "0:g6cid", "2:g6dan");
        ActivityTab2 tab = login("g6user");
        ExpandableListView lv = friends(tab);

        // Menu item 0 copies the friend: after copying, the server lists amy in groups "1" and
        // "2".
        longPressChild(lv, "G1", "g6amy");
        clickItem(0);
        choose("G2");
        waitFor("copy on server", () -> serverGroupsOf("g6user", "g6amy").equals(Arrays.asList("1", "2")));

        // Menu item 1 moves the friend: bob leaves G1 both in the list and on the server.
        longPressChild(lv, "G1", "g6bob");
        clickItem(1);
        choose("G2");
        waitFor("move shown", () -> memberIds(lv, "G2").contains("g6bob"));
        assertFalse(memberIds(lv, "G1").contains("g6bob"));
        waitFor("move on server", () -> serverGroupsOf("g6user", "g6bob").equals(Arrays.asList("2")));

        // Menu item 2 removes the friend after confirmation, leaving cid with no groups on the
        // server.
        longPressChild(lv, "기본그룹", "g6cid");
        clickItem(2);
        yes();
        waitFor("removed", () -> !memberIds(lv, "기본그룹").contains("g6cid"));
        waitFor("removed on server", () -> serverGroupsOf("g6user", "g6cid").isEmpty());

        // the copy shows in both groups once the list comes from the server again
        tab.findViewById(R.id.activity_tab_layout_toolbar_sync_buddy).performClick();
        // Polls because the sync reloads the list from the server in the background.
        waitFor("copy shown", () -> memberIds(lv, "G2").contains("g6amy") && memberIds(lv, "G1").contains("g6amy"));
    }

    @Test
    public void createRenameAndDeleteGroup() {
        account("g8user", "1:g8amy");
        ActivityTab2 tab = login("g8user");
        ExpandableListView lv = friends(tab);
        // Clicking header 1 with index 0 starts the group edit screen.
        clickHeader(lv, 1, 0);
        ActivityController<ActivityGroupEdit> edit = open(ActivityGroupEdit.class, awaitStart(ActivityGroupEdit.class));

        edit.get().findViewById(R.id.fragment_group_edit_button_group_add).performClick();
        ActivityController<ActivityGroupAdd> add = open(ActivityGroupAdd.class, awaitStart(ActivityGroupAdd.class));
        ((EditText) add.get().findViewById(R.id.fragment_group_edit_add_text_group_name)).setText("Family");
        add.get().findViewById(R.id.fragment_group_edit_add_layout_ok).performClick();
        // The new group already exists on the server when the dialog appears, and confirming the
        // dialog finishes the add screen.
        waitFor("added", () -> dialogMessage().equals("그룹이 추가되었습니다."));
        yes();
        assertTrue(add.get().isFinishing());
        assertTrue(Accounts.find("g8user").groups.containsValue("Family"));
        // Returns to the edit screen so that its list shows the new group.
        closeTo(edit);

        ListView groups = edit.get().findViewById(R.id.fragment_group_edit_list);
        int row = groupRow(groups, "Family");
        groups.getAdapter().getView(row, null, groups).findViewById(R.id.list_row_tab_group_edit_layout_group_rename).performClick();
        ActivityController<ActivityGroupRename> rename = open(ActivityGroupRename.class, awaitStart(ActivityGroupRename.class));
        ((EditText) rename.get().findViewById(R.id.fragment_group_edit_add_text_group_name)).setText("Relatives");
        rename.get().findViewById(R.id.fragment_group_edit_add_layout_ok).performClick();
        waitFor("renamed", () -> dialogMessage().equals("그룹이름이 변경되었습니다."));
        yes();
        // Polls for the rename, which the check treats as reaching the server after the dialog.
        waitFor("renamed on server", () -> Accounts.find("g8user").groups.containsValue("Relatives"));
        closeTo(edit);

        row = groupRow(groups, "Relatives");
        groups.getAdapter().getView(row, null, groups).findViewById(R.id.list_row_tab_group_edit_layout_group_delete).performClick();
        yes();
        // Deletion is polled until the row disappears, and then confirmed on the server.
        waitFor("deleted", () -> groupRow(groups, "Relatives") < 0);
        assertFalse(Accounts.find("g8user").groups.containsValue("Relatives"));

        // the default group cannot be deleted
        groups.getAdapter().getView(groupRow(groups, "기본그룹"), null, groups).findViewById(R.id.list_row_tab_group_edit_layout_group_delete).performClick();
        assertEquals("삭제할 수 없는 그룹입니다.", dialogMessage());
        // Back on the tabs, the friends list no longer has the deleted group; groupIndex gives -1.
        closeTo(tabs);
        assertEquals(-1, groupIndex(lv, "Relatives"));
    }

    /**
     * Builds each row view through the adapter and compares its name exactly. It returns the first
     * matching position, or -1 when no name matches.
     */
    static int groupRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.widget.TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.list_row_tab_group_edit_text_name);
            if (t.getText().toString().equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void searchUserAndAddToGroup() {
        account("g9user", "1:g9amy");
        // Zed exists only on the server and is not yet anyone's friend.
        Accounts.findOrCreate("g9zed", "pass1234").name = "Zed";
        ActivityTab2 tab = login("g9user");
        ExpandableListView lv = friends(tab);
        clickHeader(lv, 0, 0);
        ActivityController<ActivityGroupSearch> search = open(ActivityGroupSearch.class, awaitStart(ActivityGroupSearch.class));
        ((EditText) search.get().findViewById(R.id.fragment_group_search_edit_target_id)).setText("g9z");
        search.get().findViewById(R.id.fragment_group_search_button_ok).performClick();
        ListView results = ((PullToRefreshListView) search.get().findViewById(R.id.fragment_group_search_pull_list_search_user)).getRefreshableView();
        // The adapter count includes the list's header and footer views, so a single result means
        // 1 plus those.
        waitFor("results", () -> results.getAdapter().getCount() == 1 + results.getHeaderViewsCount() + results.getFooterViewsCount());

        // The first data row comes after the headers, and the same value is passed as both the
        // position and the id.
        int pos = results.getHeaderViewsCount();
        results.performItemClick(results.getAdapter().getView(pos, null, results), pos, pos);
        idle();
        choose("G1");
        waitFor("added", () -> "'g9zed'님을 'G1'그룹에 추가했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("on server", () -> serverGroupsOf("g9user", "g9zed").equals(Arrays.asList("1")));
        closeTo(tabs);
        // Polls after returning to the tabs until the friends list shows zed in G1.
        waitFor("in list", () -> memberIds(lv, "G1").contains("g9zed"));
    }

    @Test
    public void importFriendsOfOldAccount() {
        // The old account has x and y in G1 and z in the default group; the new user has w in
        // group 3.
        account("g10old", "1:g10x", "1:g10y", "0:g10z");
        account("g10user", "3:g10w");
        ActivityTab2 tab = login("g10user");
        friends(tab);
        tab.findViewById(R.id.flagment_group_friend_btn).performClick();
        idle();
        tab.findViewById(R.id.fragment_group_add_list).performClick();
        ActivityController<ActivityBringFriend> bring = open(ActivityBringFriend.class, awaitStart(ActivityBringFriend.class));
        ((EditText) bring.get().findViewById(R.id.activity_group_bring_id)).setText("g10old");
        ((EditText) bring.get().findViewById(R.id.activity_group_bring_pw)).setText("pass1234");
        bring.get().findViewById(R.id.activity_group_bring_ok).performClick();
        ActivityController<ActivitiyBringFriendList> list = open(ActivitiyBringFriendList.class, awaitStart(ActivitiyBringFriendList.class));

        ExpandableListView old = list.get().findViewById(R.id.activity_group_list_bring_list);
        // Selects x and z only, so y must not be imported.
        clickChild(old, "G1", "g10x");
        clickChild(old, "기본그룹", "g10z");
        list.get().findViewById(R.id.activity_group_list_bring_img_add).performClick();
        // The selected friends land in group "3" of the new user, and y gets no groups.
        choose("G3");
        waitFor("added", () -> dialogMessage().contains("\"G3\" 그룹에 추가"));
        waitFor("on server", () -> serverGroupsOf("g10user", "g10x").equals(Arrays.asList("3"))
                && serverGroupsOf("g10user", "g10z").equals(Arrays.asList("3")));
        assertTrue(serverGroupsOf("g10user", "g10y").isEmpty());
    }

    @Test
    public void importRefusesWrongPassword() {
        account("g11old", "1:g11x");
        ActivityTab2 tab = login("g11user");
        friends(tab);
        tab.findViewById(R.id.flagment_group_friend_btn).performClick();
        idle();
        tab.findViewById(R.id.fragment_group_add_list).performClick();
        ActivityController<ActivityBringFriend> bring = open(ActivityBringFriend.class, awaitStart(ActivityBringFriend.class));
        ((EditText) bring.get().findViewById(R.id.activity_group_bring_id)).setText("g11old");
        ((EditText) bring.get().findViewById(R.id.activity_group_bring_pw)).setText("wrong99");
        bring.get().findViewById(R.id.activity_group_bring_ok).performClick();
        // A wrong password shows the text of string resource web_server_error_7003, and the import
        // screen stays open.
        waitFor("refused", () -> dialogMessage().equals(bring.get().getString(R.string.web_server_error_7003)));
        assertFalse(bring.get().isFinishing());
    }

    @Test
    public void groupNamesMustBeNewAndNotEmpty() {
        account("g12user", "1:g12amy");
        ActivityTab2 tab = login("g12user");
        clickHeader(friends(tab), 1, 0);
        ActivityController<ActivityGroupEdit> edit = open(ActivityGroupEdit.class, awaitStart(ActivityGroupEdit.class));
        edit.get().findViewById(R.id.fragment_group_edit_button_group_add).performClick();
        ActivityGroupAdd add = open(ActivityGroupAdd.class, awaitStart(ActivityGroupAdd.class)).get();
        // An empty name is refused before anything reaches the server.
        add.findViewById(R.id.fragment_group_edit_add_layout_ok).performClick();
        assertEquals("추가할 그룹 이름을 입력해 주세요.", dialogMessage());
        yes();
        ((EditText) add.findViewById(R.id.fragment_group_edit_add_text_group_name)).setText(" G1 ");
        add.findViewById(R.id.fragment_group_edit_add_layout_ok).performClick();
        assertEquals("같은 이름의 그룹이 이미 존재합니다.", dialogMessage());
        yes();
        closeTo(edit);

        ListView groups = edit.get().findViewById(R.id.fragment_group_edit_list);
        groups.getAdapter().getView(groupRow(groups, "G1"), null, groups).findViewById(R.id.list_row_tab_group_edit_layout_group_rename).performClick();
        ActivityGroupRename rename = open(ActivityGroupRename.class, awaitStart(ActivityGroupRename.class)).get();
        ((EditText) rename.findViewById(R.id.fragment_group_edit_add_text_group_name)).setText("기본그룹");
        rename.findViewById(R.id.fragment_group_edit_add_layout_ok).performClick();
        assertEquals("같은 이름의 그룹이 이미 존재합니다.", dialogMessage());
        // After both refusals the server still holds only G1; the default group is not among these
        // values.
        assertEquals(java.util.Arrays.asList("G1"), new java.util.ArrayList<String>(Accounts.find("g12user").groups.values()));
    }

    @Test
    public void copyOrMoveIntoAGroupHoldingTheFriendIsRefused() {
        // amy is already in both groups 1 and 2, so a copy or a move into the other group is
        // refused, and the server keeps both.
        account("g13user", "1:g13amy", "2:g13amy");
        ActivityTab2 tab = login("g13user");
        ExpandableListView lv = friends(tab);
        longPressChild(lv, "G1", "g13amy");
        clickItem(0);
        choose("G2");
        assertEquals("해당 그룹에 이미 추가된 사용자 입니다.", dialogMessage());
        yes();
        longPressChild(lv, "G2", "g13amy");
        clickItem(1);
        choose("G1");
        assertEquals("해당 그룹에 이미 추가된 사용자 입니다.", dialogMessage());
        assertEquals(Arrays.asList("1", "2"), serverGroupsOf("g13user", "g13amy"));
    }

    @Test
    public void removingAFavouriteFromItsLastGroupEndsTheFavourite() {
        // The -2 entry puts bob under the favourites heading, as the first check shows.
        account("g14user", "1:g14bob", "1:g14amy", "-2:g14bob");
        ActivityTab2 tab = login("g14user");
        ExpandableListView lv = friends(tab);
        assertEquals(Arrays.asList("g14bob"), memberIds(lv, "즐겨찾기"));
        longPressChild(lv, "G1", "g14bob");
        clickItem(2);
        // G1 is bob's only group. Removing him from it empties his server groups and makes the
        // favourites heading disappear.
        yes();
        waitFor("removed on server", () -> serverGroupsOf("g14user", "g14bob").isEmpty());
        waitFor("no favourites", () -> groupIndex(lv, "즐겨찾기") < 0);
        assertEquals(Arrays.asList("g14amy"), memberIds(lv, "G1"));
    }

    @Test
    public void searchPagesThroughResultsAndRefusesShortKeywords() {
        // 55 accounts whose ids all contain "g15p", with two-digit suffixes 00 to 54.
        for (int i = 0; i < 55; i++) Accounts.findOrCreate(String.format("g15p%02d", i), "pass1234");
        ActivityTab2 tab = login("g15user");
        clickHeader(friends(tab), 0, 0);
        ActivityGroupSearch search = open(ActivityGroupSearch.class, awaitStart(ActivityGroupSearch.class)).get();
        EditText keyword = search.findViewById(R.id.fragment_group_search_edit_target_id);
        keyword.setText("g");
        search.findViewById(R.id.fragment_group_search_button_ok).performClick();
        // A one-character keyword is refused before any search is made.
        waitFor("refused", () -> dialogMessage().equals("키워드를 2자 이상 입력하세요."));
        yes();
        keyword.setText("nobody-x");
        search.findViewById(R.id.fragment_group_search_button_ok).performClick();
        waitFor("none", () -> dialogMessage().equals("검색 결과가 없습니다."));
        yes();

        keyword.setText("g15p");
        search.findViewById(R.id.fragment_group_search_button_ok).performClick();
        PullToRefreshListView pull = search.findViewById(R.id.fragment_group_search_pull_list_search_user);
        ListView results = pull.getRefreshableView();
        int extra = results.getHeaderViewsCount() + results.getFooterViewsCount();
        // The first page holds 50 results plus headers and footers. One pull adds the remaining 5.
        waitFor("first page", () -> results.getAdapter().getCount() == 50 + extra);
        pullUpAtEnd(pull);
        waitFor("second page", () -> results.getAdapter().getCount() == 55 + extra);
        // Waits for the refresh to end before pulling again.
        waitFor("pulled", () -> !pull.isRefreshing());
        pullUpAtEnd(pull);
        // A further pull only raises the last-result toast and leaves the count at 55.
        waitFor("last", () -> "마지막 결과 입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(55 + extra, results.getAdapter().getCount());
    }

    /** The finger pulls the list up past its end and lets go. */
    static void pullUpAtEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Scrolls by one list height at a time, at most 100 times, until the last item is visible,
        // so the drag starts at the end of the list.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight());
        // All events share down time t, and the moves are 30 ms apart, e.g. the fifth move lands
        // at t + 150.
        long t = android.os.SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float h = pull.getHeight();
        // The finger starts 10 px above the bottom and moves up in uneven steps to y = 10. For
        // example, with a height of 800 it goes 790, 770, 760, 740, 650 and 10.
        float[] ys = {h - 10, h - 30, h - 40, h - 60, h - 150, 10};
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30 * i, android.view.MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        // Lifts at the last position 200 ms after going down, then idles so the load started by
        // the pull can run.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        idle();
    }
}
