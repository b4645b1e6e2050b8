/*
 * Robolectric tests that drive the chat room screen through ChatRoomTestBase's helpers and check
 * the app's limits. A peer client logs in against the stub server and sends chats, notes, cards or
 * files. Each test waits until the message is stored, opens the room from the chats list, then
 * taps rows, menus, the action bar or the settings screens. It checks the toasts, dialogs, started
 * intents and database rows that result. openRoom or openNote must run first, because they set the
 * shared peer and room fields that the later helpers read.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.SupportActivity.ConfigRoom.ActivityMsgChatConfig;
import net.renvidor.android.view.msgchat.SupportActivity.ConfigRoom.ActivityMsgChatConfigAlias;
import net.renvidor.android.view.tab.MasterCode.Mi3MasterCodeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Accounts;
import stub.server.WebServer;

/** The rules the room jobs rest on: which text becomes a link, what the menus allow, the edges of search and settings. */
public class ChatRoomRulesTest extends ChatRoomTestBase {

    /** The text of each clickable span of a message row's text. */
    private static java.util.List<String> links(TextView view) {
        // Casts without a check, so this expects the row text to carry spans; plain String text
        // would throw ClassCastException.
        Spanned s = (Spanned) view.getText();
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            // Trimmed so that a span reaching over a neighbouring space still compares equal to
            // the bare word.
            out.add(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().trim());
        }
        // Sorted so the result does not depend on the order getSpans returns; the expected list at
        // the assertion is already in sorted order, since the digit-led phone number sorts before
        // both Hangul names (U+B098 before U+B2E4).
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    public void phoneNumbersAndStockNamesAreLinkedAsWholeWordsOnly() throws Exception {
        // Puts a stock whose name contains brackets into the stub server's master list, so the app
        // can link that name.
        WebServer.addStock("KOSPI", "KR7000060005", "000060", "\ub2e4\uc628(\uc6b0)", "A");
        final ActivityMsgChat2 chat = openRoom("cr_words_a", "cr_words_b", "hi");
        // Stock names can only be linked once the master code list holds entries; sending earlier
        // could produce a row with no stock links at all.
        waitFor("stock master list", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3MasterCodeManager.getInstance().getMasterCodeCount() > 0;
            }
        });
        // A short number before a phone number, a name glued to other letters, an ETF (not a stock),
        // a name with brackets.
        final String serial = peer.sendChat("cr_words_a", room, "room 300, call 010-1234-5678 about x\ud55c\ube5b\uc804\uc790 and \ub098\ub8e8\ud654\ud559\uc774 or Sample ETF 200 or \ub2e4\uc628(\uc6b0)");
        // The serial returned by sendChat identifies this message, so the assertion below reads
        // its row and not the room's first "hi".
        waitFor("the message's row", new Callable<Boolean>() {
            public Boolean call() {
                return serial.equals(newestMsg(chat).getSerial());
            }
        });
        // Only three spans are expected. "300" is not linked, the name glued to a leading "x" is
        // not linked, and neither is the ETF. The name followed by one more character is linked
        // without that character, and the bracketed name is linked with its brackets.
        assertEquals(java.util.Arrays.asList("010-1234-5678", "\ub098\ub8e8\ud654\ud559", "\ub2e4\uc628(\uc6b0)"),
                links((TextView) row(chat, rowCount(chat) - 1).findViewById(R.id.chat_recv_text)));
    }

    @Test
    public void previewOfAPlainPageUsesItsAddressAndIsKept() throws Exception {
        // The server answers every path with this untitled page; servePage returns its address
        // ending in /news.
        String url = servePage("<html><body>no title here</body></html>");
        // The message carries host:port/path with no scheme, yet the preview title below is the
        // full http address.
        String bare = url.substring("http://".length());
        final ActivityMsgChat2 chat = openRoom("cr_plain_a", "cr_plain_b", "look " + bare);
        // The preview appears only after the page has been fetched, so the test polls for it
        // instead of asserting at once.
        waitFor("preview", new Callable<Boolean>() {
            public Boolean call() {
                return row(chat, 0).findViewById(R.id.chat_recv_url_link_layout).getVisibility() == View.VISIBLE;
            }
        });
        // A page without a title gets its address as the preview title.
        assertEquals(url, ((TextView) row(chat, 0).findViewById(R.id.chat_recv_url_link_bot_text_title)).getText().toString());
        // The sub line shows this fixed text and nothing taken from the page.
        assertEquals("\uc5ec\uae30\ub97c \ud074\ub9ad\ud558\uc154\uc11c \ub9c1\ud06c\ub97c \ud655\uc778\ud558\uc138\uc694.",
                ((TextView) row(chat, 0).findViewById(R.id.chat_recv_url_link_bot_text_sub)).getText().toString());

        // The page goes away; the room opened again still shows the stored preview.
        web.stop(0);
        // Nulling the field keeps closePeer from stopping the server a second time.
        web = null;
        chat.onBackPressed();
        returnToTabs(chat);
        // The reopened room is a new activity and the page can no longer be fetched, so a visible
        // preview here must come from what was stored.
        ActivityMsgChat2 again = openFromChatsList();
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.chat_recv_url_link_layout).getVisibility());
        assertEquals(url, ((TextView) row(again, 0).findViewById(R.id.chat_recv_url_link_bot_text_link)).getText().toString());
    }

    /** Long-presses a photo row and picks the menu item. */
    private static void longPressPhoto(View image, String item) {
        // Uses performLongClick directly rather than the touch sequence that longPressMenu
        // dispatches.
        image.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Checked only for the items scanned up to the chosen one; items after the match are
            // never looked at.
            assertTrue("no copy for a photo", !"\ubcf5\uc0ac".equals(items.getItem(i).toString()));
            if (item.equals(items.getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                // Runs the posted work so the toast or intent exists before the caller asserts.
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void longPressMenuRefusesWhatTheMessageCannotDo() throws Exception {
        ActivityMsgChat2 chat = openRoom("cr_refuse_a", "cr_refuse_b", "hi");
        send(chat, "said in the chat");
        // Row 0 is the peer's "hi" and row 1 is the message just sent, which the next step
        // long-presses.
        peer.await(0x33, 0x18);
        longPressMenu(row(chat, 1).findViewById(R.id.chat_send_text), "\ud68c\uc218");
        assertEquals("\ucc44\ud305 \uba54\uc138\uc9c0\ub294 \ud68c\uc218\ud558\uc9c0 \ubabb\ud569\ub2c8\ub2e4.", ShadowToast.getTextOfLatestToast());
        // Still two rows: the refused action removed nothing from the room.
        assertEquals(2, rowCount(chat));

        // A photo not yet downloaded has no file to share or forward.
        peerFile("cr_refuse_a", "photo.jpg", jpeg());
        // The file message becomes the third row, index 2.
        awaitRows(chat, 3);
        View photo = row(chat, 2).findViewById(R.id.chat_recv_image);
        longPressPhoto(photo, "\uacf5\uc720");
        assertEquals("\ud574\ub2f9 \uba54\uc138\uc9c0\ub294 \uacf5\uc720 \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", ShadowToast.getTextOfLatestToast());
        longPressPhoto(photo, "\uc804\ub2ec");
        assertEquals("\ud574\ub2f9 \uba54\uc138\uc9c0\ub294 \uc804\ub2ec \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", ShadowToast.getTextOfLatestToast());
        // Neither refused action started an activity.
        assertNull(nextIntent());
    }

    @Test
    public void webLinkCardOpensInAppPagesAndIgnoresUnknownTargets() throws Exception {
        // openNote sets room to "", and the note is row 0.
        ActivityMsgChat2 chat = openNote("cr_cards_a", "cr_cards_b", "hi");
        // The attachment is "url|target|sub text"; this card targets the in-app web view and has a
        // sub text.
        peerCard("cr_cards_a", "Read it", "https://news.example/a|webview|News");
        // This card's target is not one the app handles, and it has no sub-text part.
        peerCard("cr_cards_a", "Odd one", "https://news.example/b|elsewhere");
        awaitRows(chat, 3);
        row(chat, 2).findViewById(R.id.chat_recv_link_web_btn).performClick();
        assertNull(nextIntent());
        assertTrue(!chat.isFinishing());
        // With no third attachment part, the sub-message view stays hidden.
        assertEquals(View.GONE, row(chat, 2).findViewById(R.id.chat_recv_link_web_submessage).getVisibility());

        row(chat, 1).findViewById(R.id.chat_recv_link_web_btn).performClick();
        Mi3WebAcitivty page = next(Mi3WebAcitivty.class);
        // The web view loaded only the address part of the attachment.
        assertEquals("https://news.example/a", shadowOf((android.webkit.WebView) page.findViewById(R.id.ck_webview)).getLastLoadedUrl());
    }

    @Test
    public void searchWithoutAMatchSaysSoAndStepsStopAtTheEnds() throws Exception {
        ActivityMsgChat2 chat = openRoom("cr_ends_a", "cr_ends_b", "one apple");
        peer.sendChat("cr_ends_a", room, "two apples");
        awaitRows(chat, 2);
        View bar = chat.getSupportActionBar().getCustomView();
        TextView search = bar.findViewById(R.id.actionbar_custom_text_shearch);
        search.setText("banana");
        // Runs the search as the keyboard's search key would.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("\uac80\uc0c9\uacb0\uacfc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", ShadowToast.getTextOfLatestToast());

        search.setText("apple");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // More steps than there are matches, first toward the oldest row and then toward the
        // newest, leave the highlight on row 0 and then on row 1. So stepping stops at each end
        // instead of moving past it.
        bar.findViewById(R.id.actionbar_custom_up_layout).performClick();
        bar.findViewById(R.id.actionbar_custom_up_layout).performClick();
        assertTrue(highlighted(chat, 0, R.id.chat_recv_text));
        bar.findViewById(R.id.actionbar_custom_down_layout).performClick();
        bar.findViewById(R.id.actionbar_custom_down_layout).performClick();
        assertTrue(highlighted(chat, 1, R.id.chat_recv_text));
        assertTrue(!highlighted(chat, 0, R.id.chat_recv_text));

        // Clearing the text removes the highlight without another search action.
        search.setText("");
        assertTrue(!highlighted(chat, 1, R.id.chat_recv_text));
    }

    @Test
    public void favouriteOfAGroupRoomAsksForItsName() throws Exception {
        // A third account makes a room of a, b and c.
        Accounts.create("cr_pals_c", PW);
        loginAs("cr_pals_a", PW, "Pals A");
        peer = PeerClient.login(app(), "cr_pals_b", PW, "Pals B");
        room = "20240101000000000.cr_pals_b";
        // Two comma-separated recipients make this a group room under the same key form that
        // openRoom uses.
        peer.sendChat("cr_pals_a,cr_pals_c", room, "all of us");
        waitFor("room stored", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3Data.get().getDatabase().findMsgBoxByRoomKey(room) != null;
            }
        });
        ActivityMsgChat2 chat = openFromChatsList();

        final View favourite = chat.findViewById(R.id.activity_msgchat_sliding_layout_favorites);
        favourite.performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.dialog_favorite_msgbox_alias)).setText("Pals");
        answer(AlertDialog.BUTTON_POSITIVE);
        // Polls for both the selected view and the server's favourites group, since the server is
        // updated after the dialog closes.
        waitFor("favourite on", new Callable<Boolean>() {
            public Boolean call() {
                return favourite.isSelected() && favourites("cr_pals_a").contains(room);
            }
        });
        // The name typed into the dialog is kept as the room's local alias.
        assertEquals("Pals", Mi3Data.get().getDatabase().findMsgBoxByRoomKey(room).getAlias());
    }

    @Test
    public void leavingANoteRoomDropsItsHistory() throws Exception {
        ActivityMsgChat2 chat = openNote("cr_drop_a", "cr_drop_b", "old news");
        chat.findViewById(R.id.activity_msgchat_sliding_layout_room_out).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(chat.isFinishing());
        // Leaving the note room deletes its stored box.
        assertNull(Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat("cr_drop_b"));

        // A note from the same peer after leaving creates a fresh box.
        peer.sendMemo("cr_drop_a", "fresh start", "", "cr_drop_a,cr_drop_b");
        waitFor("new note", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat("cr_drop_b") != null;
            }
        });
        java.util.ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgByMsgBoxUId(
                Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat("cr_drop_b").getUId(), -1, -1);
        // Only the new note exists; the earlier "old news" was not carried into the new box.
        assertEquals(1, msgs.size());
        assertEquals("fresh start", msgs.get(0).getMsgContent());
    }

    @Test
    public void roomSettingsRefuseAnEmptyNameAndExportNothingFromAnEmptyRoom() throws Exception {
        ActivityMsgChat2 chat = openRoom("cr_empty_a", "cr_empty_b", "hi");
        // Taken before the settings screen opens, because next() replaces current; finishTo later
        // needs this controller to bring the chat back.
        org.robolectric.android.controller.ActivityController<ActivityMsgChat2> chatCtl = chatController();
        chat.findViewById(R.id.activity_msgchat_sliding_layout_config).performClick();
        ActivityMsgChatConfig config = next(ActivityMsgChatConfig.class);
        @SuppressWarnings("unchecked")
        org.robolectric.android.controller.ActivityController<ActivityMsgChatConfig> configCtl =
                (org.robolectric.android.controller.ActivityController<ActivityMsgChatConfig>) current;
        config.findViewById(R.id.activity_msgchat_config_layout_alias).performClick();
        ActivityMsgChatConfigAlias alias = next(ActivityMsgChatConfigAlias.class);
        ((TextView) alias.findViewById(R.id.activity_msgchat_config_alias_edit_alias)).setText("");
        alias.findViewById(R.id.activity_msgchat_config_alias_layout_ok).performClick();
        assertEquals("\ucc44\ud305\ubc29 \uc774\ub984\uc744 \uc785\ub825\ud574 \uc8fc\uc138\uc694.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alias is still the empty string after the refused save.
        assertEquals("", Mi3Data.get().getDatabase().findMsgBoxByRoomKey(room).getAlias());
        answer(AlertDialog.BUTTON_POSITIVE);
        alias.findViewById(R.id.activity_msgchat_config_alias_layout_back).performClick();
        // The alias screen finished, and the settings screen is resumed.
        finishTo(configCtl);

        config.findViewById(R.id.activity_msgchat_config_delete_all_chat).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming the deletion finishes the settings screen back to the chat.
        finishTo(chatCtl);
        chat.findViewById(R.id.activity_msgchat_sliding_layout_config).performClick();
        config = next(ActivityMsgChatConfig.class);
        config.findViewById(R.id.activity_msgchat_config_export).performClick();
        idle();
        // Exporting a room with no messages starts no activity.
        assertNull(nextIntent());
    }

    @Test
    public void newGroupStopsAtTheGroupLimit() throws Exception {
        Accounts.Account me = Accounts.create("cr_limit_a", PW);
        for (int i = 1; i <= 20; i++) {
            // Twenty groups already exist before login, matching the 20 in the expected toast.
            me.groups.put(Integer.toString(i), "G" + i);
        }
        ActivityMsgChat2 chat = openRoom("cr_limit_a", "cr_limit_b", "hi");
        // The drawer is opened and laid out first, since the new-group item sits in its footer.
        openDrawer(chat);
        chat.findViewById(R.id.footer_list_msg_chat_layout_new_group).performClick();
        idle();
        assertEquals("\uadf8\ub8f9\uc740 \ucd5c\ub300 20\uac1c \uae4c\uc9c0\ub9cc \ub9cc\ub4e4 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", ShadowToast.getTextOfLatestToast());
        // At the limit the tap only shows the toast and opens no screen.
        assertNull(nextIntent());
    }
}
