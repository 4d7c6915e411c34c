/*
 * Exposes native features to a WebView page through @JavascriptInterface methods: billing, player
 * control, speech and keyboard requests, codec detection, device identity, and launching the store
 * or the YouTube app. Billing and player commands arrive as JSON strings that are parsed here and
 * handed to BillingBridge and PlayerBridge, which answer the page through the shared
 * webViewProvider. WebView calls these methods on a background bridge thread, not the UI thread.
 * Work on the activity is therefore posted with runOnUiThread or through the player bridge's main
 * handler. engineState and engineError are volatile, so a value written on one thread is seen when
 * the page reads it from the bridge thread.
 */
package app.quanevel.tv;

import dispatch.ConnectCallback;
import app.dispatch.DispatchTask;
import app.dispatch.SpeechRequest;
import app.dispatch.TaskRunnable;
import dispatch.UiTask;

import core.PlayerImpl;

import app.queue.BoundedQueue;

import matching.MatchResult;

import collections.CollectionUtils;
import collections.ListUtils;
import collections.MapUtils;

import app.audio.playback.BillingBridge;
import app.audio.playback.BillingReplyHandler;
import app.audio.playback.PlaybackStateListener;
import app.audio.playback.PlayerBridge;
import app.audio.playback.ScreenAwakeTask;
import app.audio.playback.TvActivityTask;
import app.audio.playback.TvPlaybackController;
import app.audio.playback.YouTubeLauncher;

import app.engine.AudioCodecs;
import app.engine.CodecSupport;

import billing.FlowParams;
import billing.OfferParams;
import billing.Outcome;
import billing.ProductEntry;
import billing.ProductInfo;
import billing.PurchasesQuery;
import billing.QueryParams;
import billing.StoreClient;

import requests.IdParams;

import ranges.ProgressionIterator;
import ranges.Range;

import text.RegexWrapper;
import kotlin.text.StringsKt;
import text.StringUtils;

import kotlin.Result.Failure;
import app.pair.NameValuePair;

import update.UpdateParams;

import kotlin.collections.SetsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.media3.decoder.ffmpeg.FfmpegLibrary;
import androidx.media3.ui.SubtitleView;

import com.google.android.gms.internal.play_billing.W_2;
import com.google.android.gms.internal.play_billing.q_2;
import com.google.android.gms.internal.play_billing.t_2;
import com.google.android.gms.internal.play_billing.x_2;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built per activity, and its constructor creates all three bridges so that they
 * share the same webViewProvider.
 */
public final class Shell {
    public final TvActivity activity;
    public final TvActivityTask webViewProvider;
    public final PlayerBridge playerBridge;
    public final BillingBridge billingBridge;
    public final TvPlaybackController speechBridge;
    /**
     * JSON text returned unchanged by engine(). It starts as "{}" and is not written again in this
     * class after construction, so other code must replace it through the public field.
     */
    public volatile String engineState;
    /**
     * Text returned by engineTrouble(), where empty means no recorded error. startTheEngineAgain
     * resets it to empty before running the loader.
     */
    public volatile String engineError;
    /**
     * Invoked by startTheEngineAgain. Because the field is public and writable, it must be
     * non-null whenever the page calls that method, or the call throws.
     */
    public volatile Function0<?> engineLoader;

    /**
     * Request keys left out of the key=value part of the player log line. "do" already opens the
     * line, "address" is written in shortened form, and "title" is not written at all.
     */
    public static final Set hiddenKeys = SetsKt.setOf(new String[]{"do", "address", "title"});
    /**
     * Hosts whose full path may appear in the player log; for any other host only the file
     * extension of the path is kept.
     */
    public static final Set localHosts = SetsKt.setOf(new String[]{"127.0.0.1", "localhost"});
    /**
     * Tried in order by openTheStore: the market scheme first, then the web page, each with the
     * package name appended.
     */
    public static final List storeUrlPrefixes = ListUtils.listOf(new String[]{"market://details?id=", "https://play.google.com/store/apps/details?id="});

    /**
     * Handles one billing command: a JSON object whose "do" names the action and whose "ask" is an
     * id (0 when absent) that each reply carries back. Text that is not valid JSON is dropped with
     * no reply at all. Unknown actions, and known actions that fail a precondition, answer at once
     * with a code such as "failed" or "not_known" through replyWithCode. Successful paths either
     * reply through sendToPage or give a BillingReplyHandler to the store client, which answers
     * later.
     */
    @JavascriptInterface
    public final void billing(final String command) throws JSONException {
        Intrinsics.checkNotNullParameter(command, "command");
        BillingBridge bridge = Shell.this.billingBridge;
        bridge.getClass();
        TvActivity host = bridge.activity;
        JSONObject object;
        try {
            object = new JSONObject(command);
        } catch (Exception error) {
            return;
        }
        int replyId = object.optInt("ask", 0);
        String act = object.optString("do");
        if (act != null) {
            // Each case value is the hash of the string compared just below it. A different string
            // with the same hash fails that equals check and gets the "failed" reply.
            switch (act.hashCode()) {
                case 951351530:
                    if (act.equals("connect")) {
                        StoreClient client = bridge.getClient();
                        // When the client is not flagged ready, checkReady decides. A ready client
                        // answers at once with an "ok" payload; otherwise a connection is started
                        // and ConnectCallback handles the reply when it finishes.
                        if (!client.ready ? client.checkReady() : true) {
                            JSONObject payload = new JSONObject().put("environment", "unknown");
                            Intrinsics.checkNotNullExpressionValue(payload, "put(...)");
                            bridge.sendToPage(replyId, "ok", payload);
                            break;
                        } else {
                            client.startConnection(new ConnectCallback(replyId, 3, bridge));
                            break;
                        }
                    }
                    BillingBridge.replyWithCode(bridge, replyId, "failed");
                    break;
                case -1081434779:
                    if (act.equals("manage")) {
                        String id = object.optString("id");
                        Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                        // The management URI is scoped to this app's package. The sku parameter is
                        // added only for a non-empty id, so an empty or missing id yields a URI
                        // with the package alone.
                        Uri.Builder builder = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon().appendQueryParameter("package", host.getPackageName());
                        if (id.length() > 0) {
                            builder.appendQueryParameter("sku", id);
                        }
                        Uri uri = builder.build();
                        // The URI and reply id go to a UiTask run on the UI thread, because this
                        // method runs on the WebView bridge thread.
                        host.runOnUiThread(new UiTask(bridge, uri, replyId, 4));
                        break;
                    }
                    BillingBridge.replyWithCode(bridge, replyId, "failed");
                    break;
                case -1003761308:
                    if (act.equals("products")) {
                        // A missing or non-array "ids" value is treated as an empty array, which
                        // leads to the empty-products reply below.
                        JSONArray array = object.optJSONArray("ids");
                        if (array == null) {
                            array = new JSONArray();
                        }
                        int count = array.length();
                        Range range;
                        if (count <= Integer.MIN_VALUE) {
                            range = Range.EMPTY;
                        } else {
                            range = new Range(0, count - 1, 1);
                        }
                        // Walks indices 0 through count-1 by hand. When n reaches finalElement,
                        // hasMore is cleared so the loop ends after that element; otherwise
                        // nextValue moves on by step. With three ids the loop reads indices 0, 1
                        // and 2, each as a string through optString, and empty strings are dropped
                        // next.
                        ArrayList ids = new ArrayList<>(CollectionUtils.sizeOrDefault(range));
                        Iterator it = range.iterator();
                        while (((ProgressionIterator) it).hasMore) {
                            int n = ((ProgressionIterator) it).nextValue;
                            if (n == ((ProgressionIterator) it).finalElement) {
                                if (!((ProgressionIterator) it).hasMore) {
                                    throw new NoSuchElementException();
                                } else {
                                    ((ProgressionIterator) it).hasMore = false;
                                }
                            } else {
                                ((ProgressionIterator) it).nextValue = ((ProgressionIterator) it).step + n;
                            }
                            ids.add(array.optString(n));
                        }
                        ArrayList nonEmpty = new ArrayList<>();
                        for (final Object obj : ids) {
                            Intrinsics.checkNotNull((String) obj);
                            if (((String) obj).length() > 0) {
                                nonEmpty.add(obj);
                            }
                        }
                        // If no non-empty id remains, the page gets an "ok" reply with an empty
                        // "products" array and the store is never queried.
                        if (nonEmpty.isEmpty()) {
                            final JSONObject reply = new JSONObject().put("products", new JSONArray());
                            Intrinsics.checkNotNullExpressionValue(reply, "put(...)");
                            bridge.sendToPage(replyId, "ok", reply);
                            break;
                        } else {
                            QueryParams params = new QueryParams();
                            ArrayList list = new ArrayList<>(CollectionUtils.sizeOrDefault(nonEmpty));
                            for (final Object obj : nonEmpty) {
                                String productId = (String) obj;
                                IdParams productParams = new IdParams();
                                productParams.value = productId;
                                if (productId == null) {
                                    throw new IllegalArgumentException("Product id must be provided.");
                                }
                                list.add(new ProductEntry(productParams));
                            }
                            if (list.isEmpty()) {
                                throw new IllegalArgumentException("Product list cannot be empty.");
                            } else {
                                // Every entry adds the same type string "subs", so this set holds
                                // at most one element.
                                HashSet hashSet = new HashSet<>();
                                for (final Object obj : list) {
                                    hashSet.add("subs");
                                }

                                if (hashSet.size() > 1) {
                                    throw new IllegalArgumentException("All products should be of the same product type.");
                                } else {
                                    params.products = t_2.j(list);
                                    if (params.products == null) {
                                        throw new IllegalArgumentException("Product list must be set to a non empty list.");
                                    } else {
                                        // A fresh QueryParams receives the built product list. The
                                        // handler is created with the bridge and the page's ask
                                        // id, so the store's later answer can be tagged with that
                                        // id.
                                        QueryParams queryParams = new QueryParams();
                                        queryParams.products = params.products;
                                        StoreClient client = bridge.getClient();
                                        BillingReplyHandler replyHandler = new BillingReplyHandler(bridge, replyId);
                                        client.queryProductDetails(queryParams, replyHandler);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        BillingBridge.replyWithCode(bridge, replyId, "failed");
                    }
                    break;
                case 97926:
                    if (act.equals("buy")) {
                        // A purchase needs a product id already present in bridge.productDetails
                        // plus non-empty "offer" and "account" values. If any of these is missing,
                        // the page gets "not_known" and no purchase flow starts.
                        String productId = object.optString("id");
                        Intrinsics.checkNotNullExpressionValue(productId, "optString(...)");
                        String offer = object.optString("offer");
                        Intrinsics.checkNotNullExpressionValue(offer, "optString(...)");
                        String suggestedId = object.optString("account");
                        Intrinsics.checkNotNullExpressionValue(suggestedId, "optString(...)");
                        ProductInfo details = bridge.productDetails.get(productId);
                        if (details == null) {
                            BillingBridge.replyWithCode(bridge, replyId, "not_known");
                            break;
                        } else if (offer.length() == 0 || suggestedId.length() == 0) {
                            BillingBridge.replyWithCode(bridge, replyId, "not_known");
                            break;
                        } else {
                            // The offer params start from the product's one-time offer token when
                            // one exists. The page's offer token then replaces it, and since offer
                            // was checked non-empty above, the page's token always ends up in the
                            // params.
                            MatchResult paramsBuilder = new MatchResult(23, false);
                            paramsBuilder.productDetails = details;
                            if (details.oneTimeOffer() != null) {
                                details.oneTimeOffer().getClass();
                                String oneTimeToken = details.oneTimeOffer().offerToken;
                                if (oneTimeToken != null) {
                                    paramsBuilder.offerToken = oneTimeToken;
                                }
                            }

                            if (TextUtils.isEmpty(offer)) {
                                throw new IllegalArgumentException("offerToken can not be empty");
                            } else {
                                paramsBuilder.offerToken = offer;
                                List<OfferParams> list = Collections.singletonList(new OfferParams(paramsBuilder));
                                Intrinsics.checkNotNullExpressionValue(list, "singletonList(...)");
                                ArrayList paramsList = new ArrayList<>(list);
                                if (paramsList.isEmpty()) {
                                    throw new IllegalArgumentException("Details of the products must be provided.");
                                } else {
                                    for (final Object item : paramsList) {
                                        if (item == null) {
                                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                                        }
                                    }
                                    FlowParams flowParams = new FlowParams();
                                    boolean fromPackage;
                                    // fromPackage is true only when the product's JSON has a
                                    // non-empty "packageName".
                                    if (!((OfferParams) paramsList.get(0)).productDetails.json.optString("packageName").isEmpty()) {
                                        fromPackage = true;
                                    } else {
                                        fromPackage = false;
                                    }
                                    flowParams.fromPackage = fromPackage;
                                    // The page's "account" value is carried on the flow as
                                    // accountId.
                                    flowParams.accountId = suggestedId;
                                    boolean isOldSkuNotNullOrEmpty = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);

                                    boolean isExternalIdEmpty = TextUtils.isEmpty(null);

                                    if (isOldSkuNotNullOrEmpty && !(isExternalIdEmpty)) {
                                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                                    }

                                    // Update params and extras start empty. The finished
                                    // FlowParams goes with the reply id to a UiTask on the UI
                                    // thread, since this method runs off that thread.
                                    flowParams.updateParams = new UpdateParams();
                                    flowParams.extras = new ArrayList<>();
                                    flowParams.productParams = t_2.j(paramsList);
                                    host.runOnUiThread(new UiTask(bridge, replyId, flowParams, 5));
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        BillingBridge.replyWithCode(bridge, replyId, "failed");
                    }
                    break;
                case 106164901:
                    if (act.equals("owned")) {
                        StoreClient client = bridge.getClient();
                        BillingReplyHandler replyHandler = new BillingReplyHandler(bridge, replyId);
                        // A null task means the query could not be started.
                        if (StoreClient.submit(new PurchasesQuery(client, replyHandler), 30000L, new W_2(2, client, replyHandler), client.handler(), client.executor()) == null) {
                            // When submission fails, the client's disconnected outcome is logged
                            // and passed straight to the handler, so the page still gets a reply
                            // for its ask id instead of waiting.
                            Outcome outcome = client.disconnectedResult();
                            client.logFailure(25, 9, outcome);
                            q_2 ignored = t_2.i;
                            replyHandler.reportPurchases(outcome, x_2.l);
                        }
                        break;
                    }
                    BillingBridge.replyWithCode(bridge, replyId, "failed");
                    break;
                case 1064297116:
                    if (act.equals("acknowledge")) {
                        // An empty or missing "token" replies "not_known" without contacting the
                        // store. Otherwise the token is sent for acknowledgement and the handler
                        // replies once the store answers.
                        final String token = object.optString("token");
                        Intrinsics.checkNotNullExpressionValue(token, "optString(...)");
                        if (token.length() == 0) {
                            BillingBridge.replyWithCode(bridge, replyId, "not_known");
                        } else {
                            StoreClient client = bridge.getClient();
                            IdParams acknowledgeParams = new IdParams();
                            acknowledgeParams.value = token;
                            client.acknowledgePurchase(acknowledgeParams, new BillingReplyHandler(bridge, replyId));
                        }
                        break;
                    }
                    BillingBridge.replyWithCode(bridge, replyId, "failed");
                    break;
                default:
                    BillingBridge.replyWithCode(bridge, replyId, "failed");
                    break;
            }
        }
        else {
            // Reached only when "do" reads as null, in which case the page gets "failed".
            BillingBridge.replyWithCode(bridge, replyId, "failed");
        }
    }

    /**
     * True when at least one installed activity handles the system speech-recognition intent. The
     * package manager is only queried here; nothing is launched.
     */
    @JavascriptInterface
    public final boolean canListen() {
        TvPlaybackController bridge = Shell.this.speechBridge;
        Collection activities = bridge.activity.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
        Intrinsics.checkNotNullExpressionValue(activities, "queryIntentActivities(...)");
        return !activities.isEmpty();
    }


    /**
     * Returns a JSON object mapping a fixed set of fifteen codec keys to booleans. Platform
     * decoders are probed first, and the FFmpeg extension may then switch some keys to true. Every
     * result holds all fifteen keys, and any key whose probe fails is false.
     */
    @JavascriptInterface
    public final String decodes() {
        List softwarePrefixes = CodecSupport.SOFTWARE_CODEC_PREFIXES;
        Map support;
        label100:
        {
            ArrayList decoders;
            try {
                // Only decoders are kept from the regular codec list. If listing codecs throws,
                // every key is reported false and the code skips straight to the FFmpeg step.
                MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();
                Intrinsics.checkNotNullExpressionValue(codecInfos, "getCodecInfos(...)");
                decoders = new ArrayList<>();
                for (MediaCodecInfo info : codecInfos) {
                    if (!info.isEncoder()) {
                        decoders.add(info);
                    }
                }
            } catch (Exception error) {
                support = MapUtils
                        .mapOf(new NameValuePair[]{
                                new NameValuePair(Boolean.FALSE, "hevc"),
                                new NameValuePair(Boolean.FALSE, "hevc10"),
                                new NameValuePair(Boolean.FALSE, "vp9"),
                                new NameValuePair(Boolean.FALSE, "av1"),
                                new NameValuePair(Boolean.FALSE, "ac3"),
                                new NameValuePair(Boolean.FALSE, "eac3"),
                                new NameValuePair(Boolean.FALSE, "dts"),
                                new NameValuePair(Boolean.FALSE, "mp2"),
                                new NameValuePair(Boolean.FALSE, "mp2hls"),
                                new NameValuePair(Boolean.FALSE, "mpeg2"),
                                new NameValuePair(Boolean.FALSE, "mpeg4"),
                                new NameValuePair(Boolean.FALSE, "truehd"),
                                new NameValuePair(Boolean.FALSE, "flac"),
                                new NameValuePair(Boolean.FALSE, "aac96"),
                                new NameValuePair(Boolean.FALSE, "dolbyvision")});
                break label100;
            }

            boolean hevc = CodecSupport.hasSupportedType("video/hevc", decoders);
            // MP2 audio is probed once, and the same result is reported under both "mp2" and
            // "mp2hls".
            boolean mp2 = CodecSupport.hasSupportedType("audio/mpeg-L2", decoders);
            boolean hevc10 = false;
            // HEVC 10-bit is probed only when plain HEVC decoding was found. For each decoder,
            // only its first "video/hevc" type entry is checked. A matching profile sets the flag
            // and ends the whole search; otherwise the inner break moves on to the next decoder. A
            // probe that throws counts as false.
            label79:
            if (hevc && !decoders.isEmpty()) {
                for (Object item : decoders) {
                    MediaCodecInfo codec = (MediaCodecInfo) item;
                    String[] types = codec.getSupportedTypes();
                    Intrinsics.checkNotNullExpressionValue(types, "getSupportedTypes(...)");
                    for (String type : types) {
                        if (!StringsKt.equals(type, "video/hevc", true)) {
                            continue;
                        }
                        Object found;
                        try {
                            MediaCodecInfo.CodecProfileLevel[] profileLevels = codec.getCapabilitiesForType("video/hevc").profileLevels;
                            Intrinsics.checkNotNullExpressionValue(profileLevels, "profileLevels");
                            boolean hasMain10 = false;
                            for (MediaCodecInfo.CodecProfileLevel level : profileLevels) {
                                int profile = level.profile;
                                // HEVC Main 10, Main 10 HDR10 and Main 10 HDR10+
                                if (profile == 2 || profile == 4096 || profile == 8192) {
                                    hasMain10 = true;
                                    break;
                                }
                            }
                            found = hasMain10;
                        } catch (Throwable error) {
                            found = new Failure(error);
                        }
                        if (found instanceof Failure) {
                            found = Boolean.FALSE;
                        }
                        if ((Boolean) found) {
                            hevc10 = true;
                            break label79;
                        }
                        break;
                    }
                }
            }

            boolean vp9 = CodecSupport.hasSupportedType("video/x-vnd.on2.vp9", decoders);
            boolean av1 = CodecSupport.hasSupportedType("video/av01", decoders);
            boolean ac3 = CodecSupport.hasSupportedType("audio/ac3", decoders);
            boolean eac3 = CodecSupport.hasSupportedType("audio/eac3", decoders);
            boolean dts = CodecSupport.hasSupportedType("audio/vnd.dts", decoders);
            // mpeg2 and mpeg4 are decided by hasHardwareSupportedType rather than
            // hasSupportedType, so they follow a different rule from the other keys.
            boolean mpeg2 = CodecSupport.hasHardwareSupportedType("video/mpeg2", decoders);
            boolean mpeg4 = CodecSupport.hasHardwareSupportedType("video/mp4v-es", decoders);
            boolean truehd = CodecSupport.hasSupportedType("audio/true-hd", decoders);
            boolean flac = CodecSupport.hasSupportedType("audio/flac", decoders);
            // AAC at 96 kHz with at least six channels
            boolean aac96 = false;
            // The search has the same shape as the hevc10 search: each decoder's first AAC type
            // entry is probed, and a throwing probe counts as false. A decoder that supports 96000
            // Hz but reports only two input channels does not count.
            label5:
            if (!decoders.isEmpty()) {
                for (Object item : decoders) {
                    MediaCodecInfo codec = (MediaCodecInfo) item;
                    String[] types = codec.getSupportedTypes();
                    Intrinsics.checkNotNullExpressionValue(types, "getSupportedTypes(...)");
                    for (String type : types) {
                        if (!StringsKt.equals(type, "audio/mp4a-latm", true)) {
                            continue;
                        }
                        Object found;
                        try {
                            MediaCodecInfo.AudioCapabilities audioCapabilities = codec.getCapabilitiesForType("audio/mp4a-latm")
                                    .getAudioCapabilities();
                            found = audioCapabilities.isSampleRateSupported(96000)
                                    && audioCapabilities.getMaxInputChannelCount() >= 6;
                        } catch (Throwable error) {
                            found = new Failure(error);
                        }
                        if (found instanceof Failure) {
                            found = Boolean.FALSE;
                        }
                        if ((Boolean) found) {
                            aac96 = true;
                            break label5;
                        }
                        break;
                    }
                }
            }
            boolean dolbyVision = CodecSupport.hasSupportedType("video/dolby-vision", decoders);

            support = MapUtils.mapOf(new NameValuePair[]{
                    new NameValuePair(hevc, "hevc"),
                    new NameValuePair(hevc10, "hevc10"),
                    new NameValuePair(vp9, "vp9"),
                    new NameValuePair(av1, "av1"),
                    new NameValuePair(ac3, "ac3"),
                    new NameValuePair(eac3, "eac3"),
                    new NameValuePair(dts, "dts"),
                    new NameValuePair(mp2, "mp2"),
                    new NameValuePair(mp2, "mp2hls"),
                    new NameValuePair(mpeg2, "mpeg2"),
                    new NameValuePair(mpeg4, "mpeg4"),
                    new NameValuePair(truehd, "truehd"),
                    new NameValuePair(flac, "flac"),
                    new NameValuePair(aac96, "aac96"),
                    new NameValuePair(dolbyVision, "dolbyvision")});
        }

        // Asks the FFmpeg extension which of the known audio formats it can decode.
        Object codecTable = AudioCodecs.CODECS;
        // none is the empty set used when FFmpeg reports itself unavailable or when any reflective
        // call throws.
        Object none = Set.of();
        Object available;

        try {
            androidx.media3.decoder.ffmpeg.c loader = FfmpegLibrary.a;
            // FfmpegLibrary is reached through reflection, so a missing method or a failure inside
            // the library arrives as a Throwable caught below and does not end the call.
            if (!Intrinsics.areEqual(FfmpegLibrary.class.getMethod("isAvailable").invoke((Object) null), Boolean.TRUE)) {
                available = none;
            } else {
                Method supportsFormat = FfmpegLibrary.class.getMethod("supportsFormat", String.class);
                Object codecs = AudioCodecs.CODECS;
                // Each CODECS value is passed to supportsFormat as a format name. Its key is kept
                // only when that call returns exactly Boolean.TRUE.
                LinkedHashMap supported = new LinkedHashMap<>();
                Iterator entries = ((Map) codecs).entrySet().iterator();

                while (entries.hasNext()) {
                    Object[] arguments = new Object[1];
                    Map.Entry entry = (Map.Entry) entries.next();
                    arguments[0] = (String) entry.getValue();
                    if (Intrinsics.areEqual(supportsFormat.invoke((Object) null, arguments), Boolean.TRUE)) {
                        supported.put(entry.getKey(), entry.getValue());
                    }
                }

                available = supported.keySet();
            }
        } catch (Throwable error) {
            available = new Failure(error);
        }

        // FFmpeg keys that are not among the fixed keys are dropped. FFmpeg can therefore only
        // turn an existing false into true; it never adds a key or clears a true. For example, if
        // no platform "dts" decoder was found but CODECS has a "dts" key whose format FFmpeg
        // supports, the result reports "dts": true.
        Iterable carried = (Set) (!(available instanceof Failure) ? available : none);
        Intrinsics.checkNotNullParameter(carried, "carried");
        ArrayList present = new ArrayList<>();
        for (Object key : carried) {
            if (support.containsKey((String) key)) {
                present.add(key);
            }
        }

        // The map is sized from the number of kept keys, with a floor of 16. This affects only
        // capacity, not content.
        int capacity = MapUtils.mapCapacity(CollectionUtils.sizeOrDefault(present));
        if (capacity < 16) {
            capacity = 16;
        }
        Map extra = new LinkedHashMap<>(capacity);
        for (Object key : present) {
            extra.put(key, Boolean.TRUE);
        }

        // The platform results are copied first and the FFmpeg entries are written over them,
        // which is what lets a true from FFmpeg replace a false.
        AbstractMap merged = new LinkedHashMap<>(support);
        merged.putAll(extra);
        String result = new JSONObject(merged).toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    /**
     * Returns the Settings.Secure "android_id" value, or an empty string when that setting is
     * absent, so the page never receives null.
     */
    @JavascriptInterface
    public final String deviceId() {
        String androidId = Settings.Secure.getString(Shell.this.activity.getContentResolver(), "android_id");
        if (androidId == null) {
            androidId = "";
        }

        return androidId;
    }


    @JavascriptInterface
    public final String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        // Both build fields are trimmed, and a null field counts as empty.
        String maker = StringUtils.trim(manufacturer == null ? "" : manufacturer).toString();
        String model = Build.MODEL;
        String modelName = StringUtils.trim(model != null ? model : "").toString();
        // With maker "Maker" and model "Box 4K" the result is "Maker Box 4K", while model "MAKER
        // Box" is returned alone. An empty model returns the maker, and an empty maker returns the
        // model.
        if (modelName.length() == 0) {
            return maker;
        } else if (maker.length() != 0) {
            int length = maker.length();
            Intrinsics.checkNotNullParameter(modelName, "<this>");
            Intrinsics.checkNotNullParameter(maker, "other");
            // The maker is left out when the model already starts with it.
            if (!modelName.regionMatches(true, 0, maker, 0, length)) {
                return maker + " " + modelName;
            }
        }

        return modelName;
    }

    /**
     * Returns the JSON text last stored in engineState; the volatile read sees the latest write
     * from any thread.
     */
    @JavascriptInterface
    public final String engine() {
        return engineState;
    }

    /**
     * Returns an empty string when no error is recorded.
     */
    @JavascriptInterface
    public final String engineTrouble() {
        return engineError;
    }

    /**
     * Posts a SpeechRequest built with this Shell to the UI thread and returns at once, without
     * waiting for it to run.
     */
    @JavascriptInterface
    public final void exit() {
        SpeechRequest request = new SpeechRequest(15, this);
        activity.runOnUiThread(request);
    }

    /**
     * The flag is handed to a ScreenAwakeTask run on the UI thread, because this method runs on
     * the bridge thread.
     */
    @JavascriptInterface
    public final void keepTheScreenOn(final boolean keepOn) {
        ScreenAwakeTask task = new ScreenAwakeTask(this, keepOn, 0);
        activity.runOnUiThread(task);
    }

    /**
     * True only on devices that declare the system feature named in the call. No speech or
     * keyboard state is checked.
     */
    @JavascriptInterface
    public final boolean keyboardHears() {
        TvPlaybackController bridge = Shell.this.speechBridge;
        PackageManager packageManager = bridge.activity.getPackageManager();
        return packageManager.hasSystemFeature("amazon.hardware.fire_tv");
    }

    /**
     * Both arguments are checked non-null here and then passed, together with the controller, to a
     * TaskRunnable run on the UI thread. The method itself returns nothing.
     */
    @JavascriptInterface
    public final void listen(final String language, final String prompt) {
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(prompt, "prompt");
        TvPlaybackController bridge = Shell.this.speechBridge;
        bridge.getClass();
        TaskRunnable task = new TaskRunnable(bridge, language, prompt, 8);
        bridge.activity.runOnUiThread(task);
    }

    /**
     * The id must fully match videoIdPattern before it is placed into a watch URL. A non-matching
     * id, no app that can resolve the URL, or a RuntimeException while resolving all return false
     * without starting anything. The method returns true once startActivity accepts the intent; an
     * ActivityNotFoundException or SecurityException from the launch also gives false.
     */
    @JavascriptInterface
    public final boolean openOnYoutube(final String videoId) {
        TvActivity host = Shell.this.activity;
        Intrinsics.checkNotNullParameter(videoId, "videoId");
        Intent intent;
        try {
            List launchers = YouTubeLauncher.launcherPackages;
            PackageManager packageManager = host.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
            RegexWrapper matchesEntire = YouTubeLauncher.videoIdPattern;
            matchesEntire.getClass();
            if (matchesEntire.nativePattern.matcher(videoId).matches()) {
                Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + videoId);
                Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                intent = YouTubeLauncher.resolveYouTubeIntent(packageManager, uri);
            } else {
                intent = null;
            }
        } catch (RuntimeException error) {
            intent = null;
        }

        boolean opened;
        if (intent == null) {
            opened = false;
        } else {
            try {
                host.startActivity(intent);
                opened = true;
            } catch (ActivityNotFoundException error) {
                opened = false;
            } catch (SecurityException error) {
                opened = false;
            }
        }
        return opened;
    }

    /**
     * Posts a SpeechRequest for the controller onto the UI thread and returns at once.
     */
    @JavascriptInterface
    public final void openTheKeyboard() {
        TvPlaybackController bridge = Shell.this.speechBridge;
        SpeechRequest request = new SpeechRequest(14, bridge);
        bridge.activity.runOnUiThread(request);
    }

    /**
     * Tries each store prefix in order and stops at the first that startActivity accepts,
     * returning true. A prefix with no activity to handle it is skipped. The result is false only
     * when every prefix fails with ActivityNotFoundException; any other exception from
     * startActivity reaches the caller.
     */
    @JavascriptInterface
    public final boolean openTheStore() {
        TvActivity host = Shell.this.activity;
        Iterator iterator = storeUrlPrefixes.iterator();
        boolean opened;
        while (true) {
            if (iterator.hasNext()) {
                String store = (String) iterator.next();

                try {
                    host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(store + host.getPackageName())));
                    opened = true;
                } catch (ActivityNotFoundException error) {
                    continue;
                }
            } else {
                opened = false;
            }

            return opened;
        }
    }

    /**
     * Logs a readable summary of the command, then passes the parsed JSON to PlayerBridge through
     * its main handler. The command is parsed twice, once for the log and once for dispatch.
     * Malformed text is still logged, with the placeholder summary, but is never dispatched.
     */
    @JavascriptInterface
    public final void player(final String command) {
        Intrinsics.checkNotNullParameter(command, "command");
        String summary = "do something unreadable";
        label38:
        {
            JSONObject request;
            try {
                request = new JSONObject(command);
            } catch (Exception error) {
                break label38;
            }
            // The summary starts with the "do" value, then the shortened address, then every other
            // key not in hiddenKeys as key=value.
            StringBuilder description = new StringBuilder(request.optString("do"));
            if (request.has("address")) {
                description.append(" address=");
                String address = request.optString("address");
                Intrinsics.checkNotNullExpressionValue(address, "optString(...)");
                Uri uri = Uri.parse(address);
                String host = uri.getHost();
                String shownAddress;
                // An address without a host is logged as that phrase, with no scheme or path.
                if (host == null) {
                    shownAddress = "an address with no host";
                } else {
                    String path = uri.getPath();
                    if (path == null) {
                        path = "";
                    }

                    // extension is the text after the last dot of the last path segment, or empty
                    // if there is none. For a remote path "/v/movie.mkv" the log shows "/….mkv",
                    // while a local host keeps the whole path. getPort gives -1 when the address
                    // has no port, so -1 then appears after the colon.
                    String extension = StringUtils.substringAfterLast(StringUtils.substringAfterLast(path, '/', path), '.', "");
                    // Only the file extension of a remote address goes into the log.
                    if (!localHosts.contains(host)) {
                        if (extension.length() == 0) {
                            path = "/…";
                        } else {
                            path = "/…." + extension;
                        }
                    }

                    shownAddress = uri.getScheme() + "://" + host + ":" + uri.getPort() + path;
                }

                description.append(shownAddress);
            }

            Iterator<String> keys = request.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
            while (keys.hasNext()) {
                String key = keys.next();
                if (!hiddenKeys.contains(key)) {
                    description.append(' ');
                    description.append(key);
                    description.append('=');
                    // opt returns the raw value, so nested objects and arrays are written out as
                    // their JSON text.
                    description.append(request.opt(key));
                }
            }
            summary = description.toString();
            Intrinsics.checkNotNullExpressionValue(summary, "toString(...)");
        }

        Log.i("QuanevelShell", "the page asks the player to " + summary);
        PlayerBridge bridge = Shell.this.playerBridge;
        bridge.getClass();

        JSONObject parsed;
        try {
            parsed = new JSONObject(command);
        } catch (Exception error) {
            return;
        }

        // The parsed command is posted to the player bridge's main handler, so the player is
        // driven from that handler's thread and not from the WebView bridge thread.
        bridge.mainHandler.post(new DispatchTask(27, bridge, parsed));
    }


    /**
     * Clears the recorded error before invoking engineLoader. A page reading engineTrouble during
     * the new attempt therefore sees an empty value until something records a new error.
     */
    @JavascriptInterface
    public final void startTheEngineAgain() {
        engineError = "";
        engineLoader.invoke();
    }

    /**
     * Resolves a generic watch URL with no video id. Returns true when some app can take that URL,
     * and false when none can or when resolving throws a RuntimeException.
     */
    @JavascriptInterface
    public final boolean youtubeIsHere() {
        try {
            List launchers = YouTubeLauncher.launcherPackages;
            PackageManager packageManager = this.activity.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
            Uri uri = Uri.parse("https://www.youtube.com/watch");
            Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
            if (YouTubeLauncher.resolveYouTubeIntent(packageManager, uri) != null) {
                return true;
            }
        } catch (RuntimeException error) {
        }

        return false;
    }

    /**
     * Only player is null-checked here. A PlaybackStateListener that holds this Shell is appended
     * to the player's listeners, and the engine fields get their starting values before the page
     * can call engine or engineTrouble.
     */
    public Shell(
            TvActivity activity,
            TvActivityTask webViewProvider,
            PlayerImpl player,
            SubtitleView subtitles,
            TvActivityTask shadeSwitch
    ) {
        Intrinsics.checkNotNullParameter(player, "player");
        this.activity = activity;
        this.webViewProvider = webViewProvider;
        this.playerBridge = new PlayerBridge(webViewProvider, player, subtitles, shadeSwitch);
        this.billingBridge = new BillingBridge(activity, webViewProvider);
        this.speechBridge = new TvPlaybackController(activity, webViewProvider);
        PlaybackStateListener preparedListener = new PlaybackStateListener(this);
        player.listeners.add(preparedListener);
        engineState = "{}";
        engineError = "";
        engineLoader = new BoundedQueue(11);
    }
}
