/*
 * Downloads one HTTP response body to a file on an AsyncTask and reports start, progress and
 * outcome to an optional listener on the main thread. The body is written to a sibling .tmp file,
 * which is renamed onto the target only after the stream ends. Failures are not thrown across
 * threads: doInBackground returns either the File or an Exception, and onPostExecute dispatches on
 * that type.
 */
package com.symetor.framework.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 文件下载任务：参数依次为请求、保存路径、是否覆盖已有文件。
 */
class CcbFileDownloadHandler extends AsyncTask<Object, Long, Object> implements ICcbDownloadHandler {

    private final HttpClient mClient;
    private final ICcbFileDownloadListener mListener;

    CcbFileDownloadHandler(HttpClient client, ICcbFileDownloadListener listener) {
        this.mClient = client;
        this.mListener = listener;
    }

    @Override
    public void cancel() {
        // Passes true so the worker thread is interrupted; the read loop also checks isCancelled
        // between chunks.
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Parameters are positional and unchecked: a request, a path string and a Boolean. A wrong
        // type or missing entry throws here, outside the try block.
        HttpRequestBase request = (HttpRequestBase) params[0];
        File file = new File((String) params[1]);
        boolean isReplace = (Boolean) params[2];
        // If the file exists and isReplace is false, no request is sent and the existing file is
        // reported as a success.
        if (file.exists() && !isReplace) {
            return file;
        }
        try {
            HttpResponse response = mClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // A non-200 status aborts the connection and is returned as an IOException, so
            // onPostExecute treats it as a failure.
            if (status != HttpStatus.SC_OK) {
                request.abort();
                return new IOException("HTTP " + status);
            }
            HttpEntity entity = response.getEntity();
            long total = entity.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            InputStream in = entity.getContent();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                long current = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    if (isCancelled()) {
                        // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                        // the listener receives no final callback.
                        return null;
                    }
                    out.write(buf, 0, len);
                    current += len;
                    publishProgress(current, total);
                }
            } finally {
                out.close();
                in.close();
            }
            // The old target is removed first so that renameTo can put the new file in its place;
            // a failed rename is returned as an IOException.
            if (file.exists()) {
                file.delete();
            }
            if (!tmp.renameTo(file)) {
                return new IOException("cannot save " + file);
            }
            return file;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (mListener != null) {
            mListener.onProgress(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mListener == null) {
            return;
        }
        if (result instanceof File) {
            mListener.onSuccess((File) result);
        } else {
            // A null or non-Exception result becomes a generic IOException, so onFailure always
            // receives an exception.
            mListener.onFailure(result instanceof Exception ? (Exception) result : new IOException("download failed"));
        }
    }
}
