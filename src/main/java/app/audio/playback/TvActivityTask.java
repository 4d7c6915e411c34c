/*
 * Numbered actions on the activity, switched on task inside invoke(). They get or create the
 * shared engine, restart, start or stop it, build the asset loader and return the web view. The
 * one-argument invoke passes a shade flag to the UI thread. Task 6 and the default branch post
 * tasks 8 and 1 to BackgroundWorker's single thread.
 */
package app.audio.playback;

import app.dispatch.SpeechRequest;
import app.engine.EngineLauncher;
import app.quanevel.tv.TvActivity;

import E.s0;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;

// Actions for the activity, chosen by number
public final class TvActivityTask implements Function0<Object>, Function1<Object, Object> {
  public final int task;
  public final TvActivity activity;

  public TvActivityTask(TvActivity activity, int task) {
    this.task = task;
    this.activity = activity;
  }

  @Override
  public final Object invoke() {
    switch (task) {
      case 0 -> {
        // Returns the shared engine, creating it at most once.
        Context context = activity;
        EngineLauncher engine;
        // Locking on BackgroundWorker.shared keeps two threads from each building an engine; later
        // calls return the stored one.
        synchronized (BackgroundWorker.shared) {
          engine = BackgroundWorker.sharedEngine;
          if (engine == null) {
            Context applicationContext = context.getApplicationContext();
            engine = new EngineLauncher(applicationContext);
            BackgroundWorker.sharedEngine = engine;
          }
        }
        return engine;
      }
      case 1 -> {
        TvActivity activity = this.activity;
        // Each run lowers restartsLeft by one, so the engine is restarted only while the count is
        // above zero and the activity is not finishing.
        if (!activity.isFinishing() && activity.restartsLeft > 0) {
          activity.restartsLeft -= 1;
          activity.startEngine();
          activity.runOnUiThread(new SpeechRequest(17, activity));
        }
        return Unit.INSTANCE;
      }
      case 2 -> {
        // Builds the asset loader that serves the app's pages.
        ArrayList<q.a_2> entries = new ArrayList<>();
        s0 assetHandler = new s0(activity);
        entries.add(new q.a_2(assetHandler));
        ArrayList<Q0.a_2> handlers = new ArrayList<>();
        for (q.a_2 entry : entries) {
          handlers.add(new Q0.a_2(entry.a));
        }
        return new Q0.b(handlers);
      }
      case 3 -> {
        EngineLauncher engine = activity.getEngine();
        synchronized (engine.lock) {
          engine.stop();
        }
        return Unit.INSTANCE;
      }
      case 4 -> {
        WebView w = activity.web;
        // Throws if the activity has not assigned its web view yet.
        if (w == null) {
          Intrinsics.throwUninitializedPropertyAccessException("web");
          throw null;
        }
        return w;
      }
      case 6 -> {
        // Task 6 only posts task 8, so startEngine runs on the background thread rather than on
        // the caller's.
        BackgroundWorker.post(new TvActivityTask(activity, 8));
        return Unit.INSTANCE;
      }
      case 7 -> {
        TvActivity activity = this.activity;
        EngineLauncher launcher = activity.getEngine();
        TvActivityTask listener = new TvActivityTask(activity, 9);
        // Task 9, installed as the engine's activityTask, falls to the default branch and posts
        // task 1, the bounded restart.
        launcher.activityTask = listener;
        activity.startEngine();
        return Unit.INSTANCE;
      }
      case 8 -> {
        activity.startEngine();
        return Unit.INSTANCE;
      }
      // Task 5 and every unlisted number, including 9, land here.
      default -> {
        BackgroundWorker.post(new TvActivityTask(activity, 1));
        return Unit.INSTANCE;
      }
    }
  }

  @Override
  public final Object invoke(Object obj) {
    // The argument must be a non-null Boolean: any other type throws ClassCastException, and null
    // throws NullPointerException on unboxing.
    boolean shown = (Boolean) obj;
    activity.runOnUiThread(new ShadeTask(activity, shown));
    return Unit.INSTANCE;
  }
}
