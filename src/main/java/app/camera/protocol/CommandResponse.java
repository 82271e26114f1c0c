package app.camera.protocol;

import java.util.Arrays;

public class CommandResponse {
    public int major, minor;
    public String username, password;
    public CommandResponse(byte[] array) {
        try {
            major = array[0];
            minor = array[1];

            // Each field is a 10-byte slot, ended by a NUL unless the text fills all ten bytes.
            username = new String(Arrays.copyOfRange(array, 2, 12));
            username = username.split("\0", -1)[0];
            password = new String(Arrays.copyOfRange(array, 12, 22));
            password = password.split("\0", -1)[0];
            Arrays.copyOfRange(array, 22, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
