package app.camera.protocol;

import java.util.Arrays;

public class CommandResponse {
    public int major, minor;
    public String username, password;
    public CommandResponse(byte[] array) {
        try {
            major = array[0];
            minor = array[1];

            // Each field is a 10-byte NUL-terminated slot. A slot without a NUL throws, and the
            // exception is swallowed.
            username = new String(Arrays.copyOfRange(array, 2, 12));
            username = username.substring(0, username.indexOf(0));
            password = new String(Arrays.copyOfRange(array, 12, 22));
            password = password.substring(0, password.indexOf(0));
            Arrays.copyOfRange(array, 22, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
