/*
 * Wraps AndroidNetworking for the app's requests. downloadJson fetches a Base64 gzip JSON payload
 * by GET or POST, decodes it through JsonDecoderHelper and saves the raw text under its URL with
 * CacheHelper. After a network error it decodes the cached copy instead, flagged as cached. Its
 * results reach the caller's LoadingCompletionHandler on the main looper through a wrapping
 * DecodingCompletionHandler. httpRequest only sends a POST and returns the raw response string
 * undecoded, and a tag, when given, first cancels any earlier request with the same tag.
 */
package com.belderex.utils.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belderex.Config;
import com.belderex.Interfaces.DecodingCompletionHandler;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.utils.Utils;

import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkingManager {
    /**
     * Created on the first call to getInstance and reused afterwards; the instance holds no other
     * state.
     */
    private static NetworkingManager manager = null;

    /**
     * Only these two values are acted on: downloadJson sends nothing for any other method, and
     * httpRequest acts only on METHOD_POST.
     */
    public static int METHOD_GET = 0;
    public static int METHOD_POST = 1;

    public static NetworkingManager getInstance() {
        if (manager == null) {
            manager = new NetworkingManager();
        }
        return manager;
    }

    /**
     * Default body of language and device type. If a put fails, the error is printed and the
     * object is returned with whatever was added.
     */
    private JSONObject defaultPostJson() {
        JSONObject j = new JSONObject();
        try {
            j.put("lng", Utils.getLanguage());
            j.put("device_type", Config.getDeviceType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    public void downloadJson(int method, String url, final LoadingCompletionHandler loadingCompletionHandler, String tag) {

        // Cancels earlier requests carrying the same tag before this one starts; a null tag
        // cancels nothing.
        if (tag != null) {
            AndroidNetworking.cancel(tag);
        }

        // Every outcome is reposted to the main looper, so the caller's handler runs on the main
        // thread whichever thread decoded. With a null loadingCompletionHandler, results are
        // dropped.
        final DecodingCompletionHandler decodingCompletionHandler = new DecodingCompletionHandler() {
            @Override
            public void onCompletion(final List<Object> data, final boolean isFromCache, final Bundle metaData) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingCompletionHandler != null) {
                            loadingCompletionHandler.onCompletion(data,isFromCache,metaData);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingCompletionHandler != null) {
                            loadingCompletionHandler.onError();
                        }
                    }
                });
            }
        };

        if (method == METHOD_POST) {
            // Each request gets a new single-thread executor, and the body is always the default
            // JSON, never caller data.
            AndroidNetworking.post(url).setTag(tag).addJSONObjectBody(defaultPostJson()).setPriority(Priority.HIGH).setExecutor(Executors.newSingleThreadExecutor()).build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(final String response) {
                            try {
                                JsonDecoderHelper.decode(JsonDecoderHelper.base64ToJsonObject(response),decodingCompletionHandler,false);
                                // The raw Base64 response is cached only once it has decoded.
                                CacheHelper.save(url, response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                decodingCompletionHandler.onError();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network failure, the last saved response for this URL is
                            // decoded instead, with the cached flag true, so the caller may get
                            // stale data rather than an error.
                            String response = getResponseFromCache(url);
                            // retrieve returns "" both when there is no file and on read errors,
                            // so either case ends in onError.
                            if (response == null || response.equals("")){
                                if (loadingCompletionHandler != null) {
                                    // Posted to the main looper, as the other callbacks are.
                                    decodingCompletionHandler.onError();
                                }
                            } else {
                                try {
                                    JsonDecoderHelper.decode(JsonDecoderHelper.base64ToJsonObject(response),decodingCompletionHandler,true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    decodingCompletionHandler.onError();
                                }
                            }
                        }
                    });
        } else if (method == METHOD_GET) {
            // Same flow as the POST branch, without a request body.
            AndroidNetworking.get(url).setTag(tag).setPriority(Priority.HIGH).setExecutor(Executors.newSingleThreadExecutor()).build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(final String response) {
                    try {
                        JsonDecoderHelper.decode(JsonDecoderHelper.base64ToJsonObject(response),decodingCompletionHandler,false);
                        CacheHelper.save(url, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        decodingCompletionHandler.onError();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    String response = getResponseFromCache(url);
                    if (response == null || response.equals("")){
                        if (loadingCompletionHandler != null) {
                            decodingCompletionHandler.onError();
                        }
                    } else {
                        try {
                            JsonDecoderHelper.decode(JsonDecoderHelper.base64ToJsonObject(response),decodingCompletionHandler,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            decodingCompletionHandler.onError();
                        }
                    }
                }
            });
        }
    }

    /**
     * The cache key is the URL alone, so GET and POST requests to the same URL share one entry.
     */
    public String getResponseFromCache(String url) {
        return CacheHelper.retrieve(url);
    }

    /**
     * Unlike downloadJson, the response is neither decoded nor cached, and the handler is called
     * directly from the listener callbacks rather than posted to the main looper.
     * simpleLoadingCompletionHandler is invoked without a null check, so it must be non-null. A
     * null jsonObject is replaced by the default body.
     */
    public void httpRequest(int method, String url, JSONObject jsonObject, final SimpleLoadingCompletionHandler simpleLoadingCompletionHandler, String tag) {
        if (tag != null) {
            AndroidNetworking.cancel(tag);
        }
        if (jsonObject == null) {
            jsonObject = defaultPostJson();
        }
        if (method == METHOD_POST) {
            AndroidNetworking.post(url).setTag(tag).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).setExecutor(Executors.newSingleThreadExecutor()).build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(final String response) {
                            simpleLoadingCompletionHandler.onCompletion(response,false);
                        }
                        @Override
                        public void onError(ANError anError) {
                            simpleLoadingCompletionHandler.onError();
                        }
                    });
        }
    }
}
