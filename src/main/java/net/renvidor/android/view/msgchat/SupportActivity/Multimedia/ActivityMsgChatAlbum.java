/*
 * Shows the device's image folders from MediaStore as a grid, opens a photo picker for the folder
 * the user taps, and passes that picker's successful result back to its own caller. onCreate looks
 * up the views, then loads folders into mFolderInfoList through getBucketDisplayList, then binds
 * that list to an ImageAdapter that draws each folder's thumbnail, name and image count. The chat
 * extras received in the starting intent (target ids, room key, input text and the background
 * flag) go unchanged to ActivityMsgChatPhoto under request code 100.
 */
package net.renvidor.android.view.msgchat.SupportActivity.Multimedia;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.renvidor.android.RenvidorPermision;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ActivityMsgChatAlbum extends Mi3FontActivity {
	private GridView mGridViewAlbum = null;
	private RelativeLayout mLayoutBack;
	private ArrayList<FolderInfo> mFolderInfoList;
	private ImageAdapter imageAdapter;

	private String mTargetIdComma 	= "";
	private String mRoomKey 		= "";
	private String mInputText 		= "";
	/**
	 * Read from the "background" extra with a default of false; it is only forwarded to the photo
	 * screen.
	 */
	private boolean mSettingbackground = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msgchat_album);
        ButterKnife.bind(this);

		mSettingbackground	= getIntent().getBooleanExtra("background", false);

        // initView binds the list created in initData to the grid found in initLayout, so it has
        // to run after both or it would dereference null fields.
        initLayout();
        initData();
        initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Mi3Log.d("requestCode : " + requestCode);
		Mi3Log.d("resultCode : " + resultCode);
		
		// Only a successful result for request code 100, the code selectAlbum uses, is handled.
		// The photo screen's result intent is handed on as-is and the album closes. Any other
		// result leaves the user on the album grid.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case 100:
					setResult(RESULT_OK, data);
					finish();
					break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	//레이아웃 초기화
	private void initLayout() {
		mGridViewAlbum = (GridView) findViewById(R.id.activity_msgchat_album_gridview);
		mLayoutBack = (RelativeLayout)findViewById(R.id.activity_msgchat_album_layout_back);
	}

	//데이터 초기화
	private void initData() {

		// getStringExtra returns null when an extra is missing, so these fields can end up null
		// instead of their empty defaults; they are forwarded either way.
		mTargetIdComma 	= getIntent().getStringExtra("target_id_comma");
		mRoomKey 		= getIntent().getStringExtra("room_key");
        mInputText 		= getIntent().getStringExtra("input_text");

        // The list has to exist even when no query runs, because the adapter reads it; an empty
        // list just gives an empty grid.
        mFolderInfoList = new ArrayList<>();

		//파일읽기
		if(!RenvidorPermision.Permision_File_Read(this)) {
			try {
				getBucketDisplayList(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "앨범을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
			}
	    }
	}

	//뷰 초기화
	private void initView(){
		imageAdapter = new ImageAdapter(this, mFolderInfoList);
		mGridViewAlbum.setAdapter(imageAdapter);
		mGridViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectAlbum(position);
			}
		});
        mLayoutBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               gotoBack();
            }
        });
	}

	//이미지 어댑터
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Built once per adapter: thumbnails are cached in memory and on disk, and EXIF
		 * orientation is applied.
		 */
		private DisplayImageOptions mDisplayOptions;
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<FolderInfo> mFolderInfoList;

		public ImageAdapter(Context context, ArrayList<FolderInfo> folderInfoList) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			// This is the same list object the activity fills, not a copy.
			mFolderInfoList = folderInfoList;

			mDisplayOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.considerExifParams(true)
					.build();

		}

		@Override
		public int getCount() {
			return mFolderInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the FolderInfo; selectAlbum reads mFolderInfoList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflate and look up the child views only for a new row; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_row_msgchat_album, null);

				holder = new ViewHolder();

				holder.mImageFolder  	= (ImageView)convertView.findViewById(R.id.row_gallary_folder_image_folder);
				holder.mTextName        = (TextView)convertView.findViewById(R.id.row_gallary_folder_text_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FolderInfo lFolder = mFolderInfoList.get(position);

			Mi3Log.d("lFolder.getFolderThumbnail() :: "+lFolder.getFolderThumbnail());

			ImageLoader.getInstance().displayImage(lFolder.getFolderThumbnail(), holder.mImageFolder, mDisplayOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// When loading fails, the broken-image drawable is shown in place of
							// the thumbnail.
							if((view!=null) && view instanceof ImageView) {
								((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.img_loading_dark_broken_new));
							}
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			// The label is the name followed by the count. For example, a folder "Camera" with 12
			// existing files shows "Camera (12)".
			holder.mTextName.setText(String.format("%s (%d)", lFolder.getFolderName(), lFolder.getImageCount()));
        return convertView;
	}

	public class ViewHolder 
	{
		public ImageView mImageFolder;
		public TextView mTextName;
	}
	}
	
//	앨범 정보 구조
	public class FolderInfo {
		private String mFolderBucket 	= "";
		private String mFolderBucketID 	= "";
		private String mFolderThume 	= "";
		/**
		 * getBucketDisplayList overwrites this starting value with the counted number for every
		 * folder it adds.
		 */
		private int mImageCount 		= 1;

		public void setFolderID(String value) {
			mFolderBucketID = value;		
		}

		public String getFolderID() {
			return mFolderBucketID;
		}
		
		public void setFolderName(String value) {
			mFolderBucket = value;		
		}

		public String getFolderName() {
			return mFolderBucket;
		}

		public void setFolderThumbnail(String value) {
			mFolderThume = value;
		}


		public String getFolderThumbnail() {
			return mFolderThume;
		}

		public void setImageCount(int value) {
			mImageCount = value;
		}

		public int getImageCount() {
			return mImageCount;
		}
		
	}

	/**
	 * Builds mFolderInfoList from a single pass over every image row. It counts the existing files
	 * per bucket and remembers one thumbnail URI per bucket, then copies both into the folders in
	 * a second loop. Exceptions propagate to initData.
	 */
	public void getBucketDisplayList(Context context) {

	    // The null selection and null sort order return every external image in provider order, so
	    // folder order follows that order.
	    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    String[] projection = new String[] { MediaStore.Images.ImageColumns.BUCKET_ID,
	                                         MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
	                                         MediaStore.Images.Media._ID,
	                                         MediaStore.Images.Media.DATA
	    									};

	    Map<String, Integer> bucketMap = new HashMap<String, Integer>();
	    Map<String, String> thumnailMap = new HashMap<String, String>();
	    
	    // The try-with-resources block closes the cursor. A null cursor or an empty result leaves
	    // the list untouched.
	    try (Cursor cur = context.getContentResolver().query(uri, projection,
	            null, null, null)) {
	        if (cur != null && cur.moveToFirst()) {

	            String tempBucketDisplayName;
	            String tempBucketId;
	            int bucketDisplayNameIdx = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
	            int bucketIdIdx = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
	            int imageIdx = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
	            int thumbnailIdx = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            
	            do {
	                tempBucketId = cur.getString(bucketIdIdx);
	                Integer tempBucketCount = bucketMap.get(tempBucketId);
	                // Every bucket seen gets an entry starting at 0, even if none of its files
	                // exist on disk.
	                if (tempBucketCount == null) {
	                    tempBucketCount = 0;
	                    bucketMap.put(tempBucketId, tempBucketCount);
	                }

	                String Filepath = cur.getString(thumbnailIdx);
	                boolean FileCheck = Mi3File.FileCheck(Filepath);
	                
	                // Only rows whose DATA path passes Mi3File.FileCheck are counted. Because the
	                // thumbnail is overwritten on each such row, the last existing image in cursor
	                // order becomes the folder picture. For example, rows A1 (exists), A2
	                // (missing) and A3 (exists) give a count of 2 and a thumbnail built from A3's
	                // _ID.
	                if (FileCheck) {
		                bucketMap.put(tempBucketId, tempBucketCount + 1);
		                // The thumbnail is a content URI formed as EXTERNAL_CONTENT_URI, a slash,
		                // then the image _ID, which is what ImageLoader is later given.
		                thumnailMap.put(tempBucketId, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() +"/"+  cur.getString(imageIdx));
		                Mi3Log.d(cur.getString(bucketDisplayNameIdx)+"파일이 있읍니다.");

		                boolean Overlap = false;
		                // The linear scan keeps one FolderInfo per bucket id. A bucket is added at
		                // its first existing file, and buckets with no existing files never
		                // appear.
		                for (FolderInfo lFolder : mFolderInfoList) {
		                	if(lFolder.getFolderID().equals(tempBucketId))
		                	{
		                		Overlap = true;
		                	}
		        		}
		                if(!Overlap)
		                {
			                tempBucketDisplayName = cur.getString(bucketDisplayNameIdx);
			                FolderInfo lFolder = new FolderInfo();
			                lFolder.setFolderID(tempBucketId);
			                lFolder.setFolderName(tempBucketDisplayName);
			                
			                mFolderInfoList.add(lFolder);
		                }
	                }else{
	                	Mi3Log.d(cur.getString(bucketDisplayNameIdx)+"파일이 없습니다.");
	                }
	            } while (cur.moveToNext());
	            
	            // The second pass is needed because, when a folder is added, its count and
	            // thumbnail only reflect the rows read up to that point.
	            for (FolderInfo lFolder : mFolderInfoList) {
	            	Integer lFolderCount = bucketMap.get(lFolder.getFolderID());
	            	if(lFolderCount==null){
	            		lFolderCount = 0;
	            	}

	            	String lFolderThumbnail = thumnailMap.get(lFolder.getFolderID());
	            	// Guards against a missing entry, leaving the thumbnail at its empty default.
	            	if(lFolderThumbnail != null && lFolderThumbnail.length() > 0)
	                {
	            		lFolder.setFolderThumbnail(lFolderThumbnail);
	                }
	            	
	            	lFolder.setImageCount(lFolderCount);
        		}
	        }
	    }
	}

	//GoBack
    private void gotoBack(){
        // Tapping the back layout behaves like the system back key.
        onBackPressed();
    }

    //선택한 앨범의 사진선택창으로 이동한다.
    private void selectAlbum(int position){
        // The position comes from the grid, which is backed by this same list, so the index
        // matches the tapped folder.
        FolderInfo lFolderInfo = mFolderInfoList.get(position);
        Intent intent = new Intent(this, ActivityMsgChatPhoto.class);
        intent.putExtra("folder_bucket_id", lFolderInfo.getFolderID());

		intent.putExtra("target_id_comma", mTargetIdComma);
		intent.putExtra("room_key", mRoomKey);
        intent.putExtra("input_text", mInputText);

		intent.putExtra("background", mSettingbackground);
        // Request code 100 must match the case in onActivityResult, or the chosen photo would not
        // be relayed.
        startActivityForResult(intent, 100);
    }
}
