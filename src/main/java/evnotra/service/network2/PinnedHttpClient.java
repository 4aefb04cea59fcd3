package evnotra.service.network2;

import org.a.a.e.c.i;
import org.a.a.h.c.a.g;

/**
 * Client built from the given parameters and scheme registry.
 */
public final class PinnedHttpClient extends g {
    public PinnedHttpClient(org.a.a.k.d params, i schemeRegistry) {
        super(params, schemeRegistry);
    }

    @Override
    protected final org.a.a.h.c.a.a_2 a(org.a.a.k.d params) {
        // Returns the executor from the superclass unchanged.
        org.a.a.h.c.a.a_2 executor = super.a(params);
        return executor;
    }
}
