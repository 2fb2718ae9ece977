package com.json.core;

import org.json.JSONException;

/**
 * Stand-in for the outside JSON library that no registry serves: hands on to org.json, which Android ships.
 */
public final class JsonParser {
    public static JsonObject parseObject(String text) {
        try {
            return new JsonObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
