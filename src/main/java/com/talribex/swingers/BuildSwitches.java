/*
 * Holds one shared default flag, boxed and set to false.
 */
package com.talribex.swingers;

public final class BuildSwitches {

    public static final Boolean DEFAULT_FLAG = false;
}
