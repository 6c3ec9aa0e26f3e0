package com.voice;

/**
 * Stand-in for the voice recorder's RecordListener: told the file and length of a finished recording.
 */
public interface RecordListener {
	void recordEnd(String filePath, float recodeTime);
}
