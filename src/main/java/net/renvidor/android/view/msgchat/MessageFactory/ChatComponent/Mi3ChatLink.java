/*
 * Turns plain chat text into tappable text by using regular expressions to find web addresses,
 * e-mail addresses, phone numbers and, in a separate method, stock names, then attaching
 * ClickableSpan objects to the matched ranges. Every method changes the SpannableString it
 * receives and returns that same object, so onSpan can chain onURL, onEMAIL and onPHONE on one
 * string. Click handlers run later, when a link is tapped, and use the Activity given to the
 * constructor to open an in-app web page, a mail action, a dialer or, for stock names, a choice
 * dialog. onSTOCK is not part of onSpan and must be called on its own.
 */
package net.renvidor.android.view.msgchat.MessageFactory.ChatComponent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;
import java.util.NavigableMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3IntentAction;
import net.renvidor.android.util.Mi3Pattern;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.tab.MasterCode.Mi3MasterCodeManager;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;

public class Mi3ChatLink {

    /**
     * Every click handler captures this Activity, so it must be non-null by the time any link is
     * tapped.
     */
    private Activity mActivity = null;
    public Mi3ChatLink(Activity aActivity) {
        mActivity = aActivity;
    }

    /**
     * Null input comes back as null; otherwise URL spans are added first, then e-mail, then phone,
     * all on the same string.
     */
    public SpannableString onSpan(final SpannableString aString) {
        if (aString != null) {
            SpannableString lUrlString = onURL(aString);
            SpannableString lMailString = onEMAIL(lUrlString);
            SpannableString lPhoneString = onPHONE(lMailString);
            return lPhoneString;
        }
        return aString;
    }

    public SpannableString onSTOCK(final SpannableString aString) {
        // Map from integer key to a compiled name pattern, taken from the master code manager;
        // when it is null the string is returned with no stock spans.
        final NavigableMap<Integer, Pattern> lCopy = Mi3MasterCodeManager.getInstance().getNamePatternCopy();

        if (lCopy != null) {

            // Keys are copied into a list in descending order, so patterns under larger keys are
            // matched and spanned before those under smaller keys.
            List<Integer> keySet = new CopyOnWriteArrayList<Integer>();
            keySet.addAll(lCopy.descendingKeySet());

            for (Integer charSize : keySet) {
                Pattern pattern = lCopy.get(charSize);

                if (pattern != null) {
                    Matcher matcher = pattern.matcher(aString);

                    // Group 1 is taken as the stock name and is assumed to begin at the match
                    // start, since the span runs from start to start plus the group's length.
                    while (matcher.find()) {
                        int start = matcher.start();
                        final String lLastStr = matcher.group(1);

                        ClickableSpan lClick = new ClickableSpan() {
                            public void onClick(View widget) {

                                // The short code and type are looked up at tap time, not when the
                                // span is made, so they reflect the manager's data at the moment
                                // of the click.
                                final String lStockCode = Mi3MasterCodeManager.getInstance().getShortcode(lLastStr);
                                // The dialog is shown only when the manager reports the name as
                                // type "A"; otherwise the tap does nothing.
                                boolean lStockType = Mi3MasterCodeManager.getInstance().getStockType(lLastStr, "A");

                                if (lStockType) {
                                    String[] items = new String[] { "투자정보 바로가기", "종목채팅 바로가기" };

                                    Mi3Dialog.showQuery(mActivity, lLastStr, items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The choice acts only inside ActivityMsgChat2 and is
                                            // ignored in any other activity. Index 1, the second
                                            // item, opens the stock chat room; any other index
                                            // opens the stock page. For a short code 123456 the
                                            // room URL ends in roomId=A123456.
                                            if (mActivity instanceof ActivityMsgChat2) {
                                                if (which == 1) {
                                                    String lUrl = String.format(Mi3WebConst.FINANCE_URL_MAINS + "/chat/room?roomId=A%s", lStockCode);
                                                    ((ActivityMsgChat2) mActivity).onFinish_Chat_WEBLink(lUrl);
                                                } else {
                                                    String lTargetUrl = String.format(Mi3WebConst.FINANCE_URL_MAINS + "/theme/stock?shortcode=A%s&page_type=History", lStockCode);
                                                    ((ActivityMsgChat2) mActivity).onFinish_Home_WEBLink(lTargetUrl);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        };

                        // only link a stock name at the start or after whitespace
                        if (start == 0) {
                            aString.setSpan(lClick, start, start+lLastStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        else {
                            // trim() reduces a whitespace or control character to an empty string,
                            // so the span is added only when the preceding character is one of
                            // those: "abcName" gets no link, "abc Name" does.
                            String lOneStr = String.valueOf(aString.charAt(start-1)).trim();
                            if (lOneStr != null && lOneStr.equalsIgnoreCase("") == true) {
                                aString.setSpan(lClick, start, start+lLastStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                }
            }

        }
        return aString;
    }

    /**
     * Each WEB_URL match gets a span whose matched text is captured now and opened in
     * Mi3WebAcitivty when tapped.
     */
    public SpannableString onURL(final SpannableString aString) {
        Matcher matcher = Mi3Pattern.WEB_URL.matcher(aString);

        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            final String lMatcherStr = aString.subSequence(start, end).toString();

            aString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(mActivity, Mi3WebAcitivty.class);
                    // SINGLE_TOP reuses the web activity if it is already on top; any result
                    // returns to mActivity under request code 1010.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("target_url", lMatcherStr);
                    i.putExtra("target_type", "InAppWeb");
                    mActivity.startActivityForResult(i, 1010);
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return aString;
    }

    public SpannableString onEMAIL(final SpannableString aString) {
        Matcher matcher = Mi3Pattern.EMAIL_ADDRESS.matcher(aString);

        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            final String lMatcherStr = aString.subSequence(start, end).toString();

            aString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The matched text is passed unchanged to the mail helper.
                    Mi3IntentAction.intentActionMail(mActivity, lMatcherStr);
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return aString;
    }

    public SpannableString onPHONE(final SpannableString aString) {
        Matcher matcher = Mi3Pattern.PHONE.matcher(aString);

        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            final String lMatcherStr = aString.subSequence(start, end).toString();

            // A match shorter than 6 chars gets no phone link; later matches are still checked.
            if (lMatcherStr.length() < 6)
                continue;

            // For example, a 5-character match is skipped by the check above, while an 8-character
            // one gets a span that passes the matched text to the dial helper.
            aString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Mi3IntentAction.intentActionDial(mActivity, lMatcherStr);
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return aString;
    }
}
