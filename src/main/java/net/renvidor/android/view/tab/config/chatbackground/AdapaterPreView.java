/*
 * Builds a fixed list of eleven sample chat messages and draws them through the regular chat row
 * layout, so the chat background settings can preview how sent, received and notice rows look. The
 * constructor fills the list once; `getCount` reports its size and `getView` renders one entry per
 * position. `getView` reuses rows through a view holder and resets their state on every bind. It
 * then shows the send, receive or notice section by transfer type, picks the inner view by attach
 * type and transfer state, and compares each message with its list neighbours to group repeated
 * senders and times. Rendering writes back into the shared sample objects (attach type, cached
 * spannable), so those changes persist across binds.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonIconHelper;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonStickerHelper;
import net.renvidor.android.view.tab.config.ChatFontSize;

/**
 * List adapter whose positions index straight into `mExampleMsg`; `getView` reads that list
 * directly, so nothing here goes through `getItem` or `getItemId`.
 */
public class AdapaterPreView extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Filled once in the constructor and read by position in `getView`, which also updates entries
	 * in place when their content matches a sticker or emoticon.
	 */
	private ArrayList<Mi3Msg> mExampleMsg;	    
	/**
	 * Its `density` turns dp into pixels throughout `getView` as `Math.round(dp * density)`; for
	 * example, 100 dp at density 2.0 gives 200 px.
	 */
	DisplayMetrics mDisplayMetrics;

	/**
	 * Builds the preview messages and caches the inflater and display metrics used by `getView`;
	 * the order of the `add` calls at the end, not the order of creation, decides the list order.
	 */
	public AdapaterPreView( Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		
		mExampleMsg = new ArrayList<Mi3Msg>();
		
		long baseTime = System.currentTimeMillis();
		Date baseDate = new Date(baseTime);
		
		// Formatted once and given to every sample that sets a time, so neighbouring messages
		// carry the same time string that the grouping checks in `getView` compare.
		String time = Mi3Util.getCurrentTime( "yyyy-MM-dd HH:mm:ss");
		
		// Transfer type 3 makes `getView` hide both bubbles and show only the notice layout with
		// this content; no sender or time is set, and the neighbour checks never read it.
		Mi3Msg msgInfo = new Mi3Msg();
		msgInfo.setTransferType(3);
		msgInfo.setMsgContent("RenvidorMessenger 배경화면 미리보기");
		
		// Transfer type 1 is drawn in the send layout; `fromWhere` 0 picks the `bg_memo_msg_me`
		// background with white text and shows the tag label, and state 2 leaves the state text
		// empty.
		Mi3Msg msgInfo3 = new Mi3Msg();
		msgInfo3.setTransferType(1);
		msgInfo3.setAttatchType(0);
		msgInfo3.setFrom("user");
		msgInfo3.setMsgContent("나의 쪽지메세지 입니다.");
		msgInfo3.setTime(time);
		msgInfo3.setFromWhere(0);
		msgInfo3.setTransferState(2);
		
		// Same as the previous send sample but with `fromWhere` 1, which switches to dark text on
		// `bg_memo_me` and hides the tag label.
		Mi3Msg msgInfo2 = new Mi3Msg();
		msgInfo2.setTransferType(1);
		msgInfo2.setAttatchType(0);
		msgInfo2.setFrom("user");
		msgInfo2.setMsgContent("나의 대화메세지 입니다.");
		msgInfo2.setTime(time);
		msgInfo2.setFromWhere(1);
		msgInfo2.setTransferState(2);
		
		// Attach type 1 on the send side shows `mImageAttatchSend` with the `ic_launcher`
		// drawable.
		Mi3Msg msgInfo4 = new Mi3Msg();
		msgInfo4.setTransferType(1);
		msgInfo4.setAttatchType(1);
		msgInfo4.setFrom("user");
		msgInfo4.setFrom("Renvidor");
		msgInfo4.setMsgContent("사진");
		msgInfo4.setTime(time);
		msgInfo4.setFromWhere(0);
		msgInfo4.setTransferState(2);
		
		// Attach type 2 on the send side shows the attachment image with `loading_img` plus the
		// play-video overlay.
		Mi3Msg msgInfo5 = new Mi3Msg();
		msgInfo5.setTransferType(1);
		msgInfo5.setAttatchType(2);
		msgInfo5.setFrom("user");
		msgInfo5.setMsgContent("동영상");
		msgInfo5.setTime(time);
		msgInfo5.setFromWhere(0);
		msgInfo5.setTransferState(2);
		
		// Transfer type 2 is drawn in the receive layout with the sender name from `getFrom`;
		// `fromWhere` 0 uses `bg_memo_msg_friend` and shows the tag label.
		Mi3Msg msgInfo6 = new Mi3Msg();
		msgInfo6.setTransferType(2);
		msgInfo6.setAttatchType(0);
		msgInfo6.setFrom("Renvidor");
		msgInfo6.setMsgContent("상대방의 쪽지메세지 입니다.");
		msgInfo6.setTime(time);
		msgInfo6.setFromWhere(0);
		msgInfo6.setTransferState(2);
		
		// Receive text with `fromWhere` 1, which uses `bg_memo_friend` and hides the tag label.
		Mi3Msg msgInfo7 = new Mi3Msg();
		msgInfo7.setTransferType(2);
		msgInfo7.setAttatchType(0);
		msgInfo7.setMsgContent("상대방의 대화메세지 입니다.");
		msgInfo7.setFrom("Renvidor");
		msgInfo7.setTime(time);
		msgInfo7.setFromWhere(1);
		msgInfo7.setTransferState(2);
		
		// Received image: the attach-type step shows `loading_img`, and the state 2 step then
		// replaces it with `ic_launcher`.
		Mi3Msg msgInfo8 = new Mi3Msg();
		msgInfo8.setTransferType(2);
		msgInfo8.setAttatchType(1);
		msgInfo8.setFrom("Renvidor");
		msgInfo8.setMsgContent("사진");
		msgInfo8.setTime(time);
		msgInfo8.setFromWhere(0);
		msgInfo8.setTransferState(2);
		
		// Received video: shows `loading_img`, and the state 2 step adds the play-video overlay.
		Mi3Msg msgInfo9 = new Mi3Msg();
		msgInfo9.setTransferType(2);
		msgInfo9.setAttatchType(2);
		msgInfo9.setFrom("Renvidor");
		msgInfo9.setMsgContent("동영상");
		msgInfo9.setTime(time);
		msgInfo9.setFromWhere(0);
		msgInfo9.setTransferState(2);
		
		// Attach type 3 shows the document layout with this content as its text, and state 2 sets
		// the `icon_file` icon.
		Mi3Msg msgInfo10 = new Mi3Msg();
		msgInfo10.setTransferType(2);
		msgInfo10.setAttatchType(3);
		msgInfo10.setFrom("Renvidor");
		msgInfo10.setMsgContent("첨부파일.txt");
		msgInfo10.setTime(time);
		msgInfo10.setFromWhere(0);
		msgInfo10.setTransferState(2);
		
		// Sticker sample on the send side; `getView` sizes the sticker view from the helper lookup
		// on this content (80 dp for a sticker match, 50 dp for an emoticon match).
		Mi3Msg msgInfo11 = new Mi3Msg();
		msgInfo11.setTransferType(1);
		msgInfo11.setAttatchType(4);
		msgInfo11.setFrom("user");
		msgInfo11.setMsgContent("(스티커)(엄지척)");
		msgInfo11.setTime(time);
		msgInfo11.setFromWhere(0);
		msgInfo11.setTransferState(2);
		
		// Insertion order is display order: the notice comes first, so position 0 is the only row
		// that also shows the day header.
		mExampleMsg.add(msgInfo);
		mExampleMsg.add(msgInfo3);
		mExampleMsg.add(msgInfo2);
		mExampleMsg.add(msgInfo4);
		mExampleMsg.add(msgInfo5);
		mExampleMsg.add(msgInfo6);
		mExampleMsg.add(msgInfo7);
		mExampleMsg.add(msgInfo8);
		mExampleMsg.add(msgInfo9);
		mExampleMsg.add(msgInfo10);
		mExampleMsg.add(msgInfo11);
	}
	
	/**
	 * Always the number of samples added in the constructor, eleven.
	 */
	@Override
	public int getCount() {
		return mExampleMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds one sample in stages: reuse or inflate the row, reset shared state, set margins by
	 * type, choose the send, receive or notice section, then adjust it against the previous and
	 * next samples.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Mi3Shared.getUserId(mContext.getApplicationContext());
		// Views are looked up only when a row is first inflated; the holder stored in the tag lets
		// recycled rows skip `findViewById`.
		if ( convertView == null) {
			convertView = mInflater.inflate( R.layout.list_row_tab_msgbox_chat, null);
			// The global font is applied only at inflation, and recycled rows keep it.
			Mi3FontActivity.setGlobalFont(convertView);
			
			MsgBoxChatViewHolder holder = new MsgBoxChatViewHolder();
			
			holder.mRecvLayout = (RelativeLayout) convertView.findViewById( R.id.list_row_tab_msgbox_chat_layout_recv);
			holder.mLayoutRecvProfileImage = (RelativeLayout) convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_layout_profile_image);
			holder.mImageRecvIcon = (ImageView) convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_image_icon);
			holder.mImageRecvIconCase = (ImageView) convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_image_icon_case);
			holder.mTextRecvName = (TextView ) convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_text_name);
			holder.mRecvText = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_text_chat);
			holder.mRecvMsgLayout = (LinearLayout)convertView.findViewById(R.id.list_row_tab_msgbox_chat_recv_image_attatch_image_layout);
			holder.mSendMsgLayout = (LinearLayout)convertView.findViewById(R.id.list_row_tab_msgbox_chat_send_image_attatch_layout);
			holder.mRecvTextMsgTag = (TextView)convertView.findViewById(R.id.list_row_tab_msgbox_chat_recv_text_msg_tag);
			holder.mRecvTime = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_text_time);
			holder.mRecvRead = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_text_read);
			holder.mRecvState = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_text_state);
			holder.mRecvProgress = (ProgressBar)convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_progress_transfer);
			
			holder.mLayoutAttatchDoc = (LinearLayout) convertView.findViewById(R.id.list_row_tab_msg_box_chat_recv_layout_attatch_doc);
			holder.mImageAttatchIcon = (ImageView) convertView.findViewById(R.id.list_row_tab_msg_box_chat_recv_image_attatch_icon);
			holder.mTextAttatchContent = (TextView) convertView.findViewById(R.id.list_row_tab_msg_box_chat_recv_text_attatch_content);
			holder.mImageRecvPlayVideo = (ImageView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_image_play_video);
			
			holder.mSendLayout = (RelativeLayout) convertView.findViewById( R.id.list_row_tab_msgbox_chat_layout_send);
			holder.mSendText = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_text_chat);
			holder.mSendTime = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_text_time);
			holder.mSendRead = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_text_read);
			holder.mSendState = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_text_state);
			holder.mTextSendMsgTag = (TextView)convertView.findViewById(R.id.list_row_tab_msgbox_chat_send_text_msg_tag);
			holder.mRecvInfo = (LinearLayout)convertView.findViewById(R.id.list_row_tab_msgbox_chat_recv_info);
			holder.mImageAttatchRecv = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_recv_image_attatch_image);
			holder.mImageAttatchSend = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_send_image_attatch);
			// Position tags set here are set again on every bind further down, so a recycled row
			// never keeps the position of the item it showed before.
			holder.mImageAttatchSend.setTag(position);
			holder.mImageSendPlayVideo = (ImageView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_image_play_video);
			holder.mImageStickerRecv = (ImageView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_recv_image_sticker);
			holder.mImageStickerSend = (ImageView)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_image_sticker);
			
			holder.mSendProgress = (ProgressBar)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_progress_transfer);
			holder.mImageRecvLocation = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_recv_image_location);
			holder.mImageSendLocation = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_send_image_location);
			holder.mTextRecvAttatchDesc = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_recv_text_attatch_desc);
			holder.mTextSendAttatchDesc = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_send_text_attatch_desc);
			holder.mSendInfo = (LinearLayout) convertView.findViewById(R.id.list_row_tab_msgbox_chat_send_info);
			holder.mResendBtn = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_send_text_state_cancel);
			holder.mReadInfoBox = (LinearLayout)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_info_item);
			holder.mSendInfoBox = (LinearLayout)convertView.findViewById( R.id.list_row_tab_msgbox_chat_send_info_box);
			
			holder.mLayoutNotice = (LinearLayout) convertView.findViewById(R.id.list_row_msgbox_chat_layout_notice);
			holder.mTextNotice = (TextView)convertView.findViewById( R.id.list_row_msgbox_chat_text_notice);
			holder.mTextNoticeUnderline = (TextView)convertView.findViewById( R.id.list_row_msgbox_chat_text_notice_underline);
			holder.mTextNoticeUnderline.setVisibility(View.GONE);
			
			// The span covers the whole string from 0 to its length, and this underlined view
			// stays hidden in this adapter.
			SpannableString noticeText = new SpannableString("채팅방으로 초대");
			noticeText.setSpan(new UnderlineSpan(), 0, noticeText.length(), 0);
			
			holder.mTextNoticeUnderline.setText(noticeText);
			holder.mTextNoticeUnderline.setVisibility(View.GONE);
			
			holder.mTextSecretTime = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_recv_text_secret_time);
			holder.mTextSecretTag = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_chat_recv_text_msg_secret_tag);
			
			holder.mImageRecvIcon.setTag(position);
			
			holder.mLayoutDay = (LinearLayout)convertView.findViewById(R.id.list_row_tab_msgbox_day_layout);
			holder.mTextDay = (TextView)convertView.findViewById( R.id.list_row_tab_msgbox_day_text);
			
			holder.mImageDayLine1 = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_day_line_1);
			holder.mImageDayLine2= (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_day_line_2);
			
			
			// Storing the holder here is what makes the `getTag` cast below valid for every row
			// this adapter creates.
			convertView.setTag(holder);
		}
		
		// Any `convertView` passed in must come from this adapter, because its tag is assumed to
		// be a `MsgBoxChatViewHolder`.
		MsgBoxChatViewHolder holder = (MsgBoxChatViewHolder) convertView.getTag();
		
		// The send-side document layout is not cached in the holder, so it is looked up and hidden
		// on every bind.
		LinearLayout layoutAttatchDocRecv = (LinearLayout) convertView.findViewById(R.id.list_row_tab_msg_box_chat_send_layout_attatch_doc);
		layoutAttatchDocRecv.setVisibility(View.GONE);
		
		// The secret time and tag views are hidden on every bind.
		holder.mTextSecretTime.setVisibility(View.GONE);
		holder.mTextSecretTag.setVisibility(View.GONE);
		
		//폰트 사이즈 적용
		int fontIndex = Mi3Shared.getChatFontSize(mContext);
		
		holder.mRecvText.setTextSize(ChatFontSize.indexToChatFontSize(fontIndex).getSize());
		holder.mSendText.setTextSize(ChatFontSize.indexToChatFontSize(fontIndex).getSize());
		holder.mTextAttatchContent.setTextSize(ChatFontSize.indexToChatFontSize(fontIndex).getSize());
		
		// Rows are recycled across message kinds, so every view a branch below might change is
		// reset here first; anything left out would keep the previous row's state.
		holder.mResendBtn.setVisibility(View.GONE);
		
		holder.mTextSendMsgTag.setText("쪽지");
		holder.mRecvTextMsgTag.setText("쪽지");
		
		holder.mRecvState.setText("");
		holder.mRecvState.setVisibility(View.GONE);
		
		holder.mLayoutAttatchDoc.setTag(position);
		
		holder.mImageAttatchRecv.setTag(position);
		holder.mImageAttatchSend.setTag(position);
		holder.mImageRecvPlayVideo.setTag(position);
		holder.mImageRecvIcon.setTag(position);
		holder.mLayoutNotice.setTag(position);
		holder.mImageRecvLocation.setTag(position);
		holder.mImageSendLocation.setTag(position);
		holder.mRecvMsgLayout.setBackgroundColor(0);
		holder.mSendMsgLayout.setBackgroundColor(0);
		
		// The saved information text colour is applied to the time, state, tag, name and day
		// labels and to both day divider lines.
		int infomaionColor = Mi3Shared.getChatInfomationTextColor(mContext);
		
		holder.mRecvState.setTextColor(infomaionColor);
		holder.mRecvTextMsgTag.setTextColor(infomaionColor);
		holder.mRecvTime.setTextColor(infomaionColor);
		holder.mTextRecvName.setTextColor(infomaionColor);
		holder.mSendTime.setTextColor(infomaionColor);
		holder.mSendState.setTextColor(infomaionColor);
		holder.mTextSendMsgTag.setTextColor(infomaionColor);
		holder.mTextDay.setTextColor(infomaionColor);
		holder.mImageDayLine1.setBackgroundColor(infomaionColor);
		holder.mImageDayLine2.setBackgroundColor(infomaionColor);
		
		Mi3Msg msgInfo = mExampleMsg.get(position);
		
		holder.mLayoutNotice.setVisibility(View.GONE);
		
		// The value used is 100 dp in pixels, for example 300 px at density 3.0; it becomes the
		// send text's left margin and the offset for the info boxes below.
		int dpInfomationPadding = Math.round(60 * mDisplayMetrics.density);
		dpInfomationPadding = Math.round(100 * mDisplayMetrics.density);
		
		LinearLayout.LayoutParams msgTextParam = (LinearLayout.LayoutParams) holder.mSendText.getLayoutParams();
		msgTextParam.leftMargin = dpInfomationPadding;
		holder.mSendText.setLayoutParams(msgTextParam);
			
		// A content match forces attach type 4 before the margins are chosen, so sticker and
		// emoticon rows get the small 3 dp info box margin; the change is written into the stored
		// sample.
		if(Mi3EmoticonStickerHelper.getStickerRes(msgInfo.getMsgContent()) > 0) {
			msgInfo.setAttatchType(4);
		} else if(Mi3EmoticonIconHelper.getEmoticonRes(msgInfo.getMsgContent()) > 0) {
			msgInfo.setAttatchType(4);
		}
		
		// Receive rows: for text (0) or document (3) the info box is pulled left by the padding
		// less 43 dp, for example -200 + 86 = -114 px at density 2.0; other attach types get 3 dp.
		if ( msgInfo.getTransferType() == 2){
			
			RelativeLayout.LayoutParams recvInfoBoxParam = (RelativeLayout.LayoutParams) holder.mRecvInfo.getLayoutParams();
			
			if(msgInfo.getAttatchType() == 0 || msgInfo.getAttatchType() == 3) {
				recvInfoBoxParam.leftMargin = -dpInfomationPadding + Math.round(43 * mDisplayMetrics.density);
				holder.mRecvInfo.setLayoutParams(recvInfoBoxParam);
			} else {
				recvInfoBoxParam.leftMargin = Math.round(3 * mDisplayMetrics.density) ;
				holder.mRecvInfo.setLayoutParams(recvInfoBoxParam);
			}
		} else {
			// Every other transfer type, the notice included, sets the send info box; text rows
			// get the padding less 3 dp as a right margin (for example -194 px at density 2.0) and
			// attachments get 3 dp.
			RelativeLayout.LayoutParams sendInfoBoxParam = (RelativeLayout.LayoutParams) holder.mSendInfo.getLayoutParams();
			
			if(msgInfo.getAttatchType() == 0) {
				sendInfoBoxParam.rightMargin = -dpInfomationPadding + Math.round(3 * mDisplayMetrics.density);
				holder.mSendInfo.setLayoutParams(sendInfoBoxParam);
			} else {
				sendInfoBoxParam.rightMargin = Math.round(3 * mDisplayMetrics.density);
				holder.mSendInfo.setLayoutParams(sendInfoBoxParam);
			}
		}
		
		// Defaults for every row; the previous-item check further down can hide the name again.
		holder.mTextRecvName.setVisibility(View.VISIBLE);
		holder.mRecvProgress.setVisibility(View.GONE);
			
		holder.mLayoutRecvProfileImage.setVisibility(View.VISIBLE);
		
		// Only position 0 shows the day header, formatted from the current date at bind time;
		// every other row hides it.
		if(position == 0) {
			holder.mLayoutDay.setVisibility(View.VISIBLE);
			holder.mTextDay.setText(Mi3Time.dateToFormat(new Date(), "yyyy년 MM월 dd일 EEE요일"));
		} else {
			holder.mLayoutDay.setVisibility(View.GONE);
		}
		
		holder.mRecvText.setTextColor(Color.parseColor("#212121"));
		holder.mTextAttatchContent.setTextColor(Color.parseColor("#212121"));
		

		// Receive bubbles choose their background and tag visibility by `fromWhere` (0 against
		// anything else), and the document layout gets the same background.
		if(msgInfo.getTransferType() == 2) {
			if(msgInfo.getFromWhere() == 0) {
				holder.mRecvText.setBackgroundResource(R.drawable.bg_memo_msg_friend);
				holder.mLayoutAttatchDoc.setBackgroundResource(R.drawable.bg_memo_msg_friend);
				holder.mRecvTextMsgTag.setVisibility(View.VISIBLE);
			} else {
				holder.mRecvText.setBackgroundResource(R.drawable.bg_memo_friend);
				holder.mLayoutAttatchDoc.setBackgroundResource(R.drawable.bg_memo_friend);
				holder.mRecvTextMsgTag.setVisibility(View.GONE);
			}
			
		} else {
			// White is the default send text colour; the `fromWhere` non-zero branch replaces it
			// with dark text on its own background.
			holder.mSendText.setTextColor(Color.parseColor("#ffffff"));
			if(msgInfo.getFromWhere() == 0) {
				holder.mSendText.setBackgroundResource(R.drawable.bg_memo_msg_me);
				holder.mTextSendMsgTag.setVisibility(View.VISIBLE);
			} else {
				holder.mSendText.setTextColor(Color.parseColor("#212121"));
				holder.mSendText.setBackgroundResource(R.drawable.bg_memo_me);
				holder.mTextSendMsgTag.setVisibility(View.GONE);
			}
		}
		

		// Neighbour indices for the grouping checks at the end; each is range-checked before use.
		int iPreIndex = position - 1;
		int iNextIndex = position + 1;
		
		// Notice rows skip the bubble layouts and all neighbour checks, because those sit in the
		// `else` branch.
		if ( msgInfo.getTransferType() == 3){
			holder.mRecvLayout.setVisibility(View.GONE);
			holder.mSendLayout.setVisibility(View.GONE);
			holder.mLayoutNotice.setVisibility(View.VISIBLE);
			
			holder.mTextNotice.setText(msgInfo.getMsgContent());
		} else {
			if ( msgInfo.getTransferType() == 1){
				holder.mRecvLayout.setVisibility(View.GONE);
				holder.mSendLayout.setVisibility(View.VISIBLE);
				
				//모두 감춤
				holder.mSendText.setVisibility(View.GONE);
				holder.mImageAttatchSend.setVisibility(View.GONE);
				holder.mLayoutAttatchDoc.setVisibility(View.GONE);
				holder.mImageStickerSend.setVisibility(View.GONE);
				holder.mImageSendPlayVideo.setVisibility(View.GONE);
				holder.mImageSendLocation.setVisibility(View.GONE);
				holder.mTextSendAttatchDesc.setVisibility(View.GONE);
				
				// A sticker match wins over an emoticon match; `iRes` keeps the matched resource
				// for the type 4 branch, and `imgViewPadding` is the square size in dp.
				int imgViewPadding = 0;
				int iRes = Mi3EmoticonStickerHelper.getStickerRes(msgInfo.getMsgContent());
				if(iRes > 0) {
					msgInfo.setAttatchType(4);
					imgViewPadding = 80;
				} else {
					iRes = Mi3EmoticonIconHelper.getEmoticonRes(msgInfo.getMsgContent());
					if(iRes > 0){
						msgInfo.setAttatchType(4);
						imgViewPadding = 50;
					}
				}

				// Attach types 0 to 4 each show one view; type 5 shows nothing.
				if(msgInfo.getAttatchType() == 0) {
					holder.mSendText.setVisibility(View.VISIBLE);
				} else if(msgInfo.getAttatchType() == 1) {
					holder.mImageAttatchSend.setVisibility(View.VISIBLE);
					holder.mImageAttatchSend.setImageResource(R.drawable.ic_launcher);
				} else if(msgInfo.getAttatchType() == 2) {
					holder.mImageAttatchSend.setVisibility(View.VISIBLE);
					holder.mImageSendPlayVideo.setVisibility(View.VISIBLE);	
					
					holder.mImageAttatchSend.setImageResource(R.drawable.loading_img);
				} else if(msgInfo.getAttatchType() == 4) {
					holder.mImageStickerSend.setVisibility(View.VISIBLE);
					
					holder.mImageStickerSend.setBackgroundResource(iRes);
					holder.mImageStickerSend.setLayoutParams(new LinearLayout.LayoutParams(Mi3Image.dpToPx(imgViewPadding), Mi3Image.dpToPx(imgViewPadding)));
				} else if(msgInfo.getAttatchType() == 5) {

				} else if(msgInfo.getAttatchType() == 3) {
					holder.mLayoutAttatchDoc.setVisibility(View.VISIBLE);
				}
				
				// The text is set even when the text view is hidden for attachment rows.
				holder.mSendText.setText(msgInfo.getMsgContent());
				
				holder.mSendTime.setVisibility(View.VISIBLE);
				holder.mSendTime.setText(msgInfo.getTimeSmart());
				holder.mSendRead.setText("");
				
				// Defaults suit a delivered message (time and read box shown, state box hidden);
				// states 0, 1 and 3 then swap to the state box with the resend button and hide the
				// time, read box and tag.
				holder.mSendInfoBox.setVisibility(View.GONE);
				holder.mSendRead.setVisibility(View.VISIBLE);
				holder.mReadInfoBox.setVisibility(View.VISIBLE);
					
				// In both state 0 branches the send progress bar ends hidden; the image and video
				// branch only presets max 100 and progress 1.
				if ( msgInfo.getTransferState() == 0) {
					holder.mSendState.setText("보내는 중");
					holder.mSendInfoBox.setVisibility(View.VISIBLE);
					holder.mResendBtn.setVisibility(View.VISIBLE);
					holder.mSendTime.setVisibility(View.GONE);
					holder.mReadInfoBox.setVisibility(View.GONE);
					holder.mSendRead.setVisibility(View.GONE);
					holder.mTextSendMsgTag.setVisibility(View.GONE);
					holder.mResendBtn.setTag(position);
					
					if ( msgInfo.getAttatchType() == 1 || msgInfo.getAttatchType() == 2) {
						holder.mSendProgress.setVisibility(View.GONE);
						holder.mSendProgress.setMax( 100);
						holder.mSendProgress.setProgress( 1);
					} else {
						holder.mSendProgress.setVisibility(View.GONE);
					}
				} else	if ( msgInfo.getTransferState() == 1) {
					holder.mSendState.setText("보내는 중");
					holder.mSendInfoBox.setVisibility(View.VISIBLE);
					holder.mResendBtn.setVisibility(View.VISIBLE);
					holder.mSendTime.setVisibility(View.GONE);
					holder.mReadInfoBox.setVisibility(View.GONE);
					holder.mSendRead.setVisibility(View.GONE);
					holder.mTextSendMsgTag.setVisibility(View.GONE);
					
					if ( msgInfo.getAttatchType() == 1 || msgInfo.getAttatchType() == 2) {
						holder.mImageAttatchSend.setVisibility(View.VISIBLE);
					}
				} else if ( msgInfo.getTransferState() == 3) {
					holder.mSendState.setText("보내기 실패!");
					holder.mSendProgress.setVisibility(View.GONE);
					holder.mSendInfoBox.setVisibility(View.VISIBLE);
					holder.mResendBtn.setVisibility(View.VISIBLE);
					holder.mSendTime.setVisibility(View.GONE);
					holder.mReadInfoBox.setVisibility(View.GONE);
					holder.mSendRead.setVisibility(View.GONE);
					holder.mTextSendMsgTag.setVisibility(View.GONE);
					holder.mResendBtn.setTag(position);
				} else if ( msgInfo.getTransferState() == 2) {
					holder.mSendState.setText("");
					holder.mSendProgress.setVisibility(View.GONE);
				} else {
					holder.mSendState.setText("");
					holder.mSendProgress.setVisibility(View.GONE);
				}
				
			} else if ( msgInfo.getTransferType() == 2){
				
				msgInfo.getFrom();
				
				holder.mRecvLayout.setVisibility(View.VISIBLE);
				holder.mSendLayout.setVisibility(View.GONE);
				
				// As on the send side, all receive content views are hidden before the one for
				// this attach type is shown.
				holder.mRecvText.setVisibility(View.GONE);
				holder.mImageAttatchRecv.setVisibility(View.GONE);
				holder.mLayoutAttatchDoc.setVisibility(View.GONE);
				holder.mImageStickerRecv.setVisibility(View.GONE);
				holder.mImageRecvPlayVideo.setVisibility(View.GONE);
				holder.mImageRecvLocation.setVisibility(View.GONE);
				holder.mTextRecvAttatchDesc.setVisibility(View.GONE);
				
				// Same lookup order as the send side; received stickers also get a 5 dp left
				// margin set on their new layout params.
				int imgViewPadding = 0;
				int iRes = Mi3EmoticonStickerHelper.getStickerRes(msgInfo.getMsgContent());
				if(iRes > 0) {
					msgInfo.setAttatchType(4);
					imgViewPadding = 80;
				} else {
					iRes = Mi3EmoticonIconHelper.getEmoticonRes(msgInfo.getMsgContent());
					if(iRes > 0){
						msgInfo.setAttatchType(4);
						imgViewPadding = 50;
					}
				}

				if(msgInfo.getAttatchType() == 0) {
					holder.mRecvText.setVisibility(View.VISIBLE);
				} else if(msgInfo.getAttatchType() == 1 || msgInfo.getAttatchType() == 2) {
					holder.mImageAttatchRecv.setVisibility(View.VISIBLE);
					holder.mImageAttatchRecv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loading_img));
				} else if(msgInfo.getAttatchType() == 4) {
					holder.mImageStickerRecv.setVisibility(View.VISIBLE);
					holder.mImageStickerRecv.setBackgroundResource(iRes);
					
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Mi3Image.dpToPx(imgViewPadding), Mi3Image.dpToPx(imgViewPadding));
					param.setMargins(Mi3Image.dpToPx(5), 0, 0, 0);
					
					holder.mImageStickerRecv.setLayoutParams(param);
				} else if(msgInfo.getAttatchType() == 5) {	
				} else if(msgInfo.getAttatchType() == 3) {
					holder.mLayoutAttatchDoc.setVisibility(View.VISIBLE);
					holder.mTextAttatchContent.setText(msgInfo.getMsgContent());
				}
				
				// The text, sender name and time are always filled, even when the text view is
				// hidden.
				holder.mRecvText.setText(msgInfo.getMsgContent());
				holder.mTextRecvName.setText(msgInfo.getFrom());
				holder.mRecvTime.setText(msgInfo.getTimeSmart());
				holder.mRecvTime.setVisibility(View.VISIBLE);
				
				holder.mRecvRead.setText( "");
				
				//이모티콘
				if ( msgInfo.getSpannableString() == null) {
					Spannable spannedText = Mi3EmoticonIconHelper.getEmoticonText(mContext, holder.mRecvText.getText());
					
					holder.mRecvText.setText(spannedText);
					
					if ( holder.mRecvText.getTag() != null) {
						msgInfo.setSpannableString((SpannableString)holder.mRecvText.getTag());
					}
				}
				
				// The state label is shown by default; each state branch below decides its text,
				// whether the label stays, and what the progress bar shows.
				holder.mRecvState.setVisibility(View.VISIBLE);
				// State 0: image and video rows show the progress bar at 1 of 100; documents hide
				// the label, leave the bar invisible and show `ic_launcher` as the icon.
				if ( msgInfo.getTransferState() == 0) {
					if ( msgInfo.getAttatchType() == 1 || msgInfo.getAttatchType() == 2) {
						holder.mRecvState.setText("받는 중");
						holder.mRecvProgress.setVisibility(View.VISIBLE);
						holder.mRecvProgress.setMax( 100);
						holder.mRecvProgress.setProgress( 1);
					} else {
						if(msgInfo.getAttatchType() == 3) {
							holder.mRecvState.setText("");
							holder.mRecvState.setVisibility(View.GONE);
							
							holder.mRecvProgress.setVisibility(View.INVISIBLE);
							
							holder.mImageAttatchIcon.setBackgroundResource(R.drawable.ic_launcher);
						} else {
							holder.mRecvState.setText("받는 중");
							holder.mRecvProgress.setVisibility(View.GONE);
						}
					}
				} else if ( msgInfo.getTransferState() == 1) {
					holder.mRecvState.setText("받는 중");
					
					if ( msgInfo.getAttatchType() == 1 || msgInfo.getAttatchType() == 2|| msgInfo.getAttatchType() == 3) {
						holder.mRecvState.setText("");
						holder.mRecvState.setVisibility(View.GONE);
						holder.mRecvProgress.setVisibility(View.VISIBLE);
						holder.mRecvProgress.setMax( 100);
						holder.mRecvProgress.setProgress( msgInfo.getTransferProgress());
					} else {
						holder.mRecvProgress.setVisibility(View.GONE);
					}
				} else if ( msgInfo.getTransferState() == 4) {
					holder.mRecvState.setText("받는 중");
					
					if ( msgInfo.getAttatchType() == 1 || msgInfo.getAttatchType() == 2|| msgInfo.getAttatchType() == 3) {
						holder.mRecvState.setText("");
						holder.mRecvState.setVisibility(View.GONE);
						holder.mRecvProgress.setVisibility(View.VISIBLE);
						holder.mRecvProgress.setMax( 100);
						holder.mRecvProgress.setProgress( msgInfo.getTransferProgress());
						holder.mImageAttatchRecv.setImageResource(R.drawable.ic_launcher);
					} else {
						holder.mRecvProgress.setVisibility(View.GONE);
					}
				} else if ( msgInfo.getTransferState() == 3) {
					holder.mRecvState.setText("받기 실패");
					
					holder.mRecvProgress.setVisibility(View.GONE);
				} else if ( msgInfo.getTransferState() == 2 || msgInfo.getTransferState() == 5) {
					holder.mRecvState.setText("");
					
					holder.mRecvState.setVisibility(View.GONE);
					holder.mRecvProgress.setVisibility(View.GONE);
					
					holder.mSendProgress.setVisibility(View.GONE);
					
					if ( msgInfo.getAttatchType() == 1) {
						holder.mImageAttatchRecv.setImageResource(R.drawable.ic_launcher);
					} else if ( msgInfo.getAttatchType() == 2) {
						holder.mImageRecvPlayVideo.setVisibility(View.VISIBLE);
					} else if ( msgInfo.getAttatchType() == 3) {
						holder.mImageAttatchIcon.setBackgroundResource(R.drawable.icon_file);
					}
				}
			}
			
			//이전 내용
			if ( iPreIndex >= 0 && iPreIndex > 0 && mExampleMsg.size() > 1){
				Mi3Msg msgRecvPre = mExampleMsg.get(iPreIndex);
							
				if ( msgInfo.getTransferType() == 2){
					int paddingSize = Math.round(4 * mDisplayMetrics.density);
					// A receive row from the same sender at the same smart time as the previous
					// row hides its avatar and name and drops its top padding; in this list
					// position 6 follows position 5 from the same sender, while position 5 follows
					// a `user` message and keeps its avatar.
					if ( msgRecvPre.getFrom().equals(msgInfo.getFrom()) && msgInfo.getTimeSmart().equals(msgRecvPre.getTimeSmart())){
						holder.mImageRecvIcon.setVisibility(View.INVISIBLE);
						holder.mImageRecvIconCase.setVisibility(View.INVISIBLE);
						holder.mTextRecvName.setVisibility(View.GONE);
						holder.mRecvLayout.setPadding(paddingSize, 0, 0, paddingSize);
					} else {
						holder.mImageRecvIcon.setVisibility(View.VISIBLE);
						holder.mTextRecvName.setVisibility(View.VISIBLE);
						holder.mRecvLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
					}
						
					if ( msgRecvPre.getTransferType()== 3){
						holder.mImageRecvIcon.setVisibility(View.VISIBLE);
						holder.mTextRecvName.setVisibility(View.VISIBLE);
					}
				} 
				
				if ( position == 0){
					holder.mImageRecvIcon.setVisibility(View.VISIBLE);
					holder.mTextRecvName.setVisibility(View.VISIBLE);
				}
			}
			
			//다음 내용
			if ( iNextIndex >= 0 && iNextIndex < mExampleMsg.size()){
				Mi3Msg msgNext = mExampleMsg.get(iNextIndex);
							
				if ( msgNext != null) {
					if ( msgNext.getTimeSmart().equals(msgInfo.getTimeSmart())){
						if ( msgInfo.getTransferType() == 1){
							
							if ( msgNext.getTransferType() == 1) {
								
								// If the next send row is still sending or has failed, this row's
								// time and tag are left unchanged.
								if ( (msgNext.getTransferState() == 0)
										|| (msgNext.getTransferState() == 1)
										|| (msgNext.getTransferState() == 3)) {
									//다음 전송중이나 실패 상태는 지금이랑 상관 없다.
								} else {
									// Two consecutive send rows with `fromWhere` 0 hide this row's
									// tag and time (positions 3 and 4 here); position 1 has
									// `fromWhere` 0 followed by 1 and keeps its time; position 2
									// has 1 followed by 0 and matches none of these branches.
									if ( msgInfo.getFromWhere() == 0 && msgNext.getFromWhere() == 0) {
										holder.mTextSendMsgTag.setText("");
										holder.mSendTime.setText("");
										holder.mTextSendMsgTag.setVisibility(View.GONE);
										holder.mSendTime.setVisibility(View.GONE);		
									} else if ( msgInfo.getFromWhere() == 0) {
										holder.mSendTime.setText(msgInfo.getTimeSmart());
										holder.mSendTime.setVisibility(View.VISIBLE);
									} else if ( msgNext.getFromWhere() != 0) {
										holder.mSendTime.setText("");
										holder.mSendTime.setVisibility(View.GONE);
									}
								}
							}
						} else if ( msgInfo.getTransferType() == 2){
							if ( msgNext.getTransferType() == 2) {
								
								// Receive runs group only by the same sender: positions 7 and 8
								// (both `fromWhere` 0) hide the time and tag, position 5 (0
								// followed by 1) restores the tag text, and position 6 (1 followed
								// by 0) is left as it is.
								if ( msgNext.getFrom().equals(msgInfo.getFrom())){ 
									
									if ( msgInfo.getFromWhere() == 0 && msgNext.getFromWhere() == 0) {
										holder.mRecvTime.setText("");
										holder.mRecvTextMsgTag.setText("");
										holder.mRecvTextMsgTag.setVisibility(View.GONE);
										holder.mRecvTime.setVisibility(View.GONE);
									} else if ( msgInfo.getFromWhere() == 0) {
										holder.mRecvTime.setText(msgInfo.getTimeSmart());
										holder.mRecvTextMsgTag.setText("쪽지");
										holder.mRecvTextMsgTag.setVisibility(View.VISIBLE);
									} else if ( msgNext.getFromWhere() != 0) {
										holder.mRecvTime.setText("");
										holder.mRecvTextMsgTag.setText("");
										holder.mRecvTextMsgTag.setVisibility(View.GONE);
										holder.mRecvTime.setVisibility(View.GONE);
									}
									
								}
							} else if ( msgNext.getTransferType() == 1) {
								// A receive row followed by a send row gets no top padding and a
								// larger bottom gap, for example 8 px left and 24 px bottom at
								// density 2.0; here that is position 9 before the sticker at
								// position 10.
								int paddingTop = Math.round(4 * mDisplayMetrics.density);
								int paddingBottom = Math.round(12 * mDisplayMetrics.density);
										
								holder.mRecvLayout.setPadding(paddingTop, 0, 0,paddingBottom);
							}
						}
					}
				}
			}
		}	
		return convertView;
	}
	
	/**
	 * One holder per inflated row, filled once at inflation and read on every later bind of that
	 * row; its fields are public so `getView` can reach them directly.
	 */
	private class MsgBoxChatViewHolder {
		public RelativeLayout mRecvLayout;
		public RelativeLayout mLayoutRecvProfileImage;
		public ImageView mImageRecvIcon;
		public ImageView mImageRecvIconCase;
		public TextView mTextRecvName;
		public TextView mRecvText;
		public LinearLayout mRecvMsgLayout;
		public LinearLayout mSendMsgLayout;
		public TextView mRecvTextMsgTag;
		public TextView mRecvTime;
		public TextView mRecvRead;
		public TextView mRecvState;
		public ProgressBar mRecvProgress;
		
		
		public LinearLayout mLayoutAttatchDoc;
		public ImageView mImageAttatchIcon;
		public TextView mTextAttatchContent;
		public ImageView mImageRecvPlayVideo;
		
		public RelativeLayout mSendLayout;
		public TextView mSendText;
		public TextView mSendTime;
		public TextView mSendRead;
		public TextView mSendState;
		public TextView mTextSendMsgTag;
		public LinearLayout mRecvInfo;
		
		public ImageView mImageAttatchRecv;
		public ImageView mImageAttatchSend;
		public ImageView mImageSendPlayVideo;
		public ImageView mImageStickerRecv;
		public ImageView mImageStickerSend;
		
		public ProgressBar mSendProgress;
		public ImageView mImageSendLocation;
		public ImageView mImageRecvLocation;
		public TextView mTextRecvAttatchDesc;
		public TextView mTextSendAttatchDesc;
		
		public LinearLayout mSendInfo;
		public ImageView mResendBtn;
		public LinearLayout mReadInfoBox;
		public LinearLayout mSendInfoBox;
		
		public LinearLayout mLayoutNotice;
		public TextView mTextNotice;
		public TextView mTextNoticeUnderline;
		
		public TextView mTextSecretTime;
		public TextView mTextSecretTag;
		
		public LinearLayout mLayoutDay;
		public TextView mTextDay;
		
		public ImageView mImageDayLine1;
		public ImageView mImageDayLine2;
	}

}
