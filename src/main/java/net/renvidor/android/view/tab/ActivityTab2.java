package net.renvidor.android.view.tab;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3FragmentListner;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Control.network.util.CnsHelper;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.PushActivity.PushcatUtil;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.ad.ActivityAdPopup;
import net.renvidor.android.view.extend.taxi.Taxi;
import net.renvidor.android.view.extend.taxi.TaxiFragment;
import net.renvidor.android.view.invite.ActivityInvite;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.register.first.contacts.sync.Mi3ContactsSync;
import net.renvidor.android.view.tab.Mi3Web.WebDoNewBrowser.Mi3EmptyWebActivity;
import net.renvidor.android.view.tab.Mi3Web.WebFragment.FragmentChat;
import net.renvidor.android.view.tab.Mi3Web.WebFragment.FragmentInfo;
import net.renvidor.android.view.tab.Mi3Web.WebFragment.WebTaxiFragment;
import net.renvidor.android.view.tab.config.FragmentConfig;
import net.renvidor.android.view.tab.group.FragmentGroup;
import net.renvidor.android.view.tab.msgbox.FragmentMsgBox;

/**
 * The main screen after login: five pages on a pager with a tab strip, the toolbar of the page in
 * front, and the host of the pages' server events. As the front Mi3CnsActivity it is the client's
 * listener, and it hands each event on to the pages through their Mi3FragmentListner.
 */
public class ActivityTab2 extends Mi3FontActivity implements Taxi {

    @BindView(R.id.activity_tab_viewpager) RenvidorViewPager mPager;
    @BindView(R.id.activity_tab_text_toolbar_title) TextView mToolbarTitle;
    @BindView(R.id.activity_tab_layout_toolbar_group) LinearLayout mToolbarLayout;
    @BindView(R.id.activity_tab_layout_toolbar_msg) FrameLayout mToolbarLayoutMsg;
    @BindView(R.id.activity_tab_layout_toolbar_config) LinearLayout mToolbarConfigLayout;
    @BindView(R.id.activity_tab_layout_toolbar_sync_buddy) RelativeLayout mSyncBuddyLayout;
    @BindView(R.id.activity_tab_layout_toolbar_logout) RelativeLayout mToolbarLogout;
    @BindView(R.id.activity_tab_bttton_toolbar_msg_all_read) TextView mAllReadMsg;
    @BindView(R.id.activity_tab_image_toolbar_sync_buddy) ImageView mToolbarSyncBuddy;
    @BindView(R.id.activity_tab_progress_toolbar_sync_buddy) ProgressBar mToolbarSyncBuddyProgress;
    @BindView(R.id.activity_tab_viewpager_tab) TabLayout mLa;
    @BindView(R.id.activity_tab_layout_toolbar) RelativeLayout r;

    /** Page order; the same five names as WebTaxiFragment.setRenvidorTab and menu_01..05. */
    private static final int TAB_FINANCE = 0;
    private static final int TAB_STOCKCHAT = 1;
    private static final int TAB_GROUP = 2;
    private static final int TAB_CHAT = 3;
    private static final int TAB_CONFIG = 4;

    private static final String[] TAB_TITLES = {"홈", "증권톡", "친구", "채팅", "설정"};
    private static final int[] TAB_ICON_ON = {R.drawable.menu_01_on, R.drawable.menu_02_on,
            R.drawable.menu_03_on, R.drawable.menu_04_on, R.drawable.menu_05_on};
    private static final int[] TAB_ICON_OFF = {R.drawable.menu_01_off, R.drawable.menu_02_off,
            R.drawable.menu_03_off, R.drawable.menu_04_off, R.drawable.menu_05_off};

    private final ArrayList<TaxiFragment> mTaxiFragmentList = new ArrayList<TaxiFragment>();

    /** A page's server events go through this; the page must have its view. */
    private interface PageEvent {
        void on(Mi3FragmentListner listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tab2);
        ButterKnife.bind(this);

        initLayout();

        // A push tap opens its chat once; a recreated screen does not open it again.
        if (savedInstanceState == null) processPush(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processPush(intent);
    }

    private void initLayout() {
        mTaxiFragmentList.add(findPage(TAB_FINANCE, new FragmentInfo()));
        mTaxiFragmentList.add(findPage(TAB_STOCKCHAT, new FragmentChat()));
        mTaxiFragmentList.add(findPage(TAB_GROUP, new FragmentGroup()));
        mTaxiFragmentList.add(findPage(TAB_CHAT, new FragmentMsgBox()));
        mTaxiFragmentList.add(findPage(TAB_CONFIG, new FragmentConfig()));
        for (TaxiFragment page : mTaxiFragmentList) page.setActivity(this);

        // Every page is kept, so each one can take server events while another is in front.
        mPager.setOffscreenPageLimit(mTaxiFragmentList.size() - 1);
        mPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mTaxiFragmentList));
        mLa.setupWithViewPager(mPager);
        for (int i = 0; i < mLa.getTabCount(); i++) {
            TabLayout.Tab tab = mLa.getTabAt(i);
            tab.setCustomView(R.layout.layout_tab_01);
            ((TextView) tab.getCustomView().findViewById(R.id.layout_tab_title)).setText(TAB_TITLES[i]);
            tab.getCustomView().findViewById(R.id.layout_tab_badge).setVisibility(View.GONE);
        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });

        mSyncBuddyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncBuddy();
            }
        });
        mAllReadMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allReadMsg();
            }
        });
        mToolbarLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        showSyncProgress(false);
        onTabSelected(mPager.getCurrentItem());
        displayNewMsgCount();
    }

    /**
     * After a recreation the fragment manager already holds the pages under the pager's tags; those
     * are used instead of new ones.
     */
    private TaxiFragment findPage(int position, TaxiFragment created) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_tab_viewpager + ":" + position);
        return (fragment instanceof TaxiFragment) ? (TaxiFragment) fragment : created;
    }

    private TaxiFragment currentPage() {
        return mTaxiFragmentList.get(mPager.getCurrentItem());
    }

    private static boolean isReady(TaxiFragment page) {
        return page != null && page.isAdded() && page.getView() != null && page.getMi3FragmentListener() != null;
    }

    private void forEachPage(PageEvent event) {
        for (TaxiFragment page : mTaxiFragmentList) {
            if (!isReady(page)) continue;
            try {
                event.on(page.getMi3FragmentListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reloadPage(int position) {
        TaxiFragment page = mTaxiFragmentList.get(position);
        if (isReady(page)) page.onReload();
    }

    /** Tab icons, the page's toolbar, and a reload of the page that came to the front. */
    private void onTabSelected(int position) {
        for (int i = 0; i < mLa.getTabCount(); i++) {
            View tabView = mLa.getTabAt(i).getCustomView();
            if (tabView != null)
                ((ImageView) tabView.findViewById(R.id.layout_tab_icon)).setImageResource(i == position ? TAB_ICON_ON[i] : TAB_ICON_OFF[i]);
        }

        // The web pages bring their own header; the others show the toolbar with their action.
        r.setVisibility((position == TAB_FINANCE || position == TAB_STOCKCHAT) ? View.GONE : View.VISIBLE);
        mToolbarTitle.setText(TAB_TITLES[position]);
        mToolbarLayout.setVisibility(position == TAB_GROUP ? View.VISIBLE : View.GONE);
        mToolbarLayoutMsg.setVisibility(position == TAB_CHAT ? View.VISIBLE : View.GONE);
        mToolbarConfigLayout.setVisibility(position == TAB_CONFIG ? View.VISIBLE : View.GONE);

        reloadPage(position);
    }

    private void selectTab(int position, String url) {
        mPager.setCurrentItem(position, false);
        final TaxiFragment page = mTaxiFragmentList.get(position);
        if (!TextUtils.isEmpty(url) && isReady(page)) page.getMi3FragmentListener().locationURL(url);
    }

    /** The tab names of WebTaxiFragment.setRenvidorTab; others are ignored. */
    private void selectTab(String name, String url) {
        if (name == null) return;
        switch (name) {
            case "finance": selectedFinanceTab(url); break;
            case "stockchat": selectedStockChatTab(url); break;
            case "group": selectedGroupTab(url); break;
            case "chat": selectedChatTab(url); break;
            case "config": selectedConfigTab(url); break;
        }
    }

    public void selectedFinanceTab(String url) {
        selectTab(TAB_FINANCE, url);
    }

    public void selectedStockChatTab(String url) {
        selectTab(TAB_STOCKCHAT, url);
    }

    public void selectedGroupTab(String url) {
        selectTab(TAB_GROUP, url);
    }

    public void selectedChatTab(String url) {
        selectTab(TAB_CHAT, url);
    }

    public void selectedConfigTab(String url) {
        selectTab(TAB_CONFIG, url);
    }

    /**
     * Notification taps carry target_id_comma, room_key and for rooms chat_type (through the start
     * screens from Mi3Noti; with key_string from PushProcessActivity): the chats page comes to the
     * front and the chat opens over it.
     */
    private void processPush(Intent intent) {
        if (intent == null || (intent.getStringExtra("key_string") == null && !intent.hasExtra("target_id_comma"))) return;
        String lTargetIdComma = intent.getStringExtra("target_id_comma");
        String lRoomKey = intent.getStringExtra("room_key");
        String lChatType = intent.getStringExtra("chat_type");
        Mi3Log.d("push : " + intent.getStringExtra("key_string") + " / " + lTargetIdComma + " / " + lRoomKey);
        intent.removeExtra("key_string");
        if (TextUtils.isEmpty(lTargetIdComma) && TextUtils.isEmpty(lRoomKey)) return;

        mPager.setCurrentItem(TAB_CHAT, false);
        Intent lIntent = new Intent(this, ActivityMsgChat2.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        lIntent.putExtra("target_id_comma", (lTargetIdComma != null) ? lTargetIdComma : "");
        lIntent.putExtra("room_key", (lRoomKey != null) ? lRoomKey : "");
        if (!TextUtils.isEmpty(lChatType)) lIntent.putExtra("chat_type", lChatType);
        startActivityForResult(lIntent, 1002);
    }

    /** The unread count on the chats tab and on the app icon. */
    public void displayNewMsgCount() {
        int lUnread = CnsHelper.getUnreadMsgCount();
        TabLayout.Tab tab = mLa.getTabAt(TAB_CHAT);
        if (tab != null && tab.getCustomView() != null) {
            TextView badge = (TextView) tab.getCustomView().findViewById(R.id.layout_tab_badge);
            if (lUnread > 0) {
                badge.setText(Integer.toString(lUnread));
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
        PushcatUtil.resetBadge(getApplicationContext(), lUnread);
    }

    private void displayNewMsgCountOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) displayNewMsgCount();
            }
        });
    }

    /** Exit: the exit ad (type 0) when one is stored, which offers to close the app; else finish. */
    public void onBackpressedADPopup() {
        if (Mi3Data.get().getDatabase() != null && Mi3Data.get().getDatabase().findAdInfoByAdType(0) != null) {
            startActivity(new Intent(this, ActivityAdPopup.class));
        } else {
            finish();
        }
    }

    @Override
    public boolean gotoBack() {
        onBackpressedADPopup();
        return true;
    }

    /**
     * From the web pages ("financeWeb", link|message) and other callers: the recipient picker of a
     * new message, as the chats page opens it. A finance share travels on as the "finance" extra.
     */
    @Override
    public void gotoMsgBoxNewMsg(String targetIdComma, String roomKey) {
        Intent lIntent = new Intent(this, ActivityInvite.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        lIntent.putExtra("from_where", "new");
        if ("financeWeb".equals(targetIdComma)) {
            lIntent.putExtra("taret_id_comma", "");
            lIntent.putExtra("room_key", "");
            lIntent.putExtra("finance", roomKey);
        } else {
            lIntent.putExtra("taret_id_comma", (targetIdComma != null) ? targetIdComma : "");
            lIntent.putExtra("room_key", (roomKey != null) ? roomKey : "");
        }
        startActivity(lIntent);
    }

    public void isNetworkError() {
        forEachPage(listener -> listener.NetworkError());
    }

    public void isNetworkSucces() {
        forEachPage(listener -> listener.NetworkSucces());
    }

    /**
     * A page first steps back in its web history; else the native pages ask gotoBack and the web
     * pages ask their page script, which answers through onWebBackpress or onNotDefinedLib.
     */
    @Override
    public void onBackPressed() {
        TaxiFragment page = currentPage();
        if (!isReady(page)) {
            gotoBack();
            return;
        }
        if (page.isWebBackpress()) return;
        page.onBackPressed();
        page.getMi3FragmentListener().javaScriptonBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Back from a chat: the list and the counts may have changed. A chat closed by a
            // stock or card link hands on its tab and url as the web windows do.
            reloadPage(TAB_CHAT);
            displayNewMsgCount();
            if (resultCode == RESULT_OK && data != null) onEmptyWebResult(data);
        } else if (requestCode == Mi3EmptyWebActivity.RESULT_KEY) {
            if (resultCode == RESULT_OK && data != null) onEmptyWebResult(data);
        } else if (requestCode >= 0 && requestCode <= 0xffff) {
            // Requests the web views start on this activity (file choosers) go back to the page.
            TaxiFragment page = currentPage();
            if (isReady(page)) page.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Results of the web windows (Mi3EmptyWebActivity, Mi3EmptyWebBrowserActivity) and of the chat. */
    private void onEmptyWebResult(Intent data) {
        String lMethod = data.getStringExtra("methoed");
        Mi3Log.d("empty web result : " + lMethod);
        if ("setRenvidorTab".equals(lMethod)) {
            selectTab(data.getStringExtra("tab"), data.getStringExtra("url"));
        } else if ("goToFinanceMessage".equals(lMethod)) {
            gotoMsgBoxNewMsg(data.getStringExtra("type"), data.getStringExtra("content"));
        } else if ("closeEmptyViewMain".equals(lMethod)) {
            String lFunc = data.getStringExtra("func");
            TaxiFragment page = currentPage();
            if (!TextUtils.isEmpty(lFunc) && isReady(page)) page.getMi3FragmentListener().goToJavascript(lFunc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        forEachPage(listener -> listener.activityResume());
        displayNewMsgCount();
    }

    @Override
    public void AppResume() {
        super.AppResume();
        forEachPage(listener -> listener.AppResume());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        forEachPage(listener -> listener.onScreenRotate(newConfig));
    }

    // ---- toolbar actions ------------------------------------------------------------------

    private void showSyncProgress(boolean show) {
        mToolbarSyncBuddy.setVisibility(show ? View.GONE : View.VISIBLE);
        mToolbarSyncBuddyProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mSyncBuddyLayout.setEnabled(!show);
    }

    private void showNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Mi3Dialog.showToast(ActivityTab2.this, "네트워크 연결을 확인해 주세요.");
            }
        });
    }

    /**
     * Friends page: asks the server for the groups again (the members follow from
     * onBuddyGroupRecv) and, in the recommendation view, syncs the phone's contacts. The
     * progress shows until the member list arrives.
     */
    private void syncBuddy() {
        showSyncProgress(true);
        Mi3CnsClient.get(501).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol aResponse) {
                final TaxiFragment lGroup = mTaxiFragmentList.get(TAB_GROUP);
                if (isReady(lGroup) && lGroup.getMi3FragmentListener().onFragGroupSync() == 1) {
                    // The page's reload hands the sync its result listener, which shows the contacts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lGroup.onReload();
                            Mi3ContactsSync.getContacts(getApplicationContext(), null).contactsAutoSync();
                        }
                    });
                }
                Mi3CnsClient.get(502).requestBuddyGroup();
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSyncProgress(false);
                    }
                });
                showNetworkError();
            }
        });
    }

    /** Chats page: marks every room read, on the server and then here, as opening it would. */
    private void allReadMsg() {
        Mi3CnsClient.get(503).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol aResponse) {
                for (Mi3MsgBox lMsgBox : Mi3Data.get().getDatabase().selectMsgBoxAll()) {
                    if (lMsgBox != null) readMsgBox(lMsgBox);
                }
            }

            @Override
            public void onFailure() {
                showNetworkError();
            }
        });
    }

    private void readMsgBox(final Mi3MsgBox aMsgBox) {
        Mi3Data.get().returnRecvMsg(getApplicationContext(), aMsgBox.getUId(), aMsgBox.getTargetId());
        ArrayList<Mi3Msg> lUnread = Mi3Data.get().getDatabase().selectMsgUnreadByMsgBoxUId(String.valueOf(aMsgBox.getUId()));
        if (lUnread.size() <= 0) return;
        String lStartSerial = lUnread.get(0).getSerial();
        String lEndSerial = lUnread.get(lUnread.size() - 1).getSerial();
        Mi3CnsClient.get(504).requestMsgRead(aMsgBox.getRoomKey(), aMsgBox.getTargetId(), lStartSerial, lEndSerial, new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol protocol) {
                Mi3Data.get().getDatabase().updateMsgAllConfirmByMsgBoxUId(aMsgBox.getUId(), 1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadPage(TAB_CHAT);
                        displayNewMsgCount();
                    }
                });
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** Settings page: after a yes, the server is told; its reply (onLogoutResult) leads to login. */
    private void logout() {
        Mi3Dialog.yesno(this, "로그아웃 하시겠습니까?", (dialog, which) ->
                Mi3CnsClient.get(505).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                    @Override
                    public void onSuccess(Mi3Protocol aResponse) {
                        Mi3CnsClient.get(506).requestLogoutComplete();
                    }

                    @Override
                    public void onFailure() {
                        showNetworkError();
                    }
                }), null);
    }

    // ---- server events, handed on to the pages ---------------------------------------------

    @Override
    public void onCnsLoginResult(Mi3CnsClient client, boolean loginOk, String aErrorStr) {
        super.onCnsLoginResult(client, loginOk, aErrorStr);
        if (loginOk) forEachPage(listener -> listener.onFragLoginComplete(client));
    }

    @Override
    public void onBuddyGroupRecv(Mi3CnsClient client) {
        super.onBuddyGroupRecv(client);
        forEachPage(listener -> listener.onBuddyGroupRecv(client));
    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient client, ArrayList<Mi3BuddyMember> memberInfo) {
        super.onBuddyMemberRecv(client, memberInfo);
        forEachPage(listener -> listener.onFragBuddyRecvComplete(client));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSyncProgress(false);
            }
        });
    }

    @Override
    public void onBuddyMemberStatusUpdate(Mi3CnsClient client) {
        super.onBuddyMemberStatusUpdate(client);
        forEachPage(listener -> listener.onFragBuddyUpdate(client));
    }

    @Override
    public void onRefreshMember() {
        super.onRefreshMember();
        forEachPage(listener -> listener.onFragBuddyUpdate(null));
    }

    /**
     * Each message goes to the native pages and to the web page in front, which raises the
     * notification itself; only then is true returned. Otherwise the client raises it.
     */
    @Override
    public boolean onMsgRecv(Mi3CnsClient client, ArrayList<Mi3Msg> msgList) {
        super.onMsgRecv(client, msgList);
        TaxiFragment lCurrent = currentPage();
        boolean lNotified = false;
        for (TaxiFragment page : mTaxiFragmentList) {
            if (!isReady(page)) continue;
            boolean lWeb = page instanceof WebTaxiFragment;
            if (lWeb && page != lCurrent) continue;
            if (lWeb) lNotified = true;
            for (Mi3Msg lMsg : msgList) {
                try {
                    page.getMi3FragmentListener().onFragMsgRecv(client, lMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        displayNewMsgCountOnUi();
        return lNotified;
    }

    @Override
    public void onMsgProgress(Mi3CnsClient client, String pktId, int recvSize, int fileSize, int readsize) {
        super.onMsgProgress(client, pktId, recvSize, fileSize, readsize);
        forEachPage(listener -> listener.onFragMsgProgress(client, pktId, recvSize, fileSize, readsize));
    }

    @Override
    public void onSendMsgConfirm(String aChatToken) {
        super.onSendMsgConfirm(aChatToken);
        forEachPage(listener -> listener.onFragSendMsgConfirm(aChatToken));
    }

    @Override
    public void onRecvMsgConfirm(String pktId) {
        super.onRecvMsgConfirm(pktId);
        forEachPage(listener -> listener.onFragRecvMsgConfirm(pktId));
    }

    @Override
    public void onMsgRead(final String roomId, final String msgId) {
        super.onMsgRead(roomId, msgId);
        forEachPage(listener -> listener.onFragMsgRead(roomId, msgId));
    }

    @Override
    public void onUserInfo(ArrayList<String> userinfos) {
        super.onUserInfo(userinfos);
        forEachPage(listener -> listener.onFragUserInfo(userinfos));
    }

    @Override
    public void onUserInfoModifyComplete(Mi3CnsClient client) {
        super.onUserInfoModifyComplete(client);
        forEachPage(listener -> listener.onFragUserInfoModifyComplete(client));
    }

    @Override
    public void onSearchUserResult(ArrayList<Mi3BuddyMember> buddyMemberList) {
        super.onSearchUserResult(buddyMemberList);
        forEachPage(listener -> listener.onFragSearchUserResult(buddyMemberList));
    }

    @Override
    public void onRoomUserIn(String roomId, String userId, String userName) {
        super.onRoomUserIn(roomId, userId, userName);
        forEachPage(listener -> listener.onFragRoomUserEnter(roomId, userId));
    }

    @Override
    public void onRoomUserOut(String roomId, String userId, String userName) {
        super.onRoomUserOut(roomId, userId, userName);
        forEachPage(listener -> listener.onFragRoomUserExit(roomId, userId));
        displayNewMsgCountOnUi();
    }

    @Override
    public void onRoomUserList(String roomID, String userId) {
        super.onRoomUserList(roomID, userId);
        forEachPage(listener -> listener.onFragRoomUserInfo(roomID, userId));
    }

    @Override
    public void onRoomMultiSelfOut(String roomId) {
        super.onRoomMultiSelfOut(roomId);
        forEachPage(listener -> listener.onFragRoomMultiSelfOut(roomId));
        displayNewMsgCountOnUi();
    }

    @Override
    public void onWithdraw(int i) {
        super.onWithdraw(i);
        forEachPage(listener -> listener.onWithdraw());
        displayNewMsgCountOnUi();
    }

    @Override
    public void onAdRecvComplete() {
        super.onAdRecvComplete();
        forEachPage(listener -> listener.onFragAdRecvComplete());
    }

    @Override
    public void onRequestAllEnd() {
        super.onRequestAllEnd();
        displayNewMsgCountOnUi();
    }

    /** Kept as the login screen keeps it; the settings page shows its new-version mark from it. */
    @Override
    public void onUpdateVersion(String version) {
        super.onUpdateVersion(version);
        Mi3Shared.setServerVersion(getApplicationContext(), version);
    }

    @Override
    public void onForceUpdateVersion(String version) {
        super.onForceUpdateVersion(version);
        Mi3Shared.setServerVersion(getApplicationContext(), version);
    }
}
