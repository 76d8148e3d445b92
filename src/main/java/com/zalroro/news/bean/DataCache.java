/*
 * ORMLite row that caches a string payload under a string id, stamped with the time the object was
 * built. The two-argument constructor fills all three columns, and Table gathers the column names,
 * which match the field names, plus a set of fixed string keys.
 */
package com.zalroro.news.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DataCache  implements Serializable {
     @DatabaseField(id = true)
     public  String id;

    @DatabaseField
    public  String content;

    @DatabaseField
    public  long createTime;

    /**
     * Kept for ORMLite, which builds rows through a no-argument constructor when reading; here the
     * fields stay null and createTime stays 0.
     */
    public DataCache() {
    }
    public static class Table {
        public static final String TABLE_FIELD_ID = "id";
        public static final String TABLE_FIELD_CONTENT = "content";
        public static final String TABLE_FIELD_CREATE_TIME = "createTime";

        public static final String TABLE_NAME = "DataCache";

        public static final String NEW_TOP = "new_top";
        public static final String NEW1 = "new1";
        public static final String NEW2 = "new2";
        public static final String NEW3 = "new3";
        public static final String NEW4 = "new4";
        public static final String NEW5 = "new5";
        public static final String NEW6 = "new6";
        public static final String NEW7 = "new7";
        public static final String NEW8 = "new8";
        public static final String NEW9= "new9";
        public static final String NEW10 = "new10";
        public static final String NEW11 = "new11";
        public static final String MINE = "mine";
    }

    /**
     * createTime comes from System.currentTimeMillis at construction, so a row saved later still
     * carries the moment the object was made.
     */
    public DataCache(String id, String content) {
        super();
        this.id = id;
        this.content = content;
        this.createTime = System.currentTimeMillis();
    }

}
