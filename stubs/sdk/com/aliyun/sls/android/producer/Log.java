// Stand-in for the Aliyun log producer SDK's com.aliyun.sls.android.producer.Log: one log, a set of
// key/value contents kept in the order they are put.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    /** Putting a key again replaces its value. */
    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    Map<String, String> getContents() {
        return contents;
    }
}
