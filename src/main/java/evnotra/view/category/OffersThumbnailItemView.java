/*
 * Shows one offer thumbnail: an image, a frame that marks selection, and an optional corner
 * ribbon. The item itself sits in a SelectedItemHolder that this view is attached to, and
 * notifyDataChanged reads it back to load the image at the current size and set the ribbon. A
 * click reports the position given at construction to the listener, and setSelected swaps the
 * frame drawable. setImageSize must come before notifyDataChanged for the new size to be used.
 */
package evnotra.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ElementPresenter;
import evnotra.contract.view.ItemClickListener;
import evnotra.contract.view.ThumbnailItemContract;
import evnotra.playback.SelectedItemHolder;
import evnotra.service.image.ImageLoader;
import evnotra.view.ViewHelper;

import hu.hbo.evnotra.R;

public class OffersThumbnailItemView extends RelativeLayout implements ThumbnailItemContract{

	private ImageView image;
	private ImageView frame;
	private ImageLoaderPresenter imageLoader;
	private Context context;
	/**
	 * Set only by the three-argument constructor.
	 */
	ItemClickListener listener;
	/**
	 * The index reported on click, fixed at construction.
	 */
	int position;
	private ElementPresenter model;
    /**
     * Item image width
     */
    private int imageWidth = ImageSize.thumbnailWidth;
    /**
     * Item image height
     */
    private int imageHeight = ImageSize.thumbnailHeight;
    private ImageView ribbon;
    private TextView ribbonText;


	/**
	 * Inflation constructor; it leaves the listener unset and the position at 0.
	 */
	public OffersThumbnailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
	
	public OffersThumbnailItemView(final Context context, ItemClickListener listener, int position) {
		super(context);
        this.context = context;
        this.listener = listener;
        this.position = position;
        initView();
	}
	
	private void initView() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.offersthumbnailitem, this);

        imageLoader = ImageLoader.getInstance();
        // The view keeps no item of its own. setItem stores it in the model, and notifyDataChanged reads
        // it back from there.
        model = new SelectedItemHolder();
        model.attachView(this);

        // Reports the position from construction, not the item now held in the model.
        setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}});
        
        image = (ImageView) findViewById(R.id.offersthumbnailitem_image);
        frame = (ImageView) findViewById(R.id.offersthumbnailitem_frame);

        ribbon = (ImageView) findViewById(R.id.offerthumbnailitem_ribbon);
        ribbonText = (TextView) findViewById(R.id.offerthumbnailitem_ribbon_text);
    }
	
	

	@Override
	public void setItem(ContentItem2 item) {
		model.setElement(item);

	}

	@Override
	public final void notifyDataChanged() {
        // Loads the model's current element at the size fields' values at the time of this call.
        imageLoader.loadImage(model.getElement(), image, imageWidth, imageHeight, true, true, false, image.getScaleType(), ImageOptions.DEFAULT);
        // A drawable id of 0 hides the ribbon; the ribbon text is set or cleared only for the
        // Cinemax brand.
        int resource = ViewHelper.getContentCornerDrawable(model.getElement());
        if (resource != 0) {
        	ribbon.setImageResource(resource);
        	ribbon.setVisibility(View.VISIBLE);
        	if (AppConfig.brand == Brand.CINEMAX) {
        		ribbonText.setText(ViewHelper.getCornerText(model.getElement()));
        		ribbonText.setVisibility(View.VISIBLE);
        	}
        } else {
        	ribbon.setVisibility(View.GONE);
        	if (AppConfig.brand == Brand.CINEMAX) {
        		ribbonText.setText("");
        		ribbonText.setVisibility(View.GONE);
        	}
        }
	}

	@Override
	public void setSelected(boolean isSelected) {
		// A selected item gets the blue frame; an unselected one gets the plain frame.
		if(isSelected) {
			 frame.setBackgroundResource(R.drawable.frame_blue);
		 } else {
			 frame.setBackgroundResource(R.drawable.frame);
		 }
	}

	/**
     * Sets the size of the image that will be loaded to the view
     */
    @Override
    public final void setImageSize(int width, int height) {
        // Affects only the next notifyDataChanged; an image already loaded keeps its size.
        this.imageWidth = width;
        this.imageHeight = height;
    }
    


}
