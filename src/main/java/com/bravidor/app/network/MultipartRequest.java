/*
 * Volley POST request that uploads at most one image plus string form fields as a multipart body,
 * and parses the JSON reply into a ResponseData. The constructor fills the MultipartEntity once
 * through buildEntity. Volley later calls getBodyContentType and getBody, which both read that
 * same entity, so the boundary in the header matches the body. Replies go straight to the listener
 * with no session-code check, and a missing data key is filled in as an empty string.
 */
package com.bravidor.app.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import khandroid.ext.apache.http.entity.mime.MultipartEntity;
import khandroid.ext.apache.http.entity.mime.content.ByteArrayBody;
import khandroid.ext.apache.http.entity.mime.content.StringBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片，文件请求类
 */
public class MultipartRequest extends Request<ResponseData> {
    /**
     * The multipart part name under which the image bytes are sent.
     */
    private String fieldName;

    /**
     * Created once per request; its content type carries the generated boundary that
     * getBodyContentType reports.
     */
    private MultipartEntity entity = new MultipartEntity();
    private final Response.Listener<ResponseData> listener;
    private HashMap<String, String> params;
    /**
     * Holds zero or one image: only the constructor adds to it, and only when the passed array is
     * non-null.
     */
    private List<byte[]> imageBytes = new ArrayList<byte[]>();

    public MultipartRequest(String url, HashMap<String, String> params, Response.Listener<ResponseData> listener,
                            Response.ErrorListener errorListener, String fieldName, byte[] imageBytes) {
        super(Method.POST, url, errorListener);
        if (imageBytes != null) {
            this.imageBytes.add(imageBytes);
        }
        this.fieldName = fieldName;
        this.listener = listener;
        this.params = params;
        // buildEntity reads imageBytes, fieldName and params, so it must run after all three are
        // assigned.
        buildEntity();
    }

    /**
     * 组合数据
     */
    private void buildEntity() {
        if (imageBytes != null && imageBytes.size() > 0) {
            for (byte[] b : imageBytes) {
                // Every image part gets the same file name and a wildcard image type, whatever the
                // bytes actually contain.
                entity.addPart(fieldName, new ByteArrayBody(b, "image/*", "avatar.jpg"));
            }
        }
        try {
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each value becomes a UTF-8 text part; a null or empty params map adds no
                    // fields, leaving only the image part if there is one.
                    entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // On this exception, fields added before the failure stay in the entity, the remaining
            // ones are dropped, and the request still goes out.
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    protected void dispatchResponse(ResponseData responseData) {
        listener.onResponse(responseData);
    }

    /**
     * 返回成功的响应
     */
    @Override
    protected void deliverResponse(ResponseData response) {
        dispatchResponse(response);
    }

    /**
     * 将multipart数据写入请求体
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Serializes the whole entity into memory on each call; after an IOException, the
            // bytes written so far are still returned.
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }

        return bos.toByteArray();
    }

    /**
     * 返回请求体的Content-Type
     */
    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        VolleyLog.d("getHeaders");
        Map<String, String> headerMap = super.getHeaders();

        // Volley's default returns Collections.emptyMap(), which cannot be modified; a new HashMap
        // is swapped in so the returned map is mutable.
        if (headerMap == null || headerMap.equals(Collections.emptyMap())) {
            headerMap = new HashMap<String, String>();
        }
        return headerMap;
    }

    @Override
    protected Response<ResponseData> parseNetworkResponse(NetworkResponse response) {
        Response<ResponseData> result;
        try {
            if (response.data == null || TextUtils.isEmpty(response.data.toString())) {
                result = Response.error(new ParseError(new NullPointerException("data is null")));
                return result;
            }
            String resStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            DLog.error("json =====", resStr);
            JSONObject json = new JSONObject(resStr);
            //补全缺失的字段
            if (!json.has("data")) {
                json.put("data", "");
            }
            result = Response.success(new ResponseData(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            result = Response.error(new ParseError(je));
        } catch (JSONException e) {
            // Non-JSON bodies are reported to the error listener as a ParseError instead of
            // reaching the success listener.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
