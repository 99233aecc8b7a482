/*
 * Single-method contract for objects that can report a text description of themselves.
 */
package com.velreren.video.player.support;

public interface Describable {
	String describe();
}
