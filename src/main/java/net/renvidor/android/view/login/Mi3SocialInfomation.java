package net.renvidor.android.view.login;

import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;

/**
 * A social account (key, e-mail, nickname) and the app id, password and ad consent chosen for it.
 * Unset values are empty strings. The getBase64 values are the UTF-8 bytes in Base64, with line
 * breaks, as Mi3WebConst.BASE64_encoding gives them.
 */
public class Mi3SocialInfomation {

	private String key = "";
	private String email = "";
	private String nickName = "";
	private String renvidorID = "";
	private String renvidorPW = "";
	private String ad = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRenvidorID() {
		return renvidorID;
	}

	public void setRenvidorID(String renvidorID) {
		this.renvidorID = renvidorID;
	}

	public String getRenvidorPW() {
		return renvidorPW;
	}

	public void setRenvidorPW(String renvidorPW) {
		this.renvidorPW = renvidorPW;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getBase64Key() {
		return Mi3WebConst.BASE64_encoding(key);
	}

	public String getBase64Email() {
		return Mi3WebConst.BASE64_encoding(email);
	}

	public String getBase64RenvidorID() {
		return Mi3WebConst.BASE64_encoding(renvidorID);
	}

	public String getBase64RenvidorPW() {
		return Mi3WebConst.BASE64_encoding(renvidorPW);
	}

	public String getBase64Ad() {
		return Mi3WebConst.BASE64_encoding(ad);
	}
}
