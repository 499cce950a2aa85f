// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback: an
// outside voice player for navigation prompts. The app passes none.
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
}
