/*
 * Home tab whose play button turns autoplay back on and asks the hosting MainActivity to connect
 * to the camera's default host.
 */
package cn.com.syretix.anyscope.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.syretix.anyscope.R;
import cn.com.syretix.anyscope.activities.MainActivity;

/**
 * Home tab: how to reach the camera, and a button that turns autoplay back on and asks for the
 * camera again.
 */
public class scanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        view.findViewById(R.id.scan_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this fragment to be hosted by MainActivity.
                MainActivity activity = (MainActivity) getActivity();
                // Autoplay is switched on first, so the flag is in place before any connection
                // work begins.
                activity.setAutoPlay();
                activity.connectDevice("192.168.1.1");
            }
        });
        return view;
    }
}
