/*
 * Finds a content id among the items of groups whose view type includes Live and returns that
 * item's name, or an empty string when nothing matches.
 */
package evnotra.view;

import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.CustomerItem;
import evnotra.service.adobe.GroupsRepository;

import java.util.Iterator;

public final class ChannelLookup {

	/**
	 * @return name of channel if video is on live group, empty string otherwise
	 */
	public static String getChannelName(String contentId) {
		// Any exception while walking the repository, for example from a null contentId, is
		// swallowed and gives the empty-string result.
		try {
			for(CustomerItem group : GroupsRepository.getInstance().groups.getItems()) {
				if (ViewType.hasValue(group.getViewType(), ViewType.Live)) {
					Iterator<ContentCollection> iterator = group.getContainer().iterator();
					while (iterator.hasNext()) {
						ContentCollection video = iterator.next();
						// Both ids are trimmed, so " 42" matches "42"; the first match in group
						// order wins.
						if (video.getId().trim().equals(contentId.trim())) {
							return video.getName();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		
		return "";
	}
}
