package net.renvidor.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.view.tab.ActivityTab2;

import stub.server.Accounts;

/** What the tab-screen tests share: accounts with buddies, the friends list, dialogs and screens. */
public abstract class TabTestBase extends AppTestBase {

    /** An account with these buddies, each "groupId:userId" (group "-2" marks a favourite). */
    static Accounts.Account account(String id, String... buddies) {
        Accounts.Account a = Accounts.findOrCreate(id, "pass1234");
        a.name = id + " name";
        synchronized (Accounts.class) {
            for (String b : buddies) {
                String[] gb = b.split(":");
                if (Accounts.find(gb[1]) == null) Accounts.create(gb[1], "pass1234").name = gb[1] + " name";
                if (gb[0].equals("-2")) {
                    members(a, "-2").add(gb[1]);
                    continue;
                }
                if (!gb[0].equals("0") && !a.groups.containsKey(gb[0])) a.groups.put(gb[0], "G" + gb[0]);
                if (a.buddies.containsKey(gb[1])) {
                    members(a, gb[0]).add(gb[1]);
                } else {
                    a.buddies.put(gb[1], gb[0]);
                }
            }
        }
        return a;
    }

    static Set<String> members(Accounts.Account a, String group) {
        Set<String> s = a.extraGroups.get(group);
        if (s == null) a.extraGroups.put(group, s = new LinkedHashSet<String>());
        return s;
    }

    /** Logs the user in (an account made unless it exists); the tab screen. */
    protected ActivityTab2 login(String id) {
        Accounts.findOrCreate(id, "pass1234");
        return loginAs(id, "pass1234", id + " name");
    }

    /** Brings up a screen the app started, as the device does; its controller. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        show(type, intent);
        return (ActivityController<T>) current;
    }

    /** Closes the screen in front; the one under it (as given) comes back. */
    protected void closeTo(ActivityController<? extends Activity> under) {
        ActivityController<? extends Activity> top = current;
        top.pause();
        under.restart().resume();
        top.stop().destroy();
        current = under;
        idle();
    }

    static View tabView(ActivityTab2 tab, int i) {
        return ((TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab)).getTabAt(i).view;
    }

    /** Opens the friends page by its tab; its list once every buddy the server keeps is in it. */
    static ExpandableListView friends(ActivityTab2 tab) {
        tabView(tab, 2).performClick();
        idle();
        final ExpandableListView lv = tab.findViewById(R.id.frag_group_list);
        final int expected;
        synchronized (Accounts.class) {
            Accounts.Account me = Accounts.find(Mi3Shared.getUserId(tab));
            int n = me.buddies.size();
            for (java.util.Map.Entry<String, Set<String>> e : me.extraGroups.entrySet()) n += e.getValue().size();
            expected = n;
        }
        waitFor("friend list", () -> {
            int n = 0;
            for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) n += lv.getExpandableListAdapter().getChildrenCount(g);
            return n >= expected;
        });
        return lv;
    }

    static List<String> groupTitles(ExpandableListView lv) {
        List<String> out = new ArrayList<String>();
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        for (int i = 0; i < ad.getGroupCount(); i++) {
            TextView t = ad.getGroupView(i, true, null, lv).findViewById(R.id.list_row_tab_group_text_title);
            out.add(t.getText().toString());
        }
        return out;
    }

    static int groupIndex(ExpandableListView lv, String name) {
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        for (int i = 0; i < ad.getGroupCount(); i++) {
            if (((Mi3BuddyGroup) ad.getGroup(i)).getGroupName().equals(name)) return i;
        }
        return -1;
    }

    static List<String> memberIds(ExpandableListView lv, String group) {
        List<String> out = new ArrayList<String>();
        int g = groupIndex(lv, group);
        if (g < 0) return out;
        for (Mi3BuddyMember m : ((Mi3BuddyGroup) lv.getExpandableListAdapter().getGroup(g)).getBuddyMemberList()) {
            out.add(m.getUserId());
        }
        return out;
    }

    /** Taps a member row (the list's child click). */
    static void clickChild(ExpandableListView lv, String group, String userId) {
        waitFor(userId + " in " + group, () -> memberIds(lv, group).contains(userId));
        int g = groupIndex(lv, group);
        int c = memberIds(lv, group).indexOf(userId);
        lv.expandGroup(g);
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        lv.performItemClick(lv.getExpandableListAdapter().getChildView(g, c, false, null, lv), flat, c);
        idle();
    }

    /** Long-presses a member row: the list hands its listener the row's packed id. */
    static void longPressChild(ExpandableListView lv, String group, String userId) {
        waitFor(userId + " in " + group, () -> memberIds(lv, group).contains(userId));
        int g = groupIndex(lv, group);
        long packed = ExpandableListView.getPackedPositionForChild(g, memberIds(lv, group).indexOf(userId));
        lv.expandGroup(g);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getFlatListPosition(packed), packed);
        idle();
    }

    /** Taps a view inside a group's header row (the chat icon, or the whole row for the add rows). */
    static void clickHeader(ExpandableListView lv, int group, int viewId) {
        View row = lv.getExpandableListAdapter().getGroupView(group, true, null, lv);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle();
    }

    static AlertDialog dialog() {
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** The message of the dialog in front, "" when none is showing. */
    static String dialogMessage() {
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    static void clickItem(int index) {
        shadowOf(dialog()).clickOnItem(index);
        idle();
    }

    static void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static void yes() {
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks a row of the single-choice dialog in front and confirms it. */
    static void choose(String label) {
        AlertDialog d = dialog();
        ListView list = d.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                yes();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** What the stand-in CNS keeps for a user: group id -> its members, the own group first. */
    static List<String> serverGroupsOf(String owner, String userId) {
        List<String> out = new ArrayList<String>();
        synchronized (Accounts.class) {
            Accounts.Account a = Accounts.find(owner);
            if (a.buddies.containsKey(userId)) out.add(a.buddies.get(userId));
            for (java.util.Map.Entry<String, Set<String>> e : a.extraGroups.entrySet()) {
                if (e.getValue().contains(userId)) out.add(e.getKey());
            }
        }
        return out;
    }
}
