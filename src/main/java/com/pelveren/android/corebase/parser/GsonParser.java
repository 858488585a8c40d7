package com.pelveren.android.corebase.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelveren.android.base.logger.Logger;

/**
 * 功能： 基于 Gson 的 JSON 解析
 */
public class GsonParser {
    /**
     * One Gson instance serves all calls, and Gson may be shared across threads.
     */
    private final Gson gson = new Gson();

    /**
     * Reads the JSON text into an object of the given class.
     *
     * @return the object, or null when the text is empty or not valid JSON for the class
     */
    public <T> T parse(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger.t("GsonParser").e(e, "parse %s failed", clazz.getSimpleName());
            return null;
        }
    }
}
