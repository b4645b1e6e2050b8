/*
 * Runs the one-time phone-book sync before login. onCreate shows the explanation and the count of
 * mobile numbers. The start button syncs at once if READ_CONTACTS is granted and otherwise asks
 * for it. startSync opens a progress dialog, prepares the database, arms a timeout and starts
 * Mi3ContactsSync with a result callback. goLogin is the single way out: it is reached on a final
 * sync result, the timeout, a refused permission or back, and mIsDone makes only the first of
 * these start the login screen.
 */
package net.renvidor.android.view.register.first;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.register.first.contacts.sync.Mi3ContactsSync;

/**
 * First contact sync, shown after sign-up or a first login when friends are added automatically:
 * it says what will happen and how many mobile numbers the phone book holds, and "start" sends
 * them to the server (Mi3ContactsSync) so that members among them become friend
 * recommendations. When the sync has answered, or back is pressed, the login screen follows and
 * logs in at once ("first" = 1).
 */
public class ActivityFirstCynchonization extends Activity {

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own request.
     */
    private static final int REQUEST_CONTACTS = 1;
    /** The sync reports no end when its request cannot go out, so the screen moves on anyway. */
    private static final long SYNC_WAIT_MILLIS = 30 * 1000L;

    private TextView mContent;
    private TextView mAdress;
    private Button mStart;

    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler();
    private boolean mIsDone = false;

    /**
     * Posted by startSync. Removed in goLogin and onDestroy so it cannot fire after the screen has
     * moved on or gone.
     */
    private Runnable mSyncTimeout = new Runnable() {
        @Override
        public void run() {
            Mi3Log.e("ActivityFirstCynchonization: no sync result, going on");
            goLogin();
        }
    };

    private Mi3ContactsSync.Mi3ContactsResult mContactsResult = new Mi3ContactsSync.Mi3ContactsResult() {
        @Override
        public void onContactsResult(final int result) {
            // Each result is moved to the UI thread before it touches the dialog or starts an
            // activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mi3Log.d("ActivityFirstCynchonization result : " + result);
                    // These come after reading the phone book and comparing it; the server's
                    // answer is still to come.
                    if (result == Mi3ContactsSync.CONTACT_RESULT_DEFAULT
                            || result == Mi3ContactsSync.CONTACT_RESULT_DEVICE_SUCCESS
                            || result == Mi3ContactsSync.CONTACT_RESULT_DB_COMPAR_SUCCESS) {
                        return;
                    }
                    // Any other result, success or failure, counts as the end of the sync.
                    goLogin();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitst_cync);

        mContent = (TextView) findViewById(R.id.activity_first_cynchonization_content);
        mAdress = (TextView) findViewById(R.id.activity_first_cynchonization_adress);
        mStart = (Button) findViewById(R.id.activity_first_cynchonization_start);

        mContent.setText("휴대폰 주소록에서 친구를 찾아\n친구 추천 목록에 보여 드립니다.\n주소록의 전화번호는 친구를 찾는 데에만 쓰입니다.");
        showContactsCount();

        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at each click, since the permission can change while the screen is
                // open.
                if (ContextCompat.checkSelfPermission(ActivityFirstCynchonization.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    startSync();
                } else {
                    ActivityCompat.requestPermissions(ActivityFirstCynchonization.this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                }
            }
        });

        setStatusBarColor();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACTS)
            return;

        // An interrupted request delivers empty results, which counts as refused here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContactsCount();
            startSync();
        } else {
            // Without the phone book there is nothing to sync.
            goLogin();
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the sync and goes straight to login.
        goLogin();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mSyncTimeout);
        // The dialog is dismissed so its window isn't leaked when the activity ends with it
        // showing.
        dismissProgress();
        super.onDestroy();
    }

    public void setStatusBarColor() {
        Window window = getWindow();
        // The status bar colour only shows with system bar backgrounds drawn and the translucent
        // status flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
    }

    /** "주소록 연락처 N개", counting mobile numbers as the sync does; unknown without permission. */
    private void showContactsCount() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            mAdress.setText("주소록 접근을 허용하면 친구를 찾을 수 있습니다.");
            return;
        }

        int count = 0;
        Cursor cursor = null;
        try {
            // Counts rows of phone data of mobile type, so a contact with two mobile numbers
            // counts twice.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone._ID},
                    ContactsContract.CommonDataKinds.Phone.TYPE + "=?",
                    new String[]{Integer.toString(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)}, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mAdress.setText(String.format("주소록 연락처 %d개", count));
    }

    private void startSync() {
        mStart.setEnabled(false);
        // A dialog shown by a finishing activity could outlive its window, so none is shown then.
        if (!isFinishing()) {
            mProgressDialog = ProgressDialog.show(this, "", "주소록 친구를 찾는 중 입니다.");
        }

        // The sync reads and writes the signed-in user's database.
        Mi3Data.get().DatabaseCreate(getApplicationContext());
        // Armed before the sync starts, so that a result arriving at once finds it already posted
        // and removes it in goLogin.
        mHandler.postDelayed(mSyncTimeout, SYNC_WAIT_MILLIS);
        Mi3ContactsSync.getContacts(getApplicationContext(), mContactsResult).contactsSync();
    }

    private void goLogin() {
        // The result, the timeout, back and a refused permission can each arrive. Only the first
        // one leads on.
        if (mIsDone)
            return;
        mIsDone = true;
        mHandler.removeCallbacks(mSyncTimeout);
        dismissProgress();

        Intent intent = new Intent(this, ActivityLogin.class);
        // Passes on the incoming value, or 1 when none was given.
        intent.putExtra("first", getIntent().getIntExtra("first", 1));
        // Clearing the task means back from the login screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that a second call, from goLogin and then onDestroy, does nothing.
            mProgressDialog = null;
        }
    }
}
