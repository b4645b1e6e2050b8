/*
 * Shows one chat member in the slide-out list: name, photo, a marker for the signed-in user, and
 * an add-to-group button. The adapter's binds go through onDataChange, which sets every view from
 * the item and rebuilds both click listeners. Clicking a row forwards the ID to Mi3SlideInterface.
 * Clicking the add button opens a single-choice dialog of the buffered groups. Confirming it sends
 * a ping and, only once that succeeds, asks for the user to be added to the chosen group.
 */
package net.renvidor.android.view.msgchat.ChatSlideList;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;

public class Mi3UserListViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout userLayout;
    private ImageView mSliderUserPhoto;
    private ImageView mSlideUserAdd;
    private ImageView mSlideMe;
    private TextView mSliderUserName;
    private int mPosition;

    /**
     * Only the five-argument constructor assigns this; a holder made with the one-argument
     * constructor has it unset.
     */
    private Mi3SlideInterface mInterface;

    public Mi3UserListViewHolder(View view) {
        super(view);

        userLayout = (LinearLayout) view.findViewById(R.id.slide_user_layout);
        mSliderUserPhoto = (ImageView) view.findViewById(R.id.slide_user_image);
        mSlideMe = (ImageView) view.findViewById(R.id.slide_user_me);
        mSliderUserName = (TextView) view.findViewById(R.id.slide_user_name);
        mSlideUserAdd = (ImageView) view.findViewById(R.id.slide_user_add);
    }

    public Mi3UserListViewHolder(View itemView, Context ctx, Mi3UserListViewHolderItem member, Mi3SlideInterface slideInterface, int position) {
        this(itemView);
        mInterface = slideInterface;
        mPosition = position;
        // The first bind always uses false for the group flag, so the add button's state depends
        // on the item alone until the adapter rebinds.
        onDataChange(ctx, member, position, false);
    }

    public void setDataChange(Context ctx, Mi3UserListViewHolderItem member, int position, boolean type){
        onDataChange(ctx, member, position, type);
    }

    /**
     * Holders are recycled, so each visibility and image this sets must be set again on every
     * bind, or a row keeps the state of its previous member.
     */
    private void onDataChange(Context ctx, final Mi3UserListViewHolderItem member, int position, boolean type) {
        final Context aContext = ctx;
        final Mi3UserListViewHolderItem aMember = member;
        mPosition = position;
        mSlideMe.setVisibility(View.GONE);
        mSliderUserName.setText(member.getUserDisplayName());

        // Friends get the default picture first, then the item's cached bitmap, or one loaded by
        // user ID through Mi3File when the item has none.
        if(member.isFrend()){
            mSliderUserPhoto.setImageResource(R.drawable.profile_default);
            mSlideUserAdd.setVisibility(View.GONE);
            if(member.getUserProfileBitmap() != null){
                mSliderUserPhoto.setImageBitmap(member.getUserProfileBitmap());
            }else{
                mSliderUserPhoto.setImageBitmap(Mi3File.getUserProfile(ctx, member.getUserID()));
            }
            // Shows the "me" marker only when the row's ID equals the signed-in ID kept in
            // Mi3Shared.
            if(member.getUserID().equals(Mi3Shared.getUserId(ctx))){
                mSlideMe.setVisibility(View.VISIBLE);
            }else{
                mSlideMe.setVisibility(View.GONE);
            }
        }else {

            // stockinfo는 친구추가 버튼 제거
            if(member.getUserID().startsWith("$stockinfo")){
                mSliderUserName.setText(ctx.getString(R.string.stock_chat_name));
                mSliderUserPhoto.setImageResource(R.drawable.stockinfo_profile);
            }else{
                mSliderUserPhoto.setImageResource(R.drawable.unknown_profile_default);
                mSlideUserAdd.setVisibility(View.VISIBLE);
            }
        }

        // Both listeners are created fresh on each bind and capture that bind's member, so a
        // recycled row acts on its current user.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(aMember.getUserID().startsWith("$")){
                    // '$'로 시작하는 아이디는 프로필 팝업을 보여주지 않는다.
                } else{
                    mInterface.gotoUserProfile(member.getUserID());
                }
            }
        });

        mSlideUserAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(aMember.getUserID().startsWith("$")){
                    // '$'로 시작하는 아이디는 그룹에 추가하지 않는다.
                } else{
                    addGroup(aContext, member.getUserID());
                }
            }
        });


        // 그룹 메시지이거나 '$'로 시작하는 아이디는 그룹추가 버튼 노출하지 않음
        if(type ||((member.getUserID()).startsWith("$"))){
            mSlideUserAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Quietly returns with no dialog when the group buffer holds no groups.
     */
    public void addGroup(Context ctx, final String aUserID){

        ArrayList<Mi3BuddyGroup> groupList = Mi3BufferGroup.getGroup().selectBufferyGroupAll();

        if(groupList.size() <= 0){
            return;
        }

        // Parallel arrays: the index the dialog reports picks the name shown and the ID sent.
        final String[] lGroupNames = new String[groupList.size()];
        final String[] lGroupIds = new String[groupList.size()];

        for (int i=0; i<groupList.size(); i++){
            lGroupNames[i] = groupList.get(i).getGroupName();
            lGroupIds[i] = groupList.get(i).getGroupId();
        }

        // A one-element array lets the anonymous choice listener store the chosen index. It starts
        // at 0 to match the item preselected in the dialog, so confirming without touching the
        // list uses the first group.
        final int[] wi = new int[1];
        Mi3ColorDialog dialog = new Mi3ColorDialog(ctx);
        dialog.setTitle("그룹에 사용자 등록");
        dialog.setSingleChoiceItems(lGroupNames, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wi[0] = which;
                Mi3Log.d("which1 :: " + which);
            }
        });
        dialog.setPositiveButton("등록", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // On confirm, the add request goes out only after the ping succeeds; if the ping
                // fails, nothing happens.
                Mi3CnsClient.get(98).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
                    @Override
                    public void onSuccess(Mi3Protocol response) {

                        // The group is looked up again when the response arrives, so a group
                        // removed from the buffer in the meantime stops the request.
                        Mi3BuddyGroup lGroup = Mi3BufferGroup.getGroup().getBuddyGroup(lGroupIds[wi[0]]);
                        if(lGroup == null){//ID를 기준으로 찾지 못하면 종료
                            return;
                        }
                        Mi3CnsClient.get(97).requestAddToMultiGroup(lGroupIds[wi[0]],aUserID,null);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        // Cancel just closes the dialog and sends nothing.
        dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
