/*
 * Shows file messages in a grid, either for one message box when the "msguid" extra is 0 or more,
 * or for all boxes when it is absent, reading MSG_READ_COUNT rows at a time from the database into
 * mMsg. onCreate must call initData, initLayout and initEvent in that order: the adapter is built
 * from the filled mMsg, and the listeners use that adapter. When the grid reaches its top, the
 * scroll listener pages in more rows through addLoadView. Tapping a cell opens ActivityPicture
 * with request 2001, and the result loads pages until the viewed message is in mMsg. Edit mode
 * lets the adapter collect selected uids, which can be deleted one by one or all together after a
 * yes/no dialog.
 */
package net.renvidor.android.view.tab.filebox;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.picture.ActivityPicture;

//파일함 기본 화면
public class AcitivityFileBox extends Mi3FontActivity implements
		Mi3FileOnClickListener {

	@BindView(R.id.activity_config_shadow)
	ImageView mShadow; // 상단 그림자

	@BindView(R.id.activity_config_filebox_editer)
	Button mEdit; // 편집모드

	@BindView(R.id.activity_config_filebox_editer_count)
	TextView mEditCount; // 편집 모드시 선택 갯수

	@BindView(R.id.activity_config_filebox_grid)
	GridView mGrid; // 그리드 목록

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 타이틀 및 버튼 아이콘
	////////////////////////////////////////////////////////////////////////////////////////////////
	@BindView(R.id.activity_config_filebox_title_back_title)
	TextView mBackTitle; // 화면명 표시

	@BindView(R.id.activity_config_filebox_title_back)
	RelativeLayout mTitleBackLayout; //상단 바 뒤로가기

	@BindView(R.id.activity_config_filebox_delete)
	LinearLayout mFileboxDelete; // 파일함 선택 삭제

	@BindView(R.id.activity_config_filebox_all_delete)
	LinearLayout mFileboxAllDelete; // 파일함 전체 삭제

	//////////////////////////////////////////////////////////////////////////////////////
	// global var
	private boolean mEditMode = false;
	private AdapterFileBox mGridAdapter; // 그리드 어댑터
	private ArrayList<Mi3Msg> mMsg;// 현재 보여지는 메세지
	/**
	 * Page size: the first load and each scroll load ask the database for this many rows.
	 * onLoadMore compares a load's row count with it to tell a full page from a short one.
	 */
	public static final int	MSG_READ_COUNT	= 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_filebox);
		ButterKnife.bind(this);


		// 데이터를 세팅한다.
		initData();

		// 레이아웃 처리
		initLayout();

		// 이벤트 처리
		initEvent();

		//데이터 체크
		msgDataCheck();

		try {
			mShadow.setBackgroundResource(R.drawable.bar_shadow_down);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 그리드 스크롤바 항상 표시
		mGrid.setScrollbarFadingEnabled(false);
		// Starts on the last cell, so the user scrolls upward, toward index 0, to reach the point
		// where the listener below loads more.
		mGrid.setSelection(mGridAdapter.getCount() - 1);


		mGrid.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public boolean onLoadMore(int page, int totalItemCount) {
				// addLoadView does not read its argument. The result is the number of rows
				// appended, or 0 when nothing came back or mMsg is still empty. Returning false
				// leaves the listener's loading flag off.
				int nBubbleResult = addLoadView(123);
				if (nBubbleResult == 0) {
					return false;
				}

				// Example: totalItemCount 30 and a full page of 30 give newSelectItem 30. The
				// adapter then counts 60, and the selection becomes 60 + 1 - 30 = 31.
				int newSelectItem = totalItemCount + MSG_READ_COUNT
						- nBubbleResult;
				// A short page invalidates the adapter; a full page only notifies a change.
				if (nBubbleResult != MSG_READ_COUNT) {
					mGridAdapter.notifyDataSetInvalidated();
				} else {
					mGridAdapter.notifyDataSetChanged();
				}
				if (newSelectItem > 1) {
					mGrid.setSelection(mGridAdapter.getCount() + 1
							- newSelectItem);
				} else {
					mGrid.setSelection(mGridAdapter.getCount() - newSelectItem);
				}
				return true;
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to the screen, rereading as many rows as are already paged in, so
		// entries deleted elsewhere drop out of the grid.
		reloadView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 방향 전환 시
		super.onConfigurationChanged(newConfig);
		// Invalidates the adapter so the cells are redrawn for the new orientation.
		mGridAdapter.notifyDataSetInvalidated();
	}

	// 기본 변수 설정(데이터)
	private void initData() {
		// A missing extra falls back to -1, which selects all boxes. onItemClick, mOnAllDelete and
		// addLoadView repeat this same test.
		int boxUid = getIntent().getIntExtra("msguid", -1);
		if (boxUid >= 0) {
			getUidFileMsg(boxUid);
		} else {
			getAllFileMsg();
		}
	}

	// msg 데어터 체크
	private boolean msgDataCheck() {
		if (mMsg == null || mMsg.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	// 모든 파일 메세지 가져오는 함수
	private void getAllFileMsg() {
		ArrayList<Mi3Msg> msg = new ArrayList<Mi3Msg>();
		if (mMsg == null) {
			mMsg = new ArrayList<Mi3Msg>();
			// The first call, with mMsg null, reads MSG_READ_COUNT rows from offset 0. Later calls
			// reread mMsg.size() rows from offset 0, so a reload keeps as many entries as were
			// paged in, for example 60 after one extra page, and an empty mMsg asks for 0.
			msg = Mi3Data.get().getDatabase()
					.findMsgByAllFile(MSG_READ_COUNT, 0);// 실행시 30개 세팅
		} else {
			msg = Mi3Data.get().getDatabase()
					.findMsgByAllFile(mMsg.size(), 0);
		}
		// mMsg is cleared and refilled in place, not reassigned, so the object passed to the
		// adapter in initLayout stays this field's list.
		mMsg.clear();
		if (msg != null)
			mMsg.addAll(msg);
		// Every fill path sorts with this comparator. onItemClick sorts the full list the same way
		// so that uids can be matched against it.
		Collections.sort(mMsg, Mi3Msg.gMsgFileComparatorUId);
	}

	// 채팅방 메세지 가져오는 함수
	private void getUidFileMsg(int msgUid) {
		ArrayList<Mi3Msg> msg;
		if (mMsg == null) {
			// Same paging as getAllFileMsg, restricted to box msgUid.
			msg = Mi3Data
					.get()
					.getDatabase()
					.findMsgByUidFile(msgUid, MSG_READ_COUNT,
							0);// 실행시 30개 세팅
			mMsg = new ArrayList<Mi3Msg>();
		} else {
			msg = Mi3Data.get().getDatabase()
					.findMsgByUidFile(msgUid, mMsg.size(), 0);
			mMsg.clear();
		}
		if (msg != null)
			mMsg.addAll(msg);
		Collections.sort(mMsg, Mi3Msg.gMsgFileComparatorUId);
	}

	// 레이아웃 처리
	private void initLayout() {
		String title = getIntent().getStringExtra("title");
		// A null or empty title falls back to the default screen name.
		if ((title != null && title.equals("")) || title == null)
			title = "파일함";

		// 편집 모드에 따라서 보여지는게 달라진다.
		mEdit.setText(mEditMode ? "편집취소" : "편집하기");
		if (mEditMode) {
			((LinearLayout)findViewById(R.id.activity_config_filebox_bot)).setVisibility(View.VISIBLE);
			mEditCount.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout)findViewById(R.id.activity_config_filebox_bot)).setVisibility(View.GONE);
			mEditCount.setVisibility(View.GONE);
		}
		mBackTitle.setText(title);

		// The activity is passed as the adapter's Mi3FileOnClickListener, which is how selection
		// counts reach getCount.
		mGridAdapter = new AdapterFileBox(this, mMsg, mEditMode, this);
		mGrid.setAdapter(mGridAdapter);


		// The empty_result text is shown in place of the grid while the adapter has no items.
		TextView emptyResult = (TextView) findViewById(R.id.empty_result);
		mGrid.setEmptyView(emptyResult);

	}

	// 이벤트 처리
	private void initEvent() {

		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each toggle also clears the adapter's selection, so entering or leaving edit
				// mode starts with nothing selected. The label and bottom bar then follow the same
				// rule as initLayout.
				mEditMode = !mEditMode;
				mGridAdapter.setEdit(mEditMode);
				mGridAdapter.clearDeleteItems();
				mGridAdapter.notifyDataSetChanged();
				mEdit.setText(mEditMode ? "편집취소" : "편집하기");
				if (mEditMode) {
					((LinearLayout)findViewById(R.id.activity_config_filebox_bot)).setVisibility(View.VISIBLE);
					mEditCount.setVisibility(View.VISIBLE);
				} else {
					((LinearLayout)findViewById(R.id.activity_config_filebox_bot)).setVisibility(View.GONE);
					mEditCount.setVisibility(View.GONE);
				}
			}
		});

		mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		mFileboxDelete.setOnClickListener(mOnDelete);

		mFileboxAllDelete.setOnClickListener(mOnAllDelete);

		mGrid.setOnItemClickListener(mOnListItemClick);

		if (msgDataCheck()) {
			mGrid.setAdapter(mGridAdapter);
			mGridAdapter.notifyDataSetInvalidated();
		}
	}

	//리스트 클릭 이벤트
	private AdapterView.OnItemClickListener mOnListItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The picture screen gets an index into the full, unpaged file list, because the grid
			// holds only the loaded pages. In box scope the box id is taken from the first loaded
			// message, not from the extra.
			int boxUid = getIntent().getIntExtra("msguid", -1);

			ArrayList<Mi3Msg> file = null;
			if (boxUid >= 0) {
				file = Mi3Data.get().getDatabase()
						.findNotOffsetMsgByUidFile(mMsg.get(0).getMsgBoxUId());
			} else {
				file = Mi3Data.get().getDatabase()
						.findNotOffsetMsgByAllFile();
			}

			if (file != null) {
				Collections.sort(file, Mi3Msg.gMsgFileComparatorUId);
				int index = 0;
				ArrayList<Integer> arrayMsgUId = new ArrayList<Integer>();
				for (int ii = 0; ii < file.size(); ii++) {
					arrayMsgUId.add(file.get(ii).getUId());
					// Matches by uid. Example: grid position 3 holds uid 57, which sits at index
					// 40 of the full list, so position 40 is sent. If there is no match, index
					// stays 0.
					if (mMsg.get(position).getUId() == file.get(ii).getUId())
						index = ii;
				}

				Intent intent = new Intent(AcitivityFileBox.this, ActivityPicture.class);
				intent.putExtra("boxUid", boxUid);
				intent.putExtra("position", index);
				startActivityForResult(intent, 2001);
			}

		}
	};

	//파일 선택 삭제 이벤트
	private View.OnClickListener mOnDelete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (msgDataCheck() == false) {
				Mi3Dialog.showToast(AcitivityFileBox.this,
						"주고 받은 파일이 없습니다.");
				return;
			}

			// Uids of the cells selected in edit mode, collected by the adapter.
			final ArrayList<Integer> l = mGridAdapter.getSelectDeleteItem();
			if (l.size() == 0) {
				Mi3Dialog.showToast(AcitivityFileBox.this, "파일을 선택 해주세요.");
			} else {
				Mi3Log.d("l size = " + l.size());
				Mi3Dialog.yesno(AcitivityFileBox.this, "선택하신 파일을 삭제하시겠습니까?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								// Each selected uid is compared with every loaded message. A match
								// is deleted from the database and from mMsg, and the chat refresh
								// flag is raised.
								for (int ii = 0; ii < l.size(); ii++) {
									for (int jj = 0; jj < mMsg.size(); jj++) {
										if (l.get(ii) == mMsg.get(jj).getUId()) {
											Mi3Data
													.get()
													.getDatabase()
													.deleteMsgByMsgUId(mMsg.get(jj).getUId());
											mMsg.remove(jj);
											Mi3Data.get().setChatRefresh(true);
										}
									}
								}
								// Clears the selection once its items are gone.
								mGridAdapter.clearDeleteItems();
								mGridAdapter.notifyDataSetInvalidated();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
			}
		}
	};

	//전체 삭제 이벤트
	private View.OnClickListener mOnAllDelete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (msgDataCheck() == false) {
				Mi3Dialog.showToast(AcitivityFileBox.this, "주고 받은 파일이 없습니다.");
				return;
			}

			Mi3Dialog.yesno(AcitivityFileBox.this, "모든 파일을 삭제하시겠습니까?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Deletes in the same scope as initData, then reloads through the
							// matching getter. That getter rereads mMsg.size() rows from offset 0
							// and so picks up whatever remains.
							int nCmd = getIntent().getIntExtra("msguid", -1);
							if (nCmd >= 0) {
								Mi3Data.get().getDatabase()
										.deleteMsgAllFileByMsgBoxUid(nCmd);
								getUidFileMsg(nCmd);
							} else {
								Mi3Data.get().getDatabase().deleteMsgAllFile();
								getAllFileMsg();
							}

							Mi3Data.get().setChatRefresh(true);
							mGridAdapter.clearDeleteItems();
							mGridAdapter.notifyDataSetInvalidated();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	};

	//Msg에서 존재 여부 검색함수
	private boolean findBackMsg(int boxUid) {
		// Compares against each message's own uid; the parameter is a message uid taken from the
		// picture result.
		boolean isCheck = false;
		for (int ii = 0; ii < mMsg.size(); ii++) {
			if (boxUid == mMsg.get(ii).getUId()) {
				isCheck = true;
			}
		}
		return isCheck;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from request 2001 is handled.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 2001) {
			// "uid" is the message the picture screen returned with. Pages are appended until it
			// is in mMsg, so the selection at "position" lands on a loaded cell.
			int boxUid = data.getIntExtra("uid", -1);
			int position = data.getIntExtra("position", -1);

			if (boxUid != -1 && position != -1) {
				while (findBackMsg(boxUid) == false) {
					addLoadView(1234);
				}
				mGridAdapter.notifyDataSetInvalidated();
			}

			if (position != -1)
				mGrid.setSelection(position);
		}
	}

	@Override
	public void getCount(int count) {//오직 편집모드에서 카운트 세는 함수
		// The count arrives through Mi3FileOnClickListener and is shown as plain text.
		mEditCount.setText(count + "");
	}

	private void reloadView() {
		// The adapter is refreshed either way: it is invalidated when there is data and notified
		// of a change otherwise.
		initData();
		if (msgDataCheck()) {
			mGridAdapter.notifyDataSetInvalidated();
		} else {
			mGridAdapter.notifyDataSetChanged();
		}
	}

	// 스크롤 시 추가 데이터 로드
	private synchronized int addLoadView(int nCmd) {
		// The offset is the current mMsg.size(), so each call reads the next rows after those
		// loaded. For example, rows 30 to 59 follow the first page of 30.
		int boxUid = getIntent().getIntExtra("msguid", -1);
		ArrayList<Mi3Msg> msg;
		if (mMsg == null) {
			mMsg = new ArrayList<Mi3Msg>();
		}
		if (boxUid >= 0) {
			msg = Mi3Data
					.get()
					.getDatabase()
					.findMsgByUidFile(boxUid, MSG_READ_COUNT,
							mMsg.size());
		} else {
			msg = Mi3Data.get().getDatabase()
					.findMsgByAllFile(MSG_READ_COUNT, mMsg.size());
		}

		if (msg == null) {
			return 0;
		}
		int newSize = 0;
		newSize = msg.size();
		mMsg.addAll(msg);
		// New rows are merged by sorting, so they can land anywhere in the grid's order.
		Collections.sort(mMsg, Mi3Msg.gMsgFileComparatorUId);

		return msgDataCheck() ? newSize : 0;

	}

	// Infinity ScrollListener
	public abstract class EndlessScrollListener implements
			AbsListView.OnScrollListener {

		// 현재 스크롤 위치에서 읽기를 시작할 시점까지의 거리. 혹은 마지막 읽기 위치에서 남은 거리
		private int visibleThreshold = 5;

		// 로드된 페이지의 수
		private int currentPage = 0;

		// 마지막 로드 작업 완료된 이후 데이터 아이템의 개수.
		private int previousTotalItemCount = 0;

		// 로딩 작업이 진행 중인 경우
		private boolean loading = true;

		// 초기 로딩시 startingPageIndex는 몇번부터인지 설정. 0부터하면 0, 1이면 1임.
		private int startingPageIndex = 0;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		/**
		 * Setting both the starting index and the current page means the reset in onScroll goes
		 * back to this same page.
		 */
		public EndlessScrollListener(int visibleThreshold, int startPage) {
			this.visibleThreshold = visibleThreshold;
			this.startingPageIndex = startPage;
			this.currentPage = startPage;
		}

		/**
		 * Trace: loading starts true and previousTotalItemCount at 0. The first onScroll with 30
		 * items turns loading off, records 30 and sets currentPage to 1. At index 0 it then calls
		 * onLoadMore(2, 30). A true return keeps loading on until the total grows past 30. A false
		 * return leaves loading off, so the next onScroll at the top asks again.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// 스크롤 목록을 새로 불러오기 시도한 경우.
			if (totalItemCount < previousTotalItemCount) {
				// A shrinking total, for example after deletions, resets the page and the
				// baseline. An empty list also turns loading on, so the next growth sets a fresh
				// baseline.
				this.currentPage = this.startingPageIndex;
				this.previousTotalItemCount = totalItemCount;
				if (totalItemCount == 0) {
					this.loading = true;
				}
			}

			// 스크롤이 계속 진행중인 경우
			if (loading && (totalItemCount > previousTotalItemCount)) {
				loading = false;
				previousTotalItemCount = totalItemCount;
				currentPage++;
			}

			// 스크롤이 시작 시점에 와 있을 경우
			if (!loading && firstVisibleItem == 0) {
				loading = onLoadMore(currentPage + 1, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * 데이터를 새로 불러오는 메소드. 이 곳에서 리스너에 데이터를 업데이트 해달라 요청.
		 *
		 * @param page
		 *            현재 요청된 페이지의 수. 사용할 필요 없음.
		 * @param totalItemsCount
		 *            현재까지 요청된 아이템의 총 개수.
		 * @return 데이터 업데이트 시도하기로 한 경우 true, 업데이트 할 필요 없는 경우 false.
		 */
		public abstract boolean onLoadMore(int page, int totalItemsCount);
	}


}
