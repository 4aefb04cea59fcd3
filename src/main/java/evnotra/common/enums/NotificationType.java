/*
 * Lists notification kinds for errors and for downloaded or added content, recommendations and
 * ratings.
 */
package evnotra.common.enums;

public enum NotificationType
{
	NETWORK_ERROR,
	ERROR,
	CONTENT_DOWNLOADED,
	RECOMMENDATION_DOWNLOADED,
	RATING_ADDED,
	RATING_DOWNLOADED;
}
