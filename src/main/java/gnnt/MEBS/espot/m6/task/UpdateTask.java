/*
 * Downloads a single URL to a local file on a background thread and reports progress as a
 * percentage. doInBackground streams the response into a file under downLoadPath, named after the
 * URL's last path segment, and calls publishProgress after each chunk. AsyncTask then delivers the
 * start, each progress value and the final success flag to the UpdateCallback given at
 * construction. The result is true only when the whole stream was copied without an exception.
 */
package gnnt.MEBS.espot.m6.task;

import android.os.AsyncTask;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


public class UpdateTask extends AsyncTask<String, Integer, Boolean> {
    private String tag = getClass().getName();
    private String downLoadPath;


    private UpdateCallback updateCallback;


    /**
     * Receives the task's lifecycle on the UI thread, because the three AsyncTask overrides below
     * forward to it.
     */
    public interface UpdateCallback {

        void onPreExecute();

        void onProgressUpdate(int progress);

        void onPostExecute(Boolean success);

    }

    public UpdateTask(String downLoadPath, UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
        this.downLoadPath = downLoadPath;
    }

    /**
     * Only urls[0] is used. Any exception while connecting, creating the file or copying is logged
     * and returned as false, and the finally block still closes both streams.
     */
    @Override
    protected Boolean doInBackground(String... urls) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(urls[0]);
            // https 时为 HttpsURLConnection，使用系统默认的证书与主机名校验
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            int Content_Length = conn.getContentLength();
            is = conn.getInputStream();
            // Everything after the last '/' becomes the file name, so ".../files/app.apk" is saved
            // as "app.apk" inside downLoadPath.
            String name = urls[0].substring(urls[0].lastIndexOf("/") + 1);
            File file_out = new File(downLoadPath, name);
            // An existing file of the same name is removed first; otherwise the parent directory
            // is created so the FileOutputStream can open.
            if (file_out.exists()) {
                file_out.delete();
            } else if (!file_out.getParentFile().exists()) {
                file_out.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file_out);
            byte[] buffer = new byte[128];
            int readBytesLength = 0;
            int downLoadFilePosition = 0;
            while ((readBytesLength = is.read(buffer)) != -1) {
                downLoadFilePosition += readBytesLength;
                // Bytes received so far against the reported length, e.g. 384 of 1000 bytes gives
                // 38.
                int p = (int) (((float) downLoadFilePosition / (float) Content_Length) * 100);
                fos.write(buffer, 0, readBytesLength);
                publishProgress(p);
            }
            return true;
        } catch (Exception e) {
            GnntLog.e(tag, "downloadFile fail,fail cause:" + e.getMessage());
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    GnntLog.w(tag, "downloadFile close stream fail,fail cause:" + e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    GnntLog.w(tag, "downloadFile close stream fail,fail cause:" + e.getMessage());
                }
            }
        }
    }


    @Override
    protected void onPostExecute(Boolean result) {
        updateCallback.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        updateCallback.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateCallback.onProgressUpdate(values[0]);
    }

}
