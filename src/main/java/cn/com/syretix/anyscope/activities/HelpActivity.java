/*
 * Shows a paged help screen and fills a firmware-version label from whichever of three reply paths
 * answers. onCreate binds views and attaches a pager adapter whose pages come from
 * HelpPageFragment. It then asks BWSocket for info, registers a broadcast receiver, sends a
 * CMD_VERSION GET through ClientManager and installs a TaskCenter callback. Replies can arrive as
 * broadcasts in helpReceiver, through didGetInformation or through the TaskCenter callback, and
 * each of these writes fwVerTextView, so the last one to arrive decides the text. onDestroy undoes
 * the receiver and both callbacks set up in onCreate.
 */
package cn.com.syretix.anyscope.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import cn.com.syretix.anyscope.BuildConfig;
import cn.com.syretix.anyscope.R;
import cn.com.syretix.anyscope.fragments.HelpPageFragment;
import cn.com.syretix.anyscope.jieli.ClientManager;
import cn.com.syretix.anyscope.widget.bwsocket.BWSocket;
import cn.com.syretix.anyscope.widget.bwsocket.TaskCenter;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

import java.util.HashMap;

public class HelpActivity extends FragmentActivity implements BWSocket.BWSocketCallback {

    /**
     * ButterKnife.bind in onCreate fills these fields through HelpActivity_ViewBinding, so they
     * are null before that call. They must stay non-private because the binding class assigns them
     * directly.
     */
    @BindView(R.id.help_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.help_backButton)
    ImageButton backButton;
    @BindView(R.id.help_next_pageButton)
    ImageButton nextPageButton;
    @BindView(R.id.help_prev_pageButton)
    ImageButton prevPageButton;
    @BindView(R.id.help_fw_version_textView)
    TextView fwVerTextView;
    @BindView(R.id.help_app_version_textView)
    TextView appVerTextView;

    /**
     * Set on mViewPager in onCreate. updateButtonState reaches the adapter through the pager, not
     * through this field.
     */
    private PagerAdapter mPagerAdapter;
    private String tag = "helpActivity";
    /**
     * The shared BWSocket instance. This activity is its callback from onCreate until onDestroy
     * clears it.
     */
    private BWSocket asyncSocket;
    /**
     * Holds the latest TaskCenter text so the posted Runnable can read it on the UI thread. A
     * second callback before the Runnable runs replaces it, and the newer text is shown.
     */
    private String taskText;
    private String bat;
    private String versionName;
    private String info;

    /**
     * Handles the three device broadcasts registered in onCreate. Only the version action changes
     * the UI; the sensor-type and battery cases just log.
     */
    private BroadcastReceiver helpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            // A null context or intent leaves action null. TextUtils.isEmpty then rejects it
            // together with an empty action string.
            if (context != null && intent != null) {
                action = intent.getAction();
            } else {
                action = null;
            }
            if (!TextUtils.isEmpty(action)) {

                byte actionCase = -1;

                // Matches on hashCode first, then confirms with equals. A hash hit whose string
                // differs falls into the next case, whose equals also fails, so actionCase stays -1
                // and nothing is handled.
                switch (action.hashCode()) {
                    case -1387310110:
                        if (action.equals("com.jieli.dv.running2_type")) {
                            actionCase = 1;
                            break;
                        }
                    case -1975371984:
                        if (action.equals("com.jieli.dv.running2_version")) {
                            actionCase = 0;
                            break;
                        }
                    case 940903583:
                        if (action.equals("com.jieli.dv.running2_batstatus")) {
                            actionCase = 2;
                            break;
                        }
                }

                // actionCase is 0 for version, 1 for sensor type, 2 for battery status. -1 means an
                // unknown action and is ignored.
                switch (actionCase) {
                    case 0:
                        String hwVersion = intent.getStringExtra("HW_version");
                        String swVersion = intent.getStringExtra("SW_version");
                        Log.e("arsen", "help activity h w" + hwVersion + "   sw" + swVersion);

                        // A missing extra is concatenated as "null": hwVersion "1.0" with no
                        // SW_version shows "HW1.0 SWnull".
                        fwVerTextView.setVisibility(View.VISIBLE);
                        fwVerTextView.setText("HW" + hwVersion + " SW" + swVersion);
                        break;

                    case 1:
                        String pid = intent.getStringExtra("PID");
                        Log.e("arsen", "SENSOR  0" + pid);
                        break;

                    case 2:
                        String level = intent.getStringExtra("level");
                        Log.e("arsen", "bat level" + level);
                        break;

                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set this activity to full screen mode, this setting must be set before setContentView called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_help);

        ButterKnife.bind(this);

        mPagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // The label stays hidden until one of the three reply paths sets its text.
        fwVerTextView.setVisibility(View.INVISIBLE);

        asyncSocket = BWSocket.getInstance();
        // The callback is set before getInfo so that the reply can be delivered to
        // didGetInformation.
        asyncSocket.setCallback(this);
        asyncSocket.getInfo();

        showAppVersion();

        // The receiver is registered before getVersion sends its request, so a version broadcast
        // that answers the request finds the receiver already in place.
        IntentFilter intentFilter = new IntentFilter("com.jieli.dv.running2_version");
        intentFilter.addAction("com.jieli.dv.running2_type");
        intentFilter.addAction("com.jieli.dv.running2_batstatus");
        registerReceiver(helpReceiver, intentFilter);
        getVersion();

        // This callback can arrive off the UI thread, so the view update is posted with
        // runOnUiThread. It shows the label with the text.
        TaskCenter.sharedCenter().setReceivedCallback(new TaskCenter.OnReceiveCallbackBlock() {
            @Override
            public void callback(String text) {
                taskText = text;
                HelpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fwVerTextView.setText(taskText);
                        fwVerTextView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate. A receiver or callback left registered
        // would leak the activity.
        unregisterReceiver(helpReceiver);
        // Nulling the callbacks stops the shared BWSocket and TaskCenter from touching this
        // activity's views once it is gone.
        asyncSocket.setCallback(null);
        TaskCenter.sharedCenter().setReceivedCallback(null);
        super.onDestroy();
    }

    /**
     * Sends a GET for topic CMD_VERSION through the shared client. The response code only reports
     * the send: 1 counts as success and any other code is logged. The version itself is not in
     * this response; the receiver and callbacks set up in onCreate are what show it.
     */
    private void getVersion() {

        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("CMD_VERSION");
        settingCmd.setOperation("GET");
        ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
                if (integer != 1) {
                    Log.e(tag, "code" + integer);
                }
            }
        });

    }

    /**
     * Same send-and-log pattern as getVersion, for topic CMD_SENSOR_TYPE. A running2_type
     * broadcast is only logged by helpReceiver.
     */
    private void getPid() {

        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("CMD_SENSOR_TYPE");
        settingCmd.setOperation("GET");
        ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
                if (integer != 1) {
                    Log.e(tag, "code" + integer);

                }
            }
        });

    }


    private void showAppVersion() {
        // With VERSION_NAME "1.08g" the label reads "App 1.08g    ", trailing spaces included.
        appVerTextView.setText("App " + BuildConfig.VERSION_NAME + "    ");
    }

    private void updateButtonState() {
        // instantiateItem returns the fragment the adapter holds for the current position, or
        // creates one. That fragment's own page number is what decides the buttons.
        int index = ((HelpPageFragment) mViewPager.getAdapter()
                .instantiateItem(mViewPager, mViewPager.getCurrentItem())).getPageNumber();
        int count = HelpPageFragment.getPageNumbers();
        prevPageButton.setVisibility((index == 0) ? View.INVISIBLE : View.VISIBLE);
        // --count only changes the local value, giving the last index. With 5 pages, count becomes
        // 4, so next hides at index 4 and prev hides at index 0.
        nextPageButton.setVisibility((index == --count) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The binding class forwards ViewPager's onPageScrolled here. ViewPager calls it repeatedly
     * while a page moves, so the button state is recomputed on every frame of a swipe.
     */
    @OnPageChange(value = R.id.help_viewPager,
                  callback = OnPageChange.Callback.PAGE_SCROLLED)
    public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
        updateButtonState();
    }

    @OnClick({R.id.help_backButton, R.id.help_next_pageButton, R.id.help_prev_pageButton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_backButton:
                this.finish();
                break;

            case R.id.help_next_pageButton:
                // The buttons are already hidden at the ends by updateButtonState, and ViewPager
                // clamps the requested index to its page range.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;

            case R.id.help_prev_pageButton:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * Pages are created on demand by HelpPageFragment.create(position). FragmentStatePagerAdapter
     * may destroy off-screen fragments and later restore them from saved state, so a page fragment
     * need not live as long as the activity.
     */
    private class HelpPagerAdapter extends FragmentStatePagerAdapter {
        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HelpPageFragment.create(position);
        }

        @Override
        public int getCount() {
            return HelpPageFragment.getPageNumbers();
        }
    }

    /**
     * Connection events from BWSocket need no action on this screen.
     */
    @Override
    public void didConnectToHost(String host, int port) {

    }

    @Override
    public void didDisconnectFromHost() { }

    /**
     * Only a reply with METHOD GETINFO and a VERSION entry changes the label: {METHOD=GETINFO,
     * VERSION=2.1} shows "Fw 2.1", and a missing key returns early. It updates views directly, so
     * it must be called on the UI thread.
     */
    @Override
    public void didGetInformation(HashMap<String, String> info) {
        String method = info.get("METHOD");
        if (method == null) {
            return;
        }

        // compareTo returning 0 is an exact, case-sensitive match, the same test as equals.
        if (method.compareTo("GETINFO") == 0) {
            String version = info.get("VERSION");
            if (version == null) {
                return;
            }

            fwVerTextView.setText("Fw " + version);
            fwVerTextView.setVisibility(View.VISIBLE);
        }

    }
}
