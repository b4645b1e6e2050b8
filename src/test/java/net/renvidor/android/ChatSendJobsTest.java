/*
 * Exercises the chat screen end to end against peers logged in beside the app. The tests cover
 * opening a room and keeping a draft; switching between note, chat and secret note; emoticons and
 * stickers from the keyboard popup; shaking the window; and resending, then forwarding, a failed
 * note. Each test logs in as A, opens the room from the peer's profile with the note or chat
 * button and acts through taps. It then checks the frames the peer receives and the rows, database
 * entries and screens the app shows.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.view.HorizontalListView;
import net.renvidor.android.view.invite.ActivityInvite;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.MessageFactory.NotiHolder.Mi3NotiHolder;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendStickerHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.Accounts;

/** The chat screen: open a room and receive; notes, chats, secrets, emoticons, stickers; shake; resend, forward. */
public class ChatSendJobsTest extends ChatTestBase {

    @Test
    public void openRoomReceiveLiveMessagesAndReadReceiptsKeepDraft() throws Exception {
        loginAs("c1a", PW, "A");
        PeerClient peer = peer("c1b", "B");
        ActivityMsgChat2 chat = openRoom("c1b", R.id.activity_profile_button_chat);
        String room = chat.getRoomKey();
        // Opening a chat room sends the peer a 0x33/0x16 frame whose field 2 is the room key.
        assertEquals(room, peer.await(0x33, 0x16).strings(2));

        String serial = peer.sendChat("c1a", room, "hi a");
        final RecyclerView list = rows(chat);
        // sendChat returns the serial of the chat; the app's receipt must echo it in body field 1.
        assertEquals("hi a", text(awaitRow(list, 0), R.id.chat_recv_text));
        Mi3Protocol receipt = awaitKind(peer, "RECEIVE_MSG_RETURN");
        assertEquals(serial, PeerClient.body(receipt, 3).get(1));

        type(chat, "hi b");
        Mi3Protocol mine = awaitKind(peer, "ChatText");
        assertEquals("hi b", PeerClient.body(mine, 3).get(1));
        // A sent chat shows 1 as its unread count until a read receipt covers it.
        assertEquals("1", text(awaitRow(list, 1), R.id.chat_read));
        // Giving the same serial as both ends of the range marks just this one chat read.
        readReturn(peer, "c1a", room, mine.strings(5), mine.strings(5));
        waitFor("read count cleared", new Callable<Boolean>() {
            public Boolean call() {
                return text(list.findViewHolderForAdapterPosition(1), R.id.chat_read).isEmpty();
            }
        });

        // The unsent text is kept for the room: reopening from the profile finds the same room
        // key, the draft in the input, and still only two rows.
        input(chat).setText("not sent yet");
        chat.onBackPressed();
        chat = openRoom("c1b", R.id.activity_profile_button_chat);
        assertEquals(room, chat.getRoomKey());
        assertEquals("not sent yet", input(chat).getText().toString());
        assertEquals(2, rows(chat).getAdapter().getItemCount());
    }

    @Test
    public void sendNoteThenChatAfterSwitchingType() throws Exception {
        loginAs("c2a", PW, "A");
        PeerClient peer = peer("c2b", "B");
        ActivityMsgChat2 chat = openRoom("c2b", R.id.activity_profile_button_msg);
        TextView kind = chat.findViewById(R.id.fragment_msgchat_chat_text_hint_chat);
        // The note button opens the room in note mode labelled 쪽지; item 1 of the kind dialog
        // switches it to 대화.
        assertEquals("쪽지", kind.getText().toString());
        type(chat, "a note");
        Mi3Protocol note = peer.await(0x2B, 0x2A);
        // A note frame's body starts with the option bits (0 for a plain note) and then the text.
        assertEquals(Arrays.asList("0", "a note"), PeerClient.body(note, 3).subList(0, 2));

        chooseType(chat, 1);
        assertEquals("대화", kind.getText().toString());
        type(chat, "a talk");
        Mi3Protocol talk = awaitKind(peer, "ChatText");
        assertEquals("a talk", PeerClient.body(talk, 3).get(1));
        // Field 1 of a chat frame is the sender's id.
        assertEquals("c2a", talk.strings(1));
        RecyclerView list = rows(chat);
        assertEquals(2, list.getAdapter().getItemCount());
        // Only the note row shows the type icon, which tells notes from chats in the one list.
        assertEquals(View.VISIBLE, awaitRow(list, 0).itemView.findViewById(R.id.chat_type_image).getVisibility());
        assertEquals(View.GONE, awaitRow(list, 1).itemView.findViewById(R.id.chat_type_image).getVisibility());
    }

    @Test
    public void secretMessageIsSentUnstoredAndReceivedOneVanishesAfterItsTime() throws Exception {
        loginAs("c3a", PW, "A");
        PeerClient peer = peer("c3b", "B");
        // The stored secret time travels in body field 8 of a secret note, whose option is 128.
        Mi3Shared.setSecretTime(app(), 5);
        ActivityMsgChat2 chat = openRoom("c3b", R.id.activity_profile_button_msg);
        chooseType(chat, 2);
        type(chat, "for your eyes");
        List<String> body = PeerClient.body(peer.await(0x2B, 0x2A), 3);
        assertEquals("128", body.get(0));
        assertEquals("for your eyes", body.get(1));
        assertEquals("5", body.get(8));
        waitFor("the sent toast", new Callable<Boolean>() {
            public Boolean call() {
                return "비밀쪽지를 전송하였습니다.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        final RecyclerView list = rows(chat);
        // A sent secret note is announced by a toast but gets no row.
        assertEquals(0, list.getAdapter().getItemCount());

        // A received secret note with 3 seconds counts down in its row: 3초 at once and 1초 after
        // 2.5 s. After 3 more seconds, both the row and the stored message in the chat's box are
        // gone.
        memo(peer, "c3a", 128, "burn after reading", "", "3");
        TextView count = (TextView) awaitRow(list, 0).itemView.findViewById(R.id.chat_secret_text);
        assertEquals("3초", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("1초", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_secret_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, Mi3Data.get().getDatabase().selectMsgByMsgBoxUId(chatBox(chat), 30, 0).size());
    }

    @Test
    public void emoticonIntoTextAndStickerSent() throws Exception {
        loginAs("c4a", PW, "A");
        PeerClient peer = peer("c4b", "B");
        ActivityMsgChat2 chat = openRoom("c4b", R.id.activity_profile_button_chat);
        EditText edit = input(chat);
        edit.setText("hi ");
        // The cursor after "hi " decides where the emoticon goes; the first slot inserts (스마일)
        // there, drawn by one ImageSpan, and the sent text carries just the code.
        edit.setSelection(3);
        chat.findViewById(R.id.fragment_msgbox_chat_image_emoticon).performClick();
        // keyboardShows reports an 800 px keyboard to the chat's observer and returns the popup's
        // content, where the emoticon pager must be visible.
        View popup = keyboardShows(chat);
        ViewPager emo = popup.findViewById(R.id.keyboard_emo_pager);
        assertEquals(View.VISIBLE, emo.getVisibility());
        page(emo).findViewById(R.id.keyboard_file_layout_1).performClick();
        assertEquals("hi (스마일)", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        assertEquals("hi (스마일)", PeerClient.body(awaitKind(peer, "ChatText"), 3).get(1));

        HorizontalListView tabs = popup.findViewById(R.id.emoticons_kind_list);
        // Tab 1 of the kinds list switches the popup to the sticker pager; a sticker slot only
        // stages a preview, and send then sends its code and hides the preview.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        ViewPager stock = popup.findViewById(R.id.keyboard_stock_pager);
        assertEquals(View.VISIBLE, stock.getVisibility());
        page(stock).findViewById(R.id.keyboard_file_layout_2).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_sticker_layout).getVisibility());
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        assertEquals("(주식남)(기쁨)", PeerClient.body(awaitKind(peer, "ChatText"), 3).get(1));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_sticker_layout).getVisibility());
        RecyclerView list = rows(chat);
        // The sent sticker gets a sticker row at position 1, after the emoticon chat.
        assertTrue(awaitRow(list, 1) instanceof Mi3SendStickerHolder);
    }

    @Test
    public void shakeTheOtherWindowAndBeShaken() throws Exception {
        loginAs("c7a", PW, "A");
        PeerClient peer = peer("c7b", "B");
        ActivityMsgChat2 chat = openRoom("c7b", R.id.activity_profile_button_chat);
        String room = chat.getRoomKey();
        // Slot 4 is the fifth tile (keyboard_file_layout_5), which sends a SHAKE_FORM chat
        // carrying the room key and the sender.
        fileSlot(chat, 4);
        Mi3Protocol shake = awaitKind(peer, "SHAKE_FORM");
        assertEquals(room, shake.strings(2));
        assertEquals("c7a", shake.strings(1));
        // Shaking also adds a notice row on the sender's side.
        assertTrue(awaitRow(rows(chat), 0) instanceof Mi3NotiHolder);

        // The reply is built with the app's own client and its sender field (index 1) set to c7b,
        // so it reads as the peer's shake.
        Mi3Protocol back = Mi3CnsClient.get(0).buildTalkShake("c7a", room, serial(peer));
        back.array().set(1, "c7b".getBytes(Mi3Protocol.CHARSET));
        peer.send(back);
        final RecyclerView list = rows(chat);
        // Being shaken shows as an animation started on the message list.
        waitFor("the window shakes", new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(list).getAnimations().isEmpty();
            }
        });
        assertEquals("'c7b'님이 대화창을 흔들었습니다.", text(awaitRow(list, 1), R.id.chat_noti_userinfo));
        // The room's stored box records the shaker as its target.
        assertEquals("c7b", Mi3Data.get().getDatabase().findMsgBoxByRoomKey(room).getTargetId());
    }

    @Test
    public void resendAFailedNoteThenForwardIt() throws Exception {
        // The stub server's accounts are set up before login, so A's buddy list holds c8c, the
        // forward target.
        Accounts.create("c8a", PW).buddies.put("c8c", "0");
        Accounts.create("c8c", PW).name = "C";
        loginAs("c8a", PW, "A");
        PeerClient peer = peer("c8b", "B");
        PeerClient other = peer("c8c", "C");
        ActivityMsgChat2 chat = openRoom("c8b", R.id.activity_profile_button_msg);
        // With the socket closed and the port dead, the typed note cannot leave, and its row shows
        // the resend button instead.
        networkDown();
        type(chat, "lost on the way");
        final RecyclerView list = rows(chat);
        waitFor("the resend button", new Callable<Boolean>() {
            public Boolean call() {
                View resend = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_resend);
                return resend.getVisibility() == View.VISIBLE;
            }
        });
        networkBack();
        // After reconnecting, the resend goes out with the stored message's serial and reuses the
        // row: still one row and one stored message, with the resend button hidden again.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_resend).performClick();
        Mi3Protocol resent = peer.await(0x2B, 0x2A);
        assertEquals("lost on the way", PeerClient.body(resent, 3).get(1));
        assertEquals(1, list.getAdapter().getItemCount());
        List<Mi3Msg> stored = Mi3Data.get().getDatabase().selectMsgByMsgBoxUId(chatBox(chat), 30, 0);
        assertEquals(1, stored.size());
        assertEquals(stored.get(0).getSerial(), resent.strings(5));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_resend).getVisibility());

        // Forwarding picks from the friends list, so the buddy data brought by the reconnect must
        // be loaded before the invite screen opens.
        waitFor("the friends list", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3BufferMember.getMember().getUserMember("c8c") != null;
            }
        });
        settle(500);                                                           // the lists the reconnect brings
        longPress(awaitRow(list, 0).itemView.findViewById(R.id.chat_send_text));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 4 of the long-press menu is 전달 (forward).
        assertEquals("전달", menu.getListView().getAdapter().getItem(4));
        shadowOf(menu).clickOnItem(4);
        ActivityInvite invite = next(ActivityInvite.class);
        ExpandableListView buddies = invite.findViewById(R.id.fragment_msgbox_newmsg_list_group);
        // Picking c8c and confirming opens a new chat to c8c, which sends the same text to the
        // other peer as a note.
        buddies.performItemClick(null, flatPosition(buddies, "c8c"), 0);
        invite.findViewById(R.id.fragment_msgbox_newmsg_ok).performClick();
        ActivityMsgChat2 forward = next(ActivityMsgChat2.class);
        assertEquals("c8c", forward.getTargetIdComma());
        List<String> body = PeerClient.body(other.await(0x2B, 0x2A), 3);
        assertEquals("lost on the way", body.get(1));
    }
}
