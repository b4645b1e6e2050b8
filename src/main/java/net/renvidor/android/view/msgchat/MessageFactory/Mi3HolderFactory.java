/*
 * Turns an integer view-type code into a new chat view holder for one message row. Codes are
 * grouped by hundreds: 1xx for sent messages, 2xx for received ones and 3xx for notices. Each sent
 * code has a received twin exactly 100 higher with the same content kind. getViewHolder switches
 * on the code and passes the same activity, view and adapter to whichever holder class matches.
 */
package net.renvidor.android.view.msgchat.MessageFactory;

import android.view.View;

import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;
import net.renvidor.android.view.msgchat.MessageFactory.NotiHolder.Mi3NotiHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvFileHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvImageHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvLocationHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvMovieHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvStickerHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvTextHolder;
import net.renvidor.android.view.msgchat.MessageFactory.RecvHolder.Mi3RecvWebLinkHoler;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendFileHolder;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendImageHolder;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendLocationHolder;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendMovieHolder;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendStickerHolder;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendTextHolder;
import net.renvidor.android.view.msgchat.MessageFactory.SendHolder.Mi3SendWebLinkHoler;

public class Mi3HolderFactory {
	/**
	 * Sent-message codes run from 100 to 107, and the last digit names the content kind shared
	 * with RECV.
	 */
	public static class SEND {
		public final static int MESSAGE = 100; 
		public final static int PICTURE = 101; 
		public final static int MOVIE = 102; 
		public final static int OHTER = 103; 
		public final static int LOCATION = 104; 
		public final static int IMOTICON = 105;
		public final static int STIKER = 106;
		public final static int WEBLINK = 107;
	}
	
	/**
	 * Each received code equals its SEND twin plus 100, so PICTURE 101 for sending becomes 201
	 * here.
	 */
	public static class RECV {
		public final static int MESSAGE = 200; 
		public final static int PICTURE = 201; 
		public final static int MOVIE = 202; 
		public final static int OHTER = 203; 
		public final static int LOCATION = 204; 
		public final static int IMOTICON = 205;
		public final static int STIKER = 206;
		public final static int WEBLINK = 207;
	}
	
	/**
	 * Notice codes, of which only DATE has a case in getViewHolder.
	 */
	public static class NOTI {
		public final static int DATE = 300; 
		public final static int USER_IN = 301; 
		public final static int USER_OUT = 302; 
	}
	
	/**
	 * Builds a new holder on every call and returns null when no case matches. For example, 201
	 * matches RECV.PICTURE and yields a Mi3RecvImageHolder built from pContext, pView and
	 * pAdapter.
	 */
	public static Mi3ChatViewHolder getViewHolder(ActivityMsgChat2 pContext, int pViewType, View pView, Mi3ChatAdapterInterface pAdapter) {
		
		Mi3ChatViewHolder holder = null;
		
		switch(pViewType) {
		case SEND.MESSAGE : 
			holder = new Mi3SendTextHolder(pContext, pView, pAdapter);
			break;
		case SEND.PICTURE : 
			holder = new Mi3SendImageHolder(pContext, pView, pAdapter);
			break;
		case SEND.MOVIE : 
			holder = new Mi3SendMovieHolder(pContext, pView, pAdapter);
			break; 
		// OHTER codes, 103 here and 203 below, are served by the file holders.
		case SEND.OHTER :
			holder = new Mi3SendFileHolder(pContext, pView, pAdapter);
			break;
		case SEND.LOCATION :
			holder = new Mi3SendLocationHolder(pContext, pView, pAdapter);
			break;
		case SEND.STIKER :
			holder = new Mi3SendStickerHolder(pContext, pView, pAdapter);
			break;
		case SEND.WEBLINK :
			holder = new Mi3SendWebLinkHoler(pContext, pView, pAdapter);
			break;
		case RECV.MESSAGE : 
			holder = new Mi3RecvTextHolder(pContext, pView, pAdapter);
			break;
		case RECV.PICTURE : 
			holder = new Mi3RecvImageHolder(pContext, pView, pAdapter);
			break;
		case RECV.MOVIE : 
			holder = new Mi3RecvMovieHolder(pContext, pView, pAdapter);
			break;
		case RECV.OHTER :
			holder = new Mi3RecvFileHolder(pContext, pView, pAdapter);
			break;
		case RECV.LOCATION :
			holder = new Mi3RecvLocationHolder(pContext, pView, pAdapter);
			break;
		case RECV.STIKER :
			holder = new Mi3RecvStickerHolder(pContext, pView, pAdapter);
			break;
		case RECV.WEBLINK :
			holder = new Mi3RecvWebLinkHoler(pContext, pView, pAdapter);
			break;
			
		// DATE 300 is the only notice code with a holder, so USER_IN 301 and USER_OUT 302 reach
		// the default branch.
		case NOTI.DATE :
			holder = new Mi3NotiHolder(pContext, pView, pAdapter);
			break;
			
		// Unmatched codes, including IMOTICON 105 and 205, are logged with their value and leave
		// holder null.
		default :
			Mi3Log.e("E R R O R !!!!!!!!!!!!!!!!!!!!!!!!!!!! :: "+pViewType);
			break; 
		}
		
		return holder;
	}
}
