/*
 * Looks up the platform's chosen decoder for a MIME type and describes it as newline-separated
 * "key:value" lines. findDecoder builds a format carrying only the MIME key, findDecoderForFormat
 * asks the regular codec list for a decoder name and then scans the codec infos for the entry with
 * that name that also lists the MIME type, and convertMediaCodecInfoToString reports that codec's
 * name, supported playback features and audio input channel limit. An empty string means no
 * matching codec was found.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

/**
 * MediaCodecList construction, findDecoderForFormat and getCodecInfos all need Lollipop or later.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class NativeCodecHelper {
	private static final String TAG = "NativeCodecHelper";

	public static String findDecoder(
			String mimeType, int width, int height, int sampleRate, int channelCount) {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, mimeType);
		String ret = NativeCodecHelper.findDecoderForFormat(format, mimeType);
		return ret;
	}

	private static String findDecoderForFormat(MediaFormat format, String mimeType) {
		MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
		// If no decoder fits, this is null, every name comparison in matches is then false and the
		// result is "".
		String found = mcl.findDecoderForFormat(format);
		MediaCodecInfo info = null;
		for ( MediaCodecInfo ci : mcl.getCodecInfos() ) {
			if (!matches(ci, found, mimeType)) {
				continue;
			}
			// The first codec matching both name and type wins.
			info = ci;
			break;
		}

		if (info == null) {
			return "";
		}

		return convertMediaCodecInfoToString(info, mimeType);
	}

	private static boolean matches(MediaCodecInfo info, String name, String mimeType)
	{
		if (info.getName().equals(name))
		{
			String[] types = info.getSupportedTypes();
			for (String type : types) {
				if (type.equals(mimeType)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String convertMediaCodecInfoToString(MediaCodecInfo info, String mimeType)
	{
		StringBuffer b = new StringBuffer();
		// The name is always the first line, e.g. "name:<codec>" then one "<feature>:1" line per
		// supported feature and "audio.max-input-channel:2" for a stereo-limited audio decoder.
		addKeyValue(b, "name", info.getName());

		MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
		if (capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback)) {
			addKeyValue(b, MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback, "1");
		}
		if (capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)) {
			addKeyValue(b, MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback, "1");
		}
		if (capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback)) {
			addKeyValue(b, MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback, "1");
		}

		MediaCodecInfo.AudioCapabilities audioCaps = capabilities.getAudioCapabilities();
		// Video decoders have no audio capabilities, so the channel line appears only for audio
		// decoders.
		if (audioCaps != null) {
			addKeyValue(b, "audio.max-input-channel", String.valueOf(audioCaps.getMaxInputChannelCount()));
		}
		capabilities.getVideoCapabilities();
		return b.toString();
	}
	
	private static void addKeyValue(StringBuffer b, String key, String value) {
		// Separators go only between entries, so the text has no leading or trailing newline.
		if (b.length() > 0) {
			b.append("\n");
		}
		b.append(key).append(":").append(value);
	}
}
