/*
 * Static helpers that renumber a device's channels and convert between a channel index from 0 to
 * 2, which lines up with channelIcons and channelCodes, and its code 1, 2 or 4.
 */
package app.device;

import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.qvis.iaccess.R;

public class ChannelMapper {

    public static final int[] channelIcons = {
            R.drawable.icon_channel1,
            R.drawable.icon_channel2,
            R.drawable.icon_channel3
    };

    public static final String[] channelCodes = {"1", "2", "4"};

    // Camera channels keep their number; the CCTV channels after them are numbered from 100
    public static int adjustChannel(DeviceChannelsInfo dev, int rawCh) {
        int cam = dev.getDeviceCameraNum();
        int cctv = dev.getDeviceCctvNum();
        int adjusted = rawCh;
        if (rawCh <= cam) {
            // a camera channel keeps its number
        } else if (rawCh <= cam + cctv) {
            // Example: with 2 cameras and 3 CCTV channels, raw 3 becomes 100 and raw 5 becomes
            // 102, while raw 6 is past both ranges and is returned unchanged.
            adjusted += 100;
            adjusted = adjusted - 1 - cam;
        }
        return adjusted;
    }

    /**
     * Index 0 gives 1, 1 gives 2 and 2 gives 4, matching channelCodes; any other index gives 1,
     * and toIndex maps any unknown code back to 0.
     */
    public static int toCode(int index) {
        switch (index) {
            case 2:
                return 4;
            case 1:
                return 2;
            default:
                return 1;
        }
    }

    public static int toIndex(int code) {
        switch (code) {
            case 4:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }
}
