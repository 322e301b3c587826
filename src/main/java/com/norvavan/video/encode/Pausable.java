/*
 * Lets a component be paused or resumed through a flag, or simply paused.
 */
package com.norvavan.video.encode;

/**
 *      暂停
 */
public interface Pausable {
	void setPaused(boolean paused);
	void pause();
}
