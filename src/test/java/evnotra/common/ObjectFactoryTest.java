/*
 * Checks that ObjectFactory.create turns an integer into the matching constant of the given enum
 * class, and returns null when no constant matches.
 */
package evnotra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import evnotra.common.enums.DownloadState;
import evnotra.common.enums.DownloadState2;
import evnotra.common.enums.ViewType;

import org.junit.Test;

public class ObjectFactoryTest {

    @Test
    public void numbersGiveTheEnumConstantByValueCodeOrPosition() {
        assertEquals(ViewType.Detail, ObjectFactory.create(ViewType.class, 0x64));
        assertEquals(DownloadState2.STATE_NEEDS_REMOVING, ObjectFactory.create(DownloadState2.class, 10));
        assertEquals(DownloadState.Paused, ObjectFactory.create(DownloadState.class, 5));
        // No ViewType constant matches 7, so create returns null instead of throwing.
        assertNull(ObjectFactory.create(ViewType.class, 7));
    }
}
