/*
 * Shows the profile of one user, whose ID arrives as the "user_id" intent extra, and offers
 * actions on that user: message, chat, blacklist, favorite, call-name change, and group move, copy
 * or delete. onCreate binds the views, initView sets default listeners and visibility, and
 * initData fills the fields from the buffered buddy member and switches on the controls that
 * apply. The blacklist, favorite and group actions each send a ping with sendAsync first and send
 * their real packet only in onSuccess; onFailure shows a dialog through runOnUiThread. Server
 * callbacks (onBlackListAddResult, onBlackListDelResult, onUserInfo) update the views on the UI
 * thread, all keyed on the shared mTargetId, and returning from the call-name screen reruns
 * initData.
 */
package net.renvidor.android.view.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.renvidor.android.Control.action.ActionGroupChatInvitePre;
import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Control.network.util.Mi3ImageLoader;
import net.renvidor.android.Control.network.util.PostJob;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3IntentAction;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ActivityMsgChat2.MessageType;
import net.renvidor.android.view.profile.callname.ActivityCallName;
import net.renvidor.android.view.profile.photo.ActivityProfilePhoto;

/**
 * Implements Mi3CnsClientListener so server events reach this screen; of these, only the blacklist
 * results and onUserInfo change this screen's views, and the rest forward to super or do nothing.
 */
public class ActivityProfile extends Mi3FontActivity implements Mi3CnsClientListener {

    /**
     * These views are injected by ButterKnife.bind in onCreate and stay null until then, so
     * initView and initData must run only after binding.
     */
    @BindView(R.id.activity_profile_button_msg) RelativeLayout mMsgBtn;
    @BindView(R.id.activity_profile_button_msg_text) TextView mMsgText;
    @BindView(R.id.activity_profile_button_chat) RelativeLayout mChatBtn;
    @BindView(R.id.activity_profile_msg_chat_button) LinearLayout mMsgChatLayout;
    @BindView(R.id.activity_profile_image_close) ImageView mCloseImage;
    @BindView(R.id.activity_profile_image_me) ImageView mMeImage;
    @BindView(R.id.activity_profile_image_me_icon) ImageView mMeImageIcon;
    @BindView(R.id.activity_profile_image_me_text_icon) TextView mMeImageIconText;
    @BindView(R.id.activity_profile_text_name) TextView mNameText;
    @BindView(R.id.activity_profile_text_id) TextView mIDText;
    @BindView(R.id.activity_profile_text_nickname) TextView mNickText;
    @BindView(R.id.activity_profile_text_email) TextView mEmailText;
    @BindView(R.id.activity_profile_text_cellphone) TextView mCellPhoneText;
    @BindView(R.id.activity_profile_image_call_name) ImageView mCallNameImage;

    @BindView(R.id.activity_profile_layout_bg2) RelativeLayout mBacklayout;
    @BindView(R.id.activity_profile_image_layout) RelativeLayout mProfileImageLayout;
    @BindView(R.id.activity_profile_top) RelativeLayout mProfileTopLayout;
    @BindView(R.id.activity_profile_bottom_layout) RelativeLayout mProfileBotLayout;
    @BindView(R.id.activity_profile_bottom_margin_layout) ImageView mMarginLayoutImage;

    /**
     * ID of the profile being shown, set in initData from the "user_id" extra and read by every
     * click handler and server callback; blacklist code trims it before use, while other paths use
     * it as received.
     */
    private String mTargetId;

    /**
     * refreshBlackList keeps exactly one of these two buttons visible, chosen by whether the local
     * blacklist table holds mTargetId.
     */
    @BindView(R.id.activity_profile_image_blacklist_add) Button mBlackAddBtn;
    @BindView(R.id.activity_profile_image_blacklist_remove) Button mBlackRemoveBtn;
    @BindView(R.id.activity_profile_button_favorite) Button mFavoriteSingleBtn;

    /**
     * Hidden by initView and shown by initData only when the user is a buffered buddy and mGroupId
     * is non-empty.
     */
    @BindView(R.id.activity_profile_button_group_move) Button mGroupMoveBtn;
    @BindView(R.id.activity_profile_button_group_copy) Button mGroupCopyBtn;
    @BindView(R.id.activity_profile_button_group_delete) Button mGroupDeleteBtn;
    /**
     * Buddy call name copied in initData and handed to ActivityCallName; stays null for a user who
     * is not a buddy.
     */
    private String mCallName;
    /**
     * Set only when the "group_id" extra is present, so it stays null otherwise and keeps its
     * previous value when initData reruns without that extra.
     */
    private String mGroupId;

    /**
     * Single-line name and call-name icon used by singleMode when the ID, email and phone lines
     * are all hidden.
     */
    @BindView(R.id.activity_profile_text_name_single) TextView mNameSingleText;
    @BindView(R.id.activity_profile_image_call_name_single) ImageView mCallNameSingleImage;

    /**
     * Adds mTargetId to the blacklist; the local table check stops a duplicate request and shows
     * an "already added" toast. The button swap does not happen here: it waits for the server to
     * answer through onBlackListAddResult, which calls refreshBlackList.
     */
    private View.OnClickListener mOnClickAddBlackList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The trimmed ID is used both for the lookup and in the packet, so an ID with stray
            // spaces still matches its table row.
            String lTargetId = mTargetId.trim();
            if (Mi3Data.get().getDatabase().findBlackListByUserId(lTargetId) != null) {
                Mi3Dialog.showToast(ActivityProfile.this, "이미 추가되었습니다.");
                return;
            }
            // The ping acts as a connection check; only when it answers is the add packet sent,
            // and a failed ping shows a retry dialog instead of sending anything.
            Mi3CnsClient.get(279).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                @Override public void onSuccess(Mi3Protocol aPacket) {
                    Mi3CnsClient.get(278).sendPacket(Mi3CnsClient.buildBlackListAdd(lTargetId));
                }
                @Override public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Mi3Dialog.confirm(ActivityProfile.this,
                                    "네트워크 연결을 확인하고, 다시 시도해 주세요");
                        }
                    });
                }
            });
        }
    };
    /**
     * Mirror of the add listener: a missing table row shows an "already removed" toast, otherwise
     * a ping is followed by the delete packet and onBlackListDelResult later flips the buttons.
     */
    private View.OnClickListener mOnClickRemoveBackList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String lTargetId = mTargetId.trim();
            if (Mi3Data.get().getDatabase().findBlackListByUserId(lTargetId) == null) {
                Mi3Dialog.showToast(ActivityProfile.this, "이미 삭제되었습니다.");
                return;
            }
            Mi3CnsClient.get(276).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                @Override public void onSuccess(Mi3Protocol aPacket) {
                    Mi3CnsClient.get(275).sendPacket(Mi3CnsClient.buildBlackListDel(lTargetId));
                }
                @Override public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Mi3Dialog.confirm(ActivityProfile.this,
                                    "네트워크 연결을 확인하고, 다시 시도해 주세요");
                        }
                    });
                }
            });
        }
    };

    /**
     * Opens the full photo screen only when the user is a buffered buddy who has either a circle
     * bitmap or a profile image; a non-buddy or a buddy without an image makes the click do
     * nothing.
     */
    private View.OnClickListener mOnClickImageMe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Mi3BuddyMember lBuddyMember = Mi3BufferMember.getMember().getUserMember(ActivityProfile.this.mTargetId);
            if ( lBuddyMember == null )
                return;
            // getProfileImage is asked only when the circle bitmap is null, because the && stops
            // at the first false operand.
            if ( (lBuddyMember.getBitmapCircle() == null) && (lBuddyMember.getProfileImage(ActivityProfile.this, mMeImage) == null) )
                return;

            if ( lBuddyMember != null ) {
                Intent lIntent = new Intent(ActivityProfile.this, ActivityProfilePhoto.class);
                // FLAG_ACTIVITY_NO_HISTORY keeps the photo screen out of the back stack once the
                // user leaves it.
                lIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                lIntent.putExtra("user_id", mTargetId);
                startActivity(lIntent);
            }
        }
    };
    /**
     * Hands the shown email text to a mail intent; an empty or whitespace-only field is ignored
     * and any exception from the intent helper is only logged.
     */
    private View.OnClickListener mOnClickEmail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String lMail = mEmailText.getText().toString().trim();
                if ( "".equalsIgnoreCase(lMail)) return;
                Mi3IntentAction.intentActionMail(ActivityProfile.this, lMail);
            } catch (Exception ex) {
                Mi3Log.e(ex.toString());
            }
        }
    };
    /**
     * The tag decides the action: setCellPhone tags the field "0" whenever it fills it, which
     * leads to a dial intent; a null tag or any other value passes the text to intentActionMail
     * instead.
     */
    private View.OnClickListener mOnClickCellPhone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String lPhone = mCellPhoneText.getText().toString().trim();
                if ( "".equalsIgnoreCase(lPhone)) return;
                if ( v.getTag() != null && (v.getTag().toString().equalsIgnoreCase("0")))
                    Mi3IntentAction.intentActionDial(ActivityProfile.this, lPhone);
                else
                    Mi3IntentAction.intentActionMail(ActivityProfile.this, lPhone);
            } catch (Exception ex) {
                Mi3Log.e(ex.toString());
            }
        }
    };
    private View.OnClickListener mOnClickCallName = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener mOnClickClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Opens a one-to-one message screen for mTargetId; a null or empty ID does nothing.
     */
    private View.OnClickListener mOnClickMsg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( mTargetId == null ) return;
            if ( mTargetId.equalsIgnoreCase("")) return;

            Mi3Log.d("머고오!!! - 1");

            Intent lIntent = new Intent(ActivityProfile.this, ActivityMsgChat2.class);
            // SINGLE_TOP with CLEAR_TOP reuses an ActivityMsgChat2 already in the task and drops
            // the screens above it instead of stacking a second copy.
            lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lIntent.putExtra("target_id_comma", mTargetId);
            // When a non-group message box already exists for this display ID, it is re-read by
            // its UId and its talk-chat flag reset to 0, so the screen opens in message mode; no
            // box means nothing is changed.
            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(mTargetId);
            if ( lMsgBox != null ) {
                lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByUId(lMsgBox.getUId());
                if ( lMsgBox != null )
                    Mi3Data.get().getDatabase().updateMsgBoxTalkChat(lMsgBox.getUId(), 0);
            }
            // An empty room key together with the MSG chat type tells the message screen this is
            // not a chat room.
            lIntent.putExtra("room_key", "");
            lIntent.putExtra("chat_type", MessageType.MSG.name());
            lIntent.putExtra("error_call", "error 4");
            startActivity(lIntent);
            overridePendingTransition(R.anim.default_start_enter, R.anim.default_start_exit);
        }
    };
    /**
     * Opens a one-to-one chat with mTargetId, reusing an existing non-group room or creating one.
     * Example with own ID "me" and target "bob": members is [bob], users is [bob] after removing
     * "me", invitedUsers is [bob, me], targetUsers is [bob], and roomKey is a 17-digit timestamp
     * followed by ".me".
     */
    private View.OnClickListener mOnClickChat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userId = Mi3Shared.getUserId(getApplicationContext());

            Mi3StringList members = new Mi3StringList();
            members.addByComma(mTargetId);

            Mi3StringList users = new Mi3StringList();
            users.addByComma(members.toCommaStr());
            // Removing the own ID means a tap on one's own profile leaves users empty; initData
            // hides this button in that case so the path is not reached from the screen.
            users.removeToken(userId);

            Mi3StringList invitedUsers = new Mi3StringList();
            invitedUsers.addByComma(users.toCommaStr());
            invitedUsers.add(userId);

            Mi3StringList targetUsers = new Mi3StringList();
            targetUsers.addByComma(users.toCommaStr());

            String timeString = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS");
            String roomKey = timeString + "." + userId;

            // With the example above newRoomId is the comma string of [bob, me], the own ID always
            // placed last.
            String newRoomId = invitedUsers.toCommaStr();

            boolean createNewRoom = true;

            // Every stored box is scanned without a break, so when several non-group boxes share
            // the target ID the last one's room key wins; each match is also flagged as not group
            // chat (0) and talk chat (1).
            List<Mi3MsgBox> msgBoxList = Mi3Data.get().getDatabase().selectMsgBoxAll();

            // 1:1 채팅 여부 확인
            for (Mi3MsgBox msgBox : msgBoxList) {
                if (msgBox.getTargetId().equals(mTargetId)) {
                    if (!msgBox.isGroupChat()) {
                        roomKey = msgBox.getRoomKey();
                        Mi3Data.get().getDatabase().updateMsgBoxGroupChat(msgBox.getUId(), 0);
                        Mi3Data.get().getDatabase().updateMsgBoxTalkChat(msgBox.getUId(), 1);

                        createNewRoom = false;
					}
				}
			}

			// 1:1 채팅방이 없으면 생성
            if (createNewRoom) {
                // No matching room: the invite-pre action builds the room under the new roomKey,
                // and the box is then looked up by that key to set the same two flags; if doIt
                // stored no box the lookup returns null and the flags are skipped.
                new ActionGroupChatInvitePre(roomKey, 0, users.toCommaStr(), members.toCommaStr(), newRoomId).doIt(getApplicationContext());

                Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(roomKey);
                if (lMsgBox != null) {
                    Mi3Data.get().getDatabase().updateMsgBoxGroupChat(lMsgBox.getUId(), 0);
                    Mi3Data.get().getDatabase().updateMsgBoxTalkChat(lMsgBox.getUId(), 1);
				}
			}

			// 초대할 유저 ID 리스트 (자신 제외)
            Mi3StringList inviteUserId = new Mi3StringList();
            inviteUserId.addByComma(invitedUsers.toCommaStr());
            inviteUserId.removeByComma(members.toCommaStr());
            inviteUserId.removeByComma(userId);

            // These lists live in the shared Mi3Data object, so clearing them drops any pending
            // send and invite state left from an earlier chat before this one is filled in.
            Mi3Data.get().getSendOkRecvList().clear();
            Mi3Data.get().getSendOkWaitList().clear();
            Mi3Data.get().getInvitePacketList().clear();

            Mi3Data.get().getSendOkWaitList().addByComma(targetUsers.toCommaStr());
            Mi3Data.get().getInvitePacketList().clear();
            // One invite-open packet is built per target user and only stored in the shared invite
            // list; nothing is sent from this method.
            for (String targetId : targetUsers) {
                Mi3Protocol packet = Mi3CnsClient.get(274).buildTalkInviteOpen(targetId, inviteUserId.toCommaStr(), roomKey);
				Mi3Data.get().getInvitePacketList().add(packet);
			}
            Mi3Log.d("머고오!!! - 2");

            Intent intent = new Intent(getApplicationContext(), ActivityMsgChat2.class);
            intent.addFlags(603979776 | 268435456);
            // The chat screen receives the target IDs without the own ID plus the chosen room key,
            // in CHAT mode.
            intent.putExtra("target_id_comma", users.toCommaStr());
            intent.putExtra("room_key", roomKey);
            intent.putExtra("chat_type", MessageType.CHAT.name());
            intent.putExtra("error_call", "error 5");
            startActivity(intent);
            overridePendingTransition(R.anim.default_start_enter, R.anim.default_start_exit);
        }
    };
    /**
     * Starts the call-name editor with request code 900; onActivityResult watches for that code
     * and reloads the profile with initData.
     */
    private View.OnClickListener mOnClickChangeCallName = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent lIntent = new Intent(getApplicationContext(), ActivityCallName.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lIntent.putExtra("target_id", mTargetId);
            lIntent.putExtra("group_id", mGroupId);
            lIntent.putExtra("call_name", mCallName);
            startActivityForResult(lIntent, 900);
            overridePendingTransition(R.anim.default_start_enter, R.anim.default_start_exit);
        }
    };

    /* *********************************************************************************************
     *                                   생성 이벤트 처리
     * ********************************************************************************************* */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must precede setContentView, and ButterKnife.bind must follow it so
        // the views exist; initView runs before initData because initData overrides the defaults
        // initView sets.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    /**
     * Sets default state: both profile image views share one click handler, and the call-name
     * icon, favorite, group buttons and single-name views start hidden so initData or singleMode
     * can reveal only those that apply.
     */
    private void initView() {
        mCloseImage.setOnClickListener(mOnClickClose);
        mMeImage.setBackgroundResource(R.drawable.only_profile_stroke);
        mMeImage.setOnClickListener(mOnClickImageMe);
        mMeImage.setScaleType(ScaleType.CENTER_CROP);
        mMeImage.setImageBitmap(null);
        mMeImageIcon.setOnClickListener(mOnClickImageMe);
        mMeImageIcon.setVisibility(View.GONE);
        mNameText.setVisibility( View.VISIBLE);
        mIDText.setVisibility( View.VISIBLE);
        mNickText.setVisibility( View.VISIBLE);

        mEmailText.setOnClickListener(mOnClickEmail);
        mCellPhoneText.setOnClickListener(mOnClickCellPhone);
        mMsgBtn.setOnClickListener(mOnClickMsg);
        mMsgText.setOnClickListener(mOnClickMsg);
        mChatBtn.setOnClickListener(mOnClickChat);
        mCallNameImage.setOnClickListener(mOnClickChangeCallName);
        mCallNameImage.setVisibility(View.GONE);

        mBlackAddBtn.setOnClickListener(mOnClickAddBlackList);
        mBlackRemoveBtn.setOnClickListener(mOnClickRemoveBackList);

        mFavoriteSingleBtn.setVisibility(View.GONE);

        mGroupMoveBtn.setVisibility(View.GONE);
        mGroupCopyBtn.setVisibility(View.GONE);
        mGroupDeleteBtn.setVisibility(View.GONE);

        mNameSingleText.setVisibility(View.GONE);
        mCallNameSingleImage.setVisibility(View.GONE);
        mCallNameSingleImage.setOnClickListener(mOnClickChangeCallName);

        setBackgroundDraw();
    }

    /**
     * Paints a screen-sized background bitmap: a solid base color and two filled triangles in the
     * top-left corner. For a 1080x1920 screen the first triangle joins (0,1113.6), (756,0) and
     * (918,0); the second joins (0,1152), (0,0) and (756,0) and is drawn last, so it covers the
     * first triangle's inner edge and leaves a slanted band of the first color.
     */
    private void setBackgroundDraw() {
        Resources res = getApplicationContext().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;

        Bitmap backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 화면 크기의 비트맵 생성
        Canvas backgroundCanvas = new Canvas(backgroundBitmap); // 생성한 비트맵에 그리는 canvas

        backgroundCanvas.drawColor(Color.parseColor("#be4d0b")); // 캔버스 배경색

        // 삼각형 2개
        Paint paint = new Paint();
        Path path = new Path();
        Paint paint_1 = new Paint();
        Path path_1 = new Path();

        paint_1.setColor(Color.parseColor("#cc7006"));
        paint_1.setStrokeWidth(10);
        path_1.moveTo(0, ((float)(h * 0.58)));
        path_1.lineTo(((float)(w * 0.7)), 0);
        path_1.lineTo(((float)(w * 0.85)), 0);
        path_1.lineTo(0, ((float)(h * 0.58)));
        path_1.close();

        backgroundCanvas.drawPath(path_1, paint_1);

        paint.setColor(Color.parseColor("#cc9032"));
        paint.setStrokeWidth(10);
        path.moveTo(0, ((float)(h * 0.6)));
        path.lineTo(0, 0);
        path.lineTo(((float)(w * 0.7)), 0);
        path.lineTo(0, ((float)(h * 0.6)));
        path.close();

        backgroundCanvas.drawPath(path, paint);

        // The BitmapDrawable keeps the bitmap referenced by the layout for as long as the
        // background is set.
        mBacklayout.setBackground(new BitmapDrawable(backgroundBitmap));
    }

    /**
     * Reached from the close icon, from initData when the user ID extra is missing, and from the
     * delete confirmation through performClick on the close icon.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Loads the profile from the intent and the buddy buffer; it also reruns after the call-name
     * screen returns. A missing "user_id" ends the screen before any field is filled. The
     * blacklist buttons are refreshed first so they are right even for a user who is not a buddy.
     */
    private void initData() {
        String lUserId = getIntent().getStringExtra("user_id");
        if (lUserId == null) {
            Mi3Log.e("user_id is null");
            finish();
            return;
        }
        mTargetId = lUserId;
        refreshBlackList(lUserId);

        String lGroupId = getIntent().getStringExtra("group_id");
        if (lGroupId != null) {
            mGroupId = lGroupId;
        }

        // The buddy is captured as final so the group-button listeners below act on the member as
        // loaded at this moment.
        final Mi3BuddyMember lBuddyMember = Mi3BufferMember.getMember().getUserMember(mTargetId);
        if (lBuddyMember != null) {
            mCallName = lBuddyMember.getCallName();
            mCallNameImage.setVisibility(View.VISIBLE);
            {
                // The default drawable is set first and replaced only when getProfileImage returns
                // non-null and a circle bitmap also exists.
                mMeImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_default));
                if (lBuddyMember.getProfileImage(this,mMeImage) != null) {
                    if (lBuddyMember.getBitmapCircle() != null)
                        mMeImage.setImageBitmap(lBuddyMember.getBitmapCircle());
                    mMeImage.setScaleType(ScaleType.CENTER_CROP);
                }
            }
            // Name lines, when the display differs from the user ID. Example with ID "kim01", call
            // name "Boss", open user name "Kim": name "Boss", ID line "Kim(kim01)". With an empty
            // call name: name "Kim", ID "kim01". With neither usable: name "kim01", empty ID line.
            // A call name equal to the user ID is ignored.
            String lDisplay = lBuddyMember.getDisplay();
            if ( !lDisplay.equalsIgnoreCase(lBuddyMember.getUserId())) {
                String lNameText = null;
                String lIDText = null;
                if ((lBuddyMember.getCallName().equalsIgnoreCase("") == false) && (lBuddyMember.getCallName().equalsIgnoreCase(lBuddyMember.getUserId()) == false)) {
                    lNameText = lBuddyMember.getCallName();
                }
                if ((lBuddyMember.getUserName().equalsIgnoreCase("") == false) && (true == lBuddyMember.isOpenFlagName())) {
                    if ( lNameText == null )
                        lNameText = lBuddyMember.getUserName();
                    else
                        lIDText = lBuddyMember.getUserName();
                }
                if (lNameText != null && lIDText != null) {
                    mNameText.setText(lNameText);
                    mIDText.setText(lIDText + "(" + lBuddyMember.getUserId() + ")");
                } else if (lNameText != null) {
                    mNameText.setText(lNameText);
                    mIDText.setText(lBuddyMember.getUserId());
                } else {
                    mNameText.setText(lBuddyMember.getUserId());
                    mIDText.setText("");
                }
            } else {
                // When the display equals the user ID, only the display is shown and the ID line
                // is emptied, which singleMode later turns into single-line mode unless phone or
                // email shows.
                mNameText.setText(lDisplay);
                mIDText.setText("");
            }
            // Group actions make sense only when the screen was opened from a group, so they are
            // wired and shown only for a non-empty group ID.
            if (mGroupId != null && !mGroupId.equalsIgnoreCase("")) {
                mGroupMoveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupMemberMove(mGroupId, lBuddyMember.getUserId());
                    }
                });
                mGroupCopyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupMemberCopy(lBuddyMember.getUserId());
                    }
                });
                mGroupDeleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete asks for confirmation first, naming the member by display;
                        // only the yes button reaches groupMemberDelete.
                        String aMessage = String.format("'%s'님을  삭제하시겠습니까?", lBuddyMember.getDisplay());
                        Mi3Dialog.yesno(ActivityProfile.this, aMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        groupMemberDelete(mGroupId, lBuddyMember.getUserId());
                                    }
                                }, null);
                    }
                });
                
                // With false the toggle only paints the icon from the local favorite table; the
                // click passes true, which sends the change to the server.
                favoriteToggle(false);
                mFavoriteSingleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favoriteToggle(true);
                }
                });
                mFavoriteSingleBtn.setVisibility(View.VISIBLE);

                mGroupMoveBtn.setVisibility(View.VISIBLE);
                mGroupCopyBtn.setVisibility(View.VISIBLE);
                mGroupDeleteBtn.setVisibility(View.VISIBLE);
            }
            // setCellPhone runs before setEmail because setEmail checks whether the phone line is
            // visible.
            setNick(lBuddyMember.getNickName());
            setCellPhone(lBuddyMember.getPhone(), lBuddyMember.isOpenFlagCellPhone());
            setEmail(lBuddyMember.getEmail(), lBuddyMember.isOpenFlagEmail());
            refreshBlackList(mTargetId);
        } else {
            // 친구가 아닌경우 처리
            setNick("");
            setCellPhone("", false);
            setEmail("", false);
            mNameText.setText(mTargetId);
            mIDText.setText("");
            mCallNameImage.setVisibility(View.GONE);
            mMeImage.setImageDrawable(getResources().getDrawable(R.drawable.unknown_profile_default));
        }
        // Must run after the name, ID, phone and email fields are set, because it decides the
        // layout from their text and visibility.
        singleMode();

        // Own profile: the chat button is hidden and the image is replaced with the cached "<own
        // ID>.jpg" clipped to a circle, or the default drawable if that file cannot be decoded;
        // this overrides any image chosen above.
        if ( Mi3Shared.getUserId(getApplicationContext()).equalsIgnoreCase(mTargetId) ) {
            mChatBtn.setVisibility(View.GONE);

            Bitmap myImage = BitmapFactory.decodeFile(getCacheDir() + "/" + Mi3Shared.getUserId(getApplicationContext()) + ".jpg");
            if (myImage != null) {
                Bitmap lCircleImage = Mi3Image.getBitmapClippedCircle(myImage);
                mMeImage.setImageBitmap(lCircleImage);
            } else {
                mMeImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_default));
            }
            mMeImageIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the header to one name line. An empty ID text hides the ID line; if phone and
     * email are also hidden, the name moves to mNameSingleText. Example: a user who is not a
     * buddy, shown only by ID with no open phone or email, goes to single mode. The nickname line
     * plays no part in the decision.
     */
    private void singleMode() {
        if ( "".equalsIgnoreCase(mIDText.getText().toString()) ) {
            mIDText.setVisibility(View.GONE);
        } else {
            mIDText.setVisibility(View.VISIBLE);
        }

        if ((mIDText.getVisibility() == View.GONE) && (mEmailText.getVisibility() == View.GONE) && (mCellPhoneText.getVisibility() == View.GONE)) {
            mNameSingleText.setText(mNameText.getText());
            mNameSingleText.setVisibility(View.VISIBLE);
            // The single-line call-name icon is shown only when a group ID exists, matching when
            // the group buttons are offered.
            if (mGroupId != null && !mGroupId.equalsIgnoreCase("")) {
                mCallNameSingleImage.setVisibility(View.VISIBLE);
            }
            mNameText.setVisibility(View.GONE);
            mIDText.setVisibility(View.GONE);
            mCallNameImage.setVisibility(View.GONE);
        } else {
            mNameSingleText.setVisibility(View.GONE);
            mCallNameSingleImage.setVisibility(View.GONE);
        }
    }

    /**
     * Produces a copy of the bitmap clipped to the oval that fits its bounds: the oval is drawn
     * opaque, then SRC_IN keeps source pixels only where the oval is, leaving the corners
     * transparent. The input bitmap is recycled, so callers must not use it afterwards.
     */
    public Bitmap getRoundedBitmap(Bitmap bitmap) { // 이미지 둥근형태로 변환
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888); // bitmap 크기에 맞게 비트맵 생성. (주어진 width, height, config 값에 맞게 생성)
        Canvas canvas = new Canvas(output); // 생성되어 있는 비트맵을 이용해 canvas 생성된 비트맵을 조작하기 위한 캔버스

        Paint paint = new Paint(); // paint
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); // 비트맵의 width, height 크기의 사각형 범위 얻음
        final RectF rectf = new RectF(rect);// rect와 동일한 크기

        paint.setAntiAlias(true); // 안티앨리어싱 설정
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        canvas.drawOval(rectf, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();

        return output;
    }

    /**
     * Favorite state is whatever the local favorite table holds for mTargetId. With isRequest
     * false only the icon is set; with true, after a ping, the target is added to or removed from
     * group "-2" on the server, the local table is updated, and the icon and a top toast change on
     * the UI thread.
     */
    private void favoriteToggle(final boolean isRequest) {
        if (Mi3Data.get().getDatabase().findBuddyFavoriteByUserId(mTargetId) == null) {
            if ( isRequest ) {
                Mi3CnsClient.get(287).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                    @Override
                    public void onSuccess(Mi3Protocol aPacket) {
                        // A buddy is added under its call name; a user not in the buffer is added
                        // with the raw ID as its name.
                        Mi3BuddyMember lDisplayBuddy = Mi3BufferMember.getMember().getUserMember(mTargetId);
                        if ( lDisplayBuddy != null ) {
                            Mi3CnsClient lClient = Mi3CnsClient.get(284);
                            Mi3CnsClient.get(285);
                            lClient.sendPacket(
                                    Mi3CnsClient.buildGroupMemberAdd(
                                            "-2", mTargetId, lDisplayBuddy.getCallName()));
                        } else {
                            Mi3CnsClient lClient = Mi3CnsClient.get(283);
                            Mi3CnsClient.get(286);
                            lClient.sendPacket(
                                    Mi3CnsClient.buildGroupMemberAdd(
                                            "-2", mTargetId, mTargetId));
                        }
                        // The local row is written only after the add packet is sent, so a failed
                        // ping leaves the table and icon unchanged.
                        Mi3Data.get().getDatabase().insertBuddyFavorite(mTargetId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFavoriteSingleBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_favorite_on), null, null);
                                Mi3Dialog.showToastTop(ActivityProfile.this, "즐겨찾기에 등록되었습니다.");
                            }
                        });
                    }
                    @Override
                    public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Mi3Dialog.confirm(ActivityProfile.this,
                                        "네트워크 연결을 확인하고, 다시 시도해 주세요");
                            }
                        });
                    }
                });
            } else {
                mFavoriteSingleBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.favorite_off), null, null);
            }
        } else {
            if ( isRequest ) {
                Mi3CnsClient.get(282).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                    @Override
                    public void onSuccess(Mi3Protocol aPacket) {
                        Mi3CnsClient lClient = Mi3CnsClient.get(280);
                        Mi3CnsClient.get(281);
                        lClient.sendPacket(Mi3CnsClient.buildGroupMemberDelete("-2", mTargetId));
                        // Removal updates both the favorite table and the group buffer entry for
                        // group "-2", keeping the two local stores in step.
                        Mi3Data.get().getDatabase().deleteBuddyFavorite(mTargetId);
                        Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", mTargetId);
                        runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              mFavoriteSingleBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.favorite_off), null, null);
                                              Mi3Dialog.showToastTop(ActivityProfile.this, "즐겨찾기에서 해제되었습니다.");
                                          }
                                      }
                        );
                    }
                    @Override
                    public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Mi3Dialog.confirm(ActivityProfile.this,
                                        "네트워크 연결을 확인하고, 다시 시도해 주세요");
                            }
                        });
                    }
                });
            } else {
                mFavoriteSingleBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.favorite_on), null, null);
            }
        }
    }

    /**
     * Uses the trimmed ID for the lookup, matching the blacklist click handlers, so an ID with
     * stray spaces still finds its row.
     */
    private void refreshBlackList(String userId) {
        final String lTargetId = userId.trim();
        if (Mi3Data.get().getDatabase().findBlackListByUserId(lTargetId) != null) {
            mBlackAddBtn.setVisibility(View.GONE);
            mBlackRemoveBtn.setVisibility(View.VISIBLE);
        } else {
            mBlackAddBtn.setVisibility(View.VISIBLE);
            mBlackRemoveBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBlackListAddResult(final String aUserIdComma) {
        // The result handling is posted with runOnUiThread so the buttons change on the UI thread.
        // Only an id in the comma list that matches the shown target refreshes the buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Mi3StringList lStringList = new Mi3StringList();
                lStringList.addByComma(aUserIdComma);
                for ( String lItem : lStringList ) {
                    if ( mTargetId != null && lItem.trim().equalsIgnoreCase(mTargetId.trim()) )
                        refreshBlackList(lItem);
                }
            }
        });
    }

    @Override
    public void onBlackListDelResult(final String aUserIdComma) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Mi3StringList lStringList = new Mi3StringList();
                lStringList.addByComma(aUserIdComma);
                for ( String lItem : lStringList ) {
                    if ( mTargetId != null && lItem.trim().equalsIgnoreCase(mTargetId.trim()) )
                        refreshBlackList(lItem);
                }
            }
        });
    }

    /**
     * Hidden first so a null or empty nickname leaves the line hidden, including when a later call
     * replaces an earlier value.
     */
    public void setNick(String aNick) {
        mNickText.setVisibility(View.GONE);
        if ( aNick != null ) {
            if (aNick.length() > 0) {
                mNickText.setText(aNick);
                mNickText.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Shown only for a non-empty address with the open flag set. The "1" tag is added only when
     * the phone line is not visible at call time, which is why both callers run setCellPhone
     * first.
     */
    public void setEmail(String aEmail, boolean aIsOpenEmail) {
        mEmailText.setVisibility(View.GONE);
        if ( aEmail != null ) {
            if ((aEmail.length() > 0) && (aIsOpenEmail == true)) {
                if (mCellPhoneText.getVisibility() ==  View.VISIBLE) {
                    mEmailText.setText(aEmail);
                } else {
                    mEmailText.setText(aEmail);
                    mEmailText.setTag("1");
                }
                mEmailText.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * The phone value is split on "|" and its third field is the number, e.g. "a|b|0101234" yields
     * "0101234". Fewer than three fields gives an empty number and the line stays hidden; a found
     * number is shown and tagged "0" so a click dials it.
     */
    public void setCellPhone(String aCellPhone, boolean aIsOpenPhone) {
        Mi3Log.d("aCellPhone " + aCellPhone);
        Mi3Log.d("aIsOpenPhone " + aIsOpenPhone);
        mCellPhoneText.setVisibility(View.GONE);
        if ( aCellPhone != null ) {
            if ((aCellPhone.length() > 0) && (aIsOpenPhone == true)) {
                String [] lList = aCellPhone.split("\\|");
                String lPhoneNumber = "";
                if (lList.length > 2)
                    lPhoneNumber = lList[2].trim();
                if (lPhoneNumber.equalsIgnoreCase("||"))
                    mCellPhoneText.setText("");
                else if ( "".equalsIgnoreCase(lPhoneNumber) == false) {
                    mCellPhoneText.setText(lPhoneNumber);
                    mCellPhoneText.setTag("0");
                    mCellPhoneText.setVisibility(View.VISIBLE);
                }
                else {
                    mCellPhoneText.setText("");
                    mCellPhoneText.setTag("0");
                    mCellPhoneText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only request 900 is handled, and regardless of resultCode initData reloads the buddy so a
     * changed call name appears.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 900) {
            initData();
        }
    }

    // 등록된 그룹으로 사용자 이동
    private void groupMemberMove(final String aOldGroupId, final String aUserId) {
        ArrayList<Mi3BuddyGroup> lTargetGroup = Mi3BufferGroup.getGroup().selectBufferyGroupAll();
        ArrayList<Mi3BuddyGroup> lMoveGroup = new ArrayList<Mi3BuddyGroup>();
        for( Mi3BuddyGroup lGroup : lTargetGroup) {
            if ( Mi3BufferGroup.getGroup().getIsGroupMemberUser(lGroup.getGroupId(), aUserId))
                continue;
            lMoveGroup.add(lGroup);
        }
        if ( lMoveGroup.size() <= 0 ) {
            String lMessage = aUserId + "님은 모든 그룹에 참여 중 입니다.";
            Mi3Dialog.showToast(this, lMessage);
            return;
        }

        String[] aGroupList = new String[lMoveGroup.size()];
        final String[] aGroupIds = new String[lMoveGroup.size()];
        for(int i = 0; i < lMoveGroup.size(); i++) {
            aGroupList[i] = lMoveGroup.get(i).getGroupName();
            aGroupIds[i] = lMoveGroup.get(i).getGroupId();
        }

        Mi3ColorDialog lDlg = new Mi3ColorDialog(this);
        lDlg.setTitle("사용자 다른그룹으로 이동");
        lDlg.setSingleChoiceItems(aGroupList, 0, null);
        lDlg.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        lDlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alert = (AlertDialog)dialog;
                int idx = alert.getListView().getCheckedItemPosition();
                final String lGroupId = aGroupIds[idx];

                // Membership is checked again at confirm time because the group buffer may have
                // changed while the dialog was open.
                if ( Mi3BufferGroup.getGroup().getIsGroupMemberUser(lGroupId, aUserId)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String lMessage = "해당 그룹에 이미 추가된 사용자 입니다.";
                            Mi3Dialog.confirm(ActivityProfile.this, lMessage);
                        }
                    });
                    return;
                }

                // After the ping, the move packet is sent, the buddy gets the new group ID and is
                // reinserted in the member buffer, and the old group's membership is removed from
                // the group buffer; a buddy that has left the buffer gets an error dialog instead.
                Mi3CnsClient.get(273).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                    @Override public void onSuccess(Mi3Protocol aPacket) {
                        Mi3BuddyMember lDisplayBuddy = Mi3BufferMember.getMember().getUserMember(aUserId);
                        if ( lDisplayBuddy == null ) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String lMessage = "선택한 사용자를 찾을 수 없습니다.";
                                    Mi3Dialog.confirm(ActivityProfile.this, lMessage);
                                }
                            });
                            return;
                        }
                        Mi3CnsClient.get(272).sendPacket(Mi3CnsClient.buildGroupMemberMove(aOldGroupId, lGroupId, aUserId));
                        lDisplayBuddy.setGroupId(lGroupId);
                        Mi3BufferMember.getMember().insertBufferMember(lDisplayBuddy);
                        Mi3BufferGroup.getGroup().setDeleteGroupMemberUser(aOldGroupId, aUserId);
                    }
                    @Override public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                Mi3Dialog.confirm(ActivityProfile.this,
                                        "네트워크 연결을 확인해 주세요.");
                            }
                        });
                    }
                });
            }
        });
        lDlg.show();
    }
    // 등록된 그룹으로 사용자 복사
    private void groupMemberCopy(final String aUserId) {
        ArrayList<Mi3BuddyGroup> lTargetGroup = Mi3BufferGroup.getGroup().selectBufferyGroupAll();
        ArrayList<Mi3BuddyGroup> lMoveGroup = new ArrayList<Mi3BuddyGroup>();
        for( Mi3BuddyGroup lGroup : lTargetGroup) {
            if ( Mi3BufferGroup.getGroup().getIsGroupMemberUser(lGroup.getGroupId(), aUserId))
                continue;
            lMoveGroup.add(lGroup);
        }
        if (lMoveGroup.size() <= 0 ) {
            String lMessage = aUserId + "님은 모든 그룹에 참여 중 입니다.";
            Mi3Dialog.showToast(this, lMessage);
            return;
        }

        String[] aGroupList = new String[lMoveGroup.size()];
        final String[] aGroupIds = new String[lMoveGroup.size()];
        for(int i = 0; i < lMoveGroup.size(); i++) {
            aGroupList[i] = lMoveGroup.get(i).getGroupName();
            aGroupIds[i] = lMoveGroup.get(i).getGroupId();
        }

        Mi3ColorDialog lDlg = new Mi3ColorDialog(this);
        lDlg.setTitle("사용자 다른그룹에 복사");
        lDlg.setSingleChoiceItems(aGroupList, 0, null);
        lDlg.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        lDlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alert = (AlertDialog)dialog;
                int idx = alert.getListView().getCheckedItemPosition();
                final String lGroupId = aGroupIds[idx];
                if ( Mi3BufferGroup.getGroup().getIsGroupMemberUser(lGroupId, aUserId)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String lMessage = "해당 그룹에 이미 추가된 사용자 입니다.";
                            Mi3Dialog.confirm(ActivityProfile.this, lMessage);
                        }
                    });
                    return;
                }

                // The count spans every group, so a copied member counts once more against the
                // same limit.
                int lMemberCount = Mi3BufferGroup.getGroup().getAllGroupMemberCount();
                final int lMaxCount = Mi3Shared.getGroupMemberMaxCount(ActivityProfile.this);
                // The copy is blocked when the total has already reached the maximum. For
                // example, with a maximum of 100, a count of 100 is blocked.
                if ( lMemberCount  >= lMaxCount ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Mi3Dialog.showToast(ActivityProfile.this, String.format("친구는 최대 %d명까지만 추가할 수 있습니다.", lMaxCount));
                        }
                    });
                    return;
                }

                Mi3CnsClient.get(271).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                    @Override public void onSuccess(Mi3Protocol aPacket) {
                        Mi3BuddyMember lDisplayBuddy = Mi3BufferMember.getMember().getUserMember(aUserId);
                        if ( lDisplayBuddy == null ) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String lMessage = "선택한 사용자를 찾을 수 없습니다.";
                                    Mi3Dialog.confirm(ActivityProfile.this, lMessage);
                                }
                            });
                            return;
                        }
                        // After the copy packet, only the buddy object's group ID is changed; the
                        // member and group buffers get no other update here.
                        Mi3CnsClient.get(270).sendPacket(Mi3CnsClient.buildGroupMemberCopy(lGroupId, aUserId));
                        lDisplayBuddy.setGroupId(lGroupId);
                    }
                    @Override public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                Mi3Dialog.confirm(ActivityProfile.this,
                                        "네트워크 연결을 확인해 주세요.");
                            }
                        });
                    }
                });
            }
        });
        lDlg.show();
    }

    // 사용자 삭제
    private void groupMemberDelete(final String aGroupId, final String aUserId) {
        Mi3CnsClient.get(269).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override public void onSuccess(Mi3Protocol aPacket) {
                Mi3BuddyMember lDisplayBuddy = Mi3BufferMember.getMember().getUserMember(aUserId);
                if ( lDisplayBuddy == null ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String lMessage = "선택한 사용자를 찾을 수 없습니다.";
                            Mi3Dialog.confirm(ActivityProfile.this, lMessage);
                        }
                    });
                    return;
                }
                Mi3CnsClient.get(268).sendPacket(Mi3CnsClient.buildGroupMemberDelete(aGroupId, aUserId));
                Mi3BufferGroup.getGroup().setDeleteGroupMemberUser(aGroupId, aUserId);
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        AlertDialog.OnClickListener lConfirmListener = new AlertDialog.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {

                                Mi3BuddyMember lTargetBuddy = Mi3BufferMember.getMember().getUserMember(aUserId);
                                if ( lTargetBuddy == null) {
                                    mCloseImage.performClick();
                                }
                            }
                        };
                        Mi3Dialog.confirm(ActivityProfile.this, "삭제 되었습니다.", lConfirmListener);
                    }
                });
            }
            @Override public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mi3Dialog.confirm(ActivityProfile.this,
                                "네트워크 연결을 확인해 주세요.");
                    }
                });
            }
        });
    }

    /**
     * The remaining listener callbacks either forward to the base activity or do nothing; no view
     * on this screen changes in them.
     */
    @Override public void onSocketConnect(Mi3CnsClient aClient) {
        super.onSocketConnect(aClient);
    }
    @Override public void onBuddyGroupRecv(Mi3CnsClient aClient) {
        super.onBuddyGroupRecv(aClient);
    }
    @Override public void onBuddyMemberRecv(Mi3CnsClient aClient, ArrayList<Mi3BuddyMember> aList) {
        super.onBuddyMemberRecv(aClient, aList);
    }
    @Override
    public void onCnsLoginResult(Mi3CnsClient aClient, boolean aResult, String aMessage) {
        super.onCnsLoginResult(aClient, aResult, aMessage);
    }
    @Override
    public void onUserInfoModifyComplete(Mi3CnsClient aClient) {
    }
    @Override
    public void onLogoffByServer(Mi3CnsClient aClient, String aTargetId, String aMessage) {
        super.onLogoffByServer(aClient, aTargetId, aMessage);
    }
    @Override public void onLoginDuplicated(Mi3CnsClient aClient, String aMessage) {
        super.onLoginDuplicated(aClient, aMessage);
    }
    @Override public void onCompleteLoginDuplicateCut(Mi3CnsClient aClient) {
        super.onCompleteLoginDuplicateCut(aClient);
    }
    @Override public void onRecvMsgConfirm(String aUserId) {
    }
    @Override public void onSendMsgConfirm(String aUserId) {
    }
    @Override public void onJoinResult(Mi3CnsClient aClient, int aResult) {
    }
    @Override public void onJoinInfo(Mi3CnsClient aClient) {
    }
    @Override public void onBuddyMemberStatusUpdate(Mi3CnsClient aClient) {
        super.onBuddyMemberStatusUpdate(aClient);
    }

    @Override public void onReserveMsgAlert(String aUserId) {
    }
    @Override public void onGroupChatRoomListAlert(String aUserId) {
        super.onGroupChatRoomListAlert(aUserId);
    }

    @Override public void onLogoutResult() {
    }

    @Override public void onMsgProgress(Mi3CnsClient mi3client, String roomKey, int roomType,int totalCount, int sentCount) {
    }

    @Override public void onSearchUserResult(ArrayList<Mi3BuddyMember> result) {
    }

    @Override public void onMsgRead(String aRoomKey, String aUserId) {
    }
    @Override public void onTalkShake(String aRoomKey, String aUserId) {
    }

    @Override public void onRoomUserList(String aRoomKey, String aStrUserList) {
    }
    @Override public void onRoomUserIn(String aRoomKey, String aUserId, String aStrUserId) {
    }
    @Override public void onRoomUserOut(String aRoomKey, String aUserId, String aStrUserId) {
    }
    @Override public void onUpdateVersion(String version) {
    }
    // 프로필 상세 보기
    @Override public void onUserInfo(ArrayList<String> aData) {
        try {
            final String aCellPhone = aData.get(4);
            String aPhoneNumber = "";
            String [] lList = aCellPhone.split("\\|");
            if ( lList.length > 2 ) {
                aPhoneNumber = lList[2].trim();
            }

            final String lPhoneNumber = aPhoneNumber;
            final String lUserName = aData.get(1);
            final String lEmail = aData.get(5);
            String lOpenFlag = aData.get(20);
            final String lProfileServer = aData.get(21);
            final String lNickName = aData.get(23);
            final String lProfileUpdate = aData.get(24);
            final boolean lIsOpenName = (lOpenFlag.charAt(0) == '1') ? true : false;
            final boolean lIsOpenEmail = lOpenFlag.charAt(3) == '1' ? true : false;
            final boolean lIsOpenPhone = lOpenFlag.charAt(6) == '1' ? true : false;
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        // 친구가 아닌경우 처리
                        if ( Mi3BufferMember.getMember().getUserMember(mTargetId) == null) {
                            if ( true == lIsOpenName ) {
                                if ( lUserName.equalsIgnoreCase(mTargetId) ) {
                                    mNameText.setText(mTargetId);
                                    mIDText.setText("");
                                } else {
                                    mNameText.setText(lUserName);
                                    mIDText.setText(mTargetId);
                                }
                            } else {
                                mNameText.setText(mTargetId);
                                mIDText.setText("");
                            }
                        }

                        // 닉네임 정보
                        setNick(lNickName);
                        // 전화번호 정보
                        setCellPhone(aCellPhone, lIsOpenPhone);
                        // Email 정보
                        setEmail(lEmail, lIsOpenEmail);

                        singleMode();

                        // The profile image is cached as "<target ID>.jpg" in the cache directory;
                        // a missing file triggers a download from the server path.
                        File lImage = new File(ActivityProfile.this.getApplicationContext().getApplicationContext().getCacheDir(), ActivityProfile.this.mTargetId + ".jpg");
                        if (!lImage.exists() ) {
                            imageLoader(lProfileServer);
                        } else {
                            FileInputStream fis = null;
                            Date lFileDate = new Date(lImage.lastModified());
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
                            String kk = f.format(lFileDate);
                            // An empty or null update time counts as 0, so the cached file is
                            // kept; otherwise the time, parsed with an AM/PM marker, is compared
                            // in milliseconds with the file's last-modified time and a newer
                            // server image is fetched again.
                            long lUpdate = (lProfileUpdate == null || lProfileUpdate.equalsIgnoreCase("")) ? 0 : Mi3Time.strToDate(lProfileUpdate,"yyyy-MM-dd a hh:mm:ss").getTime();
                            // 서버 프로필이 캐시 파일보다 새로우면 다시 받는다
                            if ( lUpdate > lFileDate.getTime() ) {
                                imageLoader(lProfileServer);
                            } else {
                                try {
                                    fis = new FileInputStream(lImage.getPath());
                                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                                    if ( bitmap != null ) {
                                        // The cached image is scaled with size 250 and clipped to
                                        // a circle before display.
                                        Bitmap lCircleImage = Mi3Image.getBitmapClippedCircle(Mi3Image.resizeBitmapImage(bitmap, 250));
                                        mMeImage.setScaleType(ScaleType.CENTER_CROP);
                                        mMeImage.setImageBitmap(lCircleImage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (RuntimeException ex) {
                        throw ex;
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or empty server path loads nothing and leaves the current image as is. Otherwise the
     * loader gets mMeImage and fetches the target's jpg from the user directory; the completion
     * callback itself changes no view.
     */
    private void imageLoader( String aProfileServer ) {
        Mi3Log.d("aProfileServer1 : " + aProfileServer);
        if ( aProfileServer == null || aProfileServer.equalsIgnoreCase("")) {
        } else {
            Mi3ImageLoader lImageLoader = new Mi3ImageLoader(this, mMeImage);
            lImageLoader.fromServerAsync(mTargetId, aProfileServer, Mi3ImageLoader.FileExtension.jpg, Mi3ImageLoader.ServerDirectory.USR, new PostJob(){
                @Override public void onDo(String aFullPath, Bitmap aImage) {
                    if ( aImage == null ) {
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {

                            }
                        });
                    }
                }
            });
        }
    }
}
