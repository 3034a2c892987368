/*
 * Shows the images of one media-store bucket in a grid and opens the tapped image through
 * MainActivity.instance.openEditor. newInstance stores the bucket id and title as arguments.
 * onCreate reads them and loads the image URIs, and onCreateView binds an ImageAdapter over that
 * list and shows the title. ImageAdapter loads each thumbnail asynchronously with Universal Image
 * Loader, using MainActivity.imageOptions, and shows a per-cell progress bar while it loads. The
 * back button goes through the activity's own back handling.
 */
package com.prirovik.instasquare.gallery;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirovik.common.media.MediaStoreLoader;
import com.prirovik.common.ui.BaseListFragment;
import com.prirovik.insta.pipcollage.MainActivity;
import com.prirovik.insta.pipcollage.R;

import java.util.List;

public class GalleryFragment extends BaseListFragment implements View.OnClickListener{

    List<Uri> imageUris;
    private int bucketId;
    private String title;

    /**
     * Use this factory rather than the constructor, because onCreate reads both values from
     * getArguments(), which would be null if no arguments were set.
     */
    public static final GalleryFragment newInstance(int bucketId,String title) {
        GalleryFragment f=new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt("bucketId", bucketId);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments set in newInstance are restored with the fragment after a rotation.
        bucketId = getArguments().getInt("bucketId");
        title = getArguments().getString("title");
        // Loaded once, using that bucketId, and not refreshed on resume.
        imageUris = MediaStoreLoader.getInstance().loadImages(getActivity(), bucketId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pip_collage_fragment_gallery, container, false);
        listView = view.findViewById(R.id.gallery_grid);
        listView.setAdapter(new ImageAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Cells are drawn in imageUris order, so the position maps straight to the tapped
                // image's URI.
                MainActivity.instance.openEditor(imageUris.get(position));
            }
        });

        ((TextView) view.findViewById(R.id.gallery_top_text_view)).setText(title);
        view.findViewById(R.id.gallery_button_back).setOnClickListener(this);

        view.findViewById(R.id.gallery_bottom_placeholder).setVisibility(View.GONE);
        view.findViewById(R.id.gallery_button_ok).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_button_back:
                // Delegates to the activity's back handling rather than hiding the fragment
                // directly as the album screen does.
                MainActivity.instance.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class, so it can read the enclosing fragment's imageUris and
     * getActivity().
     */
    public class ImageAdapter extends BaseAdapter {

        /**
         * Evaluated when the adapter is built in onCreateView, when the fragment is attached and
         * getActivity() returns the activity.
         */
        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        ImageAdapter() {}

        @Override
        public int getCount() {
            // A null URI list gives an empty grid instead of a crash.
            return imageUris == null ? 0 : imageUris.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item, so the click listener reads imageUris directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Final so the anonymous loading listeners below can capture it and update this cell's
            // progress bar.
            final GalleryHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_gallery, parent, false);
                viewHolder = new  GalleryHolder();
                assert view != null;
                viewHolder.imageView = view.findViewById(R.id.item_image_view);
                viewHolder.progressBar = view.findViewById(R.id.item_progress);
                view.setTag(viewHolder);
            } else {
                viewHolder = (GalleryHolder) view.getTag();
            }

            // Runs on every bind, including recycled cells, so a reused ImageView is pointed at
            // the URI for its new position.
            ImageLoader.getInstance()
                    .displayImage(imageUris.get(position).toString(), viewHolder.imageView, MainActivity.imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Resets the bar first, so a recycled cell does not show the previous
                            // image's progress.
                            viewHolder.progressBar.setProgress(0);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // The bar is hidden on failure as well as on success, so it does not
                            // stay on screen.
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Scaled to a percentage: 512 of 2048 bytes gives 25. An unknown total
                            // (zero or less) leaves the bar as it is.
                            if (total > 0) {
                                viewHolder.progressBar.setProgress(Math.round(100.0f * current / total));
                            }
                        }
                    });

            return view;
        }
    }

    /**
     * Caches the cell's views in the tag, so findViewById runs only when a cell is first inflated.
     */
    static class GalleryHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }

}
