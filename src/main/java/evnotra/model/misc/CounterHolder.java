package evnotra.model.misc;

/**
 * Event carrying a cast session state; it starts at zero.
 */
public final class CounterHolder {
    public int state;
}
