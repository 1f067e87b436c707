/*
 * Every call goes through post, which hands the work to a shared thread pool, so the caller never
 * blocks and calls can overlap. request does the HTTP exchange, and post interprets the answer:
 * code and msg become the Response, and data is passed on only for SUCCESS. Any failure becomes
 * FAIL with the exception's message. The callback is called once per post.
 */
package com.brirator.task;

import com.brirator.core.common.constant.StatusCode;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.task.config.ConfigInitializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Posts a JSON body to the SDK server and reads its answer {"code":..,"msg":..,"data":{..}}.
 * The request and the callback run on a background thread.
 */
public class SdkServerClient {

    public interface Callback {
        /**
         * @param res  the server's code and message; FAIL with the exception message when the
         *             server cannot be reached
         * @param data the answer's data object on success, else null
         */
        void onResult(Response res, JsonObject data);
    }

    /**
     * A cached pool starts a thread for each concurrent call and reuses idle ones; all posts share
     * it.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private SdkServerClient() {
    }

    /**
     * @param path relative to the server's base address, e.g. "init"
     * @param body any object Gson can write
     */
    public static void post(final String path, final Object body, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response res;
                JsonObject data = null;
                try {
                    JsonObject answer = request(path, GsonUtil.getInstance().toJson(body));
                    // A missing "code" makes get return null, and the resulting exception is
                    // reported as FAIL. "msg" is optional and defaults to "".
                    res = new Response(answer.get("code").getAsInt(), answer.has("msg") ? answer.get("msg").getAsString() : "");
                    JsonElement element = answer.get("data");
                    // For example, a SUCCESS answer whose data is an array gives the SUCCESS res
                    // with null data.
                    if (res.getCode() == StatusCode.SUCCESS.getCode() && element != null && element.isJsonObject()) {
                        data = element.getAsJsonObject();
                    }
                } catch (Exception e) {
                    // This also covers HTTP error statuses, where getInputStream throws, as well
                    // as non-JSON bodies and answers without "code". The message can be null.
                    res = new Response(StatusCode.FAIL.getCode(), e.getMessage());
                }
                // Called outside the try, so an exception thrown by the callback is not turned
                // into FAIL; it escapes on the pool thread.
                callback.onResult(res, data);
            }
        });
    }

    private static JsonObject request(String path, String json) throws IOException {
        // The path is appended directly to the base address, so the base must end in "/". Before
        // initConfig, the base is null, which gives "null" plus the path, a malformed URL that is
        // reported as FAIL.
        HttpURLConnection connection = (HttpURLConnection) new URL(ConfigInitializer.getServerUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Allows 10 seconds each for connecting and for waiting on data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                return JsonParser.parseReader(in).getAsJsonObject();
            } finally {
                in.close();
            }
        } finally {
            // Runs even when writing or reading fails.
            connection.disconnect();
        }
    }
}
