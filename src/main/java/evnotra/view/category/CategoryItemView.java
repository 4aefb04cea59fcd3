/*
 * A card that shows one item at a time from a container's items, with a name, an image, flipping
 * title and subtitle texts and a step indicator. setGroupContract hands the container to a
 * ContainerListPresenter that has this view as its contract. notifyDataChanged then reads the
 * presenter's header and items, sets the step count and advances to the first item. Arrow taps and
 * each start go through scrollTo, which wraps currentIndex and posts a message, and the handler
 * then loads the current item's image and animates the texts. Tapping the image reports the
 * header, its view type and currentIndex to the CategoryFragmentContract.
 */
package evnotra.view.category;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.StringUtils;
import evnotra.common.ImageSize;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.GestureType;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.GridPresenter;
import evnotra.contract.presenter.StepViewModel;
import evnotra.contract.view.CategoryFragmentContract;
import evnotra.contract.view.CategoryItemContract;
import evnotra.model.entity.TipsElement;
import evnotra.playback.ContainerListPresenter;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.widget.StepView;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

public class CategoryItemView extends RelativeLayout
    implements CategoryItemContract
{

    /**
     * The brand check is made once per instance, and updateTexts uses it to choose capitalised
     * rather than upper-case titles.
     */
    protected final boolean cinemax;
    Timer autoScrollTimer;
    private Context context;
    /**
     * Used both as the scrollTo direction and as the message code sent to the handler; the handler
     * ignores the code and reads currentIndex.
     */
    static int DIRECTION_NEXT = 0;
    static int DIRECTION_PREVIOUS = 1;
    /**
     * Index into the presenter's grid items of the item on screen; scrollTo keeps it between 0 and
     * size - 1 whenever the list is not empty.
     */
    int currentIndex;
    ImageLoaderPresenter imageLoader;
    ImageView image;
    private TextView nameText;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private TextView title;
    private TextView subtitle;
    private TextView seasonNumberText;
    private TextView episodeNumberText;
    ViewFlipper titleFlipper;
    ViewFlipper subtitleFlipper;
    ViewFlipper seasonFlipper;
    ViewFlipper episodeFlipper;
    private StepView stepView;
    private boolean removable;
    private boolean locked;
    CategoryFragmentContract categoryFragmentContract;
    Handler handler;
    GridPresenter itemsPresenter;

    public CategoryItemView(Context context)
    {
        super(context);
        cinemax = AppConfig.brand == Brand.CINEMAX;
        // Starts at -1 so the first scroll to the next item in notifyDataChanged() lands on index 0.
        currentIndex = -1;
        handler = newItemHandler();
        this.context = context;
        initViews();
    }

    public CategoryItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        cinemax = AppConfig.brand == Brand.CINEMAX;
        currentIndex = -1;
        handler = newItemHandler();
        this.context = context;
        initViews();
    }

    private Handler newItemHandler()
    {
        // The no-argument Handler binds to the Looper of the thread that builds the view, so image
        // loading and text updates run on that thread.
        return new Handler()
        {
            @Override
            public final void handleMessage(Message message)
            {
                ArrayList<ContentItem2> arraylist = itemsPresenter.getGridItems();
                // An empty list is caught by the size check before get is called; with no items,
                // scrollTo can leave currentIndex at 0 or -1.
                if(arraylist != null && arraylist.size() != 0 && arraylist.get(currentIndex) != null)
                {
                    imageLoader.loadImage(arraylist.get(currentIndex), image, ImageSize.WIDTH, ImageSize.HEIGHT, true, true, true, ImageView.ScaleType.CENTER_CROP, ImageOptions.DEFAULT);
                    // The same list is passed on, so updateTexts reads the item whose image was
                    // just requested.
                    updateTexts(arraylist);
                }
            }
        };
    }

    private void initViews()
    {
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.categoryitem, this);
        imageLoader = ImageLoader.getInstance();
        itemsPresenter = new ContainerListPresenter();
        itemsPresenter.setView(this);
        seasonFlipper = (ViewFlipper)findViewById(R.id.categoryitem_seasonnumber_flipper);
        episodeFlipper = (ViewFlipper)findViewById(R.id.categoryitem_episodenumber_flipper);
        titleFlipper = (ViewFlipper)findViewById(R.id.categoryitem_item_title_flipper);
        subtitleFlipper = (ViewFlipper)findViewById(R.id.categoryitem_subtitle_flipper);
        nameText = (TextView)findViewById(R.id.categoryitem_name);
        image = (ImageView)findViewById(R.id.categoryitem_image);
        arrowLeft = (ImageView)findViewById(R.id.categoryitem_arrow_left);
        arrowRight = (ImageView)findViewById(R.id.categoryitem_arrow_right);
        title = (TextView)findViewById(R.id.categoryitem_title);
        seasonNumberText = (TextView)findViewById(R.id.categoryitem_seasonnumber);
        episodeNumberText = (TextView)findViewById(R.id.categoryitem_episodenumber);
        subtitle = (TextView)findViewById(R.id.categoryitem_subtitle);
        stepView = (StepView)findViewById(R.id.categoryitem_step_container);
        arrowLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // A cancelled Timer cannot schedule again; startTimer creates a fresh one when
                // scrolling restarts.
                if(autoScrollTimer != null)
                    autoScrollTimer.cancel();
                scrollTo(DIRECTION_PREVIOUS);
            }
        });
        arrowRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                if(autoScrollTimer != null)
                    autoScrollTimer.cancel();
                scrollTo(DIRECTION_NEXT);
            }
        });
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // categoryFragmentContract is set only by setCategoryFragmentContract, which must
                // run before the image can be tapped.
                categoryFragmentContract.setItem(itemsPresenter.getGridHeader(), itemsPresenter.getGridHeader().getViewType(), currentIndex);
            }
        });
        // Cinemax branding swaps typefaces, colours and the name size; each view is styled only if
        // it was found in the inflated layout.
        if(AppConfig.brand == Brand.CINEMAX) {
            if(nameText != null){
                nameText.setTypeface(TypefaceCache.getTypeface(nameText.getContext(), "gotham-bold-ita"));
                nameText.setTextColor(getResources().getColor(R.color.white));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if(title != null){
                title.setTypeface(TypefaceCache.getTypeface(title.getContext(), "gotham-bold-ita"));
                title.setTextColor(getResources().getColor(R.color.latam_yellow));
            }
            if(subtitle != null){
                subtitle.setTypeface(TypefaceCache.getTypeface(subtitle.getContext(), "gotham-book-ita"));
                subtitle.setTextColor(getResources().getColor(R.color.grey_f0));
            }
            if(seasonNumberText != null){
                seasonNumberText.setTypeface(TypefaceCache.getTypeface(seasonNumberText.getContext(), "gotham-bold-ita"));
                seasonNumberText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
            if(episodeNumberText != null){
                episodeNumberText.setTypeface(TypefaceCache.getTypeface(episodeNumberText.getContext(), "gotham-bold-ita"));
                episodeNumberText.setTextColor(getResources().getColor(R.color.grey_f0));
            }
        }
    }

    @Override
    public final void notifyDataChanged()
    {
        // Example: with 4 items the step view gets 4 steps, and the first call then moves
        // currentIndex from -1 to 0; a later call advances from the current position, for instance
        // from 2 to 3.
        stepView.setStepCount(itemsPresenter.getGridItems().size());
        nameText.setText(itemsPresenter.getGridHeader().getName().trim());
        // The header flags are copied again each time the data changes.
        removable = itemsPresenter.getGridHeader().isRemovable();
        locked = itemsPresenter.getGridHeader().isLocked();
        startTimer();
    }

    private void startTimer()
    {
        // Replaces any earlier Timer reference before the immediate step to the next item.
        autoScrollTimer = new Timer();
        scrollTo(DIRECTION_NEXT);
    }

    private int getRandomDelay()
    {
        // Example: nextInt(10000) yields 0 to 9999, so the delay ranges from 10000 to 19999 ms.
        return 10000 + (new Random()).nextInt(10000);
    }

    final void scrollTo(int i)
    {
        // Example with 3 items: NEXT from 2 gives 3, past the last index, so it wraps to 0;
        // PREVIOUS from 0 gives -1 and wraps to 2.
        if(i == DIRECTION_NEXT)
        {
            currentIndex++;
            if(currentIndex > itemsPresenter.getGridItems().size() - 1)
                currentIndex = 0;
        } else
        if(i == DIRECTION_PREVIOUS)
        {
            currentIndex--;
            if(currentIndex < 0)
                currentIndex = itemsPresenter.getGridItems().size() - 1;
        }
        // The step indicator and currentIndex change before the message is queued, so the handler
        // reads the new index.
        stepView.selectStep(currentIndex);
        handler.sendMessage(handler.obtainMessage(i));
    }

    public void setGroupContract(CustomerItem group)
    {
        itemsPresenter.setContainer(group);
    }

    @Override
    public final void setItemViewSize(int width, int height) {

        // Example: a width of 0 or a negative height falls back to a square whose side is the
        // Personalise_Image dimension, and an error is logged.
        if(width > 0 && height > 0){
            setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }else {
            setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.Personalise_Image),
                    (int) getResources().getDimension(R.dimen.Personalise_Image)));
            AppLog.logError("CategoryItemView", "setItemViewSize(): error to set the size of the view");
        }
    }

    @Override
    public final void setAutoScroll(boolean flag)
    {
        if(flag)
        {
            (new Random()).nextInt(5000);
            // Each restart builds a new Timer and steps to the next item straight away.
            startTimer();
        } else
        {
            // Throws if notifyDataChanged() or setAutoScroll(true) has not created the timer yet.
            autoScrollTimer.cancel();
            // purge drops the cancelled tasks from the timer's queue.
            autoScrollTimer.purge();
        }
    }

    public StepViewModel getStepVM()
    {
        return stepView.getStepVM();
    }

    public void setCategoryFragmentContract(CategoryFragmentContract cfragmentcontract)
    {
        categoryFragmentContract = cfragmentcontract;
    }

    private static Animation createSlideInAnimation()
    {
        // The view enters from one parent height above and
        // slides down into place over 700 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1F, Animation.RELATIVE_TO_PARENT, 0.0F);
        animation.setDuration(700L);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    private static Animation createSlideOutAnimation()
    {
        // This mirrors the slide-in: the view moves from its place down by one parent height over
        // 700 ms, accelerating.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F);
        animation.setDuration(700L);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    final void updateTexts(ArrayList<ContentItem2> arraylist)
    {
        // Fresh animations are set on every call, and showNext advances each flipper to its next
        // child using them.
        seasonFlipper.setInAnimation(createSlideInAnimation());
        seasonFlipper.setOutAnimation(createSlideOutAnimation());
        seasonFlipper.showNext();
        episodeFlipper.setInAnimation(createSlideInAnimation());
        episodeFlipper.setOutAnimation(createSlideOutAnimation());
        episodeFlipper.showNext();
        titleFlipper.setInAnimation(createSlideInAnimation());
        titleFlipper.setOutAnimation(createSlideOutAnimation());
        titleFlipper.showNext();
        subtitleFlipper.setInAnimation(createSlideInAnimation());
        subtitleFlipper.setOutAnimation(createSlideOutAnimation());
        subtitleFlipper.showNext();
        // Season and episode numbers are cleared and hidden for every item.
        seasonNumberText.setText("");
        seasonNumberText.setVisibility(View.GONE);
        episodeNumberText.setText("");
        episodeNumberText.setVisibility(View.GONE);
        // Cinemax capitalises the name and other brands upper-case it; the branches below may
        // overwrite this.
        if(cinemax)
            title.setText(StringUtils.capitalize(ViewHelper.identity((arraylist.get(currentIndex)).getName())));
        else
            title.setText(ViewHelper.identity((arraylist.get(currentIndex)).getName()).toUpperCase());
        // Seasons and series are matched against their ContentType2 codes, and only these can show
        // a subtitle.
        if(arraylist.get(currentIndex).getContentType() == ContentType2.toCode(ContentType2.Season) || arraylist.get(currentIndex).getContentType() == ContentType2.toCode(ContentType2.Series))
            if(!"".equals(arraylist.get(currentIndex).getAdditionalName()))
            {
                // With a non-empty additional name, the title is held to one line and shown
                // upper-case for both brands, while the additional name fills the subtitle.
                title.setMaxLines(1);
                if(cinemax)
                    subtitle.setText(StringUtils.capitalize(arraylist.get(currentIndex).getAdditionalName()));
                else
                    subtitle.setText(arraylist.get(currentIndex).getAdditionalName().toUpperCase());
                title.setText(arraylist.get(currentIndex).getName().toUpperCase());
                subtitle.setVisibility(View.VISIBLE);
                // Returning here keeps the subtitle visible; every other path ends by clearing and
                // hiding it.
                return;
            } else
            {
                // A season or series with an empty additional name gets an upper-case title for
                // both brands.
                title.setText(ViewHelper.identity(arraylist.get(currentIndex).getName()).toUpperCase());
            }
        else
            if(cinemax)
                title.setText(StringUtils.capitalize(ViewHelper.identity(arraylist.get(currentIndex).getName())));
            else{
                title.setText(ViewHelper.identity((arraylist.get(currentIndex)).getName()).toUpperCase());
            }
        subtitle.setText("");
        subtitle.setVisibility(View.GONE);
    }

    @Override
    public final ArrayList<TipsElementContract> getTips(GestureType gestureType)
    {
        // Always returns a list, which is empty for gestures other than the two handled.
        ArrayList<TipsElementContract> arraylist = new ArrayList<TipsElementContract>();
        switch(gestureType)
        {
        case TAPSPREAD:
            // Tips are only produced for controls that are shown.
            if(image != null && image.getVisibility() == View.VISIBLE)
            {
                TipsElementContract tipselement = new TipsElement();
                tipselement.init(ViewHelper.getCenterOnScreen(image), gestureType, "GO4_TIP_TEXT_GROUPS_SHOW_GROUPDETAILS", Alignment.CENTER);
                arraylist.add(tipselement);
            }
            break;
        // Each visible arrow yields its own tip, drawn with the CIRCLE gesture rather than the
        // requested one, so this case adds zero to two elements.
        case SWIPELEFTSWIPERIGHT:
            if(arrowLeft != null && arrowLeft.getVisibility() == View.VISIBLE)
            {
                TipsElementContract leftArrowTip = new TipsElement();
                leftArrowTip.init(ViewHelper.getCenterOnScreen(arrowLeft), GestureType.CIRCLE, "GO4_TIP_TEXT_GROUPS_RIGHT_ARROW", Alignment.CENTER);
                arraylist.add(leftArrowTip);
            }
            if(arrowRight != null && arrowRight.getVisibility() == View.VISIBLE)
            {
                TipsElementContract rightArrowTip = new TipsElement();
                rightArrowTip.init(ViewHelper.getCenterOnScreen(arrowRight), GestureType.CIRCLE, "GO4_TIP_TEXT_GROUPS_RIGHT_ARROW", Alignment.CENTER);
                arraylist.add(rightArrowTip);
            }
            break;
        default:
            break;
        }
        return arraylist;
    }

    public ImageView getCategoryitem_image()
    {
        return image;
    }
}
