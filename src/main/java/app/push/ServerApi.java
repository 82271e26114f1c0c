/*
 * Thin static wrappers forward login and node list, add, delete and modify requests to a
 * ClientCore, and results are reported to the Handler passed in. Only loginUser uses its Context.
 * The other methods accept one but pass only their remaining arguments through.
 */
package app.push;

import android.content.Context;
import android.os.Handler;

import com.Player.web.websocket.ClientCore;

public class ServerApi {

    public static void loginUser(Context context,ClientCore clientCore,String user, String pwd,
                                 Handler handler) {
        // user and pwd are passed straight through; PushService calls this with the fixed
        // "nologinuser" values.
        clientCore.loginServerAtUserId(context,user,pwd,handler);
    }
    /**
     * offset, sort and maxSize reach ClientCore unchanged, and this method does no paging of its
     * own.
     */
    public static void getNodeList(Context context,ClientCore clientCore,int offset, int sort,
                                   int maxSize, Handler handler) {
        clientCore.getNodeList(offset,  sort , maxSize, handler);
    }
    public static void addNodeInfo(
            Context context,ClientCore clientCore,
            String gid,
            int channel, int umid, int netMode, int bindId,
            String user, String pwd, int verifyMode, String country,
            String serverHost, int serverPort, int devType, int sort, Handler handler) {

        // Every parameter after clientCore is forwarded in the same order. Because most are ints,
        // swapping two of them, such as channel and umid, still compiles.
        clientCore.addNodeInfo( gid,
                 channel,  umid,  netMode,  bindId,
                 user,  pwd,  verifyMode,  country,
                 serverHost,  serverPort,  devType,  sort,  handler);
    }
    public static void deleteNodeInfo(
            Context context,ClientCore clientCore,
            String gid,
            int channel, int umid,
            Handler handler) {
        // The node to delete is identified only by gid, channel and umid.
        clientCore.deleteNodeInfo( gid,
                 channel,  umid,
                handler);
    }
    public static void modifyNodeInfo(
            Context context,ClientCore clientCore,
            String gid,
            String user, int verifyMode, int devType,
            String srcPreset, String dstPreset, int presetType,
            String presetName, String presetValue,
            int serverPort, int serverMode, Handler handler) {
        // Inserts a fixed 0 as the fourth argument, between verifyMode and devType, so callers
        // can't choose that value through this wrapper.
        clientCore.modifyNodeInfo( gid,
                user,  verifyMode,  0,  devType,
                srcPreset,  dstPreset,  presetType,
                presetName,  presetValue,
                serverPort,  serverMode,  handler);
    }
}
