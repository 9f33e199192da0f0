package com.bravidor.app.network.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.Map;

import khandroid.ext.apache.http.client.HttpClient;
import khandroid.ext.apache.http.client.methods.HttpDelete;
import khandroid.ext.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import khandroid.ext.apache.http.client.methods.HttpGet;
import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.client.methods.HttpPut;
import khandroid.ext.apache.http.client.methods.HttpUriRequest;
import khandroid.ext.apache.http.entity.ByteArrayEntity;
import khandroid.ext.apache.http.params.HttpConnectionParams;
import khandroid.ext.apache.http.params.HttpParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An HttpStack that performs request over an {@link HttpClient}.
 */
public class ExtHttpClientStack implements HttpStack
{
    protected final HttpClient httpClient;

    public ExtHttpClientStack(HttpClient httpClient)
    {
        this.httpClient = httpClient;
    }

    static HttpUriRequest buildRequest(Request<?> request, Map<String, String> additionalHeaders)
        throws AuthFailureError
    {
        HttpUriRequest result = null;
        switch(request.getMethod())
        {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // This is the deprecated way that needs to be handled for backwards compatibility.
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                byte[] postBody = request.getPostBody();
                if (postBody != null)
                {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    postRequest.addHeader("Content-Type", request.getPostBodyContentType());
                    postRequest.setEntity(new ByteArrayEntity(postBody));
                    result = postRequest;
                }
                else
                {
                    result = new HttpGet(request.getUrl());
                }
                break;
            case Request.Method.GET:
                result = new HttpGet(request.getUrl());
                break;
            case Request.Method.POST:
                HttpPost postRequest = new HttpPost(request.getUrl());
                postRequest.addHeader("Content-Type", request.getBodyContentType());
                setRequestBody(postRequest, request);
                result = postRequest;
                break;
            case Request.Method.PUT:
                HttpPut putRequest = new HttpPut(request.getUrl());
                putRequest.addHeader("Content-Type", request.getBodyContentType());
                setRequestBody(putRequest, request);
                result = putRequest;
                break;
            case Request.Method.DELETE:
                result = new HttpDelete(request.getUrl());
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return result;
    }


    /**
     * Creates a new basic header and copies the data from the source.
     *
     * @param source    the header to copy
     *
     * @return  a new basic header
     */
    private Header toBasicHeader(khandroid.ext.apache.http.Header source) {
        return new BasicHeader(source.getName(), source.getValue());
    }


    /**
     * Creates a new basic entity and copies the data from the source.
     *
     * @param source    the entity to copy, or <code>null</code>
     *
     * @return  a new basic entity
     */
    private HttpEntity toBasicEntity(khandroid.ext.apache.http.HttpEntity source) throws IOException {
        BasicHttpEntity result = new BasicHttpEntity();

        if (source != null) {
            result.setContent(source.getContent());
            result.setContentLength(source.getContentLength());
            khandroid.ext.apache.http.Header header = source.getContentEncoding();
            if (header != null) result.setContentEncoding(toBasicHeader(header));
            header = source.getContentType();
            if (header != null) result.setContentType(toBasicHeader(header));
        }

        return result;
    }


    /**
     * Creates a new basic response and copies the data from the source.
     *
     * @param source    the response to copy
     *
     * @return  a new basic response
     */
    private HttpResponse toBasicResponse(khandroid.ext.apache.http.HttpResponse source) throws IOException {
        BasicHttpResponse result = new BasicHttpResponse(new BasicStatusLine( //
                new ProtocolVersion( //
                        source.getProtocolVersion().getProtocol(), //
                        source.getProtocolVersion().getMajor(), //
                        source.getProtocolVersion().getMinor()), //
                source.getStatusLine().getStatusCode(), //
                source.getStatusLine().getReasonPhrase()));
        result.setEntity(toBasicEntity(source.getEntity()));

        khandroid.ext.apache.http.Header[] resultHeaders = source.getAllHeaders();
        for (khandroid.ext.apache.http.Header currentHeader : resultHeaders) {
            result.addHeader(toBasicHeader(currentHeader));
        }

        return result;
    }

    /**
     * Sets the request body on the request if there is one.
     *
     * @param httpRequest the request to put the body into
     * @param request the request to read the data from
     */
    private static void setRequestBody(HttpEntityEnclosingRequestBase httpRequest, Request<?> request)
        throws AuthFailureError
    {
        byte[] body = request.getBody();
        if (body != null)
        {
            httpRequest.setEntity(new ByteArrayEntity(body));
        }
    }

    /**
     * Add or replace headers in an HttpUriRequest.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers)
    {
        for (String key : headers.keySet())
        {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    /**
     * Additional processing for the request.
     *
     * @param httpRequest
     */
    protected void prepareRequest(HttpUriRequest httpRequest)
    {
        // nothing to do by default.
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError
    {
        HttpUriRequest httpRequest = buildRequest(request, additionalHeaders);
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());
        prepareRequest(httpRequest);
        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        return toBasicResponse(httpClient.execute(httpRequest));
    }
}
