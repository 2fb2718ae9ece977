package com.json.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside JSON library's object: org.json's, whose get gives the plain value or null.
 */
public class JsonObject extends JSONObject {
    JsonObject(String text) throws JSONException {
        super(text);
    }

    @Override
    public Object get(String name) {
        return opt(name);
    }
}
