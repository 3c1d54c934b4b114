/*
 * Runs the app under Robolectric against a server started for each test on the port in the
 * base_url string, and checks browsing, paging, category filtering, error toasts, the details
 * screen, sharing and up navigation. Loads finish asynchronously, so tests poll with waitFor,
 * which alternates real sleeps with advancing the main looper. Tests that stop or replace the
 * server mid-test store the new one in the server field so that the @After step still stops it.
 */
package com.soltator.nif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.*;

import com.afollestad.ason.Ason;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The app's jobs, against the stand-in API server from stubs/ at the port base_url names. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The server must be up before any activity is built, because setup already asks for the
        // first page.
        server = ApiServer.start(port());
    }

    @After
    public void stopServer() {
        // A delay of 0 closes at once without waiting for open exchanges, freeing the port for the
        // next test.
        server.stop(0);
    }

    private static int port() {
        // App and server share this port; a base_url with no explicit port gives -1 here and the
        // server cannot bind.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls at most 100 times at 20 ms, about two seconds; the sleep gives the request thread
        // time and idleFor runs the callbacks it posted to the main thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails with no message if the condition never held within the polls.
        assertTrue(done.getAsBoolean());
    }

    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns once the grid has laid out a cell, meaning the first page has arrived.
        waitFor(() -> activity.gv.getChildCount() > 0);
        return activity;
    }

    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data, not from views, so items the grid has not laid out
        // are counted too.
        for (int i = 0; i < activity.gvAdapter.getCount(); i++)
            titles.add(((Ason) activity.gvAdapter.getItem(i)).getString("inn_title"));
        return titles;
    }

    private static ProductDetailsActivity openSecondItem() throws Exception {
        MainActivity activity = start();
        // Clicks the second cell, then builds the details screen from the intent that click
        // recorded, since Robolectric does not start it by itself.
        activity.gv.getChildAt(1).performClick();
        return Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static String toast() {
        // Null until a toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void browseShowsTheFirstPageInServerOrder() throws Exception {
        MainActivity activity = start();
        // A first page holds ten items, and the tenth, index 9, is Weeder in the server's row
        // order.
        assertEquals(10, titles(activity).size());
        assertEquals("Weeder", titles(activity).get(9));
        assertEquals("Seed drill", ((TextView) activity.gv.getChildAt(0).findViewById(R.id.innovationTitle)).getText());
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPageOnce() throws Exception {
        MainActivity activity = start();
        server.stop(0); // a page that failed to load is asked for again by the next scroll
        // Twenty 50-pixel steps reach the bottom, so the next page is asked for and fails with a
        // toast.
        for (int i = 0; i < 20; i++)
            activity.gv.scrollListBy(50);
        waitFor(() -> toast() != null);
        server = ApiServer.start(port());
        activity.gv.scrollListBy(-50);
        for (int i = 0; i < 20; i++) // several steps show the last cell while the page is pending
            activity.gv.scrollListBy(50);
        waitFor(() -> activity.gvAdapter.getCount() > 10);
        // Half a second more lets any second request land, so the size check below shows the page
        // was appended once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Climber", titles(activity).get(10));
        // Eleven means the next page held one row, added only once.
        assertEquals(11, titles(activity).size());
    }

    @Test
    public void pickingACategoryReplacesTheGridWithItsFirstPage() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.addFilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.categoryAll)).isChecked());
        dialog.findViewById(R.id.categoryEngineering).performClick();
        // Picking a category closes the dialog at once, before its page has loaded.
        assertFalse(dialog.isShowing());
        // The three Engineering items replace the grid rather than being added to it.
        waitFor(() -> titles(activity).equals(List.of("Water lifter", "Splitter", "Climber")));

        activity.findViewById(R.id.addFilter).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog shows the last choice still checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.categoryEngineering)).isChecked());
        dialog.findViewById(R.id.categoryAll).performClick();
        // Choosing All again brings back a full first page of ten.
        waitFor(() -> titles(activity).size() == 10);
    }

    @Test
    public void loadErrorsShowTheirMessageInAToast() throws Exception {
        server.stop(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no server listening, the connection error's text is what the toast shows.
        waitFor(() -> toast() != null && toast().contains("Connection refused"));

        // A server that answers every path with an empty JSON object, so the body arrives but is
        // not an array.
        server = HttpServer.create(new InetSocketAddress("localhost", port()), 0);
        server.createContext("/", exchange -> {
            // The length of 2 matches the two bytes of the body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // No null check is needed here because the first half already left a toast.
        waitFor(() -> toast().contains("not a JSON array"));
    }

    @Test
    public void tappingACellOpensItsDetails() throws Exception {
        MainActivity activity = start();
        activity.gv.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.gvAdapter.getItem(1).toString(), next.getStringExtra("current_item"));
    }

    @Test
    public void detailsShowTheItemAndItsPhotos() throws Exception {
        ProductDetailsActivity details = openSecondItem();
        int[] ids = {R.id.innovaterName, R.id.innovaterCity, R.id.innovationCategory, R.id.awardtv, R.id.productNametv,
                R.id.awardFunctiontv, R.id.awardYeartv, R.id.pricetv, R.id.deliveryPeriodtv};
        // Each expected text lines up by index with the view id above it.
        String[] expected = {"Lata", "Anand, Gujarat", "Agricultural equipment", "Gold", "Digger", "NIF 8", "2015", "Rs 200", "2 weeks"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(expected[i], ((TextView) details.findViewById(ids[i])).getText());
        assertEquals("<b>Lata</b>", shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        ImageView innovator = details.findViewById(R.id.innovaterImage), innovation = details.findViewById(R.id.innovationImageView);
        // Glide loads both images asynchronously, so only their arrival is checked, not their
        // content.
        waitFor(() -> innovator.getDrawable() != null && innovation.getDrawable() != null);
    }

    @Test
    public void shareSendsTheInnovationLink() throws Exception {
        ProductDetailsActivity details = openSecondItem();
        details.findViewById(R.id.shareButton).performClick();
        // Sharing starts a chooser, and the SEND intent rides inside it as EXTRA_INTENT.
        Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(details.getString(R.string.innovation_base_url) + "digger/2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upReturnsToTheList() throws Exception {
        ProductDetailsActivity details = openSecondItem();
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
        // Up only finishes the details screen; it starts no new list activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
