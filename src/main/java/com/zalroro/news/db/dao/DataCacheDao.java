/*
 * Stores and removes DataCache rows keyed by a String id, adding a lookup that returns only the
 * cached content. getDataCache goes through the inherited getItem(K) and treats a missing row and
 * empty content alike.
 */
package com.zalroro.news.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.zalroro.news.bean.DataCache;
import com.zalroro.news.utils.LogUtil;

import java.sql.SQLException;

public class DataCacheDao extends AbstractDao<DataCache,String> {
    private final static String TAG = DataCacheDao.class.getName();
    public DataCacheDao(Context context) {
        super(context, DataCache.class);
    }

    /**
     * Unlike the base version, catches any Exception, not just SQLException, and logs it before
     * returning false.
     */
    @Override
    public boolean addOrUpdate(DataCache dataCache) {
        boolean result = false;
        try {
            dao.createOrUpdate(dataCache);
            result = true;
        } catch (Exception e) {
           LogUtil.w("数据添加失败",e);
        }
        return result;
    }


    /**
     * A missing row, null content and zero-length content all give null, so a cached "" comes back
     * as null.
     */
    public String getDataCache(String id){
        DataCache dataCache = getItem(id);
        if(dataCache == null || dataCache.content==null || dataCache.content.length()==0){
            return null;
        }else{
            return dataCache.content;
        }
    }

    /**
     * Deletes rows whose "id" column equals id; true means the statement ran, even if no row
     * matched.
     */
    public boolean deleteDataCache(String id){
        DeleteBuilder<DataCache, String> deletebuilder = dao.deleteBuilder();
        boolean isResult = false;
        try {
            deletebuilder.where().eq("id",id);
            deletebuilder.delete();
            isResult =   true;
        } catch (SQLException e) {
            LogUtil.w("数据删除失败",e);
        }
        return isResult;
    }
}
