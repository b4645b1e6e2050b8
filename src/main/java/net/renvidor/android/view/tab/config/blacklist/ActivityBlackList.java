/*
 * Screen that lists blocked user ids, filters them by a search keyword and lets the user lift a
 * block. The id list is read from the local database into mBlackListData, which the adapter
 * shares, so each reload or filter changes it in place and then notifies the adapter. Typing
 * reruns the filter through a TextWatcher, and mEditChange() resets the text to itself to force
 * that rerun after a reload. Tapping a row's manage button asks for confirmation, then pings one
 * client and sends the delete request on another; the list is refreshed when the add or delete
 * result callback fires, not when the request is sent.
 */
package net.renvidor.android.view.tab.config.blacklist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3BlackMember;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityBlackList extends Mi3FontActivity {

    /**
     * Shared with AdapterBlackList, so it must be cleared and filled in place rather than
     * replaced.
     */
    private ArrayList<String> mBlackListData = null;

    private AdapterBlackList mAdapterBlackList = null;

    @BindView(R.id.fragment_tab_config_black_list_layout_back)
    RelativeLayout mBackLayout;

    @BindView(R.id.fragment_msgbox_newmsg_edit_search_keyword)
    EditText mEditText;

    @BindView(R.id.fragment_tab_config_black_list_list)
    ListView mBlackList;

    @BindView(R.id.fragment_tab_config_blacklist_text_desc)
    TextView mDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);

        // Listeners go on first, but the watcher cannot fire before initView() creates the adapter
        // because the text is not changed until onStart.
        initLayout();

        // initData() must come before initView(), since the adapter is built around this list
        // instance.
        initData();
        initView();
    }

    private TextWatcher mWatcherTextSearch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable _mEditText) {
            // An empty keyword shows the full list again and updates the empty-state text.
            if (_mEditText.toString().equalsIgnoreCase("")) {
                refreshData();
                mAdapterBlackList.notifyDataSetChanged();

            } else {
                // The filtered path rebuilds the list straight from the database instead of
                // narrowing the current contents, so keywords can be widened as well as narrowed.
                mBlackListData.clear();

                String keyword = _mEditText.toString();

                ArrayList<Mi3BlackMember> blackList = Mi3Data.get().getDatabase().selectBlackListAll();
                for (Mi3BlackMember _black : blackList) {

                    boolean searched = false;

                    // known member: match by user id or display name
                    Mi3BuddyMember buddy = Mi3BufferMember.getMember().getUserMember(_black.getUserId());
                    if (buddy != null) {
                        searched = searchBlackList(keyword, buddy.getUserId());
                        if (!searched) {
                            searched = searchBlackList(keyword, buddy.getDisplay());
                        }
                        if (searched) {
                            // The buddy's own user id is added, and the adapter later resolves it
                            // to a display name.
                            mBlackListData.add(buddy.getUserId());
                        }
                    } else {
                        if (searchBlackList(keyword, _black.getUserId())) {
                            mBlackListData.add(_black.getUserId());
                        }
                    }
                }
                mAdapterBlackList.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        refreshData();
        mAdapterBlackList.notifyDataSetChanged();
        // Resets the text to itself, so a keyword typed before leaving the screen is applied again
        // to the freshly loaded list.
        mEditChange();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard from the search field when the screen leaves the foreground.
        hideKeyboard(mEditText);
    }

    private void initLayout() {
        mBackLayout.setOnClickListener(mOnClickButtonBack);

        mEditText.addTextChangedListener(mWatcherTextSearch);

        View button = findViewById(R.id.fragment_blacklist_image_delete_search);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which reloads the full list.
                mEditText.setText("");
                hideKeyboard(mEditText);
                mEditText.clearFocus();
            }
        });

    }

    private void initData() {
        mBlackListData = new ArrayList<>();
    }

    private void initView() {
        mAdapterBlackList = new AdapterBlackList(this, mBlackListData, mOnClickManage);
        mBlackList.setAdapter(mAdapterBlackList);
        showDesc();
    }

    private View.OnClickListener mOnClickButtonBack = new View.OnClickListener() {
        /** {@inheritDoc} */
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    /**
     * Reload first, then showDesc(), because the description choice depends on the new list size.
     */
    private void refreshData() {
        reloadBlackListFromDatabase();
        showDesc();
    }

    /**
     * With no ids the list is hidden and the description shown, and the reverse otherwise.
     */
    private void showDesc() {
        if (mDesc != null) {
            if (mBlackListData.size() > 0) {
                mDesc.setVisibility(View.GONE);
                mBlackList.setVisibility(View.VISIBLE);
            } else {
                mDesc.setVisibility(View.VISIBLE);
                mBlackList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the list contents with every blocked user id, in the order the database returns
     * them.
     */
    private synchronized void reloadBlackListFromDatabase() {
        mBlackListData.clear();

        ArrayList<Mi3BlackMember> blackList = Mi3Data.get().getDatabase().selectBlackListAll();
        for (Mi3BlackMember _black : blackList) {
            mBlackListData.add(_black.getUserId());
        }
    }

    private View.OnClickListener mOnClickManage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter stores the row position as the button's tag on each bind, so this reads
            // the tapped row.
            final int pos = (int) v.getTag();
            // The id is read at tap time, so the dialog acts on that id even if the list changes
            // while it is open.
            final String mDeleteMemberId = mBlackListData.get(pos);

            Mi3ColorDialog colorDialog = new Mi3ColorDialog(ActivityBlackList.this);
            colorDialog.setTitle("미스리 메신저");
            colorDialog.setMessage("수신 거부를 해제 합니다.");
            colorDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteBlackList(mDeleteMemberId);
                }
            });
            colorDialog.setNegativeButton("취소", null);
            colorDialog.show();
        }
    };

    private void deleteBlackList(final String aUserId) {
        // First checks the connection by sending a ping on client 323; only a successful reply
        // leads to the delete request.
        Mi3CnsClient stunClient = Mi3CnsClient.get(323);
        stunClient.sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {

            @Override
            public void onSuccess(Mi3Protocol protocol) {
                Mi3CnsClient requestCli = Mi3CnsClient.get(324);
                // The request goes out on client 324; nothing on screen changes until
                // onBlackListDelResult is called.
                requestCli.sendPacket(Mi3CnsClient.buildBlackListDel(aUserId));
            }

            @Override
            public void onFailure() {
                // The failure callback may run off the main thread, so the dialog is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mi3Dialog.confirm(ActivityBlackList.this, "네트워크 연결을 확인하고, 다시 시도해 주세요");
                    }
                });
            }
        });
    }

    /**
     * Matches a plain substring first, then falls back to Mi3String.matchString. For example,
     * keyword "ki" matches "kim01" by substring. search must not be null.
     */
    private boolean searchBlackList(String keyword, String search) {
        if (search.contains(keyword)) {
            return true;
        } else if (Mi3String.matchString(search, keyword)) {
            return true;
        }
        return false;
    }

    /**
     * Both result callbacks reload, redraw and reapply the current keyword on the UI thread.
     */
    @Override
    public void onBlackListAddResult(String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshData();
                mAdapterBlackList.notifyDataSetChanged();
                mEditChange();
            }
        });
    }

    @Override
    public void onBlackListDelResult(String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshData();
                mAdapterBlackList.notifyDataSetChanged();
                mEditChange();
            }
        });
    }

    /**
     * Setting the same text fires the TextWatcher, which reruns the search for the current keyword
     * or reloads the full list when it is empty.
     */
    public void mEditChange() {
        mEditText.setText(mEditText.getText());
    }
}
