// Stand-in for the Baidu trace SDK's com.baidu.trace.model.CoordType.
package com.baidu.trace.model;

public enum CoordType {
    wgs84, gcj02, bd09ll
}
