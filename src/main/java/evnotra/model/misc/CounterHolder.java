package evnotra.model.misc;

/**
 * Count starts at zero and has no bounds or overflow check.
 */
public final class CounterHolder {
    public int count;
}
