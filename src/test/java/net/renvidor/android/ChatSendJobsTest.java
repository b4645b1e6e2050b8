package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.style.ImageSpan;
import android.widget.PopupWindow;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.HorizontalListView;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardHeightObserver;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendStickerHolder;
import net.renvidor.android.view.profile.ActivityProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 7, the chat screen: opening a room, receiving, and sending text in its kinds. */
public class ChatSendJobsTest extends ChatTestBase {

    @Test
    public void openRoomReceiveLiveMessagesAndReadReceiptsKeepDraft() throws Exception {
        loginAs("c1a", PW, "A");
        PeerClient peer = PeerClient.login(app(), "c1b", PW, "B");
        ActivityMsgChat2 chat = openRoom("c1b", R.id.activity_profile_button_chat);
        String room = chat.getRoomKey();
        assertEquals(room, peer.await(0x33, 0x16).strings(2));

        String serial = peer.sendChat("c1a", room, "hi a");
        final RecyclerView list = chat.findViewById(R.id.m_recyclerview_chatting);
        assertEquals("hi a", text(awaitRow(list, 0), R.id.chat_recv_text));
        Mi3Protocol receipt = awaitKind(peer, "RECEIVE_MSG_RETURN");
        assertEquals(serial, PeerClient.body(receipt, 3).get(1));

        type(chat, "hi b");
        Mi3Protocol mine = awaitKind(peer, "ChatText");
        assertEquals("hi b", PeerClient.body(mine, 3).get(1));
        assertEquals("1", text(awaitRow(list, 1), R.id.chat_read));
        readReturn(peer, "c1a", room, mine.strings(5));
        waitFor("read count cleared", new Callable<Boolean>() {
            public Boolean call() {
                return text(list.findViewHolderForAdapterPosition(1), R.id.chat_read).isEmpty();
            }
        });

        ((EditText) chat.findViewById(R.id.fragment_msgbox_chat_edit_msg)).setText("not sent yet");
        chat.onBackPressed();
        chat = openRoom("c1b", R.id.activity_profile_button_chat);
        assertEquals(room, chat.getRoomKey());
        assertEquals("not sent yet", ((EditText) chat.findViewById(R.id.fragment_msgbox_chat_edit_msg)).getText().toString());
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.m_recyclerview_chatting)).getAdapter().getItemCount());

        peer.close();
    }

    @Test
    public void sendNoteThenChatAfterSwitchingType() throws Exception {
        loginAs("c2a", PW, "A");
        PeerClient peer = PeerClient.login(app(), "c2b", PW, "B");
        ActivityMsgChat2 chat = openRoom("c2b", R.id.activity_profile_button_msg);
        TextView kind = chat.findViewById(R.id.fragment_msgchat_chat_text_hint_chat);
        assertEquals("쪽지", kind.getText().toString());
        type(chat, "a note");
        Mi3Protocol note = peer.await(0x2B, 0x2A);
        assertEquals(Arrays.asList("0", "a note"), PeerClient.body(note, 3).subList(0, 2));

        chooseType(chat, 1);
        assertEquals("대화", kind.getText().toString());
        type(chat, "a talk");
        Mi3Protocol talk = awaitKind(peer, "ChatText");
        assertEquals("a talk", PeerClient.body(talk, 3).get(1));
        assertEquals("c2a", talk.strings(1));
        RecyclerView list = chat.findViewById(R.id.m_recyclerview_chatting);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, awaitRow(list, 0).itemView.findViewById(R.id.chat_type_image).getVisibility());
        assertEquals(View.GONE, awaitRow(list, 1).itemView.findViewById(R.id.chat_type_image).getVisibility());
        peer.close();
    }

    @Test
    public void secretMessageIsSentUnstoredAndReceivedOneVanishesAfterItsTime() throws Exception {
        loginAs("c3a", PW, "A");
        PeerClient peer = PeerClient.login(app(), "c3b", PW, "B");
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
        final RecyclerView list = chat.findViewById(R.id.m_recyclerview_chatting);
        assertEquals(0, list.getAdapter().getItemCount());

        memo(peer, "c3a", 128, "burn after reading", "", "3");
        TextView count = (TextView) awaitRow(list, 0).itemView.findViewById(R.id.chat_secret_text);
        assertEquals("3초", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("1초", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_secret_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, Mi3Data.get().getDatabase().selectMsgByMsgBoxUId(chatBox(chat), 30, 0).size());
        peer.close();
    }

    @Test
    public void emoticonIntoTextAndStickerSent() throws Exception {
        loginAs("c4a", PW, "A");
        PeerClient peer = PeerClient.login(app(), "c4b", PW, "B");
        ActivityMsgChat2 chat = openRoom("c4b", R.id.activity_profile_button_chat);
        EditText edit = chat.findViewById(R.id.fragment_msgbox_chat_edit_msg);
        edit.setText("hi ");
        edit.setSelection(3);
        chat.findViewById(R.id.fragment_msgbox_chat_image_emoticon).performClick();
        View popup = keyboardShows(chat);
        ViewPager emo = popup.findViewById(R.id.keyboard_emo_pager);
        assertEquals(View.VISIBLE, emo.getVisibility());
        page(emo).findViewById(R.id.keyboard_file_layout_1).performClick();
        assertEquals("hi (스마일)", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        assertEquals("hi (스마일)", PeerClient.body(awaitKind(peer, "ChatText"), 3).get(1));

        HorizontalListView tabs = popup.findViewById(R.id.emoticons_kind_list);
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        ViewPager stock = popup.findViewById(R.id.keyboard_stock_pager);
        assertEquals(View.VISIBLE, stock.getVisibility());
        page(stock).findViewById(R.id.keyboard_file_layout_2).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_sticker_layout).getVisibility());
        chat.findViewById(R.id.fragment_msgbox_chat_button_send).performClick();
        assertEquals("(주식남)(기쁨)", PeerClient.body(awaitKind(peer, "ChatText"), 3).get(1));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_sticker_layout).getVisibility());
        RecyclerView list = chat.findViewById(R.id.m_recyclerview_chatting);
        assertTrue(awaitRow(list, 1) instanceof Mi3SendStickerHolder);
        peer.close();
    }
}
