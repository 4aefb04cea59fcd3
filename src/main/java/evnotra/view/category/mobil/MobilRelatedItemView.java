/*
 * Renders one related-content tile in a detail screen: the layout is inflated once, a ListPlayer
 * presenter holds the item, and bind fills text, badges and a progress bar from it. Callers must
 * call setItem, and optionally setLive and setPosition, before bind or loadImage, since both read
 * the presenter's item and the live flag. Taps either play the item through the presenter or open
 * it through the parent DetailContract, which must be set first. The presenter calls back through
 * showDialog and showDetailDialog to raise dialogs on the current activity.
 */
package evnotra.view.category.mobil;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.RelatedItemPresenter;
import evnotra.contract.view.DetailContract;
import evnotra.contract.view.RelatedItemView;
import evnotra.playback.controller.ListPlayer;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public class MobilRelatedItemView extends RelativeLayout implements RelatedItemView{
	/**
	 * Created in init and bound to this view, so each tile owns its own presenter and item.
	 */
	RelatedItemPresenter  presenter;
    /**
     * Stays null until setMobilParentFragmentContract is called, and a tap on a non-Extra,
     * non-Special image dereferences it.
     */
    DetailContract parentFragmentContract;
	ImageLoaderPresenter imageLoader;

	private Context context;

    private ImageView image;
	private ImageView play;
	private ImageView selector;
    private TextViewPlus name;
    private TextViewPlus secondName;
    private TextViewPlus subname;
	private ImageView cornerLogo;
    private ImageView collectionIcon;
    private ImageView ribbon;
    private TextViewPlus ribbonText;

    private ImageView shadow;
	private ImageView percentage;

    /**
     * Chooses the bind layout: schedule time plus logo and shadow when true, play button and
     * progress bar when false.
     */
    private boolean live;

	public MobilRelatedItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MobilRelatedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this RelativeLayout, so the findViewById lookups below search the inflated
		// children.
		inflater.inflate(R.layout.relateditem, this);

		presenter = new ListPlayer();
        presenter.setView(this);

		imageLoader = ImageLoader.getInstance();

        this.image = (ImageView)findViewById(R.id.relateditem_image);
        this.play = (ImageView)findViewById(R.id.relateditem_play);
        this.selector = (ImageView)findViewById(R.id.relateditem_selector);
        this.name = (TextViewPlus)findViewById(R.id.relateditem_name);
        this.secondName = (TextViewPlus)findViewById(R.id.relateditem_name2);
        this.subname = (TextViewPlus)findViewById(R.id.relateditem_subname);
        this.cornerLogo = (ImageView)findViewById(R.id.relateditem_cornerlogo);
        this.collectionIcon = (ImageView)findViewById(R.id.relateditem_collection);
        this.ribbon = (ImageView)findViewById(R.id.relateditem_ribbon);
        this.ribbonText = (TextViewPlus)findViewById(R.id.relateditem_ribbon_text);

        this.shadow = (ImageView) findViewById(R.id.relateditem_shadow);
        this.percentage = (ImageView)findViewById(R.id.relateditem_percentage);

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extra and Special items are played in place; every other content type opens its
                // own detail through the parent contract.
                if(ContentType2.Extra.equals(ContentType2.fromCode(presenter.getItem().getContentType())) || ContentType2.Special.equals(ContentType2.fromCode(presenter.getItem().getContentType()))){
                    presenter.playItem();
                }else{
                    ContentItem2 item = presenter.getItem();
                    ContentType2.fromCode(presenter.getItem().getContentType());
                    parentFragmentContract.showItem(item);
                }
                // Sent after either branch, with the index given by setPosition, which stays 0 if
                // it was never set.
                GoogleTrackingService.getInstance().sendEvent("ContentPage", "TapRecommended", presenter.getItem() + " Position " + position);
            }
        });

        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PopoverManager manager = PopoverFactory.buildPlayMenu(getContext(), presenter.getItem());
                PairListener listener = new PairListener() {
                    @Override
                    public void onPairChanged(String pairID, String pairName) {
                        // Forwards the pairing choice made in the popover to the presenter.
                        presenter.onPairChanged(pairID, pairName);
                    }
                };
                manager.showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), v, listener, R.id.main_container);
            }
        });


		// Brand styling is applied once at construction; the null checks allow a layout variant
		// that lacks any of these text views.
		if(AppConfig.brand == Brand.CINEMAX) {
			if (this.name != null) {
				this.name.setTypeface(TypefaceCache.getTypeface(this.name.getContext(), "gotham-bold"));
				this.name.setTextColor(this.name.getResources().getColor(R.color.grey_f0));
			}

			if (this.secondName != null) {
				this.secondName.setTypeface(TypefaceCache.getTypeface(this.secondName.getContext(), "gotham-bold"));
				this.secondName.setTextColor(this.secondName.getResources().getColor(R.color.grey_f0));
			}

			if (this.subname != null) {
				this.subname.setTypeface(TypefaceCache.getTypeface(this.subname.getContext(), "gotham-black-ita"));
				this.subname.setTextColor(this.subname.getResources().getColor(R.color.latam_yellow));
			}
		}
	}
	
	public void loadImage() {
		// The tile is half the screen width less 30 pixels of padding, e.g. a stored width of 1080
		// gives 1050 and an image width of 525.
		int width = SPManager.getInt("evnotra.core.screenwidth", 0);
		int padding = 30;
		width -= padding;
		
		imageLoader.loadImage(presenter.getItem(), image, width / 2, 0, true, true, false, image.getScaleType(), ImageOptions.RELATED_ITEM);
	}

    public void setItem(ContentItem2 item) {
        presenter.setItem(item);
    }

    int position;
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void bind() {
        int width = SPManager.getInt("evnotra.core.screenwidth", 0);
        int padding = 30;
        width -= padding;

        // Loads the image before badges are set, using the same half-width computed here.
        loadImage();

        // visibility

        if (presenter.getItem().isCollection()) {
            collectionIcon.setVisibility(View.VISIBLE);
        } else {
            collectionIcon.setVisibility(View.GONE);
        }

        cornerLogo.setVisibility(View.GONE);
        shadow.setVisibility(View.GONE);

        if (live) {
            subname.setText(ViewHelper.identity(presenter.getItem().getName().toUpperCase()));

            // The availability string must contain a colon: "20:15" puts "20" in name and "15" in
            // secondName, and without a colon the [1] lookup throws.
            name.setText(presenter.getItem().getAvailabilityFrom().split(":")[0]);
            secondName.setText(presenter.getItem().getAvailabilityFrom().split(":")[1]);

            // cornerLogo and shadow are hidden above, and the live branch shows them as needed.
            if (!"".equals(presenter.getItem().getObjectUrl())) {
                cornerLogo.setVisibility(View.VISIBLE);
            }

            // Items that may not be played get the shadow overlay.
            if (!presenter.getItem().isAllowPlay()){
                shadow.setVisibility(View.VISIBLE);
            }

            // Invisible rather than gone, so the button still takes up its space in the layout.
            play.setVisibility(View.INVISIBLE);
        } else {
            subname.setText(ViewHelper.identity(presenter.getItem().getName().toUpperCase()));

            play.setVisibility(ViewHelper.getPlayVisibility(presenter.getItem()));

            // Converts progress to pixels: a width of 1050 gives 525 / 100 = 5.25 px per percent,
            // so progress 40 makes the bar 210 px wide.
            float onePerHundred = (width / 2 / 100.0f);
            int progress = presenter.getProgress(presenter.getItem().getId());
            float percentage = onePerHundred * progress;
            this.percentage.getLayoutParams().width = Math.round(percentage);
        }

        // Zero means no ribbon applies to this mix of burst and free-preview flags.
        int corner = ViewHelper.getCornerDrawable(presenter.getItem().isFirstBurst(), presenter.getItem().isLastBurst(), presenter.getItem().isAllowFreePreview());
        if (corner != 0) {
            ribbon.setImageResource(corner);
            ribbon.setVisibility(View.VISIBLE);

            // Only the Cinemax brand shows text on the ribbon.
            if(AppConfig.brand == Brand.CINEMAX) {
                ribbonText.setText(ViewHelper.getCornerText(presenter.getItem()));
                ribbonText.setVisibility(View.VISIBLE);
            }
        } else {
            ribbon.setVisibility(View.GONE);

            if(AppConfig.brand == Brand.CINEMAX) {
                // The text is cleared as well as hidden, so a later ribbon does not show old text.
                ribbonText.setText("");
                ribbonText.setVisibility(View.GONE);
            }
        }
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    @Override
    public void showDialog(ItemSelectedListener listener) {
        // Attaches to the current activity rather than this view's context, so a dialog can open
        // while the tile sits in any fragment.
        FragmentTransaction fragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
        GenericDialogFragment genericDialogFragment = new GenericDialogFragment(DialogType.ITEM_SELECTION, listener, null);
        genericDialogFragment.show(fragmentManager, "evnotra.v4.tag.dialog");
    }

    public void setMobilParentFragmentContract(DetailContract parentFragmentContract){
        this.parentFragmentContract = parentFragmentContract;
    }

    @Override
    public void showDetailDialog(SkipListener listener) {
        // Uses the same tag as showDialog.
        FragmentTransaction fragmentManager = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
        GenericDialogFragment genericDialogFragment = new GenericDialogFragment(DialogType.SKIP, listener);
        genericDialogFragment.show(fragmentManager, "evnotra.v4.tag.dialog");
    }
}
