/*
 * Keeps a per-device delay value in step with a JSON table stored on external storage. The table
 * is first copied in from bundled assets, may later be replaced by a newer copy downloaded from a
 * server, and is then parsed to pick the delay for this phone's manufacturer, brand and model.
 * initDelay copies the table if needed and loads it without touching the network. checkForUpdate
 * also copies if needed, then fetches the server's version number on a background thread and
 * compares it with the local file's "version" field. Only when the server's number is higher does
 * it download the table again and reload. Every load runs on its own thread and hands its result
 * to AccountManager.setAecmDelay, and all methods read and write the one file at filePath plus
 * fileName.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import app.callback.TaskCallback;
import app.callback.dialog.DialogTaskCallback;

import com.qvis.iaccess.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AecmDelayConfig {
    private Context context;
    private String fileName = "delayTypes.json";
    /**
     * Directory for the table: the external storage root followed by the app name. When storage is
     * not mounted, getSdCardPath returns null and string concatenation makes this path begin with
     * the text "null".
     */
    private String filePath;

    public AecmDelayConfig(Context context) {
        this.context = context;
        filePath = SdCardHelper.getInstance().getSdCardPath() + "/" + context.getString(R.string.app_name);
    }

    /**
     * Returns the table's top-level "version" integer. A missing file reads as an empty string, so
     * JSONObject throws and -1 comes back. Since -1 is below any non-negative server version,
     * checkForUpdate then downloads.
     */
    private int getLocalVersion() {
        int version = -1;
        StringBuilder stringBuilder = readLocalJson();
        try {
            JSONObject json = new JSONObject(stringBuilder.toString());
            version = json.getInt("version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("本地版本号为: " + version);

        return version;
    }

    /**
     * Appends lines with no separator and never returns null. On a missing or unreadable file it
     * returns whatever was read before the failure, which may be empty.
     */
    private StringBuilder readLocalJson() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(filePath + "/" + fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fis, "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            inputStreamReader.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder;
    }

    /**
     * Acts only when the table file is absent: it creates the directory and copies the whole
     * "aecm" asset folder into it. An existing file, even an older one, is left as it is.
     */
    private void copyDefaultFileIfMissing() {
        File file = new File(filePath, fileName);
        if (!file.exists()) {
            HttpDownloader.createDir(filePath);
            try {
                copyAssets(context, "aecm", filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reading, parsing and storing run on a new thread, so the caller returns at once. The chosen
     * value reaches the rest of the app only through AccountManager.
     */
    private void loadDelayFromFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = readLocalJson();
                int type = getDelayForDevice(stringBuilder);
                AccountManager.getInstance(context).setAecmDelay(type);
            }
        }).start();
    }

    public void checkForUpdate() {
        // Seeding first means getLocalVersion compares against the bundled table rather than
        // reporting -1 on a first run.
        copyDefaultFileIfMissing();
        fetchServerVersion(new DialogTaskCallback(context) {
            @Override
            public void reset() {
                super.reset();
                Logger.info("获取服务器version失败: ");
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Logger.info("获取服务器version成功: " + o);
                int localVersion = getLocalVersion();
                // o is the Integer passed by fetchServerVersion. With local 3 and server 4 the
                // file is downloaded; when they are equal, or local is higher, nothing changes.
                if (localVersion < (int) o) {
                    Logger.info("服务器版本更新,开始下载新文件");
                    //开始下载
                    HttpDownloader.download("http://api2.doorbell-service.example/aecm//delayTypes.json", filePath + "/" + fileName, new DialogTaskCallback() {
                        @Override
                        public void reset() {
                            super.reset();
                            Logger.info("从服务器下载文件失败");
                            //拷贝assets
                            copyDefaultFileIfMissing();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            Logger.info("从服务器下载文件成功");
                            super.onSuccess(o);
                            loadDelayFromFile();
                        }
                    });
                } else {
                    Logger.info("版本已为最新");
                }
            }
        });
    }

    /**
     * The asset copy finishes synchronously before loadDelayFromFile starts its thread, so on a
     * first run the loader already sees the bundled table.
     */
    public void initDelay() {
        copyDefaultFileIfMissing();
        loadDelayFromFile();
    }

    /**
     * 将源文件夹的数据复制到目标文件夹
     *
     * @param context context
     * @param assetsDirName 源文件夹
     * @param targetDirName 目标文件夹
     *
     */
    private static void copyAssets(Context context, String assetsDirName, String targetDirName) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] filenames = assetManager.list(assetsDirName);

        for (String filename : filenames) {
            String outFile = targetDirName + File.separator + filename;
            //直接复制文件保留
            String inFile = assetsDirName + File.separator + filename;
            if (assetsDirName.equals("")) {// 根目录时直接使用文件名
                inFile = filename;
            }
            Logger.info("========= assets: " + assetsDirName + "  filename: " + filename + " infile: " + inFile + " outFile: " + outFile);
            try {
                copyAndClose(context.getAssets().open(inFile), new FileOutputStream(outFile));
            } catch (IOException e) {
                // 如果捕捉到错误则判断为文件夹
                e.printStackTrace();
                File file = new File(outFile);
                file.mkdir();
                copyAssets(context, inFile, outFile);
            }
        }
    }

    /**
     * Both streams are closed only when copyStream returns normally. If it throws, the exception
     * reaches the caller with the streams still open.
     */
    private static void copyAndClose(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out);
        closeQuietly(in);
        closeQuietly(out);
    }

    private static void closeQuietly(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void closeQuietly(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Writing only len bytes keeps a short final
     * chunk from carrying stale bytes left in the buffer.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] temp = new byte[1024];
        int len = 0;
        while (-1 != (len = in.read(temp))) {
            out.write(temp, 0, len);
        }
    }

    /**
     * 从指定json文件中找到该型号指定的delay值
     */
    private int getDelayForDevice(StringBuilder jsonStr) {
        int delay = 80;
        if (jsonStr == null) {
            Logger.info("json文件为空,设置的delay为:" + delay);
            return delay;
        }
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String brand = "";
        // Brand is the model text before the first space, or before the first hyphen if there is
        // no space. "SM-G9500" gives "SM" and "Redmi Note 8" gives "Redmi". A model with neither,
        // or one starting with the separator, keeps an empty brand.
        int index = model.indexOf(model.indexOf(" ") > 0 ? " " : "-");// 处理出现空格或-的情况
        if (index > 0) {
            brand = model.substring(0, index);
        }
        Logger.info("当前手机的型号为:" + model + " 品牌为:" + brand + " 制造商为: " + manufacturer);
        try {
            JSONObject json = new JSONObject(jsonStr.toString());
            delay = json.optInt("default", delay);
            // Runs after optInt, so a missing manufacturer key throws here and keeps the table's
            // "default" (or 80).
            delay = json.getInt(manufacturer);
            Logger.info("查询到制造商 默认值为:" + delay);
        } catch (JSONException e) {
            Logger.info("未查询到匹配的制造商");
        }
        try {
            JSONObject json = new JSONObject(jsonStr.toString());
            Logger.debug("json信息 :" + jsonStr.toString());
            JSONArray jsonArrayBrand = json.getJSONArray(brand);
            for (int i = 0; i < jsonArrayBrand.length(); i++) {
                JSONObject jsonObj = jsonArrayBrand.getJSONObject(i);
                if (jsonObj.getString("type").equalsIgnoreCase("default")) {
                    delay = jsonObj.getInt("delay");
                    Logger.info("查询到该系列delay值: " + delay);
                }
                // A type that is a substring of the model wins and ends the loop, so a "default"
                // entry placed after it can no longer override it. A malformed entry throws and
                // keeps whatever was set before it.
                if (model.contains(jsonObj.getString("type"))) {
                    delay = jsonObj.getInt("delay");
                    Logger.info("查询到具体型号delay值: " + delay);
                    break;
                }
            }
        } catch (JSONException e) {
            Logger.error("未找到该型号的手机");
        }
        Logger.info("设定的delay值为: " + delay);
        return delay;
    }

    /**
     * On a new thread, with a 3000 ms connect timeout and a 5000 ms read timeout, requests the
     * version document. Only an HTTP 200 answer reaches a callback: a parsed "version" goes to
     * onSuccess as an Integer, and a JSON failure calls reset. Both are invoked from this worker
     * thread. Any other status, or any exception from the request, is only logged.
     */
    private void fetchServerVersion(TaskCallback taskCallback) {
        Logger.info("开始获取服务器AECM_DELAY文件版本号");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    HttpClient client = new DefaultHttpClient();
                    HttpParams httpParams = client.getParams();
                    // 设置网络超时参数
                    HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
                    HttpConnectionParams.setSoTimeout(httpParams, 5000);
                    HttpGet request = new HttpGet("http://api2.doorbell-service.example/aecm//version.json");
                    HttpResponse response = client.execute(request);

                    // 200表示请求返回正常
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        if (null != entity) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(entity
                                    .getContent(), "UTF-8"), 8192);
                            String line;
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line + "\n");
                            }
                            reader.close();
                        }
                        try {
                            JSONObject json = new JSONObject(stringBuilder.toString());
                            taskCallback.onSuccess(json.getInt("version"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            taskCallback.reset();
                        }
                    }
                } catch (Exception e) {
                    Logger.info("服务器AECM_DELAY文件版本号获取失败");
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
