package net.renvidor.android.Control.network.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.TimerTask;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Data.vo.robo.Mi3RoboBuffer;
import net.renvidor.android.Data.vo.robo.Mi3RoboMember;
import net.renvidor.android.util.Mi3Log;

public class Mi3CnsClient implements TcpClientListener {
    private Queue<Mi3Protocol> mRecvPacketQueue;

    // 로봇 리스트 수신: STX로 시작, DATA마다 로봇 하나, ETX로 끝
    private void onRoboList(Mi3Protocol protocol) {

        if (protocol.strings(0).equals("STX")) {// 프로토콜 0
            Mi3Log.w("onRoboList [로봇 정보 수신 시작]");
            Mi3RoboBuffer.getRobo().setRoboMsgDate(protocol.strings(1));// 프로토콜 1
        } else if (protocol.strings(0).equals("DATA")) {// 프로토콜 0
            // Fields 1 to 9 map in fixed order to bank ID, bank name, robot ID, robot name, begin
            // URL, apply URL, explanation image, profile image and sub text.
            Mi3RoboMember lRobo = new Mi3RoboMember();
            lRobo.setRoboBankID(protocol.strings(1));
            lRobo.setRoboBankName(protocol.strings(2));
            lRobo.setRoboID(protocol.strings(3));
            lRobo.setRoboName(protocol.strings(4));
            lRobo.setBeginURL(protocol.strings(5));
            lRobo.setApplyURL(protocol.strings(6));
            lRobo.setExplantionImagePath(protocol.strings(7));
            lRobo.setProfileImagePath(protocol.strings(8));
            lRobo.setProfileSubText(protocol.strings(9));
            Date tmpdate;
            // Field 10 must be a 14-digit year-to-second stamp, parsed in the device's default
            // time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.KOREA);
            try {
                tmpdate = format.parse(protocol.strings(10));
                lRobo.setUpdateTime(tmpdate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                lRobo.setUpdateTime(0L);
            }

            Mi3RoboBuffer.getRobo().insertRobo(lRobo);
        } else if (protocol.strings(0).equals("ETX")) {// 프로토콜 0
            Mi3Log.w("onRoboList [로봇 정보 수신 완료]");
        }
    }

    private void onRoboGroupNameList(Mi3Protocol protocol) {

        Mi3Log.d("onRoboGroupNameList");
        for (int i = 0; i < protocol.stringArray().size(); i++) {
            Mi3Log.e("robo" + i + ":" + protocol.strings(i));

        }

    }

    private void onRoboGroupList(Mi3Protocol protocol) {
        Mi3Log.d("onRoboGroupList");
        for (int i = 0; i < protocol.stringArray().size(); i++) {
            Mi3Log.e("robo" + i + ":" + protocol.strings(i));

        }
    }

    private void on5120(Mi3Protocol packet) {

    }

    private void on4340(Mi3Protocol packet) {
    }

    // 하트비트 패킷(33-30) 전송
    private class TimerTaskHeartBeat extends TimerTask {
        @Override
        public void run() {
            Mi3Protocol packet = new Mi3Protocol((byte) 33,
                    (byte) 30);
            Mi3Log.w("sender 33-30");
            sendPacket(packet);
        }
    }

    private class RoomoutData {

    	String roomkey;
    	String targetid;
    	RoomoutData (String roomkey,String targetid){
    		this.roomkey = roomkey;
    		this.targetid = targetid;
    	}
    }

    private class PacketWorkerThread extends Thread {
        private boolean mTerminate = false;

        PacketWorkerThread() {
            mTerminate = false;
        }

        void terminate() {
            mTerminate = true;
        }

        ;

        ArrayList<Mi3Protocol> lLosePacket = new ArrayList<Mi3Protocol>();

        public void run() {
            Mi3Protocol packet;

            try {
                while (mTerminate == false) {
                    // A held packet at the head of lLosePacket is taken before anything new from
                    // the queue.
                    if( lLosePacket.size() > 0 && lLosePacket.get(0) != null ) {
                        packet = lLosePacket.get(0);
                    } else {
                        // Polls under the queue's own monitor, so producers that lock the same
                        // object cannot interleave with the poll.
                        synchronized (mRecvPacketQueue) {
                            packet = mRecvPacketQueue.poll();
                        }
                    }

                    if (packet == null) {
                        try {
                            // With nothing to process, the loop checks again about every 200 ms.
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Per-packet exceptions are caught here so one bad packet does not stop
                        // the worker.
                        try {
                            processPacket(packet);
                        } catch( Exception e ) {
                            Mi3Log.d("패킷 해석하다가 죽엇읍니다. ( 아마 서브스레드에서 UI건들면서 죽는현상이 제일 많음)");
                            e.printStackTrace();
                        }
                    }
                }

                // Reached only after terminate() sets the flag.
                Mi3Log.e("PacketWorker", "PacketWorkerThread is terminated.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
