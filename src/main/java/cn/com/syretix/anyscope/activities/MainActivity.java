/*
 * Hosts the three bottom-navigation fragments, looks for a camera over Wi‑Fi or USB, and opens the
 * matching control-panel activity once one is found. onResume, network broadcasts and the
 * reconnect broadcast all call connectDevice. It asks the service to connect, queries the shared
 * socket for device info and reposts itself every 500 ms until isGoPlay is set. Replies come back
 * through didGetInformation, the connect-state listener and mainReceiver. These set the shared
 * nowUseDevice value on the application and start the panel. USB events come from USBMonitor,
 * registered in onStart; onDestroy unregisters it along with both receivers, the service and both
 * clients.
 */
package cn.com.syretix.anyscope.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syretix.anyscope.R;
import cn.com.syretix.anyscope.easyphoto.EasyPhotos;
import cn.com.syretix.anyscope.easyphoto.models.album.AlbumModel;
import cn.com.syretix.anyscope.fragments.easyPhotoFragment;
import cn.com.syretix.anyscope.fragments.scanFragment;
import cn.com.syretix.anyscope.fragments.sysMenuFragment;
import cn.com.syretix.anyscope.jieli.ClientManager;
import cn.com.syretix.anyscope.jieli.CommunicationService;
import cn.com.syretix.anyscope.jieli.Dbug;
import cn.com.syretix.anyscope.jieli.MainApplication;
import cn.com.syretix.anyscope.jieli.WifiHelper;
import cn.com.syretix.anyscope.other.PowerManage;
import cn.com.syretix.anyscope.widget.bwsocket.AYSocket;
import cn.com.syretix.anyscope.widget.bwsocket.BWSocket;
import cn.com.syretix.anyscope.widget.bwsocket.TaskCenter;
import cn.com.syretix.anyscope.widget.bwsocket.UdpTaskCenter;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.utils.Constants;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback, BWSocket.BWSocketCallback {


    private String tag = "HomeActivity";

    /**
     * Returns what the monitor lists for the first filter read from the device_filter XML
     * resource. Returns null before mUSBMonitor exists (it is built at the end of onCreate) or
     * when no filter list is read. Only that first filter is passed, so devices that match later
     * entries are not returned.
     */
    public List<UsbDevice> getUsbDeviceList() {
        List<DeviceFilter> deviceFilters = DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.device_filter);
        if (mUSBMonitor == null || deviceFilters == null) {
            return null;
        }
        return mUSBMonitor.getDeviceList(deviceFilters.get(0));
    }


    private Thread DeviceScanthread;
    /**
     * Filled from the version broadcast's extras; a missing extra leaves the field null.
     */
    private String HW_V = "";
    private String SW_V = "";
    /**
     * Result of the last verify broadcast; it is false when the extra is absent.
     */
    private boolean isVerify = false;
    private boolean isJianrongDevice = false;
    /**
     * Every connectDevice call resets this to 3. The path that identifies the device then writes 0
     * (socket GETINFO), 1 (socket VERIFY) or 2 (USB connect).
     */
    private int deviceType = 3;
    private boolean isGoUvc = false;
    private boolean isWifiDis = false;
    /**
     * One-shot gate for the delayed autoplay launch. It is cleared when that launch is queued and
     * re-armed by the waiting-replay broadcast.
     */
    private boolean isAutoPlay = true;
    /**
     * Set at the end of onCreate and whenever the network drops. The next autoplay broadcast then
     * starts the control panel at once and clears it.
     */
    private boolean startPlay = false;
    /**
     * True between onResume and onPause. connectDevice and the autoplay broadcast do nothing while
     * it is false.
     */
    private boolean isInfront = false;
    /**
     * Set by the not-play broadcast and restored from the saved bundle in onCreate; cleared by
     * setAutoPlay. While it is true, connectDevice returns early and autoplay broadcasts are
     * ignored.
     */
    private boolean notAutoPlay = false;
    /**
     * True while a storage or camera permission prompt is open. The autoplay broadcast returns
     * early meanwhile, and onRequestPermissionsResult clears it.
     */
    private boolean reqPermission = false;
    private MainApplication mApplication;
    private boolean isInTop = true;

    /**
     * Once true, connectTask stops calling connectDevice. A successful access reply, a socket info
     * or verify reply, or a USB connection sets it. Nothing in this class sets it back to false.
     */
    private boolean isGoPlay = false;

    private String randomNo = "1122334455667788";


    private TextView mTextMessage;

    /**
     * Kept false, so connectDevice requests device info from the socket on each attempt that
     * passes its early checks.
     */
    private boolean VERIFYAPP = false;

    /**
     * Compared by reference in switchFragment; it is hidden before another fragment is shown.
     */
    private Fragment currentFragment;
    private Fragment scanFragment;
    private Fragment easyPhotoFragment;
    private Fragment sysmenuFragment;
    /**
     * Home rebinds the socket callback to this activity before showing the scan fragment, so
     * socket replies reach didGetInformation again.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    asyncSocket.setCallback(MainActivity.this);
                    switchFragment(scanFragment);
                    return true;
                case R.id.navigation_dashboard:
                    // The switch happens 500 ms later on the UI thread.
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            switchFragment(easyPhotoFragment);
                        }
                    };

                    // Each tap posts its own task. Repeated taps queue repeated switches, but only
                    // the first changes anything, because switchFragment returns once
                    // easyPhotoFragment is current.
                    autoPlayHandler.postDelayed(task, 500);
                    return true;
                case R.id.navigation_notifications:
                    switchFragment(sysmenuFragment);
                    return true;
            }
            // Returning false for an unknown id tells the navigation view not to mark it selected.
            return false;
        }
    };


    /**
     * Shared singleton. This activity sets itself as the callback in onCreate and again from the
     * Home tab.
     */
    private BWSocket asyncSocket;
    private AYSocket anywiiSocket;


    public WifiHelper mWifiHelper;


    private boolean isFirstVersionW2 = false;

    /**
     * Handles the connection service's status broadcasts. It is registered on the application
     * context in onCreate with the actions listed there.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null)
                return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            switch (action) {
                // On success nowUseDevice becomes 1. The pull-status request goes out whether or
                // not verification passed.
                case "com.jieli.dv.running2_verify":
                    isVerify = intent.getBooleanExtra("verify_ret", false);
                    if (isVerify) {
                        getPullStatus();
                        mApplication.nowUseDevice = 1;
                    }
                    getPullStatus();
                    break;

                case "com.jieli.dv.running2_batstatus":
                    intent.getStringExtra("PID");

                    break;
                // The version action is in the filter, so these fields hold the most recently
                // reported hardware and software versions.
                case "com.jieli.dv.running2_version":
                    HW_V = intent.getStringExtra("HW_version");
                    SW_V = intent.getStringExtra("SW_version");
                    break;
                case "com.jieli.dv.running2_type":
                    intent.getStringExtra("PID");

                    break;

                // Ignored while autoplay is off, while a permission prompt is open, or while the
                // activity is in the background. With startPlay pending (after onCreate or a
                // network drop), the panel starts at once. Otherwise isAutoPlay allows one launch
                // 50 ms later, and further broadcasts launch nothing until the waiting-replay
                // action re-arms it.
                case "com.jieli.dv.running2_autoplay":
                    if (notAutoPlay) {
                        break;
                    }
                    if (reqPermission) {
                        return;
                    }
                    if (!isInfront)
                        break;
                    Log.e("arsen", "ACTION_AUTO_PLAY" + startPlay + "isAutoPlay" + isAutoPlay);
                    if (startPlay) {
                        Intent startDrivingIntent = new Intent(MainActivity.this, ControlPanelActivitysdl.class);
                        startActivity(startDrivingIntent);
                        startPlay = false;
                    } else if (isAutoPlay) {
                        Runnable playTask = new Runnable() {
                            @Override
                            public void run() {
                                Intent startDrivingIntent = new Intent(MainActivity.this, ControlPanelActivitysdl.class);
                                startActivity(startDrivingIntent);
                            }
                        };
                        isAutoPlay = false;
                        autoPlayHandler.removeCallbacks(playTask);
                        autoPlayHandler.postDelayed(playTask, 50);
                    }

                    break;
                case "com.jieli.dv.running2_replay":
                    break;
                // Re-arms isAutoPlay for the next autoplay broadcast. The toast shows only while a
                // startPlay launch is still pending.
                case "com.jieli.dv.running2_waitingreplay":

                    if (startPlay)
                        Toast.makeText(MainActivity.this, R.string.HomeActivity_enter_camera, Toast.LENGTH_LONG).show();
                    isAutoPlay = true;
                    break;
                case "com.jieli.dv.running2_reconnect_ctp":

                    // Goes through connectDevice, so it has no effect while the activity is in the
                    // background or autoplay is off.
                    connectDevice("192.168.1.1");
                    break;
                case "com.jieli.dv.running2_notplay":
                    // The flag is mirrored into the application's static field, and
                    // onSaveInstanceState keeps the activity's copy across recreation.
                    notAutoPlay = true;
                    MainApplication.NotAutoPlay = true;
                    Log.e(tag, "ACTION_WAITING_NOT_REPLAY" + notAutoPlay);
                    break;
            }
        }
    };
    private AlbumModel albumModel;
    private Handler autoPlayHandler;
    private boolean isNewDevice = false;
    private List<ScanResult> mWifiList = new ArrayList<>();

    private List<ScanResult> mNeedWifiList = new ArrayList<>();


    private boolean isFindWifi = false;
    private boolean isShowWifiList = false;
    private boolean stopScanThread = false;
    private MainActivityNetworkConnectChangedReceiver networkRec;
    private USBMonitor mUSBMonitor;
    /**
     * Callbacks from USBMonitor; they arrive between register in onStart and unregister in
     * onDestroy.
     */
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            // The camera prompt is asynchronous, so the USB permission request below does not wait
            // for its answer.
            reqCamera();
            // Permission is asked for the attached device when the first filter takes it.
            List<UsbDevice> devices = getUsbDeviceList();
            if (devices != null && devices.contains(device)) {
                mUSBMonitor.requestPermission(device);
            }
            Toast.makeText(MainActivity.this, R.string.uvc_usb_attach, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDettach(UsbDevice device) {
            Toast.makeText(MainActivity.this, R.string.uvc_usb_detach, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            // A granted USB device opens the UVC panel, with nowUseDevice and deviceType both set
            // to 2. Setting isGoPlay ends the Wi‑Fi retry loop.
            MainApplication.getApplication().nowUseDevice = 2;
            deviceType = 2;
            isGoUvc = true;
            Intent intent = new Intent(MainActivity.this, ControlPanelActivityuvc.class);
            isGoPlay = true;
            startActivity(intent);
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        }

        @Override
        public void onCancel(UsbDevice device) {

        }
    };
    /**
     * Registered by connectDevice. Codes -1 and 1 disconnect the client, 0 starts the access
     * request with the app version, and 3 or 4 only set the flag.
     */
    private final OnConnectStateListener deviceConnectStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer code) {
            Dbug.e(tag, "--onStateChanged-- " + Constants.getConnectDescription(code));
            switch (code) {
                case -1:
                case 1:
                    Dbug.e(tag, "Disconnect with device!!! Code=" + code);
                    ClientManager.getClient().disconnect();
                    break;
                case 0:
                    Dbug.e(tag, "Third, connect device success...");

                    // The reply decides how the device is used. A code of 1 sets nowUseDevice to 1
                    // and sets isGoPlay, which stops the retry loop. Any other code sets
                    // nowUseDevice to 3 and leaves the loop running.
                    ClientManager.getClient().tryToAccessDevice(String.valueOf(mApplication.getAppVersion()), new SendResponse() {
                        @Override
                        public void onResponse(Integer code) {
                            if (code != 1) // 鉴权失败
                            {
                                Dbug.e(tag, "Send failed!!!");
                                isJianrongDevice = true;
                                mApplication.nowUseDevice = 3;
                            } else {
                                isGoPlay = true;
                                isJianrongDevice = false;
                                mApplication.nowUseDevice = 1;
                                Dbug.e(tag, "tryToAccessDevice  ok  d!!!");
                            }
                        }
                    });
                    break;
                case 3:
                case 4:
                    isJianrongDevice = true;
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * mainReceiver is registered only after autoPlayHandler and mApplication are set, because its
     * handlers use both. mUSBMonitor is created last, but still before onStart registers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        //首先需要申请读写权限。
        reqPer();

        scanFragment = new scanFragment();
        easyPhotoFragment = new easyPhotoFragment();
        sysmenuFragment = new sysMenuFragment();

        // The first call, with no current fragment, adds the scan fragment to the container.
        switchFragment(scanFragment);
        // Restores the flag saved by onSaveInstanceState; a fresh start leaves autoplay on.
        notAutoPlay = savedInstanceState != null && savedInstanceState.getBoolean("notAutoPlay");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mApplication = MainApplication.getApplication();

        startService(new Intent(this, CommunicationService.class));

        asyncSocket = BWSocket.getInstance();

        asyncSocket.setCallback(this);
        // Wifi
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // 判断Wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        Log.e(tag, "onCreate reqPermission" + reqPermission);
        autoPlayHandler = new Handler();
        // register receiver
        IntentFilter intentFilter = new IntentFilter("com.jieli.dv.running2_verify");
        intentFilter.addAction("com.jieli.dv.running2_replay");
        intentFilter.addAction("com.jieli.dv.running2_autoplay");
        intentFilter.addAction("com.jieli.dv.running2_waitingreplay");
        intentFilter.addAction("com.jieli.dv.running2_notplay");
        intentFilter.addAction("com.jieli.dv.running2_reconnect_ctp");
        intentFilter.addAction("com.jieli.dv.running2_version");

        // mainReceiver is registered on the application context, and networkRec on the activity.
        // onDestroy unregisters both.
        registerAppReceiver(getApplicationContext(), mainReceiver, intentFilter);


        // the network receiver reuses the same filter with the network actions added
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkRec = new MainActivityNetworkConnectChangedReceiver();
        registerAppReceiver(this, networkRec, intentFilter);

        // Makes the first autoplay broadcast after creation start the control panel at once, not
        // after the 50 ms delay.
        startPlay = true;

        //uvc begin
        mUSBMonitor = new USBMonitor(this, mOnDeviceConnectListener);
        //uvc end
    }


    /**
     * On API 33 and later the receiver is registered as not exported, so only this app and the
     * system can deliver to it. Older levels use the plain overload.
     */
    private void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Configures the picker with video enabled and a count of 9999, then starts an album query.
     * Its callback posts an empty task to the UI thread. It runs from reqPer, or from
     * onRequestPermissionsResult when the first result is a grant. The camera prompt uses the same
     * request code, so granting the camera also runs it.
     */
    private void initAlbum() {
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())//参数说明：上下文，是否返回相机选择图片，图片加载引擎
                .setVideo(true)
                .setCount(9999);

        AlbumModel.CallBack callBack = new AlbumModel.CallBack() {
            @Override
            public void onAlbumWorkedCallBack() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });
            }

        };
        albumModel = AlbumModel.getInstance();//初始化相册模型
        albumModel.query(this, callBack);
    }

    /**
     * Adds a fragment the first time it is shown, and afterwards only hides and shows, so each
     * fragment stays attached. Example: Home, Settings, Home hides scan and adds settings, then
     * hides settings and shows scan again. Asking for the fragment already current does nothing.
     */
    private void switchFragment(Fragment theFragment) {
        if (currentFragment == theFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            transaction.add(R.id.fragmentcontainer, theFragment).commit();
            currentFragment = theFragment;
        } else {
            if (!theFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fragmentcontainer, theFragment).commit();
            } else {
                transaction.hide(currentFragment).show(theFragment).commit();
            }
            currentFragment = theFragment;
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant entry is checked. Every result is then forwarded to all attached
        // fragments.
        Log.e("arsen", "onRequestPermissionsResult" + requestCode + " grantResults" + grantResults.length
                + (grantResults.length > 0 ? " grantResults" + grantResults[0] : ""));
        // the permission prompt is answered, so autoplay broadcasts count again
        reqPermission = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            initAlbum();

        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Guards against a null fragment list before iterating.
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            //这里就会执行fragment的onRequestPermissionsResult
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Below API 23, permissions are granted at install, so the album is built at once. Otherwise
     * it is built at once when storage is already granted. If not, it waits for
     * onRequestPermissionsResult, and reqPermission blocks autoplay until the prompt is answered.
     */
    private void reqPer() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                reqPermission = true;
            } else {
                initAlbum();
            }
        } else {
            initAlbum();
        }
    }

    /**
     * The camera permission is requested at runtime only on API 26 and later, using request code
     * 1, the same code as the storage request.
     */
    private void reqCamera() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            reqPermission = true;
        }
    }

    @Override
    protected void onStart() {
        Log.e(tag, "onStart");
        super.onStart();
        mUSBMonitor.register();
        isInTop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isInfront = true;
        // Each return to the foreground starts a new attempt. isInfront must be set first, because
        // connectDevice returns early without it.
        connectDevice("192.168.1.1");
        Log.e(tag, "onResume");


    }


    @Override
    protected void onPause() {
        super.onPause();
        // After this, pending connectTask runs still call connectDevice, but it returns before
        // reposting, so the retry loop ends.
        isInfront = false;
        Log.e(tag, "pause1");


    }


    @Override
    protected void onStop() {
        super.onStop();
        isInTop = false;
    }


    @Override
    protected void onDestroy() {
        // mainReceiver is unregistered from the application context it was registered on, and
        // networkRec from this activity. nowUseDevice is set to 255 on the shared application, and
        // both socket clients are disconnected.
        mUSBMonitor.unregister();

        stopScanThread = true;
        MainApplication.getApplication().nowUseDevice = 255;
        Log.e(tag, "ondestory notAutoPlay" + notAutoPlay);
        stopService(new Intent(this, CommunicationService.class));
        unregisterReceiver(networkRec);
        getApplicationContext().unregisterReceiver(mainReceiver);
        TaskCenter.sharedCenter().disconnect();
        ClientManager.getClient().disconnect();
        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Log.e(tag, "save bubdle" + notAutoPlay);

        // Read back in onCreate so the not-autoplay choice outlives recreation.
        outState.putBoolean("notAutoPlay", notAutoPlay);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void didConnectToHost(String host, int port) {
    }

    @Override
    public void didDisconnectFromHost() {
    }

    /**
     * GETINFO with a VERSION value chooses nowUseDevice from the version prefix and opens the
     * control panel. VERIFY with a product from 1 to 99 opens it after 50 ms, with the deviceType
     * extra set. Both branches set isGoPlay, which ends the connect retry loop.
     */
    @Override
    public void didGetInformation(HashMap<String, String> msg) {
        String method = msg.get("METHOD");
        if (method != null && method.compareTo("GETINFO") == 0) {
            String versionString = msg.get("VERSION");
            Log.e("arsen", "1versionString" + versionString);
            if (versionString != null) {
                isJianrongDevice = true;
                isGoPlay = true;
                deviceType = 0;
                if (isFirstVersionW2) {
                    MainApplication.getApplication().nowUseDevice = 4;
                    Intent startDrivingIntent = new Intent(this, ControlPanelActivitysdl.class);
                    startActivity(startDrivingIntent);
                    isFirstVersionW2 = false;
                }
                // Prefixes are matched case-insensitively, in this order. A version shorter than a
                // prefix does not match it.
                String sub = versionString.substring(0, Math.min(4, versionString.length()));


                if (sub.equalsIgnoreCase("a5pr") || sub.equalsIgnoreCase("a1se") || sub.equalsIgnoreCase("comm")) {

                    // Devices in this group also get UDP listening on port 8990, a heartbeat task,
                    // and the new-device mark in PowerManage before the panel opens.
                    UdpTaskCenter.sharedCenter().listen("192.168.1.1", 8990);
                    UdpTaskCenter.sharedCenter().heartBeatTask();
                    MainApplication.getApplication().nowUseDevice = 8;

                    isNewDevice = true;
                    PowerManage.getPowerMange().setNewDevice(isNewDevice);

                    Intent startDrivingIntent = new Intent(this, ControlPanelActivitysdl.class);
                    startActivity(startDrivingIntent);

                } else if (versionString.regionMatches(true, 0, "HEITO", 0, 5)) {
                    MainApplication.getApplication().nowUseDevice = 7;
                    Intent startDrivingIntent = new Intent(this, ControlPanelActivitysdl.class);
                    startActivity(startDrivingIntent);

                } else if (versionString.regionMatches(true, 0, "sks", 0, 3)) {
                    MainApplication.getApplication().nowUseDevice = 7;
                    Intent startDrivingIntent = new Intent(this, ControlPanelActivitysdl.class);
                    startActivity(startDrivingIntent);

                } else if (versionString.regionMatches(true, 0, "y1", 0, 2)) {
                    deviceType = 0;
                    MainApplication.getApplication().nowUseDevice = 5;
                    Intent startDrivingIntent = new Intent(this, ControlPanelActivitysdl.class);
                    startActivity(startDrivingIntent);
                } else if (versionString.regionMatches(true, 0, "w2", 0, 2)) {
                    deviceType = 0;
                    MainApplication.getApplication().nowUseDevice = 4;
                    Intent startDrivingIntent = new Intent(this, ControlPanelActivitysdl.class);
                    startActivity(startDrivingIntent);
                } else {
                    deviceType = 0;
                    MainApplication.getApplication().nowUseDevice = 4;
                    Intent startDrivingIntent = new Intent(this, ControlPanelActivitysdl.class);
                    startActivity(startDrivingIntent);
                }

            }
        } else if (method != null && method.compareTo("VERIFY") == 0) {
            // parseInt throws NumberFormatException on a missing or non-numeric product value.
            // Products outside 1 to 99 still set isGoPlay, which ends the retry loop without
            // opening anything.
            int product = Integer.parseInt(msg.get("product"));
            Log.e("arsen", "product" + product);

            isJianrongDevice = true;
            isGoPlay = true;
            if (product >= 1 && product < 100) {
                deviceType = 1;
                MainApplication.getApplication().nowUseDevice = 4;
                isGoPlay = true;

                Runnable playTask = new Runnable() {
                    @Override
                    public void run() {
                        Intent startDrivingIntent = new Intent(MainActivity.this, ControlPanelActivitysdl.class);
                        startDrivingIntent.putExtra("deviceType", "jianrong");
                        startActivity(startDrivingIntent);
                    }
                };
                autoPlayHandler.removeCallbacks(playTask);
                autoPlayHandler.postDelayed(playTask, 50);


            }

        }
    }

    /**
     * Only the connectivity action changes state. A connected and available Wi‑Fi or mobile
     * network calls connectDevice. Any other state re-arms startPlay, clears isFindWifi and
     * disconnects the client.
     */
    public class MainActivityNetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                //获取联网状态的NetworkInfo对象
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    //获取联网状态
                    ((NetworkInfo) parcelableExtra).getState();
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {

                    // Example: Wi‑Fi reports CONNECTED and available, so connectDevice starts with
                    // the fixed device address. When it reports DISCONNECTED, the else branch runs
                    // instead.
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI) || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        ) {

                            Log.e(tag, getConnectionType(networkInfo.getType()) + "connectisFindWifi" + isFindWifi);

                            isJianrongDevice = true;
                            connectDevice("192.168.1.1");


                        }
                    } else {
                        startPlay = true;
                        Log.e(tag, getConnectionType(networkInfo.getType()) + "disconnect");
                        isFindWifi = false;
                        isJianrongDevice = true;

                        ClientManager.getClient().disconnect();
                    }


                }
            }
        }

        /**
         * Returns a log label for mobile or Wi‑Fi, and an empty string for any other type.
         */
        private String getConnectionType(int type) {
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI网络";
            }
            return connType;
        }

    }

    /**
     * Re-enables automatic connection without starting one; the next onResume or connectivity
     * change does that.
     */
    public void setAutoPlay() {
        notAutoPlay = false;
    }


    // retry until a device has been opened for playing; one instance, so a new attempt replaces
    // the pending one
    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            if (!isGoPlay) {
                connectDevice("192.168.1.1");
            }
        }
    };

    /**
     * Resets deviceType, then does nothing unless the activity is in front with autoplay on.
     * Otherwise it asks the service to connect to ipString, registers the state listener and
     * requests info over the socket. It then reposts connectTask 500 ms later, replacing any
     * pending post, so attempts repeat every 500 ms until isGoPlay is set or the early return
     * stops them.
     */
    public void connectDevice(String ipString) {
        deviceType = 3;


        Dbug.e("arsen", "Second,, connect device IP=" + ipString +
                ", isConnected=" + ClientManager.getClient().isConnected());
        Log.e(tag, "notAutoPlaynotAutoPlay" + notAutoPlay + "isInfront" + isInfront);
        if (!isInfront || notAutoPlay) {
            return;
        }
        MainApplication.getApplication().sendCommandToService(1, ipString);

        ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);


        Dbug.e("arsen", "connectDevice");

        if (!VERIFYAPP) {
            asyncSocket.getInfo();
        }
        // When isFindWifi is set and the current SSID lacks the expected name, it clears the flag
        // and returns before reposting, which ends the retry loop.
        if (isFindWifi) {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

            WifiInfo info = wifiManager.getConnectionInfo();
            Log.e("arsen", "connectDevice connected" + info.getSSID());

            int index = info.getSSID().indexOf("AnyScope");
            if (index == -1) {
                isFindWifi = false;
                return;
            } else {
                Log.e("arsen", "connectDevice isFindWifi" + info.getSSID());
                isFindWifi = true;
            }
        }

        autoPlayHandler.removeCallbacks(connectTask);
        autoPlayHandler.postDelayed(connectTask, 500);

    }

    /**
     * Requests the PULL_VIDEO_STATUS topic with a GET; the response code is ignored.
     */
    private void getPullStatus() {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("PULL_VIDEO_STATUS");
        cmd.setOperation("GET");

        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
            }
        });
    }

}
