/*
 * Checks the device form's fields in a fixed order: gid first, then name, then user. Only the
 * first failure shows its toast.
 */
package com.taltalia.bell.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qvis.iaccess.R;

/**
 * Checks the device form before anything is sent: each field must be filled and fit the device
 * packets (the user name goes into a 16-byte field). A failure shows its message.
 */
public class DeviceValidator {

    /**
     * Name and gid limits count characters. The user limit counts the bytes produced by
     * StringByteUtil.
     */
    static final int MAX_NAME = 32;
    static final int MAX_GID = 32;
    static final int MAX_USER_BYTES = 16;

    private static DeviceValidator instance = new DeviceValidator();

    public static DeviceValidator getInstance() {
        return instance;
    }

    public boolean validate(Context context, String name, String gid, String user) {
        // A 33-character gid is refused with DV_Gid_Invalid, and the name and user are not
        // checked.
        if (TextUtils.isEmpty(gid) || gid.length() > MAX_GID) {
            return refuse(context, R.string.DV_Gid_Invalid);
        }
        return checkDeviceInfo(context, name, user);
    }

    public boolean checkDeviceInfo(Context context, String name, String user) {
        // trim() rejects a name that is only spaces. The length limit is still measured on the
        // untrimmed name.
        if (TextUtils.isEmpty(name) || name.trim().isEmpty() || name.length() > MAX_NAME) {
            return refuse(context, R.string.DV_Name_Invalid);
        }
        if (TextUtils.isEmpty(user) || StringByteUtil.getInstance().toBytes(user).length > MAX_USER_BYTES) {
            return refuse(context, R.string.DV_User_Invalid);
        }
        return true;
    }

    /**
     * Always returns false, so each check can return its result directly.
     */
    private boolean refuse(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        return false;
    }
}
