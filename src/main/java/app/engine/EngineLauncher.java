/*
 * Launches a native engine binary from the app's native library folder as a child process, gives
 * it a loopback port and an environment, and waits until it writes an API token into its data
 * folder. start, stop, buildEnvironment and copyAssets share state through engineProcess and
 * cachedConfig: start fills both, stop clears both, and start reuses them only while the process
 * is alive. A pid file in the files folder lets a later run end an engine that an earlier run left
 * behind. Checked failures leave start, stop and copyAssets through rethrow.
 */
package app.engine;

import app.dispatch.DispatchTask;
import app.dispatch.StringFormat;

import matching.MatchResult;

import collections.ListUtils;
import collections.MapUtils;

import app.pair.NameValuePair;

import text.GroupValues;
import text.Numbers;
import text.RegexWrapper;
import text.StringUtils;

import app.io.walk.FileEntryIterator;
import app.io.walk.FileWalk;

import app.audio.playback.TvActivityTask;

import app.closeable.Closeables;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

/**
 * Starts the bundled engine as a child process that listens on a loopback port, and stops it
 * again.
 */
public final class EngineLauncher {

	/**
	 * Candidate CA certificate folders in order of preference; buildEnvironment exports the first
	 * one that has entries as SSL_CERT_DIR and otherwise falls back to the last.
	 */
	public static final List<String> CERT_PATHS = ListUtils.listOf(new String[]{"/apex/com.android.conscrypt/cacerts", "/system/etc/security/cacerts"});

	/**
	 * Group 1 captures the decimal digits that follow pid= in a process description.
	 */
	public static final RegexWrapper PID_PATTERN = new RegexWrapper("pid=(\\d+)");

	public final Context context;
	public final Object lock;
	/**
	 * Set by start as soon as the process is spawned and cleared by stop; null means no engine is
	 * tracked.
	 */
	public Process engineProcess;
	/**
	 * The origin and token map of the running engine, stored only after a token was read; start
	 * returns it only while engineProcess has not exited.
	 */
	public Object cachedConfig;
	public volatile TvActivityTask activityTask;

	/** Reads the process id from the process's description, else from its {@code pid} field; 0 if neither works. */
	public static int getPid(Process process) {
		// Example: a description containing pid=1234 gives a match whose group 1 is 1234, and 1234
		// is returned.
		String description = process.toString();
		MatchResult match = RegexWrapper.find(PID_PATTERN, description);
		Integer intOrNull = null;
        if (match != null) {
            // Group values are built on first use and stored on the match, so later reads reuse
            // them.
            if (match.groupValues == null) {
                match.groupValues = new GroupValues(match);
            }
            GroupValues groups = (GroupValues) match.groupValues;
            String digits = groups.get(1);
            if (digits != null) {
                intOrNull = Numbers.toIntOrNull(digits);
            }
        }
        // A null here, from no match or an unparsable group, sends control to the reflective
        // fallback below.
        if (intOrNull != null) {
            return intOrNull.intValue();
        }
        try {
            // The fallback reads a field named pid on the process's runtime class; any failure,
            // including a class without that field, yields 0, which callers treat as no pid.
            Field pid = process.getClass().getDeclaredField("pid");
            pid.setAccessible(true);
            return pid.getInt(process);
        } catch (Exception e) {
            return 0;
        }
	}
	
	public EngineLauncher(Context context) {
		this.context = context;
		this.lock = new Object();
	}
	
	/**
     * Returns the engine's origin and token. While the last started process is still running the
     * cached values are returned; otherwise a new process is started.
     */
	@SuppressWarnings("unchecked")
	public final Map<String, String> start() throws EngineException {
        try {
            Object config = cachedConfig;
            if (config != null) {
                Process process = engineProcess;
                if (process != null) {
                    // exitValue throws IllegalThreadStateException while the process runs, so
                    // exited stays false only for a live process.
                    boolean exited = false;
                    try {
                        process.exitValue();
                        exited = true;
                    } catch (IllegalThreadStateException ignored) {
                    }
                    if (!exited) {
                        return (Map<String, String>) config;
                    }
                }
            }

            // Reached when nothing is cached or the tracked process has exited; both fields are
            // reset before a fresh launch.
            engineProcess = null;
            cachedConfig = null;
            Context context = this.context;

            File engineDir = new File(context.getApplicationInfo().nativeLibraryDir);
            File binary = new File(engineDir, "libplayovaengine.so");
            // canExecute is false both when the file is missing and when it lacks execute
            // permission.
            if (!binary.canExecute()) {
                throw new EngineException("engine.missing", "no libplayovaengine.so beside the application");
            }

            File pidFile = new File(context.getFilesDir(), "quanevel-engine.pid");
            // A pid file here means an earlier start spawned an engine that no stop call removed.
            if (pidFile.isFile()) {
                String pidStr = StringUtils.trim(FilesKt.readText(pidFile, Charsets.UTF_8)).toString();
                Integer oldPid = Numbers.toIntOrNull(pidStr);
                if (oldPid != null && oldPid.intValue() > 0) {
                    boolean isEngine = false;
                    try {
                        // The pid is killed only when its /proc cmdline names the engine binary,
                        // so a reused pid of another process is spared; an unreadable cmdline
                        // counts as not the engine.
                        File cmdline = new File("/proc/" + oldPid.intValue() + "/cmdline");
                        isEngine = StringUtils.containsText(FilesKt.readText(cmdline, Charsets.UTF_8), "libplayovaengine.so");
                    } catch (Exception ignored) {
                    }
                    if (isEngine) {
                        Log.i("QuanevelEngine", "ending a service left behind by an earlier run");
                        android.os.Process.killProcess(oldPid.intValue());
                    }
                }
                // The stale file is deleted whether or not a process was killed.
                pidFile.delete();
            }
            File dataDir = new File(context.getFilesDir(), "quanevel");
            // mkdirs returns false when a folder already exists; that result is ignored, so
            // existing folders are reused.
            dataDir.mkdirs();
            File cacheDir = new File(context.getCacheDir(), "quanevel");

            cacheDir.mkdirs();
            InetAddress inetAddress = InetAddress.getByName("127.0.0.1");
            // Tries 8765 first, then 0, which asks the system for any free port. Example: if 8765
            // is bound, the probe on 0 may get 41234 and that number goes to the engine; if both
            // probes fail, 8765 is used anyway.
            Iterator it = ListUtils.listOf(new Integer[]{8765, 0}).iterator();
            int port;
            while (true) {
                if (!it.hasNext()) {
                    port = 8765;
                    break;
                }
                int candidate = ((Number) it.next()).intValue();
                try {
                    // The socket only probes the port and is closed again at once, so the engine
                    // can bind the same number right after.
                    ServerSocket serverSocket = new ServerSocket(candidate, 1, inetAddress);
                    int localPort;
                    try {
                        localPort = serverSocket.getLocalPort();
                    } catch (Throwable th) {
                        Closeables.closeFinally(serverSocket, th);
                        throw th;
                    }
                    serverSocket.close();
                    port = localPort;
                    break;
                } catch (Exception e) {
                    Log.i("QuanevelEngine", "port " + candidate + " is spoken for: " + e.getMessage());
                }
            }

            // A new random id for each start, passed as QUANEVEL_INSTANCE.
            String instanceId = UUID.randomUUID().toString();

            Process process;
            try {
                String absolutePath = binary.getAbsolutePath();

                // The binary runs with the data folder as its working directory and with stderr
                // merged into stdout, so a single stream carries all its output.
                ProcessBuilder processBuilder = new ProcessBuilder(absolutePath, "--port", String.valueOf(port))
                        .directory(dataDir)
                        .redirectErrorStream(true);
                Map<String, String> environment = processBuilder.environment();
                // The engine's variables are laid over the inherited environment and replace any
                // with the same names.
                Map<String, String> envVars = buildEnvironment(dataDir, cacheDir, engineDir, instanceId);
                environment.putAll(envVars);
                process = processBuilder.start();
            } catch (Exception e) {
                String message = e.getMessage();
                // A launch failure becomes engine.would_not_start with the exception's message, or
                // with a generic text when the exception has none.
                throw new EngineException("engine.would_not_start", message == null ? "the service would not start" : message);
            }

            // Stored before the token wait so that stop, called on failure below, can find and end
            // this process.
            engineProcess = process;

            int pid = getPid(process);
            // The pid file is written only when a pid was found; with 0, a later run cannot end
            // this process through the file.
            if (pid > 0) {
                File newPidFile = new File(context.getFilesDir(), "quanevel-engine.pid");
                String pidText = String.valueOf(pid);
                Charset charset = Charsets.UTF_8;

                FileOutputStream fileOutputStream = new FileOutputStream(newPidFile);
                try {
                    fileOutputStream.write(pidText.getBytes(charset));
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        Closeables.closeFinally(fileOutputStream, th);
                    }
                }
                fileOutputStream.close();
            }
            // The dispatch task gets the process and this launcher and runs on a daemon thread,
            // which does not keep the runtime alive.
            DispatchTask dispatchTask = new DispatchTask(24, process, this);
            Thread thread = new Thread(dispatchTask);
            thread.setDaemon(true);
            thread.start();
            File tokenFile = new File(dataDir, "api_token");
            long waitedMs = 0L;
            String token;
            // Wait up to 15 seconds for the engine to write its token, unless it exits first.
            while (true) {
                // token is reset each round, so after a timeout or an exit it is empty and the
                // check after the loop fails.
                token = "";
                if (waitedMs >= 15000L) {
                    break;
                }
                boolean exited = false;
                try {
                    process.exitValue();
                    exited = true;
                } catch (IllegalThreadStateException ignored) {
                }
                if (exited) {
                    break;
                }
                // The file may exist before the engine has finished writing it; an empty or blank
                // read just waits another round.
                if (tokenFile.isFile()) {
                    token = StringUtils.trim(FilesKt.readText(tokenFile, Charsets.UTF_8)).toString();
                }
                if (token.length() > 0) {
                    break;
                }
                // Polls every 25 ms and counts only sleep time: at most 600 rounds, and wall time
                // can run past 15 s because file reads are not counted.
                Thread.sleep(25L);
                waitedMs += 25L;
            }
            if (token.length() == 0) {
                // stop ends the process, clears both fields and deletes the pid file before the
                // failure is reported.
                stop();
                throw new EngineException("engine.would_not_start", "the service stopped before it wrote its key");
            }
            // The origin is built from the loopback prefix and the port that was passed to the
            // engine.
            String origin = StringFormat.withPort(port, "http://127.0.0.1:");
            Map<String, String> result = MapUtils.mapOf(
                    new NameValuePair(origin, "origin"),
                    new NameValuePair(token, "token")
            );

            // Cached only after success, so the next call retries a failed start in full.
            this.cachedConfig = result;
            return result;
        } catch (Throwable th) {
            // Checked exceptions leave start unwrapped, though of them start declares only
            // EngineException.
            throw rethrow(th);
        }
    }
	
	/**
     * Sends the engine SIGTERM, waits up to two seconds for it to exit, destroys it if it is still
     * running and removes the pid file.
     */
	public final void stop() {
        try {
            Process process = this.engineProcess;
            // With nothing tracked, stop does nothing; a second call after the first also returns
            // here.
            if (process == null) {
                return;
            }
            // Both fields are cleared first, so a start after stop launches a new process even
            // while the old one is still shutting down.
            this.engineProcess = null;
            this.cachedConfig = null;

            int pid = getPid(process);
            if (pid > 0) {
                android.os.Process.sendSignal(pid, 15);
                long j = 0;
                while (true) {
                    // Waits up to 2000 ms in 25 ms steps, 80 rounds at most, and leaves as soon as
                    // exitValue stops throwing.
                    if (j >= 2000) {
                        break;
                    }
                    try {
                        process.exitValue();
                        break;
                    } catch (IllegalThreadStateException ignored) {
                        Thread.sleep(25L);
                        j += 25;
                    }
                }
            }
            // Without a pid the wait is skipped, and a process that is still running is destroyed
            // at once.
            try {
                process.exitValue();
            } catch (IllegalThreadStateException ignored) {
                process.destroy();
            }
            // The pid file is deleted on every path that gets past the null check.
            new File(this.context.getFilesDir(), "quanevel-engine.pid").delete();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
	
	/** Environment variables for the engine process. */
	public LinkedHashMap<String, String> buildEnvironment(File dataDir, File cacheDir, File libraryDir, String uuid) {
		// HOME points at the same data folder as this variable.
		NameValuePair dataDirVar = new NameValuePair(dataDir.getAbsolutePath(), "IPTV_DATA_DIR");
		NameValuePair tmpDirVar = new NameValuePair(cacheDir.getAbsolutePath(), "TMPDIR");
		NameValuePair homeVar = new NameValuePair(dataDir.getAbsolutePath(), "HOME");
		// The native library folder serves as the library search path and also as FFMPEG_PATH.
		NameValuePair libraryPathVar = new NameValuePair(libraryDir.getAbsolutePath(), "LD_LIBRARY_PATH");
		NameValuePair ffmpegPathVar = new NameValuePair(libraryDir.getAbsolutePath(), "FFMPEG_PATH");
		NameValuePair instanceVar = new NameValuePair(uuid, "QUANEVEL_INSTANCE");
		NameValuePair parentWatchVar = new NameValuePair("1", "QUANEVEL_PARENT_WATCH");
		// Falls back to 0.0.0 when the package lookup fails or the package has no version name.
		String version = "0.0.0";
		Context context = this.context;
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName != null) {
				version = versionName;
			}
		}
		catch (Exception ignored) {
		}
		NameValuePair versionVar = new NameValuePair(version, "QUANEVEL_VERSION");
		// Build.MODEL may be null and is trimmed, so a model of " TV " is exported as "TV".
		String model = Build.MODEL;
		if (model == null) {
			model = "";
		}
		NameValuePair deviceNameVar = new NameValuePair(StringUtils.trim(model).toString(), "QUANEVEL_DEVICE_NAME");
		String deviceSeed = "";
		try {
			// A failure or a null id leaves the seed empty.
			String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
			if (androidId == null) {
				androidId = "";
			}
			deviceSeed = StringUtils.trim(androidId).toString();
		}
		catch (Exception ignored) {
		}
		NameValuePair deviceSeedVar = new NameValuePair(deviceSeed, "QUANEVEL_DEVICE_SEED");
		String licencesPath = "";
		// The licences folder sits beside the data folder, directly under the app's files folder.
		File licencesFile = new File(dataDir.getParentFile(), "quanevel-licences");
		try {
			// Delete the previous copy before the bundled licences are copied out again.
			FileWalk walk = new FileWalk(licencesFile);
			FileEntryIterator entries = new FileEntryIterator(walk);
			boolean deletedAll = true;
			while (entries.hasNext()) {
				File file = (File) entries.next();
				// Each entry is deleted; an entry that is still present after a failed delete does
				// not stop the walk.
				deletedAll = (file.delete() || !file.exists()) && deletedAll;
			}
			// Any failure while clearing or copying leaves QUANEVEL_LICENCES_DIR empty rather than
			// failing the start.
			copyAssets("licences", licencesFile);
			licencesPath = licencesFile.getAbsolutePath();
		} catch (Exception ignored) {
		}
		NameValuePair licencesDirVar = new NameValuePair(licencesPath, "QUANEVEL_LICENCES_DIR");
		List list = CERT_PATHS;
		Iterator iterator = list.iterator();
		Object found;
		String[] certFiles;
		// The first certificate folder that has entries, else the last one listed.
		do {
			if (!iterator.hasNext()) {
				found = null;
				break;
			}
			found = iterator.next();
			// File.list returns null for a missing or unreadable folder; a null or empty result
			// moves on to the next path. Example: with no apex folder and files in
			// /system/etc/security/cacerts, the second path is chosen.
			certFiles = new File((String) found).list();
		}
		while (certFiles == null || certFiles.length == 0);
		String certDir = (String) found;
		if (certDir == null) {
			if (CERT_PATHS.isEmpty()) {
				throw new NoSuchElementException("List is empty.");
			}
			certDir = CERT_PATHS.get(ListUtils.lastIndex(CERT_PATHS));
		}
		// The array order sets the insertion order of the map built from it.
		NameValuePair[] variables = new NameValuePair[12];
		variables[0] = dataDirVar;
		variables[1] = tmpDirVar;
		variables[2] = homeVar;
		variables[3] = libraryPathVar;
		variables[4] = ffmpegPathVar;
		variables[5] = instanceVar;
		variables[6] = parentWatchVar;
		variables[7] = versionVar;
		variables[8] = deviceNameVar;
		variables[9] = deviceSeedVar;
		NameValuePair certDirVar = new NameValuePair(certDir, "SSL_CERT_DIR");
		variables[10] = licencesDirVar;
		variables[11] = certDirVar;

		// Later maps override earlier ones: the twelve pairs, then no defaults, then the
		// store platform. Overridden names keep their first position.
		LinkedHashMap environment = new LinkedHashMap(MapUtils.mapOf(variables));
		LinkedHashMap withDefaults = new LinkedHashMap(environment);
		withDefaults.putAll(Collections.emptyMap());
		Map platform = Collections.singletonMap("QUANEVEL_STORE_PLATFORM", "android_tv");
		LinkedHashMap withPlatform = new LinkedHashMap(withDefaults);
		withPlatform.putAll(platform);
		return withPlatform;
	}

	/**
     * Copies an asset file, or an asset folder with everything below it, to the given place.
     */
	public final void copyAssets(String path, File target) throws IOException, IllegalAccessException, InvocationTargetException {
		try {
			Context context = this.context;
			// AssetManager.list returns an empty array for a plain file, so an empty result is
			// treated as a file to copy and any other result as a folder.
			String[] names = context.getAssets().list(path);
			if (names == null) {
				return;
			}
			if (names.length == 0) {
				// Parent folders are created so that a file target can be written even when its
				// folder does not exist yet.
				File parentFile = target.getParentFile();
				if (parentFile != null) {
					parentFile.mkdirs();
				}

				InputStream input = context.getAssets().open(path);
				try {
					FileOutputStream output = new FileOutputStream(target);
					try {
						// Copies in 8 KiB chunks until read returns -1; a read of 0 writes nothing
						// and the loop goes on.
						final byte[] buffer = new byte[8192];
						for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
							output.write(buffer, 0, read);
						}
					} catch (Throwable th) {
						Closeables.closeFinally(output, th);
						throw th;
					}
					output.close();
				} catch (Throwable th) {
					Closeables.closeFinally(input, th);
					throw th;
				}
				input.close();
				return;
			}
			// Folder case: the target folder is created, then each child is copied recursively
			// under the same name, so asset licences/a.txt goes to target/a.txt.
			target.mkdirs();
			for (String name : names) {
				File file = new File(target, name);
				copyAssets(path + "/" + name, file);
			}
		} catch (Throwable th) {
			// Checked exceptions from the asset manager or the streams pass up unchanged.
			throw rethrow(th);
		}
	}

	/** Throws the given throwable unchanged, also where it is a checked exception not declared. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable keeps its real type and is thrown as is; the
		// RuntimeException return type lets callers write throw rethrow(th).
		throw (T) thrown;
	}
}
