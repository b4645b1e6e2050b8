/*
 * Builds a link preview for a chat message. The first web address in the message text is fetched
 * through LinkUtil, empty preview fields are filled with defaults, and the result is saved against
 * the message's UId. The caller then hears back through Mi3ChatLinkListener: onLinkListener
 * carries the preview, and onNonLink reports that there is no URL, no data or a failed fetch.
 * Messages that already carry link data are left alone.
 */
package net.renvidor.android.view.msgchat.MessageFactory.ChatComponent;

import android.content.Context;
import android.text.SpannableString;

import java.util.regex.Matcher;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.util.Mi3Pattern;
import net.renvidor.android.view.msgchat.LinkUtil.LinkData;
import net.renvidor.android.view.msgchat.LinkUtil.LinkFileUtility;
import net.renvidor.android.view.msgchat.LinkUtil.LinkListener;
import net.renvidor.android.view.msgchat.LinkUtil.LinkUtil;

public class Mi3ChatLinkComponent {

    private static Mi3ChatLinkComponent mLocation = null;
    public Mi3ChatLinkComponent(){}
    /**
     * Returns one shared instance, created on the first call; the public constructor still allows
     * separate instances.
     */
    public static Mi3ChatLinkComponent get() {
        if (mLocation == null) {
            mLocation = new Mi3ChatLinkComponent();
        }
        return mLocation;
    }

    public void onLink(final Context aContext, final Mi3Msg aMsg, final Mi3ChatLinkListener aListener) {
        // A message that already has link data is skipped, and no callback fires for it.
        if (aMsg.getLinkData() == null) {
            SpannableString lString = new SpannableString(aMsg.getMsgContent());
            Matcher matcher = Mi3Pattern.WEB_URL.matcher(lString);

            // Only the first URL in the text is used.
            if (matcher.find()) {
                String url = lString.subSequence(matcher.start(), matcher.end()).toString();

                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }

                final String lTempWebLink = url;

                LinkUtil.getInstance().getLinkData(aContext, url, new LinkListener() {
                    @Override
                    public void onSuccess(LinkData linkData, String url) {
                        if (linkData == null) {
                            if (aListener != null) {
                                aListener.onNonLink();
                            }
                        } else {
                            // Empty or missing fields fall back: title and link to the fetched
                            // URL, description to a fixed prompt string.
                            if (linkData.getTitle() == null || linkData.getTitle().equals("")) {
                                linkData.setTitle(lTempWebLink);
                            }

                            if (linkData.getDescription() == null || linkData.getDescription().equals("")) {
                                linkData.setDescription("여기를 클릭하셔서 링크를 확인하세요.");
                            }

                            if (linkData.getLink() == null || linkData.getLink().equals("")) {
                                linkData.setLink(lTempWebLink);
                            }

                            // The preview is stored under the message's UId before the listener is
                            // told.
                            LinkFileUtility.setLinkData(linkData, aMsg.getUId());

                            if (aListener != null) {
                                aListener.onLinkListener(linkData);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // Fetch errors are printed and then reported to the listener as no link.
                        e.printStackTrace();
                        if (aListener != null) {
                            aListener.onNonLink();
                        }
                    }
                });
            }
            else {
                if (aListener != null) {
                    aListener.onNonLink();
                }
            }
        }
    }

    /**
     * A null listener is allowed; every call site checks it first.
     */
    public static interface Mi3ChatLinkListener {
        public void onLinkListener(LinkData aLink);
        public void onNonLink();
    }
}
