/*
 * Keeps the app version string in a shared static field and parses dotted version strings into
 * three integer parts for comparison. setLocalVersion overwrites the static value with the
 * installed package's versionName. parse fills an instance and returns it, so calls chain, e.g.
 * new Mi3Version().parse(a).isGreate(new Mi3Version().parse(b)). onGreatePopup shows a confirm
 * dialog whose button opens the market details page for the given id.
 */
package net.renvidor.android.Data.vo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import net.renvidor.android.util.Mi3Dialog;

public class Mi3Version {
	/**
	 * Static, so every caller sees the value most recently written by setLocalVersion.
	 */
	private static String 	MI3APP_VERSION = "13.1.1";
	private int mVersionGreate = 0;
	private int mVersionMajor = 0;
	private int mVersionMinor = 0;
	
	public static String getVersion(){
		return MI3APP_VERSION;
	}
	
	public static void setLocalVersion(Context context){
		
		try {
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// 배포떄신상황인지 배포가능한상황안인지
			Mi3Version.MI3APP_VERSION = i.versionName;
			if((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0) {
				Mi3Version.MI3APP_VERSION = i.versionName;
			};
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	//최신버전으로 업데이트후 사용
	public static void onGreatePopup(final Activity aActivity, final String marketUrl){
		Mi3Dialog.noBackConfirm(aActivity, String.format("최신 버전으로 업데이트 후 사용 가능합니다.\r\n마켓으로 이동하시겠습니까?"),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+marketUrl));
				aActivity.startActivity(intent);
			}
		});
	}
	
	/**
	 * "13.1.1" gives 13, 1, 1. With fewer parts, the index error is caught, so "13.2" sets 13 and
	 * 2 and leaves the third part at its previous value, which is 0 on a new instance.
	 */
	public Mi3Version parse(String pVersion){
		String[] aArr = pVersion.split("\\.");
		try {
			mVersionGreate = Integer.parseInt(aArr[0]);
			mVersionMajor = Integer.parseInt(aArr[1]);
			mVersionMinor = Integer.parseInt(aArr[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * The third part is ignored: 13.2.0 over 13.1.9 is true, but 13.1.5 over 13.1.1 is false.
	 */
	public boolean isGreate (Mi3Version pVersion){
		return (this.mVersionGreate > pVersion.mVersionGreate
				|| (this.mVersionGreate == pVersion.mVersionGreate && this.mVersionMajor > pVersion.mVersionMajor)); 
	}
	
	/**
	 * Compares only the second part, so 12.5.0 over 13.1.0 is true; combine it with equlseGreate
	 * for an ordered check.
	 */
	public boolean isMajor (Mi3Version pVersion){
		return this.mVersionMajor > pVersion.mVersionMajor; 
	}
	
	public boolean isMinor (Mi3Version pVersion){
		return this.mVersionMinor > pVersion.mVersionMinor; 
	}
	
	public boolean equlseGreate (Mi3Version pVersion){
		return (this.mVersionGreate == pVersion.mVersionGreate); 
	}
	
	public boolean equlseMajor (Mi3Version pVersion){
		return (this.mVersionMajor == pVersion.mVersionMajor); 
	}
	
	public boolean equlseMinor (Mi3Version pVersion){
		return (this.mVersionMinor == pVersion.mVersionMinor); 
	}
}
