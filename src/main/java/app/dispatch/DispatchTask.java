/*
 * Wraps a kind number and two objects in a Runnable so that one of many small steps can be queued
 * now and run later. run() switches on the kind; each case casts target and argument to the types
 * that kind expects and does one step, such as reporting the active network type, forwarding media
 * metrics events, loading a media session's player state into a controller, draining a child
 * process's output, or applying JSON playback commands to a player. The class keeps no state
 * besides the three final fields, so everything a case changes lives in the target or the
 * argument. A target or argument that does not match its kind fails with ClassCastException only
 * when run() executes, not at construction. Kinds 0 to 28 have their own cases; any other value
 * falls to the default case.
 */
package app.dispatch;

import A.B_2;
import A.C_2;
import A.I_2;
import A.P_2;
import A.a_2;
import A.b;
import A.d_2;
import A.e_2;
import A.j_2;
import A.y_2;


import E.k0_2;
import E.p0_2;
import E.s0;

import G0.T_2;
import G0.l0_2;
import G0.n0_2;
import G0.v0_2;
import G0.w0_2;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.SubtitleView;

import app.closeable.Closeables;
import app.engine.EngineLauncher;
import app.io.walk.LineSequence;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.google.common.collect.ImmutableList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import app.audio.playback.BillingBridge;
import app.audio.playback.PlayerBridge;
import app.audio.playback.RereadEndTask;

import core.PlayerImpl;

import media.TrackSelectionParameters;

import selection.TrackParameters;
import selection.TrackParametersBuilder;

import app.audio.playback.TvActivityTask;
import app.audio.playback.TvPlaybackController;

import x.Q_2;
import x.S_2;
import x.X_2;
import x.e0_2;
import x.h0_2;
import x.o0_2;
import x.q0_2;
import x.u0_2;

/**
 * Runs one of several small tasks; the kind picks which one and how target and argument are used.
 */
public final class DispatchTask implements Runnable {
    /**
     * Picks the case in run(); it is never checked against the known kinds when the task is built.
     */
    public final int taskKind;
    /**
     * The receiver of the step. Its real type depends on taskKind and is only checked by the cast
     * inside run().
     */
    public final Object target;
    /**
     * Second input of the step, cast per kind like target; some kinds treat it as a value, others
     * as a callback or a future.
     */
    public final Object argument;

    /**
     * Accepts any kind and any objects; a wrong pairing surfaces only when run() executes.
     */
    public DispatchTask(int taskKind, Object target, Object argument) {
        this.taskKind = taskKind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Exactly one case runs per call, and every case ends by returning, so no case falls through
     * into the next.
     */
    @Override
    public final void run() {
        switch (this.taskKind) {
            case 0: {
                d_2 buffer = (d_2) this.target;
                // The chained assignment stores the function's result back into buffer.f before
                // the handoff is built, so the field holds the new value even if the handoff below
                // is dropped.
                Object outgoing = buffer.f = ((E.x_2) this.argument).apply(buffer.f);
                b handoff = new b(buffer, outgoing, 1);
                I_2 handler = (I_2) buffer.c;
                // The handoff is passed to handler.c only while the thread behind the handler's
                // Looper is alive; when that thread has finished, nothing is delivered and the
                // updated buffer.f stays as it is.
                if (handler.a.getLooper().getThread().isAlive()) {
                    handler.c(handoff);
                    return;
                }
                return;
            }
            case 1: {
                C_2 listener = (C_2) this.target;
                Context context = (Context) this.argument;
                IntentFilter filter = new IntentFilter();
                // The connectivity-change broadcast action; a B_2 built with 0 and the listener is
                // registered for it on the given context.
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(new B_2(0, listener), filter);
                return;
            }
            case 2: {
                B_2 receiver = (B_2) this.target;
                Context context2 = (Context) this.argument;
                // The listener comes from the receiver's b field, so the report in this case goes
                // back to the listener the receiver was built around.
                C_2 listener2 = (C_2) receiver.b;
                boolean mobileEverChecked = false;
                // Looks up the service by the string key Context.CONNECTIVITY_SERVICE names. With
                // no manager, networkType stays 0 and 0 is reported at the end.
                ConnectivityManager connectivityManager = (ConnectivityManager) context2.getSystemService("connectivity");
                int networkType = 0;
                if (connectivityManager != null) {
                    NetworkInfo activeNetwork;
                    try {
                        activeNetwork = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException ignored) {
                        listener2.c(networkType);
                        return;
                    }
                    // No active network, or one that is not connected, gives 1.
                    if (activeNetwork == null || !activeNetwork.isConnected()) {
                        networkType = 1;
                    } else {
                        // ConnectivityManager types: 1 (Wi-Fi) gives 2, 6 (WiMAX) gives 5, 9
                        // (Ethernet) gives 7, and any other non-mobile type gives 8. Types 0, 4
                        // and 5 are the mobile variants; they set mobileEverChecked and take their
                        // value from the subtype. Example: type 9 fails the tests for 0, 1, 4/5
                        // and 6 and lands on 7.
                        int type = activeNetwork.getType();
                        if (type != 0) {
                            if (type != 1) {
                                if (type != 4 && type != 5) {
                                    if (type != 6) {
                                        if (type != 9) {
                                            networkType = 8;
                                        } else {
                                            networkType = 7;
                                        }
                                    } else {
                                        networkType = 5;
                                    }
                                } else {
                                    mobileEverChecked = true;
                                }
                            } else {
                                networkType = 2;
                            }
                        } else {
                            mobileEverChecked = true;
                        }
                        if (mobileEverChecked) {
                            // TelephonyManager subtypes: 1 and 2 give 3; 3 to 12, 14, 15 and 17
                            // give 4; 13 gives 5; 18 gives 2; 20 gives 9 only on API 29 and up,
                            // else 0; any other subtype, 0, 16 and 19 among them, gives 6.
                            // Example: a mobile network with subtype 13 gives 5.
                            switch (activeNetwork.getSubtype()) {
                                case 1:
                                case 2:
                                    networkType = 3;
                                    break;

                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                case 17:
                                    networkType = 4;
                                    break;

                                case 13:
                                    networkType = 5;
                                    break;

                                case 18:
                                    networkType = 2;
                                    break;

                                case 20:
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        networkType = 9;
                                        break;
                                    }
                                    networkType = 0;
                                    break;

                                default:
                                    networkType = 6;
                                    break;
                            }
                        }
                    }
                }
                // Only a result of 5 on API 31 and up takes this path, whether it came from WiMAX
                // or from subtype 13. Here the listener is not called directly; it is only passed
                // into the y_2 object that is registered as a telephony callback and then
                // unregistered right after. If registering or unregistering throws, 5 is reported
                // instead.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephony = (TelephonyManager) context2.getSystemService("phone");
                        telephony.getClass();
                        y_2 typeCallback = new y_2(listener2);
                        telephony.registerTelephonyCallback(listener2.a, typeCallback);
                        telephony.unregisterTelephonyCallback(typeCallback);
                    } catch (RuntimeException ignored2) {
                        listener2.c(5);
                    }
                } else {
                    listener2.c(networkType);
                }
                return;
            }
            case 3: {
                E1.p_2 settableFuture = (E1.F_2) this.target;
                Future delegateFuture = (E1.z_2) this.argument;
                // The delegate is cancelled only when the settable future's h field holds an
                // E1.a_2; cancel(false) does not interrupt a delegate that is already running. Any
                // other value of h leaves the delegate alone.
                if (settableFuture.h instanceof E1.a_2) {
                    delegateFuture.cancel(false);
                    return;
                }
                return;
            }
            case 4: {
                E.H_2 playerImpl = (E.H_2) this.target;
                D0.y_2 info = (D0.y_2) this.argument;
                // Counts down the pending acknowledgements by the number this update carries.
                // Example: H is 3 and info.c is 2, so H becomes 1 and nothing else happens; a
                // later update with info.c of 1 brings it to 0 and applies that update's state.
                int pendingOperationAcks = playerImpl.H - info.c;
                playerImpl.H = pendingOperationAcks;
                if (info.d) {
                    playerImpl.I = info.e;
                    playerImpl.J = true;
                }
                if (pendingOperationAcks == 0) {
                    h0_2 timeline = ((k0_2) info.f).a;
                    // When the player's current m0.a.p() is false and the new timeline's p() is
                    // true, n0 and o0 are reset to -1 and 0.
                    if (!playerImpl.m0.a.p() && timeline.p()) {
                        playerImpl.n0 = -1;
                        playerImpl.o0 = 0;
                    }
                    if (!timeline.p()) {
                        // Copies item i of the timeline's k array into entry i of playerImpl.p;
                        // the size comparison passed to the check just before the loop requires
                        // both lists to have the same length.
                        List timelinePeriodIds = Arrays.asList(((p0_2) timeline).k);
                        e_2.g(timelinePeriodIds.size() == playerImpl.p.size());
                        for (int i = 0; i < timelinePeriodIds.size(); i++) {
                            ((E.G_2) playerImpl.p.get(i)).c = (h0_2) timelinePeriodIds.get(i);
                        }
                    }
                    boolean positionDiscontinuity = false;
                    long positionDiscontinuityMs = C.TIME_UNSET;
                    if (playerImpl.J) {
                        // A discontinuity is taken only when the update's b differs from m0.b or
                        // its d differs from m0.s.
                        positionDiscontinuity = (!((k0_2) info.f).b.equals(playerImpl.m0.b) || ((k0_2) info.f).d != playerImpl.m0.s) ? true : false;
                        if (positionDiscontinuity) {
                            // When the timeline's p() is true or b.b() holds, the update's d is
                            // used as it stands. Otherwise the period is looked up into window and
                            // window.e is added; example: window.e of 2000 and d of 500 give 2500.
                            if (timeline.p() || ((k0_2) info.f).b.b()) {
                                positionDiscontinuityMs = ((k0_2) info.f).d;
                            } else {
                                k0_2 periodInfo = (k0_2) info.f;
                                O.D_2 uid = periodInfo.b;
                                long positionMs = periodInfo.d;
                                Object periodUid = uid.a;
                                e0_2 window = playerImpl.o;
                                timeline.g(periodUid, window);
                                positionDiscontinuityMs = window.e + positionMs;
                            }
                        }
                    }
                    playerImpl.J = false;
                    // J is cleared before T0 runs, so a later update never reports the same
                    // discontinuity again. T0 runs even without a discontinuity, and then gets
                    // C.TIME_UNSET as the position.
                    playerImpl.T0((k0_2) info.f, 1, positionDiscontinuity, playerImpl.I, positionDiscontinuityMs, -1, false);
                    return;
                }
                return;
            }
            case 5: {
                F.p_2 metricsReporter = (F.p_2) this.target;
                TrackChangeEvent metricsEvent = (TrackChangeEvent) this.argument;
                // Kinds 5 to 9 each hand one android.media.metrics event to the matching report
                // method on the reporter's d field, without changing the event.
                metricsReporter.d.reportTrackChangeEvent(metricsEvent);
                return;
            }
            case 6: {
                F.p_2 metricsReporter2 = (F.p_2) this.target;
                NetworkEvent metricsEvent2 = (NetworkEvent) this.argument;
                metricsReporter2.d.reportNetworkEvent(metricsEvent2);
                return;
            }
            case 7: {
                F.p_2 metricsReporter3 = (F.p_2) this.target;
                PlaybackErrorEvent metricsEvent3 = (PlaybackErrorEvent) this.argument;
                metricsReporter3.d.reportPlaybackErrorEvent(metricsEvent3);
                return;
            }
            case 8: {
                F.p_2 metricsReporter4 = (F.p_2) this.target;
                PlaybackMetrics metricsEvent4 = (PlaybackMetrics) this.argument;
                metricsReporter4.d.reportPlaybackMetrics(metricsEvent4);
                return;
            }
            case 9: {
                F.p_2 metricsReporter5 = (F.p_2) this.target;
                PlaybackStateEvent metricsEvent5 = (PlaybackStateEvent) this.argument;
                metricsReporter5.d.reportPlaybackStateEvent(metricsEvent5);
                return;
            }
            case 10: {
                H0.A_2 matchedValue = (H0.A_2) this.target;
                E.g_2 token = (E.g_2) this.argument;
                // taken only to wait until the current holder lets go
                synchronized (token) {
                }
                G.o_2 holder = (G.o_2) matchedValue.j;
                String str = P_2.a;
                F.k resources = ((E.E_2) holder).a.s;
                // Runs only after the wait on token above, so the W call is ordered behind
                // whichever thread held that lock.
                resources.W(resources.P((O.D_2) resources.d.e), 1013, new F.e_2(4));
                return;
            }
            case 11:
                ((G.s_2) this.target).j((G.p_2) this.argument);
                return;
            case 12: {
                G0.D_2 keyController = (G0.D_2) this.target;
                Runnable command = (Runnable) this.argument;
                // getClass() throws NullPointerException on a null controller, so a null target
                // fails before the command runs.
                keyController.getClass();
                command.run();
                return;
            }
            case 13: {
                G0.D_2 keyController2 = (G0.D_2) this.target;
                ((E1.F_2) this.argument).l(keyController2.o());
                return;
            }
            case 14: {
                G0.D_2 controller = (G0.D_2) this.target;
                G0.p0_2 session = (G0.p0_2) this.argument;
                T_2 handler2 = controller.h;
                // The session is stored in t and the B_2 callback is registered with it and kept
                // in u before any of its state is read below.
                controller.t = session;
                G0.B_2 callback = new G0.B_2(controller, session);
                session.p(callback);
                controller.u = callback;
                try {
                    // A RemoteException here is only logged; the steps that follow, setActive and
                    // the state snapshot, still run.
                    handler2.i.n(0, session);
                } catch (RemoteException remoteException) {
                    a_2.g("MediaSessionImpl", "Exception in using media1 API", remoteException);
                }
                ((H0.u_2) handler2.k.i).a.setActive(true);
                Object defaultInfo = n0_2.F;
                Q_2 metadata = session.e();
                v0_2 allPlaybackInfo = session.d0();
                X_2 oldPosition = session.c0();
                X_2 newPosition = session.c0();
                S_2 parameters = session.a();
                int repeatMode = session.I();
                boolean shuffled = session.M();
                u0_2 videoSize = session.w();
                h0_2 timeline = session.j0();
                // Each optional read is gated by session.B with a number; when B returns false a
                // fixed default is used instead: x.K_2.K for metadata, 1.0f for volume, x.c.h for
                // audio attributes, z.c.d for cues and q0_2.b for tracks.
                x.K_2 playlistMetadata = session.B(18) ? session.n0() : x.K_2.K;
                float volume;
                if (session.B(22)) {
                    // The volume is read from the player's c0 field after calling x0 on the
                    // session and V0 on the player, the same pair of calls made before x_3 is read
                    // further down.
                    session.x0();
                    E.H_2 volumePlayer = session.a;
                    volumePlayer.V0();
                    volume = volumePlayer.c0;
                } else {
                    volume = 1.0f;
                }
                x.c audioAttributes = session.B(21) ? session.e0() : x.c.h;
                z.c cues = session.B(28) ? session.u() : z.c.d;
                x.i_2 deviceInfo = session.k0();
                if (session.B(23)) {
                    session.x0();
                    session.a.V0();
                }
                if (session.B(23)) {
                    session.x0();
                    session.a.V0();
                }
                boolean playWhenReady = session.l();
                int suppressionReason = session.H();
                int playbackState = session.o();
                boolean playing = session.r();
                boolean loading = session.p0();
                x.K_2 mediaMetadata = session.m0();
                long seekBackMs = session.Z();
                long seekForwardMs = session.g();
                session.x0();
                E.H_2 sessionPlayer = session.a;
                sessionPlayer.V0();
                long maxSeekToPreviousMs = sessionPlayer.x_3;
                q0_2 tracks = session.B(30) ? session.q() : q0_2.b;
                o0_2 trackSelection = session.N();
                // Builds the snapshot from the values read above, with fixed 0, false and 1 in the
                // slots this code does not read from the session.
                n0_2 playerState = new n0_2(metadata, 0, allPlaybackInfo, oldPosition, newPosition, 0, parameters, repeatMode, shuffled, videoSize, timeline, 0, playlistMetadata, volume, audioAttributes, cues, deviceInfo, 0, false, playWhenReady, 1, suppressionReason, playbackState, playing, loading, mediaMetadata, seekBackMs, seekForwardMs, maxSeekToPreviousMs, tracks, trackSelection);
                // The snapshot is stored in the controller before f receives the session's f0()
                // result.
                controller.s = playerState;
                controller.f(session.f0());
                return;
            }
            case 15: {
                E1.v_2 resultFuture = (E1.v_2) this.target;
                ResultReceiver receiver2 = (ResultReceiver) this.argument;
                w0_2 result;
                try {
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // The result is taken from the future's h field and must not be null.
                    result = (w0_2) resultFuture.h;
                    e_2.e(result, "SessionResult must not be null");
                } catch (CancellationException e) {
                    a_2.p("MediaSessionLegacyStub", "Custom command cancelled", e);
                    result = new w0_2(1);
                } catch (ExecutionException | InterruptedException e2) {
                    a_2.p("MediaSessionLegacyStub", "Custom command failed", e2);
                    result = new w0_2(-1);
                }
                // ResultReceiver.send takes a result code and a Bundle, so a is sent as the code
                // and b as the data.
                receiver2.send(result.a, result.b);
                return;
            }
            case 16: {
                l0_2 registry = (l0_2) this.target;
                G0.j_2 keyRequest = (G0.j_2) this.argument;
                B.q_2 registered = registry.c_2;
                // Finds the registered entry by the request's b field. Only a match is passed to
                // p; when nothing is found the task ends without effect.
                G0.s_2 target2 = registered.g(((G0.i_2) keyRequest).b);
                if (target2 != null) {
                    registered.p(target2);
                    return;
                }
                return;
            }
            case 17: {
                l0_2 keyRegistry = (l0_2) this.target;
                G0.s_2 target3 = (G0.s_2) this.argument;
                // Hands the target straight to the registry's c_2 field through its d method, with
                // no lookup first.
                keyRegistry.c_2.d(target3);
                return;
            }
            case 18: {
                H.g_2 groupHolder = (H.g_2) this.target;
                x.p_2 connectionHints = (x.p_2) this.argument;
                H.h_2 registry = groupHolder.k;
                // Works only while the registry's p count is not 0 and the holder's j flag is
                // false; otherwise the task does nothing.
                if (registry.p != 0 && !groupHolder.j) {
                    Looper looper = registry.t;
                    // getClass() throws on a null Looper before registry.g is called with it.
                    looper.getClass();
                    // The value from registry.g is kept in the holder's i field, and the holder is
                    // then added to the registry's n collection.
                    groupHolder.i = registry.g(looper, groupHolder.h, connectionHints, false);
                    registry.n.add(groupHolder);
                    return;
                }
                return;
            }
            case 19: {
                I.q_2 session2 = (I.q_2) this.target;
                I.j_2 request = (I.j_2) this.argument;
                s0 callbackHolder = session2.j;
                Uri uri = request.m;
                ((J.b) ((I.k) callbackHolder.i).i.k.get(uri)).c(true);
                return;
            }
            case 20:
                // Forwards both objects to the static I0.E_2.a.
                I0.E_2.a((I0.E_2) this.target, (Bitmap) this.argument);
                return;
            case 21: {
                J.b loader = (J.b) this.target;
                Uri uri2 = (Uri) this.argument;
                // The p flag is cleared before d is called with the uri, so d already sees the
                // cleared flag.
                loader.p = false;
                loader.d(uri2);
                return;
            }
            case 22:
                ((j_2) this.target).accept(this.argument);
                return;
            case 23: {
                O.S_2 owner = (O.S_2) this.target;
                W.A_2 value = (W.A_2) this.argument;
                // Passes the argument unchanged to the owner's E method.
                owner.E(value);
                return;
            }
            case 24: {
                Process process = (Process) this.target;
                EngineLauncher fallback = (EngineLauncher) this.argument;
                try {
                    InputStream stream = process.getInputStream();
                    Intrinsics.checkNotNullExpressionValue(stream, "getInputStream(...)");
                    // Decodes the child's standard output as UTF-8 with an 8192-character buffer
                    // and logs each line as it arrives; the loop ends when the stream closes.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, java.nio.charset.StandardCharsets.UTF_8), 8192);
                    try {
                        for (Iterator lines = new LineSequence(reader).iterator(); lines.hasNext();) {
                            String line = (String) lines.next();
                            Intrinsics.checkNotNullParameter(line, "it");
                            Log.i("QuanevelEngine", line);
                        }
                    } catch (Throwable th) {
                        // close the reader, keeping the first failure, then pass that failure on
                        Closeables.closeFinally(reader, th);
                        throw th;
                    }
                    // Reached only when every line was read; the reader is closed here on the
                    // normal path.
                    reader.close();
                } catch (Exception e3) {
                    Log.i("QuanevelEngine", "the service stopped talking: " + e3.getMessage());
                }
                try {
                    // Blocks until the child exits. An interrupt while waiting ends the task
                    // without the exit check below.
                    process.waitFor();
                } catch (InterruptedException e4) {
                    return;
                }
                boolean isUnexpectedExit;
                // Under the launcher's lock, the exit counts as unexpected only if this process is
                // still the launcher's current engine process and an activity task is set.
                synchronized (fallback.lock) {
                    isUnexpectedExit = fallback.engineProcess == process && fallback.activityTask != null;
                }
                if (isUnexpectedExit) {
                    Log.e("QuanevelEngine", "the service stopped on its own");
                    // activityTask is read again outside the lock, so it may have changed since
                    // the check; the null test guards that second read.
                    TvActivityTask onClosed = fallback.activityTask;
                    if (onClosed != null) {
                        onClosed.invoke();
                    }
                    return;
                }
                return;
            }
            case 25: {
                TvPlaybackController controller = (TvPlaybackController) this.target;
                JSONObject detail = (JSONObject) this.argument;
                ((WebView) controller.webViewProvider.invoke()).evaluateJavascript("window.dispatchEvent(new CustomEvent('quanevel-voice',{detail:" + detail + "}))", null);
                return;
            }
            case 26: {
                InputMethodManager imm = (InputMethodManager) this.target;
                WebView webView = (WebView) this.argument;
                // The result is only logged.
                boolean shown = imm.showSoftInput(webView, InputMethodManager.SHOW_FORCED);
                Log.i("QuanevelEar", "the page asked for the keyboard; shown=" + shown);
                return;
            }
            case 27: {
                PlayerBridge bridge = (PlayerBridge) this.target;
                JSONObject command = (JSONObject) this.argument;
                Handler handler = bridge.mainHandler;
                tasks.UpdateTask hideTimer = bridge.updater;
                SubtitleView subtitles = bridge.subtitleView;
                ExoPlayer player = bridge.player;
                // A missing "session" counts as 0. "look", "shade" and "load" run whatever the
                // session; every other action runs only when the session matches bridge.sessionId.
                int session = command.optInt("session", 0);
                String action = command.optString("do");
                if (Intrinsics.areEqual(action, "look")) {
                    // Defaults: scale 1.0, colour "#ffffff", position 8.0 and background 60.0.
                    // Nothing changes when there is no subtitle view.
                    double scale = command.optDouble("scale", 1.0);
                    String colour = command.optString("colour", "#ffffff");
                    Intrinsics.checkNotNullExpressionValue(colour, "optString(...)");
                    double position = command.optDouble("position", 8.0);
                    double background = command.optDouble("background", 60.0);
                    if (subtitles != null) {
                        int textColor = Color.WHITE;
                        try {
                            // An unparsable colour falls back to opaque white.
                            textColor = Color.parseColor(colour);
                        } catch (IllegalArgumentException ignored3) {
                            textColor = Color.WHITE;
                        }
                        subtitles.setApplyEmbeddedStyles(false);
                        // Background is capped at 100 and scaled to an alpha for black; example:
                        // 60 gives round(153.0), so alpha 153, and 150 is capped to 100 and gives
                        // 255. Embedded styles were switched off just before, so this style is
                        // what the view applies.
                        I0.d_2 captionStyle = new I0.d_2(textColor, Color.argb((int) Math.round(Math.min(background, 100.0) * 2.55d), 0, 0, 0), 0, 1, Color.BLACK, null);
                        subtitles.setStyle(captionStyle);
                        // Position is capped at 40 and used as a fraction; example: 8 gives 0.08
                        // and 50 gives 0.4. Text size is scale times 0.0533, so scale 1.5 gives
                        // about 0.08.
                        subtitles.setBottomPaddingFraction((float) (Math.min(position, 40.0) / 100.0d));
                        subtitles.setFractionalTextSize(((float) scale) * 0.0533f);
                        return;
                    }
                    return;
                } else if (!Intrinsics.areEqual(action, "shade")) {
                    if (Intrinsics.areEqual(action, "load")) {
                        String address = command.optString("address");
                        Intrinsics.checkNotNullExpressionValue(address, "optString(...)");
                        boolean paused = command.optBoolean("paused", false);
                        String title = command.optString("title");
                        Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                        boolean live = command.optBoolean("live", false);
                        // Every per-session field of the bridge and its state is reset before the
                        // address is checked, so a rejected load still leaves a cleared session
                        // carrying the new id.
                        bridge.sessionId = session;
                        bridge.seekCount = 0;
                        bridge.liveStartOffset = null;
                        bridge.soundChangeCount = 0;
                        bridge.soundChangeTime = 0;
                        bridge.pendingPlay = live;
                        bridge.errorCode = null;
                        bridge.failureArea = null;
                        bridge.engineCode = null;
                        bridge.answerCode = null;
                        String withoutFragment = StringsKt.substringBefore(address, '#', address);
                        String withoutQuery = StringsKt.substringBefore(withoutFragment, '?', withoutFragment);
                        Locale locale = Locale.ROOT;
                        String lowerCase = withoutQuery.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                        bridge.exposeTrackIds = lowerCase.endsWith(".ts");
                        bridge.state.live = live;
                        bridge.state.seekInProgress = false;
                        bridge.state.hasError = false;
                        bridge.state.destroyed = false;
                        bridge.state.durationMs = null;
                        bridge.state.lastPositionMs = null;
                        bridge.state.liveStartMs = null;
                        // The scheme is whatever comes before the first ':', lowered, and empty
                        // when there is no ':'.
                        String scheme = StringsKt.substringBefore(address, ':', "").toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(scheme, "toLowerCase(...)");
                        if (!StringsKt.contains(address, "://", false) || (!scheme.equals("http") && !scheme.equals("https"))) {
                            bridge.errorCode = 2;
                            bridge.sendState();
                            return;
                        }
                        ((PlayerImpl) player).setPlaybackSpeed(1.0f);
                        TrackParameters playbackParameters = (TrackParameters) ((PlayerImpl) player).getTrackSelectionParameters();
                        playbackParameters.getClass();
                        TrackParametersBuilder loadParameters = new TrackParametersBuilder(playbackParameters);
                        // Starts from the current parameters, drops all overrides, disables track
                        // type 3 and enables type 2, so a new load always starts with type 3 off.
                        loadParameters.clearOverrides();
                        loadParameters.setTrackTypeDisabled(3, true);
                        loadParameters.setTrackTypeDisabled(2, false);
                        ((PlayerImpl) player).setTrackSelectionParameters(loadParameters.build());
                        bridge.subtitlesHidden = false;
                        if (subtitles != null) {
                            subtitles.setVisibility(View.VISIBLE);
                        }
                        x.v_2 clippingBuilder = new x.v_2();
                        x.y_2 drmBuilder = new x.y_2();
                        List emptyKeys = Collections.EMPTY_LIST;
                        ImmutableList emptyList = ImmutableList.of();
                        x.A_2 liveBuilder = new x.A_2();
                        x.D_2 requestInfo = x.D_2.d;
                        Uri uri = Uri.parse(address);
                        x.K_2 titleMetadata;
                        // A blank title gives no metadata, and the item then falls back to
                        // x.K_2.K.
                        if (!StringsKt.isBlank(title)) {
                            x.J_2 metadataBuilder = new x.J_2();
                            metadataBuilder.a = title;
                            titleMetadata = new x.K_2(metadataBuilder);
                        } else {
                            titleMetadata = null;
                        }
                        Assertions.checkState(drmBuilder.b == null || drmBuilder.a != null);
                        x.C_2 playbackInfo;
                        if (uri != null) {
                            x.z_2 drmInfo = drmBuilder.a != null ? new x.z_2(drmBuilder) : null;
                            playbackInfo = new x.C_2(uri, null, drmInfo, null, emptyKeys, null, emptyList, C.TIME_UNSET);
                        } else {
                            playbackInfo = null;
                        }
                        Object defaultItem = x.H_2.g;
                        x.x_2 clipping = new x.x_2(clippingBuilder);
                        x.B_2 liveInfo = new x.B_2(liveBuilder);
                        x.K_2 itemMetadata = titleMetadata == null ? x.K_2.K : titleMetadata;
                        // The queue is replaced by this single item built from the parsed address
                        // before prepare is called.
                        ImmutableList create = ImmutableList.of(new x.H_2("", clipping, playbackInfo, liveInfo, itemMetadata, requestInfo));
                        ((PlayerImpl) player).setMediaItems(create);
                        ((PlayerImpl) player).prepare();
                        // Plays on load unless "paused" is true; example: paused false makes
                        // lastPlayWish true.
                        bridge.lastPlayWish = true ^ paused;
                        bridge.wishedBy = "the page";
                        ((PlayerImpl) player).setPlayWhenReady(bridge.lastPlayWish);
                        // Removing before posting leaves at most one pending run of hideTimer,
                        // queued to run again soon.
                        handler.removeCallbacks(hideTimer);
                        handler.post(hideTimer);
                        return;
                    } else if (session != bridge.sessionId) {
                        return;
                    } else {
                        if (action != null) {
                            switch (action) {
                                case "pause":
                                    bridge.lastPlayWish = false;
                                    bridge.wishedBy = "the page";
                                    ((PlayerImpl) player).pause();
                                    break;
                                case "play":
                                    // In playback state 4, the player first seeks to position 0 of
                                    // the current item, then plays.
                                    if (((PlayerImpl) player).getPlaybackState() == 4) {
                                        ((PlayerImpl) player).seekToCurrentItem(5, 0);
                                    }
                                    bridge.lastPlayWish = true;
                                    bridge.wishedBy = "the page";
                                    ((PlayerImpl) player).play();
                                    break;
                                case "seek":
                                    // "to" is in seconds, and fractions of a millisecond are cut
                                    // off; example: 12.5 gives 12500 ms and a missing value gives
                                    // 0.
                                    long targetMs = (long) (command.optDouble("to", 0.0d) * 1000.0d);
                                    bridge.seekCount++;
                                    ((PlayerImpl) player).seekToCurrentItem(5, targetMs);
                                    Log.i("QuanevelShell", "the page asked a seek to " + targetMs + " ms: state " + ((PlayerImpl) player).getPlaybackState() + ", seekable " + ((PlayerImpl) player).isCurrentMediaItemSeekable() + ", at " + ((PlayerImpl) player).getCurrentPosition() + " ms after it");
                                    break;
                                case "speed":
                                    ((PlayerImpl) player).setPlaybackSpeed((float) command.optDouble("speed", 1.0d));
                                    break;
                                case "sound":
                                    String soundId = command.optString("id");
                                    Intrinsics.checkNotNullExpressionValue(soundId, "optString(...)");
                                    bridge.selectTrack(1, soundId);
                                    break;
                                case "subtitles":
                                    // isNull is true both for a JSON null and for a missing "id";
                                    // both only hide the view and set subtitlesHidden, without
                                    // changing the track selection.
                                    if (command.isNull("id")) {
                                        bridge.subtitlesHidden = true;
                                        if (subtitles != null) {
                                            subtitles.setVisibility(View.GONE);
                                        }
                                    } else {
                                        String subtitleId = command.optString("id");
                                        Intrinsics.checkNotNullExpressionValue(subtitleId, "optString(...)");
                                        // Choosing an id goes through selectTrack with type 3 and
                                        // leaves subtitlesHidden and the view's visibility as they
                                        // are here.
                                        bridge.selectTrack(3, subtitleId);
                                    }
                                    break;
                                case "reread":
                                    TrackSelectionParameters currentParameters = ((PlayerImpl) player).getTrackSelectionParameters();
                                    Intrinsics.checkNotNullExpressionValue(currentParameters, "getTrackSelectionParameters(...)");
                                    // A reread happens only while subtitles are wanted and type 3
                                    // is not already disabled. The session at this moment is handed to
                                    // the delayed task, which runs 120 ms later.
                                    if (!bridge.subtitlesHidden && !currentParameters.disabledTrackTypes.contains(3)) {
                                        int rereadSession = bridge.sessionId;
                                        Log.i("QuanevelShell", "the words are dropped and read again from the engine at " + ((PlayerImpl) player).getCurrentPosition() + " ms");
                                        // The builder copies the current parameters, so the reread
                                        // changes nothing but the disabled state of type 3.
                                        TrackParametersBuilder rereadBuilder = new TrackParametersBuilder((TrackParameters) currentParameters);
                                        rereadBuilder.setTrackTypeDisabled(3, true);
                                        ((PlayerImpl) player).setTrackSelectionParameters(rereadBuilder.build());
                                        handler.postDelayed(new RereadEndTask(rereadSession, bridge), 120);
                                    }
                                    break;
                                case "release":
                                    // After release the id is 0, so only commands whose session is
                                    // 0 or missing match until the next load.
                                    bridge.mainHandler.removeCallbacks(hideTimer);
                                    bridge.sessionId = 0;
                                    ((PlayerImpl) player).stop();
                                    ((PlayerImpl) player).clearQueue();
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Runs after every action in the switch, unknown ones included, as long as
                        // the session matched.
                        bridge.sendState();
                        return;
                    }
                } else {
                    boolean shaded = command.optBoolean("on", false);
                    // "shade" passes its "on" flag, false when missing, to the bridge's shade
                    // switch and reports no state.
                    bridge.shadeSwitch.invoke(shaded);
                    return;
                }
            }
            case 28: {
                BillingBridge billingBridge = (BillingBridge) this.target;
                JSONObject toPage = (JSONObject) this.argument;
                ((WebView) billingBridge.webViewProvider.invoke()).evaluateJavascript("window.dispatchEvent(new CustomEvent('quanevel-billing',{detail:" + toPage + "}))", null);
                return;
            }
            default: {
                H0.A_2 matchResult = (H0.A_2) this.target;
                u0_2 bundle = (u0_2) this.argument;
                ((U.c) matchResult.j).g.d(bundle);
                return;
            }
        }
    }

    /**
     * Always builds a kind-12 task, so run() only null-checks the controller and then runs the
     * given runnable.
     */
    public DispatchTask(G0.D_2 keyController, G0.s_2 sessionState, Runnable runnable) {
        this.taskKind = 12;
        this.target = keyController;
        this.argument = runnable;
    }
}
