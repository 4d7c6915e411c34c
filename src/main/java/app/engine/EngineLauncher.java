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
	 * Tried in order by buildEnvironment. The first folder with entries becomes SSL_CERT_DIR.
	 */
	public static final List<String> CERT_PATHS = ListUtils.listOf(new String[]{"/apex/com.android.conscrypt/cacerts", "/system/etc/security/cacerts"});

	/**
	 * Matches text such as "pid=1234" in the process's toString.
	 */
	public static final RegexWrapper PID_PATTERN = new RegexWrapper("pid=(\\d+)");

	public final Context context;
	public final Object lock;
	public Process engineProcess;
	public Object cachedConfig;
	public volatile TvActivityTask activityTask;

	/** Reads the process id from the process's description, else from its {@code pid} field; 0 if neither works. */
	public static int getPid(Process process) {
		// Callers treat 0 as unknown and only act on a pid above 0.
		String description = process.toString();
		MatchResult match = RegexWrapper.find(PID_PATTERN, description);
		Integer intOrNull = null;
        if (match != null) {
            // Groups are built on first use and cached on the match.
            if (match.groupValues == null) {
                match.groupValues = new GroupValues(match);
            }
            GroupValues groups = (GroupValues) match.groupValues;
            String str = groups.get(1);
            if (str != null) {
                intOrNull = Numbers.toIntOrNull(str);
            }
        }
        if (intOrNull != null) {
            return intOrNull.intValue();
        }
        try {
            // Reads the private field by reflection. A missing field or any other failure gives 0.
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
            Object obj = cachedConfig;
            // The cache is used only while the process is running. exitValue throws
            // IllegalThreadStateException until the process has exited.
            if (obj != null) {
                Process process = engineProcess;
                if (process != null) {
                    boolean exited = false;
                    try {
                        process.exitValue();
                        exited = true;
                    } catch (IllegalThreadStateException ignored) {
                    }
                    if (!exited) {
                        return (Map<String, String>) obj;
                    }
                }
            }

            // Cleared first so a failure below leaves no stale process or config.
            engineProcess = null;
            cachedConfig = null;
            Context context = this.context;

            File engineDir = new File(context.getApplicationInfo().nativeLibraryDir);
            File file2 = new File(engineDir, "libplayovaengine.so");
            if (!file2.canExecute()) {
                throw new EngineException("engine.missing", "no libplayovaengine.so beside the application");
            }

            File file3 = new File(context.getFilesDir(), "quanevel-engine.pid");
            // An earlier engine may still be running. It is killed only if its /proc command line
            // names the engine binary, so a pid reused by another process is left alone. The file
            // is deleted either way.
            if (file3.isFile()) {
                String pidStr = StringUtils.trim(FilesKt.readText(file3, Charsets.UTF_8)).toString();
                Integer oldPid = Numbers.toIntOrNull(pidStr);
                if (oldPid != null && oldPid.intValue() > 0) {
                    boolean zContainsText = false;
                    try {
                        File file4 = new File("/proc/" + oldPid.intValue() + "/cmdline");
                        zContainsText = StringUtils.containsText(FilesKt.readText(file4, Charsets.UTF_8), "libplayovaengine.so");
                    } catch (Exception ignored) {
                    }
                    if (zContainsText) {
                        Log.i("QuanevelEngine", "ending a service left behind by an earlier run");
                        android.os.Process.killProcess(oldPid.intValue());
                    }
                }
                file3.delete();
            }
            File file6 = new File(context.getFilesDir(), "quanevel");
            file6.mkdirs();
            File file7 = new File(context.getCacheDir(), "quanevel");

            file7.mkdirs();
            InetAddress inetAddress = InetAddress.getByName("127.0.0.1");
            // Tries port 8765 first, then 0 for any free port. If both fail, 8765 is passed
            // anyway.
            Iterator it = ListUtils.listOf(new Integer[]{8765, 0}).iterator();
            int port2;
            while (true) {
                if (!it.hasNext()) {
                    port2 = 8765;
                    break;
                }
                int intValue = ((Number) it.next()).intValue();
                try {
                    // The socket only checks that the port is free and reports the port chosen for
                    // 0. It is closed before the engine starts.
                    ServerSocket serverSocket = new ServerSocket(intValue, 1, inetAddress);
                    int localPort;
                    try {
                        localPort = serverSocket.getLocalPort();
                    } catch (Throwable th) {
                        Closeables.closeFinally(serverSocket, th);
                        throw th;
                    }
                    serverSocket.close();
                    port2 = localPort;
                    break;
                } catch (Exception e) {
                    Log.i("QuanevelEngine", "port " + intValue + " is spoken for: " + e.getMessage());
                }
            }

            // A new random id for each start, passed as QUANEVEL_INSTANCE.
            String string = UUID.randomUUID().toString();

            Process start;
            try {
                String absolutePath = file2.getAbsolutePath();

                // Runs in the data folder, with stderr merged into stdout so one stream carries
                // all output.
                ProcessBuilder redirectErrorStream = new ProcessBuilder(absolutePath, "--port", String.valueOf(port2))
                        .directory(file6)
                        .redirectErrorStream(true);
                Map<String, String> environment = redirectErrorStream.environment();
                Map<String, String> envVars = buildEnvironment(file6, file7, engineDir, string);
                // Added on top of the inherited environment; a name already present gets the new
                // value.
                environment.putAll(envVars);
                start = redirectErrorStream.start();
            } catch (Exception e2) {
                String message = e2.getMessage();
                throw new EngineException("engine.would_not_start", message == null ? "the service would not start" : message);
            }

            // Stored before the token wait so that stop() can end it if no token appears.
            engineProcess = start;

            // Written only for a known pid. The next start reads it to end an engine left behind.
            int pid = getPid(start);
            if (pid > 0) {
                File file13 = new File(context.getFilesDir(), "quanevel-engine.pid");
                String string4 = String.valueOf(pid);
                Charset charset = Charsets.UTF_8;

                FileOutputStream fileOutputStream = new FileOutputStream(file13);
                try {
                    fileOutputStream.write(string4.getBytes(charset));
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        Closeables.closeFinally(fileOutputStream, th);
                    }
                }
                fileOutputStream.close();
            }
            DispatchTask dispatchTask = new DispatchTask(24, start, this);
            Thread thread = new Thread(dispatchTask);
            // Daemon, so this thread does not keep the VM alive.
            thread.setDaemon(true);
            thread.start();
            File file14 = new File(file6, "api_token");
            long jMin = 0L;
            String str;
            // Wait up to 15 seconds for the engine to write its token, unless it exits first.
            while (true) {
                str = "";
                // Polls every 25 ms: 600 polls of 25 ms reach the 15000 limit. The count of sleeps
                // bounds the wait, not elapsed time.
                if (jMin >= 15000L) {
                    break;
                }
                boolean exited = false;
                try {
                    start.exitValue();
                    exited = true;
                } catch (IllegalThreadStateException e3) {
                }
                if (exited) {
                    break;
                }
                if (file14.isFile()) {
                    str = StringUtils.trim(FilesKt.readText(file14, Charsets.UTF_8)).toString();
                }
                if (str.length() > 0) {
                    break;
                }
                Thread.sleep(25L);
                jMin += 25L;
            }
            // An empty token means a timeout or an early exit. The process is stopped before the
            // failure is thrown.
            if (str.length() == 0) {
                stop();
                throw new EngineException("engine.would_not_start", "the service stopped before it wrote its key");
            }
            // origin joins the loopback prefix with the chosen port.
            String str4 = StringFormat.withPort(port2, "http://127.0.0.1:");
            Map<String, String> result = MapUtils.mapOf(
                    new NameValuePair(str4, "origin"),
                    new NameValuePair(str, "token")
            );

            // Cached with the process so that later calls reuse it while the engine runs.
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
            if (process == null) {
                return;
            }
            // Cleared first so start() never hands out the config of a stopping process.
            this.engineProcess = null;
            this.cachedConfig = null;

            int pid = getPid(process);
            if (pid > 0) {
                // Polls every 25 ms for up to 2000 ms for the process to exit.
                android.os.Process.sendSignal(pid, 15);
                long j = 0;
                while (true) {
                    if (j >= 2000) {
                        break;
                    }
                    try {
                        process.exitValue();
                        break;
                    } catch (IllegalThreadStateException unused) {
                        Thread.sleep(25L);
                        j += 25;
                    }
                }
            }
            // Also reached with an unknown pid, which skips the wait and destroys a running
            // process at once.
            try {
                process.exitValue();
            } catch (IllegalThreadStateException unused2) {
                process.destroy();
            }
            new File(this.context.getFilesDir(), "quanevel-engine.pid").delete();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
	
	/** Environment variables for the engine process. */
	public LinkedHashMap<String, String> buildEnvironment(File dir, File dir2, File dir3, String uuid) {
		String absolutePath = dir.getAbsolutePath();
		NameValuePair pair = new NameValuePair(absolutePath, "IPTV_DATA_DIR");
		String absolutePath2 = dir2.getAbsolutePath();
		NameValuePair pair2 = new NameValuePair(absolutePath2, "TMPDIR");
		// HOME is the data folder, the same as IPTV_DATA_DIR.
		String absolutePath3 = dir.getAbsolutePath();
		NameValuePair pair3 = new NameValuePair(absolutePath3, "HOME");
		// LD_LIBRARY_PATH and FFMPEG_PATH both name the native library folder, which also holds
		// the engine binary.
		String absolutePath4 = dir3.getAbsolutePath();
		NameValuePair pair4 = new NameValuePair(absolutePath4, "LD_LIBRARY_PATH");
		String absolutePath5 = dir3.getAbsolutePath();
		NameValuePair pair5 = new NameValuePair(absolutePath5, "FFMPEG_PATH");
		NameValuePair pair6 = new NameValuePair(uuid, "QUANEVEL_INSTANCE");
		NameValuePair pair7 = new NameValuePair("1", "QUANEVEL_PARENT_WATCH");
		// Used when the package info cannot be read or has no version name.
		String str = "0.0.0";
		Context context = this.context;
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName != null) {
				str = versionName;
			}
		}
		catch (Exception unused) {
		}
		NameValuePair pair8 = new NameValuePair(str, "QUANEVEL_VERSION");
		String str2 = Build.MODEL;
		if (str2 == null) {
			str2 = "";
		}
		NameValuePair pair9 = new NameValuePair(StringUtils.trim(str2).toString(), "QUANEVEL_DEVICE_NAME");
		String str3 = "";
		try {
			String str4 = Settings.Secure.getString(context.getContentResolver(), "android_id");
			if (str4 == null) {
				str4 = "";
			}
			str3 = StringUtils.trim(str4).toString();
		}
		catch (Exception unused2) {
		}
		NameValuePair pair10 = new NameValuePair(str3, "QUANEVEL_DEVICE_SEED");
		String str5 = "";
		// Placed in the data folder's parent, beside it rather than inside it.
		File licencesFile = new File(dir.getParentFile(), "quanevel-licences");
		try {
			// Delete the previous copy before the bundled licences are copied out again.
			FileWalk walk = new FileWalk(licencesFile);
			FileEntryIterator entries = new FileEntryIterator(walk);
			boolean deletedAll = true;
			while (entries.hasNext()) {
				File file = (File) entries.next();
				deletedAll = (file.delete() || !file.exists()) && deletedAll;
			}
			// Any failure while clearing or copying leaves QUANEVEL_LICENCES_DIR empty rather than
			// failing the start.
			copyAssets("licences", licencesFile);
			str5 = licencesFile.getAbsolutePath();
		} catch (Exception unused3) {
		}
		NameValuePair pair11 = new NameValuePair(str5, "QUANEVEL_LICENCES_DIR");
		List list = CERT_PATHS;
		Iterator iterator = list.iterator();
		Object found;
		String[] list2;
		// The first certificate folder that has entries, else the last one listed.
		do {
			if (!iterator.hasNext()) {
				found = null;
				break;
			}
			found = iterator.next();
			list2 = new File((String) found).list();
		}
		while (list2 == null || list2.length == 0);
		String str6 = (String) found;
		// No folder had entries, so the last listed path is used anyway.
		if (str6 == null) {
			if (CERT_PATHS.isEmpty()) {
				throw new NoSuchElementException("List is empty.");
			}
			str6 = CERT_PATHS.get(ListUtils.lastIndex(CERT_PATHS));
		}
		NameValuePair[] pairArr = new NameValuePair[12];
		pairArr[0] = pair;
		pairArr[1] = pair2;
		pairArr[2] = pair3;
		pairArr[3] = pair4;
		pairArr[4] = pair5;
		pairArr[5] = pair6;
		pairArr[6] = pair7;
		pairArr[7] = pair8;
		pairArr[8] = pair9;
		pairArr[9] = pair10;
		NameValuePair pair33 = new NameValuePair(str6, "SSL_CERT_DIR");
		pairArr[10] = pair11;
		pairArr[11] = pair33;

		// Later maps override earlier ones: the twelve pairs, then no defaults, then the
		// store platform. Overridden names keep their first position.
		LinkedHashMap linkedHashMap = new LinkedHashMap(MapUtils.mapOf(pairArr));
		LinkedHashMap linkedHashMap2 = new LinkedHashMap(linkedHashMap);
		linkedHashMap2.putAll(Collections.emptyMap());
		Map mapSingletonMap = Collections.singletonMap("QUANEVEL_STORE_PLATFORM", "android_tv");
		LinkedHashMap linkedHashMap3 = new LinkedHashMap(linkedHashMap2);
		linkedHashMap3.putAll(mapSingletonMap);
		return linkedHashMap3;
	}

	/**
     * Copies an asset file, or an asset folder with everything below it, to the given place.
     */
	public final void copyAssets(String path, File target) throws IOException, IllegalAccessException, InvocationTargetException {
		try {
			Context context = this.context;
			String[] names = context.getAssets().list(path);
			// A null listing copies nothing. An empty listing is copied as a single file.
			if (names == null) {
				return;
			}
			if (names.length == 0) {
				File parentFile = target.getParentFile();
				if (parentFile != null) {
					parentFile.mkdirs();
				}

				InputStream input = context.getAssets().open(path);
				try {
					FileOutputStream output = new FileOutputStream(target);
					try {
						// Copies in 8 KB chunks until read returns -1.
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
			// A folder: create it, then copy each child under the same name, recursing.
			target.mkdirs();
			for (String name : names) {
				File file = new File(target, name);
				copyAssets(path + "/" + name, file);
			}
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/** Throws the given throwable unchanged, also where it is a checked exception not declared. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so Java's checked-exception rule does not apply and the
		// throwable is thrown as is. The return type only lets callers write throw rethrow(th).
		throw (T) thrown;
	}
}
