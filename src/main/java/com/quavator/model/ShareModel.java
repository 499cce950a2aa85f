/*
 * Maps the content-title and content names onto the inherited title and description, so both name
 * pairs read and write the same fields. Only the chooser dialog title is stored here.
 */
package com.quavator.model;

/**
 * 系统分享内容: contentTitle 标题, content 正文, dialogTitle 选择框标题。
 * 标题和正文就是 com.quavator.fycommon.model.ShareModel 的 title 和 description, 这里沿用它。
 */
public class ShareModel extends com.quavator.fycommon.model.ShareModel {
    private String dialogTitle;

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Delegates to getTitle, so a value set through setTitle elsewhere is returned here as well.
     */
    public String getContentTitle() {
        return getTitle();
    }

    public void setContentTitle(String contentTitle) {
        setTitle(contentTitle);
    }

    public String getContent() {
        return getDescription();
    }

    public void setContent(String content) {
        setDescription(content);
    }
}
