/*
 * Holds one buddy's profile and presence, and derives from it the text and image the UI shows. The
 * open-flag string gates the name: getUserNameWithOpen, getDisplay and the name comparators
 * consult isOpenFlagName. The display strings are cached until setUserName or setCallName clear
 * them. Profile images come from memory first, then a per-user JPEG in the app cache directory,
 * then the profile server through Mi3ImageLoader, and successful loads write back mBitmapCircle
 * and mProfileImage.
 */
package net.renvidor.android.Data.vo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import net.renvidor.android.Control.network.util.Mi3ImageLoader;
import net.renvidor.android.Control.network.util.PostJob;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class Mi3BuddyMember {
	/**
	 * Status codes held in mStatus; isOffline, isOnline and isAway compare against these same
	 * literals.
	 */
	public static final String BUDDY_MEMBER_STATUS_OFFLINE = "0";
	public static final String BUDDY_MEMBER_STATUS_ONLINE = "1";
	public static final String BUDDY_MEMBER_STATUS_AWAY = "2";

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 변수
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	private int mUId = 0;
	private String mGroupId = "";
	private String mUserId = "";
	private String mUserName = "";
	private String mOpenFlag = "";
	private String mNickName = "";
	private String mCallName = "";
	private String mStatus = "";
	protected String mCertificationNumber = "";
	protected String mPhone = "";
	private String mEmail = "";
	private boolean mIsSelected = false;
	private String mProfileServer = "";
	private Bitmap mBitmapCircle = null;
	private byte[] mProfileImage = null;
	private String mIntroduce = "";
	private long mUpdateTime = 0;
	private Object mTag = null;
	/**
	 * Cached result of getDisplay, null meaning not yet computed; setUserName and setCallName
	 * reset it and mFullDisplay.
	 */
	protected String mDisplay = null;
	private String mFullDisplay = null;;

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 생성자
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	public Mi3BuddyMember() {
	}

	public Mi3BuddyMember(String userId, String userName, String nickName, String callName, String status, String phone, String email) {
		this.mUserId = userId;
		this.mUserName = userName;
		this.mNickName = nickName;
		this.mCallName = callName;
		this.mStatus = status;
		this.mPhone = phone;
		this.mEmail = email;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 노출형 함수(get~, set~)
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// UId 설정
	public void setUId(int uId) {
		this.mUId = uId;
	}

	// UId 리턴
	public int getUId() {
		return mUId;
	}

	// GroupId 설정
	public void setGroupId(String groupId) {
		this.mGroupId = groupId;
	}

	// GroupId 리턴
	public String getGroupId() {
		return mGroupId;
	}

	// UserId 설정
	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	// UserId 리턴
	public String getUserId() {
		return mUserId;
	}

	// UserName 설정
	public void setUserName(String userName) {
		this.mUserName = userName;
		this.mDisplay = null;
		this.mFullDisplay = null;
	}

	// UserName 리턴
	public String getUserName() {
		return mUserName;
	}

	/**
	 * Same as getUserNameWithOpen(true), so a hidden name becomes the private placeholder;
	 * CompareUserName sorts by this.
	 */
	public String getUserNamwWithOpen() {
		return getUserNameWithOpen(true);
	}

	/**
	 * Returns the user name when the open flag allows it, otherwise the user id; the "%s" format
	 * only passes the value through.
	 */
	public String getUserNameOrCallNameOrIdByName() {
		String ret_value = "%s";
		if (this.isOpenFlagName())
			ret_value = String.format(ret_value, getUserName());
		else
			ret_value = String.format(ret_value, getUserId());

		return ret_value;
	}

	/**
	 * An open name gives the user name; a hidden name gives "(비공개)" when add_private is true, or
	 * the user id when false.
	 */
	public String getUserNameWithOpen(boolean add_private) {
		String ret_value = "%s";
		if (this.isOpenFlagName())
			ret_value = getUserName();
		else if (add_private)
			ret_value = "(비공개)";
		else
			ret_value = getUserId();

		return ret_value;
	}

	// UserFlag 설정
	public void setOpenFlag(String openFlag) {
		this.mOpenFlag = openFlag;
	}

	// UserFlag 리턴
	public String getOpenFlag() {
		return mOpenFlag;
	}

	// UserFlag - name 값 설정되었는지 체크
	public boolean isOpenFlagName() {
		// The open flag is a positional string where '1' means shown: index 0 is the name, index 3
		// the email, index 6 the cellphone. If the string is null or too short, the exception is
		// swallowed and the field counts as shown. Example: "1001000" gives name true, email true,
		// cellphone false.
		boolean mReturn = true;
		try {
			char c_openFlag = mOpenFlag.charAt(0);
			if (c_openFlag != '1')
				mReturn = false;
		} catch (Exception e) { }

		return mReturn;
	}

	// UserFlag - email 값 설정되었는지 체크
	public boolean isOpenFlagEmail() {
		// Same rule as isOpenFlagName, read at index 3.
		boolean mReturn = true;
		try {
			char c_openFlag = mOpenFlag.charAt(3);
			if (c_openFlag != '1')
				mReturn = false;
		} catch (Exception e) { }

		return mReturn;
	}

	// UserFlag - cellphone 값 설정되었는지 체크
	public boolean isOpenFlagCellPhone() {
		// Same rule as isOpenFlagName, read at index 6.
		boolean mReturn = true;
		try {
			char c_openFlag = mOpenFlag.charAt(6);
			if (c_openFlag != '1')
				mReturn = false;
		} catch (Exception e) { }

		return mReturn;
	}

	// NickName 설정
	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	// NickName 리턴
	public String getNickName() {
		return mNickName;
	}

	// CallName 설정
	public void setCallName(String callName) {
		this.mCallName = callName;
		this.mDisplay = null;
		this.mFullDisplay = null;
	}

	// CallName 리턴
	public String getCallName() {
		return mCallName;
	}

	// Status 설정
	public void setStatus(String status) {
		this.mStatus = status;
	}

	// Status 리턴
	public String getStatus() {
		return mStatus;
	}

	/**
	 * Exact match against the status code; a null status throws NullPointerException.
	 */
	public boolean isOffline() {
		return this.mStatus.equalsIgnoreCase("0") ? true : false;
	}

	public boolean isOnline() {
		return this.mStatus.equalsIgnoreCase("1") ? true : false;
	}

	public boolean isAway() {
		return this.mStatus.equalsIgnoreCase("2") ? true : false;
	}

	// CerNumber 설정
	public void setCerNumber(String cerNumber) {
		// Stores the number with every hyphen removed, so "123-45" becomes "12345"; a null
		// argument throws.
		this.mCertificationNumber = cerNumber.replaceAll("-", "");
	}

	// CerNumber 리턴
	public String getCerNumber() {
		return mCertificationNumber;
	} 
	
	// Phone 설정
	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	// Phone 리턴
	public String getPhone() {
		return mPhone;
	}

	// HomeNumber 리턴
	public String getHomeNumber() {
		return getNumber(0);
	}

	// CompanyNumber 리턴
	public String getCompanyNumber() {
		return getNumber(1);
	}

	// PhoneNumber 리턴
	public String getPhoneNumber() {
		return getNumber(2);
	}

	/**
	 * mPhone holds three numbers separated by '|' (the bracket form makes split treat it
	 * literally): index 0 home, 1 company, 2 mobile. Any other part count gives ""; since split
	 * drops trailing empty parts, "02-1|031-2|" yields two parts and so "". Example:
	 * "02-1|031-2|010-3" with idx 2 returns "0103".
	 */
	private String getNumber(int idx) {
		String ret_value ="";
		String[] ret_array = null;
		int array_size = 3;
		
		if (mPhone != null && mPhone.length() > 0) {
			ret_array = mPhone.split("[|]");
			if (ret_array.length == array_size) {
				ret_value = ret_array[idx].replace("-", "");
			}
		}
		return ret_value;
	}

	// Email 설정
	public void setEmail(String email) {
		this.mEmail = email;
	}

	// Email 리턴
	public String getEmail() {
		return mEmail;
	}

	// Selected 설정
	public void setSelected(boolean selected) {
		this.mIsSelected = selected;
	}

	// Selected 리턴
	public boolean IsSelected() {
		return mIsSelected;
	}

	// ProfileServer 설정
	public void setProfileServer(String profileServer) {
		this.mProfileServer = profileServer;
	}

	// ProfileServer 리턴
	public String getProfileServer() {
		return mProfileServer;
	}
	
	// Bitmap circle 리턴
	public Bitmap getBitmapCircle() {
		return mBitmapCircle;
	}

	// ProfileImage 설정
	public void setProfileImage(byte[] profileImage) {
		// Clearing the bytes also drops the circle bitmap; setting non-null bytes leaves
		// mBitmapCircle as it was.
		this.mProfileImage = profileImage;
		if (profileImage == null) {
			mBitmapCircle = null;
		}
	}

	// ProfileImage 리턴
	public byte[] getProfileImage() {
		return mProfileImage;
	}

	// ProfileImage 리턴(URL 로드)
	public byte[] getProfileImage(final Activity activity, final ImageView img_profile) {
		if (mProfileImage == null) {
			// 이미지 캐시 파일이 있다면 파일에서 반환
			File image_cach_file = new File(activity.getApplicationContext().getCacheDir(), getUserId() + ".jpg");
			if (image_cach_file.exists()) {
				Date cach_update_time = new Date(image_cach_file.lastModified());

				try {
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
					dateformat.format(cach_update_time);
					// A cache file <userId>.jpg older than mUpdateTime means the profile changed
					// after it was written, so the server copy is fetched; otherwise the file is
					// shown.
					if (getUpdateTime() > cach_update_time.getTime()) {
						imageLoader(activity, img_profile);
					} else {
						// Cancels any display task already bound to this view before starting one
						// for the file.
						ImageLoader.getInstance().cancelDisplayTask(img_profile);
						ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(image_cach_file.getPath()), img_profile, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								img_profile.setImageResource(R.drawable.profile_default);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The view gets the circle-clipped bitmap while mProfileImage
								// receives the bytes of the resized, unclipped bitmap.
								Bitmap bitmap_circle_temp = Mi3Image.resizeBitmapImage(loadedImage, 250);
								mBitmapCircle = Mi3Image.getBitmapClippedCircle(bitmap_circle_temp);
								img_profile.setImageBitmap(getBitmapCircle());
								setProfileImage(Mi3Image.bitmapToByteArray(bitmap_circle_temp));
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (getUpdateTime() > 0) {
				imageLoader(activity, img_profile);
				// If no bytes have arrived by the time imageLoader returns, mUpdateTime is reset
				// to 0, so later calls without a cache file skip the server fetch.
				if (mProfileImage == null) {
					setUpdateTime(0);
				}
			}
		}
		return getProfileImage();
	}
	
	private void imageLoader(final Activity activity,final ImageView img_profile) {
		try {
			Mi3ImageLoader imageLoader = new Mi3ImageLoader(activity, img_profile, mBitmapCircle);
			// Fetches the user's jpg from the profile server's USR directory; a non-null result
			// becomes mBitmapCircle and its bytes become mProfileImage, while a null result
			// changes nothing.
			imageLoader.fromServerAsync(getUserId(), getProfileServer(), Mi3ImageLoader.FileExtension.jpg, Mi3ImageLoader.ServerDirectory.USR, new PostJob() {
				@Override
				public void onDo(String url, Bitmap mFromSever_mBitmapOrig) {
					synchronized (this) {
						if (mFromSever_mBitmapOrig != null) {
							mBitmapCircle = mFromSever_mBitmapOrig;
							setProfileImage(Mi3Image.bitmapToByteArray(mFromSever_mBitmapOrig));
						}
					}
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	// Introduce 설정
	public void setIntroduce(String introduce) {
		this.mIntroduce = introduce;
	}

	// Introduce 리턴
	public String getIntroduce() {
		return mIntroduce;
	}

	// UpdateTime 설정
	public void setUpdateTime(long updateTime) {
		this.mUpdateTime = updateTime;
	}

	// UpdateTime 리턴
	public long getUpdateTime() {
		return this.mUpdateTime;
	}

	// Tag 설정
	public void setTag(Object tag) {
		this.mTag = tag;
	}

	// Tag 리턴
	public Object getTag() {
		return this.mTag;
	}

	// Display 리턴
	public String getDisplay() {
		// Chooses once and caches: the call name if non-empty and not equal to the user id
		// ignoring case, else the user name if non-empty and the open flag shows it, else the user
		// id. Example: call name "", user name "Kim", flag "0000000" gives the user id.
		if (mDisplay == null) {
			if (!getCallName().equalsIgnoreCase("") && !getCallName().equalsIgnoreCase(getUserId())) {
				mDisplay = getCallName();
			} else if (!getUserName().equalsIgnoreCase("") && this.isOpenFlagName()) {
					mDisplay = getUserName();
			} else {
				mDisplay = getUserId();
			}
		}
		return mDisplay;
	}

	// FullDisplay 리턴
	public String getFullDisplay() {
		// Appends the user id in parentheses unless the display already is the user id, so display
		// "Mom" and id "abc" give "Mom(abc)".
		if (mFullDisplay == null) {
			String display = getDisplay();
			mFullDisplay = getUserId();
			if (!display.equalsIgnoreCase(getUserId())) {
				mFullDisplay = String.format("%s(%s)", display, getUserId());
			}
		}
		return mFullDisplay;
	}

	/**
	 * Copies profile fields from new_value but keeps uid, certification number, selection, tag and
	 * both image fields; setUserName and setCallName clear the display caches so getDisplay
	 * recomputes.
	 */
	public void setMemberChange(Mi3BuddyMember new_value) {
		setGroupId(new_value.getGroupId());
		setUserId(new_value.getUserId());
		setUserName(new_value.getUserName());
		setNickName(new_value.getNickName());
		setCallName(new_value.getCallName());
		setStatus(new_value.getStatus());
		setPhone(new_value.getPhone());
		setEmail(new_value.getEmail());
		setProfileServer(new_value.getProfileServer());
		setIntroduce(new_value.getIntroduce());
		setUpdateTime(new_value.getUpdateTime());
		setOpenFlag(new_value.getOpenFlag());
	}

	// 로그
	public void allLog() {
		Mi3Log.d(getGroupId());
		Mi3Log.d(getUserId());
		Mi3Log.d(getUserName());
		Mi3Log.d(getNickName());
		Mi3Log.d(getCallName());
		Mi3Log.d(getStatus());
		Mi3Log.d(getPhone());
		Mi3Log.d(getEmail());
		Mi3Log.d(getCerNumber());
	}

	/**
	 * Orders by the name shown with the private placeholder, ignoring case; a null on either side
	 * compares equal.
	 */
	public static class CompareUserName implements Comparator<Mi3BuddyMember> {
		@Override
		public int compare(Mi3BuddyMember left, Mi3BuddyMember right) {
			if (left != null && right != null) {
				return left.getUserNamwWithOpen().compareToIgnoreCase(right.getUserNamwWithOpen());
			} else {
				return 0;
			}
		}
	}

	public static class CompareCallName implements Comparator<Mi3BuddyMember> {
		@Override
		public int compare(Mi3BuddyMember left, Mi3BuddyMember right) {
			if (left != null && right != null) {
				return left.getCallName().compareToIgnoreCase(right.getCallName());
			} else {
				return 0;
			}
		}
	}

	/**
	 * Orders by getDisplay ignoring case; Mi3BuddyGroup sorts its member list with this.
	 */
	public static class CompareUserNameOrCallName implements Comparator<Mi3BuddyMember> {
		@Override
		public int compare(Mi3BuddyMember left, Mi3BuddyMember right) {
			if (left != null && right != null) {
				return left.getDisplay().compareToIgnoreCase(right.getDisplay());
			} else {
				return 0;
			}
		}
	}

}
