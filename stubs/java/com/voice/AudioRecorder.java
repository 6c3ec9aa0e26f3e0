package com.voice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the voice recorder's AudioRecorder, the phone's microphone, which can't be had here:
 * a recording of n seconds is written as a WAV file of n seconds of silence (8 kHz, 8 bit, mono).
 */
public class AudioRecorder {

	private static final int RATE = 8000;

	/** Writes the recording of this length to the file; returns its path. */
	public String record(File file, float seconds) throws IOException {
		int samples = (int) (seconds * RATE);
		byte[] header = new byte[44];
		put(header, 0, "RIFF");
		int32(header, 4, 36 + samples);
		put(header, 8, "WAVEfmt ");
		int32(header, 16, 16);
		header[20] = 1;
		header[22] = 1;
		int32(header, 24, RATE);
		int32(header, 28, RATE);
		header[32] = 1;
		header[34] = 8;
		put(header, 36, "data");
		int32(header, 40, samples);
		byte[] silence = new byte[samples];
		java.util.Arrays.fill(silence, (byte) 0x80);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(header);
		out.write(silence);
		out.close();
		return file.getPath();
	}

	private static void put(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void int32(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}
}
