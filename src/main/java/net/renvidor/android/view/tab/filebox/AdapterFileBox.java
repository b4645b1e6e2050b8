/*
 * Binds a list of file box messages to grid tiles, each showing an image or video thumbnail
 * decoded from the message's attached bytes, or a file icon with the attachment name. In edit
 * mode, a selection overlay on each tile toggles the message's UId in and out of mDeleteItem, and
 * each add, remove or clear reports the new selection size to the listener. getView reads the same
 * list to redraw checkmarks on recycled views, and callers read it through getSelectDeleteItem.
 * setEdit only flips a flag, so tiles already on screen change only when getView runs for them
 * again.
 */
package net.renvidor.android.view.tab.filebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.view.Mi3FontActivity;

/**
 * 파일박스 리스트 결과를 위한 Apdater
 * 
 *
 */
public class AdapterFileBox extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so changes the caller makes to this list show up at the next getCount or
	 * getView.
	 */
	private java.util.ArrayList<Mi3Msg> mMsg;
	private LayoutInflater mInflater;
	private DisplayMetrics dm;
	/**
	 * UIds of messages picked for deletion; the click handler removes a UId that is present and
	 * adds one that is not, so it never adds a duplicate.
	 */
	private ArrayList<Integer> mDeleteItem;
	private boolean mIsEdit = false;
	private Mi3FileOnClickListener mListener;
	
	/**
	 * 생성자
	 * @param context 액티비티
	 * @param msg 파일박스 결과 메시지
	 * @param edit 파일박스 편집모드
	 * @param listener binding
	 */
	public AdapterFileBox(Context context, ArrayList<Mi3Msg> msg, boolean edit,Mi3FileOnClickListener listener) {
		mContext = context;
		mMsg = msg;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Application display metrics, used to size each thumbnail as a third of the screen width.
		dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		mDeleteItem = new ArrayList<Integer>();
		mIsEdit = edit;
		mListener = listener;
	}

	/**
	 * 파일박스 변경
	 * @param edit true 편집모드 false 일반모드
	 */
	void setEdit(boolean edit){
		mIsEdit = edit;
	}

	/**
	 * 선택된 삭제 아이템 제거
	 */
	 void clearDeleteItems() {
		// Clears the shared selection and reports 0 to the listener; tiles already drawn keep
		// their checkmarks until they are bound again.
		mDeleteItem.clear();
		if(mListener != null)
			mListener.getCount(mDeleteItem.size());
	}
	
	 /**
	  * 선택된 아이템 확인
	  * @return 선택된 삭제 리스트
	  */
	 ArrayList<Integer> getSelectDeleteItem(){
		// Returns the live list rather than a copy, so a caller that modifies it changes what
		// getView and the click handler see.
		return mDeleteItem; 
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mMsg.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Mi3Msg getItem(int position) {
		return mMsg.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Mi3Msg msg = (Mi3Msg) mMsg.get(position);
		final ViewHolder vh;
		
		if ( convertView == null ) {
			// Font, holder lookup and the click listener are set up only on first inflation and
			// reused when the view is recycled.
			convertView = mInflater.inflate(R.layout.grid_file_box_item, null);
			Mi3FontActivity.setGlobalFont(convertView);
		    vh = new ViewHolder();
			vh.titlebackground = (RelativeLayout) convertView.findViewById(R.id.grid_item_selete);
			vh.select = (ImageView) convertView.findViewById(R.id.grid_item_selete_image);
			vh.item = (ImageView) convertView.findViewById(R.id.grid_item_image);
			vh.video = (ImageView) convertView.findViewById(R.id.grid_item_video);
			vh.fileName = (TextView)convertView.findViewById(R.id.grid_item_fileName);
			vh.selectOff = (ImageView) convertView.findViewById(R.id.grid_item_selete_image_off);
			// Attached once, but it reads the message from the tag that getView resets on each
			// bind, so a recycled tile always toggles the message it currently shows. Example:
			// tapping a tile with UId 42 that is not selected adds 42 and animates the checked
			// image in; tapping again removes 42 and shows the unchecked image.
			vh.titlebackground.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Mi3Msg m = (Mi3Msg) v.getTag();
					int i;
					boolean isDelete=false;
					int Uid = m.getUId() ;
					for(i=0; mDeleteItem.size() > i; i++){
						if(mDeleteItem.get(i) == Uid){
							mDeleteItem.remove(i);
							isDelete = true;
						}
					}
					if(isDelete){
						vh.select.setVisibility(View.GONE);
						vh.selectOff.setVisibility(View.VISIBLE);						
						Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.filebox_check_off_anim);
						vh.select.startAnimation(anim);					
					}else{	
						vh.select.setVisibility(View.VISIBLE);
						vh.selectOff.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.filebox_check_on_anim);
						vh.select.startAnimation(anim);				
						mDeleteItem.add(Uid);
					}
					if(mListener != null)
						mListener.getCount(mDeleteItem.size());
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Edit mode first resets the tile to unchecked; the loop below re-checks it if its UId is
		// selected, so a recycled view does not keep another message's checkmark.
		if(mIsEdit){
			vh.titlebackground.setVisibility(View.VISIBLE);
			vh.select.setVisibility(View.GONE);
			vh.selectOff.setVisibility(View.VISIBLE);
		}else{
			vh.titlebackground.setVisibility(View.GONE);
		}
		
		// Integer division, e.g. a screen 1080 pixels wide gives 360 by 360 pixel thumbnails.
		int width = dm.widthPixels/3;
		((ImageView) vh.item).setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		for(int i=0; mDeleteItem.size() > i; i++){
			if(mDeleteItem.get(i) == msg.getUId()){
				vh.select.setVisibility(View.VISIBLE);	
				vh.selectOff.setVisibility(View.GONE);
				break;
			}else{					
				vh.select.setVisibility(View.GONE);
			}
		}
		vh.titlebackground.setTag(msg);	
		
		// Clears the overlay, image and name left by a previous bind before the attachment type
		// decides what to show.
		vh.video.setVisibility(View.INVISIBLE);
		vh.item.setImageBitmap(null);
		vh.fileName.setVisibility(View.GONE);
		// Type 1 shows the attached bytes as an image with corners rounded by 5, cropped to fill;
		// if there are no bytes or they do not decode, a placeholder image icon is centered
		// instead.
		if (msg.getAttatchType() == 1) {
			if (msg.getFile1() != null) {
				Bitmap bitmap = Mi3Image.byteArrayToBitmap(msg.getFile1(), "file null - 18");
				if (bitmap != null) {
					Bitmap roundBitmap = Mi3Image.getRoundedCornerBitmap(mContext, bitmap, 5);
					vh.item.setImageBitmap(roundBitmap);
					vh.item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					vh.item.setImageDrawable(mContext.getResources().getDrawable(R.drawable.filebox_image_s));
					vh.item.setScaleType(ImageView.ScaleType.CENTER);
				}
			} else {
				vh.item.setImageDrawable(mContext.getResources().getDrawable(R.drawable.filebox_image_s));
				vh.item.setScaleType(ImageView.ScaleType.CENTER);
			}
		} else if (msg.getAttatchType() == 2) {
			if (msg.getFile1() != null) {
				Bitmap bitmap = Mi3Image.byteArrayToBitmap(msg.getFile1(), "file null - 19");
				if (bitmap != null) {
					Bitmap roundBitmap = Mi3Image.getRoundedCornerBitmap(mContext, bitmap, 5);
					vh.video.setVisibility(View.VISIBLE);
					vh.item.setImageBitmap(roundBitmap);
					vh.item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					vh.item.setImageDrawable(mContext.getResources().getDrawable(R.drawable.filebox_play_s));
					vh.video.setVisibility(View.INVISIBLE);
					vh.item.setScaleType(ImageView.ScaleType.CENTER);
				}
			} else {
				vh.item.setImageDrawable(mContext.getResources().getDrawable(R.drawable.filebox_play_s));
				vh.video.setVisibility(View.INVISIBLE);
				vh.item.setScaleType(ImageView.ScaleType.CENTER);
			}
		} else if (msg.getAttatchType() == 3) {
			vh.fileName.setText(msg.getAttatchFileName());
			vh.fileName.setVisibility(View.VISIBLE);
			vh.item.setImageDrawable(mContext.getResources().getDrawable(R.drawable.filebox_file_s));
			vh.item.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			vh.item.setImageDrawable(mContext.getResources().getDrawable(R.drawable.filebox_file_s));
			vh.item.setScaleType(ImageView.ScaleType.CENTER);
		}
		
		return convertView;
	}
	
	/**
	 * 파일박스 프레임
	 *
	 */
	public class ViewHolder {
		public RelativeLayout titlebackground;
		public ImageView select;
		public ImageView item;
		public ImageView video;
		public TextView fileName;
		public ImageView selectBack;
		public ImageView selectOff;
	}
}
