/*
 * Home screen whose four buttons each start another screen: the help pages, the system settings,
 * the Wi-Fi control panel and the system Wi-Fi settings. ButterKnife binds the views and sends all
 * four clicks to one handler.
 */
package cn.com.syretix.anyscope.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.syretix.anyscope.R;

/**
 * Home screen: help, the system settings, the camera and the Wi-Fi settings.
 */
public class HomeActivity extends AppCompatActivity {

    @BindView(R.id.home_help_button)
    ImageButton mHelpButton;
    @BindView(R.id.home_setting_button)
    ImageButton mSettingButton;
    @BindView(R.id.home_play_button)
    ImageButton mPlayButton;
    @BindView(R.id.home_linearLayout)
    LinearLayout mLinearLayout;
    @BindView(R.id.Go2wifi)
    Button mGo2wifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        // Must come after setContentView, because ButterKnife looks up the bound views in the
        // layout just set.
        ButterKnife.bind(this);
    }

    /**
     * Chooses the screen by view id; an id not listed falls through to default and does nothing.
     */
    @OnClick({R.id.home_help_button, R.id.home_setting_button, R.id.home_play_button, R.id.Go2wifi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_help_button:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.home_setting_button:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case R.id.home_play_button:
                // Starts the Wi-Fi panel without a deviceType extra, so its label shows an empty
                // device type.
                startActivity(new Intent(this, ControlPanelActivitysdl.class));
                break;
            case R.id.Go2wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            default:
                break;
        }
    }
}
