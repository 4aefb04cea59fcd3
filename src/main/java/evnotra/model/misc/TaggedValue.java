/*
 * Keeps a single key and value pair plus one extra object behind the value list interface. insert
 * overwrites the pair and add overwrites the extra. size returns the last inserted key, first
 * returns the value and last returns the extra. For example, insert(3, x) followed by add(y) gives
 * size 3, first x and last y.
 */
package evnotra.model.misc;

import evnotra.contract.model.ValueList;

public final class TaggedValue implements ValueList {
    private Object extra;
    private int key;
    private Object value;

    @Override
    public final void insert(int key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final int size() {
        return key;
    }

    @Override
    public final Object first() {
        return value;
    }

    @Override
    public final Object last() {
        return extra;
    }

    @Override
    public final void add(Object value) {
        extra = value;
    }
}
