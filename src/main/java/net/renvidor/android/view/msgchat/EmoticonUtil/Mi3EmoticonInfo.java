/*
 * Classifies one emoticon data string into a kind and its resources. The constructor and
 * setEmoData both reset the fields and then run the lookup. The lookup checks the
 * Mi3EmoticonStickerHelper tables in a fixed order, stockman, Baksuni, Misuki, then Frime, and
 * finally the chat table of Mi3EmoticonIconHelper. The first hit sets the type and resources and
 * stops; with no hit, type stays none and res stays 0.
 */
package net.renvidor.android.view.msgchat.EmoticonUtil;

public class Mi3EmoticonInfo {
	EmogiType type;

	int res;
	String apngRes;
	/**
	 * Raw input; a null value makes the lookup throw NullPointerException at the first contains
	 * call.
	 */
	String emoData;

	public Mi3EmoticonInfo(String emoData) {
		this.emoData = emoData;
		init();
		getEmoticionInfo(emoData); 
	}

	public void setEmoData(String emoData) {
		this.emoData = emoData;
		// The reset comes first so a value from the previous data, such as an APNG name, cannot
		// outlive a lookup that does not set it.
		init();
		getEmoticionInfo(emoData);
	}

	private void init() {
		this.type = EmogiType.none;
		this.res = 0;
		this.apngRes = "";
	}

	public EmogiType getType() {
		return type;
	}

	public void setType(EmogiType type) {
		this.type = type;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getApngRes() {
		return apngRes;
	}

	public void setApngRes(String apngRes) {
		this.apngRes = apngRes;
	}

	public String getEmoData() {
		return emoData;
	}

	/**
	 * Sticker tables match when the data contains a code anywhere, so text around a code still
	 * hits, whereas the last step needs the whole string to equal an emoticon code ignoring case.
	 * Only the stockman branch sets apngRes; the other kinds keep the empty string from init.
	 * Index i of each code table selects index i of its image tables.
	 */
	private void getEmoticionInfo(String emoticionData) {
		int i = 0;
		for (i = 0; i < Mi3EmoticonStickerHelper.gEmoticonChatStockMan.length; i++) {
			if (emoticionData
					.contains(Mi3EmoticonStickerHelper.gEmoticonChatStockMan[i])) {
				this.apngRes = Mi3EmoticonStickerHelper.gEmoticonImageStockManApng[i];
				this.res = Mi3EmoticonStickerHelper.gEmoticonImageStockMan[i];
				this.type = EmogiType.stockman;
				return;
			}
		}
		if (type == EmogiType.none) {
			for (i = 0; i < Mi3EmoticonStickerHelper.gEmoticonChatBaksuni.length; i++) {
				if (emoticionData
						.contains(Mi3EmoticonStickerHelper.gEmoticonChatBaksuni[i])) {
					this.res = Mi3EmoticonStickerHelper.gEmoticonImageBaksuni[i];
					this.type = EmogiType.sticker;
					return;
				}
			}
		}

		if (type == EmogiType.none) {
			for (i = 0; i < Mi3EmoticonStickerHelper.gEmoticonChatMisuki.length; i++) {
				if (emoticionData
						.contains(Mi3EmoticonStickerHelper.gEmoticonChatMisuki[i])) {
					this.res = Mi3EmoticonStickerHelper.gEmoticonImageMisuki[i];
					this.type = EmogiType.sticker;
					return;
				}
			}
		}

		if (type == EmogiType.none) {
			for (i = 0; i < Mi3EmoticonStickerHelper.gEmoticonChatFrime.length; i++) {
				if (emoticionData
						.contains(Mi3EmoticonStickerHelper.gEmoticonChatFrime[i])) {
					this.res = Mi3EmoticonStickerHelper.gEmoticonImageFrime[i];
					this.type = EmogiType.sticker;
					return;
				}
			}
		}

		if (type == EmogiType.none) {
			this.res = Mi3EmoticonIconHelper.getEmoticonRes(emoticionData);
			if (res != 0)
				this.type = EmogiType.emo;
		}

	}

	public enum EmogiType {
		none, stockman, sticker, emo
	}
}
