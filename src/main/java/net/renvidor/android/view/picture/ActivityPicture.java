/*
 * Shows a swipeable pager of chat messages that carry files, loaded from the local database either
 * for one message box or for all boxes, and sorted with a uid comparator. The pager position is
 * the shared cursor: getMsg reads mData at mPagerSelectedPosition, and the title bar, the save,
 * share and delete buttons and the adapter callbacks all act on that message. Saving re-encodes or
 * copies the file into the public DCIM or Download folders after a canonical-path check, then asks
 * the media scanner to index it. Sharing hands out a FileProvider URI through a chooser. onCreate
 * must run initData, loadDatabaseMsgBox and initLayout before it builds the pager, because getMsg
 * depends on the position and list they fill.
 */
package net.renvidor.android.view.picture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatLocation;
import net.renvidor.android.view.tab.filebox.AcitivityFileBox;

/**
 * Passes itself to AdapterPicturePager as the Mi3PictureListener, so the adapter's callbacks land
 * in PictrueSubMenu and PictrueDwonloadSucces below.
 */
public class ActivityPicture extends Mi3FontActivity implements Mi3PictureListener {
    /**
     * Comes from the "boxUid" extra and defaults to -1. Any value of -1 or less loads file
     * messages from every box. It is also forwarded to the file box screen as "msguid".
     */
    private int mMsgBoxUid;
    /**
     * Index into mData of the page on screen. It starts from the "position" extra and is updated
     * in onPageSelected. It is not clamped here, so getMsg returns null whenever it is at or past
     * the list size.
     */
    private int mPagerSelectedPosition;
    /**
     * The "type" extra, defaulting to 0. Only the values 2 and 3 trigger an action when the screen
     * opens.
     */
    private int firstType;

    @BindView(R.id.fragment_msgbox_chat_image_button_back)
    RelativeLayout mBackBtn;
    @BindView(R.id.fragment_msgbox_chat_image_text_title)
    TextView mTitle;
    @BindView(R.id.fragment_msgbox_chat_image_text_title_date)
    TextView mTitleDate;
    @BindView(R.id.fragment_msgbox_chat_image_box)
    ImageView mImageBox;
    @BindView(R.id.fragment_msgbox_chat_image_image_pager)
    ViewPagerFixed mImagePager;
    @BindView(R.id.fragment_msgbox_chat_image_button_save)
    LinearLayout mSaveBtn;
    @BindView(R.id.fragment_msgbox_chat_image_button_share)
    LinearLayout mShareBtn;
    @BindView(R.id.fragment_msgbox_chat_image_button_delete)
    LinearLayout mDeleteBtn;
    @BindView(R.id.fragment_msgbox_chat_image_layout_top)
    RelativeLayout mImageTopLayout;
    @BindView(R.id.fragment_msgbox_chat_image_button_layout)
    LinearLayout mBtnLayout;

    /**
     * The list handed to the pager adapter. removeItem and PictrueDwonloadSucces edit it in place.
     * After a successful load it is never null, because a null query result is replaced by an
     * empty list.
     */
    private ArrayList<Mi3Msg> mData;
    private AdapterPicturePager mAdapterPagerFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws when it
        // requests the feature.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //풀스크린 설정
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_picture);
        // Views must be bound here, before initData, because initData already hides mImageBox.
        ButterKnife.bind(this);

        initData();
        loadDatabaseMsgBox();
        initLayout();

        // msg is null when the list is empty or the start position is out of range. In that case
        // the else branch shows a dialog that cannot be dismissed with back, and confirming it
        // finishes the screen.
        final Mi3Msg msg = getMsg();

        if (msg != null) {
            if (mData != null && mData.size() != 0) {
                // The title shows the sender's display name from the member buffer and falls back
                // to the raw sender id when no member is known.
                Mi3BuddyMember m = Mi3BufferMember.getMember().getUserMember(msg.getFrom());
                if (m != null) {
                    mTitle.setText(m.getFullDisplay());
                } else {
                    mTitle.setText(msg.getFrom());
                }
                mTitleDate.setText(msg.getTimeFileBox());

                mAdapterPagerFile = new AdapterPicturePager(this, mData, this);
                mImagePager.setAdapter(mAdapterPagerFile);
                // Moves the pager to the start position from the intent. Without it, paging would
                // always begin at index 0 while mPagerSelectedPosition pointed elsewhere.
                mImagePager.setCurrentItem(mPagerSelectedPosition);
                mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The position is stored before getMsg runs, so the title and date
                        // describe the newly shown page rather than the previous one.
                        mPagerSelectedPosition = position;
                        Mi3Msg msg = getMsg();
                        Mi3BuddyMember m = Mi3BufferMember.getMember().getUserMember(msg.getFrom());
                        if (m != null) {
                            mTitle.setText(m.getFullDisplay());
                        } else {
                            mTitle.setText(msg.getFrom());
                        }
                        mTitleDate.setText(msg.getTimeFileBox());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Acts once on open. For example, type 2 with transfer state 5 opens the file with
                // viewMoveFile. Type 3 with state 5 and an empty file path goes to
                // saveFileToDownload, while a non-empty path opens with viewFile. Any other state
                // does nothing.
                switch (firstType) {
                    case 2:
                        if (msg.getTransferState() == 5) {
                            Mi3File.viewMoveFile(getApplicationContext(), msg.getFilePath());
                        }
                        break;
                    case 3:
                        if (msg.getTransferState() == 5) {
                            if (msg.getFilePath().equals("")) {
                                saveFileToDownload(msg);
                            } else {
                                Mi3File.viewFile(this, msg.getFilePath());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            Mi3Dialog.noBackConfirm(this, "파일을 찾을 수 없습니다.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * Scans one file. The constructor connects, onMediaScannerConnected starts the scan, and
     * onScanCompleted disconnects and toasts. Callers only construct it; the connection keeps this
     * client as its callback.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File file) {
            mFile = file;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the media scanner infer the type from the file extension.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
            Mi3Log.e("onScanCompleted(" + path + ", " + uri + ")");
            // The toast is posted with runOnUiThread because scanner callbacks need not arrive on
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "앨범에 저장 완료", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Picks the query by box uid. For example, -1 loads files from all boxes and 7 loads files
     * from box 7. It then sorts with Mi3Msg.gMsgFileComparatorUId. Any exception shows the "file
     * not found" toast and finishes the activity.
     */
    private void loadDatabaseMsgBox() {
        try {
            if (Mi3Data.get().getDatabase() == null) {
                Mi3Dialog.showToast(this, "파일을 찾을 수 없습니다.");
                finish();
            }

            if (mMsgBoxUid <= -1) {
                mData = Mi3Data.get().getDatabase().findNotOffsetMsgByAllFile();
            } else {
                mData = Mi3Data.get().getDatabase().findNotOffsetMsgByUidFile(mMsgBoxUid);
            }

            if (mData != null) {
                // The sort fixes the page order. The "position" extra and mPagerSelectedPosition
                // are indexes into this sorted order.
                Collections.sort(mData, Mi3Msg.gMsgFileComparatorUId);
            } else {
                mData = new ArrayList<>();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Mi3Dialog.showToast(this, "파일을 찾을 수 없습니다.");
            finish();
        }
    }

    /**
     * Reloads from the database when the list is null or empty, so a box with no files is queried
     * again on each call. For example, with 3 messages, position 2 returns the last one and
     * position 3 returns null.
     */
    private Mi3Msg getMsg() {
        if (mData == null) {
            loadDatabaseMsgBox();
        }

        if (mData != null && mData.isEmpty()) {
            loadDatabaseMsgBox();
        }

        if (mData != null && mData.size() > mPagerSelectedPosition) {
            return mData.get(mPagerSelectedPosition);
        } else {
            return null;
        }
    }

    /**
     * Save, share and delete share one listener that dispatches on the view id. The back button
     * routes through onBackPressed.
     */
    private void initLayout() {
        mBackBtn.setOnClickListener(mOnClickBack);
        mSaveBtn.setOnClickListener(mOnClickBottomItem);
        mShareBtn.setOnClickListener(mOnClickBottomItem);
        mDeleteBtn.setOnClickListener(mOnClickBottomItem);

        // This button stays visible only when the "filebox_direct" extra was true. It opens the
        // file box screen for the same box uid and finishes this screen.
        mImageBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mi3Log.d("클릭했읍니다.");
                Intent intent = new Intent(getApplicationContext(), AcitivityFileBox.class);
                intent.putExtra("msguid", mMsgBoxUid);
                intent.putExtra("title", "파일함");
                startActivity(intent);
                finish();
            }
        });

        // Tints the file box icon with the whiteColor resource.
        int bgColor = ContextCompat.getColor(getApplicationContext(), R.color.whiteColor);
        mImageBox.setColorFilter(bgColor);
    }

    private void initData() {
        // Reads all launch extras into fields. onCreate relies on these being set before
        // loadDatabaseMsgBox and getMsg run.
        mMsgBoxUid = this.getIntent().getIntExtra("boxUid", -1);
        mPagerSelectedPosition = this.getIntent().getIntExtra("position", 0);
        firstType = this.getIntent().getIntExtra("type", 0);
        boolean flag = this.getIntent().getBooleanExtra("filebox_direct", false);
        if (!flag) {
            mImageBox.setVisibility(View.GONE);
        }
    }



    /**
     * The lifecycle overrides only call the superclass. onNewIntent does not re-read extras, so a
     * new intent does not change the box or page shown.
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private View.OnClickListener mOnClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Save and share need transfer state 5 and otherwise only toast. Delete goes ahead in any
     * state. If getMsg returns null, every button shows the "no file" toast.
     */
    private View.OnClickListener mOnClickBottomItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Mi3Msg msg = getMsg();
            if (msg != null) {
                switch (v.getId()) {
                    case R.id.fragment_msgbox_chat_image_button_save:
                        if (msg.getTransferState() == 5) {
                            saveItem(msg);
                        } else {
                            Mi3Dialog.showToast(ActivityPicture.this, "다운로드 하셔야 저장이 가능합니다.");
                        }

                        break;

                    case R.id.fragment_msgbox_chat_image_button_share:
                        if (msg.getTransferState() == 5) {
                            shareItem(msg);
                        } else {
                            Mi3Dialog.showToast(ActivityPicture.this, "다운로드 하셔야 공유가 가능합니다.");
                        }
                        break;

                    case R.id.fragment_msgbox_chat_image_button_delete:
                        deleteItem(msg);
                        break;
                }
            } else {
                Mi3Dialog.showToast(ActivityPicture.this, "파일이 없습니다.");
            }
        }
    };

    private void saveItem(Mi3Msg msg) {
        // Attach type picks the save target: 1 goes to DCIM/RenviDor as a re-encoded bitmap, 2 to a
        // DCIM album named after the title, 3 to Downloads. Other types do nothing.
        switch (msg.getAttatchType()) {
            case 1:
                saveImageToAlbum2(msg);
                break;

            case 2:
                saveVideoToAlbum(msg);
                break;

            case 3:
                saveFileToDownload(msg);
                break;
        }

    }

    /**
     * Decodes the stored file and writes it again through Mi3Image.saveImageToFile at quality 100
     * into DCIM/RenviDor/<attach name>. The scanner then indexes the File that call returns.
     */
    private void saveImageToAlbum2(Mi3Msg msg) {
        String fileName = msg.getAttatchFileName();
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/RenviDor";
        String path = folderPath + "/" + fileName;
        // The file name comes from the message. It is checked before decoding or writing, so a
        // name containing ".." cannot place the image outside DCIM/RenviDor.
        if (!isInsideFolder(new File(folderPath), new File(path))) {
            Mi3Dialog.showToast(this, "다운로드에 실패하였습니다.");
            return;
        }

        // The bitmap is decoded from the message's own file path, not from the checked destination
        // path.
        Bitmap mBitmap = BitmapFactory.decodeFile(msg.getFilePath());
        File f2 = Mi3Image.saveImageToFile(mBitmap, path, 100);
        new SingleMediaScanner(this, f2);
    }

    /**
     * The album folder is named after the current title text, which is the sender's display name
     * or id. An empty title is refused by saveToAlbumCheck. For example, title "Kim" and name
     * "a.mp4" give DCIM/Kim/a.mp4.
     */
    private void saveVideoToAlbum(Mi3Msg msg) {
        String albumTitle = mTitle.getText().toString();
        if (saveToAlbumCheck(albumTitle)) {
            try {
                final String ABS_MOVIE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + albumTitle;
                File dst = new File(ABS_MOVIE_PATH + "/" + msg.getAttatchFileName());
                // The check is against the DCIM root, not the album folder, because the title is
                // itself part of the path. A title or name containing enough ".." segments to
                // leave DCIM is rejected.
                if (!isInsideFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), dst)) {
                    Mi3Dialog.showToast(this, "다운로드에 실패하였습니다.");
                    return;
                }
                File src = new File(msg.getFilePath());
                Mi3File.makeDirectory(src.getPath());
                Mi3File.makeDirectory(ABS_MOVIE_PATH);
                Mi3File.copyFile(src, dst);

                // The scan runs only if the copy produced the destination file. If not, a failure
                // toast is shown instead.
                if (dst.exists()) {
                    //갤러리 Scan
                    new SingleMediaScanner(this, dst);
                } else {
                    Mi3Dialog.showToast(this, "다운로드에 실패하였습니다.");
                }
            } catch (Exception e) {
                Mi3Dialog.showToast(this, "다운로드에 실패하였습니다.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns without any message unless external storage reports MEDIA_MOUNTED. The copy goes to
     * Download/<attach name> after the folder check. No media scan is requested, and any exception
     * becomes the failure toast.
     */
    private void saveFileToDownload(Mi3Msg msg) {
        try {
            String sdCardStatus = Environment.getExternalStorageState();
            if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            //Download 폴더  File 설정
            File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File src = new File(msg.getFilePath());
            File dst = new File(downloadFolder.getPath() + "/" + msg.getAttatchFileName());
            if (!isInsideFolder(downloadFolder, dst)) {
                Mi3Dialog.showToast(this, "다운로드에 실패하였습니다.");
                return;
            }
            Mi3File.copyFile(src, dst);

            Toast.makeText(getApplicationContext(), "파일이 휴대폰에 저장되었습니다.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Mi3Dialog.showToast(this, "다운로드에 실패하였습니다.");
            e.printStackTrace();
        }
    }

    /**
     * Type 1 is shared as an image. Types 2 and 3 go through shareOther, which picks the MIME
     * type. Other types do nothing.
     */
    private void shareItem(Mi3Msg msg) {
        switch (msg.getAttatchType()) {
            case 1:
                shareImage(msg);
                break;

            case 2:
            case 3:
                shareOther(msg);
                break;
        }
    }

    private void shareImage(Mi3Msg msg) {
        File mFile = new File(msg.getFilePath());
        Intent it = new Intent(Intent.ACTION_SEND);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setType("image/*");

        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri mPhotoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", mFile);
        it.putExtra(Intent.EXTRA_STREAM, mPhotoUri);
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The chooser opens only when the file exists, with request code 4000. The URI is built
        // before this check.
        if (mFile.exists()) {
            startActivityForResult(Intent.createChooser(it, "공유"), 4000);
        }
    }

    private void shareOther(Mi3Msg msg) {
        File file = new File(msg.getFilePath());
        try {
            Intent it = new Intent(Intent.ACTION_SEND);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            if (msg.getAttatchType() == 2) {
                it.setType("video/*");
            } else {
                //파일의 타입을 설정
                it.setType("*/*");
            }

            Uri videoURI = FileProvider.getUriForFile(getApplicationContext(), this.getApplicationContext().getPackageName() + ".fileprovider", file);
            it.putExtra(Intent.EXTRA_STREAM, videoURI);
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (file.exists())
                startActivity(Intent.createChooser(it, "공유"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation first; the negative button does nothing. On yes, it removes the
     * database row, then the list entry, refreshes the pager, and sets the global chat-refresh
     * flag.
     */
    private void deleteItem(final Mi3Msg msg) {
        Mi3Dialog.yesno(this,"현재 파일을 삭제 하시겠습니까?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDatabaseItem(msg);
                        removeItem(msg);
                        notifyData();
                        Mi3Data.get().setChatRefresh(true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
    }

    private void removeDatabaseItem(Mi3Msg msg) {
        // Deletes the row by message uid. The matching list entry is removed separately by
        // removeItem.
        Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
    }

    /**
     * Removes only the first entry whose uid matches, and refreshes right away.
     * mPagerSelectedPosition is left unchanged and reapplied by notifyData. When the list becomes
     * empty the screen finishes.
     */
    private void removeItem(Mi3Msg msg) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getUId() == msg.getUId()) {
                mData.remove(i);
                notifyData();
                break;
            }
        }
        if (mData.size() <= 0) {
            finish();
        }
    }

    private void notifyData() {
        // Depends on the adapter built in onCreate. The pager is then moved back to the stored
        // position after the data change.
        mAdapterPagerFile.notifyDataSetChanged();
        mImagePager.setCurrentItem(mPagerSelectedPosition);
    }

    /**
     * Accepts file only if its canonical path lies under folder. Canonical paths resolve "..", "."
     * and symlinks, so "DCIM/RenviDor/../x.jpg" counts as "DCIM/x.jpg" and is rejected for folder
     * "DCIM/RenviDor". Any IOException while resolving returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            // The trailing separator keeps a sibling with the same prefix out:
            // "/DCIM/RenviDorX/a.jpg" does not start with "/DCIM/RenviDor/".
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty album title shows a confirm dialog, posted on the UI thread, and returns false so
     * nothing is copied. Any other title returns true.
     */
    private boolean saveToAlbumCheck(String albumTitle) {
        if (albumTitle.equalsIgnoreCase("")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mi3Dialog.confirm(ActivityPicture.this,"알 수 없는 이유로 앨범에 저장하지 못했습니다.");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * True while the top bar and button bar are hidden. Only attach type 1 toggles it.
     */
    boolean mTopAndBottom = false;

    /**
     * Adapter callback acting on the current message by attach type. Type 1 toggles both bars.
     * Type 2 opens the file with viewMoveFile without a state check. Type 3 opens only at transfer
     * state 5 and otherwise toasts with the state appended. Type 5 opens the location screen with
     * latitude and longitude and FLAG_ACTIVITY_SINGLE_TOP.
     */
    @Override
    public void PictrueSubMenu() {
        final Mi3Msg msg = getMsg();
        if (msg != null) {
            switch (msg.getAttatchType()) {
                case 1:
                    if (mTopAndBottom) {
                        mImageTopLayout.setVisibility(View.VISIBLE);
                        mBtnLayout.setVisibility(View.VISIBLE);
                        mTopAndBottom = false;
                    } else {
                        mImageTopLayout.setVisibility(View.GONE);
                        mBtnLayout.setVisibility(View.GONE);
                        mTopAndBottom = true;
                    }
                    break;

                case 2:
                    Mi3File.viewMoveFile(getApplicationContext(),msg.getFilePath());

                    break;

                case 3:
                    if (msg.getTransferState() == 5) {
                        Mi3File.viewFile(this, msg.getFilePath());
                    } else {
                        Mi3Dialog.showToast(this, "파일이 정상적이지 않습니다." + msg.getTransferState());
                    }
                    break;

                case 5:
                    Intent mapIntent = new Intent(this, ActivityMsgChatLocation.class);
                    mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mapIntent.putExtra("cmd","view");
                    mapIntent.putExtra("latitude",msg.getLatitude());
                    mapIntent.putExtra("longitude",msg.getLongitude());
                    startActivity(mapIntent);
                    break;
            }
        }
    }

    //다운로드 성공시 해당 메시지 갱신
    @Override
    public void PictrueDwonloadSucces(int msgUid) {
        // Sets the chat-refresh flag, then reloads the finished message from the database by uid.
        // The list entry is replaced, but the adapter is not notified here.
        Mi3Data.get().setChatRefresh(true);
        Mi3Log.d("PictrueDwonloadSucces : "+msgUid);
        Mi3Msg mRecvMsg = Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(msgUid));
        if(getMsg()!=null) {
            // When the uid differs from the current page, the first entry with that uid is
            // replaced. When it matches, the entry at the current position is replaced directly.
            if (mRecvMsg.getUId() != getMsg().getUId()) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getUId() == mRecvMsg.getUId()) {
                        mData.set(i, mRecvMsg);
                        return;
                    }
                }
            } else {
                mData.set(mPagerSelectedPosition, mRecvMsg);
            }
        }
    }


    /**
     * None of the client callbacks from here to the end react to anything on this screen. Each one
     * either does nothing or defers to Mi3FontActivity.
     */
    @Override
    public void onJoinInfo(Mi3CnsClient mCnsClient) {
    }

    @Override
    public void onUserInfo(ArrayList<String> mUserList) {
    }

    @Override
    public void onBuddyGroupRecv(Mi3CnsClient cnsClient) {
        super.onBuddyGroupRecv(cnsClient);
    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient cnsClient, ArrayList<Mi3BuddyMember> buddyMember) {
        super.onBuddyMemberRecv(cnsClient, buddyMember);
    }

    //멤버 상태 정보값 변경 되었을시
    @Override
    public void onBuddyMemberStatusUpdate(Mi3CnsClient cnsClient) {
        super.onBuddyMemberStatusUpdate(cnsClient);
    }

    @Override
    public void onSearchUserResult(ArrayList<Mi3BuddyMember> list) {
    }

    /**
     * Connection and login events are left entirely to the superclass.
     */
    @Override
    public void onSocketConnect(Mi3CnsClient client) {
        super.onSocketConnect(client);
    }

    @Override
    public void onCnsLoginResult(Mi3CnsClient cnsClient, boolean success, String message) {
        super.onCnsLoginResult(cnsClient, success, message);
    }

    @Override
    public void onLogoffByServer(Mi3CnsClient cnsClient, String logoffType, String logoffMsg) {
        super.onLogoffByServer(cnsClient, logoffType, logoffMsg);
    }

    @Override
    public void onLoginDuplicated(Mi3CnsClient cnsClient, String message) {
        super.onLoginDuplicated(cnsClient, message);
    }

    @Override
    public void onCompleteLoginDuplicateCut(Mi3CnsClient cnsClient) {
        super.onCompleteLoginDuplicateCut(cnsClient);
    }

    @Override
    public void onJoinResult(Mi3CnsClient cnsClient, int result) {

    }

    //대화방에 사용자 들어왔을시
    @Override
    public void onRoomUserIn(String roomId, String userId, String userName) {
    }

    //대화방에 사용자 나갔을시
    @Override
    public void onRoomUserOut(String roomId, String userId, String userName) {
    }

    @Override
    public void onRoomUserList(String roomId, String userlist) {

    }

    @Override
    public void onMsgRead(String roomId, String userId) {

    }

    @Override
    public void onLogoutResult() {
        super.onLogoutResult();
    }

    @Override
    public void onSendMsgConfirm(String messageId) {

    }

    @Override
    public void onTalkShake(String userId, String userName) {

    }

    @Override
    public void onRecvMsgConfirm(String inputToken) {

    }

    @Override
    public void onMsgProgress(Mi3CnsClient cnsClient, String messageId, int progressType, int progressPercent, int progressTotalPercent) {

    }

    /**
     * Alerts about reserved messages and group room lists are also handled only by the superclass.
     */
    @Override
    public void onReserveMsgAlert(String messageId) {
        super.onReserveMsgAlert(messageId);
    }

    @Override
    public void onGroupChatRoomListAlert(String messageId) {
        super.onGroupChatRoomListAlert(messageId);
    }

    @Override
    public void onUserInfoModifyComplete(Mi3CnsClient cnsClient) {
        super.onUserInfoModifyComplete(cnsClient);
    }

    /**
     * Version update notices are ignored on this screen.
     */
    @Override
    public void onUpdateVersion(String message) {

    }

}
