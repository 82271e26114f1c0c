/*
 * Holds static arrays of integer device type codes grouped by feature, plus two model strings. The
 * setup, wifi and cloud arrays are assigned once in the static block.
 */
package app.config;

// Arrays hold device type codes
public class DeviceModels {

    public static final int[] setupTypes ;
    public static final int[] wifiTypes ;
    public static final int[] emptyTypes = {};

    public static final int[] cloudTypes ;

    public static final int[] alarmTypes = {
            7, 18
    };
    public static final String[] deviceModels = {
            "7410", "9440"
    };

    static {
        setupTypes = new int[]{2};
        wifiTypes = new int[]{2, 7, 18};
        cloudTypes = new int[]{2, 7};
    }
}
