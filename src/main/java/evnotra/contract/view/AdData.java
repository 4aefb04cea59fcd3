/*
 * Contract for an ad slot tied to content items. It shows, sets and removes items, holds an int
 * position and an ad id, and takes readiness callbacks for content, recommendations and rating.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

public abstract interface AdData {
   void hide();

   void setPosition(int position);

   void reset();

   void showAd(ContentItem2 item);

   void setItem(ContentItem2 item);

   void removeItem(ContentItem2 item);

   void clear();

   String getAdId();

   void onContentReady();

   void onRecommendationsReady();

   void onRatingReady();
}
