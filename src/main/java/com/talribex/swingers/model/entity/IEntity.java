package com.talribex.swingers.model.entity;

import java.io.Serializable;

/**
 * Marker for the app's JSON entities; they travel in Intents and the FileCache as Serializable.
 */
public interface IEntity extends Serializable {
}
