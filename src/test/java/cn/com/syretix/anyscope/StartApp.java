/*
 * Saves the main screen, waits until the camera's answers make the app start the Wi-Fi panel, then
 * launches that panel with the very intent that was recorded and saves it too.
 */
package cn.com.syretix.anyscope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.com.syretix.anyscope.activities.ControlPanelActivitysdl;
import cn.com.syretix.anyscope.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: Robolectric hosts the app, started from MainActivity, beside the camera
 * stand-in on 127.0.0.1, and each screen is saved as a PNG in target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * Draws the decor view into an ARGB bitmap and writes it as PNG, where the quality value 100
     * has no effect. The target directory must exist, or FileOutputStream throws
     * FileNotFoundException.
     */
    private void save(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    @Test
    public void start() throws Exception {
        save(launch(MainActivity.class, null), "target/main.png");
        waitFor(() -> hasStarted(ControlPanelActivitysdl.class)); // the camera answered
        save(launch(ControlPanelActivitysdl.class, shadowOf(app).getNextStartedActivity()), "target/panel.png");
    }
}
