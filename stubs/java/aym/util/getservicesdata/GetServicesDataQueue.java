/*
 * Stand-in for the aym utility library's request queue entry (no registry serves it), written from
 * the app's callers. One request: the params go to ip + actionName as a form POST, or as the query
 * of a GET when setGet(true); GetServicesDataUtil runs it off the main thread and hands the entry
 * back to its callback on the main thread, where isOk() tells whether a response came and getInfo()
 * holds its body.
 */
package aym.util.getservicesdata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GetServicesDataQueue {

    /** The caller's request code, handed back with the answer. */
    public int what;

    private String ip = "";
    private String actionName = "";
    private boolean get;
    private Map<String, String> params;
    private GetServicesDataUtil.IGetServicesDataCallBack callBack;

    private boolean ok;
    private String info;

    public GetServicesDataQueue() {
    }

    /** tag is the caller's own object; the request does not use it. */
    public GetServicesDataQueue(int what, Object tag, boolean get, String ip, String actionName,
            Map<String, String> params, GetServicesDataUtil.IGetServicesDataCallBack callBack) {
        this.what = what;
        this.get = get;
        setIp(ip);
        setActionName(actionName);
        this.params = params;
        this.callBack = callBack;
    }

    public void setIp(String ip) {
        this.ip = ip == null ? "" : ip;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName == null ? "" : actionName;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public void setCallBack(GetServicesDataUtil.IGetServicesDataCallBack callBack) {
        this.callBack = callBack;
    }

    /** True when the server answered with a 2xx status. */
    public boolean isOk() {
        return ok;
    }

    /** The response body, null when no answer came. */
    public String getInfo() {
        return info;
    }

    GetServicesDataUtil.IGetServicesDataCallBack getCallBack() {
        return callBack;
    }

    /** Sends the request and keeps the answer; blocks, so it runs off the main thread. */
    void load() {
        ok = false;
        info = null;
        try {
            String form = formOf(params);
            String url = ip + actionName;
            if (get && form.length() > 0) {
                url += url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
                url += form;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            try {
                if (!get) {
                    byte[] body = form.getBytes("UTF-8");
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int code = connection.getResponseCode();
                ok = code >= 200 && code < 300;
                if (ok) {
                    info = readAll(connection.getInputStream());
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            ok = false;
            info = null;
        }
    }

    /** The params as application/x-www-form-urlencoded text. */
    private static String formOf(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
