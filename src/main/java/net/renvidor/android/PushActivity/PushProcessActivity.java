/*
 * Runs when a push notification is opened. It calls Mi3Noti's cancelAllNoti, copies the sender and
 * room extras into a bundle, launches ActivityTab2 and finishes at once, so no screen of its own
 * stays visible. onNewIntent sends a repeated launch through the same path.
 */
package net.renvidor.android.PushActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.tab.ActivityTab2;

public class PushProcessActivity extends Activity {
    private String mSenderId = "";
    private String mRoomKey  = "";
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processPush(this.getIntent());
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest push.
        setIntent(intent);
        processPush(intent);
    }

    private void processPush(Intent intent) {
        Mi3Noti.get().cancelAllNoti(getApplicationContext());

        mSenderId = intent.getStringExtra("sender_id");
        mRoomKey = intent.getStringExtra("room_key");
        processContent();
    }

    private void processContent() {
        Mi3Log.d("processContent");
        Intent intent = new Intent(this, ActivityTab2.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running ActivityTab2, removing activities above it
        // and delivering this intent to its onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("key_string", "MainActivity ->>>>>");

        // Missing extras come back null, and isEmpty treats null like "". So with no room key the
        // target is empty and no chat_type is put.
        if (!TextUtils.isEmpty(mRoomKey) ) {
            bundle.putString("target_id_comma", mSenderId);
        } else {
            bundle.putString("target_id_comma", "");
        }

        bundle.putString("room_key", mRoomKey);
        if (!TextUtils.isEmpty(mRoomKey) )
            bundle.putString("chat_type", ActivityMsgChat2.MessageType.CHAT.name());

        intent.putExtras(bundle);
        startActivity(intent);

        finish();
    }
}
