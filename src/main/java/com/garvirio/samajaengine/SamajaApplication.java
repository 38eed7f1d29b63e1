/*
 * Serves as the process-wide Application that builds one shared set of managers at startup and
 * hands them out through static getters keyed by a Context. onCreate turns on Crashlytics, starts
 * Remote Config and plants a Timber tree. It then builds the preference-backed StorageManager
 * first, since the text-size, night-mode and ads managers all take it. The version check clears
 * stale keys before the items source is created and linked to its holder, and notification
 * channels are rebuilt last. Most static getters return a stub or a default for a null Context
 * instead of reaching the Application.
 */
package com.garvirio.samajaengine;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.garvirio.samajaengine.billing.BillingUtils;
import com.garvirio.samajaengine.billing.BillingUtilsInterface;
import com.garvirio.samajaengine.billing.StubBillingUtils;
import com.garvirio.samajaengine.component.InterstitialAdsManager;
import com.garvirio.samajaengine.component.ItemsHolder;
import com.garvirio.samajaengine.component.ItemsHolderImpl;
import com.garvirio.samajaengine.component.nightmodemanager.NightModeManager;
import com.garvirio.samajaengine.component.nightmodemanager.NightModeManagerImpl;
import com.garvirio.samajaengine.component.nightmodemanager.StubNightModeManager;
import com.garvirio.samajaengine.component.sql.ItemsSource;
import com.garvirio.samajaengine.component.storagemanager.StorageManager;
import com.garvirio.samajaengine.component.storagemanager.StorageManagerImpl;
import com.garvirio.samajaengine.component.storagemanager.StubStorageManager;
import com.garvirio.samajaengine.component.textsizemanager.TextSizeManager;
import com.garvirio.samajaengine.component.textsizemanager.TextSizeManagerImpl;
import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.tools.CrashlyticsTree;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.rj.itemengine.BuildConfig;
import com.rj.itemengine.R;

import timber.log.Timber;

public class SamajaApplication extends MultiDexApplication {

    /**
     * Preference keys and channel ids; the two ids prefixed OLD are only ever deleted, while the
     * other two are created again on each launch.
     */
    public static final String KEY_IS_SHUFFLED = "isShuffled";
    public static final String KEY_CURRENT_CATEGORY = "currentCategory";
    public static final String OLD_ID_UNREAD_ITEM_CHANNEL = "idUnreadItems";
    public static final String OLD_ID_NEW_APP_CHANNEL = "idNewAppChannel";
    public static final String ID_NEW_APP_CHANNEL = "idNewAppAvailableChannel";
    public static final String ID_UNREAD_ITEM_CHANNEL = "idUnreadItemsChannel";
    /**
     * Holds the last version code seen, compared with BuildConfig.VERSION_CODE on each start.
     */
    private static final String KEY_APP_VERSION = "appVersion";
    private StorageManager storageManager;
    private NightModeManager nightModeManager;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private ItemsSource itemsSource;
    private ItemsHolder itemsHolder;
    private InterstitialAdsManager interstitialAdsManager;
    private BillingUtilsInterface billingUtils;
    private TextSizeManager textSizeManager;

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Runs before any manager is built, so firebaseRemoteConfig is assigned by the time
        // onCreate finishes.
        setupRemoteConfig();

        // Timber calls made anywhere in the process after this point go through CrashlyticsTree.
        Timber.plant(new CrashlyticsTree());

        // storageManager must exist before the next three managers, which each receive it, and
        // before resetAppDataIfNewVersion, which reads and writes through it.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        storageManager = new StorageManagerImpl(preferences);
        textSizeManager = new TextSizeManagerImpl(storageManager);
        nightModeManager = new NightModeManagerImpl(storageManager);
        billingUtils = new BillingUtils();
        interstitialAdsManager = new InterstitialAdsManagerImpl(this, storageManager);

        // Runs before ItemsSource is constructed, so anything created after this point sees the
        // cleared keys on an upgrade.
        resetAppDataIfNewVersion();

        itemsSource = new ItemsSource(this);
        itemsHolder = new ItemsHolderImpl();
        // Links the holder to the source; getItemsHolder and getDbHelper later hand out these same
        // two objects.
        itemsSource.setItemsHolder(itemsHolder);
        initNotificationChannels();
    }

    public static FirebaseRemoteConfig getFirebaseRemoteConfig(Context context) {
        // Goes through the application context, so any Context from this process, including an
        // Activity, resolves to the one instance.
        return getInstance(context).getFirebaseRemoteConfig();
    }

    /**
     * A missing version reads as 0, so a fresh install or any stored version below this build's
     * version code clears the saved shuffle, category and last id once, then records the version
     * code. Later launches skip the reset until the version code is raised.
     */
    private void resetAppDataIfNewVersion() {
        int currentAppVersion = storageManager.getInt(KEY_APP_VERSION, 0);
        if (currentAppVersion < BuildConfig.VERSION_CODE) {
            resetAppData();
            saveAppVersionCode();
        }
    }

    private void saveAppVersionCode() {
        storageManager.saveInt(KEY_APP_VERSION, BuildConfig.VERSION_CODE);
    }

    /**
     * Removes only these three keys; the stored version and every other key written through
     * storageManager are kept.
     */
    private void resetAppData() {
        storageManager.clearKey(KEY_IS_SHUFFLED);
        storageManager.clearKey(KEY_CURRENT_CATEGORY);
        storageManager.clearKey(Consts.LAST_ID);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here so secondary dex files are loaded before onCreate and the
        // code it reaches.
        MultiDex.install(this);
    }

    /**
     * Deletes the two retired channel ids, then creates the current ones; creating an id that
     * already exists only refreshes its name and description.
     */
    private void initNotificationChannels() {
        deleteChannel(OLD_ID_UNREAD_ITEM_CHANNEL);
        deleteChannel(OLD_ID_NEW_APP_CHANNEL);
        createChannel(ID_NEW_APP_CHANNEL, R.string.new_app_version_channel_name, R.string.new_app_version_channel_description);
        createChannel(ID_UNREAD_ITEM_CHANNEL, R.string.unread_items_channel_name, R.string.unread_items_channel_description);
    }

    private void deleteChannel(String channelId) {
        // Channels exist only from API 26 (O); on older devices both helpers return without
        // touching NotificationManager.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.deleteNotificationChannel(channelId);
    }

    private void createChannel(String channelId, int channelName, int channelDescription) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_LOW plus no sound and no vibration keeps these channels quiet; once a channel
        // exists, recreating it cannot raise its importance.
        NotificationChannel mChannel = new NotificationChannel(channelId,
                getString(channelName),
                NotificationManager.IMPORTANCE_LOW);

        mChannel.setDescription(getString(channelDescription));
        // Passing null for both the sound URI and the audio attributes removes the default
        // notification sound.
        mChannel.setSound(null, null);
        mChannel.enableVibration(false);

        mNotificationManager.createNotificationChannel(mChannel);
    }

    public static SamajaApplication getInstance(Context context) {
        // Every static accessor goes through this cast; the getters that accept a null Context
        // check for it before reaching here.
        return (SamajaApplication) context.getApplicationContext();
    }

    public static StorageManager getStorageManager(Context context) {

        // A null context yields a new StubStorageManager on each call rather than the shared
        // instance.
        if (context == null) {
            return new StubStorageManager();
        }

        return getInstance(context).getStorageManager();
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    private void setupRemoteConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config fetches from the server at most once per hour (3600 s); calls inside that
        // window use cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // In-app defaults from remote_config_defaults apply until a fetch activates server values.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        //Fetch and activate values from RC on startup
        firebaseRemoteConfig.fetchAndActivate();
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return firebaseRemoteConfig;
    }

    public static NightModeManager getNightModeManager(Context context) {

        if (context == null) {
            return new StubNightModeManager();
        }

        return getInstance(context).getNightModeManager();
    }

    public static BillingUtilsInterface getBillingUtils(Context context) {

        if (context == null) {
            return new StubBillingUtils();
        }

        return getInstance(context).getBillingUtils();
    }

    public static Category getCurrentCategory(Context context) {

        // A null context gives Category.ALL, while an empty store gives Category.UNREAD, so the
        // two fallbacks differ.
        if (context == null) {
            return Category.ALL;
        }

        return getInstance(context).getCurrentCategory();
    }

    public static void saveCurrentCategory(Context context, Category category) {

        if (context == null) {
            return;
        }

        getInstance(context).saveCurrentCategory(category);
    }

    public static boolean getIsShuffled(Context context) {
        // Both this fallback and the stored default are true, so shuffle stays on until false is
        // saved.
        if (context == null) {
            return true;
        }

        return getInstance(context).getIsShuffled();
    }

    public static void saveIsShuffled(Context context, boolean isShuffled) {

        if (context == null) {
            return;
        }

        getInstance(context).saveIsShuffled(isShuffled);
    }

    public static ItemsSource getDbHelper(Context context) {
        return getInstance(context).getDbHelper();
    }

    public static InterstitialAdsManager getInterstitialAdsManager(Context context) {
        return getInstance(context).getInterstitialAdsManager();
    }

    public static ItemsHolder getItemsHolder(Context context) {

        // Returns null rather than a stub, so callers passing a possibly null context must check
        // the result.
        if (context == null) {
            return null;
        }

        return getInstance(context).getItemsHolder();
    }

    private boolean getIsShuffled() {
        return storageManager.getBoolean(KEY_IS_SHUFFLED, true);
    }

    private void saveIsShuffled(boolean isShuffled) {
        storageManager.saveBoolean(KEY_IS_SHUFFLED, isShuffled);
    }

    private void saveCurrentCategory(Category category) {
        // Stores the enum constant's name, which getCurrentCategory turns back with valueOf;
        // renaming a constant changes what saved values map to.
        storageManager.saveString(KEY_CURRENT_CATEGORY, category.name());
    }

    private Category getCurrentCategory() {
        String categoryName = storageManager.getString(KEY_CURRENT_CATEGORY, Category.UNREAD.name());
        return Category.valueOf(categoryName);
    }

    private ItemsSource getDbHelper() {
        // prepareDatabase runs with the application context on every call, before the shared
        // ItemsSource is returned.
        itemsSource.prepareDatabase(getApplicationContext());
        return itemsSource;
    }

    private InterstitialAdsManager getInterstitialAdsManager() {
        return interstitialAdsManager;
    }

    public TextSizeManager getTextSizeManager() {
        return textSizeManager;
    }

    private NightModeManager getNightModeManager() {
        return nightModeManager;
    }

    private BillingUtilsInterface getBillingUtils() {
        return billingUtils;
    }

    private ItemsHolder getItemsHolder() {
        return itemsHolder;
    }
}
