/*
 * ORMLite helper for the SQLite file tt.db, which holds the NewsBean and DataCache tables.
 * onCreate creates both tables only if they are missing. onUpgrade runs on any version change and
 * drops and recreates both tables, so stored rows do not survive an upgrade. Bean column changes
 * therefore need a higher DATABASE_VERSION to reach installed databases.
 */
package com.zalroro.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalroro.news.bean.DataCache;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.utils.LogUtil;

import java.sql.SQLException;

/**
 * 创建表的模板类
 */
public class BaseDataHelper extends OrmLiteSqliteOpenHelper {
    // 定义数据库的名字和版本号
    public final static String DATABASE_NAME = "tt.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which empties both tables.
     */
    public final static int DATABASE_VERSION = 9;
    
    private Context context;

    public BaseDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    	LogUtil.i("-----创建表");
        try {
            TableUtils.createTableIfNotExists(connectionSource, NewsBean.class);
            TableUtils.createTableIfNotExists(connectionSource, DataCache.class);
        } catch (SQLException e) {
        	e.printStackTrace();
        	LogUtil.e("创建表不成功",e);
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Runs first and only creates missing tables, so the drop below always finds tables in
        // place before they are recreated empty.
        onCreate(sqLiteDatabase,connectionSource);
        LogUtil.i("-----更新表");
        try {
        	// The true argument makes the drop ignore errors, so a missing table does not abort
        	// the upgrade.
        	TableUtils.dropTable(connectionSource, NewsBean.class, true);
        	TableUtils.dropTable(connectionSource, DataCache.class, true);

        	TableUtils.createTableIfNotExists(connectionSource, NewsBean.class);
        	TableUtils.createTableIfNotExists(connectionSource, DataCache.class);
		} catch (SQLException e) {
			// Only logged, so the database keeps whichever tables the failed step left behind.
			LogUtil.e("表更新失败",e);
		}
    }
}
