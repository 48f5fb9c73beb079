package com.talribex.swingers.view;

/**
 * an empty interface
 */
public interface MarkerView {

}
