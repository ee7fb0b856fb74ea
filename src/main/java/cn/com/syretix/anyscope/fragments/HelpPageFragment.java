/*
 * A help page fragment that shows one picture, chosen by the page number stored in its arguments;
 * getPageNumbers() tells the pager how many pages exist.
 */
package cn.com.syretix.anyscope.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.syretix.anyscope.R;

/**
 * One page of HelpActivity: the picture of its page number.
 */
public class HelpPageFragment extends Fragment {
    private static final String ARG_PAGE = "page";
    private static final int[] PAGES = {R.drawable.help_page_1, R.drawable.help_page_2,
            R.drawable.help_page_3, R.drawable.help_page_4, R.drawable.help_page_5};

    /**
     * Keeps the number in the arguments bundle, which the framework restores when it re-creates
     * the fragment.
     */
    public static HelpPageFragment create(int pageNumber) {
        HelpPageFragment fragment = new HelpPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public static int getPageNumbers() {
        return PAGES.length;
    }

    public int getPageNumber() {
        return getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView page = new ImageView(getActivity());
        // Page numbers are zero-based indexes into PAGES: page 0 shows help_page_1 and page 4 the
        // last one; numbers outside 0 to 4 are out of range.
        page.setImageResource(PAGES[getPageNumber()]);
        return page;
    }
}
