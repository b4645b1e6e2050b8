/*
 * Runs a user's actions on an open chat room and on the room itself against ChatRoomTestBase's
 * server and peer. The actions are link previews from a locally served page, tappable links, mail
 * addresses, phone numbers and stock names in a message, received and sent photos, videos and
 * files, the long-press menu, search within the room, the favourite and mute switches, renaming,
 * export, clearing, leaving and the member drawer. Each test uses its own user ids, opens the room
 * with openRoom or openNote, lets the peer send messages, cards or files, then taps views and
 * answers dialogs. It checks the outcome in three places: the intents started, the local Mi3Data
 * database and the server's stub.server.Accounts records.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Callable;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.SupportActivity.ConfigRoom.ActivityMsgChatConfig;
import net.renvidor.android.view.msgchat.SupportActivity.ConfigRoom.ActivityMsgChatConfigAlias;
import net.renvidor.android.view.tab.MasterCode.Mi3MasterCodeManager;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the user does with the messages of an open room and with the room itself. */
public class ChatRoomJobsTest extends ChatRoomTestBase {

    @Test
    public void linkPreviewShowsThePageAndOpensIt() throws Exception {
        // The page carries only og:title and og:description, and the preview card is expected to
        // show exactly those two values.
        String url = servePage("<html><head><meta property=\"og:title\" content=\"Market news\">"
                + "<meta property=\"og:description\" content=\"Shares rose today\"></head><body></body></html>");
        final ActivityMsgChat2 chat = openRoom("cr_link_a", "cr_link_b", "read this " + url);
        // The preview is filled in after the page is fetched, so the test waits until the link
        // layout of row 0 becomes visible.
        waitFor("preview", new Callable<Boolean>() {
            public Boolean call() {
                View r = row(chat, 0);
                return r.findViewById(R.id.chat_recv_url_link_layout).getVisibility() == View.VISIBLE;
            }
        });
        View r = row(chat, 0);
        assertEquals("Market news", ((TextView) r.findViewById(R.id.chat_recv_url_link_bot_text_title)).getText().toString());
        assertEquals("Shares rose today", ((TextView) r.findViewById(R.id.chat_recv_url_link_bot_text_sub)).getText().toString());

        // Tapping the card opens Mi3WebAcitivty, whose WebView has to load the very URL from the
        // message.
        r.findViewById(R.id.chat_recv_url_link_layout).performClick();
        Mi3WebAcitivty page = next(Mi3WebAcitivty.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.ck_webview)).getLastLoadedUrl());
    }

    @Test
    public void tapUrlMailAndPhoneInAMessage() throws Exception {
        // One message holds a web address, a mail address and a phone number. Each one is tapped
        // through its own span.
        ActivityMsgChat2 chat = openRoom("cr_tap_a", "cr_tap_b",
                "see http://127.0.0.1:9/x or mail kim@example.com or call 010-1234-5678");
        TextView text = row(chat, 0).findViewById(R.id.chat_recv_text);

        tapSpan(text, "http://");
        // A web link starts the in-app browser with the address in "target_url". A mail address
        // becomes ACTION_SENDTO with a mailto: Uri. A phone number becomes ACTION_DIAL with its
        // dashes kept.
        assertEquals("http://127.0.0.1:9/x", nextIntent().getStringExtra("target_url"));
        tapSpan(text, "kim@");
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:kim@example.com", mail.getDataString());
        tapSpan(text, "010-");
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-1234-5678", dial.getDataString());
    }

    @Test
    public void tapStockNameOpensItsPageOnTheFinanceTab() throws Exception {
        final ActivityMsgChat2 chat = openRoom("cr_stock_a", "cr_stock_b", "hi");
        // Waits until the master code list has loaded before the peer's message with the stock
        // name is sent.
        waitFor("stock master list", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3MasterCodeManager.getInstance().getMasterCodeCount() > 0;
            }
        });
        peer.sendChat("cr_stock_a", room, "\ud55c\ube5b\uc804\uc790\ub294 \uc624\ub978\ub2e4");
        awaitRows(chat, 2);
        // Choice 0 in the query dialog leads to the stock's History page on tab 0 (info_webview).
        // Choice 1 leads to its chat room page on tab 1 (stockchat_webview). Both carry the code
        // A000010.
        String info = Mi3WebConst.FINANCE_URL_MAINS + "/theme/stock?shortcode=A000010&page_type=History";
        assertEquals(info, returnToTabs(chooseStockPage(chat, 0)));
        assertEquals(0, tabShown());
        assertEquals(info, shadowOf((WebView) tabs.get().findViewById(R.id.info_webview)).getLastLoadedUrl());

        String stockChat = Mi3WebConst.FINANCE_URL_MAINS + "/chat/room?roomId=A000010";
        // returnToTabs left the room, so it is opened again from the chats list before the second
        // choice.
        assertEquals(stockChat, returnToTabs(chooseStockPage(openFromChatsList(), 1)));
        assertEquals(1, tabShown());
        assertEquals(stockChat, shadowOf((WebView) tabs.get().findViewById(R.id.stockchat_webview)).getLastLoadedUrl());
    }

    /** Taps the stock name in the peer's message and picks a page from the query dialog. */
    private static ActivityMsgChat2 chooseStockPage(ActivityMsgChat2 chat, int choice) {
        // Row 1 is the peer's message, because row 0 holds the message the room was opened with.
        // The span is found by the start of the stock name.
        tapSpan((TextView) row(chat, 1).findViewById(R.id.chat_recv_text), "\ud55c\ube5b");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return chat;
    }

    @Test
    public void webLinkCardButtonOpensItsTab() throws Exception {
        ActivityMsgChat2 chat = openNote("cr_card_a", "cr_card_b", "hi");
        // The card's link field is split on "|": the URL, then "chat", which sends the button to
        // tab 1, then "Naru", which the card shows as its sub-message.
        peerCard("cr_card_a", "Today's pick", "https://finance.example/chat/room?roomId=A000020|chat|Naru");
        awaitRows(chat, 2);
        // The card is the newest row, so it is read at the last position.
        View card = row(chat, rowCount(chat) - 1);
        assertEquals("Naru", ((TextView) card.findViewById(R.id.chat_recv_link_web_submessage)).getText().toString());
        card.findViewById(R.id.chat_recv_link_web_btn).performClick();
        assertEquals("https://finance.example/chat/room?roomId=A000020", returnToTabs(chat));
        assertEquals(1, tabShown());
    }

    @Test
    public void receivedPhotoShowsItsThumbnailThenTheOriginalThenTheViewer() throws Exception {
        final ActivityMsgChat2 chat = openRoom("cr_photo_a", "cr_photo_b", "hi");
        final byte[] photo = jpeg();
        final String server = peerFile("cr_photo_a", "photo.jpg", photo);
        awaitRows(chat, 2);
        final Mi3Msg msg = newestMsg();
        // The row is fetched once before the wait, so it has been bound on screen while its state
        // moves to 2.
        row(chat, 1);
        awaitState(msg, 2);

        row(chat, 1).findViewById(R.id.chat_recv_image).performClick();
        // server is the name peerFile put the photo under on the file server, and the download
        // keeps that name.
        final java.io.File original = new java.io.File(app().getFilesDir(), "renvidor/download/cr_photo_b/" + server);
        awaitState(msg, 5);
        org.junit.Assert.assertArrayEquals(photo, java.nio.file.Files.readAllBytes(original.toPath()));

        row(chat, 1).findViewById(R.id.chat_recv_image).performClick();
        Intent viewer = nextIntent();
        assertEquals(net.renvidor.android.view.picture.ActivityPicture.class.getName(), viewer.getComponent().getClassName());
        // The viewer is given the room's box uid, and its title shows the other user's id.
        assertEquals(msg.getMsgBoxUId(), viewer.getIntExtra("boxUid", 0));
        net.renvidor.android.view.picture.ActivityPicture picture = show(net.renvidor.android.view.picture.ActivityPicture.class, viewer);
        assertEquals("cr_photo_b", ((TextView) picture.findViewById(R.id.fragment_msgbox_chat_image_text_title)).getText().toString());
    }

    @Test
    public void pictureViewerSavesSharesAndDeletesASentPhoto() throws Exception {
        final ActivityMsgChat2 chat = openRoom("cr_view_a", "cr_view_b", "hi");
        org.robolectric.android.controller.ActivityController<ActivityMsgChat2> chatCtl = chatController();
        java.io.File picked = new java.io.File(app().getCacheDir(), "pick.jpg");
        java.nio.file.Files.write(picked.toPath(), jpeg());
        Intent album = new Intent().putStringArrayListExtra("pending_file", new java.util.ArrayList<String>(java.util.Arrays.asList(picked.getPath())));
        // Slot 0 is the album. The result hands back a path list under "pending_file", as the
        // album screen would.
        chat.onClickFileItem(0); // the album slot of the "+" popup
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, album);
        awaitRows(chat, 2);
        final Mi3Msg sent = newestMsg();
        waitFor("uploaded", new Callable<Boolean>() {
            public Boolean call() {
                return stateOf(sent) == 5;
            }
        });

        row(chat, 1).findViewById(R.id.chat_send_image).performClick();
        net.renvidor.android.view.picture.ActivityPicture picture = show(net.renvidor.android.view.picture.ActivityPicture.class,
                shadowOf(chat).peekNextStartedActivityForResult().intent);
        picture.findViewById(R.id.fragment_msgbox_chat_image_button_save).performClick();
        // The saved copy goes to DCIM/RenviDor under the attachment file name that the database
        // holds for the sent message.
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                "RenviDor/" + Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(sent.getUId())).getAttatchFileName());
        assertTrue(saved.length() > 0);

        picture.findViewById(R.id.fragment_msgbox_chat_image_button_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying a content: Uri
        // rather than a file path.
        Intent share = (Intent) shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Deleting needs the dialog's positive answer. It removes the database row, and back in
        // the chat only the first message's row remains.
        picture.findViewById(R.id.fragment_msgbox_chat_image_button_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(null, Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(sent.getUId())));
        finishTo(chatCtl);
        assertEquals(1, rowCount(chat));
    }

    @Test
    public void receivedVideoPlaysAndReceivedFileOpens() throws Exception {
        final ActivityMsgChat2 chat = openRoom("cr_doc_a", "cr_doc_b", "hi");
        byte[] movie = "not really a movie".getBytes("UTF-8");
        peerFile("cr_doc_a", "clip.mp4", movie);
        awaitRows(chat, 2);
        Mi3Msg clip = newestMsg();
        row(chat, 1);
        awaitState(clip, 2);
        row(chat, 1).findViewById(R.id.chat_movie_download_image).performClick();
        awaitState(clip, 5);
        row(chat, 1).findViewById(R.id.chat_movie_download_image).performClick();
        org.junit.Assert.assertArrayEquals(movie, viewed(clip, "video/*"));

        byte[] pdf = "%PDF-1.4 report".getBytes("UTF-8");
        peerFile("cr_doc_a", "report.pdf", pdf);
        awaitRows(chat, 3);
        Mi3Msg report = newestMsg();
        row(chat, 2).findViewById(R.id.chat_recv_ohter_layout).performClick();
        awaitState(report, 5);
        // Lets two seconds of delayed main-looper work run before the second tap on the file.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        row(chat, 2).findViewById(R.id.chat_recv_ohter_layout).performClick();
        org.junit.Assert.assertArrayEquals(pdf, viewed(report, "application/pdf"));
    }

    @Test
    public void longPressMenuCopiesSharesForwardsWithdrawsAndDeletes() throws Exception {
        // Each label passed to longPressMenu picks one menu entry, and the checks that follow show
        // its effect. In order they copy, share, forward, withdraw the user's own message and
        // delete the peer's message.
        final ActivityMsgChat2 chat = openNote("cr_menu_a", "cr_menu_b", "meet at noon");
        send(chat, "my own note");
        // Waits until the peer has the user's own note, so its serial exists before it is
        // withdrawn.
        assertEquals("my own note", PeerClient.body(peer.await(0x2B, 0x2A), 3).get(1));
        String mine = newestMsg(chat).getSerial();

        longPressMenu(row(chat, 0).findViewById(R.id.chat_recv_text), "\ubcf5\uc0ac");
        assertEquals("meet at noon", ((android.content.ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());

        longPressMenu(row(chat, 0).findViewById(R.id.chat_recv_text), "\uacf5\uc720");
        Intent share = (Intent) nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("meet at noon", share.getStringExtra(Intent.EXTRA_TEXT));

        longPressMenu(row(chat, 0).findViewById(R.id.chat_recv_text), "\uc804\ub2ec");
        Intent forward = nextIntent();
        assertEquals("fw", forward.getStringExtra("from_where"));
        // Forwarding starts a screen with "from_where" set to "fw" and, as "room_key", the serial
        // of the message that was pressed.
        assertEquals(firstMsg(chat).getSerial(), forward.getStringExtra("room_key"));

        longPressMenu(row(chat, 1).findViewById(R.id.chat_send_text), "\ud68c\uc218");
        // Withdrawal reaches the peer as a 0x2B/0x3E message carrying the serial. Locally it
        // removes both the row and the database record.
        Mi3Protocol withdrawn = peer.await(0x2B, 0x3E);
        assertEquals(mine, withdrawn.strings(3));
        awaitRows(chat, 1);
        assertEquals(null, Mi3Data.get().getDatabase().findMsgBySerial(mine));

        String theirs = firstMsg(chat).getSerial();
        // Deleting the peer's message only removes it locally, and no message to the peer is
        // awaited.
        longPressMenu(row(chat, 0).findViewById(R.id.chat_recv_text), "\uc0ad\uc81c");
        awaitRows(chat, 0);
        assertEquals(null, Mi3Data.get().getDatabase().findMsgBySerial(theirs));
    }

    @Test
    public void searchInTheRoomHighlightsMatchesUpAndDown() throws Exception {
        // "apples" appears in rows 0 and 2 but not in row 1. The search lands on the newest match,
        // up moves to the older one and down goes back.
        final ActivityMsgChat2 chat = openRoom("cr_find_a", "cr_find_b", "apples are red");
        peer.sendChat("cr_find_a", room, "pears are green");
        peer.sendChat("cr_find_a", room, "green apples too");
        awaitRows(chat, 3);
        View bar = chat.getSupportActionBar().getCustomView();
        TextView search = bar.findViewById(R.id.actionbar_custom_text_shearch);
        search.setText("apples");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(highlighted(chat, 2, R.id.chat_recv_text));
        assertTrue(!highlighted(chat, 0, R.id.chat_recv_text));

        bar.findViewById(R.id.actionbar_custom_up_layout).performClick();
        idle();
        assertTrue(highlighted(chat, 0, R.id.chat_recv_text));
        assertTrue(!highlighted(chat, 2, R.id.chat_recv_text));

        bar.findViewById(R.id.actionbar_custom_down_layout).performClick();
        idle();
        assertTrue(highlighted(chat, 2, R.id.chat_recv_text));
    }

    @Test
    public void favouriteTheRoomAndTakeItBack() throws Exception {
        // Each tap flips both the button's selected state and the favourites list on the server.
        // The first tap also stores a favourite record in the local database.
        final ActivityMsgChat2 chat = openNote("cr_fav_a", "cr_fav_b", "hello");
        final View favourite = chat.findViewById(R.id.activity_msgchat_sliding_layout_favorites);
        favourite.performClick();
        waitFor("favourite on", new Callable<Boolean>() {
            public Boolean call() {
                return favourite.isSelected() && favourites("cr_fav_a").contains("cr_fav_b");
            }
        });
        assertNotNull(Mi3Data.get().getDatabase().findBuddyFavoriteByUserId("cr_fav_b"));

        favourite.performClick();
        waitFor("favourite off", new Callable<Boolean>() {
            public Boolean call() {
                return !favourite.isSelected() && !favourites("cr_fav_a").contains("cr_fav_b");
            }
        });
    }

    @Test
    public void roomNotificationsOffAndOn() throws Exception {
        // Muting stores "0" under the account's "roomAlert\t1\t<peer>" entry on the server and
        // turns off the room's alert in MI3AlertList. Turning alerts on again removes the server
        // entry.
        final ActivityMsgChat2 chat = openNote("cr_mute_a", "cr_mute_b", "hello");
        final View alertImage = chat.findViewById(R.id.activity_msgchat_sliding_image_alert);
        chat.findViewById(R.id.activity_msgchat_sliding_layout_alert).performClick();
        waitFor("muted", new Callable<Boolean>() {
            public Boolean call() {
                return alertImage.isSelected();
            }
        });
        assertEquals("0", stub.server.Accounts.find("cr_mute_a").extra.get("roomAlert\t1\tcr_mute_b"));
        assertTrue(!net.renvidor.android.Data.vo.MI3AlertList.getAlertList().isRoomAlert("", "cr_mute_b"));

        chat.findViewById(R.id.activity_msgchat_sliding_layout_alert).performClick();
        waitFor("alerts again", new Callable<Boolean>() {
            public Boolean call() {
                return !alertImage.isSelected();
            }
        });
        assertEquals(null, stub.server.Accounts.find("cr_mute_a").extra.get("roomAlert\t1\tcr_mute_b"));
    }

    @Test
    public void renameTheRoomInItsSettings() throws Exception {
        // Renaming goes from settings to the alias screen, then OK and a confirmation. The new
        // name shows in settings and, once back in the room, in the action bar title.
        ActivityMsgChat2 chat = openRoom("cr_name_a", "cr_name_b", "hi");
        org.robolectric.android.controller.ActivityController<ActivityMsgChat2> chatCtl = chatController();
        chat.findViewById(R.id.activity_msgchat_sliding_layout_config).performClick();
        ActivityMsgChatConfig config = next(ActivityMsgChatConfig.class);
        @SuppressWarnings("unchecked")
        org.robolectric.android.controller.ActivityController<ActivityMsgChatConfig> configCtl =
                (org.robolectric.android.controller.ActivityController<ActivityMsgChatConfig>) current;
        config.findViewById(R.id.activity_msgchat_config_layout_alias).performClick();
        ActivityMsgChatConfigAlias alias = next(ActivityMsgChatConfigAlias.class);
        ((TextView) alias.findViewById(R.id.activity_msgchat_config_alias_edit_alias)).setText("Lunch crew");
        alias.findViewById(R.id.activity_msgchat_config_alias_layout_ok).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        finishTo(configCtl);
        assertEquals("Lunch crew", ((TextView) config.findViewById(R.id.activity_msgchat_config_text_alas)).getText().toString());
        config.findViewById(R.id.activity_msgchat_config_layout_back).performClick();
        finishTo(chatCtl);
        assertEquals("Lunch crew", ((TextView) chat.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_text_title)).getText().toString());
    }

    @Test
    public void exportTheRoomAsTextThenDeleteAllMessages() throws Exception {
        // Export writes one line per message, in order, to a fixed file in the external storage
        // root and shares it as ACTION_SEND inside a chooser. Each line starts with a bracketed
        // user id and ends with the message text.
        ActivityMsgChat2 chat = openRoom("cr_export_a", "cr_export_b", "first line");
        org.robolectric.android.controller.ActivityController<ActivityMsgChat2> chatCtl = chatController();
        peer.sendChat("cr_export_a", room, "second line");
        awaitRows(chat, 2);
        chat.findViewById(R.id.activity_msgchat_sliding_layout_config).performClick();
        ActivityMsgChatConfig config = next(ActivityMsgChatConfig.class);

        config.findViewById(R.id.activity_msgchat_config_export).performClick();
        idle();
        Intent chooser = nextIntent();
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        java.io.File text = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Renvidor \ub300\ud654\ub0b4\uc6a9.txt");
        assertEquals(text.getName(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        java.util.List<String> lines = java.nio.file.Files.readAllLines(text.toPath(), java.nio.charset.StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("[cr_export_b]") && lines.get(0).endsWith("first line"));
        assertTrue(lines.get(1).endsWith("second line"));

        // Clearing the room after confirmation empties both the rows on screen and the database's
        // message list for the room's box.
        config.findViewById(R.id.activity_msgchat_config_delete_all_chat).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        finishTo(chatCtl);
        assertEquals(0, rowCount(chat));
        assertEquals(0, Mi3Data.get().getDatabase().selectMsgByMsgBoxUId(Mi3Data.get().getDatabase().findMsgBoxByRoomKey(room).getUId(), -1, -1).size());
    }

    @Test
    public void leaveTheRoom() throws Exception {
        // After the confirmation, the peer is sent 0x33/0x18 messages. The loop skips them until
        // one whose first body entry is "ConnectClose", and that one has to name the room.
        ActivityMsgChat2 chat = openRoom("cr_leave_a", "cr_leave_b", "hi");
        chat.findViewById(R.id.activity_msgchat_sliding_layout_room_out).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        Mi3Protocol close = peer.await(0x33, 0x18);
        while (!"ConnectClose".equals(PeerClient.body(close, 3).get(0))) {
            close = peer.await(0x33, 0x18);
        }
        assertEquals(room, close.strings(2));
        // The local message box is gone, so the chats tab lists nothing.
        assertEquals(null, Mi3Data.get().getDatabase().findMsgBoxByRoomKey(room));
        returnToTabs(chat);
        ListView list = tabs.get().findViewById(R.id.fragment_msgbox_list);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void memberDrawerOpensAProfileAndAddsAMemberToAGroup() throws Exception {
        // The account starts with group "1" named "Work". The group dialog is expected to list it
        // at item 1.
        stub.server.Accounts.create("cr_drawer_a", PW).groups.put("1", "Work");
        ActivityMsgChat2 chat = openRoom("cr_drawer_a", "cr_drawer_b", "hi");
        RecyclerView members = openDrawer(chat);
        assertEquals(2, members.getAdapter().getItemCount());
        // Position 1 of the drawer is the other member. Its add button files the member under the
        // chosen group on the server, and tapping its row opens that member's profile.
        View other = members.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("cr_drawer_b", ((TextView) other.findViewById(R.id.slide_user_name)).getText().toString());

        other.findViewById(R.id.slide_user_add).performClick();
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Work", groups.getListView().getAdapter().getItem(1).toString());
        shadowOf(groups).clickOnItem(1);
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor("buddy added", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(stub.server.Accounts.find("cr_drawer_a").buddies.get("cr_drawer_b"));
            }
        });

        other.findViewById(R.id.slide_user_layout).performClick();
        Intent profile = nextIntent();
        assertEquals(net.renvidor.android.view.profile.ActivityProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("cr_drawer_b", profile.getStringExtra("user_id"));
    }

    @Test
    public void newGroupFromTheRoomMembers() throws Exception {
        // Makes group "Team" from the room's members. The wait passes once the server's account
        // has a group named "Team" whose key is the group the other member is filed under.
        ActivityMsgChat2 chat = openRoom("cr_group_a", "cr_group_b", "hi");
        openDrawer(chat);
        chat.findViewById(R.id.footer_list_msg_chat_layout_new_group).performClick();
        net.renvidor.android.view.tab.group.add.ActivityGroupAdd add = next(net.renvidor.android.view.tab.group.add.ActivityGroupAdd.class);
        ((TextView) add.findViewById(R.id.fragment_group_edit_add_text_group_name)).setText("Team");
        add.findViewById(R.id.fragment_group_edit_add_layout_ok).performClick();
        waitFor("group made with the member", new Callable<Boolean>() {
            public Boolean call() {
                // Holds the Accounts class lock while walking the account's group and buddy maps.
                synchronized (stub.server.Accounts.class) {
                    stub.server.Accounts.Account a = stub.server.Accounts.find("cr_group_a");
                    for (java.util.Map.Entry<String, String> g : a.groups.entrySet()) {
                        if (g.getValue().equals("Team")) {
                            return g.getKey().equals(a.buddies.get("cr_group_b"));
                        }
                    }
                    return false;
                }
            }
        });
    }
}
