/*
 * Helpers for Retrofit responses: parseErrorBody turns a failed response's error body into an
 * HttpResponse tagged with the HTTP status, getStatusCode reads that status defensively, and
 * saveToFile streams a body to disk. CallOnSubscribe calls parseErrorBody whenever a response
 * arrives without a body.
 */
package com.talribex.swingers.model.api;

import okhttp3.ResponseBody;

import com.talribex.swingers.model.response.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import retrofit2.Response;

public class ResponseUtils {

    /**
     * Returns null only when the response has no error body; otherwise it returns an HttpResponse
     * whose code is the HTTP status, e.g. 401, even when the body cannot be read or parsed.
     */
    public static HttpResponse parseErrorBody(Response response) {
        HttpResponse errorResponse = null;
        ResponseBody errorResponseBody = response.errorBody();
        if (null != errorResponseBody) {
            Reader reader = null;
            try {
                try {
                    reader = errorResponseBody.charStream();
                } catch (Exception e) {
                    errorResponse = new HttpResponse();
                    errorResponse.setCode(getStatusCode(response));
                    return errorResponse;
                }
                try {
                    // The HTTP status overwrites any code parsed from the body; if parsing or
                    // setting the code throws, the catch below falls back to an empty HttpResponse
                    // carrying just the status.
                    errorResponse = GsonHolder.getGson().fromJson(reader, HttpResponse.class);
                    errorResponse.setCode(getStatusCode(response));
                } catch (Exception e) {
                    errorResponse = new HttpResponse();
                    errorResponse.setCode(getStatusCode(response));
                }

                return errorResponse;
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            return errorResponse;
        }
    }

    public static int getStatusCode(Response response) {
        // 0 stands for a missing response or a missing raw response.
        int code = 0;
        if (null != response && null != response.raw()) {
            code = response.raw().code();
        }

        return code;
    }

    public static boolean saveToFile(String filePath, ResponseBody responseBody) {
        boolean ret = true;
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(filePath);
            // The copy runs in 4096-byte chunks until read returns -1.
            byte[] buf = new byte[4096];
            int len;
            in = responseBody.byteStream();
            // FileOutputStream truncates any existing file at this path.
            out = new FileOutputStream(file);
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            ret = false;
        } finally {
            if (null != in)
                try { in.close(); } catch (IOException e) { ret = false; }
            if (null != out)
                try { out.close(); } catch (IOException e) { ret = false; }
        }
        return ret;
    }
}
