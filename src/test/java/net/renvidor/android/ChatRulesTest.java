/*
 * Drives the chat screen against a logged-in peer to check two rules. A sent message's unread
 * count of 1 clears when the peer's read receipt covers it. Each kind of received memo gets its
 * own row holder. Both tests log in as A, open the room from B's profile and feed frames through
 * PeerClient; the second test then reopens the room, so the same holders must come back from what
 * was stored.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.MessageFactory.NotiHolder.Mi3NotiHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvFileHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvImageHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvLocationHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvMovieHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvStickerHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvTextHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvWebLinkHoler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules the chat jobs rest on: read counts, the row kind of each message. */
public class ChatRulesTest extends ChatTestBase {

    @Test
    public void readCountsFollowTheReceiptsOfNotesAndChats() throws Exception {
        loginAs("r1a", PW, "A");
        PeerClient peer = peer("r1b", "B");
        ActivityMsgChat2 chat = openRoom("r1b", R.id.activity_profile_button_msg);
        final RecyclerView list = rows(chat);
        // A note that asks for a read return (option 8) is read at once in the open room, and its author
        // gets the read note (option 16) and the receipt.
        String theirs = memo(peer, "r1a", 8, "hello", "", "0");
        // A 0x2B/0x2A frame is a note leaving the app; its body (field 3) starts with the option
        // and then the text.
        List<String> readNote = PeerClient.body(peer.await(0x2B, 0x2A), 3);
        assertEquals("16", readNote.get(0));
        assertTrue(readNote.get(1).endsWith("hello"));
        // The 0x2B/0x44 receipt names the received note by the serial that memo returned.
        assertEquals(theirs, peer.await(0x2B, 0x44).strings(3));

        chooseType(chat, 1);
        // Taken after switching to chat (item 1), so first and first + 1 are the rows of the two
        // typed chats, which follow the note row already listed.
        final int first = list.getAdapter().getItemCount();
        type(chat, "one");
        type(chat, "two");
        // Field 5 of a ChatText frame is its serial; the two serials bound the range the read
        // receipt covers.
        String from = awaitKind(peer, "ChatText").strings(5);
        String to = awaitKind(peer, "ChatText").strings(5);
        assertEquals("1", text(awaitRow(list, first), R.id.chat_read));
        assertEquals("1", text(awaitRow(list, first + 1), R.id.chat_read));
        readReturn(peer, "r1a", chat.getRoomKey(), from, to);
        waitFor("both chats read", new Callable<Boolean>() {
            public Boolean call() {
                return text(list.findViewHolderForAdapterPosition(first), R.id.chat_read).isEmpty()
                        && text(list.findViewHolderForAdapterPosition(first + 1), R.id.chat_read).isEmpty();
            }
        });
    }

    @Test
    public void eachReceivedKindGetsItsRowLiveAndWhenReopened() throws Exception {
        loginAs("r2a", PW, "A");
        PeerClient peer = peer("r2b", "B");
        ActivityMsgChat2 chat = openRoom("r2b", R.id.activity_profile_button_msg);
        memo(peer, "r2a", 0, "plain", "", "0");
        // Each attachment memo sets option 1 and names its file in the files field (3); only the
        // extension differs, yet the rows must come out as image, movie and file holders.
        for (String name : new String[] {"p.jpg", "v.mp4", "d.pdf"}) {
            memo(peer, "r2a", 1, "\"첨부파일:" + name + "(1)\"", "fromfile:" + name + "|240101000000(1).r2b|1|file|file1",
                    "", "0", serial(peer));
        }
        memo(peer, "r2a", 2048, "위치공유", "35.1:129.04", "0");
        memo(peer, "r2a", 0, "", "(주식남)(기쁨)", "0");
        memo(peer, "r2a", 4096, "see the chart", "005930|home|chat|webview|more", "0");
        // The shake is built by the app's own client and then its sender field (index 1) is set to
        // the peer's id, so it arrives as the peer's shake and lands last as a notice row.
        Mi3Protocol shake = Mi3CnsClient.get(0).buildTalkShake("r2a", "20240101000000000.r2b", serial(peer));
        shake.array().set(1, "r2b".getBytes(Mi3Protocol.CHARSET));
        peer.send(shake);
        List<Class<?>> kinds = Arrays.<Class<?>>asList(Mi3RecvTextHolder.class, Mi3RecvImageHolder.class,
                Mi3RecvMovieHolder.class, Mi3RecvFileHolder.class, Mi3RecvLocationHolder.class, Mi3RecvStickerHolder.class,
                Mi3RecvWebLinkHoler.class, Mi3NotiHolder.class);
        assertEquals(kinds, holders(rows(chat), kinds.size()));

        // Reopening rebuilds the list from storage, so the same eight holders show that each
        // message was stored with its kind.
        chat.onBackPressed();
        chat = openRoom("r2b", R.id.activity_profile_button_msg);
        assertEquals(kinds, holders(rows(chat), kinds.size()));
    }

    /** The row holder of each position, scrolling each into view. */
    private static List<Class<?>> holders(final RecyclerView list, final int n) {
        // Waits only for at least n rows, but the loop reads every row, so an extra row makes the
        // caller's comparison fail.
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() >= n;
            }
        });
        List<Class<?>> out = new ArrayList<Class<?>>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling binds the row, so awaitRow finds a holder even for positions off screen.
            list.scrollToPosition(i);
            out.add(awaitRow(list, i).getClass());
        }
        return out;
    }
}
