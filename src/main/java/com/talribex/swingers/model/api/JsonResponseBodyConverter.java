package com.talribex.swingers.model.api;

import okhttp3.ResponseBody;

import com.talribex.swingers.model.response.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;
    private final JsonParser parser;

    JsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
        this.parser = new JsonParser();
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }

    /**
     * Unwraps the {code, data, msg} envelope. An object "data" is deserialized as T. A non-object
     * "data", or a "msg" with null or no "data", yields an empty T with that string set. A missing "code"
     * gives 0, and with neither "data" nor "msg" the result is null.
     */
    public T fromResponseBody(ResponseBody responseBody) throws IOException {
        Reader reader = responseBody.charStream();
        T ret = null;
        int code = 0;
        try {
            // A top-level array or primitive makes getAsJsonObject throw IllegalStateException.
            JsonObject jsonData = parser.parse(reader).getAsJsonObject();
            if (jsonData.has("code")) {
                code = jsonData.get("code").getAsInt();
            }
            if (jsonData.has("data") && !jsonData.get("data").isJsonNull()) {
                JsonElement dataElement = jsonData.get("data");
                if (dataElement.isJsonObject()) {
                    JsonObject data = dataElement.getAsJsonObject();
                    ret = gson.fromJson(data, type);
                    // A message next to the data is kept too (e.g. the notice LoginActivity shows).
                    if (ret instanceof HttpResponse && jsonData.has("msg") && jsonData.get("msg").isJsonPrimitive()) {
                        ((HttpResponse) ret).setMsg(jsonData.get("msg").getAsString());
                    }
                } else {
                    // Primitive data is kept as its string form, e.g. 5 becomes "5".
                    final String data = dataElement.isJsonArray() && !(dataElement.getAsJsonArray().size() == 1
                            && dataElement.getAsJsonArray().get(0).isJsonPrimitive())
                            ? dataElement.toString() : dataElement.getAsString();
                    ret = gson.fromJson(new JsonObject(), type);
                    if (ret instanceof HttpResponse) {
                        ((HttpResponse) ret).setData(data);
                    }
                }
            } else if (jsonData.has("msg")) {
                final String msg = jsonData.get("msg").getAsString();
                ret = gson.fromJson(new JsonObject(), type);
                if (ret instanceof HttpResponse) {
                    ((HttpResponse) ret).setMsg(msg);
                }
            }
            // Only HttpResponse subtypes receive the envelope code; other types ignore it.
            if (ret instanceof HttpResponse) {
                ((HttpResponse) ret).setCode(code);
            }

            return ret;
        } finally {
            ApiUtils.closeQuietly(reader);
        }
    }
}
