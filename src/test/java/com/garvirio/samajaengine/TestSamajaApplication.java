package com.garvirio.samajaengine;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Robolectric's stand-in for SamajaApplication: a device starts the manifest's content providers
 * (FileProvider, WorkManager's start-up, the Firebase context) before Application.onCreate, while
 * Robolectric only starts them on demand, so this starts them first. Each test is a new start of
 * the app in the same process, so what the libraries keep for the whole process (FileProvider's
 * folders, the start-up and WorkManager instances) is forgotten first.
 */
public class TestSamajaApplication extends SamajaApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // FileProvider keeps its folders per authority for the whole process; the new app's cache
        // folders must be read again.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        // WorkManager keeps its instance for the process and refuses a second initialisation, so
        // both instances are forgotten.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        try {
            // Meta-data is needed: FileProvider and the start-up provider read their settings from
            // the provider's meta-data.
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo provider : providers) {
                // Each provider is created with its manifest entry, so it gets its authority and
                // meta-data.
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
