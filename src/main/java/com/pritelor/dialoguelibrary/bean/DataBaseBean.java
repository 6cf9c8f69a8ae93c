package com.pritelor.dialoguelibrary.bean;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * 聊天数据库: messages, contacts and the conversation list.
 */
@Database(name = DataBaseBean.NAME, version = DataBaseBean.VERSION)
public class DataBaseBean {
    public static final String NAME = "Dialogue";
    public static final int VERSION = 1;
}
