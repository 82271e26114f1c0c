/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.Source;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A node's connection parameters. The text form is "key=value" pairs joined by '&', values URL
 * encoded: addr, port, user, pwd, id (the device's GID), stream, vendor, ch (0-based channel).
 */
public class TDevNodeInfor {
    public String pAddress;
    public int devport;
    public String pDevUser;
    public String pDevPwd;
    public String pDevId;
    public int streamtype;
    public int dwVendorId;
    public int iChNo;

    /**
     * Null when the text has no device id or a number does not parse.
     */
    public static TDevNodeInfor changeToTDevNodeInfor(String connecParams, int connMode) {
        if (connecParams == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try {
            for (String pair : connecParams.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (map.get("id") == null || map.get("id").isEmpty()) {
                return null;
            }
            TDevNodeInfor info = new TDevNodeInfor();
            info.pAddress = map.get("addr");
            info.pDevUser = map.get("user");
            info.pDevPwd = map.get("pwd");
            info.pDevId = map.get("id");
            info.devport = Integer.parseInt(map.getOrDefault("port", "0"));
            info.streamtype = Integer.parseInt(map.getOrDefault("stream", "0"));
            info.dwVendorId = Integer.parseInt(map.getOrDefault("vendor", "0"));
            info.iChNo = Integer.parseInt(map.getOrDefault("ch", "0"));
            return info;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }

    public String toParams() {
        return "addr=" + enc(pAddress) + "&port=" + devport + "&user=" + enc(pDevUser) + "&pwd=" + enc(pDevPwd)
                + "&id=" + enc(pDevId) + "&stream=" + streamtype + "&vendor=" + dwVendorId + "&ch=" + iChNo;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
