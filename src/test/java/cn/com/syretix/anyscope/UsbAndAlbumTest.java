/*
 * Checks MainActivity's USB camera path and its album tab. USB devices are built by hand,
 * registered with the shadow UsbManager and announced by broadcast. The album reads from the
 * MediaStore provider below, which is registered under the "media" authority so the app's media
 * queries reach it. Its static rows and query count are shared by every test in the class, so each
 * test sets the rows before launching.
 */
package cn.com.syretix.anyscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;

import cn.com.syretix.anyscope.activities.MainActivity;
import cn.com.syretix.anyscope.easyphoto.models.album.AlbumModel;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class UsbAndAlbumTest extends AppTest {

    /**
     * Shadow.newInstanceOf makes the device without running its constructor, so name, class and
     * subclass are set by reflection. The device is registered without USB permission.
     */
    private UsbDevice usbDevice(String name, int deviceClass, int subclass) {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", name);
        ReflectionHelpers.setField(device, "mClass", deviceClass);
        ReflectionHelpers.setField(device, "mSubclass", subclass);
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        return device;
    }

    private void usb(String action, UsbDevice device, boolean granted) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        host();
    }

    @Test
    public void usbCameraOpensItsPanel() {
        hostServices = false;
        // Class 8 with subclass 6 must not count as a camera, while class 239 with subclass 2
        // does: getUsbDeviceList lists only the latter, though both are attached.
        UsbDevice storage = usbDevice("/dev/bus/usb/001/002", 8, 6);
        // Registered again, now with permission, so even a permitted device of this class opens no
        // panel.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(storage, true);
        MainActivity main = launch(MainActivity.class, null);
        forget();
        usb(UsbManager.ACTION_USB_DEVICE_ATTACHED, storage, false); // not a camera
        assertNull(started());
        UsbDevice camera = usbDevice("/dev/bus/usb/001/003", 239, 2);
        assertEquals(Collections.singletonList(camera), main.getUsbDeviceList());
        // Attaching the camera shows a toast and asks for the CAMERA permission. The USB
        // permission answer then decides: refused opens nothing, and granted opens the UVC panel
        // with device 2.
        usb(UsbManager.ACTION_USB_DEVICE_ATTACHED, camera, false);
        assertEquals(app.getString(R.string.uvc_usb_attach), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        String permission = app.getPackageName() + ".USB_PERMISSION";
        usb(permission, camera, false); // refused
        assertNull(started());
        usb(permission, camera, true);
        assertEquals(".activities.ControlPanelActivityuvc", started());
        assertEquals(2, app.nowUseDevice);
        usb(UsbManager.ACTION_USB_DEVICE_DETACHED, camera, false);
        assertEquals(app.getString(R.string.uvc_usb_detach), ShadowToast.getTextOfLatestToast());
    }

    /** A media store of two photos and a video; it answers the media types asked for. */
    public static class MediaStore extends ContentProvider {
        /**
         * Each row is {name, media type}, and the type is matched against the selection args. "1"
         * marks the two photos and "3" the video, as in MediaStore's image and video media types.
         */
        static String[][] rows = {};
        static int queries;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Counts every query so a test can show that none ran before storage was granted.
            queries++;
            // MatrixCursor.addRow throws IllegalArgumentException unless the row has as many
            // values as the projection has columns, so the caller must ask for exactly two. Null
            // selection args make Arrays.asList throw NullPointerException.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                if (Arrays.asList(args).contains(row[1])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ListView albumTab(MainActivity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        // The album fragment follows the tab change by 500 ms, as in MainActivityTest.
        later(500);
        waitFor(() -> main.findViewById(R.id.album_list) != null);
        return main.findViewById(R.id.album_list);
    }

    @Test
    public void albumLoadsOnceStorageIsGranted() throws Exception {
        hostServices = false;
        Robolectric.setupContentProvider(MediaStore.class, "media");
        MediaStore.rows = new String[][]{{"one.jpg", "1"}, {"two.jpg", "1"}, {"clip.mp4", "3"}};
        MediaStore.queries = 0;
        camera.version = null;
        camera.product = 0; // no panel by GETINFO
        MainActivity main = launch(MainActivity.class, null);
        // Real time for any background loading to run, so a zero count means no query was made,
        // not just a slow one.
        Thread.sleep(100);
        assertEquals(0, MediaStore.queries); // not without permission
        forget();
        send("com.jieli.dv.running2_autoplay");
        assertNull(started()); // not while the prompt is up
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 with a granted result stands for the user's answer to the prompt. The
        // permission is granted on the shadow first, so later checks see it too.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        send("com.jieli.dv.running2_autoplay");
        assertEquals(".activities.ControlPanelActivitysdl", started());
        // Three items means the album asked for both the image and video types, since the provider
        // returns only rows whose type is among the selection args.
        waitFor(() -> AlbumModel.getInstance().getAlbumItems().size() == 3);
        assertEquals(3, albumTab(main).getAdapter().getCount());
    }

    @Test
    public void emptyMediaStoreGivesAnEmptyAlbum() throws Exception {
        hostServices = false;
        Robolectric.setupContentProvider(MediaStore.class, "media");
        // No rows at all: the adapter must be empty and the album_empty view visible.
        MediaStore.rows = new String[0][];
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class, null);
        ListView album = albumTab(main);
        waitFor(() -> AlbumModel.getInstance().getAlbumItems().isEmpty());
        assertEquals(0, album.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.album_empty).getVisibility());
    }
}
