package net.renvidor.android.Control.network.client;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BlackMember;
import net.renvidor.android.Data.vo.Mi3GroupChatRoom;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgToken;
import net.renvidor.android.Mi3ServerLogFile;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.util.Mi3StringList;

/**
 * Receives parsed protocol packets for the messaging socket. It also holds the state of a
 * "reserve" batch, which opens with STX and closes with ETX or after 5 s of silence.
 */
public class Mi3CnsClient implements TcpClientListener {

    private Mi3CnsClientListener mCnsClientListener;

    private Context             mContext = null;
    private String              mUserId = "";

    private boolean             mIsReserve = false;
    
 	private ArrayList<Mi3GroupChatRoom> mGroupChatRoomList = new ArrayList<Mi3GroupChatRoom>();

    private ArrayList<Mi3Msg>   mLastMsgAll = null;
    private ArrayList<Mi3Msg>   mLastReadManMsg = null;
    private ArrayList<RoomoutData> mLastRoomOut = null;

    private long                mOnReserverStartEndTimer = 0;
    private Handler             mHandler = new Handler();

    private class RoomoutData
    {
    	String roomkey;
    	String targetid;
    	RoomoutData(String roomkey, String targetid)
    	{
    		this.roomkey = roomkey;
    		this.targetid = targetid;
    	}
    }
    
    /**
     * Field 0 frames the batch. STX creates fresh buffers and arms the watchdog, DATA does
     * nothing, and ETX flushes the buffers in order: messages, then room exits, then read
     * receipts.
     */
    private void onReserveStarEnd(Mi3Protocol protocol) {
        final String lMiStatus = protocol.strings(0);

        if (lMiStatus.equalsIgnoreCase("STX")) {
            Mi3Log.w("onReserveStarEnd [예약 쪽지 받기 시작]");
            mIsReserve = true;
            mLastMsgAll = new ArrayList<Mi3Msg>();
            mLastReadManMsg = new ArrayList<Mi3Msg>();
            mLastRoomOut = new ArrayList<RoomoutData>();

            if (mOnReserverStartEndTimer == 0) {
                mOnReserverStartEndTimer = System.currentTimeMillis();
            }

            // Arms the watchdog with no message list, so if nothing else arrives, only its second
            // branch can close the batch.
            onReserverTimer(null);
        }
        else if (lMiStatus.equalsIgnoreCase("DATA")) {
            ;
        }
        else if (lMiStatus.equalsIgnoreCase("ETX")) {
            mIsReserve = false;

            Mi3Log.w("onReserveStarEnd [예약 쪽지 받기 완료]");
            if (mLastMsgAll != null && mLastMsgAll.size() > 0) {
                mCnsClientListener.onMsgRecv(this, mLastMsgAll);
                mLastMsgAll = null;
            }
            
            if (mLastRoomOut != null && mLastRoomOut.size() > 0) {
            	for (RoomoutData data : mLastRoomOut) {
            		mCnsClientListener.onRoomUserOut(data.roomkey, data.targetid, "");
            	}
            }

            if (mLastReadManMsg != null && mLastReadManMsg.size() > 0) {
                mCnsClientListener.onMsgRead2(mLastReadManMsg);
                mLastReadManMsg = null;
            }

            requestUserMergeList();
            mCnsClientListener.onReserveMsgAlert(lMiStatus);
            mCnsClientListener.onRequestAllEnd();
        }

    }

    /**
     * Every call while reserving sets the timestamp to now and posts a check 5000 ms later. A
     * check only acts when more than 5000 ms have passed since the latest timestamp, so older
     * checks do nothing and the batch closes only after 5 s with no new calls.
     */
    private void onReserverTimer(final ArrayList<Mi3Msg> aLastMsg) {
        if (mIsReserve) {
            mOnReserverStartEndTimer = System.currentTimeMillis();
            mHandler.postDelayed(new Runnable() {
                public void run() {

                    // With a non-empty list the batch is closed here and the return skips the
                    // delivery block below.
                    if (aLastMsg != null && aLastMsg.size() > 0) {
                    // 동기화 끝....
                        if (mOnReserverStartEndTimer != 0 && System.currentTimeMillis() - mOnReserverStartEndTimer > 5000) {
                            mIsReserve = false;

                            requestUserMergeList();
                            mCnsClientListener.onRequestAllEnd();
                            return;
                        }
                    }

                    if (mIsReserve && mOnReserverStartEndTimer != 0 && System.currentTimeMillis() - mOnReserverStartEndTimer > 5000) {
                        if (aLastMsg != null && aLastMsg.size() > 0) {
                            // This delivery passes null as the client, unlike the ETX path.
                            mCnsClientListener.onMsgRecv(null, aLastMsg);
                        }
                        
                        if (mLastRoomOut != null && mLastRoomOut.size() > 0) {
                        	for (RoomoutData data : mLastRoomOut) {
                                mCnsClientListener.onRoomUserOut(data.roomkey, data.targetid, "");
                        	}
                        }

                        if (mLastReadManMsg != null && mLastReadManMsg.size() > 0) {
                            mCnsClientListener.onMsgRead2(mLastReadManMsg);
                            mLastReadManMsg = null;
                        }

                        requestUserMergeList();
                        mCnsClientListener.onRequestAllEnd();

                        mIsReserve = false;
                    }
                }
            }, 5000);
        }
        else {
        	// Outside a batch the timestamp goes back to 0, so the next STX starts a new window.
        	mOnReserverStartEndTimer = 0;
        }
    }
    
    /**
     * Field 0 frames the list. DATA rows carry the room key in field 1 and the comma-separated
     * members in field 2. On ETX only rooms that already have a message box get their target ids
     * rewritten.
     */
    private void onGroupChatRoomList(Mi3Protocol protocol) {
        final String lMiStatus = protocol.strings(0);
        if (lMiStatus.equalsIgnoreCase("STX")) {
            Mi3Log.w("onGroupChatRoomList [방 목록 받기 시작]");
            mGroupChatRoomList.clear();
        }
        else if (lMiStatus.equalsIgnoreCase("DATA")) {

            String roomKey  = protocol.strings(1);
            String roomUserList = protocol.strings(2);

            Mi3GroupChatRoom chatRoom = new Mi3GroupChatRoom();
            chatRoom.setRoomKey(roomKey);
            chatRoom.setRoomUserList(roomUserList);

            mGroupChatRoomList.add(chatRoom);
        }
        else if (lMiStatus.equalsIgnoreCase("ETX")) {
            Mi3Log.w("onGroupChatRoomList [방 목록 받기 종료]");
            for (Mi3GroupChatRoom chatRoom : mGroupChatRoomList) {
            	// 이미 저장했던 채팅방상자 검사
            	if (Mi3Data.get().getDatabase().findMsgBoxByRoomKey(chatRoom.getRoomKey()) == null) {
            		continue;
            	}
            	
            	// 나를 제외한 채팅방의 참석자 목록을 저장하고 있는다.
            	Mi3StringList tempList = new Mi3StringList();
            	tempList.addByComma(chatRoom.getRoomUserList());
            	tempList.removeByComma(mUserId);
            	
            	Mi3Data.get().getDatabase().updateMsgBoxTargetIdByRoomKey(tempList.toCommaStr(), chatRoom.getRoomKey());
            }
        }
        // The listener is told of every status, including each DATA row.
        mCnsClientListener.onGroupChatRoomListAlert(lMiStatus);
    }

    /**
     * Field 1 is the sender, 2 the date-time, 3 the payload, 5 the public serial, 6 the room key
     * and 7 the comma-separated room members. Field 0 is read but not used.
     */
    private void onRecvMsg(Mi3Protocol protocol) {
        // 미스리 쪽지 수신(예약)
        if (mIsReserve) {
            Mi3Log.w("onRecvMsg [쪽지 메세지 수신(예약)]");
        }
        // 미스리 쪽지 수신(일반)
        else {
            Mi3Log.w("onRecvMsg [쪽지 메세지 수신(일반)]");
        }
        
        ArrayList<Mi3Msg> lMsgList = new ArrayList<Mi3Msg>();

        protocol.strings(0);
        String lTo = protocol.strings(1);
        String lDateTime = protocol.strings(2);
        String lMiMsg = protocol.strings(3);

        String lServerTimea[] = lDateTime.split(" ");
        // Swaps the two space-separated parts and prefixes "20", e.g. "X Y" becomes "20Y X". With
        // fewer than two parts this throws.
        String lServerTime = "20" + lServerTimea[1] + " " + lServerTimea[0];

        // 메세지 거부시
        if (lMiMsg.equals("MSGREFUSAL")) {
           	Mi3Log.d(lTo + " / " + "MSGREFUSAL");
            return;
        }
        
        // Sender ids are compared with the block list without regard to case.
        for (Mi3BlackMember blackMem : Mi3Data.get().getDatabase().selectBlackListAll()) {
        	if (blackMem.getUserId().equalsIgnoreCase(lTo)) {
        		Mi3Log.e("수신거부자의 메세지 : " + lTo);
        		return;
        	}
        }        

        String lFSerial = protocol.strings(5);
        String lRoomKey = protocol.strings(6);
        String lRoomUserIdComma = protocol.strings(7);
        
        BytesArray lByteArray;
        try {
            // If decoding the payload fails, or runs out of memory, a delete packet is sent for
            // the public serial and the message is dropped.
            lByteArray = Mi3Protocol.bytesToArray(protocol.array().get(3));
        } catch (Exception ex) {
            ex.printStackTrace();
            Mi3Log.d("error :: " + ex.getMessage());            	
            sendPacket(buildMsgRecvDelete("MSG", lFSerial));
           return;
        } catch (OutOfMemoryError oom) {
   		 	Mi3Log.e("철수야 야기다 !!!!!!! error OOM");
        	Mi3Log.d("lRoomKey :: " + protocol.strings(6) );            	
        	Mi3Log.d("lRoomUserIdComma :: " + lRoomUserIdComma);           	
        	Mi3Log.d("lFSerial :: " + lFSerial) ;         	
        	Mi3Log.d("lServerTime :: " + lServerTime);         	
        	StringBuffer err = new StringBuffer("");
        	err.append("lRoomKey : " + lRoomKey ).append("\r\n")
               .append("lRoomUserIdComma : " + lRoomUserIdComma ).append("\r\n")
               .append("lFSerial : " + lFSerial ).append("\r\n")
                .append("lServerTime : " + lServerTime);
        	Mi3Log.d("oom :: " + err.toString());
        	Mi3ServerLogFile.get().onBUGREPORT(mContext, err.toString(), "renvidor socket oom !");
           oom.printStackTrace();
        	sendPacket(buildMsgRecvDelete("MSG", lFSerial));
        	return;
        }

        // Element 0 holds the option bits. A non-numeric value throws NumberFormatException, which
        // nothing here catches.
        int opt = Integer.parseInt(lByteArray.getString(0));
        int type;
        
        // 전송 타입
        if ((opt & 0x000000008) == 8) {
            type = 4;
        }
        else {
            type = 2;
        }

        // 읽음 리턴 필요한 거
        if ((opt & 0x000000010) == 16) {
           	Mi3Log.d("읽음 리턴 시리얼 : " + lFSerial);
        }
        
        // 미관리자 표시
        if ((opt & 0x000000040) == 64) {
        	lTo = "@미스리관리자";
        }
        
        // 비밀메세지
        boolean lSecret = false;
        int lSecretCount = 60;
        // Secret messages take their countdown from element 8. Other messages keep 60.
        if ((opt & 0x000000080) == 128) {
        	lSecret = true;
        	String lTemp = lByteArray.getString(8);
        	lSecretCount = Integer.parseInt(lTemp);
        }
        
        // 미스리별 처리
        if ((opt & 0x000000100) == 256) {
        	// Element 4 has several meanings depending on the bits: star sender id (0x100),
        	// location (0x800), attachment text, or attach content for type 6 (0x1000).
        	lTo = "@" + lByteArray.getString(4);
        }
        
        String lLoc = "";
        String lLocation = "내용없음";
        int lAttType = 0;
        
        // 위치 공유
        if ((opt & 0x000000800) == 2048) {
        	lLoc = lByteArray.getString(4);
        	lLocation = "위치공유";
            lAttType = 5;
        }

        // 위치 공유가 아니면 4번째 항목이 첨부 텍스트
        String lAttach = null;
        // The size check guards index 4. When the location bit is set, element 4 is never read as
        // attachment text.
        if ((opt & 0x000000800) != 2048 && lByteArray.size() >= 5 && lByteArray.getString(4) != null && lByteArray.getString(4).length() > 0) {
        	lAttach = lByteArray.getString(4);
        }
    
        // This comes after the location check, so type 6 wins when both bits are set.
        if ((opt & 0x000001000) == 4096) {
        	lAttType = 6;
        }

        // 첨부파일 메세지 목록
        ArrayList<Mi3Msg> lAtts = new ArrayList<Mi3Msg>();
        HashMap<String, Mi3Msg> lAttMap = new HashMap<String, Mi3Msg>();

        // 첨부파일 목록
        if ((opt & 0x000000001) == 1) {
        	try {
        		String linkFiles = lByteArray.getString(3);
        		String links[] = linkFiles.split("\\*");
        		int fCount = 0;
        		for (String link : links) {
        			fCount++;
        	        String lFilePath = link;
        			if (lFilePath.startsWith("fromfile:")) {
	        	        lFilePath = lFilePath.substring(9);
        			}
	
	        	        String lFiielNamea[] = lFilePath.split("\\|");
	        	        String lFileName = lFiielNamea[0].trim();
	        	        String lType1 = Mi3File.getExtension(lFiielNamea[0]);
	
	        	        if (lType1.equalsIgnoreCase("jpg") || lType1.equalsIgnoreCase("jpeg") || lType1.equalsIgnoreCase("png")
	        	                                           || lType1.equalsIgnoreCase("gif") || lType1.equalsIgnoreCase("bmp")) {
	            	            lAttType = 1;
	                       }
	        	        else if (lType1.equalsIgnoreCase("avi") || lType1.equalsIgnoreCase("wmv")
	        	        		                                || lType1.equalsIgnoreCase("mp4") || lType1.equalsIgnoreCase("mkv")){
	             	            lAttType = 2;
	        	        } else {
	        	        	Mi3Log.i("Not Supported extension : " + lType1);
	        	        	lAttType = 3;
	        	        }
	
	        	        Mi3Msg lAtchMsg = new Mi3Msg();
	        	        lAtchMsg.setPublicSerial(lFSerial);
	        	        // Temporary per-file serial, 1-based, e.g. "100+2". It is replaced by the
	        	        // token serial once the file is matched.
	        	        lAtchMsg.setSerial(lFSerial + "+" + fCount);
	        	        lAtchMsg.setTransferType(type);
	        	        lAtchMsg.setFrom(lTo);
	        	        lAtchMsg.setTo(mUserId);
	        	        lAtchMsg.addReadMan(lTo);
	        	        lAtchMsg.setTime(lServerTime);
	        	        lAtchMsg.setAttatchType(lAttType);
	        	        lAtchMsg.setTransferState(0);
	        	        lAtchMsg.setAttatchContent(lFilePath);
	        	        lAtchMsg.setConfirm(0);
	        	        lAtchMsg.setMsgContent(lFileName);
	        	        lAtchMsg.setSecret(lSecret ? 1 : 0);
	        	        lAtchMsg.setSecretCount(lSecretCount);
	        	        lAtchMsg.setmSecretReadTime("");
	
	        	        lAtts.add(lAtchMsg);
	        	        lAttMap.put(lFiielNamea[2], lAtchMsg);
        		}
        	} catch (Exception e) {
        		// An entry with fewer than three '|' parts throws here. Files parsed before it
        		// stay in the lists.
        		e.printStackTrace();
        	}
        	
        }

        // 토큰별 메세지 처리
        int mTokenCount = 0;
        // Tokens are decoded as EUC-KR. The first token keeps the public serial and later ones get
        // "_2393_n", e.g. "100", "100_2393_2", "100_2393_3". This keeps each token's database row
        // distinct.
        for (Mi3MsgToken token : BytesArray.rtfToStringList(lByteArray.get(1), "EUC-KR")) {
        	String serial = lFSerial;

        	// 로컬로 메세지가 두개이면
        	mTokenCount++;
        	if (mTokenCount != 1) {
        		serial = serial + "_2393_" + mTokenCount;
        	}

        	int attachFound = 0;
        	// 첨부망에 있어야 첨부만 쏜다 이게 없으면 메세지로 돌린다
        	if (!token.isIsAttatch()) {
               	//일단 빈공간으로 메세지필터후 첨부망에 메세지가 있는지 검사한다
        		String msgContent = Mi3String.filterAttatchString(token.getMsgText());
               	for (Mi3Msg mMsg : lAtts) {
               		if (mMsg.getMsgContent().equalsIgnoreCase(msgContent)) {
               			attachFound = 1;
               			break;
               		}
               	}
        	} else {
        		attachFound = 1;
        	}

        	// 첨부실행
        	if (attachFound == 1) {
           	    String msgContent = token.getMsgText();
           	    msgContent = Mi3String.filterAttatchString(msgContent);
           	    
           	    Mi3Msg msg = null;
           	    if (msgContent.equalsIgnoreCase("Screen Capture")) {
           	        try { 
           		        // Screen captures are matched through the map key (part 2) after removing
           		        // the label and the quote-parenthesis wrapping. All other tokens are
           		        // matched by file name.
           		        msg =  lAttMap.get(token.getMsgText().replaceAll("첨부파일:Screen Capture", "").replaceAll("\"\\(", "").replaceAll("\\)\"", ""));
           	        } catch(Exception e) {
           		        e.printStackTrace();
           	        }
           	    } else {
           	        for (Mi3Msg iter : lAtts) {
           	            if (iter.getMsgContent().equalsIgnoreCase(msgContent)) {
           	                msg = iter;
           	                break;
           	            }
           	        }
           	        if (msg != null) {
           	            // Matched media get a fixed label in place of the file name. Type 3 keeps
           	            // the name.
           	            if (msg.getAttatchType() == 1) {
           	                msg.setMsgContent("사진");
           	            } else if (msg.getAttatchType() == 2) {
           	                msg.setMsgContent("동영상");
           	            } else if (msg.getAttatchType() == 5) {
           	                msg.setMsgContent("위치");
           	            }
           	        }
           	    }
           	   
             	   // A token with no matching file is skipped without any confirm or delete
             	   // packet.
             	   if (msg == null) {
           	        Mi3Log.e("cannot find attatch msg : " + msgContent);
           	        continue;
             	   }
           	   
             	// 첨부이미지는 이제 모두 모았으니 리스트에 담자
           	   if (msg != null) {
           		   msg.setSerial(serial);

		          // 디비에 한번 넣은 메시지는 다시 넣지 않는다.
		          if (Mi3Data.get().getDatabase().findMsgBySerial(serial) == null) {
		
		           	 // With attachment text present, the first attachment is also stored under the
		           	 // public serial plus "1", and then under the token serial. lAttach is
		           	 // cleared, so only one extra row is made.
		           	 if (lAttach != null) {
		   	          String lMsg2 = msg.getMsgContent();
		   	          msg.setSerial(lFSerial + "1");
		   	          msg.setTransferState(0);
		   	          msg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, msg, 0, 0)); 
		   	          msg.setMsgContent(lMsg2);
		   	          msg.setSerial(serial);
		   	          lAttach = null;
		           	  }
		
		           	msg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, msg, 0, 0));
		          	lMsgList.add(msg);
		          	Mi3Log.d("호롤로로 1 : " + lMsgList.size());
		           	}
		          	else {
		           	Mi3Log.d("호롤로로 2 : " + lMsgList.size());
		          	}
		          	Mi3Log.e("야 ㅡㅡ 3333");
		           	// The confirm is sent even when the serial was already stored.
		           	if (!mIsReserve) {
		   			confirmRemoveMessage_MSG(serial);
		   			}
		   			else {
		   				confirmRemoveMessage_MSG(serial);
		   			}

		           	// Restarts the 5 s batch window with the list built so far.
		           	onReserverTimer(lMsgList);
           	   } 
            
        	// 아닐때는 텍스트가 있는지 없는지 체크하고 텍스트가 없는데 첨부아닐때..
        	} else {
        		// lAttType carries over between tokens, so a token may inherit 4 from an earlier
        		// one.
        		if (lAttType != 6 && lAttType != 5) {
        			if (lAttach != null && !lAttach.equals("")) {
        				lAttType = 4;
        			}
        			else {
        				lAttType = 0;
        			}
        		}

        		// 위치 공유인데 텍스트가 없으면 기본 문구로 채운다
        		if ("".equalsIgnoreCase(token.getMsgText().replaceAll("\r\n", "").trim()) && (opt & 0x000000800) == 2048) {
        			token.setMsgText(lLocation);
        		}

        		String lText = token.getMsgText().replaceAll("\r\n", "").trim();
        		String lAttText = lAttach == null ? "" : lAttach.replaceAll("\r\n", "").trim();
        	
        		// A token with neither text nor attachment text is deleted on the server side and
        		// stored nowhere.
        		if (lText.equals("") && lAttText.equals("")) {
               		sendPacket(buildMsgRecvDelete("MSG", serial));
               	}
        		else {
        			
        			 Mi3Msg lMsg = new Mi3Msg();
                   lMsg.setPublicSerial(lFSerial);
                   lMsg.setSerial(serial);
                   lMsg.setTransferType(type);
                   lMsg.setFrom(lTo);
                   lMsg.setTo(mUserId);
                   lMsg.addReadMan(lTo);
                   lMsg.setTime(lServerTime);
                   lMsg.setAttatchType(lAttType);
                   lMsg.setTransferState(2);
                   if (lAttType == 6) {
                	   lMsg.setAttatchContent(lByteArray.getString(4));
                   }
                   else {
                	   lMsg.setAttatchContent("");
                   }
         
                   lMsg.setMsgContent(token.getMsgText());
                	lMsg.setNeedShake(0);

                   lMsg.setRoomKey(lRoomKey);
                   lMsg.setRoomUserIdComma(lRoomUserIdComma);
                   lMsg.setLoc(lLoc);
                   lMsg.setSecret(lSecret ? 1 : 0);
                   lMsg.setSecretCount(lSecretCount);
                   lMsg.setmSecretReadTime("");
                   
                   // The attachment text becomes its own type-4 row with the same serial. It is
                   // added before the body, so the list order is attachment text, then body.
                   Mi3Msg lAttMsg= new Mi3Msg();
                   lAttMsg.setPublicSerial(lFSerial);
                   lAttMsg.setSerial(serial);
                   lAttMsg.setTransferType(type);
                   lAttMsg.setFrom(lTo);
                   lAttMsg.setTo(mUserId);
                   lAttMsg.addReadMan(lTo);
                   lAttMsg.setTime(lServerTime);
                   lAttMsg.setAttatchType(4);
                   lAttMsg.setTransferState(2);
                   lAttMsg.setAttatchContent("");
                   lAttMsg.setMsgContent(lAttach);
                   lAttMsg.setNeedShake(0);

                   lAttMsg.setRoomKey(lRoomKey);
                   lAttMsg.setRoomUserIdComma(lRoomUserIdComma);
                   lAttMsg.setLoc(lLoc);
                   lAttMsg.setSecret(lSecret ? 1 : 0);
                   lAttMsg.setSecretCount(lSecretCount);
                   lAttMsg.setmSecretReadTime("");
					// 디비에 한번 넣은 메세지는 다시 넣지 않는다.
					if (Mi3Data.get().getDatabase().findMsgBySerial(serial) == null) {
						// Clearing lAttach ensures only the first text token stores the attachment
						// text.
						if (lAttType != 6 && !TextUtils.isEmpty(lAttach)) {
							lAttMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lAttMsg, 0, 0));
							lMsgList.add(lAttMsg);
							lAttach = null;
						}

	                   // An empty body is not stored, but the confirm below is still sent.
	                   if (!TextUtils.isEmpty(lMsg.getMsgContent())) {
		                   lMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lMsg, 0, 0));
		                   lMsgList.add(lMsg);
	                   }
					}
					
					if (!mIsReserve) {
						confirmRemoveMessage_MSG(serial);
					} else {
						confirmRemoveMessage_MSG(serial);
					}

					onReserverTimer(lMsgList);

        		}
        	}
        }
        

        // Outside a batch, messages go straight to the listener. If it returns false, a
        // notification is built from the last message, with secret content replaced by fixed text.
        // Inside a batch they are buffered until ETX or the watchdog.
        if (!mIsReserve) {
        	Mi3Log.e("하하 호호 1.5 / " + lMsgList.size());
        	if (lMsgList.size() > 0) {
				Mi3Log.e("하하 호호 2");
        		if (!mCnsClientListener.onMsgRecv(this, lMsgList)) {
        		Mi3Log.e("하하 호호 2.5");
	            	Mi3Msg lastMsg = lMsgList.get(lMsgList.size() - 1);
	            	if (lastMsg != null) {
		            	
		            	String lMessage = lastMsg.getMsgContent();
		            	
		            	if (Mi3Noti.get().isSecretMsg(lastMsg)) {
		            		lMessage = "비밀 메세지가 있습니다.";
		            	}
		            	
		            	Mi3Log.e("하하 호호 3");
	            	    Mi3Noti.get().createNotification(mContext, 0, "comment", Mi3File.getUserProfile(mContext, lastMsg.getTargetId()), lastMsg.getTargetId(), lMessage, lastMsg.getRoomKey());
	            	}
	        	}
        	}
        }
        // 쪽지예약일때..
        else {
        	addLastMsg(lMsgList);
        }
    }
}
