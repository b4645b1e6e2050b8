/*
 * Shows an incoming push as a dialog-style screen that can appear over the lock screen, with the
 * sender's profile, name and the message text or sticker. It receives sender_id, content and
 * room_key extras, for example from Mi3Noti.startPushDialogActivity. It keeps them in fields and
 * redraws the same views when a new push arrives through onNewIntent. Confirm forwards the same
 * three extras to PushProcessActivity when the needed permissions are granted; otherwise it starts
 * the permission flow. Either way the dialog then closes, and Close simply closes it.
 */
package net.renvidor.android.PushActivity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.normelio.sahasbhop.apngview.ApngDrawable;
import net.normelio.sahasbhop.apngview.ApngImageLoader;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.RenvidorPermision;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonIconHelper;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class PushDialogActivity extends AppCompatActivity {

    @BindView(R.id.button_push_confirm) Button mButtonConfirm;
    @BindView(R.id.button_push_close) Button mButtonClose;
    @BindView(R.id.activity_push_profile_image) ImageView mProfileImage;
    @BindView(R.id.activity_push_profile_layout_name) TextView mTextUserName;
    @BindView(R.id.activity_push_profile_layout_id) TextView mTextUserID;
    @BindView(R.id.text_push_time) TextView mTextTime;
    @BindView(R.id.text_push_content) TextView mTextMsg;
    @BindView(R.id.text_push_stiker) ImageView mImageStiker;

    /**
     * Replaced by getStringExtra in onCreate and onNewIntent, so each becomes null when its extra
     * is missing.
     */
    private String mSenderId = "";
    private String mContent = "";
    private String mRoomKey = "";

    /**
     * Uses the same permission rule as Mi3Noti: the three media permissions on API 33 and later,
     * external storage before that, plus contacts and phone state.
     */
    private View.OnClickListener mOnClickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean Ex_Storage = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean READ_CONTACTS = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_CONTACTS);
            boolean READ_PHONE_STATE = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            boolean setOS_Version = false;

            if ( Build.VERSION.SDK_INT >= 33) {
                setOS_Version = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) &&
                        RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) &&
                        RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
            }else{
                setOS_Version = Ex_Storage;
            }
            if (setOS_Version && READ_CONTACTS && READ_PHONE_STATE) {
                Mi3Log.d("mOnClickConfirm");
                // Both buttons are disabled before starting the next screen, so a second tap
                // cannot launch it again before finish() takes effect.
                mButtonConfirm.setEnabled(false);
                mButtonClose.setEnabled(false);

                Intent intent = new Intent(getApplicationContext(), PushProcessActivity.class);
                intent.putExtra("sender_id", mSenderId);
                intent.putExtra("content", mContent);
                intent.putExtra("room_key", mRoomKey);

                // NO_HISTORY keeps PushProcessActivity off the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }else{
                // Uses the application context, and the sender and room key are passed along to
                // the permission screen.
                RenvidorPermision.StartPermissionActivity(getApplicationContext(), mSenderId, mRoomKey);
                finish();
            }
        }
    };

    private View.OnClickListener mOnClickClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background and the no-title feature are set before setContentView, which
        // is where requestWindowFeature has to be called.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_push_dialog);

        // The database is prepared before setLayout, which looks up the sender in Mi3BufferMember.
        Mi3Data.get().DatabaseCreate(getApplicationContext());
        ButterKnife.bind(this);
        net.renvidor.android.view.Mi3FontActivity.setGlobalFont(getWindow().getDecorView());

        mSenderId = getIntent().getStringExtra("sender_id");
        mContent = getIntent().getStringExtra("content");
        mRoomKey = getIntent().getStringExtra("room_key");

        initLayout();
        setLayout(mContent);


        // These flags let the dialog show over the keyguard, wake the screen and keep it on while
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new push instead of the one that first
        // created the activity.
        setIntent(intent);
        mSenderId = getIntent().getStringExtra("sender_id");
        mContent = getIntent().getStringExtra("content");
        mRoomKey = getIntent().getStringExtra("room_key");

        // setLayout also re-attaches the listeners and re-enables the buttons that a confirm tap
        // may have disabled.
        setLayout(mContent);
    }

    /**
     * Shows the raw sender id by default. When a buddy entry exists and its display name differs
     * from the id (ignoring case), the display name takes the name slot and the id appears beneath
     * it.
     */
    private void setLayout(String content) {
        if (!TextUtils.isEmpty(mSenderId)) {
            mProfileImage.setImageBitmap(Mi3File.getUserProfile(getApplicationContext(), mSenderId));
            mTextUserName.setText(mSenderId);
            mTextUserID.setVisibility(View.GONE);

            Mi3BuddyMember item = Mi3BufferMember.getMember().getUserMember(mSenderId);
            if (item != null) {
                if (!item.getDisplay().equalsIgnoreCase(mSenderId)) {
                    mTextUserName.setText(item.getDisplay());
                    mTextUserID.setText(mSenderId);
                    mTextUserID.setVisibility(View.VISIBLE);
                }
            }
        }

        // A plain message is rendered through the emoticon helper into the text view. Any emoticon
        // type hides the text and shows the image view instead.
        Mi3EmoticonInfo emo = new Mi3EmoticonInfo(content);
        CharSequence mmsg = "";
        if(emo.getType() == Mi3EmoticonInfo.EmogiType.none)
            mmsg = Mi3EmoticonIconHelper.getMsgEmoticonText(getApplicationContext(), content);
        mTextMsg.setText(mmsg);

        if( emo.getType() != Mi3EmoticonInfo.EmogiType.none ) {
            mTextMsg.setVisibility(View.GONE);
            mImageStiker.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams emo_param = (LinearLayout.LayoutParams) mImageStiker.getLayoutParams();
            // Stockman and sticker images are 80 dp square; the emo type narrows this to 65 dp.
            emo_param.width = Mi3Image.dpToPx(80);
            emo_param.height = Mi3Image.dpToPx(80);
            switch (emo.getType()) {
                case stockman:
                    setApngStockman(emo.getApngRes(), mImageStiker);
                    break;
                case sticker:
                    mImageStiker.setImageResource(emo.getRes());
                    break;
                case emo:
                    emo_param.width = Mi3Image.dpToPx(65);
                    emo_param.height = Mi3Image.dpToPx(65);
                    mImageStiker.setImageResource(emo.getRes());
                    break;
            }

            mImageStiker.setLayoutParams(emo_param);
        }else{
            mTextMsg.setVisibility(View.VISIBLE);
            mImageStiker.setVisibility(View.GONE);
        }

        mButtonConfirm.setOnClickListener(mOnClickConfirm);
        mButtonConfirm.setEnabled(true);
        mButtonClose.setOnClickListener(mOnClickClose);
        mButtonClose.setEnabled(true);
    }
    private void setApngStockman(String resname, ImageView iv){
        setApngDwonload("stockman", resname, iv);
    }
    /**
     * Builds an asset URI from UIL's ASSETS scheme and apng/<path>/<resname>.png; resname "wave"
     * in "stockman" gives apng/stockman/wave.png. The two view tags store the resource name and
     * the view's hash code before the loader displays the animation.
     */
    private void setApngDwonload(String path, String resname, ImageView iv) {
        String playFile = ImageDownloader.Scheme.ASSETS + "://apng/" + path + "/" + resname + ".png";
        iv.setTag(R.id.tag_apng_drawable, resname);
        iv.setTag(R.id.tag_apng_image_view_hash_code, iv.hashCode());
        ApngImageLoader.getInstance().displayApng(playFile, iv, new ApngImageLoader.ApngConfig(0, true, false));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApngDrawable fromView = ApngDrawable.getFromView(view);
                if(fromView.isRunning())
                    fromView.stop();
                fromView.start();
            }
        });
    }

    private void initLayout() {
    }
}
