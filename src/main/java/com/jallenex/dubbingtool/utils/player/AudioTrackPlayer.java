/*
 * Plays raw mono 16-bit PCM (16 kHz unless another rate is given) through a streaming AudioTrack
 * that the caller feeds in chunks. The caller calls play, then pushes data with writeByte while
 * the track runs; pause, resume and stop change the track and the tracked state. release frees the
 * track and sets the field to null, so a later play, pause or resume rebuilds it through init.
 * Lifecycle events go to the optional callback, which stays null when none is given.
 */
package com.jallenex.dubbingtool.utils.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioTrackPlayer {

	private static String TAG = AudioTrackPlayer.class.getSimpleName();

	private AudioTrack audioTrack;

	private int sampleRate;

	/**
	 * Multiplier on the platform minimum buffer size; 1 gives exactly the minimum that
	 * getMinBufferSize reports for this rate and format.
	 */
	private int bufferSize;

	private AudioPlayerCallback audioPlayerCallback;

	private AudioTrackPlayerState state;

	public AudioTrackPlayer(AudioPlayerCallback audioPlayerCallback) {
		this(16000, 1, audioPlayerCallback);
	}

	/**
	 * bufferSize is the multiplier on the platform minimum buffer size described above.
	 */
	public AudioTrackPlayer(int sampleRate, int bufferSize, AudioPlayerCallback audioPlayerCallback) {
		this.sampleRate = sampleRate;
		this.bufferSize = bufferSize;
		if (null != audioPlayerCallback) {
			this.audioPlayerCallback = audioPlayerCallback;
		}
		state = AudioTrackPlayerState.idle;
		init();
	}

	/**
	 * MODE_STREAM means audio arrives through repeated write calls while the track plays, not as
	 * one preloaded buffer.
	 */
	private void init() {
		audioTrack = new AudioTrack(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build(), new AudioFormat.Builder()
				.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
				.setSampleRate(sampleRate)
				.setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
				.build(),
				bufferSize * AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM,
				AudioManager.AUDIO_SESSION_ID_GENERATE);
	}

	public void play() {
		if (null == audioTrack)
			init();
		state = AudioTrackPlayerState.playing;
		audioTrack.play();
		if (null != audioPlayerCallback)
			audioPlayerCallback.playStart();
	}

	/**
	 * Writes bytes 0 to length-1 of data, and drops them without error once release has nulled the
	 * track.
	 */
	public void writeByte(byte[] data, int length) {
		if (null != audioTrack) audioTrack.write(data, 0, length);
	}

	public void pause() {
		if (null == audioTrack)
			init();
		state = AudioTrackPlayerState.pause;
		audioTrack.pause();
		if (null != audioPlayerCallback)
			audioPlayerCallback.playPause();
	}

	/**
	 * flush comes before stop so queued but unplayed audio is discarded, not played out; no
	 * callback fires here.
	 */
	public void stop() {
		if (null != audioTrack) {
			state = AudioTrackPlayerState.idle;
			audioTrack.flush();
			audioTrack.stop();
		}
	}

	/**
	 * Same as play apart from the callback it fires, which lets listeners tell a fresh start from
	 * a continuation.
	 */
	public void resume() {
		if (null == audioTrack)
			init();
		audioTrack.play();
		state = AudioTrackPlayerState.playing;
		if (null != audioPlayerCallback)
			audioPlayerCallback.playResume();
	}

	public void release() {
		// Already released: nothing to free, and playStop was told then.
		if (null == audioTrack)
			return;
		stop();
		// release is called after stop has reset the state to idle, and only then is the callback
		// told playStop.
		audioTrack.release();
		if (null != audioPlayerCallback)
			audioPlayerCallback.playStop();
		audioTrack = null;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public AudioTrackPlayerState getAudioTrackPlayerState() {
		return this.state;
	}

	public interface AudioPlayerCallback {
		void playStart();

		void playResume();

		void playPause();

		void playStop();

		void playing(int currentDuration);

		void playOver();
	}

	public enum AudioTrackPlayerState {
		idle, playing, pause, over
	}
}
