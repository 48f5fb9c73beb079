/*
 * Builds the one Retrofit service used for API calls and hands it out through getService. The
 * service is created lazily with double-checked locking on the volatile field. It combines the
 * base URL, a JSON converter factory whose Gson maps booleans to 1/0, the Rx call adapter factory
 * and the shared OkHttp client from HttpClientHolder. reset drops the instance, so the next
 * getService call rebuilds it and picks up a changed client or base URL.
 */
package com.talribex.swingers.model.api;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Volatile so that a thread seeing a non-null value also sees the fully built service; it is
     * null until the first getService call and again after reset.
     */
    private static volatile SwingersApi service;

    /**
     * 获取BaseUrl
     */
    private static String getBaseUrl() {
        // The swingers.server system property overrides the built-in default; it is read only when
        // the service is built, so a change takes effect after reset.
        return System.getProperty("swingers.server", "https://api.example/");
    }

    public static SwingersApi getService() {
        if (null == service) {
            synchronized (ApiClient.class) {
                // Checked again under the lock so that two threads racing past the first check
                // build only one service.
                if (null == service) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(getBaseUrl());
                    builder.addConverterFactory(GsonConverterFactory.create(createGsonBuilder().create()));
                    builder.addCallAdapterFactory(RxCallAdapterFactory.create());
                    builder.client(HttpClientHolder.getClient());

                    service = builder.build().create(SwingersApi.class);

                }
            }
        }
        return service;
    }

    public static void reset() { service = null; }

    private static GsonBuilder createGsonBuilder() {

        GsonBuilder builder = new GsonBuilder();

        BooleanAdapter booleanAdapter = new BooleanAdapter();
        // Registered for both the wrapper and the primitive type, because Gson looks adapters up
        // by exact type and primitive boolean fields would otherwise keep the default true/false
        // mapping.
        builder.registerTypeAdapter(Boolean.class, booleanAdapter);
        builder.registerTypeAdapter(boolean.class, booleanAdapter);

        return builder;
    }

    // Booleans travel as 1/0 integers
    private static class BooleanAdapter implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return readBoolean(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return writeBoolean(src, typeOfSrc, context);
        }

        public JsonElement writeBoolean(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            // true is written as 1 and false as 0.
            return new JsonPrimitive(Integer.valueOf(src? 1 : 0));
        }

        public Boolean readBoolean(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Only a value whose getAsInt is 1 reads as true; 0, 2 or -1 all read as false.
            return json.getAsInt() == 1;
        }
    }


}
