/*
 * Key strings for the status, message and data fields; GetDataQueue.getInfo reuses Key_Info as the
 * prefix it strips.
 */
package com.lorreria.boli.utils;

public class JsonKeys {

    public static final String Key_Status = "status";
    public static final String Key_Msg = "msg";
    /**
     * 数据主体
     */
    public static final String Key_Info = "data";
}
