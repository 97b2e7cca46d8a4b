/*
 * Drives the charge feature under Robolectric. offers() registers the user on Google Play and
 * writes offer rows into ChargeDatabase. The tests then open ActMobirixCharge from the game, click
 * offers, mark packages installed through Game.install and read back the points that
 * ChargeCheckComplete or ChargeCheckInstalled award. Other tests check where ad and charge clicks
 * send the user on each platform, that web-service calls end in error results, that a broken image
 * download is tried again, and the FileUtil helpers. Each test that uses the door first sets the
 * user up.
 */
package com.ixvotec.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvotec.act.ActMobirixCharge;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.swipebrickking;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** The charge screen, its local database and the door library around it. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * COMMAND and PACKAGE both hold the package name, and the title is "Game " plus the id, so
     * charge(11, ...) shows as "Game 11". An empty image string makes the row fall back to the
     * drawable icon, as the first test checks for id 12.
     */
    private static WSMobirixDoor.MX_CHARGE charge(int id, int kind, String pkg, int point, String image) {
        WSMobirixDoor.MX_CHARGE charge = new WSMobirixDoor.MX_CHARGE();
        charge.ID = id;
        charge.PLATFORM = WSMobirixDoor.PLATFORM_GOOGLEMARKET;
        charge.ADSKIND = kind;
        charge.COMMAND = pkg;
        charge.PACKAGE = pkg;
        charge.TITLE = "Game " + id;
        charge.INFO = "Install and play";
        charge.POINT = point;
        charge.IMAGEFILE = image;
        return charge;
    }

    /** The door as the game sets it up: Google Play, with the local rows the service gave. */
    private void offers(WSMobirixDoor.MX_CHARGE... items) {
        WSMobirixDoor.MobirixSetUserInfo(context, "player", WSMobirixDoor.PLATFORM_GOOGLEMARKET, "", true);
        WSMobirixDoor.MX_CHARGELIST list = new WSMobirixDoor.MX_CHARGELIST();
        // COUNT is taken from the varargs length, so it always matches CHARGELIST. Calling
        // offers() with no items still registers the user and inserts an empty list.
        list.COUNT = items.length;
        list.CHARGELIST = items;
        ChargeDatabase.ChargeInsertItems(context, list);
    }

    @Test
    public void chargeScreenListsClicksInstallsAndCountsPoints() throws Exception {
        // A real 4x4 PNG in the cache dir gives offer 11 a file URI that decodes to a bitmap, so
        // its row shows a BitmapDrawable instead of the fallback icon.
        File icon = new File(context.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        offers(charge(11, WSMobirixDoor.ADSKIND_ITEM, "com.other.one", 50, icon.toURI().toString()),
                charge(12, WSMobirixDoor.ADSKIND_ITEM, "com.other.two", 30, ""));
        swipebrickking game = Game.launch();
        // ChargeActivity starts the charge screen for a result; the activity is built from that
        // exact intent so the screen gets what the game sent.
        WSMobirixDoor.ChargeActivity(game, 7);
        Intent open = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<ActMobirixCharge> controller = Robolectric.buildActivity(ActMobirixCharge.class, open).setup();
        ActMobirixCharge screen = controller.get();
        ListView list = screen.findViewById(R.id.id_list);
        // populateItems lays out the adapter's rows; without it the list would have no children to
        // count or click.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Game 11", ((TextView) first.findViewById(R.id.id_title)).getText().toString());
        assertEquals("Install and play", ((TextView) first.findViewById(R.id.id_info)).getText().toString());
        // Only the leading 50 is checked, so any text after the number does not matter.
        assertTrue(((TextView) first.findViewById(R.id.id_point)).getText().toString().startsWith("50"));
        assertTrue(((ImageView) first.findViewById(R.id.id_icon)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.icon_charge,
                shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.id_icon)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.id_btn_help).performClick();
        assertEquals(screen.getString(R.string.str_help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Running the main looper's pending tasks first lets anything the screen posted finish
        // before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(first, 0, 11);
        assertEquals("market://details?id=com.other.one", shadowOf(screen).getNextStartedActivity().getDataString());

        // Installing the package and then pausing and resuming makes the screen check installs
        // again: it sets RESULT_OK. The first ChargeCheckComplete returns the 50 points and a
        // second returns 0, so points are paid only once.
        Game.install("com.other.one");
        controller.pause().resume();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(50, WSMobirixDoor.ChargeCheckComplete(context));
        assertEquals(0, WSMobirixDoor.ChargeCheckComplete(context));

        // Once the package has a launcher activity, a click on the same offer opens the app's
        // launcher component instead of the store. The list is laid out again and the "Game 11"
        // row found by title, because its position may have changed after the install.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.other.one";
        launcher.activityInfo.name = "com.other.one.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .setPackage("com.other.one").addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        shadowOf(list).populateItems();
        int row = ((TextView) list.getChildAt(0).findViewById(R.id.id_title)).getText().toString().equals("Game 11") ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, 11);
        assertEquals("com.other.one.Main", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void databaseKeepsItemOffersInStateAndPointOrder() {
        // com.other.had is installed before the rows are written, so its row is stored with state
        // 4.
        Game.install("com.other.had");
        offers(charge(1, WSMobirixDoor.ADSKIND_ITEM, "com.other.a", 10, ""),
                charge(2, WSMobirixDoor.ADSKIND_WEB, "https://other.example", 90, ""),
                charge(3, WSMobirixDoor.ADSKIND_ITEM, "com.other.b", 40, ""),
                charge(4, WSMobirixDoor.ADSKIND_ITEM, "com.other.had", 70, ""));
        ChargeDatabase db = new ChargeDatabase(context, true);
        assertTrue(db.queryHasItem(1));
        // Offer 2 is a web offer, and only product-page (ADSKIND_ITEM) offers are stored.
        assertFalse("only product-page offers are kept", db.queryHasItem(2));
        Cursor rows = db.queryAllChargeItems();
        StringBuilder order = new StringBuilder();
        while (rows.moveToNext()) {
            order.append(rows.getLong(0)).append(':').append(rows.getInt(rows.getColumnIndex(ChargeDatabase._COL_STATE))).append(' ');
        }
        rows.close();
        db.close();
        // Expected order traced: offers 3 (40 points) and 1 (10 points) have state 0 and come
        // first, higher points first. Offer 4 is already installed, has state 4, and comes last
        // despite its 70 points.
        assertEquals("3:0 1:0 4:4 ", order.toString());

        // A click alone awards nothing. After the install the first check returns offer 1's 10
        // points and a second returns 0, so each install is counted once.
        ChargeDatabase.ChargeClicked(context, 1, WSMobirixDoor.ADSKIND_ITEM, "com.other.a", true);
        assertEquals("clicked, not installed", 0, ChargeDatabase.ChargeCheckInstalled(context));
        Game.install("com.other.a");
        assertEquals(10, ChargeDatabase.ChargeCheckInstalled(context));
        assertEquals(0, ChargeDatabase.ChargeCheckInstalled(context));
    }

    @Test
    public void adsAndChargeClicksLeadToTheStoreOfThePlatform() {
        // A web ad opens its COMMAND as the URI, and a search ad becomes a market search for its
        // COMMAND. An item click becomes a market product page. With PLATFORM_TSTORE the same
        // product URI is sent, but aimed at the package the code names for that store.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WSMobirixDoor.MobirixSetUserInfo(context, "player", WSMobirixDoor.PLATFORM_GOOGLEMARKET, "", true);
        WSMobirixDoor.MX_ADSINFO ads = new WSMobirixDoor.MX_ADSINFO();
        ads.ADSKIND = WSMobirixDoor.ADSKIND_WEB;
        ads.COMMAND = "https://other.example/game";
        WSMobirixDoor.AdsClicked(activity, ads);
        assertEquals("https://other.example/game", Game.nextStarted().getDataString());
        ads.ADSKIND = WSMobirixDoor.ADSKIND_SEARCH;
        ads.COMMAND = "bricks";
        WSMobirixDoor.AdsClicked(activity, ads);
        assertEquals("market://search?q=bricks", Game.nextStarted().getDataString());

        WSMobirixDoor.ChargeClicked(activity, 5, WSMobirixDoor.ADSKIND_ITEM, "com.other.one");
        assertEquals("market://details?id=com.other.one", Game.nextStarted().getDataString());
        WSMobirixDoor.MobirixSetUserInfo(context, "player", WSMobirixDoor.PLATFORM_TSTORE, "", true);
        WSMobirixDoor.ChargeClicked(activity, 5, WSMobirixDoor.ADSKIND_ITEM, "com.other.one");
        Intent tStore = Game.nextStarted();
        assertEquals("com.skt.skaf.A000Z00040", tStore.getPackage());
        assertEquals("market://details?id=com.other.one", tStore.getDataString());
    }

    @Test
    public void webServiceCallsEndInTheirErrorResultWhileTheServiceIsHidden() {
        WSMobirixDoor.MobirixSetUserInfo(context, "player", WSMobirixDoor.PLATFORM_GOOGLEMARKET, "", true);
        // Each web-service call returns an error result instead of throwing. The door info and
        // charge list calls give any RET but 1, and the rank registration gives exactly -1.
        WSMobirixDoor.MX_DOORINFO info = WSMobirixDoor.MobirixDoorInfo(true, true, true, "", 15, 320, 50);
        assertNotEquals(1, info.RET);
        assertNotEquals(1, WSMobirixDoor.MobirixChargeList(context, 15).RET);
        assertEquals(-1, WSMobirixDoor.MobirixRankRegister(0, 4, 0, 0, 0, "", 3).RET);
    }

    /** A charge image whose download breaks off is fetched again the next time. */
    @Test
    public void brokenImageDownloadIsFetchedAgain() throws Exception {
        // Port 0 picks a free port. The handler sends a 200 header with no fixed length, writes 1
        // KB and then throws, so the body breaks off and ChargeGetImage for id 21 returns false.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            throw new IOException("the connection drops");
        });
        server.start();
        try {
            // With no items, offers() only sets the user up so the door is ready before the image
            // call.
            offers();
            assertFalse(WSMobirixDoor.ChargeGetImage(21, "http://127.0.0.1:" + server.getAddress().getPort() + "/i.png"));
        } finally {
            server.stop(0);
        }
        // An existing empty file at a file URI is enough for the same id 21 to succeed, so the
        // earlier failure does not stop the image being fetched again.
        File image = new File(context.getFilesDir(), "image.png");
        new FileOutputStream(image).close();
        assertTrue(WSMobirixDoor.ChargeGetImage(21, image.toURI().toString()));
    }

    @Test
    public void fileUtil() throws Exception {
        assertTrue(FileUtil.isNetworkConnected(context));
        // Clearing the active network info makes isNetworkConnected report false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(FileUtil.isNetworkConnected(context));

        // The encoded text differs from the plain text, and decoding with the same key gives the
        // plain text back.
        String hidden = FileUtil.encodePassword("key", "secret password");
        assertNotEquals("secret password", hidden);
        assertEquals("secret password", FileUtil.decodePassword("key", hidden));

        assertEquals("héllo", FileUtil.decodeString(ByteBuffer.wrap("héllo".getBytes(StandardCharsets.UTF_8)), "UTF-8"));
        // Bytes that are not valid UTF-8 make decodeString return null rather than a string with
        // replacement characters.
        assertNull(FileUtil.decodeString(ByteBuffer.wrap(new byte[]{(byte) 0xff, (byte) 0xfe, (byte) 0xc3}), "UTF-8"));
        File file = new File(context.getFilesDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("line one\nline two".getBytes(StandardCharsets.UTF_8));
        }
        // readFile keeps the newline between the lines and adds none at the end.
        assertEquals("line one\nline two", FileUtil.readFile(file.getPath()));
    }
}
