/*
 * Builds fixed, in-memory tables of chat keyboard entries: attachment buttons, small emoticons and
 * two sticker sets. Each table is an ArrayList of Mi3KeyboardItem tagged with a pagerType. The
 * constructor fills all five lists one after another. The static get() creates one shared instance
 * on first use and hands it out from then on, so every caller reads the same list objects. Each
 * entry carries two small integers, a drawable resource, a label and a text token, and the
 * integers restart at 0 for each list.
 */
package net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardAdapter;

import java.util.ArrayList;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.KeyboardUtil.Mi3ChatKeyboard.pagerType;

/**
 * Every table is a package-private field, so code in the same package can read or replace a list
 * without going through the getters; only the singleton reference is private.
 */
public class Mi3KeyboardData {

	/**
	 * Attachment entries: eight of them, with second integers 0 to 7 and the multi_shake_on entry
	 * at index 4.
	 */
	ArrayList<Mi3KeyboardItem> keyboardfile;
	/**
	 * The same attachment entries without multi_shake_on. The later entries move down one index,
	 * and voice_message entries fill the end, so this list also holds eight entries.
	 */
	ArrayList<Mi3KeyboardItem> keyboardfile_NonShake;

	/**
	 * Emoticon entries of type K_EMO, 72 in all, in nine groups of eight whose first integer runs
	 * 0 to 8.
	 */
	ArrayList<Mi3KeyboardItem> emo_nomal;
	/**
	 * Sticker entries of type K_STOCK, 23 in all; each text token starts with the same
	 * parenthesized prefix.
	 */
	ArrayList<Mi3KeyboardItem> st_stockman;

	/**
	 * Sticker entries of type K_BAK, 15 in all; each text token starts with a shared parenthesized
	 * prefix different from the K_STOCK one.
	 */
	ArrayList<Mi3KeyboardItem> big_emo_bak;

	/**
	 * The single shared instance, null until the first call to get().
	 */
	private static Mi3KeyboardData mData;

	/**
	 * Public, so callers can still build a separate instance that bypasses get(); each
	 * construction rebuilds all five lists from scratch. Every builder assigns a fresh ArrayList
	 * to its own field and reads no other field, so the order of these calls does not matter.
	 */
	public Mi3KeyboardData() {
		SETTING_File();
		SETTING_File_NonShake();
		SETTING_EmoNomal();
		SETTING_Stockman();
		SETTING_Bak();
	}

	/**
	 * Replaces keyboardfile with a new list each time it runs and drops any earlier one;
	 * getKeyboardfile also calls it when the field is null.
	 */
	private void SETTING_File() {
		keyboardfile = new ArrayList<Mi3KeyboardItem>();
		keyboardfile.add(new Mi3KeyboardItem(0, 0, R.drawable.multi_photo_on,
				"앨범", pagerType.K_FILE, ""));
		keyboardfile.add(new Mi3KeyboardItem(0, 1, R.drawable.multi_camera_on,
				"카메라", pagerType.K_FILE, ""));
		keyboardfile.add(new Mi3KeyboardItem(0, 2, R.drawable.video_on, "동영상",
				pagerType.K_FILE, ""));
		keyboardfile.add(new Mi3KeyboardItem(0, 3, R.drawable.multi_location_on,
				"위치", pagerType.K_FILE, ""));

		keyboardfile.add(new Mi3KeyboardItem(0, 4, R.drawable.multi_shake_on,
				"흔들기", pagerType.K_FILE, ""));
		keyboardfile.add(new Mi3KeyboardItem(0, 5, R.drawable.multi_file, "파일",
				pagerType.K_FILE, ""));
		keyboardfile.add(new Mi3KeyboardItem(0, 6,
				R.drawable.voice_message, "",
				pagerType.K_FILE, ""));
		keyboardfile.add(new Mi3KeyboardItem(0, 7, R.drawable.voice_message, "",
				pagerType.K_FILE, ""));
	}

	/**
	 * Built like SETTING_File but without the multi_shake_on entry. Here index 4 holds multi_file,
	 * which sits at index 5 in keyboardfile, so code that maps a position to an action must know
	 * which of the two lists it was given.
	 */
	private void SETTING_File_NonShake() {
		keyboardfile_NonShake = new ArrayList<Mi3KeyboardItem>();
		keyboardfile_NonShake.add(new Mi3KeyboardItem(0, 0,
				R.drawable.multi_photo_on, "앨범", pagerType.K_FILE, ""));
		keyboardfile_NonShake.add(new Mi3KeyboardItem(0, 1,
				R.drawable.multi_camera_on, "카메라", pagerType.K_FILE, ""));
		keyboardfile_NonShake.add(new Mi3KeyboardItem(0, 2, R.drawable.video_on,
				"동영상", pagerType.K_FILE, ""));
		keyboardfile_NonShake.add(new Mi3KeyboardItem(0, 3,
				R.drawable.multi_location_on, "위치", pagerType.K_FILE, ""));

		keyboardfile_NonShake.add(new Mi3KeyboardItem(0, 4, R.drawable.multi_file,
				"파일", pagerType.K_FILE, ""));
		keyboardfile_NonShake.add(new Mi3KeyboardItem(0, 5,
				R.drawable.voice_message, "",
				pagerType.K_FILE, ""));
		keyboardfile_NonShake.add(new Mi3KeyboardItem(0, 6,
				R.drawable.voice_message, "",
				pagerType.K_FILE, ""));
		keyboardfile_NonShake.add(new Mi3KeyboardItem(0, 7,
				R.drawable.voice_message, "",
				pagerType.K_FILE, ""));
	}

	/**
	 * Entries are added group by group, and within a group the second integer runs 0 to 7. Slot 7
	 * of every group is the del_emogi entry, whose text is "Delete" rather than a parenthesized
	 * token, so each group holds seven emoticons plus one delete entry. Example: the ninth group
	 * starts at list index 64 (8 × 8), and its delete entry sits at index 71.
	 */
	private void SETTING_EmoNomal() {
		emo_nomal = new ArrayList<Mi3KeyboardItem>();
		// Emoticon entries leave the label empty and put the parenthesized token in the last
		// argument instead.
		emo_nomal.add(new Mi3KeyboardItem(0, 0, R.drawable.smile_01, "",
				pagerType.K_EMO, "(스마일)"));
		emo_nomal.add(new Mi3KeyboardItem(0, 1, R.drawable.smile_02, "",
				pagerType.K_EMO, "(윙크)"));
		emo_nomal.add(new Mi3KeyboardItem(0, 2, R.drawable.smile_03, "",
				pagerType.K_EMO, "(웃음)"));
		emo_nomal.add(new Mi3KeyboardItem(0, 3, R.drawable.smile_04, "",
				pagerType.K_EMO, "(반함)"));
		emo_nomal.add(new Mi3KeyboardItem(0, 4, R.drawable.smile_05, "",
				pagerType.K_EMO, "(눈물)"));
		emo_nomal.add(new Mi3KeyboardItem(0, 5, R.drawable.smile_06, "",
				pagerType.K_EMO, "(절규)"));
		emo_nomal.add(new Mi3KeyboardItem(0, 6, R.drawable.smile_07, "",
				pagerType.K_EMO, "(크크)"));
		emo_nomal.add(new Mi3KeyboardItem(0, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));

		emo_nomal.add(new Mi3KeyboardItem(1, 0, R.drawable.smile_08, "",
				pagerType.K_EMO, "(메롱)"));
		emo_nomal.add(new Mi3KeyboardItem(1, 1, R.drawable.smile_09, "",
				pagerType.K_EMO, "(잘난척)"));
		emo_nomal.add(new Mi3KeyboardItem(1, 2, R.drawable.smile_10, "",
				pagerType.K_EMO, "(모른척)"));
		emo_nomal.add(new Mi3KeyboardItem(1, 3, R.drawable.smile_11, "",
				pagerType.K_EMO, "(헤롱)"));
		emo_nomal.add(new Mi3KeyboardItem(1, 4, R.drawable.smile_12, "",
				pagerType.K_EMO, "(놀람)"));
		emo_nomal.add(new Mi3KeyboardItem(1, 5, R.drawable.smile_13, "",
				pagerType.K_EMO, "(아픔)"));
		emo_nomal.add(new Mi3KeyboardItem(1, 6, R.drawable.smile_14, "",
				pagerType.K_EMO, "(황당)"));
		emo_nomal.add(new Mi3KeyboardItem(1, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));

		emo_nomal.add(new Mi3KeyboardItem(2, 0, R.drawable.smile_15, "",
				pagerType.K_EMO, "(글썽)"));
		emo_nomal.add(new Mi3KeyboardItem(2, 1, R.drawable.smile_16, "",
				pagerType.K_EMO, "(으악)"));
		emo_nomal.add(new Mi3KeyboardItem(2, 2, R.drawable.smile_17, "",
				pagerType.K_EMO, "(발그레)"));
		emo_nomal.add(new Mi3KeyboardItem(2, 3, R.drawable.smile_18, "",
				pagerType.K_EMO, "(궁금)"));
		emo_nomal.add(new Mi3KeyboardItem(2, 4, R.drawable.smile_19, "",
				pagerType.K_EMO, "(흡족)"));
		emo_nomal.add(new Mi3KeyboardItem(2, 5, R.drawable.smile_20, "",
				pagerType.K_EMO, "(꺅)"));
		emo_nomal.add(new Mi3KeyboardItem(2, 6, R.drawable.smile_21, "",
				pagerType.K_EMO, "(으으)"));
		emo_nomal.add(new Mi3KeyboardItem(2, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));

		emo_nomal.add(new Mi3KeyboardItem(3, 0, R.drawable.smile_22, "",
				pagerType.K_EMO, "(당황)"));
		emo_nomal.add(new Mi3KeyboardItem(3, 1, R.drawable.smile_23, "",
				pagerType.K_EMO, "(땀뻘뻘)"));
		emo_nomal.add(new Mi3KeyboardItem(3, 2, R.drawable.smile_24, "",
				pagerType.K_EMO, "(잠)"));
		emo_nomal.add(new Mi3KeyboardItem(3, 3, R.drawable.smile_25, "",
				pagerType.K_EMO, "(행복)"));
		emo_nomal.add(new Mi3KeyboardItem(3, 4, R.drawable.smile_26, "",
				pagerType.K_EMO, "(안도)"));
		emo_nomal.add(new Mi3KeyboardItem(3, 5, R.drawable.smile_27, "",
				pagerType.K_EMO, "(우엑)"));
		emo_nomal.add(new Mi3KeyboardItem(3, 6, R.drawable.smile_28, "",
				pagerType.K_EMO, "(공포)"));
		emo_nomal.add(new Mi3KeyboardItem(3, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));

		emo_nomal.add(new Mi3KeyboardItem(4, 0, R.drawable.smile_29, "",
				pagerType.K_EMO, "(근심)"));
		emo_nomal.add(new Mi3KeyboardItem(4, 1, R.drawable.smile_30, "",
				pagerType.K_EMO, "(악마)"));
		emo_nomal.add(new Mi3KeyboardItem(4, 2, R.drawable.smile_31, "",
				pagerType.K_EMO, "(썩소)"));
		emo_nomal.add(new Mi3KeyboardItem(4, 3, R.drawable.smile_32, "",
				pagerType.K_EMO, "(쳇)"));
		emo_nomal.add(new Mi3KeyboardItem(4, 4, R.drawable.smile_33, "",
				pagerType.K_EMO, "(야호)"));
		emo_nomal.add(new Mi3KeyboardItem(4, 5, R.drawable.smile_34, "",
				pagerType.K_EMO, "(헬쓱)"));
		emo_nomal.add(new Mi3KeyboardItem(4, 6, R.drawable.smile_35, "",
				pagerType.K_EMO, "(흥칫뿡)"));
		emo_nomal.add(new Mi3KeyboardItem(4, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));

		// From this group on, the drawables are named after objects rather than numbered smile_
		// images, but each group keeps the same shape of seven entries plus a trailing delete
		// entry.
		emo_nomal.add(new Mi3KeyboardItem(5, 0, R.drawable.heart, "",
				pagerType.K_EMO, "(사랑)"));
		emo_nomal.add(new Mi3KeyboardItem(5, 1, R.drawable.heart01, "",
				pagerType.K_EMO, "(실연)"));
		emo_nomal.add(new Mi3KeyboardItem(5, 2, R.drawable.star, "",
				pagerType.K_EMO, "(별)"));
		emo_nomal.add(new Mi3KeyboardItem(5, 3, R.drawable.sun, "",
				pagerType.K_EMO, "(해)"));
		emo_nomal.add(new Mi3KeyboardItem(5, 4, R.drawable.cloud, "",
				pagerType.K_EMO, "(구름)"));
		emo_nomal.add(new Mi3KeyboardItem(5, 5, R.drawable.poo, "",
				pagerType.K_EMO, "(똥)"));
		emo_nomal.add(new Mi3KeyboardItem(5, 6, R.drawable.sweat, "",
				pagerType.K_EMO, "(땀)"));
		emo_nomal.add(new Mi3KeyboardItem(5, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));

		emo_nomal.add(new Mi3KeyboardItem(6, 0, R.drawable.rain, "",
				pagerType.K_EMO, "(비)"));
		emo_nomal.add(new Mi3KeyboardItem(6, 1, R.drawable.drug, "",
				pagerType.K_EMO, "(약)"));
		emo_nomal.add(new Mi3KeyboardItem(6, 2, R.drawable.beer, "",
				pagerType.K_EMO, "(맥주)"));
		emo_nomal.add(new Mi3KeyboardItem(6, 3, R.drawable.coffee, "",
				pagerType.K_EMO, "(커피)"));
		emo_nomal.add(new Mi3KeyboardItem(6, 4, R.drawable.lip, "",
				pagerType.K_EMO, "(입술)"));
		emo_nomal.add(new Mi3KeyboardItem(6, 5, R.drawable.flower_48, "",
				pagerType.K_EMO, "(꽃)"));
		emo_nomal.add(new Mi3KeyboardItem(6, 6, R.drawable.tulip, "",
				pagerType.K_EMO, "(튤립)"));
		emo_nomal.add(new Mi3KeyboardItem(6, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));

		emo_nomal.add(new Mi3KeyboardItem(7, 0, R.drawable.cupcake, "",
				pagerType.K_EMO, "(컵케익01)"));
		emo_nomal.add(new Mi3KeyboardItem(7, 1, R.drawable.cupcake01, "",
				pagerType.K_EMO, "(컵케익02)"));
		emo_nomal.add(new Mi3KeyboardItem(7, 2, R.drawable.mojito, "",
				pagerType.K_EMO, "(모히또)"));
		emo_nomal.add(new Mi3KeyboardItem(7, 3, R.drawable.soju, "",
				pagerType.K_EMO, "(소주)"));
		emo_nomal.add(new Mi3KeyboardItem(7, 4, R.drawable.wine, "",
				pagerType.K_EMO, "(와인)"));
		emo_nomal.add(new Mi3KeyboardItem(7, 5, R.drawable.candle, "",
				pagerType.K_EMO, "(초)"));
		emo_nomal.add(new Mi3KeyboardItem(7, 6, R.drawable.snow, "",
				pagerType.K_EMO, "(눈)"));
		emo_nomal.add(new Mi3KeyboardItem(7, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));

		emo_nomal.add(new Mi3KeyboardItem(8, 0, R.drawable.hand01, "",
				pagerType.K_EMO, "(브이)"));
		emo_nomal.add(new Mi3KeyboardItem(8, 1, R.drawable.hand02, "",
				pagerType.K_EMO, "(오케이)"));
		emo_nomal.add(new Mi3KeyboardItem(8, 2, R.drawable.hand03, "",
				pagerType.K_EMO, "(최고)"));
		emo_nomal.add(new Mi3KeyboardItem(8, 3, R.drawable.hand04, "",
				pagerType.K_EMO, "(최악)"));
		emo_nomal.add(new Mi3KeyboardItem(8, 4, R.drawable.cake, "",
				pagerType.K_EMO, "(케익)"));
		emo_nomal.add(new Mi3KeyboardItem(8, 5, R.drawable.present, "",
				pagerType.K_EMO, "(선물)"));
		emo_nomal.add(new Mi3KeyboardItem(8, 6, R.drawable.chicken, "",
				pagerType.K_EMO, "(치킨)"));
		emo_nomal.add(new Mi3KeyboardItem(8, 7, R.drawable.del_emogi, "",
				pagerType.K_EMO, "Delete"));
	}

	/**
	 * Unlike the other builders, each entry here gets a non-empty label that matches its drawable
	 * name, SStockman_01 to SStockman_23. No delete entry is added to this list.
	 */
	private void SETTING_Stockman() {
		st_stockman = new ArrayList<Mi3KeyboardItem>();
		st_stockman.add(new Mi3KeyboardItem(0, 0, R.drawable.sstockman_01,
				"SStockman_01", pagerType.K_STOCK, "(주식남)(칭찬)"));
		st_stockman.add(new Mi3KeyboardItem(0, 1, R.drawable.sstockman_02,
				"SStockman_02", pagerType.K_STOCK, "(주식남)(기쁨)"));
		st_stockman.add(new Mi3KeyboardItem(0, 2, R.drawable.sstockman_03,
				"SStockman_03", pagerType.K_STOCK, "(주식남)(놀람)"));
		st_stockman.add(new Mi3KeyboardItem(0, 3, R.drawable.sstockman_04,
				"SStockman_04", pagerType.K_STOCK, "(주식남)(인사)"));
		st_stockman.add(new Mi3KeyboardItem(0, 4, R.drawable.sstockman_05,
				"SStockman_05", pagerType.K_STOCK, "(주식남)(기대감)"));
		st_stockman.add(new Mi3KeyboardItem(0, 5, R.drawable.sstockman_06,
				"SStockman_06", pagerType.K_STOCK, "(주식남)(NO)"));
		st_stockman.add(new Mi3KeyboardItem(0, 6, R.drawable.sstockman_07,
				"SStockman_07", pagerType.K_STOCK, "(주식남)(뭐라고)"));
		st_stockman.add(new Mi3KeyboardItem(0, 7, R.drawable.sstockman_08,
				"SStockman_08", pagerType.K_STOCK, "(주식남)(사랑해)"));

		st_stockman.add(new Mi3KeyboardItem(1, 0, R.drawable.sstockman_09,
				"SStockman_09", pagerType.K_STOCK, "(주식남)(비웃음)"));
		st_stockman.add(new Mi3KeyboardItem(1, 1, R.drawable.sstockman_10,
				"SStockman_10", pagerType.K_STOCK, "(주식남)(삐침)"));
		st_stockman.add(new Mi3KeyboardItem(1, 2, R.drawable.sstockman_11,
				"SStockman_11", pagerType.K_STOCK, "(주식남)(오케이)"));
		st_stockman.add(new Mi3KeyboardItem(1, 3, R.drawable.sstockman_12,
				"SStockman_12", pagerType.K_STOCK, "(주식남)(좌절)"));
		st_stockman.add(new Mi3KeyboardItem(1, 4, R.drawable.sstockman_13,
				"SStockman_13", pagerType.K_STOCK, "(주식남)(화남)"));
		st_stockman.add(new Mi3KeyboardItem(1, 5, R.drawable.sstockman_14,
				"SStockman_14", pagerType.K_STOCK, "(주식남)(슬픔)"));
		st_stockman.add(new Mi3KeyboardItem(1, 6, R.drawable.sstockman_15,
				"SStockman_15", pagerType.K_STOCK, "(주식남)(바쁨)"));
		st_stockman.add(new Mi3KeyboardItem(1, 7, R.drawable.sstockman_16,
				"SStockman_16", pagerType.K_STOCK, "(주식남)(방콕)"));

		// The third group stops at second integer 6, so this list holds 8 + 8 + 7 = 23 entries and
		// has no entry at group 2, slot 7.
		st_stockman.add(new Mi3KeyboardItem(2, 0, R.drawable.sstockman_17,
				"SStockman_17", pagerType.K_STOCK, "(주식남)(기상)"));
		st_stockman.add(new Mi3KeyboardItem(2, 1, R.drawable.sstockman_18,
				"SStockman_18", pagerType.K_STOCK, "(주식남)(응원)"));
		st_stockman.add(new Mi3KeyboardItem(2, 2, R.drawable.sstockman_19,
				"SStockman_19", pagerType.K_STOCK, "(주식남)(피곤)"));
		st_stockman.add(new Mi3KeyboardItem(2, 3, R.drawable.sstockman_20,
				"SStockman_20", pagerType.K_STOCK, "(주식남)(아픔)"));
		st_stockman.add(new Mi3KeyboardItem(2, 4, R.drawable.sstockman_21,
				"SStockman_21", pagerType.K_STOCK, "(주식남)(배불러)"));
		st_stockman.add(new Mi3KeyboardItem(2, 5, R.drawable.sstockman_22,
				"SStockman_22", pagerType.K_STOCK, "(주식남)(술한잔)"));
		st_stockman.add(new Mi3KeyboardItem(2, 6, R.drawable.sstockman_23,
				"SStockman_23", pagerType.K_STOCK, "(주식남)(상한가)"));
	}

	/**
	 * Labels are empty, as with the emoticons. Each text token joins a shared prefix to a second
	 * parenthesized token, and no delete entry is added.
	 */
	private void SETTING_Bak() {
		big_emo_bak = new ArrayList<Mi3KeyboardItem>();
		big_emo_bak.add(new Mi3KeyboardItem(0, 0, R.drawable.sbaksuni_01_f_1,
				"", pagerType.K_BAK, "(스티커)(미소)"));
		big_emo_bak.add(new Mi3KeyboardItem(0, 1, R.drawable.sbaksuni_02_f_1,
				"", pagerType.K_BAK, "(스티커)(어질)"));
		big_emo_bak.add(new Mi3KeyboardItem(0, 2, R.drawable.sbaksuni_03_f_1,
				"", pagerType.K_BAK, "(스티커)(깜찍)"));
		big_emo_bak.add(new Mi3KeyboardItem(0, 3, R.drawable.sbaksuni_04_f_1,
				"", pagerType.K_BAK, "(스티커)(꿈뻑)"));
		big_emo_bak.add(new Mi3KeyboardItem(0, 4, R.drawable.sbaksuni_05_f_1,
				"", pagerType.K_BAK, "(스티커)(좋아)"));
		big_emo_bak.add(new Mi3KeyboardItem(0, 5, R.drawable.sbaksuni_06_f_1,
				"", pagerType.K_BAK, "(스티커)(난감)"));
		big_emo_bak.add(new Mi3KeyboardItem(0, 6, R.drawable.sbaksuni_07_f_1,
				"", pagerType.K_BAK, "(스티커)(오잉)"));
		big_emo_bak.add(new Mi3KeyboardItem(0, 7, R.drawable.sbaksuni_08_f_1,
				"", pagerType.K_BAK, "(스티커)(헤벌쭉)"));

		// The second group stops at second integer 6, which gives 8 + 7 = 15 entries.
		big_emo_bak.add(new Mi3KeyboardItem(1, 0, R.drawable.sbaksuni_09_f_1,
				"", pagerType.K_BAK, "(스티커)(히히)"));
		big_emo_bak.add(new Mi3KeyboardItem(1, 1, R.drawable.sbaksuni_10_f_1,
				"", pagerType.K_BAK, "(스티커)(푸하하)"));
		big_emo_bak.add(new Mi3KeyboardItem(1, 2, R.drawable.sbaksuni_11_f_1,
				"", pagerType.K_BAK, "(스티커)(헤헷)"));
		big_emo_bak.add(new Mi3KeyboardItem(1, 3, R.drawable.sbaksuni_12_f_1,
				"", pagerType.K_BAK, "(스티커)(으앙)"));
		big_emo_bak.add(new Mi3KeyboardItem(1, 4, R.drawable.sbaksuni_13_f_1,
				"", pagerType.K_BAK, "(스티커)(곤란)"));
		big_emo_bak.add(new Mi3KeyboardItem(1, 5, R.drawable.sbaksuni_14_f_1,
				"", pagerType.K_BAK, "(스티커)(삐짐)"));
		big_emo_bak.add(new Mi3KeyboardItem(1, 6, R.drawable.sbaksuni_15_f_1,
				"", pagerType.K_BAK, "(스티커)(얏)"));
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * the tables are built once and then shared, unless other code constructs its own instance.
	 */
	public static Mi3KeyboardData get() {

		// Only the first call reaches the constructor; later calls go straight to the return.
		if (mData == null) {
			mData = new Mi3KeyboardData();
		}

		return mData;
	}

	/**
	 * Returns the stored list itself, not a copy, so any change a caller makes is seen by every
	 * later caller of this getter.
	 */
	public ArrayList<Mi3KeyboardItem> getKeyboardfile() {
		// The constructor has already set this field, so the rebuild runs only if code in the
		// package later set the field to null.
		if (keyboardfile == null)
			SETTING_File();

		return keyboardfile;
	}

	/**
	 * The same lazy rebuild as getKeyboardfile, but using SETTING_File_NonShake; it also returns
	 * the shared list rather than a copy.
	 */
	public ArrayList<Mi3KeyboardItem> getKeyboardfile_NonShake() {
		if (keyboardfile_NonShake == null)
			SETTING_File_NonShake();

		return keyboardfile_NonShake;
	}

	/**
	 * Has no null fallback. It returns whatever the field holds, which is the list built in the
	 * constructor unless package code replaced it.
	 */
	public ArrayList<Mi3KeyboardItem> getEmo_nomal() {
		return emo_nomal;
	}

	/**
	 * Like getEmo_nomal, it returns the shared K_STOCK list directly and has no rebuild if the
	 * field is null.
	 */
	public ArrayList<Mi3KeyboardItem> getSt_stockman() {
		return st_stockman;
	}

	/**
	 * Returns the shared K_BAK list directly, with no rebuild if the field is null.
	 */
	public ArrayList<Mi3KeyboardItem> getBig_emo_bak() {
		return big_emo_bak;
	}

}
