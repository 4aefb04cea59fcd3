/*
 * Request timeout in milliseconds: 10000 for the ASIA brand, otherwise 5000.
 */
package evnotra.common.enums;

import evnotra.common.AppConfig;
import evnotra.common.Brand;

public final class Timeouts
{
    public static final int timeout = AppConfig.brand == Brand.ASIA ? 10000 : 5000;
}
