/*
 * Builds a settings screen where the user picks genres from a two-row grid of image tiles and
 * saves them through a GenrePresenter that holds this fragment as its view. onCreateView inflates
 * the layout, starts a genre load and, if the presenter already has a genre list, creates one tile
 * per entry, alternating between the rows; a posted runnable then sizes every tile as a square
 * derived from the container's height. Each tile carries its ImageEntry as a tag, and the shared
 * selectedItems list is toggled by tile taps and rebuilt by setImageEntries, which also marks the
 * matching tiles and resumes the player. Saving needs at least six picks unless isCinemax is set;
 * a short count is reported as a schedule message.
 */
package evnotra.view.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.EntryPoint;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.ImageEntry;
import evnotra.contract.model.ImageEntryList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.SettingsPersonaliseView;
import evnotra.account.GenrePresenter;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Fields are filled in onCreateView and read later by the click listeners, the posted sizing
 * runnable and setImageEntries, so the view fields stay null until the view has been created.
 */
public final class SettingsPersonaliseFragment extends BaseFragment implements SettingsPersonaliseView
{

    TextView headText;
    TextView secondText;
    ButtonPlus saveButton;

	LinearLayout container;

	GenrePresenter presenter;

	View rootView;

	final float scaleFactor;

	/**
	 * Compared with contains and remove against tile tags, so it must hold the same objects the
	 * tiles carry, which are the entries of the presenter's genre list.
	 */
	ArrayList<ImageEntry> selectedItems;
	ArrayList<Bitmap> backgroundBitmaps;
	private PlayerView player;

	ImageLoaderPresenter imageLoader;

    LinearLayout topContainer;
    LinearLayout bottomContainer;
    /**
     * Tile size in pixels; both at zero means not yet computed, which the sizing runnable checks,
     * so a size found once is kept for later builds of this instance.
     */
    int itemWidth;
	int itemHeight;
	EntryPoint section;
	StringProvider stringsProvider;
    DialogSender messageDispatcher;
    /**
     * The presenter gets this fragment as its view before any load is started; the string, dialog
     * and image services come from their getInstance singletons, and the player is kept for
     * setImageEntries.
     */
    public SettingsPersonaliseFragment(PlayerView player)
	{
		scaleFactor = 1.2f;
		this.presenter = new GenrePresenter();
		this.presenter.view = this;
		
		stringsProvider = StringResolver.getInstance();
		messageDispatcher = ServiceFactory.getInstance();
		imageLoader = ImageLoader.getInstance();	
		section = EntryPoint.SETTINGS;
		
		this.player = player;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState){		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_wizard_personalise, group, false);

        //init UI controls
        headText = (TextView) rootView.findViewById(R.id.tv_personalise_head_text);
        secondText = (TextView) rootView.findViewById(R.id.tv_personalise_second_text);
        saveButton = (ButtonPlus) rootView.findViewById(R.id.bn_personalise);
		container = (LinearLayout) rootView.findViewById(R.id.ll_personalise_container);
        topContainer = (LinearLayout) rootView.findViewById(R.id.ll_personalise_container_top);
        bottomContainer = (LinearLayout) rootView.findViewById(R.id.ll_personalise_container_bot);

        // With isCinemax set the screen gets a reset background, italic typefaces, light grey
        // texts and a black-on-yellow save button.
        if (isCinemax)
        {
            if (rootView != null)
            {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }
            if (headText != null)
            {
                headText.setTypeface(TypefaceCache.getTypeface(headText.getContext(), "gotham-bold-ita"));
                headText.setTextColor(headText.getResources().getColor(R.color.grey_f0));
            }
            if (secondText != null)
            {
                secondText.setTypeface(TypefaceCache.getTypeface(secondText.getContext(), "gotham-book-ita"));
                secondText.setTextColor(secondText.getResources().getColor(R.color.grey_f0));
            }
            if (saveButton != null)
            {
                saveButton.setTypeface(TypefaceCache.getTypeface(saveButton.getContext(), "gotham-bold-ita"));
                saveButton.setTextColor(saveButton.getResources().getColor(R.color.black));
                saveButton.setDynSelector(R.xml.btn_yellow);
            }
        }

		presenter.isLoading = false;
		// loadGenres is started here, but tiles are built further down only if getGenres already
		// returns a list at that point.
		presenter.loadGenres();
		headText.setText(stringsProvider.getString("GO4_PERSONALIZE"));
        secondText.setText(stringsProvider.getString("GO4_PERSONALIZE_CHOOSE"));
        saveButton.setText(stringsProvider.getString("BTN_SAVE"));

        saveButton.setTouchDelegate(rootView);

        saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
                // With isCinemax set the selection is saved with no minimum count.
                if (isCinemax)
                {
                    presenter.saveGenres(selectedItems);
                    // Disabling the button stops a further tap from sending the selection again;
                    // nothing in this class enables it again.
                    saveButton.setEnabled(false);
                }
                else
                {
                    // Six is the least number of genres accepted; with five picks the error branch
                    // below runs.
                    if (selectedItems != null && selectedItems.size() >= 6)
                    {
                        presenter.saveGenres(selectedItems);
                        saveButton.setEnabled(false);
                        GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "Personalize", "SaveSuccess");
                    }
                    else
                    {

                        // The error is shown as a schedule item valid from now until the same time
                        // the next day, with an empty first argument and a new StatusMessage; the
                        // {0} placeholder in the text becomes 6.
                        DateTime dateTime = new DateTime();
                        Date start = dateTime.toDate();
                        Date end = dateTime.plusDays(1).toDate();
                        int msgtype = CommonConstants.ERROR_MESSAGE_TYPE;
                        String msg = stringsProvider.getString("GO4_PERSONALIZE_ERROR_MIN_COUNT").replace("{0}", "6");
                        StatusMessage status = new StatusMessage();
                        ProgramSchedule item = new DownloadItem2();
                        item.update("", status, start, end, msgtype, msg);
                        messageDispatcher.showSchedule(item);
                        GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "Personalize", "SaveError");
                    }
                }
			}
		});

		// Size the tiles once the container has been laid out
		container.post(new Runnable(){
			@Override
			public void run()
			{
                // post runs this after the current layout pass, by which time the tile loop
                // further down has already added the tiles, so both rows have children to size
                // here.
                if (container != null && itemWidth == 0 && itemHeight == 0)
                {
                    int height = container.getHeight();
                    height -= container.getPaddingTop();
                    height -= container.getPaddingBottom();

                    // A height of zero or less means the container has not been laid out yet;
                    // measure(0, 0) passes unspecified specs and yields its unconstrained height
                    // instead.
                    if (height <= 0)
                    {
                        container.measure(0, 0);
                        height = container.getMeasuredHeight();
                        height -= container.getPaddingTop();
                        height -= container.getPaddingBottom();
                    }

                    int padding = container.getPaddingTop();
                    // Two rows share the inner height, each less one top padding: a 500 px
                    // container with 10 px top and bottom padding gives 480 / 2 - 10 = 230, so
                    // tiles are 230 by 230.
                    itemHeight = height / 2 - padding;
                    itemWidth = itemHeight;
                }
                // A size that came out zero or negative is handled by setItemViewSize, which falls
                // back to a dimension resource.
                for (int i = 0; i < topContainer.getChildCount(); i++)
                {
                    View item = topContainer.getChildAt(i);
                    setItemViewSize(itemWidth, itemHeight, item);
                }
                for (int i = 0; i < bottomContainer.getChildCount(); i++)
                {
                    View item = bottomContainer.getChildAt(i);
                    setItemViewSize(itemWidth, itemHeight, item);
                }
			}
		});

		if(presenter.getGenres() != null)
		{
			// New lists on each build, so selections from an earlier view of this fragment are
			// dropped until setImageEntries fills them again.
			selectedItems = new ArrayList<ImageEntry>();
			backgroundBitmaps = new ArrayList<Bitmap>();

			// Image loading is paused and its priority queue cleared right away, so earlier requests
			// are not carried into this build. The finally block always resumes it, even if
			// inflating a tile throws.
			AppContext.getImageLoader().pause();
			AppContext.getImageLoader().clearPriority();

			try
			{
				int count = 0;
				// count is the tile index used for the row split below.
				for (final ImageEntry image : presenter.getGenres().getItems())
				{
                    // Inflated without a parent, so it has no layout params of its own until
                    // setItemViewSize sets them.
                    final View item = inflater.inflate(R.layout.item_personalise_image, null, false);
                    if (isCinemax)
                    {
                        if (item != null)
                        {
                            TextViewPlus description = (TextViewPlus) item.findViewById(R.id.tv_personalise_content);
                            if (description != null)
                            {
                                description.setTypeface(TypefaceCache.getTypeface(description.getContext(), "gotham-black-ita"));
                                description.setTextColor(description.getResources().getColor(R.color.latam_yellow));
                            }
                        }
                    }
					// The tile's tag holds its ImageEntry. Selection checks and setImageEntries
					// match tiles through this tag.
					item.setTag(image);

					final ImageView backgroundImage = (ImageView) item.findViewById(R.id.iv_personalise_background);
                    backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

					final ImageView closeIcon = (ImageView) item.findViewById(R.id.iv_personalise_close);
					final ImageView frameIcon = (ImageView) item.findViewById(R.id.iv_personalise_frame);

					imageLoader.loadImage(
							image.getImageUrl(),
							backgroundImage,
							true,
							true,
							false,
                            ImageView.ScaleType.CENTER_CROP);

					// Tapping the image toggles its selection
					backgroundImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							// An unselected tile shows its close icon and frame, grows to 1.2
							// times its size and joins selectedItems; a selected one reverses all
							// three.
							if(!selectedItems.contains(item.getTag())){
								closeIcon.setVisibility(View.VISIBLE);
								frameIcon.setVisibility(View.VISIBLE);
								scaleUp(backgroundImage);
								selectedItems.add((ImageEntry) item.getTag());
							}
							else{
								closeIcon.setVisibility(View.INVISIBLE);
								frameIcon.setVisibility(View.INVISIBLE);
								scaleDown(backgroundImage);							
								selectedItems.remove(item.getTag());							
							}
						}
					});

					((TextView)item.findViewById(R.id.tv_personalise_content)).setText(image.getName().toUpperCase());

					// Every tile starts unselected; setImageEntries later marks the saved ones.
					item.findViewById(R.id.iv_personalise_frame).setVisibility(View.INVISIBLE);
					item.findViewById(R.id.iv_personalise_close).setVisibility(View.INVISIBLE);

					// The close icon runs the same toggle as the background image, so tapping it
					// on a selected tile deselects it.
					item.findViewById(R.id.iv_personalise_close).setOnClickListener(
						new View.OnClickListener(){
							@Override
							public final void onClick(View v) {
								if(!selectedItems.contains(item.getTag())){
									closeIcon.setVisibility(View.VISIBLE);
									frameIcon.setVisibility(View.VISIBLE);
									scaleUp(backgroundImage);
									selectedItems.add((ImageEntry) item.getTag());
								}
								else{
									closeIcon.setVisibility(View.INVISIBLE);
									frameIcon.setVisibility(View.INVISIBLE);
									scaleDown(backgroundImage);							
									selectedItems.remove(item.getTag());							
								}
							}
						});

					// Alternate the tiles between the two rows
					if(count%2 == 0)
					{
						// With five genres, indices 0, 2 and 4 go to the top row and 1 and 3 to
						// the bottom row.
						topContainer.addView(item);
					}
					else
					{
						bottomContainer.addView(item);
					}
					count++;
				}
			}
			finally
			{
				AppContext.getImageLoader().resume();
			}
		}

		return rootView;
	}
	
	/**
	 * Animates both axes together from 1 to 1.2 over 300 ms; because the start value is fixed, a
	 * view already at 1.2 jumps back to 1 before growing again.
	 */
	public static void scaleUp(View view){	    
	    AnimatorSet animatorSet = new AnimatorSet();	    
	    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f);
	    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f);	    
	    animatorSet.playTogether(scaleXAnim, scaleYAnim);
	    animatorSet.setDuration(300).start();
	}
	
	/**
	 * Mirror of scaleUp, from 1.2 back to 1 over 300 ms.
	 */
	public static void scaleDown(View view){	    
	    AnimatorSet animatorSet = new AnimatorSet();	    
	    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1f);
	    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1f);	    
	    animatorSet.playTogether(scaleXAnim, scaleYAnim);
	    animatorSet.setDuration(300).start();
	}

	/**
	 * Rebuilds selectedItems from the given list by matching codes, but stores the entries of the
	 * presenter's genre list rather than the given ones, so the tiles' tag-based contains and
	 * remove find them on later taps.
	 */
	@Override
	public final void setImageEntries(ImageEntryList data)
	{
		selectedItems = new ArrayList<ImageEntry>();
		
		for(ImageEntry img : data.getItems())		
		{
			for(ImageEntry imgFav : presenter.getGenres().getItems())
			{
				// If data holds codes A and B and the genres hold A, B and C, selectedItems ends
				// as the genre entries for A and B; a code seen twice is added only once.
				if( img.getCode().equals(imgFav.getCode())
						&& !selectedItems.contains(imgFav))
				{
					selectedItems.add(imgFav);
				}
			}
		}
		
		if( presenter.getGenres() != null)
		{	
            // Each tile whose tag code matches a selected entry shows its close icon and frame and
            // is scaled up; tiles with no match are left as they are.
            for (int i = 0; i < topContainer.getChildCount(); i++)
            {
                View item = topContainer.getChildAt(i);

                for (ImageEntry imgv : selectedItems)
                {
                    if (imgv.getCode().equals(((ImageEntry) item.getTag()).getCode()))
                    {
                        ImageView closeIcon = (ImageView) item.findViewById(R.id.iv_personalise_close);
                        ImageView frameIcon = (ImageView) item.findViewById(R.id.iv_personalise_frame);
                        ImageView backgroundImage = (ImageView) item.findViewById(R.id.iv_personalise_background);
                        closeIcon.setVisibility(View.VISIBLE);
                        frameIcon.setVisibility(View.VISIBLE);
                        scaleUp(backgroundImage);
                    }
                }
            }
            for (int i = 0; i < bottomContainer.getChildCount(); i++)
            {
                View item = bottomContainer.getChildAt(i);

                for (ImageEntry imgv : selectedItems)
                {
                    if (imgv.getCode().equals(((ImageEntry) item.getTag()).getCode()))
                    {
                        ImageView closeIcon = (ImageView) item.findViewById(R.id.iv_personalise_close);
                        ImageView frameIcon = (ImageView) item.findViewById(R.id.iv_personalise_frame);
                        ImageView backgroundImage = (ImageView) item.findViewById(R.id.iv_personalise_background);
                        closeIcon.setVisibility(View.VISIBLE);
                        frameIcon.setVisibility(View.VISIBLE);
                        scaleUp(backgroundImage);
                    }
                }
            }
		}
		
		// Playback resumes only after the tiles have been marked.
		player.resumePlayback();
	}

	/**
	 * Sets a tile's layout params to width by height and reuses its top padding as right padding,
	 * zeroing left and bottom. Zero or negative sizes fall back to the square Personalise_Image
	 * dimension with an error logged; a null view is only logged.
	 */
	public final void setItemViewSize(int width, int height, View layout) {
        if (layout != null)
        {
            int padding = layout.getPaddingTop();
            if (width > 0 && height > 0)
            {
                layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                layout.setPadding(0, padding, padding, 0);
            }
            else
            {
                layout.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.Personalise_Image), (int) getResources().getDimension(R.dimen.Personalise_Image)));
                layout.setPadding(0, padding, padding, 0);
                AppLog.logError("SettingsPersonaliseFragmentView", "setItemViewSize(): error to set the size of the view");
            }
        }
        else
        {
            AppLog.logError("SettingsPersonaliseFragmentView", "setItemViewSize(): the view is null");
        }
	}

    /**
     * The genres could not be loaded or saved: the page is left as with the Back key.
     */
    @Override
	public final void showError()
	{
		getActivity().onBackPressed();
	}

	/**
	 * Loads the saved genres again; setImageEntries then marks their tiles.
	 */
	@Override
	public final void refresh()
	{
		presenter.loadGenres();
	}


}
