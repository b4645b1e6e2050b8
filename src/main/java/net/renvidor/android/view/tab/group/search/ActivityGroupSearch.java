/*
 * Lets the user search for other users by keyword and add a chosen result to one of their buddy
 * groups. The search button or the keyboard's search action first pings the server; searchUser
 * then clears the shown results and requests the first page. onSearchUserResult merges each page
 * that comes back into mBuddyMemerList, skipping user ids already held in mBuddyMemerHashList, and
 * the adapter draws that same list. Pulling the list past its end runs GetDataTask, which asks for
 * the next page by offset and polls mArriveResult until the page lands. Tapping a row opens a
 * group picker that pings again, checks the member limit and sends the add request.
 */
package net.renvidor.android.view.tab.group.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Hashtable;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityGroupSearch extends Mi3FontActivity {

    private final static int GROUP_SERACH_CONTEXT_MENU_GROUP_ADD = 1;

    @BindView(R.id.fragment_group_search_layou_back)
    RelativeLayout mBackLayout;
    @BindView(R.id.fragment_group_search_button_ok)
    Button mButtonOk;
    @BindView(R.id.fragment_group_search_edit_target_id)
    EditText mEditSearchKeyword;
    @BindView(R.id.fragment_group_search_pull_list_search_user)
    PullToRefreshListView mPullListViewSearchUser;
    @BindView(R.id.fragment_group_search_image_delete_search)
    ImageView mDeleteSearch;
    private AdapterSearchUser mAdapterSearchUser;
    /**
     * Results in display order. The adapter holds this same list, so every change here needs
     * notifyDataSetChanged before it is drawn.
     */
    private ArrayList<Mi3BuddyMember> mBuddyMemerList;
    /**
     * The same members keyed by user id. It only drops duplicates when pages overlap, and it is
     * cleared together with the list.
     */
    private Hashtable<String, Mi3BuddyMember> mBuddyMemerHashList;
    /**
     * Page size; a page shorter than this marks the last page.
     */
    private final static int SEARCH_RESULT_COUNT = 50;
    /**
     * Set once a page has been merged into the list. GetDataTask polls it. searchUser and
     * GetDataTask reset it before each request.
     */
    private volatile boolean mArriveResult = false;
    /**
     * Keyword of the current search. Later pages are requested with it.
     */
    private String mSearchKeyword = "";
    /**
     * Set when a page returned fewer than SEARCH_RESULT_COUNT members, after which GetDataTask
     * stops requesting pages. searchUser resets it.
     */
    private boolean mIsLast = false;

//====================================================================================================================================//
// Activity life cycle
//====================================================================================================================================//

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_group_search);
        ButterKnife.bind(this);
        initData();
        initLayout();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSearchUserResult(final ArrayList<Mi3BuddyMember> lVoList) {
        super.onSearchUserResult(lVoList);
        // An empty page shows a no-results dialog and still sets mArriveResult, so a waiting
        // GetDataTask stops polling early.
        if (lVoList.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mi3Dialog.confirm(ActivityGroupSearch.this, "검색 결과가 없습니다.");
                }
            });
            mArriveResult = true;
            return;
        } else {
            // Example: a page of 37 members sets mIsLast. A page of exactly 50 leaves it false, so
            // one more pull may fetch an empty page and show the no-results dialog.
            if (lVoList.size() < SEARCH_RESULT_COUNT) mIsLast = true;
        }

        // The client clears its list once this returns, so the page is copied before it is posted.
        final ArrayList<Mi3BuddyMember> lPage = new ArrayList<Mi3BuddyMember>(lVoList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Mi3BuddyMember voSearchUser : lPage) {
                    // Only unseen user ids are appended; a member already shown from an earlier
                    // page is skipped.
                    if (!mBuddyMemerHashList.containsKey(voSearchUser.getUserId())) {
                        mBuddyMemerList.add(voSearchUser);
                        mBuddyMemerHashList.put(voSearchUser.getUserId(), voSearchUser);
                    }
                }
                // Set on the UI thread after the merge, so by the time GetDataTask's onPostExecute
                // refreshes the list, the new rows are already in it.
                mArriveResult = true;
                mAdapterSearchUser.notifyDataSetChanged();
            }
        });
    }

//============================================================================//
// Screen object functions
//============================================================================//

    private void initData() {
        mBuddyMemerList = new ArrayList<Mi3BuddyMember>();
        mBuddyMemerHashList = new Hashtable<String, Mi3BuddyMember>();
    }

    private void initLayout() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the back action finishes the screen.
                hideKeyboard(mEditSearchKeyword);
                onBackPressed();
            }
        });

        mButtonOk.setOnClickListener(mOnClickSearch);
        mEditSearchKeyword.setOnEditorActionListener(mOnKeyboardSearch);

        mDeleteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the keyword; the current results stay in the list until the next
                // search.
                mEditSearchKeyword.setText("");
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(mEditSearchKeyword.getWindowToken(), 0);
                mEditSearchKeyword.clearFocus();
            }
        });

        mAdapterSearchUser = new AdapterSearchUser(ActivityGroupSearch.this, mBuddyMemerList);

        mPullListViewSearchUser.setOnItemClickListener(mOnShortClickItem);
        // 쇼트 클릭시 그룹에 추가하기 위한 리스너
        mPullListViewSearchUser.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Each pull starts a new GetDataTask, whose onPostExecute ends the refresh indicator.
        mPullListViewSearchUser.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {//목록의 최하단에서 pulltoup시 호출됩니다
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

        mPullListViewSearchUser.setAdapter(mAdapterSearchUser);
    }

    private AdapterView.OnItemClickListener mOnShortClickItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The pull-to-refresh list counts a header row before the data, so position 1 is data
            // index 0.
            Mi3BuddyMember lTargetUser = mBuddyMemerList.get(position - 1);
            addGroup(lTargetUser.getUserId(), lTargetUser.getUserName());
        }
    };

    private TextView.OnEditorActionListener mOnKeyboardSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action starts a search. Returning false leaves the editor's default
            // handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchUserSafe();
            }
            return false;
        }
    };

    private View.OnClickListener mOnClickSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchUserSafe();
        }
    };

    /**
     * User id picked for the pending add. addGroup sets it and the dialog's add request reads it.
     */
    private String mTargetUserId = "";

    private void addGroup(final String targetUserId, final String targetUserName) {
        // Offers only the groups that don't already contain the target user. Example: with three
        // groups and the user in one of them, two names are listed.
        ArrayList<Mi3BuddyGroup> lVoList = Mi3BufferGroup.getGroup().selectBufferyGroupAll();

        ArrayList<Mi3BuddyGroup> lDumyList = new ArrayList<Mi3BuddyGroup>();
        for (Mi3BuddyGroup voSearchUser : lVoList) {
            if (!Mi3BufferGroup.getGroup().getIsGroupMemberUser(voSearchUser.getGroupId(), targetUserId)) {
                lDumyList.add(voSearchUser);
            }
        }

        // When every group already has the user, or there are no groups, a toast is shown and no
        // dialog opens.
        if (lDumyList.size() <= 0) {
            Mi3Dialog.showToast(ActivityGroupSearch.this, targetUserId + "님은 모든 그룹에 참여 중 입니다.");
            return;
        }

        // Parallel arrays: the name at index i belongs to the group id at index i, so the checked
        // dialog position indexes lGroupId directly.
        String[] lItems = new String[lDumyList.size()];
        final String[] lGroupId = new String[lDumyList.size()];
        for (int i = 0; i < lDumyList.size(); i++) {
            lItems[i] = lDumyList.get(i).getGroupName();
            lGroupId[i] = lDumyList.get(i).getGroupId();
        }

        mTargetUserId = targetUserId;
        Mi3ColorDialog lDialog = new Mi3ColorDialog(ActivityGroupSearch.this);
        lDialog.setTitle("그룹에 사용자 등록");
        // Item 0 is preselected, so a checked position exists even if the user taps nothing.
        lDialog.setSingleChoiceItems(lItems, 0, null);
        lDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        lDialog.setPositiveButton("등록", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                AlertDialog lDlg = (AlertDialog) dialog;
                final int lSelPos = lDlg.getListView().getCheckedItemPosition();
                final String groupId = lGroupId[lSelPos];

                // 그룹 추가 요청 전 통신상태 체크
                Mi3CnsClient.get(312).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {

                    @Override
                    public void onSuccess(Mi3Protocol protocol) {
                        // The limit check and the add run on the UI thread after a successful
                        // ping.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Counts members across all groups. Example: a total of 100
                                // against a maximum of 100 blocks the add, while 99 lets it
                                // through.
                                int totalBuddyCount = Mi3BufferGroup.getGroup().getAllGroupMemberCount();

                                int maxBuddyCount = Mi3Shared.getGroupMemberMaxCount(ActivityGroupSearch.this);
                                // A total at or above the maximum blocks the add.
                                if (totalBuddyCount >= maxBuddyCount) {
                                    Mi3Dialog.showToast(ActivityGroupSearch.this, String.format("친구는 최대 %d명까지만 추가할 수 있습니다.", maxBuddyCount));
                                    // Returning here leaves the picker dialog open.
                                    return;
                                }

                                Mi3BuddyGroup selectedGroup = Mi3BufferGroup.getGroup().getBuddyGroup(groupId);
                                // If the group is no longer in the buffer, nothing is sent, yet
                                // the dialog still closes.
                                if (selectedGroup != null) {
                                    // The request uses mTargetUserId, which was set before the
                                    // dialog opened. A toast appears only when the call returns
                                    // true.
                                    boolean result = Mi3CnsClient.get(310).requestAddToMultiGroup(groupId, mTargetUserId, null);
                                    if (result) {
                                        Mi3Dialog.showToast(ActivityGroupSearch.this, String.format("'%s'님을 '%s'그룹에 추가했습니다.", targetUserId, selectedGroup.getGroupName()));
                                    }
                                }

                                dialog.cancel();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // 도달하지 못함.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Mi3Dialog.confirm(ActivityGroupSearch.this, "네트워크 연결을 확인해 주세요.");
                            }
                        });
                    }
                });


            }
        });

        lDialog.show();
    }

    /**
     * Pings the server first and searches only on success; a failed ping shows a network-check
     * dialog instead.
     */
    private void searchUserSafe() {

        // 검색 요청 전 통신상태 체크
        Mi3CnsClient.get(210).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {

            @Override
            public void onSuccess(Mi3Protocol protocol) {
                // 도달함.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the UI thread because searchUser reads the edit text and clears
                        // the list the adapter draws.
                        searchUser();
                    }
                });
            }

            @Override
            public void onFailure() {
                // 도달하지 못함.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mi3Dialog.confirm(ActivityGroupSearch.this, "네트워크 연결을 확인해 주세요.");
                    }
                });
            }
        });
    }

    private void searchUser() {

        final String lSearchKeyword = mEditSearchKeyword.getEditableText().toString().trim();

        // Keywords shorter than two characters after trimming are rejected. Example: " a " trims
        // to "a", length 1, so a dialog is shown and its button refocuses the field.
        if (lSearchKeyword.length() < 2) {
            Mi3Dialog.confirm(ActivityGroupSearch.this, "키워드를 2자 이상 입력하세요.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mEditSearchKeyword.requestFocus();
                }
            });
            return;
        }

        // A new search discards the old rows and resets the flags before the first page is
        // requested, so results from different keywords are never mixed.
        mBuddyMemerList.clear();
        mBuddyMemerHashList.clear();
        mAdapterSearchUser.notifyDataSetChanged();
        mIsLast = false;
        mArriveResult = false;
        // Stored so that later pages reuse this keyword even if the field is edited afterwards.
        mSearchKeyword = lSearchKeyword;
        // Offset 0 requests the first page; the keyword is passed in two argument positions.
        Mi3CnsClient.get(212).requestSearchUser(0, lSearchKeyword, lSearchKeyword, "");

        // 검색이 시작되면 키보드를 감춘다.
        hideKeyboard(mEditSearchKeyword);
    }

    // Loads the next page of search results when the list is pulled from the end
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // After the last page no request is sent. A toast is posted to the UI thread, and
            // onPostExecute still ends the refresh.
            if (true == mIsLast) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mi3Dialog.showToast(ActivityGroupSearch.this, "마지막 결과 입니다.");
                    }
                });
                return null;
            }
            final String lSearchKeyword = mSearchKeyword;
            mArriveResult = false;
            // The offset is the number of rows shown plus one. Example: after a first page of 50
            // rows, the next request starts at 51.
            Mi3CnsClient.get(313).requestSearchUser(mBuddyMemerList.size() + 1, lSearchKeyword, lSearchKeyword, "");
            try {
                // Waits one second, then polls every 500 ms until mArriveResult is true, giving up after about 10 s.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no page arrives within the 20 polls, the task returns anyway, so the refresh
            // indicator doesn't stay stuck.
            for (int i = 0; i < 20 && false == mArriveResult; i++) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        // Called after doInBackground
        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the UI thread: it redraws the list and ends the pull-to-refresh indicator
            // that the pull started.
            mAdapterSearchUser.notifyDataSetChanged();

            mPullListViewSearchUser.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
