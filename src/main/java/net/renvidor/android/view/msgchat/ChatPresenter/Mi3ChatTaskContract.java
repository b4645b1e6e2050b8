package net.renvidor.android.view.msgchat.ChatPresenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import net.normelio.sahasbhop.apngview.ApngDrawable;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatSlideList.Mi3UserListViewHolderItem;

/**
 * Groups the chat screen's presenter and view contracts so each side depends only on these
 * interfaces.
 */
public class Mi3ChatTaskContract {

    /**
     * Presenter side, covering popups, action bar, sending, search and child media screens.
     */
    public interface ChatPresenter extends BaseChatPresenter {

        String getChatTitle(Mi3MsgBox chatbox);

//==============================PopUp관련=================================//

        //팝업 닫기
        boolean onClosePopUp();
        //팝업 보여주기
        void openChatLongClickPopup(int position,Mi3Msg msg);
        //팝업 보여주기
        void openChatClickListener(int position,Mi3Msg msg);
        //채팅이 끝났을 경우 팝업
        void onRoomExitPopup(Mi3MsgBox mi3MsgBox);
        //파일 전송관련 팝업
        void onClickSendFile(final Context c, View listener);
        //이모티콘 팝업관련
        void onClickEmoticon(Context c, View listener);
        //새로운 그룹 관련 팝업
        void onNewGroup(ArrayList<Mi3UserListViewHolderItem> selectedDatas);
        //키보드 디폴트 메뉴 팝업 관련
        void onSettingKeyboardFileItems(final boolean isRoom);
        //액티비티 전송관련
        void openTypeChange(Mi3MsgBox chatBox);

//==============================액션바 관련=================================//

        //액션바 색상 관리
        Drawable onActionbarColorIcon(int color,int drawableId);
        //즐겨 찾기 관련
        void onFavorite(Mi3MsgBox chatBox);
        //알람기능 추가
        void onAlarm(Mi3MsgBox chatBox);

//==============================Header 관련=================================//

        //Chat Profil ( 1:1 Profil / Room Profil )
        void getStockDrawable(final ImageView chatProfil, String img);
        void getSlidingDrawBackground(final int width, final int height);

//=============================TEXTMESSAGEACTIVITY 관련==============================//
        //텍스트 채팅일 경우
        void SendInverstment(String msg, String name, Mi3MsgBox chatBox);
        //텍스트 메세지 보내기
        void SendMsg(String msg, String name, Mi3MsgBox chatBox);
        //받은 메세지 읽음 처리가 되었을 경우
        void onReadMsg(Mi3MsgBox chatBox);
        //리스트 아이템 중에서 읽음 처리가 필요한 경우
        void onReadMsg(ArrayList<Mi3Msg> datas, String to, String room);
        //텍스트 채팅 확인 해주는 메소드
        //메세지 타입이 바뀔 경우 새로운 Presenter를 정의해줌
        void InvertChat(Mi3MsgBox chatBox);

//=============================================================================//
        //재전송 메세지 관련
        void resendMsg(Mi3Msg msg, Mi3MsgBox chatBox);
        /**
         * Returns styled text rather than a plain string.
         */
        Spanned getChatSaveText(Mi3MsgBox mi3MsgBox);
        //CallBack
        void sendShake(Mi3MsgBox chatBox);
        //CallBack
        void onStartShake(RecyclerView chatList);
        //메세지 검색
        void onFindMsg(ArrayList<Mi3Msg> datas, Mi3MsgBox chatBox, String token, Mi3ChatPresenter.SEARCH_TYPE type);

//=============================Child Presenter===========================================//

        //첨부된 미디어 파일관련
        void startFileActivity();
        /**
         * Each start method opens a separate media-picking screen. Only pictures and locations
         * take room data.
         */
        void startPictrueActivity(String roomNumber,String caroom, String user);
        void startLoactionActivity(Mi3MsgBox chatBox);
        void startMovieActivity();
        void startCameraActivity();

        //사진, 동영상 전송 관련
        void sendImage(Bitmap image, Mi3MsgBox room, int type);
        void sendMovie(File image, Mi3MsgBox room);
        void sendLocation(int zoomLevel);

        //파일 전송 관련
        void sendFile(File file, Mi3MsgBox chatBox);
        /**
         * Looks up a chat box by room number and user.
         */
        Mi3MsgBox getBoxData(String roomNumber, String user);
        String getPath(Uri uri);
        String getCarmeraPath();
        ArrayList<Mi3UserListViewHolderItem> getChatUsers(ArrayList<Mi3UserListViewHolderItem> selectedDatas,
                                                          String[] meetee);
    }

    /**
     * View side. It receives its ChatPresenter through setPresenter.
     */
    public interface ChatViewUpdate extends BaseView<ChatPresenter> {



//===============================늦게 도착한 패킷(Ex File, Video 등등 )를 Item업데이트=======================//

        //아이템 업데이트
        void onRefreshItem(Mi3Msg msg, String webLink);
        /**
         * Position-based overloads pair with the message-based ones below.
         */
        void onRefreshItem(int position);
        void onRemoveItem(int position);
        //메세지 삭제되었을 경우
        void onRemoveItem(Mi3Msg msg);


        //메세지 입력폼과 연결
        void setMessageType(ActivityMsgChat2.MessageType type);
        /**
         * Read counterpart of setMessageType.
         */
        ActivityMsgChat2.MessageType getMessageType();



        void onInsertItem(Mi3Msg msg);
        //======================================================================================================//

        //서버나 DB와 연결 끊겼을 경우
        void Exit();
        //리스트 아이템뷰 자동완성작업 관련
        void onFocusSerchText(int position,String token);
        void onSmoothScrollBottom();

        //Drawable Image 셋팅
        void onStockDrawalbe(ApngDrawable apng);
        /**
         * Both keyboard callbacks carry the input field height.
         */
        void onOpenkeyboard(int inputfieldHeight);
        void onClosekeyboard(int inputfieldHeight);
        void onBackgroundDraw(BitmapDrawable o);
        void onFavoriteResult(String openchat, boolean result);
        void onRefreshRoomChatType(boolean recheck);
        void onRefreshRecyclerView();


        /**
         * Reloads the list once a search has finished.
         */
        void loadData_AfterSearch();
    }
}
