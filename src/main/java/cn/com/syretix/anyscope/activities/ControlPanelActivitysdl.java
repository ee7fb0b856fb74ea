/*
 * Shows the camera control panel full screen with one label built from the panel_camera string,
 * filled with cameraName(), the application's nowUseDevice and the deviceType extra. Subclasses
 * change only cameraName() to name another kind of camera.
 */
package cn.com.syretix.anyscope.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.syretix.anyscope.R;
import cn.com.syretix.anyscope.jieli.MainApplication;

/**
 * Control panel of the Wi-Fi camera. The live picture comes from the device; a placeholder
 * stands in for it here.
 */
public class ControlPanelActivitysdl extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_control_panel);
        // A missing deviceType extra becomes "" so the label never shows the text null.
        String deviceType = getIntent().getStringExtra("deviceType");
        ((TextView) findViewById(R.id.panel_camera)).setText(getString(R.string.panel_camera, cameraName(),
                MainApplication.getApplication().nowUseDevice, deviceType == null ? "" : deviceType));
    }

    protected String cameraName() {
        return "Wi-Fi";
    }
}
