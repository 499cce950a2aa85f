/*
 * Drives the log plugin over its method channel after a host-style setup, then reads back the file
 * the log client appends to and checks each line's fields. The config must reach the manager
 * before the plugin attaches to the engine. The file is read only after every send has returned.
 */
package com.quavator.tp.ali_log;

import android.os.Build;

import com.quavator.PluginTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** AliLogPlugin in a Flutter engine, through its channel: Dart errors and failed requests go to the log. */
public class PluginAliLogTest extends PluginTestBase {
    private static final String CHANNEL = "ali_log";

    @Test
    public void dartErrorsAndFailedRequestsAreWrittenToTheLog() throws Exception {
        // Project and log store together fix where the log client writes,
        // files/sls/quavator-app/flutter.log, which is the file read back below.
        AliLogConfig config = new AliLogConfig();                                 // the host application's onCreate
        config.project = "quavator-app";
        config.endpoint = "cn-hangzhou.log.aliyuncs.com";
        config.logStore = "flutter";
        config.AK = "LTAI5tExampleKeyId";
        config.SK = "ExampleKeySecret";
        config.uuid = "8f3e2b1a-host";
        config.terminal = "android";
        config.context = app;
        AliLogManager.init(config);
        new AliLogPlugin().onAttachedToEngine(binding);

        assertEquals("Android " + Build.VERSION.RELEASE, send(CHANNEL, "getPlatformVersion", null));
        assertNull(send(CHANNEL, "postDartError", map("error", "NoSuchMethodError: id", "stack", "#0 OrderPage.build (order_page.dart:42)")));
        send(CHANNEL, "postDartError", map("error", "without its stack"));                // not a whole error: dropped
        assertNull(send(CHANNEL, "postHttpLog", map("url", "https://api.example.com/order/detail", "paramsJson", "{\"orderId\":12}",
                "responseJson", "{\"status\":500}")));

        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "sls/quavator-app/flutter.log").toPath(),
                StandardCharsets.UTF_8);
        // There are two lines, not three, because the error sent without a stack writes nothing,
        // so the request log directly follows the first error.
        assertEquals(2, lines.size());
        JSONObject error = new JSONObject(lines.get(0));
        assertEquals("dartError", error.getString("__topic__"));
        assertEquals("dart", error.getString("__source__"));
        // The error field joins the error's class name, a colon, the message and the stack, with
        // no separator between message and stack: "NoSuchMethodError: id" runs straight into "#0
        // OrderPage.build ...".
        assertEquals("com.quavator.tp.ali_log.utils.DartError:NoSuchMethodError: id#0 OrderPage.build (order_page.dart:42)",
                error.getString("error"));
        assertEquals("8f3e2b1a-host", error.getString("deviceId"));
        JSONObject request = new JSONObject(lines.get(1));
        // The log client takes topic and source from its config, so the differing topic and source
        // of the two lines show that errors and requests go through differently configured
        // clients.
        assertEquals("Request_Failed", request.getString("__topic__"));
        assertEquals("android", request.getString("__source__"));
        assertEquals("https://api.example.com/order/detail", request.getString("url"));
        assertEquals("{\"orderId\":12}", request.getString("params"));
        assertEquals("{\"status\":500}", request.getString("response"));
        assertEquals("android", request.getString("terminal"));

        // A method the plugin does not handle answers not-implemented instead of throwing.
        assertEquals(NOT_IMPLEMENTED, send(CHANNEL, "flush", null));
    }

    /**
     * Reads the arguments in pairs, key then value. An odd count throws when kv[i + 1] runs past
     * the end, and a non-string key fails the cast.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
