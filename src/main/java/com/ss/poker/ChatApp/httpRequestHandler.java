/*
 * Sends form-encoded POST requests through one lazily created Volley queue shared by all callers.
 * callApiWithPostDataMap posts to the base URL from root, and checkConnection posts to a URL the
 * caller passes in. Both hand the caller's map to Volley as the request body and pass the string
 * response or the error to the given listeners.
 */
package com.ss.poker.ChatApp;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ss.poker.root;

import java.util.HashMap;
import java.util.Map;

public class httpRequestHandler {

    /** One queue, with its dispatcher threads, serves every call. */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first calls at once still create only one queue; the application
     * context keeps the queue from holding on to a short-lived Activity.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void callApiWithPostDataMap(Context context, Map<String, String> mapobj, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue requestQueue = queue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, root.getBaseURL(), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return mapobj;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        };
        requestQueue.add(stringRequest);

    }
    /**
     * Same request as above, but the target URL comes from the caller.
     */
    public static void checkConnection(Context context, String url,  Map<String, String> mapobj, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue requestQueue = queue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return mapobj;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        };
        requestQueue.add(stringRequest);

    }
}
