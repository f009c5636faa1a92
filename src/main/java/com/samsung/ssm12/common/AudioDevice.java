/*
 * Wraps an AudioTrack that streams PCM to the music stream and starts playing only once enough
 * data is queued. initTrack, run directly or by the three-argument constructor, must come before
 * writeAudio. If it has not run, the null track makes writeAudio throw, and its catch logs the
 * exception. stop releases the track and resets the counters, so initTrack can set up a fresh
 * track afterwards.
 */
package com.samsung.ssm12.common;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioDevice
{    
    private AudioTrack track = null;
    /**
     * Counts only bytes that AudioTrack.write accepted; it decides when play is first called.
     */
    private int bytesWritten = 0;
    private int bufferSize = 0;
    private boolean trackStarted = false;
    
    public AudioDevice(int sampleRate, int channelConfig, int audioFormat) {
        initTrack(sampleRate, channelConfig, audioFormat);
    }

    public AudioDevice() {

    }

    public void initTrack(int sampleRate, int channelConfig, int audioFormat) {
        
        // The minimum buffer size becomes both the track's buffer and the playback-start threshold
        // used by writeAudio.
        bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                channelConfig,
                audioFormat);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 
                sampleRate, 
                channelConfig, 
                audioFormat, 
                bufferSize, 
                AudioTrack.MODE_STREAM);
    }

    public void stop() {
        
        Log.d("AudioDevice", "[stop] Audio Stopping..");
        
        if(track != null) {
            track.flush();
            track.stop();
            track.release();
            track = null;
            bytesWritten = 0;
            bufferSize = 0;
            trackStarted = false;
        }
        
        Log.d("AudioDevice", "[stop] Audio Stopped");
    }

    public void writeAudio(byte[] audioData) {

        try {
            if (audioData == null) {
                Log.e("AudioDevice", "[write] audioData is null. return.");
            } else{
                // Playback starts once at least one buffer's worth of data has been written
                if (trackStarted == false && bytesWritten >= bufferSize) {
                    // Example: with bufferSize 4096 and 1024-byte chunks, bytesWritten reaches
                    // 4096 after four writes, so play runs at the start of the fifth, with four
                    // chunks already queued.
                    trackStarted = true;
                    track.play();
                }
                
                int bytesToWrite = audioData.length;
                int bytesLoss = 0;
                int bytesRet = track.write(audioData, 0, bytesToWrite);
                
                if(bytesToWrite != bytesRet){
                    bytesLoss = bytesToWrite - bytesRet;
                    Log.w("AudioDevice", "[write] Loss Bytes = " + bytesLoss);
                }
                
                // A zero or negative result (an AudioTrack error code) adds nothing, so failed
                // writes never bring playback start closer.
                if(bytesRet > 0) { 
                    bytesWritten += bytesRet;
                } else {
                    if(bytesRet == AudioTrack.ERROR_INVALID_OPERATION) {
                        Log.e("AudioDevice", "[write] Error : AudioTrack.ERROR_INVALID_OPERATION");
                    } else if(bytesRet == AudioTrack.ERROR_BAD_VALUE) {
                        Log.e("AudioDevice", "[write] Error : AudioTrack.ERROR_BAD_VALUE");
                    } else {
                        Log.e("AudioDevice", "[write] Error : " + bytesRet);
                    }
                }
            }
            
        } catch (Exception ae) {
             Log.e("AudioDevice", "[write] Exception");
             Log.e("AudioDevice", Log.getStackTraceString(ae));
        }
    }
}
