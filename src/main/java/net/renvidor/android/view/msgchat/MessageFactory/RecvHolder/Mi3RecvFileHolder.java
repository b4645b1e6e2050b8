/*
 * Shows a received file attachment in the chat list and downloads it on demand. bind resets the
 * row and then chooses by transfer state: 3 shows a broken icon whose click only toasts, 5 makes
 * the row open the stored file, and any other state wires the download click. For states 0 and 2
 * that click starts a Mi3FileClient whose callbacks animate the circle. On success the callbacks
 * save the bytes under filesDir/renvidor, record the path and state 5, and switch the row to
 * opening the file. Because holders are reused, several UI updates first check that the
 * downloading message is still the one bound.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.CircleProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Control.network.client.Mi3FileClientListener;
import net.renvidor.android.Control.network.util.Mi3DownCompleteMovie;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.ChatMessageList.Mi3ChatAdapterInterface;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder;

import org.apache.commons.io.FilenameUtils;

public class Mi3RecvFileHolder extends Mi3ChatViewHolder {

    @BindView(R.id.chat_recv_ohter_layout)  LinearLayout mlayout; // 전체 파일 채팅의 layout
    @BindView(R.id.chat_recv_ohter_file_text)  TextView mFileText; // 파일명
    @BindView(R.id.chat_recv_ohter_icon)  ImageView mFileIcon; // 파일Icon
    @BindView(R.id.chat_recv_ohter_download_image)  ImageView mDownloadButtom; // 다운로드 버튼
    /**
     * Visible only while a download runs; onDownloadClick treats this visibility as its busy flag.
     */
    @BindView(R.id.chat_recv_ohter_donut_progress)  CircleProgress mDownloadProgress;//다운로드 프로그래스바

    public Mi3RecvFileHolder(ActivityMsgChat2 context, View itemView, Mi3ChatAdapterInterface i) {
        super(context, itemView, i);
        // Fills the @BindView fields; bind and holerClear use them, so this must run first.
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void bind(final Mi3Msg msg, int prevMsg, int nextMsg, boolean timeCheck, boolean dayCheck, boolean highlight, String word) {
        // setMsg comes first because the following calls read the message back through getMsg().
        setMsg(msg);
        super.onProfileSetting(prevMsg, nextMsg);
        super.onMessageTimeSetting(timeCheck, getMsg().getTimeSmart());
        super.onMsgImage();
        super.onSecret();
        super.onReadMsg();
        super.onDay(dayCheck);
        // Clears the listeners and visibility left by the previous message before the
        // state-specific setup below.
        holerClear();
        // Long-click handlers are attached only after holerClear, which nulls them.
        onViewLongClick(mFileIcon);
        onViewLongClick(mlayout);
        onTextSize(mFileText);
        mFileText.setText(getMsg().getAttatchFileName());
        if(highlight) search(mFileText, Color.rgb(245,124,0), word);
        // 저장기간이 만료된 경우
        if(getMsg().getTransferState() == 3){
            // The button and progress are hidden so only the broken icon shows, and a click only
            // produces a toast.
            mDownloadButtom.setVisibility(View.INVISIBLE);
            mDownloadProgress.setVisibility(View.INVISIBLE);
            mFileIcon.setVisibility(View.VISIBLE);
            mFileIcon.setImageResource(R.drawable.filebox_broken_s);
            View.OnClickListener OnStopDownload = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getContext(),"저장기간이 만료되어 파일을 불러 올 수 없습니다.",Toast.LENGTH_SHORT).show();
                }
            };
            mlayout.setOnClickListener(OnStopDownload);
        }
        else if(getMsg().getTransferState()==5){
            Mi3Log.d("헤헷 ! ");
            // State 5 is what a successful save writes, so both the row and the icon open the
            // stored file path.
            mlayout.setOnClickListener(onStartFileClick);
            mFileIcon.setOnClickListener(onStartFileClick);
            mDownloadButtom.setVisibility(View.INVISIBLE);
            mDownloadProgress.setVisibility(View.INVISIBLE);
            mFileIcon.setVisibility(View.VISIBLE);
        }
        // 다운로드가 필요한 경우
        else {
            // The icon stays hidden as holerClear left it; only the layout and the button start a
            // download.
            mlayout.setOnClickListener(onDownloadClick);
            mDownloadButtom.setOnClickListener(onDownloadClick);
        }

        if(highlight) search(mFileText, Color.rgb(245,124,0), word);
    }




    @Override
    public void bind(Mi3Msg msg, int prevMsg, int nextMsg, boolean timeCheck, boolean dayCheck) {
        // Delegates with highlighting off and an empty search word.
        bind(msg, prevMsg, nextMsg, timeCheck, dayCheck, false, "");
    }

    @Override
    public void holerClear() {
        // Restores the placeholder look: the default name text, a hidden icon with the success
        // image, a visible button, zero and hidden progress, and no click or long-click listeners
        // on the layout or icon.
        mFileText.setText("파일명");
        mFileIcon.setImageResource(R.drawable.download_succes);
        mFileIcon.setVisibility(View.INVISIBLE);
        mDownloadButtom.setOnClickListener(null);
        mDownloadButtom.setVisibility(View.VISIBLE);
        mDownloadProgress.setProgress(0);
        mDownloadProgress.setVisibility(View.INVISIBLE);
        mlayout.setOnLongClickListener(null);
        mlayout.setOnClickListener(null);
        mFileIcon.setOnLongClickListener(null);
        mFileIcon.setOnClickListener(null);
    }

    /**************************************************리스너 *******************************************************/
    private View.OnClickListener onStartFileClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Mi3Log.d("안눌럿네 ~ ㅋㅋ");
            // Opens the path stored on the bound message; after a download, the path is set with
            // setFilePath before this listener is attached.
            Mi3File.viewFile(getActivity(), getMsg().getFilePath());
        }
    };


    /**
     * Shared by the row and the download button; the transfer state is read at click time, not at
     * bind time.
     */
    private View.OnClickListener onDownloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Mi3Log.d("해 ㅡㅡ 위 안");
            // A visible progress bar means a download is already running, so repeat taps return
            // without starting another client.
            if (mDownloadProgress.getVisibility() == View.VISIBLE) return;

            // The button is swapped for the progress bar before branching, so states 5 and 3 also
            // end with the button hidden.
            mDownloadButtom.setVisibility(View.INVISIBLE);
            mDownloadProgress.setVisibility(View.VISIBLE);
            // Only states 0 and 2 start a network download. The completion callback passed below
            // is empty, because all handling happens in onFileProgress.
            if(getMsg().getTransferState() ==  0 || getMsg().getTransferState() ==  2){
                new Mi3FileClient(new Mi3FileClientListener() {
                    @Override
                    public void onFileProgress(Mi3FileClient fileClient, final String fileUID,final int current, final int max, int progressType, final byte[] downloadFile) {
                        // The callback reports the UID as a string. When it differs from the bound
                        // message, the holder has been rebound, so the message is fetched through
                        // the adapter interface instead. Integer.valueOf throws
                        // NumberFormatException on a non-numeric UID.
                        Mi3Msg UpdateMsg = null;
                        // 먼저 파일 UID에 해당하는 msg를 가져온다.
                         if(!fileUID.equals(String.valueOf(getMsg().getUId())))
                            UpdateMsg = mInterface.getMsgByUID(Integer.valueOf(fileUID));
                         else
                             UpdateMsg = getMsg();
                        // An unknown UID is only logged, and no view changes.
                        if(UpdateMsg == null) Mi3Log.d("Update is null");
                        else {
                            // The not-found error is tested before the file state. It shows the
                            // expired toast and the broken icon on this holder's views.
                            if(progressType == Mi3FileClient.ERROR_FILE_NOT_FOUND_FILE){
                                getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(),"저장기간이 만료되어 파일을 불러 올 수 없습니다.",Toast.LENGTH_SHORT).show();
                                            mDownloadProgress.setVisibility(View.INVISIBLE);
                                            mDownloadProgress.setProgress(0);
                                            mFileIcon.setVisibility(View.VISIBLE);
                                            mFileIcon.setImageResource(R.drawable.filebox_broken_s);
                                        }
                                    });

                            }
                            else if(fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_DOWNLOAD_SUCCESS) {
                                // A final copy is needed for capture by the anonymous Runnable.
                                final Mi3Msg finalUpdateMsg = UpdateMsg;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String RoomKey = "";
                                        // An empty room key falls back to the sender, so a sender
                                        // X gives the folder filesDir/renvidor/downloadX/.
                                        if (finalUpdateMsg.getRoomKey().equals(""))
                                            RoomKey = finalUpdateMsg.getFrom();
                                        else
                                            RoomKey = finalUpdateMsg.getRoomKey();
                                        // 내부 저장소 경로
                                        String sdPath = getContext().getFilesDir().getAbsolutePath() + "/renvidor/" + "download" + RoomKey + "/";
                                        File baseDir = new File(getContext().getFilesDir(), "renvidor");
                                        File dirs = new File(sdPath);

                                        // The directory is created only if it resolves under
                                        // filesDir/renvidor, so a key with ".." segments cannot
                                        // create folders elsewhere.
                                        if (!dirs.exists() && isInsideDir(baseDir, dirs)) {
                                            dirs.mkdirs();
                                        }
                                        // On a name clash the server name is inserted before the
                                        // extension. For example, an existing report.pdf with
                                        // server name A1 becomes report_A1.pdf.
                                        String fileName = fileClient.getLocalFileName();
                                        File file = new File(dirs, fileName);

                                        if (file.exists()) {
                                            try {
                                                String ext = FilenameUtils.getExtension(fileClient.getLocalFileName());
                                                fileName = fileName.replace("." + ext, "");
                                                fileName = fileName + "_" + fileClient.getServerFileName() + "." + ext;
                                                file = new File(dirs, fileName);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        FileOutputStream fos = null;
                                        try {
                                            // The final file is checked too, since its name comes
                                            // from the client and may contain path segments.
                                            // Throwing sends control to the catch, which restores
                                            // the button.
                                            if (!isInsideDir(baseDir, file)) {
                                                throw new IOException("File path outside download folder: " + fileName);
                                            }
                                            fos = new FileOutputStream(file);

                                            fos.write(downloadFile);

                                            // The same sdPath + fileName string is stored in the
                                            // database and on the message that onStartFileClick
                                            // later opens.
                                            Mi3Data.get().getDatabase().updateMsgFilePathByUId(finalUpdateMsg.getUId(), sdPath + fileName);
                                            finalUpdateMsg.setFilePath(sdPath + fileName);

                                        } catch (Exception e) {
                                            // On any failure the message's current transfer state
                                            // is written back unchanged. The button returns only
                                            // if this holder still shows that message, and the
                                            // return skips marking it as 5.
                                            e.printStackTrace();
                                            Mi3Data.get().getDatabase().updateTransferStateByUId(finalUpdateMsg.getUId(), finalUpdateMsg.getTransferState());
                                            if (finalUpdateMsg == getMsg()) {
                                                mDownloadProgress.setVisibility(View.INVISIBLE);
                                                mDownloadButtom.setVisibility(View.VISIBLE);
                                            }
                                            return;
                                        } finally {
                                            // The finally block runs before the catch's return as
                                            // well, so the stream is closed on both paths.
                                            if (fos != null) {
                                                try {
                                                    fos.flush();
                                                    fos.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                            // Success is recorded as state 5 in both the database
                                            // and the object, even when the holder now shows
                                            // another message.
                                            Mi3Data.get().getDatabase().updateTransferStateByUId(finalUpdateMsg.getUId(), 5);
                                            finalUpdateMsg.setTransferState(5);
                                            // The progress animation and listener changes below
                                            // apply only when the holder still shows this message.
                                            if (finalUpdateMsg != getMsg()) return;
                                            // Animates from the bar's current value to 100 over
                                            // one second.
                                            ProgressBarAnimation2 anim = new ProgressBarAnimation2(mDownloadProgress, mDownloadProgress.getProgress(), 100);
                                            anim.setDuration(1000);
                                            mDownloadProgress.startAnimation(anim);
                                            anim.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    // Checked again because the holder can be rebound
                                                    // during the one-second animation.
                                                    if (finalUpdateMsg != getMsg()) return;
                                                    mDownloadProgress.setVisibility(View.INVISIBLE);
                                                    mFileIcon.setVisibility(View.VISIBLE);
                                                    mlayout.setOnClickListener(onStartFileClick);
                                                    mFileIcon.setOnClickListener(onStartFileClick);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                    }
                                });
                            } else if(fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL){
                                final Mi3Msg finalFailMsg = UpdateMsg;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failure restores the download button only on the
                                        // holder still showing the failed message.
                                        if (finalFailMsg != getMsg()) return;
                                        mDownloadProgress.setVisibility(View.INVISIBLE);
                                        mDownloadButtom.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else if(fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_ONGOING){
                                // Each progress report starts a new one-second animation from the
                                // bar's current value, replacing the one the view was running.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Integer percent. For example, current 3 of max 12 gives
                                        // 25. A max of 0 throws ArithmeticException.
                                        ProgressBarAnimation2 anim = new ProgressBarAnimation2(mDownloadProgress, mDownloadProgress.getProgress(),  (int) ((long) current * 100 / max));
                                        anim.setDuration(1000);
                                        mDownloadProgress.startAnimation(anim);
                                    }
                                });
                            }
                        }
                    }

                }).downloadAttatchDoc(getActivity(), getMsg(), new Mi3DownCompleteMovie() {
                    @Override
                    public void onComplete(File downloadFile) { }
                });


            } else if(getMsg().getTransferState() ==  5){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadProgress.setVisibility(View.INVISIBLE);
                        mFileIcon.setVisibility(View.VISIBLE);
                    }
                });
            } else if(getMsg().getTransferState() ==  3){
                // An expired file at click time shows the broken icon instead of downloading.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadProgress.setVisibility(View.INVISIBLE);
                        mFileIcon.setVisibility(View.VISIBLE);
                        mFileIcon.setImageResource(R.drawable.filebox_broken_s );
                    }
                });
            }
        }
    };

    /**
     * True only when target's canonical path lies under baseDir. Canonicalizing resolves ".." and
     * symlinks. The appended separator stops "renvidor2" from matching "renvidor". Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Drives a CircleProgress value linearly from from to to over the animation's duration.
     */
    public class ProgressBarAnimation2 extends Animation {
        private CircleProgress progressBar;
        private float from;
        private float  to;

        public ProgressBarAnimation2(CircleProgress progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // For example, from 25 to 100 at interpolated time 0.5 gives 62.5, which the int cast
            // truncates to 62.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }
}
