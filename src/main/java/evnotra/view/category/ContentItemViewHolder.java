/*
 * Binds one content tile in a RecyclerView list. The constructor fixes the tile's size and wires a
 * tap to open the player for the bound item. bind() fills the name and original name, colours the
 * first case-insensitive match of the search query in each, and loads the cropped picture. Callers
 * set the public content field, and optionally query, before each bind().
 */
package evnotra.view.category;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import evnotra.common.AppContext;
import evnotra.common.SPManager;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.image.ImageLoader;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public final class ContentItemViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Size from the constructor: the width goes to both image views, the height to the whole item
	 * view.
	 */
	private int itemHeight = 0;
	private int itemWidth = 0;
	public ImageView contentImage;
	private ImageView contentImageFrame;
	private TextViewPlus nameView;
	private TextViewPlus originalNameView;
	public ContentItem2 content;
	/**
	 * Orange highlight for the matched part of the query.
	 */
	private int highlightColor = Color.rgb(255, 136, 0);
	/**
	 * Null means no highlighting; both names are then shown plain.
	 */
	public String query;

	public ContentItemViewHolder(final View convertView, final int imageHeight,
			final int imageWidth) {
		super(convertView);
		
		this.itemHeight = imageHeight;
		this.itemWidth = imageWidth;
		
		// The grey background gives tap feedback; the 50 ms delay lets that colour draw before the
		// player screen takes over. Any failure, including AppContext.getCurrentActivity() not being a
		// PlayerView, is only printed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setBackgroundColor(v.getResources().getColor(R.color.grey_77));
				EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							final PlayerView detailView = (PlayerView) AppContext.getCurrentActivity();
								detailView.hideLoading();
								detailView.playElement("", ViewType.Detail, content, false);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, 50);
			}
		});
		contentImage = (ImageView) convertView.findViewById(R.id.iv_content_image);
		contentImageFrame = (ImageView) convertView.findViewById(R.id.iv_content_image_frame);
		nameView = (TextViewPlus) convertView
				.findViewById(R.id.tv_content_name);
		originalNameView = (TextViewPlus) convertView
				.findViewById(R.id.tv_content_original_name);
		
		// These sizes write into existing layout params, so convertView and both images must
		// already have params when the holder is built.
		contentImage.getLayoutParams().width = itemWidth;
		contentImageFrame.getLayoutParams().width = itemWidth;
		convertView.getLayoutParams().height = itemHeight;
	}

	public final void bind() {
		String queryCaseLower = null;
		if (query != null) {
			queryCaseLower = query.toLowerCase();
		}
		// content and both of its names must be non-null here, or toLowerCase throws.
		String name = content.getName().toLowerCase();
		String originalName = content.getOriginalName().toLowerCase();

		// The match is searched in lowercased copies, and its offsets are applied to the
		// original-case text. For example, query "Bat" and name "The Batman" give index 4 and end
		// 7, so "Bat" is coloured.
		int index = queryCaseLower != null ? name.indexOf(queryCaseLower) : -1;

		if (queryCaseLower != null && index != -1) {
			int endIndex = index + queryCaseLower.length();
			Spannable spannable = new SpannableString(content.getName());
			spannable.setSpan(new ForegroundColorSpan(highlightColor), index,
					endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameView.setText(spannable);
		} else {
			nameView.setText(content.getName());
		}
		
		// Same search on the original name; only the first occurrence is coloured.
		index = queryCaseLower != null ? originalName.indexOf(queryCaseLower) : -1;
		if (queryCaseLower != null && index != -1) {
			int endIndex = index + queryCaseLower.length();
			Spannable spannable = new SpannableString(
					content.getOriginalName());
			spannable.setSpan(new ForegroundColorSpan(highlightColor), index,
					endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			originalNameView.setText(spannable);
		} else {
			originalNameView.setText(content.getOriginalName());
		}
		
		// The language comes from the stored application configuration. For "ENG" or "HKG" the
		// original name is made INVISIBLE, so it still keeps its space in the layout.
		String language = SPManager.getObject("evnotra.core.applicationconfiguration",
				ApplicationConfiguration.class).getLanguage();
		if (language.equals("ENG") || language.equals("HKG")) {
			originalNameView.setVisibility(View.INVISIBLE);
		}

		// Töltsük be a foto-t
		ImageLoader.getInstance().loadImage(
				// Tartalom adatai
				content,
				// A tartalmat tartalmazó nézet
				contentImage,
				itemWidth, 0,
				true,
				false,
				false, 
				// Scale-Type meghatározása	
				ImageView.ScaleType.CENTER_CROP,
				ImageOptions.LIST_ITEM);
	}
}
