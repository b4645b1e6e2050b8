/*
 * Logs in to the MNS server over TCP and collects the list of CNS servers it sends back.
 * loginToMns stores the credentials and starts a connection. onConnect then sends the packet built
 * by buildRequestLogin, and onRead feeds incoming bytes into Mi3Protocol and hands each complete
 * packet to processPacket. The CNS list arrives as an STX packet, then DATA packets, then an ETX
 * packet. On ETX the list is written to the database, the server matching the user id's first
 * letter is reported through onMnsLoginResult, and the connection is closed.
 */
package net.renvidor.android.Control.network.client;

import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClient;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.util.HeartCrypt;
import net.renvidor.android.util.Mi3Log;

public class Mi3MnsClient implements TcpClientListener {

    private TcpClient mTcpClient = null;
    private Mi3Protocol mProtocol = null;
    private Mi3MnsClientListener mMnsClientListener = null;
    private ArrayList<Mi3CnsInfo> mCnsInfoList = null;
    private String mId = "";
    private String mPw = "";
    /**
     * Host and port come from system properties when those are set, read once per instance, and
     * otherwise fall back to the defaults given.
     */
    private final String mMnsHost = System.getProperty("renvidor.mns.host", "mns.lumen.example");
    private final int mMnsPort = Integer.getInteger("renvidor.mns.port", 5500);

    public void setMnsClientListener(Mi3MnsClientListener l) {
        mMnsClientListener = l;
    }

    /**
     * Returns false without connecting when no listener is set, since no result could be reported.
     * A return of true only means the connection was started; the login outcome arrives later
     * through onMnsLoginResult.
     */
    public boolean loginToMns(String id, String pw) {
        if (mMnsClientListener == null) {
            return false;
        }

        // Kept for onConnect, which sends them, and for choosing the CNS server once the list
        // arrives.
        mId = id;
        mPw = pw;

        // Each call creates a fresh TcpClient and protocol buffer, so onRead drops data from any
        // earlier client.
        mTcpClient = new TcpClient(this, 0);
        mProtocol = new Mi3Protocol();
        Mi3Log.i("JAP_SERVER", String.format(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"));
		Mi3Log.i("JAP_SERVER", String.format("MNS connectCns %s:%s", mMnsHost, mMnsPort));
		Mi3Log.i("JAP_SERVER", String.format(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"));

        mTcpClient.setClientConnect(mMnsHost, mMnsPort);

        return true;
    }

    public void disconnect() {
        if (mTcpClient != null) {
            mTcpClient.setClientDisconnect();
        }
    }

    @Override
    public void onConnect(TcpClient client) {
        Mi3Log.d("MNS onConnect");
        if (client == null)
            return;

        // The login request is sent only once the socket reports it is connected.
        sendPost(buildRequestLogin(mId, mPw));
    }

    @Override
    public void onDisconnect(TcpClient client) {
        // Failure is reported before the null check, so the listener hears of any disconnect while
        // it is still set. After a successful ETX the listener has been cleared, so this stays
        // silent.
        if (mMnsClientListener != null) {
            mMnsClientListener.onMnsLoginResult(this, false, null);
        }

        if (client == null)
            return;

        Mi3Log.i("MnsClient onDisconnect");
        mTcpClient = null;
        mProtocol = null;
    }

    @Override
    public void onReconnect() {
    }

    @Override
    public void onRead(TcpClient client, byte[] buffer) {
        if (client == null)
            return;

        if (mTcpClient != client)
            return;

        try {
            mProtocol.insert(buffer);
            while (true) {
                // processPacket clears mProtocol on the final ETX packet, so the loop rechecks it
                // before calling located() again.
                if (mProtocol == null)
                    break;

                // One read may hold several packets; they are processed one after another until
                // located() finds no complete packet.
                if (mProtocol.located()) {
                    processPacket(mProtocol);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so they do not escape onRead.
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no connection. Otherwise the packet is combined into bytes and
     * handed to the TcpClient in one write.
     */
    public boolean sendPacket(Mi3Protocol protocol) {
        if (mTcpClient == null)
            return false;

        Mi3Log.d("sned :: PTH : " + protocol.PTH() + " /  PTL : " + protocol.PTL());
        byte[] sendData = null;
        sendData = protocol.combine();
        mTcpClient.sendData(sendData, 0, sendData.length);

        return true;
    }

    public void processPacket(Mi3Protocol protocol) {

        // Dispatches on the PTH/PTL pair; any other pair is ignored.
        switch (protocol.PTH()) {
            case 22:
                switch (protocol.PTL()) {
                    case 20:
                        onCheckVersion(protocol);
                        break;
                }
                break;
            case 67:
                switch (protocol.PTL()) {
                    case 21:
                        onRecvCnsList(protocol);
                        break;
                }
                break;
        }
    }

    private void onCheckVersion(Mi3Protocol protocol) {
        // Only logs field 6; nothing else is done with this packet.
        Mi3Log.i("Lumen", "Version Check Invalid " + protocol.strings(6));
    }

    private void onRecvCnsList(Mi3Protocol protocol) {

        // Field 0 marks the phase: STX starts a new list, DATA adds one server, and ETX completes
        // the list. Any other value is ignored.
        if (protocol.strings(0).equals("STX")) {
            if (mCnsInfoList != null) {
                mCnsInfoList.clear();
            }
            mCnsInfoList = new ArrayList<>();
        } else if (protocol.strings(0).equals("DATA")) {
            // Fields 1 to 5 in order are id, host, port (kept as text), group key and country.
            String cnsId = protocol.strings(1);
            String host = protocol.strings(2);
            String port = protocol.strings(3);
            String groupKey = protocol.strings(4);
            String country = protocol.strings(5);

            Mi3CnsInfo mi3CnsInfo = new Mi3CnsInfo(cnsId, host, port, groupKey, country);
            mCnsInfoList.add(mi3CnsInfo);
        } else if (protocol.strings(0).equals("ETX")) {
            // mns disconnect
            // CNS Data Deleter
            Mi3Data.get().getDatabase().deleteAllCns();
            // The stored CNS table was emptied just before this loop, so it ends up holding
            // exactly this list.
            for (Mi3CnsInfo cns : mCnsInfoList) {
                Mi3Log.d("insert cns Server ::  cnsid :  " + cns.getCnsId() + ", host :  " + cns.getHost() + ", port :  " + cns.getPort()
                + ", group : " + cns.getGroupKey() + ", country : " + cns.getCountry());
                Mi3Data.get().getDatabase().insertCns(cns.getCnsId(), cns.getHost(), cns.getPort(), cns.getGroupKey(), cns.getCountry());
            }



            // The server is chosen from the in-memory list, not read back from the database.
            Mi3CnsInfo log_in_Cns_info = findCnfInfoByUserId(mId);
            if (mMnsClientListener != null) {
                mMnsClientListener.onMnsLoginResult(this, true, log_in_Cns_info);
                // The listener is cleared before disconnect, so any onDisconnect that follows
                // finds none and reports no failure after this success. Clearing mProtocol also
                // ends the onRead loop.
                mMnsClientListener = null;
                mProtocol = null;
                disconnect();
            }
        }
    }

    public void sendPost(Mi3Protocol protocol) {
        if (mTcpClient == null)
            return;

        // A null protocol or a missing connection is skipped silently, with nothing reported back.
        if (protocol == null)
            return;

        sendPacket(protocol);
    }

    /**
     * Static and stateless. It returns a new packet whose first two fields are the user id and the
     * password passed through HeartCrypt.Encrypt, followed by six fixed strings.
     */
    public static Mi3Protocol buildRequestLogin(String userId, String password) {
        Mi3Protocol protocol = new Mi3Protocol((byte) 31, (byte) 21);
        protocol.add(userId);
        protocol.add(HeartCrypt.Encrypt(password));
        protocol.add("1");
        protocol.add("kr");
        protocol.add("192.168.0.1");
        protocol.add("Mobile Lumen");
        protocol.add("excced");
        protocol.add("0481");

        return protocol;
    }

    private Mi3CnsInfo findCnfInfoByUserId(String userId) {

        // An empty id matches no server and yields null.
        if (userId.length() <= 0)
            return null;

        userId = userId.toUpperCase();

        // a CNS server is chosen by the first letter of the user id
        for (int i = 0; i < mCnsInfoList.size(); i++) {
            // Group keys are split on commas and compared exactly against the id's uppercased
            // first character, so a key entry containing spaces or lowercase letters never
            // matches. For example, id kim01 gives K, which matches the key list A,K,Z, and that
            // server is returned. The first matching server in list order wins, and null is
            // returned when none matches.
            String[] groupKeys = mCnsInfoList.get(i).getGroupKey().split(",");
            for (String group : groupKeys) {
                if (group.equals(userId.toUpperCase().substring(0, 1))) {
                    return mCnsInfoList.get(i);
                }
            }
        }

        return null;
    }
}
