/*
 * Wraps one Gson instance whose String handling is replaced so that both JSON null and Java null
 * strings become empty strings, and shares it through a lazily created instance. Callers serialise
 * with toJson and parse with toMap, toModel or toModelList. The last two catch parse errors and
 * return a fallback value instead of throwing.
 */
package com.ralrirex.mobile.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ralrirex.mobile.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtil {

    private static GsonUtil gsonUtil;
    private Gson gson;

    /**
     * Gson asks each registered factory about each type it handles. Returning null for anything
     * but String leaves every other type to Gson's built-in adapters.
     */
    class StringTypeAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
    }

    public class StringTypeAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) {
            try {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return "";
                }
                return reader.nextString();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        @Override
        public void write(JsonWriter writer, String value) {
            try {
                if (value == null) {
                    writer.value("");
                    return;
                }
                writer.value(value);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        // Rethrows checked exceptions without declaring them
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // At the call sites T is inferred as RuntimeException, so the compiler accepts the
            // throw while a checked exception, such as an IOException from the reader, propagates
            // unchanged. The method never returns normally.
            throw (T) thrown;
        }
    }

    public GsonUtil() {
        gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();
    }

    /**
     * It is synchronized so that threads racing on the first call still share one instance. The
     * public constructor can still create separate ones.
     */
    public static synchronized GsonUtil getInstance() {
        if (gsonUtil == null) {
            gsonUtil = new GsonUtil();
        }
        return gsonUtil;
    }

    public String toJson(Object data) {
        return gson.toJson(data);
    }

    public Map toMap(String json) {
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // Gson returns null rather than an empty map for an empty or blank string, so callers must
        // check for null.
        return gson.fromJson(json, type);
    }

    public <T> T toModel(String json, Class<T> tClass) {
        T t;
        try {
            t = gson.fromJson(json, tClass);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error" + e.toString());
            // On a parse failure, the error is logged and the raw json string itself is returned
            // under the type T.
            t = (T) json;
        }
        return t;
    }

    public <T> List<T> toModelList(String json, TypeToken<List<T>> token) {
        List<T> t;
        try {
            t = gson.fromJson(json, token.getType());
        } catch (Exception e) {
            // Any parse failure yields null, so callers must handle null as well as an empty list.
            t = null;
        }
        return t;
    }
}
