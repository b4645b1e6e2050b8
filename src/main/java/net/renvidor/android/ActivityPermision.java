/*
 * Permission screen with three expandable explanation sections and a confirm button that asks for
 * whatever access is still missing. onCreate creates the database, binds views and wires the
 * toggles and the button. onStart and onNewIntent store any push extras (sender_id, content,
 * room_key). When nothing is missing, or after onRequestPermissionsResult finds no denial,
 * MainActivity routes either to PushProcessActivity for a push or to NextActivity for the normal
 * start screen. Back closes the task and ends the process.
 */
package net.renvidor.android;

import android.Manifest;
import android.content.Intent;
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
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.PushActivity.PushProcessActivity;
import net.renvidor.android.PushActivity.PushcatUtil;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.register.first.ActivityFirstRegisterPhone;
import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;

public class ActivityPermision extends AppCompatActivity {

    /**
     * Each content row is paired with a detail text and an arrow icon that are toggled together by
     * the row's click listener.
     */
    @BindView(R.id.btn_call_content)
    LinearLayout mCallContentBtn;

    @BindView(R.id.btn_file_content)
    LinearLayout mFileContentBtn;

    @BindView(R.id.btn_contacts_content)
    LinearLayout mContactsContentBtn;

    @BindView(R.id.text_call)
    TextView mCallText;

    @BindView(R.id.text_file)
    TextView mFileText;

    @BindView(R.id.text_contacts)
    TextView mContactsText;

    @BindView(R.id.btn_call_icon)
    ImageView mCallIcon;

    @BindView(R.id.btn_file_icon)
    ImageView mFileIcon;

    @BindView(R.id.btn_contacts_icon)
    ImageView mContactsIcon;

    @BindView(R.id.btn_permision)
    Button mPermissionBtn;

    /**
     * Push extras taken from the launching intent. setIntentData fills them, and MainActivity
     * reads them again from getIntent().
     */
    private String mContent, mSenderId, mRoomKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permision);

        // The database is created first, before the views are bound and any screen logic runs.
        Mi3Log.d("onCreate");

        //데이터베이스 생성해놓기
        Mi3Data.get().DatabaseCreate(getApplicationContext());

        //버터나이프 바인드
        ButterKnife.bind(this);

        //안드로이드 상태 바 색 바꾸기 위한 상태바 설정
        Window window = ActivityPermision.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));

        // 전화 내역 보기
        mCallContentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A GONE detail text is shown with the up arrow; any other state hides it with the
                // down arrow. Each click flips the current state rather than setting a fixed one.
                if (mCallText.getVisibility() == View.GONE) {
                    mCallText.setVisibility(View.VISIBLE);
                    mCallIcon.setImageDrawable(getDrawable(R.drawable.ic_up));
                } else {
                    mCallText.setVisibility(View.GONE);
                    mCallIcon.setImageDrawable(getDrawable(R.drawable.ic_down));
                }
            }
        });

        // 파일 내역 보기
        mFileContentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileText.getVisibility() == View.GONE) {
                    mFileText.setVisibility(View.VISIBLE);
                    mFileIcon.setImageDrawable(getDrawable(R.drawable.ic_up));
                } else {
                    mFileText.setVisibility(View.GONE);
                    mFileIcon.setImageDrawable(getDrawable(R.drawable.ic_down));
                }
            }
        });

        // 연락처 내역 보기
        mContactsContentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactsText.getVisibility() == View.GONE) {
                    mContactsText.setVisibility(View.VISIBLE);
                    mContactsIcon.setImageDrawable(getDrawable(R.drawable.ic_up));
                } else {
                    mContactsText.setVisibility(View.GONE);
                    mContactsIcon.setImageDrawable(getDrawable(R.drawable.ic_down));
                }
            }
        });

        // 확인 버튼
        mPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only missing permissions are collected. Example: below Android 13, with contacts
                // granted but storage and phone not, the list is READ_EXTERNAL_STORAGE,
                // WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE.
                String[] permission = null;
                ArrayList<String> ps = new ArrayList<String>();
                //권한 체크 및 동의
                boolean file = RenvidorPermision.Permision_Check(ActivityPermision.this, Manifest.permission.READ_EXTERNAL_STORAGE);//파일 권한 체크
                // These checks always test the legacy storage permissions, even on Android 13 and
                // later where the media permissions are what gets requested.
                boolean fileWrite = RenvidorPermision.Permision_Check(ActivityPermision.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);//파일 쓰기 권한 체크

                boolean contacts = RenvidorPermision.Permision_Check(ActivityPermision.this, Manifest.permission.READ_CONTACTS);//연락처 권한체크
                boolean contactsWrite = RenvidorPermision.Permision_Check(ActivityPermision.this, Manifest.permission.WRITE_CONTACTS);//연락처 쓰기 권한체크

                boolean call = RenvidorPermision.Permision_Check(ActivityPermision.this, Manifest.permission.READ_PHONE_STATE);//전화 권한체크

                // Storage counts as granted only when both read and write are; on Android 13 and
                // later the media permissions and POST_NOTIFICATIONS are requested instead of
                // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE.
                if (!(file && fileWrite)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ps.add(Manifest.permission.READ_MEDIA_IMAGES);
                        ps.add(Manifest.permission.READ_MEDIA_VIDEO);
                        ps.add(Manifest.permission.READ_MEDIA_AUDIO);
                        ps.add(Manifest.permission.POST_NOTIFICATIONS);
                    } else {
                        ps.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        ps.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }

                // Contacts are requested as a read and write pair whenever either one is missing.
                if (!(contacts && contactsWrite)) {
                    ps.add(Manifest.permission.READ_CONTACTS);
                    ps.add(Manifest.permission.WRITE_CONTACTS);
                }

                if (!call) {
                    ps.add(Manifest.permission.READ_PHONE_STATE);
                }

                // The list may be empty when everything is already granted; the array is then of
                // length zero.
                permission = new String[ps.size()];
                permission = ps.toArray(permission);
                // When PermissionAll returns false the screen moves on at once. Otherwise it stays
                // here, and onRequestPermissionsResult is the only other caller of MainActivity.
                if (!RenvidorPermision.PermissionAll(ActivityPermision.this, permission)) {
                    MainActivity();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, and System.exit then ends the whole process instead of returning to an earlier
        // screen.
        ActivityCompat.finishAffinity(ActivityPermision.this);
        System.runFinalizersOnExit(true);
        System.exit(0);
    }

    public void MainActivity() {
        // The fields are read again from getIntent(), which holds the launching intent's extras,
        // so values that setIntentData took from a later onNewIntent are overwritten here.
        mSenderId = getIntent().getStringExtra("sender_id");
        mContent = getIntent().getStringExtra("content");
        mRoomKey = getIntent().getStringExtra("room_key");

        // A non-empty sender_id means the app was opened from a push. NO_HISTORY keeps
        // PushProcessActivity out of the back stack once the user leaves it.
        if (!TextUtils.isEmpty(mSenderId)) {
            Intent intent = new Intent(getApplicationContext(), PushProcessActivity.class);
            intent.putExtra("sender_id", mSenderId);
            intent.putExtra("content", mContent);
            intent.putExtra("room_key", mRoomKey);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        } else {
            NextActivity();
        }
    }

    //다음 액티비티로 넘어가는 메소드
    public void NextActivity() {
        //실제로 시작해야할 첫번째 액티비티
        Intent i = new Intent(getApplicationContext(), ActivityFirstIntro.class);

        //저장된 로그인 정보가 있으면 로그인부터 시작
        if (Mi3Shared.getUserId(getApplicationContext()).length() >= 3 && Mi3Shared.getUserPw(getApplicationContext()).length() >= 4) {
            // Same rule as ActivityMain.NextActivity: an id of at least 3 characters and a
            // password of at least 4 force the login screen; otherwise the badge is reset to 0.
            Mi3Shared.setFirstLogin(getApplicationContext(), ActivityMain.START_ACTIVITY_LOGIN);
        } else {
            PushcatUtil.resetBadge(getApplicationContext(), 0);
        }

        //시작점 액티비티 선언
        switch (Mi3Shared.getFirstLogin(getApplicationContext())) {
            // The start codes are shared with ActivityMain, so both screens agree on what each
            // stored value opens.
            case ActivityMain.START_ACTIVITY_FIRSTINTRO:
                //첫번째 인트로부터 시작
                i = new Intent(getApplicationContext(), ActivityFirstIntro.class);
                break;

            case ActivityMain.START_ACTIVITY_FIRSTREGISTERPHONE:
                //휴대폰번호 등록하기부터 시작
                i = new Intent(getApplicationContext(), ActivityFirstRegisterPhone.class);
                break;

            case ActivityMain.START_ACTIVITY_LOGIN:
                //로그인부터 시작
                i = new Intent(getApplicationContext(), ActivityLogin.class);
                break;
        }

        // Unlike ActivityMain.NextActivity, no extras are copied onto this intent; push data only
        // travels through the PushProcessActivity branch.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Mi3Log.d("per - onStart");

        //첫 자 세팅=  세부 항목 접기
        setIntentData(getIntent());

        // These clicks run on every onStart, and each one toggles its section, so the section
        // states after a restart depend on the states before it.
        mCallContentBtn.performClick();
        mFileContentBtn.performClick();
        mContactsContentBtn.performClick();
    }

    /**
     * When a new intent arrives for this existing instance, only its non-empty extras are merged
     * in; getIntent() itself is not replaced.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Mi3Log.d("per - onNewIntent");
        setIntentData(intent);
    }

    /**
     * A missing or empty extra leaves the stored field as it was, so a later intent without push
     * data never erases an earlier sender, content or room key.
     */
    private void setIntentData(Intent intent) {
        String sender = intent.getStringExtra("sender_id");
        String content = intent.getStringExtra("content");
        String roomKey = intent.getStringExtra("room_key");


        if (!TextUtils.isEmpty(sender)) {
            mSenderId = sender;
        }

        if (!TextUtils.isEmpty(content)) {
            mContent = content;
        }

        if (!TextUtils.isEmpty(roomKey)) {
            mRoomKey = roomKey;
        }
    }

    /**
     * Permission names and results are logged in matching order before the grant check.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String p : permissions) {
            Mi3Log.d("p : " + p);
        }
        for (int p : grantResults) {
            Mi3Log.d("p s: " + p);
        }

        // 하나라도 거부되면 다음으로 넘어가지 않는다
        for (int p : grantResults) {
            // -1 is the value of PackageManager.PERMISSION_DENIED. A single denial returns and
            // leaves the user on this screen to press confirm again. An empty grantResults array
            // has nothing to reject, so it also reaches MainActivity.
            if (p == -1) {
                return;
            }
        }
        MainActivity();
    }

}
