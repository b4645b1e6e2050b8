/*
 * Runs one chat room: it finds or creates the room's message box from the start intent, pages the
 * box's stored messages into a list that grows upward, and sends typed text, stickers, emoticons,
 * pictures, videos, files, shakes and locations through Mi3ChatPresenter. Server events come in
 * through the CNS callbacks and the presenter's view callbacks, and most of them switch to the UI
 * thread before they touch mMsgList or the adapters. mBox is the state most paths share: ensureBox
 * stores a new box on first need, reloadBox reads it again, and onRefreshRoomChatType replaces it
 * when the message type changes. mDbOffset follows every stored row that is added or removed, so
 * the next older page still lines up with the database.
 */
package net.renvidor.android.view.msgchat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import net.normelio.sahasbhop.apngview.ApngDrawable;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.MI3AlertList;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3ChatBackground;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.extend.chatinventory.ChatInventoryActivity;
import net.renvidor.android.view.invite.ActivityInvite;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapter;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.ChatPresenter.Mi3ChatPresenter;
import net.renvidor.android.view.msgchat.ChatPresenter.Mi3ChatTaskContract;
import net.renvidor.android.view.msgchat.ChatSlideList.Mi3ChatUserListAdapter;
import net.renvidor.android.view.msgchat.ChatSlideList.Mi3SlideInterface;
import net.renvidor.android.view.msgchat.ChatSlideList.Mi3UserListViewHolderItem;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonIconHelper;
import net.renvidor.android.view.msgchat.KeyboardUtil.BackpressEditText;
import net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardHeightProvider;
import net.renvidor.android.view.msgchat.KeyboardUtil.Mi3ChatKeyboardInterface;
import net.renvidor.android.view.msgchat.LinkUtil.LinkData;
import net.renvidor.android.view.msgchat.MessageFactory.ChatComponent.Mi3ChatLinkComponent;
import net.renvidor.android.view.msgchat.SecretUtil.Mi3SecretMsgTimerData;
import net.renvidor.android.view.msgchat.SupportActivity.ConfigRoom.ActivityMsgChatConfig;
import net.renvidor.android.view.profile.ActivityProfile;
import net.renvidor.android.view.tab.MasterCode.Mi3MasterCodeManager;
import net.renvidor.android.view.tab.filebox.AcitivityFileBox;

/**
 * The chat room. It is the ChatInventoryActivity of the room (targets, room key, input text,
 * forwarded serial), the view of Mi3ChatPresenter, the callback of the message rows and secret
 * timers, of the keyboard popup and of the member drawer.
 *
 * Started with target_id_comma and room_key, and optionally chat_type (a MessageType name), new,
 * msg_serial (a message to forward), text_message and image_path (content to send), finance
 * ("text|url", sent as a web-link card) and error_call (a tag for the log). Those extras are read
 * again in onNewIntent.
 */
public class ActivityMsgChat2 extends ChatInventoryActivity implements Mi3ChatTaskContract.ChatViewUpdate,
        Mi3ChatAdapterInterface, Mi3SlideInterface, Mi3ChatKeyboardInterface {

    /**
     * MSG is a stored message (쪽지), CHAT a room conversation (대화), SECRET a message that is
     * neither stored nor shown on the sender's side (비밀쪽지). name() travels as the chat_type
     * extra.
     */
    public enum MessageType { MSG, CHAT, SECRET }

    /**
     * Rows asked for in each database read; a read that returns fewer means the oldest row has
     * been reached.
     */
    private static final int PAGE_SIZE = 30;

    private Mi3ChatPresenter mPresenter;
    private MessageType mMessageType = MessageType.MSG;
    /**
     * volatile because client callback threads read it in onMsgRecv and isOwnRoom while the UI
     * thread replaces it.
     */
    private volatile Mi3MsgBox mBox;
    /**
     * True only between onResume and onPause. onMsgRecv reads it from the client thread to decide
     * whether the room counts as being on screen.
     */
    private volatile boolean mResumed = false;

    private final ArrayList<Mi3Msg> mMsgList = new ArrayList<>();
    private Mi3ChatAdapter mChatAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rows of the box read from the database so far, counted from the newest, so the next older
     * page starts there.
     */
    private int mDbOffset = 0;
    /**
     * Cleared when a read returns fewer than PAGE_SIZE rows; after that, scrolling to the top
     * reads nothing more until loadMessages starts over.
     */
    private boolean mHasMorePage = true;
    /**
     * Uids whose link preview has been asked for. initRoom clears it, so a room reopened through
     * onNewIntent asks again.
     */
    private final HashSet<Integer> mLinkRequested = new HashSet<>();

    private final ArrayList<Mi3UserListViewHolderItem> mUserList = new ArrayList<>();
    private Mi3ChatUserListAdapter mUserAdapter;
    /**
     * The drawer header background is requested once per room, and only after the header has a
     * measured size.
     */
    private boolean mSlideBackgroundDrawn = false;

    private KeyboardHeightProvider mKeyboardHeightProvider;
    /**
     * Code of the sticker in the preview above the input; empty means no sticker. sendInput sends
     * it along with the text.
     */
    private String mStickerCode = "";
    /**
     * Text of the last search that ran. loadData_AfterSearch searches for it again, and a
     * non-empty value means a highlight may be shown.
     */
    private String mSearchText = "";

    private DrawerLayout mDrawerLayout;
    private View mDrawerPanel;
    private RecyclerView mRecyclerView;
    private BackpressEditText mEditText;
    private TextView mTypeText;
    private View mWellLayout;
    private TextView mWellSender;
    private TextView mWellMsg;
    private View mStickerLayout;
    private ImageView mStickerPreview;
    private View mSlideTop;
    private View mSlideFavorite;
    private ImageView mSlideAlertImage;
    private TextView mTitleView;
    private TextView mSearchEdit;

    /**
     * Views come first because the presenter, the keyboard tracking and initRoom all use them.
     * initRoom is the step that picks the room.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manifest gives this activity adjustResize: the keyboard listeners measure the
        // window, which must shrink when the keyboard opens.
        setContentView(R.layout.activity_msgchat2);

        initViews();

        mPresenter = new Mi3ChatPresenter(this, this);
        // Stock names in the messages link to their pages once the master list is loaded.
        Mi3MasterCodeManager.getInstance().isVersionUpdate(this);
        mPresenter.initKeyBoardListener();

        // The keyboard height provider starts from a posted runnable, which runs after the current
        // layout pass, once the drawer layout has been attached and measured.
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mKeyboardHeightProvider != null) {
                    mKeyboardHeightProvider.start(mDrawerLayout);
                }
            }
        });

        // Sends from the extras run once; a recreated activity does not send them again.
        initRoom(getIntent(), savedInstanceState == null);
    }

    /**
     * The draft of the room being left is saved while mBox still points at that room, and only
     * then does the new intent replace it. getIntent returns the new intent from here on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        saveDraft();
        setIntent(intent);
        initRoom(intent, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the refresh and read marking, so messages that arrive meanwhile are treated
        // as seen.
        mResumed = true;
        // The presenter receives keyboard heights only while the screen is in front; onPause
        // removes it as observer.
        mKeyboardHeightProvider.setKeyboardHeightObserver(mPresenter);

        // Other screens (picture viewer, file box, room settings, call names) ask for a reload.
        if (Mi3Data.get().getChatRefresh()) {
            Mi3Data.get().setChatRefresh(false);
            reloadBox();
            loadMessages();
        }
        // Settings may have changed the background while another screen was on top.
        applyChatBackground();
        if (mBox != null) {
            // Each return to the screen marks the room's messages as read.
            mPresenter.onReadMsg(mBox);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        // A keyboard popup that is open does not stay on screen while the activity is hidden.
        mPresenter.onClosePopUp();
        // Stores the typed text under the box uid. initRoom and onRefreshRoomChatType put it back
        // through getChatSaveText.
        saveDraft();
    }

    /**
     * Drops every pending secret-message timer held in Mi3SecretMsgTimerData and stops keyboard
     * height tracking before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        Mi3SecretMsgTimerData.get().removeAll();
        mKeyboardHeightProvider.close();
        super.onDestroy();
    }

    /**
     * One back press closes only the top layer, in this order: keyboard popup, member drawer,
     * sticker preview. Only when none of them is open does the screen close.
     */
    @Override
    public void onBackPressed() {
        if (mPresenter.onClosePopUp()) {
            return;
        }
        if (mDrawerLayout.isDrawerOpen(mDrawerPanel)) {
            mDrawerLayout.closeDrawer(mDrawerPanel);
            return;
        }
        if (mStickerLayout.getVisibility() == View.VISIBLE) {
            hideStickerPreview();
            return;
        }
        super.onBackPressed();
    }

    private void initViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_msgchat_layout_drawer);
        mDrawerPanel = findViewById(R.id.activity_msgchat_layout_left_drawer);
        mRecyclerView = (RecyclerView) findViewById(R.id.m_recyclerview_chatting);
        mEditText = (BackpressEditText) findViewById(R.id.fragment_msgbox_chat_edit_msg);
        mTypeText = (TextView) findViewById(R.id.fragment_msgchat_chat_text_hint_chat);
        mWellLayout = findViewById(R.id.fragment_msgchat_msg_layout_well);
        mWellSender = (TextView) findViewById(R.id.fragment_msgchat_chat_well_text_sender);
        mWellMsg = (TextView) findViewById(R.id.fragment_msgchat_chat_well_text_msg);
        mStickerLayout = findViewById(R.id.chat_sticker_layout);
        mStickerPreview = (ImageView) findViewById(R.id.chat_sticker_preview);
        mSlideTop = findViewById(R.id.activity_msgchat_sliding_layout_top_first);
        mSlideFavorite = findViewById(R.id.activity_msgchat_sliding_layout_favorites);
        mSlideAlertImage = (ImageView) findViewById(R.id.activity_msgchat_sliding_image_alert);

        // Title and message search live in the action bar's custom view.
        View lActionBarView = getLayoutInflater().inflate(R.layout.actionbar_custom_view, null);
        ActionBar lActionBar = getSupportActionBar();
        if (lActionBar != null) {
            lActionBar.setDisplayShowTitleEnabled(false);
            lActionBar.setDisplayShowCustomEnabled(true);
            lActionBar.setCustomView(lActionBarView);
        }
        // The title and search field belong to the inflated action bar view, not to the activity
        // layout, so they are looked up in lActionBarView.
        mTitleView = (TextView) lActionBarView.findViewById(R.id.actionbar_custom_text_title);
        mSearchEdit = (TextView) lActionBarView.findViewById(R.id.actionbar_custom_text_shearch);

        mLayoutManager = new LinearLayoutManager(this);
        // Rows are stacked from the bottom, so a short conversation sits next to the input field
        // as the newest rows do.
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mChatAdapter = new Mi3ChatAdapter(this, mMsgList, Mi3Shared.getChatInfomationTextColor(this), this);
        mRecyclerView.setAdapter(mChatAdapter);
        // Only an upward scroll that shows row 0 reads a page. A list shorter than the screen does
        // not read again on every downward scroll event.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Older messages are read a page at a time when the top is reached.
                if (dy < 0 && mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    loadOlderPage();
                }
                // Once the newest rows are in sight, the new-message bar has nothing left to point
                // to.
                if (isAtBottom()) {
                    mWellLayout.setVisibility(View.GONE);
                }
            }
        });

        RecyclerView lUserListView = (RecyclerView) findViewById(R.id.nav_drawer_recycler_view);
        lUserListView.setLayoutManager(new LinearLayoutManager(this));
        mUserAdapter = new Mi3ChatUserListAdapter(this, mUserList, this);
        lUserListView.setAdapter(mUserAdapter);

        // The member list and the favourite and alert states are rebuilt each time the drawer
        // opens, since room events may have changed them while it was closed.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                refreshDrawer();
            }
        });

        // While the keyboard is up, the back key reaches the edit text first; the popup is closed
        // there, as in onBackPressed.
        mEditText.setOnBackPressListener(new BackpressEditText.OnBackPressListener() {
            @Override
            public boolean onBackPress() {
                return mPresenter.onClosePopUp();
            }
        });

        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(mDrawerPanel)) {
                    mDrawerLayout.closeDrawer(mDrawerPanel);
                } else {
                    mDrawerLayout.openDrawer(mDrawerPanel);
                }
            }
        });

        mTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ensureBox gives the presenter a stored box even for a conversation that has had
                // no message yet.
                mPresenter.openTypeChange(ensureBox());
            }
        });

        findViewById(R.id.fragment_msgbox_chat_button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInput();
            }
        });
        findViewById(R.id.fragment_msgbox_chat_button_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureBox();
                mPresenter.onClickSendFile(ActivityMsgChat2.this, mDrawerLayout);
            }
        });
        findViewById(R.id.fragment_msgbox_chat_image_emoticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEmoticon(ActivityMsgChat2.this, mDrawerLayout);
            }
        });
        findViewById(R.id.chat_sticker_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStickerPreview();
            }
        });
        // Tapping the bar hides it and scrolls smoothly to the newest row.
        mWellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWellLayout.setVisibility(View.GONE);
                onSmoothScrollBottom();
            }
        });

        // The search field and its up and down buttons live in the action bar view, and the drawer
        // items in the activity layout.
        initSearch(lActionBarView);
        initDrawerItems();
    }

    private void initSearch(View aActionBarView) {
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on ACTION_DOWN, so one key press runs one search and not a
                // second one on key up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // NONE is the same search type that loadData_AfterSearch repeats after reading
                    // an older page.
                    findMsg(Mi3ChatPresenter.SEARCH_TYPE.NONE);
                    return true;
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // mSearchText is checked so that clearing a field that is already empty does not reset
            // the presenter's index or redraw the whole list again. shakePosition("", -1) removes
            // the highlight.
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search removes the highlight.
                if (s.length() == 0 && mSearchText.length() > 0) {
                    mSearchText = "";
                    mPresenter.resetChatSearchIndex();
                    mChatAdapter.shakePosition("", -1);
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        });
        aActionBarView.findViewById(R.id.actionbar_custom_up_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findMsg(Mi3ChatPresenter.SEARCH_TYPE.UP);
            }
        });
        aActionBarView.findViewById(R.id.actionbar_custom_down_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findMsg(Mi3ChatPresenter.SEARCH_TYPE.DOWN);
            }
        });
    }

    /**
     * The text is trimmed first, so "  abc " searches for "abc".
     */
    private void findMsg(Mi3ChatPresenter.SEARCH_TYPE aType) {
        String lText = mSearchEdit.getText().toString().trim();
        // An empty query or a room without a box leaves the previous search and its highlight as
        // they are.
        if (lText.length() == 0 || mBox == null) {
            return;
        }
        // Kept for loadData_AfterSearch, which searches again after each older page it reads.
        mSearchText = lText;
        mPresenter.onFindMsg(mMsgList, mBox, lText, aType);
    }

    /**
     * Every item that needs the box goes through ensureBox, because the drawer can be opened in a
     * new conversation that has no stored box yet.
     */
    private void initDrawerItems() {
        findViewById(R.id.activity_msgchat_sliding_layout_favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFavorite(ensureBox());
            }
        });
        findViewById(R.id.activity_msgchat_sliding_layout_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onAlarm(ensureBox());
            }
        });
        findViewById(R.id.activity_msgchat_sliding_layout_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPanel);
                Intent lIntent = new Intent(ActivityMsgChat2.this, ActivityMsgChatConfig.class);
                lIntent.putExtra("msgbox_uid", ensureBox().getUId());
                startActivity(lIntent);
            }
        });
        findViewById(R.id.activity_msgchat_sliding_layout_filebox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPanel);
                Intent lIntent = new Intent(ActivityMsgChat2.this, AcitivityFileBox.class);
                lIntent.putExtra("msguid", ensureBox().getUId());
                // mBox is already set here, since ensureBox ran on the line before.
                lIntent.putExtra("title", mPresenter.getChatTitle(mBox));
                startActivity(lIntent);
            }
        });
        findViewById(R.id.activity_msgchat_sliding_layout_group_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPanel);
                Intent lIntent = new Intent(ActivityMsgChat2.this, ActivityInvite.class);
                lIntent.putExtra("from_where", "add");
                lIntent.putExtra("taret_id_comma", getTargetIdComma());
                lIntent.putExtra("room_key", ensureBox().getRoomKey());
                startActivity(lIntent);
            }
        });
        findViewById(R.id.activity_msgchat_sliding_layout_room_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPanel);
                mPresenter.onRoomExitPopup(ensureBox());
            }
        });
        findViewById(R.id.footer_list_msg_chat_layout_new_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onNewGroup(mUserList);
            }
        });
    }

    // ================================ room ================================

    /**
     * Reads the extras, finds the box (creating it for a new conversation), loads the messages,
     * flushes queued invites, marks the room read and restores the draft. With aSendExtras the
     * forwarded message, shared text and image and the finance card are sent.
     */
    private void initRoom(Intent aIntent, boolean aSendExtras) {
        Mi3Log.d("ActivityMsgChat2 error_call : " + aIntent.getStringExtra("error_call"));
        // Missing extras become empty strings, so the later contains, startsWith and isEmpty
        // checks never meet null.
        setTargetIdComma(emptyIfNull(aIntent.getStringExtra("target_id_comma")));
        setRoomKey(emptyIfNull(aIntent.getStringExtra("room_key")));
        setMsgSerial(emptyIfNull(aIntent.getStringExtra("msg_serial")));
        // The previous room's input is not carried over; the draft of this room is loaded further
        // down.
        setInputText("");

        // Only a lookup; nothing is created until the message type is known.
        mBox = mPresenter.getBoxData(getTargetIdComma(), getRoomKey());

        // An explicit chat_type wins. A name that is not a MessageType is logged and ignored, and
        // the type is then taken from the stored box or the room key.
        MessageType lType = null;
        String lChatType = aIntent.getStringExtra("chat_type");
        if (!TextUtils.isEmpty(lChatType)) {
            try {
                lType = MessageType.valueOf(lChatType);
            } catch (IllegalArgumentException e) {
                Mi3Log.e("chat_type : " + lChatType);
            }
        }
        if (lType == null) {
            if (mBox != null) {
                // A stored box that is a group chat or talk chat opens as CHAT, and any other
                // stored box as MSG.
                lType = (mBox.isGroupChat() || mBox.isTalkChat()) ? MessageType.CHAT : MessageType.MSG;
            } else {
                // With no box yet, a room key means CHAT. For example, no chat_type, no box and
                // room_key "" gives MSG.
                lType = TextUtils.isEmpty(getRoomKey()) ? MessageType.MSG : MessageType.CHAT;
            }
        }
        mMessageType = lType;

        // Runs after mMessageType is set, so a newly created CHAT box is flagged as a group or
        // talk chat.
        ensureBox();
        // A room opened by its room key alone takes its target ids from the box.
        if (TextUtils.isEmpty(getTargetIdComma())) {
            setTargetIdComma(mBox.getTargetId());
        }

        // Marking the room read follows in onResume, which comes after onCreate and onNewIntent.
        mPresenter.InvertChat(mBox);

        // onNewIntent reuses the activity for another room, so the sticker preview, the bar, the
        // link requests and the drawer background are all reset for it.
        hideStickerPreview();
        mWellLayout.setVisibility(View.GONE);
        mLinkRequested.clear();
        mSlideBackgroundDrawn = false;
        mEditText.setText(mPresenter.getChatSaveText(mBox));
        // The cursor goes to the end of the restored draft.
        mEditText.setSelection(mEditText.getText().length());

        updateTitle();
        loadMessages();
        refreshTypeViews();
        applyChatBackground();

        // False only when onCreate rebuilds the activity from saved state, so the same share or
        // forward is not sent twice.
        if (aSendExtras) {
            sendExtras(aIntent);
        }
        if (aIntent.getBooleanExtra("new", false)) {
            mEditText.requestFocus();
            // The keyboard is shown in a posted runnable, after the focus request has taken
            // effect.
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(mEditText);
                }
            });
        }
    }

    /**
     * Sends in a fixed order: the forwarded message, the shared text, the image, and last the
     * finance card. Each part sends only when its value is present.
     */
    private void sendExtras(Intent aIntent) {
        if (!TextUtils.isEmpty(getMsgSerial())) {
            forwardMsg(getMsgSerial());
        }
        String lText = aIntent.getStringExtra("text_message");
        if (!TextUtils.isEmpty(lText)) {
            mPresenter.SendMsg(lText, "", mBox);
        }
        String lImagePath = aIntent.getStringExtra("image_path");
        if (!TextUtils.isEmpty(lImagePath)) {
            sendImageFile(lImagePath, 0);
        }
        // "text|url" from a shared finance page becomes a card whose button opens the url on
        // the finance tab.
        String lFinance = aIntent.getStringExtra("finance");
        if (!TextUtils.isEmpty(lFinance)) {
            // The last bar splits the text, so bars in the text stay in it. "a|b|c" gives message
            // "a|b" and url "c". With no bar, message and url are both the whole string. "|c"
            // leaves an empty message, which falls back to "c".
            int lBar = lFinance.lastIndexOf('|');
            String lMsg = lBar < 0 ? lFinance : lFinance.substring(0, lBar);
            String lUrl = lBar < 0 ? lFinance : lFinance.substring(lBar + 1);
            if (TextUtils.isEmpty(lMsg)) {
                lMsg = lUrl;
            }
            mPresenter.SendInverstment(lMsg, lUrl + "|home", mBox);
        }
    }

    /**
     * Sends the stored message with this serial again into this room; only the kinds the
     * long-press menu offers for forwarding (text, photo, video, file).
     */
    private void forwardMsg(String aSerial) {
        // Serials that are not in the database are only logged and nothing is sent.
        Mi3Msg lMsg = Mi3Data.get().getDatabase().findMsgBySerial(aSerial);
        if (lMsg == null) {
            Mi3Log.e("forward : no message " + aSerial);
            return;
        }
        // Attach types 0 to 3 are sent as text, photo, video and file; any other type is skipped
        // without a message.
        switch (lMsg.getAttatchType()) {
            case 0:
                mPresenter.SendMsg(lMsg.getMsgContent(), "", mBox);
                break;
            case 1:
                sendImageFile(lMsg.getFilePath(), 0);
                break;
            case 2:
                // An empty file path skips the send silently, while a photo path goes through
                // sendImageFile, which shows a toast.
                if (!TextUtils.isEmpty(lMsg.getFilePath())) {
                    mPresenter.sendMovie(new File(lMsg.getFilePath()), mBox);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(lMsg.getFilePath())) {
                    mPresenter.sendFile(new File(lMsg.getFilePath()), mBox);
                }
                break;
            default:
                break;
        }
    }

    /**
     * aIndex is the picture's position in a multi-picture pick, and 0 for a single picture. A path
     * that is empty, unreadable or cannot be decoded shows a toast and sends nothing.
     */
    private void sendImageFile(String aPath, int aIndex) {
        Bitmap lBitmap = null;
        if (!TextUtils.isEmpty(aPath) && new File(aPath).canRead()) {
            lBitmap = Mi3Image.loadChatImage(this, aPath);
        }
        if (lBitmap == null) {
            Mi3Dialog.showToast(this, "파일경로가 존재하지 않습니다.");
            return;
        }
        mPresenter.sendImage(lBitmap, ensureBox(), aIndex);
    }

    /**
     * The current box, created in the database for a conversation that has none yet. A CHAT with
     * several targets becomes a group chat box, a CHAT with one target a talk box.
     */
    private Mi3MsgBox ensureBox() {
        // The lookup runs again first, since the box may have been stored since the last one, for
        // example by a received message.
        if (mBox == null) {
            mBox = mPresenter.getBoxData(getTargetIdComma(), getRoomKey());
        }
        if (mBox == null) {
            Mi3MsgBox lBox = new Mi3MsgBox();
            lBox.setTargetId(getTargetIdComma());
            lBox.setRoomKey(getRoomKey());
            if (mMessageType == MessageType.CHAT) {
                // A comma means several targets. "a,b" gives group chat 1 with TALKCHAT_MSG, and
                // "a" gives 0 with TALKCHAT_TALK. MSG and SECRET boxes keep the defaults of
                // Mi3MsgBox.
                boolean lMulti = getTargetIdComma().contains(",");
                lBox.setGroupChat(lMulti ? 1 : 0);
                lBox.setTalkChat(lMulti ? Mi3MsgBox.TALKCHAT_MSG : Mi3MsgBox.TALKCHAT_TALK);
            }
            lBox.setLastTime(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            // The uid returned by the insert keys the draft, the paged reads and the message
            // matching in onMsgRecv.
            lBox.setUId(Mi3Data.get().getDatabase().insertMsgBox(lBox));
            mBox = lBox;
        }
        return mBox;
    }

    /**
     * Reads the box again (targets, room key, alias may have changed). A box deleted meanwhile is
     * created again on the next use.
     */
    private void reloadBox() {
        if (mBox == null) {
            return;
        }
        // The result may be null, and mBox then becomes null with it; paths that use ensureBox
        // create a box again.
        Mi3MsgBox lBox = Mi3Data.get().getDatabase().findMsgBoxByUId(mBox.getUId());
        mBox = lBox;
        if (lBox != null) {
            // Empty values in the stored box do not overwrite the targets or room key the activity
            // already has.
            if (!TextUtils.isEmpty(lBox.getTargetId())) {
                setTargetIdComma(lBox.getTargetId());
            }
            if (!TextUtils.isEmpty(lBox.getRoomKey())) {
                setRoomKey(lBox.getRoomKey());
            }
        }
        updateTitle();
    }

    /**
     * Either key counts, so an event still matches while only the box or only the activity holds
     * the new room key. An empty key never matches.
     */
    private boolean isOwnRoom(String aRoomKey) {
        // Read once into a local, since callers run on client threads while the UI thread can
        // replace mBox.
        Mi3MsgBox lBox = mBox;
        return !TextUtils.isEmpty(aRoomKey) && lBox != null
                && (aRoomKey.equals(lBox.getRoomKey()) || aRoomKey.equals(getRoomKey()));
    }

    private void updateTitle() {
        if (mBox != null) {
            mTitleView.setText(mPresenter.getChatTitle(mBox));
        }
    }

    /**
     * Does nothing when there is no box, so nothing is stored for a conversation that was never
     * created.
     */
    private void saveDraft() {
        if (mBox != null && mEditText != null) {
            setInputText(mEditText.getText().toString());
            Mi3Shared.setMsgboxLastText(this, mBox.getUId(), getIputText());
        }
    }

    /**
     * Applies the chat background chosen in the settings: the user's photo, a colour or a
     * pattern.
     */
    private void applyChatBackground() {
        // The settings keep an index into the colour list or the pattern list, depending on the
        // colour flag.
        Mi3ChatBackground lBackground;
        try {
            if (Mi3Shared.getIsColorBackgroun(this)) {
                lBackground = Mi3ChatBackground.getColorItemList().get(Mi3Shared.getChatBackgroundColor(this));
            } else {
                lBackground = Mi3ChatBackground.getPatternItemList().get(Mi3Shared.getChatBackground(this));
            }
        } catch (Exception e) {
            // Any failure, such as a stored index beyond the end of its list, falls back to the
            // first entry of Mi3ChatBackground.getList().
            Mi3Log.e(e.toString());
            lBackground = Mi3ChatBackground.getList().get(0);
        }
        // Kind 0 uses the item's drawable, kind 1 treats getResId as a colour value, and any other
        // kind treats it as a resource id.
        switch (lBackground.isBackgroundKind(this)) {
            case 0:
                mRecyclerView.setBackground(lBackground.getBackgroundDrawble(this));
                break;
            case 1:
                mRecyclerView.setBackgroundColor(lBackground.getResId());
                break;
            default:
                mRecyclerView.setBackgroundResource(lBackground.getResId());
                break;
        }
    }

    // ================================ list ================================

    private void loadMessages() {
        // Starts paging again from the newest row, then jumps to the bottom. Opening a room, a
        // refresh request and a withdrawn conversation all come here.
        mMsgList.clear();
        mDbOffset = 0;
        mHasMorePage = true;
        mMsgList.addAll(readPage());
        mChatAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Returns whether any row was added, so loadData_AfterSearch knows when the oldest message has
     * been searched.
     */
    private boolean loadOlderPage() {
        ArrayList<Mi3Msg> lPage = readPage();
        if (lPage.isEmpty()) {
            return false;
        }
        // New rows go in above the current ones.
        mChatAdapter.addTopList(lPage);
        return true;
    }

    /**
     * The next older page, oldest first, without rows that have no row layout.
     */
    private ArrayList<Mi3Msg> readPage() {
        ArrayList<Mi3Msg> lPage = new ArrayList<>();
        // Reads on while the page is still empty, so a page made only of rows that cannot be shown
        // does not end the paging too early.
        while (mBox != null && mHasMorePage && lPage.isEmpty()) {
            ArrayList<Mi3Msg> lRows = Mi3Data.get().getDatabase().selectMsgByMsgBoxUId(mBox.getUId(), PAGE_SIZE, mDbOffset);
            // Every row read counts, shown or not, because the offset follows database rows.
            mDbOffset += lRows.size();
            // For example, 12 rows left give a short read and end the paging. Exactly 30 left take
            // one more read that returns nothing.
            if (lRows.size() < PAGE_SIZE) {
                mHasMorePage = false;
            }
            // Rows come newest first, since the offset counts from the newest, so they are walked
            // backwards to build the page oldest first.
            for (int i = lRows.size() - 1; i >= 0; i--) {
                if (isShowable(lRows.get(i))) {
                    lPage.add(lRows.get(i));
                }
            }
        }
        return lPage;
    }

    /**
     * Only view types that Mi3HolderFactory makes a holder for may enter the list.
     */
    private boolean isShowable(Mi3Msg aMsg) {
        int lType = aMsg.getViewtype(this);
        // A message whose view type is outside these values, such as 105, is left out of the list.
        return (lType >= 100 && lType <= 104) || lType == 106 || lType == 107
                || (lType >= 200 && lType <= 204) || lType == 206 || lType == 207 || lType == 300;
    }

    private int indexOfMsg(Mi3Msg aMsg) {
        for (int i = mMsgList.size() - 1; i >= 0; i--) {
            Mi3Msg lItem = mMsgList.get(i);
            // Rows that are not stored yet (uid 0 or less) match only the same object; stored rows
            // also match by uid, since a callback may bring a fresh object for the same message.
            if (lItem == aMsg || (aMsg.getUId() > 0 && lItem.getUId() == aMsg.getUId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by uid alone, for callbacks that only know the stored message.
     */
    private int indexOfUId(int aUId) {
        for (int i = mMsgList.size() - 1; i >= 0; i--) {
            if (mMsgList.get(i).getUId() == aUId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a new message, or redraws it when it is already in the list.
     */
    private void addRow(Mi3Msg aMsg) {
        if (aMsg == null || !isShowable(aMsg)) {
            // A stored message that cannot be shown still moves mDbOffset, because it is one more
            // row above the paging start in the database.
            if (aMsg != null && aMsg.getUId() > 0) {
                mDbOffset++;
            }
            return;
        }
        // A message already in the list, such as an update to one that is being sent, replaces its
        // row and adds no new one.
        int lIndex = indexOfMsg(aMsg);
        if (lIndex >= 0) {
            mMsgList.set(lIndex, aMsg);
            mChatAdapter.notifyItemChanged(lIndex);
            return;
        }
        // Measured before the add, because adding a row moves the end of the list one further from
        // the last visible row.
        boolean lAtBottom = isAtBottom();
        mChatAdapter.add(aMsg);
        if (aMsg.getUId() > 0) {
            // For example, 30 rows read and then a stored message received gives offset 31, so the
            // next older page does not begin with a row already shown.
            mDbOffset++;
        }
        // A message with transfer type 1, or one that arrives while the list is at the bottom, is
        // scrolled into view; any other is announced in the bar.
        if (aMsg.getTransferType() == 1 || lAtBottom) {
            scrollToBottom();
        } else {
            showWell(aMsg);
        }
    }

    private void removeRow(int aIndex) {
        // Index -1 from a failed lookup, or a position that is out of date, is ignored.
        if (aIndex < 0 || aIndex >= mMsgList.size()) {
            return;
        }
        Mi3Msg lMsg = mMsgList.remove(aIndex);
        mChatAdapter.removeInfo(lMsg);
        mChatAdapter.notifyItemRemoved(aIndex);
        if (aIndex < mMsgList.size()) {
            // The next row's date line and photo depend on the removed one.
            mChatAdapter.removeInfo(mMsgList.get(aIndex));
            mChatAdapter.notifyItemChanged(aIndex);
        }
        // The database holds one row fewer above the paging start; the offset never goes below 0.
        mDbOffset = Math.max(0, mDbOffset - 1);
    }

    private void refreshRow(Mi3Msg aMsg) {
        int lIndex = indexOfMsg(aMsg);
        if (lIndex >= 0) {
            mChatAdapter.notifyItemChanged(lIndex);
        }
    }

    /**
     * Being within two rows of the end counts. With 50 rows, last visible position 48 or 49 is the
     * bottom. An empty list counts too.
     */
    private boolean isAtBottom() {
        return mMsgList.isEmpty() || mLayoutManager.findLastVisibleItemPosition() >= mMsgList.size() - 2;
    }

    /**
     * Jumps with no animation; onSmoothScrollBottom animates instead.
     */
    private void scrollToBottom() {
        if (!mMsgList.isEmpty()) {
            mRecyclerView.scrollToPosition(mMsgList.size() - 1);
        }
    }

    /**
     * The bar over the list that tells of a new message while older ones are being read.
     */
    private void showWell(Mi3Msg aMsg) {
        // Shows the sender's display name when the member is known, and the raw sender id
        // otherwise.
        Mi3BuddyMember lMember = Mi3BufferMember.getMember().getUserMember(aMsg.getFrom());
        mWellSender.setText(lMember != null ? lMember.getDisplay() : aMsg.getFrom());
        mWellMsg.setText(Mi3EmoticonIconHelper.getEmoticonText(this, aMsg.getMsgContent()));
        mWellLayout.setVisibility(View.VISIBLE);
    }

    // ================================ input ================================

    private void sendInput() {
        String lText = mEditText.getText().toString();
        // Whitespace alone sends nothing unless a sticker is in the preview.
        if (lText.trim().length() == 0 && TextUtils.isEmpty(mStickerCode)) {
            return;
        }
        // Blank text goes out as "" with the sticker. Other text is sent untrimmed, so "  hi "
        // keeps its spaces.
        mPresenter.SendMsg(lText.trim().length() == 0 ? "" : lText, mStickerCode, ensureBox());
        mEditText.setText("");
        hideStickerPreview();
    }

    /**
     * Only the code and visibility are set here; the callers set the preview image.
     */
    private void showStickerPreview(String aCode) {
        mStickerCode = aCode;
        mStickerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the code keeps a closed preview from being sent with the next message.
     */
    private void hideStickerPreview() {
        mStickerCode = "";
        mStickerPreview.setImageDrawable(null);
        mStickerLayout.setVisibility(View.GONE);
    }

    /**
     * CHAT rooms get the file list with shake; message types get the list without it.
     */
    private boolean isShakeFileList() {
        return mMessageType == MessageType.CHAT;
    }

    private void refreshTypeViews() {
        switch (mMessageType) {
            case CHAT:
                mTypeText.setText("대화");
                break;
            case SECRET:
                mTypeText.setText("비밀쪽지");
                break;
            default:
                mTypeText.setText("쪽지");
                break;
        }
        // The popup's file items follow the type: a CHAT room has the shake item, the other types
        // do not.
        mPresenter.onSettingKeyboardFileItems(isShakeFileList());
    }

    // ================================ drawer ================================

    private void refreshDrawer() {
        // The member list is filled by the presenter from the box's target array.
        Mi3MsgBox lBox = ensureBox();
        mUserList.clear();
        mPresenter.getChatUsers(mUserList, lBox.getTargetIdArray());
        // setGroupMsg is told whether the target string starts with '#'.
        mUserAdapter.setGroupMsg(getTargetIdComma().startsWith("#"));
        mUserAdapter.notifyDataSetChanged();
        refreshDrawerState();

        // While the header still has no size, as before its first layout, the request waits for a
        // later opening.
        if (!mSlideBackgroundDrawn && mSlideTop.getWidth() > 0 && mSlideTop.getHeight() > 0) {
            mSlideBackgroundDrawn = true;
            mPresenter.getSlidingDrawBackground(mSlideTop.getWidth(), mSlideTop.getHeight());
        }
    }

    /**
     * Selected states of the favourite and alert items, looked up as Mi3ChatPresenter.onAlarm
     * looks them up.
     */
    private void refreshDrawerState() {
        Mi3MsgBox lBox = mBox;
        if (lBox == null) {
            return;
        }
        mSlideFavorite.setSelected(lBox.isFavorite());
        boolean lAlert;
        // A group box without a room key falls back to the lookup by target id.
        if (lBox.getGroupChat() != 0 && !TextUtils.isEmpty(lBox.getRoomKey())) {
            lAlert = MI3AlertList.getAlertList().getRoomAlert(0, lBox.getRoomKey(), null) != null;
        } else {
            lAlert = MI3AlertList.getAlertList().getRoomAlert(1, null, lBox.getTargetId()) != null;
        }
        mSlideAlertImage.setSelected(lAlert);
    }

    // ================================ results ================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001: // camera
                // The camera result carries no data; the photo is read from the path the presenter
                // chose for the camera.
                if (resultCode == RESULT_OK && mPresenter.getCarmeraPath() != null) {
                    sendImageFile(mPresenter.getCarmeraPath(), 0);
                }
                break;
            case 1002: // album
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> lFiles = data.getStringArrayListExtra("pending_file");
                    if (lFiles != null) {
                        // The index goes with each picture, so sendImage knows its place in a
                        // multi-picture pick.
                        for (int i = 0; i < lFiles.size(); i++) {
                            sendImageFile(lFiles.get(i), i);
                        }
                    }
                }
                break;
            case 1003: // video
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    File lFile = null;
                    try {
                        // The presenter first tries to resolve the picked Uri to a readable file
                        // path. When that fails or throws, the content is copied as "movie.mp4",
                        // or under its display name when it has one.
                        String lPath = mPresenter.getPath(data.getData());
                        if (lPath != null && new File(lPath).canRead()) {
                            lFile = new File(lPath);
                        }
                    } catch (Exception e) {
                        Mi3Log.e(e.toString());
                    }
                    if (lFile == null) {
                        lFile = copyToLocalFile(data.getData(), "movie.mp4");
                    }
                    if (lFile != null) {
                        mPresenter.sendMovie(lFile, ensureBox());
                    }
                }
                break;
            case 1004: // location; the picker answers with result code 1004
                if (resultCode == 1004 && data != null) {
                    mPresenter.sendLocation(data.getIntExtra("uid", 0));
                }
                break;
            case 1005: // file
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // Picked files are always copied, so the upload always reads a local file.
                    File lFile = copyToLocalFile(data.getData(), "file");
                    if (lFile != null) {
                        mPresenter.sendFile(lFile, ensureBox());
                    }
                }
                break;
            // These results need nothing here; changes made on those screens come back through the
            // refresh flag read in onResume.
            case 1007: // picture viewer: deletions set the refresh flag, read in onResume
            case 1008: // profile
            case 1009: // new group
            case 1010: // web page
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location picker was asked for before the permission was granted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Each granted coarse location permission starts the location picker.
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mPresenter.startLoactionActivity(ensureBox());
            }
        }
    }

    /**
     * Copies a picked content Uri into files/renvidor/upload under its display name, so the
     * upload can read it as a file.
     */
    private File copyToLocalFile(Uri aUri, String aDefaultName) {
        // The file name is the display name, else the Uri's last path segment, else aDefaultName.
        String lName = null;
        Cursor lCursor = null;
        try {
            lCursor = getContentResolver().query(aUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (lCursor != null && lCursor.moveToFirst()) {
                lName = lCursor.getString(0);
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        } finally {
            if (lCursor != null) {
                lCursor.close();
            }
        }
        if (TextUtils.isEmpty(lName)) {
            lName = aUri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(lName)) {
            lName = aDefaultName;
        }
        // Slashes and backslashes become '_', and "." or ".." become the default name, so the copy
        // always lands directly in the upload folder. A later pick with the same name overwrites
        // the earlier copy.
        lName = lName.replace('/', '_').replace('\\', '_');
        if (lName.equals(".") || lName.equals("..")) {
            lName = aDefaultName;
        }

        // mkdirs does nothing when the folder already exists.
        File lDir = new File(getFilesDir(), "renvidor/upload");
        lDir.mkdirs();
        File lFile = new File(lDir, lName);
        InputStream lIn = null;
        OutputStream lOut = null;
        try {
            lIn = getContentResolver().openInputStream(aUri);
            // A provider that returns no stream gives null without a toast.
            if (lIn == null) {
                return null;
            }
            // Truncates any earlier file of that name; the content is then copied in 8 KB blocks
            // until end of stream.
            lOut = new FileOutputStream(lFile);
            byte[] lBuffer = new byte[8192];
            int lRead;
            while ((lRead = lIn.read(lBuffer)) != -1) {
                lOut.write(lBuffer, 0, lRead);
            }
            return lFile;
        } catch (Exception e) {
            // Any read or write error gives null with a toast, so the callers send nothing.
            Mi3Log.e(e.toString());
            Mi3Dialog.showToast(this, "파일을 읽을 수 없습니다.");
            return null;
        } finally {
            // Both streams are closed in the finally block, on success and on failure alike.
            try {
                if (lIn != null) lIn.close();
                if (lOut != null) lOut.close();
            } catch (Exception e) {
                Mi3Log.e(e.toString());
            }
        }
    }

    // ================================ ChatInventoryActivity ================================

    @Override
    public boolean SecretCheck() {
        // True only for SECRET.
        return mMessageType == MessageType.SECRET;
    }

    @Override
    public void refreshType() {
        refreshTypeViews();
    }

    // ================================ ChatViewUpdate ================================

    @Override
    public void setPresenter(Mi3ChatTaskContract.ChatPresenter presenter) {
        // The presenter must be a Mi3ChatPresenter; any other implementation throws
        // ClassCastException here.
        mPresenter = (Mi3ChatPresenter) presenter;
    }

    @Override
    public void onRefreshItem(final Mi3Msg msg, final String webLink) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg != null) {
                    refreshRow(msg);
                }
            }
        });
    }

    @Override
    public void onRefreshItem(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position is checked on the UI thread, since the list may have changed after
                // the caller took it.
                if (position >= 0 && position < mMsgList.size()) {
                    mChatAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onRemoveItem(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRow(position);
            }
        });
    }

    @Override
    public void onRemoveItem(final Mi3Msg msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A message that is not in the list gives -1, which removeRow ignores.
                removeRow(indexOfMsg(msg));
            }
        });
    }

    @Override
    public void setMessageType(MessageType type) {
        // Only the field changes here; the label and the file items follow in refreshTypeViews.
        mMessageType = type;
    }

    @Override
    public MessageType getMessageType() {
        return mMessageType;
    }

    /**
     * Null is ignored: a secret location has no stored message to show.
     */
    @Override
    public void onInsertItem(final Mi3Msg msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addRow(msg);
            }
        });
    }

    @Override
    public void Exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onFocusSerchText(final int position, final String token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole list is redrawn, so the row highlighted before loses its highlight
                // too.
                mChatAdapter.shakePosition(token, position);
                mChatAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(position);
            }
        });
    }

    @Override
    public void onSmoothScrollBottom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mMsgList.isEmpty()) {
                    mRecyclerView.smoothScrollToPosition(mMsgList.size() - 1);
                }
            }
        });
    }

    /**
     * The animated sticker picked on the keyboard, shown in the preview above the input.
     */
    @Override
    public void onStockDrawalbe(final ApngDrawable apng) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A drawable that arrives after the preview was closed is dropped and not started.
                if (mStickerLayout.getVisibility() == View.VISIBLE) {
                    mStickerPreview.setImageDrawable(apng);
                    apng.start();
                }
            }
        });
    }

    @Override
    public void onOpenkeyboard(int inputfieldHeight) {
        // The keyboard shrinks the window, so the newest row is kept in sight.
        onScrollBottom();
    }

    /**
     * The keyboard popup sits where the keyboard was, so it goes when the keyboard goes.
     */
    @Override
    public void onClosekeyboard(int inputfieldHeight) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.onClosePopUp();
            }
        });
    }

    @Override
    public void onBackgroundDraw(final BitmapDrawable o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSlideTop.setBackground(o);
            }
        });
    }

    @Override
    public void onFavoriteResult(final String openchat, final boolean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast names the room with the title given by the presenter.
                mSlideFavorite.setSelected(result);
                Mi3Dialog.showToast(ActivityMsgChat2.this, result
                        ? String.format("'%s' 즐겨찾기에 추가되었습니다.", openchat)
                        : String.format("'%s' 즐겨찾기에서 삭제되었습니다.", openchat));
            }
        });
    }

    /**
     * After a type change. With recheck the box for the new type is looked up (a group chat
     * and the same people's message box are different boxes) and the list is read again.
     */
    @Override
    public void onRefreshRoomChatType(final boolean recheck) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without recheck only the label and file items change; the same box stays.
                if (recheck) {
                    saveDraft();
                    // Only CHAT looks for a box with the room key. MSG and SECRET use the box of
                    // the same targets without a key.
                    String lRoomKey = mMessageType == MessageType.CHAT ? getRoomKey() : "";
                    mBox = mPresenter.getBoxData(getTargetIdComma(), lRoomKey);
                    if (mBox == null) {
                        // The room key is swapped only while ensureBox creates the box, then put
                        // back, so the activity still knows the room key when the type changes
                        // back to CHAT. For example, CHAT to MSG in room "r" creates a box with
                        // key "", then restores "r".
                        String lKeep = getRoomKey();
                        setRoomKey(lRoomKey);
                        ensureBox();
                        setRoomKey(lKeep);
                    }
                    // The draft of the box that was left was saved above; the new box's draft is
                    // loaded in its place.
                    mEditText.setText(mPresenter.getChatSaveText(mBox));
                    updateTitle();
                    loadMessages();
                    mPresenter.onReadMsg(mBox);
                }
                refreshTypeViews();
            }
        });
    }

    @Override
    public void onRefreshRecyclerView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The searched message is older than the rows read so far: read another page and search
     * again, until it is found or there is nothing older.
     */
    @Override
    public void loadData_AfterSearch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops when no older page is left, so a text that is not found ends the search.
                if (loadOlderPage()) {
                    mPresenter.onFindMsg(mMsgList, mBox, mSearchText, Mi3ChatPresenter.SEARCH_TYPE.NONE);
                }
            }
        });
    }

    // ================================ Mi3ChatAdapterInterface ================================

    @Override
    public void onMessageLongClick(Mi3Msg msg) {
        // The position is -1 when the row is no longer in the list.
        mPresenter.openChatLongClickPopup(indexOfMsg(msg), msg);
    }

    /**
     * Opens the link in the in-app browser.
     */
    @Override
    public void onFinish_Web_WEBLink(String textBody_html) {
        if (TextUtils.isEmpty(textBody_html)) {
            return;
        }
        Intent lIntent = new Intent(this, Mi3WebAcitivty.class);
        // SINGLE_TOP reuses a web screen that is already on top instead of stacking another one.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        lIntent.putExtra("target_url", textBody_html);
        lIntent.putExtra("target_type", "InAppWeb");
        // Request 1010 is ignored in onActivityResult.
        startActivityForResult(lIntent, 1010);
    }

    /**
     * Closes the chat and asks the tab host to show the url on its finance tab, with the result
     * keys of the web pop-ups (methoed=setRenvidorTab, tab, url).
     */
    @Override
    public void onFinish_Home_WEBLink(String url) {
        finishToTab("finance", url);
    }

    /**
     * As onFinish_Home_WEBLink, for the stock-chat tab.
     */
    @Override
    public void onFinish_Chat_WEBLink(String url) {
        finishToTab("stockchat", url);
    }

    /**
     * The result only reaches a caller that started this activity for a result.
     */
    private void finishToTab(String aTab, String aUrl) {
        Intent lData = new Intent();
        lData.putExtra("methoed", "setRenvidorTab");
        lData.putExtra("tab", aTab);
        lData.putExtra("url", aUrl);
        setResult(RESULT_OK, lData);
        finish();
    }

    /**
     * Fetches the preview of the first link in a text message, once per message.
     */
    @Override
    public void onUpdateLink(final Mi3Msg msg) {
        // HashSet.add returns false for a uid already asked for, so each message asks only once
        // per room. Unsaved rows (uid 0 or less) get no preview.
        if (msg == null || msg.getUId() <= 0 || !mLinkRequested.add(msg.getUId())) {
            return;
        }
        Mi3ChatLinkComponent.get().onLink(this, msg, new Mi3ChatLinkComponent.Mi3ChatLinkListener() {
            @Override
            public void onLinkListener(final LinkData aLink) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msg.setLinkData(aLink);
                        refreshRow(msg);
                    }
                });
            }

            // The uid stays in mLinkRequested, so a message without a link is not checked again.
            @Override
            public void onNonLink() {
            }
        });
    }

    @Override
    public void onRefreshHolderItem(final Mi3Msg msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshRow(msg);
            }
        });
    }

    /**
     * The failed row is replaced by the message sent again: text, photo, video and sticker rows
     * are deleted first, a location row is shown again from the database by the presenter.
     */
    @Override
    public void onResendMsg(Mi3Msg msg) {
        int lType = msg.getAttatchType();
        // Attach types 0, 1, 2 and 4 lose both their stored row and their list row; other types
        // keep theirs apart from type 5's list row.
        if (lType == 0 || lType == 1 || lType == 2 || lType == 4) {
            Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
            removeRow(indexOfMsg(msg));
        } else if (lType == 5) {
            removeRow(indexOfMsg(msg));
        }
        // The send goes to ensureBox, since reloadBox may have dropped the box meanwhile.
        mPresenter.resendMsg(msg, ensureBox());
    }

    /**
     * A read secret message is deleted when its time is over.
     */
    @Override
    public void onSecretTimeOverMessage(final Mi3Msg msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stored row is deleted, the list row removed, and the timer entry for the uid
                // dropped.
                Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
                mChatAdapter.removeInfo(msg);
                removeRow(indexOfMsg(msg));
                Mi3SecretMsgTimerData.get().remove(msg.getUId());
            }
        });
    }

    @Override
    public void onSecretTimeUpdateMessage(final Mi3Msg msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshRow(msg);
            }
        });
    }

    /**
     * A row grew (a downloaded picture); keep the newest row in sight if it was.
     */
    @Override
    public void onScrollBottom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAtBottom()) {
                    scrollToBottom();
                }
            }
        });
    }

    /**
     * Called from download threads as well.
     */
    @Override
    public Mi3Msg getMsgByUID(int uid) {
        // Runs off the UI thread as well, so each read is guarded: a removal on the UI thread can
        // shrink the list between the loop's index and get.
        for (int i = mMsgList.size() - 1; i >= 0; i--) {
            try {
                Mi3Msg lMsg = mMsgList.get(i);
                if (lMsg.getUId() == uid) {
                    return lMsg;
                }
            } catch (IndexOutOfBoundsException e) {
                // the list shrank meanwhile
            }
        }
        return null;
    }

    // ================================ Mi3SlideInterface ================================

    @Override
    public void gotoUserProfile(String aUserID) {
        Intent lIntent = new Intent(this, ActivityProfile.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        lIntent.putExtra("user_id", aUserID);
        // Request 1008 is ignored in onActivityResult.
        startActivityForResult(lIntent, 1008);
    }

    // ================================ Mi3ChatKeyboardInterface ================================

    /**
     * The popup is being sized from the keyboard, so the height provider is no longer needed.
     * The presenter creates the popup right after this call, with the shake file list; the
     * room's list is applied once it exists.
     */
    @Override
    public void onKeyboardProviderClose() {
        mKeyboardHeightProvider.close();
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.onSettingKeyboardFileItems(isShakeFileList());
            }
        });
    }

    /**
     * Slots with shake: 0 album, 1 camera, 2 video, 3 location, 4 shake, 5 file. Without shake
     * the file is slot 4. The remaining slots are empty.
     */
    @Override
    public void onClickFileItem(int position) {
        Mi3MsgBox lBox = ensureBox();
        // Without shake the popup shows one item fewer: position 4 is mapped to the file item 5,
        // and anything past it to -1, which the switch ignores.
        if (!isShakeFileList() && position >= 4) {
            position = position == 4 ? 5 : -1;
        }
        switch (position) {
            case 0:
                mPresenter.onClosePopUp();
                // The current input is stored and handed to the picture screen with the room's
                // targets and key.
                setInputText(mEditText.getText().toString());
                mPresenter.startPictrueActivity(getTargetIdComma(), lBox.getRoomKey(), getIputText());
                break;
            case 1:
                mPresenter.onClosePopUp();
                mPresenter.startCameraActivity();
                break;
            case 2:
                mPresenter.onClosePopUp();
                mPresenter.startMovieActivity();
                break;
            case 3:
                mPresenter.onClosePopUp();
                mPresenter.startLoactionActivity(lBox);
                break;
            case 4:
                mPresenter.onClosePopUp();
                mPresenter.sendShake(lBox);
                break;
            case 5:
                mPresenter.onClosePopUp();
                mPresenter.startFileActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the emoticon code at the cursor, drawn as its picture; "Delete" removes the emoticon
     * or character before the cursor.
     */
    @Override
    public void onClickEmoItem(int id, String msgContent) {
        Editable lText = mEditText.getText();
        if (lText == null) {
            return;
        }
        // The selection bounds may be reversed, or -1 when there is no selection, so they are
        // ordered and clamped to 0.
        int lStart = Math.max(0, Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        int lEnd = Math.max(0, Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        if ("Delete".equals(msgContent)) {
            if (lStart != lEnd) {
                lText.delete(lStart, lEnd);
                return;
            }
            if (lEnd == 0) {
                return;
            }
            // Without an emoticon at the cursor, one character is deleted.
            int lFrom = lEnd - 1;
            // An emoticon picture ending at the cursor is deleted whole. For example, with a span
            // over 3 to 7 and the cursor at 7, characters 3 to 7 go.
            for (ImageSpan lSpan : lText.getSpans(lEnd - 1, lEnd, ImageSpan.class)) {
                if (lText.getSpanEnd(lSpan) == lEnd) {
                    lFrom = Math.min(lFrom, lText.getSpanStart(lSpan));
                }
            }
            lText.delete(lFrom, lEnd);
            return;
        }
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        // The code replaces the selection, then addEmoticon draws the codes in the text as their
        // pictures.
        lText.replace(lStart, lEnd, msgContent);
        Mi3EmoticonIconHelper.addEmoticon(this, lText);
    }

    /**
     * A still sticker: id is a drawable resource shown in the preview, msgContent the code that is
     * sent.
     */
    @Override
    public void onClickBakItem(int id, String msgContent) {
        showStickerPreview(msgContent);
        mStickerPreview.setImageResource(id);
    }

    /**
     * An animated sticker: the presenter loads it and hands it to onStockDrawalbe.
     */
    @Override
    public void onClickStockItem(String id, String msgContent) {
        showStickerPreview(msgContent);
        mPresenter.getStockDrawable(mStickerPreview, id);
    }

    // ================================ CNS callbacks ================================

    /**
     * Messages of this room are shown, and marked read while the room is on screen. Only then is
     * true returned, so the client raises no notification for them.
     */
    @Override
    public boolean onMsgRecv(Mi3CnsClient client, ArrayList<Mi3Msg> msgList) {
        // The parent class sees every message first; only this room's messages go on from here.
        super.onMsgRecv(client, msgList);
        final Mi3MsgBox lBox = mBox;
        if (lBox == null || msgList == null) {
            return false;
        }
        // Filtered on the calling thread, by the box uid the message belongs to.
        final ArrayList<Mi3Msg> lOwn = new ArrayList<>();
        for (Mi3Msg lMsg : msgList) {
            if (lMsg != null && lMsg.getMsgBoxUId() == lBox.getUId()) {
                lOwn.add(lMsg);
            }
        }
        if (lOwn.isEmpty()) {
            return false;
        }
        // Taken now, because the return value is needed before the UI thread runs the runnable.
        final boolean lShown = mResumed;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Mi3Msg lMsg : lOwn) {
                    addRow(lMsg);
                }
                // Checked again on the UI thread, since onPause may have run in between.
                if (mResumed && mBox != null) {
                    mPresenter.onReadMsg(mBox);
                }
            }
        });
        // False for messages of other rooms, for a null list and for a room without a box.
        return lShown;
    }

    /**
     * A reader of the message with this serial and of the later ones.
     */
    @Override
    public void onMsgRead(final String roomId, final String msgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The presenter updates the readers of the rows in the list.
                mPresenter.onReadMsg(mMsgList, roomId, msgId);
            }
        });
    }

    @Override
    public void onMsgRead2(final ArrayList<Mi3Msg> msgList) {
        if (msgList == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Mi3Msg lRead : msgList) {
                    // Rows that are not loaded, or reports without a reader, are skipped.
                    int lIndex = indexOfUId(lRead.getUId());
                    if (lIndex >= 0 && lRead.getReadMan() != null) {
                        mMsgList.get(lIndex).addReadMan(lRead.getReadMan());
                        mChatAdapter.notifyItemChanged(lIndex);
                    }
                }
            }
        });
    }

    @Override
    public void onTalkShake(String fromID, String toID) {
        // fromID is matched as a room key.
        if (isOwnRoom(fromID)) {
            mPresenter.onStartShake(mRecyclerView);
        }
    }

    @Override
    public void onRoomUserIn(String roomId, String userId, String userName) {
        onRoomUsersChanged(roomId);
    }

    @Override
    public void onRoomUserOut(String roomId, String userId, String userName) {
        onRoomUsersChanged(roomId);
    }

    /**
     * The drawer is rebuilt only while it is open; otherwise its next opening does it.
     */
    private void onRoomUsersChanged(String aRoomKey) {
        if (!isOwnRoom(aRoomKey)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadBox();
                // The title is already updated by reloadBox.
                if (mDrawerLayout.isDrawerOpen(mDrawerPanel)) {
                    refreshDrawer();
                }
            }
        });
    }

    /**
     * A room key was given to a conversation (sender id, room key); the box may now hold it.
     */
    @Override
    public void onRoomKeyUpdate(String roomID, String userId) {
        // Runs for any room; reloadBox only rereads this screen's own box.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadBox();
            }
        });
    }

    @Override
    public void onRoomMultiSelfOut(String roomId) {
        // Closes the screen when the user has left this room.
        if (isOwnRoom(roomId)) {
            Exit();
        }
    }

    @Override
    public void onRoomAlert(String roomId, String userId, boolean alertOn) {
        // Runs for any room, since refreshDrawerState reads the current box's state anyway.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshDrawerState();
            }
        });
    }

    /**
     * The server confirmed a sent message: its transfer state and time are read back.
     */
    @Override
    public void onSendMsgConfirm(final String aChatToken) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // aChatToken is looked up as the serial of the stored message, and the row is then
                // found by that message's uid.
                Mi3Msg lStored = Mi3Data.get().getDatabase().findMsgBySerial(aChatToken);
                if (lStored == null) {
                    return;
                }
                int lIndex = indexOfUId(lStored.getUId());
                if (lIndex >= 0) {
                    Mi3Msg lMsg = mMsgList.get(lIndex);
                    // Only the transfer state and the time change; the rest of the row stays as
                    // shown.
                    lMsg.setTransferState(lStored.getTransferState());
                    lMsg.setTime(lStored.getTime());
                    mChatAdapter.notifyItemChanged(lIndex);
                }
            }
        });
    }

    /**
     * A stored message could not be sent: pktId is its uid, and its failed state is read back.
     */
    @Override
    public void onMsgProgress(Mi3CnsClient client, final String pktId, int recvSize, int fileSize, int readsize) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rows of messages no longer stored, or not loaded in the list, are left as they
                // are.
                Mi3Msg lStored = Mi3Data.get().getDatabase().findMsgByUId(pktId);
                if (lStored == null) {
                    return;
                }
                int lIndex = indexOfUId(lStored.getUId());
                if (lIndex >= 0) {
                    mMsgList.get(lIndex).setTransferState(lStored.getTransferState());
                    mChatAdapter.notifyItemChanged(lIndex);
                }
            }
        });
    }

    /**
     * A withdrawn message (its uid), or -1 when a whole conversation was withdrawn.
     */
    @Override
    public void onWithdraw(final int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 reloads the box and reads the list from the newest row again.
                if (i == -1) {
                    reloadBox();
                    loadMessages();
                } else {
                    removeRow(indexOfUId(i));
                }
            }
        });
    }

    @Override
    public void onWithdraw_Public(final String FromID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Walks backwards, so removing a row does not shift the rows still to be checked.
                for (int i = mMsgList.size() - 1; i >= 0; i--) {
                    if (FromID != null && FromID.equals(mMsgList.get(i).getPublicSerial())) {
                        removeRow(i);
                    }
                }
            }
        });
    }

    /**
     * Turns null into "", so the intent extras can be compared and tested without null checks.
     */
    private static String emptyIfNull(String aValue) {
        return aValue == null ? "" : aValue;
    }
}
