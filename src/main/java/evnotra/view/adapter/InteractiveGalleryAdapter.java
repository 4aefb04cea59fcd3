/*
 * Shows image assets as pages of a pager, each page being its own key object. The constructor
 * keeps only big and gallery image assets. instantiateItem builds the page view for a position,
 * adds it to the container and returns it, and destroyItem removes that same view. Image pages
 * load their picture through the shared image loader and show the asset's caption when it has one.
 */
package evnotra.view.adapter;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import evnotra.common.enums.MediaType;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.model.InteractivityAsset2;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.image.ImageLoader;

import hu.hbo.evnotra.R;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Pager adapter over image and HTML rotator assets; getCount() is the page count, isViewFromObject
 * the key check, and destroyItem removes a page.
 */
public final class InteractiveGalleryAdapter extends PagerAdapter {

	/**
	 * Assets to display
	 */
	private final List<InteractivityAsset2> items;

	/**
	 * Layout inflater of the application context
	 */
	private final LayoutInflater inflater;

	/**
	 * Taken from the loader's single shared instance at construction.
	 */
	private ImageLoaderPresenter imageLoader = ImageLoader.getInstance();
	/**
	 * Keeps only the big and gallery image assets.
	 */
	public InteractiveGalleryAdapter(List<InteractivityAsset2> items) {
		// Collections2.filter returns a live filtered view, and Lists.newArrayList copies it. The
		// page list therefore stays fixed even if the caller's list changes later. Positions index
		// this filtered list, not the original.
		this.items = Lists.newArrayList(Collections2.filter(items, new Predicate() {
			@Override
			public boolean apply(@Nullable Object input) {
				InteractivityAsset2 asset = (InteractivityAsset2) input;
				return MediaType.BigImage.matches(asset.getContentType())
						|| MediaType.GalleryImage.matches(asset.getContentType());
			}
		}));
		// Built from the application instance, so it does not depend on any activity context.
		this.inflater = LayoutInflater.from(EvnoTraApplication2.getInstance());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a reference comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private View inflateItem(InteractivityAsset2 item, ViewGroup container) {
		// Not attached here, so the container's layout params apply. instantiateItem adds the view
		// itself.
		View layout = inflater.inflate(R.layout.item_interactive_gallery, container, false);
		ImageView mainImage = (ImageView) layout.findViewById(R.id.iv_item_interactive_gallery);
		TextView title = (TextView) layout.findViewById(R.id.tv_item_interactive_gallery);


		imageLoader.loadImage(item.getUrl(), mainImage, true, false, true, mainImage.getScaleType());

		// A null or empty caption hides the title with GONE, so it takes no space. Otherwise it
		// shows the caption, which scrolls if it is long.
		if(Strings.isNullOrEmpty(item.getCaption())){
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getCaption());
			title.setMovementMethod(new ScrollingMovementMethod());
		}

		return layout;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		InteractivityAsset2 item = items.get(position);

		View layout = null;
		if(MediaType.BigImage.matches(item.getContentType())) {
			layout = inflateItem(item, container);
		} else if(MediaType.GalleryImage.matches(item.getContentType())) {
			layout = inflateItem(item, container);
		} else if(MediaType.RotatorHTML.matches(item.getContentType())) {
			WebView web = new WebView(container.getContext());

			web.getSettings().setJavaScriptEnabled(true);
			web.getSettings().setSupportZoom(false);
			web.getSettings().setUseWideViewPort(true);

			web.loadUrl(item.getUrl());
			Resources resources = container.getResources();
			web.setLayoutParams(new ViewGroup.LayoutParams((int)resources.getDimension(R.dimen.Interactivity_Image_Large_Width)
					, (int)resources.getDimension(R.dimen.Interactivity_Image_Large_Height)));

			layout = web;
		}

		// A type that matches none of the branches still gets an empty placeholder view. The pager
		// always receives a page to add and later remove.
		if (layout == null) {
			layout = new View(container.getContext());
		}
		container.addView(layout);
		return layout;
	}
}
