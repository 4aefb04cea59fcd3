/*
 * Shows one related content item in the player screen: image, upper-cased title, a corner ribbon
 * and, where the item allows play, a play button. An ItemStatePresenter holds the bound
 * ContentItem2; setItem stores it there and fills each view from it, and both click handlers read
 * it back from the presenter at click time. A click on the image stores the item as the
 * application's nextContent and posts RelatedItemClicked, while the play button stores it as
 * previousContent and finishes the activity given through setActivity. Brand.CINEMAX gets its own
 * fonts, colours and ribbon text.
 */
package evnotra.view.fragment.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppEvent;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ElementHolder;
import evnotra.contract.view.RelatedItem;
import evnotra.playback.ItemStatePresenter;
import evnotra.service.StringResolver;
import evnotra.service.image.ImageLoader;
import evnotra.view.EvnoTraApplication;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public class PlayerRelatedItemView extends RelativeLayout implements RelatedItem {

    private boolean playerCreditRollStarted = false;
    private boolean asiaRegion = false;

    protected ContentType2 contentType;
    protected StringProvider stringProvider;
    /**
     * Set only through setActivity; the play button's handler calls finish on it, so it must be
     * set before that button can be pressed.
     */
    Activity activity;
    ImageLoaderPresenter imageLoader;
    protected Context context;
    protected boolean selected = false;
    protected ImageView image, ribbon, playButton;

    protected TextViewPlus title, subtitle, seasonNumber, ribbonText;

    ElementHolder presenter;

    /**
     * Two-argument form used when the view is inflated from XML; both constructors end in
     * initViews.
     */
    public PlayerRelatedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PlayerRelatedItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout with this view as parent, so its children become this view's own, then
     * binds the presenter, the shared string and image services, the child views and the image
     * click handler, and applies brand styling.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.player_related_item, this);

        presenter = new ItemStatePresenter();
        presenter.attachView(this);

        // Fixed from the brand once, at construction time.
        asiaRegion = AppConfig.brand == Brand.ASIA;

        stringProvider = StringResolver.getInstance();
        imageLoader = ImageLoader.getInstance();

        image = (ImageView) findViewById(R.id.playerrelateditem_image);
        title = (TextViewPlus) findViewById(R.id.playerrelateditem_title);
        subtitle = (TextViewPlus) findViewById(R.id.playerrelateditem_subtitle);
        seasonNumber = (TextViewPlus) findViewById(R.id.playerrelateditem_seasonnumber);
        ribbon = (ImageView) findViewById(R.id.playerrelateditem_ribbon);
        ribbonText = (TextViewPlus) findViewById(R.id.playerrelateditem_ribbon_text);
        playButton = (ImageView) findViewById(R.id.playerrelateditem_play);

        // The element is read from the presenter when clicked, so the handler follows whichever
        // item was last set rather than one captured here.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvnoTraApplication app = EvnoTraApplication.getTypedInstance();
                app.nextContent = presenter.getElement();
                app.cache.post(AppEvent.RelatedItemClicked);
            }
        });

        // Font, colour and title size are replaced for this brand; each of title, subtitle and
        // season number is styled only if the lookup found it.
        if (AppConfig.brand == Brand.CINEMAX) {
            if (title != null) {
                title.setTypeface(TypefaceCache.getTypeface(this.getContext(), "gotham-bold-ita"));
                title.setTextColor(title.getResources().getColor(R.color.latam_yellow));
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Large));
            }
            if (subtitle != null) {
                subtitle.setTypeface(TypefaceCache.getTypeface(this.getContext(), "gotham-bold-ita"));
                subtitle.setTextColor(this.getResources().getColor(R.color.grey_f0));
            }
            if (seasonNumber != null) {
                seasonNumber.setTypeface(TypefaceCache.getTypeface(this.getContext(), "gotham-bold-ita"));
                seasonNumber.setTextColor(this.getResources().getColor(R.color.grey_f0));
            }
        }
    }

    @Override
    public RelatedItem getView() {
        return this;
    }

    private PlayerRelatedItemView getSelf() {
        return this;
    }

    /**
     * Binds this view to content and updates image, title, ribbon and play button, setting both
     * the shown and the hidden state of each optional part.
     */
    public void setItem(ContentItem2 content) {
        presenter.setElement(content);

        // Requested at ImageSize.itemWidth by itemHeight, keeping the image view's current scale
        // type.
        imageLoader.loadImage(presenter.getElement(), image, ImageSize.itemWidth, ImageSize.itemHeight, true, true, false, image.getScaleType(), ImageOptions.standard);

        title.setText(
                ViewHelper.identity(presenter.getElement().getName().toUpperCase())
        );

        // A result of 0 means no corner drawable, so the ribbon is hidden and, for Brand.CINEMAX,
        // its text cleared.
        int cornerIconResource = ViewHelper.getContentCornerDrawable(presenter.getElement());
        if (cornerIconResource != 0) {
            ribbon.setImageResource(cornerIconResource);
            ribbon.setVisibility(View.VISIBLE);
            if (AppConfig.brand == Brand.CINEMAX) {
                ribbonText.setText(ViewHelper.getCornerText(presenter.getElement()));
                ribbonText.setVisibility(View.VISIBLE);
            }
        } else {
            ribbon.setVisibility(View.GONE);
            if (AppConfig.brand == Brand.CINEMAX) {
                ribbonText.setText("");
                ribbonText.setVisibility(View.GONE);
            }
        }

        // The play button is shown only for items that allow play and hidden otherwise, so a
        // rebound row does not keep it from an earlier item.
        if (AppConfig.brand != Brand.CINEMAX && presenter.getElement().isAllowPlay()) {
            playButton.setVisibility(VISIBLE);
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the item as previousContent on the application before finishing the
                    // hosting activity.
                    EvnoTraApplication app = EvnoTraApplication.getTypedInstance();
                    app.previousContent = presenter.getElement();
                    activity.finish();
                }
            });
        } else {
            playButton.setVisibility(GONE);
        }
    }

    /**
     * Must be called before the play button can be clicked, as its handler finishes this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlayerCreditRollStarted(boolean playerCreditRollStarted) {
        this.playerCreditRollStarted = playerCreditRollStarted;
    }

    public void setContentType(ContentType2 contentType) {
        this.contentType = contentType;
    }
}
