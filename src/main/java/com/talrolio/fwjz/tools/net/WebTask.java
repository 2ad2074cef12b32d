/*
 * Runs one HTTP request off the main thread and hands the outcome to an OnReturnListener. Callers
 * build it with a target type or class, optionally chain setProgressInteface and setType, then
 * execute it. onPreExecute shows the indicator, doInBackground fetches through MyHttpClient and
 * parses with Gson, and onPostExecute dismisses the indicator before calling the listener. Without
 * a target type the raw response text is delivered instead.
 */
package com.talrolio.fwjz.tools.net;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.HashMap;

public class WebTask extends AsyncTask<String, Integer, Object> {
    Type typeOfT;
    ProgressInterface progressInteface;
    String methodName;
    /**
     * Defaults to a plain GET; call setType before execute for it to take effect.
     */
    public RequestType type = RequestType.get;

    protected Class<?> classOfT;
    protected Gson jsonPraser = new Gson();
    OnReturnListener listener;
    String url;
    HashMap<String, Object> params;

    public enum RequestType {
        getUnZip, get, post
    }

    /**
     * Parses into typeOfT, which can carry generic parameters such as a list element type; method
     * is the address asked.
     */
    public WebTask(OnReturnListener listener, String method, Type typeOfT) {
        this.listener = listener;
        this.methodName = method;
        this.url = method;
        this.typeOfT = typeOfT;

    }

    /**
     * Only this constructor supplies params, so it is the one POST requests rely on; the response
     * is parsed into tClass.
     */
    public WebTask(OnReturnListener listener, String url,
                   HashMap<String, Object> params, Class<?> tClass) {
        this.listener = listener;
        this.url = url;
        this.params = params;
        this.classOfT = tClass;
    }

    public WebTask setProgressInteface(ProgressInterface progressInterface) {
        this.progressInteface = progressInterface;
        return this;
    }

    public WebTask setType(RequestType type) {
        this.type = type;
        return this;
    }

    @Override
    protected Object doInBackground(String... args) {
        String content = null;
        Object obj = null;

        try {
            // Any exception from the request ends the task with null, which onPostExecute reports
            // as a failure.
            if (type == RequestType.getUnZip) {
                content = MyHttpClient.doGetUnZip(url);
            } else if (type == RequestType.get) {
                content = MyHttpClient.doGet(url);
            } else {
                content = MyHttpClient.doPost(url, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Without a target type the raw response text is returned
        if (classOfT != null || typeOfT != null) {
            try {
                // classOfT takes precedence if both targets are set.
                if (classOfT == null)
                    obj = jsonPraser.fromJson(content, typeOfT);
                else
                    obj = jsonPraser.fromJson(content, classOfT);
            } catch (JsonSyntaxException je) {
                // Malformed JSON also yields null, so it reaches the listener the same way as a
                // network error.
                je.printStackTrace();
                obj = null;
            }
        } else {
            obj = content;
        }

        return obj;

    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressInteface != null) {
            progressInteface.dismiss();
        }

        if (result == null) {
            // Both arguments are null, so the listener cannot tell a network error from a parse
            // error here.
            listener.onNetworkFail(null, null);
        } else {
            listener.onSuccess(result);
        }

        // Runs after either outcome, so cleanup placed in onFinish always happens.
        listener.onFinish();
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {

        if (progressInteface != null) {
            progressInteface.show();
        }

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

}
