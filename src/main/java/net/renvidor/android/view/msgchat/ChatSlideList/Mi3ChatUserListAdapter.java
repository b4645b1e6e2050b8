/*
 * Binds a shared list of member entries into RecyclerView rows that use the chatuserlistitem
 * layout. The adapter and every holder it creates share one callback for opening a profile. A
 * group-message flag is passed into each bind and controls whether rows show their add-to-group
 * button.
 */
package net.renvidor.android.view.msgchat.ChatSlideList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.renvidor.android.R;

public class Mi3ChatUserListAdapter extends RecyclerView.Adapter<Mi3UserListViewHolder> {

    private Context mContext;
    private ArrayList<Mi3UserListViewHolderItem> mMemberList;
    private Mi3SlideInterface mSlideInterface;
    /**
     * Read only in onBindViewHolder, so a change through setGroupMsg shows only on rows bound
     * after it, unless the caller asks for a refresh.
     */
    boolean isGroupMsg = false;

    public Mi3ChatUserListAdapter(Context ctx, ArrayList<Mi3UserListViewHolderItem> memberList, Mi3SlideInterface slideInterface){
        mContext = ctx;
        mMemberList = memberList;
        mSlideInterface = slideInterface;
    }

    public void setGroupMsg(boolean groupMsg){
        isGroupMsg = groupMsg;
    }

    @Override
    public Mi3UserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatuserlistitem, parent, false);
        // The new holder is first filled with the list entry at index viewType; onBindViewHolder
        // then rebinds it to the entry at its real adapter position.
        return new Mi3UserListViewHolder(itemView, mContext, mMemberList.get(viewType), mSlideInterface, viewType);
    }

    @Override
    public void onBindViewHolder(Mi3UserListViewHolder holder, int position) {
        holder.setDataChange(mContext, mMemberList.get(position), position, isGroupMsg);
    }

    @Override
    public int getItemCount() {
        return mMemberList.size();
    }
}
