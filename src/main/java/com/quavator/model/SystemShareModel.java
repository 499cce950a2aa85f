package com.quavator.model;

/**
 * 系统分享内容, 与 ShareModel 相同。
 */
public class SystemShareModel extends ShareModel {
}
