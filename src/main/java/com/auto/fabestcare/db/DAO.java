/*
 * Stores the app's local data in one SQLite database behind a single shared DAO instance. It holds
 * saved cars with a selection flag, traffic-violation query records, avatar URLs keyed by phone
 * number, and up to three frequently used car brands. Each data method reopens the shared
 * connection if an earlier call closed it, runs one query or write, and then closes the connection
 * again. The nested helper creates all four tables on a fresh install and moves older schemas
 * forward one version step at a time. Reads turn cursor rows into bean objects; writes return a
 * row id or row count, or -2 when no write completed.
 */
package com.auto.fabestcare.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CarBean;
import com.auto.fabestcare.bean.IllegalQueryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Class:数据库操作
 */
public class DAO {
    /**
     * Owns the database file and is reused to reopen the connection, because every data method
     * closes it when it finishes.
     */
    private SqliteHelper mHelper = null;

    /**
     * Passed to the helper as the schema version; a higher number than the one stored on the
     * device makes the helper run onUpgrade with the old number.
     */
    private static final int version = 5;

    private static final String DATABASE_NAME = "fabestcare.db";

    /**
     * Opening the writable database here makes the helper run onCreate or onUpgrade right away,
     * before any data method is called.
     */
    public DAO(Context context) {
        mHelper = new SqliteHelper(context);
        db = mHelper.getWritableDatabase();
    }


    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * connection the constructor opens. The field is shared by all methods, and it is usually
     * closed between calls.
     */
    private SQLiteDatabase db = null;

    /**
     * Opens the database only when the shared connection is closed, which forces the helper's
     * create or upgrade step, and then always closes it again.
     */
    public void createDataBase() {
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private static DAO mInstance;

    /**
     * Synchronized so that concurrent first calls build only one instance; the context from the
     * first call is kept, and later contexts are ignored.
     */
    public synchronized static DAO getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DAO(context);
        }
        return mInstance;
    }

    /*********用户信息*********/
    private static final String SQL_USER = "create table if not exists " + USER.TABLE_NAME + "(" + USER.PHONE + " text," + USER.HEAD_URL + " text)";

    /**
     * 常用车辆品牌
     */
    private static final String SQL_CREATE_CHANGYONG_CAR = "create table if not exists changyong_carBrand(brand_id text,logo_url text,name text)";

    /**
     * 插入常用车辆，最多保留3个
     */
    public long insertChangYongCarBrand(BrandBean entity) {
        // Keeps the table at three brands by removing the first row the unordered query returns
        // before adding the new one. For example, with A, B and C stored, inserting D usually
        // drops A. Both list calls close the connection, which is why the reopen check below is
        // needed. The delete matches on brand_id, so it removes every row that shares A's id.
        if (getChangYongCarBrandList().size() == 3) {
            deleteChangYongCarBrand(getChangYongCarBrandList().get(0));
        }
        // -2 marks that no insert was attempted; SQLiteDatabase.insert itself returns -1 on
        // failure.
        long result = -2;
        if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("brand_id", entity.id);
        cv.put("name", entity.name);
        cv.put("logo_url", entity.logo_url);
        if (db != null) {
            result = db.insert("changyong_carBrand", null, cv);
        }
        if (db != null) {
            db.close();
        }
        return result;
    }


    /**
     * 选择所有常用车辆
     */
    public List<BrandBean> getChangYongCarBrandList() {
        List<BrandBean> list = new ArrayList<>();
        Cursor c = null;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                c = db.query("changyong_carBrand", null, null, null,
                        null, null, null);
                // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
                // is skipped and an empty list is returned.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    BrandBean item = new BrandBean();
                    item.id = c.getString(c.getColumnIndex("brand_id"));
                    item.name = c.getString(c.getColumnIndex("name"));
                    item.logo_url = c.getString(c.getColumnIndex("logo_url"));
                    list.add(item);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 删除常用车辆
     */
    public void deleteChangYongCarBrand(BrandBean entity) {
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                // Matches on brand_id alone, so duplicate rows of the same brand are all removed
                // together.
                db.delete("changyong_carBrand", "brand_id=?", new String[]{entity.id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * ****违章*******
     */

    private static final String SQL_ILLEGAL = "create table if not exists " + ILLEGAL.TABLE_NAME + "("
            + ILLEGAL.CITY + " text,"
            + ILLEGAL.CAR_CODE + " text,"
            + ILLEGAL.ENGINENO + " text,"
            + ILLEGAL.CLASSNO + " text,"
            + ILLEGAL.NUM + " integer,"
            + ILLEGAL.POINT + " integer,"
            + ILLEGAL.MONEY + " integer)";


    /**
     * 插入违章查询
     */
    public long insertIllegalQuery(IllegalQueryEntity entity) {
        // This method has no try block, so an exception from opening the database reaches the
        // caller instead of being logged.
        long result = -2;
        if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
        // Only the four identifying columns are written here; num, point and money are filled in
        // later by updataIllegalCar for the same car code.
        ContentValues cv = new ContentValues();
        cv.put(ILLEGAL.CITY, entity.getCity());
        cv.put(ILLEGAL.CAR_CODE, entity.getCar_code());
        cv.put(ILLEGAL.ENGINENO, entity.getEngineno());
        cv.put(ILLEGAL.CLASSNO, entity.classno);
        if (db != null) {
            result = db.insert(ILLEGAL.TABLE_NAME, null, cv);
        }
        if (db != null) {
            db.close();
        }
        return result;
    }


    /**
     * 获取所有违章查询
     */
    public ArrayList<IllegalQueryEntity> getIllegalQueryList() {
        ArrayList<IllegalQueryEntity> list = new ArrayList<IllegalQueryEntity>();
        Cursor c = null;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                c = db.query(ILLEGAL.TABLE_NAME, null, null, null,
                        null, null, null);
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    IllegalQueryEntity item = new IllegalQueryEntity();
                    item.setCity(c.getString(c.getColumnIndex(ILLEGAL.CITY)));
                    item.setCar_code(c.getString(c.getColumnIndex(ILLEGAL.CAR_CODE)));
                    item.setEngineno(c.getString(c.getColumnIndex(ILLEGAL.ENGINENO)));
                    item.classno = c.getString(c.getColumnIndex(ILLEGAL.CLASSNO));
                    item.num = c.getInt(c.getColumnIndex(ILLEGAL.NUM));
                    item.point = c.getInt(c.getColumnIndex(ILLEGAL.POINT));
                    item.money = c.getInt(c.getColumnIndex(ILLEGAL.MONEY));
                    list.add(item);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /**
     * 更新违章车辆
     */
    public int updataIllegalCar(IllegalQueryEntity entity) {
        // Returns -2 if the database was unavailable or an exception was caught; otherwise it
        // returns the number of rows changed, which is 0 when no row has this car code.
        int result = -2;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            ContentValues cv = new ContentValues();
            cv.put(ILLEGAL.NUM, entity.num);
            cv.put(ILLEGAL.POINT, entity.point);
            cv.put(ILLEGAL.MONEY, entity.money);
            if (db != null) {
                // Every row with a matching car code receives the same counts, because car code is
                // the only key used.
                result = db.update(ILLEGAL.TABLE_NAME, cv, ILLEGAL.CAR_CODE + "=?", new String[]{entity.getCar_code()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 删除违章车辆
     */
    public void deleteIllegalCar(String car_code) {
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                // Removes every stored query for this car code, whatever its city.
                db.delete(ILLEGAL.TABLE_NAME, ILLEGAL.CAR_CODE + "=?", new String[]{car_code});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * *****车辆信息*******
     **/
    private static final String SQL_CREATE_CAR = "create table if not exists car(id text,brand text,picurl text,series text,false text,seriesid text,type text)";

    /**
     * 删除一辆车辆
     */
    public void deleteCar(String car_id) {
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                // Deletes by the car's id text, so every row with that id is removed.
                db.delete("car", "id=?", new String[]{car_id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 删除全部车辆
     */
    public void deleteAllCar() {
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                // A null where clause deletes all rows and keeps the table.
                db.delete("car", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 插入车辆
     */
    public long insertCar(CarBean car) {
        long result = -2;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            ContentValues cv = new ContentValues();
            cv.put("id", car.id);
            cv.put("brand", car.brand);
            cv.put("picurl", car.picurl);
            cv.put("series", car.series);
            cv.put("type", car.type);
            // The column is literally named "false" and stores the selection state as text; getCar
            // selects rows where it equals "true".
            cv.put("false", car.isSelect);
            cv.put("seriesid", car.seriesid);

            if (db != null) {
                result = db.insert("car", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public int updataCarSelectState(CarBean car) {
        int result = -2;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            ContentValues cv = new ContentValues();
            // Only the selection column changes; callers that switch selection must update the old
            // car and the new car separately.
            cv.put("false", car.isSelect);
            if (db != null) {
                result = db.update("car", cv, "id=?", new String[]{car.id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public ArrayList<CarBean> getCarList() {
        ArrayList<CarBean> list = new ArrayList<CarBean>();
        Cursor c = null;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                c = db.query("car", null, null, null,
                        null, null, null);
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    CarBean item = new CarBean();
                    item.id = c.getString(c.getColumnIndex("id"));
                    item.brand = c.getString(c.getColumnIndex("brand"));
                    item.picurl = c.getString(c.getColumnIndex("picurl"));
                    item.series = c.getString(c.getColumnIndex("series"));
                    item.type = c.getString(c.getColumnIndex("type"));
                    // The selection flag comes back as the stored string, not a boolean.
                    item.isSelect = c.getString(c.getColumnIndex("false"));
                    item.seriesid = c.getString(c.getColumnIndex("seriesid"));
                    list.add(item);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 获取选中的车辆（"false"列保存选中状态）
     */
    public CarBean getCar() {
        // Stays null when no car has the flag "true", so callers must handle a null result.
        CarBean item = null;
        Cursor c = null;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                c = db.query("car", null, "false=?", new String[]{"true"}
                        , null, null, null, null);
                c.moveToFirst();
                // Each matching row replaces the item, so if several cars are flagged "true", the
                // last row returned wins.
                while (!c.isAfterLast()) {
                    item = new CarBean();
                    item.id = c.getString(c.getColumnIndex("id"));
                    item.brand = c.getString(c.getColumnIndex("brand"));
                    item.picurl = c.getString(c.getColumnIndex("picurl"));
                    item.series = c.getString(c.getColumnIndex("series"));
                    item.type = c.getString(c.getColumnIndex("type"));
                    item.isSelect = c.getString(c.getColumnIndex("false"));
                    item.seriesid = c.getString(c.getColumnIndex("seriesid"));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

    /**
     * 获取头像地址
     */
    public String getHeadUrl(String phone) {
        // The empty string is returned when no row exists for the phone or when the read fails.
        String headUrl = "";
        Cursor c = null;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            if (db != null) {
                c = db.query(USER.TABLE_NAME, null, USER.PHONE + "=?", new String[]{phone}
                        , null, null, null, null);
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // If more than one row holds this phone, the last row read decides the result.
                    headUrl = c.getString(c.getColumnIndex(USER.HEAD_URL));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return headUrl;
    }

    /**
     * 插入用户头像
     */
    public long insertUserHead(String phone, String headUrl) {
        long result = -2;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
            ContentValues cv = new ContentValues();
            cv.put(USER.PHONE, phone);
            cv.put(USER.HEAD_URL, headUrl);
            if (db != null) {
                // Inserts without checking for an existing row, so calling it twice for one phone
                // leaves two rows.
                result = db.insert(USER.TABLE_NAME, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 更新头像地址
     */
    public int updataHeadUrl(String phone, String headUrl) {
        int result = -2;
        try {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }

            ContentValues cv = new ContentValues();
            cv.put(USER.HEAD_URL, headUrl);
            if (db != null) {
                // Returns 0 when no row holds this phone; in that case no avatar is stored until
                // insertUserHead is called.
                result = db.update(USER.TABLE_NAME, cv, USER.PHONE + "=?", new String[]{phone});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Connects the schema SQL strings to the Android open and upgrade lifecycle for the one
     * database file.
     */
    private static class SqliteHelper extends SQLiteOpenHelper {
        private Context context;

        public SqliteHelper(Context context) {
            super(context, DATABASE_NAME, null, version);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_CAR);
            db.execSQL(SQL_ILLEGAL);
            db.execSQL(SQL_USER);
            db.execSQL(SQL_CREATE_CHANGYONG_CAR);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // apply every step between the old and the new version
            if (oldVersion < 2 && newVersion >= 2) {
                // Version 1 databases have only the city, car code and engine number columns, so
                // the four later columns are added here.
                String SQL_ILLEGAL_CLASSNO = "alter table " + ILLEGAL.TABLE_NAME + " add " + ILLEGAL.CLASSNO + " text";
                String SQL_ILLEGAL_NUM = "alter table " + ILLEGAL.TABLE_NAME + " add " + ILLEGAL.NUM + " integer";
                String SQL_ILLEGAL_POINT = "alter table " + ILLEGAL.TABLE_NAME + " add " + ILLEGAL.POINT + " integer";
                String SQL_ILLEGAL_MONEY = "alter table " + ILLEGAL.TABLE_NAME + " add " + ILLEGAL.MONEY + " integer";
                db.execSQL(SQL_ILLEGAL_CLASSNO);
                db.execSQL(SQL_ILLEGAL_NUM);
                db.execSQL(SQL_ILLEGAL_POINT);
                db.execSQL(SQL_ILLEGAL_MONEY);
            }
            if (oldVersion < 3 && newVersion >= 3) {
                // Adds the selection column named "false" and seriesid to cars saved under
                // versions before 3.
                String SQL_CAR_ISSELECT = "alter table car add false text";
                db.execSQL(SQL_CAR_ISSELECT);
                String SQL_CAR_SERIES = "alter table car add seriesid text";
                db.execSQL(SQL_CAR_SERIES);
            }
            if (oldVersion < 4 && newVersion >= 4) {
                // Upgrading from version 2 to version 5 runs this step and the next one in order,
                // adding the user table and then the brand table.
                db.execSQL(DAO.SQL_USER);
            }
            // Uses "if not exists", so it is harmless if the table is already there.
            if (oldVersion < 5 && newVersion >= 5) {
                db.execSQL(SQL_CREATE_CHANGYONG_CAR);
            }
        }
    }

}
