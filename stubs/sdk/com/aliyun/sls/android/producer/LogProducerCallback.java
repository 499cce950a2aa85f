// Stand-in for the Aliyun log producer SDK's com.aliyun.sls.android.producer.LogProducerCallback:
// hears the outcome of each log sent by a LogProducerClient.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    /**
     * resultCode is a LogProducerResult code; errorMessage is empty on success; logBytes is the size
     * of the sent data in bytes (as text), compressedBytes the same size (nothing is compressed here);
     * logCount the number of logs sent.
     */
    void onCall(int resultCode, String errorMessage, String logBytes, int compressedBytes, int logCount);
}
