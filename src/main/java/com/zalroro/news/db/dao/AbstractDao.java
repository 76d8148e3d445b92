/*
 * Generic data access for entity type T with id type K, built on an ORMLite Dao obtained from the
 * shared BaseDataHelper in the constructor. Every public method delegates to that dao and turns a
 * SQLException into a logged warning plus a fallback result (false, null or no effect), so callers
 * check return values instead of catching. Subclasses use the same protected dao field, and the
 * helper's SQLite databases, for queries the generic methods don't cover.
 */
package com.zalroro.news.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalroro.news.db.BaseDataHelper;
import com.zalroro.news.utils.LogUtil;

import java.sql.SQLException;
import java.util.List;

public abstract  class AbstractDao<T,K> {

    private final static String TAG = AbstractDao.class.getName();

    protected  Context context = null;
    protected Dao<T,K> dao = null;
    private BaseDataHelper dbHelper=null;

    /**
     * OpenHelperManager supplies the helper; if getDao throws, the warning is logged and dao stays
     * null.
     */
    public AbstractDao(Context context,Class<T> t){
        this.dbHelper = OpenHelperManager.getHelper(context, BaseDataHelper.class);

        try {
            this.dao  = dbHelper.getDao(t);
        } catch (SQLException e) {
            LogUtil.w("获取dao出错",e);
        }

        this.context = context;
    }

    protected SQLiteDatabase getWritableDatabase(){
        return dbHelper.getWritableDatabase();
    }
    protected SQLiteDatabase getReadableDatabase(){
        return dbHelper.getReadableDatabase();
    }

    /**
     * Returns true only when createOrUpdate completed without a SQLException; this version drops
     * the exception without logging.
     */
    public boolean addOrUpdate(T t){
        boolean result = false;
        try {
            dao.createOrUpdate(t);
            result = true;
        } catch (SQLException e) {
        }

        return result;
    }

    /**
     * No transaction wraps the loop, so a SQLException on the third of five items leaves the first
     * two written and skips the rest.
     */
    public void batchAddOrUpdate(List<T> ts){

        try {
            for(T t:ts){
                dao.createOrUpdate(t);
            }
        } catch (SQLException e) {
            LogUtil.w("获取dao出错", e);
        }

    }
    public void delete(K id){
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            LogUtil.w("删除数据出错", e);
        }
    }

    /**
     * Reads every row into memory first, then deletes exactly that list.
     */
    public void deleteALL(){
        try {
            List<T> list=  dao.queryForAll();
            dao.delete(list);
        } catch (SQLException e) {
            LogUtil.w("清空数据出错", e);
        }

    }

    /**
     * Builds WHERE cloumn = value and returns the first match, or null when nothing matches or the
     * query throws.
     */
    public T getItem(String cloumn,Object value){
        QueryBuilder<T, K> query = dao.queryBuilder();
        T result=null;
        try {
            query.where().eq(cloumn, value);
            result = query.queryForFirst();
        } catch (SQLException e) {
            LogUtil.w("获取数据出错", e);
        }

        return result;
    }

    /**
     * Same filter as getItem(column, value) but returns every match; on SQLException it returns
     * null rather than an empty list.
     */
    public List<T> getItems(String cloumn,Object value){
        QueryBuilder<T, K> query = dao.queryBuilder();
        List<T> resultList = null;
        try {
            query.where().eq(cloumn, value);
            resultList = query.query();
        } catch (SQLException e) {
            LogUtil.w("获取数据集出错", e);
        }

        return resultList;
    }

    /**
     * Primary-key lookup; null both when no row has this id and on error.
     */
    public T getItem(K id){
        T t=null;
        try {
            t = dao.queryForId(id);
        } catch (SQLException e) {
            LogUtil.w("获取数据出错", e);
        }

        return t;
    }

    public List<T> getALL(){
        List<T> list=null;
        try {
            list=  dao.queryForAll();
        } catch (SQLException e) {
            LogUtil.w("获取数据出错", e);
        }

        return list;
    }

}
