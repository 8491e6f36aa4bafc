/*
 * Table and column names for per-phone avatar URLs used by DAO.
 */
package com.auto.fabestcare.db;

/**
 * Class:用户信息
 */
public class USER {
    public static final String TABLE_NAME = "user";
    public static final String PHONE = "phone";
    public static final String HEAD_URL = "headurl";
}
