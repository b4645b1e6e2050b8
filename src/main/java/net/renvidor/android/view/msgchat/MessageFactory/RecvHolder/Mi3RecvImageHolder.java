/*
 * Shows a received image message in the chat list and drives its download from the message's
 * integer transfer state. bind resets the view. onSetImage then shows the saved file through
 * ImageLoader, or the cached thumbnail, or starts a thumbnail download; if it showed nothing and
 * the state is 2 or 5, Mi3ImageAsync loads the image instead. The shared onImageClick listener
 * branches on the same state: it fetches the thumbnail again, shows a toast, downloads and saves
 * the full image, or opens ActivityPicture. Download callbacks update the Mi3Msg and the database,
 * and post view changes through runOnUiThread.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.lzyzsd.circleprogress.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Control.network.client.Mi3FileClientListener;
import net.renvidor.android.Control.network.util.PostJob;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.ChatComponent.Mi3ImageAsync;
import net.renvidor.android.view.msgchat.MessageFactory.ChatComponent.Mi3ImageDownloadProgressComponent;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;
import net.renvidor.android.view.picture.ActivityPicture;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The three view fields are filled by ButterKnife.bind in the constructor, and every other method
 * assumes they are set.
 */
public class Mi3RecvImageHolder extends Mi3ChatViewHolder {

    @BindView(R.id.chat_recv_image)
    ImageView mRecvImage;
    @BindView(R.id.chat_donut_progress)
    DonutProgress mDownLoadProgress;
    @BindView(R.id.chat_download_image)
    ImageView mDownloadImage;

    /**
     * Shared by bind and by the ImageLoader completion callback. Each click reads the bound
     * message's transfer state at click time and takes exactly one branch; states 0, 1 and 6 do
     * nothing unless the transfer type is 3.
     */
    private View.OnClickListener onImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // State 3 fetches the thumbnail again. A not-found error only writes state 3 back to
            // the database, while success sets state 2 and stores the bitmap and its size on the
            // message.
            if(getMsg().getTransferState() == 3 ){
                new Mi3FileClient(new Mi3FileClientListener() {
                    @Override
                    public void onFileProgress(Mi3FileClient aClient, String aDownloadId, int aUploadBytes, int aTotalBytes, int aErrorType, byte[] aData) {
                        if (aErrorType == Mi3FileClient.ERROR_FILE_NOT_FOUND_FILE) {
                            Mi3Log.d("\ud30c\uc77c\uc744 \ucc3e\uc9c0 \ubabb\ud588\uc74d\ub2c8\ub2e4.");
                            Mi3Data.get().getDatabase().updateTransferStateByUId(getMsg().getUId(),3);
                        }
                    }

                }).downloadAttatchImageThumb(getContext(), getMsg().getFrom(), getMsg(), new PostJob() {
                    @Override
                    public void onDo(final String aFrom, final Bitmap aBitmapImage) {
                        Mi3Log.d("\uc12c\ub124\uc77c \ub2e4\uc6b4\ub85c\ub4dc \ubc1b\uc557\ub2e4. : ");
                        getMsg().setTransferState(2);
                        getMsg().setThumbnailHeight(aBitmapImage.getHeight());
                        getMsg().setThumbnailWidth(aBitmapImage.getWidth());
                        getMsg().setThumbnail(aBitmapImage);

                        // The view update runs on the UI thread. The layout takes the thumbnail
                        // size only when at least one dimension is nonzero, and then the list is
                        // asked to scroll to the bottom.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mRecvImage.getLayoutParams();
                                if (getMsg().getThumbnailWidth() != 0 || getMsg().getThumbnailHeight() != 0) {
                                    p.width = getMsg().getThumbnailWidth();
                                    p.height = getMsg().getThumbnailHeight();
                                    mRecvImage.setLayoutParams(p);
                                }
                                mRecvImage.setImageBitmap(aBitmapImage);
                                mInterface.onScrollBottom();
                            }
                        });

                    }
                });
            }else{
                // In state 4 a toast is shown and the method returns without starting another
                // download.
                if(getMsg().getTransferState() == 4){
                    Toast.makeText(getContext(),"\ub2e4\uc6b4\ub85c\ub4dc \uc911 \uc785\ub2c8\ub2e4.",Toast.LENGTH_SHORT).show();
                    return;

                }else if(getMsg().getTransferState() == 2) {
                    mDownloadImage.setVisibility(View.GONE);
                    mDownLoadProgress.setVisibility(View.VISIBLE);
                    new Mi3FileClient(new Mi3FileClientListener() {
                        @Override
                        public void onFileProgress(final Mi3FileClient aClient, String aDownloadId, int aUploadBytes, int aTotalBytes, int aErrorType, byte[] aData) {
                            Mi3Msg idx;
                            // The download id may name another message. In that case it is parsed
                            // as an integer UID and resolved through the adapter; otherwise the
                            // bound message is used. Integer.valueOf throws NumberFormatException
                            // on a non-numeric id.
                            if(!aDownloadId.equals(String.valueOf(getMsg().getUId()))){
                                idx = mInterface.getMsgByUID(Integer.valueOf(aDownloadId));
                            }else{
                                idx = getMsg();
                            }
                            final Mi3Msg UpdateMsg = idx;
                            // A UID the adapter cannot find gives null, and the callback is then
                            // dropped.
                            if(UpdateMsg == null) {
                                Mi3Log.d("Update is null");
                                return;
                            }
                            // A not-found error sets state 6 in memory only, with no database
                            // write on this path, and shows a toast on the UI thread.
                            if (aErrorType == Mi3FileClient.ERROR_FILE_NOT_FOUND_FILE) {
                                UpdateMsg.setTransferState(6);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override  public void run() {
                                        Toast.makeText(getActivity(),
                                                "\uc800\uc7a5\uae30\uac04\uc774 \ub9cc\ub8cc\ub418\uc5b4 \ud30c\uc77c\uc744 \ubd88\ub7ec \uc62c \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            // On success the bytes are written to
                            // files/renvidor/download/<sender>/<server file name>. State 5 is set
                            // first and rolled back to 2 if the path is rejected or the write
                            // fails.
                            if (aClient.getFileSendState() == Mi3FileClient.FILE_STATE_DOWNLOAD_SUCCESS) {
                                UpdateMsg.setTransferState(5);
                                String osDir = getContext().getFilesDir().getAbsolutePath();
                                String dir_path = osDir + "/renvidor/download/" + UpdateMsg.getFrom();
                                String fileName = aClient.getServerFileName();
                                String fullFile = dir_path + "/" + fileName;
                                File file = new File(dir_path, fileName);
                                // The resolved file must stay inside the download folder. If the
                                // server file name contains segments such as ../, the state
                                // returns to 2 in memory and in the database, and nothing is
                                // written.
                                if (!isInsideFolder(new File(osDir, "renvidor/download"), file)) {
                                    Mi3Log.d("invalid download path : " + fullFile);
                                    UpdateMsg.setTransferState(2);
                                    Mi3Data.get().getDatabase().updateTransferStateByUId(UpdateMsg.getUId(),2);
                                    return;
                                }
                                try {
                                    // Any earlier copy is removed so createNewFile starts from an
                                    // empty file, and the directory is created before that file.
                                    if (file.exists()) file.delete();

                                    Mi3Log.d("dir_path :; " + dir_path);
                                    Mi3File.makeDirectory(dir_path);
                                    file.createNewFile();

                                    FileOutputStream fos = new FileOutputStream(file);
                                    try {
                                        fos.write(aData);
                                    } finally {
                                        fos.close();
                                    }

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    // A partly written file is deleted and the state goes back to
                                    // 2, in memory and in the database, so another click starts
                                    // the download again.
                                    file.delete();
                                    UpdateMsg.setTransferState(2);
                                    Mi3Data.get().getDatabase().updateTransferStateByUId(UpdateMsg.getUId(),2);
                                    return;
                                }
                                // The last message id and the stored path are saved only after a
                                // complete write. A bitmap decoded from the same bytes supplies
                                // the width and height used for the layout when the item is
                                // refreshed.
                                Mi3Shared.setLastMsgId(getActivity(),UpdateMsg.getUId());
                                Mi3Data.get().getDatabase().updateMsgFilePathByUId(UpdateMsg.getUId(),fullFile);
                                Bitmap aBitmap = Mi3Image.loadChatImage(getActivity(),aData);
                                UpdateMsg.setFilePath(fullFile);
                                UpdateMsg.setThumbnailHeight(aBitmap.getHeight());
                                UpdateMsg.setThumbnailWidth(aBitmap.getWidth());
                                // The adapter refreshes the item; on the next bind, onSetImage
                                // finds the file path and shows the saved file.
                                getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getActivityInterface().onRefreshHolderItem(UpdateMsg);
                                }
                             }); }
                        else if (aClient.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL) {
                            // On failure the state returns to 2, and both the in-memory and the
                            // database writes happen inside the posted Runnable.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override  public void run() {
                                    UpdateMsg.setTransferState(2);
                                    Mi3Data.get().getDatabase().updateTransferStateByUId(UpdateMsg.getUId(),2);
                                    Mi3Log.d("File Fail@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                                }});}
                        else if (aClient.getFileSendState() == Mi3FileClient.FILE_STATE_ONGOING) {
                                // Integer percentage: 512 of 2048 bytes gives 25. Multiplying
                                // before dividing keeps small fractions from truncating to 0.
                                UpdateMsg.setDownloadProgress((int) ((long) aUploadBytes * 100 / aTotalBytes));
                                // Each progress step refreshes the item so that onSetImage can
                                // show the ring with the new percentage.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivityInterface().onRefreshHolderItem(UpdateMsg);
                                    }});};
                 }}).downloadAttatchImageOrigin(getActivity(), getMsg(), null);

                }else if(getMsg().getTransferState() == 5){
                    // State 5 looks up the message's index among the box's file messages sorted by
                    // UID. The index stays 0 when the list is null or the UID is absent, and if a
                    // UID repeats, the last match wins.
                    int clickePosition = 0;
                    ArrayList<Mi3Msg> linkMsg = Mi3Data.get().getDatabase().findNotOffsetMsgByUidFile(getMsg().getMsgBoxUId());
                    if(linkMsg != null)
                    {
                        Collections.sort(linkMsg, Mi3Msg.gMsgFileComparatorUId);
                        for(int i=0;i<linkMsg.size();i++){
                            if(getMsg().getUId() == linkMsg.get(i).getUId())
                                clickePosition = i;
                        }
                    }
                    // ActivityPicture receives the box UID and that index, and its result returns
                    // to the activity under request code 1007.
                    Intent idx = new Intent(getActivity(), ActivityPicture.class);
                    idx.putExtra("boxUid", getMsg().getMsgBoxUId());
                    idx.putExtra("position", clickePosition);
                    idx.putExtra("type", 1);
                    idx.putExtra("filebox_direct",true); // file 다이렉트 경로를 설정함
                    getActivity().startActivityForResult(idx, 1007);
                }else if(getMsg().getTransferType() == 3){
                    Toast.makeText(getActivity(),"\uc11c\ubc84\uc5d0 \ud30c\uc77c\uc774 \uc874\uc7ac\ud558\uc9c0\uc54a\uc2b5\ub2c8\ub2e4.",Toast.LENGTH_SHORT ).show();
                }
            }
        }
    };

    /**
     * Compares canonical paths, which resolve .. and symbolic links, so <sender>/../../x fails the
     * check. The appended separator keeps a sibling such as renvidor/download2 from passing as a
     * prefix match. An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File aBase, File aFile) {
        try {
            String base = aBase.getCanonicalPath() + File.separator;
            return aFile.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Binds the three views first, because every method after the constructor reads them.
     */
    public Mi3RecvImageHolder(ActivityMsgChat2 aActivity, View itemView, Mi3ChatAdapterInterface aInterface) {
        super(aActivity, itemView, aInterface);
        ButterKnife.bind(this, itemView);
        mDownLoadProgress.measure(0, 0);
        mInterface = aInterface;
    }

    /**
     * The order of steps matters. setMsg must run first because every later step reads getMsg(),
     * and holerClear must reset the placeholder before onSetImage decides what to show. The click
     * listener is attached after the image step, whichever branch ran.
     */
    @Override
    public void bind(final Mi3Msg aMsg, final int aPosition, int aType, boolean aoverlay, boolean aDay, boolean aSearch, String aSearchKeyword ){
        setMsg(aMsg);
        super.onProfileSetting(aPosition, aType);
        super.onMessageTimeSetting(aoverlay, getMsg().getTimeSmart());
        super.onMsgImage();
        super.onSecret();
        super.onReadMsg();
        super.onDay(aDay);
        holerClear();
        onViewLongClick(mRecvImage);

        // 파일/섬네일이 바로 표시되지 않으면 비동기로 이미지를 불러온다.
        if(!onSetImage(getMsg())) {
            // Only states 2 and 5 fall back to Mi3ImageAsync. For states 0, 1 and 3, onSetImage
            // has already started a thumbnail download.
            if ((aMsg.getTransferState() == 2) ||
                (aMsg.getTransferState() == 5))
            {
                new Mi3ImageAsync(getContext(), mRecvImage, mDownloadImage, onImageClick).execute(aMsg);
            }

        }
        mRecvImage.setOnClickListener(onImageClick);


        // In search mode the image view and keyword are passed to the base search with the fixed
        // color rgb(245, 124, 0).
        if(aSearch) {
            search(mRecvImage, Color.rgb(245, 124, 0),aSearchKeyword);
        }
    }


    /**
     * This short form is used outside search: it forwards with aSearch false and an empty keyword.
     */
    @Override
    public void bind(final Mi3Msg aMsg, final int aPosition, int aType, boolean aoverlay, boolean aDay) {
        bind(aMsg,aPosition,aType,aoverlay,aDay,false,"");
    }

    /**
     * Resets a recycled holder to the loading drawable with a grey multiply tint and a visible
     * download icon. setMsg must have run first, since the ring's value is read from the bound
     * message's stored progress.
     */
    @Override
    public void holerClear(){
        mRecvImage.setImageResource(R.drawable.loading_img);
        mRecvImage.setColorFilter(Color.parseColor("#BDBDBD"), PorterDuff.Mode.MULTIPLY);

        mDownloadImage.setVisibility(View.VISIBLE);
        mDownLoadProgress.setProgress(getMsg().getDownloadProgress());
    }

    /**
     * Returns true when a saved file or a cached thumbnail was put on screen, and false when
     * neither exists. In the false case it may start a thumbnail download for states 0, 1 and 3.
     * The progress ring is hidden first and shown again only for a partial download.
     */
    private boolean onSetImage(final Mi3Msg aMsg) {
        boolean bAlready = false; // 파일 또는 섬네일이 표시되면 true
        mDownLoadProgress.setVisibility(View.GONE);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mRecvImage.getLayoutParams();
        // With no stored size, a placeholder box 2 × dp2px(100) wide and a fixed 400 px high is
        // used; on a screen with density 2.0 that is 400 × 400 px. Otherwise the box takes the
        // stored thumbnail size.
        if (aMsg.getThumbnailWidth() == 0 && aMsg.getThumbnailHeight() == 0) {
            p.width = 2 * (int) Utils.dp2px(getContext().getResources(), 100);
            p.height = 400;
            mRecvImage.setLayoutParams(p);
        } else {
            p.width = aMsg.getThumbnailWidth();
            p.height = aMsg.getThumbnailHeight();
            mRecvImage.setLayoutParams(p);
        }

        if (!TextUtils.isEmpty(aMsg.getFilePath())) {
            mDownloadImage.setVisibility(View.GONE);
            // Any pending ImageLoader task on this view is cancelled first, so a load begun for
            // the holder's previous message cannot paint over this one.
            ImageLoader.getInstance().cancelDisplayTask(mRecvImage);
            ImageLoader.getInstance()
                    .displayImage(ImageDownloader.Scheme.FILE.wrap(getMsg().getFilePath()) , mRecvImage,getImageOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                // If the saved file cannot load, the path is cleared. The state
                                // drops to 2 when a thumbnail is held and to 0 otherwise, so the
                                // refreshed item shows the thumbnail or fetches one again.
                                Mi3Log.e("onLoadingFailed");
                                aMsg.setFilePath("");
                                if (aMsg.getThumbnail() != null) {
                                    aMsg.setTransferState(2);
                                    Mi3Data.get().getDatabase().updateTransferStateByUId(getMsg().getUId(), 2);
                                } else {
                                    aMsg.setTransferState(0);
                                    Mi3Data.get().getDatabase().updateTransferStateByUId(getMsg().getUId(), 0);
                                }
                                mInterface.onRefreshHolderItem(aMsg);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // Removes the grey tint that marks an image not yet loaded, and
                                // attaches the click listener again.
                                mRecvImage.setColorFilter(null);
                                Bitmap aBitmap = Mi3Image.loadChatImage(getContext(), bitmap);
                                mRecvImage.setImageBitmap(aBitmap);
                                mRecvImage.setOnClickListener(onImageClick);
                                mDownloadImage.setVisibility(View.GONE);
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                Mi3Log.d("Cancel Image !! ");
                            }
                        });
            bAlready = true;
        } else if (aMsg.getThumbnail() != null) { // 저장소에 이미지 없고 섬네일은 있을떄.
            mRecvImage.setImageBitmap(aMsg.getThumbnail());
            mRecvImage.setColorFilter(Color.parseColor("#BDBDBD"), PorterDuff.Mode.MULTIPLY);
            // The ring appears only for a partial download, strictly between 0 and 100, and
            // animates for one second from its current value to the stored percentage.
            if (getMsg().getDownloadProgress() > 0 && getMsg().getDownloadProgress() < 100) {
                mDownloadImage.setVisibility(View.GONE);
                mDownLoadProgress.setVisibility(View.VISIBLE);
                Mi3ImageDownloadProgressComponent.ProgressBarAnimation anim = new Mi3ImageDownloadProgressComponent.ProgressBarAnimation(mDownLoadProgress, mDownLoadProgress.getProgress(), getMsg().getDownloadProgress());
                anim.setDuration(1000);
                mDownLoadProgress.startAnimation(anim);
            }
            bAlready = true;
        } else { // 섬네일 다운로드 들어간다.
            Mi3Log.d("aMsg.getTransferState : " + aMsg.getTransferState());
            // Only states 0, 1 and 3 start a thumbnail download here; in any other state with no
            // file and no thumbnail, the placeholder stays.
            if (aMsg.getTransferState() == 0  ||
                aMsg.getTransferState() == 3 ||
                aMsg.getTransferState() == 1)
            {
                new Mi3FileClient(new Mi3FileClientListener() {
                    @Override
                    public void onFileProgress(Mi3FileClient aClient, String aDownloadId, int aUploadBytes, int aTotalBytes, int aErrorType, byte[] aData) {
                        if (aErrorType == Mi3FileClient.ERROR_FILE_NOT_FOUND_FILE) {
                            Mi3Log.d("\ud30c\uc77c\uc744 \ucc3e\uc9c0 \ubabb\ud588\uc74d\ub2c8\ub2e4.");
                            // A not-found error sets state 3 both in the database and on the
                            // message.
                            Mi3Data.get().getDatabase().updateTransferStateByUId(aMsg.getUId(),3);
                            aMsg.setTransferState(3);
                        }
                    }

                }).downloadAttatchImageThumb(getContext(), aMsg.getFrom(), aMsg, new PostJob() {
                    @Override
                    public void onDo(final String aFrom, final Bitmap aBitmapImage) {
                        Mi3Log.d("\uc12c\ub124\uc77c \ub2e4\uc6b4\ub85c\ub4dc \ubc1b\uc557\ub2e4.");
                        // The thumbnail and its size are stored on aMsg even if the holder has
                        // since been rebound, so a later bind of that message shows the thumbnail
                        // directly.
                        aMsg.setTransferState(2);
                        aMsg.setThumbnailHeight(aBitmapImage.getHeight());
                        aMsg.setThumbnailWidth(aBitmapImage.getWidth());
                        aMsg.setThumbnail(aBitmapImage);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The holder may have been rebound to another message while the
                                // download ran, and in that case the view is left unchanged.
                                if (getMsg() != aMsg) return;
                                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mRecvImage.getLayoutParams();
                                if (getMsg().getThumbnailWidth() != 0 || getMsg().getThumbnailHeight() != 0) {
                                    p.width = getMsg().getThumbnailWidth();
                                    p.height = getMsg().getThumbnailHeight();
                                    mRecvImage.setLayoutParams(p);
                                }
                                mRecvImage.setImageBitmap(aBitmapImage);
                            }
                        });
                    }
                });
            }

        }
        return bAlready;
    }
}
