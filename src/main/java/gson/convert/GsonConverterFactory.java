/*
 * Supplies Retrofit converters backed by one Gson instance: for each requested type it looks up
 * Gson's TypeAdapter and wraps it in a request-body or response-body converter. The adapter is
 * resolved once, when the converter is created, and every later conversion through that converter
 * reuses it.
 */
package gson.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;
import retrofit.Retrofit;

/** A {@link Converter.Factory} for gson. */
public final class GsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final Converter requestBodyConverter(Type type) {
        TypeToken<?> typeToken = TypeToken.get(type);
        // getAdapter throws IllegalArgumentException when Gson cannot handle the type, so that
        // failure shows when the converter is created, not on first use.
        TypeAdapter<?> adapter = gson.getAdapter(typeToken);
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        TypeAdapter<?> adapter = gson.getAdapter(typeToken);
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
};
