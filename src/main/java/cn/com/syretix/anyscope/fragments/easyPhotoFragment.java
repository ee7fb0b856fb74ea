/*
 * Album tab that lists the names AlbumModel last loaded. It fills the list when the view is built
 * and again each time the tab is shown after being hidden. It never starts a query itself, so it
 * shows whatever the last query left.
 */
package cn.com.syretix.anyscope.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.syretix.anyscope.R;
import cn.com.syretix.anyscope.easyphoto.models.album.AlbumModel;

/**
 * Album tab: the photos and videos that AlbumModel found, each time the tab is shown.
 */
public class easyPhotoFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_easy_photo, container, false);
        ListView list = view.findViewById(R.id.album_list);
        // The empty view shows while the adapter holds no rows.
        list.setEmptyView(view.findViewById(R.id.album_empty));
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        showAlbum();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showAlbum();
        }
    }

    /**
     * Replaces the rows rather than adding to them, so showing the tab twice never duplicates
     * them; it needs the adapter that onCreateView made.
     */
    private void showAlbum() {
        adapter.clear();
        adapter.addAll(AlbumModel.getInstance().getAlbumItems());
    }
}
