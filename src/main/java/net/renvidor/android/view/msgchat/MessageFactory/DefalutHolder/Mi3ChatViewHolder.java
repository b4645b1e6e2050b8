/*
 * Serves as the base view holder for chat message rows in a RecyclerView. ButterKnife binds the
 * shared row widgets, and the holder keeps the hosting activity, its application context, the
 * adapter callback interface and the current message. Subclasses implement the bind overloads and
 * call the helper methods from there to fill in the profile, time, resend, secret, read-count,
 * date, search highlight and font size views. Nearly every helper reads getMsg(), so setMsg must
 * run before them. For text bodies, a touch listener builds a span that is cached on the message,
 * detects long presses itself and forwards them to the interface.
 */
package net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonIconHelper;
import net.renvidor.android.view.msgchat.MessageFactory.ChatComponent.Mi3ChatLink;
import net.renvidor.android.view.profile.ActivityProfile;
import net.renvidor.android.view.tab.config.ChatFontSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class Mi3ChatViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private ActivityMsgChat2 mActivity;
    private Mi3Msg mMsg;

    /**
     * Callback into the adapter or activity, used for resending a failed message and for reporting
     * long clicks.
     */
    public Mi3ChatAdapterInterface mInterface;

    /**
     * These views are filled by ButterKnife.bind in the constructor, so every subclass layout must
     * contain each of these ids.
     */
    @BindView(R.id.chat_user_image)
    ImageView mUserPhoto;
    @BindView(R.id.chat_user_name) TextView mUserName;
    @BindView(R.id.chat_time) TextView mTime;
    @BindView(R.id.chat_type_image) TextView mMsgTypeImageIcon;
    @BindView(R.id.chat_secret_layout) LinearLayout mSecretLayout;
    @BindView(R.id.chat_secret_image) ImageView mSecretImage;
    @BindView(R.id.chat_secret_text) TextView mSecretTime;
    @BindView(R.id.chat_read) TextView mReadView;
    @BindView(R.id.chat_noti_date) TextView mNotiDate;
    @BindView(R.id.chat_noti_date_linear) LinearLayout mNotiLayout;
    @BindView(R.id.chat_resend) ImageView mReSendBtn;


    private DisplayImageOptions options;


    public Mi3ChatAdapterInterface getActivityInterface() {
        return mInterface;
    }
    public Mi3ChatViewHolder(ActivityMsgChat2 activity, View itemView, Mi3ChatAdapterInterface Inter) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        mActivity = activity;
        // The application context is used for strings, preferences and ViewConfiguration. The
        // activity itself is kept for starting activities and loading animations.
        mContext = mActivity.getApplicationContext();

        mInterface =Inter;

        // Images are cached on disk but not in memory, and the error drawable is shown both for an
        // empty URI and for a failed load. Subclasses read these options through getImageOptions.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img_error)
                .showImageOnFail(R.drawable.loading_img_error)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .resetViewBeforeLoading(false)
                .build();
    }

    public DisplayImageOptions getImageOptions(){
        return options;
    }


    public void setMsg(Mi3Msg value){
        mMsg = value;
    }
    public Mi3Msg getMsg(){
        return mMsg;
    }

    public ActivityMsgChat2 getActivity(){
        return mActivity;
    }

    public Context getContext(){
        return mContext;
    }




    /**
     * val and name are View visibility constants for the photo and the name. The default photo is
     * set first so that a recycled row does not keep the previous sender's image while
     * getProfileImage loads.
     */
    public void onProfileSetting(int val, int name){

        String id = getMsg().getFrom();
        Mi3BuddyMember buddy = Mi3BufferMember.getMember().getUserMember(id);



        mUserPhoto.setImageResource(R.drawable.profile_default);
        if (buddy != null) {

            if(buddy.getBitmapCircle() != null) {
                mUserPhoto.setImageBitmap(buddy.getBitmapCircle());
            }else buddy.getProfileImage(getActivity(),mUserPhoto);

            mUserName.setText(buddy.getDisplay());
        }else{
            // For an unknown sender the raw id is shown. An id starting with "$stockinfo" is
            // replaced by the stock chat name resource.
            mUserName.setText(getMsg().getFrom());
            if(getMsg().getFrom().startsWith("$stockinfo")){
                mUserName.setText(mContext.getString(R.string.stock_chat_name));
            }
        }
        mUserPhoto.setVisibility(val);
        mUserName.setVisibility(name);

        mUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The profile opened is the message's target id, not the sender id read above, and
                // it uses request code 1008.
                Intent intent = new Intent(mActivity,ActivityProfile.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("user_id",getMsg().getTargetId());
                mActivity.startActivityForResult(intent,1008);
            }
        });
    }

    /**
     * The icon is reset and hidden on every call because holders are recycled. The button appears
     * only when the transfer state is 3.
     */
    public void onResendBtnSettig(){
        mReSendBtn.setImageResource(R.drawable.re_send_70px);
        mReSendBtn.setVisibility(View.GONE);
        if(getMsg().getTransferState() == 3){
            mReSendBtn.setVisibility(View.VISIBLE);
            mReSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is set back to 0 before the message is handed to the interface for
                    // resending.
                    getMsg().setTransferState(0);
                    mInterface.onResendMsg(getMsg());

                }
            });
        }
    }

    /**
     * val only toggles visibility. The text is set either way, and a null mTime only logs the
     * message content.
     */
    public void onMessageTimeSetting(boolean val, String timeFormat ){
        if(mTime != null && !mTime.equals("")){
            if(val){
                mTime.setVisibility(View.VISIBLE);
            }else{
                mTime.setVisibility(View.GONE);
            }
            mTime.setText(timeFormat);
        }else{
            Mi3Log.d("null !!! ::"+getMsg().getMsgContent());
        }
    }

    public abstract void holerClear();

    /**
     * The type icon is visible only when getFromWhere() is 0.
     */
    public void onMsgImage(){
        if ( getMsg().getFromWhere()!= 0){
            mMsgTypeImageIcon.setVisibility(View.GONE);
        } else{
            if(getMsg().getFromWhere()== 0){
                mMsgTypeImageIcon.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * The secret layout is shown only when getSecret() is exactly 1. In that case the label shows
     * the secret count followed by a fixed suffix.
     */
    public void onSecret(){
        int isSecretTime = 0;
        if ( getMsg().getSecret()== 1)isSecretTime =1;

        mSecretLayout.setVisibility((isSecretTime == 0) ? View.GONE : View.VISIBLE);

        if ( isSecretTime !=0 ) mSecretTime.setText(getMsg().getSecretCount()+"초");
    }

    /**
     * Unlike onMessageTimeSetting, this always shows the time view with the given text.
     */
    public void setOnClick(String s){
        mTime.setVisibility(View.VISIBLE);
        mTime.setText(s);
    }
    /**
     * This builds the set of recipients whose read state counts. For transfer type 2 coming from
     * fromWhere 0, that set is the sender only; otherwise it is every room user. The current user
     * is then removed, so "a,b,me" becomes "a,b" before it is passed to getUnReadCount.
     */
    public void onReadMsg(){
        Mi3StringList list = new Mi3StringList();
        String j;
        if(getMsg().getTransferType() == 2 && getMsg().getFromWhere() == 0){
            j = getMsg().getFrom();
        }else{
            j = getMsg().getRoomUserIdComma();
        }

        list.addByComma(j);
        list.removeByComma(Mi3Shared.getUserId(getContext()));


        String sj = list.toCommaStr();
        mReadView.setText(getMsg().getUnReadCount(sj));
    }

    /**
     * Shows the date divider with the message's day only when val is true.
     */
    public void onDay(boolean val){
        if(val){
            mNotiLayout.setVisibility(View.VISIBLE);
            mNotiDate.setText(getMsg().getDay());
        }else{
            mNotiLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Only a TextView gets highlighted, but any view is shaken.
     */
    public void search(View view, int color, String text){
        if (view instanceof TextView) {
            searchText((TextView) view, color, text);
        }
        shakeView(view);
    }
    public void shakeView(View view){
        view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
    }

    /**
     * Highlights every non-overlapping occurrence of text, using the given foreground color and an
     * amber background. The view's text is replaced by a fresh SpannableString built from
     * toString(), so any earlier spans are dropped even when nothing matches or text is empty.
     */
    public void searchText(TextView view , int color , String text){
        String testStr = view.getText().toString();
        String indexStr = "";
        SpannableString sp = new SpannableString(testStr);
        int start = testStr.indexOf(text);
        // end holds the match length, not an end index.
        int end = text.length();
        if(!(start == -1 ) && end > 0){

            if(sp.length() >= start+end){
                sp.setSpan(new ForegroundColorSpan(color),start,start+end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new BackgroundColorSpan(Color.rgb(255,193,7)),start,start+end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            indexStr = testStr;

            // offset of indexStr within testStr
            int increase = 0;

            // Each pass cuts off everything up to the end of the last match and adds that length
            // to increase, so positions map back to testStr. For "ab" in "xabab": a span at 1–3,
            // then indexStr becomes "ab" with increase 3, giving a span at 3–5, then "" with
            // increase 5, where indexOf returns -1 and the loop stops.
            for (; ; ) {
                int skip = start + end;
                indexStr = indexStr.substring(skip);
                increase += skip;

                start = indexStr.indexOf(text);
                if (start == -1) break;

                if(sp.length() >= start+increase+end){
                    sp.setSpan(new ForegroundColorSpan(color),start+increase,start+increase+end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new BackgroundColorSpan(Color.rgb(255,193,7)),start+increase,start+increase+end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        view.setText(sp);



    }

    /**
     * Reports the message to the interface and returns false, leaving the long click unconsumed.
     */
    public void onViewLongClick(View v){
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                mInterface.onMessageLongClick(getMsg());
                return false;
            }
        });
    }


    /**
     * Subclasses fill the row here. The second overload adds a clear flag and a status text.
     */
    public abstract void bind(Mi3Msg msg, int offset, int count, boolean lastPage, boolean append);

    public abstract void bind(Mi3Msg msg, int offset, int count, boolean lastPage, boolean append, boolean clear, String statuaText);




    /**
     * The saved font size index is mapped through ChatFontSize. Views that are not a TextView are
     * left unchanged.
     */
    public void onTextSize(View v){

        if ( v instanceof  TextView){
            ((TextView)v).setTextSize( ChatFontSize.indexToChatFontSize( Mi3Shared.getChatFontSize(getContext())).getSize());
        }
    }

    /**
     * Emoticon, link and stock name spans are built once and cached on the message. Later calls reuse the
     * cache. This does not set the view's text.
     */
    private void geTextSpan(View v){

        // The span is built only while the message has none cached. Emoticons are applied first,
        // then links, then stock spans. A view that is not a TextView leaves the cache null, so a
        // later call tries again.
        if ( getMsg().getSpannableString() ==null) {

            Spannable span = Mi3EmoticonIconHelper.getEmoticonText(getActivity(), getMsg().getMsgContent());
            SpannableString ss = new SpannableString(span);
            if (v instanceof TextView) {
                Mi3ChatLink link = new Mi3ChatLink( getActivity());
                SpannableString ss2 = link.onSTOCK(link.onSpan(ss));
                getMsg().setSpannableString(ss2);


            }
        }
    }

    /**
     * Long presses are detected by the listener below rather than by the view, so the interface is
     * notified after the system long-press timeout.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onTextViewTouch(View v){
        geTextSpan(v);




        v.setOnTouchListener(new View.OnTouchListener() {

            // Created when the listener is set, so it posts to that thread's looper.
            Handler mHandler = new Handler();
            private CheckForLongPress mPendingCheckForLongPress;
            private boolean mHasPerformedLongPress;
            private float mLastMotionX = 0;
            private float mLastMotionY = 0;
            private int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


            // The delay is the long-press timeout minus mClassification, which is always 0 here.
            // One runnable is reused across presses.
            private void postCheckForLongClick(int mClassification) {
                mHasPerformedLongPress = false;

                if (mPendingCheckForLongPress == null) {
                    mPendingCheckForLongPress = new CheckForLongPress();
                }

                mHandler.postDelayed(mPendingCheckForLongPress,
                        ViewConfiguration.getLongPressTimeout() - mClassification );
            }

            private void removeLongPressCallback() {
                if (mPendingCheckForLongPress != null) {
                    mHandler.removeCallbacks(mPendingCheckForLongPress);
                }
            }
            public boolean performLongClick() {
                mInterface.onMessageLongClick(getMsg());
                return true;
            }

            // Runs after the timeout unless UP, CANCEL or a move beyond the slop removed it first.
            // It records that the long press fired so that UP can react.
            class CheckForLongPress implements Runnable {
                @Override
            public void run() {
                if (performLongClick()) {
                    mHasPerformedLongPress = true;
                    }
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bConsume = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastMotionX = event.getX();
                        mLastMotionY = event.getY();
                        mHasPerformedLongPress = false;
                        postCheckForLongClick(0);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A release before the timeout cancels the pending check. After a long
                        // press, the UP is consumed only for messages with attach type 0 and a
                        // cached span, which keeps it from reaching the view's own handling.
                        if (!mHasPerformedLongPress) {
                            // This is a tap, so remove the longpress check
                            removeLongPressCallback();
                        } else {
                            // 롱프레스 되었으면 터치 이벤트 소비한다.
                            if ( getMsg().getAttatchType() == 0 && getMsg().getSpannableString() !=null)
                                bConsume = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();

                        // Be lenient about moving outside of buttons
                        int deltaX = Math.abs((int) (mLastMotionX - x));
                        int deltaY = Math.abs((int) (mLastMotionY - y));
                        // Moving at least the touch slop in either axis cancels a pending long
                        // press. Once the long press has fired, moves are not consumed.
                        if ( deltaX >= mTouchSlop ||deltaY >= mTouchSlop) {
                            if (!mHasPerformedLongPress) {
                                removeLongPressCallback();
                            }
                        }
                        if( mHasPerformedLongPress ) bConsume = false;
                        break;
                }
                // When false is returned, the view's own touch handling, such as link clicks,
                // still runs.
                return bConsume;
            }
        });
    }
}
