/*
 * Drives MainActivity against the StandInCamera and checks how it picks the camera type, when it
 * opens the Wi-Fi control panel, how it reacts to the camera's broadcasts, to network changes and
 * to shutdown, and which tab fragment it shows. The private helpers shows, launchMain, info and
 * network build the inputs and checks. launch, host, later, waitFor, forget, send and started come
 * from AppTest. Several tests set the static MainApplication.NotAutoPlay and set it back to false
 * before they end.
 */
package cn.com.syretix.anyscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomNavigationView;

import cn.com.syretix.anyscope.activities.ControlPanelActivitysdl;
import cn.com.syretix.anyscope.activities.MainActivity;
import cn.com.syretix.anyscope.fragments.easyPhotoFragment;
import cn.com.syretix.anyscope.fragments.scanFragment;
import cn.com.syretix.anyscope.fragments.sysMenuFragment;
import cn.com.syretix.anyscope.jieli.ClientManager;
import cn.com.syretix.anyscope.jieli.CommunicationService;
import cn.com.syretix.anyscope.jieli.MainApplication;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * True only when some fragment held by the support fragment manager is of the given class and
     * visible, so a tab counts as shown once its fragment is attached and visible, not merely
     * created.
     */
    private boolean shows(MainActivity main, Class<?> fragment) {
        return main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> fragment.isInstance(f) && f.isVisible());
    }

    @Test
    public void startsWithThreeTabs() throws Exception {
        hostServices = false;
        MainActivity main = launch(MainActivity.class, null);
        assertEquals(CommunicationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Storage is not granted before this launch, so the activity is expected to ask for it on
        // start.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shows(main, scanFragment.class));
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        host();
        assertTrue(shows(main, scanFragment.class)); // the album follows 500 ms later
        later(500);
        assertTrue(shows(main, easyPhotoFragment.class));
        navigation.setSelectedItemId(R.id.navigation_notifications);
        host();
        assertTrue(shows(main, sysMenuFragment.class));
        navigation.setSelectedItemId(R.id.navigation_home);
        host();
        assertTrue(shows(main, scanFragment.class));
    }

    /**
     * Short form of the panel's class name, as started() gives it in these tests.
     */
    private static final String PANEL = ".activities.ControlPanelActivitysdl";

    private MainActivity launchMain() {
        // Storage is granted before launch so no start-up prompt appears;
        // albumLoadsOnceStorageIsGranted shows that autoplay opens no panel while that prompt is
        // up.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch(MainActivity.class, null);
    }

    /**
     * Pairs alternating key and value arguments: info("METHOD", "GETINFO", "VERSION", "y1-20")
     * gives {METHOD=GETINFO, VERSION=y1-20}. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key, and a repeated key keeps its last value.
     */
    private static HashMap<String, String> info(String... pairs) {
        HashMap<String, String> info = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            info.put(pairs[i], pairs[i + 1]);
        }
        return info;
    }

    @Test
    public void wifiCameraFoundByGetInfo() throws Exception {
        hostServices = false;
        // With this VERSION in the GETINFO answer, the test expects device type 8 and the Wi-Fi
        // panel.
        camera.version = "a5pr-2.0";
        // Read before launch, so the wait below passes only once this app instance has sent at
        // least one more UDP heartbeat.
        int heartBeats = camera.heartBeats.get();
        launchMain();
        waitFor(() -> hasStarted(ControlPanelActivitysdl.class));
        assertEquals(8, app.nowUseDevice);
        waitFor(() -> camera.heartBeats.get() > heartBeats);
        forget();
        later(2000); // the reconnect loop has ended
        // No service start in the two seconds after forget() means the activity stopped retrying
        // once the camera was found.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void versionPrefixesAndVerify() {
        hostServices = false;
        // With VERSION null and product 0, the camera's own GETINFO answer opens no panel, so only
        // the answers passed in by hand below do.
        camera.version = null;
        camera.product = 0;
        MainActivity main = launchMain();
        // Each version pairs with the device at the same index. The a5pr, A1SE and comm prefixes
        // give 8, HEITO and sks give 7, y1 gives 5, and w2 gives 4. zz999 and abcd match no listed
        // prefix and also give 4. The bare "sks" and "y1" still give 7 and 5, so the prefix alone
        // decides.
        String[] versions = {"a5pr1", "A1SE1", "comm1", "HEITO1", "sks12", "y1-20", "w2-10", "zz999", "sks", "y1", "abcd"};
        int[] devices = {8, 8, 8, 7, 7, 5, 4, 4, 7, 5, 4};
        for (int i = 0; i < versions.length; i++) {
            forget();
            main.didGetInformation(info("METHOD", "GETINFO", "VERSION", versions[i]));
            // The version string is the assert message, so a failure names its case.
            assertEquals(versions[i], devices[i], app.nowUseDevice);
            assertEquals(PANEL, started());
        }
        // A VERIFY answer with product 100 is expected to open no panel, even after 100 ms.
        main.didGetInformation(info("METHOD", "VERIFY", "product", "100"));
        later(100);
        assertNull(started());
        // Product 99 opens the panel, but not at once: only after 50 ms, with deviceType
        // "jianrong" and device 4.
        main.didGetInformation(info("METHOD", "VERIFY", "product", "99"));
        assertNull(started());
        later(50);
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals("jianrong", panel.getStringExtra("deviceType"));
        assertEquals(4, app.nowUseDevice);
    }

    @Test
    public void accessThenCameraNotices() throws Exception {
        // hostServices keeps its default here, and the device type follows the camera's APP_ACCESS
        // answer: granted gives 1 here, and refused gives 3 in accessRefused.
        camera.version = null;
        camera.product = 0;
        launchMain();
        waitFor(() -> app.nowUseDevice == 1);
        // verify, then PULL_VIDEO_STATUS answered: autoplay opens the panel
        waitFor(() -> hasStarted(ControlPanelActivitysdl.class));
        // Set back to 0 so the wait below can pass only once access is granted again after the
        // drop.
        app.nowUseDevice = 0;
        camera.dropClients(); // reconnect_ctp: connected and granted again
        waitFor(() -> app.nowUseDevice == 1);
        camera.notice("NOT_PLAY 1");
        // The camera's NOT_PLAY notice with code 1 is expected to set the static flag, which is
        // then cleared so later tests start with autoplay allowed.
        waitFor(() -> MainApplication.NotAutoPlay);
        MainApplication.NotAutoPlay = false;
    }

    @Test
    public void accessRefused() throws Exception {
        camera.version = null;
        camera.product = 0;
        camera.grantAccess = false;
        launchMain();
        waitFor(() -> app.nowUseDevice == 3);
    }

    @Test
    public void autoplayBroadcasts() {
        hostServices = false;
        launchMain();
        forget();
        send("com.jieli.dv.running2_autoplay");
        assertEquals(PANEL, started()); // at once, the first time
        // A second autoplay is held back and opens the panel 50 ms later. A third one right after
        // that opens nothing, even after 50 ms.
        send("com.jieli.dv.running2_autoplay");
        assertNull(started());
        later(50);
        assertEquals(PANEL, started());
        send("com.jieli.dv.running2_autoplay");
        later(50);
        assertNull(started());
        // After waitingreplay, which shows no toast in this state, autoplay again opens the panel
        // after a 50 ms delay.
        send("com.jieli.dv.running2_waitingreplay");
        assertNull(ShadowToast.getLatestToast());
        send("com.jieli.dv.running2_autoplay");
        later(50);
        assertEquals(PANEL, started());
    }

    @Test
    public void notPlayUntilHomeButton() {
        hostServices = false;
        MainActivity main = launchMain();
        // notplay sets the flag, which blocks autoplay until scan_play is tapped. That tap starts
        // the service with EXTRA_CMD 1, and autoplay then opens the panel at once again.
        send("com.jieli.dv.running2_notplay");
        assertTrue(MainApplication.NotAutoPlay);
        forget();
        send("com.jieli.dv.running2_autoplay");
        assertNull(started());
        main.findViewById(R.id.scan_play).performClick();
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra(CommunicationService.EXTRA_CMD, 0));
        send("com.jieli.dv.running2_autoplay");
        assertEquals(PANEL, started());
        MainApplication.NotAutoPlay = false;
    }

    @Test
    public void oneRetryLoopAtATime() {
        hostServices = false;
        System.setProperty("anyscope.camera.host", "127.0.0.2"); // no camera answers there
        try {
            launchMain(); // onResume starts the loop
            // Two reconnect broadcasts come on top of the loop started by onResume. After 500 ms
            // exactly one service start with command 1 is expected, so repeated triggers must not
            // start a second loop.
            send("com.jieli.dv.running2_reconnect_ctp");
            send("com.jieli.dv.running2_reconnect_ctp");
            forget();
            later(500);
            assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra(CommunicationService.EXTRA_CMD, 0));
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            System.setProperty("anyscope.camera.host", "127.0.0.1");
        }
    }

    /**
     * Broadcasts a Wi-Fi connectivity change. The coarse State is CONNECTED only for
     * DetailedState.CONNECTED and DISCONNECTED for any other detailed state, so CONNECTING reports
     * DISCONNECTED.
     */
    private void network(NetworkInfo.DetailedState state) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        host();
    }

    @Test
    public void networkDropAndReturn() throws Exception {
        camera.version = null;
        camera.product = 0;
        launchMain();
        waitFor(() -> ClientManager.getClient().isConnected());
        waitFor(() -> hasStarted(ControlPanelActivitysdl.class)); // startPlay used
        hostServices = false;
        // Losing Wi-Fi is expected to disconnect the camera client. After that, waitingreplay
        // shows the enter-camera toast, and autoplay opens the panel at once, as on the first
        // time.
        network(NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(ClientManager.getClient().isConnected());
        send("com.jieli.dv.running2_waitingreplay");
        assertEquals(app.getString(R.string.HomeActivity_enter_camera), ShadowToast.getTextOfLatestToast());
        forget();
        send("com.jieli.dv.running2_autoplay");
        assertEquals(PANEL, started()); // at once again
        network(NetworkInfo.DetailedState.CONNECTED);
        // Wi-Fi coming back starts the service with command 1.
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra(CommunicationService.EXTRA_CMD, 0));
    }

    @Test
    public void shutdown() throws Exception {
        launchMain();
        waitFor(() -> hasStarted(ControlPanelActivitysdl.class));
        closeAll();
        // closeAll is expected to set the device to 255, stop CommunicationService and disconnect
        // the client.
        assertEquals(255, app.nowUseDevice);
        assertEquals(CommunicationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(ClientManager.getClient().isConnected());
        send("com.jieli.dv.running2_notplay");
        assertFalse(MainApplication.NotAutoPlay); // no receiver left behind
    }
}
