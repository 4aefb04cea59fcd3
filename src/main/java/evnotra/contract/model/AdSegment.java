/*
 * Describes one ad segment by index, name and int start and end positions, and carries a
 * replaceable list of ad assets.
 */
package evnotra.contract.model;

import java.util.List;

public interface AdSegment {
	int getEndPosition();
	String getName();
	int getSegmentIndex();
	int getStartPosition();
	List<AdAsset> getAdvertisementAssets();	
	void setAdList(List<AdAsset> adList);
}
