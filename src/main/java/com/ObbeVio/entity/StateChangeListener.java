package com.ObbeVio.entity;

/**
 * What PlayLayout tells the screen that hosts it about the selected channel.
 */
public interface StateChangeListener {
	void stateChange(int index, int state, String frameRate);

	void isTalk(int index, boolean isTalk);

	void isPlaying(int index, boolean isPlaying);

	void isRecord(int index, boolean isRecord);

	void isAudio(int index, boolean isAudio);

	void isMainStream(int index, int stream);

	void selectChannle(int index, String name);
}
