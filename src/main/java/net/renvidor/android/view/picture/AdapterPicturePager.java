/*
 * Shows message attachments (images, movies and documents) as ViewPager pages and drives their
 * downloads. instantiateItem builds or reuses a page per position, caches it in views and keeps
 * its child views in a PagerViewHolder tag. The download buttons start Mi3FileClient requests that
 * report back through onFileProgress, which writes finished bytes under the app's files directory
 * and updates the database. It then posts a what code (1 done, 2 progress, 3 failed, 4 thumbnail)
 * with the message UId to mViewHandler. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged there makes the pager rebuild its pages from the updated data.
 */
package net.renvidor.android.view.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Control.network.client.Mi3FileClientListener;
import net.renvidor.android.Control.network.util.Mi3DownCompleteMovie;
import net.renvidor.android.Control.network.util.PostJob;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.picture.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class AdapterPicturePager extends PagerAdapter implements Mi3FileClientListener {

    private LayoutInflater mInflater;

    /**
     * The caller's list object itself is kept, so removeItem and the caller's own changes act on
     * the same list that getCount reads.
     */
    private ArrayList<Mi3Msg> mData;
    private Context mContext;

    /**
     * Pages currently instantiated, keyed by pager position; the handler uses it to reach a page
     * from a message UId, and destroyItem removes entries.
     */
    private SparseArray<View> views;
    private Mi3PictureListener mPictureListener;

    /**
     * Receives the what-coded results that onFileProgress posts and applies them to page views on
     * this handler's looper.
     */
    private Handler mViewHandler;

    /**
     * One flag shared by every download of this adapter; dwonloadFile resets and sets it, and
     * onFileProgress reads it right after that call.
     */
    private volatile boolean mFileWriteFailed;

    public AdapterPicturePager(Context _context, ArrayList<Mi3Msg> _data, Mi3PictureListener _picListener) {
        this.mContext = _context;
        this.mData = _data;
        this.views = new SparseArray<View>();
        this.mPictureListener = _picListener;

        // Created without a Looper argument, so it binds to the looper of the thread that
        // constructs the adapter, and all view changes below run on that thread.
        this.mViewHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // 1: file download finished
                if(msg.what == 1) {
                    int position = -1;

                    // The last matching UId wins. If none matches, position stays -1 and no page's
                    // view is found.
                    for(int i = 0 ; i < mData.size(); i++) {

                        // msg.obj is the Integer UId posted by onFileProgress, turned back into an
                        // int for the comparison. With obj 42 and list UIds [7, 42, 42], position
                        // ends at 2.
                        if(mData.get(i).getUId() == Integer.parseInt(String.valueOf(msg.obj))) {
                            position = i;
                        }
                    }

                    // SparseArray.get returns null for a position with no cached page, including
                    // -1, so a message whose page is not instantiated updates nothing.
                    View view = views.get(position);
                    if(view != null) {
                        if(view.getTag() == null) {
                            Mi3Log.d("tag is null");
                        } else {
                            Mi3Log.d("tag is not null");
                            PagerViewHolder holder = (PagerViewHolder) view.getTag();
                            // Reads the message again from the database because onFileProgress
                            // stored the new file path there before posting.
                            Mi3Msg msgTmp = Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(msg.obj));

                            // attach types: 1 image, 2 movie, 3 document
                            if(msgTmp != null && msgTmp.getAttatchType() == 2) {
                                holder.mImageVideo.setVisibility(View.VISIBLE);
                                Mi3File.viewMoveFile(mContext, msgTmp.getFilePath());
                            } else if(msgTmp != null && msgTmp.getAttatchType() == 1) {
                                Mi3Log.d("완료까지 왓꾸마 ㅡ");
                                // Cancels any pending load on this view before showing the
                                // downloaded file, so an older request cannot replace it.
                                ImageLoader.getInstance().cancelDisplayTask(holder.mPhotoView);
                                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(msgTmp.getFilePath()), holder.mPhotoView);
                            } else if(msgTmp != null && msgTmp.getAttatchType() == 3) {
                                holder.mPhotoView.setVisibility(View.VISIBLE);
                                holder.mPhotoView.setScaleType(ImageView.ScaleType.CENTER);
                                Mi3File.viewFile(mContext, msgTmp.getFilePath());
                            }

                            // Whatever the type, the progress overlay set by code 2 is hidden once
                            // the download has finished.
                            holder.mImageVideo.setVisibility(View.GONE);
                            holder.mProgressLayout.setVisibility(View.GONE);

                            // With POSITION_NONE every live page is destroyed and rebuilt, so
                            // instantiateItem redraws it from the saved file path.
                            notifyDataSetChanged();
                            mPictureListener.PictrueDwonloadSucces(msgTmp.getUId());
                        }
                    }
                // 2: download progress
                } else if(msg.what == 2) {
                    int position = -1;

                    for(int i = 0 ; i < mData.size(); i++) {

                        if(mData.get(i).getUId() == Integer.parseInt(String.valueOf(msg.obj))) {
                            position = i;
                        }
                    }

                    View view = views.get(position);
                    if(view != null && view.getTag() != null) {
                        PagerViewHolder holder = (PagerViewHolder) view.getTag();

                        holder.mPhotoView.setVisibility(View.GONE);
                        holder.mImageVideo.setVisibility(View.GONE);
                        holder.mProgressLayout.setVisibility(View.VISIBLE);

                        // arg1 is the total file size and arg2 the bytes received. For arg1 204800
                        // and arg2 51200 the bar sits at a quarter and the text reads "200K /
                        // 50K"; integer division drops fractions of a kilobyte.
                        holder.mProgress.setMax(msg.arg1);
                        holder.mProgress.setProgress(msg.arg2);
                        holder.mProgressText.setText(String.format("%dK / %dK", (msg.arg1 / 1024), (msg.arg2 / 1024)));
                        // INVISIBLE hides the button during the transfer while keeping its layout
                        // space.
                        holder.mFileDownloadBtn.setVisibility(View.INVISIBLE);
                    }

                // 3: download failed
                } else if (msg.what == 3) {
                    int position = -1;

                    for(int i = 0 ; i < mData.size(); i++) {

                        if(mData.get(i).getUId() == Integer.parseInt(String.valueOf(msg.obj))) {
                            position = i;
                        }
                    }

                    View view = views.get(position);
                    if(view != null && view.getTag() != null) {
                        PagerViewHolder holder = (PagerViewHolder) view.getTag();

                        // Shows the broken-file image and the download button again so the
                        // download can be started again.
                        holder.mPhotoView.setVisibility(View.VISIBLE);
                        Bitmap threadbBitmap = Mi3Image.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.filebox_broken));
                        holder.mPhotoView.setImageBitmap(threadbBitmap);
                        holder.mPhotoView.setScaleType(ImageView.ScaleType.CENTER);

                        holder.mImageVideo.setVisibility(View.GONE);
                        holder.mProgressLayout.setVisibility(View.GONE);
                        holder.mFileDownloadBtn.setVisibility(View.VISIBLE);

                        notifyDataSetChanged();
                    }
                // 4: thumbnail downloaded
                } else if (msg.what == 4){
                    // Code 4 carries no UId; it only rebuilds the pages so they are redrawn after
                    // a thumbnail arrives.
                    notifyDataSetChanged();
                }

                // Returning false lets Handler also call its own handleMessage, which does nothing
                // for a plain Handler.
                return false;
            }
        });

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Child views of one page, kept as the page's tag so the handler can update a page found in
     * views without searching its layout again.
     */
    class PagerViewHolder {
        PhotoView mPhotoView;
        RelativeLayout mProgressLayout;
        ProgressBar mProgress;
        TextView mProgressText;
        ImageView mImageVideo;
        ImageView mFileDownloadBtn;
        TextView mFileDownName;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = null;
        PagerViewHolder holder = null;


        // Reuses the cached page for this position when one still exists; otherwise inflates a new
        // page and attaches a new holder as its tag.
        if (views.get(position) == null) {
            v = mInflater.inflate(R.layout.pager_pictrue_item ,null);
            holder = new PagerViewHolder();

            holder.mPhotoView = (PhotoView)v.findViewById(R.id.pager_pictrue_item_photo);
            holder.mPhotoView.setPictrueListener(mPictureListener);
            holder.mProgressLayout = (RelativeLayout)v.findViewById(R.id.pager_pictrue_item_progress_layout);
            holder.mProgress = (ProgressBar)v.findViewById(R.id.pager_pictrue_item_progress_layout_progress);
            holder.mProgressText = (TextView)v.findViewById(R.id.pager_pictrue_item_progress_layout_text);
            holder.mImageVideo = (ImageView)v.findViewById(R.id.pager_pictrue_item_video);
            holder.mFileDownloadBtn = (ImageView)v.findViewById(R.id.pager_pictrue_item_down);
            holder.mFileDownName = (TextView)v.findViewById(R.id.pager_pictrue_item_down_filename);

            v.setTag(holder);
        } else  {
            v = views.get(position);
            holder = (PagerViewHolder) v.getTag();
        }

        // Reset on every call because a reused page may still show the state set by an earlier
        // call.
        holder.mImageVideo.setVisibility(View.GONE);
        holder.mFileDownloadBtn.setVisibility(View.INVISIBLE);
        holder.mFileDownName.setVisibility(View.GONE);

        // Both values are final so the click listeners below can capture them.
        final String lMsgUId = Integer.toString(mData.get(position).getUId());

        final Mi3Msg lMsg = mData.get(position);

        // attach types: 1 image, 2 movie, 3 document
        if (lMsg.getAttatchType() == 1){

            // Type 1: a file already at the stored path is shown directly; otherwise a preview or
            // placeholder is shown together with a download button.
            final File file = new File(lMsg.getFilePath());
            if(!file.exists()){
                // The bytes from getFile1 are decoded as the preview; when they are absent or
                // don't decode, the image placeholder is shown and a thumbnail request is started.
                if(lMsg.getFile1() != null ) {

                    Bitmap threadbBitmap = Mi3Image.byteArrayToBitmap(lMsg.getFile1(), "file null - 14");
                    if(threadbBitmap != null ) {
                        holder.mPhotoView.setVisibility(View.VISIBLE);
                        holder.mPhotoView.setImageBitmap(threadbBitmap);
                    } else {
                        holder.mPhotoView.setVisibility(View.VISIBLE);
                        threadbBitmap = Mi3Image.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.filebox_image));
                        holder.mPhotoView.setImageBitmap(threadbBitmap);
                        holder.mPhotoView.setScaleType(ImageView.ScaleType.CENTER);
                        thumbnailDownLoad(lMsg);
                    }

                } else {
                    holder.mPhotoView.setVisibility(View.VISIBLE);
                    Bitmap threadbBitmap = Mi3Image.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.filebox_image));
                    holder.mPhotoView.setImageBitmap(threadbBitmap);
                    holder.mPhotoView.setScaleType(ImageView.ScaleType.CENTER);
                    thumbnailDownLoad(lMsg);
                }

                holder.mFileDownloadBtn.setVisibility(View.VISIBLE);
                holder.mFileDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadImage(lMsg, lMsgUId);
                        Mi3Dialog.showToast(mContext, "사진을 다운로드 합니다.");
                    }
                });
            } else {
                // Cancels any earlier load on the reused view before loading the file, so a stale
                // task cannot overwrite it.
                ImageLoader.getInstance().cancelDisplayTask(holder.mPhotoView);
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(file.getPath()), holder.mPhotoView);
            }
        } else if(lMsg.getAttatchType() == 2) {
            // Type 2: shows the decoded preview bytes, the broken image when they don't decode, or
            // requests a thumbnail when there are none.
            holder.mPhotoView.setVisibility(View.VISIBLE);
            holder.mImageVideo.setVisibility(View.VISIBLE);

            if(lMsg.getFile1() != null) {
                Bitmap threadbBitmap = Mi3Image.byteArrayToBitmap(lMsg.getFile1(), "file null - 16");
                if(threadbBitmap != null ) {
                    holder.mPhotoView.setImageBitmap(threadbBitmap);
                } else {
                    holder.mPhotoView.setImageBitmap(Mi3Image.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.filebox_broken)));
                }
            } else {
                thumbnailDownLoad(lMsg);
            }

            // Transfer states 0 and 2 offer a download button; for any other state the video icon
            // stays visible and no button is shown.
            if(lMsg.getTransferState() == 0 || lMsg.getTransferState() == 2) {
                holder.mImageVideo.setVisibility(View.GONE);
                holder.mFileDownloadBtn.setVisibility(View.VISIBLE);
                holder.mFileDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadMovie(lMsg);
                        Mi3Dialog.showToast(mContext, "동영상을 다운로드 합니다.");
                    }
                });
            }

        } else if(lMsg.getAttatchType() == 3) {

            // Type 3: shows the attachment's name and a generic file icon; the photo view is
            // hidden only while a download is offered in states 0 and 2.
            holder.mFileDownName.setVisibility(View.VISIBLE);
            holder.mFileDownName.setText(lMsg.getAttatchFileName());

            if(lMsg.getTransferState() == 0 || lMsg.getTransferState() == 2) {
                holder.mPhotoView.setVisibility(View.GONE);
                holder.mImageVideo.setVisibility(View.GONE);
                holder.mFileDownloadBtn.setVisibility(View.VISIBLE);
                holder.mFileDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadFile(lMsg);
                        Mi3Dialog.showToast(mContext, "파일을 다운로드 합니다.");
                    }
                });
            }

            Bitmap threadbBitmap = Mi3Image.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.filebox_file));
            holder.mPhotoView.setImageBitmap(threadbBitmap);
            holder.mPhotoView.setScaleType(ImageView.ScaleType.CENTER);
        }

        ((ViewPager) container).addView(v);
        // Caching after adding lets the handler find this page by position and lets the next call
        // for this position reuse it.
        views.put(position, v);

        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every page is stale, so each notifyDataSetChanged
        // destroys and re-instantiates all live pages; the handler relies on this to redraw.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        Mi3Log.d("destroyItem!!!!!!!");
        View view = (View) object;
        ((ViewPager) container).removeView(view);
        // Dropping the cache entry makes the next instantiateItem for this position inflate a
        // fresh view.
        views.remove(position);
    }

    public void removeItem(int position){
        // Only changes the list; the pager sees the change after the caller calls
        // notifyDataSetChanged.
        mData.remove(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Starts the full-size download for an image message found by UId; results come back to this
     * adapter's onFileProgress.
     */
    private void downloadImageOrigin(String pUid) {
        String contentFile = "";
        String originFile = "";
        String serverFileName = "";
        String contentFileName = "";
        String filePath = "";

        // Returns without doing anything when the database has no message with this UId.
        Mi3Msg msg = Mi3Data.get().getDatabase().findMsgByUId(pUid);
        if (msg == null) {
            return;
        }

        String attachContent = msg.getAttatchContent();
        Mi3Log.d("파일파일 :: " + attachContent.toString());
        attachContent = attachContent.replaceAll("fromfile:", "");
        // After "fromfile:" is removed, the content is split on '|': field 0 is the origin file, 1
        // the content name, 3 the server file name and 4 the path, while field 2 is unused.
        // Example: "a|b|c|d|e" gives origin a, name b, server d, path e. Fewer than five fields
        // throws ArrayIndexOutOfBoundsException.
        String[] contents = attachContent.split("\\|");

        originFile = contents[0];
        contentFileName = contents[1];
        serverFileName = contents[3];
        filePath = contents[4];

        Mi3FileClient mi3FileClient = new Mi3FileClient(this);
        mi3FileClient.downloadFileAsync(mContext,
                Integer.toString(msg.getUId()),
                contentFileName,
                originFile,
                filePath,
                serverFileName,
                true);
    }
    /**
     * Listener for the Mi3FileClient objects this adapter creates with itself as listener: it maps
     * the client's state to a handler message. On a finished download it first saves the bytes and
     * updates the database, then posts code 1, or code 3 when saving fails.
     */
    @Override
    public void onFileProgress(Mi3FileClient _fileClient, String _msgUid, int _progress, int _filesize, int _errorCode, byte[] _data) {

        Mi3Log.d("onFile progress : " + _progress);

        // A positive error code only logs and returns, so the page keeps its last state.
        if (_errorCode > 0) {
            Mi3Log.e("에라 발생!!");
            return;
        }else {

            // send states: 200 nothing to do, 300 download success, 500 download fail, 100 in progress
            if (_fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_UPLOAD_SUCCESS) {

            } else if (_fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_DOWNLOAD_SUCCESS) {
                Mi3Log.d("onFile progress FILE_STATE_DOWNLOAD_SUCCESS ");

                Mi3Msg msg = Mi3Data.get().getDatabase().findMsgByUId(_msgUid);
                switch (msg.getAttatchType()) {
                    case 1:

                        Mi3Log.d("ATTATCH_IMAGE");
                        // Image files go to files/renvidor/download followed directly by the
                        // sender with no separator, named by the server file name.
                        String path = mContext.getFilesDir().getAbsolutePath() + "/renvidor/download" + msg.getFrom();
                        String uname = _fileClient.getServerFileName();
                        String finalPath = path + "/" + uname;

                        // Rejects a server file name that resolves outside that directory, such as
                        // one containing "../", and reports it as a failed download.
                        if (!isInsideDirectory(new File(path), new File(path, uname))) {
                            Mi3Log.e("invalid file name : " + uname);
                            Message failMsg = Message.obtain();
                            failMsg.what = 3;
                            failMsg.obj = Integer.parseInt(_msgUid);
                            this.mViewHandler.sendMessage(failMsg);
                            return;
                        }

                        FileOutputStream fos = null;
                        try {
                            File thumbFile = new File(path, uname);
                            // An existing file of the same name is replaced, and the directory is
                            // created before writing.
                            if (thumbFile.exists())
                                thumbFile.delete();
                            Mi3File.makeDirectory(path);

                            thumbFile.createNewFile();
                            fos = new FileOutputStream(thumbFile);
                            fos.write(_data);
                            fos.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Message failMsg = Message.obtain();
                            failMsg.what = 3;
                            failMsg.obj = Integer.parseInt(_msgUid);
                            this.mViewHandler.sendMessage(failMsg);
                            return;
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Only after a successful write are the last message id, the database path
                        // and the in-memory message updated.
                        Mi3Shared.setLastMsgId(this.mContext.getApplicationContext(), msg.getUId());
                        Mi3Data.get().getDatabase().updateMsgFilePathByUId(msg.getUId(), finalPath );
                        msg.setFilePath(finalPath);
                        break;

                    case 2:
                    case 3:

                        // dwonloadFile reports a write failure only through mFileWriteFailed, so
                        // the flag must be read right after this call.
                        dwonloadFile(msg, _fileClient, _data);
                        if (mFileWriteFailed) {
                            Message failMsg = Message.obtain();
                            failMsg.what = 3;
                            failMsg.obj = Integer.parseInt(_msgUid);
                            this.mViewHandler.sendMessage(failMsg);
                            return;
                        }

                        break;
                }

                // Reached for image, movie and document downloads, and for any other attach type,
                // which the switch skips; code 1 makes the handler redraw the page and notify the
                // listener.
                Message msgHandler = Message.obtain();
                msgHandler.what = 1;
                msgHandler.obj = Integer.parseInt(_msgUid);

                this.mViewHandler.sendMessage(msgHandler);


            } else if (_fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = Integer.parseInt(_msgUid);

                this.mViewHandler.sendMessage(msg);

            } else if (_fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_ONGOING) {

                // Total size goes in arg1 and bytes so far in arg2, matching how the handler fills
                // the progress bar.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = _filesize;
                msg.arg2 = _progress;
                msg.obj = Integer.parseInt(_msgUid);

                this.mViewHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Classifies a chat: 3 when the room key starts with "#", 4 for a group chat found in the
     * database, otherwise 1 or 2 by how many comma-separated parts the room key has.
     */
    public int getChatType2(String aRoomKey, String aTargetID) {

        int chatTypeUni;

        if (aRoomKey.startsWith("#")) {
            chatTypeUni = 3;

        } else {

            // Looks up the message box by the target id first, then by the room key among
            // non-group chats; when neither is found the chat counts as not a group.
            Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(aTargetID);
            if (msgBox == null) {
                msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(aRoomKey);
            }

            boolean isGroupChat = false;
            if (msgBox != null) {
                isGroupChat = msgBox.isGroupChat();
            }

            if (isGroupChat) {
                chatTypeUni = 4;
            } else {
                // split drops trailing empty strings, so "a" and "a," give 1 and "a,b" gives 2.
                int length = aRoomKey.split("\\,").length;
                if (length < 2) {
                    chatTypeUni = 1;
                } else {
                    chatTypeUni = 2;
                }
            }
        }

        return chatTypeUni;
    }

    /**
     * Saves a finished movie or document download and records its path; any write problem is
     * reported by setting mFileWriteFailed, which is reset at entry.
     */
    private void dwonloadFile(Mi3Msg msg, Mi3FileClient _fileClient, byte[] _data) {

        mFileWriteFailed = false;
        String displayId = Mi3Shared.getUserId(mContext);

        // In group chats (type 4) the room key replaces the user id in the directory name, so
        // group files land in a folder per room.
        int chatTypeUni = getChatType2(msg.getRoomKey(), msg.getTargetId());

        if (chatTypeUni == 4) {
            displayId = msg.getRoomKey();
        }

        // Only messages in transfer state 5 are written; otherwise nothing is saved and
        // mFileWriteFailed stays false, so the caller still posts success.
        if (msg.getTransferState() == 5 && (msg.getAttatchType() == 3
                || msg.getAttatchType() == 2)) {



            String path = mContext.getFilesDir().getAbsolutePath() + "/renvidor/download" + displayId + "/";
            File fPath = new File(path);

            if (!fPath.exists()) {
                fPath.mkdirs();
            }

            // Documents are named by the server name followed by the local name, movies by the
            // server name alone. Example: server "abc" and local "doc.pdf" give "abcdoc.pdf" for a
            // document and "abc" for a movie.
            String uname = _fileClient.getServerFileName() + _fileClient.getLocalFileName();
            if (msg.getAttatchType() == 2) {
                uname = _fileClient.getServerFileName();
            }

            File fMsg = new File(fPath, uname);
            // Refuses a name that resolves outside the download directory and flags the write as
            // failed.
            if (!isInsideDirectory(fPath, fMsg)) {
                Mi3Log.e("invalid file name : " + uname);
                mFileWriteFailed = true;
                return;
            }
            FileOutputStream msgOut = null;
            try {
                msgOut = new FileOutputStream(fMsg);
                msgOut.write(_data);
                // The path is stored only when write returned without an exception.
                Mi3Data.get().getDatabase().updateMsgFilePathByUId(msg.getUId(), path + uname );
                msg.setFilePath(path + uname );
            } catch (Exception ex) {
                Mi3Log.e(ex.getLocalizedMessage());
                mFileWriteFailed = true;
            } finally {
                if (msgOut != null) {
                    try {
                        // Flush and close sit in finally so the stream is released on both success
                        // and failure; errors here are only logged.
                        msgOut.flush();
                        msgOut.close();
                    } catch (Exception ex) {
                        Mi3Log.e(ex.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. The separator added
     * to the base keeps a sibling such as /d/dl2/x from matching /d/dl. Any IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts a full-size download by UId only when no file exists at the message's stored path; a
     * null message does nothing and exceptions are printed.
     */
    private void downLoadImage(Mi3Msg _msg, String pUid){

        File file = null;
        if(_msg != null) {

            try {
                file = new File(_msg.getFilePath());
                if (file.exists()) {
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(file.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }

                } else {
                    downloadImageOrigin(pUid);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void downLoadMovie(Mi3Msg _msg) {

        // Marks the message as transfer state 2 in the database before the request; progress and
        // completion reach onFileProgress because this adapter is the client's listener, and the
        // completion callback here does nothing.
        Mi3Data.get().getDatabase().updateTransferStateByUId(_msg.getUId(), 2);

        Mi3FileClient mi3FileClient = new Mi3FileClient(this);
        mi3FileClient.downloadAttatchDoc(mContext, _msg, new Mi3DownCompleteMovie() {

            @Override
            public void onComplete(File result) {

            }
        });
    }

    private void downLoadFile(Mi3Msg _msg){

        // Same steps as downLoadMovie: state 2, then the request, with results handled in
        // onFileProgress.
        Mi3Data.get().getDatabase().updateTransferStateByUId(_msg.getUId(), 2);

        Mi3FileClient mi3FileClient = new Mi3FileClient(this);
        mi3FileClient.downloadAttatchDoc(mContext, _msg, new Mi3DownCompleteMovie() {

            @Override
            public void onComplete(File result) {

            }
        });
    }

    /**
     * Requests a thumbnail only for images and movies without getFile1 bytes and in transfer state
     * 0 or 3; instantiateItem can call this on every rebuild, and these checks decide whether a
     * new request starts.
     */
    private void thumbnailDownLoad(final Mi3Msg lMsg) {

        if(lMsg.getFile1() != null) {
            return;
        } else if(lMsg.getAttatchType() == 1
                    || lMsg.getAttatchType() == 2) {
            if(lMsg.getTransferState() == 0
                    || lMsg.getTransferState() == 3) {

                Mi3FileClient mi3FileClient = null;
                mi3FileClient = new Mi3FileClient(new Mi3FileClientListener() {
                    @Override
                    public void onFileProgress(Mi3FileClient _fileClient, String _msgUrl, int _transferredSize, int _recvTotal, int _errorCode, byte[] _value) {
                        // Any progress report, whatever its values, sets the message's transfer
                        // state to 2 by serial.
                        Mi3Data.get().getDatabase().updateTransferStateBySerial(lMsg.getSerial(), 2);
                    }
                });


                mi3FileClient.downloadAttatchImageThumb(mContext, lMsg.getFrom(), lMsg, new PostJob() {

                    @Override
                    public void onDo(String url, Bitmap result) {

                        // A non-null bitmap posts code 4, which rebuilds all pages; a null result
                        // changes nothing.
                        if (result != null) {
                            Message msg = Message.obtain();
                            msg.what = 4;
                            mViewHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }

    }
}
