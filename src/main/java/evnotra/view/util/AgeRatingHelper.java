/*
 * Turns a numeric age rating into a display name from the configuration service's rating list,
 * with a match rule that depends on the brand. It returns an empty string in three cases: the
 * brand's no-rating value (-1 for Cinemax, 0 otherwise), no matching entry, or a missing service
 * or list, which is also logged as an error.
 */
package evnotra.view.util;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.contract.model.Disclaimer;
import evnotra.service.adobe.ConfigurationService;

import java.util.ArrayList;

public final class AgeRatingHelper
{
    public static String getAgeRatingName(int ageRating)
    {
        String name = "";
        if (AppConfig.brand == Brand.CINEMAX) {
            if (ageRating == -1) {
                return name;
            }
        } else {
            if (ageRating == 0) {
                return name;
            }
        }

        ConfigurationService configurationService = ConfigurationService.getInstance();
        if (configurationService != null && configurationService.ageRatings != null && configurationService.ageRatings.getItems() != null) {
            // Cinemax: the first item after the first one whose rating is above the given value
            if (AppConfig.brand == Brand.CINEMAX) {
                ArrayList<Disclaimer> list = configurationService.ageRatings.getItems();
                // Index 0 is skipped even when its rating is higher. With ratings 0, 12, 16, 18
                // and an input of 12, the loop stops at 16 and returns that entry's name.
                for (int i = 0; i < list.size(); i++) {
                    if (i != 0 && ageRating < list.get(i).getRating()) {
                        name = list.get(i).getName();
                        break;
                    }
                }
            } else {
                for (Disclaimer ratingItem : configurationService.ageRatings.getItems()) {
                    // Other brands need an exact rating match, and with duplicate ratings the
                    // first entry in list order wins.
                    if (ageRating == ratingItem.getRating()) {
                        name = ratingItem.getName();
                        break;
                    }
                }
            }
        } else {
            AppLog.logError("AgeRatingHelper", "getAgeRatingName(), something in configurationService.getAgeRatingList().getItems() is null");
        }

        return name;
    }

}
