package app.camera.protocol;

import java.util.Arrays;

public class CommandResponse {
    public int major, minor;
    public String currentVersion, latestVersion;
    public CommandResponse(byte[] array) {
        try {
            major = array[0];
            minor = array[1];

            // Each field is a 10-byte slot, ended by a NUL unless the text fills all ten bytes.
            currentVersion = new String(Arrays.copyOfRange(array, 2, 12));
            currentVersion = currentVersion.split("\0", -1)[0];
            latestVersion = new String(Arrays.copyOfRange(array, 12, 22));
            latestVersion = latestVersion.split("\0", -1)[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
