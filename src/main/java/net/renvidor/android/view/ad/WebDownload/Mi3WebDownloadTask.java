/*
 * Downloads a URL into the public Downloads directory on a background thread and reports the saved
 * path to a listener. doInBackground takes the URL and a requested file name and picks a name that
 * is not yet taken. It refuses names that resolve outside the directory, then streams the response
 * body to the file. It returns the chosen name, or an empty string on rejection or on any
 * exception. onPostExecute turns that into onSuccess with directory plus name, or into onFail.
 * SDCard is written on the background thread and read afterwards on the main thread.
 */
package net.renvidor.android.view.ad.WebDownload;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class Mi3WebDownloadTask extends AsyncTask<String, Void, String> {

    String SDCard;
    Mi3WebDownloadListener mListener;

    public Mi3WebDownloadTask(Mi3WebDownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... aurl) {
        try {
            URL url = new URL(aurl[0]);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.setDoOutput(false);

            httpConn.connect();
            httpConn.getContentLength();

            SDCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            File outputFile;
            FileOutputStream fos;
            InputStream is;
            String fileName = aurl[1];
            int numCnt = 0;
            // append "(n)" before the extension until an unused file name is found
            do{
                // The first pass tries the requested name unchanged; later passes insert a counter
                // before the last dot, e.g. "a.pdf" becomes "a(1).pdf", then "a(2).pdf". With an
                // empty requested name, the base comes from the URL's last path segment. A name
                // without a dot makes substring throw, which the outer catch turns into a failed
                // download.
                if(numCnt > 0){
                    if(aurl[1].length()>0){
                        fileName = aurl[1].substring(0, aurl[1].lastIndexOf(".")) + "(" + numCnt + ")" + aurl[1].replace(aurl[1].substring(0, aurl[1].lastIndexOf(".")), "");
                    }else{
                        fileName = aurl[0].substring(aurl[0].lastIndexOf('/') + 1);
                        fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "(" + numCnt + ")" + fileName.replace(fileName.substring(0, fileName.lastIndexOf(".")), "");
                    }
                }
                numCnt++;
            }while(new File(SDCard, fileName).exists());

            outputFile = new File(SDCard, fileName);

            // Compares canonical paths, so a name whose separators or ".." lead outside Downloads
            // gets an empty result and no file is written.
            String baseDirPath = new File(SDCard).getCanonicalPath() + File.separator;
            if (!outputFile.getCanonicalPath().startsWith(baseDirPath)) {
                httpConn.disconnect();
                return "";
            }

            // Opens in append mode, but the loop above picked a name that did not exist at that
            // moment.
            fos = new FileOutputStream(outputFile, true);
            // The nested finally blocks close the input stream, then the file, then disconnect,
            // even when a read or write throws.
            try {
                is = httpConn.getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int len1 = 0;

                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                    fos.flush();
                } finally {
                    is.close();
                }
            } finally {
                fos.close();
                httpConn.disconnect();
            }

            return fileName;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so failures report the same empty string as a
        // rejected path.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; with a null listener the result is dropped.
        if (mListener != null){
            if(!TextUtils.isEmpty(result)){
                mListener.onSuccess(SDCard + result);
            }else{
                mListener.onFail();
            }
        }

    }
}
