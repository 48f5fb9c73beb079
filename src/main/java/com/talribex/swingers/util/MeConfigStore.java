package com.talribex.swingers.util;

import com.talribex.swingers.model.entity.MeConfig;

/**
 * Keeps the MeConfigs that the last login handed out, in memory for this process; null clears them.
 */
public class MeConfigStore {
    private static final MeConfigStore INSTANCE = new MeConfigStore();
    private MeConfig[] meConfigs;

    public static MeConfigStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveMeConfigs(MeConfig[] configs) {
        meConfigs = configs;
    }
}
