/*
 * Lets the user give a new name to the group whose id arrives in the "group_id" extra, with a
 * counter that caps the name at 20 EUC-KR bytes. Confirming rejects an empty name or one already
 * in the buffer, then pings the server. On success it sends the rename, updates the buffer and, if
 * a "#" plus old-name favourite exists, moves it to "#" plus the new name. A dialog then confirms
 * the change and closes the screen. The text watcher saves the text before each edit, so
 * refreshTextLength can restore it when an edit goes over the limit.
 */
package net.renvidor.android.view.tab.group.rename;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityGroupRename extends Mi3FontActivity {

    private final static String mTag = ActivityGroupRename.class.getSimpleName();

    @BindView(R.id.fragment_group_edit_add_layout_back)
    RelativeLayout mLayoutBack;
    @BindView(R.id.fragment_group_edit_add_layout_ok)
    RelativeLayout mLayoutOk;
    @BindView(R.id.fragment_group_edit_add_text_group_name)
    EditText mGroupNameEdit;
    @BindView(R.id.fragment_group_edit_add_text_letter_count)
    TextView mTextCount;

    private String mGroupId = "";
    /**
     * This stays empty when the group id is not found in the buffer, and the favourite lookup then
     * uses just "#".
     */
    private String mOldGroupName = "";

    // Text Watcher
    private TextWatcher mTextWatcherGroupName = new TextWatcher() {
        // Android calls beforeTextChanged before onTextChanged for each edit, so this holds the
        // text as it was just before the current edit.
        String beforeText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshTextLength(beforeText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_rename);

        ButterKnife.bind(this);
        
        initLayout();
        initData();
        initView();
    }
    
    private void initLayout() {
        mLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLayoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameGroup();
            }
        });

        // The watcher is attached before initView calls setText(""), so that initial clear also
        // passes through the watcher.
        mGroupNameEdit.addTextChangedListener(mTextWatcherGroupName);
    }

    private void initData() {
        mGroupId = getIntent().getStringExtra("group_id");
    }

    private void initView() {
        Mi3BuddyGroup lBuddyGroup = Mi3BufferGroup.getGroup().getBuddyGroup(mGroupId);
        if (lBuddyGroup != null) {
            // The current name appears only as a hint; the field itself starts empty, so the user
            // types the whole new name.
            mGroupNameEdit.setHint(lBuddyGroup.getGroupName());
            mOldGroupName = lBuddyGroup.getGroupName();
        }
        mGroupNameEdit.setText("");
        mGroupNameEdit.requestFocus();
        refreshTextLength(mGroupNameEdit.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(mGroupNameEdit);
    }

    private void renameGroup() {
        // The name is trimmed, so input of only spaces becomes "" and gets the empty-name dialog.
        final String lGroupName = mGroupNameEdit.getEditableText().toString().trim();
        if (lGroupName.equalsIgnoreCase("")) {
            Mi3Dialog.confirm(ActivityGroupRename.this, "변경할 그룹 이름을 입력해 주세요.");
        } else if (Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(lGroupName) != null) {
            Mi3Dialog.confirm(ActivityGroupRename.this, "같은 이름의 그룹이 이미 존재합니다.");
        }
        else {

            /* 접속끊김 처리를 위한 부분 */
            Mi3CnsClient.get(315).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                        @Override
                        public void onSuccess(Mi3Protocol aResponse) {
                    // 그룹명 변경 처리
                    Mi3CnsClient.get(314).sendPacket(Mi3CnsClient.buildGroupRename(mGroupId, lGroupName));
                    // The buffer is updated right after the rename packet is sent, without waiting
                    // for any reply.
                    Mi3BufferGroup.getGroup().setGroupNameUpdate(mGroupId, lGroupName);

                    // 즐겨찾기 수정 부분
                    Mi3Log.d("mOldGroupName :: " + mOldGroupName);
                    Mi3Log.d("lGroupNmae :: " + lGroupName);

                    // Favourites are keyed by "#" plus the group name; renaming "Team" to "Sales"
                    // moves "#Team" to "#Sales".
                    if (Mi3Data.get().getDatabase().findBuddyFavoriteByUserId("#" + mOldGroupName) != null) {

                        // The message box's favourite id is rewritten first, then the favourite
                        // itself is deleted and added again under the new key.
                        Mi3Data.get().getDatabase().updateMsgBoxFavoriteId("#" + mOldGroupName, "#" + lGroupName);
                        
                        // 그룹 즐겨찾기 삭제
                        Mi3CnsClient lDeleteClient = Mi3CnsClient.get(219);
                        Mi3CnsClient.get(222);
                        // The old favourite is removed through a member delete under group "-2",
                        // then from the local database and the buffer.
                        lDeleteClient.sendPacket(Mi3CnsClient.buildGroupMemberDelete("-2", "#" + mOldGroupName));
                        Mi3Data.get().getDatabase().deleteBuddyFavorite("#" + mOldGroupName);
                        Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", "#" + mOldGroupName);


                        // 그룹 즐겨찾기 추가
                        Mi3CnsClient lAddClient = Mi3CnsClient.get(220);
                        Mi3CnsClient.get(221);
                        // The new key is passed as both of the last two arguments of the member
                        // add.
                        lAddClient.sendPacket(Mi3CnsClient.buildGroupMemberAdd("-2", "#" + lGroupName, "#" + lGroupName));
                        // Only the locally stored id has commas turned into "|", for example
                        // "#a,b" becomes "#a|b"; the packet above carries the raw name.
                        Mi3Data.get().getDatabase().insertBuddyFavorite(("#" + lGroupName).replace(",", "|"));

                    }
                    else {
                        Mi3Log.d("즐겨찾기가 없습니다.");
                    }


                            // The confirmation is posted to the UI thread, and its OK button
                            // finishes the screen.
                            runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Mi3Dialog.confirm(ActivityGroupRename.this, "그룹이름이 변경되었습니다.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Mi3Dialog.confirm(ActivityGroupRename.this, "네트워크 연결을 확인해 주세요.");
                        }
                    });
                }
            });


        }
    }

    // Byte Text Count 표시
    private void refreshTextLength(String aBeforeText) {
        String lCalText = "";
        boolean lIsResetText = true;

        try {
            lCalText = new String("");
            lCalText.getBytes();
            // Length is counted in EUC-KR bytes, where a Hangul syllable takes two bytes and an
            // ASCII letter one; for example, "ab가" counts as 4.
            byte[] bytes = mGroupNameEdit.getText().toString().getBytes("euc-kr");

            // At exactly 19 bytes, an edit that added two or more bytes is undone; for example,
            // typing a two-byte character after 17 bytes is reverted to the 17-byte text.
            if (bytes.length == 19) {
                if (bytes.length - aBeforeText.getBytes("euc-kr").length  >= 2)
                {
                    mGroupNameEdit.setText(aBeforeText);
                    mGroupNameEdit.setSelection(mGroupNameEdit.length());
                    // This flag keeps the block below from acting again after a restore in the
                    // 19-byte case.
                    lIsResetText = false;
                }
                else
                {
                    String str = String.format("(%d/%d)", bytes.length, 20);
                    mTextCount.setText(str);
                }
            }

            // Text over 20 bytes is replaced by the previous text; setText runs the watcher again,
            // so that nested call measures the restored text and updates the counter.
            if (bytes.length > 20 && lIsResetText)
            {
                mGroupNameEdit.setText(aBeforeText);
                // The cursor is moved to the end of the restored text, so further typing continues
                // after it.
                mGroupNameEdit.setSelection(mGroupNameEdit.length());
            }
            else if (lIsResetText)
            {
                // For example, 12 bytes shows "(12/20)".
                String str = String.format("(%d/%d)", bytes.length, 20);
                mTextCount.setText(str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
