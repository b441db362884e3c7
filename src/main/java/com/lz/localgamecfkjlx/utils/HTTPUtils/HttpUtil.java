/*
 * Sends form POSTs through one shared OkHttp client with 15 s connect and 30 s read timeouts.
 * postFormRequest merges the stored userid, token and app version with the caller's fields,
 * rewrites the URL through getRealUrl and enqueues the call. OkHttp answers on a worker thread, so
 * both the body and any failure are posted to the main thread before DataCallBack runs. A null
 * callback is allowed and simply drops the answer.
 */
package com.lz.localgamecfkjlx.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts forms to the app's server with OkHttp. Every request carries userid, token and version;
 * the answer comes back on the main thread.
 */
public class HttpUtil {

    private static HttpUtil mInstance;
    private OkHttpClient mOkHttpClient;

    public interface DataCallBack {
        /**
         * May throw; the exception is caught and printed on the main thread.
         */
        void requestSuccess(String result) throws Exception;

        /**
         * Receives both network errors and non-2xx replies, the latter as an IOException whose
         * message is HTTP and the code, e.g. HTTP 500.
         */
        void requestFailure(Request request, IOException e);
    }

    private HttpUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /**
     * Shared so that the update download uses the same connection pool and timeouts.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * With the system property lz.server set (e.g. http://127.0.0.1:8380), an http(s) URL goes to
     * that server instead: scheme and host are replaced, path and query stay.
     */
    public static String getRealUrl(String url) {
        String server = System.getProperty("lz.server");
        if (TextUtils.isEmpty(server) || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }

    /**
     * @param tag not used
     */
    public void postFormRequest(Context ctx, String url, Map<String, String> params, String tag, final DataCallBack cb) {
        // Insertion order keeps userid, token and version first; a caller field with the same key
        // replaces the stored value in place.
        Map<String, String> fields = new LinkedHashMap<>();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(ctx);
        fields.put("userid", sp.getUserid());
        fields.put("token", sp.getToken());
        fields.put("version", getVersionName(ctx));
        if (params != null) {
            fields.putAll(params);
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // Null keys or values are skipped, since FormBody.Builder rejects null.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        final Request request = new Request.Builder().url(getRealUrl(url)).post(builder.build()).build();
        final Handler handler = new Handler(Looper.getMainLooper());
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliverFailure(handler, cb, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String result;
                try {
                    if (!response.isSuccessful()) {
                        deliverFailure(handler, cb, request, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read here, on the worker thread, so that finally can close the
                    // response before posting.
                    result = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverFailure(handler, cb, request, e);
                    return;
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs at delivery, so fire-and-forget callers can pass
                        // null.
                        if (cb == null) {
                            return;
                        }
                        try {
                            cb.requestSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private static void deliverFailure(Handler handler, final DataCallBack cb, final Request request, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.requestFailure(request, e);
                }
            }
        });
    }

    private static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // When the package info cannot be read, version falls back to 1.0.0.
            return "1.0.0";
        }
    }
}
