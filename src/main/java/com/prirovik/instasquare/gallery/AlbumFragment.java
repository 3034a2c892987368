/*
 * Lists the device's photo albums and passes the bucket id and name of the tapped album to
 * MainActivity.instance.showGalleryFragment. The adapter is created empty in onCreate and bound in
 * onCreateView. onResume reloads the albums from MediaStoreLoader every time, so the list picks up
 * changes made while the fragment was not visible. The back button closes the fragment through the
 * activity's hideFragment.
 */
package com.prirovik.instasquare.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirovik.common.media.MediaStoreLoader;
import com.prirovik.common.ui.AlbumAdapter;
import com.prirovik.insta.pipcollage.MainActivity;
import com.prirovik.insta.pipcollage.R;

public class AlbumFragment extends Fragment implements View.OnClickListener {
	ListView listView = null;
	AlbumAdapter albumAdapter = null;

	public static final AlbumFragment newInstance() {
		return new AlbumFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any view exists, so onCreateView can bind it; it holds no albums
		// until onResume fills it.
		albumAdapter = new AlbumAdapter(getActivity(), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.pip_collage_fragment_gallery_album,
				container, false);

		listView = root.findViewById(R.id.gallery_album_list_view);
		listView.setAdapter(albumAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the album list loaded by the most recent onResume.
				MainActivity.instance.showGalleryFragment(
						albumAdapter.getAlbum(position).bucketId,
						albumAdapter.getAlbum(position).bucketName);
			}
		});

		// The OK button and its placeholder are hidden, so tapping a row is the only way to choose
		// an album.
		root.findViewById(R.id.gallery_album_bottom_placeholder).setVisibility(
				View.GONE);
		root.findViewById(R.id.gallery_album_button_ok).setVisibility(View.GONE);
		root.findViewById(R.id.gallery_album_button_back).setOnClickListener(this);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		albumAdapter.setAlbums(MediaStoreLoader.getInstance().loadAlbums(getActivity()));
		// Without this notification the ListView would keep drawing the previous album list.
		albumAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_album_button_back:
			MainActivity.instance.hideFragment();
			break;
		default:
			break;
		}
	}
}
