package com.helper.network;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BaseNetworkManager {

    /**
     * Parses the JSON into the given type and reports the result on the calling thread.
     */
    public static <T> void parseConfigData(String json, Type type, ParserConfigDataSimple<T> callback) {
        T data;
        try {
            // Gson returns null for null or empty input, so onSuccess can receive null.
            data = new Gson().fromJson(json, type);
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        // onSuccess runs outside the try, so an exception it throws is not passed to onFailure.
        callback.onSuccess(data);
    }

    public interface ParserConfigDataSimple<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }
}
