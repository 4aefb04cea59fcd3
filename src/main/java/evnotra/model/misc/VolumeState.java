package evnotra.model.misc;

/**
 * Holds a mute flag and a volume level in public fields, which start as false and 0.0.
 */
public final class VolumeState {
    public boolean muted;
    public double volume;
}
