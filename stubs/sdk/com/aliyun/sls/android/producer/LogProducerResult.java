// Stand-in for the Aliyun log producer SDK's com.aliyun.sls.android.producer.LogProducerResult: the
// outcome codes of LogProducerClient.addLog and of LogProducerCallback.onCall.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_WRITE_ERROR(2);

    private final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The result with this code, or null for a code this stand-in never gives. */
    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return null;
    }
}
