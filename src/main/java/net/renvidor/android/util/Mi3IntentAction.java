package net.renvidor.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a link, number, address or text to another app. When no app takes it, a toast says so.
 */
public class Mi3IntentAction {

	/** Opens the link in the app that shows it, e.g. the browser for "http://...". */
	public static void intentActionView(Activity activity, String url) {
		if (url == null || url.trim().equals(""))
			return;
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
	}

	/** Opens the dialer with the number filled in; nothing is dialled until the user does. */
	public static void intentActionDial(Activity activity, String phone) {
		if (phone == null || phone.trim().equals(""))
			return;
		start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
	}

	/** Opens a mail app with the address as recipient. */
	public static void intentActionMail(Activity activity, String mail) {
		if (mail == null || mail.trim().equals(""))
			return;
		start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail.trim())));
	}

	/** Shares the text through the app the user picks; title heads the chooser. */
	public static void intentActionPublicText(Activity activity, String text, String title) {
		if (text == null)
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(activity, Intent.createChooser(intent, title));
	}

	private static void start(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Mi3Log.e(e.toString());
			Mi3Dialog.showToast(activity, "실행할 수 있는 앱이 없습니다.");
		}
	}
}
