package com.lannelor.c5hand.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local database that DataHelper reads and writes. Every table is a cache of server
 * data kept per logged-in user (column myuserid), so an upgrade simply drops and recreates them.
 * All columns are TEXT, and no table has a key of its own: DataHelper finds rows by its own
 * columns, and its SELECT DISTINCT * queries rely on identical rows comparing equal.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yong.db";
    private static final int DB_VERSION = 1;

    /**
     * Table names with their columns, in the order they are created.
     */
    private static final String[][] TABLES = {
            { "userimusers", "userid", "username", "usergender", "useravatar", "usermobile",
                    "usercompanyid", "usercompanyname", "userindustryid", "userresume", "roleid",
                    "rolevalue", "userjob", "provinceid", "cityid", "areaid", "regionname",
                    "interest", "experience", "provide", "demand", "blocId", "myuserid" },
            { "userimdataprovince", "provinceid", "provincename", "myuserid" },
            { "userimdatacity", "cityid", "cityname", "provinceid", "myuserid" },
            { "userimdataarea", "areaid", "aredname", "cityid", "myuserid" },
            { "userimdataindustry", "dictid", "dictname", "myuserid" },
            { "userimdatalabels", "dictid", "dictname", "myuserid" },
            { "userimdataroles", "roleid", "rolename", "myuserid" },
            { "userimdatabanner", "banid", "bantitle", "banpath", "banurl", "blocid", "dindex",
                    "myuserid" },
            { "userimappslist", "appurl", "appname", "appico", "apptime", "blocid", "myuserid" },
            // datetime is never written; the lookup by messageid orders by it.
            { "userimbroadcastlist", "messageid", "typedataid", "typedataname", "content",
                    "datatime", "ext", "datetime", "myuserid" },
            { "userimpushmessage", "messageid", "typedataid", "typedataname", "content",
                    "category", "appcode", "ext", "datatime", "myuserid" },
            { "userimopenbanner", "banid", "bantitle", "banpath", "banurl", "appcode", "blocid",
                    "myuserid" },
            { "userimopenmenu", "menuid", "menuno", "menuname", "menuimg", "menuurl", "ispublic",
                    "publiclist", "childcount", "fatherid", "menutype", "appcode", "blocid",
                    "myuserid" },
            { "userimopenlistdata", "menuid", "dataid", "dataid2", "dataname", "datadata",
                    "dataurl", "appcode", "datacount", "myuserid" },
            { "userimscanninglistdata", "code", "type", "carnum", "myuserid" },
            { "userimopensign", "qrcode", "latitude", "longitude", "data", "address", "data1",
                    "data2", "data3", "data4", "data5", "type", "time", "projectid", "myuserid" },
            { "userimmodulelist", "modulecode", "modulename", "modulecode2", "modulename2",
                    "moduleico", "moduletime", "moduletype", "myuserid" },
    };

    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            sql.append(table[0]).append(" (");
            for (int i = 1; i < table.length; i++) {
                if (i > 1) {
                    sql.append(", ");
                }
                sql.append(table[i]).append(" TEXT");
            }
            sql.append(")");
            db.execSQL(sql.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String[] table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table[0]);
        }
        onCreate(db);
    }
}
