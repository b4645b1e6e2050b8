/*
 * Shows a chat conversation in a RecyclerView, backed by a message list that the caller passes in
 * and that the adapter changes in place. add, addTopList and addBotList insert messages and notify
 * the view. onCreateViewHolder picks a layout from the numeric view type each message reports and
 * lets the holder factory wrap it. onBindViewHolder works out the photo, name, time and day
 * visibility from the neighbouring messages, caches it in minfo by message uid, and starts
 * countdown timers for secret messages. shakePosition stores a text and row that the next bind of
 * that row passes to its holder.
 */
package net.renvidor.android.view.msgchat.ChatMessageList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;
import net.renvidor.android.view.msgchat.MessageFactory.Mi3HolderFactory;
import net.renvidor.android.view.msgchat.SecretUtil.Mi3SecretMsgTimerData;
import net.renvidor.android.view.msgchat.SecretUtil.Mi3SecretTimer;

public class Mi3ChatAdapter extends RecyclerView.Adapter<Mi3ChatViewHolder> {

    private int mTextColor;
    private ActivityMsgChat2 mActivtiy;
    /**
     * The caller's own list, not a copy: every insert here also changes it, and positions index
     * straight into it.
     */
    private ArrayList<Mi3Msg> mMessageData;
    private Mi3ChatAdapterInterface mDataInterface;

    /**
     * Recomputed on every bind from shakePosition and shakeText, so its value between binds does
     * not decide anything.
     */
    private boolean shake = false;
    private int shakePosition = -1;
    private String shakeText;

    /**
     * Layout flags per message uid. An entry is reused on later binds until removeInfo or
     * addTopList drops it. The second-to-last row is the exception and is always recomputed.
     */
    private Hashtable<Integer, info> minfo;

    public Mi3ChatAdapter(ActivityMsgChat2 _activtiy,
                          ArrayList<Mi3Msg> message,
                          int textcolor,
                          Mi3ChatAdapterInterface _interface) {

        mActivtiy       = _activtiy;
        mMessageData    = message;
        mDataInterface  = _interface;
        mTextColor = textcolor;

        minfo = new Hashtable<>();
    }

    /**
     * Appends at the end and then rebinds the old last row (now size-2). Its time flag depends on
     * the next message. For example, with 5 messages the new one lands at 5 and row 4 is rebound.
     */
    public void add(Mi3Msg msg) {
        mMessageData.add(mMessageData.size(), msg);
        notifyItemRangeInserted(mMessageData.size() - 1, 1);
        notifyItemChanged(mMessageData.size()-2);
    }


    /**
     * The old first message gains a predecessor, so its cached name, photo and day flags are
     * stale. Dropping them and notifying its new index, list.size(), forces a recompute. For
     * example, after prepending 3 messages, the old row 0 is now row 3.
     */
    public void addTopList(ArrayList<Mi3Msg> list) {
        int oldCount = mMessageData.size();
        if (oldCount > 0) {
            minfo.remove(mMessageData.get(0).getUId());
        }
        mMessageData.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
        if (oldCount > 0) {
            notifyItemChanged(list.size());
        }
    }

    public void addBotList(ArrayList<Mi3Msg> list) {
        mMessageData.addAll(list);
        // The start index size-1-(list.size()-1) equals the old size. For example, old size 10
        // plus 3 appended gives size 13 and a start of 13-1-2 = 10.
        notifyItemRangeInserted(mMessageData.size() - 1 - (list.size()-1), list.size());
        notifyItemChanged(mMessageData.size()-2);
    }


    public ArrayList<Mi3Msg> getData() {
        return mMessageData;
    }

    /**
     * Codes in the 100s inflate chat_send_* layouts, codes in the 200s inflate chat_recv_* or
     * r_c_* layouts, and 300 inflates the user info notice. Any other code, such as 105, falls to
     * the date notice layout.
     */
    @Override
    public Mi3ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View viewRoot;

        switch (viewType) {
            // 내 메세지
            case 100:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_send_message, parent, false);
                break;
            case 101:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_send_picture, parent, false);
                break;
            case 103:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_send_ohter, parent, false);
                break;
            case 104:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_send_location, parent, false);
                break;

            case 102:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_send_movie, parent, false);
                break;

            // 받은 메세지
            case 200:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_recv_message, parent, false);
                break;

            case 203:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_recv_ohter, parent, false);
                break;

            case 201:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_recv_picture, parent, false);
                break;
            case 204:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_recv_location, parent, false);
                break;
            case 207:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_recv_weblink, parent, false);
                break;
            case 206:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.r_c_12, parent, false);
                break;
            case 202:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.r_c_13, parent, false);
                break;

            case 107:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_send_weblink, parent, false);
                break;
            case 106:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_send_stiker, parent, false);
                break;
            case 300:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_noti_user_info, parent, false);
                break;
            default:
                viewRoot = LayoutInflater.from(mActivtiy)
                        .inflate(R.layout.chat_noti_date, parent, false);
                break;
        }

        // The same viewType goes to the factory so the holder matches the inflated layout.
        return Mi3HolderFactory.getViewHolder(mActivtiy, viewType, viewRoot, mDataInterface);
    }

    /**
     * A negative position or an empty string turns shaking off. onBindViewHolder only shakes the
     * row whose index equals the stored position.
     */
    public void shakePosition(String s, int position)
    {
        shakeText = s;
        shakePosition = position;
        if ( position >= 0 && !s.equals(""))
            shake = true;
        else
            shake = false;

    }

    /**
     * Forces the next bind of this message to recompute its flags instead of reusing the cache.
     */
    public void removeInfo(Mi3Msg msg)
    {
        minfo.remove(msg.getUId());
    }



    /**
     * Flags are computed only on a cache miss or for the second-to-last row, whose time flag
     * changes when a newer message arrives. Every other bind reuses the cached info. The secret
     * timer logic below also runs only on these recomputes.
     */
    @Override
    public void onBindViewHolder(Mi3ChatViewHolder holder, int position) {

        Mi3Msg msg = mMessageData.get(position);

        info inf = minfo.get(msg.getUId());

        if (inf  == null || position == mMessageData.size()-2) {

            int isPhoto = View.GONE;
            int isName  = View.GONE;
            boolean isDay   = true;
            boolean isTime  = true;

            // The first row has no predecessor. It keeps isDay true, so it always gets a day
            // divider, shows its name, and shows its photo only when getFromWhere() is 1.
            int prev = position - 1;
            if (prev >= 0 && mMessageData.size() >= 1) {

                Mi3Msg prev_msg = mMessageData.get(prev);

                // A day divider appears whenever the day string differs from the previous
                // message's.
                isDay = !msg.getDay().equals(prev_msg.getDay());


                // Only transfer types 2 and 4 use the photo rules. Any other type ends at the else
                // below and shows just the name.
                if (msg.getTransferType() == 2 || msg.getTransferType() == 4) {

                    // A predecessor of type 3 always starts a new group with photo and name.
                    if (prev_msg.getTransferType() == 3) {
                        isPhoto = View.VISIBLE;
                        isName  = View.VISIBLE;
                    } else {



                        // INVISIBLE still takes up the photo's space in the layout, unlike GONE.
                        if (prev_msg.getFromWhere() == 1) {

                            if (msg.getFromWhere() == 1) {
                                // 타인 채팅

                                if (    (!prev_msg.getFrom().equals(msg.getFrom()))
                                        || (!prev_msg.getTimeSmart().equals(msg.getTimeSmart()))) {
                                    // 사람이 다르거나 시간이 다르면 프로필 보여줌
                                    isPhoto = View.VISIBLE;
                                    isName  = View.VISIBLE;
                                } else {
                                    // 별 다를게 없으면
                                    isPhoto = View.INVISIBLE;
                                    isName  = View.GONE;
                                }
                            } else {
                                // 나와 다름
                                isName = View.VISIBLE;
                            }

                        } else if (prev_msg.getFromWhere() == 0) {


                            // A predecessor with getFromWhere() 0 followed by one with 1 shows
                            // photo and name. Any other current value leaves both GONE.
                            if (msg.getFromWhere() == 1) {
                                // 그외에는 다보여주도록
                                isPhoto = View.VISIBLE;
                                isName  = View.VISIBLE;
                            }
                        } else {
                            isName = View.VISIBLE;
                        }
                    }
                } else {
                    isName = View.VISIBLE;
                }


            } else {

                // position 0
                if (msg.getFromWhere() == 1) {
                    isPhoto = View.VISIBLE;
                }
                isName = View.VISIBLE;
            }


            // The time is hidden when the next message has the same getTimeSmart value and the
            // same getFromWhere. Both must also be type 1, or both in {2, 4} from the same sender.
            // For example, three such type 2 messages in a row show the time only on the third.
            int next = position + 1;

            if (next >= 0 && next < mMessageData.size()) {

                Mi3Msg next_msg = mMessageData.get(next);

                if (next_msg != null) {


                    if (next_msg.getTimeSmart().equals(msg.getTimeSmart())
                            && (msg.getFromWhere() == next_msg.getFromWhere()) &&
                            (
                                    (msg.getTransferType() == 1 && next_msg.getTransferType() == 1) ||
                                            ((msg.getTransferType() == 2 || msg.getTransferType() == 4) && (next_msg.getTransferType() == 2 || next_msg.getTransferType() == 4) && next_msg.getFrom().equals(msg.getFrom()))
                            )) {
                        isTime = false;
                    }

                }
            }


            // 시크릿 모드
            if (msg.getSecret() == 1 && msg.getTransferType() != 1) {


                // A read time of 0 means this is the first display. The current time is stored in
                // the database and in the message. A timer of count*1000+2000 ms ticking every
                // 1000 ms then starts, unless one is already registered for this uid. For example,
                // a count of 10 gives 12000 ms.
                if (msg.getmSecretReadTime() == 0) {

                    // 읽은시간 설정
                    long now = System.currentTimeMillis();;


                    // DB에 저장 및 설정
                    Mi3Data.get().getDatabase().updateMsgReadTime(msg.getUId(), String.valueOf(now));
                    msg.setmSecretReadTime(String.valueOf(now));

                    if (!Mi3SecretMsgTimerData.get().isSecret(msg.getUId())) {

                        int sec = msg.getSecretCount();

                        Mi3SecretTimer timer = new Mi3SecretTimer(sec*1000 + 2000, 1000L, msg, mDataInterface);
                        Mi3SecretMsgTimerData.get().setSecretTimer(msg.getUId(), timer);

                        timer.start();
                    } else {
                        Mi3Log.d("이미 처리 중");
                    }

                } else {


                    int old_sec = msg.getSecretCount();
                    // Elapsed whole seconds since the stored read time.
                    int diff_old_sec = (int) ((Calendar.getInstance().getTime().getTime() - msg.getmSecretReadTime()) / 1000L);

                    // This resumes a countdown after the row is rebound, if no timer is registered
                    // for the uid. For example, a count of 10 read 4 seconds ago is saved as 6 and
                    // gets an 8000 ms timer. If the elapsed time exceeds the count, no timer
                    // starts here.
                    if (old_sec >= diff_old_sec && !Mi3SecretMsgTimerData.get().isSecret(msg.getUId())) {

                        int now_sec = old_sec - diff_old_sec;

                        msg.setSecretCount(now_sec);


                        Mi3SecretTimer timer = new Mi3SecretTimer(now_sec * 1000 + 2000, 1000L, msg, mDataInterface);
                        Mi3SecretMsgTimerData.get().setSecretTimer(msg.getUId(), timer);

                        timer.start();
                    }
                }
            }



            inf = new info(isPhoto, isName, isTime, isDay);
            minfo.put(msg.getUId(), inf);
        }

        // Only the row at shakePosition with non-empty text gets true. Every other bind clears the
        // flag.
        if ( shakePosition >= 0 && shakePosition == position
                && !shakeText.equals("") )
            shake = true;
        else
            shake = false;

        holder.bind(mMessageData.get(position), inf.isPhoto, inf.isName, inf.isTime, inf.isDay, shake, shakeText);



    }


    @Override
    public int getItemViewType(int position) {
        Mi3Msg msg = mMessageData.get(position);
        return msg.getViewtype(mActivtiy);
    }

    @Override
    public int getItemCount() {
        return mMessageData.size();
    }

    /**
     * Cached per-message flags. isPhoto and isName hold View visibility constants, and isTime and
     * isDay are booleans. The constructor takes isTime before isDay.
     */
    class info {
        int isPhoto;
        int isName;
        boolean isDay;
        boolean isTime;

        info(int _isPhoto, int _isName, boolean _isTime, boolean _isDay) {
            isPhoto = _isPhoto;
            isName  = _isName;
            isTime = _isTime;
            isDay = _isDay;
        }
    }

    /**
     * RecyclerView uses this uid as the item id only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return mMessageData.get(position).getUId();
    }
}
