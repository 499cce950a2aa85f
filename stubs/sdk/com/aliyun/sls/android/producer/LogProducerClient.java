// Stand-in for the Aliyun log producer SDK's com.aliyun.sls.android.producer.LogProducerClient. There
// is no log service here: addLog "sends" a log by appending it as one line to the file
// <app files folder>/sls/<project>/<logStore>.log, a JSON object with "__time__" (seconds),
// "__topic__", "__source__" and the log's key/values. The callback then hears LOG_PRODUCER_OK with the
// line's size in bytes and a log count of 1, or LOG_PRODUCER_WRITE_ERROR with the reason.
package com.aliyun.sls.android.producer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LogProducerClient {
    /** Clients of the same log store share a file, so lines are written one at a time. */
    private static final Object WRITE_LOCK = new Object();

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final File file;

    /** Fails when the folder of the log file cannot be made. */
    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
        File dir = new File(new File(config.context.getFilesDir(), "sls"), config.project);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new LogProducerException("cannot create " + dir);
        }
        this.file = new File(dir, config.logStore + ".log");
    }

    public LogProducerResult addLog(Log log) {
        byte[] line;
        try {
            JSONObject object = new JSONObject();
            object.put("__time__", System.currentTimeMillis() / 1000);
            object.put("__topic__", config.topic == null ? "" : config.topic);
            object.put("__source__", config.source == null ? "" : config.source);
            for (Map.Entry<String, String> content : log.getContents().entrySet()) {
                object.put(content.getKey(), content.getValue() == null ? JSONObject.NULL : content.getValue());
            }
            line = (object.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return answer(LogProducerResult.LOG_PRODUCER_WRITE_ERROR, e.getMessage(), 0);
        }
        synchronized (WRITE_LOCK) {
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write(line);
            } catch (IOException e) {
                return answer(LogProducerResult.LOG_PRODUCER_WRITE_ERROR, e.getMessage(), 0);
            }
        }
        return answer(LogProducerResult.LOG_PRODUCER_OK, "", line.length);
    }

    private LogProducerResult answer(LogProducerResult result, String errorMessage, int bytes) {
        callback.onCall(result.getCode(), errorMessage, String.valueOf(bytes), bytes,
                result == LogProducerResult.LOG_PRODUCER_OK ? 1 : 0);
        return result;
    }
}
