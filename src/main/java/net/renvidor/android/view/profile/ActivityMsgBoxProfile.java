/*
 * Defines the gesture detector contract that the photo view uses to feed touch events and query
 * scale or drag state.
 */
package net.renvidor.android.view.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;

public class ActivityMsgBoxProfile extends Mi3FontActivity implements Mi3CnsClientListener {

    @BindView(R.id.activity_profile_top)
    RelativeLayout mProfileTopLayout;
    @BindView(R.id.activity_profile_image_close)
    ImageView mCloseImage;
    @BindView(R.id.activity_profile_image_layout)
    RelativeLayout mProfileImageLayout;
    @BindView(R.id.activity_profile_image_me)
    ImageView mMeImage;
    @BindView(R.id.activity_profile_image_me_icon)
    ImageView mMeImageIcon;
    @BindView(R.id.activity_profile_image_me_text_icon)
    TextView mMeImageIconText;
    @BindView(R.id.activity_profile_text_name)
    TextView mNameText;
    @BindView(R.id.activity_profile_text_id)
    TextView mIDText;
    @BindView(R.id.activity_profile_button_favorite)
    Button mFavoriteSingleBtn;
    @BindView(R.id.activity_profile_button_msg)
    RelativeLayout mMsgBtn;
    @BindView(R.id.activity_profile_msg_chat_button)
    LinearLayout mMsgChatLayout;
    @BindView(R.id.activity_profile_button_chat)
    RelativeLayout mChatBtn;
    @BindView(R.id.activity_profile_button_chat_text)
    TextView mChatBtnText;
    @BindView(R.id.activity_profile_bottom_layout)
    RelativeLayout mProfileBotLayout;
    @BindView(R.id.activity_profile_text_nickname)
    TextView mNickText;
    @BindView(R.id.activity_profile_text_email)
    TextView mEmailText;
    @BindView(R.id.activity_profile_text_cellphone)
    TextView mCellPhoneText;
    @BindView(R.id.activity_profile_image_call_name_single)
    ImageView mCallNameSingleImage;
    @BindView(R.id.activity_profile_button_group_copy)
    Button mGroupCopyBtn;
    @BindView(R.id.activity_profile_button_group_move)
    Button mGroupMoveBtn;
    @BindView(R.id.activity_profile_button_group_delete)
    Button mGroupDeleteBtn;
    @BindView(R.id.activity_profile_image_blacklist_add)
    Button mBlackAddBtn;
    @BindView(R.id.activity_profile_image_blacklist_remove)
    Button mBlackRemoveBtn;
    @BindView(R.id.activity_profile_text_name_single)
    TextView mNameSingleText;
    @BindView(R.id.activity_profile_image_call_name)
    ImageView mCallNameImage;

    @BindView(R.id.activity_profile_bottom_margin_layout)
    ImageView mMarginLayoutImage;
    @BindView(R.id.activity_profile_layout_bg2)
    RelativeLayout mBacklayout;

    /**
     * Message box uid read from the "msgboxUid" intent extra; it stays 0 when the extra is absent,
     * and initData still looks that value up.
     */
    private int mUid = 0;
    /**
     * Box loaded by initData; null until then or when no row matches mUid, and every handler
     * returns early in that case.
     */
    private Mi3MsgBox mBox = null;

    private View.OnClickListener mOnClickClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mOnClickChat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBox == null) {
                return;
            }

            // An empty target id means there is no one to chat with, so no chat screen is started.
            if (mBox.getTargetId().equalsIgnoreCase("")) {
                return;
            }

            Mi3Log.d("머고오!!! - 3");

            Intent intent = new Intent(ActivityMsgBoxProfile.this, ActivityMsgChat2.class);
            // With CLEAR_TOP plus SINGLE_TOP, if ActivityMsgChat2 is already in the task, the
            // activities above it are removed and that instance gets the intent through
            // onNewIntent instead of a new copy being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("target_id_comma", mBox.getTargetId());
            intent.putExtra("room_key", mBox.getRoomKey());
            intent.putExtra("error_call", "error 3");


            startActivity(intent);
            // Must come right after startActivity for the custom enter and exit animations to
            // replace the default transition.
            overridePendingTransition(R.anim.default_start_enter, R.anim.default_start_exit);
        }
    };

    private View.OnClickListener mOnClickFavorite = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBox == null) {
                return;
            }
            // A ping is sent asynchronously before any favourite change, so the group packet and
            // database write only happen once the server has answered; on failure nothing is
            // changed.
            Mi3CnsClient.get(288).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                @Override
                public void onSuccess(Mi3Protocol packet) {
                    // 즐겨찾기 등록 또는 해제
                    if (!mBox.isFavorite()) {
                        // When the target is a known buddy, its call name is sent as the member's
                        // display name; otherwise the favourite id itself is sent in that slot.
                        Mi3BuddyMember m = Mi3BufferMember.getMember().getUserMember(mBox.getFavroiteMsgId());
                        if (m != null) {
                            Mi3CnsClient client = Mi3CnsClient.get(205);
                            Mi3CnsClient.get(289);
                            client.sendPacket(Mi3CnsClient.buildGroupMemberAdd("-2", mBox.getFavroiteMsgId(), m.getCallName()));
                        } else {
                            Mi3CnsClient client = Mi3CnsClient.get(206);
                            Mi3CnsClient.get(290);
                            client.sendPacket(Mi3CnsClient.buildGroupMemberAdd("-2", mBox.getFavroiteMsgId(), mBox.getFavroiteMsgId()));
                        }
                        // The database key uses "|" in place of commas, so an id list such as
                        // "a,b" is stored as "a|b"; the delete path below applies the same mapping
                        // so both paths address the same row.
                        Mi3Data.get().getDatabase().insertBuddyFavorite(mBox.getFavroiteMsgId().replace(",", "|"));
                        // View changes are posted through runOnUiThread so they run on the UI
                        // thread whatever thread calls onSuccess.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Mi3Dialog.showToastTop(ActivityMsgBoxProfile.this, "즐겨찾기가 등록되었습니다.");
                                mFavoriteSingleBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_favorite_on), null, null);
                            }
                        });
                    } else {
                        Mi3CnsClient client = Mi3CnsClient.get(290);
                        Mi3CnsClient.get(318);
                        client.sendPacket(Mi3CnsClient.buildGroupMemberDelete("-2", mBox.getFavroiteMsgId()));
                        Mi3Data.get().getDatabase().deleteBuddyFavorite(mBox.getFavroiteMsgId().replace(",", "|"));
                        // Besides the server packet and the database row, the in-memory group
                        // buffer is updated too, so buddy lists built from it drop the member
                        // without a reload.
                        Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", mBox.getFavroiteMsgId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Mi3Dialog.showToastTop(ActivityMsgBoxProfile.this, "즐겨찾기가 해제되었습니다.");
                                mFavoriteSingleBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.favorite_off), null, null);
                            }
                        });
                    }

                }

                @Override
                public void onFailure() {
                    // The connection failure is reported in a confirmation dialog asking the user
                    // to check the network; the box and the button icon are left unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Mi3Dialog.confirm(ActivityMsgBoxProfile.this, "네트워크 연결을 확인해 주세요.");
                        }
                    });
                }
            });


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView, because Android rejects window features
        // requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);
        // Binding has to follow setContentView, since ButterKnife finds the annotated views in the
        // layout that was just inflated.
        ButterKnife.bind(this);

        // initView runs before initData, so the defaults it sets (hidden controls, empty avatar)
        // are what stays on screen when no box is found.
        initView();
        initData();
    }

    private void initView() {

        mNameText.setVisibility(View.VISIBLE);
        mIDText.setVisibility(View.VISIBLE);
        mFavoriteSingleBtn.setVisibility(View.VISIBLE);
        mFavoriteSingleBtn.setOnClickListener(mOnClickFavorite);

        mCloseImage.setOnClickListener(mOnClickClose);

        // Only the chat button stays active on this screen; the message button and the buddy-only
        // controls below (nickname, email, phone, blacklist and group buttons) are hidden.
        mMsgBtn.setVisibility(View.GONE);
        mChatBtn.setOnClickListener(mOnClickChat);

        mMeImage.setBackgroundResource(R.drawable.only_profile_stroke);
        mMeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clears any image so the stroke background alone shows until initData sets an avatar.
        mMeImage.setImageBitmap(null);

        mMeImageIcon.setVisibility(View.GONE);
        mNickText.setVisibility(View.GONE);
        mEmailText.setVisibility(View.GONE);
        mCellPhoneText.setVisibility(View.GONE);
        mCallNameSingleImage.setVisibility(View.GONE);
        mBlackAddBtn.setVisibility(View.GONE);
        mBlackRemoveBtn.setVisibility(View.GONE);
        mGroupMoveBtn.setVisibility(View.GONE);
        mGroupCopyBtn.setVisibility(View.GONE);
        mGroupDeleteBtn.setVisibility(View.GONE);
        mNameSingleText.setVisibility(View.GONE);
        mCallNameSingleImage.setVisibility(View.GONE);

        setBackgroundDraw();

    }

    /**
     * Paints a full-screen bitmap with a solid fill and two overlapping triangles, then uses it as
     * the background of mBacklayout. The size comes from the display metrics, so a 1080x1920
     * screen gives an ARGB_8888 bitmap of about 8.3 MB.
     */
    private void setBackgroundDraw() {
        Canvas canvas;

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

        int w = dm.widthPixels;
        int h = dm.heightPixels;

        Bitmap conf = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(conf);
        canvas.drawColor(Color.parseColor("#be4d0b"));

        Paint bpaint = new Paint();
        Path bpath = new Path();

        bpaint.setColor(Color.parseColor("#cc7006"));
        bpaint.setStrokeWidth(10);

        // The first triangle is a narrow wedge: on a 1080x1920 screen its corners are (0, 1113.6),
        // (756, 0) and (918, 0).
        bpath.moveTo(0, (float) (h * 0.58));
        bpath.lineTo((float) (w * 0.7), (float) 0);
        bpath.lineTo((float) (w * 0.85), (float) 0);
        bpath.lineTo(0, (float) (h * 0.58));
        bpath.close();

        canvas.drawPath(bpath, bpaint);

        Paint paint;
        Path path;

        path = new Path();
        paint = new Paint();
        paint.setColor(Color.parseColor("#cc9032"));
        paint.setStrokeWidth(10);

        // The second triangle fills the top-left corner, (0, 1152), (0, 0) and (756, 0) on a
        // 1080x1920 screen, and is drawn after the wedge, so it covers the wedge where they
        // overlap along the edge from (756, 0).
        path.moveTo(0, (float) (h * 0.6));
        path.lineTo(0, (float) 0);
        path.lineTo((float) (w * 0.7), (float) 0);
        path.lineTo(0, (float) (h * 0.6));
        path.close();

        canvas.drawPath(path, paint);

        BitmapDrawable bd = new BitmapDrawable(conf);
        mBacklayout.setBackground(bd);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initData() {

        // The box is loaded synchronously on the UI thread during onCreate, and the result decides
        // everything initData shows.
        mUid = getIntent().getIntExtra("msgboxUid", 0);
        mBox = Mi3Data.get().getDatabase().findMsgBoxByUId(mUid);

        if (mBox != null) {
            mNameText.setText(mBox.getAlias());
            mIDText.setText(mBox.getTargetDisplayName());

            // A display name starting with "#" gets the default profile picture with no counter;
            // any other name gets the group icon with the member count drawn over it.
            if (mBox.getTargetDisplayName().startsWith("#")) {
                mMeImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_default));
                mMeImageIconText.setVisibility(View.GONE);
            } else {
                mMeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_group_chat));
                mMeImageIconText.setVisibility(View.VISIBLE);
                mMeImageIconText.setText(Integer.toString(mBox.getMemberSize()));
                // Color.parseColor throws IllegalArgumentException when the stored box colour is
                // not a parseable colour string, which would stop onCreate.
                mMeImageIconText.setTextColor(Color.parseColor(mBox.getBoxColor()));
            }

            // The chat button text is replaced only when both the alias and the display name start
            // with "#"; otherwise the layout's own text stays.
            if (mBox.getAlias() != null && mBox.getAlias().startsWith("#") && mBox.getTargetDisplayName() != null && mBox.getTargetDisplayName().startsWith("#")) {
                mChatBtnText.setText("       그룹쪽지 보내기");
            }
        }


    }


    /*****************************************************************************
     * Default Method
     *****************************************************************************
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs each time the screen stops, at error level.
        Mi3Log.e("onStop()");
    }


    /*****************************************************************************
     * Mi3CnsClientListener
     *****************************************************************************
     */
    @Override
    public void onSocketConnect(Mi3CnsClient client) {
        super.onSocketConnect(client);
    }

    @Override
    public void onCnsLoginResult(Mi3CnsClient client, boolean success, String errMsg) {
        super.onCnsLoginResult(client, success, errMsg);
    }

    @Override
    public void onLogoffByServer(Mi3CnsClient client, String msg1, String msg2) {
        super.onLogoffByServer(client, msg1, msg2);
    }

    @Override
    public void onLoginDuplicated(Mi3CnsClient client, String msg) {
        super.onLoginDuplicated(client, msg);
    }

    @Override
    public void onCompleteLoginDuplicateCut(Mi3CnsClient client) {
        super.onCompleteLoginDuplicateCut(client);
    }

    @Override
    public void onBuddyGroupRecv(Mi3CnsClient client) {
        super.onBuddyGroupRecv(client);
    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient client, ArrayList<Mi3BuddyMember> updateMemberList) {
        super.onBuddyMemberRecv(client, updateMemberList);
    }

    @Override
    public void onBuddyMemberStatusUpdate(Mi3CnsClient client) {
        super.onBuddyMemberStatusUpdate(client);
    }

    @Override
    public void onGroupChatRoomListAlert(String msg) {
        super.onGroupChatRoomListAlert(msg);
    }

    @Override
    public void onJoinInfo(Mi3CnsClient client) {
        // 사용안함
    }

    @Override
    public void onJoinResult(Mi3CnsClient client, int result) {
        // 사용안함
    }

    @Override
    public void onUpdateVersion(String version) {
        // 사용안함
    }

    @Override
    public void onTalkShake(String msgId, String targetId) {
        // 사용안함
    }

    @Override
    public void onSendMsgConfirm(String confirmKey) {
        // 사용안함
    }

    @Override
    public void onMsgRead(String msgId, String targetId) {
        // 사용안함
    }

    @Override
    public void onMsgProgress(Mi3CnsClient client, String msgId, int progressType, int current, int total) {
        // 사용안함
    }

    @Override
    public void onReserveMsgAlert(String confirmKey) {
        // 사용안함
    }

    @Override
    public void onUserInfo(ArrayList<String> targetIdList) {
        // 사용안함
    }

    @Override
    public void onUserInfoModifyComplete(Mi3CnsClient client) {
        // 사용안함
    }

    @Override
    public void onSearchUserResult(ArrayList<Mi3BuddyMember> user) {
        // 사용안함
    }

    @Override
    public void onLogoutResult() {
        // 사용안함
    }

    @Override
    public void onRecvMsgConfirm(String confirmKey) {
        // 사용안함
    }

    @Override
    public void onRoomUserIn(final String roomKey, String msgId, String userId) {
        // 사용안함
    }

    @Override
    public void onRoomUserOut(String roomKey, String msgId, String userId) {
        // 사용안함
    }

    @Override
    public void onRoomUserList(final String roomKey, String userList) {
        // 사용안함
    }

    /**
     * Blacklist results get no handling here; the blacklist buttons are hidden in initView and
     * this screen never sends a blacklist request.
     */
    @Override
    public void onBlackListAddResult(String targetId) {

    }

    /**
     * Left empty for the same reason as onBlackListAddResult.
     */
    @Override
    public void onBlackListDelResult(String targetId) {

    }
}
