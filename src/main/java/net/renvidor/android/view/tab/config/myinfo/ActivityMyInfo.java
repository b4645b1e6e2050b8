/*
 * Lets the signed-in user view and edit their profile and profile photo. onCreate binds the views,
 * fills the fields from Mi3Shared and then asks Mi3CnsClient for fresh user info. That info
 * returns through onUserInfo and overwrites the fields and the photo. The OK toolbar validates the
 * input, pings the server and sends the modify request; onUserInfoModifyComplete then stores the
 * name and password locally and closes the screen. Photo changes go from the camera or album
 * through onActivityResult, prepareImageToSend and sendImage, and mFileListener handles the
 * upload, delete and failure states, with cacheDir/<userId>.jpg as the cached copy shared by
 * loading, upload and delete.
 */
package net.renvidor.android.view.tab.config.myinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Control.network.client.Mi3FileClientListener;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Control.network.util.Mi3ImageLoader;
import net.renvidor.android.Control.util.RunnableFunctor3;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.register.first.ActivityPhoneUserWithdrawal;

public class ActivityMyInfo extends Mi3FontActivity {
  /**
   * Request codes for startActivityForResult; onActivityResult switches on them to choose how to
   * decode the returned image.
   */
  private static final int ACTIVITY_REQUEST_SELECT_IMAGE = 1000;
  private static final int ACTIVITY_REQUEST_CAMERA_CAPTURE = 2000;
  @BindView(R.id.fragment_config_myinfo_edit_name) EditText mNameEdit;
  @BindView(R.id.fragment_config_myinfo_edit_id) TextView mIdEdit;
  @BindView(R.id.fragment_config_myinfo_edit_email) EditText mEmailEdit;
  @BindView(R.id.fragment_config_myinfo_edit_company) EditText mCompanyEdit;
  @BindView(R.id.fragment_config_myinfo_edit_dept) EditText mDeptEdit;
  @BindView(R.id.fragment_config_myinfo_layout_photo) RelativeLayout mLayoutPhoto;
  @BindView(R.id.fragment_config_myinfo_layout_edit_introduce) EditText mIntroduceEdit;
  @BindView(R.id.fragment_config_myinfo_edit_password) EditText mPWEdit;
  @BindView(R.id.fragment_config_myinfo_edit_re_password) EditText mRePwEdit;
  @BindView(R.id.fragment_config_myinfo_reigout_btn) Button mReigoutBtn;
  @BindView(R.id.fragment_config_myinfo_image_delete_name) ImageView mNameDelete;
  @BindView(R.id.fragment_config_myinfo_image_delete_email) ImageView mEmailDelete;
  @BindView(R.id.fragment_config_myinfo_image_delete_company) ImageView mCompanyDelete;
  @BindView(R.id.fragment_config_myinfo_image_delete_dept) ImageView mDeptDelete;
  @BindView(R.id.fragment_config_myinfo_image_delete_password) ImageView mPwDelete;
  /**
   * Content URI handed to the camera as EXTRA_OUTPUT; onActivityResult reads the captured bitmap
   * back from it, so it must still hold the value set by CameraCaptureUserPhoto.
   */
  private Uri mUriCameraImage = null;
  /**
   * Created unshown in initView so that dismiss calls made before any photo change still have an
   * object; onActivityResult replaces it with a shown dialog.
   */
  private ProgressDialog mProgressDialog = null;
  /**
   * Holds two forms over time: "file:<absolute path>" after createImageFile, then the plain cache
   * path chosen in prepareImageToSend.
   */
  private String mImageUserProfileFilePath;
  /**
   * Raw profile fields from the last onUserInfo call, passed whole to requestUserModify; it stays
   * null until that callback has run.
   */
  private ArrayList<String> mArrayProfileInfo = null;

  @BindView(R.id.fragment_config_myinfo_image_user_photo) ImageView mUserPhotoImage;

  @BindView(R.id.fragment_tab_config_myinfo_layout_back) RelativeLayout mLayoutBack;
  @BindView(R.id.fragment_tab_config_myinfo_toolbar_ok) LinearLayout mToolbarOK;

  @BindView(R.id.fragment_config_myinfo_edit_password_layout) RelativeLayout mPWLayout;
  @BindView(R.id.fragment_config_myinfo_edit_re_password_layout) RelativeLayout mRePwLayout;

  /**
   * ButterKnife.bind must come before initView and initData, because both touch the bound views.
   * The server request comes last, so its reply overwrites the values initData filled in.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.fragment_config_myinfo);
    ButterKnife.bind(this);
    initView();
    initData();
    String id = Mi3Shared.getUserId(getApplicationContext());
    Mi3CnsClient.get(251).requestUserInfo(id);
  }

  /**
   * Fills every field from values stored in Mi3Shared so the screen shows something before the
   * server reply arrives, and picks the layout for phone or password accounts.
   */
  private void initData() {
    myImageLoad(Mi3Shared.getImageFileServer(getApplicationContext()),
        Mi3Shared.getInfoUpdateDate(getApplicationContext()));
    mIntroduceEdit.setText(Mi3Shared.getUserNick(getApplicationContext()));
    mIdEdit.setText(Mi3Shared.getUserId(getApplicationContext()));
    mNameEdit.setText(Mi3Shared.getUserName(getApplicationContext()));
    mEmailEdit.setText(Mi3Shared.getInfoMail(getApplicationContext()));
    mPWEdit.setText(Mi3Shared.getUserPw(getApplicationContext()));
    // The confirm field is pre-filled with the stored password so that the OK handler's equality
    // check passes when the user leaves both untouched.
    mRePwEdit.setText(mPWEdit.getText().toString());
    mCompanyEdit.setText("");
    mDeptEdit.setText("");
    // A non-empty country code marks a phone account: it shows the withdrawal button and hides the
    // password fields. The hidden fields stay filled, so the OK handler still validates them.
    if (Mi3Shared.getUserCountryCode(getApplicationContext()).length() > 0) {
      mReigoutBtn.setVisibility(View.VISIBLE);
      mPWLayout.setVisibility(View.GONE);
      mRePwLayout.setVisibility(View.GONE);
    } else {
      mReigoutBtn.setVisibility(View.GONE);
      mPWLayout.setVisibility(View.VISIBLE);
      mRePwLayout.setVisibility(View.VISIBLE);
    }

    String socal = Mi3Shared.getSocialLoginID(getApplicationContext());
    Mi3Log.d("socal :: " + socal);
    Mi3Log.d("socal :: " + socal);
    // Password fields are hidden only when both the social login id and the user id start with
    // "apple".
    if (!TextUtils.isEmpty(socal) && socal.startsWith("apple")) {
      if (Mi3Shared.getUserId(getApplicationContext()).startsWith("apple")) {
        mPWLayout.setVisibility(View.GONE);
        mRePwLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Shows the cached photo from cacheDir/<userId>.jpg unless the given update time is newer than
   * the file, in which case it fetches from the server. When there is no cached file, it always
   * fetches from the server.
   */
  private void myImageLoad(String profileServer, String time) {
    String lUserId = Mi3Shared.getUserId(getApplicationContext());
    String lLocalFileName = lUserId + ".jpg";
    File lFileLocalProfileImage = new File(getApplicationContext().getCacheDir(), lLocalFileName);
    // The default picture is set first, so it remains visible if decoding fails or no server image
    // exists.
    mUserPhotoImage.setBackgroundResource(R.drawable.profile_default);
    if (lFileLocalProfileImage.exists()) {
      Date dateLastModified = new Date(lFileLocalProfileImage.lastModified());
      try {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
        formatter.format(dateLastModified);
        long local = 0;
        // An empty or null time leaves local at 0, which never exceeds the file's modification
        // time, so the cached file is always used; onUserInfo relies on this by passing "".
        if (time != null && !time.equalsIgnoreCase("")) {
          // The update time is parsed with an AM/PM marker, e.g. "2020-01-02 PM 03:04:05", and
          // turned into epoch milliseconds to compare with lastModified.
          local = Mi3Time.strToDate(time, "yyyy-MM-dd a hh:mm:ss").getTime();
        }
        if (local > dateLastModified.getTime()) {
          imageLoader(lUserId, profileServer);
          return;
        }
        FileInputStream fis = null;
        try {
          fis = new FileInputStream(lFileLocalProfileImage.getPath());
          Bitmap bitmap = BitmapFactory.decodeStream(fis);
          if (bitmap != null) {
            // Clears the default background so it does not show around the circular bitmap.
            mUserPhotoImage.setBackgroundResource(0);
            bitmap = Mi3Image.resizeBitmapImage(bitmap, 250);
            mUserPhotoImage.setImageBitmap(Mi3Image.getBitmapClippedCircle(bitmap));
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            fis.close();
          } catch (Exception e) {
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      imageLoader(lUserId, profileServer);
    }
  }

  /**
   * Starts an asynchronous download of <userId>.jpg from the USR directory into mUserPhotoImage.
   * Nothing is fetched when the server file name is null or empty, which leaves the default
   * picture in place.
   */
  private void imageLoader(String lUserId, String profileServer) {
    if (profileServer != null && !profileServer.equalsIgnoreCase("")) {
      Mi3ImageLoader imageLoader = new Mi3ImageLoader(this, mUserPhotoImage);
      imageLoader.fromServerAsync(lUserId, profileServer, Mi3ImageLoader.FileExtension.jpg,
          Mi3ImageLoader.ServerDirectory.USR, null);
    }
  }

  /**
   * Asks the file server to delete usrphoto/<userId>.jpg. The result arrives in mFileListener as a
   * delete-success or failure state, and both lead to localPhotoClear. An empty server name still
   * sends the request; only null skips it.
   */
  private void DeleteImage() {
    String profileServer = Mi3Shared.getImageFileServer(getApplicationContext());
    if (profileServer != null) {
      Mi3FileClient filecli = new Mi3FileClient(mFileListener);
      String userId = Mi3Shared.getUserId(getApplicationContext());
      String localFileName = String.format("%s.jpg", userId);
      String lFileServerPath = "usrphoto";
      filecli.deleteFileAsync(this, localFileName, profileServer, lFileServerPath);
    }
  }

  /**
   * Callback for the requestUserInfo call made in onCreate. It reads fixed positions of the reply
   * (0 id, 1 name, 5 mail, 17 company, 18 department, 21 photo file name) and keeps the whole list
   * for requestUserModify.
   */
  @Override public void onUserInfo(ArrayList<String> array) {
    mArrayProfileInfo = array;
    String userId = array.get(0);
    String userName = array.get(1);
    String mail = array.get(5);
    String company = array.get(17);
    String pos = array.get(18);
    String image = array.get(21);
    // Widgets may only be changed on the UI thread, so the reply is applied inside runOnUiThread.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        mIntroduceEdit.setText(Mi3Shared.getUserNick(getApplicationContext()));
        mIdEdit.setText(userId);
        mNameEdit.setText(userName);
        mEmailEdit.setText(mail);
        mCompanyEdit.setText(company);
        mDeptEdit.setText(pos);
        mPWEdit.setText(Mi3Shared.getUserPw(getApplicationContext()));
        mRePwEdit.setText(mPWEdit.getText().toString());
        // Passing "" as the time means an existing cached photo is always shown; only when no
        // cached copy exists is image from the reply used to download one.
        myImageLoad(image, "");
      }
    });
  }

  /**
   * Runs after the server accepts the changes. Only then are the name and password saved locally,
   * so a failed modify leaves the stored values unchanged.
   */
  @Override public void onUserInfoModifyComplete(Mi3CnsClient cli) {
    super.onUserInfoModifyComplete(cli);
    runOnUiThread(new Runnable() {
      @Override public void run() {
        Mi3Shared.setUserName(getApplicationContext(),
            mNameEdit.getEditableText().toString().trim());
        Mi3Shared.setUserPw(getApplicationContext(), mPWEdit.getEditableText().toString().trim());
        Mi3Dialog.showToast(getApplicationContext(), "프로필이 수정되었습니다.");
        finish();
      }
    });
  }

  /**
   * Shared by uploads from sendImage and deletes from DeleteImage. It branches on the client's
   * send state, and each branch does its widget work on the UI thread.
   */
  private Mi3FileClientListener mFileListener = new Mi3FileClientListener() {
    @Override public void onFileProgress(final Mi3FileClient fileClient, String logLine,
        int percentage, int completeCount, int length, byte[] buffer) {

      if (fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_UPLOAD_SUCCESS) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            // Registers the uploaded file name with the server and stores it in Mi3Shared, so
            // myImageLoad and DeleteImage use this name later.
            Mi3CnsClient.get(247).requestUserModifyPhoto(fileClient.getFileServerName());
            Mi3Shared.setImageFileServer(getApplicationContext(), fileClient.getFileServerName());
            mProgressDialog.dismiss();
            mUserPhotoImage.setBackgroundResource(0);
            mUserPhotoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String localFilePath = fileClient.getLocalFilePath();
            String localFileName = fileClient.getLocalFileName();
            String filePath = localFilePath + "/" + localFileName;
            Bitmap bitmap = Mi3Image.loadBitmapFromFile(getApplicationContext(), filePath);
            // Copies the uploaded image to cacheDir/<userId>.jpg, the file myImageLoad checks
            // first, so the new photo shows on the next visit without a download.
            File lFile = new File(getApplicationContext().getCacheDir(),
                Mi3Shared.getUserId(getApplicationContext()) + ".jpg");
            FileOutputStream fout = null;

            try {
              lFile.createNewFile();
              fout = new FileOutputStream(lFile);
              if (bitmap != null) {
                // Quality 100 is written before resizing, so the cache keeps the full uploaded
                // bitmap and only the on-screen copy is reduced.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                bitmap = Mi3Image.resizeBitmapImage(bitmap, 250);
                mUserPhotoImage.setImageBitmap(Mi3Image.getBitmapClippedCircle(bitmap));
              }
            } catch (IOException e) {
              e.printStackTrace();
            } finally {
              try {
                fout.close();
                mProgressDialog.dismiss();
              } catch (Exception e) {
              }
            }
          }
        });
      } else if (fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_DELETE_SUCCESS) {
        Mi3Log.d("삭 제 성 공");
        // A successful delete and a failure both go to localPhotoClear, so the local state is
        // reset to the default picture either way.
        localPhotoClear();
      } else if (fileClient.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL) {
        Mi3Log.d("삭 제 실 패");
        mProgressDialog.dismiss();
        localPhotoClear();
      }
    }
  };

  /**
   * Tells the server the photo name is now "", clears the stored server name and deletes the
   * cached <userId>.jpg. It then shows the default picture, all on the UI thread.
   */
  private void localPhotoClear() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        Mi3CnsClient.get(246).requestUserModifyPhoto("");
        Mi3Shared.setImageFileServer(getApplicationContext(), "");
        String lLocalFileName = Mi3Shared.getUserId(getApplicationContext()) + ".jpg";
        File lFileLocalProfileImage = new File(getApplicationContext().getCacheDir(), lLocalFileName);
        Mi3Log.d("lFileLocalProfileImage path :; " + lFileLocalProfileImage.getAbsolutePath());
        if (lFileLocalProfileImage.exists()) {
          Mi3Log.d("삭 제 합 니 다. ");
          Mi3Log.d("delete :: " + lFileLocalProfileImage.delete());
        }
        mUserPhotoImage.setImageBitmap(null);
        mUserPhotoImage.setBackgroundResource(R.drawable.profile_default);
      }
    });
  }

  /**
   * Opens the gallery picker; the chosen image's URI comes back in data.getData() under
   * ACTIVITY_REQUEST_SELECT_IMAGE.
   */
  private void SelectImage() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("vnd.android.cursor.dir/image");
    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(intent, ACTIVITY_REQUEST_SELECT_IMAGE);
  }

  /**
   * Resets mUriCameraImage, then starts the camera only when an app can handle the intent and the
   * target file could be created. Otherwise nothing is launched and no result arrives.
   */
  private void CameraCaptureUserPhoto() {
    mUriCameraImage = null;
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
      File photoFile = null;
      try {
        photoFile = createImageFile();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      if (photoFile != null) {
        // The camera app gets a content URI from FileProvider, whose authority is the package name
        // plus ".fileprovider", instead of a raw file path.
        mUriCameraImage = FileProvider.getUriForFile(getApplicationContext(),
            getPackageName() + ".fileprovider", photoFile);
        Mi3Log.d("mUriCameraImage : " + mUriCameraImage.getPath());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUriCameraImage);
        startActivityForResult(cameraIntent, ACTIVITY_REQUEST_CAMERA_CAPTURE);
      }
    }
  }

  /**
   * Creates a uniquely named empty JPEG in the public Pictures directory, e.g.
   * JPEG_<yyyyMMdd_HHmmss>_<random>.jpg, and records its path with a "file:" prefix for the EXIF
   * read in onActivityResult.
   */
  private File createImageFile() throws IOException {
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "JPEG_" + timeStamp + "_";
    File storageDir =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    File image = File.createTempFile(imageFileName, /* prefix */
        ".jpg", /* suffix */
        storageDir     /* directory */
    );

    mImageUserProfileFilePath = "file:" + image.getAbsolutePath();
    return image;
  }

  /**
   * Wires the click handlers and the Hangul-blocking filter on both password fields. The
   * withdrawal button re-checks the country code, so only phone accounts reach
   * ActivityPhoneUserWithdrawal.
   */
  private void initView() {
    mProgressDialog = new ProgressDialog(ActivityMyInfo.this);
    mLayoutBack.setOnClickListener(mOnClickButtonBack);
    mToolbarOK.setOnClickListener(mOnClickOk);
    mUserPhotoImage.setOnClickListener(mOnClickPhoto);
    mUserPhotoImage.setVisibility(View.VISIBLE);
    mPWEdit.setFilters(new InputFilter[] { filterKor });
    mRePwEdit.setFilters(new InputFilter[] { filterKor });
    mNameDelete.setOnClickListener(mOnClickEditX);
    mEmailDelete.setOnClickListener(mOnClickEditX);
    mCompanyDelete.setOnClickListener(mOnClickEditX);
    mDeptDelete.setOnClickListener(mOnClickEditX);
    mPwDelete.setOnClickListener(mOnClickEditX);
    mLayoutPhoto.setOnClickListener(mOnClickEditX);
    mLayoutBack.setOnClickListener(mOnClickButtonBack);
    mReigoutBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        String countryCode = Mi3Shared.getUserCountryCode(getApplicationContext());
        if (countryCode.length() == 0) {
          Mi3Dialog.confirm(ActivityMyInfo.this,
              "휴대폰 유저가 아닙니다.\n" + "[국가코드 없음]");
          return;
        }
        Intent i = new Intent(getApplicationContext(), ActivityPhoneUserWithdrawal.class);
        startActivity(i);
      }
    });
  }

  /**
   * Any result other than RESULT_OK, such as a cancel, ends here without a dialog. Otherwise a
   * progress dialog is shown and the image is decoded and prepared on a new thread, away from the
   * UI thread.
   */
  @Override public void onActivityResult(final int requestCode, int resultCode,
      final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) {
      return;
    }
    if (!isFinishing()) {
      mProgressDialog = ProgressDialog.show(this, "미스리 메신저",
          "프로필 사진을 변경 중 입니다.");
    }
    final Thread thread = new Thread(new Runnable() {
      @Override public void run() {
        switch (requestCode) {
          case ACTIVITY_REQUEST_CAMERA_CAPTURE: {
            try {
              // Splitting "file:/path/x.jpg" on ':' gives ["file", "/path/x.jpg"], and index 1 is
              // the path ExifInterface needs. This must run before prepareImageToSend overwrites
              // mImageUserProfileFilePath.
              String filePath = mImageUserProfileFilePath.split(":")[1];
              ExifInterface exif = new ExifInterface(filePath);
              int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                  ExifInterface.ORIENTATION_NORMAL);
              // The EXIF orientation tag is turned into degrees, and the bitmap is rotated by that
              // amount so the photo is upright after resizing.
              int degree = Mi3Image.exifOrientationToDegrees(orientation);
              Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mUriCameraImage);

              bitmap = Mi3Image.resizeBitmapImage(bitmap, 1200);
              bitmap = Mi3Image.rotateBitmap(bitmap, degree);
              prepareImageToSend(bitmap);
            } catch (Exception error) {
              error.printStackTrace();
              mProgressDialog.dismiss();
              runOnUiThread(new Runnable() {
                @Override public void run() {
                  Toast.makeText(getApplicationContext(), "사진 촬영에 실패하였습니다.", Toast.LENGTH_SHORT)
                      .show();
                }
              });
            }
            break;
          }
          // The album path uses Mi3Image.scaleImage on the picked URI and does no EXIF rotation.
          // Any failure only dismisses the progress dialog.
          case ACTIVITY_REQUEST_SELECT_IMAGE: {
            try {
              Uri selectedImageUri = data.getData();
              Bitmap bitmap = Mi3Image.scaleImage(getApplicationContext(), selectedImageUri);
              prepareImageToSend(bitmap);
            } catch (Exception error) {
              mProgressDialog.dismiss();
            }
          }
        }
      }
    });
    thread.start();
  }

  /**
   * Saves the bitmap to cacheDir/user_photo/<userId>.jpg at quality 100 and re-saves it at lower
   * quality if the file exceeds 1.5 MB. It refuses to send a file over 80 MB and otherwise hands
   * the directory and file name to sendImage.
   */
  private void prepareImageToSend(Bitmap bitmap) {
    Context context = getApplicationContext().getApplicationContext();
    String lTempUserId = Mi3Shared.getUserId(context);
    File photoDirectory = new File(getCacheDir().getAbsolutePath() + "/" + "user_photo");
    // mkdir leaves an existing directory as it is, so repeated photo changes reuse it.
    photoDirectory.mkdir();

    mImageUserProfileFilePath = photoDirectory.getAbsolutePath() + "/" + lTempUserId + ".jpg";

    Mi3Image.saveImageToFile(bitmap, mImageUserProfileFilePath, 100);

    File imageFile = new File(mImageUserProfileFilePath);
    String destDir = imageFile.getParent();
    String destFileName = imageFile.getName();
    long imageSize = imageFile.length();

    // 1.5 MB is 1,572,864 bytes. The quality becomes 83,886,080 divided by the size, e.g. a
    // 2,097,152-byte file gives 40 and a 10,485,760-byte file gives 8.
    if (imageSize > 1.5 * 1024 * 1024) {
      int compressRate = (int) ((80 * 1024 * 1024) / imageSize);
      Mi3Image.saveImageToFile(bitmap, mImageUserProfileFilePath, compressRate);

      File imageFile2 = new File(mImageUserProfileFilePath);
      destDir = imageFile2.getParent();
      destFileName = imageFile2.getName();
      imageSize = imageFile2.length();
    }

    // After any re-save the size is read again, and the send is refused above 83,886,080 bytes.
    if (imageSize > 80 * 1024 * 1024) {
      Mi3Dialog.confirm(ActivityMyInfo.this,
          "파일 크기가 보낼수 있는 용량보다 큽니다.");
      return;
    }
    sendImage(destDir, destFileName);
  }

  /**
   * Uploads on its own thread under client serial 0. The server keeps the fixed name
   * usrphoto/<userId>.jpg, while destFileName is a 12-digit yyMMddHHmmss stamp plus ".jpg".
   * Progress and completion come back through mFileListener.
   */
  private void sendImage(String localFilePath, String localFileName) {
    // RunnableFunctor3 carries the three constructor arguments into execute as mP1, mP2 and mP3.
    Thread thread = new Thread(new RunnableFunctor3<Integer, String, String>(0, localFilePath, localFileName) {
      @Override protected void execute() {
        final int clientSerial = mP1.intValue();
        String localFilePath = mP2;
        String localFileName = mP3;
        String userId = Mi3Shared.getUserId(getApplicationContext());
        String currentTime = Mi3Util.getCurrentTime("yyMMddHHmmss");
        String destFileName = currentTime + ".jpg";
        String fileServerName = String.format("%s.jpg", userId);
        String fileServerPath = "usrphoto";
        Mi3FileClient fileClient = new Mi3FileClient(mFileListener);
        fileClient.uploadFile(getApplicationContext(), Integer.toString(clientSerial), fileServerPath,
            fileServerName, localFilePath, localFileName, destFileName, true);
      }
    });

    thread.start();
  }

  /**
   * Validation runs in a fixed order and stops at the first failure with a dialog: empty fields,
   * password match, password length, per-field EUC-KR byte limits and email format. Only then is
   * the server pinged.
   */
  private View.OnClickListener mOnClickOk = new View.OnClickListener() {
    @Override public void onClick(View view) {
      mNameEdit.clearFocus();
      mEmailEdit.clearFocus();
      mCompanyEdit.clearFocus();
      mDeptEdit.clearFocus();
      mPWEdit.clearFocus();
      mRePwEdit.clearFocus();
      // Clearing focus and hiding the keyboard first lets any pending edit land before the texts
      // are read.
      hideKeyboard(mIntroduceEdit);
      final String introduce = mIntroduceEdit.getEditableText().toString().trim();
      final String name = mNameEdit.getText().toString().trim();
      final String email = mEmailEdit.getText().toString().trim();
      final String company = mCompanyEdit.getText().toString().trim();
      final String pos = mDeptEdit.getText().toString().trim();
      final String password = mPWEdit.getText().toString().trim();
      final String confirm = mRePwEdit.getText().toString().trim();

      if (!isNullCheck(mPWEdit)) return;
      if (!isNullCheck(mRePwEdit)) return;
      if (!isNullCheck(mNameEdit)) return;
      if (!isNullCheck(mEmailEdit)) return;

      if (!password.equals(confirm)) {
        Mi3Dialog.confirm(ActivityMyInfo.this,
            "비밀번호와 비밀번호확인이 일치하지 않습니다.");
        return;
      }

      // The length is counted in bytes of the platform default charset and must be 4 to 12; e.g.
      // "abc" is 3 bytes and rejected, "abcd" is accepted.
      if (password.getBytes().length <= 3 || password.getBytes().length > 12) {
        Mi3Dialog.confirm(ActivityMyInfo.this,
            "비밀번호는 4자리 이상 12자리 이하 입니다.");
        return;
      }

      try {

        // In EUC-KR a Hangul syllable takes 2 bytes and ASCII 1, so a 20-byte limit allows 10
        // syllables or 20 Latin letters.
        if (name.getBytes("euc-kr").length > 20) {
          Mi3Dialog.confirm(ActivityMyInfo.this,
              "이름은 20자리까지만 가능합니다.");
          return;
        }

        if (email.getBytes("euc-kr").length > 50) {
          Mi3Dialog.confirm(ActivityMyInfo.this,
              "이메일은 50자리까지만 가능합니다");
          return;
        }

        if (company.getBytes("euc-kr").length > 20) {
          Mi3Dialog.confirm(ActivityMyInfo.this,
              "직장은 20자리까지만 가능합니다");
          return;
        }

        if (pos.getBytes("euc-kr").length > 20) {
          Mi3Dialog.confirm(ActivityMyInfo.this,
              "부서는 20자리까지만 가능합니다");
          return;
        }

        if (introduce.getBytes("euc-kr").length > 30) {
          Mi3Dialog.confirm(ActivityMyInfo.this,
              "대화명은 30자리까지만 가능합니다");
          return;
        }
      } catch (UnsupportedEncodingException e) {
        return;
      }

      Pattern p =
          Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
      Matcher m = p.matcher(email);
      if (!m.matches()) {
        Mi3Dialog.confirm(ActivityMyInfo.this,
            "잘못된 이메일 주소입니다.\n올바른 주소를 입력하세요.");
        return;
      }

      // A ping first confirms the connection. The modify request is sent only from onSuccess, and
      // onFailure shows a network dialog instead.
      Mi3CnsClient.get(250).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
        @Override public void onSuccess(Mi3Protocol protocol) {
          Mi3CnsClient.get(249).requestUserModify(mArrayProfileInfo, introduce, name, email, company, pos,
              password);
          // The nickname is saved and the state text re-requested only when the new one differs,
          // ignoring case, from the stored one; a null stored nickname skips this.
          String setNick = Mi3Shared.getUserNick(getApplicationContext());
          if (setNick != null) {
            if (!setNick.equalsIgnoreCase(introduce)) {
              Mi3Shared.setUserNick(getApplicationContext(), introduce);
              Mi3CnsClient.get(248).requestStateText();
            }
          }
        }

        @Override public void onFailure() {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              Mi3Dialog.confirm(ActivityMyInfo.this,
                  "네트워크 연결을 확인해 주세요.");
            }
          });
        }
      });
    }
  };

  /**
   * The menu's positions map to actions: 0 starts the camera, 1 opens the album and 2 resets the
   * photo through DeleteImage.
   */
  private View.OnClickListener mOnClickPhoto = new View.OnClickListener() {
    @Override public void onClick(View view) {
      String[] items = { "사진 촬영", "앨범에서 선택", "기본 이미지로 설정" };
      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          switch (which) {
            case 0:
              CameraCaptureUserPhoto();
              break;
            case 1:
              SelectImage();
              break;
            case 2:
              DeleteImage();
              break;
          }
        }
      };
      Mi3Dialog.showQuery(ActivityMyInfo.this, null, items, listener);
    }
  };

  /**
   * Returns false for input that is empty after trimming and shows the field's hint as the
   * message, so each checked field needs a hint set in the layout.
   */
  private boolean isNullCheck(EditText editText) {
    String inputText = editText.getEditableText().toString().trim();
    if (inputText.equalsIgnoreCase("")) {
      Mi3Dialog.confirm(ActivityMyInfo.this, editText.getHint().toString());
      return false;
    }
    return true;
  }

  private View.OnClickListener mOnClickButtonBack = new View.OnClickListener() {
    @Override public void onClick(View view) {
      hideKeyboard(mIntroduceEdit);
      onBackPressed();
    }
  };

  /**
   * Drops the insertion only when the whole inserted text is Hangul jamo or syllables. Returning
   * "" removes it, while mixed text such as "a가" matches no rule and is kept as is.
   */
  private InputFilter filterKor = new InputFilter() {
    @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
        int dstart, int dend) {
      String full = "";
      Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣]+$");
      if (ps.matcher(source).matches()) {
        Mi3Dialog.confirm(ActivityMyInfo.this,
            "한글은 입력 할 수 없습니다.\n" + "영문, 숫자, 특수문자만 가능합니다.");
        source = full;
      }
      return source;
    }
  };

  /**
   * Clears the field that belongs to the tapped X icon and moves focus to it. Ids with no case
   * below do nothing.
   */
  private View.OnClickListener mOnClickEditX = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.fragment_config_myinfo_image_delete_name:
          mNameEdit.setText("");
          mNameEdit.requestFocus();
          break;
        case R.id.fragment_config_myinfo_image_delete_email:
          mEmailEdit.setText("");
          mEmailEdit.requestFocus();
          break;
        case R.id.fragment_config_myinfo_image_delete_company:
          mCompanyEdit.setText("");
          mCompanyEdit.requestFocus();
          break;
        case R.id.fragment_config_myinfo_image_delete_dept:
          mDeptEdit.setText("");
          mDeptEdit.requestFocus();
          break;
        case R.id.fragment_config_myinfo_image_delete_password:
          mPWEdit.setText("");
          mPWEdit.requestFocus();
          break;
        case R.id.fragment_config_myinfo_image_delete_re_password:
          mRePwEdit.setText("");
          mRePwEdit.requestFocus();
          break;
      }
    }
  };
}
