/*
 * Supplies Retrofit with JSON converters for every request and response type, whatever the
 * annotations. Responses go through JsonResponseBodyConverter, which unwraps the code/data/msg
 * envelope, and requests go through JsonRequestBodyConverter; both share the Gson given to create.
 */
package com.talribex.swingers.model.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // A null Gson is rejected at construction rather than inside a converter later.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>(gson, type);
    }
}
