// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves:
// one request, built with the builder calls NetworkingManager chains (build() returns the request itself).
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequest {
    private static final ExecutorService SHARED = Executors.newSingleThreadExecutor();
    private static final Set<ANRequest> PENDING = new HashSet<>();

    private final String method;
    private final String url;
    private Object tag;
    private String body;
    private Executor executor = SHARED;
    private volatile boolean cancelled;

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public ANRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ANRequest addJSONObjectBody(JSONObject json) {
        this.body = json.toString();
        return this;
    }

    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public static void cancel(Object tag) {
        synchronized (PENDING) {
            for (ANRequest request : PENDING) {
                if (tag.equals(request.tag)) {
                    request.cancelled = true;
                }
            }
        }
    }

    /** Runs the request on its executor; the listener is called there too, unless cancelled. */
    public void getAsString(final StringRequestListener listener) {
        synchronized (PENDING) {
            PENDING.add(this);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                ANError error = null;
                try {
                    if (!cancelled) {
                        response = fetch();
                    }
                } catch (ANError e) {
                    error = e;
                } catch (Exception e) {
                    error = new ANError(e);
                }
                synchronized (PENDING) {
                    PENDING.remove(ANRequest.this);
                }
                if (cancelled) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResponse(response);
                }
            }
        });
    }

    private String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            String text = bytes.toString("UTF-8");
            if (code < 200 || code > 299) {
                throw new ANError("HTTP " + code + " for " + url + ": " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }
}
