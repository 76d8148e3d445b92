/* Stand-in for AndBase's AbHttpUtil (the library is served by no registry): an asynchronous form
 * POST over HttpURLConnection, its reply handed to the listener on the main thread. */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {

    private static final String TAG = "AbHttpUtil";
    private static final int TIMEOUT_MS = 10000;

    private static AbHttpUtil instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AbHttpUtil() {
    }

    /** The one instance; the context is not kept. */
    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    /**
     * POSTs the params as a UTF-8 form to url on a worker thread. A 2xx reply reaches
     * listener.onSuccess(status, body) on the main thread; any other status or an I/O failure is
     * logged and not passed on.
     */
    public void post(final String url, final AbRequestParams params,
                     final AbStringHttpResponseListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    byte[] body = params.toFormBody().getBytes("UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                    final int status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        Log.w(TAG, "POST " + url + " answered " + status);
                        return;
                    }
                    final String content = read(conn.getInputStream());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(status, content);
                        }
                    });
                } catch (IOException e) {
                    Log.w(TAG, "POST " + url + " failed", e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
