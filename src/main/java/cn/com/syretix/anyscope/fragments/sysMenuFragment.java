/*
 * System menu tab with three entries that each open a screen. The fragment itself listens to all
 * three and picks the screen by the id of the clicked view.
 */
package cn.com.syretix.anyscope.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.syretix.anyscope.R;
import cn.com.syretix.anyscope.activities.HelpActivity;
import cn.com.syretix.anyscope.activities.HelpInfoActivity;
import cn.com.syretix.anyscope.activities.HomeActivity;

/**
 * System menu tab: the home screen, the help pages and the questions and answers.
 */
public class sysMenuFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sys_menu, container, false);
        view.findViewById(R.id.menu_home).setOnClickListener(this);
        view.findViewById(R.id.menu_help).setOnClickListener(this);
        view.findViewById(R.id.menu_help_info).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Home is the default, so menu_home and any other id this listener receives open
        // HomeActivity.
        Class<?> screen;
        switch (view.getId()) {
            case R.id.menu_help:
                screen = HelpActivity.class;
                break;
            case R.id.menu_help_info:
                screen = HelpInfoActivity.class;
                break;
            default:
                screen = HomeActivity.class;
                break;
        }
        // Started from the hosting activity's context, so the new screen joins that activity's
        // task.
        startActivity(new Intent(getActivity(), screen));
    }
}
