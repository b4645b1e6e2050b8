/*
 * Editor for one chat room's display name, with the room uid taken from the "msgbox_uid" extra.
 * The field is prefilled with the stored alias or, when that is empty, with the same derived name
 * the settings screen shows, and a counter shows the trimmed length against 20. OK rejects blank
 * input, saves the text as typed, reloads the field, and on dismissing the confirmation sets the
 * chat-refresh flag and closes. Back leaves without saving.
 */
package net.renvidor.android.view.msgchat.SupportActivity.ConfigRoom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityMsgChatConfigAlias extends Mi3FontActivity {

    private RelativeLayout mLayoutBack = null;
    private RelativeLayout mLayoutOk = null;
    private EditText mEditAlias = null;
    private TextView mTextCount = null;

    private int mMsgBoxUId = 0;
    private boolean mAliasLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀바 없애기
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_msgchat_config_alias);

        ButterKnife.bind(this);

        // initLayout must run before initView because initView writes into the EditText and the
        // counter it looks up.
        initLayout();
        initData();
        initView();
    }

    // 화면 레이아웃별 컨트롤 초기화
    private void initLayout() {
        mLayoutBack = findViewById(R.id.activity_msgchat_config_alias_layout_back);
        mLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLayoutOk = findViewById(R.id.activity_msgchat_config_alias_layout_ok);
        mLayoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMsgBoxAlias();
            }
        });

        mEditAlias = findViewById(R.id.activity_msgchat_config_alias_edit_alias);
        mEditAlias.addTextChangedListener(mTextWatcherAlias);

        mTextCount = findViewById(R.id.activity_msgchat_config_alias_text_count);
    }

    // 메시지 박스 uid 가져옴
    private void initData() {
        Intent intent = getIntent();
        // Unlike the settings screen, the default here is 0 rather than -1.
        mMsgBoxUId = intent.getIntExtra("msgbox_uid", 0);
    }

    // 화면 정보 설정
    private void initView() {
        // Runs again on resume only until a name has been loaded, so unsaved edits are kept when
        // the screen is resumed.
        Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByUId(mMsgBoxUId);
        // If the room is not found, the field stays empty and mAliasLoaded stays false, so each
        // resume retries the lookup.
        if (msgBox == null) {
            return;
        }

        String alias = msgBox.getAlias();
        // With no stored alias, the name is built the same way the settings screen builds it: a
        // known partner's display name, or comma-joined display names or raw ids of the targets.
        if (alias.equalsIgnoreCase("")) {
            String targetId = msgBox.getTargetId();
            if (msgBox.isGroupChat() == false) {
                Mi3BuddyMember buddyMember = Mi3BufferMember.getMember().getUserMember(targetId);
                if (buddyMember != null) {
                    alias = buddyMember.getDisplay();
                } else {
                    String[] targetArray = targetId.split(",");
                    String targetAlias = "";

                    for (String target : targetArray) {
                        targetAlias += ",";

                        Mi3BuddyMember buddyTarget = Mi3BufferMember.getMember().getUserMember(target);
                        if (buddyTarget != null) {
                            targetAlias += buddyTarget.getDisplay();
                        } else {
                            targetAlias += target;
                        }
                    }
                    // This drops the leading comma added before the first entry.
                    alias = targetAlias.substring(1);
                }
            } else {
                String[] targetArray = targetId.split(",");
                String targetAlias = "";

                for (String target : targetArray) {
                    targetAlias += ",";

                    Mi3BuddyMember buddyTarget = Mi3BufferMember.getMember().getUserMember(target);
                    if (buddyTarget != null) {
                        targetAlias += buddyTarget.getDisplay();
                    } else {
                        targetAlias += target;
                    }
                }
                alias = targetAlias.substring(1);
            }
        }

        // setText also fires the TextWatcher, so the counter is already refreshed before the
        // explicit call below.
        mEditAlias.setText(alias);
        mAliasLoaded = true;
        refreshTextLength();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When onCreate loaded the name, this skips reloading, so text typed before a pause
        // survives the resume.
        if (!mAliasLoaded) {
            initView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard(mEditAlias);
    }

    private void changeMsgBoxAlias() {
        hideKeyboard(mEditAlias);

        String alias = mEditAlias.getEditableText().toString();
        // An empty or whitespace-only field is rejected; the text is saved untrimmed and its
        // length is not checked here.
        if (alias.trim().length() <= 0) {
            Mi3Dialog.confirm(ActivityMsgChatConfigAlias.this, "채팅방 이름을 입력해 주세요.");
            return;
        }

        Mi3Data.get().getDatabase().updateMsgBoxAliasByUId(alias, mMsgBoxUId);

        // This reloads the just-saved alias from the database into the field before the
        // confirmation appears.
        initView();

        // 팝업창 호출
        Mi3Dialog.confirm(ActivityMsgChatConfigAlias.this, "채팅방 이름이 변경되었습니다.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 채팅방 새로고침해야함.
                Mi3Data.get().setChatRefresh(true);

                // close
                finish();
            }
        });
    }

    private void refreshTextLength() {
        // The limit is only displayed; nothing here stops longer input, and the count uses trimmed
        // text, so "  ab " shows "(2/20)".
        final int maxLength = 20;
        String input = mEditAlias.getEditableText().toString().trim();

        mTextCount.setText(String.format("(%d/%d)", input.length(), maxLength));
    }

    //  입력관련 ui 컨트롤 - 시작
    private TextWatcher mTextWatcherAlias = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter is recomputed on every edit, including the programmatic setText in
            // initView.
            refreshTextLength();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    // 입력관련 ui 컨트롤 - 끝
}
