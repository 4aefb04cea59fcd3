package evnotra.model.misc;

/**
 * Wraps one int index in a public mutable field set by the constructor.
 */
public final class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
