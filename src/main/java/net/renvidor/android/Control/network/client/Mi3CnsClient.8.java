package net.renvidor.android.Control.network.client;
import android.content.Context;

import com.syvitia.push.util.web.MisoHttpClient;
import com.syvitia.push.util.web.model.MisoRequestModel;
import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClient;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.MI3AlertList;
import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.Data.vo.Mi3RoomAlert;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.util.Mi3StringList;

import org.json.JSONException;

/**
 * Handles packets from the CNS server. Each handler updates the local database or shared settings
 * first and then calls mCnsClientListener, so the listener always sees the stored state. The
 * listener is called without a null check, so it must be set before any packet arrives.
 */
public class Mi3CnsClient implements TcpClientListener {
  private TcpClient mTcpClient = null;
  private Mi3CnsClientListener mCnsClientListener;

  private Context mContext = null;
  private boolean mIsReserve = false;

  /**
   * Filled across an STX, DATA…, ETX sequence and written to the database only on ETX. It is null
   * until the first STX, so a DATA or ETX arriving first has no list to use.
   */
  private ArrayList<Mi3CnsInfo> mCnsInfoList;
  private ArrayList<Mi3AdInfo> mAdInfoList = null;

  private void onTalkMsgSendConfirm(Mi3Protocol packet) {
    final String serial = packet.strings(0);
    final String date = packet.strings(1);

    // 메시지 전송 상태 업데이트
    Mi3Data.get().getDatabase().updateTransferStateBySerial(serial, 5);

    // 메시지 시간 업데이트
    if (date != null && !date.equalsIgnoreCase("")) {
      String[] date_array = date.split(" ");
      // Swaps the two space-separated parts and puts "20" in front of the second one. For example,
      // "X 24-01-15" becomes "2024-01-15 X". The value must contain a space, or date_array[1]
      // throws ArrayIndexOutOfBoundsException.
      String dateVal = "20" + date_array[1] + " " + date_array[0];
      Mi3Data.get().getDatabase().updateMsgTimeBySerial(dateVal, serial);
    }

    // When mIsReserve is set, the database is still updated but the listener is not told.
    if (!mIsReserve)
      mCnsClientListener.onSendMsgConfirm(serial);
  }

  /**
   * 디버깅용 메시지함 정보 출력
   * @param roomKey
   */
  public void printMsgBoxInfo(String roomKey) {
    Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(roomKey);
    if (msgBox == null) {
      Mi3Log.e("MsgBox not found. room_key : " + roomKey);
      return;
    }

    Mi3Log.e("MsgBox target_id : " + msgBox.getTargetId());
    Mi3Log.e("MsgBox room_key : " + roomKey);
  }

  private void onLogoutResult(Mi3Protocol packet) {
    Mi3Log.d("onLogoutResult");

    // The token delete request is sent before the listener is notified. Its callback is null, so
    // nothing waits for the result.
    onDeleteTarget();

    mCnsClientListener.onLogoutResult();

  }

  private void onDeleteTarget() {

    try {

      MisoRequestModel  model = new MisoRequestModel();
      model.setDEBUG(false);
      model.addParameter("appId", "YOUR_MISOCLOUD_APP_ID");
      model.addParameter("userKey", Mi3Shared.getUserId(mContext));
      model.addParameter("deviceToken", Mi3Shared.getDeviceToken(mContext));
      model.addParameter("os", "android");

      //현재 적용된 appId 에 대한 userId 로 deviceToken 삭제
      MisoHttpClient.INSTANCE.requestDeleteToken(model, null);


    } catch (JSONException e) {
      e.printStackTrace();
    }
  }



  private void onWithdrawOneMsg(Mi3Protocol packet) {
    // Fields are read by position. Field 0 is skipped, so the display id is at index 1.
    packet.strings(0);
    final String displayId = packet.strings(1);
    final String type = packet.strings(2);
    final String serial = packet.strings(3);

    if (type.equalsIgnoreCase("0")) { // 일반 회수

      final Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayId(displayId);
      if (msgBox != null) {
        Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(msgBox.getUId());

        // After deleting, this reads at most two messages just to see whether any remain. The box
        // row is removed only when the box is empty.
        ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgOffset(msgBox.getUId(), 0, 2);
        if (msgs.size() <= 0)
          Mi3Data.get().getDatabase().deleteMsgBoxByUId(msgBox.getUId());

        Mi3Log.d("일번");
        mCnsClientListener.onWithdraw(-1);
      }
    } else if (type.equalsIgnoreCase("1")) { // 유일한 메시지 회수
      int msgBoxUId = -1;

      if (serial != null && serial.length()> 0) {
        // The public serial is tried first. Only when it is not found is the serial looked up as a
        // 1:1 message.
        Mi3Msg msg = Mi3Data.get().getDatabase().findMsgByPublicSerial(serial);

        boolean isPublic = true;

        if (msg == null) { // 1:1
          msg = Mi3Data.get().getDatabase().findMsgBySerial(serial);
          isPublic = false;
        }

        if (msg != null) {
          if (isPublic) {
            Mi3Data.get().getDatabase().deleteMsgByPublicSerial(serial);
            mCnsClientListener.onWithdraw_Public(serial);
          } else {
            Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
            mCnsClientListener.onWithdraw(msg.getUId());
          }
          msgBoxUId = msg.getMsgBoxUId();
        }
      }

      // Stays -1 when the serial is empty or matches no message, which skips the empty-box check.
      if (msgBoxUId > -1) {
        ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgOffset(msgBoxUId, 0, 2);
        if (msgs.size() <= 0)
          Mi3Data.get().getDatabase().deleteMsgBoxByUId(msgBoxUId);
      }

    } else {
      Mi3Log.e("onWithdrawOneMsg : Invliad Type : " + type);
    }
  }

  private void onWithdrawReserveByIds(Mi3Protocol packet) {
    final String targetIds = packet.strings(0);
    Mi3Log.w("onWithdrawReserveByIds [친구 회원 탈퇴] (" + targetIds + ")");
    Mi3StringList targetIdList = new Mi3StringList();
    targetIdList.addByComma(targetIds);

    for (String targetId : targetIdList) {
      final Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayId(targetId);
      if (msgBox != null) {
        Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(msgBox.getUId());
        ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgOffset(msgBox.getUId(), 0, 2);
        if (msgs.size() <= 0)
          Mi3Data.get().getDatabase().deleteMsgBoxByUId(msgBox.getUId());
      }
      // Called once for every id in the list, even when no box matched.
      mCnsClientListener.onWithdraw(-1); // 리스트 전부 업데이트
    }
  }

  private void onWithdrawReserveBySerials(Mi3Protocol packet) {
    Mi3Log.w("onWithdrawReserveBySerials [쪽지 회수 (3일간 유지)]");

    final String serials = packet.strings(0);

    Mi3StringList serialList = new Mi3StringList();
    serialList.addByComma(serials);

    // Only the box of the last matched serial is checked for emptiness after the loop.
    int msgBoxUId = -1;

    for (String serial : serialList) {
      Mi3Log.d("회수하는 쪽지의 시리얼키 : " + serial);

      Mi3Msg msg = Mi3Data.get().getDatabase().findMsgByPublicSerial(serial);
      boolean isPublic = true;
      if (msg == null) { // 1:1
        msg = Mi3Data.get().getDatabase().findMsgBySerial(serial);
        isPublic = false;
      }

      if (msg != null) {
        if (isPublic) {
          Mi3Data.get().getDatabase().deleteMsgByPublicSerial(serial);
          mCnsClientListener.onWithdraw_Public(serial);
        } else {
          Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
          mCnsClientListener.onWithdraw(msg.getUId());
        }

        msgBoxUId = msg.getMsgBoxUId();
      }
    }

    if (msgBoxUId > -1) {
      ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgOffset(msgBoxUId, 0, 2);
      if (msgs.size() <= 0)
        Mi3Data.get().getDatabase().deleteMsgBoxByUId(msgBoxUId);
    }
  }

  private void onRecvCnsListSwitchCountry(Mi3Protocol packet) {
    final String type = packet.strings(0);

    // STX starts a new list, DATA adds one server, and ETX replaces every stored CNS row with the
    // list. ETX also carries its own fields, which name the primary CNS. That entry is saved as
    // primary but is inserted only if it also came in a DATA packet.
    if (type.equalsIgnoreCase("STX")) {
      if (mCnsInfoList != null) {
        // The old list is emptied before it is replaced, so anyone still holding a reference to it
        // sees it empty.
        mCnsInfoList.clear();
      }
      mCnsInfoList = new ArrayList<Mi3CnsInfo>();
    } else if (type.equalsIgnoreCase("DATA")) {
      final String cnsid = packet.strings(1);
      final String host = packet.strings(2);
      final String port = packet.strings(3);
      final String group_key = packet.strings(4);
      final String country = packet.strings(5);

      Mi3Log.i("JAP_SERVER", String.format("[DATA] cnsid:%s, host:%s, port:%s, group_key:%s, country:%s", cnsid, host, port, group_key, country));

      Mi3CnsInfo cnsInfo = new Mi3CnsInfo(cnsid, host, port, group_key, country);
      mCnsInfoList.add(cnsInfo);

    } else if (type.equalsIgnoreCase("ETX")) {
      Mi3Log.i("JAP_SERVER", "onRecvCnsListSwitchCountry " + type);

      Mi3Data.get().getDatabase().deleteAllCns();

      for (Mi3CnsInfo cnsInfo : mCnsInfoList) {
        Mi3Data.get().getDatabase().insertCns(cnsInfo.getCnsId(), cnsInfo.getHost(), cnsInfo.getPort(), cnsInfo.getGroupKey(), cnsInfo.getCountry());
      }

      final String cnsid = packet.strings(1);
      final String host = packet.strings(2);
      final String port = packet.strings(3);
      final String group_key = packet.strings(4);
      final String country = packet.strings(5);

      Mi3Log.i("JAP_SERVER", String.format("[ETX] cnsid:%s, host:%s, port:%s, group_key:%s, country:%s", cnsid, host, port, group_key, country));

      Mi3CnsInfo cnsInfo = new Mi3CnsInfo(cnsid, host, port, group_key, country);

      Mi3Shared.setPrimaryCnsId(mContext, cnsInfo.getCnsId());

      mCnsClientListener.onCnsSwitch(cnsInfo);

    }
  }

  private void onBlackListResult(Mi3Protocol packet) {
    final String type = packet.strings(0);
    final String userIds = packet.strings(1);

    Mi3StringList clist = new Mi3StringList();
    clist.addByComma(userIds);

    if ("ADD".equalsIgnoreCase(type)) { // 추가
      Mi3Log.w("onBlackListResult [블랙리스트 등록 성공]");

      for (String targetId : clist) {
        // ADD skips ids that are already stored. ALL deletes every row and reinserts the received
        // ids.
        if (Mi3Data.get().getDatabase().findBlackListByUserId(targetId) == null) {
          Mi3Data.get().getDatabase().insertBlackList(targetId);
        }
      }
      mCnsClientListener.onBlackListAddResult(userIds);
    } else if ("DEL".equalsIgnoreCase(type)) { // 삭제
      Mi3Log.w("onBlackListResult [블랙리스트 삭제 성공]");
      for (String targetId : clist) {
        Mi3Data.get().getDatabase().deleteBlackList(targetId);
      }
      mCnsClientListener.onBlackListDelResult(userIds);
    } else if ("ALL".equalsIgnoreCase(type)) { // 리스트
      Mi3Log.w("onBlackListResult [블랙리스트 수신 완료]");
      Mi3Data.get().getDatabase().deleteBlackListAll();
      for (String userId : clist) {
        Mi3Data.get().getDatabase().insertBlackList(userId);
      }
      mCnsClientListener.onBlackListRecvResult(userIds);
    } else {
      Mi3Log.e("onBlackListResult - Invalid type : " + type);
    }

  }

  private void onBlockedListRecv(Mi3Protocol packet) {
    Mi3Log.w("onBlockedListRecv [날 블랙리스트로 등록한 사용자 수신 완료]");
    final String type = packet.strings(0);
    final String userIds = packet.strings(1);

    Mi3StringList clist = new Mi3StringList();
    clist.addByComma(userIds);

    if ("ADD".equalsIgnoreCase(type)) {// 추가
      for (String userId : clist) {
        // Unlike the blacklist ADD, blocked ids are inserted without checking whether they already
        // exist.
        Mi3Data.get().getDatabase().insertBlockedList(userId);
      }
      mCnsClientListener.onBlockedListAdd(userIds);
    } else if ("DEL".equalsIgnoreCase(type)) {// 삭제
      for (String userId : clist) {
        Mi3Data.get().getDatabase().deleteBlockedList(userId);
      }
      mCnsClientListener.onBlockedListDel(userIds);
    } else if ("ALL".equalsIgnoreCase(type)) {// 리스트
      Mi3Data.get().getDatabase().deleteBlockedListAll();
      for (String userId : clist) {
        Mi3Data.get().getDatabase().insertBlockedList(userId);
      }
      mCnsClientListener.onBlockedListRecv(userIds);
    } else {
      Mi3Log.e("onBlockedListRecv - Invalid type : " + type);
    }
  }

  private void onRoomAlert(Mi3Protocol packet) {
    final String type = packet.strings(0);

    if ("STX".equalsIgnoreCase(type)) {
      Mi3Log.w("onRoomAlert [방 알림 정보 시작]");
      // STX clears the local room alert list before the DATA packets rebuild it.
      MI3AlertList.getAlertList().clearRoomAlert();
    }
    else if ("DATA".equalsIgnoreCase(type)) {
      String aType = packet.strings(1);
      String aAlert = packet.strings(3);
      String aTargetId = "";
      String aRoomKey = "";
      // Index 2 holds the target id for type "1" and the room key for type "0". Any other type
      // leaves both empty.
      if ("1".equalsIgnoreCase(aType)) {
        aTargetId = packet.strings(2);
      }
      else if ("0".equalsIgnoreCase(aType)) {
        aRoomKey = packet.strings(2);
      }
      String chatData = packet.strings(2);

      // An entry the local list does not already hold is not stored. Instead, the server is asked
      // to delete it, and handling stops here.
      boolean exist = MI3AlertList.getAlertList().equalsData(aType,chatData );
      if(!exist){
        // 로컬에 없는 알림 정보는 서버에서 삭제 요청
        if(aType.equals("0")){
          Mi3Log.d("Delete ChatList RoomKey ="+chatData);
          Mi3CnsClient.get(42).sendPacket(Mi3ChatClient.get(43).buildRoomAlertDelByRoomKey(chatData));
        }
        else if(aType.equals("1")){
          Mi3Log.d("Delete ChatList TargetID ="+chatData);
          Mi3CnsClient.get(44).sendPacket(Mi3ChatClient.get(45).buildRoomAlertDelByTargetId(chatData));
        }
        return;
      }
      // A missing or non-numeric alert defaults to 1, which deletes the entry. Every other value
      // is stored, so the list only ever holds entries whose alert is not 1.
      if(1==(Mi3String.toIntDef(aAlert,1))){
        MI3AlertList.getAlertList().deleteRoomAlert(aType,aRoomKey,aTargetId);
      }
      else{
        Mi3RoomAlert _alert = new Mi3RoomAlert();
        _alert.setType(aType);
        _alert.setTargetId(aTargetId);
        _alert.setRoomKey(aRoomKey);
        _alert.setAlert(aAlert);
        MI3AlertList.getAlertList().insertRoomAlert(_alert);
      }
    }
    else if ("ETX".equalsIgnoreCase(type)) {
      Mi3Log.w("onRoomAlert [방 알림 정보 끝]");
    }
    else if("ADD".equalsIgnoreCase(type) ||
        "DEL".equalsIgnoreCase(type) ||
        "MOD".equalsIgnoreCase(type)){
      String aType = packet.strings(1);
      String aAlert = packet.strings(3);
      String aTargetId = "";
      String aRoomKey = "";
      if ("1".equalsIgnoreCase(aType)) {
        aTargetId = packet.strings(2);
      }
      else if ("0".equalsIgnoreCase(aType)) {
        aRoomKey = packet.strings(2);
      }

      Mi3Log.e("tag", type+"lType:"+aType+",lTargetId:"+aTargetId+",lRoomKey:"+aRoomKey+",lAlert:"+aAlert);

      if(1==(Mi3String.toIntDef(aAlert,1))){
        MI3AlertList.getAlertList().deleteRoomAlert(aType,aRoomKey,aTargetId);
      }
      else{
        Mi3RoomAlert _alert = new Mi3RoomAlert();
        _alert.setType(aType);
        _alert.setTargetId(aTargetId);
        _alert.setRoomKey(aRoomKey);
        _alert.setAlert(aAlert);
        MI3AlertList.getAlertList().insertRoomAlert(_alert);
      }

      // isOn is true only for the exact string "1", which is also the value that just removed the
      // entry from the list.
      boolean isOn = "1".equalsIgnoreCase(aAlert);
      mCnsClientListener.onRoomAlert(aRoomKey,aTargetId,isOn);
    }
  }

  private void onAlertConfig(Mi3Protocol packet) {
    Mi3Log.w("onAlertConfig [단말기 알림 상태 수신 완료]");
    final String alertPreview = packet.strings(0);
    final String alertVibrate = packet.strings(1);
    final String alertSound = packet.strings(2);
    final String alertEnable = packet.strings(3);

    boolean preview = Mi3String.strToBoolean(alertPreview);
    boolean vibrate = Mi3String.strToBoolean(alertVibrate);
    boolean sound = Mi3String.strToBoolean(alertSound);
    boolean enable = Mi3String.strToBoolean(alertEnable);

    Mi3Shared.setAlertPreview(mContext, preview);
    Mi3Shared.setAlertVibrate(mContext, vibrate);
    Mi3Shared.setAlertSound(mContext, sound);
    Mi3Shared.setAlertEnable(mContext, enable);

    mCnsClientListener.onAlertConfig(preview, vibrate, sound, enable);
  }

  private void onAdRecv(Mi3Protocol packet) {
    final String type = packet.strings(0);
    Mi3Log.w("onAdRecv DATA [로그인 팝업 광고] : " + type);

    if ("STX".equalsIgnoreCase(type)) {
      // STX creates the list on first use and empties it afterwards.
      if (mAdInfoList == null)
        mAdInfoList = new ArrayList<Mi3AdInfo>();
      else
        mAdInfoList.clear();
    }
    else if ("DATA".equalsIgnoreCase(type)) {
      Mi3Log.w("onAdRecv DATA [로그인 팝업 광고 데이터]");
      final String ad_url = packet.strings(1);
      final String ad_type = packet.strings(2);
      final String target_url = packet.strings(3);
      final String number = packet.strings(4);

      Mi3Log.w("광고 : adUrl : " + ad_url
          + "adType : " + ad_type
          + "target : " + target_url);

      Mi3AdInfo ad = new Mi3AdInfo();
      // number and ad_type must be decimal integers, or Integer.parseInt throws
      // NumberFormatException.
      ad.setNumber(Integer.parseInt(number));
      ad.setAdType(Integer.parseInt(ad_type));
      ad.setAdUrl(ad_url);
      ad.setTargetUrl(target_url);
      ad.setNew(1);
      mAdInfoList.add(ad);

    }
    else if ("ETX".equalsIgnoreCase(type)) {
      // 기존 광고 삭제 후 새로 받은 광고 저장
      Mi3Data.get().getDatabase().deleteAdInfoByAdType(0);
      // Stored ads of types 0, 2, 3 and 4 are cleared before reinserting. Type 1 rows are never
      // deleted or inserted here.
      Mi3Data.get().getDatabase().deleteAdInfoByAdType(2);
      Mi3Data.get().getDatabase().deleteAdInfoByAdType(3);
      Mi3Data.get().getDatabase().deleteAdInfoByAdType(4);

      for (Mi3AdInfo ad : mAdInfoList) {
        Mi3Log.d("[광고] count info type : "+ad.getAdType());
        //광고 item 로컬 db에 저장
        if(ad.getAdType() == 2){
          Mi3Data.get().getDatabase().insertAdInfo(ad);
        } else  if (ad.getAdType() == 0) { // 번호가 더 큰 광고만 유지
          Mi3AdInfo cAd = Mi3Data.get().getDatabase().findAdInfoByAdType(0);
          if (cAd == null) {
            Mi3Data.get().getDatabase().insertAdInfo(ad);
          } else {
            if(cAd.getNumber() < ad.getNumber()){
              Mi3Data.get().getDatabase().deleteAdInfoByUId(cAd.getUId());
              Mi3Data.get().getDatabase().insertAdInfo(ad);
            }
          }
        } else if (ad.getAdType()==1) {
          // 저장하지 않음
        } else if (ad.getAdType() == 4) {
          Mi3Data.get().getDatabase().insertAdInfo(ad);
        } else if (ad.getAdType() == 3) {
          Mi3Data.get().getDatabase().insertAdInfo(ad);
        }
      }

      mCnsClientListener.onAdRecvComplete();
    }
  }

  /**
   * Returns false only when there is no TCP client. A true result means the packet was handed to
   * sendPacket, not that it was answered. All three robo requests use header byte 77 and first
   * field "8", and differ only in the second byte and the extra fields.
   */
  public boolean requestRoboGroupNamaList() {
    if (mTcpClient == null) {
      Mi3Log.e("requestRoboList Null");
      return false;
    }

    Mi3Log.d("requestRoboGroupNamaList");
    Mi3Protocol packet = new Mi3Protocol((byte) 77,
        (byte) 21);
    packet.add("8");
    sendPacket(packet);

    return true;
  }

  public boolean requestRoboGroupKeyList(String groupKey) {
    if (mTcpClient == null) {
      Mi3Log.e("requestRoboList Null");
      return false;
    }

    Mi3Log.d("requestRoboGroupKeyList");
    Mi3Protocol packet = new Mi3Protocol((byte) 77,
        (byte) 23);
    packet.add("8");
    packet.add(groupKey);
    sendPacket(packet);

    return true;
  }

  public boolean requestRoboList() {
    Mi3Log.w("requestRoboList [로봇 데이터 요청]");
    if (mTcpClient == null) {
      Mi3Log.e("requestRoboList Null");
      return false;
    }

    Mi3Protocol packet = new Mi3Protocol((byte) 77,
        (byte) 25);
    packet.add("8");
    sendPacket(packet);

    return true;
  }
}
