// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served): download() fetches a URL into a
// file with HttpURLConnection on a background thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, whereas xUtils' download returns an HttpHandler for cancelling; here a
     * started download cannot be stopped, and onStart is never called.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = new File(target);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (conn.getResponseCode() / 100 != 2) {
                            throw new HttpException(conn.getResponseCode() + " " + conn.getResponseMessage());
                        }
                        final long total = conn.getContentLength();
                        long current = 0;
                        long reported = 0;
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                current += n;
                                // Progress is reported once per percent, when the length is known.
                                if (total > 0 && (current * 100 / total > reported * 100 / total || current == total)) {
                                    reported = current;
                                    final long done = current;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.onLoading(total, done, false);
                                        }
                                    });
                                }
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (IOException | HttpException e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
