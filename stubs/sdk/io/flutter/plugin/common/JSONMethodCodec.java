// Stand-in for the Flutter embedding's io.flutter.plugin.common.JSONMethodCodec: values cross as JSON.
// The platform side gets JSON values (maps as org.json JSONObject, lists as JSONArray, JSON null inside
// them as JSONObject.NULL); the Dart side gets what Dart's JSON decoding gives (maps as Map, lists as
// List, null as null), so a JSONObject the platform sends reaches the Dart side as a Map.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }

    @Override
    public Object decodeValue(Object value) {
        return value == null ? null : JSONObject.wrap(value);
    }

    @Override
    public Object encodeValue(Object value) {
        return value == null ? null : fromJson(JSONObject.wrap(value));
    }

    private static Object fromJson(Object json) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return json;
    }
}
