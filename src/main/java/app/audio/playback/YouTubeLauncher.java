package app.audio.playback;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import collections.ListUtils;
import text.RegexWrapper;

import java.util.Iterator;
import java.util.List;

/** Finds an intent that opens a URI in one of the YouTube apps for TV. */
public abstract class YouTubeLauncher {

    /** Package names of the YouTube apps for TV, in the order they are tried. */
    public static final List<String> launcherPackages = ListUtils.listOf(new String[]{"com.google.android.youtube.tv", "com.amazon.firetv.youtube"});

    /** What a YouTube video id looks like. */
    public static final RegexWrapper videoIdPattern = new RegexWrapper("^[A-Za-z0-9_-]{11}$");

    /** Prefers an app that handles the URI directly; otherwise the app's launch intent carrying the URI; else null. */
    public static Intent resolveYouTubeIntent(PackageManager packageManager, Uri uri) {
        // First pass: a VIEW intent aimed at each package in turn; the first one that resolves is
        // used.
        List<String> packages = launcherPackages;
        Iterator<String> iterator = packages.iterator();
        while (iterator.hasNext()) {
            Intent intent = new Intent("android.intent.action.VIEW", uri)
                .setPackage(iterator.next());
            Intrinsics.checkNotNullExpressionValue(intent, "setPackage(...)");
            ComponentName resolved = intent.resolveActivity(packageManager);
            if (resolved != null) {
                return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        String packageName;
        Intent launchIntent;

        // Then the leanback launch intent, or the plain one, with the URI attached.
        Iterator<String> fallbacks = packages.iterator();
        // Second pass, reached only when no package resolved the URI: the first package with a
        // launch intent wins, leanback preferred; with none, the result is null.
        do {
            if (!fallbacks.hasNext()) return null;
            packageName = fallbacks.next();
            launchIntent = packageManager.getLeanbackLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            }
        } while (launchIntent == null);

        // The launch intent keeps its component, so the chosen app opens even though it did not
        // claim the URI.
        return launchIntent.setAction("android.intent.action.VIEW").setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
