/*
 * Column and table names for the violation query table; DAO builds its create, upgrade and query
 * statements from them.
 */
package com.auto.fabestcare.db;

/**
 * Class:违章结果保存数据表
 */
public class ILLEGAL {
    public static final String TABLE_NAME = "illegalresult";
    public static final String CITY = "city";
    public static final String CAR_CODE = "carcode";
    public static final String ENGINENO = "engineno";
    public static final String CLASSNO = "classno";
    public static final String NUM = "num";
    public static final String POINT = "point";
    public static final String MONEY = "money";
}
