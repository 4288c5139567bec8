/*
 * Both converters share the one Gson instance made by create(), and Retrofit asks for them by the
 * declared type of each call. The answer converter has a second attempt for an envelope that Gson
 * cannot bind as it stands.
 */
package com.smart.common.net.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for the API envelope. A failed answer often carries a "data" of another shape
 * (e.g. "" or []); when the data does not fit the expected type, the answer is read without it,
 * so the caller still gets the code and message.
 */
public class MyGsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            // body.string() consumes the stream, so the text is kept here and reused by the
            // fallback parse. The finally block closes the body on every path.
            String text = body.string();
            try {
                return gson.fromJson(text, type);
            } catch (JsonSyntaxException e) {
                JsonObject object = JsonParser.parseString(text).getAsJsonObject();
                if (!object.has("data")) {
                    throw e;
                }
                object.remove("data");
                return gson.fromJson(object, type);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serializing with the declared type writes generic values as declared. The body is sent
        // with the UTF-8 JSON media type.
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, gson.toJson(value, type));
    }
}
