/*
 * Shows one page of up to seven offer thumbnails in a row and forwards clicks to the owning offers
 * fragment. The constructor stores the page's slice of items in an ItemListHolder. onCreateView
 * builds one OffersThumbnailItemView per item, tagged with its global index pageIndex * 7 + slot,
 * so a click reports that global index to scrollToItem. The offers fragment then calls
 * setItemSelected on the page with a slot number to move the highlight.
 */
package evnotra.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.ImageSize;
import evnotra.common.SPManager;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ItemsHolder;
import evnotra.contract.view.OffersFragmentContract;
import evnotra.contract.view.OffersThumbnailContract;
import evnotra.contract.view.ThumbnailItemContract;
import evnotra.detail.ItemListHolder;
import evnotra.view.category.OffersThumbnailItemView;

import hu.hbo.evnotra.R;

import java.util.List;

public final class OffersThumbnailFragment extends BaseFragment implements OffersThumbnailContract {
    private Context context;
    private LinearLayout itemContainer;
    private ItemsHolder itemsProvider;
    private RelativeLayout thumbnailRoot;
    private OffersFragmentContract offersListener;

	private int pageIndex;
    
    public OffersThumbnailFragment() { }

    public OffersThumbnailFragment(Context pContext, List<ContentItem2> pItems, OffersFragmentContract pOffersListener, int pPageIndex) {
    	context = pContext;
    	offersListener = pOffersListener;
    	pageIndex = pPageIndex;
    	itemsProvider = new ItemListHolder();
    	itemsProvider.setItemList(pItems);
	}
	
    // seven thumbnails per page
    @Override
   	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle SavedInstanceState) {
    	View v = inflater.inflate(R.layout.offersthumbnailfragment, container, false);

        // Both lookups compute the size from the same stored values, so they give one consistent
        // pair.
        int thumbnailWidth = OffersThumbnailFragment.getThumbnailSize()[0];
        int thumbnailHeight = OffersThumbnailFragment.getThumbnailSize()[1];
  
        thumbnailRoot = (RelativeLayout)v.findViewById(R.id.offersthumnailfragment);
        itemContainer = (LinearLayout)v.findViewById(R.id.offersthumnailfragment_item_container);
        // The global index is pageIndex * 7 + i, so slot 3 on page 2 is item 17; the i < 7 check
        // caps a page at seven even if a longer list is given.
        for (int i = 0; i < itemsProvider.getItemList().size() && i < 7; i++) {
        	ThumbnailItemContract item = new OffersThumbnailItemView(context, this, pageIndex * 7 + i);
	        
	        item.setImageSize(thumbnailWidth, thumbnailHeight);
	        item.setItem(itemsProvider.getItemList().get(i));
	        
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
	        ((OffersThumbnailItemView)item).setLayoutParams(lp);
	        itemContainer.addView((OffersThumbnailItemView)item);
        }
        
        // Page 0 marks its first thumbnail so the highlight matches the offers fragment's starting
        // selection of item 0.
        if (pageIndex == 0) {
        	setItemSelected(0, true);
        }

        return v;
	}
    
    /**
     * Falls back to the fixed ImageSize pair when no screen width is stored. Otherwise the width
     * is a seventh of the screen, rounded, and the height keeps ImageSize's aspect ratio; for
     * example, a 1280-pixel screen gives a width of round(182.86) = 183.
     */
    public static int[] getThumbnailSize() {
        int[] imageSize = {ImageSize.width, ImageSize.height};
        if (SPManager.getInt("evnotra.core.screenwidth", 0) == 0) {
        	return imageSize;
        }
        
    	int thumbnailWidth = Math.round(SPManager.getInt("evnotra.core.screenwidth", 0) / 7.0F);
        int thumbnailHeight = Math.round(thumbnailWidth / ((float)imageSize[0] / imageSize[1]));
    	return new int[] {thumbnailWidth, thumbnailHeight};
    }

	@Override
	public final void setItemSelected(int pPosition, boolean pIsSelected) {
        // Does nothing before the view is built or while the row is empty; pPosition is a slot on
        // this page, 0 to 6, not a global index.
        if (itemContainer != null && itemContainer.getChildCount() > 0) {
			((OffersThumbnailItemView)itemContainer.getChildAt(pPosition)).setSelected(pIsSelected);
        }
	}
	
	@Override
	public final void onItemClick(int pPosition) { 
		// pPosition is the global index given to the thumbnail when it was built.
		offersListener.scrollToItem(pPosition);
	}
}
