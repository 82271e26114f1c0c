/*
 * Builds fixed-layout binary payloads for camera commands by writing through a DataOutputStream
 * into a ByteArrayOutputStream, with each text field zero-padded to a fixed width. Every builder
 * is static and independent of the others, and the CMD_ constants hold command numbers as public
 * static ints.
 */
package app.camera.protocol;

import com.taltalia.bell.utils.ByteBitUtil;
import com.taltalia.bell.utils.StringByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandPacketBuilder {
    public static int CMD_2041 = 2041;           //0x07F9
    public static int CMD_2042 = 2042;           //0x07FA
    public static int CMD_2043 = 2043;           //0x07FB
    public static int CMD_2040 = 2040;           //0x07F8
    public static int CMD_2044 = 2044;           //0x07FC
    public static int CMD_2045 = 2045;           //0x07FD
    public static int CMD_2046 = 2046;           //0x07FE
    public static int CMD_2047 = 2047;           //0x07FF
    public static int CMD_2048 = 2048;           //0x0800
    public static int CMD_1952 = 1952;           //0x07a0

    /**
     * Yields 21 bytes: user_id, a zero, the permission byte, then 18 zeros. Permission 0, 1 or 2
     * is written as given, and any other value is written as 0.
     */
    public static byte[] buildHeaderPacket(byte user_id, int permission) {
        byte[] b0 = new byte[18];
        int bPermission = 0;
        switch (permission) {
            case 0:
                bPermission = 0;
                break;
            case 1:
                bPermission = 1;
                break;
            case 2:
                bPermission = 2;
                break;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // write(int) keeps only the low 8 bits, so each of these calls adds exactly one byte.
            dos.write(user_id);         //0
            dos.write(0);    //1
            dos.write(bPermission);    //2
            dos.write(b0, 0, b0.length);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
            // everything written.
            baos.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    /**
     * Yields 112 bytes: permission, a zero, a 32-byte user slot, a 64-byte password slot and 14
     * zeros. Text is encoded with the platform default charset and zero-padded; a user longer than
     * 32 bytes or a password longer than 64 throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] buildLoginPacket(byte permission, String user, String passwd) {
        byte[] username = new byte[32];
        byte[] password = new byte[64];
        byte[] nullData = new byte[14];

        byte[] usernameByte = user.getBytes();
        for (int i = 0; i < usernameByte.length; i++) {
            username[i] = usernameByte[i];
        }

        byte[] passwordByte = passwd.getBytes();
        for (int i = 0; i < passwordByte.length; i++) {
            password[i] = passwordByte[i];
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.write(permission);
            dos.write(0);
            dos.write(username, 0, username.length);
            dos.write(password, 0, password.length);
            dos.write(nullData, 0, nullData.length);
            baos.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    /**
     * Yields 36 bytes: two zeros, the channel's low byte followed by a zero, a 15-byte group slot
     * and 17 zeros. Channel 257 is written as 1, and a group longer than 15 bytes after conversion
     * makes arraycopy throw.
     */
    public static byte[] buildChannelPacket(int channel, String group) {
        byte[] dataChannel = new byte[2];
        byte[] byteGroup = new byte[15];
        byte[] dataArray = new byte[0x11];

        dataChannel[0] = (byte) channel;
        byte[] array = StringByteUtil.getInstance().toBytes(group);
        System.arraycopy(array, 0, byteGroup, 0, array.length);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.write(0);
            dos.write(0);         //1
            dos.write(dataChannel);
            dos.write(byteGroup, 0, byteGroup.length);
            dos.write(dataArray, 0, dataArray.length);
            baos.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    /**
     * Yields 32 zero bytes.
     */
    public static byte[] buildEmptyPacket() {
        byte[] data1 = new byte[4];
        byte[] data2 = new byte[28];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.write(data1, 0, data1.length);
            dos.write(data2, 0, data2.length);
            baos.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    /**
     * Yields 48 bytes: two zeros, a 16-byte user slot, a 16-byte password slot, then 14 zeros;
     * either value longer than 16 bytes after conversion makes arraycopy throw.
     */
    public static byte[] buildCredentialsPacket(String user, String passwd) {
        byte[] username = new byte[16];
        byte[] password = new byte[16];
        byte[] dataArray = new byte[14];

        byte[] usernameByte = StringByteUtil.getInstance().toBytes(user);
        System.arraycopy(usernameByte, 0, username, 0, usernameByte.length);

        byte[] passwordByte = StringByteUtil.getInstance().toBytes(passwd);
        System.arraycopy(passwordByte, 0, password, 0, passwordByte.length);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.write(0);
            dos.write(0);         //1
            dos.write(username, 0, username.length);
            dos.write(password, 0, password.length);
            dos.write(dataArray, 0, dataArray.length);
            baos.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    /**
     * Only the low 32 bits of time1 are kept before encoding. The result is the encoded time
     * followed by 20 zero bytes, so its length is the encoded length plus 20.
     */
    public static byte[] buildTimePacket(long time1) {
        byte[] sdftime = ByteBitUtil.getInstance().intToBytes((int) time1);
        byte[] time = ByteBitUtil.getInstance().encodeBytes(sdftime, sdftime.length);
        byte[] nullData = new byte[18];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.write(time, 0, time.length);
            dos.write(0);         //1
            dos.write(0);
            dos.write(nullData, 0, nullData.length);
            baos.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }
}
