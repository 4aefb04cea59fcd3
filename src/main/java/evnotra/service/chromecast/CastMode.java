/*
 * Constants only; the private constructor keeps the holder from being instantiated.
 */
package evnotra.service.chromecast;

/**
 * Where volume and mute are read and set: on the cast device itself, or on the media stream.
 */
final class CastMode {
    static final int DEVICE = 0;
    static final int STREAM = 1;

    private CastMode() {
    }
}
