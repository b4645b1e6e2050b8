/*
 * Shows the images of one media-store bucket, whose id comes from the launching intent, in a grid
 * with the newest first, and hands the choice back to the caller. In chat mode, taps toggle up to
 * ten photos, and send returns their paths along with the target, room key and input text it
 * received. In background mode, a tap copies the photo into a temp folder and opens an external
 * crop screen at the display's reduced aspect ratio; an OK crop result on request 1500 is passed
 * on and the activity closes. Both adapters read the shared mPhotoList, and only the chat adapter
 * uses mSparseSelectArray.
 */
package net.renvidor.android.view.msgchat.SupportActivity.Multimedia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 채팅방 사진 선택 화면 (ActivityMsgChatPhoto)
 */
public class ActivityMsgChatPhoto extends Mi3FontActivity {

    /**
     * Fixed folder that holds the per-user copy the crop screen writes into; the file name inside
     * it comes from createSaveCropFile.
     */
    public static final String BACKGROUND_TEMP_FOLDER_PATH = "/sdcard/renvidor/net.renvidor.android/temp/";
    /**
     * Caps the chat selection; the tap handler enforces it and the counter shows it as "n / 10".
     */
    private final static int MAX_SELECT_COUNT = 10;
    /**
     * Set by createSaveCropFile, which sendBackgroundPhoto calls right before it reads this field,
     * so that call must come first.
     */
    private String mPhotoName;

    // Data
    private String mFolderBucketID = "";
    /**
     * File paths in query order (newest first) after unusable files are dropped; grid positions
     * and selection keys are indexes into this list.
     */
    private ArrayList<String> mPhotoList;
    /**
     * Keys are grid positions. A deselected position is deleted rather than set to false, so
     * size() equals the number of selected photos.
     */
    private SparseBooleanArray mSparseSelectArray;

    private boolean isSingle = false;
    /**
     * Copied unchanged from the launching intent into the result built by sendPhoto.
     */
    private String mTargetIdComma = "";
    private String mRoomKey = "";

    private String mInputText = "";

    // View
    private GridView mGridViewPhoto = null;
    private RelativeLayout mLayoutBack = null;
    private TextView mTextCount = null;
    private RelativeLayout mLayoutSend = null;

    private AdapterPhoto mAdapterPhoto;

    /**
     * True when the intent's "background" extra asks for background mode; initView reads it to
     * pick the adapter and hide the send controls.
     */
    private boolean mBackground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_msgchat_photo);
        ButterKnife.bind(this);

        // Must be read before initView, which branches on it.
        mBackground = getIntent().getBooleanExtra("background", false);

        // 초기화
        initLayout();
        // initData must run before initView, because each adapter's getCount reads mPhotoList,
        // which initData creates and fills.
        initData();
        initView();
    }

    /**
     * Layout 초기화
     */
    private void initLayout() {

        mGridViewPhoto = (GridView)findViewById(R.id.activity_msgchat_photo_gridview);
        mTextCount = (TextView)findViewById(R.id.activity_msgchat_photo_text_count);
        mTextCount.setVisibility(View.GONE);
        mLayoutBack = (RelativeLayout)findViewById(R.id.activity_msgchat_photo_layout_back);
        mLayoutSend = (RelativeLayout)findViewById(R.id.activity_msgchat_photo_layout_send);
    }

    /**
     * 초기 데이타 셋팅
     */
    private void initData() {
        Mi3Log.d("init data  !! ");
        mTargetIdComma = getIntent().getStringExtra("target_id_comma");
        mRoomKey = getIntent().getStringExtra("room_key");
        mInputText = getIntent().getStringExtra("input_text");

        mFolderBucketID = getIntent().getStringExtra("folder_bucket_id");

        mPhotoList = new ArrayList<String>();
        // Fills the list synchronously on this thread before any adapter is attached.
        getPictureListByPath(mFolderBucketID);
        // 100 is only a starting capacity; the array grows as entries are added.
        mSparseSelectArray = new SparseBooleanArray(100);
    }

    /**
     * bucket_id 값으로 이미지 리스트를 가져옴
     * @param aBucketId
     */

    public void getPictureListByPath(String aBucketId) {
        Mi3Log.d("mFolderBucketID : " + aBucketId);
        Cursor lCursor = null;

        try {
            // Only the file-path column is fetched, since the grid loads images by path.
            String[] lProjection = {MediaStore.Images.Media.DATA};
            // The bucket id is bound as a selection argument, and rows are ordered by date taken,
            // newest first.
            lCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    lProjection,
                    "bucket_id = ?",
                    new String[]{aBucketId},
                    "datetaken DESC");
            // An empty or null cursor leaves mPhotoList empty, so the grid shows no cells.
            if (lCursor != null && lCursor.getCount() > 0) {
                int lDataColIndex = lCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (lCursor.moveToNext()) {
                    Mi3Log.d("1 lCursor.getString(dataPathColumn) :: " + lCursor.getString(lDataColIndex));
                    // Rows that fail Mi3File.FileCheck are skipped, so the list can be shorter
                    // than the cursor and positions refer only to kept rows.
                    if (!Mi3File.FileCheck(lCursor.getString((int) lDataColIndex)))
                        continue;
                    mPhotoList.add(lCursor.getString((int) lDataColIndex));
                }
            } else {
                // 0건
                Mi3Log.d("여기서 터짐 ㅎㅎ");
            }
        } catch (Exception e) {
            // Any exception stops the scan, and rows added before it stay in the list.
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on the normal path and after an exception alike.
            if (lCursor != null) {
                lCursor.close();
            }
        }
    }

    /**
     * View 초기화
     */
    private void initView() {
        // Built in both modes but attached only in chat mode.
        mAdapterPhoto = new AdapterPhoto(this);
        if(mBackground){
            // Background mode has no send button or counter; a tap on a cell goes straight to
            // cropping.
            mGridViewPhoto.setAdapter(new AdapterBackgroundPhoto(this));
            mLayoutSend.setVisibility(View.GONE);
            mTextCount.setVisibility(View.GONE);
        }else {
            mGridViewPhoto.setAdapter(mAdapterPhoto);
            mLayoutSend.setVisibility(View.VISIBLE);
            // setting
            mTextCount.setText(String.format("%d / %d", 0, MAX_SELECT_COUNT));
            mTextCount.setVisibility(View.VISIBLE);
        }

        mLayoutBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoBack();
            }
        });

        mLayoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPhoto();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 화면 뒤로
     */
    private void gotoBack() {
        // No result is set here, so the caller receives the default RESULT_CANCELED.
        onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled crop, are ignored, and the grid stays open for
        // another pick.
        if (resultCode != RESULT_OK) return;
        // 1500 is the request code startCrop uses; the crop's returned intent is forwarded
        // unchanged as this activity's result.
        if (requestCode == 1500) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void sendBackgroundPhoto(int aPos){
        // aPos is a grid position, so it indexes mPhotoList directly.
        File lPhotoFile =  new File(mPhotoList.get(aPos));
        // Called for its side effects of setting mPhotoName and creating the folder; the URI it
        // returns is discarded.
        createSaveCropFile();
        File lCropFile = new File(BACKGROUND_TEMP_FOLDER_PATH, mPhotoName);

        // The chosen photo is first copied to the output path, which the crop screen is then told
        // to write its result to.
        Mi3File.copyFile(lPhotoFile, lCropFile);

        Uri lPhotoUri = null;
        Uri lCropUri = null;

        try {
            // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
            // provider's configured paths; the catch leaves the URI null.
            lPhotoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", lPhotoFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            lCropUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", lCropFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If either URI could not be built, the tap does nothing visible.
        if(lCropUri != null && lPhotoUri != null)
            startCrop(lPhotoUri, lCropUri);
    }

    private Uri createSaveCropFile(){
        // The name depends only on the user id, so for user "abc" it is "abc_background.png" and
        // each new background pick overwrites the same file.
        mPhotoName = String.format("%s_background.png",Mi3Shared.getUserId(this));
        File file = new File(BACKGROUND_TEMP_FOLDER_PATH);

        // mkdirs also creates any missing parent folders.
        if( !file.exists() ){
            file.mkdirs();
        }

        return FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName() + ".fileprovider", new File(BACKGROUND_TEMP_FOLDER_PATH, mPhotoName));
    }

    private void startCrop(Uri imageUri, Uri outputUri) {
        // Implicit action, so any installed app that registers it can handle the crop.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        // The "output" extra tells the crop app where to write the cropped image.
        intent.putExtra("output", outputUri);

        // Each matching app is granted read and write access to both content URIs, because other
        // apps cannot open FileProvider URIs without a grant.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }


        DisplayMetrics lMatrixs = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(lMatrixs);
        int cx = lMatrixs.widthPixels;
        int cy = lMatrixs.heightPixels;
        int outx = 0;
        int outy = 0;
        int gcm = 0;
        int port = 1;
        int land = 0;
        // 작은 값부터 구함 (화면 비율을 최대공약수로 나눔)
        if(cx < cy) {
            port = cx;
            land = cy;
        }
        else{
            port = cy;
            land = cx;
        }
        // Euclid's loop; on exit land holds the greatest common divisor. For 1080x1920:
        // 1080%1920=1080, then 1920%1080=840, 1080%840=240, 840%240=120, 240%120=0, so land=120. A
        // square 1000x1000 stops at once with land=1000.
        while(true){
            gcm = port % land;
            if(gcm == 0) break;
            else{
                port = land;
                land = gcm;
            }
        }

        // Dividing by the divisor gives the smallest whole ratio: 1080/120=9 and 1920/120=16.
        outx = cx / land;
        outy = cy / land;
        // Asks the crop screen for a box with the same proportions as the display, 9:16 in that
        // example.
        intent.putExtra("aspectX", outx);
        intent.putExtra("aspectY", outy);

        // The result comes back through onActivityResult with code 1500.
        startActivityForResult(intent, 1500);
    };

    /**
     * 선택된 사진 목록을 결과로 돌려줌
     */
    private void sendPhoto() {
        // With nothing selected, a dialog is shown and the activity stays open.
        if(mSparseSelectArray.size() <= 0) {
            Mi3Dialog.confirm(this, "전송할 사진을 선택해 주세요.");
            return;
        }

        ArrayList<String> lSetLeePhoto = new ArrayList<String>();

        // Walking list positions in order keeps the result in grid order (newest first), not in
        // tap order.
        for(int i = 0; i < mPhotoList.size(); i++) {
            // SparseBooleanArray.get returns false for a position that was never selected or was
            // deleted.
            if(false == mSparseSelectArray.get(i)) {
                continue;
            }
            Mi3Log.d("mPhotoList.get("+i+") : " + mPhotoList.get(i));
            lSetLeePhoto.add(mPhotoList.get(i));
        }

        Intent lRet = new Intent();
        lRet.putExtra("target_id_comma", mTargetIdComma);
        lRet.putExtra("room_key", mRoomKey);
        // "pending_file" carries the chosen file paths for the caller to send.
        lRet.putStringArrayListExtra("pending_file", lSetLeePhoto);
        lRet.putExtra("input_text", mInputText);
        // This fixed "error_call" extra is added to every successful result.
        lRet.putExtra("error_call", "error 12");
        setResult(RESULT_OK, lRet);
        finish();
    }

    /**
     * Grid adapter for chat mode; each cell toggles the photo's selection and updates the shared
     * counter.
     */
    public class AdapterPhoto extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        private DisplayImageOptions options;

        public AdapterPhoto(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);

            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public int getCount() {   return mPhotoList.size();  }
        /**
         * Returns no item; callers read mPhotoList by position instead.
         */
        @Override
        public Object getItem(int arg0) {   return null;   }
        @Override
        public long getItemId(int position) { return position;  }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holderCopy;

            View v = convertView;
            // A cell's listener is created once and reused with the recycled view. It reads the
            // position from the image's tag, which every bind resets, so a reused cell acts on its
            // current position.
            if(v == null) {
                holderCopy = new ViewHolder();
                v= mInflater.inflate(R.layout.list_row_msgchat_photo, null);

                holderCopy.mImageSelect = ((ImageView) v.findViewById(R.id.list_row_msgchat_photo_image_select));
                holderCopy.mImageSelected = ((ImageView) v.findViewById(R.id.list_row_msgchat_photo_image_selected));
                holderCopy.mImagePhoto = ((ImageView) v.findViewById(R.id.list_row_msgchat_photo_image_photo));
                holderCopy.mImagePhoto.setOnClickListener(new View.OnClickListener() {
                    // Both animations are loaded once per cell, when its listener is created.
                    final Animation animOff = AnimationUtils.loadAnimation(mContext, R.anim.filebox_check_off_anim);
                    final Animation animOn = AnimationUtils.loadAnimation(mContext, R.anim.filebox_check_on_anim);

                    @Override
                    public void onClick(View v) {
                        int lPos = (int)v.getTag();
                        // A position absent from the array reads as false, so a cell tapped for
                        // the first time takes the else branch.
                        if(true == mSparseSelectArray.get(lPos)) {
                            // 이미 선택 된 거
                            mSparseSelectArray.delete( lPos );    // 선택 된 Array에 remove ~
                            holderCopy.mImageSelected.setVisibility(View.GONE);   // 체크 off ~
                            holderCopy.mImageSelected.startAnimation(animOff);
                        } else {
                            // 처음 선택 pp
                            if( mSparseSelectArray.size() >= MAX_SELECT_COUNT ) {
                                return;
                            }
                            holderCopy.mImageSelected.setVisibility(View.VISIBLE);  // 체크 on ~
                            holderCopy.mImageSelected.startAnimation(animOn);
                            mSparseSelectArray.put( lPos, true );
                        }
                        // Updated after both select and deselect, for example "3 / 10".
                        mTextCount.setText(String.format("%d / %d", mSparseSelectArray.size(), MAX_SELECT_COUNT));
                    }
                });
                // The holder is stored on the row view, while the image view's own tag holds the
                // position, so the two tags never collide.
                v.setTag(holderCopy);
            } else {
                holderCopy = (ViewHolder)v.getTag();

            }
            holderCopy.mImagePhoto.setTag(position);
            // 재사용된 셀에도 현재 위치의 선택 상태를 반영
            holderCopy.mImageSelected.setVisibility(mSparseSelectArray.get(position) ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage("file://" + mPhotoList.get(position), holderCopy.mImagePhoto, options, new ImageLoadingListener() {


                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load shows the broken-image drawable instead of leaving an old
                    // bitmap in a reused cell.
                    holderCopy.mImagePhoto.setImageDrawable(getResources().getDrawable(R.drawable.img_loading_dark_broken_new));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holderCopy.mImagePhoto.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });
            return v;
        }

        public class ViewHolder {
            ImageView mImageSelect;
            ImageView mImageSelected;
            ImageView mImagePhoto;
        }
    }

    /**
     * Grid adapter for background mode, with no selection state; one tap picks a photo and starts
     * the crop.
     */
    public class AdapterBackgroundPhoto extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        private DisplayImageOptions options;

        public AdapterBackgroundPhoto(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);

            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public int getCount() {   return mPhotoList.size();  }
        @Override
        public Object getItem(int arg0) {   return null;   }
        @Override
        public long getItemId(int position) { return position;  }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holderCopy;

            View v = convertView;
            if(v == null) {
                holderCopy = new ViewHolder();
                v= mInflater.inflate(R.layout.list_row_msgchat_photo, null);

                holderCopy.mImageSelect = ((ImageView) v.findViewById(R.id.list_row_msgchat_photo_image_select));
                // The selection icon is hidden because this mode has no multi-select.
                holderCopy.mImageSelect.setVisibility(View.GONE);
                holderCopy.mImagePhoto = ((ImageView) v.findViewById(R.id.list_row_msgchat_photo_image_photo));
                holderCopy.mImagePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag set at bind time holds the cell's current position, which is
                        // passed on to start the copy and crop.
                        int lPos = (int)v.getTag();
                        sendBackgroundPhoto(lPos);
                    }
                });
                v.setTag(holderCopy);
            } else {
                holderCopy = (ViewHolder)v.getTag();
            }

            holderCopy.mImagePhoto.setTag(position);
            // No listener here, so the loader itself places the bitmap in the view.
            ImageLoader.getInstance().displayImage("file://" + mPhotoList.get(position), holderCopy.mImagePhoto, options);
            return v;
        }

        public class ViewHolder {
            ImageView mImageSelect;
            ImageView mImagePhoto;
        }
    }
}
