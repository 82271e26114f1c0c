/*
 * Unpacks up to two device capability bytes into per-bit arrays through ByteBitUtil, then exposes
 * single bits as boolean queries. DeviceChannelsInfo reads these bits to choose its camera count
 * and its default talk and lock states.
 */
package com.taltalia.bell.entity;

import com.taltalia.bell.utils.ByteBitUtil;
import com.taltalia.bell.utils.Logger;

import java.util.Arrays;

public class DeviceAbility {
    /**
     * Both arrays start as eight zeros, so for null or empty input every query returns false.
     */
    private byte[] ability1 = new byte[8];
    private byte[] ability2 = new byte[8];

    public boolean isAbility1Bit1() {
        return ability1[1] == 1;
    }

    public boolean isAbility2Bit1() {
        return ability2[1] == 1;
    }

    public boolean isAbility2Bit0() {
        return ability2[0] == 1;
    }

    public boolean isAbility1Bit2() {
        return ability1[2] == 1;
    }

    public boolean isAbility1Bit7() {
        return ability1[7] == 1;
    }

    public boolean isAbility1Bit4() {
        return ability1[4] == 1;
    }

    /**
     * The first byte fills ability1 and the second, if present, fills ability2; a one-byte array
     * leaves ability2 all zero, and bytes after the second are ignored.
     */
    public DeviceAbility(byte ability[]) {
        if (ability != null) {
            if (ability.length >= 1) {
                ByteBitUtil byteUtil = ByteBitUtil.getInstance();
                this.ability1 = byteUtil.toBits(ability[0]);
                this.ability1 = byteUtil.reorder(this.ability1, this.ability1.length);

                if (ability.length > 1) {
                    this.ability2 = byteUtil.toBits(ability[1]);
                    this.ability2 = byteUtil.reorder(this.ability2, this.ability2.length);
                }

                Logger.debug("ability 1: " + Arrays.toString(this.ability1) + " 2: " + Arrays.toString(this.ability2));
            }
        }
    }
}
