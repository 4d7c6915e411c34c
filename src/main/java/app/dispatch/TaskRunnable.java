/*
 * Each instance holds a kind code and three untyped slots, and run() casts the slots to the types
 * that kind expects, so the constructor and kind must agree or run() fails with a
 * ClassCastException. Kinds 0 and 1 complete a SettableFuture, either by transforming an input
 * future's result or by running a task and then storing a fixed result. Kinds 2, 4, 5 and 7 drive
 * player rendering, key dispatch, view updates and surface syncing, and kinds 3 and 6 forward an
 * exception to a callback. Kind 8 launches speech recognition, and any other kind encodes an event
 * payload and schedules its delivery.
 */
package app.dispatch;

import frames.ChunkHolder;
import frames.FrameList;
import frames.FrameSizeCalculator;

import player.PlayerEventHolder;
import player.PlayerSession;
import player.SurfaceHost;

import futures.BaseFuture;
import futures.FailedFutureState;
import futures.FutureFunction;
import futures.InputFuture;
import futures.SettableFuture;

import surface.SurfaceSyncApplier;
import surface.SurfaceSyncFactory;
import surface.SurfaceSyncOptions;

import control.ControllerHandler;
import control.DelayedEventTask;
import control.HandlerMessageTask;
import control.KeyController;
import control.KeyDispatchState;
import control.KeyEventTarget;
import control.ResultSink;
import control.SessionState;
import control.ViewEventSink;
import control.ViewStateUpdate;

import requests.RequestCallback;
import requests.RequestRecord;
import requests.ScheduleCallback;

import sources.MediaSourceInfo;

import sync.SyncCallback;

import media.MediaItemRef;

import views.ViewUpdater;

import render.ComponentBuilder;
import render.ExoplayerRenderState;

import collections.CollectionUtils;

import kotlin.jvm.internal.Intrinsics;

import encoding.TransportFactory;

import text.StringUtils;

import events.EventEnvelope;
import events.EventPayload;

import backends.TransportBackend;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

import app.audio.playback.TvPlaybackController;
import app.quanevel.tv.TvActivity;

import transport.EventDispatcher;

import scheduler.Scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import settings.RenderSettings;

/*
 * Runs one of several small tasks, chosen by {@code kind}, on the values bound at construction.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); the first constructor fixes it at 1, the event constructor at
     * 9, which has no case of its own and so reaches the default branch.
     */
    public final int kind;
    /**
     * The meaning of these three slots depends entirely on kind; nothing checks their types until
     * run() casts them.
     */
    public final Object payload;
    public final Object target;
    public final Object extra;

    /**
     * Task form: run() runs the task and then stores the sink as the future's result.
     */
    public TaskRunnable(SettableFuture future, DispatchTask task, ResultSink sink) {
        kind = 1;
        target = future;
        payload = task;
        extra = sink;
    }

    /* The schedule callback is accepted but not kept. */
    public TaskRunnable(EventDispatcher owner, EventEnvelope envelope, ScheduleCallback bus, EventPayload payload) {
        // Event form: the dispatcher goes in payload, the envelope in target and the event payload
        // in extra, matching the casts of the default branch.
        kind = 9;
        this.payload = owner;
        target = envelope;
        extra = payload;
    }

    /**
     * General form: the caller must pass objects whose types match the casts of the chosen kind's
     * branch.
     */
    public TaskRunnable(Object payload, Object target, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                InputFuture input = (InputFuture) this.payload;
                SettableFuture out = (SettableFuture) this.target;
                FutureFunction function = (FutureFunction) this.extra;
                Object result;
                try {
                    // Each failure mode while fetching the input result is mapped onto out:
                    // cancellation cancels out with false (no interrupt), and an
                    // ExecutionException passes on its cause, or the wrapper itself when the cause
                    // is null.
                    result = android.support.v4.media.session.b.n(input);
                } catch (CancellationException e) {
                    out.cancel(false);
                    return;
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    out.setException(cause != null ? cause : e);
                    return;
                } catch (RuntimeException | Error e) {
                    out.setException(e);
                    return;
                }
                try {
                    // The function runs only after the input succeeded; anything it throws, Errors
                    // included, becomes out's exception rather than escaping run().
                    out.setValue(function.apply(result));
                } catch (Throwable t) {
                    out.setException(t);
                }
                return;
            }
            case 1: {
                BaseFuture out = (SettableFuture) this.target;
                DispatchTask task = (DispatchTask) this.payload;
                ResultSink value = (ResultSink) this.extra;

                try {
                    // A future already in a FailedFutureState is neither run against nor given a
                    // result.
                    if (!(out.state instanceof FailedFutureState)) {
                        task.run();
                        out.setResult(value);
                    }
                } catch (Throwable t) {
                    // Exceptions from the task or from setResult both land on out.
                    out.setException(t);
                }
                return;
            }
            case 2: {
                final PlayerSession session = (PlayerSession) this.payload;

                ChunkHolder result = (ChunkHolder) this.target;
                MediaItemRef optional = (MediaItemRef) this.extra;

                ExoplayerRenderState renderState = session.renderState;
                FrameList builder = result.getFrames();
                ComponentBuilder b = renderState.builder;
                // These getClass() calls act as null checks, throwing before any builder state is
                // changed.
                renderState.context.getClass();
                b.getClass();
                // Frame sizes are recomputed on every run, but the first item and pending item
                // change only for a non-empty list, so an empty result keeps the previous values.
                b.frameSizeCalculator = FrameSizeCalculator.calculate(builder);
                if (!builder.isEmpty()) {
                    b.firstMediaItem = builder.get(0);
                    optional.getClass();
                    b.pendingItem = optional;
                }

                // The cached component is created on the first run only; this branch never
                // rebuilds it when frame sizes or items change later.
                if (b.cached == null) {
                    b.cached = ComponentBuilder.create(
                        renderState.context,
                        (FrameSizeCalculator) b.frameSizeCalculator,
                        (MediaItemRef) b.firstMediaItem,
                        (RenderSettings) b.settings
                    );
                }

                b.build(renderState.context.getSettings());
                return;
            }
            case 3: {
                PlayerEventHolder self = (PlayerEventHolder) this.payload;
                final Pair key = (Pair) this.target;

                // The pair's first element is used as the Integer index and its second as the
                // media item; extra carries the exception.
                self.session.listener.onError(
                    (Integer) key.first,
                    (MediaItemRef) key.second,
                    (Exception) this.extra
                );
                return;
            }
            case 4: {
                KeyDispatchState dispatchState = (KeyDispatchState) this.payload;
                KeyEventTarget activity = (KeyEventTarget) this.target;
                KeyEvent keyEvent = (KeyEvent) this.extra;
                KeyController controller = dispatchState.controller;

                // When the controller targets this activity the key is dispatched directly;
                // otherwise a task is posted to the controller's handler with the activity's
                // source info.
                if (controller.isTarget(activity)) {
                    controller.dispatch(keyEvent, false, false);
                } else {
                    ControllerHandler h = controller.handler;
                    MediaSourceInfo target = activity.info;
                    target.getClass();
                    h.getClass();
                    h.postTask(1, new HandlerMessageTask(h, 7), target, true);
                }

                // The pending marker is cleared on both paths, after the key has been handled.
                dispatchState.pending = null;
                return;
            }
            case 5: {
                KeyController controller = (KeyController) this.payload;
                ViewStateUpdate update = (ViewStateUpdate) this.target;
                ViewEventSink sink = (ViewEventSink) this.extra;

                // A detached controller gets no update; update is only null-checked here.
                if (!controller.isDetached()) {
                    SessionState player = controller.state;
                    update.getClass();
                    ViewUpdater.apply(player, sink);
                }
                return;
            }
            case 6: {
                RequestRecord popupWindow = (RequestRecord) this.payload;
                ((RequestCallback) this.target).onFailure(popupWindow.key, popupWindow.value, (Exception) this.extra);
                return;
            }
            case 7: {
                SurfaceHost self = (SurfaceHost) this.payload;

                SurfaceView parent = (SurfaceView) this.target;
                SpeechRequest host = (SpeechRequest) this.extra;

                self.getClass();
                // Returns null when the view is not attached to a window, in which case nothing is
                // synced.
                AttachedSurfaceControl surfaceControl = parent.getRootSurfaceControl();
                if (surfaceControl != null) {
                    SurfaceSyncGroup g = SurfaceSyncFactory.create();
                    // The group is stored on self before the host runs.
                    self.syncGroup = g;
                    // Registration must succeed; checkArgument throws otherwise, before the host
                    // is run.
                    Assertions.checkArgument(g.add(surfaceControl, new SyncCallback(0)));
                    host.run();
                    SurfaceSyncApplier.applyOnDraw(surfaceControl, SurfaceSyncOptions.defaults());
                }
                return;
            }
            case 8: {
                TvPlaybackController controller = (TvPlaybackController) this.payload;
                String settle = (String) this.target;
                String systemStt = (String) this.extra;

                TvActivity activity = controller.activity;
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH")
                    .putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");

                // Uses the configured tag when non-empty, else the default locale's tag.
                Locale locale = Locale.forLanguageTag(!StringUtils.isEmpty(settle) ? settle : Locale.getDefault().toLanguageTag());
                Locale systemLanguage = Locale.getDefault();

                String currentLanguage;
                String country = locale.getCountry();
                // Adds the system region to a bare language that matches the system language: "en"
                // with default en-US gives "en-US", "fr" with default en-US stays "fr", and an
                // empty setting yields the default tag unchanged.
                if (country.length() == 0 && Intrinsics.areEqual(locale.getLanguage(), systemLanguage.getLanguage())) {
                    String country1 = systemLanguage.getCountry();
                    if (country1.length() > 0) {
                        currentLanguage = new Locale.Builder().setLanguage(locale.getLanguage()).setRegion(systemLanguage.getCountry()).build().toLanguageTag();
                    } else {
                        currentLanguage = locale.toLanguageTag();
                    }
                } else {
                    currentLanguage = locale.toLanguageTag();
                }

                Intent putExtra = intent
                    .putExtra("android.speech.extra.LANGUAGE", currentLanguage)
                    .putExtra("android.speech.extra.MAX_RESULTS", 1);

                // The prompt extra is set only for a non-empty string.
                if (!StringUtils.isEmpty(systemStt)) {
                    putExtra.putExtra("android.speech.extra.PROMPT", systemStt);
                }

                Iterable<ResolveInfo> recognizers = activity.getPackageManager().queryIntentActivities(putExtra, 0);
                // Collects the package names of every activity that can handle the intent.
                List<String> installed = new ArrayList<>(CollectionUtils.sizeOrDefault(recognizers));
                for (final ResolveInfo resolved : recognizers) {
                    installed.add(resolved.activityInfo.packageName);
                }

                // First listed recognizer package that is installed, if any.
                String preferred = null;
                // Walks the list in order, so the earliest installed match wins.
                Iterator<?> list = TvPlaybackController.EXCLUDED_PACKAGES.iterator();
                for (;;) {
                    if (!list.hasNext()) {
                        break;
                    }
                    String iterator = (String) list.next();
                    if (installed.contains(iterator)) {
                        preferred = iterator;
                        break;
                    }
                }

                String dispatched = preferred;
                if (dispatched != null) {
                    // A copy of the intent pinned to that package; if it cannot be started, the
                    // code falls back to the unpinned intent below.
                    Intent targeted = new Intent(putExtra).setPackage(dispatched);

                    try {
                        // Both launches use the same request code, so the result handler sees one
                        // code whichever path ran.
                        activity.startActivityForResult(targeted, 7301);
                        return;
                    } catch (ActivityNotFoundException ignored) {
                        /* fall through */
                    }
                }

                try {
                    activity.startActivityForResult(putExtra, 7301);
                } catch (ActivityNotFoundException ignored) {
                    // With no recognizer at all, a JSON object with code "unavailable" and empty
                    // text is posted to the UI thread through the controller.
                    JSONObject unavailable;
                    try {
                        unavailable = (new JSONObject())
                            .put("code", "unavailable")
                            .put("text", "");
                    } catch (JSONException e) {
                        // put() declares JSONException; it is rethrown unchecked, and the throw
                        // keyword lets the compiler see this path never continues.
                        throw sneakyThrow(e);
                    }
                    activity.runOnUiThread(
                        new DispatchTask(
                            0x00000019,
                            controller,
                            unavailable
                        )
                    );
                }
                return;
            }
            default: {
                EventDispatcher self = (EventDispatcher) this.payload;
                EventEnvelope event = (EventEnvelope) this.target;
                // The envelope's backend name is the lookup key into the dispatcher's backends.
                String transport = event.backendName;
                EventPayload payload = (EventPayload) this.extra;

                Logger log = EventDispatcher.logger;
                try {
                    TransportBackend backend = self.backends.get(transport);
                    // An unknown backend is logged as a warning and nothing is scheduled.
                    if (backend == null) {
                        String message = "Transport backend '" + transport + "' is not registered";
                        log.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        // The payload is encoded by the backend before a delayed task of kind 5 is
                        // scheduled with it.
                        payload = ((TransportFactory) backend).encode(payload);
                        ((Scheduler) self.scheduler).schedule(new DelayedEventTask(self, event, payload, 5));
                    }
                } catch (Exception ex) {
                    // Any exception from lookup, encoding or scheduling is logged and swallowed,
                    // so run() returns normally.
                    log.warning("Error scheduling event " + ex.getMessage());
                }
            }

        }
    }

    /* Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception is thrown without being
        // declared; the RuntimeException return type exists only so callers can write throw before
        // the call.
        throw (T) thrown;
    }
}
