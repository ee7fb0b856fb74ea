/*
 * Application class that registers itself as the reachable singleton, tracks which camera is in
 * use and starts CommunicationService with commands. cameraHost lets a system property redirect
 * every camera connection.
 */
package cn.com.syretix.anyscope.jieli;

import android.app.Application;
import android.content.Intent;

import cn.com.syretix.anyscope.BuildConfig;

/**
 * The application: which camera is in use, and the way to CommunicationService.
 */
public class MainApplication extends Application {
    private static MainApplication application;
    /** Set when the camera asks not to play, see MainActivity's notplay broadcast. */
    public static boolean NotAutoPlay = false;
    /** The camera in use: 1 access granted, 2 USB, 3 access refused, 4, 5, 7, 8 by GETINFO, 255 none. */
    public int nowUseDevice;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, getApplication() returns null.
        application = this;
    }

    public static MainApplication getApplication() {
        return application;
    }

    public int getAppVersion() {
        return BuildConfig.VERSION_CODE;
    }

    /** Hands a command to CommunicationService: 1 connects to the camera at text. */
    public void sendCommandToService(int cmd, String text) {
        // Each call delivers a new start command; the service acts only when cmd is 1.
        startService(new Intent(this, CommunicationService.class)
                .putExtra(CommunicationService.EXTRA_CMD, cmd)
                .putExtra(CommunicationService.EXTRA_TEXT, text));
    }

    /**
     * The camera's address: the one the code names, unless the setting anyscope.camera.host
     * points every socket at another host.
     */
    public static String cameraHost(String named) {
        // Returns named unchanged when the property is unset; when it is set, every caller gets
        // the property's value whatever named was.
        return System.getProperty("anyscope.camera.host", named);
    }
}
