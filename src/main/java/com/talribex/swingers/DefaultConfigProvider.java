/*
 * Subclasses BlockCanaryContext with no overrides, so BlockCanary keeps the base class settings.
 */
package com.talribex.swingers;

public class DefaultConfigProvider extends com.github.moduth.blockcanary.BlockCanaryContext  {
}
