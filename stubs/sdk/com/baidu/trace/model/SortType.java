// Stand-in for the Baidu trace SDK's com.baidu.trace.model.SortType.
package com.baidu.trace.model;

public enum SortType {
    asc, desc
}
