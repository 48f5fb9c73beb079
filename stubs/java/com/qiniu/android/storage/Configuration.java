// Stand-in for Qiniu's upload Configuration (Qiniu Android SDK; the real SDK uploads to fixed
// internet hosts): holds the zone, built by Configuration.Builder.
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {
    public final Zone zone;

    private Configuration(Builder builder) {
        zone = builder.zone;
    }

    public static class Builder {
        private Zone zone = Zone.zone0;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
