/*
 * Gives the app read and write access to a SQLite database file that is copied once from the raw
 * resource pba_db into the app's files directory and then opened by the constructor. getProvinces
 * and getProvincesByDb read the PROVINCE table, getAddressNameById reads tb_region, and generic
 * query, insert, delete and update helpers all run on the same open connection held in db.
 * getProvinces and getProvincesByDb close that connection when they finish, so any later call on
 * the same instance needs a new SQLiteManager to be constructed first.
 */
package com.jalsaria.cosmetcs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.CityItem;
import com.jalsaria.cosmetics.entity.CityListItem;
import com.jalsaria.cosmetics.entity.IndexItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/******************************
 * 数据库管理 与值没有关系
 */
public class SQLiteManager {

    // 数据库名称
    private static final String DB_NAME = "pba_db.db";
    // 表名称
    private static final String TABLE_NAME = "PROVINCE";
    // 列名称
    private static final String COLUM_ID = "provinceid";
    // 列名称
    private static final String COLUM_NAME = "provincename";

    //数据库实例对象
    private SQLiteDatabase db;


    // 实例化
    public SQLiteManager(Context context) {
        // 数据库文件的完整路径
        String dbFile = context.getFilesDir().getPath() + context.getPackageName() + "/database/" + DB_NAME;
        // 如果目标数据库文件不存在，则将原始数据库拷贝过去
        File file = new File(dbFile);
        // The copy runs only when the target file is absent, so an existing database, including
        // rows written to it later, is kept across launches.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            InputStream is = context.getResources().openRawResource(R.raw.pba_db);
            // The resource is streamed through a 5 KB buffer; each read returns the byte count
            // actually filled, and only that many bytes are written, so the last partial chunk is
            // not padded.
            byte[] buffer = new byte[5 * 1024];
            int length = 0;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Deleting the partly written file makes the next construction retry the copy; in
                // this run openOrCreateDatabase then opens a new empty database at that path.
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                // The streams are closed again here so they are released even when an exception
                // skipped the closes in the try block.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 自己生成的数据库文件，可读可写
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
    }


    // 取省市区数据
    public List<CityListItem> getProvinces() {
        // The query has no ORDER BY, so rows come in whatever order SQLite returns them, and names
        // group together only when equal names are adjacent.
        List<CityListItem> lstProvinces = new ArrayList<CityListItem>();
        // 查询目标表的数据
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUM_ID, COLUM_NAME}, null, null, null, null, null);
        // 返回结果集的数量
        int nCount = cursor.getCount();
        String str = "";
        System.out.println("====Database size====" + nCount);
        // 将获取的数据放入一个实体类，然后将实体类放入list里面返回
        if (cursor.moveToFirst()) {
            for (int i = 0; i < nCount; i++) {
                String strName = cursor.getString(cursor.getColumnIndex(COLUM_NAME));
                // An IndexItem is added whenever a row's name differs from the previous row's, and
                // a CityItem is added for every row; names A, A, B give IndexItem A, CityItem A,
                // CityItem A, IndexItem B, CityItem B.
                if (!str.equals(strName)) {
                    str = strName;
                    IndexItem indexItem = new IndexItem(str);
                    if (indexItem != null) {
                        lstProvinces.add(indexItem);
                    }
                }

                String strname = cursor.getString(cursor.getColumnIndex(COLUM_NAME));
                CityItem cityItem = new CityItem(strname);
                if (cityItem != null) {
                    lstProvinces.add(cityItem);
                }
                // 移动到下一条数据
                cursor.moveToNext();
            }
        }

        // The cursor is released first, then close() shuts the connection, after which this
        // instance can no longer query.
        cursor.close();
        // 用完数据立即关闭
        close();
        return lstProvinces;
    }


    /**
     * Returns the name of every PROVINCE row, one string per row in cursor order, with no grouping
     * or removal of duplicates, and closes the database afterwards like getProvinces.
     */
    public List<String> getProvincesByDb() {
        List<String> lstProvinces = new ArrayList<>();
        // 查询目标表的数据
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUM_ID, COLUM_NAME}, null, null, null, null, null);

        // 将每一条数据的名称放入list里面返回
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String strProvince = cursor.getString(cursor.getColumnIndex(COLUM_NAME));
            lstProvinces.add(strProvince);
        }
        cursor.close();
        // 用完数据立即关闭
        close();
        return lstProvinces;
    }


    // 关闭数据库连接
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * The SQL string runs as given with no bound arguments, and the returned Cursor stays open;
     * the caller must close it.
     */
    public Cursor selectSql(String sql) {
        return db.rawQuery(sql, null);
    }

    /******************************
     * 查询记录
     *
     * @param sql       SQL查询语句
     * @param selection 查询selection
     * @return 记录集
     */
    public List<HashMap<String, String>> queryRecord(String sql, String... selection) {
        Cursor cursor = db.rawQuery(sql, selection);
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map;
        // moveToNext on a fresh cursor moves to the first row, so the loop visits every row and
        // yields an empty list when nothing matches.
        while (cursor.moveToNext()) {
            map = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Each row becomes a map keyed by column name with SQL NULL turned into ""; a row
                // with region_id 5 and a null region_name yields {region_id=5, region_name=}, and
                // two columns with the same name keep only the later value.
                map.put(cursor.getColumnName(i), nullToString(cursor.getString(i)));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }

    public String getAddressNameById(String id) {
        String sql = null;
        String regionName = null;
        List<HashMap<String, String>> sqlList = null;
        // An empty or null id returns null without querying, while an id with no matching row
        // returns "", so callers can tell the two cases apart.
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            sql = "SELECT * FROM tb_region WHERE region_id=?";
            sqlList = queryRecord(sql, id);
            regionName = "";

            // Only the first matching row is read; if that row has no region_name column the map
            // lookup gives null.
            if (sqlList != null && !sqlList.isEmpty()) {
                regionName = sqlList.get(0).get("region_name");
            }
        }
        return regionName;
    }

    /******************************
     * 如果为Null，则替换为空字符串
     *
     * @param str 查询是否为空的字符串
     * @return 字符串
     */
    private String nullToString(String str) {
        return str == null ? "" : str;
    }

    /******************************
     * 增加
     *
     * @param tabName 表名称
     * @param value   内容
     */
    public void addRecord(String tabName, ContentValues value) {
        // The row id or -1 returned by insert is discarded, so callers cannot tell whether the row
        // was added.
        db.insert(tabName, null, value);
    }

    /******************************
     * 刪除
     *
     * @param table       表名称
     * @param whereClause 删除条件
     * @param selection   删除value值
     */
    public void delRecord(String table, String whereClause, String... selection) {
        // Placeholders in whereClause are bound from selection in order; a null whereClause
        // deletes every row of the table, and the count of deleted rows is discarded.
        db.delete(table, whereClause, selection);
    }

    /******************************
     * 更新
     *
     * @param table       表名
     * @param value       要更新为的值
     * @param whereClause 条件
     * @param selection   条件value值
     */
    public void updataRecord(String table, ContentValues value, String whereClause, String... selection) {
        // Arguments bind the same way as in delRecord; the number of updated rows returned by
        // update is ignored.
        db.update(table, value, whereClause, selection);
    }
}
