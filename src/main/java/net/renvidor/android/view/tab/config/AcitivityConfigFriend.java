/*
 * A settings screen for friend and contact options that talks to a server. At start it reads the
 * saved flags from Mi3Shared and draws the check icons, label colours and which sub-options are
 * visible. Tapping the "add" or "auto" toggle does not change local state. It sends the new pair
 * of flags through Mi3WebHttpProtocol, records which toggle was tapped in ClickItem and detaches
 * the toggle listeners. onRespanseResult reattaches them, and only a success code for request 12
 * flips the saved flag and redraws. Reset asks for confirmation and, on a success reply for
 * request 11, rebuilds the local contacts from scratch; auto-sync and manual sync work only
 * locally.
 */
package net.renvidor.android.view.tab.config;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.register.first.contacts.sync.Mi3ContactsSync;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.tab.config.blacklist.ActivityBlackList;

/**
 * Passes itself to Mi3WebHttpProtocol.getHttpProtocol, so server replies come back through
 * onRespanseResult and onRequestResult.
 */
public class AcitivityConfigFriend extends Mi3FontActivity implements Mi3WebHttpResult {
    @BindView(R.id.activity_config_friend_back)
    RelativeLayout mBackLayout;   // 뒤로 가기 메뉴
    @BindView(R.id.activity_config_friend_add)
    ImageView mFriendAdd;// 추가 친구 허용/차단
    @BindView(R.id.activity_config_friend_auto)
    ImageView mFrendAuto;// 주소록 자동 업데이트
    @BindView(R.id.activity_config_friend_black)
    RelativeLayout mFriendBlack;// 친구 추가 차단해제

    @BindView(R.id.activity_config_friend_auto_sync)
    ImageView mAutoSync;// 주소록 자동 업데이트
    @BindView(R.id.activity_config_friend_sync)
    Button mFriendSync;// 주소록 내업데이트
    @BindView(R.id.activity_config_friend_last_time_sync)
    TextView mLastTimeSync;// 마지막 업데이트 표시
    @BindView(R.id.activity_config_friend_reset)
    Button mFriendReset;// 주소록 초기화

    @BindView(R.id.activity_config_friend_add_sub)
    RelativeLayout mFriendAddSub;// 추가 친구 허용/차단
    @BindView(R.id.activity_config_friend_auto_sub)
    RelativeLayout mFriendAutoSub;
    @BindView(R.id.activity_config_friend_auto_sync_sub)
    RelativeLayout mFriendAutoSyncSub;

    @BindView(R.id.activity_config_friend_auto_sync_text)
    TextView mAutoSyncText;
    @BindView(R.id.activity_config_friend_sync_text)
    TextView mSyncText;
    @BindView(R.id.activity_config_friend_reset_text)
    TextView mResetText;


    /**
     * Dark grey for the sub-option labels while auto is on, light grey while it is off; both are
     * applied by setTextColor and by the request 12 reply.
     */
    int trueColor = Color.rgb(33, 33, 33);
    int falseColor = Color.rgb(166, 166, 166);

    /**
     * Holds "add" or "auto" for the pending toggle request. While it is still empty, a request 12
     * success reply changes nothing.
     */
    private String ClickItem = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_first_config_friend);
        ButterKnife.bind(this);

        // Shows the last sync time saved in Mi3Shared; onContactsResult refreshes it after each
        // sync.
        mLastTimeSync.setText(Mi3Shared.getLastSyncTime(getApplicationContext()));


        // Draws the saved state before any listener is attached, so the first tap always starts
        // from what is displayed.
        setTextColor();
        initEvent();
    }



    private void initEvent() {
        mBackLayout.setOnClickListener(new View.OnClickListener() // 뒤로가기
        {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // The icon and its surrounding row share one listener, so tapping either sends the same
        // request; attachToggles and detachToggles manage these same four views.
        mFriendAdd.setOnClickListener(addEvent);
        mFriendAddSub.setOnClickListener(addEvent);


        mFrendAuto.setOnClickListener(autoEvent);
        mFriendAutoSub.setOnClickListener(autoEvent);


        mFriendBlack.setOnClickListener(new View.OnClickListener() // 차단해제 친구관리
        {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityBlackList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        // Auto-sync flips its saved flag and icon at once, with no server round trip; the row and
        // the icon share identical logic.
        mFriendAutoSyncSub.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (Mi3Shared.getUserFriendAutoSycn(getApplicationContext()) == true) {
                    mAutoSync.setBackgroundResource(R.drawable.checkbtn_off);
                    Mi3Shared.setUserFriendAutoSycn(getApplicationContext(), false);
                } else {
                    mAutoSync.setBackgroundResource(R.drawable.checkbtn_on);
                    Mi3Shared.setUserFriendAutoSycn(getApplicationContext(), true);
                }
            }
        });

        mAutoSync.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (Mi3Shared.getUserFriendAutoSycn(getApplicationContext()) == true) {
                    mAutoSync.setBackgroundResource(R.drawable.checkbtn_off);
                    Mi3Shared.setUserFriendAutoSycn(getApplicationContext(), false);
                } else {
                    mAutoSync.setBackgroundResource(R.drawable.checkbtn_on);
                    Mi3Shared.setUserFriendAutoSycn(getApplicationContext(), true);
                }
            }
        });


        mFriendSync.setOnClickListener(new View.OnClickListener() // 내업데이트
        {
            @Override
            public void onClick(View view) {
                // Manual sync does nothing while auto is off, the same state in which setTextColor
                // hides this button.
                if (Mi3Shared.getUserFriendAuto(getApplicationContext()) == false) return;
                // The first getContacts call is used only as a null check; if it returns null,
                // nothing changes. Otherwise the label shows a busy message and the button stays
                // disabled until onContactsResult enables it again.
                if (Mi3ContactsSync.getContacts(getApplication(), onContactsResult) != null) {
                    mLastTimeSync.setText("동기화 중입니다.");
                    mFriendSync.setEnabled(false);
                    // Clears the contacts database and refills it, rather than merging with the
                    // existing rows.
                    Mi3ContactsSync.getContacts(getApplicationContext(), onContactsResult).contactsDBClearync(); // db 내용 지우고 다시 넣게

                }
            }
        });
        mFriendReset.setOnClickListener(new View.OnClickListener() // 초기화
        {
            @Override
            public void onClick(View view) {
                // Only "yes" sends the reset, and only when a protocol instance is available; "no"
                // just closes the dialog.
                Mi3Dialog.yesno(AcitivityConfigFriend.this, "주소록을 초기화 하시겠습니까?", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Mi3WebHttpProtocol.getHttpProtocol(AcitivityConfigFriend.this) != null) {
                            Mi3WebHttpProtocol.getHttpProtocol(AcitivityConfigFriend.this).contactsReset();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            }
        });


    }

    @Override
    public void onRespanseResult(int statusCode, Mi3WebHttpClientData httpClientData) //응답 받는곳
    {
        // Runs first, so any reply, success or error, makes the toggles tappable again after
        // detachToggles.
        attachToggles();


        // Any status other than 200, or a missing response list, falls to the error dialog that
        // shows the status, for example "[code:500]".
        if (statusCode == 200 && httpClientData.getmRespanseList() != null) {
            int requestCode = httpClientData.getRequestCode();
            switch (requestCode) {
                case 11: {
                    String code = httpClientData.getParamValue("code");
                    if (code.equals("1000")) {
                        // Deletes the local contacts first, then calls contactsSync to repopulate
                        // them. Other codes are accepted silently.
                        Mi3Data.get().getDatabase().deleteContacts(); // 지우고
                        Mi3ContactsSync.getContacts(getApplicationContext(), onContactsResult).contactsSync(); // 다시 넣게

                        Mi3Dialog.confirm(AcitivityConfigFriend.this, "주소록이 초기화 되었습니다.");
                    } else if (code.equals("8001")) {

                    } else if (code.equals("8002")) {
                    }

                    break;
                }
                case 12: {
                    String code = httpClientData.getParamValue("code");
                    if (code.equals("1000")) {
                        // Inverts whichever flag ClickItem names, which matches the value the
                        // click sent. Turning auto off greys the labels and hides the three
                        // sub-controls, exactly as setTextColor does.
                        if (ClickItem.equals("auto")) {
                            if (Mi3Shared.getUserFriendAuto(getApplicationContext()) == true) {
                                mFrendAuto.setBackgroundResource(R.drawable.checkbtn_off);
                                Mi3Shared.setUserFriendAuto(getApplicationContext(), false);
                                // 텍스트 색 회색으로
                                mAutoSyncText.setTextColor(falseColor);
                                mSyncText.setTextColor(falseColor);
                                mResetText.setTextColor(falseColor);
                                // 하위 메뉴 사라지기
                                mAutoSync.setVisibility(View.GONE);
                                mFriendSync.setVisibility(View.GONE);
                                mFriendReset.setVisibility(View.GONE);
                            } else {
                                mFrendAuto.setBackgroundResource(R.drawable.checkbtn_on);
                                Mi3Shared.setUserFriendAuto(getApplicationContext(), true);
                                // 텍스트 색 진하게
                                mAutoSyncText.setTextColor(trueColor);
                                mSyncText.setTextColor(trueColor);
                                mResetText.setTextColor(trueColor);
                                // 하위 메뉴 보이기
                                mAutoSync.setVisibility(View.VISIBLE);
                                mFriendSync.setVisibility(View.VISIBLE);
                                mFriendReset.setVisibility(View.VISIBLE);
                            }
                        } else if (ClickItem.equals("add")) {
                            if (Mi3Shared.getUserFriendAdd(getApplicationContext()) == true) {
                                mFriendAdd.setBackgroundResource(R.drawable.checkbtn_off);
                                Mi3Shared.setUserFriendAdd(getApplicationContext(), false);
                            } else {
                                mFriendAdd.setBackgroundResource(R.drawable.checkbtn_on);
                                Mi3Shared.setUserFriendAdd(getApplicationContext(), true);
                            }
                        }
                    } else if (code.equals("3001")) {
                    } else if (code.equals("3005"))
                    {
                    }
                    break;
                }
            }
        } else {
            // Uses the localized server-error text with the HTTP status appended on a new line.
            Mi3Dialog.confirm(AcitivityConfigFriend.this, getString(R.string.serverError_0) + "\n[code:" + statusCode + "]");
        }
    }

    @Override
    public void onRequestResult(int requestCode) {
        // 101 = offline: nothing was sent, so no reply will put the toggle listeners back.
        if (requestCode == 101) {
            attachToggles();
        }
    }

    /**
     * Sends auto unchanged and add inverted, as "1"/"0". For example, auto on and add off send
     * ("1","1"). When a request is sent, the toggle listeners are removed until onRespanseResult puts them back.
     */
    View.OnClickListener addEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Recorded before sending, so the reply handler knows which flag to flip.
            ClickItem = "add";
            boolean autoAdd = Mi3Shared.getUserFriendAuto(getApplicationContext());
            boolean add = Mi3Shared.getUserFriendAdd(getApplicationContext());
            add = !add;

            // If no protocol instance is available, nothing is sent and the listeners stay
            // attached.
            if (Mi3WebHttpProtocol.getHttpProtocol(AcitivityConfigFriend.this) != null) {
                detachToggles();
                Mi3WebHttpProtocol.getHttpProtocol(AcitivityConfigFriend.this).comfigFriend((autoAdd == true ? "1" : "0"), (add == false ? "0" : "1"));
            }
        }
    };
    View.OnClickListener autoEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Inverts auto and keeps add as it is; for example, auto on and add on send ("0","1").
            ClickItem = "auto";
            boolean autoAdd = Mi3Shared.getUserFriendAuto(getApplicationContext());
            boolean add = Mi3Shared.getUserFriendAdd(getApplicationContext());

            autoAdd = !autoAdd;

            if (Mi3WebHttpProtocol.getHttpProtocol(AcitivityConfigFriend.this) != null) {
                detachToggles();
                Mi3WebHttpProtocol.getHttpProtocol(AcitivityConfigFriend.this).comfigFriend((autoAdd == true ? "1" : "0"), (add == false ? "0" : "1"));
            }
        }
    };

    /**
     * Restores the same shared listeners that initEvent set up.
     */
    private void attachToggles() {
        mFriendAdd.setOnClickListener(addEvent);
        mFriendAddSub.setOnClickListener(addEvent);
        mFrendAuto.setOnClickListener(autoEvent);
        mFriendAutoSub.setOnClickListener(autoEvent);
    }

    /**
     * Clearing all four listeners blocks a second toggle request while one is pending. Only
     * onRespanseResult, or onRequestResult with code 101, puts them back.
     */
    private void detachToggles() {
        mFriendAdd.setOnClickListener(null);
        mFriendAddSub.setOnClickListener(null);
        mFrendAuto.setOnClickListener(null);
        mFriendAutoSub.setOnClickListener(null);
    }


    /**
     * Draws all three check icons as well as the label colours and the visibility of the
     * sub-controls, all from Mi3Shared.
     */
    private void setTextColor() {
        if (Mi3Shared.getUserFriendAuto(getApplicationContext()) == true) {
            mFrendAuto.setBackgroundResource(R.drawable.checkbtn_on);

            // 텍스트 색 진하게
            mAutoSyncText.setTextColor(trueColor);
            mSyncText.setTextColor(trueColor);
            mResetText.setTextColor(trueColor);
            // 하위 메뉴 보이기
            mAutoSync.setVisibility(View.VISIBLE);
            mFriendSync.setVisibility(View.VISIBLE);
            mFriendReset.setVisibility(View.VISIBLE);
        } else {
            mFrendAuto.setBackgroundResource(R.drawable.checkbtn_off);
            // 텍스트 색 회색으로
            mAutoSyncText.setTextColor(falseColor);
            mSyncText.setTextColor(falseColor);
            mResetText.setTextColor(falseColor);
            // 하위 메뉴 사라지기
            mAutoSync.setVisibility(View.GONE);
            mFriendSync.setVisibility(View.GONE);
            mFriendReset.setVisibility(View.GONE);
        }

        if (Mi3Shared.getUserFriendAdd(getApplicationContext()) == true) {
            mFriendAdd.setBackgroundResource(R.drawable.checkbtn_on);
        } else {
            mFriendAdd.setBackgroundResource(R.drawable.checkbtn_off);

        }

        if (Mi3Shared.getUserFriendAutoSycn(getApplicationContext()) == true) {
            mAutoSync.setBackgroundResource(R.drawable.checkbtn_on);
        } else {
            mAutoSync.setBackgroundResource(R.drawable.checkbtn_off);

        }
    }

    /**
     * Enables the sync button again and shows the new last sync time whatever the result value;
     * the result itself is not read.
     */
    Mi3ContactsSync.Mi3ContactsResult onContactsResult = new Mi3ContactsSync.Mi3ContactsResult() {

        @Override
        public void onContactsResult(int result) {
            mFriendSync.setEnabled(true);
            mLastTimeSync.setText(Mi3Shared.getLastSyncTime(getApplicationContext()));
        }
    };



}
