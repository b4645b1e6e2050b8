/*
 * Lets the user set a call name for one buddy and save it to the server and the local member
 * cache. onCreate reads the target id, group id and current call name from the intent, puts the
 * name in the edit box and shows a "(length/14)" counter that a text watcher keeps current.
 * Pressing OK first sends a buildPing message asynchronously. Only when that succeeds does it send
 * the set-call-name packet, update the cached member and show a dialog that closes the screen when
 * dismissed. Back returns result code 900.
 */
package net.renvidor.android.view.profile.callname;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityCallName extends Mi3FontActivity
{
    private String mTargetId = "";
    private String mGroupId = "";
    private String mCallName = "";

    @BindView(R.id.activity_callname_edit_callname) EditText mCallNameEdit;
    @BindView(R.id.activity_callname_layout_back) RelativeLayout mBackLayout;
    @BindView(R.id.activity_callname_layout_ok) RelativeLayout mOKLayout;

    @BindView(R.id.activity_callname_text_letter_count) TextView mLetterCountText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //제목줄 없앰
        setContentView(R.layout.activity_callname);
        // The @BindView fields stay null until this call, and it can only find them after
        // setContentView has inflated the layout.
        ButterKnife.bind(this);

        // initData must run first because initView writes mCallName into the edit box.
        initData();
        initView();

        // Called directly because the initial setText runs before the watcher is attached, so
        // without this the counter would start out stale.
        refreshTextLength();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        hideKeyboard(mCallNameEdit);
    }

    private void initData()
    {
        // getStringExtra returns null for a missing extra, which replaces the "" defaults above.
        mTargetId = getIntent().getStringExtra("target_id");
        mGroupId = getIntent().getStringExtra("group_id");
        mCallName = getIntent().getStringExtra("call_name");
    }

    private void initView()
    {
        mBackLayout.setOnClickListener(mOnClickBack);

        mCallNameEdit.setText(mCallName);
        // The watcher is attached after the initial setText, so loading the existing name does not
        // trigger it.
        mCallNameEdit.addTextChangedListener(mTextWatcherCallName);

        mOKLayout.setOnClickListener(mOnClickOk);
    }

    @Override
    public void onBackPressed()
    {
        Intent lIntent = new Intent();
        // The caller gets 900 only on this path. The success path calls finish() without
        // setResult, so the caller then sees the default RESULT_CANCELED.
        setResult(900, lIntent);
        finish();
    }

    private View.OnClickListener mOnClickBack = new View.OnClickListener()
    {
        @Override
        public void onClick(View aView)
        {
            onBackPressed();
        }
    };

    private View.OnClickListener mOnClickOk = new View.OnClickListener()
    {
        @Override
        public void onClick(View aView)
        {
            // Trimming makes whitespace-only input count as blank, e.g. "   " has trimmed length 0
            // and is replaced by the target id. That setText also fires the watcher, so the
            // counter shows the id's length.
            if (mCallNameEdit.getEditableText().toString().trim().length() <= 0)
            {
                mCallNameEdit.setText(mTargetId);
            }

            // This runs after the fallback, so the box may already show the id even when this
            // check fails and the method returns.
            if (Mi3BufferMember.getMember().getUserMember(mTargetId) == null)
            {
                Mi3Dialog.confirm(ActivityCallName.this, "등록되지 않은 친구입니다.");
                return;
            }

            // Read after the fallback, so this is the id when the input was blank. It is copied
            // into a final for the async callback.
            final String lCallName = mCallNameEdit.getEditableText().toString().trim();

            // The set-call-name packet is sent only from onSuccess, so when this first request
            // fails nothing is changed on the server or locally.
            Mi3CnsClient.get(319).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler()
            {
                @Override
                public void onSuccess(Mi3Protocol aProtocol)
                {
                    // No reply to this packet is awaited; the local updates below go ahead right
                    // after it is sent.
                    Mi3CnsClient.get(320).sendPacket(Mi3CnsClient.buildSetCallName(
                            Mi3Shared.getUserId(getApplicationContext()),
                            mTargetId,
                            lCallName
                    ));

                    mCallName = lCallName;

                    // The member is looked up again rather than reused from the earlier check, and
                    // the null test covers the case where it is gone by the time the callback
                    // runs.
                    Mi3BuddyMember lUserMember = Mi3BufferMember.getMember().getUserMember(mTargetId);

                    if (lUserMember != null)
                    {
                        lUserMember.setCallName(lCallName);
                    }

                    Mi3Data.get().setChatRefresh(true);

                    // runOnUiThread makes the keyboard and dialog work run on the UI thread,
                    // whatever thread the handler calls back on.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideKeyboard(mCallNameEdit);

                            Mi3Dialog.confirm(ActivityCallName.this, "별칭이 수정되었습니다.", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The screen closes only after the user dismisses the dialog.
                                    finish();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideKeyboard(mCallNameEdit);

                            // On failure the screen stays open with the typed text intact, so the
                            // user can press OK again.
                            Mi3Dialog.confirm(ActivityCallName.this, "네트워크 연결을 확인해 주세요.");//인터넷연결에러
                        }
                    });
                }
            });
        }
    };

    private TextWatcher mTextWatcherCallName = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            // This fires on every edit, including the programmatic setText in the OK handler.
            refreshTextLength();
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private void refreshTextLength()
    {
        // The count uses the trimmed text, e.g. "  Kim " shows "(3/14)". The 14 is only displayed
        // here and is not enforced in this method.
        mLetterCountText.setText(String.format("(%d/%d)", mCallNameEdit.getEditableText().toString().trim().length(), 14));
    }
}
