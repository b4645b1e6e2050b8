/*
 * Opens local files in other apps through a FileProvider content URI, choosing the MIME type from
 * the file extension, and adds small helpers for copying, existence checks, directory creation and
 * loading a cached profile picture. The viewFile overloads that take a path check that the file
 * exists, show a toast when it does not, and otherwise pass into viewFile(Context, File, String),
 * which builds the ACTION_VIEW intent. Copying runs from copyFile into copyToFile through streams
 * that are closed in finally blocks.
 */
package net.renvidor.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.renvidor.android.Mi3Foreground;
import net.renvidor.android.RenvidorApplication;
import net.renvidor.android.R;

@SuppressLint("DefaultLocale")
public class Mi3File {
    /**
     * 파일의 확장자를 구한다.
     */
    public static String getExtension(String filePath) {
        // Returns the text after the last dot, e.g. "/x/report.pdf" gives "pdf"; with no dot,
        // lastIndexOf gives -1, so "/x/README" comes back whole.
        return filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
    }

    /**
     * Both branches ask FileProvider for a content URI under the authority package name plus
     * ".fileprovider", which must match a provider in the manifest; a file outside that provider's
     * roots makes getUriForFile throw IllegalArgumentException.
     */
    private static Uri getUri(Context c, File f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packagename = c.getApplicationContext().getPackageName();

            return FileProvider.getUriForFile(c, packagename + ".fileprovider", f);
        } else {
            return FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", f);
        }
    }

    /**
     * 확장자에 맞는 형식으로 파일을 열어준다.
     */
    public static void viewFile(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);

        RenvidorApplication.getApp().debugMode = true;

        String extension = getExtension(file.getAbsolutePath());
        if (extension.equalsIgnoreCase("mp3")) {
            intent.setDataAndType(getUri(context, file), "audio/*");
        } else if (extension.equalsIgnoreCase("mp4") || (type != null && type.equalsIgnoreCase("mp4"))) {
            intent.setDataAndType(getUri(context, file), "video/*");
        } else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") ||
                extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp")) {
            intent.setDataAndType(getUri(context, file), "image/*");

        } else if (extension.equalsIgnoreCase("txt")) {
            intent.setDataAndType(getUri(context, file), "text/*");

        } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
            intent.setDataAndType(getUri(context, file), "application/msword");

        } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
            intent.setDataAndType(getUri(context, file), "application/vnd.ms-excel");

        } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
            intent.setDataAndType(getUri(context, file), "application/vnd.ms-powerpoint");

        } else if (extension.equalsIgnoreCase("pdf")) {
            intent.setDataAndType(getUri(context, file), "application/pdf");

        } else if (extension.equalsIgnoreCase("hwp")) {
            intent.setDataAndType(getUri(context, file), "application/haansofthwp");

        } else {
            intent.setDataAndType(getUri(context, file), "*/*");
        }

        context.getPackageManager();
        // These flags are set before the launch, whether or not the launch then succeeds.
        Mi3Foreground.get().setFileSet(true);
        // NEW_TASK lets a non-Activity context start the viewer; the grant flags give the
        // receiving app read and write access to the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If no app handles the type, or the launch fails in another way, the user sees a toast
        // instead of a crash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            Mi3Dialog.showToast(context, "확인할 수 없는 파일 입니다.");
        }
    }

    /**
     * 디렉토리와 파일명으로 파일을 열어준다.
     */
    public static void viewFile(final Context ctx, String pathDir, String fileName) {
        File file = new File(pathDir, fileName);

        // The cast requires ctx to be an Activity; the toast is posted to the UI thread so this
        // method can be called from a background thread.
        if (file.exists() == false) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    Mi3Dialog.showToast(ctx, "파일이 존재하지 않습니다. 다시 다운로드 해 주세요.");
                }
            });
            return;
        }

        viewFile(ctx, file, null);
    }

    /**
     * 경로의 파일을 열어준다.
     */
    public static void viewFile(final Context ctx, String pathName) {
        File file = new File(pathName);

        if (file.exists() == false) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    Mi3Dialog.showToast(ctx, "파일이 존재하지 않습니다. 다시 다운로드 해 주세요.");
                }
            });

            return;
        }

        viewFile(ctx, file, null);
    }

    /**
     * 경로의 파일을 동영상으로 열어준다.
     */
    public static void viewMoveFile(Context context, String pathName) {

        final File file = new File(pathName);

        // Unlike the other overloads, the toast is shown on the calling thread and any exception
        // is swallowed.
        if (file.exists() == false) {
            try {
                Mi3Log.d("gogo2");
                Mi3Dialog.showToast(context, "파일이 존재하지 않습니다. 다시 다운로드 해 주세요.");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        viewFile(context, file, "mp4");
    }

    public static void makeDirectory(String dir) {
        File tmpDir = new File(dir);
        // Does nothing when the path already exists, whether as a file or a directory.
        if (tmpDir.exists() == false) {
            tmpDir.mkdirs();

            try {
                tmpDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean copyFile(File source, File destination) {
        boolean result = false;
        try {
            // Any IOException, including a missing source or a failed close, yields false.
            InputStream in = new FileInputStream(source);
            try {
                result = copyToFile(in, destination);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    private static boolean copyToFile(InputStream inputStream, File destination) {
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                try {
                    // Copies in 4096-byte chunks until read returns -1; FileOutputStream truncates
                    // the destination first, so a failed copy can leave it partly written.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) >= 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static boolean FileCheck(String path) {
        File file = new File(path);

        // True for directories as well as files.
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static void remove(File f) {
        // The file is deleted at this call.
        f.delete();
    }

    /**
     * 현재 userId로 프로필 사진을 불러온다.
     */
    public static Bitmap getUserProfile(Context context, String userId) {
        // The default image is decoded first and is returned whenever the cached file is missing
        // or cannot be decoded.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_default);

        // The cache entry is named by userId plus .jpg inside the app cache directory.
        File file = new File(context.getCacheDir(), userId + ".jpg");
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file.getPath());
                Bitmap tempBitmap = BitmapFactory.decodeStream(fis);
                if (tempBitmap != null) {
                    // Resized with 250 and clipped to a circle through Mi3Image.
                    bm = Mi3Image.getBitmapClippedCircle(Mi3Image.resizeBitmapImage(tempBitmap, 250));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If opening failed, fis is still null, and this inner catch absorbs the
                    // resulting NullPointerException.
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bm;
    }

}
