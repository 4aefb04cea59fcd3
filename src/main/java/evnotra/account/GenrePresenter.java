package evnotra.account;

import evnotra.common.enums.OperationStatus;
import evnotra.contract.listener.CountListener;
import evnotra.contract.view.SettingsPersonaliseView;
import evnotra.contract.model.ImageEntry;
import evnotra.contract.model.ImageEntryList;
import evnotra.model.entity.GenreList;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.image.ImageLoader;

import java.util.ArrayList;

/**
 * Controller for the genre personalisation settings.
 */
 public final class GenrePresenter implements CountListener {
    public SettingsPersonaliseView view;
    public boolean isLoading;

    evnotra.contract.config.ConfigurationContract customerService = ConfigurationService.getInstance();
    evnotra.contract.config.ImageLoaderPresenter genreService = ImageLoader.getInstance();
    evnotra.contract.config.SessionContract dataService = PersonalizationManager.getInstance();

    /**
     * Loads available genre list.
     *
     * @return list of ImageEntry
     */
    public final ImageEntryList getGenres()
    {
        return this.customerService.getGenres();
    }

    /**
     * Saves the selected genres to the service.
     *
     * @param items list of selected genre entities.
     */
    public final void saveGenres(ArrayList<ImageEntry> items)
    {
        GenreList genres = new GenreList();
        genres.setItems(items);

        this.dataService.setListener(this);
        this.dataService.addPersonalization(genres);

        return;
    }

    /**
     * Start fetch currently selected genres.
     */
    public final void loadGenres()
    {
        this.dataService.setListener(this);
        this.dataService.retrievePersonalization();
    }

    /**
     * Called when the state of resultcode changes.
     *
     * @param resultCode state of the operation result
     */
    @Override
    public final void onCountChanged(int resultCode){
        // Started and saved states are ignored; only failure and a finished load update the view.
        if (resultCode != OperationStatus.STARTED)
        {
            if (resultCode == OperationStatus.FAILED)
            {
                view.showError();
            }
            else if (resultCode != OperationStatus.SAVED)
            {
                if (resultCode == OperationStatus.LOADED)
                {
                    // The view receives the genres held by the data service after the load.
                    view.setImageEntries(this.dataService.getPersonalization());
                }
            }
        }
    }
}
