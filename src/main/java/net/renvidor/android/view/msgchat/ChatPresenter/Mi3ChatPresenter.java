/*
 * Drives the chat screen of ActivityMsgChat2: the activity calls in through the ChatPresenter
 * contract, and the presenter answers through the ChatViewUpdate view, which is the same activity
 * cast in the constructor. Outgoing text, pictures, videos, files and shake notices become Mi3Msg
 * rows that are stored through Mi3Data's database, shown with onInsertItem, and sent as
 * Mi3CnsClient packets; attachments are sent only after a background Mi3FileClient upload reports
 * success. Long-press menus, favorites, room alerts, room exit and message search read and change
 * the same database and buffer singletons. A custom keyboard popup is created when the first
 * usable keyboard height arrives, and the file and emoticon buttons leave a pending flag that
 * openKeyboard consumes once the keyboard is open.
 */
package net.renvidor.android.view.msgchat.ChatPresenter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import net.normelio.sahasbhop.apngview.ApngDrawable;
import net.normelio.sahasbhop.apngview.ApngImageLoader;
import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Control.network.client.Mi3FileClientListener;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Control.network.util.CnsHelper;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.MI3AlertList;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.Mi3Foreground;
import net.renvidor.android.RenvidorPermision;
import net.renvidor.android.PushActivity.PushcatUtil;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.extend.chatinventory.ChatInventoryActivity;
import net.renvidor.android.view.invite.ActivityInvite;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatSlideList.Mi3UserListViewHolderItem;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonIconHelper;
import net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardHeightObserver;
import net.renvidor.android.view.msgchat.KeyboardUtil.Mi3ChatKeyboard;
import net.renvidor.android.view.msgchat.KeyboardUtil.Mi3ChatKeyboardInterface;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatAlbum;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatLocation;
import net.renvidor.android.view.picture.ActivityPicture;
import net.renvidor.android.view.tab.group.add.ActivityGroupAdd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Implements KeyboardHeightObserver so that a keyboard height provider can report sizes to
 * onKeyboardHeightChanged, which is where the custom keyboard popup gets created.
 */
public class Mi3ChatPresenter implements Mi3ChatTaskContract.ChatPresenter, KeyboardHeightObserver {
    /**
     * View side of the contract. It is the same object as mActivity, cast in the constructor, so
     * every view callback lands on the activity.
     */
    private Mi3ChatTaskContract.ChatViewUpdate mChatView;
    private ActivityMsgChat2 mActivity;
    /**
     * Callback handed to the keyboard popup when it is built. onKeyboardHeightChanged also uses it
     * to close the height provider once a usable height arrives.
     */
    private Mi3ChatKeyboardInterface mKetboardInterface;
    /**
     * Custom keyboard popup. It stays null until onKeyboardHeightChanged first reports a height
     * above 200 px, so the methods that use it check for null or run only after that point.
     */
    private Mi3ChatKeyboard mKeyboard;
    /**
     * Pending request to show the file pager. onClickSendFile sets it when the soft keyboard is
     * not up yet, and openKeyboardFile clears it when it shows the pager.
     */
    private boolean mOnFileKeyboard = false;
    /**
     * Pending request to show the emoticon pager. It is set by onClickEmoticon and cleared by
     * openKeyboardEmo in the same way as the file flag.
     */
    private boolean mOnEmoticonKeyboard = false;
    /**
     * Last keyboard height above 200 px reported to onKeyboardHeightChanged. It is passed to the
     * view's open and close callbacks and stays 0 until a height arrives.
     */
    private int mKeyboardHeight = 0;
    /**
     * Number of steps back from the newest search match. A value of 0 selects the last element of
     * the database match list.
     */
    private int mChatSearchIndex = 0;
    /**
     * Search text of the previous onFindMsg call. A different text resets mChatSearchIndex to 0.
     */
    private String mTempFindText = "";
    /**
     * Absolute path of the temp JPEG made by startCameraActivity, read back through getCarmeraPath
     * after the camera returns. It is null before the first camera launch.
     */
    private String CarmeraPath;

    /**
     * Wires presenter and activity both ways. The activity must also implement ChatViewUpdate,
     * because it is cast to that type and a ClassCastException would follow otherwise. It receives
     * this presenter through setPresenter.
     */
    public Mi3ChatPresenter(final ActivityMsgChat2 activityMsgChat, Mi3ChatKeyboardInterface aKeyboardInterface){
        this.mActivity = activityMsgChat;
        mChatView = (Mi3ChatTaskContract.ChatViewUpdate)activityMsgChat;
        activityMsgChat.setPresenter(this);
        mKetboardInterface = aKeyboardInterface;
    }

    /**
     * Required by the contract. This presenter does no work on start; keyboard setup comes from
     * initKeyBoardListener and onKeyboardHeightChanged.
     */
    @Override
    public void start() {

    }

    /**
     * Picks the data-change call that refreshes the file pager items: the shake variant when
     * isVersion is true, the non-shake one otherwise. Before the popup exists this does nothing.
     */
    @Override
    public void onSettingKeyboardFileItems(boolean isVersion){
        if(mKeyboard != null){
            if(isVersion){
                mKeyboard.setDataChange_Shake();
            }else{
                mKeyboard.setDataChange_NonShake();
            }
        }
    }

    /**
     * Builds the popup full-width using the absolute value of the height, so -780 becomes 780. It
     * is created only once, so later height reports do not resize a popup that already exists.
     */
    private void onCreateKeyboard(int keyboardHeight){
        int aHeight = keyboardHeight;
        if(aHeight < 0){
            aHeight *= -1;
        }
        if(mKeyboard == null){
            mKeyboard = new Mi3ChatKeyboard(mActivity,ViewGroup.LayoutParams.MATCH_PARENT, aHeight, mKetboardInterface);
        }

    }

    /**
     * Toggles the file pager. If the soft keyboard is up, a press while the file flag is set
     * dismisses the popup and clears both flags; otherwise the file pager is shown at once. If the
     * keyboard is down, it only sets the pending flag and forces the soft input open, and
     * openKeyboardFile shows the pager when a keyboard-open callback fires.
     */
    @Override
    public void onClickSendFile(Context _this, View aRootView) {
        // Clearing the emoticon flag first means at most one pager is pending, so openKeyboard
        // never shows both.
        mOnEmoticonKeyboard = false;
        Mi3Log.d("isSoftKeyboardShown(isKeyboard) : "+ isSoftKeyboardShown(aRootView));
        if (isSoftKeyboardShown(aRootView)) {
            if (mOnFileKeyboard) {
                if (mKeyboard != null)
                    mKeyboard.dismiss();
                mOnEmoticonKeyboard = false;
                mOnFileKeyboard = false;
            } else {
                mOnFileKeyboard = true;
                if (mKeyboard != null) {
                    mKeyboard.onVisiblePager(Mi3ChatKeyboard.pagerType.K_FILE);
                }
            }
        } else {
            mOnFileKeyboard = true;
            InputMethodManager imm = (InputMethodManager) _this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Opening the soft keyboard triggers the layout and height callbacks, and those
                // call openKeyboard to show the flagged pager.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * Emoticon version of onClickSendFile. It clears the file flag first so that only one pager
     * can be pending.
     */
    @Override
    public void onClickEmoticon(Context _this, View aRootView) {
        mOnFileKeyboard = false;
        if(isSoftKeyboardShown(aRootView)){
            if(mOnEmoticonKeyboard){
                mKeyboard.dismiss();
                mOnEmoticonKeyboard = false;
                mOnFileKeyboard = false;
            }else{
                mOnEmoticonKeyboard = true;
                mKeyboard.onVisiblePager(Mi3ChatKeyboard.pagerType.K_EMO);
            }
        }else{
            mOnEmoticonKeyboard = true;
            InputMethodManager imm = (InputMethodManager) _this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }

    }

    /**
     * Closes the custom popup if it is showing, clears both pending flags and resets the popup.
     * The return value tells the caller whether anything was closed; it is false when the popup
     * was never created or is already hidden.
     */
    @Override
    public boolean onClosePopUp() {
        boolean lClose = false;
        if(mKeyboard != null){
            if(mKeyboard.isShowing()) {
                mKeyboard.dismiss();
                mOnFileKeyboard = false;
                mOnEmoticonKeyboard = false;
                mKeyboard.reset();
                lClose = true;
            }
        }
        return lClose;
    }

    /**
     * Guesses whether the soft keyboard is up from the part of the display the root view does not
     * cover: display height minus the status bar top minus the root's measured height. Example:
     * 1920 − 60 − 1200 = 660, which is above the 200 px threshold, so the result is true. With a
     * root of 1840 the gap is 20 and the result is false. A null root gives false.
     */
    private boolean isSoftKeyboardShown(View mRootView){
        int ratio = 200;    // 키보드 이거보다 길면 키보드
        if (mRootView == null) return false;
        int keyboardHeight;
        boolean isKeyboard = false;
        keyboardHeight = mRootView.getMeasuredHeight();
        Mi3Log.d("height 1 = " + keyboardHeight);

        //rootView의 height + statusBar + actionBar = window height

        //get StatusBar Height
        Rect rectangle = new Rect();
        Window window = mActivity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the window's visible frame is taken as the status bar height.
        int statusBarHeight = rectangle.top;

        //get Display Height
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // Full display height in pixels, the baseline the uncovered gap is measured against.
        int displayHeight = display.getHeight();

        int diff = displayHeight - statusBarHeight - keyboardHeight;

        Mi3Log.d("screenHeight = "+displayHeight);
        Mi3Log.d("statusBarHeight = "+statusBarHeight);
        Mi3Log.d("diff = "+diff);

        if(diff > ratio) isKeyboard = true;

        return isKeyboard;
    }

    /**
     * Paints the sliding drawer background: a solid fill with two overlapping triangles anchored
     * at the top-left corner, handed to the view as a BitmapDrawable. A zero width or height
     * returns early, because Bitmap.createBitmap rejects zero sizes. Example at 1000×500: the
     * first triangle runs (0,290)-(700,0)-(850,0), and the second, (0,300)-(0,0)-(700,0), is drawn
     * over it.
     */
    @Override
    public void getSlidingDrawBackground(int aWidth, int aHeight) {
        if (aWidth == 0 || aHeight == 0) {
            return;
        }
        Bitmap bg = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        int i = Color.parseColor("#be4d0b");
        canvas.drawColor(i);

        Paint p1 = new Paint();
        Path path1 = new Path();

        Paint p2 = new Paint();
        Path path2 = new Path();

        p2.setColor(Color.parseColor("#cc7006"));
        p2.setStrokeWidth(10);
        // Corner positions are fractions of the size, so the shapes scale with the drawer.
        path2.moveTo(0, (float) (aHeight * 0.58));
        path2.lineTo((float) (aWidth * 0.70), 0);
        path2.lineTo((float) (aWidth * 0.85), 0);
        path2.lineTo(0, (float) (aHeight * 0.58));
        path2.close();
        canvas.drawPath(path2, p2);

        p1.setColor(Color.parseColor("#cc9032"));
        p1.setStrokeWidth(10);
        path1.moveTo(0, (float) (aHeight * 0.60));
        path1.lineTo(0, 0);
        path1.lineTo((float) (aWidth * 0.70), 0);
        path1.lineTo(0, (float) (aHeight * 0.60));
        path1.close();
        canvas.drawPath(path1, p1);

        mChatView.onBackgroundDraw(new BitmapDrawable(bg));
    }

    /**
     * Routes a tap on a message by attach type. Types 1, 2 and 3 (picture, video and file, as this
     * presenter builds them) open the viewer at that message; 4 only refreshes the row with tag 9;
     * 5 opens the location screen in view mode; 0 and 6 do nothing.
     */
    @Override
    public void openChatClickListener(int position, Mi3Msg aMsg) {
        switch (aMsg.getAttatchType()){
            case 0:
                break;
            case 1:
                startFileBox(aMsg, 1);
                break;
            case 2 :
                startFileBox(aMsg, 2);
                break;
            case 3:
                //파일
                startFileBox(aMsg, 3);
                break;
            case 4:
                mChatView.onRefreshItem(aMsg, "9");
                break;
            case 5:
                try {
                    Intent i = new Intent(mActivity, net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatLocation.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("cmd", "view");
                    // chattype is 0 only in MSG mode and 1 in every other mode, SECRET included.
                    i.putExtra("chattype", (mChatView.getMessageType() == ActivityMsgChat2.MessageType.MSG)?0:1);
                    i.putExtra("latitude", aMsg.getLatitude());
                    i.putExtra("longitude", aMsg.getLongitude());
                    mActivity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                break;
            default:
                break;
        }
    }

    /**
     * Opens the picture viewer at the tapped message. It loads the box's file messages, sorts them
     * with gMsgFileComparatorUId and looks for the entry with the same UId. If the list is null or
     * no entry matches, the viewer starts at position 0. Example: UIds sorted as 10, 14, 22 and a
     * tap on 22 give position 2.
     */
    private void startFileBox(Mi3Msg aMsg, int aType) {
        int lStartPosition = 0;
        ArrayList<Mi3Msg> lFileMsgList = Mi3Data.get().getDatabase().findNotOffsetMsgByUidFile(aMsg.getMsgBoxUId());

        if(lFileMsgList != null) {
            // Sorting before the search makes the position an index into this comparator's order.
            Collections.sort(lFileMsgList, Mi3Msg.gMsgFileComparatorUId);
            for (int i = 0; i < lFileMsgList.size(); i++) {
                if (aMsg.getUId() == lFileMsgList.get(i).getUId()) {
                    lStartPosition = i;
                    break;
                }
            }
        }
        Mi3Log.d("왓드아");
        Intent lIntent = new Intent(mActivity, ActivityPicture.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        lIntent.putExtra("boxUid", aMsg.getMsgBoxUId());
        lIntent.putExtra("position", lStartPosition);
        lIntent.putExtra("type",aType);
        lIntent.putExtra("filebox_direct", true);
        // The activity's result handler must match request code 1007 to receive this viewer's
        // result.
        mActivity.startActivityForResult(lIntent, 1007);
    }

    /**
     * Builds a long-press menu whose entries depend on the attach type, then dispatches on the
     * label that was chosen. A label added to the menu therefore needs a matching branch in the
     * click handler. The recall entry (회수) appears only for messages with transfer type 1, which
     * is the value this presenter sets on messages it sends.
     */
    @Override
    public void openChatLongClickPopup(final int position, final Mi3Msg msg) {
        final ArrayList<String> alertItems = new ArrayList<>();

        switch (msg.getAttatchType()) {
            case 0:
                alertItems.add("복사");
                alertItems.add("삭제");
                alertItems.add("공유");
                if (msg.getTransferType() == 1) {
                    alertItems.add("회수");
                }
                alertItems.add("전달");
                break;
            case 1:
                alertItems.add("삭제");
                alertItems.add("공유");
                if (msg.getTransferType() == 1) {
                    alertItems.add("회수");
                }
                alertItems.add("전달");
                break;
            case 2:
                alertItems.add("삭제");
                alertItems.add("공유");
                if (msg.getTransferType() == 1) {
                    alertItems.add("회수");
                }
                alertItems.add("전달");
                break;
            case 3:
                alertItems.add("삭제");
                alertItems.add("공유");
                if (msg.getTransferType() == 1) {
                    alertItems.add("회수");
                }
                alertItems.add("전달");
                break;
            case 6:
                alertItems.add("삭제");
                break;
            case 4:
                alertItems.add("복사");
                alertItems.add("삭제");
                if (msg.getTransferType() == 1) {
                    alertItems.add("회수");
                }
                break;
            case 5:
                alertItems.add("삭제");
                if (msg.getTransferType() == 1) {
                    alertItems.add("회수");
                }
                break;
        }

        String[] items = alertItems.toArray(new String[alertItems.size()]);

        Mi3ColorDialog builder = new Mi3ColorDialog(mActivity);
        builder.setTitle("미슬리 메신저");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
                // The choice is matched by label text rather than by index, because the list
                // length changes with attach type and transfer type.
                if (alertItems.get(item).equals("복사")) {
                    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                    clipboard.setText(msg.getMsgContent());
                } else if (alertItems.get(item).equals("삭제")) {
                    // With a serial, the message is deleted by serial and the server is told,
                    // using DCCMSG for chat-origin messages (fromWhere 1) and MSG for the rest.
                    // The delete by UId below also runs, which covers messages that have no
                    // serial.
                    String serial = msg.getSerial();
                    if (serial != null) {
                        Mi3Data.get().getDatabase().deleteMsgBySerial(serial);
                        if (msg.getFromWhere() == 1) {
                            Mi3CnsClient.get(229).sendPacket(Mi3CnsClient.get(22).buildMsgRecvDelete("DCCMSG", serial));
                        } else {
                            Mi3CnsClient.get(228).sendPacket(Mi3CnsClient.get(22).buildMsgRecvDelete("MSG", serial));
                        }
                    }

                    Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
                    mChatView.onRemoveItem(msg);

                    // Removing the first row shifts the list, so the two rows now at the top are
                    // redrawn.
                    if (position == 0) {
                        mChatView.onRefreshItem(0);
                        mChatView.onRefreshItem(1);
                    }
                } else if (alertItems.get(item).equals("회수")) {
                    // Chat-origin messages (fromWhere 1) cannot be recalled. A toast says so, and
                    // nothing is sent.
                    if (msg.getFromWhere() == 1) {
                        Mi3Dialog.showToast(mActivity, "채팅 메세지는 회수하지 못합니다.");
                        return;
                    }

                    // A ping goes out first, and the recall packet is posted only from its success
                    // callback. When the server does not answer, nothing is sent or deleted,
                    // because onFailure does nothing.
                    Mi3CnsClient.get(128).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                        @Override
                        public void onSuccess(Mi3Protocol protocol) {
                            Mi3CnsClient.get(128).sendPost(Mi3CnsClient.buildWithdrawOneMsg(Mi3Shared.getUserId(mActivity), msg.getTargetId(), msg.getSerial()));

                            String serial = msg.getSerial();
                            // The local removal mirrors the delete branch: by serial when there is
                            // one, otherwise by UId.
                            if (serial == null) {
                                Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
                            } else {
                                Mi3Data.get().getDatabase().deleteMsgBySerial(serial);
                            }

                            // The response handler may run off the UI thread, so the list change
                            // is posted with runOnUiThread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mChatView.onRemoveItem(position);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                } else if (alertItems.get(item).equals("공유")) {
                    // Sharing first checks that the attachment can be read. Videos and files
                    // (types 2 and 3) need an existing, readable, non-empty regular file. A
                    // picture (type 1) is rejected only when its file is missing and its transfer
                    // state is not 5, the value set after a successful upload.
                    boolean lFileExist = true;
                    File lFile;
                    if (msg.getAttatchType() == 2 || msg.getAttatchType() == 3) {
                        lFile = new File(msg.getFilePath());
                        if (lFile.exists() == false || lFile.canRead() == false || lFile.isFile() == false || lFile.length() <= 0) {
                            lFileExist = false;
                        }
                    } else if (msg.getAttatchType() == 1) {
                        lFile = new File(msg.getFilePath());
                        if (lFile.exists() == false && msg.getTransferState() != 5) {
                            lFileExist = false;
                        }
                    }

                    if (lFileExist == false && (msg.getAttatchType() == 1 || msg.getAttatchType() == 2 || msg.getAttatchType() == 3)) {
                        Toast.makeText(mActivity, "해당 메세지는 공유 할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    } else if (lFileExist == true && (msg.getAttatchType() == 1 || msg.getAttatchType() == 2 || msg.getAttatchType() == 3)) {
                        lFile = new File(msg.getFilePath());
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addCategory(Intent.CATEGORY_DEFAULT);
                        if (msg.getAttatchType() == 2) {
                            share.setType("video/*");
                        } else if (msg.getAttatchType() == 1) {
                            share.setType("image/*");
                        } else {
                            String lExt = net.renvidor.android.util.Mi3File.getExtension(msg.getFilePath());
                            boolean lDefault = false;
                            if (lExt != null) {
                                if (lExt.equalsIgnoreCase("doc") || lExt.equalsIgnoreCase("docx")) {
                                    lDefault = true;
                                } else if (lExt.equalsIgnoreCase("xls") || lExt.equalsIgnoreCase("xlsx")) {
                                    lDefault = true;
                                } else if (lExt.equalsIgnoreCase("ppt") || lExt.equalsIgnoreCase("pptx")) {
                                    lDefault = true;
                                } else if (lExt.equalsIgnoreCase("hwp") || lExt.equalsIgnoreCase("rtf") || lExt.equalsIgnoreCase("pdf")) {
                                    lDefault = true;
                                }
                            }
                            share.setType(lDefault ? "application/*" : "*/*");
                        }
                        // The file is exposed through a FileProvider whose authority is the
                        // package name plus .fileprovider. That authority must match the provider
                        // declared in the manifest, or getUriForFile throws.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".fileprovider", lFile));
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        mActivity.startActivity(Intent.createChooser(share, "공유"));
                    } else if (msg.getAttatchType() == 5) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("https://maps.googleapis.com/maps/api/staticmap?size=300x200");
                        sb.append(String.format("&center=%s,%s", msg.getLatitude(), msg.getLongitude()));
                        sb.append("&zoom=17");
                        sb.append("&maptype=roadmap");
                        sb.append("&markers=color:red%7Clabel:C%7C");
                        sb.append(msg.getLatitude());
                        sb.append(",");
                        sb.append(msg.getLongitude());

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addCategory(Intent.CATEGORY_DEFAULT);
                        share.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        share.setType("text/plain");
                        mActivity.startActivity(Intent.createChooser(share, "공유"));
                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addCategory(Intent.CATEGORY_DEFAULT);
                        share.putExtra(Intent.EXTRA_TEXT, msg.getMsgContent());
                        share.setType("text/plain");
                        mActivity.startActivity(Intent.createChooser(share, "공유"));
                    }
                } else if (alertItems.get(item).equals("전달")) {
                    // Forwarding runs the same readability checks as sharing before it opens the
                    // invite screen.
                    boolean lForwardAble = true;
                    if (msg.getAttatchType() == 2 || msg.getAttatchType() == 3) {
                        File lFile = new File(msg.getFilePath());
                        if (lFile.exists() == false || lFile.canRead() == false || lFile.isFile() == false || lFile.length() <= 0) {
                            lForwardAble = false;
                        }
                    } else if (msg.getAttatchType() == 1) {
                        File lFile = new File(msg.getFilePath());
                        if (lFile.exists() == false && msg.getTransferState() != 5) {
                            lForwardAble = false;
                        }
                    }
                    if (lForwardAble == false && (msg.getAttatchType() == 1 || msg.getAttatchType() == 2 || msg.getAttatchType() == 3)) {
                        Toast.makeText(mActivity, "해당 메세지는 전달 할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        Mi3Log.d("머고 1");
                        // The invite screen gets the message serial under room_key, from_where set
                        // to fw, and an empty taret_id_comma. NO_HISTORY keeps the screen off the
                        // back stack once the user leaves it.
                        Intent intent = new Intent(mActivity, ActivityInvite.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.putExtra("from_where", "fw");
                        intent.putExtra("taret_id_comma", "");
                        intent.putExtra("room_key", msg.getSerial());
                        mActivity.startActivity(intent);
                    }
                }
            }//기능 선택
        });

        builder.create().setCanceledOnTouchOutside(false);
        // The cancel button has no listener, so it only closes the menu.
        builder.setNegativeButton("취소", null);
        builder.show();
    }

    /**
     * Asks for confirmation, then leaves the room. The server-side room alert and favorite entry
     * are removed, the talk invite is closed for the room's members, and the box and its messages
     * are deleted locally before the view exits. The "no" button does nothing.
     */
    @Override
    public void onRoomExitPopup(final Mi3MsgBox aBox) {
        Mi3Dialog.yesno(mActivity
                , "채팅방에서 나가시겠습니까?\n\n나가기를 하면 채팅내용 및 채팅방 정보가 모두 삭제됩니다.",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One-to-one boxes whose target starts with # are keyed by target id;
                        // other boxes that have a room key are keyed by room key. Both paths
                        // remove the box's favorite id from group -2, the group this presenter
                        // uses for favorites, on the server, in the local favorite table and in
                        // the group buffer.
                        if (aBox != null && aBox.getGroupChat() == 0 && aBox.getTargetId().startsWith("#")) {
                            Mi3CnsClient.get(113).sendPacket(Mi3CnsClient.get(114).buildRoomAlertDelByTargetId(aBox.getTargetId()));
                            Mi3CnsClient.get(115).sendPacket(Mi3CnsClient.get(116).buildGroupMemberDelete("-2", aBox.getFavroiteMsgId()));
                            Mi3Data.get().getDatabase().deleteBuddyFavorite(aBox.getFavroiteMsgId());
                            Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", aBox.getFavroiteMsgId());
                        } else if (!aBox.getRoomKey().equalsIgnoreCase("")) {
                            Mi3CnsClient.get(117).sendPacket(Mi3CnsClient.get(119).buildRoomAlertDelByRoomKey(aBox.getRoomKey()));
                            Mi3CnsClient.get(118).sendPacket(Mi3CnsClient.get(120).buildGroupMemberDelete("-2", aBox.getFavroiteMsgId()));
                            Mi3Data.get().getDatabase().deleteBuddyFavorite(aBox.getFavroiteMsgId());
                            Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", aBox.getFavroiteMsgId());
                        } else {
                            // A box with neither a # target nor a room key is only logged here.
                            // Its local data is still deleted below.
                            Mi3Log.e("GroupChat is Chat And Roomkey is Null , TargetID : " + aBox.getTargetId());
                        }


                        // The invite-close request lists the box's targets followed by the current
                        // user.
                        if (!aBox.getRoomKey().equalsIgnoreCase("")) {
                            String from_id = Mi3Shared.getUserId(mActivity);
                            Mi3StringList lList1 = new Mi3StringList();
                            lList1.addByComma(aBox.getTargetId());
                            lList1.addByComma(from_id);
                            Mi3CnsClient.get(121).requestTalkInviteClose(lList1.toCommaStr(), aBox.getRoomKey());
                        }
                        // Messages are deleted before their box, so no message row is left
                        // pointing at a deleted box UId.
                        if (aBox != null) {
                            Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(aBox.getUId());
                            Mi3Data.get().getDatabase().deleteMsgBoxByUId(aBox.getUId());
                        }
                        // Exit is called whichever branch ran above.
                        mChatView.Exit();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Toggles favorite status. Group chats and single targets starting with # go through
     * setGroupFavorite. A single plain user is added to or removed from group -2, depending on
     * whether a favorite row exists for them. A null box, or a non-group box with more than one
     * target, changes nothing.
     */
    @Override
    public void onFavorite(final Mi3MsgBox aBox) {
        if (aBox == null || aBox.isGroupChat() == true) {
            if (aBox != null) {
                setGroupFavorite(aBox);
            }
        } else {
            if (aBox.getTargetSize() == 1) {
                final String userid = aBox.getTargetIdArray()[0];

                if (userid.startsWith("#")) {
                    setGroupFavorite(aBox);
                } else {
                    if (Mi3Data.get().getDatabase().findBuddyFavoriteByUserId(userid) != null) {
                        // Each toggle pings first and does its work in the success callback. If
                        // the ping fails, the favorite stays as it was.
                        Mi3CnsClient.get(81).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                            @Override
                            public void onSuccess(Mi3Protocol protocol) {
                                Mi3CnsClient.get(82).sendPacket(Mi3CnsClient.get(83).buildGroupMemberDelete("-2", userid));
                                Mi3Data.get().getDatabase().deleteBuddyFavorite(userid);
                                Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", userid);
                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The result message uses the buddy's display name, or the
                                        // raw user id for users who are not in the member buffer.
                                        Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(userid);
                                        String display = userid;
                                        if (member != null) {
                                            display = member.getDisplay();
                                        }
                                        mChatView.onFavoriteResult(display, false);
                                    }
                                });
                            }
                            @Override
                            public void onFailure() {
                            }
                        });
                    } else {
                            Mi3CnsClient.get(84).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                                @Override
                                public void onSuccess(Mi3Protocol protocol) {
                                    Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(userid);
                                    if (member != null) {
                                        // The server entry carries the buddy's call name when it
                                        // is known; otherwise the user id doubles as the name.
                                        Mi3CnsClient.get(85).sendPacket(Mi3CnsClient.get(176).buildGroupMemberAdd("-2", userid, member.getCallName()));
                                    } else {
                                        Mi3CnsClient.get(86).sendPacket(Mi3CnsClient.get(177).buildGroupMemberAdd("-2", userid, userid));
                                    }
                                    Mi3Data.get().getDatabase().insertBuddyFavorite(userid);
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(userid);
                                            String display = userid;
                                            if (member != null) {
                                                display = member.getDisplay();
                                            }
                                            mChatView.onFavoriteResult(display, true);
                                        }
                                    });
                                }
                                @Override
                                public void onFailure() {
                                }
                            });

                    }
                }
            }
        }
    }

    /**
     * Chooses the favorite key: the target id for # boxes, the room key for others. An existing
     * favorite is removed. Otherwise, # boxes are registered at once under their alias or, with no
     * alias, their target id, and other boxes first ask the user for an alias.
     */
    private void setGroupFavorite(final Mi3MsgBox aBox) {
        boolean lFavorite;

        if (aBox.getTargetIdArray().length > 0 && aBox.getTargetIdArray()[0].startsWith("#")) {
            lFavorite = Mi3Data.get().getDatabase().findBuddyFavoriteByUserId(aBox.getTargetId()) != null;
        } else {
            lFavorite = Mi3Data.get().getDatabase().findBuddyFavoriteByUserId(aBox.getRoomKey()) != null;
        }

        if (lFavorite) {
            unregisterFavoriteMsgBox(aBox);
        } else {
            if (aBox.getTargetIdArray().length > 0 && aBox.getTargetIdArray()[0].startsWith("#")) {
                if (aBox.getAlias().equals("")) {
                    registerFavoriteMsgBox(aBox.getTargetId(), aBox);
                } else {
                    registerFavoriteMsgBox(aBox.getAlias(), aBox);
                }
            } else {
                makeFavoriteAlias(aBox);
            }
        }
    }

    /**
     * Adds the box to favorites group -2 after a successful ping. The isFavorite guard skips boxes
     * that are already favorites, so repeated taps add no duplicates. The local favorite row
     * stores the favorite id with commas replaced by |, so a,b becomes a|b, and the alias is saved
     * to the box row.
     */
    private void registerFavoriteMsgBox(final String aAlias, final Mi3MsgBox aMsgBox) {
        Mi3CnsClient.get(96).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol protocol) {
                if (aMsgBox.isFavorite() == false) {
                    aMsgBox.setAlias(aAlias);
                    Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(aMsgBox.getFavroiteMsgId());
                    if (member != null) {
                        Mi3CnsClient.get(92).sendPacket(Mi3CnsClient.get(94).buildGroupMemberAdd("-2", aMsgBox.getFavroiteMsgId(), member.getCallName()));
                    } else {
                        Mi3CnsClient.get(93).sendPacket(Mi3CnsClient.get(95).buildGroupMemberAdd("-2", aMsgBox.getFavroiteMsgId(), aMsgBox.getFavroiteMsgId()));
                    }
                    Mi3Data.get().getDatabase().insertBuddyFavorite(aMsgBox.getFavroiteMsgId().replace(",", "|"));
                    Mi3Data.get().getDatabase().updateMsgBoxAliasByUId(aMsgBox.getAlias(), aMsgBox.getUId());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChatView.onFavoriteResult(aAlias, true);
                        }
                    });
                }
            }
            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Removes the box from favorites group -2 on the server, in the local table and in the group
     * buffer. This happens only after a successful ping and only if the box is currently a
     * favorite.
     */
    private void unregisterFavoriteMsgBox(final Mi3MsgBox aMsgBox) {
        Mi3CnsClient.get(90).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol protocol) {
                if (aMsgBox.isFavorite() == true) {
                    Mi3CnsClient.get(88).sendPacket(Mi3CnsClient.get(89).buildGroupMemberDelete("-2", aMsgBox.getFavroiteMsgId()));
                    Mi3Data.get().getDatabase().deleteBuddyFavorite(aMsgBox.getFavroiteMsgId());
                    Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", aMsgBox.getFavroiteMsgId());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChatView.onFavoriteResult(aMsgBox.getAlias(), false);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Asks for an alias, prefilled with the current one. The clear icon empties the field, and OK
     * registers the favorite with whatever text was entered, including an empty string.
     */
    private void makeFavoriteAlias(final Mi3MsgBox lMsgBox) {
        Mi3ColorDialog builder = new Mi3ColorDialog(mActivity);
        builder.setTitle("채팅방 이름 설정");

        LayoutInflater vi = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout lView = (LinearLayout) vi.inflate(R.layout.dialog_favorite, null);

        final EditText lEditText = (EditText)lView.findViewById(R.id.dialog_favorite_msgbox_alias);
        // Clearing the background resource removes the EditText's default background drawable.
        lEditText.setBackgroundResource(0);

        final ImageView lIcon = (ImageView) lView.findViewById(R.id.dialog_favorite_msgbox_alias_cancel);
        lIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lEditText.setText("");
            }
        });

        lEditText.setText(lMsgBox.getAlias());

        builder.setView(lView);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String alias = lEditText.getText().toString();
                registerFavoriteMsgBox(alias, lMsgBox);
            }
        });
        builder.show();
    }

    /**
     * Toggles room notifications after a successful ping: an existing alert entry is deleted,
     * otherwise one is added. One-to-one boxes (groupChat 0) and group boxes without a room key
     * are keyed by target id. Group boxes with a non-empty room key are keyed by room key.
     */
    @Override
    public void onAlarm(final Mi3MsgBox aBox) {
        Mi3CnsClient.get(108).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol protocol) {
                if(aBox.getGroupChat() == 0) {
                    // getRoomAlert is queried with 1 and a target id here, and with 0 and a room
                    // key further down. Each lookup uses the same key as the add or delete packet
                    // that follows it.
                    if (MI3AlertList.getAlertList().getRoomAlert(1, null, aBox.getTargetId()) == null) {
                        Mi3CnsClient.get(98).sendPacket(Mi3CnsClient.get(109).buildRoomAlertAddByTargetId(aBox.getTargetId()));
                    } else {
                        Mi3CnsClient.get(99).sendPacket(Mi3CnsClient.get(110).buildRoomAlertDelByTargetId(aBox.getTargetId()));
                    }
                }else {
                    if (aBox.getRoomKey() != null && aBox.getRoomKey().length() > 0) {
                        if (MI3AlertList.getAlertList().getRoomAlert(0, aBox.getRoomKey(), null) == null) {
                            Mi3CnsClient.get(100).sendPacket(Mi3CnsClient.get(101).buildRoomAlertAddByRoomKey(aBox.getRoomKey()));
                        } else {
                            Mi3CnsClient.get(102).sendPacket(Mi3CnsClient.get(103).buildRoomAlertDelByRoomKey(aBox.getRoomKey()));
                        }
                    } else {
                        if (MI3AlertList.getAlertList().getRoomAlert(1, null, aBox.getTargetId()) == null) {
                            Mi3CnsClient.get(104).sendPacket(Mi3CnsClient.get(105).buildRoomAlertAddByTargetId(aBox.getTargetId()));
                        } else {
                            Mi3CnsClient.get(106).sendPacket(Mi3CnsClient.get(107).buildRoomAlertDelByTargetId(aBox.getTargetId()));
                        }
                    }
                }
            }
            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Opens the group-creation screen with every chat user plus the current user. The limit check
     * refuses only when the existing groups outnumber the stored maximum. With a maximum of 10,
     * ten existing groups still go ahead and eleven show the toast.
     */
    @Override
    public void onNewGroup(ArrayList<Mi3UserListViewHolderItem> lChatUseres) {

        ArrayList<Mi3BuddyGroup> lList = Mi3BufferGroup.getGroup().selectBufferyGroupAll();
        final int lGroupMaxCount = Mi3Shared.getGroupMaxCount(mActivity);
        if(lList.size() > lGroupMaxCount) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mi3Dialog.showToast(mActivity,String.format("그룹은 최대 %d개 까지만 만들 수 있습니다.", lGroupMaxCount));
                }
            });
        }else{
            try {
                Mi3StringList lStringList = new Mi3StringList();
                for (Mi3UserListViewHolderItem item : lChatUseres) {
                    // The current user is appended only when not already among the chat users, so
                    // the id appears once.
                    lStringList.addByComma(item.getUserID());
                }
                if (lStringList.contains(Mi3Shared.getUserId(mActivity)) == false) {

                    lStringList.addByComma(Mi3Shared.getUserId(mActivity));
                }

                Intent lIntent = new Intent(mActivity, ActivityGroupAdd.class);
                lIntent.putExtra("add_userid_comma", lStringList.toCommaStr());

                // Request code 1009 identifies this screen's result in the activity.
                mActivity.startActivityForResult(lIntent, 1009);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Applies a read receipt. It finds the first message whose serial matches, adds userId as a
     * reader to it and to every later message in the list, then refreshes that row on the UI
     * thread. Example: a match at index 3 of 6 marks indices 3 to 5 and refreshes row 3. Without a
     * match nothing changes.
     */
    @Override
    public void onReadMsg(final ArrayList<Mi3Msg> lMsgs, String serial, String userId) {
        for(int i = 0; i < lMsgs.size(); i ++){
            Mi3Msg lMsg = lMsgs.get(i);
            if (lMsg.getSerial().equals(serial) == true) {
                // Copied into a final local so that the Runnable can capture it.
                final int lTempItemPosition = i;
                for (int j = i; j < lMsgs.size(); j++) {
                    lMsg = lMsgs.get(j);
                    lMsg.addReadMan(userId);
                }
                // Setting i to the list size ends the outer loop after the first match.
                i = lMsgs.size();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mi3Log.d("읽음 처리 쓰 ~ ");
                        mChatView.onRefreshItem(lTempItemPosition);
                    }
                });
            }
        }
    }

    /**
     * Loads the animated PNG for aStock from the stockman asset folder into the view.
     */
    @Override
    public void getStockDrawable(ImageView aView, String aStock) {
        Mi3Log.d("aStock : " + aStock);
        apngStockMan(aView, aStock);
    }

    /**
     * Looks the box up by room key first, then falls back to a non-group box whose display id
     * equals aRoomId. Returns null when neither lookup matches.
     */
    @Override
    public Mi3MsgBox getBoxData(String aRoomId, String aRoomKey) {
        Mi3MsgBox lBox = null;
        if(Mi3Data.get().getDatabase() == null){
            Mi3Log.d("디비가 널인데 !? ");
        }
        lBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(aRoomKey);
        if(lBox == null){
            lBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(aRoomId);
        }
        return lBox;
    }

    /**
     * Sends every queued talk-invite packet, then clears the queue. Clearing after the loop,
     * rather than removing inside it, avoids changing the list while iterating over it, and each
     * packet is sent once.
     */
    @Override
    public void InvertChat(Mi3MsgBox aBox) {
        for (Mi3Protocol aTalkInviteProtocols : Mi3Data.get().getInvitePacketList()) {
            Mi3CnsClient.get(169).sendPacket(aTalkInviteProtocols);
        }
        Mi3Data.get().getInvitePacketList().clear();
    }

    /**
     * Marks the room's unread messages as read. After returnRecvMsg, the first and last serials of
     * the unread list bound the read request. On success the rows are refreshed with tag 20 on the
     * UI thread, and confirm state 1 is written for the whole box. The app badge is reset to the
     * global unread count whether or not a box was given.
     */
    @Override
    public void onReadMsg(Mi3MsgBox aMsgBox) {
        if (aMsgBox != null) {
            // 읽음처리
            final ArrayList<Mi3Msg> lArrayMsg;
            Mi3Data.get().returnRecvMsg(mActivity, aMsgBox.getUId(), aMsgBox.getTargetId());
            lArrayMsg = Mi3Data.get().getDatabase().selectMsgUnreadByMsgBoxUId(String.valueOf(aMsgBox.getUId()));
            if (lArrayMsg.size() > 0) {
                String startSerial = lArrayMsg.get(0).getSerial();
                String endSerial = lArrayMsg.get(lArrayMsg.size() - 1).getSerial();

                // This JSON object is built only for the debug log line below; nothing else reads
                // it.
                JsonObject tempJson = new JsonObject();
                tempJson.addProperty("Room UID",aMsgBox.getUId());
                tempJson.addProperty("Room Name",aMsgBox.getTargetDisplayName());
                tempJson.addProperty("Room Target",aMsgBox.getTargetId());
                tempJson.addProperty("Room Key",aMsgBox.getRoomKey());
                tempJson.addProperty("Room GroupChat",aMsgBox.getGroupChat());
                tempJson.addProperty("Room TalkChat",aMsgBox.getTalkChat());
                tempJson.addProperty("Room HintChat",aMsgBox.getHintChat());

                tempJson.addProperty("Start Serial", startSerial);
                tempJson.addProperty("End Serial", endSerial);

                tempJson.addProperty("Start msg", lArrayMsg.get(0).getMsgContent());
                tempJson.addProperty("End msg", lArrayMsg.get(lArrayMsg.size()-1).getMsgContent());



                Mi3Log.d("tempJson.toString() :: "+tempJson.toString());

                // The room is identified by room key and target id, and the range by the first and
                // last unread serials. Example: unread serials s1 to s5 send s1 and s5.
                Mi3CnsClient.get(170).requestMsgRead(aMsgBox.getRoomKey(), aMsgBox.getTargetId(), startSerial, endSerial, new Mi3ResponseHandler() {
                    @Override
                    public void onSuccess(Mi3Protocol protocol) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (Mi3Msg aMsg : lArrayMsg) {
                                    mChatView.onRefreshItem(aMsg, "20");
                                }
                            }
                        });
                        // Confirm state is written by box UId, not only for the messages inside
                        // the requested range.
                        Mi3Data.get().getDatabase().updateMsgAllConfirmByMsgBoxUId(aMsgBox.getUId(), 1);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }
        int lUnreadMsg = CnsHelper.getUnreadMsgCount();
        Mi3Log.d("읽 :: ChatPresenter :: " + lUnreadMsg);
        PushcatUtil.resetBadge(mActivity, lUnreadMsg);
    }

    /**
     * Sends typed text, the tempaLoc payload, or both. Nothing happens unless at least one of them
     * is non-empty. A box with no target, or a group box whose target is the user, gets a toast
     * instead. The message mode picks the path: MSG and SECRET go through requestSendMsg, CHAT
     * through talk packets tied to a room key.
     */
    @Override
    public void SendMsg(String aMsgEv, String tempaLoc, Mi3MsgBox aBox) {
        if ((aMsgEv != null && !aMsgEv.equals("")) || (tempaLoc != null && !tempaLoc.equals(""))) {
            Mi3Log.d("aBox.isGroupChat() = " + aBox.isGroupChat());
            if (aBox.getTargetId().equals("")|| (aBox.isGroupChat() == true && aBox.getTargetId().equals(Mi3Shared.getUserId(mActivity)) == true)) {
                Toast.makeText(mActivity.getApplicationContext(), "대화상대가 없습니다.", Toast.LENGTH_SHORT).show();
            }else {
                ArrayList<Mi3Msg> lArrayToUpdateAndScroll  = new ArrayList<>();
                String userId = Mi3Shared.getUserId(mActivity);
                int sUid = 0;
                Mi3Msg lMsg = new Mi3Msg();
                switch (mChatView.getMessageType()) {
                    case MSG://meSsenGer
                    case SECRET://meSsenGer

                        // A # target names a buddy group, and its member ids replace the target as
                        // room users. An unknown group keeps the raw target; a group with no
                        // members stops the send with a toast.
                        if (aBox.getTargetId().startsWith("#") == true) {
                            Mi3BuddyGroup findCheckTargetId = Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(aBox.getTargetId().replace("#", ""));
                            if(findCheckTargetId == null){
                                lMsg.setRoomUserIdComma(aBox.getTargetId());
                            }else{
                                if(findCheckTargetId.getBuddyMemberList().size() == 0){
                                    Toast.makeText(mActivity.getApplicationContext(), "대화상대가 없습니다.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                StringBuilder lBuilder = new StringBuilder();
                                for (Mi3BuddyMember lMember : findCheckTargetId.getBuddyMemberList()) {
                                    lBuilder.append(lMember.getUserId());
                                    lBuilder.append(",");
                                }
                                // The trailing comma left by the loop is cut off, so members a and
                                // b give a,b, and then a,b.
                                lMsg.setRoomUserIdComma(new StringBuilder().append(lBuilder.substring(0, lBuilder.length()-1)).toString());
                            }
                        } else {
                            lMsg.setRoomUserIdComma(aBox.getTargetId());
                        }
                        // Serials are the current time to the millisecond (yyyyMMddHHmmssSSS),
                        // then a dot, then the user id.
                        lMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + userId);
                        lMsg.setTransferType(1);
                        lMsg.setTo(aBox.getTargetId());
                        lMsg.setFrom(userId);
                        lMsg.setTime(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        lMsg.setTransferState(0);
                        lMsg.setAttatchType(0);
                        lMsg.setAttatchContent("");
                        lMsg.setMsgContent(aMsgEv);
                        lMsg.setConfirm(1);
                        lMsg.setRoomKey(aBox.getRoomKey());
                        lMsg.setTempaLoc(tempaLoc);
                        lMsg.setFromWhere(0);
                        // Secret messages are sent with UId -1 and flag 128. This method neither
                        // stores them nor inserts them in the list.
                        if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                            Mi3CnsClient.get(130).requestSendMsg("-1", lMsg.getTargetId(), lMsg.getMsgContent(), Integer.toString(128), "", lMsg.getTempaLoc(), lMsg.getRoomKey(), lMsg.getRoomUserIdComma());
                        } else {
                            // tempaLoc 체크 후 빈채팅 방지
                            if (lMsg.getTempaLoc() != null && !lMsg.getTempaLoc().equals("")) {
                                // The tempaLoc payload becomes its own row of attach type 4,
                                // copied from lMsg, so it carries the same serial and fields.
                                Mi3Msg lMsg1 = new Mi3Msg();
                                lMsg1.copy(lMsg);
                                lMsg1.setMsgContent(lMsg.getTempaLoc());
                                lMsg1.setAttatchType(4);
                                sUid = Mi3Data.applyNewMsgToDatabase(userId, lMsg1, 0, 0);
                                lMsg1.setUId(sUid);
                                Mi3Log.d("sUid : " + sUid);
                                lArrayToUpdateAndScroll.add(lMsg1);
                            }
                            // Text is stored only when it is non-blank after trimming. sUid then
                            // holds the text row's UId; otherwise it holds the tempaLoc row's UId,
                            // or 0 if nothing was stored.
                            if (aMsgEv != null && !aMsgEv.trim().equals("")) {
                                sUid = Mi3Data.applyNewMsgToDatabase(userId, lMsg, 0, 0);
                                lMsg.setUId(sUid);
                                lArrayToUpdateAndScroll.add(lMsg);
                            }
                            // A single request carries both the text and tempaLoc with flag 0. Its
                            // UId argument is whichever stored row sUid ended on.
                            Mi3CnsClient.get(130).requestSendMsg(String.valueOf(sUid), lMsg.getTargetId(), lMsg.getMsgContent(), Integer.toString(0), "", lMsg.getTempaLoc(), lMsg.getRoomKey(), lMsg.getRoomUserIdComma());
                        }
                        break;
                    case CHAT:
                        lMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + userId);
                        lMsg.setTransferType(1);
                        lMsg.setFrom(userId);
                        lMsg.setTo(aBox.getTargetId());
                        lMsg.setTime(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        lMsg.setTransferState(0);
                        lMsg.setAttatchType(0);
                        lMsg.setAttatchContent("");
                        lMsg.setMsgContent(aMsgEv);
                        lMsg.setConfirm(1);
                        // A chat needs a room key. When the box has none, one is generated in the
                        // serial format and written to both the database and the box before use,
                        // so later sends reuse it.
                        if (aBox.getRoomKey().equals(""))
                        {
                            String lRoomKey = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + userId;
                            Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, aBox.getUId());
                            aBox.setRoomKey(lRoomKey);
                        }
                        lMsg.setRoomKey(aBox.getRoomKey());
                        lMsg.setRoomUserIdComma(aBox.getTargetId());
                        lMsg.setTempaLoc(tempaLoc);
                        lMsg.setFromWhere(1);
                        // Recipients are the targets plus the user, with the user then removed.
                        // That leaves only the other participants for buildTalkMsg.
                        Mi3StringList lTargetIdList = new Mi3StringList();
                        lTargetIdList.addByComma(aBox.getTargetId());
                        lTargetIdList.add(userId); // +나를 포함
                        String lRoomUserIds = lTargetIdList.toCommaStr();

                        Mi3StringList lRealRoomUserIds = new Mi3StringList();
                        lRealRoomUserIds.addByComma(lRoomUserIds);
                        lRealRoomUserIds.removeByComma(userId);  // -나를 제외한 대화상대
                        // The tempaLoc row gets its own freshly generated serial and goes out as a
                        // separate talk packet ahead of the text.
                        if (lMsg.getTempaLoc() != null && !lMsg.getTempaLoc().equals("")) {
                            Mi3Msg aMsg = new Mi3Msg();
                            aMsg.copy(lMsg);
                            aMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + userId);
                            aMsg.setMsgContent(lMsg.getTempaLoc());
                            aMsg.setAttatchType(4);
                            aMsg.setUId(Mi3Data.applyNewMsgToDatabase(userId, aMsg, 0, 0));
                            lArrayToUpdateAndScroll.add(aMsg);

                            // The last argument is true for one-to-one boxes (groupChat 0). A null
                            // packet is not sent.
                            Mi3Protocol TalkMsg = Mi3CnsClient.get(132).buildTalkMsg(lRealRoomUserIds.toCommaStr(), aBox.getRoomKey(), aMsg.getMsgContent(), aMsg.getSerial(), (aBox.getGroupChat() == 0 ? true : false));
                            if (TalkMsg != null) {
                                Mi3CnsClient.get(133).sendPacket(TalkMsg);
                            }
                        }
                        // Unlike MSG mode, this emptiness check does not trim. The row is stored
                        // with message type 1.
                        if(aMsgEv != null && !aMsgEv.equals("")) {
                            sUid = Mi3Data.applyNewMsgToDatabase(userId, lMsg, 1, 0);
                            lMsg.setUId(sUid);
                            lArrayToUpdateAndScroll.add(lMsg);
                            Mi3Protocol TalkMsg = Mi3CnsClient.get(132).buildTalkMsg(lRealRoomUserIds.toCommaStr(), aBox.getRoomKey(), lMsg.getMsgContent(), lMsg.getSerial(), (aBox.getGroupChat() == 0 ? true : false));
                            if (TalkMsg != null) {
                                Mi3CnsClient.get(133).sendPacket(TalkMsg);
                            }
                        }
                        break;
                }
                // The box preview takes lMsg's text content and time.
                aBox.setLastTime(lMsg.getTime());
                Mi3Data.get().getDatabase().updateMsgBoxDisplayMsgAndLastTime(aBox.getUId(), lMsg.getMsgContent(), lMsg.getTime());
                // Rows are inserted in creation order, so the tempaLoc row comes before the text
                // row.
                if(lArrayToUpdateAndScroll.size() != 0){
                    for(Mi3Msg tempMsg : lArrayToUpdateAndScroll) {
                        Mi3Log.d("debug lMsg :: " + tempMsg.getUId());
                        mChatView.onInsertItem(tempMsg);
                    }
                }



            }
        }
    }

    /**
     * Sends an attach-type-6 message. Text is required; tempaLoc travels both as the attach
     * content and as tempaLoc, and the request uses flag 4096. The target checks and # group
     * expansion match SendMsg. The row is stored only when the text is non-blank after trimming,
     * and the UId sent is 0 otherwise.
     */
    @Override
    public void SendInverstment(String aMsgEv, String tempaLoc, Mi3MsgBox aBox) {
        if (aMsgEv != null && !aMsgEv.equals("")) {
            Mi3Log.d("aBox.isGroupChat() = " + aBox.isGroupChat());
            if (aBox.getTargetId().equals("")|| (aBox.isGroupChat() == true && aBox.getTargetId().equals(Mi3Shared.getUserId(mActivity)) == true)) {
                Toast.makeText(mActivity.getApplicationContext(), "대화상대가 없습니다.", Toast.LENGTH_SHORT).show();
            }else {
                ArrayList<Mi3Msg> lArrayToUpdateAndScroll  = new ArrayList<>();
                String userId = Mi3Shared.getUserId(mActivity);
                int sUid = 0;
                Mi3Msg lMsg = new Mi3Msg();
                if (aBox.getTargetId().startsWith("#") == true) {
                    Mi3BuddyGroup findCheckTargetId = Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(aBox.getTargetId().replace("#", ""));
                    if(findCheckTargetId == null){
                        lMsg.setRoomUserIdComma(aBox.getTargetId());
                    }else{
                        if(findCheckTargetId.getBuddyMemberList().size() == 0){
                            Toast.makeText(mActivity.getApplicationContext(), "대화상대가 없습니다.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        StringBuilder lBuilder = new StringBuilder();
                        for (Mi3BuddyMember lMember : findCheckTargetId.getBuddyMemberList()) {
                            lBuilder.append(lMember.getUserId());
                            lBuilder.append(",");
                        }
                        lMsg.setRoomUserIdComma(new StringBuilder().append(lBuilder.substring(0, lBuilder.length()-1)).toString());
                    }
                } else {
                    lMsg.setRoomUserIdComma(aBox.getTargetId());
                }

                lMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + userId);
                lMsg.setTransferType(1);
                lMsg.setTo(aBox.getTargetId());
                lMsg.setFrom(userId);
                lMsg.setTime(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                lMsg.setTransferState(0);
                lMsg.setAttatchType(6);
                lMsg.setAttatchContent(tempaLoc);
                lMsg.setMsgContent(aMsgEv);
                lMsg.setConfirm(1);
                lMsg.setRoomKey(aBox.getRoomKey());
                lMsg.setTempaLoc(tempaLoc);
                lMsg.setFromWhere(0);



                if (aMsgEv != null && !aMsgEv.trim().equals("")) {
                    sUid = Mi3Data.applyNewMsgToDatabase(userId, lMsg, 0, 0);
                    lMsg.setUId(sUid);
                    lArrayToUpdateAndScroll.add(lMsg);
                }
                Mi3CnsClient.get(130).requestSendMsg(String.valueOf(sUid), lMsg.getTargetId(), lMsg.getMsgContent(), Integer.toString(4096), "", tempaLoc, lMsg.getRoomKey(), lMsg.getRoomUserIdComma());
                aBox.setLastTime(lMsg.getTime());
                Mi3Data.get().getDatabase().updateMsgBoxDisplayMsgAndLastTime(aBox.getUId(), lMsg.getMsgContent(), lMsg.getTime());
                if(lArrayToUpdateAndScroll.size() != 0){
                    for(Mi3Msg tempMsg : lArrayToUpdateAndScroll) {
                        mChatView.onInsertItem(tempMsg);
                    }
                }
            }
        }
    }

    /**
     * Resends a message through the normal send paths. Text (type 0) goes back through SendMsg,
     * and tempaLoc rows (type 4) do too, with their content passed as tempaLoc. Pictures are
     * reloaded from their saved file, videos go through sendMovie, and locations only reinsert the
     * stored row through sendLocation. Files (type 3) and type 6 do nothing.
     */
    @Override
    public void resendMsg(Mi3Msg aMsg, Mi3MsgBox aBox) {
        switch(aMsg.getAttatchType()) {
            case 0:
                SendMsg(aMsg.getMsgContent(), "", aBox);
                break;
            case 1:
                if(TextUtils.isEmpty(aMsg.getFilePath()) == false){
                    // The picture is loaded synchronously from its file path and rescaled by
                    // loadChatImage; sendImage then saves it again and uploads it as index 0.
                    Bitmap lOriginBitmap = ImageLoader.getInstance().loadImageSync(ImageDownloader.Scheme.FILE.wrap(aMsg.getFilePath()));
                    if(lOriginBitmap != null) {
                        Bitmap lChatBitmap = Mi3Image.loadChatImage(mActivity, lOriginBitmap);
                        sendImage(lChatBitmap,aBox,0);
                    }else{
                        Mi3Dialog.confirm(mActivity,"파일경로가 존재하지 않습니다.");
                    }
                }
                break;
            case 2:
                String lPathMovie = aMsg.getFilePath();
                if(lPathMovie != null){
                    File file = new File(lPathMovie);
                    sendMovie(file,aBox);
                }
                break;
            case 3:
                break;
            case 4:
                SendMsg("", aMsg.getMsgContent(), aBox);
                break;
            case 5:
                // A location resend is refused only when both coordinates are empty and either the
                // recipient or the room key is empty.
                if((aMsg.getTo().length() == 0 || aMsg.getRoomKey().length() == 0) && aMsg.getLatitude().length() == 0 && aMsg.getLongitude().length() == 0) {
                    Mi3Dialog.confirm(mActivity,"위치정보가 존재하지 않습니다.");
                }else{
                    sendLocation(aMsg.getUId());
                }
                break;
            case 6:
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until startCameraActivity has created its temp file.
     */
    @Override
    public String getCarmeraPath() {
        return CarmeraPath;
    }

    /**
     * Launches the camera to write a full-size JPEG into a new temp file in the public Pictures
     * directory, and keeps the file's path in CarmeraPath for the result handler. The camera does
     * not start when no camera app resolves or when the file cannot be created.
     */
    @Override
    public void startCameraActivity() {
        Mi3Log.d("하하 11 ");
        Mi3Foreground.get().setFileSet(true);

        Intent lPictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Mi3Log.d("하하 22 ");
        // Ensure that there's a camera activity to handle the intent
        if (lPictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            Mi3Log.d("하하 33 ");
            // Create the File where the photo should go
            File photoFile = null;
            try {
                Mi3Log.d("하하 44 ");
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = "JPEG_" + timeStamp + "_";
                File storageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
                // createTempFile adds random characters after the prefix, so names stay unique
                // even within one second.
                File image = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        storageDir      /* directory */
                );
                // Save a file: path for use with ACTION_VIEW intents
                CarmeraPath = image.getAbsolutePath();
                photoFile = image;
            } catch (IOException ex) {
                ex.printStackTrace();
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Mi3Log.d("하하 %5 ");
                // EXTRA_OUTPUT gets a content URI from the package's FileProvider, with read and
                // write grants so that the camera app can write to it. Request code 1001 marks the
                // result.
                lPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName()+".fileprovider", photoFile));
                lPictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                lPictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                mActivity.startActivityForResult(lPictureIntent, 1001);
            }
        }
    }

    /**
     * Opens a system chooser for any openable file; the result arrives with request code 1005. If
     * nothing can handle the intent, ActivityNotFoundException is logged and nothing opens.
     */
    @Override
    public void startFileActivity() {
        Intent lIntent = new Intent(Intent.ACTION_GET_CONTENT);
        lIntent.setType("*/*");
        lIntent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            Mi3Foreground.get().setFileSet(true);
            mActivity.startActivityForResult(Intent.createChooser(lIntent, "Select a File to Upload"),  1005);
        } catch (ActivityNotFoundException ex) {
            Mi3Log.d("파일을 못찾앗다잉");
        }
    }

    /**
     * Opens the in-app album with the targets, the room key and the current input text. The result
     * comes back with request code 1002.
     */
    @Override
    public void startPictrueActivity(String aTarget, String aRoomkey, String aText) {
        Intent lIntent = new Intent(mActivity, ActivityMsgChatAlbum.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        lIntent.putExtra("target_id_comma", aTarget);
        lIntent.putExtra("room_key", aRoomkey);
        lIntent.putExtra("input_text", aText);
        mActivity.startActivityForResult(lIntent, 1002);
    }

    /**
     * Picks a video through ACTION_PICK, with request code 1003.
     */
    @Override
    public void startMovieActivity() {
        Mi3Foreground.get().setFileSet(true);
        Intent lIntent = new Intent();
        lIntent.setAction(Intent.ACTION_PICK);
        lIntent.setType("video/*"); // video
        mActivity.startActivityForResult(lIntent, 1003);
    }

    /**
     * Opens the location picker only when coarse location permission is already granted. Otherwise
     * a yes/no dialog offers to request it, and the user has to tap again afterwards. chattype is
     * 1 only in CHAT mode; SECRET and MSG both send 0, and the secret extra tells them apart.
     * Request code 1004.
     */
    @Override
    public void startLoactionActivity(Mi3MsgBox aBox) {
        if(RenvidorPermision.Permision_Check(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == true) {
            Intent lIntent = new Intent(mActivity, ActivityMsgChatLocation.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            lIntent.putExtra("cmd", "new");
            lIntent.putExtra("target_id_comma", aBox.getTargetId());
            lIntent.putExtra("room_key", aBox.getRoomKey());
            lIntent.putExtra("secret",  (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) ? true : false);

            if(mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET){//hidden
                lIntent.putExtra("chattype", 0);
            }else{
                if(mChatView.getMessageType() == ActivityMsgChat2.MessageType.MSG){
                    lIntent.putExtra("chattype", 0);
                }else if(mChatView.getMessageType() == ActivityMsgChat2.MessageType.CHAT) {
                    lIntent.putExtra("chattype", 1);
                }
            }
            mActivity.startActivityForResult(lIntent, 1004);
        }else{
            Mi3Dialog.yesno(mActivity, "[선택권한]\r\n위치 기반 서비스를 사용하려면 위치 정보 접근 권한이 필요합니다.\r\n허용 하시겠습니까?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RenvidorPermision.Permision_Location(mActivity);
                }
            }, null);
        }
    }

    /**
     * Posting to the UI thread lets callers on any thread start the shake animation.
     */
    @Override
    public void onStartShake(final RecyclerView aRecyclerView) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Mi3Log.d("onStartShake!");
                Animation lAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
                aRecyclerView.startAnimation(lAnimation);
            }
        });
    }

    /**
     * The file name is the current time formatted with a pattern that begins with the index,
     * followed by (1). and the user id, for example <time>(1).<id>. A picture whose encoded size
     * is still above 83886080 bytes (80 × 1024 × 1024) after saving is deleted and silently
     * dropped.
     */
    @Override
    public void sendImage(final Bitmap aBitmap, final Mi3MsgBox aBox, final int aIndex) {
        // Saves the bitmap under the app's files dir in renvidor/download/<target>/, then hands it
        // to sendimage2.
        String lTarget = aBox.getTargetId();
        String lDirName = mActivity.getFilesDir().getAbsolutePath() + "/renvidor/download/" + lTarget + "/";

        File lDirFile = new File(lDirName);
        // mkdirs leaves an existing folder alone, so repeated sends to one target reuse it.
        lDirFile.mkdirs();

        final String lFormat = Mi3Util.getCurrentTime(String.valueOf(aIndex) + "_" + "yyMMddHHmmssSSS");
        final String lID = Mi3Shared.getUserId(mActivity.getApplicationContext());
        final String lServerFilePath = String.format("%s(%s).%s", lFormat, 1, lID);
        final String mImageOriginLocalFilePath = lDirName + lServerFilePath;

        // The encoded byte array's length is the first size estimate, taken before anything is on
        // disk.
        byte[] lOriginByteArray = Mi3Image.bitmapToByteArray(aBitmap);

        long lOriginBitmapSize = lOriginByteArray.length;

        File file = new File(mImageOriginLocalFilePath);

        String lPathOrigin = file.getParent();
        String lNameOrigin = file.getName();

        Mi3Log.d("mImageOriginLocalFilePath :: " + mImageOriginLocalFilePath);
        Mi3Log.d("lPathOrigin :: " + lPathOrigin);
        Mi3Log.d("lNameOrigin :: " + lNameOrigin);
        Mi3Log.d("file :: " + file.exists());

        // Orientation is read from the destination path, and the bitmap is rotated by the negative
        // of that angle before it is saved.
        int lDegree = Mi3Image.getPhotoOrientationDegree(mImageOriginLocalFilePath);

        // 회전된 이미지를 이후 전송에도 사용한다
        Bitmap lRotateImage = aBitmap;
        // Over the limit, the bitmap is saved at quality 100, and the file's real length replaces
        // the estimate.
        if (lOriginBitmapSize > 83886080L) {

            if (lDegree != 0) {
                lRotateImage = Mi3Image.rotateBitmap(lRotateImage, -lDegree);
            }
            Mi3Image.saveImageToFile(lRotateImage, mImageOriginLocalFilePath, 100);
            lOriginBitmapSize = file.length();
        }
        // Still over the limit: the file is removed and nothing is sent. Under it, the file is
        // written only if the branch above did not write it already.
        if (lOriginBitmapSize > 83886080L) {
            if (file.exists() == true) {
                file.delete();
            }
            return;
        } else {
            if (file.exists() == false) {
                if (lDegree != 0) {
                    lRotateImage = Mi3Image.rotateBitmap(lRotateImage, -lDegree);
                }
                Mi3Image.saveImageToFile(lRotateImage, mImageOriginLocalFilePath, 100);
            }
        }
        // sendimage2 receives the rotated bitmap, so its thumbnail matches the saved file.
        sendimage2(lRotateImage,lPathOrigin,lNameOrigin, aBox);
    }

    /**
     * Uploads a video. The message row (attach type 2) with a MINI_KIND thumbnail is stored and
     * shown first, except in SECRET mode, where it gets UId -1 and is neither stored nor shown. A
     * background thread then uploads the file. On success the attach string is saved, the state
     * becomes 5 and the message is announced according to the chat mode. Files over 83886080 bytes
     * are refused with a dialog.
     */
    @Override
    public void sendMovie(final File aFile,final Mi3MsgBox aBox) {
        Mi3Log.d("aFile :: "+aFile.getPath());
        if(aFile != null) {
            if (aFile.length() > 83886080L) {
                Mi3Dialog.confirm(mActivity, "파일 크기가 보낼 수 있는 용량보다 큽니다.");
                return;
            }
            // fromWhere is 1 for group or talk boxes and 0 otherwise. The groupChat argument is 1
            // only for group boxes.
            int lGroupChat = aBox != null ? aBox.getGroupChat() : 0;
            final String lUserId = Mi3Shared.getUserId(mActivity);
            final String lFormat = Mi3Util.getCurrentTime("yyMMddHHmmss");
            // The uploaded copy is always named by the time to the second plus .mp4, whatever the
            // source extension.
            final String lNewFileName = lFormat + ".mp4";
            final String lServerFilePath = String.format("%s(%s).%s", lFormat, 1, lUserId);
            final int lMsgType;

            int lLastMsgType = 0;//MSG
            if (aBox != null && (aBox.isGroupChat() == true || aBox.isTalkChat() == true)) {
                lLastMsgType = 1;//CHAT
            }

            lMsgType = lLastMsgType;

            if (aBox != null && aBox.isGroupChat() == true) {
                lGroupChat = 1;//그룹
            }

            // Room users are the targets plus the sender.
            Mi3StringList tStringList = new Mi3StringList();
            tStringList.addByComma(aBox.getTargetId());
            tStringList.add(lUserId);

            final Mi3Msg lMsg = new Mi3Msg();
            lMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + lUserId);
            lMsg.setTransferType(1);
            lMsg.setFrom(lUserId);
            lMsg.setTo(aBox.getTargetId());
            lMsg.setTime(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            lMsg.setTransferState(0);
            lMsg.setAttatchType(2);
            lMsg.setAttatchContent("");
            lMsg.setMsgContent("동영상");
            lMsg.setConfirm(1);
            lMsg.setRoomKey(aBox.getRoomKey());
            lMsg.setRoomUserIdComma(tStringList.toCommaStr());
            lMsg.setFromWhere(lMsgType); //MSG = 0, CHAT = 1
            lMsg.setFilePath(aFile.getPath());

            // A null thumbnail leaves file1 and the thumbnail size unset.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(aFile.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (thumb != null) {
                lMsg.setFile1(Mi3Image.bitmapToByteArray(thumb));
                lMsg.setThumbnailWidth(thumb.getWidth());
                lMsg.setThumbnailHeight(thumb.getHeight());
            }

            final int lMsgUId;
            if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                lMsgUId = -1;
            } else {
                lMsgUId = Mi3Data.applyNewMsgToDatabase(lUserId, lMsg, lMsgType, lGroupChat);
                lMsg.setUId(lMsgUId);
            }
            if (lMsgUId != -1) {
                //일반 메세지.
                mChatView.onInsertItem(lMsg);
            }

            aBox.setLastTime(lMsg.getTime());
            Mi3Data.get().getDatabase().updateMsgBoxDisplayMsgAndLastTime(aBox.getUId(), lMsg.getMsgContent(), lMsg.getTime());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Mi3FileClient aFileClient = new Mi3FileClient(new Mi3FileClientListener() {
                        @Override
                        public void onFileProgress(Mi3FileClient aFileClient, String aLocalFilePath, int aFileSize, int aState, int aType, byte[] aBuffer) {
                            // Transfer state 3 marks a failed upload and state 5 a finished one.
                            // The listener decides by the client's send state, not by its
                            // arguments.
                            if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL) {
                                lMsg.setTransferState(3);
                                mChatView.onRefreshItem(lMsg, "11");
                            } else if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_UPLOAD_SUCCESS) {
                                lMsg.setTransferProgress(100);

                                // Attach string format:
                                // fromfile:newName|serverName|index|dir|fileServerName. It is
                                // written to the row by UId.
                                String lAttatchStr = String.format(Locale.getDefault(), "fromfile:%s|%s|%s|%s|%s",
                                        aFileClient.getNewFileName(), aFileClient.getServerFileName(), aFileClient.getAttatchIndex(),
                                        aFileClient.getDir(), aFileClient.getFileServerName());

                                Mi3Data.get().getDatabase().updateMsgAttatchContentByUId(lMsgUId, lAttatchStr);
                                Mi3Data.get().getDatabase().updateTransferStateByUId(lMsgUId, 5);
                                lMsg.setTransferState(5);

                                mChatView.onRefreshItem(lMsg, "12");

                                // The announcement depends on the current mode. CHAT sends a
                                // talk-file packet to the room users minus the sender. MSG and
                                // SECRET call requestSendMsg with flags 1 and 129, naming the
                                // sender and the target as room users.
                                if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.CHAT) {
                                    Mi3StringList lRoomUserIdComma = new Mi3StringList();
                                    lRoomUserIdComma.addByComma(lMsg.getRoomUserIdComma());
                                    lRoomUserIdComma.removeByComma(lUserId);

                                    // The visible text is a quoted label containing the new file
                                    // name and (1).
                                    String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                    String lTalkAttatchStr = String.format("%s|%s", aFileClient.getServerFileName(), aFileClient.getFileServerName());
                                    Mi3CnsClient.get(167).sendPacket(Mi3CnsClient.get(168).buildTalkFile(lRoomUserIdComma.toCommaStr(), lMsg.getRoomKey(), lRealMsgContent, lMsg.getSerial(), aFileClient.getNewFileName(), lTalkAttatchStr, (aBox.getGroupChat() == 0 ? true : false)));
                                } else if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.MSG) {
                                    String lRoomUserIdComma = lUserId + "," + aBox.getTargetId();
                                    String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                    Mi3CnsClient.get(148).requestSendMsg(Integer.toString(lMsgUId), aBox.getTargetId(), lRealMsgContent, Integer.toString(1), lAttatchStr, "", aBox.getRoomKey(), lRoomUserIdComma);
                                } else if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                                    String lRoomUserIdComma = lUserId + "," + aBox.getTargetId();
                                    String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                    Mi3CnsClient.get(149).requestSendMsg(Integer.toString(lMsgUId), aBox.getTargetId(), lRealMsgContent, Integer.toString(129), lAttatchStr, "", aBox.getRoomKey(), lRoomUserIdComma);
                                }
                            } else if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_ONGOING) {
                                // Progress percent is aFileSize × 100 / aState, computed in long
                                // so the product cannot overflow int. For example, 512 and 2048
                                // give 25.
                                int lStep = (int) ((long) aFileSize * 100 / aState);
                                lMsg.setTransferProgress(lStep);
                                mChatView.onRefreshItem(lMsg, "13");
                            }
                        }
                    });
                    // Secret uploads go through uploadFile2 with UId -1; the others pass the
                    // stored row's UId.
                    if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                        aFileClient.uploadFile2(mActivity, "-1", "file", lServerFilePath, aFile.getParent(), aFile.getName(), lNewFileName, true);
                    } else {
                        aFileClient.uploadFile(mActivity, Integer.toString(lMsgUId), "file", lServerFilePath, aFile.getParent(), aFile.getName(), lNewFileName, true);
                    }
                }
            }).start();
        }
    }

    /**
     * Uploads a generic file the same way as sendMovie, but as attach type 3 under its original
     * name. This listener also copies the attach string into the in-memory message and refreshes
     * once more with tag 13 after announcing. It ignores progress states.
     */
    @Override
    public void sendFile(File aFile, Mi3MsgBox aBox) {
        if(aFile != null) {
            if (aFile.length() > 83886080L) {
                Mi3Log.d("lFileLength :; " + aFile.length());
                Mi3Dialog.confirm(mActivity, "파일 크기가 보낼 수 있는 용량보다 큽니다.");
                return;
            }
            Mi3Log.d("aFile name : " + aFile.getName());
            int lGroupChat = aBox != null ? aBox.getGroupChat() : 0;
            final String lUserId = Mi3Shared.getUserId(mActivity);
            final String lFormat = Mi3Util.getCurrentTime("yyMMddHHmmss");
            final String lNewFileName = aFile.getName();
            final String lServerFilePath = String.format("%s(%s).%s", lFormat, 1, lUserId);
            final int lMsgType;
            int lLastMsgType = 0;//MSG
            if (aBox != null && (aBox.isGroupChat() == true || aBox.isTalkChat() == true)) {
                lLastMsgType = 1;//CHAT
            }
            lMsgType = lLastMsgType;
            Mi3Log.d("lLastMsgType = "+lMsgType);
            Mi3Log.d("test 2");
            if (aBox != null && aBox.isGroupChat() == true) {
                lGroupChat = 1;//그룹
            }

            Mi3StringList tStringList = new Mi3StringList();
            tStringList.addByComma(aBox.getTargetId());
            tStringList.add(lUserId);

            final Mi3Msg lMsg = new Mi3Msg();
            lMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + lUserId);
            lMsg.setTransferType(1);
            lMsg.setFrom(lUserId);
            lMsg.setTo(aBox.getTargetId());
            lMsg.setTime(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            lMsg.setTransferState(0);
            lMsg.setAttatchType(3);
            lMsg.setAttatchContent("");
            lMsg.setMsgContent("파일");
            lMsg.setConfirm(1);
            lMsg.setRoomKey(aBox.getRoomKey());
            lMsg.setRoomUserIdComma(tStringList.toCommaStr());
            lMsg.setFromWhere(lMsgType); //MSG = 0, CHAT = 1
            lMsg.setFilePath(aFile.getPath());

            // Video thumbnail extraction is attempted for any file. For files it cannot read as
            // video it returns null, and then no thumbnail is stored.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(aFile.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);

            if (thumb != null) {
                lMsg.setFile1(Mi3Image.bitmapToByteArray(thumb));
                lMsg.setThumbnailWidth(thumb.getWidth());
                lMsg.setThumbnailHeight(thumb.getHeight());
            }

            final int lMsgUId;
            if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                lMsgUId = -1;
            } else {
                lMsgUId = Mi3Data.applyNewMsgToDatabase(lUserId, lMsg, lMsgType, lGroupChat);
                lMsg.setUId(lMsgUId);
            }
            if (lMsgUId != -1) {
                //일반 메세지.
                mChatView.onInsertItem(lMsg);
            }

            aBox.setLastTime(lMsg.getTime());
            Mi3Data.get().getDatabase().updateMsgBoxDisplayMsgAndLastTime(aBox.getUId(), lMsg.getMsgContent(), lMsg.getTime());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Mi3FileClient aFileClient = new Mi3FileClient(new Mi3FileClientListener() {
                        @Override
                        public void onFileProgress(Mi3FileClient aFileClient, String aLocalFilePath, int aFileSize, int aState, int aType, byte[] aBuffer) {
                            if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL) {
                                lMsg.setTransferState(3);
                                mChatView.onRefreshItem(lMsg, "11");
                            } else if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_UPLOAD_SUCCESS) {
                                lMsg.setTransferProgress(100);

                                String lAttatchStr = String.format(Locale.getDefault(), "fromfile:%s|%s|%s|%s|%s",
                                        aFileClient.getNewFileName(), aFileClient.getServerFileName(), aFileClient.getAttatchIndex(),
                                        aFileClient.getDir(), aFileClient.getFileServerName());

                                Mi3Data.get().getDatabase().updateMsgAttatchContentByUId(lMsgUId, lAttatchStr);
                                Mi3Data.get().getDatabase().updateTransferStateByUId(lMsgUId, 5);
                                // Keeping the attach string on the in-memory message lets later
                                // refreshes of this row use it without a reload.
                                lMsg.setAttatchContent(lAttatchStr);
                                lMsg.setTransferState(5);

                                mChatView.onRefreshItem(lMsg, "12");

                                if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.CHAT) {
                                    Mi3StringList lRoomUserIdComma = new Mi3StringList();
                                    lRoomUserIdComma.addByComma(lMsg.getRoomUserIdComma());
                                    lRoomUserIdComma.removeByComma(lUserId);

                                    String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                    String lTalkAttatchStr = String.format("%s|%s", aFileClient.getServerFileName(), aFileClient.getFileServerName());
                                    Mi3Log.d("lAttatchStr = "+lTalkAttatchStr);
                                    Mi3CnsClient.get(167).sendPacket(Mi3CnsClient.get(168).buildTalkFile(lRoomUserIdComma.toCommaStr(), lMsg.getRoomKey(), lRealMsgContent, lMsg.getSerial(), aFileClient.getNewFileName(), lTalkAttatchStr, (aBox.getGroupChat() == 0 ? true : false)));
                                } else if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.MSG) {
                                    String lRoomUserIdComma = lUserId + "," + aBox.getTargetId();
                                    String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                    Mi3CnsClient.get(148).requestSendMsg(Integer.toString(lMsgUId), aBox.getTargetId(), lRealMsgContent, Integer.toString(1), lAttatchStr, "", aBox.getRoomKey(), lRoomUserIdComma);
                                } else if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                                    String lRoomUserIdComma = lUserId + "," + aBox.getTargetId();
                                    String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                    Mi3CnsClient.get(149).requestSendMsg(Integer.toString(lMsgUId), aBox.getTargetId(), lRealMsgContent, Integer.toString(129), lAttatchStr, "", aBox.getRoomKey(), lRoomUserIdComma);
                                }

                                mChatView.onRefreshItem(lMsg, "13");
                            }
                        }
                    });
                    if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                        aFileClient.uploadFile2(mActivity, "-1", "file", lServerFilePath, aFile.getParent(), aFile.getName(), lNewFileName, true);
                    } else {
                        aFileClient.uploadFile(mActivity, Integer.toString(lMsgUId), "file", lServerFilePath, aFile.getParent(), aFile.getName(), lNewFileName, true);
                    }
                }
            }).start();
        }
    }

    /**
     * Only shows a stored location row in the list again; it sends nothing itself.
     */
    @Override
    public void sendLocation(int MsgUid) {
        Mi3Msg lMsg = Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(MsgUid));
        mChatView.onInsertItem(lMsg);
    }

    /**
     * Lets the user pick the message mode: MSG, CHAT and, unless the target is the user, SECRET.
     * The switch works on the item index, so lItems must keep the order MSG, CHAT, SECRET. Whether
     * the message inventory is reloaded depends on the room's chat type from getChatType: for MSG
     * and SECRET only type 4, for CHAT types 2, 3 and 4.
     */
    @Override
    public void openTypeChange(Mi3MsgBox aBox) {
        if (aBox.getTargetId().equals("")) {
            Toast.makeText(mActivity.getApplicationContext(), "대화상대가 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        final int lInvertRoom = ChatInventoryActivity.getChatType(aBox.getTargetId(), aBox.getRoomKey());

        ArrayList<String> lItems = new ArrayList<>();
        lItems.add("쪽지");
        lItems.add("대화");
        if (!Mi3Shared.getUserId(mActivity).equals(aBox.getTargetId()))
            lItems.add("비밀쪽지");

        String[] lStringItems = new String[lItems.size()];
        for (int i = 0; i < lItems.size(); i ++) {
            lStringItems[i] = lItems.get(i);
        }

        Mi3ColorDialog builder = new Mi3ColorDialog(mActivity);
        builder.setTitle("쪽지 종류 선택");
        builder.setItems(lStringItems
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        boolean isReLoadMsgInventory = false;
                        switch (item) {
                            case 0:
                                if (mChatView.getMessageType() != ActivityMsgChat2.MessageType.MSG) {
                                    if (lInvertRoom == 4) {
                                        isReLoadMsgInventory = true;
                                    }
                                    mChatView.setMessageType(ActivityMsgChat2.MessageType.MSG);
                                }
                                break;
                            case 1:
                                if (mChatView.getMessageType() != ActivityMsgChat2.MessageType.CHAT) {
                                    if (lInvertRoom == 2
                                            || lInvertRoom == 3
                                            || lInvertRoom == 4) {
                                        isReLoadMsgInventory = true;
                                    }
                                    mChatView.setMessageType(ActivityMsgChat2.MessageType.CHAT);
                                    mChatView.onRefreshRoomChatType(isReLoadMsgInventory);
                                }
                                break;
                            case 2:
                                if (mChatView.getMessageType() != ActivityMsgChat2.MessageType.SECRET) {
                                    if (lInvertRoom == 4) {
                                        isReLoadMsgInventory = true;
                                    }
                                    mChatView.setMessageType(ActivityMsgChat2.MessageType.SECRET);
                                }
                                break;
                        }
                        // The refresh runs after every choice, even when the mode did not change;
                        // in that case isReLoadMsgInventory is false.
                        mChatView.onRefreshRoomChatType(isReLoadMsgInventory);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("취소", null);
        builder.show();
    }

    /**
     * Restarts search navigation from the newest match.
     */
    public void resetChatSearchIndex(){
        mChatSearchIndex = 0;
    }

    /**
     * Steps through the database matches for findText in the box. The index counts back from the
     * last match: UP moves one further back while another match exists, DOWN moves one forward
     * while the index is above 0, and NONE keeps the position. Example with 3 matches: index 0
     * selects match 2, UP gives index 1 and then index 2 (match 0), and a further UP stays there.
     * The selected match is focused if it is in msgList; otherwise the view loads more data. With
     * no matches a toast appears and the index resets.
     */
    @Override
    public void onFindMsg(ArrayList<Mi3Msg> msgList, Mi3MsgBox msgBox, String findText, Mi3ChatPresenter.SEARCH_TYPE aType) {

        ArrayList<Mi3Msg> findArr = null;
        if (msgBox != null) {
            findArr = Mi3Data.get().getDatabase().findMsgByMsgBoxUidAndContent(msgBox.getUId(), findText);
        }
        boolean bIsFindResult = true;
        // A new search text restarts at the newest match before UP or DOWN is applied.
        if (mTempFindText.equals(findText) == false) {
            mChatSearchIndex = 0;
            mTempFindText = findText;
        }

        if (findArr != null && findArr.size() > 0) {
            switch (aType) {
                case UP:
                    if (findArr.size() > (mChatSearchIndex + 1)) {
                        mChatSearchIndex++;
                    }
                    break;
                case DOWN:
                    if (1 < (mChatSearchIndex + 1)) {
                        mChatSearchIndex--;
                    }
                    break;
            }

            for (int i = 0; i < msgList.size(); i++) {
                Mi3Msg lMsg = msgList.get(i);
                if (lMsg.getUId() == findArr.get(findArr.size() - (mChatSearchIndex + 1)).getUId()) {
                    mChatView.onFocusSerchText(i, findText);
                    bIsFindResult = false;
                    break;
                } else {
                    bIsFindResult = true;
                }
            }
            // The flag is still true only when no loaded row has the selected match's UId.
            if (bIsFindResult == true) {
                mChatView.loadData_AfterSearch();
            }

        } else {
            //검색결과가 없습니다.
            Mi3Dialog.showToast(mActivity, "검색결과가 없습니다.");
            mChatSearchIndex = 0;
        }
    }
    /**
     * Tints an icon to a single colour while keeping its alpha. LightingColorFilter multiplies
     * each pixel's RGB by the multiplier's RGB, which is 0 here, and adds the given colour, so
     * every pixel's RGB becomes color.
     */
    @Override
    public Drawable onActionbarColorIcon(int menuIcon, int color){
        Drawable drawable = mActivity.getResources().getDrawable(menuIcon);
        drawable.setColorFilter(new LightingColorFilter(0xFF000000, color));
        return drawable;
    }

    /**
     * Direction for onFindMsg. NONE keeps the current match.
     */
    public enum SEARCH_TYPE {NONE, UP, DOWN}

    /**
     * Records and sends a shake notice. A notice row (transfer type 3, notice type 3) containing
     * the user's full display name is stored and shown, and a talk-shake packet with the same
     * serial goes to the target.
     */
    @Override
    public void sendShake(Mi3MsgBox aBox) {
        String userId = Mi3Shared.getUserId(mActivity);
        String targetId = aBox.getTargetId();
        String lSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + userId;

        Mi3StringList tStringList = new Mi3StringList();
        tStringList.addByComma(aBox.getTargetId());
        tStringList.add(userId);

        String lMsgContent = String.format("'%s'님이 대화창을 흔들었습니다.", Mi3BufferMember.getMember().getUserFullDisplay(userId));

        final Mi3Msg lMsg = new Mi3Msg();
        lMsg.setTransferType(3);
        lMsg.setNoticeType(3);
        lMsg.setFrom(userId);
        lMsg.setTo(targetId);
        lMsg.setSerial(lSerial);
        lMsg.setTime(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        lMsg.setRoomKey(aBox.getRoomKey());
        lMsg.setRoomUserIdComma(tStringList.toCommaStr());
        lMsg.setMsgContent(lMsgContent);
        lMsg.setConfirm(1);
        lMsg.setFromWhere(1);

        lMsg.setUId(Mi3Data.applyNewMsgToDatabase(userId, lMsg, 1, 1));

        // The packet reuses lSerial, so the stored row and the sent shake share one serial.
        Mi3CnsClient.get(164).sendPacket(Mi3CnsClient.get(165).buildTalkShake(targetId, aBox.getRoomKey(), lSerial));
        mChatView.onInsertItem(lMsg);
    }

    /**
     * Resolves a content URI to the path in the media DATA column of its first row, or returns
     * null when the query gives no cursor. managedQuery ties the cursor's lifetime to the
     * activity.
     */
    @Override
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = mActivity.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * 채팅화면에서 서버에 사진 보내기.
     * file1 은 리사이징된 사진
     */
    private void sendimage2(final Bitmap aResizeImage, String aOriginLocalFilePath,String lServerFilePath, final Mi3MsgBox aBox) {
        // Stores and shows the picture row (not in SECRET mode), then uploads the saved file on a
        // background thread. The thumbnail bytes come from the bitmap resized to 320, while the
        // thumbnail width and height come from loadChatImage's output. The file name received from
        // sendImage serves both as the server path and as the local name.
        int lGroupChat = aBox.getGroupChat();
        Mi3Log.d("00000");
        final String lFormat = Mi3Util.getCurrentTime("yyMMddHHmmssSSS");
        final int lMsgType;
        // Only CHAT maps to 1; SECRET and MSG both map to 0.
        int lLastMsgType = (mChatView.getMessageType() == ActivityMsgChat2.MessageType.CHAT) ? 1
                : (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) ? 0 : 0;
        if (aBox != null && aBox.isGroupChat() == true) {
            lGroupChat = 1;//그룹
        }
        Mi3Log.d("1111");
        lMsgType = lLastMsgType;
        final String lID = Mi3Shared.getUserId(mActivity.getApplicationContext());
        final String lNewFileNameResize = lFormat + ".jpg";
        Mi3Log.d("2222");
        Mi3StringList tStringList = new Mi3StringList();
        tStringList.addByComma(aBox.getTargetId());
        tStringList.add(lID);
        Mi3Log.d("333");
        final Mi3Msg lMsg = new Mi3Msg();
        lMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + lID);
        lMsg.setTransferType(1);
        lMsg.setFrom(lID);
        lMsg.setTo(aBox.getTargetId());
        lMsg.setTime(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        lMsg.setTransferState(0);
        lMsg.setAttatchType(1);
        lMsg.setAttatchContent("");
        lMsg.setMsgContent("사진");
        lMsg.setConfirm(1);
        lMsg.setFile1(Mi3Image.bitmapToByteArray(Mi3Image.resizeBitmapImage(aResizeImage, 320)));
        lMsg.setRoomKey(aBox.getRoomKey());
        lMsg.setRoomUserIdComma(tStringList.toCommaStr());
        lMsg.setFromWhere(lMsgType); //MSG = 0, CHAT = 1
        // The stored path joins the folder and the file name passed in from sendImage.
        lMsg.setFilePath(aOriginLocalFilePath + "/" + lServerFilePath);
        Bitmap originBitmap = Mi3Image.loadChatImage(mActivity,aResizeImage);
        lMsg.setThumbnailWidth(originBitmap.getWidth());
        lMsg.setThumbnailHeight(originBitmap.getHeight());
        final int lMsgUId;
        Mi3Log.d("4444");
        // SECRET pictures get UId -1 and are neither stored nor shown. That -1 is also sent as the
        // upload UId.
        if (mChatView.getMessageType() != ActivityMsgChat2.MessageType.SECRET) {
            Mi3Log.d("5555");
            lMsgUId = Mi3Data.applyNewMsgToDatabase(lID, lMsg, lMsgType, lGroupChat);
            Mi3Log.d("6666");
            lMsg.setUId(lMsgUId);
        } else {
            lMsgUId = -1;
        }
        Mi3Log.d("777");
        if (lMsgUId != -1) {
            //일반 메세지.
            mChatView.onInsertItem(lMsg);
        }
        Mi3Log.d("888");
        aBox.setLastTime(lMsg.getTime());
        Mi3Data.get().getDatabase().updateMsgBoxDisplayMsgAndLastTime(aBox.getUId(), lMsg.getMsgContent(), lMsg.getTime());

        new Thread(new Runnable() {
            @Override
            public void run() {
                Mi3FileClient aFileClient = new Mi3FileClient(new Mi3FileClientListener() {
                    public void onFileProgress(Mi3FileClient aFileClient, String aLocalFilePath, int aFileSize, int aState, int aType, byte[] aBuffer) {
                        Mi3Log.d("aFileClient.getFileSendState() : " + aFileClient.getFileSendState());
                        // Success is handled as in sendMovie, minus the refresh. Failure and
                        // progress are handled only for states other than DOWNLOAD_SUCCESS.
                        if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_UPLOAD_SUCCESS) {
                            lMsg.setTransferProgress(100);
                            String lAttatchStr = String.format(Locale.getDefault(), "fromfile:%s|%s|%s|%s|%s", aFileClient.getNewFileName(), aFileClient.getServerFileName(), aFileClient.getAttatchIndex(), aFileClient.getDir(), aFileClient.getFileServerName());
                            Mi3Data.get().getDatabase().updateMsgAttatchContentByUId(lMsgUId, lAttatchStr);
                            Mi3Data.get().getDatabase().updateTransferStateByUId(lMsgUId, 5);
                            lMsg.setTransferState(5);

                            if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.CHAT) {
                                Mi3StringList lRoomUserIdComma = new Mi3StringList();
                                lRoomUserIdComma.addByComma(lMsg.getRoomUserIdComma());
                                lRoomUserIdComma.removeByComma(lID);
                                String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                String lTalkAttatchStr =  String.format("%s|%s", aFileClient.getServerFileName(),aFileClient.getFileServerName());
                                Mi3CnsClient.get(167).sendPacket(
                                        Mi3CnsClient.get(168).buildTalkFile(
                                                lRoomUserIdComma.toCommaStr(), lMsg.getRoomKey(), lRealMsgContent, lMsg.getSerial(), aFileClient.getNewFileName(), lTalkAttatchStr, (aBox.getGroupChat() == 0 ? true : false)));
                            } else if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.MSG) {
                                String lRoomUserIdComma = lID + "," + aBox.getTargetId();
                                String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                Mi3CnsClient.get(148).requestSendMsg(Integer.toString(lMsgUId), aBox.getTargetId(), lRealMsgContent, Integer.toString(1), lAttatchStr, "", aBox.getRoomKey(), lRoomUserIdComma);
                            } else if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                                String lRoomUserIdComma = lID + "," + aBox.getTargetId();
                                String lRealMsgContent = "\"" + String.format(Locale.getDefault(), "첨부파일:%s(%d)", aFileClient.getNewFileName(), 1) + "\"";
                                Mi3CnsClient.get(149).requestSendMsg(Integer.toString(lMsgUId), aBox.getTargetId(), lRealMsgContent, Integer.toString(129), lAttatchStr, "", aBox.getRoomKey(), lRoomUserIdComma);
                            }

                        } else if (aFileClient.getFileSendState() != Mi3FileClient.FILE_STATE_DOWNLOAD_SUCCESS) {
                            if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL) {
                                mChatView.onRefreshItem(lMsg, "15");
                            } else if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_ONGOING) {
                                int lStep = (int) ((long) aFileSize * 100 / aState);
                                lMsg.setTransferProgress(lStep);
                                mChatView.onRefreshItem(lMsg, "16");
                            }
                        }
                    }
                });
                if (mChatView.getMessageType() == ActivityMsgChat2.MessageType.SECRET) {
                    // If the upload call returns false, SECRET mode shows a toast; other modes
                    // mark the row failed (state 3) and refresh it with tag 17.
                    if (!aFileClient.uploadFile2(mActivity, Integer.toString(lMsgUId), "file", lServerFilePath, aOriginLocalFilePath, lServerFilePath, lNewFileNameResize, true)) {
                        Mi3Dialog.showMsgToast(mActivity, "비밀쪽지 전송에 실패하였습니다.");
                    }
                } else {
                    if (!aFileClient.uploadFile(mActivity, Integer.toString(lMsgUId), "file", lServerFilePath, aOriginLocalFilePath, lServerFilePath, lNewFileNameResize, true)) {
                        lMsg.setTransferState(3);
                        mChatView.onRefreshItem(lMsg, "17");
                    }
                }
            }
        }).start();
    }

    /**
     * Title rule: a placeholder for boxes with no real partner; otherwise the alias, then the
     * target display name. The literal $stockinfo is replaced with the stock_chat_name string
     * resource.
     */
    @Override
    public String getChatTitle(Mi3MsgBox aBox) {
        String lText = "";
        if (aBox.getTargetId().equals("") || (aBox.isGroupChat() == true && aBox.getTargetId().equals(Mi3Shared.getUserId(mActivity)) == true)) {
            return "대화상대 없음";
        }else {
            if(aBox != null) {
                lText = aBox.getAlias();
                if(lText.equals("")) {
                    lText = aBox.getTargetDisplayName();
                }
                if(lText.equals("$stockinfo")){
                    lText = mActivity.getString(R.string.stock_chat_name);
                }
            }
        }
        return lText;
    }

    @Override
    public Spanned getChatSaveText(Mi3MsgBox aBox) {
        // Loads the text stored in Mi3Shared under this box UId and renders the emoticon codes in
        // it as images.
        String lText = Mi3Shared.getMsgboxLastText(mActivity, aBox.getUId());
        Spanned loadEmoticon = Mi3EmoticonIconHelper.getEmoticonText (mActivity, lText);
        return loadEmoticon;
    }

    /**
     * Adds the current user first, then the other participants, to aList and returns that same
     * list. A # first target expands to the named group's members. Otherwise each target id is
     * looked up in the member buffer, and unknown ids are shown by their raw id, with no picture
     * and isFrend false. The user's own id is skipped in both cases.
     */
    @Override
    public ArrayList<Mi3UserListViewHolderItem> getChatUsers(ArrayList<Mi3UserListViewHolderItem> aList, String[] aTargetId) {
        Mi3UserListViewHolderItem lBuddyMember = new Mi3UserListViewHolderItem();
        lBuddyMember.setUserID(Mi3Shared.getUserId(mActivity));
        lBuddyMember.setUserDisplayName(Mi3Shared.getUserName(mActivity));
        lBuddyMember.setIsFrend(true);
        lBuddyMember.setUserProfileBitmap(Mi3File.getUserProfile(mActivity, lBuddyMember.getUserID()));
        aList.add(lBuddyMember);
        if (aTargetId.length > 0 && aTargetId[0].startsWith("#")) {
            Mi3BuddyGroup findCheckTargetId = Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(aTargetId[0].replace("#", ""));
            if(findCheckTargetId != null) {
                for (Mi3BuddyMember lMember : findCheckTargetId.getBuddyMemberList()) {
                    if (lMember.getUserId().equals(Mi3Shared.getUserId(mActivity))) {
                        continue;
                    }
                    Mi3UserListViewHolderItem lBuddyMember2 = new Mi3UserListViewHolderItem();
                    if (lMember == null) {
                        lBuddyMember2.setUserID(lMember.getUserId());
                        lBuddyMember2.setUserDisplayName(lMember.getUserId());
                        lBuddyMember2.setIsFrend(false);
                        lBuddyMember2.setUserProfileBitmap(null);
                    } else {
                        lBuddyMember2.setUserID(lMember.getUserId());
                        lBuddyMember2.setUserDisplayName(lMember.getFullDisplay());
                        lBuddyMember2.setIsFrend(true);
                        lBuddyMember2.setUserProfileBitmap(lMember.getBitmapCircle());
                    }
                    aList.add(lBuddyMember2);
                }
            }
        } else {
            for (String aItem : aTargetId) {
                if (aItem.equals(Mi3Shared.getUserId(mActivity))) {
                    continue;
                }

                Mi3BuddyMember lMember = Mi3BufferMember.getMember().getUserMember(aItem);
                Mi3UserListViewHolderItem lBuddyMember2 = new Mi3UserListViewHolderItem();
                if (lMember == null) {
                    lBuddyMember2.setUserID(aItem);
                    lBuddyMember2.setUserDisplayName(aItem);
                    lBuddyMember2.setIsFrend(false);
                    lBuddyMember2.setUserProfileBitmap(null);
                } else {
                    lBuddyMember2.setUserID(aItem);
                    lBuddyMember2.setUserDisplayName(lMember.getFullDisplay());
                    lBuddyMember2.setIsFrend(true);
                    lBuddyMember2.setUserProfileBitmap(lMember.getBitmapCircle());
                }
                aList.add(lBuddyMember2);
            }
        }
        return aList;
    }

    /**
     * Stock animations come from the stockman asset folder.
     */
    private void apngStockMan(ImageView v, String aStock){
        apng(v, aStock, "stockman");
    }

    /**
     * Stops and detaches any animation already bound to the view and clears the view, then loads
     * aStock.png from the asset folder. When the drawable is ready, it is tagged with aStock,
     * stopped if running, and passed to the view through onStockDrawalbe.
     */
    private void apng(final ImageView v, final String aStock, String aFolder)  {
        ApngDrawable d =  ApngDrawable.getFromView(v);

        // Stopping and cancelling first keeps a reused view from showing or finishing the previous
        // animation.
        if( d != null )
        {
            d.stop();
            ApngImageLoader.getInstance().cancelDisplayTask(v);
            d.setVisible (false, false);
        }

        v.setImageDrawable(null);
        v.setBackgroundResource( 0 );

        String png_src = ImageDownloader.Scheme.ASSETS + "://apng/" + aFolder
                +"/" + aStock+".png";

        v.setTag(R.id.apng_flag, v.getId());
        v.setTag(R.id.apng_id, aStock);

        ApngImageLoader.getInstance().displayApng(png_src, v,
                new ApngImageLoader.ApngConfig(0, true, false),
                new ApngImageLoader.ApngDrawableFinishListener() {

                    @Override
                    public void onApngDrawableSuccess(boolean isOk,
                                                      String imageUri, ImageView imageView) {
                        Mi3Log.d("다운스 성공");
                    }

                    @Override
                    public void onApngDrawable(ApngDrawable drawable, String imageUri,
                                               final ImageView imageView) {
                        drawable.setf(aStock);
                        Mi3Log.d("다운스");
                        if (drawable.isRunning()) {
                            drawable.stop();
                        }
                        mChatView.onStockDrawalbe(drawable);
                    }
                });
    }

    /**
     * Detects the keyboard opening and closing by watching the window's visible height on every
     * layout pass. A drop of more than 200 px since the last pass counts as opening and shows any
     * pending pager; a rise of more than 200 px counts as closing. Example: 1800 to 1100 is a 700
     * px drop, so it counts as opening. The first pass only records the height.
     */
    public void initKeyBoardListener() {
        final View rootView = mActivity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // One Rect is reused across layout passes instead of being allocated on each
                    // one.
                    private final Rect windowVisibleDisplayFrame = new Rect();
                    private int lastVisibleDecorViewHeight;
                    @Override
                    public void onGlobalLayout() {

                        final int MAX_HEIGHT = 200;
                        rootView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                        final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                        if (lastVisibleDecorViewHeight != 0) {
                            /*
                             * UP, 키보드 열림
                             */
                            if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MAX_HEIGHT) {
                                openKeyboard();
                                // onOpenkeyboard gets the last height from
                                // onKeyboardHeightChanged, or 0 if none has arrived yet.
                                mChatView.onOpenkeyboard(mKeyboardHeight);
                            }
                            /*
                             * DOWN, 키보드 닫힘
                             */
                            else if (lastVisibleDecorViewHeight + MAX_HEIGHT < visibleDecorViewHeight) {
                                mChatView.onClosekeyboard(mKeyboardHeight);
                            }
                        }
                        // The height is recorded after every pass, so each change is compared with
                        // the pass before it.
                        lastVisibleDecorViewHeight = visibleDecorViewHeight;
                    }
                });
    }

    /*
     키보드 세팅하기
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights of 200 px or less are ignored as not being a keyboard. A real height closes the
        // provider through the interface, creates the popup at that size if it does not exist yet,
        // shows any pending pager and notifies the view.
        if (height > 200) {
            mKetboardInterface.onKeyboardProviderClose();
            mKeyboardHeight = height;
            onCreateKeyboard(mKeyboardHeight);
            openKeyboard();
            mChatView.onOpenkeyboard(mKeyboardHeight);
        }
    }

    /**
     * Consumes whichever pending flag is set. Without a popup, the flags stay set for a later
     * call.
     */
    private void openKeyboard(){
        if(mKeyboard != null) {
            openKeyboardFile();
            openKeyboardEmo();
        }
    }

    /**
     * Shows the file pager and clears the flag, so a later keyboard open does not show it again.
     */
    private void openKeyboardFile(){
        if(mOnFileKeyboard){
            mKeyboard.onVisiblePager(Mi3ChatKeyboard.pagerType.K_FILE);
            mOnFileKeyboard = false;
        }
    }

    /**
     * Shows the emoticon pager and clears the flag, so a later keyboard open does not show it
     * again.
     */
    private void openKeyboardEmo(){
        if(mOnEmoticonKeyboard){
            mKeyboard.onVisiblePager(Mi3ChatKeyboard.pagerType.K_EMO);
            mOnEmoticonKeyboard = false;
        }
    }
}
