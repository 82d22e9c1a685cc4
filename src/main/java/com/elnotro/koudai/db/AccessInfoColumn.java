/*
 * Names the columns of the access info table and gives each a cursor index. The indexes hold only
 * for a cursor whose columns come in PROJECTION order, in which ACCESS_SECRET comes before
 * SETEXPIRES_IN.
 */
package com.elnotro.koudai.db;

import android.provider.BaseColumns;

public class AccessInfoColumn implements BaseColumns {
    public static final String USERID = "USERID";
    public static final String USERNAME = "USERNAME";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String SETEXPIRES_IN = "SETEXPIRES_IN";
    public static final String ACCESS_SECRET = "ACCESS_SECRET";
    
    //用于query方法
    public static final String[] PROJECTION = new String[] { _ID, USERID, USERNAME, ACCESS_TOKEN, ACCESS_SECRET, SETEXPIRES_IN };
    
    //Cursor表AccessInfo各字段索引
    public static final int _ID_ACCESS = 0;
    /**
     * Each index equals that column's position in PROJECTION, counting from _ID at 0.
     */
    public static final int USERID_COLUMN = 1;
    public static final int USERNAME_COLUMN = 2;
    public static final int ACCESS_TOKEN_COLUMN = 3;
    public static final int ACCESS_SECRET_COLUMN = 4;
    public static final int SETEXPIRES_IN_COLUMN = 5;
}
