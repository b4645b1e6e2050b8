/*
 * Displays a received movie message in a chat list and drives its download: bind resets the views,
 * shows or fetches a thumbnail, then sets the download button's behavior from the message's
 * transfer state. A tap in state 2 starts a full download whose progress callbacks look up the
 * target message, animate the donut, and on success write the bytes under the app's files
 * directory, store the path and set state 5 in the database and in memory. Network callbacks
 * change the shared Mi3Msg off the UI thread and post view changes through runOnUiThread, and the
 * runnables that touch this holder's views first check that it still shows the same message.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Control.network.client.Mi3FileClientListener;
import net.renvidor.android.Control.network.util.Mi3DownCompleteMovie;
import net.renvidor.android.Control.network.util.PostJob;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.ChatComponent.Mi3ImageDownloadProgressComponent;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

import org.apache.commons.io.FilenameUtils;

/**
 * The message shown is whatever setMsg last received, so async callbacks compare against getMsg
 * before touching views.
 */
public class Mi3RecvMovieHolder extends Mi3ChatViewHolder {


    /**
     * Thumbnail of the movie, sized from the thumbnail bitmap and tinted until the movie is saved.
     */
    @BindView(R.id.chat_recv_movie)
    ImageView mRecvMovieImage;

    /**
     * Download progress, shown while a download runs or after a failure and hidden otherwise.
     */
    @BindView(R.id.chat_movie_donut_progress)
    DonutProgress mDownLoadProgress;

    /**
     * Download button that becomes the play button once the transfer state is 5.
     */
    @BindView(R.id.chat_movie_download_image)
    ImageView mRecvMovieDownload;


    public Mi3RecvMovieHolder(ActivityMsgChat2 aActivity, View aView, Mi3ChatAdapterInterface aInterface) {
        super(aActivity, aView, aInterface);
        // Fills the three @BindView fields from aView through Mi3RecvMovieHolder_ViewBinding;
        // binding throws if a view is missing from the layout.
        ButterKnife.bind(this, aView);
    }

    @Override
    public void bind(Mi3Msg aMsg, int aPosition, int aCount, boolean aTimeView, boolean aDay) {
        // Same as the full bind with search highlighting turned off.
        bind(aMsg, aPosition, aCount, aTimeView, aDay, false, "");
    }

    /**
     * Order matters: setMsg comes first because every later step and every callback reads the
     * message back through getMsg, and holerClear runs before the thumbnail and state branches so
     * a reused holder starts from the loading image, the download icon and hidden progress.
     */
    @Override
    public void bind(Mi3Msg aMsg, int aPosition, int aCount, boolean aTimeView, boolean aDay, boolean aSearchHighlite, String aKeyword) {
        setMsg(aMsg);
        super.onProfileSetting(aPosition, aCount);
        super.onMsgImage();
        super.onMessageTimeSetting(aTimeView, aMsg.getTimeSmart());
        super.onSecret();
        super.onReadMsg();
        super.onDay(aDay);
        holerClear();
        onViewLongClick(mRecvMovieImage);
        // A tap on the thumbnail opens the movie only when it is already saved (state 5).
        mRecvMovieImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickImage();
            }
        });

        // When getFile1 is set, the thumbnail is decoded from it with Mi3Image and cached on the
        // message, so later binds reuse the cached bitmap; otherwise it is requested from the
        // server below.
        if (getMsg().getFile1() != null) {
            // 썸네일 이미지가 없는 경우.
            if ( getMsg().getThumbnail() == null ) {
                Bitmap vBitmap = Mi3Image.loadChatImage(getContext(), getMsg().getFile1());
                getMsg().setThumbnail(vBitmap);
                getMsg().setThumbnailWidth(getMsg().getThumbnail().getWidth());
                getMsg().setThumbnailHeight(getMsg().getThumbnail().getHeight());
            }

            /**
             * 썸네일 이 없는 이미지 예외처리
             */
            if ( getMsg().getThumbnailWidth()==0 && getMsg().getThumbnailHeight()==0 ) {
                // With no stored size, the size is taken from the bitmap and written back to the
                // message before the view is resized; e.g. a 320x180 bitmap stores 320 and 180 and
                // sets the view to 320 by 180 pixels.
                getMsg().setThumbnailWidth(getMsg().getThumbnail().getWidth());
                getMsg().setThumbnailHeight(getMsg().getThumbnail().getHeight());
                RelativeLayout.LayoutParams vParam = (RelativeLayout.LayoutParams) mRecvMovieImage.getLayoutParams();
                vParam.width = getMsg().getThumbnail().getWidth();
                vParam.height = getMsg().getThumbnail().getHeight();
                mRecvMovieImage.setLayoutParams(vParam);
            }
            else {
                // A stored size wins over the bitmap's own size, so the view keeps the dimensions
                // recorded on the message.
                RelativeLayout.LayoutParams vParam = (RelativeLayout.LayoutParams) mRecvMovieImage.getLayoutParams();
                vParam.width = getMsg().getThumbnailWidth();
                vParam.height = getMsg().getThumbnailHeight();
                mRecvMovieImage.setLayoutParams(vParam);
            }

            mRecvMovieImage.setImageBitmap(getMsg().getThumbnail());
        }
        else {
            // Tinted until the server thumbnail arrives; the message is captured in vBindMsg so
            // the callback updates that message even if the holder is rebound meanwhile.
            mRecvMovieImage.setColorFilter(Color.parseColor("#BDBDBD"), android.graphics.PorterDuff.Mode.MULTIPLY);
            final Mi3Msg vBindMsg = getMsg();
            // This progress listener acts on state 600 alone, and only by logging; the thumbnail
            // itself is delivered through the PostJob below.
            new Mi3FileClient(new Mi3FileClientListener() {
                @Override
                public void onFileProgress(Mi3FileClient aSource, String aUUID, int aCurrent, int aTotal, int aState, byte[] aFileData) {
                    if ( aState == 600 ) {
                        Mi3Log.d("섬네일이 서버에 없는데 ?");
                    }
                }
            })
            .downloadAttatchImageThumb(getContext(), getMsg().getFrom(), getMsg(), new PostJob() {
                @Override
                public void onDo(String aKey, final Bitmap aBitmapImage) {
                    // Setting state 2 makes the next tap on the download button start the full
                    // movie download; a thumbnail that arrives after the movie download began keeps
                    // the later state. The message is updated on the callback thread, and views are
                    // changed only inside runOnUiThread.
                    if (vBindMsg.getTransferState() < 2) {
                        vBindMsg.setTransferState(2);
                    }
                    vBindMsg.setThumbnailHeight(aBitmapImage.getHeight());
                    vBindMsg.setThumbnailWidth(aBitmapImage.getWidth());
                    vBindMsg.setThumbnail(aBitmapImage);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips view changes when the holder has been bound to another message
                            // since the request; the thumbnail stays stored on vBindMsg.
                            if (getMsg() != vBindMsg) {
                                return;
                            }
                            // Resizes only when at least one side is non-zero, so a 0x0 bitmap
                            // leaves the current layout size.
                            if ( aBitmapImage.getWidth() != 0 || aBitmapImage.getHeight() != 0 ) {
                                RelativeLayout.LayoutParams vParam = (RelativeLayout.LayoutParams) mRecvMovieImage.getLayoutParams();
                                vParam.width = aBitmapImage.getWidth();
                                vParam.height = aBitmapImage.getHeight();
                                mRecvMovieImage.setLayoutParams(vParam);
                            }
                            mRecvMovieImage.setImageBitmap(aBitmapImage);
                            mInterface.onScrollBottom();
                        }
                    });
                }
            });

        }


        if ( getMsg().getTransferState() == 5 ) {   // 다운로드 받은 경우에는 프로그래스가 사라지고 재생 버튼이 보인다.
            mRecvMovieImage.setColorFilter(null);
            mDownLoadProgress.setVisibility(View.INVISIBLE);
            mRecvMovieDownload.setVisibility(View.VISIBLE);
            mRecvMovieDownload.setImageResource(R.drawable.play_btn);
        } else {
            mRecvMovieImage.setColorFilter(Color.parseColor("#BDBDBD"), android.graphics.PorterDuff.Mode.MULTIPLY);
            // Every state other than 5 keeps the tinted thumbnail, and the button's handler reads
            // the transfer state at tap time rather than at bind time, because callbacks may
            // change it after binding.
            mRecvMovieDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 5 opens the saved file, state 1 is ignored, state 2 starts the full
                    // download, and any other state requests the thumbnail again.
                    if (getMsg().getTransferState() == 5) {
                        Mi3File.viewMoveFile(getContext(), getMsg().getFilePath());
                    } else if ( getMsg().getTransferState() == 1) {
                        // 전송 중에는 아무것도 하지 않는다.
                    } else if ( getMsg().getTransferState() == 2) {
                        // Full download: every progress callback first resolves the message it
                        // concerns, then branches on state 600 and on the client's file send
                        // state.
                        new Mi3FileClient(new Mi3FileClientListener() {
                            @Override
                            public void onFileProgress(  Mi3FileClient aSource
                                                                            , final String aUUID
                                                                            , final int aCurrent
                                                                            , final int aTotal
                                                                            , final int aState
                                                                            , byte[] aFileData) {
                                    Mi3Msg vUpdate = null;
                                    // The callback's aUUID may belong to a message other than the
                                    // one this holder now shows; that message is then looked up
                                    // through the adapter interface, and the callback stops if
                                    // none is found.
                                    if ( !aUUID.equals(String.valueOf(getMsg().getUId())) ) {
                                        vUpdate = mInterface.getMsgByUID(Integer.valueOf(aUUID));
                                    } else {
                                        vUpdate = getMsg();
                                    }
                                    if ( vUpdate == null ) {
                                        Mi3Log.d("Update is null");
                                        return;
                                    }
                                    // Final copy so the UI runnables can compare it with getMsg.
                                    final Mi3Msg vTarget = vUpdate;

                                    // State 600 only shows a toast; transfer state, progress and
                                    // the database are left as they were.
                                    if ( aState == 600 ) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getContext(), "파일을 불러 올 수 없습니다.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    else if (aSource.getFileSendState() == Mi3FileClient.FILE_STATE_DOWNLOAD_SUCCESS) {
                                        // There is no separator between "download" and the uid, so
                                        // uid 42 gives ".../renvidor/download42/".
                                        String vFilePath = getContext().getFilesDir().getAbsolutePath() + "/renvidor/download" + vUpdate.getUId() + "/";
                                        // Creates the per-message directory on first use; mkdirs
                                        // also makes the renvidor parent if it is missing.
                                        File vStore = new File(vFilePath);
                                        if (!vStore.exists()) {
                                            vStore.mkdirs();
                                        }

                                        // The saved name depends on the attach type: type 2 uses
                                        // the server name, type 3 the local name, any other type
                                        // both joined; getName then drops any directory part, e.g.
                                        // "a/b/clip.mp4" becomes "clip.mp4".
                                        String vFileName = aSource.getServerFileName()+aSource.getLocalFileName();
                                        if ( vUpdate.getAttatchType()==2 ) {
                                            vFileName = aSource.getServerFileName();
                                        }
                                        else if ( vUpdate.getAttatchType() == 3 ) {
                                            vFileName = aSource.getLocalFileName();
                                        }
                                        vFileName = FilenameUtils.getName(vFileName);
                                        File vFile = new File(vStore, vFileName);
                                        // For type 3 an existing file of that name is not
                                        // overwritten: the server name is inserted before the
                                        // extension, e.g. local "clip.mp4" and server name "abc"
                                        // give "clip_abc.mp4".
                                        if ( vUpdate.getAttatchType() == 3 && vFile.exists() ) {
                                            try {
                                                String vExtensoin = FilenameUtils.getExtension( aSource.getLocalFileName() );
                                                vFileName = vFileName.replace("."+vExtensoin, "") + "_" +aSource.getServerFileName()+"."+vExtensoin;
                                                vFileName = FilenameUtils.getName(vFileName);
                                                vFile = new File(vStore, vFileName);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        FileOutputStream vFileOuput = null;
                                        boolean vSaved = false;
                                        try {
                                            // Stops before writing when the target's canonical
                                            // path is not inside the store directory; the
                                            // IOException lands in the catch below and vSaved
                                            // stays false.
                                            if (!vFile.getCanonicalPath().startsWith(vStore.getCanonicalPath() + File.separator)) {
                                                throw new IOException("Invalid file name: " + vFileName);
                                            }
                                            vFileOuput = new FileOutputStream(vFile);
                                            vFileOuput.write(aFileData);

                                            // The database path is updated before the in-memory
                                            // one and vSaved is set last, so a failure at any of
                                            // these steps leaves vSaved false.
                                            Mi3Data.get().getDatabase().updateMsgFilePathByUId(vUpdate.getUId(), vFilePath + vFileName);
                                            vUpdate.setFilePath(vFilePath + vFileName);
                                            vSaved = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Flush and close run even when the write fails;
                                            // errors here are printed and the file is not kept as done.
                                            try {
                                                if ( vFileOuput != null ) {
                                                    vFileOuput.flush();
                                                    vFileOuput.close();
                                                }
                                            } catch (Exception e) {
                                                vSaved = false;
                                                e.printStackTrace();
                                            }

                                        }

                                        if (!vSaved) {
                                            // On a failed save the message's current state is
                                            // written back unchanged and no view is updated.
                                            Mi3Data.get().getDatabase().updateTransferStateByUId(vUpdate.getUId(), vUpdate.getTransferState());
                                            return;
                                        }
                                        // Success is recorded as state 5 in the database first,
                                        // then on the message, so a later bind shows the play
                                        // button.
                                        Mi3Data.get().getDatabase().updateTransferStateByUId(vUpdate.getUId(), 5);
                                        vUpdate.setTransferState(5);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The file is saved either way; only the view
                                                // changes are skipped when the holder shows another
                                                // message.
                                                if (vTarget != getMsg()) {
                                                    return;
                                                }
                                                // Animates the donut from its current value to 100
                                                // over one second; 1 * 100 / 1 evaluates to 100.
                                                final Mi3ImageDownloadProgressComponent.ProgressBarAnimation anim = new Mi3ImageDownloadProgressComponent.ProgressBarAnimation(mDownLoadProgress, mDownLoadProgress.getProgress(), 1 * 100 / 1);
                                                anim.setDuration(1000);
                                                mDownLoadProgress.startAnimation(anim);
                                                anim.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        // Checked again because the holder can be rebound
                                                        // during the one-second animation.
                                                        if (vTarget != getMsg()) {
                                                            return;
                                                        }
                                                        mRecvMovieImage.setColorFilter(null);
                                                        mDownLoadProgress.setProgress(0);
                                                        mDownLoadProgress.setVisibility(View.INVISIBLE);
                                                        mRecvMovieDownload.setVisibility(View.VISIBLE);
                                                        mRecvMovieDownload.setImageResource(R.drawable.play_btn);
                                                        // From here on the button behaves like the thumbnail
                                                        // tap and opens the saved movie.
                                                        mRecvMovieDownload.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                onClickImage();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });

                                            }
                                        });
                                    }
                                    else if (aSource.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL) {
                                        // On failure the tint is restored and the donut stays
                                        // visible at 0; the transfer state is not changed here.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (vTarget != getMsg()) {
                                                    return;
                                                }
                                                mRecvMovieImage.setColorFilter(Color.parseColor("#BDBDBD"), android.graphics.PorterDuff.Mode.MULTIPLY);
                                                mDownLoadProgress.setProgress(0);
                                                mDownLoadProgress.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                    else if (aSource.getFileSendState() == Mi3FileClient.FILE_STATE_ONGOING) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (vTarget != getMsg()) {
                                                    return;
                                                }
                                                // While downloading, the button is hidden and the
                                                // donut takes its place.
                                                mRecvMovieDownload.setVisibility(View.GONE);
                                                mDownLoadProgress.setVisibility(View.VISIBLE);
                                                // Progress is aCurrent * 100 / aTotal in long
                                                // arithmetic so large byte counts do not overflow
                                                // int; e.g. 512 of 2048 gives 25. Each update
                                                // animates from the donut's current value over one
                                                // second.
                                                final Mi3ImageDownloadProgressComponent.ProgressBarAnimation anim = new Mi3ImageDownloadProgressComponent.ProgressBarAnimation(mDownLoadProgress, mDownLoadProgress.getProgress(), (int) ((long) aCurrent * 100 / aTotal));
                                                anim.setDuration(1000);
                                                mDownLoadProgress.startAnimation(anim);
                                            }
                                        });
                                    }
                            }
                        })
                        .downloadAttatchDoc(getActivity(), getMsg(), new Mi3DownCompleteMovie() {
                            @Override
                            public void onComplete(File file) {

                            }
                        });
                    } else {
                        // Any state other than 1, 2 or 5 fetches the thumbnail again and then sets
                        // state 2 without the guard used at bind time, so the next tap starts the
                        // full download.
                        mRecvMovieImage.setColorFilter(Color.parseColor("#BDBDBD"), android.graphics.PorterDuff.Mode.MULTIPLY);
                        final Mi3Msg vTapMsg = getMsg();
                        new Mi3FileClient(new Mi3FileClientListener() {
                            @Override
                            public void onFileProgress(Mi3FileClient aSource, String aUUID, int aCurrent, int aTotal, int aState, byte[] aFileData) {
                            }
                        })
                        .downloadAttatchImageThumb(getContext(), getMsg().getFrom(), getMsg(), new PostJob() {
                            @Override
                            public void onDo(String aKey, final Bitmap aBitmapImage) {
                                vTapMsg.setTransferState(2);
                                vTapMsg.setThumbnailHeight(aBitmapImage.getHeight());
                                vTapMsg.setThumbnailWidth(aBitmapImage.getWidth());
                                vTapMsg.setThumbnail(aBitmapImage);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same stale-holder check and resize rules as the
                                        // thumbnail request made during bind.
                                        if (getMsg() != vTapMsg) {
                                            return;
                                        }
                                        if ( aBitmapImage.getWidth() != 0 || aBitmapImage.getHeight() != 0 ) {
                                            RelativeLayout.LayoutParams vParam = (RelativeLayout.LayoutParams) mRecvMovieImage.getLayoutParams();
                                            vParam.width = aBitmapImage.getWidth();
                                            vParam.height = aBitmapImage.getHeight();
                                            mRecvMovieImage.setLayoutParams(vParam);
                                        }
                                        mRecvMovieImage.setImageBitmap(aBitmapImage);
                                        mInterface.onScrollBottom();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        // Search highlighting is applied last, after all other view setup.
        if (aSearchHighlite) {
            search(mRecvMovieImage, Color.rgb(245, 124, 0), aKeyword);
        }
    }

    /**
     * Opens the saved movie only in state 5; a tap in any other state does nothing here.
     */
    private void onClickImage() {
        if (getMsg().getTransferState() == 5) {
            Mi3File.viewMoveFile(getContext(), getMsg().getFilePath());
        }
    }

    /**
     * Resets the views bind changes: loading image on the thumbnail, download icon on a visible
     * button, progress 0 and hidden. The thumbnail's color filter is not reset here, since bind
     * sets or clears it for every message.
     */
    @Override
    public void holerClear() {
        mRecvMovieImage.setImageBitmap(null);
        mRecvMovieImage.setImageResource(R.drawable.loading_img);
        mRecvMovieDownload.setImageResource(R.drawable.icons_download);
        mRecvMovieDownload.setVisibility(View.VISIBLE);
        mDownLoadProgress.setProgress(0);
        mDownLoadProgress.setVisibility(View.INVISIBLE);
    }
}
