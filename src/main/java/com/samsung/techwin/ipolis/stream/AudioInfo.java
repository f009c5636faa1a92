/*
 * Presents one native stAudioInfo audio frame in Android terms. setAudio installs the record. The
 * getters translate its channel and encoding codes into AudioFormat constants, and getData copies
 * the samples into a byte array that is kept across calls. Every getter returns -1 until setAudio
 * supplies a record.
 */
package com.samsung.techwin.ipolis.stream;

import android.media.AudioFormat;
import android.util.Log;

public final class AudioInfo {
	private static final String TAG = "AudioInfo";

	/**
	 * Raw encoding codes from getFmt, which getFormat turns into the AudioFormat encodings of the
	 * same name.
	 */
	private static final int ENCODING_PCM_8BIT = 0;
	private static final int ENCODING_PCM_16BIT = 1;

	private static final int CHANNEL_OUT_MONO = 1;
	private static final int CHANNEL_OUT_STEREO = 2;

	private byte[] audioData = null;
	private int audioSize = 0;
	private stAudioInfo audioInfo = null;

	AudioInfo() {
		audioInfo = null;
	}

	public int getChannels() {
		if (audioInfo == null)
			return -1;

		switch (audioInfo.getChannels()) {
		case CHANNEL_OUT_MONO:
			return AudioFormat.CHANNEL_OUT_MONO;
		case CHANNEL_OUT_STEREO:
			return AudioFormat.CHANNEL_OUT_STEREO;
		}

		Log.e(TAG, "[AudioInfo] Channel is not Mono and Stereo! Warning!");
		// Any channel code other than 1 or 2 is logged and answered with 1 rather than a channel
		// mask.
		return 1;
	}

	public byte[] getData() {
		if (audioInfo == null)
			return null;

		// The array is reallocated only when the size changes, so successive 3200-byte frames
		// share one array. The caller gets that same array back each time and must copy it before
		// the next call overwrites it.
		if (audioSize != audioInfo.getSize()) {
			audioSize = audioInfo.getSize();

			audioData = null;
			audioData = new byte[audioSize];

			Log.i(TAG, String.format("[AudioInfo] Audio Size[%d] : %d", audioInfo.getHandle(), audioSize));
		}

		audioInfo.getAudio(audioData, audioSize);

		return audioData;
	}

	public int getFormat() {
		if (audioInfo == null)
			return -1;

		switch (audioInfo.getFmt()) {
		case ENCODING_PCM_8BIT:
			return AudioFormat.ENCODING_PCM_8BIT;
		case ENCODING_PCM_16BIT:
			return AudioFormat.ENCODING_PCM_16BIT;
		}

		Log.e(TAG, "[AudioInfo] Encoding format is not 8, 16bit Warning!");
		return 1;
	}

	public int getRate() {
		if (audioInfo == null)
			return -1;

		return audioInfo.getRate();
	}

	public int getSize() {
		if (audioInfo == null)
			return -1;

		return audioInfo.getSize();
	}

	public int getStreamHandle() {
		if (audioInfo == null)
			return -1;

		return audioInfo.getHandle();
	}

	public double getTimeStamp() {
		if (audioInfo == null)
			return -1;

		return audioInfo.getTimeStamp();
	}

	void setAudio(stAudioInfo audio) {
		audioInfo = audio;
	}
}
