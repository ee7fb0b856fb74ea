/*
 * Binds HomeActivity's four buttons and one layout to views in its window. Each button is found,
 * cast into its field and given a debounced listener that calls HomeActivity.onClick, which tells
 * the buttons apart by view id. The layout is only assigned, with no listener. unbind clears the
 * fields and listeners once and throws if it is called again.
 */
package cn.com.syretix.anyscope.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.syretix.anyscope.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners; the layout gets no
     * listener and is not kept.
     */
    private View helpButtonView;
    private View settingButtonView;
    private View playButtonView;
    private View go2wifiButtonView;


    /**
     * This form searches the window decor view, so the content view must already be set.
     */
    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.home_help_button, "field 'mHelpButton' and method 'onClick'");
        // castView fails if the view with this id is not an ImageButton, and the string names the
        // field in that error.
        target.mHelpButton = Utils.castView(view, R.id.home_help_button, "field 'mHelpButton'", ImageButton.class);
        helpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.home_setting_button, "field 'mSettingButton' and method 'onClick'");
        target.mSettingButton = Utils.castView(view, R.id.home_setting_button, "field 'mSettingButton'", ImageButton.class);
        settingButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.home_play_button, "field 'mPlayButton' and method 'onClick'");
        target.mPlayButton = Utils.castView(view, R.id.home_play_button, "field 'mPlayButton'", ImageButton.class);
        playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.home_linearLayout, "field 'mLinearLayout'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.Go2wifi, "field 'mGo2wifi' and method 'onClick'");
        // Go2wifi is cast to Button, unlike the other three, so the layout must declare it as a
        // Button or a subclass.
        target.mGo2wifi = Utils.castView(view, R.id.Go2wifi, "field 'mGo2wifi'", Button.class);
        go2wifiButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        // Same pattern as in the help binding: target is cleared before the fields, so a second
        // call throws.
        HomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHelpButton = null;
        target.mSettingButton = null;
        target.mPlayButton = null;
        target.mLinearLayout = null;
        target.mGo2wifi = null;

        // The anonymous listeners capture target. Removing them drops those references, so views
        // that outlive the activity do not keep it reachable.
        helpButtonView.setOnClickListener(null);
        helpButtonView = null;
        settingButtonView.setOnClickListener(null);
        settingButtonView = null;
        playButtonView.setOnClickListener(null);
        playButtonView = null;
        go2wifiButtonView.setOnClickListener(null);
        go2wifiButtonView = null;

    }
}
