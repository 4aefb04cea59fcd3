/*
 * Manages the app's server configuration: it keeps an ApplicationConfiguration (URL template,
 * language, platform) in preferences, requests the configuration document, and handles each
 * response in onSuccess according to the ServiceCall tag it was sent with. A RetrieveConfiguration
 * response leads to a settings request or a region list request. A region choice leads to a
 * language list, and a language choice leads to a full update of the list data. For a full update,
 * updateConfigurationApis caches the configuration's API entries in the database, reloads cached
 * lists from the database and then requests each list. Each stored list response bumps a shared
 * static counter, and at six the listener is told or the app settings are reloaded. A single
 * shared instance holds all state between these asynchronous callbacks, and results reach the one
 * TextListener only as result codes.
 */
package evnotra.service.adobe;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.ResultCode2;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.AppConfig;
import evnotra.contract.listener.TextListener;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationMethodList;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.Dictionary2;
import evnotra.contract.model.DisclaimerList;
import evnotra.contract.model.ImageEntry;
import evnotra.contract.model.ImageEntryList;
import evnotra.contract.model.LanguageConfig;
import evnotra.contract.model.LanguageConfigList;
import evnotra.contract.model.MediaLink;
import evnotra.contract.model.NamedItem;
import evnotra.contract.model.NamedItemList;
import evnotra.model.entity.AgeRating;
import evnotra.model.entity.AgeRatingList;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.model.entity.Configuration;
import evnotra.model.entity.ConfigurationAPI;
import evnotra.model.entity.Customer;
import evnotra.model.entity.Dictionary;
import evnotra.model.entity.DictionaryList;
import evnotra.model.entity.Genre;
import evnotra.model.entity.GenreList;
import evnotra.model.entity.Language;
import evnotra.model.entity.LanguageList;
import evnotra.model.entity.Operator;
import evnotra.model.entity.OperatorList;
import evnotra.model.entity.OperatorParameter;
import evnotra.model.entity.Region;
import evnotra.model.entity.RegionList;
import evnotra.model.entity.Settings;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.callback.JsonCallback;
import evnotra.service.database.DatabaseHelper;
import evnotra.service.database.DatabaseManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Implements both the configuration contract and the JSON callback, so every request passes this
 * as its callback and all results, good or bad, come back through onSuccess or onError on the same
 * instance.
 */
public class ConfigurationService implements AppConfig, JsonCallback {
    /**
     * Used as the tag for every AppLog.logError call in this class.
     */
    public static final String className = ConfigurationService.class.getName();
    /**
     * Shared by every round of list updates. Each stored list response adds one, and a round
     * counts as complete at 5. Both the background path of updateConfigurationApis and the
     * completion check in onSuccess set it back to 0.
     */
    private static int updateCounter = 0;
    /**
     * Replaced by an OperatorList response or rebuilt from the operator table by loadOperators;
     * isDownloadSupported searches it for the signed-in customer's operator.
     */
    public OperatorList operators;
    /**
     * Null until a Settings response is parsed or the first settings row is read from the
     * database; several getters below dereference it without a null check, so they need it loaded
     * first.
     */
    public Settings settings;
    /**
     * Set from a DictionaryList response or from the dictionary table, and always given
     * buildDictionaryMap before use.
     */
    DictionaryList dictionary = null;
    /**
     * The only receiver of result codes; while it is null, notifyListener drops every result.
     */
    public TextListener listener;
    /**
     * Set to true by startConfigurationRetrieval and to false by loadConfiguration. In a
     * RetrieveConfiguration response it decides whether settings are fetched (true) or the region
     * list is fetched (false).
     */
    private boolean initialLaunch;
    /**
     * Its apiDomain, language and platform fields supply the defaults written by
     * resetApplicationConfiguration.
     */
    private evnotra.service.AppConfig requestQueue = new evnotra.service.AppConfig(AppContext.getContext());
    /**
     * Persisted under the key evnotra.core.applicationconfiguration after each change and read
     * back at the start of loadConfiguration and startConfigurationRetrieval.
     */
    public ApplicationConfiguration appConfiguration;
    LanguageList languages;
    /**
     * Set only by a RegionList response, and must be set before selectRegion is called, since that
     * method walks its items.
     */
    private RegionList regions;
    /**
     * The last parsed configuration document; its API list supplies the URLs for settings,
     * regions, languages and the full list update.
     */
    Configuration configuration;
    GenreList genres;
    public AgeRatingList ageRatings;

    /**
     * Private, so all access goes through getInstance.
     */
    private ConfigurationService() {
    }

    private static ConfigurationService instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the fields
     * below are shared by every caller.
     */
    public static ConfigurationService getInstance() {
        if (instance == null) {
            instance = new ConfigurationService();
        }
        return instance;
    }

    /**
     * Silently drops the result when no listener has been set.
     */
    private void notifyListener(int resultCode, String resultMessage) {
        if (listener != null) {
            listener.onTextChanged(resultCode, resultMessage);
        }
    }

    @Override
    public final Dictionary2 getDictionary() {
        return dictionary;
    }

    @Override
    public final AuthenticationMethodList getOperators() {
        return operators;
    }

    @Override
    public final void setListener(TextListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses between the plain configuration request and the request for the stored language. The
     * language request is used only after the wizard, a region choice or the flag passed in, and
     * only if the EULA was accepted. Without acceptance the stored configuration is reset to the
     * defaults from the resource settings first.
     */
    @Override
    public final void loadConfiguration(boolean isWizardCompleted) {
        // Cleared so that a RetrieveConfiguration response from this path asks for the region list
        // rather than the settings.
        initialLaunch = false;
        this.appConfiguration = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class);
        // On first start, or if the preference cannot be read back, the defaults are built and
        // saved.
        if (appConfiguration == null) {
            resetApplicationConfiguration();
        }

        // Any one of the three is enough: the stored wizard flag, the caller's flag, or an earlier
        // region choice.
        if (appConfiguration.isWizardCompleted() || isWizardCompleted || appConfiguration.isWasRegionSelection()) {
            if (SPManager.getBoolean("evnotra.core.settings.eula.accepted", false)) {
                // The region flag is passed along so that the request carries whether a region was
                // chosen; the RetrieveConfigurationByLanguage tag makes onSuccess run a full list
                // update on success.
                ApiRequests.fetchConfigurationWithOptions(appConfiguration.getConfigurationUrlTemplate(), appConfiguration.getLanguage(), appConfiguration.getPlatform(), this, ServiceCall.RetrieveConfigurationByLanguage, false, appConfiguration.isWasRegionSelection());
            } else {
                // Drops the stored URL template and language in favour of the defaults before
                // asking for the plain configuration.
                resetApplicationConfiguration();
                ApiRequests.fetchConfiguration(appConfiguration.getConfigurationUrlTemplate(), appConfiguration.getLanguage(), appConfiguration.getPlatform(), this, ServiceCall.RetrieveConfiguration);
            }
        } else {
            // No wizard and no region yet, so the plain request is sent and its response leads to
            // the region list.
            ApiRequests.fetchConfiguration(appConfiguration.getConfigurationUrlTemplate(), appConfiguration.getLanguage(), appConfiguration.getPlatform(), this, ServiceCall.RetrieveConfiguration);
        }
    }

    /**
     * Builds defaults from the resource settings (AppConfig) and persists them at once, so a later read of the
     * preference returns them.
     */
    private void resetApplicationConfiguration() {
        appConfiguration = new ApplicationConfiguration();
        // The resource API domain becomes the URL template, so a later region choice can overwrite
        // it.
        appConfiguration.setConfigurationUrlTemplate(requestQueue.apiDomain);
        appConfiguration.setLanguage(requestQueue.language);
        appConfiguration.setPlatform(requestQueue.platform);
        SPManager.putObject("evnotra.core.applicationconfiguration", appConfiguration);
    }

    @Override
    public final void selectRegion(String region) {
        // The regions field must already hold the parsed RegionList, or the loop below cannot run.
        Region regionObject = new Region();
        LanguageConfig selectedRegion = regionObject;
        for (int i = 0; i < regions.getItems().size(); i++) {
            if (region.equals(regions.getItems().get(i).getName()))
                selectedRegion = regions.getItems().get(i);
        }

        if (appConfiguration == null) {
            AppLog.logError(className, "appConf is null, initiating a new one");
            resetApplicationConfiguration();
        }
        // Saving the region's API URL and the region flag makes later loadConfiguration calls take
        // the language request path against this region.
        appConfiguration.setConfigurationUrlTemplate(selectedRegion.getApiUrl());
        appConfiguration.setWasRegionSelection(true);
        SPManager.putObject("evnotra.core.applicationconfiguration", appConfiguration);

        // Uses the region's default language, not the stored one; the
        // RetrieveConfigurationByRegion tag makes onSuccess continue with retrieveLanguages.
        ApiRequests.fetchConfigurationWithOptions(selectedRegion.getApiUrl(), selectedRegion.getDefaultLanguage(), appConfiguration.getPlatform(), this, ServiceCall.RetrieveConfigurationByRegion, false, true);
    }

    @Override
    public final void selectLanguage(String language) {
        if (appConfiguration == null) {
            AppLog.logError(className, "appConf is null, initiating a new one");
            resetApplicationConfiguration();
        }
        appConfiguration.setLanguage(language);
        SPManager.putObject("evnotra.core.applicationconfiguration", appConfiguration);
        ApiRequests.fetchConfigurationWithOptions(appConfiguration.getConfigurationUrlTemplate(), appConfiguration.getLanguage(), appConfiguration.getPlatform(), this, ServiceCall.RetrieveConfigurationByLanguage, false, appConfiguration.isWasRegionSelection());
    }

    /**
     * Rebuilds operators from the operator table. The field is replaced only when the table has at
     * least one row, so an empty table keeps the previous list, and a SQL error is only logged.
     */
    private void loadOperators() {
        List operators;
        try {
            operators = DatabaseManager.instance.helper.getOperatorDao().queryForAll();
            if (operators != null) {
                ArrayList operatorList = new ArrayList();
                Operator operator;
                // The add sits in the loop's update clause, so it runs after the body's cast; each
                // row is therefore cast once and added once, in query order.
                for (Iterator iterator = operators.iterator(); iterator.hasNext(); operatorList.add(operator)) {
                    operator = (Operator) iterator.next();
                }

                if (operatorList.size() > 0) {
                    this.operators = new OperatorList();
                    this.operators.setItems(operatorList);
                }
            }
        } catch (SQLException e) {
            AppLog.logError(className, e.getMessage());
        }
    }

    /**
     * Same pattern as loadOperators for the age rating table: an empty table or a SQL error keeps
     * the previous ageRatings.
     */
    private void loadAgeRatings() {
        List ageRatingList;
        try {
            ageRatingList = DatabaseManager.instance.helper.getAgeRatingDao().queryForAll();
            if (ageRatingList != null) {
                ArrayList list = new ArrayList();
                AgeRating ageRating;
                for (Iterator iterator = ageRatingList.iterator(); iterator.hasNext(); list.add(ageRating)) {
                    ageRating = (AgeRating) iterator.next();
                }

                if (list.size() > 0) {
                    this.ageRatings = new AgeRatingList();
                    this.ageRatings.setItems(list);
                }
            }
        } catch (SQLException e) {
            AppLog.logError(className, e.getMessage());
        }
    }

    /**
     * Copies the genres into an ImageEntry list as GenreList.setItems needs it; genres stays
     * unchanged when the table is empty or the query fails.
     */
    private void loadGenres() {
        List<Genre> genreList;
        try {
            genreList = DatabaseManager.instance.helper.getGenreDao().queryForAll();
            if (genreList != null) {
                ArrayList<ImageEntry> imageEntryList = new ArrayList<ImageEntry>();
                for (Genre genre : genreList) {
                    imageEntryList.add(genre);
                }
                if (imageEntryList.size() > 0) {
                    genres = new GenreList();
                    genres.setItems(imageEntryList);
                }
            }
        } catch (SQLException ex) {
            AppLog.logError(className, ex.getMessage());
        }
    }

    /**
     * Copies the languages into a NamedItem list; languages is replaced only when the table has
     * rows.
     */
    private void loadLanguages() {
        List<Language> languageList;
        try {
            languageList = DatabaseManager.instance.helper.getLanguageDao().queryForAll();
            if (languageList != null) {
                ArrayList<NamedItem> imageEntryList = new ArrayList<NamedItem>();
                for (Language lang : languageList) {
                    imageEntryList.add(lang);
                }
                if (imageEntryList.size() > 0) {
                    languages = new LanguageList();
                    languages.setItems(imageEntryList);
                }
            }
        } catch (SQLException ex) {
            AppLog.logError(className, ex.getMessage());
        }
    }

    /**
     * Replaces the cached API table with the current configuration's entries, reloads settings,
     * dictionary and the four lists from the database, and then, for each list-type API entry,
     * either sends an UpdateConfigurationAPI request or, when isFromBackground is true, only
     * counts it. The database reload lets getters return cached data while the requests are still
     * out.
     */
    private void updateConfigurationApis(boolean isFromBackground) {

        try {
            // callBatchTasks runs the clear and the inserts together as one batch of work on the
            // ConfigurationAPI table.
            DatabaseManager.instance.helper.getConfigurationApiDao().callBatchTasks(
                    new Callable() {
                        @Override
                        public final Object call() throws SQLException {
                            DatabaseHelper databaseHelper = DatabaseManager.instance.helper;
                            try {
                                // A failed clear is only printed, and the inserts still run.
                                TableUtils.clearTable(databaseHelper.getConnectionSource(), ConfigurationAPI.class);
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                            Dao<ConfigurationAPI, Integer> dao = DatabaseManager.instance.helper.getConfigurationApiDao();
                            // Without a configuration the table is left without new rows and the
                            // error is logged.
                            if (configuration != null) {
                                for (ConfigurationAPI configurationAPI : configuration.getConfigurationAPIItems()) {
                                    dao.create(configurationAPI);
                                }
                            } else {
                                AppLog.logError(className, "Configuration is null in ConfigurationService.storeConfiguration() - configurationApiDao.callBatchTasks call()");
                                if (!evnotra.common.AppConfig.debuggable) {
                                    com.b.a.b_2.a(new Exception("Configuration is null in ConfigurationService.storeConfiguration() - configurationApiDao.callBatchTasks call()"));
                                }
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null only when the query below throws, which skips all reloading and list
        // requests.
        List<ConfigurationAPI> lstApis = null;

        try {
            lstApis = DatabaseManager.instance.helper.getConfigurationApiDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (lstApis != null) {
            try {
                // Only the first settings row is used, and settings keeps its value when the table
                // is empty.
                List<Settings> lstSettings = DatabaseManager.instance.helper.getSettingsDao().queryForAll();
                if (lstSettings != null) {
                    if (lstSettings.size() > 0)
                        settings = lstSettings.get(0);
                }
            } catch (SQLException e) {
                AppLog.logError(className, e.getMessage());
            }
            try {
                // Rebuilds the dictionary only from a non-empty table and builds its lookup map
                // after setItems, in the same order the DictionaryList response case uses.
                List dictionaries = DatabaseManager.instance.helper.getDictionaryDao().queryForAll();
                if (dictionaries != null) {
                    ArrayList dictionaryList = new ArrayList();
                    Dictionary dictionary;
                    for (Iterator k = dictionaries.iterator(); k.hasNext(); dictionaryList.add(dictionary)) {
                        dictionary = (Dictionary) k.next();
                    }

                    if (dictionaryList.size() > 0) {
                        this.dictionary = new DictionaryList();
                        this.dictionary.setItems(dictionaryList);
                        this.dictionary.buildDictionaryMap();
                    }
                }
            } catch (SQLException e) {
                AppLog.logError(className, e.getMessage());
            }
            // These reloads run before any list request goes out, so the getters return cached
            // data until fresh responses replace it.
            loadOperators();
            loadAgeRatings();
            loadGenres();
            loadLanguages();

            for (Iterator iterator = lstApis.iterator(); iterator.hasNext(); ) {
                ConfigurationAPI mediaLink = (ConfigurationAPI) iterator.next();

                // The stored integer object type is mapped back to a ServiceRequest, and only list
                // types are requested or counted.
                if (ServiceRequest.isList(ServiceRequest.fromIndex(mediaLink.getObjectType()))) {
                    // in the background the lists are only counted, not fetched
                    if (isFromBackground) {
                        updateCounter++;
                        continue;
                    }
                    mediaLink.getLastUpdated();
                    mediaLink.getExpiryMin();

                    // The UpdateConfigurationAPI tag routes each response to the list storage
                    // branch of onSuccess, where it adds one to updateCounter.
                    ApiRequests.fetchByType(mediaLink.getUrl(), mediaLink.getSecondaryUrl(), ServiceRequest.fromIndex(mediaLink.getObjectType()), this, ServiceCall.UpdateConfigurationAPI);
                }
            }
            // A background pass always clears the counter so that its counting does not leak into
            // a foreground round. A foreground pass clears it only if it already reached 6.
            if (isFromBackground || updateCounter == 6)
                updateCounter = 0;
        } else {
            // Reached only when the API table query threw.
            AppLog.logError(className, "MUST DOWNLOAD CONFIGURATION BEFORE THIS CALL");
        }
    }

    @Override
    public final void startConfigurationRetrieval() {
        appConfiguration = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class);

        if (appConfiguration == null) {
            resetApplicationConfiguration();
        }
        initialLaunch = true;
        // Always the plain request, whatever the wizard or EULA state.
        ApiRequests.fetchConfiguration(this.appConfiguration.getConfigurationUrlTemplate(), appConfiguration.getLanguage(), appConfiguration.getPlatform(), this, ServiceCall.RetrieveConfiguration);
    }

    /**
     * Needs configuration to hold an entry whose object type is LanguageList; the RetrieveLanguage
     * tag leads onSuccess to auto-select a single language or ask for a choice.
     */
    private void retrieveLanguages() {
        MediaLink mediaLink = configuration.getConfigurationAPIList().get(findConfigurationApiIndex(ServiceRequest.LanguageList));
        ApiRequests.fetchLanguageList(mediaLink.getUrl(), mediaLink.getSecondaryUrl(), this, ServiceCall.RetrieveLanguage);
    }

    @Override
    public final LanguageConfigList getRegions() {
        return regions;
    }

    @Override
    public final NamedItemList getLanguages() {
        return languages;
    }

    @Override
    public final Settings getSettings() {
        return settings;
    }

    @Override
    public final DisclaimerList getAgeRatings() {
        return ageRatings;
    }

    @Override
    public final ImageEntryList getGenres() {
        return genres;
    }

    @Override
    public final void onSuccess(ServiceRequest objType, ServiceCall operation, JSONObject response, int requestUID) {
        // A new mapper is made for each response and maps the response JSON text onto the model
        // classes.
        ObjectMapper mapper = new ObjectMapper();

        if (ServiceCall.UpdateConfigurationAPI.equals(operation)) {
            try {
                switch (objType) {
                    // The parse result replaces the field first; if parsing throws, the catch at
                    // the end of this branch runs and the counter is not incremented.
                    case DictionaryList:
                        dictionary = null;
                        dictionary = mapper.readValue(response.toString(), DictionaryList.class);
                        try {
                            DatabaseManager.instance.helper.getDictionaryDao().callBatchTasks(
                                    new Callable() {
                                        @Override
                                        public final Object call() throws SQLException {
                                            DatabaseHelper databaseHelper = DatabaseManager.instance.helper;
                                            try {
                                                TableUtils.clearTable(databaseHelper.getConnectionSource(), Dictionary.class);
                                            } catch (SQLException ex) {
                                                ex.printStackTrace();
                                            }
                                            Dao<Dictionary, Integer> dao = DatabaseManager.instance.helper.getDictionaryDao();
                                            // The expression of an enhanced for lies outside the
                                            // loop variable's scope, so
                                            // dictionary.getDictionaryItems() reads the field,
                                            // while each stored row is bound to the local
                                            // dictionary.
                                            for (Dictionary dictionary : dictionary.getDictionaryItems()) {
                                                dao.create(dictionary);
                                            }
                                            return null;
                                        }
                                    });
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The map is rebuilt after the table is stored, and StringResolver then
                        // reloads its dictionary.
                        dictionary.buildDictionaryMap();
                        StringResolver.getInstance().loadDictionary();
                        ++updateCounter;
                        break;
                    case OperatorList:
                        // The field is set to null before parsing, so a parse failure leaves
                        // operators null.
                        operators = null;
                        operators = mapper.readValue(response.toString(), OperatorList.class);
                        try {
                            DatabaseManager.instance.helper.getOperatorDao().callBatchTasks(
                                    new Callable() {
                                        @Override
                                        public final Object call() throws SQLException {
                                            DatabaseHelper databaseHelper = DatabaseManager.instance.helper;
                                            try {
                                                TableUtils.clearTable(databaseHelper.getConnectionSource(), Operator.class);
                                            } catch (SQLException ex) {
                                                ex.printStackTrace();
                                            }
                                            Dao<Operator, Integer> dao = DatabaseManager.instance.helper.getOperatorDao();
                                            Dao<OperatorParameter, Integer> parameterDao = DatabaseManager.instance.helper.getOperatorParameterDao();
                                            for (Operator operator : operators.getOperatorItems()) {
                                                // Each operator is created before its parameters, so
                                                // that the operator already exists as a row when
                                                // each parameter is linked to it through
                                                // setOperator.
                                                dao.create(operator);
                                                // Every parameter must be an OperatorParameter for
                                                // the cast below; a ClassCastException would end the
                                                // batch, and that exception is only printed.
                                                for (AuthenticationParameter parameter : operator.getParameters()) {
                                                    ((OperatorParameter) parameter).setOperator(operator);
                                                    parameterDao.create((OperatorParameter) parameter);
                                                }
                                            }
                                            return null;
                                        }
                                    });
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ++updateCounter;
                        break;
                    case GenreList:
                        // As with operators, a parse failure leaves genres null; batch failures
                        // here are logged through AppLog rather than printed.
                        genres = null;
                        genres = mapper.readValue(response.toString(), GenreList.class);
                        try {
                            DatabaseManager.instance.helper.getGenreDao().callBatchTasks(
                                    new Callable() {
                                        @Override
                                        public final Object call() throws SQLException {
                                            DatabaseHelper databaseHelper = DatabaseManager.instance.helper;
                                            try {
                                                TableUtils.clearTable(databaseHelper.getConnectionSource(), Genre.class);
                                            } catch (SQLException ex) {
                                                ex.printStackTrace();
                                            }
                                            Dao<Genre, Integer> dao = DatabaseManager.instance.helper.getGenreDao();
                                            for (Genre genre : genres.getGenreItems()) {
                                                dao.create(genre);
                                            }
                                            return null;
                                        }
                                    });
                        } catch (SQLException ex) {
                            AppLog.logError(className, ex.getMessage());
                        } catch (Exception ex) {
                            AppLog.logError(className, ex.getMessage());
                        }
                        ++updateCounter;
                        break;
                    case LanguageList:
                        // A parse failure leaves languages null, and the stored language table
                        // keeps its old rows.
                        languages = null;
                        languages = mapper.readValue(response.toString(), LanguageList.class);
                        try {
                            DatabaseManager.instance.helper.getLanguageDao().callBatchTasks(
                                    new Callable() {
                                        @Override
                                        public final Object call() throws SQLException {
                                            DatabaseHelper databaseHelper = DatabaseManager.instance.helper;
                                            try {
                                                TableUtils.clearTable(databaseHelper.getConnectionSource(), Language.class);
                                            } catch (SQLException ex) {
                                                ex.printStackTrace();
                                            }
                                            Dao<Language, Integer> dao = DatabaseManager.instance.helper.getLanguageDao();
                                            for (Language lang : languages.getLanguageItems()) {
                                                dao.create(lang);
                                            }
                                            return null;
                                        }
                                    });
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ++updateCounter;
                        break;
                    case AgeRatingList:
                        // Unlike the other cases, the field is not cleared first, so a parse
                        // failure keeps the previous ageRatings.
                        ageRatings = mapper.readValue(response.toString(), AgeRatingList.class);
                        try {
                            DatabaseManager.instance.helper.getAgeRatingDao().callBatchTasks(
                                    new Callable() {
                                        @Override
                                        public final Object call() throws SQLException {
                                            DatabaseHelper databaseHelper = DatabaseManager.instance.helper;
                                            try {
                                                TableUtils.clearTable(databaseHelper.getConnectionSource(), AgeRating.class);
                                            } catch (SQLException ex) {
                                                ex.printStackTrace();
                                            }
                                            Dao<AgeRating, Integer> dao = DatabaseManager.instance.helper.getAgeRatingDao();
                                            for (AgeRating ageRating : ageRatings.getAgeRatingItems()) {
                                                dao.create(ageRating);
                                            }
                                            return null;
                                        }
                                    });
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ++updateCounter;
                        break;
                    case Settings:
                        // The parsed settings replace the field; the four credential values below
                        // are saved one by one, and each is saved only when it is neither null nor
                        // empty.
                        settings = mapper.readValue(response.toString(), Settings.class);
                        String key = settings.getFacebookAppId();
                        if (!(key == null || "".equals(key)))
                            SPManager.putStringCrypt("evnotra.core.region.facebook.id", StringUtils.extractReversedChars(key));
                        String appId = settings.getFacebookAppSecret();
                        if (!(appId == null || "".equals(appId)))
                            SPManager.putStringCrypt("evnotra.core.region.facebook.secret", StringUtils.extractReversedChars(appId));
                        String consumerKey = settings.getTwitterConsumerKey();
                        if (!(consumerKey == null || "".equals(consumerKey)))
                            SPManager.putStringCrypt("evnotra.core.region.twitter.id", StringUtils.extractReversedChars(consumerKey));
                        String consumerSecret = settings.getTwitterConsumerSecret();
                        if (!(consumerSecret == null || "".equals(consumerSecret))) {
                            SPManager.putStringCrypt("evnotra.core.region.twitter.secret", StringUtils.extractReversedChars(consumerSecret));
                        }
                        // Values are read back from the preferences with an empty default, so a
                        // value saved by an earlier response is still used when this response
                        // leaves that value empty.
                        EvnoTraApplication2 appObj = EvnoTraApplication2.getInstance();
                        appObj.appConfig.cdnDomain = SPManager.getStringCrypt("evnotra.core.region.facebook.id", "");
                        appObj.appConfig.imageDomain = SPManager.getStringCrypt("evnotra.core.region.facebook.secret", "");
                        appObj.appConfig.wsDomain = SPManager.getStringCrypt("evnotra.core.region.twitter.id", "");
                        appObj.appConfig.authDomain = SPManager.getStringCrypt("evnotra.core.region.twitter.secret", "");
                        try {
                            DatabaseManager.instance.helper.getSettingsDao().callBatchTasks(
                                    new Callable() {
                                        @Override
                                        public final Object call() throws SQLException {
                                            // delete former settings from database
                                            DatabaseHelper databaseHelper = DatabaseManager.instance.helper;
                                            try {
                                                TableUtils.clearTable(databaseHelper.getConnectionSource(), Settings.class);
                                            } catch (SQLException ex) {
                                                ex.printStackTrace();
                                            }
                                            // store settings in database
                                            DatabaseManager.instance.helper.getSettingsDao().create(settings);
                                            return null;
                                        }
                                    });
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ++updateCounter;
                        break;
                }
            } catch (Exception ex1) {
                AppLog.logError(className, ex1.getMessage());
                notifyListener(ResultCode2.ERROR_MESSAGE, ex1.getMessage());
            }
            // This check runs after every UpdateConfigurationAPI response, including one whose
            // parsing threw. A failed response never increments the counter, so one bad list keeps
            // the round from reaching 6 (the six lists) and the listener is not told.
            if (updateCounter == 6) {
                // When the settings allow it, the app settings object is reloaded and the listener
                // gets no CONFIGURATION_UPDATED; if appSettings is null, neither happens.
                if (getInstance().settings.isAllowGO4Shutdown()) {
                    EvnoTraApplication2 instance = EvnoTraApplication2.getInstance();
                    if (instance.appSettings != null) {
                        instance.appSettings.onReload();
                    }
                } else {
                    notifyListener(ResultCode2.CONFIGURATION_UPDATED, "");
                }
                // Reset only when the count is exactly 6. Any other value carries over to the next
                // round.
                updateCounter = 0;
            }
        } else {
            switch (objType) {
                // Comes from the RetrieveSettings request of the initial launch. The settings are
                // only held in memory here and are not written to the database.
                case Settings:
                    try {
                        settings = mapper.readValue(response.toString(), Settings.class);
                        notifyListener(ResultCode2.SETTINGS_RETRIEVED, "");
                    } catch (Exception ex1) {
                        AppLog.logError(className, ex1.getMessage());
                        notifyListener(ResultCode2.ERROR_MESSAGE, ex1.getMessage());
                    }
                    break;
                // If parsing fails, the listener gets an error, but languages keeps its earlier
                // value and is used below when it is set.
                case LanguageList:
                    try {
                        languages = mapper.readValue(response.toString(), LanguageList.class);
                    } catch (JsonParseException e) {
                        notifyListener(ResultCode2.ERROR_MESSAGE, e.getMessage());
                    } catch (JsonMappingException e) {
                        notifyListener(ResultCode2.ERROR_MESSAGE, e.getMessage());
                    } catch (IOException e) {
                        notifyListener(ResultCode2.ERROR_MESSAGE, e.getMessage());
                    }

                    // Null only if no language list has ever been parsed; a failed parse after an
                    // earlier success still reaches the switch with the old list.
                    if (languages == null) break;
                    switch (operation) {
                        case RetrieveLanguage:
                            // Example: a list with one entry sends LANGUAGE_SELECTED with that
                            // entry's id, while two entries, or an empty list, send
                            // LANGUAGE_SELECTION_REQUIRED.
                            if (languages.getLanguageItems().size() == 1) { // a single language is selected automatically
                                NamedItem lang = languages.getItems().get(0);
                                notifyListener(ResultCode2.LANGUAGE_SELECTED, lang.getId());
                            } else {
                                notifyListener(ResultCode2.LANGUAGE_SELECTION_REQUIRED, "");
                            }
                            break;
                    }

                    break;
                case Configuration:
                    try {
                        // Any failure here leaves configuration at its previous value, so the
                        // operation switch below is skipped.
                        configuration = mapper.readValue(response.toString(), Configuration.class);
                        // A null result is only logged here, and the switch below still runs.
                        if (configuration == null) {
                            AppLog.logError(className, "configuration is null on onSuccess() case Configuration");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.report(e.getMessage(), "configuration");
                        notifyListener(ResultCode2.ERROR_MESSAGE, e.getMessage());
                        break;
                    }


                    // RetrieveConfiguration continues with settings or regions, ByRegion continues
                    // with the language list, and ByLanguage starts the full list update; a
                    // configuration that reports no success goes to the listener and ErrorReporter
                    // instead.
                    switch (operation) {
                        case RetrieveConfiguration:
                            if (configuration.isSuccess()) {
                                if (initialLaunch) {
                                    // The entry for the needed request type is found by its
                                    // ordinal, so the configuration must list one.
                                    MediaLink mediaLink = configuration.getConfigurationAPIList().get(findConfigurationApiIndex(ServiceRequest.Settings));
                                    ApiRequests.fetchByType(mediaLink.getUrl(), mediaLink.getSecondaryUrl(), ServiceRequest.Settings, this, ServiceCall.RetrieveSettings);
                                } else {
                                    MediaLink mediaLink = configuration.getConfigurationAPIList().get(findConfigurationApiIndex(ServiceRequest.RegionList));
                                    // The RetrieveRegion tag brings the region list back to the
                                    // RegionList case below.
                                    ApiRequests.fetchRegionList(mediaLink.getUrl(), mediaLink.getSecondaryUrl(), this, ServiceCall.RetrieveRegion);
                                }
                            } else {
                                notifyListener(ResultCode2.ERROR_MESSAGE, configuration.getErrorMessage());
                                ErrorReporter.report(configuration.getErrorMessage(), "configuration");
                            }
                            break;
                        case RetrieveConfigurationByRegion:
                            if (configuration.isSuccess()) {
                                retrieveLanguages();
                            } else {
                                notifyListener(ResultCode2.ERROR_MESSAGE, configuration.getErrorMessage());
                                ErrorReporter.report(configuration.getErrorMessage(), "configuration");
                            }
                            break;
                        case RetrieveConfigurationByLanguage:
                            if (configuration.isSuccess()) {
                                // false means every list-type entry is requested, not just
                                // counted.
                                updateConfigurationApis(false);
                            } else {
                                notifyListener(ResultCode2.ERROR_MESSAGE, configuration.getErrorMessage());
                                ErrorReporter.report(configuration.getErrorMessage(), "configuration");
                            }
                            break;
                    }

                    break;
                case RegionList:
                    try {
                        regions = mapper.readValue(response.toString(), RegionList.class);
                    } catch (JsonParseException e) {
                        notifyListener(ResultCode2.ERROR_MESSAGE, e.getMessage());
                    } catch (JsonMappingException e) {
                        notifyListener(ResultCode2.ERROR_MESSAGE, e.getMessage());
                    } catch (IOException e) {
                        notifyListener(ResultCode2.ERROR_MESSAGE, e.getMessage());
                    }

                    // Null only if no region list has ever parsed; a failed parse after an earlier
                    // success still uses the old list.
                    if (regions == null) break;
                    switch (operation) {
                        case RetrieveRegion:
                            // A non-empty list asks the listener for a choice, which continues
                            // through selectRegion. An empty list skips the choice and requests
                            // languages from the current configuration.
                            if(regions.getItems().size() != 0){
                                notifyListener(ResultCode2.REGIONS_AVAILABLE, "");
                            }else{
                                retrieveLanguages();
                            }

                            break;
                    }

                    break;
            }
        }
    }

    @Override
    public final void onError(ServiceCall serviceCall, VolleyError error) {
        if (error instanceof com.android.volley.ServerError) {
            notifyListener(ResultCode2.SPECIAL_REQUEST_ERROR, "");
        } else {
            notifyListener(ResultCode2.REQUEST_ERROR, "");
        }
    }

    /**
     * Compares each entry's stored object type with the request's ordinal and returns the first
     * match. It returns -1 when configuration is null or no entry matches, and the callers pass
     * the result straight to get.
     */
    private int findConfigurationApiIndex(ServiceRequest serviceRequest) {
        if (configuration != null) {
            for (int i = 0; i < configuration.getConfigurationAPIList().size(); i++) {
                if (configuration.getConfigurationAPIList().get(i).getObjectType() == serviceRequest.ordinal())
                    return i;
            }
        }
        return -1;
    }

    public final boolean isDownloadButtonAllowed() {
        // These two brands never show the button; for all others the settings flag decides, and
        // settings must already be loaded.
        if (evnotra.common.AppConfig.brand == Brand.CINEMAX || evnotra.common.AppConfig.brand == Brand.ASIA) {
            return false;
        }
        return settings.isAllowDownloadButton();
    }

    /** Whether a customer is signed in (AuthManager's session). */
    @Override
    public final boolean isLoggedIn() {
        return AuthManager.getInstance().isLoggedIn();
    }

    /** Instant messages arrive by push, so they are on when the settings enable push. */
    @Override
    public final boolean isInstantMessagesEnabled() {
        return getSettings() != null && getSettings().isPushEnabled();
    }

    /** Parental control needs the parental access address, so it is on when the settings give one. */
    @Override
    public final boolean isParentalEnabled() {
        return getSettings() != null && getSettings().getParentalAccessUrl() != null && !getSettings().getParentalAccessUrl().isEmpty();
    }

    /** The FAQ address of the loaded settings. */
    @Override
    public final String getFaqUrl() {
        // getSettings() is not null-checked here or in the two getters below, so they need
        // settings loaded first.
        return getSettings().getFaqUrl();
    }

    /** The introduction address of the loaded settings. */
    @Override
    public final String getIntroductionUrl() {
        return getSettings().getIntroductionUrl();
    }

    /** The support address of the loaded settings. */
    @Override
    public final String getSupportUrl() {
        return getSettings().getSupportUrl();
    }

    @Override
    public final boolean isDownloadSupported() {
        // With no settings in memory, the cached data is reloaded from the database; true means
        // list entries are only counted and no list requests are sent.
        if (settings == null) {
            updateConfigurationApis(true);
            // Still null means the settings table was empty or could not be read, so downloads
            // count as unsupported.
            if (settings == null) {
                return false;
            }
        }
        // The saved customer and a loaded operator list are both needed; if either is missing, the
        // result is false.
        Customer customer = SPManager.getObjectCrypt("evnotra.customer", Customer.class);
        if (customer != null && operators != null) {
            Iterator<AuthenticationMethod> it = operators.getItems().iterator();
            while (it.hasNext()) {
                AuthenticationMethod operator = it.next();
                // The first operator whose id equals the customer's operator id decides; if none
                // matches, the loop ends and false is returned.
                if (operator.getId().equals(customer.getOperatorId())) {
                    return operator.getDownloadSupport();
                }
            }
        }
        return false;
    }
}
