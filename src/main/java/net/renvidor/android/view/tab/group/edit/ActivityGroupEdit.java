/*
 * Shows the buddy groups held in Mi3BufferGroup as an editable list, where the user can open the
 * add screen, open the rename screen for a row, or delete a row after confirming. onCreate binds
 * the views, wires the header buttons and creates the backing list, then initView fills that list
 * from the buffer and attaches a new AdapterGroupEdit. onResume runs initView again, so edits made
 * on the add or rename screens show up on return. The adapter calls back through GroupEditListener
 * with row positions into mBuddyGroupList, so that list and the adapter must stay in step.
 */
package net.renvidor.android.view.tab.group.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.tab.group.add.ActivityGroupAdd;
import net.renvidor.android.view.tab.group.rename.ActivityGroupRename;

public class ActivityGroupEdit extends Mi3FontActivity implements GroupEditListener {

    @BindView(R.id.fragment_group_edit_layout_back)
    RelativeLayout mBack;
    @BindView(R.id.fragment_group_edit_button_group_add)
    ImageView mGroupAdd;
    @BindView(R.id.fragment_group_edit_list)
    ListView mGroupEditList;

    private AdapterGroupEdit mAdapterGroupEdit = null;
    /**
     * The adapter keeps a reference to this same list object, which is why it is refilled in place
     * rather than replaced.
     */
    private ArrayList<Mi3BuddyGroup> mBuddyGroupList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_edit);

        ButterKnife.bind(this);

        initLayout();
        initData();
        initView();
    }

    private void initLayout() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mGroupAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGroupEditAdd();
            }
        });
    }

    private void initData() {
        mBuddyGroupList = new ArrayList<>();
    }

    private void initView() {
        // The list is filled before the adapter is built, so its first getCount already sees the
        // groups.
        reloadBuddyGroup();

        // ADAPTER
        mAdapterGroupEdit = new AdapterGroupEdit(ActivityGroupEdit.this, mBuddyGroupList, this);

        // LIST
        mGroupEditList.setAdapter(mAdapterGroupEdit);
        mGroupEditList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after the first onCreate, so initView runs twice on first start and
        // builds a new adapter each time.
        initView();
    }

    @Override
    public void onDestroy() {

        // When the buffered groups hold no members at all, a buddy member request is sent before
        // the screen is torn down.
        if (Mi3BufferGroup.getGroup().getAllGroupMemberCount() == 0 ) {
            Mi3CnsClient.get(227).requestBuddyMember();
        }
        super.onDestroy();
    }

    public void gotoGroupEditAdd() {
        Intent lIntent = new Intent(ActivityGroupEdit.this, ActivityGroupAdd.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, an add screen already on top of the task is reused
        // instead of stacking a second one.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(lIntent);
    }

    private void reloadBuddyGroup() {
        // The list is cleared and refilled in place, so the adapter, which holds this same object,
        // sees the new contents on its next notify.
        mBuddyGroupList.clear();
        mBuddyGroupList.addAll(Mi3BufferGroup.getGroup().selectBufferyGroupAll());
    }

    @Override
    public void onClickGroupRename(int aPosition) {
        Mi3BuddyGroup lBuddyGroup = mBuddyGroupList.get(aPosition);
        Intent lIntent = new Intent(ActivityGroupEdit.this, ActivityGroupRename.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The rename screen reads this "group_id" extra in its initData to look the group up in
        // the buffer.
        lIntent.putExtra("group_id", lBuddyGroup.getGroupId());
        startActivity(lIntent);
    }

    @Override
    public void onClickGroupDelete(int aPosition) {
        final Mi3BuddyGroup lBuddyGroup = mBuddyGroupList.get(aPosition);
        // The group with id "0" is never deleted; the user gets a message dialog instead of the
        // yes/no prompt.
        if (lBuddyGroup.getGroupId().equalsIgnoreCase("0")) {
            Mi3Dialog.confirm(ActivityGroupEdit.this, "삭제할 수 없는 그룹입니다.");
        } else {
            // Only the positive button deletes; the negative listener is null, so it just closes
            // the dialog.
            Mi3Dialog.yesno(ActivityGroupEdit.this,
                    String.format("'%s' 그룹을 삭제하시겠습니까?\n\n해당 그룹의 구성원들도 모두 삭제되는 점 유의하세요.",
                            lBuddyGroup.getGroupName()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGroup(lBuddyGroup);
                        }
                    }, null);
        }
    }

    private void deleteGroup(final Mi3BuddyGroup aBuddyGroup) {
        // A ping goes first, and the delete is sent only from its success callback, so a broken
        // connection ends in the network dialog instead.
        Mi3CnsClient.get(316).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol aResponse) {

                // The group's favourite entry is keyed by "#" plus the group name; for example,
                // group "Team" gives "#Team".
                String lfavoriteid = "#" + aBuddyGroup.getGroupName();

                // The favourite is removed only when both a message box and a buddy favourite
                // exist under that id: a member delete for group "-2" is sent, then the local row
                // and the buffer entry are dropped.
                if ((Mi3Data.get().getDatabase().findMsgBoxByDisplayId(lfavoriteid) != null) &&
                        (Mi3Data.get().getDatabase().findBuddyFavoriteByUserId(lfavoriteid) != null))
                {
                    Mi3CnsClient lClient = Mi3CnsClient.get(224);
                    Mi3CnsClient.get(226);
                    lClient.sendPacket(Mi3CnsClient.buildGroupMemberDelete("-2", lfavoriteid));
                    Mi3Data.get().getDatabase().deleteBuddyFavorite(lfavoriteid);
                    Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", lfavoriteid);
                }

                // The group delete is sent whether or not a favourite existed; mBuddyGroupList
                // changes only when reloadBuddyGroup runs from initView or onBuddyGroupRecv.
                Mi3CnsClient.get(225).sendPacket(Mi3CnsClient.buildGroupDelete(aBuddyGroup.getGroupId()));
            }

            @Override
            public void onFailure() {
                // The dialog is posted with runOnUiThread so it opens on the UI thread, whatever
                // thread delivers the failure callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mi3Dialog.confirm(ActivityGroupEdit.this, "네트워크 연결을 확인해 주세요.");
                    }
                });
            }
        });
    }

    @Override
    public void onBuddyGroupRecv(final Mi3CnsClient aResponse) {
        // Adapter data must change and be notified on the UI thread, so both the reload and the
        // notify are posted there together.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadBuddyGroup();
                mAdapterGroupEdit.notifyDataSetChanged();
            }
        });
    }

}
