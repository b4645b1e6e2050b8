/*
 * Shows a Google map inside a chat, either to display a location someone shared or to pick one and
 * send it. onCreate requests the map asynchronously and reads the intent extras; initView runs
 * once the map is ready and branches on the "cmd" extra. In "view" mode it puts a marker on the
 * given coordinates. In "new" mode it shows the device location and lets map taps place the
 * marker. Every marker placement calls positionToAddress, which fetches a reverse-geocode reply
 * over HTTP and replaces the marker with one titled with the address. The OK button's sendLocation
 * pings the server, then stores and sends the marker position according to chat type and the
 * secret flag, and finishes with result code 1004.
 */
package net.renvidor.android.view.msgchat.SupportActivity.Multimedia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.GoogleGeo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.Mi3FontActivity;

import org.apache.http.Header;

/**
 * 채팅안에서 지도위치 태그
 */

public class ActivityMsgChatLocation extends Mi3FontActivity implements
		GoogleMap.OnMyLocationChangeListener {

	private RelativeLayout mLayoutBack;
	private RelativeLayout mLayoutOk;

	/**
	 * Null until onMapReady fires; initView and every map listener assume it is set.
	 */
	private GoogleMap mGoogleMap;
	/**
	 * The single marker whose position sendLocation sends; it is always removed and re-added,
	 * never moved, so the field must be reassigned after each addMarker.
	 */
	private Marker mMarker;
	/**
	 * Fixed starting target used for the zoom-7 camera in "new" mode until a location fix arrives.
	 */
	private LatLng mLoc = new LatLng(37.56510, 126.98955);
	private CameraPosition mCp = new CameraPosition.Builder().target(mLoc)
			.zoom(7).build();
	private MarkerOptions mMarkerOption = new MarkerOptions().position(mLoc);
	private double mLatitude = 0;
	private double mLongitude = 0;
	/**
	 * Guards onMyLocationChange so only the first fix recentres the map and places a marker.
	 */
	private boolean mOneTimeView = false;
	/**
	 * Both stay empty unless "new" mode supplies non-null extras.
	 */
	private String mRoomKey = "";
	private String mTargetIdComma = "";
	/**
	 * 액티비티가 실행되는 용도 new : 지도위치를 전송하는 화면 view : 지도위치를 보여주는 화면
	 */
	private String mCmd = "";
	/**
	 * Kept as strings and parsed later in initView; a missing extra leaves null, which makes
	 * parsing throw there.
	 */
	private String mViewLatutude = "";
	private String mViewLongitude = "";
	private boolean mIsSecret = false;
	/**
	 * sendLocation handles 0 and 1; any other value sends nothing but still finishes with uid 0.
	 */
	private int mChatType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msgchat_location);
		ButterKnife.bind(this);

		// initLayout must run first, since initData hides mLayoutOk, which would still be null
		// otherwise.
		initLayout();
		initData();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes initData read the new extras; initView is not rerun, so the
		// map keeps its current camera and markers.
		setIntent(intent);
		initData();
	}

	private void initLayout() {

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// initView reads mCmd, so it depends on initData having run before the map becomes ready.
		mapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMap) {
				mGoogleMap  = googleMap;
				initView();

			}
		});

		mLayoutBack = (RelativeLayout)findViewById(R.id.activity_msgchat_location_layout_back);
		mLayoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoBack();

			}
		});
		mLayoutOk = (RelativeLayout)findViewById(R.id.activity_msgchat_location_layout_ok);
		mLayoutOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendLocation();

			}
		});


	}

	private void initData() {
		// A missing "cmd" gives null; the literal-first equalsIgnoreCase calls then match neither
		// branch, and the screen does nothing.
		mCmd = getIntent().getStringExtra("cmd");
		// 비밀메시지 여부
		mIsSecret = getIntent().getBooleanExtra("secret", false);
		// 그룹채팅인 경우 확인
		mChatType = getIntent().getIntExtra("chattype", 0);

		if ("view"
				.equalsIgnoreCase(mCmd)) { // 보기용
			// Hiding OK in view mode means sendLocation can only be reached in "new" mode.
			mLayoutOk.setVisibility(View.GONE);
			mViewLatutude = getIntent().getStringExtra("latitude");
			mViewLongitude = getIntent().getStringExtra("longitude");
		} else if ("new".equalsIgnoreCase(mCmd)) { // 신규용
			String aRoomKey = getIntent().getStringExtra("room_key");
			if (aRoomKey != null) {
				mRoomKey = aRoomKey;
			}
			String aTargetIdComma = getIntent().getStringExtra(
					"target_id_comma");
			if (aTargetIdComma != null) {
				mTargetIdComma = aTargetIdComma;
			}
		}
	}

	private void initView() {


		if ("view"
				.equalsIgnoreCase(mCmd)) { // 보기용

			// A null or non-numeric coordinate throws here and is only logged, leaving the default
			// camera and no marker.
			try {
				mLoc = new LatLng(Double.parseDouble(mViewLatutude),
						Double.parseDouble(mViewLongitude));
				mCp = new CameraPosition.Builder().target(mLoc).zoom(17)
						.build();
				mGoogleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(mCp));
				mMarkerOption = new MarkerOptions().position(mLoc);
				mMarker = mGoogleMap.addMarker(mMarkerOption);
				positionToAddress(mLoc);
			} catch (Exception e) {
				Mi3Log.e(e.toString());
			}
		} else if ("new".equalsIgnoreCase(mCmd)) { // 신규용

			// 위치 사용여부 확인하여 설정 유도
			LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean gpsEnable = lManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkEnable = lManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// The prompt appears only when both GPS and network providers are off; the null
			// negative listener just dismisses it, and the map still loads.
			if (!gpsEnable && !networkEnable) {
				Mi3Dialog.yesno(
						this,
						"위치 정보를 받아올 수 없습니다. 설정화면으로 이동하시겠습니까?",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent aGpsIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(aGpsIntent);
							}
						}, null);
			}

			// Each tap replaces the current marker, so the last tap is what gets sent.
			mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng latlng) {
					setupMark(latlng);
				}
			});

			mGoogleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(mCp));
			mGoogleMap.setMyLocationEnabled(true);
			mGoogleMap.setOnMyLocationChangeListener(this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void gotoBack() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void setupMark(LatLng latlng) {

		// marker 세부사항 전부 초기화
		if (mMarker != null) {
			mMarker.remove();
		}
		mMarkerOption = new MarkerOptions().position(latlng);

		mMarker = mGoogleMap.addMarker(mMarkerOption);
		positionToAddress(latlng.latitude, latlng.longitude);
	}

	@Override
	public void onMyLocationChange(Location location) {
		if (!mOneTimeView) {
			mOneTimeView = true;
			// For example, a first fix at (37.5, 127.0) recentres at zoom 17 and replaces any
			// marker already placed by a tap; later fixes skip this block.
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			mLoc = new LatLng(mLatitude, mLongitude);
			if (mMarker != null) {
				mMarker.remove();
			}
			mCp = new CameraPosition.Builder().target(mLoc).zoom(17).build();

			mGoogleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(mCp));
			mMarkerOption = new MarkerOptions().position(mLoc);
			mMarker = mGoogleMap.addMarker(mMarkerOption);
			positionToAddress(mLoc);
		}
		// These listeners are set again on every location change, each call replacing the previous
		// ones.
		mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						ActivityMsgChatLocation.this);
				aBuilder.setTitle("현재위치의 정보를 입력하시겠습니까?");
				aBuilder.setIcon(R.drawable.ic_launcher);

				DialogInterface.OnClickListener aPositive = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Toast.makeText(ActivityMsgChatLocation.this,
								"입력작업실행", Toast.LENGTH_LONG).show();
					}
				};

				aBuilder.setPositiveButton("확인", aPositive);
				aBuilder.setNegativeButton("취소", null);
				aBuilder.show();
			}
		});

		mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				Toast.makeText(ActivityMsgChatLocation.this, "마커가 클릭됨",
						Toast.LENGTH_LONG).show();
				// Returning false lets the map's default marker-click behaviour, such as opening
				// the info window, still run.
				return false;
			}
		});

	}

	/**
	 * 지도위치를 전송
	 */
	private void sendLocation() {
		// No marker exists until a tap or the first location fix, so sending before either is
		// refused.
		if (mMarker == null) {
			Mi3Dialog.showToast(this, "위치를 지정해 주세요.");
			return;
		}

		// Locale.US forces a dot decimal separator, and %f gives six places, so 37.5651 becomes
		// "37.565100".
		String aLatitude = String.format(Locale.US, "%f", mMarker.getPosition().latitude);
		String aLongitude = String.format(Locale.US, "%f",
				mMarker.getPosition().longitude);

		// The ping only checks reachability; storing and sending happen in onSuccess, and
		// onFailure posts its dialog to the UI thread.
		Mi3CnsClient.get(204)
				.sendAsync(
						Mi3CnsClient.buildPing(),
						new Mi3ResponseHandler() {

							@Override
							public void onSuccess(Mi3Protocol protocol) {

								String aUserId = Mi3Shared
										.getUserId(ActivityMsgChatLocation.this);
								Mi3MsgBox aMsgBox = null;
								try {
									// The room key is tried first, then a non-group box by the
									// target ids; an exception leaves aMsgBox null, so aGroupChat
									// stays 0.
									aMsgBox = Mi3Data
											.get()
											.getDatabase()
											.findMsgBoxByRoomKey(mRoomKey);
									if (aMsgBox == null) {
										aMsgBox = Mi3Data
												.get()
												.getDatabase()
												.findMsgBoxByDisplayIdAndNoGroupChat(
														mTargetIdComma);
									}

								} catch (Exception e) {
									Mi3Log.e(e.toString());
								}
								int aGroupChat = 0;
								if (aMsgBox != null) {
									aGroupChat = aMsgBox.getGroupChat();
								}
								int aNewMsgUid = 0;
								// The room member list is the targets plus the sender, for example
								// "a,b" becomes "a,b" plus the own id.
								Mi3StringList aComma = new Mi3StringList();
								aComma.addByComma(mTargetIdComma);
								aComma.add(aUserId);

								// DB에 저장할 메시지를 만든다.
								Mi3Msg aNewShowOffMsg = new Mi3Msg();
								// The serial is a millisecond timestamp joined to the user id, and
								// the group branch sends it with the packet.
								aNewShowOffMsg
										.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS")
												+ "." + aUserId);
								aNewShowOffMsg
										.setTransferType(1); // 보내는
																							// 쪽이므로
								aNewShowOffMsg.setFrom(aUserId); // 보내는 쪽은 내가
																	// from
								aNewShowOffMsg.setTo(mTargetIdComma); // 받는 쪽은
																		// 지목
																		// 수신자
								Mi3Msg aLastMsg = aMsgBox == null ? null : Mi3Data
										.get()
										.getDatabase()
										.findLastMsgByNotNotice(
												aMsgBox.getUId());
								// The time is copied from the room's last non-notice message when
								// one exists; otherwise the current time is used.
								if (aLastMsg != null) {
									aNewShowOffMsg.setTime(aLastMsg.getTime());
								} else {
									aNewShowOffMsg.setTime(Mi3Util
											.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
								}
								aNewShowOffMsg
										.setTransferState(2);
								aNewShowOffMsg
										.setAttatchType(5);
								aNewShowOffMsg
										.setAttatchContent("");
								aNewShowOffMsg.setMsgContent("위치");
								aNewShowOffMsg.setConfirm(1);
								aNewShowOffMsg.setRoomKey(mRoomKey);
								aNewShowOffMsg.setRoomUserIdComma(aComma
										.toCommaStr());
								aNewShowOffMsg.setFromWhere(mChatType);
								aNewShowOffMsg.setLatitude(aLatitude);
								aNewShowOffMsg.setLongitude(aLongitude);

								// 대화일때
									if (mChatType == 0) {
									// "lat:lon", for example "37.565100:126.989550", is the
									// coordinate text passed in both one-to-one sends.
									String aGps = String.format("%s:%s",
											aLatitude, aLongitude);

									// 비밀메시지
									if (mIsSecret) {
										Mi3Log.d("secret message");
										// The secret path does not store the message locally and
										// sends "-1" as its id, so the result uid stays 0.
										Mi3CnsClient
												.get(200)
												.requestSendMsg("-1",
														aMsgBox == null ? mTargetIdComma : aMsgBox.getTargetId(),
														"위치공유",
														Integer.toString(2176),
														"", aGps, mRoomKey,
														aComma.toCommaStr());

									}
									// 일반메시지
									else {
										// 메시지를 저장하고
										aNewMsgUid = Mi3Data.applyNewMsgToDatabase(aUserId, aNewShowOffMsg, mChatType, aGroupChat);
										
										// 메시지를 전송한다.											
										Mi3CnsClient
										.get(201)
										.requestSendMsg(
												Integer.toString(aNewMsgUid),
												aMsgBox == null ? mTargetIdComma : aMsgBox.getTargetId(),
												"위치공유",
												Integer.toString(2048),
												"", aGps, mRoomKey,
												aComma.toCommaStr());
									}
								}
								// 그룹채팅일때
								else if (mChatType == 1) {
									// 메시지를 저장하고										
									aNewMsgUid = Mi3Data.applyNewMsgToDatabase(aUserId, aNewShowOffMsg, mChatType, aGroupChat);									
									
									// Group messages are stored first, and the location packet is
									// then built from the stored message's serial.
									Mi3CnsClient
									.get(202)
									.sendPacket(
											Mi3CnsClient
													.get(203)
													.buildLocationTalk(
															mTargetIdComma,
															mRoomKey,
															aLatitude,
															aLongitude,
															aNewShowOffMsg
																	.getSerial()));

								}
								// The caller receives the new message uid, which is 0 whenever
								// nothing was stored.
								Intent aData = new Intent();
								aData.putExtra("uid", aNewMsgUid);
								setResult(1004, aData);
								finish();

							}

							@Override
							public void onFailure() {
								ActivityMsgChatLocation.this
										.runOnUiThread(new Runnable() {

											@Override
											public void run() {

												Mi3Dialog.confirm(
														ActivityMsgChatLocation.this,
														"네트워크 연결을 확인해 주세요.");
											}
										});
							}
						});

	}

	/**
	 * 지리좌표 ==> 주소로 변환하기
	 * 
	 * @param aLoc
	 *            - latlng 타입
	 */
	private void positionToAddress(LatLng aLoc) {

		// Unpacks the LatLng so both callers share the lookup overload below.
		double aLatitude = aLoc.latitude;
		double aLongitude = aLoc.longitude;

		positionToAddress(aLatitude, aLongitude);
	}

	/**
	 * 지리좌표 ==> 주소로 변환하기
	 * 
	 * @param aLatitude
	 *            - 위도
	 * @param aLongitude
	 *            - 경도
	 */
	private void positionToAddress(final double aLatitude,
			final double aLongitude) {

		String aQueryURI = null;

		try {
			// Encoding "lat,lon" turns the comma into %2C, for example "37.565100%2C126.989550".
			aQueryURI = String
					.format("https://maps.googleapis.com/maps/api/geocode/json?latlng=%s&sensor=false&language=ko",
							URLEncoder.encode(String.format(Locale.US, "%f,%f",
									aLatitude, aLongitude), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The URI stays null only if UTF-8 encoding threw.
		if (aQueryURI == null) {
			Mi3Log.d("난 널");
			return;
		}
		RequestParams params = new RequestParams();

		AsyncHttpClient aClient = new AsyncHttpClient();
		// The request is asynchronous, so the reply can arrive after the marker has moved; that is
		// what the check below guards against.
		aClient.get(aQueryURI, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				Gson aGson = new Gson();
				try {
					// An empty or malformed reply makes parsing or getAddress throw, which is
					// caught below and leaves the marker unchanged.
					GoogleGeo aGeo = aGson.fromJson(responseString, GoogleGeo.class);
					String aAddress = aGeo.getAddress();

					// A geocode reply for the current marker's position replaces that marker with a
					// titled one at the same coordinates; replies for older positions are ignored.
					// The position that sendLocation reads stays the same.
					if (mMarker != null) {
						if (!mMarker.getPosition().equals(new LatLng(aLatitude, aLongitude))) {
							return;
						}
						mMarker.remove();
					}
					// The replacement marker is placed at the request's own coordinates, with the
					// address as its snippet, and its info window is opened at once.
					mMarkerOption = new MarkerOptions().position(new LatLng(
							aLatitude, aLongitude));
					mMarkerOption.title("주소");
					mMarkerOption.snippet(aAddress);

					mMarker = mGoogleMap.addMarker(mMarkerOption);
					mMarker.showInfoWindow();
				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}
		});

	}
}
