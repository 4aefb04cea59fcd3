/*
 * Narrows the configuration service to one read: the age ratings, returned as a DisclaimerList.
 */
package evnotra.contract.config;

import evnotra.contract.model.DisclaimerList;

/**
 * The configuration service as the player sees it.
 */
public interface ConfigurationProvider {
    DisclaimerList getAgeRatings();
}
