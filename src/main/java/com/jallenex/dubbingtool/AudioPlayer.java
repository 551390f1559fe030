package com.jallenex.dubbingtool;

import com.jallenex.dubbingtool.utils.player.AudioTrackPlayer;

/**
 * Holds the streaming PCM player of the Make page.
 */
public class AudioPlayer {

    /**
     * AudioTrackPlayer at a chosen rate: Player(sampleRate, bufferSize multiplier, callback).
     * MakeFragment builds it with 24000 Hz (the rate of the synthesized PCM) and reads the rate
     * back through getSampleRate() for the WAV header.
     */
    public static class Player extends AudioTrackPlayer {
        public Player(int sampleRate, int bufferSize, AudioPlayerCallback audioPlayerCallback) {
            super(sampleRate, bufferSize, audioPlayerCallback);
        }
    }
}
