/*
 * Keeps a logged-in socket session to the CNS server alive while this activity or a subclass is on
 * screen, and reacts to the session's callbacks. onStart checks permissions and the lock-screen
 * state, then either hands this activity to the already connected client as its listener or calls
 * processLoginCns, which looks up host and port for the stored user id, drops the old connection
 * and connects again. When the socket connects, onSocketConnect sends a login packet. A successful
 * onCnsLoginResult fires follow-up requests, and the STX and ETX markers of reserved messages and
 * group room lists show and then dismiss a progress dialog. Server-forced logouts, failed logins
 * and missing credentials lead to the login screen, the main screen or finishing this activity,
 * while a network receiver live between onStart and onStop logs in again when connectivity
 * returns.
 */
package net.renvidor.android.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import net.renvidor.android.ActivityMain;
import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.Control.util.RunnableFunctor1;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Mi3Foreground;
import net.renvidor.android.RenvidorPermision;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.lock.ActivityLock;
import net.renvidor.android.view.login.ActivityLogin;

/**
 * Suppresses deprecation warnings for APIs used below, such as ProgressDialog, NetworkInfo,
 * CONNECTIVITY_ACTION and startActivityForResult.
 */
@SuppressWarnings("deprecation")
public class Mi3CnsActivity extends AppCompatActivity implements Mi3CnsClientListener {

    /**
     * Read once in onCreate from shared preferences and later used for the extra-server,
     * group-room-list and withdraw-message requests; processLoginCns reads the stored id again
     * instead of using this field.
     */
    protected String mUserId = "";
    /**
     * Null means no network receiver is registered; onStart builds and registers one only when
     * null, and onStop unregisters it and sets it back to null, so each start/stop pair registers
     * it once.
     */
    private BroadcastReceiver mReceiverNetwork;
    /**
     * Built in onCreate; onReserveMsgAlert shows it, while onGroupChatRoomListAlert and onPause
     * dismiss it, so onPause relies on onCreate having run.
     */
    private ProgressDialog mProgressDialog = null;

    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    /**
     * Guards connectTcp in onStart; onStart sets it after connecting, while onStop and
     * onCnsLoginResult clear it so the next onStart runs connectTcp again.
     */
    boolean isLoging = false;

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before processLoginCns, which reads the server list through
        // Mi3Data.get().getDatabase().selectCns().
        Mi3Data.get().DatabaseCreate(getApplicationContext());

        mUserId = Mi3Shared.getUserId(getApplicationContext());

        // Created here so onPause and the reserve-message callbacks find a dialog bound to this
        // activity.
        mProgressDialog = new ProgressDialog(Mi3CnsActivity.this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("renvidor_finish");
        // From API 34 a runtime receiver must declare whether it is exported. NOT_EXPORTED limits
        // "renvidor_finish" to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 34){
            registerReceiver(mReceiverFinish, filter,RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiverFinish, filter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs; the result of the lock screen started with request code 1234 in connectTcp is
        // not otherwise handled here.
        Mi3Log.d("cns activity resilt = "+ requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();

        Mi3Log.d("CNS Activity on Start");

        // connectTcp runs at most once while the flag is set; a login result or onStop clears it.
        if (!isLoging) {

            connectTcp();

            isLoging = true;

        }

        // Registration happens on every start where onStop has released the previous receiver.
        if (mReceiverNetwork == null) {
            onCreateReciver();

            IntentFilter networkinte = new IntentFilter();
            networkinte.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // A failed registration is logged and swallowed so the rest of onStart still runs.
            try {
                if (Build.VERSION.SDK_INT >= 34){
                    registerReceiver(mReceiverNetwork, networkinte,RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(mReceiverNetwork, networkinte);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onStop() {
        super.onStop();

        isLoging = false;

        if (mReceiverNetwork != null) {
            try {
                unregisterReceiver(mReceiverNetwork);
                mReceiverNetwork = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onCreateReciver()
    {
        mReceiverNetwork = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Mi3Log.w("onReceiver Network");
                // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at
                // once; skipping the initial sticky broadcast means only later changes can trigger
                // a login.
                if (isInitialStickyBroadcast() || intent == null || TextUtils.isEmpty(intent.getAction())) {
                } else {
                    Mi3Log.w("onReceiver Network isInitialStickyBroadcast");
                    String action = intent.getAction();
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        Mi3Log.w("onReceiver Network Action");
                        try {
                            ConnectivityManager cmg = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                            if (cmg == null) {
                            } else {
                                NetworkInfo ni = cmg.getActiveNetworkInfo();

                                // Acts only when an active network exists and is connected; losing
                                // the network does nothing here.
                                if (ni != null && ni.isConnected()) {
                                    // 연결이 끊겨 있을 때만 다시 로그인
                                    if (!Mi3CnsClient.get(3234).isConection()) {
                                        // Type "1" is the same login type used after a server
                                        // switch or a duplicate-login cut, while connectTcp uses
                                        // "4".
                                        processLoginCns("1");
                                    }

                                    Mi3Log.d("네트워크가 다시 연결되어서 붙었읍니다.");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };
    }

    /**
     * Decides on start whether to ask for permissions, show the lock screen, log in again or reuse
     * the open connection.
     */
    private void connectTcp() {
        //권한 체크
        boolean readFileCheck = true;
        // On API 33 and above this result is replaced by the three media permissions below.
        readFileCheck = RenvidorPermision.Permision_Check(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");
        boolean contactCheck = RenvidorPermision.Permision_Check(getApplicationContext(), "android.permission.READ_CONTACTS");
        boolean phoneCheck = RenvidorPermision.Permision_Check(getApplicationContext(), "android.permission.READ_PHONE_STATE");

        boolean readStorageCheck = readFileCheck;
        if (Build.VERSION.SDK_INT >= 33) {//안드로이드 13버전 권한 처리
            readStorageCheck = RenvidorPermision.Permision_Check(getApplicationContext(), "android.permission.READ_MEDIA_IMAGES")
                    && RenvidorPermision.Permision_Check(getApplicationContext(), "android.permission.READ_MEDIA_VIDEO")
                    && RenvidorPermision.Permision_Check(getApplicationContext(), "android.permission.READ_MEDIA_AUDIO");
        }

        // Example: on API 34 with images and video granted but audio denied, readStorageCheck is
        // false and the permission screen opens, unless the local class name is
        // push.PushDialogActivity, which skips all permission checks.
        if ((readStorageCheck&&contactCheck&&phoneCheck)|| getLocalClassName().equals("push.PushDialogActivity")) {

            // True when the app has just come back to the foreground; such a return takes the
            // lock-aware branch below.
            boolean toGallery = Mi3Foreground.get().getAppStatus() == Mi3Foreground.AppStatus.RETURNED_TO_FOREGROUND;

            boolean isLock = Mi3Foreground.get().isLockScreen();
            boolean isPassLockScreen = Mi3Foreground.get().isPassLockScreen();
            String passLockPassword = Mi3Shared.getLockPw(getApplicationContext());

            // Example: with no lock password stored and no return to foreground, the first branch
            // runs; with a password stored and the app just returned, the else branch runs and
            // shows the lock screen unless it was already passed.
            if (!toGallery && (passLockPassword.length() <= 0 || (!isLock && isPassLockScreen))) {

                // With no connection a fresh login of type "4" starts; with an open connection
                // this activity becomes the listener and any pending reserve-message request is
                // sent.
                if (!Mi3CnsClient.get(32221).isConection()) {
                    processLoginCns("4");
                } else {
                    Mi3CnsClient.get(1).setCnsClientListener(this);
                    // The pending flag is cleared before the request so another start does not
                    // send it a second time.
                    if (Mi3CnsClient.get(2).getRequestReservePending()) {
                        Mi3CnsClient.get(3).setRequestReservePending(false);
                        Mi3CnsClient.get(4).requestReserveMsgs();
                    } else {
                        Mi3Log.d("CnsActivity -> CnsActivity로 이동");
                    }
                }

            } else {

                // The lock screen opens without history and the method returns, so no login runs
                // and the lock flag below is left as it is.
                if (!isPassLockScreen && passLockPassword.length() > 0) {
                    Mi3Log.d("is loac activoty");
                    Intent intent = new Intent(getApplicationContext(), ActivityLock.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivityForResult(intent, 1234);
                    return;
                }

                // Same connect-or-reuse logic as the first branch, run after the lock check has
                // been passed.
                if (!Mi3CnsClient.get(321).isConection()) {
                    Mi3Log.d("소켓 연결 안되어있네 !!");
                    processLoginCns("4");
                } else {
                    Mi3CnsClient.get(1).setCnsClientListener(this);
                    if (Mi3CnsClient.get(2).getRequestReservePending()) {
                        Mi3CnsClient.get(3).setRequestReservePending(false);
                        Mi3CnsClient.get(4).requestReserveMsgs();
                    } else {
                        Mi3Log.d("CnsActivity -> CnsActivity로 이동");
                    }
                }

                // Reached only when the lock screen was not needed, and clears the lock flag.
                Mi3Foreground.get().setLockScreen(false);

            }
        } else {
            // No connection is attempted while any required permission is missing.
            RenvidorPermision.StartPermissionActivity(getApplicationContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attached on every resume so client callbacks reach the activity now on screen.
        Mi3CnsClient.get(6).setCnsClientListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying attached to a window that is going away.
        getProgressDialog().dismiss();
    }

    @Override
    public void onDestroy() {
        // Unregisters the finish receiver after the base class has run its own teardown.
        super.onDestroy();
        // Pairs with the registration in onCreate. Any broadcast of "renvidor_finish" finishes
        // every live activity of this type.
        unregisterReceiver(mReceiverFinish);
    }

    /**
     * Called once the socket is open; builds a login packet from the credentials and state held by
     * the client.
     */
    @Override
    public void onSocketConnect(Mi3CnsClient client) {
        // 소켓 접속!!
        Mi3Protocol packet = null;

        packet = client.buildRequestLogin(this, client.getUserId(), client.getUserPw(), client.getFromState());

        // A null packet means no login request could be built: notifications and the cached
        // profile image are cleared when a country code is stored, and the login screen opens with
        // "first" set to 1.
        if (packet == null) {
            Intent intent = new Intent(Mi3CnsActivity.this, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String userCountryCd = Mi3Shared.getUserCountryCode(getApplicationContext());

            Mi3Shared.setMnsNeed(getApplicationContext(), true);

            if (userCountryCd != null && userCountryCd.length() > 0) {
                Mi3Noti.get().cancelAllNoti(getApplicationContext());
                String myId = Mi3Shared.getUserId(Mi3CnsActivity.this);
                // The cached profile image is named after the user id, for example a user id abc
                // gives abc.jpg in the cache directory.
                File f = new File(getApplicationContext().getCacheDir(), myId + ".jpg");
                f.delete();
            }
            intent.putExtra("first", 1);
            startActivity(intent);
            finish();

        } else {
            client.sendPost(packet);
        }
    }

    @Override
    public void onDisconnet() {
    }

    @Override
    public void onCnsLoginResult(Mi3CnsClient client, boolean loginOk, String aErrorStr) {

        Mi3Log.i("Mi3CnsActivity onCnsLoginResult " + loginOk);
        // Cleared on both success and failure so the next onStart can log in again.
        isLoging = false;

        if (loginOk) {


            Mi3Data.get().setIsInviting(false);

            // Requests run in this order after login; the buddy-group reply chains into the
            // buddy-member request in onBuddyGroupRecv.
            client.requestExtraServer(mUserId);
            client.requestBuddyGroup();  //친구목록 그룹 요청
            // Starts the STX, DATA and ETX sequence handled in onReserveMsgAlert, whose ETX then
            // asks for the group chat room list.
            client.requestReserveMsgs(); //오프라인 메세지 수신

            Mi3CnsClient.get(10).sendPacket(Mi3CnsClient.buildBlackListRecv()); // 차단 사용자 가져오기
            Mi3CnsClient.get(11).sendPacket(Mi3CnsClient.get(14).buildRoomAlertList()); // 채팅방 알림 유무 가져오기
            Mi3CnsClient.get(12).sendPacket(Mi3CnsClient.get(15).buildAlertConfigRecv()); // Alert On/Off 유무 가져오기
            Mi3CnsClient.get(13).requestRoboList();

        } else {
            // The error dialog must be shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ServerLogOutError(aErrorStr);

                }
            });
        }

    }

    @Override
    public void onLoginDuplicated(Mi3CnsClient client, String aType) {

        // Asks the server to log out the other session with the given type;
        // onCompleteLoginDuplicateCut then logs in again.
        Mi3CnsClient.get(16).requestLogout(aType);
    }

    @Override
    public void onCompleteLoginDuplicateCut(Mi3CnsClient client) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-login runs on the UI thread with type "1".
                processLoginCns("1");
            }
        });
    }

    @Override
    public void onBuddyGroupRecv(Mi3CnsClient client) {
        // Buddy members are requested only after the group list has arrived.
        client.requestBuddyMember(); //친구목록 받기
    }

    @Override
    public boolean onMsgRecv(Mi3CnsClient client, ArrayList<Mi3Msg> msgList) {
        // Received messages are stored in Mi3Data's temporary data for later use, and false is
        // returned to the client.
        Mi3Data.get().setTempData(msgList);

        return false;
    }

    /**
     * This and the other empty callbacks only satisfy the listener interface; subclasses can
     * override the ones they need.
     */
    @Override
    public void onForceUpdateVersion(String version) {

    }

    @Override
    public void onUpdateVersion(String version) {

    }

    @Override
    public void onRequestAllEnd() {

    }

    @Override
    public void onRecvMsgConfirm(String pktId) {

    }

    @Override
    public void onRefreshMember() {

    }

    /**
     * Dispatches on aMsg: null, empty or SERVER leads to ServerLogOutError; CLIENT with a stored
     * country code and USERDEL lead to a full local wipe; CLIENT without a country code leads to
     * ServerLogOutError; any other text does nothing.
     */
    @Override
    public void onLogoffByServer(Mi3CnsClient client, String aErrorCode, String aMsg) {
        // Final copies let the anonymous runnable use the arguments.
        final String aMsgF = aMsg;
        final String aErrorCodeF = aErrorCode;
        runOnUiThread(new RunnableFunctor1<String>(aErrorCodeF) {
            @Override
            protected void execute() {
                if (aMsgF != null && aMsgF.length() > 0) {
                    if (aMsgF.equalsIgnoreCase("SERVER")) { //서버 요청에 의한 강제 로그아웃
                        ServerLogOutError(aErrorCodeF);
                    } else if (aMsgF.equalsIgnoreCase("CLIENT")) {
                        String userCountryCd = Mi3Shared.getUserCountryCode(getApplicationContext());
                        // A stored country code selects the wipe-and-restart dialog over the plain
                        // server-logout path.
                        if (userCountryCd.length() > 0) {

                            Mi3Dialog.noBackConfirm(Mi3CnsActivity.this,
                                    String.format("다른 모바일 기존에서 로그인 되었습니다.\n인증을 다시 설정 하세요."),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Mi3Noti.get().cancelAllNoti(getApplicationContext());

                                            // The user id is read before the preferences are
                                            // removed, since it is needed afterwards to name the
                                            // cached image file.
                                            String myId = Mi3Shared.getUserId(Mi3CnsActivity.this);
                                            Mi3Shared.removeSharedPreferences(getApplicationContext());
                                            File f = new File(getApplicationContext().getCacheDir(), myId + ".jpg");
                                            f.delete(); //내 이미지 캐시 지우기

                                            // Local tables are cleared only when the database
                                            // exists.
                                            if (Mi3Data.get().getDatabase() != null) {
                                                Mi3Data.get().getDatabase().databseTableClear();
                                            }
                                            Intent intent = new Intent(Mi3CnsActivity.this.getApplicationContext(), ActivityMain.class);
                                            // NEW_TASK with CLEAR_TASK drops the whole back stack,
                                            // so the main screen starts in a fresh task.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);

                                            Mi3CnsActivity.this.finish();
                                        }
                                    });
                        } else {
                            ServerLogOutError(aErrorCodeF);
                        }
                    } else if (aMsgF.equalsIgnoreCase("USERDEL")) {
                        // Account-deleted logouts get the same wipe and restart as the CLIENT
                        // case, whether or not a country code is stored.
                        Mi3Dialog.noBackConfirm(Mi3CnsActivity.this,
                                String.format("회원탈퇴된 사용자입니다.\n인증을 다시 설정 하세요."),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Mi3Noti.get().cancelAllNoti(getApplicationContext());

                                        String myId = Mi3Shared.getUserId(Mi3CnsActivity.this);
                                        Mi3Shared.removeSharedPreferences(getApplicationContext());
                                        File f = new File(getApplicationContext().getCacheDir(), myId + ".jpg");
                                        f.delete(); //내 이미지 캐시 지우기

                                        if (Mi3Data.get().getDatabase() != null) {
                                            Mi3Data.get().getDatabase().databseTableClear();
                                        }

                                        Intent intent = new Intent(Mi3CnsActivity.this.getApplicationContext(), ActivityMain.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        Mi3CnsActivity.this.finish();
                                    }
                                });
                    }
                } else {
                    ServerLogOutError(aErrorCodeF);
                }
            }
        });
    }

    /**
     * Shows a server-logout dialog and then opens the login screen; with no stored country code
     * the saved id and password are cleared, the logout is marked and the client disconnects
     * before the dialog appears.
     */
    private void ServerLogOutError(String aError) {

        String userCountryCd = Mi3Shared.getUserCountryCode(getApplicationContext());
        if (userCountryCd.length() <= 0) {
            Mi3Shared.setUserId(getApplicationContext(), "");
            Mi3Shared.setUserPw(getApplicationContext(), "");
            Mi3Shared.setLastLogout(getApplicationContext(), 1);//서버로부터 로그아웃으로 인한 처리.

            Mi3CnsClient.get(323).disconnect();
        }

        Mi3Dialog.noBackConfirm(Mi3CnsActivity.this,
                "서버의 요청으로 로그아웃 합니다", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Mi3CnsActivity.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        String userCountryCd = Mi3Shared.getUserCountryCode(getApplicationContext());
                        // Example: error "3134" with a stored country code clears notifications
                        // and the cached image and adds "first" = 1; with any other code, or no
                        // country code, the login screen opens without these steps.
                        if (aError.equalsIgnoreCase("3134")) {
                            if (userCountryCd != null && userCountryCd.length() > 0) {
                                Mi3Noti.get().cancelAllNoti(getApplicationContext());

                                String myId = Mi3Shared.getUserId(Mi3CnsActivity.this);
                                File f = new File(getApplicationContext().getCacheDir(), myId + ".jpg");
                                f.delete(); //내 이미지 캐시 지우기
                                intent.putExtra("first", 1);

                            }
                        }


                        Mi3CnsActivity.this.startActivity(intent);
                        Mi3CnsActivity.this.finish();

                    }
                });


    }

    /**
     * Ends the session after a logout reply: disconnects, marks the logout as server-driven and
     * returns to the login screen.
     */
    @Override
    public void onLogoutResult() {
        {
            Mi3CnsClient.get(17).disconnect();
            Mi3Shared.setLastLogout(getApplicationContext(), 1);//서버로부터 로그아웃으로 인한 처리.
            Intent intent = new Intent(this, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSendMsgConfirm(String aChatToken) {

    }

    @Override
    public void onMsgProgress(Mi3CnsClient client, String pktId, int recvSize, int fileSize, int readsize) {

    }

    @Override
    public void onRoomKeyUpdate(String roomID, String userId) {

    }

    @Override
    public void onRoomUserList(String roomID, String userId) {

    }

    @Override
    public void onRoomUserIn(String roomId, String userId, String userName) {

    }


    @Override
    public void onRoomUserOut(String roomId, String userId, String userName) {

    }

    @Override
    public void onRoomAlert(String roomId, String userId, boolean alertOn) {

    }

    @Override
    public void onJoinResult(Mi3CnsClient client, int resultCode) {

    }

    @Override
    public void onReserveMsgAlert(String aflag) {
        // STX, DATA and ETX mark the start, the data and the end of the reserved-message transfer.
        if (aflag.equalsIgnoreCase("STX")) {
            // 오프라인 메세지
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Showing a dialog on a finishing activity can fail because its window is
                    // going away, so it is shown only while the activity is alive.
                    if (!isFinishing()) {
                        getProgressDialog().setTitle("미스리 메신저");
                        getProgressDialog().setMessage("대화를 구성 중 입니다.\n잠시만 기다려 주세요.");
                        getProgressDialog().show();
                    }
                }
            });
        } else if (aflag.equalsIgnoreCase("DATA")) {

            // 데이터
            Mi3Log.d("onReserveMsgAlert Data");

        } else if (aflag.equalsIgnoreCase("ETX")) {
            // 마무리
            Mi3CnsClient.get(18).requestGroupChatRoomList(mUserId);
        }
    }

    @Override
    public void onGroupChatRoomListAlert(String aflag) {
        // The group room list follows the reserved messages, so its ETX closes the progress dialog
        // opened by the reserved-message STX.
        if (aflag.equalsIgnoreCase("STX")) {
            Mi3Log.d("onGroupChatRoomListAlert Stx");
        } else if (aflag.equalsIgnoreCase("DATA")) {

            // 데이터

            Mi3Log.d("onGroupChatRoomListAlert Data");

        } else if (aflag.equalsIgnoreCase("ETX")) {
            // 마무리
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        getProgressDialog().dismiss();
                    }
                    // Sent even when the activity is finishing, after the dialog check.
                    Mi3CnsClient.get(19).sendPost(Mi3CnsClient.buildReserveWithdrawMsgUser(mUserId));
                }
            });

        }
    }

    @Override
    public void onAdRecvComplete() {

    }

    @Override
    public void onRoomMultiSelfOut(String roomId) {
    }

    @Override
    public void onSearchUserResult(ArrayList<Mi3BuddyMember> buddyMemberList) {

    }

    @Override
    public void onUserInfoModifyComplete(Mi3CnsClient client) {

    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient client, ArrayList<Mi3BuddyMember> memberInfo) {

    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient client, Mi3BuddyMember friendInfo) {
    }

    @Override
    public void onBuddyMemberStatusUpdate(Mi3CnsClient client) {
    }

    /**
     * Reconnects with the stored credentials: empty credentials show a toast and finish this
     * activity, an unknown server restarts the app, and otherwise the client reconnects to the
     * looked-up host and port.
     */
    protected void processLoginCns(final String aType) {

        Mi3Log.e("processLoginCns : " + aType);

        final String userId = Mi3Shared.getUserId(getApplicationContext());
        final String userPw = Mi3Shared.getUserPw(getApplicationContext());

        if (userId.equals("") || userPw.equals("")) {
            Toast.makeText(getApplicationContext(), "로그인 정보가 정확하지않아 로그아웃됩니다.\r\n다시 로그인 해주세요.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Finds the server entry for this user among the entries stored in the local database.
        Mi3CnsInfo info = Mi3CnsInfo.findCnsInfoByUserId(this, Mi3Data.get().getDatabase().selectCns(), userId);

        if (info == null) {
            // Without server info the app restarts: a restart task is built from the launch intent
            // and the process then exits.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mi3Dialog.showToast(Mi3CnsActivity.this, "서버정보를 얻어올 수 없습니다.");
                    // 앱을 처음부터 다시 실행
                    Context context = Mi3CnsActivity.this.getApplicationContext();
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // If no launch intent exists only the toast is shown and the activity stays.
                    if (intent != null) {
                        intent = Intent.makeRestartActivityTask(intent.getComponent());
                        context.startActivity(intent);
                        System.exit(0);
                    }
                }
            });

            return;
        }
        try {

            // The current connection is closed and setNull is called before a new connection is
            // made, so the login does not reuse the dropped socket.
            Mi3CnsClient.get(20).disconnect();
            Mi3CnsClient.setNull(5);

            // The listener is set before connectCns so onSocketConnect and the login callbacks
            // reach this activity.
            Mi3CnsClient.get(21).setCnsClientListener(Mi3CnsActivity.this);
            Mi3CnsClient.get(22).connectCns(Mi3CnsActivity.this, info.getHost(), info.getPort(), userId, userPw, aType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCnsSwitch(final Mi3CnsInfo info) {
        // Logs the new server's id, host, port and country, then logs in again on the UI thread.
        Mi3Log.i("==========================================================");
        Mi3Log.i("접속 서버가 변경됩니다.");
        Mi3Log.i(String.format("cnsid:%s, host:%s, port:%s, country:%s", info.getCnsId(), info.getHost(), info.getPort(), info.getCountry()));
        Mi3Log.i("==========================================================");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Mi3Dialog.showToast(Mi3CnsActivity.this, "접속 서버가 변경됩니다.");

                // 변경되면 로그인부터 다시 하자!!!
                processLoginCns("1");
            }
        });
    }


    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks the input method to show the keyboard for the given view.
     */
    public void showKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(view, 0);
        }
    }

    /**
     * Initialized as a field so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mReceiverFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public void AppResume() {


    }

    @Override
    public void onMsgRead(final String roomId, final String msgId) {

    }

    @Override
    public void onMsgRead2(ArrayList<Mi3Msg> msgList) {

    }

    @Override
    public void onWithdraw(int i) {

    }

    @Override
    public void onWithdraw_Public(String FromID) {
    }

    /**
     * Block-list results requested after login are ignored here unless a subclass overrides these
     * callbacks.
     */
    @Override
    public void onBlackListRecvResult(String userids) {
    }

    @Override
    public void onBlackListAddResult(String userids) {
    }

    @Override
    public void onBlackListDelResult(String userids) {
    }

    @Override
    public void onTalkShake(String fromID, String toID) {
    }

    @Override
    public void onJoinInfo(Mi3CnsClient client) {

    }

    @Override
    public void onToastMsg(final String message) {
        // Posted to the UI thread because a toast is shown from a client callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Mi3Dialog.showToast(Mi3CnsActivity.this, message);
            }
        });
    }

    @Override
    public void onBlockedListRecv(String userIds) {
    }

    @Override
    public void onBlockedListAdd(String userId) {
    }

    @Override
    public void onBlockedListDel(String userId) {
    }

    @Override
    public void onUserInfo(ArrayList<String> userinfos) {

    }

    /**
     * Alert-config results requested after login are not used here.
     */
    @Override
    public void onAlertConfig(boolean isnewbuddyonoff, boolean ishelloonoff, boolean isloginonoff, boolean ispublicnoticeonoff) {
    }
}
