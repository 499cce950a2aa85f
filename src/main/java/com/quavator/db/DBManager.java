/*
 * Single data-access object for the message table. It opens one writable database in its
 * constructor and reuses that handle for every call. Inserts use positional VALUES that follow
 * DBHelper's column order. Updates match rows either by _id or by title plus content. Queries
 * filter by uid with the newest time first. closeDB closes the handle shared through the
 * singleton.
 */
package com.quavator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavator.model.msg.NoticeContentMessage;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private static volatile DBManager sDBManager;

    private DBHelper helper;
    private SQLiteDatabase db;

    private DBManager(Context context) {
        helper = DBHelper.getInstance(context);
        // Opened once here; every method below works on this same handle.
        db = helper.getWritableDatabase();
    }

    /**
     * Same double-checked locking as DBHelper: the first context passed in is the one used.
     */
    public static DBManager getInstence(Context context) {
        if (sDBManager == null) {
            synchronized (DBManager.class) {
                if (sDBManager == null) {
                    sDBManager = new DBManager(context);
                }
            }
        }
        return sDBManager;
    }

    /**
     * 添加一条通知消息
     */
    public void addMessage(NoticeContentMessage msg){
        // The null lets AUTOINCREMENT assign _id; the six placeholders follow the table's column
        // order: uid, title, read_tag, time, content, url.
        db.execSQL("INSERT INTO "+ helper.MESSAGE +" VALUES(null, ?, ?, ?, ?, ?, ?)",
                new Object[]{msg.getUid(), msg.getTitle(), msg.getReadTag(),
                        msg.getCreateTime(), msg.getContent(), msg.getUrl()});
    }


    /**
     * 添加一个通知消息集合
     */
    public void addMessageList(List<NoticeContentMessage> messages){
        // All inserts share one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch.
        db.beginTransaction();
        try {
            for (int i = 0; i < messages.size(); i++) {
                NoticeContentMessage msg = messages.get(i);
                db.execSQL("INSERT INTO "+ helper.MESSAGE +" VALUES(null, ?, ?, ?, ?, ?, ?)",
                        new Object[]{msg.getUid(), msg.getTitle(), msg.getReadTag(),
                                msg.getCreateTime(), msg.getContent(), msg.getUrl()});
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除消息
     */
    public void deleteMesssage(NoticeContentMessage message) {
        // Deletes by primary key; when no row has that id, nothing changes.
        db.delete(helper.MESSAGE, helper.MESSAGE_ID + " = ?",
                new String[] { String.valueOf(message.get_id()) });
    }

    /**
     * 删除所有消息
     */
    public void deleteAllMessage() {
        // Removes the rows of every uid. With AUTOINCREMENT, SQLite keeps its id counter, so new
        // ids do not restart at 1.
        db.execSQL("DELETE FROM "+helper.MESSAGE);
    }

    /**
     * 修改消息
     */
    public void updateMessage(NoticeContentMessage message) {
        ContentValues cv = new ContentValues();  
        cv.put(helper.MESSAGE_READ, message.getReadTag());
        cv.put(helper.MESSAGE_UID, message.getUid());
        cv.put(helper.MESSAGE_TIME, message.getCreateTime());
        cv.put(helper.MESSAGE_TITLE, message.getTitle());
        cv.put(helper.MESSAGE_CONTENT, message.getContent());
        cv.put(helper.MESSAGE_URL, message.getUrl());
        // Every column except _id is overwritten with the message's values, and the row is found
        // by its _id.
        db.update(helper.MESSAGE, cv, helper.MESSAGE_ID + " = ?",new String[]{""+message.get_id()});  
    }

    /**
     * 按标题和内容修改消息的已读状态
     */
    public void updateNoticeMessage(NoticeContentMessage message) {
        ContentValues cv = new ContentValues();  
        cv.put(helper.MESSAGE_READ, message.getReadTag());
        // Changes read_tag on every row with the same title and content, for all uids, so it can
        // touch several rows.
        db.update(helper.MESSAGE, cv, helper.MESSAGE_TITLE + " = ? and "+helper.MESSAGE_CONTENT+" = ?",
                  new String[]{message.getTitle(),message.getContent()});
    }
    
    /**
     * 查询某用户的所有消息
     */
    public List<NoticeContentMessage> queryMessages(String uid) {  
        ArrayList<NoticeContentMessage> messages = new ArrayList<NoticeContentMessage>();
        Cursor c = queryTheMessageCursor(uid);
        // The cursor starts before the first row; when nothing matches, the loop is skipped and an
        // empty list is returned.
        while (c.moveToNext()) {
        	NoticeContentMessage msg = new NoticeContentMessage();
        	msg.set_id(c.getInt(c.getColumnIndex(helper.MESSAGE_ID)));
        	msg.setReadTag(c.getInt(c.getColumnIndex(helper.MESSAGE_READ)));
        	msg.setUid(c.getString(c.getColumnIndex(helper.MESSAGE_UID)));
        	msg.setTitle(c.getString(c.getColumnIndex(helper.MESSAGE_TITLE)));
        	msg.setCreateTime(c.getInt(c.getColumnIndex(helper.MESSAGE_TIME)));
        	msg.setContent(c.getString(c.getColumnIndex(helper.MESSAGE_CONTENT)));
            msg.setUrl(c.getString(c.getColumnIndex(helper.MESSAGE_URL)));
        	messages.add(msg);  
        }
        c.close();
        return messages;  
    }  
  
    /**
     * Rows for one uid, newest time first; the caller owns the returned cursor and must close it.
     */
    public Cursor queryTheMessageCursor(String uid) {  
        Cursor c = db.rawQuery("SELECT * FROM "+helper.MESSAGE+" WHERE uid=? ORDER BY "+helper.MESSAGE_TIME+" DESC", 
        					   new String[]{uid});  
        return c;  
    }

    /**
     * 获取未读消息数量
     */
    public int getUnRedMessageCount(String uid) {
        // Counts rows with read_tag 0, taken as unread, through the cursor's row count.
        Cursor c = db.rawQuery("select * from " + helper.MESSAGE
                                       + " where uid=? and "+helper.MESSAGE_READ+"=?", new String[]{uid, "0"});
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {  
        db.close();  
    }
}
