/*
 * Turns a request value into a JSON body: Gson serializes it with the declared type into an
 * in-memory okio Buffer through a UTF-8 writer, and the buffered bytes become a RequestBody with
 * the JSON media type.
 */
package com.talribex.swingers.model.api;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    /**
     * The declared parameter type, passed to Gson instead of the runtime class so generic
     * collections serialize by their declared element types.
     */
    private final Type type;

    JsonRequestBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        try {
            gson.toJson(value, type, writer);
            // The writer buffers internally, so without this flush the body could be empty or cut
            // short.
            writer.flush();
        } catch (IOException e) {
            throw new AssertionError(e); // Writing to Buffer does no I/O.
        }
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }

}
