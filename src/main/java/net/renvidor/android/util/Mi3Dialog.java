/*
 * Shows the app's alert dialogs, option lists and toasts from static helpers, each dialog built on
 * Mi3ColorDialog with a fixed title and Korean button labels. Most entry points first call
 * isFinishing, so nothing is shown for an Activity that is already closing. Three static
 * AlertDialog slots and one Toast slot hold the last shown instance, so a new call can dismiss or
 * cancel it before replacing it; yesno2 and yesno3 share one slot. Button colours are set only
 * after show(), because getButton returns null until the dialog has been created.
 */
package net.renvidor.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.renvidor.android.R;

public class Mi3Dialog {
	/**
	 * Holds the last dialog from lastConfirm; a new call dismisses it if it is still showing.
	 */
	private static AlertDialog lAler = null;
	/**
	 * Shared by yesno2, which replaces it, and yesno3, which does nothing while it is showing.
	 */
	private static AlertDialog yesno_2 = null;
	/**
	 * Holds the last dialog from either noBackConfirm overload, so each overload also replaces the
	 * other's dialog.
	 */
	private static AlertDialog noBackAler = null;
	private static final String mTitle = "미스리 메신저";
	/**
	 * Single toast slot shared by every show and hide method, so a new toast cancels whichever one
	 * is on screen.
	 */
	private static Toast lToast;

	/**
	 * OK dialog with no callback; the button still closes the dialog because AlertDialog buttons
	 * dismiss after a click by default.
	 */
	public static void confirm(Context context, String message) {
		confirm(context, message, null);
	}

	/**
	 * Delegates to the private overload, which skips the isFinishing check that the public methods
	 * use.
	 */
	public static void lastConfirm(Context context, String message) {
		lastConfirm(context, message, null);
	}

	public static void noBackConfirm(Context context, String message) {
		noBackConfirm(context, message, null);
	}

	public static void noBackConfirm(Context context, String message,
			OnClickListener listener) {
		// isFinishing returns true when it is fine to show, so a false result means the Activity
		// is closing and the call is dropped.
		if (!isFinishing(context)) {
			return;
		}


		// Keeps at most one no-back dialog on screen.
		if (noBackAler != null && noBackAler.isShowing()) {
			noBackAler.dismiss();
		}

		AlertDialog.Builder builder = new Mi3ColorDialog(context);
		builder.setTitle(mTitle);
		builder.setMessage(message);
		builder.setPositiveButton("확인", listener);
		// Not cancelable, so the back key and outside touches do nothing and the user must press
		// the button.
		builder.setCancelable(false);


		noBackAler = builder.show();
		// The later setTextColor calls override the earlier ones, so the buttons end up with black
		// text on white.
		noBackAler.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.rgb(156,190,226));
		noBackAler.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.rgb(156,190,226));
		noBackAler.getButton(Dialog.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);
		noBackAler.getButton(Dialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
		noBackAler.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
		noBackAler.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
	}

	public static void noBackConfirm(Context context, String message,
			OnClickListener plistener, OnClickListener nListener) {
		if (!isFinishing(context)) {
			return;
		}


		if (noBackAler != null && noBackAler.isShowing()) {
			noBackAler.dismiss();
		}

		AlertDialog.Builder builder = new Mi3ColorDialog(context);
		builder.setTitle(mTitle);
		builder.setMessage(message);
		builder.setPositiveButton("예", plistener);
		builder.setNegativeButton("아니오", nListener);
		builder.setCancelable(false);

		// Two-button variant with no background change; both labels end up gray.
		noBackAler = builder.show();
		noBackAler.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
		noBackAler.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.GRAY);
	}
	/**
	 * 확인
	 * 
	 * @param context
	 * @param message
	 */
	public static void confirm(Context context, String message,
			OnClickListener listener) {
		// No slot is kept here, so repeated calls can stack dialogs; any exception while building
		// or showing is printed and swallowed.
		try{
			if (!isFinishing(context)) {
				return;
			}
			AlertDialog.Builder builder = new Mi3ColorDialog(context);
			builder.setTitle(mTitle);
			builder.setMessage(message);
			builder.setPositiveButton("확인", listener);

			AlertDialog alert = builder.show();
			alert.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.rgb(156,190,226));
			alert.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.rgb(156,190,226));
			alert.getButton(Dialog.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);
			alert.getButton(Dialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
			// These last calls win, leaving gray text on a white background.
			alert.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
			alert.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.GRAY);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	private static void lastConfirm(Context context, String message,
			OnClickListener listener) {
		try{
			// Shown without any isFinishing check; exceptions are printed and swallowed.
			if (lAler != null && lAler.isShowing()) {
				lAler.dismiss();
			}

			AlertDialog.Builder builder = new Mi3ColorDialog(context);
			builder.setTitle(mTitle);
			builder.setMessage(message);
			builder.setPositiveButton("확인", listener);

			lAler = builder.show();
			lAler.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.GRAY);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public static void yesno(Context context, String message,
			OnClickListener plistener, OnClickListener nListener) {

		// Logs and returns when the Activity is finishing.
		if (!isFinishing(context)) {
			Mi3Log.d("피니쉬!");
			return;
		}

		AlertDialog.Builder builder = new Mi3ColorDialog(context);
		builder.setTitle(mTitle);
		builder.setMessage(message);
		builder.setPositiveButton("예", plistener);
		builder.setNegativeButton("아니오", nListener);

		// The dialog is not stored, so callers cannot dismiss it later; the final colours are gray
		// on white.
		AlertDialog alert = builder.show();
		alert.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.rgb(156,190,226));
		alert.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.rgb(156,190,226));
		alert.getButton(Dialog.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);
		alert.getButton(Dialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
		alert.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
		alert.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.GRAY);
	}

	public static void yesno2(Context context, String message,
			OnClickListener plistener, OnClickListener nListener) {
		// Any dialog still in the shared slot is hidden, dismissed and cancelled before the new
		// one takes its place.
		if (yesno_2 != null && yesno_2.isShowing()) {
			yesno_2.hide();
			yesno_2.dismiss();
			yesno_2.cancel();
		}

		try {
			AlertDialog.Builder builder = new Mi3ColorDialog(context);
			builder.setTitle(mTitle);
			builder.setMessage(message);
			builder.setPositiveButton("예", plistener);
			builder.setNegativeButton("아니오", nListener);
			// There is no isFinishing check; if building or showing throws, only a debug line is
			// logged.
			builder.setCancelable(false);

			yesno_2 = builder.show();

			yesno_2.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
			yesno_2.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.GRAY);
		} catch (Exception e) {
			Mi3Log.d("Dialog Error");
		}
	}

	/**
	 * Two-step prompt: Yes opens a confirm dialog whose OK launches the system date and time
	 * settings screen, and No just closes.
	 */
	public static void yesno3(final Context context) {
		// While a yesno2 dialog or an earlier yesno3 dialog is showing, this call is ignored
		// rather than replacing it.
		if (yesno_2 != null && yesno_2.isShowing()) {
			return;
		}

		final String message = context.getString(R.string.serverError_5_1);

		try {
			AlertDialog.Builder builder = new Mi3ColorDialog(context);
			builder.setTitle(mTitle);
			builder.setMessage(message);
			builder.setPositiveButton("예",
					new OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {
							String message = context.getString(R.string.serverError_5_2);
							// confirm runs its own isFinishing check, so the second step is
							// skipped if the Activity closed in the meantime.
							confirm(context, message, new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									context.startActivity(new Intent(
											Settings.ACTION_DATE_SETTINGS));
								}
							});
						}
					});

			// Cancel 버튼 클릭시
			builder.setNegativeButton("아니오", null);

			yesno_2 = builder.show();

			yesno_2.getButton(Dialog.BUTTON_NEGATIVE)
					.setTextColor(Color.GRAY);
			yesno_2.getButton(Dialog.BUTTON_POSITIVE)
					.setTextColor(Color.GRAY);

		} catch (Exception e) {
			Mi3Log.e("Dialog Error");
		}
	}

	public static void showToastTop(Context context, String msg) {
		if (!isFinishing(context)) {
			return;
		}

		// Both branches create a fresh toast; the else branch first cancels the old one so it is
		// removed.
		if (lToast == null) {
			lToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			lToast.cancel();
			lToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		// Places the toast at top centre, 100 pixels down; the offset is in raw pixels and is not
		// scaled by density.
		lToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		lToast.show();
	}

	public static void showToast(Context context, String msg) {
		if (!isFinishing(context)) {
			return;
		}

		if (lToast == null) {
			lToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			lToast.cancel();
			lToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		lToast.show();
	}

	public static void showMsgToast(Context context, String msg) {
		if (!isFinishing(context)) {
			return;
		}

		// Same cancel-then-replace logic as showToast, written without the null branch.
		if (lToast != null) {
			lToast.cancel();
		}
		lToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

		lToast.show();
	}

	public static void showFavoriteToast(Context context, String msg) {
		if (!isFinishing(context)) {
			return;
		}

		if (lToast != null) {
			lToast.cancel();
		}
		// A bare Toast needs a view before show(), and that view comes from the inflated layout
		// below.
		lToast = new Toast(context);

		// Casts the context to Activity, so a non-Activity context throws ClassCastException here.
		LinearLayout toastView = (LinearLayout) ((Activity) context)
				.getLayoutInflater().inflate(R.layout.toast_layout, null);

		final DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Converts dp to pixels; at density 2.0 the toast sits 60 px from the right edge and 120
		// px from the bottom.
		int mHorizontalMargin = Math.round(30f * displayMetrics.density);
		int mVerticalMargin = Math.round(60f * displayMetrics.density);

		toastView.setBackgroundResource(R.drawable.favorite_toast_background);
		TextView text = (TextView) toastView.findViewById(R.id.toast_text);
		text.setText(msg);

		lToast.setView(toastView);
		lToast.setDuration(Toast.LENGTH_LONG);
		lToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, mHorizontalMargin,
				mVerticalMargin);
		lToast.show();
	}

	/**
	 * 즐겨찾기 토스트를 숨긴다.
	 */
	public static void hideFavoriteToast() {
		// Cancels the shared toast, whichever method showed it.
		if (lToast != null) {
			lToast.cancel();
		}
	}

	public static void hideToast() {
		// Same as hideFavoriteToast; both act on the one shared toast.
		if (lToast != null) {
			lToast.cancel();
		}
	}

	/**
	 * Shows a list dialog in which tapping an item passes its index to listener through setItems,
	 * and 닫기 just dismisses; the dialog is not kept in any slot.
	 */
	public static void showQuery(Context context, String title, String[] data,
			OnClickListener listener) {
		if (!isFinishing(context)) {
			return;
		}

		Mi3ColorDialog dialog = new Mi3ColorDialog(context);
		// An empty or null title falls back to the app title in the default colour; a given title
		// is drawn dark green.
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitleColor(Color.rgb(0, 98, 0));//제목 색 변경
			dialog.setTitle(title);
		}else{
			dialog.setTitle(mTitle);
		}
		dialog.setItems(data, listener);
		dialog.setNegativeButton("닫기", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 종료 중인 Activity가 아니면 true를 돌려준다.
	 */
	@SuppressWarnings("static-access")
	private static boolean isFinishing(Context context) {
		try {
			// Non-Activity contexts, such as the application context, always pass; only a
			// finishing Activity or an exception gives false.
			if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
