/*
 * Drives the billing bridge the way the web page does. page() calls shell.billing with a JSON
 * command on a separate thread, then idles the main looper and collects the detail of each
 * quanevel-billing event evaluated on the WebView, which the BillingEvents shadow records. Setup
 * clears the shared engine and points the native library directory at a new empty folder before
 * starting TvActivity, so the tests run with no engine. The tests cover connect, products, buy,
 * owned, acknowledge and manage answers, teardown on destroy, the mapping from store codes to page
 * words, and purchase JSON conversion.
 */
package app.quanevel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.audio.playback.BackgroundWorker;
import app.audio.playback.BillingBridge;

import billing.Outcome;
import billing.ProductInfo;
import billing.StoreClient;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The page's billing calls, answered as quanevel-billing events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingTest.BillingEvents.class)
public final class BillingTest {

    /** Keeps the detail of each quanevel-billing event the shell runs on the web view. */
    @Implements(WebView.class)
    public static final class BillingEvents extends ShadowWebView {
        /**
         * The text every billing event script starts with, up to the detail object.
         */
        static final String HEAD = "window.dispatchEvent(new CustomEvent('quanevel-billing',{detail:";
        static final List<String> details = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Cutting HEAD and the closing "}))" leaves the detail, e.g. ...{detail:{"ask":1}}))
            // gives {"ask":1}.
            if (script.startsWith(HEAD)) details.add(script.substring(HEAD.length(), script.length() - 3));
            // Keeps the default shadow behaviour after recording.
            super.evaluateJavascript(script, callback);
        }
    }

    private ActivityController<TvActivity> controller;
    private Shell shell;

    @Before
    public void start() throws Exception {
        BackgroundWorker.sharedEngine = null;
        // An empty native library folder, unlike BuildAndStartTest, which points it at the engine
        // stub.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            Files.createTempDirectory("no-engine").toString();
        controller = Robolectric.buildActivity(TvActivity.class).setup();
        shell = controller.get().shell;
        // Cleared after setup so events from startup do not count.
        BillingEvents.details.clear();
    }

    @After
    public void leave() {
        // Skipped when the test has already destroyed the activity itself.
        if (!controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** Calls billing from another thread, as the page's bridge does, and gives the answers the page got. */
    private List<String> page(String command) throws Exception {
        Thread bridge = new Thread(() -> {
            try {
                // Tests write JSON with single quotes; they become double quotes here.
                shell.billing(command.replace('\'', '"'));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        bridge.start();
        // Waits up to 5 s, then idles the looper so answers posted to the main thread are
        // evaluated.
        bridge.join(5000);
        ShadowLooper.idleMainLooper();
        List<String> answers = new ArrayList<>(BillingEvents.details);
        // Copied and cleared so each call returns only its own answers.
        BillingEvents.details.clear();
        return answers;
    }

    private static List<String> expect(String... answers) {
        List<String> list = new ArrayList<>();
        for (String answer : answers) list.add(answer.replace('\'', '"'));
        return list;
    }

    private StoreClient storeWithMonthly() throws Exception {
        // The bridge's client, which the test fills with store data.
        StoreClient client = shell.billingBridge.getClient();
        // Registers "monthly" with one offer, which the products answer lists as basePlan "base",
        // offer "offer-token" and one phase at 1.99 EUR.
        client.addProduct(new ProductInfo("monthly", List.of(new U0.j_2("base", "offer-token",
            List.of(new U0.i_2("1.99 EUR", "P1M", 1))))));
        return client;
    }

    @Test
    public void pageConnectsListsBuysOwnsAcknowledgesManagesAndLeaves() throws Exception {
        assertEquals(expect("{'environment':'unknown','ask':1,'code':'ok'}"), page("{'do':'connect','ask':1}"));
        // A second connect is answered ok too, under its own ask.
        assertEquals(expect("{'environment':'unknown','ask':2,'code':'ok'}"), page("{'do':'connect','ask':2}"));
        StoreClient client = storeWithMonthly();
        client.addPurchase("{'purchaseToken':'t1','productId':'monthly','purchaseState':1,'acknowledged':false}"
            .replace('\'', '"'));

        // Empty and unknown ids are dropped; only "monthly" is listed.
        assertEquals(expect("{'products':[{'id':'monthly','offers':[{'basePlan':'base','offer':'offer-token',"
                + "'phases':[{'price':'1.99 EUR','period':'P1M','recurrence':1}]}]}],'ask':3,'code':'ok'}"),
            page("{'do':'products','ask':3,'ids':['monthly','','yearly']}"));
        // The flow is launched and ends unpaid: only the purchase update answers, under ask 0.
        assertEquals(expect("{'purchases':[],'ask':0,'code':'cancelled'}"),
            page("{'do':'buy','ask':4,'id':'monthly','offer':'offer-token','account':'acc'}"));
        // purchaseToken becomes token, productId a one-item products list, and state 1
        // "purchased".
        assertEquals(expect("{'purchases':[{'token':'t1','products':['monthly'],'state':'purchased',"
            + "'acknowledged':false}],'ask':5,'code':'ok'}"), page("{'do':'owned','ask':5}"));
        assertEquals(expect("{'ask':6,'code':'ok'}"), page("{'do':'acknowledge','ask':6,'token':'t1'}"));

        assertEquals(expect("{'ask':7,'code':'ok'}"), page("{'do':'manage','ask':7,'id':'monthly'}"));
        // manage opens a view intent on the store's subscriptions page for this package and the
        // asked product.
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=app.quanevel.tv&sku=monthly",
            opened.getDataString());

        controller.get().finish();
        controller.pause().stop().destroy();
        // Destroying the activity ended the client and cleared the bridge's client and cached
        // product details.
        assertFalse(client.checkReady());
        assertNull(shell.billingBridge.client);
        assertTrue(shell.billingBridge.productDetails.isEmpty());
    }

    @Test
    public void storeCodesMapToThePageWords() {
        int[] codes = {0, 1, 7, -2, -1, 2, 3, 12, -3, 4, 5, 6, 8};
        List<String> words = new ArrayList<>();
        // Mapping under test: 0 ok, 1 cancelled, 7 owned; -2, -1, 2, 3 and 12 unavailable; -3, 4,
        // 5, 6 and 8 failed.
        for (int code : codes) words.add(BillingBridge.billingResultCode(new Outcome(code)));
        assertEquals(List.of("ok", "cancelled", "owned", "unavailable", "unavailable", "unavailable", "unavailable",
            "unavailable", "failed", "failed", "failed", "failed", "failed"), words);
    }

    @Test
    public void purchaseJsonReadsTheStoreKeysInTheirOrder() throws Exception {
        List<U0.l_2> raw = new ArrayList<>();
        for (String json : new String[]{
            "{'token':'a','purchaseToken':'b','productIds':['x','y'],'productId':'z','purchaseState':4}",
            "{'purchaseToken':'b','productId':'z','purchaseState':0,'acknowledged':false}",
            "{'productIds':'x'}"}) {
            // token wins over purchaseToken and productIds over productId; state 4 gives pending
            // and 0 purchased; missing keys give "", no products, purchased and acknowledged true,
            // as does a productIds that is not an array.
            raw.add(new U0.l_2(new JSONObject(json.replace('\'', '"'))));
        }
        // get(0) only reuses expect's quote swap on one string.
        assertEquals(expect("[{'token':'a','products':['x','y'],'state':'pending','acknowledged':true},"
                + "{'token':'b','products':['z'],'state':'purchased','acknowledged':false},"
                + "{'token':'','products':[],'state':'purchased','acknowledged':true}]").get(0),
            BillingBridge.purchasesToJson(raw).toString());
    }

    @Test
    public void buyRefusesWhatWasNotListedOrLacksOfferOrAccount() throws Exception {
        page("{'do':'connect'}");
        StoreClient client = storeWithMonthly();
        // Before any products request, even a real id is not known to buy.
        assertEquals(expect("{'ask':1,'code':'not_known'}"),
            page("{'do':'buy','ask':1,'id':'monthly','offer':'offer-token','account':'acc'}"));
        // Listing the products is what makes them buyable.
        page("{'do':'products','ids':['monthly']}");
        // An empty offer or a missing account is refused before the store is asked.
        assertEquals(expect("{'ask':2,'code':'not_known'}"),
            page("{'do':'buy','ask':2,'id':'monthly','offer':'','account':'acc'}"));
        assertEquals(expect("{'ask':3,'code':'not_known'}"),
            page("{'do':'buy','ask':3,'id':'monthly','offer':'offer-token'}"));
        // A flow that cannot start is answered under the request's own ask, with no purchase update.
        client.end();
        assertEquals(expect("{'ask':4,'code':'unavailable'}"),
            page("{'do':'buy','ask':4,'id':'monthly','offer':'offer-token','account':'acc'}"));
    }

    @Test
    public void productsWithoutUsableIdsAnswerEmptyWithoutTheStore() throws Exception {
        // Not connected: asking the store would answer unavailable.
        assertEquals(expect("{'products':[],'ask':1,'code':'ok'}"), page("{'do':'products','ask':1,'ids':['','']}"));
        assertEquals(expect("{'products':[],'ask':0,'code':'ok'}"), page("{'do':'products'}"));
        // A real id while not connected goes to the store and is answered unavailable.
        assertEquals(expect("{'products':[],'ask':2,'code':'unavailable'}"),
            page("{'do':'products','ask':2,'ids':['monthly']}"));
    }

    @Test
    public void otherRequestsAndFailuresStillAnswer() throws Exception {
        // owned before connect is answered unavailable, with an empty list.
        assertEquals(expect("{'purchases':[],'ask':1,'code':'unavailable'}"), page("{'do':'owned','ask':1}"));
        // An empty token is refused as not known.
        assertEquals(expect("{'ask':2,'code':'not_known'}"), page("{'do':'acknowledge','ask':2,'token':''}"));
        page("{'do':'connect'}");
        // A token the store does not hold fails.
        assertEquals(expect("{'ask':3,'code':'failed'}"), page("{'do':'acknowledge','ask':3,'token':'t9'}"));
        assertEquals(expect("{'ask':4,'code':'failed'}"), page("{'do':'refund','ask':4}"));
        // An unknown or missing do is answered failed, under the request's ask.
        assertEquals(expect("{'ask':5,'code':'failed'}"), page("{'ask':5}"));
        // A command that is not JSON gets no answer at all.
        assertEquals(expect(), page("connect"));
        // No store app to open the subscriptions page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(expect("{'ask':6,'code':'unavailable'}"), page("{'do':'manage','ask':6}"));
    }
}
