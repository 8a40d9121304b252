/*
 * A request queue entry for the backend: the constructors set the base address, which defaults to
 * GetDataConfing.ip, and getInfo strips a leading data prefix from the response text.
 */
package com.lorreria.boli.utils;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import java.util.Map;

public class GetDataQueue extends GetServicesDataQueue {
    public GetDataQueue() {
        super.setIp(GetDataConfing.ip);
        super.setGet(false);
    }

    public GetDataQueue(String ip) {
        super.setIp(ip);
        super.setGet(false);
    }


    public GetDataQueue(int what, Object object, String Action,
                        Map<String, String> map, GetServicesDataUtil.IGetServicesDataCallBack callback) {
        super(what, object, true, GetDataConfing.ip, Action, map,callback);
    }

    @Override
    public String getInfo() {
        String message = super.getInfo();
        //去掉 "data=" 前缀，只保留数据主体
        if (message != null && message.startsWith(JsonKeys.Key_Info)) {
            // Cuts at the first "=", so "data= {x}" gives "{x}". Text that starts with "data" but
            // has no "=" stays whole, because indexOf returns -1 and the cut starts at 0.
            message = message.substring(message.indexOf("=") + 1).trim();
        }
        return message;
    }
}
