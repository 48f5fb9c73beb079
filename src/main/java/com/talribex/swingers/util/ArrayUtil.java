/*
 * Linear searches that return the index of the first element equal to the key, or the caller's
 * default when nothing matches.
 */
package com.talribex.swingers.util;

public class ArrayUtil {

    /**
     * A null str skips the scan, and null slots in the array are passed over rather than compared.
     */
    public static int indexOfString(String str, String[] vc, int defValue) {
        int i = defValue;
        if (str != null) {
            for (int j = 0; j < vc.length; j++) {
                if (vc[j] != null && vc[j].equals(str)) {
                    i = j;
                    break;
                }
            }
        }
        return i;
    }

    public static int indexOfInt(int str, int[] vc, int defValue) {
        int i = defValue;
        for (int j = 0; j < vc.length; j++) {
            if (vc[j] == str) {
                i = j;
                break;
            }
        }
        return i;
    }

}
