/*
 * Keeps NewsBean rows as a search cache, with add and delete by id plus a query for the most
 * recent entries. querySearchCache reads the cache newest first by searchTime, capped at ten rows.
 */
package com.zalroro.news.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchCacheDao extends AbstractDao<NewsBean,String> {
    private final static String TAG = SearchCacheDao.class.getName();
    public SearchCacheDao(Context context) {
        super(context, NewsBean.class);
    }


    /**
     * Catches any Exception, not only SQLException, logging it before returning false.
     */
    @Override
    public boolean addOrUpdate(NewsBean dataCache) {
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
     * Deletes by the "id" column; returns true once the delete runs, whether or not a row matched.
     */
    public boolean deleteDataCache(String id){
        DeleteBuilder<NewsBean, String> deletebuilder = dao.deleteBuilder();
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

    /**
     * orderBy with false sorts searchTime descending and limit(10) caps the rows, so with 25
     * stored entries only the 10 latest come back; on SQLException the empty list created up front
     * is returned, never null.
     */
    public List<NewsBean> querySearchCache() {
        List<NewsBean> tagList = new ArrayList<NewsBean>();
        try {
            QueryBuilder<NewsBean, String> builder = dao.queryBuilder();
            builder.orderBy("searchTime", false);
            builder.limit(10);

            tagList = builder.query();

        } catch (SQLException e) {
            LogUtil.w("数据查询失败",e);
        }
        return tagList;
    }

}
