/*
 * Adapts a list of Album objects for a list view. getCount treats a null list as empty, and
 * getView fills a platform one-line TextView row with the album's bucket name. Callers map a
 * clicked position back through getAlbum, and setAlbums swaps the list in place.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirovik.common.media.Album;

import java.util.List;

/**
 * Rows of image buckets, each showing the bucket name; a null list shows none.
 */
public class AlbumAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, which getCount reports as zero rows.
     */
    private List<Album> albums;

    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Only replaces the reference; rows already shown change when the view next asks the adapter,
     * such as after notifyDataSetChanged.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public Album getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow positions rather than albums.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates only when none is offered.
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which the cast below relies on; false
            // leaves attaching the row to the list itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getAlbum(position).bucketName);
        return convertView;
    }
}
