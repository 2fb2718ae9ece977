/*
 * The id changes whenever the Android id or the build fingerprint changes, since both feed the
 * hash; getBytes uses the platform charset.
 */
package com.dalsaria.device;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public final class EidHelper {
    /**
     * A name-based UUID of the Android id and the build's fingerprint: the same on every call.
     */
    public static String getDeviceEid(Context context) {
        return UUID.nameUUIDFromBytes((DeviceInfo.getAndroidId(context) + Build.FINGERPRINT).getBytes()).toString();
    }
}
