/*
 * Holds one static, process-wide boolean switch that stays false until code sets it.
 */
package com.talribex.swingers.util;

public class GlobalFlags {
    public static boolean enabled;
}
