/*
 * Supplies the sticker cells of one sticker set to a list or grid. The cell count comes from
 * EditorActivity.stickerCounts at the set's index. Each cell decodes a PNG from the app assets, at
 * a path built from that index and the cell's position. Inflated views are recycled, with their
 * ImageView cached in a StickerHolder kept in the view's tag.
 */
package com.prirovik.instasquare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirovik.insta.pipcollage.R;

import java.io.IOException;
import java.io.InputStream;

public class StickerAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Chooses both the row read from stickerCounts and the asset folder, so it must be a valid
	 * index into that array or getCount throws.
	 */
	int setIndex = 0;

	public StickerAdapter(Context c, int index) {
		setIndex = index;
		context = c;
	}

	@Override
	public int getCount() {
		// number of stickers in the selected set
		return EditorActivity.stickerCounts[setIndex];
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position; the image is produced directly in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickerHolder holder;

		View view = convertView;
		if (null == view) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_sticker, null);
			holder = new StickerHolder();
			holder.imageView = view
					.findViewById(R.id.item_image_view);
			view.setTag(holder);
		} else {
			holder = (StickerHolder) view.getTag();
		}

		// Positions start at 0 but asset file numbers start at 1, so set 2, position 0 gives
		// images/sticker/s2/s2_1.png.
		String assetPath = "images/sticker/s" + setIndex + "/s" + setIndex
				+ "_" + (position + 1) + ".png";
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			} finally {
				// Closing in finally releases the asset stream even when decoding throws.
				in.close();
			}
		} catch (IOException e) {

		}

		return view;
	}

	static class StickerHolder {
		ImageView imageView;
	}
}
