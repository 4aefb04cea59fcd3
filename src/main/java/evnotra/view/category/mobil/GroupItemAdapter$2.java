package evnotra.view.category.mobil;

import android.view.View;

import evnotra.common.AppContext;
import evnotra.common.ObjectFactory;
import evnotra.common.StringUtils;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.view.PlayerView;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.activity.BaseEvnoTraActivity;

import java.util.Map;
import java.util.Set;

/**
 * Click handler for one group item: Extra and Special play directly, StaticImage follows its
 * object URL, anything else opens the detail view.
 */
final class GroupItemAdapter$2 implements View.OnClickListener {
    final GroupItemAdapter adapter;
    final ContentItem2 item;

    GroupItemAdapter$2 (GroupItemAdapter groupitemadapter, ContentItem2 contentitem) {
        adapter = groupitemadapter;
        item = contentitem;
    }

    @Override
    public void onClick(View view) {
        if(ContentType2.Extra.equals(ContentType2.resolve(item.getContentType())) || ContentType2.Special.equals(ContentType2.resolve(item.getContentType())))
            adapter.contentSource.play();
        else if (ContentType2.StaticImage.equals(ContentType2.resolve(item.getContentType()))) {
            String objectURL = item.getObjectUrl();
            // A static image with no URL does nothing.
            if (objectURL == null || objectURL.equals(""))
                return;
            // Drops the first 8 characters before parsing the query; URLs shorter than 8 throw
            // here.
            String objectURLClean = objectURL.substring(8,objectURL.length());
            // Keys keep the path in front of the first parameter, so they are looked up as
            // "group?id" and "content?id".
            Map<String, String> params = StringUtils.parseQueryString(objectURLClean);
            Set<String> keys = params.keySet();
            PlayerView playerView = (PlayerView)AppContext.getCurrent();

            if (objectURL.contains("group")) {
                CustomerItem cus;
                cus = adapter.contentSource.getGroup(params.get("group?id"));


                if (objectURL.contains("channelId")) {
                    // With an unknown group nothing plays.
                    if (cus != null) {
                        cus.getIndex();
                        playerView.playElementFull(cus.getObjectUrl(), ObjectFactory.getEnumValue(ViewType.class, cus.getViewType()), null, false, null, params.get("channelId"), -1);
                    }
                } else {
                    if (cus != null) {
                        cus.getIndex();
                        playerView.playStream(cus.getObjectUrl(), ObjectFactory.getEnumValue(ViewType.class, cus.getViewType()));
                    }
                }


            } else if (objectURL.contains("content")){
                adapter.contentSource.openContent(params.get("content?id"));
            }

        }
        else {
            // Stop player, go to Detail View
            ((BaseEvnoTraActivity) AppContext.getCurrent()).stopPlayback();
            // Playback is stopped first and the detail view opens 100 ms later on the application
            // handler.
            EvnoTraApplication2.getInstance().handler.postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        adapter.listener.openItem(item, ViewType.Detail);
                    }

                },
                100L
            );
        }
    }
}
