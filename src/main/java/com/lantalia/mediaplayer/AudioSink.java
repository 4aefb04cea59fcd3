/*
 * Wraps an android.media.AudioTrack in streaming mode for 16-bit PCM output. set must succeed
 * first: it maps a channel count to a channel mask, sizes the track to the platform minimum
 * buffer, creates the track and sets full volume. The caller then drives playback with write,
 * play, pause, stop and flush, and ends with release. Track creation and volume choose the
 * Lollipop or legacy API at run time.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AudioSink {
    private final static String TAG = "AudioSink";
    private AudioTrack mAudioTrack;
    private int mMinBufferSize;
    byte[] mAudioData = null;

    AudioSink() {
        mAudioTrack = null;
        mAudioData = null;
    }

    /**
     * Returns 0 on success, AudioTrack.ERROR_BAD_VALUE when the platform rejects the rate and
     * channel mask, or -1 if creating the track throws; only a 0 result leaves mAudioTrack usable.
     */
    public int set(int sampleRate, int numberOfChannels) {
        try {
            int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            // Counts with no branch (0, 7, above 8, negative) keep the stereo default; 3 channels
            // become stereo plus front centre, and 5 become quad plus low frequency.
            if(1 == numberOfChannels) {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            } else if(2 == numberOfChannels) {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            } else if(3 == numberOfChannels) {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            } else if(4 == numberOfChannels) {
                channelConfig = AudioFormat.CHANNEL_OUT_QUAD;
            } else if(5 == numberOfChannels) {
                channelConfig = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY;
            } else if(6 == numberOfChannels) {
                channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
            } else if(8 == numberOfChannels) {
                channelConfig = AudioFormat.CHANNEL_OUT_7POINT1;
            }

            // This minimum also becomes the size of the track's buffer and of mAudioData, so the
            // sink buffers no more than the platform minimum.
            mMinBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            if (AudioTrack.ERROR_BAD_VALUE == mMinBufferSize) {
                MediaLog.e(TAG, "unsupported format "+sampleRate+"Hz, "+channelConfig+" channel(s)");
                return mMinBufferSize;
            }

            mAudioTrack = createAudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize, android.media.AudioTrack.MODE_STREAM);
            setVolume(1.0f, 1.0f);
            mAudioData = new byte[mMinBufferSize];

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Creates an audio track. **/
    private static AudioTrack createAudioTrack(int streamType, int sampleRateInHz,
                                               int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        // AudioAttributes and AudioFormat.Builder need API 21, so older devices use the
        // stream-type constructor instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return createAudioTrackV21(streamType, sampleRateInHz, channelConfig, audioFormat,
                    bufferSizeInBytes, mode);
        } else {
            return createAudioTrackLegacy(streamType, sampleRateInHz, channelConfig, audioFormat,
                    bufferSizeInBytes, mode);
        }
    }

    /** Creates an {@link AudioTrack} for SDK &lt; 21. **/
    @SuppressWarnings("deprecation")
    private static AudioTrack createAudioTrackLegacy(int streamType, int sampleRateInHz,
                                                     int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        MediaLog.i(TAG, "using a legacy audio sink. stream type=" + streamType);
        return new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat,
                bufferSizeInBytes, mode);
    }

    /** Creates an {@link AudioTrack} for SDK &gt;= 21. **/
    @TargetApi(21)
    private static AudioTrack createAudioTrackV21(int streamType, int sampleRateInHz,
                                                  int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        AudioFormat format = new AudioFormat.Builder()
                .setSampleRate(sampleRateInHz)
                .setChannelMask(channelConfig)
                .setEncoding(audioFormat)
                .build();
        MediaLog.i(TAG, "using a new audio sink. stream type=" + streamType);
        // AUDIO_SESSION_ID_GENERATE lets the platform assign a new session; streamType is only
        // logged here, because usage and content type come from the attributes.
        return new AudioTrack(attributes, format, bufferSizeInBytes, mode, AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

    @SuppressWarnings("deprecation")
    private void setVolumeLegacy(AudioTrack track, float left, float right) {
        track.setStereoVolume(left, right);
    }

    @TargetApi(21)
    private void setVolumeV21(AudioTrack track, float volume) {
        track.setVolume(volume);
    }

    /**
     * Returns the track's reported latency in milliseconds on API 18 and later, or 50 when the SDK
     * is older or the reflective call throws for any reason, including a null mAudioTrack before
     * set.
     */
    public int getLatencyMs() {
        int latency = 50;   // default latency

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Reflection lets a missing or unreachable getLatency fail softly; any exception
                // keeps the default.
                Method method = android.media.AudioTrack.class.getMethod("getLatency", (Class<?>[])null);
                latency = ((Integer)(method.invoke(mAudioTrack, (Object[])null))).intValue();
            } catch (Exception e) {
                MediaLog.e(TAG, "couldn't get audio latency");
            }
        }

        return latency;
    }

    /**
     * play, pause, stop, flush, getPosition, setVolume and write all dereference mAudioTrack, so
     * they throw NullPointerException until set has succeeded.
     */
    public void play() {
        mAudioTrack.play();
    }

    public void pause() {
        mAudioTrack.pause();
    }

    public void stop() {
        mAudioTrack.stop();
    }

    public void flush() {
        mAudioTrack.flush();
    }

    public int getMinBufferSize() {
        return mMinBufferSize;
    }

    public int getPosition() {
        // getPlaybackHeadPosition counts frames, not bytes.
        return mAudioTrack.getPlaybackHeadPosition();
    }

    public void setVolume(float left, float right) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The newer API takes a single gain, so the two channels are averaged: left 1.0 and
            // right 0.5 give 0.75 on both.
            setVolumeV21(mAudioTrack, (left + right) / 2);
        } else {
            setVolumeLegacy(mAudioTrack, left, right);
        }
    }

    public int write(byte[] audioData, int sizeInBytes) {
        // Writes from offset 0 of audioData; in streaming mode the call can block until the track
        // has room. The result is the number of bytes written or a negative AudioTrack error code.
        int written = mAudioTrack.write(audioData, 0, sizeInBytes);
        return written;
    }

    public void release() {
        // Does nothing if set never created a track; the reference is kept after release, so later
        // calls reach a released track.
        if (mAudioTrack!=null) {
            mAudioTrack.release();
        }
    }
}
