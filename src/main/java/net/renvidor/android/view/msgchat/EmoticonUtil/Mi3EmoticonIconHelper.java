/*
 * Turns bracketed emoticon codes inside chat text into inline images. A static initializer
 * compiles each code of two code tables into a literal regex and maps it to the drawable at the
 * same index of its image table, building one map for chat emoticons and one for message-type
 * markers. The add methods scan a Spannable with every pattern in a map and attach a sized
 * ImageSpan over each match, first dropping image spans the match fully covers and skipping the
 * match if a span reaches outside it. getEmoticonText and getMsgEmoticonText wrap plain text and
 * run one or both passes, while getEmoticonRes offers a direct code-to-resource lookup over the
 * same chat table.
 */
package net.renvidor.android.view.msgchat.EmoticonUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.R;

public class Mi3EmoticonIconHelper {
	/**
	 * Shared factory both entry points use to wrap incoming text as a Spannable.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();
	/**
	 * Chat emoticon patterns to drawable ids, filled once by the static block. Pattern does not
	 * override equals, so every code gets its own entry, and the order in which a HashMap yields
	 * its entries during a scan is not defined.
	 */
	private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
	/**
	 * Message-type marker patterns to drawable ids, filled by the static block and scanned only by
	 * addMsgTypeEmoticon.
	 */
	private static final Map<Pattern, Integer> mbox_type_icon = new HashMap<Pattern, Integer>();

	/**
	 * Drawable ids paired with gEmoticonChatIcon by position: the code at index i renders as the
	 * image at index i. Inserting or removing an entry in one table without the other shifts every
	 * later pairing.
	 */
	public static int[] gEmoticonImageIcon = {
			R.drawable.efrime_01_70, R.drawable.efrime_02_70,
			R.drawable.efrime_03_70, R.drawable.efrime_04_70,
			R.drawable.efrime_05_70, R.drawable.efrime_06_70,
			R.drawable.efrime_07_70, R.drawable.efrime_08_70,
			R.drawable.efrime_09_70, R.drawable.efrime_10_70,
			R.drawable.efrime_11_70, R.drawable.efrime_12_70,
			R.drawable.efrime_13_70, R.drawable.efrime_14_70,
			R.drawable.efrime_15_70,

			R.drawable.ebani_01_70, R.drawable.ebani_02_70,
			R.drawable.ebani_03_70, R.drawable.ebani_04_70,
			R.drawable.ebani_05_70, R.drawable.ebani_06_70,
			R.drawable.ebani_07_70, R.drawable.ebani_08_70,
			R.drawable.ebani_09_70, R.drawable.ebani_10_70,
			R.drawable.ebani_11_70, R.drawable.ebani_12_70,

			R.drawable.edonguri_01_70, R.drawable.edonguri_02_70,
			R.drawable.edonguri_03_70, R.drawable.edonguri_04_70,
			R.drawable.edonguri_05_70, R.drawable.edonguri_06_70,
			R.drawable.edonguri_07_70, R.drawable.edonguri_08_70,
			R.drawable.edonguri_09_70, R.drawable.edonguri_10_70,
			R.drawable.edonguri_11_70, R.drawable.edonguri_12_70,

			R.drawable.egomdori_01_70, R.drawable.egomdori_02_70,
			R.drawable.egomdori_03_70, R.drawable.egomdori_04_70,
			R.drawable.egomdori_05_70, R.drawable.egomdori_06_70,
			R.drawable.egomdori_07_70, R.drawable.egomdori_08_70,
			R.drawable.egomdori_09_70, R.drawable.egomdori_10_70,
			R.drawable.egomdori_11_70, R.drawable.egomdori_12_70,

			R.drawable.enorangi_01_70, R.drawable.enorangi_02_70,
			R.drawable.enorangi_03_70, R.drawable.enorangi_04_70,
			R.drawable.enorangi_05_70, R.drawable.enorangi_06_70,
			R.drawable.enorangi_07_70, R.drawable.enorangi_08_70,
			R.drawable.enorangi_09_70, R.drawable.enorangi_10_70,
			R.drawable.enorangi_11_70, R.drawable.enorangi_12_70,

			R.drawable.smile_01, R.drawable.smile_02, R.drawable.smile_03,
			R.drawable.smile_04, R.drawable.smile_05, R.drawable.smile_06,
			R.drawable.smile_07, R.drawable.smile_08, R.drawable.smile_09,
			R.drawable.smile_10, R.drawable.smile_11, R.drawable.smile_12,
			R.drawable.smile_13, R.drawable.smile_14, R.drawable.smile_15,
			R.drawable.smile_16, R.drawable.smile_17, R.drawable.smile_18,
			R.drawable.smile_19, R.drawable.smile_20, R.drawable.smile_21,
			R.drawable.smile_22, R.drawable.smile_23, R.drawable.smile_24,
			R.drawable.smile_25, R.drawable.smile_26, R.drawable.smile_27,
			R.drawable.smile_28, R.drawable.smile_29, R.drawable.smile_30,
			R.drawable.smile_31, R.drawable.smile_32, R.drawable.smile_33,
			R.drawable.smile_34, R.drawable.smile_35,  R.drawable.heart,
			R.drawable.heart01,
			R.drawable.star, R.drawable.sun,
			R.drawable.cloud, R.drawable.poo, R.drawable.sweat,
			R.drawable.rain, R.drawable.drug, R.drawable.beer,
			R.drawable.coffee, R.drawable.lip, R.drawable.flower_48,
			R.drawable.tulip, R.drawable.cupcake, R.drawable.cupcake01,
			R.drawable.mojito, R.drawable.soju,
			R.drawable.wine, R.drawable.candle,
			R.drawable.hand01, R.drawable.hand02, R.drawable.hand03,
			R.drawable.hand04, R.drawable.snow,
			R.drawable.cake, R.drawable.present,
			R.drawable.chicken, };

	/**
	 * Codes recognised in chat text, parentheses included; their order fixes the pairing with
	 * gEmoticonImageIcon and the search order of getEmoticonRes.
	 */
	public static String[] gEmoticonChatIcon = { "(ㅎㅎㅎ)", "(하트뿅뿅)", "(부끄부끄)",
			"(축하해)", "(야!)", "(오열)", "(이글이글)", "(에휴~)", "(아웃겨)", "(폐인)", "(경악)",
			"(잘했어)", "(아~파)", "(부탁)", "(미안)", "(비웃음)", "(부끄러워)", "(칫)", "(ㅠㅠ)", "(으아)",
			"(으쓱)", "(쩝)", "(땀삐질)", "(으흐흑)", "(상냥해)", "(하트뿅)", "(건들지마)", "(ㅋㅋㅋ)",
			"(민망)", "(속상)", "(엉엉)", "(초롱)", "(아악)", "(뭬야)", "(쿨쿨)", "(충격)", "(잘생김)",
			"(이쁨)", "(좌절)", "(헤헤)", "(부끄)", "(시무룩)", "(흑흑)", "(쪼옥)", "(부탁해)", "(으웩)",
			"(코피팡)", "(버럭)", "(아파)", "(허걱)", "(졸려)", "(방긋)", "(슬픔)", "(몰라)", "(찔끔)",
			"(사랑해)", "(기대)", "(꽐라)", "(망신창이)", "(음하하)", "(분노)", "(헐)", "(눈물콧물)",
			"(스마일)", "(윙크)", "(웃음)", "(반함)", "(눈물)", "(절규)", "(크크)", "(메롱)",
			"(잘난척)", "(모른척)", "(헤롱)", "(놀람)", "(아픔)", "(황당)", "(글썽)",
			"(으악)", "(발그레)", "(궁금)", "(흡족)", "(꺅)", "(으으)", "(당황)", "(땀뻘뻘)",
			"(잠)", "(행복)", "(안도)", "(우엑)", "(공포)", "(근심)", "(악마)", "(썩소)",
			"(쳇)", "(야호)", "(헬쓱)", "(흥칫뿡)", "(사랑)", "(실연)", "(별)", "(해)", "(구름)",
			"(똥)", "(땀)", "(비)", "(약)", "(맥주)", "(커피)", "(입술)", "(꽃)", "(튤립)",
			"(컵케익01)", "(컵케익02)", "(모히또)", "(소주)", "(와인)", "(초)", "(브이)", "(오케이)",
			"(최고)", "(최악)", "(눈)", "(케익)", "(선물)", "(치킨)" };

	/**
	 * Codes paired by index with gEmoticonImageSendIcon; neither send table is read by the static
	 * block or by any method in this class.
	 */
	public static String[] gEmoticonChatSendIcon = { "(스마일)", "(윙크)", "(웃음)",
			"(반함)", "(눈물)", "(절규)", "(크크)", "(메롱)", "(잘난척)", "(모른척)", "(헤롱)",
			"(놀람)", "(아픔)", "(황당)", "(글썽)", "(으악)", "(발그레)", "(궁금)", "(흡족)",
			"(꺅)", "(으으)", "(당황)", "(땀뻘뻘)", "(잠)", "(행복)", "(안도)", "(우엑)",
			"(공포)", "(근심)", "(악마)", "(썩소)", "(쳇)", "(야호)", "(헬쓱)", "(흥칫뿡)",
			"(사랑)", "(실연)", "(별)", "(해)", "(구름)", "(똥)", "(땀)", "(비)", "(약)",
			"(맥주)", "(커피)", "(입술)", "(꽃)", "(튤립)", "(컵케익01)", "(컵케익02)", "(모히또)",
			"(소주)", "(와인)", "(초)", "(브이)", "(오케이)", "(최고)", "(최악)", "(눈)",
			"(케익)", "(선물)", "(치킨)" };

	public static int[] gEmoticonImageSendIcon = { R.drawable.smile_01,
			R.drawable.smile_02, R.drawable.smile_03, R.drawable.smile_04,
			R.drawable.smile_05, R.drawable.smile_06, R.drawable.smile_07,
			R.drawable.smile_08, R.drawable.smile_09, R.drawable.smile_10,
			R.drawable.smile_11, R.drawable.smile_12, R.drawable.smile_13,
			R.drawable.smile_14, R.drawable.smile_15, R.drawable.smile_16,
			R.drawable.smile_17, R.drawable.smile_18, R.drawable.smile_19,
			R.drawable.smile_20, R.drawable.smile_21, R.drawable.smile_22,
			R.drawable.smile_23, R.drawable.smile_24, R.drawable.smile_25,
			R.drawable.smile_26, R.drawable.smile_27, R.drawable.smile_28,
			R.drawable.smile_29, R.drawable.smile_30, R.drawable.smile_31,
			R.drawable.smile_32, R.drawable.smile_33, R.drawable.smile_34,
			R.drawable.smile_35,  R.drawable.heart,R.drawable.heart01,
			R.drawable.star, R.drawable.sun,
			R.drawable.cloud, R.drawable.poo, R.drawable.sweat,
			R.drawable.rain, R.drawable.drug, R.drawable.beer,
			R.drawable.coffee, R.drawable.lip, R.drawable.flower_48,
			R.drawable.tulip, R.drawable.cupcake, R.drawable.cupcake01,
			R.drawable.mojito, R.drawable.soju,
			R.drawable.wine,R.drawable.candle,
			R.drawable.hand01, R.drawable.hand02,
			R.drawable.hand03, R.drawable.hand04,
			R.drawable.snow, R.drawable.cake, R.drawable.present,
			R.drawable.chicken };

	/**
	 * Message-type markers, paired by index with gMsgTypeEmotImageicon.
	 */
	public static String[] gMsgTypeEmoticon = { "(poto)", "(move)",
			"(attach)", "(location)","(secret)" };

	public static int[] gMsgTypeEmotImageicon = {
			R.drawable.ic_msg_box_picture, R.drawable.ic_msg_box_play,
			R.drawable.ic_msg_box_file, R.drawable.ic_msg_box_location,
			R.drawable.ic_message_timer };

	static {

		// The loop is bounded by the code table, so gEmoticonImageIcon needs at least as many
		// entries or class initialisation fails with an out-of-bounds index.
		for (int i = 0; i < gEmoticonChatIcon.length; i++)
			addPattern(emoticons, gEmoticonChatIcon[i], gEmoticonImageIcon[i]);

		// Same pairing rule for the marker table and its icon table.
		for (int i = 0; i < gMsgTypeEmoticon.length; i++)
			addPattern(mbox_type_icon, gMsgTypeEmoticon[i],
					gMsgTypeEmotImageicon[i]);

	}

	/**
	 * Returns the drawable id for a string equal to an entry of gEmoticonChatIcon ignoring case,
	 * or 0 when none matches. The comparison is on the whole string, so a code with any text
	 * around it gives 0. A null argument throws NullPointerException.
	 */
	public static int getEmoticonRes(String emoticionChatIcon) {
		int res = 0;
		for (int i = 0; i < gEmoticonChatIcon.length; i++) {
			// The first matching index wins, so a code listed twice would always resolve to the
			// earlier position's image.
			if (emoticionChatIcon.equalsIgnoreCase(gEmoticonChatIcon[i])) {
				res = gEmoticonImageIcon[i];
				break;
			}
		}
		return res;
	}

	private static void addPattern(Map<Pattern, Integer> map, String smile,
			int resource) {
		// Pattern.quote makes the code match literally, so its parentheses and any other regex
		// metacharacters are not treated as syntax.
		map.put(Pattern.compile(Pattern.quote(smile)), resource);

	}

	/**
	 * Scans the spannable in place with every chat pattern and places an image over each usable
	 * match; returns true if at least one span was set.
	 */
	public static boolean addEmoticon(Context context, Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			// Each find resumes after the previous match, so a code repeated back to back gets one
			// image per occurrence.
			while (matcher.find()) {
				// only replace when every existing image span lies inside the match
				boolean set = true;
				// getSpans returns the image spans overlapping the match range; any lying wholly
				// inside it, such as one left by an earlier run over the same text, is removed so
				// the new image takes its place.
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						// An image span that reaches outside the match leaves this match without a
						// new image; spans already removed earlier in this loop stay removed.
						set = false;
						break;
					}
				if (set) {
					hasChanges = true;
					Drawable dr = context.getResources().getDrawable(
							entry.getValue());
					// Size is the px24 dimension times display density, truncated to int: a
					// dimension resolving to 24 at density 2.0 gives 48, at 1.5 gives 36.
					int size = (int) (context.getResources().getDimension(
							R.dimen.px24) * context.getResources()
							.getDisplayMetrics().density);
					dr.setBounds(0, 0, size, size);

					// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the code outside
					// the image span.
					spannable.setSpan(new ImageSpan(dr), matcher.start(),
							matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}
		}
		return hasChanges;
	}

	/**
	 * Same pass as addEmoticon but over the message-type markers, with a fixed icon size instead
	 * of a dimension resource.
	 */
	public static boolean addMsgTypeEmoticon(Context context,
			Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : mbox_type_icon.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				// only replace when every existing image span lies inside the match
				boolean set = true;
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						set = false;
						break;
					}
				if (set) {
					hasChanges = true;
					Drawable dr = context.getResources().getDrawable(
							entry.getValue());
					// Fixed 20 units times density, truncated: density 3.0 gives 60 pixels, 1.5
					// gives 30.
					int size = (int) (20 * context.getResources()
							.getDisplayMetrics().density);
					dr.setBounds(0, 0, size, size);
					spannable.setSpan(new ImageSpan(dr), matcher.start(),
							matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}
		}
		return hasChanges;
	}

	public static Spannable getEmoticonText(Context context,
			CharSequence texts) {
		Spannable spannable = spannableFactory.newSpannable(texts);
		// The change flag is dropped, so the spannable is returned whether or not any code
		// matched.
		addEmoticon(context, spannable);
		return spannable;
	}

	public static Spannable getMsgEmoticonText(Context context,
			CharSequence texts) {
		Spannable spannable = spannableFactory.newSpannable(texts);
		addEmoticon(context, spannable);
		// The marker pass runs second, so its overlap check already sees the spans the emoticon
		// pass has just set.
		addMsgTypeEmoticon(context, spannable);
		return spannable;
	}
}
