/*
 * Settings screen for one chat room, whose uid arrives as the intent extra "msgbox_uid". It looks
 * the room up in the database and fills the photo or member-count icon and the room name, and
 * onResume repeats this so a name changed in the alias screen shows on return. It offers three
 * actions: open the alias editor for the same uid, delete every message after a yes/no prompt, or
 * write the room's messages to a text file on external storage and offer it to a share chooser
 * through a FileProvider URI.
 */
package net.renvidor.android.view.msgchat.SupportActivity.ConfigRoom;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityMsgChatConfig extends Mi3FontActivity {

    /**
     * This is 0 until initData runs, and -1 if the intent carries no uid.
     */
    private int mMsgBoxUId = 0;

    private RelativeLayout mLayoutBack = null;
    private ImageView mImagePhoto = null;
    private TextView mTextIcon = null;
    private TextView mTextAlias = null;
    private RelativeLayout mLayoutAlias = null;
    private RelativeLayout mLayoutDeleteAllChat = null;
    private RelativeLayout mLayoutExportChat = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀바 없애기
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_msgchat_config);

        ButterKnife.bind(this);

        // initLayout must run first because initData and initView use the views it looks up, and
        // initData must set the uid before initView queries the room.
        initLayout();
        initData();
        initView();
    }

    // 화면 레이아웃별 컨트롤 초기화
    private void initLayout() {
        mLayoutBack = findViewById(R.id.activity_msgchat_config_layout_back);
        mLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mImagePhoto = findViewById(R.id.activity_msgchat_config_image_photo);
        mTextIcon = findViewById(R.id.activity_msgchat_config_text_icon);
        mTextAlias = findViewById(R.id.activity_msgchat_config_text_alas);
        mLayoutAlias = findViewById(R.id.activity_msgchat_config_layout_alias);
        mLayoutAlias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMsgChatConfigAlias();
            }
        });

        mLayoutDeleteAllChat = findViewById(R.id.activity_msgchat_config_delete_all_chat);
        mLayoutDeleteAllChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllChat();
            }
        });

        mLayoutExportChat = findViewById(R.id.activity_msgchat_config_export);
        mLayoutExportChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click already arrives on the UI thread, so runOnUiThread runs exportChat
                // immediately, file writing included.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exportChat();
                    }
                });
            }
        });
    }

    // 메시지 박스 uid 가져옴
    private void initData() {
        Intent intent = getIntent();
        mMsgBoxUId = intent.getIntExtra("msgbox_uid", -1);

        // This is a placeholder; initView clears it and picks the real image.
        mImagePhoto.setBackgroundResource(R.drawable.icon_group_chat);
    }

    // 화면 정보 설정
    private void initView() {
        Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByUId(mMsgBoxUId);
        // If the room is not found, a dialog is shown and the views keep their placeholder state.
        if (msgBox == null) {
            Mi3Dialog.confirm(this, "방 정보를 불러올 수 없습니다.");
            return;
        }

        String targetId = msgBox.getTargetId();
        // The icon text, bitmap and background are reset because this method also runs on every
        // resume and must not keep state from an earlier pass.
        mTextIcon.setText("");
        mImagePhoto.setImageBitmap(null);
        mImagePhoto.setBackgroundResource(0);
        if (msgBox.isGroupChat() == false) {
            Mi3BuddyMember buddyMember = Mi3BufferMember.getMember().getUserMember(targetId);
            if (buddyMember != null) {
                // The circular bitmap is used when a profile image is available; otherwise the
                // default profile drawable is shown.
                if (buddyMember.getProfileImage(ActivityMsgChatConfig.this, mImagePhoto) != null) {
                    if (buddyMember.getBitmapCircle() != null) {
                        mImagePhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mImagePhoto.setImageBitmap(buddyMember.getBitmapCircle());
                    }
                } else {
                    mImagePhoto.setBackgroundResource(R.drawable.profile_default);
                }
            } else {
                mImagePhoto.setBackgroundResource(R.drawable.profile_default);
            }
        } else {
            String[] targetArray = targetId.split(",");
            // The count is one more than the number of comma-separated target ids; for example,
            // "a,b,c" splits into 3 and shows 4.
            mTextIcon.setText(String.format("%d", targetArray.length + 1));
            // The box color must be a string Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            mTextIcon.setTextColor(Color.parseColor(msgBox.getBoxColor()));
            mImagePhoto.setBackgroundResource(R.drawable.icon_group_chat);
        }

        String alias = msgBox.getAlias();
        // With no stored alias, a name is derived. A known one-to-one partner uses their display
        // name. Otherwise the targets' display names are joined by commas, with raw ids for anyone
        // not found in the member buffer.
        if (alias.equalsIgnoreCase("")) {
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
                    // Each entry is prefixed with a comma, so the first character is dropped:
                    // ",A,b" becomes "A,b".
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
        mTextAlias.setText(String.format("%s", alias));
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate already called initView, so on first start the view is filled twice.
        initView();
    }

    private void gotoMsgChatConfigAlias() {
        Intent activityChatGroup = new Intent(ActivityMsgChatConfig.this, ActivityMsgChatConfigAlias.class);
        activityChatGroup.putExtra("msgbox_uid", mMsgBoxUId);
        startActivity(activityChatGroup);
    }

    private void deleteAllChat() {

        Mi3Dialog.yesno(ActivityMsgChatConfig.this, "현재 채팅방의 모든 대화 내용을 삭제하시겠습니까?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The room is fetched again at confirmation time; if it no longer exists, nothing
                // is deleted and the screen stays open.
                Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByUId(mMsgBoxUId);
                if (msgBox == null) {
                    return;
                }

                // 채팅방 새로고침해야함.
                Mi3Data.get().setChatRefresh(true);

                // 모든 대화 내용 삭제
                Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(msgBox.getUId());

                // close
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private void exportChat() {
        // The file name is fixed, so each export replaces the previous file.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Renvidor 대화내용.txt";

        ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgByMsgBoxUId(mMsgBoxUId, -1, -1);
        // An empty room exports nothing and shows no message.
        if (msgs.size() <= 0) {
            return;
        }

        StringBuilder builderChat = new StringBuilder();
        // The messages are written in the reverse of the order the query returns them.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Mi3Msg msg = msgs.get(i);

            // Each line has the form "[from][time]content".
            builderChat.append("[" + msg.getFrom() + "][" + msg.getTime() + "]" + msg.getMsgContent() + "\n");
        }

        if (builderChat.length() > 0) {
            File file = new File(path);

            BufferedWriter writer = null;
            try {
                // The old file is deleted first, so the append-mode writer starts from an empty
                // file.
                if (file.exists()) {
                    file.delete();
                }

                writer = new BufferedWriter(new FileWriter(path, true));
                writer.write(builderChat.toString());
                writer.flush();
            } catch (Exception e) {
                // Write errors are logged and reported to the user; nothing is shared.
                e.printStackTrace();
                // On failure the user sees a dialog and nothing is shared; the finally block still
                // closes the writer.
                Mi3Dialog.confirm(this, "대화내용을 내보낼 수 없습니다.");
                return;
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The authority must match a FileProvider declared for this package, with a path
            // configuration that covers this file, or getUriForFile throws
            // IllegalArgumentException.
            if (file.exists()) {
                // 파일의 URI 구하기
                Uri fileUri = FileProvider.getUriForFile(ActivityMsgChatConfig.this,
                        getApplicationContext().getPackageName() + ".fileprovider",
                        file);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Renvidor 대화내용");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "대화내용을 \"renvidor 대화내용.txt\" 파일로 첨부하였습니다.");

                startActivity(Intent.createChooser(intent, "대화내용 내보내기"));
            }
        }
    }
}
