/*
 * Opens the help, question-list, home, system-menu and control-panel screens, taps their buttons
 * through click, and checks labels, visibility and the activity or settings action each tap
 * starts, as started() reports it. click calls host() after every tap before the asserts read the
 * screen.
 */
package cn.com.syretix.anyscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.syretix.anyscope.activities.ControlPanelActivitysdl;
import cn.com.syretix.anyscope.activities.ControlPanelActivityuvc;
import cn.com.syretix.anyscope.activities.HelpActivity;
import cn.com.syretix.anyscope.activities.HelpInfoActivity;
import cn.com.syretix.anyscope.activities.HomeActivity;
import cn.com.syretix.anyscope.activities.MainActivity;

import org.junit.Test;

public class ScreensTest extends AppTest {

    private void click(View screen, int id) {
        screen.findViewById(id).performClick();
        host();
    }

    /** Four taps; after each the host draws a frame, which scrolls the pager. */
    private void turnPages(View screen, int button) {
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
        // screen must already be laid out. One bitmap is reused for every frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Four taps from the first page reach the fifth. The help test expects the next button
        // hidden there, and four taps back hide the previous button on the first page.
        for (int page = 1; page < 5; page++) {
            click(screen, button);
            later(1000);
            screen.draw(frame);
        }
    }

    @Test
    public void helpPagesAndFirmwareLabel() throws Exception {
        HelpActivity help = launch(HelpActivity.class, null);
        View screen = help.getWindow().getDecorView();
        TextView firmware = help.findViewById(R.id.help_fw_version_textView);
        // The trailing spaces are part of the expected label.
        assertEquals("App 1.08g    ", ((TextView) help.findViewById(R.id.help_app_version_textView)).getText().toString());
        waitFor(() -> firmware.getText().toString().equals("Fw w2-1.0")); // GETINFO
        assertEquals(View.VISIBLE, firmware.getVisibility());
        // The firmware label shows whichever source came last: GETINFO gives "Fw w2-1.0" from the
        // camera's default version, the TaskCenter line then replaces it, and a CMD_VERSION notice
        // turns it into "HW1.2 SW3.4".
        app.sendCommandToService(1, "192.168.1.1");
        waitFor(() -> firmware.getText().toString().equals(camera.taskText)); // TaskCenter
        camera.notice("CMD_VERSION 1 HW_version=1.2;SW_version=3.4");
        waitFor(() -> firmware.getText().toString().equals("HW1.2 SW3.4")); // version broadcast

        turnPages(screen, R.id.help_next_pageButton);
        assertEquals(View.INVISIBLE, help.findViewById(R.id.help_next_pageButton).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.help_prev_pageButton).getVisibility());
        turnPages(screen, R.id.help_prev_pageButton);
        assertEquals(View.INVISIBLE, help.findViewById(R.id.help_prev_pageButton).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.help_next_pageButton).getVisibility());
        click(screen, R.id.help_backButton);
        assertTrue(help.isFinishing());
    }

    @Test
    public void questionsOpenOneAnswerAtATime() {
        HelpInfoActivity info = launch(HelpInfoActivity.class, null);
        ListView list = info.findViewById(R.id.list_question);
        // Four questions are listed. Opening the second one closes the first, so only one answer
        // shows at a time.
        assertEquals(4, list.getAdapter().getCount());
        click(list.getChildAt(0), R.id.question);
        // Measured and laid out in a 480 by 800 frame so the list has child views to read. It is
        // laid out again after each click so the children show the new state.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.answer).getVisibility());
        click(list.getChildAt(1), R.id.question);
        list.layout(0, 0, 480, 800);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.answer).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.answer).getVisibility());
        click(info.getWindow().getDecorView(), R.id.backup);
        assertTrue(info.isFinishing());
    }

    @Test
    public void homeScreenButtons() {
        HomeActivity home = launch(HomeActivity.class, null);
        View screen = home.getWindow().getDecorView();
        click(screen, R.id.home_help_button);
        assertEquals(".activities.HelpActivity", started());
        click(screen, R.id.home_setting_button);
        assertEquals(Settings.ACTION_SETTINGS, started());
        click(screen, R.id.home_play_button);
        assertEquals(".activities.ControlPanelActivitysdl", started());
        click(screen, R.id.Go2wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started());
    }

    @Test
    public void systemMenuEntries() {
        hostServices = false;
        MainActivity main = launch(MainActivity.class, null);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        host();
        forget();
        View screen = main.getWindow().getDecorView();
        click(screen, R.id.menu_home);
        assertEquals(".activities.HomeActivity", started());
        click(screen, R.id.menu_help);
        assertEquals(".activities.HelpActivity", started());
        click(screen, R.id.menu_help_info);
        assertEquals(".activities.HelpInfoActivity", started());
    }

    @Test
    public void controlPanelsSayWhichCamera() {
        // The label joins the camera kind, nowUseDevice and the deviceType extra. The USB panel
        // gets no extra, which leaves a trailing space after "(nowUseDevice 2)".
        app.nowUseDevice = 4;
        ControlPanelActivitysdl wifi = launch(ControlPanelActivitysdl.class,
                new Intent(app, ControlPanelActivitysdl.class).putExtra("deviceType", "jianrong"));
        assertEquals("Wi-Fi camera (nowUseDevice 4) jianrong",
                ((TextView) wifi.findViewById(R.id.panel_camera)).getText().toString());
        app.nowUseDevice = 2;
        ControlPanelActivityuvc usb = launch(ControlPanelActivityuvc.class, null);
        assertEquals("USB camera (nowUseDevice 2) ", ((TextView) usb.findViewById(R.id.panel_camera)).getText().toString());
        usb.onBackPressed();
        assertTrue(usb.isFinishing());
    }
}
