/*
 * Volley request that returns the raw response body as a String, decoded with the charset from the
 * response headers, and delivers it to a single listener. Parsing runs on Volley's worker thread
 * in parseNetworkResponse. deliverResponse then passes the string through notifyResponse, which a
 * subclass can override to intercept results before the listener sees them.
 */
package com.bravidor.app.network;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GetRequest extends Request<String> {

    private static final String TAG = GetRequest.class.getSimpleName();
    private final Response.Listener<String> listener;
    private HashMap<String, String> params;


    public GetRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // The first attempt times out after 5 s, with one retry using Volley's default backoff
        // multiplier.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    protected void notifyResponse(String responseData) {
        listener.onResponse(responseData);
    }

    @Override
    protected void deliverResponse(String response) {
        notifyResponse(response);
    }


    @Override
    protected Map<String, String> getParams() {
        // No constructor sets params, so requests built here return null, which Volley treats as
        // having no form parameters to encode.
        return params;
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;

        try {
            if (response.data == null || TextUtils.isEmpty(response.data.toString())) {
                result = Response.error(new ParseError(new NullPointerException("data is null")));
                return result;
            }
            // The charset comes from the Content-Type header; HttpHeaderParser falls back to
            // ISO-8859-1 when the header names none.
            String resStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(resStr,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
