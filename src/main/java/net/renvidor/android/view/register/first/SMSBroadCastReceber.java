/*
 * Listens for incoming SMS broadcasts and reads the body and sender of the first message. When the
 * sender equals a fixed number, it opens ActivityFirstPhoneResgisterCheck one second later with
 * both as extras.
 */
package net.renvidor.android.view.register.first;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;

/**
 * 
 * @Description	: 문자를 수신 받음
 */
public class SMSBroadCastReceber extends BroadcastReceiver{

	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			Bundle Extras = intent.getExtras();
			if (Extras != null){
				// Each entry of "pdus" holds the raw bytes of one message part, and each part
				// becomes an SmsMessage; only the first is read.
				Object[] smsObjs = (Object[])Extras.get("pdus");
				SmsMessage msgs[] = new SmsMessage[smsObjs.length];
				for (int i=0; i < smsObjs.length; i++){
					msgs[i] = SmsMessage.createFromPdu((byte[])smsObjs[i]);
				}
				final String Message = msgs[0].getMessageBody().toString();
				final String origNumber = msgs[0].getOriginatingAddress();
				
				if(origNumber.equals("15880000")){
					// The Handler created here posts the launch 1000 ms later, on the thread
					// running onReceive.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent i = new Intent(mContext, ActivityFirstPhoneResgisterCheck.class);
							i.putExtra("content", Message);
							i.putExtra("adress", origNumber);
							// NEW_TASK lets a receiver's Context start an activity; SINGLE_TOP
							// with CLEAR_TOP reuses a running instance and removes the screens
							// above it.
							i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(i);
						}
					}, 1000);
				}
			}
		}

	}
}
