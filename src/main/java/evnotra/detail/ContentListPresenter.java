/*
 * Presents group filters, time-based item lists, recommendations and ratings for a season or
 * search screen. It listens to its own GroupManager, and group loads come back through
 * onLevelChanged. It also assigns itself as the single listener field on the shared
 * ContentService, so service events reach onContent until another class, such as
 * LiveParentViewModel, takes that field. Both list queries compare each item's "H:mm"
 * availabilityTo against server time plus the offset, truncated to the minute, on the current day.
 * view must be set before any callback arrives.
 */
package evnotra.detail;

import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ViewState;
import evnotra.contract.config.SessionContract;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.presenter.SearchResultsPresenter;
import evnotra.contract.view.SeasonContract;
import evnotra.service.ErrorReporter;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.GroupManager;
import evnotra.service.adobe.PersonalizationManager;

import java.util.ArrayList;

import org.joda.time.DateTime;

public final class ContentListPresenter implements ContentListener, LevelListener, SearchResultsPresenter {

	private SeasonContract view;
	GroupManager dataService = new GroupManager();
    UserSession userSession;
    ContentService contentManager;
    SessionContract clock;


    public ContentListPresenter() {
		dataService.addListener(this);
        userSession = AuthManager.getInstance();
        contentManager = ContentService.getInstance();
        // This is a plain field assignment, so only the most recent assignee receives
        // ContentService events.
        contentManager.listener = this;
        clock = PersonalizationManager.getInstance();
	}

    @Override
	public final void setSearchQuery(String filter) {
		dataService.loadGroup(filter);
	}

    @Override
    public final void requestContent(String id) {
        // The listener is reclaimed before each request, because other presenters overwrite the
        // same field.
        contentManager.listener = this;
        contentManager.fetchRecommendations(userSession.getCustomer().getId(), id, "1");
    }

    /**
     * Returns the item with the given id, or otherwise the first item whose end time is still ahead.
     */
    @Override
    public final ContentItem2 findAvailableItem(String nodeId, String itemId) {
        ContentItem2 availableItem = null;
        DateTime dT = clock.getServerTime();
        // The server time is shifted by the personalization offset before any comparison.
        dT = dT.plus(clock.getTimeOffset());

        final int currentHour = dT.getHourOfDay();
        final int currentMinutes = dT.getMinuteOfHour();

        // Seconds and milliseconds are dropped, so 14:05:37 becomes 14:05:00 and an item ending at
        // 14:05 counts as not ahead.
        final DateTime currentTime = new DateTime(dT.getYear(), dT.getMonthOfYear(),dT.getDayOfMonth(), currentHour, currentMinutes);

        // The id search runs only when nodeId is non-empty, the group is found and itemId is
        // non-empty. Every other case falls back to the time search over the group's first content
        // block.
        if (!"".equals(nodeId)) {
            ContentCollection group = dataService.findContainer(nodeId);
            if (group != null && !"".equals(itemId)) {
                ArrayList<ContentItem2> items = group.getContents().get(0).getItems();
                for (ContentItem2 item : items) {
                    if (itemId.equals(item.getId())) {
                        // Only the first item with a matching id is kept; later duplicates are
                        // ignored.
                        if (availableItem == null) {
                            availableItem = item;
                        }
                    }
                }
            } else {
                ArrayList<ContentItem2> items = group.getContents().get(0).getItems();
                for (ContentItem2 item : items) {
                    // availabilityTo must have the form "H:mm". A value with no colon throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                    // NumberFormatException. Example: at 22:10, "23:30" gives 23 and 30, which is
                    // after the current time, so that item is chosen.
                    final int hourFrom = Integer.parseInt(item.getAvailabilityTo().split(":")[0]);
                    final int minutesFrom = Integer.parseInt(item.getAvailabilityTo().split(":")[1]);

                    if (availableItem == null) {
                        final DateTime fromTime = new DateTime(dT.getYear(), dT.getMonthOfYear(),dT.getDayOfMonth(), hourFrom, minutesFrom);
                        if (fromTime.isAfter(currentTime)) {
                            availableItem = item;
                        }
                    }
                }
            }
        } else {
            // Reached for an empty nodeId, and findContainer is still called with that empty id.
            ContentCollection group = dataService.findContainer(nodeId);

            ArrayList<ContentItem2> items = group.getContents().get(0).getItems();
            for (ContentItem2 item : items) {
                final int hourFrom = Integer.parseInt(item.getAvailabilityTo().split(":")[0]);
                final int minutesFrom = Integer.parseInt(item.getAvailabilityTo().split(":")[1]);

                if (availableItem == null) {
                    final DateTime fromTime = new DateTime(dT.getYear(), dT.getMonthOfYear(),dT.getDayOfMonth(), hourFrom, minutesFrom);
                    if (fromTime.isAfter(currentTime)) {
                        availableItem = item;
                    }
                }
            }
        }
        // Null when no item matched.
        return availableItem;
    }

    /**
     * Returns the successful items starting with the first one whose end time is still ahead.
     */
    @Override
    public final ArrayList<ContentItem2> getAvailableItems(String categoryId) {
        ArrayList<ContentItem2> result = new ArrayList<>();
        ContentCollection category = this.dataService.findContainer(categoryId);
        DateTime dT = this.clock.getServerTime();

        dT = dT.plus(clock.getTimeOffset());
        final int currentHour = dT.getHourOfDay();
        final int currentMinutes = dT.getMinuteOfHour();
        final DateTime currentTime = new DateTime(dT.getYear(), dT.getMonthOfYear(),dT.getDayOfMonth(), currentHour, currentMinutes);

        // A null or empty content list gives an empty result. An unsuccessful first block is
        // reported and also gives an empty result.
        if (category.getContents() != null && !category.getContents().isEmpty()) {
            if (category.getContents().get(0).isSuccess()) {
                // Once one item qualifies by time, every later successful item is included
                // whatever its time. Example: at 10:00, with times 08:00, 12:00 and 09:00, the
                // last two are returned.
                boolean first = false;
                int counter=0;
                for (final ContentItem2 item : category.getContents().get(0).getItems()) {
                    final int hourFrom = Integer.parseInt(item.getAvailabilityTo().split(":")[0]);
                    final int minutesFrom = Integer.parseInt(item.getAvailabilityTo().split(":")[1]);

                    if (item.isSuccess() && (first || new DateTime(dT.getYear(), dT.getMonthOfYear(),dT.getDayOfMonth(), hourFrom, minutesFrom).isAfter(currentTime))) {
                        first = true;
                        // counter counts every item, skipped ones included, so the category name
                        // is set only when the very first item in the list is taken. If that item
                        // has expired, no item gets the name.
                        if (counter == 0) {
                            item.setAlphabet(category.getName());
                        }

                        result.add(item);

                    }
                    counter++;
                }
            } else {
               // A failed first block is reported under "content" with its error message.
               ErrorReporter.report(category.getContents().get(0).getErrorMessage(),"content");
            }
        }
        return result;
    }

    @Override
	public final ArrayList<ContentItem2> getResults() {
		return contentManager.getRecommendations();

	}

	@Override
	public final void setView(SeasonContract view) {
		this.view = view;
	}

	@Override
	public final void onLevelChanged(int level) {
        switch (level) {
            case ViewState.ERROR:
                view.onNetworkError();
                break;
            case ViewState.LOADED:
                // The view's content is cleared with a typed null before the items are shown.
                view.setContent((ContentItem2) null);
                view.showItems();
                break;
            default:
                break;
        }
	}

    @Override
    public final void onContent(NotificationType event) {
        switch (event) {
            case RECOMMENDATION_DOWNLOADED:
                view.onRecommendationDownloaded();
                break;
            case RATING_DOWNLOADED:
                view.onRatingDownloaded();
                break;
            case NETWORK_ERROR:
                view.onNetworkError();
                break;
            default:
                break;
        }



    }

    @Override
    public final ArrayList<ContentCollection> getFilters() {
        return dataService.getContainer();
    }

    @Override
    public final RatingSummary getSuggestions() {
        // Returns the RatingSummary that ContentService currently holds; it is refreshed by the
        // rating download that ends in RATING_DOWNLOADED.
        return contentManager.rating;
    }

    @Override
    public final void rateContent(int rating, String externalId) {
        contentManager.addRating(userSession.getCustomer().getId(), externalId, rating);
    }

}
