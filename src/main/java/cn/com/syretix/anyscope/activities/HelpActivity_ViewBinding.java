/*
 * Wires HelpActivity's fields and handlers to views in its layout, in ButterKnife binding style.
 * The constructor finds each required view, casts it into the activity's field and attaches
 * listeners that forward to onPageScrolled and onClick. Each view given a listener is kept so
 * unbind can detach that listener again. unbind works once; a second call throws because target
 * has already been cleared.
 */
package cn.com.syretix.anyscope.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.syretix.anyscope.R;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    private View viewPagerView;
    private ViewPager.OnPageChangeListener viewPagerListener;
    private View backButtonView;
    private View prevPageButtonView;
    private View nextPageButtonView;

    /**
     * This form searches the whole window decor view, so it must run after setContentView.
     */
    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.help_viewPager, "field 'mViewPager' and method 'onPageScrolled'");
        target.mViewPager = Utils.castView(view, R.id.help_viewPager, "field 'mViewPager'", ViewPager.class);
        viewPagerView = view;
        // Only onPageScrolled is forwarded. Page selection and scroll-state changes are ignored,
        // matching the single PAGE_SCROLLED callback declared in HelpActivity.
        viewPagerListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                target.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        };
        ((ViewPager) view).addOnPageChangeListener(viewPagerListener);

        view = Utils.findRequiredView(source, R.id.help_backButton, "field 'backButton' and method 'onClick'");
        target.backButton = Utils.castView(view, R.id.help_backButton, "field 'backButton'", ImageButton.class);
        backButtonView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // fast double tap on back is not delivered twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // All three buttons share HelpActivity.onClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.help_prev_pageButton, "field 'prevPageButton' and method 'onClick'");
        target.prevPageButton = Utils.castView(view, R.id.help_prev_pageButton, "field 'prevPageButton'", ImageButton.class);
        prevPageButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.help_next_pageButton, "field 'nextPageButton' and method 'onClick'");
        target.nextPageButton = Utils.castView(view, R.id.help_next_pageButton, "field 'nextPageButton'", ImageButton.class);
        nextPageButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // The two labels get no listeners, so they are looked up by type and not kept for unbind.
        target.fwVerTextView = Utils.findRequiredViewAsType(source, R.id.help_fw_version_textView, "field 'fwVerTextView'", TextView.class);
        target.appVerTextView = Utils.findRequiredViewAsType(source, R.id.help_app_version_textView, "field 'appVerTextView'", TextView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying target to a local and clearing the field first lets the rest of unbind use the
        // copy, while a second call sees null and throws.
        HelpActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mViewPager = null;
        target.backButton = null;
        target.prevPageButton = null;
        target.nextPageButton = null;
        target.fwVerTextView = null;
        target.appVerTextView = null;

        ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerListener);
        viewPagerListener = null;
        viewPagerView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        prevPageButtonView.setOnClickListener(null);
        prevPageButtonView = null;
        nextPageButtonView.setOnClickListener(null);
        nextPageButtonView = null;

    }
}
