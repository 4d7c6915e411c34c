package app.engine;

import kotlin.text.StringsKt;

import android.media.MediaCodecInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Whether this device decodes mime from the hardware rather than only through software. */
public abstract class CodecSupport {

  /**
   * Codecs whose name says they are software, marked by prefix.  Where {@code
   * MediaCodecInfo.isHardwareAccelerated} exists it is asked directly; these marks answer only on
   * older devices.
   */
  public static final List<String> SOFTWARE_CODEC_PREFIXES =
      java.util.Arrays.asList(
          "omx.google.", "c2.android.", "omx.ffmpeg.", "c2.ffmpeg.");

  /** Codecs whose name says they are software, marked by suffix. */
  public static final List<String> SOFTWARE_CODEC_SUFFIXES =
      java.util.Arrays.asList(".sw", ".software", ".sw.dec");

  /** Whether any of the codecs decodes {@code mime}. */
  public static boolean hasSupportedType(final String mime, final ArrayList<MediaCodecInfo> codecs) {
    for (final MediaCodecInfo codec : codecs) {
      for (final String type : codec.getSupportedTypes()) {
        // The first codec with a matching type ends the search.
        if (StringsKt.equals(type, mime, true)) return true;
      }
    }
    // An empty codec list gives false.
    return false;
  }

  /** Whether any of the codecs decodes {@code mime} in hardware rather than software. */
  public static boolean hasHardwareSupportedType(final String mime, final ArrayList<MediaCodecInfo> codecs) {
    for (final MediaCodecInfo codec : codecs) {
      final boolean hardware;
      // On Android 10 (Q) and later the platform's own flag decides; the name marks below are used
      // only before that.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        hardware = codec.isHardwareAccelerated();
      } else {
        // Lowercased with Locale.ROOT so the mark matching does not change with the device
        // language.
        final String name = codec.getName().toLowerCase(Locale.ROOT);
        boolean software = false;
        for (final String prefix : SOFTWARE_CODEC_PREFIXES) {
          if (name.startsWith(prefix)) {
            software = true;
            break;
          }
        }
        // Suffixes are checked only when no prefix matched.
        if (!software) {
          for (final String suffix : SOFTWARE_CODEC_SUFFIXES) {
            if (name.endsWith(suffix)) {
              software = true;
              break;
            }
          }
        }
        // A name matching no mark counts as hardware.
        hardware = !software;
      }

      if (hardware) {
        for (final String type : codec.getSupportedTypes()) {
          if (StringsKt.equals(type, mime, true)) return true;
        }
      }
    }
    return false;
  }
}
