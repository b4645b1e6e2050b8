package net.renvidor.android.view.register.first.contacts.sync;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.view.register.first.contacts.Mi3BuddyContacts;
import net.renvidor.android.view.register.first.contacts.Mi3BufferContacts;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;

/** 연락처를 동기화하는 클래스 */
public class Mi3ContactsSync implements Mi3WebHttpResult {

	/** 핸드폰 연락처 검색하는 타입 */
	private final int CONTACT_SYNC = 0;
	/** 미슬리회원 연락처 검색하는 타입 */
	private final int CONTACT_GET_RENVIDOR = 2;

	/** 기본 결과값 */
	public static int CONTACT_RESULT_DEFAULT = 10000;
	/** 핸드폰 주소록 접근 성공 */
	public static int CONTACT_RESULT_DEVICE_SUCCESS = 10001;
	/** 핸드폰 주소록 접근 오류 */
	public static int CONTACT_RESULT_DEVICE_ERROR = 10002;
	/** 테이블 업데이트를 위해 테이블 비교 성공 */
	public static int CONTACT_RESULT_DB_COMPAR_SUCCESS = 10003;
	/** 테이블 비교 오류 */
	public static int CONTACT_RESULT_DB_COMPAR_ERROR = 10004;
	
	/** 연락처 동기화 설정 되지 않음 */
	public static int CONTACT_RESULT_FRIEND_AUTO_NO = 10005;
	/** 미슬리 친구 리스트 파싱 오류 */
	public static int CONTACT_RESULT_RENVIDOR_FRIEND_PARSER_ERROR = 10006;
	/** 미슬리 친구만 DB업데이트시 에러 */
	public static int CONTACT_RESULT_RENVIDOR_DB_UPDATE_ERROR = 10007;
	
	/** 컨텍스트 */
	private static Context mContext;

	/** 핸드폰 주소록을 가져온다 */
	private Mi3BufferContacts mBufferContacts = null;
	/** 추가할 전화번호 */
	private Hashtable<String, String> mInsertContactList = null;
	/** 삭제할 전화번호 */
	private Hashtable<String, String> mDeleteContactList = null;

	/** 비동기 스레드 */
	private ArrayList<ContactsCompare> mLoadingCompare = null;
	/** 주소록 결과 핸들러 */
	private Mi3ContactsResult mContactsResult = null;
	/** 주소록 결과 코드 */
	private int mContactsResultCode = 0;

	/** 핸들러 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** DB 초기화 후 재동기화가 반복되지 않도록 확인 */
	private boolean mLoopExit = true;
	
	/** 메소드 : 미슬리 연락처 객체를 초기화 하거나 생성한다.
	 @param context 컨텍스트
	 @param aMi3ContactsResult 주소록 결과값 핸들러*/
	public static Mi3ContactsSync getContacts(Context context, Mi3ContactsResult aMi3ContactsResult) {
		// mContext is static and replaced on every call, even though the instance is created only
		// once.
		mContext = context;
		if (mContactSync == null) {
			mContactSync = new Mi3ContactsSync();
		}

		// A null callback keeps the one registered before.
		if (aMi3ContactsResult != null) {
			mContactSync.setMi3ContactsResult(aMi3ContactsResult);
		}
		return mContactSync;
	}
	
	/** 싱글 톤 미슬리 연락처 객체 */
	private static Mi3ContactsSync mContactSync = null;

	/** 생성자 */
	private Mi3ContactsSync() {
		newInstance();
	}

	/** 메소드 : 주소록 결과 핸들러
	@param aMi3ContactsResult 주소록 결과값 핸들러 */
	void setMi3ContactsResult(Mi3ContactsResult aMi3ContactsResult) {
		mContactsResult = aMi3ContactsResult;
	}

	/** 메소드 : 실행 중인 주소록 비교 작업을 취소한다. */
	public void ContactsClose() {
		for (ContactsCompare mCompare : mLoadingCompare) {
			// Only running tasks are cancelled. Finished or pending ones stay in the list.
			if (mCompare.getStatus() == AsyncTask.Status.RUNNING) {
				mCompare.cancel(true);
			}
		}
	}	

	/** 메소드 : 버퍼 핸드폰 리스트 모두 초기화 한다. */
	public void newInstance() {

		mBufferContacts = Mi3BufferContacts.getContacts();
		mInsertContactList = new Hashtable<String, String>();
		mDeleteContactList = new Hashtable<String, String>();
		mLoadingCompare = new ArrayList<ContactsCompare>();
	}
	
	/** 주소록 결과 인터페이스 */
	public interface Mi3ContactsResult {
		void onContactsResult(int result);
	}

	/** 메소드 : 친구 연락처 동기화 DB 삭제후 다시 동기화 */
	public void contactsDBClearync() {
		// Runs only with auto-add turned on. Clearing the stored contacts makes the next
		// comparison treat every phone number as new.
		if(mContext != null) {
			if(Mi3Shared.getUserFriendAuto(mContext) == true) {
				// 1.초기화
				if(Mi3Data.get().getDatabase() != null) {
					Mi3Data.get().getDatabase().deleteContacts();
				}				
				
				// 2.전체 연락처 동기화
				contactsSync();
			}
		}
	}	

	/** 메소드 : 전체 연락처 동기화 및 콘택트 조건에 따라 동기화 한다. */
	public void contactsAutoSync() {

		if (mContext != null) {
			final boolean mAuto = Mi3Shared.getUserFriendAuto(mContext);
			final boolean mAutoSync = Mi3Shared.getUserFriendAutoSycn(mContext);

			if(mAuto == false) {
				// 2. 친구 자동 추가 설정이 되어 있지 않다면 
				mContactsResultCode = CONTACT_RESULT_FRIEND_AUTO_NO;
				if (mContactsResult != null) {
					mContactsResult.onContactsResult(mContactsResultCode);
				}
			} else { // 2. 친구 자동 추가 설정이 되었다면 
				// 1. 친구 자동 추가 전체 연락처 설정이 되어 있는지 확인
				if (mAuto == true && mAutoSync == true) {
					// 1.  전체 동기화 하기
					contactsSync();
				} else if (mAuto == true &&  mAutoSync == false) {
					// 2. 미슬리 친구 가져오기 
					getContactsRenvidorFriend();
				}
			}
		}
	}

	/** 메소드 : 전체 연락처 동기화 한다. */
	public void contactsSync() {
		mContactsResultCode = CONTACT_RESULT_DEFAULT;
		// AsyncTask.execute has to be called on the main thread, so the task is created and
		// started through a main-looper handler. mLoadingCompare is then only changed on that
		// thread, which is also where ContactsClose reads it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ContactsCompare mCompare = new ContactsCompare();
				mCompare.execute(CONTACT_SYNC);
				mLoadingCompare.add(mCompare);
			}
		});
	}

	/** 메소드 : 미슬리 회원과 매칭되는 핸드폰 아이디만 가져온다 */
	public void getContactsRenvidorFriend() {
		Mi3Log.e("getContactsRenvidorFriend()");
		mContactsResultCode = CONTACT_RESULT_DEFAULT;
		handler.post(new Runnable() {
			@Override
			public void run() {
				ContactsCompare mCompare = new ContactsCompare();
				mCompare.execute(CONTACT_GET_RENVIDOR);
				mLoadingCompare.add(mCompare);
			}
		});
	}	
	
	/** 핸드폰 주소록 비교 한다. */
	public class ContactsCompare extends
			AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPostExecute(Integer aResult) {
			super.onPostExecute(aResult);

			// onPostExecute runs on the main thread. The lock on mInsertContactList is held while
			// the lists are read and the requests are sent.
			synchronized (mInsertContactList) {
				onContactCompareFinish(aResult);
			}
			mLoadingCompare.remove(this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mLoadingCompare.remove(this);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (params[0] == CONTACT_SYNC) {
				getDeviceContacts(); // 1. 핸드폰 연락처를 가져온다.
				contactsComparison(); // 2.핸드폰 주소록과 미슬리 친구 비교리스트를 만든다.
				publishProgress();
			} else if (params[0] == CONTACT_GET_RENVIDOR) {
				getDeviceContacts(); // 1. 핸드폰 연락처를 가져온다.
			}
			// Returns the request type (CONTACT_SYNC or CONTACT_GET_RENVIDOR), not a result.
			// onContactCompareFinish uses it to choose the server call, and the outcome is passed
			// on through mContactsResultCode.
			return params[0];
		}

		/** 메소드 : 핸드폰 연락처 전화번호만 가져온다. */
		private void getDeviceContacts() {
			Cursor Phones;

			try {
				mBufferContacts.clearMember(); // 핸드폰 리스트 초기화
				
				String[] PROJECTION_PHONES = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };
				// Only numbers of the mobile phone type are read.
				String WHERE_PHONES = ContactsContract.CommonDataKinds.Phone.TYPE + "=" + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;

				Phones = mContext.getContentResolver().query(Phone.CONTENT_URI, PROJECTION_PHONES, WHERE_PHONES, null, null);
				String mMatchNumber = null;
				if (mContext != null) {
					String mCounCode = Mi3Shared.getUserCountryCode(mContext);
					if (mCounCode != null && mCounCode.length() > 0) {
						String mNumber = Mi3Shared.getUserId(mContext);
						if (mNumber != null) {
							mMatchNumber = mNumber.replaceAll("-", "");
						}
					}
				}

				try {
					while (Phones.moveToNext()) {
						int Idx = Phones.getColumnIndex(ContactsContract.Data._ID);
						int PhoneIdx = Phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						int NameIdx = Phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

						Phones.getString(Idx);
						String Phone = Phones.getString(PhoneIdx);// 전화번호
						String Name = Phones.getString(NameIdx); // 이름

						if (Phone != null && Phone.length() > 0) {
							// The phone's own number is left out, compared without dashes
							// ("010-1234-5678" and "01012345678" match). This only happens when
							// both a country code and a user id are stored.
							if (mMatchNumber == null || (!mMatchNumber.equalsIgnoreCase(Phone.replaceAll("-", "")))) {
								// Double.parseDouble decides what counts as a number. A leading
								// "+" passes, but spaces inside the number or parentheses make it
								// fail, and that contact is skipped.
								if(isNumber(Phone.replaceAll("-", ""))) {
									if (Phone != null && Phone.length() > 0) {
										Mi3BuddyContacts mMember = new Mi3BuddyContacts();
	
										mMember.setUserId(Phone.replaceAll("-", ""));
										mMember.setContactName(Name);
										mMember.setPhone(Phone);
										mMember.setCerNumber(Phone);
										if(Mi3BufferMember.getMember().getPhoneUserMember(Phone.replaceAll("-", "")) != null) {
											mMember.setContactType(2);
										}
										mBufferContacts.insertBufferMemeber(mMember);// 친구 리스트에 추가
									}
								}
							}
						}
						// Set once per cursor row. If the cursor has no mobile rows, the code
						// stays at CONTACT_RESULT_DEFAULT (10000), not DEVICE_SUCCESS.
						mContactsResultCode =  CONTACT_RESULT_DEVICE_SUCCESS;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mContactsResultCode = CONTACT_RESULT_DEVICE_ERROR;
				} finally {
					if(Phones != null) {
						try {
							Phones.close();
						} catch(Exception oe) {}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mContactsResultCode = CONTACT_RESULT_DEVICE_ERROR;
			}
		}

		public boolean isNumber(String num) {
			boolean rets = false;
			
			try {
				Double.parseDouble(num);
				rets = true;
			} catch (Exception e) {
				rets = false;
			}
			
			return rets;
		}
		
		/** 메소드 : 핸드폰 연락처와 미슬리 친구리스트를 비교한다. */
		private void contactsComparison() {
			
			try {
				//1. 추가하고 삭제할 리스트 초기화 
				mInsertContactList.clear();
				mDeleteContactList.clear();
				
				//2. 미슬리 친구 저장된 리스트 저장
				Hashtable<String, Mi3BuddyContacts> mRenvidorContact = Mi3Data.get().getDatabase().selectContactsListAll();
				
				// An empty stored list, for example after contactsDBClearync, means every phone
				// number goes into the insert list with keys "1","2",...
				if(mRenvidorContact.size() == 0) {
					Mi3Log.i("contactsComparison: renvidorContact list 0");
					//2-1. 미슬리회원 데이터가 없으면 핸드폰에 등록된 전체 연락처를 추가한다
					int mIdxInit = 1;
					ArrayList<String> mPhoneList = new ArrayList<String>(mBufferContacts.selectContactsIDAll());
					for(String mPhoneNumber : mPhoneList) {
						if(mPhoneNumber != null && mPhoneNumber.length() > 0) {
							mInsertContactList.put(Integer.toString(mIdxInit), mPhoneNumber);
							mIdxInit++;
						}
					}
				} else { //3. 미슬리 회원과 핸드폰 데이터를 비교한다.
					//3-1. 핸드폰 주소록 리스트 중에 미슬리회원 리스트에 현재 추가되었는지 확인하고 없다면 추가연락처 리스트에 저장한다.
					int mIdxAdd = 1;
					ArrayList<String> mPhoneList = new ArrayList<String>(mBufferContacts.selectContactsIDAll());
					for(String mPhoneNumber : mPhoneList) {
						Mi3BuddyContacts mContacts = mRenvidorContact.get(mPhoneNumber);

						if(mContacts != null) {
							// Each stored number also found on the phone is removed from the map.
							// What is left afterwards is the set of stored numbers that are no
							// longer on the phone, and those become the delete list.
							mRenvidorContact.remove(mPhoneNumber);
						} else {
							// 미슬리 회원리스트에 추가되지 않았으므로 추가한다.
							mInsertContactList.put(Integer.toString(mInsertContactList.size()+1), mPhoneNumber);
						}
					}
					
					//3-2. 미슬리회원 리스트 중에 핸드폰 리스트에 있는지 확인하고 없다면 삭제연락처 리스트에 저장한다.
					if(mRenvidorContact.size() > 0) {
						for(String mPhoneNumber : mRenvidorContact.keySet()) {
							if(mPhoneNumber != null && mPhoneNumber.length() > 0) {
								mDeleteContactList.put(Integer.toString(mIdxAdd), mPhoneNumber);
								mIdxAdd++;
							}
						}
					}
				}
				
				if(mInsertContactList.size() > 0) {
					// "count" is added after the loop, so it does not count itself. For example,
					// three numbers give keys "1","2","3" and "count"="3". contactDBSync removes
					// it again before the values are written.
					mInsertContactList.put("count", Integer.toString(mInsertContactList.size()));
				}
				
				if(mDeleteContactList.size() > 0) {
					mDeleteContactList.put("count", Integer.toString(mDeleteContactList.size()));
				}
				mContactsResultCode =  CONTACT_RESULT_DB_COMPAR_SUCCESS;				
			} catch(Exception e) {
					// On failure the lists can be left half filled, but the code still reports the
					// error and onContactCompareFinish still sends what is there.
					mContactsResultCode = CONTACT_RESULT_DB_COMPAR_ERROR;
			}
		}
	}

	/** 메소드 : 마무리 해준다. */
	private void onContactCompareFinish(int result) {
		Mi3Log.e("onContactCompareFinish:"+result+","+mInsertContactList.size()+","+mDeleteContactList.size());
		if (mContactsResult != null) {
			// Reports mContactsResultCode, not result, because result only holds the request type.
			mContactsResult.onContactsResult(mContactsResultCode);
		}
		// 1.전체 연락처 일 경우 최종 결과값을 서버에 보낸다.
		if(result == CONTACT_SYNC) {
			// 추가할 연락처 리스트와 삭제할 연락처 리스트가 없다면 기존꺼와 지금 내가 가지고 있는 연락처의 서버에 있는 정보를 가져온다.
			if(mInsertContactList.size() == 0 && mDeleteContactList.size() == 0) {
				// Nothing to add or delete: only fetch matching friends. Only inserts: one
				// contactsSync call. Otherwise deletes and inserts go out as separate requests.
				Mi3WebHttpProtocol.getHttpProtocol(mContext, this).contactsRenvidorFriend();
				
			} else if(mInsertContactList.size() > 0 && mDeleteContactList.size() == 0){
				// 그렇지 않다면
				// 1. 추가할 전화번호 리스트를 서버로 전송한다.
				Mi3WebHttpProtocol.getHttpProtocol(mContext, this).contactsSync(mInsertContactList);
				
			} else {
				if(mDeleteContactList.size() > 0) {
					Mi3WebHttpProtocol.getHttpProtocol(mContext, this).contactsDeleteSync(mDeleteContactList);
				}
				
				// 1. 추가할 전화번호 리스트를 서버로 전송한다.
				if(mInsertContactList.size() > 0) {
					Mi3WebHttpProtocol.getHttpProtocol(mContext, this).contactsInsertSync(mInsertContactList);
				}
			}
		} else if(result == CONTACT_GET_RENVIDOR) { // 2. 미슬리 친구만 가지고 온다고 할때
			Mi3WebHttpProtocol.getHttpProtocol(mContext, this).contactsRenvidorFriend();
		}
	}
	
	@Override
	public void onRequestResult(int requestCode) {
		
	}
	
	/** 메소드 : 프로토콜에 동기화 된 미슬리 멤버 리스트를 가져온다.
	 @param respanseCode 통신 결과 값 
	 @param client 결과값 데이터*/
	@Override
	public void onRespanseResult(int respanseCode, Mi3WebHttpClientData client) {
		
		// Starts as the HTTP status. It is replaced by the server's "code" only on HTTP 200 with a
		// response list.
		mContactsResultCode = respanseCode;
		ContactsSyncResult mSyncResult = null;
		if(respanseCode == HttpURLConnection.HTTP_OK &&  client.getmRespanseList() != null) {
			// 1. 결과 코드를 가지고 온다.
			mContactsResultCode = Integer.parseInt(client.getParamValue("code"));
			
			if(mContactsResultCode == 1000) {
				mLoopExit = true;
				// For request 13 with no pending inserts, the friend list is requested instead of
				// applying this response's rows.
				if(client.getRequestCode() == 13 &&
						mInsertContactList.size() == 0) {
						Mi3WebHttpProtocol.getHttpProtocol(mContext, this).contactsRenvidorFriend();
				} else {
						ArrayList<ArrayList<String>> mFriendList = client.getUserDataValueArray();
				
						if(mFriendList.size() > 0) {
							mSyncResult = new ContactsSyncResult();
							mSyncResult.execute(mFriendList);
						}
						
						Mi3Shared.setLastSyncTime(mContext);
				}
			} else if(mContactsResultCode == 1005) {
				// On 1005 the stored contacts are cleared and a full sync is run only once.
				// mLoopExit stays false until a 1000 response sets it again, so repeated 1005
				// replies cannot loop.
				if(mLoopExit) {
					mLoopExit = false;
					contactsDBClearync();
				}
			}
		}
		
		// When a ContactsSyncResult task was started, its onPostExecute reports the result after
		// the DB update. This keeps the callback to a single call per response.
		if(mSyncResult == null) {
			if (mContactsResult != null) {
				mContactsResult.onContactsResult(mContactsResultCode);
			}
		}
	}

	/** 서버에서 받은 미슬리 친구 리스트를 반영한다. */
	public class ContactsSyncResult extends
			AsyncTask<ArrayList<ArrayList<String>>, Void, Void> {

		@Override
		protected void onPostExecute(Void aResult) {
			super.onPostExecute(aResult);

			if (mContactsResult != null) {
				mContactsResult.onContactsResult(mContactsResultCode);
			} else {
				Mi3Log.e("ContactsSyncResult: == null"+mContactsResultCode);
			}
		}

		@Override
		protected Void doInBackground(ArrayList<ArrayList<String>>... mFriendListArray) {
			// 1. 미슬리 친구만 가져오기
			renvidorFriendParser(mFriendListArray);
			
			// 2. 미슬리 친구를 DB에 update 하기
			contactDBSync();
			
			return null;
		}

		/** 메소드 : 미슬리 회원 리스트를 파서한다.
		 @param mFriendListArray 서버에서 받은 친구 리스트 */
		private void renvidorFriendParser(
				ArrayList<ArrayList<String>>... mFriendListArray) {

			try {
				for (ArrayList<ArrayList<String>> mFriendListGroup : mFriendListArray) {
					// 1. 미슬리 회원정보 한 줄씩 연락처에 반영한다
					for (ArrayList<String> mFriendList : mFriendListGroup) {
						// Column 0 is not read. Columns: 1 group, 2 user id, 3 call name, 5 user
						// name, 6 state, 7 age, 8 email, 9 open flag, 10 nickname, 13 profile url,
						// 14 introduce, 15 update time, 17 phone. Columns 4, 11, 12 and 16 are
						// skipped.
						if(mFriendList.size() >= 15) {
							int mIdx = 1;
							String mGroupcode = mFriendList.get(mIdx++);
							String mUserId = mFriendList.get(mIdx++);
							String mCallName = mFriendList.get(mIdx++);
							mIdx++;
							String mUserName = mFriendList.get(mIdx++);
							String mUserState = mFriendList.get(mIdx++);
							@SuppressWarnings("unused")
							String mAge = mFriendList.get(mIdx++);
							String mEmail = mFriendList.get(mIdx++);
							String mOpenFlag = mFriendList.get(mIdx++);
							String mNickName = mFriendList.get(mIdx++);
							mIdx += 2;
							String mProfileUrl = mFriendList.get(mIdx++);
							String mIntroduce = mFriendList.get(mIdx++);
							String mUpdateTime = mFriendList.get(mIdx++);
							mFriendList.get(mIdx++);
							String mPhoneNumber = mFriendList.get(mIdx++);
							
							long mLastTime = 0;
							try {
								// An empty update time, or one that fails to parse, leaves
								// mLastTime at 0.
								if(!mUpdateTime.equalsIgnoreCase("")) {
									mLastTime = Mi3Time.strToDate(mUpdateTime, "yyyy-MM-dd hh:mm:ss").getTime();
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
							
							// A profile with an update time but no URL gets the "file1" marker.
							if(mUpdateTime != null && (!mUpdateTime.equalsIgnoreCase("")) && mProfileUrl.equalsIgnoreCase("")) {
								mProfileUrl = "file1";							
							}
							
							// A contact is matched by user id first, then by phone number without
							// dashes. If neither matches, a new entry is added to the buffer.
							Mi3BuddyContacts mContacts = mBufferContacts
									.getContact(mUserId);
							if (mContacts == null) {
								String mMatchPhone = mPhoneNumber.replaceAll("-", "");
								if(mMatchPhone != null && mMatchPhone.length() > 0) {
									mContacts = mBufferContacts.getContact(mMatchPhone);
								}
							}
							
							if (mContacts == null) {
								mContacts = new Mi3BuddyContacts();
								mContacts.setGroupId(mGroupcode);
								mContacts.setUserId(mUserId);
								mBufferContacts.insertBufferMemeber(mContacts);
							}

							if (mContacts != null) {
								mContacts.setGroupId(mGroupcode);
								mContacts.setUserId(mUserId);
								mContacts.setUserName(mUserName);
								mContacts.setNickName(mNickName);
								mContacts.setCallName(mCallName);
								mContacts.setStatus(mUserState);
								mContacts.setPhone(mPhoneNumber.replaceAll("-", ""));
								mContacts.setEmail(mEmail);
								mContacts.setProfileServer(mProfileUrl);
								mContacts.setIntroduce(mIntroduce);
								mContacts.setUpdateTime(mLastTime);
								mContacts.setOpenFlag(mOpenFlag);
								mContacts.setCerNumber(mPhoneNumber);
								
								// Contact type is 2 when the user id is a known member and 0
								// otherwise. The device scan uses 2 the same way for phone
								// numbers.
								if(Mi3BufferMember.getMember().getUserMember(mUserId) == null) {
									mContacts.setContactType(0);
								} else {
									mContacts.setContactType(2);
								}
							}
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				mContactsResultCode = CONTACT_RESULT_RENVIDOR_FRIEND_PARSER_ERROR;
			}
		}
		
		private String getNumber(String mNumber, int mGetIdx) {
			String mGetNumber = "";
			
			if(mNumber != null && mNumber.length() > 0) {
				// The pattern "[|]" splits on a literal pipe. Anything other than exactly three
				// parts returns "", and mGetIdx has to be 0 to 2.
				String[] mNumberList = mNumber.split("[|]");
				if(mNumberList.length == 3) {
					mGetNumber = mNumberList[mGetIdx].replace("-", "");
				}
			}
			return mGetNumber;
		}
		
		/** 메소드 : 미슬리 회원 리스트를 DB에 업데이트 한다.*/
		private void contactDBSync() {
			try {
				// "count" has to be removed before values() is read, or its number would be stored
				// as a phone number.
				mInsertContactList.remove("count");
				if(mInsertContactList.size() > 0) {
					Mi3Data.get().getDatabase().insertContactsTr(mInsertContactList.values());
				}
				mDeleteContactList.remove("count");
				if(mDeleteContactList.size() > 0) {
					Mi3Data.get().getDatabase().deleteContactsTr(mDeleteContactList.values());
				}
				// The lists are cleared only after both DB writes succeed. On an exception they
				// are kept and the error code is set.
				clearAllContactsList();
			} catch(Exception oe) {
				oe.printStackTrace();
				mContactsResultCode = CONTACT_RESULT_RENVIDOR_DB_UPDATE_ERROR;
			}
		}
		
		private void clearAllContactsList() {
			mInsertContactList.clear();
			mDeleteContactList.clear();
		}
	}
}
