// Stand-in for Qiniu's Zone (Qiniu Android SDK; the real SDK uploads to fixed internet hosts): the
// storage region named in the Configuration. The stand-in uploads to swingers.server whatever the zone.
package com.qiniu.android.common;

public class Zone {
    public static final Zone zone0 = new Zone("z0");

    public final String name;

    public Zone(String name) {
        this.name = name;
    }
}
