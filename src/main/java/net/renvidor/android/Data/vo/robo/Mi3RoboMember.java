/*
 * Describes one robo entry: names, bank and robo ids, URLs, image paths, intro text and an update
 * time. It also caches the profile and main images as both bytes and bitmaps. The image getters
 * read a file from the app cache directory, but start a download from a randomly picked file
 * server when the file is missing or older than the update time. The download callback fills the
 * fields later, so that call may return null or old bytes, and the caller must ask again to get
 * the new image.
 */
package net.renvidor.android.Data.vo.robo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import net.renvidor.android.Control.network.util.Mi3ImageLoader;
import net.renvidor.android.Control.network.util.PostJob;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;

public class Mi3RoboMember {

	private String mRoboName; //로보명
	private String mRoboBankName; //로보은행명
	private String mRoboBankID; //로보은행아이디
	private String mRoboID; //로보아이디
	private String mBeginURL; //채팅시작 연결주소
	private String mApplyURL; //신청 연결주소
	private String mExplantionImagePath; //전체컨셉사진1
	private String mProfileImagePath; //특정색상적용된 프로필사진
	private String mProfileSubText; // 로보소개
	private long mUpdateTime; //이미지 갱신시간
	private byte[] mProfileImage = null; //수신받은 이미지 저장공간
	private Bitmap mBitmapCircle = null; //서클화된 이미지 저장공간
	
	
	private byte[] mMainImage = null; //수신받은 메인 이미지 저장공간
	private Bitmap mMainBitmap = null; //수신받은 메인이미지 번들화 저장공간

	/**
	 * Null bytes also clear the circle bitmap so the pair stays consistent; non-null bytes leave
	 * the bitmap untouched.
	 */
	public void setProfileImage(byte[] mImageData) {
		this.mProfileImage = mImageData;
		if (mImageData == null) {
			mBitmapCircle = null;
		}
	}

	public byte[] getProfileImage() {
		return mProfileImage;
	}
	
	/**
	 * Null bytes also clear the main bitmap, as in setProfileImage.
	 */
	public void setMainImage(byte[] mImageData) {
		this.mMainImage = mImageData;

		if (mImageData == null) {
			mMainBitmap = null;
		}
	}

	public byte[] getMainImage() {
		return mMainImage;
	}	
	
	/**
	 * Unlike getRoboChatProfile, this checks the cache even when main bytes are already held. The
	 * name must end in a four-character extension, e.g. "abc.png" downloads base "abc". Read
	 * errors are printed, and the bytes currently held are returned.
	 */
	public byte[] getRoboMainImage(final Activity act, final ImageView mImageView, String mRealImageName){
		File mMyProfile = new File(act.getApplicationContext().getCacheDir(), mRealImageName);		
		if(mMyProfile.exists() == true){							
			try {
				Date lastModDate = new Date(mMyProfile.lastModified());				
				// The update time is compared directly with the file's lastModified milliseconds;
				// a newer update time means the cached file is stale.
				if(this.getUpdateTime() > lastModDate.getTime()) {
					RoboImageLoader(act, mImageView, mRealImageName.substring(0, mRealImageName.length()-4), true);
				}else {
					FileInputStream is = new FileInputStream(mMyProfile.getPath());
					Bitmap bm = BitmapFactory.decodeStream(is);
					if (bm!= null) {
						mMainBitmap = bm;
						// The stored bytes are re-encoded from the decoded bitmap by Mi3Image, not
						// copied from the file.
						this.setMainImage(Mi3Image.bitmapToByteArray(mMainBitmap));
					}
					is.close();
				}
			} catch (Exception e) {					
				e.printStackTrace();
			}
		} else {
			RoboImageLoader(act, mImageView, mRealImageName.substring(0, mRealImageName.length()-4), true);
		}
		
		return this.getMainImage();
	}

	/**
	 * Returns profile bytes already held without touching disk; only when none are held does it
	 * read the cache or download.
	 */
	public byte[] getRoboChatProfile(final Activity act, final ImageView mImageView, String mRealImageName){
		if (this.getProfileImage() == null) {
			File mMyProfile = new File(act.getApplicationContext().getCacheDir(), mRealImageName);
			if(mMyProfile.exists() == true){							
				try {
					Date lastModDate = new Date(mMyProfile.lastModified());				
					if(this.getUpdateTime() > lastModDate.getTime()) {
						RoboImageLoader(act, mImageView, mRealImageName.substring(0, mRealImageName.length()-4));
					}else {
						FileInputStream is = new FileInputStream(mMyProfile.getPath());
						Bitmap bm = BitmapFactory.decodeStream(is);
						if (bm!= null) {
							mBitmapCircle = bm;
							this.setProfileImage(Mi3Image.bitmapToByteArray(mBitmapCircle));
						}
						is.close();
					}
				} catch (Exception e) {					
					e.printStackTrace();
				}
			} else {
				Mi3Log.d("RoboImageLoader");
				RoboImageLoader(act, mImageView, mRealImageName.substring(0, mRealImageName.length()-4));
			}
		}
		return this.getProfileImage();
	}
	
	/**
	 * Downloads the image by base name. The callback stores the result as the main bitmap and
	 * main bytes when mMain is set, otherwise as the circle bitmap and the profile bytes.
	 */
	private void RoboImageLoader(final Activity act, final ImageView mImageView, String mRealImageName){
		RoboImageLoader(act, mImageView, mRealImageName, false);
	}

	/**
	 * mMain chooses which bitmap and byte pair the callback fills. The loader receives whatever
	 * circle bitmap is held at call time.
	 */
	private void RoboImageLoader(final Activity act, final ImageView mImageView, String mRealImageName, final boolean mMain){
		try {
			Mi3ImageLoader mImageLoader = new Mi3ImageLoader(act,mImageView,this.mBitmapCircle);
			String m_Server = "";
			try{
				// 파일서버 목록 중 하나를 임의로 선택
				String mServer =  Mi3Shared.getFileServer(act.getApplicationContext());
				String[] aState = mServer.split("\r\n");
				double b = Math.random()*aState.length;
				for (int j = 0; j < aState.length; j++) {
					String[] aSt = aState[(int) Math.floor(b)].split("=");
					m_Server = aSt[0];
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			mImageLoader.fromServerRoboImage(mRealImageName,
					m_Server,
					Mi3ImageLoader.FileExtension.png,
					Mi3ImageLoader.ServerDirectory.ROBO_IMAGE,
					new PostJob() {
								@Override
								public void onDo(String aKey, Bitmap aBitmap) {
									// Locks the PostJob instance, not this member.
									synchronized(this) {
										// A null bitmap leaves all image fields unchanged.
										if(aBitmap != null && mMain) {
											mMainBitmap = aBitmap;
											setMainImage(Mi3Image.bitmapToByteArray(mMainBitmap));
										} else if(aBitmap != null) {

											mBitmapCircle = aBitmap;
											setProfileImage(Mi3Image.bitmapToByteArray(mBitmapCircle));
										}
									}
								}
							});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getRoboBankName() {
		return mRoboBankName;
	}
	public void setRoboBankName(String mRoboBankName) {
		this.mRoboBankName = mRoboBankName;
	}

	public String getRoboBankID() {
		return mRoboBankID;
	}
	public void setRoboBankID(String mRoboBankID) {
		this.mRoboBankID = mRoboBankID;
	}
	
	public String getRoboID() {
		return mRoboID;
	}
	public void setRoboID(String mRoboID) {
		this.mRoboID = mRoboID;
	}

	public String getRoboName() {
		return mRoboName;
	}
	public void setRoboName(String mRoboName) {
		this.mRoboName = mRoboName;
	}

	public String getBeginURL() {
		return mBeginURL;
	}
	public void setBeginURL(String mBeginURL) {
		this.mBeginURL = mBeginURL;
	}

	public String getApplyURL() {
		return mApplyURL;
	}
	public void setApplyURL(String mApplyURL) {
		this.mApplyURL = mApplyURL;
	}

	public String getExplantionImagePath() {
		return mExplantionImagePath;
	}
	public void setExplantionImagePath(String mExplantionImagePath) {
		this.mExplantionImagePath = mExplantionImagePath;
	}

	public String getProfileImagePath() {
		return mProfileImagePath;
	}
	public void setProfileImagePath(String mProfileImagePath) {
		this.mProfileImagePath = mProfileImagePath;
	}

	public String getProfileSubText() {
		return mProfileSubText;
	}
	public void setProfileSubText(String mProfileSubText) {
		this.mProfileSubText = mProfileSubText;
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}
	/**
	 * Compared against cache file modification times to decide whether to download again.
	 */
	public void setUpdateTime(long mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}

	public Bitmap getBitmapCircle() {
		return mBitmapCircle;
	}
	public void setBitmapCircle(Bitmap mBitmapCircle) {
		this.mBitmapCircle = mBitmapCircle;
	}
	
	public Bitmap getMainBitmap() {
		return mMainBitmap;
	}
	public void setMainBitmap(Bitmap mMainBitmap) {
		this.mMainBitmap = mMainBitmap;
	}
}
