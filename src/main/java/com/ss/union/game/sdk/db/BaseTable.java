/*
 * Base for tables: subclasses create their schema and migrate between versions, and are given the
 * database each time.
 */
package com.ss.union.game.sdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据表基类
 */
public abstract class BaseTable {
    protected SQLiteDatabase db;

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
