package com.quavator.model.httpModel;

import com.quavator.fycommon.model.VersionUpdateResult;

/**
 * 版本检查结果 (旧名)。与 com.quavator.fycommon.model.VersionUpdateResult 是同一个模型, 这里沿用它。
 */
public class VersionResultData extends VersionUpdateResult {
}
