/*
 * Callbacks the group edit adapter uses to report rename and delete taps by row position.
 */
package net.renvidor.android.view.tab.group.edit;

public interface GroupEditListener {
    void onClickGroupRename(int aPosition);
    void onClickGroupDelete(int aPosition);
}
