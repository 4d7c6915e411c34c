// Stand-in for media3's MediaLibraryInfo: the registered module names.
package common;

public final class ModuleRegistry {
    public static String registered = "media3.common, media3.exoplayer";
}
