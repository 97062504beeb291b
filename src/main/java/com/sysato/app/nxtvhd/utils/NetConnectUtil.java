/*
 * Wraps two Volley request shapes behind small callbacks: a GET whose parameters go into the URL
 * and whose body comes back as text, and a POST of form fields whose body comes back parsed as a
 * JSONObject. Both go on VolleyUtil's shared queue, so VolleyUtil.initialize must have run first
 * or getRequestQueue throws. The VolleyError detail is dropped; listeners learn only that the
 * request failed.
 */
package com.sysato.app.nxtvhd.utils;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests through VolleyUtil's queue; the listeners are called later, on the main thread.
 */
public class NetConnectUtil {

    /**
     * Callback for the text GET. onErrorResponse carries no cause.
     */
    public interface NetBackListener {
        void onResponse(String response);
        void onErrorResponse();
    }

    /**
     * Callback for the JSON POST. onErrorResponse also covers a body that is not a JSON object.
     */
    public interface NetBackListener2 {
        void onResponse(JSONObject jsonObject);
        void onErrorResponse();
    }

    /**
     * GET with the map as query parameters; the body is handed on as text.
     */
    public static void requestByGetBackString(String url, Map<String, String> paramMap, final NetBackListener listener) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        StringRequest request = new StringRequest(Request.Method.GET, builder.build().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse();
                    }
                });
        VolleyUtil.getRequestQueue().add(request);
    }

    /**
     * POST of the map as form fields; the body is parsed to a JSONObject, and a body that is no
     * JSON object counts as an error.
     */
    public static void requestByPostBackJson(String url, final Map<String, String> paramMap, final NetBackListener2 listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            // A body such as "[]" or plain text throws here and is reported as an
                            // error.
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onErrorResponse();
                            // Keeps onResponse from also running after the error was reported.
                            return;
                        }
                        listener.onResponse(jsonObject);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads the map when it builds the body, so changes made to it after this
                // call can still be sent.
                return paramMap;
            }
        };
        VolleyUtil.getRequestQueue().add(request);
    }
}
