/*
 * Decodes an HTTP response body into one object of type T with a preset Gson TypeAdapter, rejects
 * bodies that hold more than that single JSON value, and closes the body in every case.
 */
package gson.convert;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.Reader;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final T convert(ResponseBody body) throws IOException {
        Reader in = body.charStream();
        // Creating the reader through gson applies that instance's leniency setting.
        JsonReader jsonReader = gson.newJsonReader(in);
        try {
            T result = adapter.read(jsonReader);
            // A body with content after the first value, such as two objects back to back, fails
            // here or inside peek instead of having the rest ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The body is closed on success and on any read or parse failure.
            body.close();
        }
    }
}
