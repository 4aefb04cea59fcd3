/*
 * Shows one content item at a time from a list held by a SlideListPresenter, as a banner with
 * image, titles, play button and corner ribbon. The list comes in through setItems, and
 * notifyDataChanged then sizes the step indicator and calls startTimer, which moves forward one
 * item. Each advance wraps currentIndex, marks the step, passes the index to a TipsProvider2
 * contract and posts a message; the handler then fills every child view from the item at that
 * index. Arrow clicks cancel the timer and step either way, a tap on the view opens or plays the
 * item, and the play button opens a popover menu. A notifyDataChanged call made before the layout
 * is inflated is held back and replayed at the end of initView.
 */
package evnotra.view.category;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.StringUtils;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.config.ContentType;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.FullscreenListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.SlidePresenter;
import evnotra.contract.presenter.StepViewModel;
import evnotra.contract.view.GridFragmentContract;
import evnotra.contract.view.SlideView;
import evnotra.contract.view.TipsProvider2;
import evnotra.playback.SlideListPresenter;
import evnotra.model.entity.TipsElement;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.popover.PopoverManager;
import evnotra.view.widget.StepView;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HighlightedItemView extends RelativeLayout implements FullscreenListener, SlideView {
    /**
     * Assigned only by startTimer; the arrow clicks and onFullscreenChanged cancel it.
     */
    Timer timer;
    ImageView image;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    TextView title;
    TextView subtitle;
    TextView episodeNumber;
    TextView seasonNumber;
    private StepView stepView;
    ImageView playButton;
    ImageView ribbon;
    TextView ribbonText;
    GridFragmentContract contract;
    SlidePresenter items;
    ImageLoaderPresenter imageLoader;
    private ContentType service;
    /**
     * Direction codes read by advance and also sent as the handler message's what value.
     */
    static int FORWARD = 0;
    static int BACKWARD = 1;
    /**
     * Fixed at construction from the configured brand; it switches fonts and colours, capitalises
     * text instead of upper-casing it, and enables the ribbon text.
     */
    protected final boolean cinemax = AppConfig.brand == Brand.CINEMAX;
    /**
     * -1 means no item shown yet, so the first forward advance lands on index 0.
     */
    int currentIndex = -1;
    /**
     * Set only by the index constructor, so the first forward advance shows that index instead of
     * the next one, e.g. built with 3, the first advance shows 3 and the second 4.
     */
    private boolean skipFirstAdvance = false;

    private Context mContext;
    /**
     * pendingStart records a notifyDataChanged() call that came before initView() finished. ready is set
     * only at the end of initView().
     */
    private boolean pendingStart = false;
    private boolean ready = false;
    
    /**
     * Handler() binds to the looper of the thread that builds the view. It ignores msg.what and
     * reads currentIndex when the message is handled, so it always draws whatever item is current
     * at that moment.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            ArrayList<ContentItem2> lc_itemList = items.getItems();
            // A null or empty list leaves every child view as it was.
            if (lc_itemList != null && lc_itemList.size() != 0 && lc_itemList.get(currentIndex) != null) {
                imageLoader.loadImage(lc_itemList.get(currentIndex), image, ImageSize.highlightedWidth, ImageSize.highlightedHeight,
                        true, true, false, image.getScaleType(), ImageOptions.DEFAULT);
                // A non-empty additional name limits the title to one line, and that limit stays
                // for later items.
                if (!"".equals(lc_itemList.get(currentIndex).getAdditionalName())) {
                	title.setMaxLines(1);
                	if (cinemax) { 
                		subtitle.setText(StringUtils.capitalize(lc_itemList.get(currentIndex).getAdditionalName()) ); 
                	} else {
                		subtitle.setText(lc_itemList.get(currentIndex).getAdditionalName().toUpperCase());
                	}
                	title.setText(lc_itemList.get(currentIndex).getName());
                	subtitle.setVisibility(View.VISIBLE);
                } else {
                	subtitle.setText("");
                	subtitle.setVisibility(View.GONE);
            		title.setText(ViewHelper.identity(lc_itemList.get(currentIndex).getName()));
                }
                // Only episodes get season and episode labels, and the episode label reuses the
                // additional name; every other type clears both.
                if(lc_itemList.get(currentIndex).getContentType() == ContentType2.toCode(ContentType2.Episode)) {
                    if (cinemax) {
                    	seasonNumber.setText(StringUtils.capitalize(lc_itemList.get(currentIndex).getSeasonName()));
                    	episodeNumber.setText(StringUtils.capitalize(lc_itemList.get(currentIndex).getAdditionalName()));
                    } else {
                    	seasonNumber.setText(lc_itemList.get(currentIndex).getSeasonName().toUpperCase());
                    	episodeNumber.setText(lc_itemList.get(currentIndex).getAdditionalName().toUpperCase());
                    }
                }
                else {
                    seasonNumber.setText("");
                    episodeNumber.setText("");
                }

                // Handling season & series display
                if (lc_itemList.get(currentIndex).getContentType() == ContentType2.toCode(ContentType2.Season) ||
                    lc_itemList.get(currentIndex).getContentType() == ContentType2.toCode(ContentType2.Series)) {
                	if( !"".equals(lc_itemList.get(currentIndex).getAdditionalName()) ) {
                		title.setText(lc_itemList.get(currentIndex).getName());
                        subtitle.setVisibility(View.VISIBLE);
	                    if(cinemax) {
	                    	subtitle.setText(StringUtils.capitalize(lc_itemList.get(currentIndex).getAdditionalName()));
	                    } else {
	                    	subtitle.setText(lc_itemList.get(currentIndex).getAdditionalName().toUpperCase());
	                    }
                	} else {
                		title.setText(ViewHelper.identity(lc_itemList.get(currentIndex).getName()));
                        subtitle.setText("");
                        subtitle.setVisibility(View.GONE);
                	}
                } else {
	            	title.setText(ViewHelper.identity(lc_itemList.get(currentIndex).getName()));
                    subtitle.setText("");
                    subtitle.setVisibility(View.GONE);
                }

                playButton.setVisibility( ViewHelper.getPlayVisibility(items.getItems().get(currentIndex)) );

                // A drawable id of 0 means no ribbon; the ribbon text is shown or cleared only for
                // the Cinemax brand.
                int resource = ViewHelper.getContentCornerDrawable(items.getItems().get(currentIndex));
                if (resource != 0) {
                	ribbon.setImageResource(resource);
                	ribbon.setVisibility(View.VISIBLE);
                	if (cinemax) {
                		ribbonText.setText(ViewHelper.getCornerText(items.getItems().get(currentIndex)));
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
        }
    };
    public HighlightedItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    
    /**
     * Starts the rotation at the given index rather than at 0.
     */
    public HighlightedItemView(Context context, int currentIndex) {
        super(context);
        this.skipFirstAdvance = true;
        mContext = context;
        this.currentIndex = currentIndex;
        initView();
    }

    public HighlightedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view, finds the children, applies Cinemax styling, wires the
     * click listeners, then builds the presenter and binds itself to it as its view.
     */
    private void initView() {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.highlighted_grid_item, this);
        this.image = (ImageView) this.findViewById(R.id.highlightedgriditem_image);
        this.arrowLeft = (ImageView)this.findViewById(R.id.highlightedgriditem_arrow_left);
        this.arrowRight = (ImageView)this.findViewById(R.id.highlightedgriditem_arrow_right);
        this.title = (TextView) this.findViewById(R.id.highlightedgriditem_title);
        this.subtitle = (TextView) this.findViewById(R.id.highlightedgriditem_subtitle);
        this.episodeNumber = (TextView) this.findViewById(R.id.highlightedgriditem_episodenumber);
        this.seasonNumber = (TextView) this.findViewById(R.id.highlightedgriditem_seasonnumber);
        this.stepView = (StepView) this.findViewById(R.id.highlightedgriditem_step_container);
        this.playButton = (ImageView)this.findViewById(R.id.highlightedgriditem_play);
        this.ribbon = (ImageView) this.findViewById(R.id.highlightedgriditem_ribbon);
        this.ribbonText = (TextView) this.findViewById(R.id.highlightedgriditem_ribbon_text);

        if (AppConfig.brand == Brand.CINEMAX) {

            if(title != null){
                title.setTypeface(TypefaceCache.getTypeface(title.getContext(), "gotham-bold-ita"));
                title.setTextColor(title.getResources().getColor(R.color.latam_yellow));
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if(subtitle != null){
                subtitle.setTypeface(TypefaceCache.getTypeface(subtitle.getContext(), "gotham-book-ita"));
                subtitle.setTextColor(subtitle.getResources().getColor(R.color.grey_f0));
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if(seasonNumber != null){
                seasonNumber.setTypeface(TypefaceCache.getTypeface(seasonNumber.getContext(), "gotham-bold-ita"));
                seasonNumber.setTextColor(seasonNumber.getResources().getColor(R.color.grey_f0));
            }
            if(episodeNumber != null){
                episodeNumber.setTypeface(TypefaceCache.getTypeface(episodeNumber.getContext(), "gotham-bold-ita"));
                episodeNumber.setTextColor(episodeNumber.getResources().getColor(R.color.grey_f0));
            }
        }

        this.arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // timer is assigned only in startTimer(), so it may still be null before notifyDataChanged()
                // or a fullscreen change.
                if (HighlightedItemView.this.timer != null) {
                    HighlightedItemView.this.timer.cancel();
                }
                HighlightedItemView.this.advance(HighlightedItemView.BACKWARD);
            }
        });
        
        this.arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (HighlightedItemView.this.timer != null) {
                    HighlightedItemView.this.timer.cancel();
                }
                HighlightedItemView.this.advance(HighlightedItemView.FORWARD);
            }
        });
        
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            	// This will protect you from exception if something will go wrong
            	if(currentIndex >= 0 && items.getItems().size() > currentIndex) {
	            	if (ContentType2.Extra.equals(ContentType2.fromCode(items.getItems().get(currentIndex).getContentType()))
	            			|| ContentType2.Special.equals(ContentType2.fromCode(items.getItems().get(currentIndex).getContentType()))) {
	            		// Extras and specials are played directly
	            		HighlightedItemView.this.items.playItemAt(currentIndex);
	            	} else {
	            		ContentItem2 content = HighlightedItemView.this.items.getItems().get(currentIndex);
	            		HighlightedItemView.this.contract.onItemSelected(content);
	            	}
            	}
            }
        });
        this.playButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
        		// This will protect you from exception if something will go wrong
            	if(currentIndex >= 0 && items.getItems().size() > 0) {
            		// The popover is built for the item shown now, but the listener reads
            		// currentIndex only when a pair arrives, so the action goes to whatever item
            		// is current then.
            		PopoverManager pmgr = PopoverFactory.buildPlayMenu(HighlightedItemView.this.getContext(), items.getItems().get(currentIndex));
            		pmgr.showPopoverWithItems(AppContext.getInstance().activity.getSupportFragmentManager(), playButton, new PairListener() {
            			@Override
            			public void onPairChanged(String left, String right) {
                            HighlightedItemView.this.items.handleSlideAction(currentIndex, left, right);
                        }
            		}, R.id.main_container);
            	}
            }

        } );

        // The image loader and tracking service are both shared singletons.
        this.imageLoader = ImageLoader.getInstance();
        this.items = new SlideListPresenter();

        this.items.setView(this);

        this.service = GoogleTrackingService.getInstance();

        // ready must be set before the pendingStart check. A notifyDataChanged() that was deferred
        // earlier is replayed here once all views exist.
        ready = true;

        if(pendingStart) {
            notifyDataChanged();
        }
    }

    public void setItems(ArrayList<ContentItem2> items) {
        this.items.setItems(items);
    }

    @Override
    public final void notifyDataChanged() {

        // Called before the children exist, so only note the request and let initView replay it.
        if(! ready ) {
            pendingStart = true;
            return;
        }
        
        // The step count comes from the current list size. After setItems, notifyDataChanged() must be
        // called again to keep the steps in step with the list.
        this.stepView.setStepCount(items.getItems().size());

        this.startTimer();
    }

    @Override
    public final void onFullscreenChanged(boolean fullscreen) {
        if(fullscreen) {
            Random random = new Random();
            random.nextInt(5000);

            startTimer();
        } else {
            this.timer.cancel();
            this.timer.purge();
        }
    }

    /**
     * Replaces the Timer reference and moves one step forward at once.
     */
    private void startTimer() {
        this.timer = new Timer();
        new TimerTask() {
            @Override
            public final void run() {
                HighlightedItemView.this.advance(FORWARD);
            }
        };

        this.advance(FORWARD);
    }

    /**
     * Moves currentIndex one step with wraparound. With 3 items, FORWARD from 2 gives 3, which is
     * past the end and becomes 0; BACKWARD from 0 gives -1, which becomes 2. The step indicator,
     * the tips index and then the handler redraw all follow from the new index.
     */
    final void advance(int i) {
        if(i == FORWARD) {
            if(!skipFirstAdvance) {
                this.currentIndex++;
            } else {
                skipFirstAdvance = false;
            }
            if (this.currentIndex > items.getItems().size() -1) {
                this.currentIndex = 0;
            }
        } else if(i == BACKWARD) {
            this.currentIndex--;
            if (this.currentIndex < 0) {
                this.currentIndex = items.getItems().size() -1;
            }
        }
        
        this.stepView.selectStep(this.currentIndex);
        if (contract instanceof TipsProvider2) {
        	((TipsProvider2)contract).setTipsIndex(currentIndex);
        }
        // The redraw goes through the handler, so the views update only when the looper processes
        // the message, not within this call.
        this.handler.sendMessage(handler.obtainMessage(i));
    }

    /**
     * Passes through the step indicator's view model.
     */
    public StepViewModel getStepVM() {
        return stepView.getStepVM();
    }

    public void setGridFragmentContract(GridFragmentContract fragmentCalback) {
        this.contract = fragmentCalback;
    }

	/**
	 * Builds tip overlays placed at the screen centres of the visible arrows and of the play
	 * button, plus a tap-and-spread tip at the midpoint between the play button and the right
	 * arrow when both are visible.
	 */
	public ArrayList<TipsElementContract> getTips() {
		ArrayList<TipsElementContract> list = new ArrayList<TipsElementContract>();
		
		if ((arrowLeft != null) && (arrowLeft.getVisibility() == View.VISIBLE)){
			TipsElementContract tip = new TipsElement();
			tip.init(ViewHelper.getCenterOnScreen(arrowLeft), GestureType.CIRCLE, "GO4_TIP_TEXT_SIMPLEGRID_RIGHT_ARROW", Alignment.CENTER);
			list.add(tip);
		}
		if ((arrowRight != null) && (arrowRight.getVisibility() == View.VISIBLE)){
			TipsElementContract tip = new TipsElement();
			tip.init(ViewHelper.getCenterOnScreen(arrowRight), GestureType.CIRCLE, "GO4_TIP_TEXT_SIMPLEGRID_RIGHT_ARROW", Alignment.CENTER);
			list.add(tip);
		}
		// Decides from the current item's play visibility as computed by ViewHelper, not from the
		// play button view's state.
		if ((items != null) && (items.getItems() != null) && (ViewHelper.getPlayVisibility(items.getItems().get(currentIndex)) == View.VISIBLE)){
			TipsElementContract tip = new TipsElement();
			tip.init(ViewHelper.getCenterOnScreen(playButton), GestureType.CIRCLE, "GO4_TIP_TEXT_SIMPLEGRID_PLAY", Alignment.CENTER);
			list.add(tip);
		}
		if ((playButton != null) && (playButton.getVisibility() == View.VISIBLE) && 
			(arrowRight != null) && (arrowRight.getVisibility() == View.VISIBLE)){
			TipsElementContract tip = new TipsElement();
			tip.init(ViewHelper.getMidpoint(playButton, arrowRight), GestureType.TAPSPREAD, "GO4_TIP_TEXT_SIMPLEGRID_SHOWCONTENTDETAILS", Alignment.CENTER);
			list.add(tip);
		}
		
		return list;
		
	}

    @Override
    public final void forwardAction(ItemSelectedListener l) {
    	// Shows a message dialog that reports to the given selection listener.
    	android.support.v4.app.FragmentTransaction fm = AppContext.getInstance().activity.getSupportFragmentManager().beginTransaction();
    	new GenericDialogFragment(DialogType.MESSAGE, l, null).
    		show(fm, "evnotra.v4.tag.dialog");
    }

    @Override
    public final void forwardEvent(SkipListener l) {
    	// Shows a prompt dialog that reports to the given skip listener, under the same fragment
    	// tag as forwardAction.
    	android.support.v4.app.FragmentTransaction fm = AppContext.getInstance().activity.getSupportFragmentManager().beginTransaction();
    	new GenericDialogFragment(DialogType.PROMPT, l).
    		show(fm, "evnotra.v4.tag.dialog");
    }

}
