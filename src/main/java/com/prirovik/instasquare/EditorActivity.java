/*
 * Editing screen that shows the photo named by the intent extra and lets the user lay stickers
 * over it. showStickers wires the sticker grid of any activity to add bitmap stickers into a given
 * container. deactivateStickers clears the active state of every sticker in a container, and the
 * collage screen reuses both static methods. The static instance field gives other classes access
 * to the live editor between onCreate and onDestroy.
 */
package com.prirovik.instasquare;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirovik.common.ui.StickerView;
import com.prirovik.insta.pipcollage.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo at the "photoPath" extra with stickers and text stickers over it.
 */
public class EditorActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so other classes must null-check it.
     */
    public static EditorActivity instance;
    /**
     * Stickers per set, matching the assets images/sticker/s<set>/s<set>_<n>.png.
     */
    public static int[] stickerCounts = {4};
    /**
     * Empty until onCreate lists the fonts asset folder, and stays empty if that listing fails.
     */
    public String[] fontNames = {};
    public RelativeLayout stickerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Published only after the layout is set, so a caller reaching it finds the views in
        // place.
        instance = this;
        try {
            fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        ((ImageView) findViewById(R.id.editor_photo)).setImageBitmap(
                BitmapFactory.decodeFile(getIntent().getStringExtra("photoPath")));
        // The photo above is decoded from the extra's path at full size; the container found here
        // receives both bitmap and text stickers.
        stickerContainer = findViewById(R.id.sticker_container);
        // Fills the grid with set 0 and targets this screen's own container.
        showStickers(this, stickerContainer);

        findViewById(R.id.button_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 marks the sticker as text; its text is read from the input field at click
                // time, and it gets font number 0.
                StickerView sticker = new StickerView(EditorActivity.this);
                sticker.type = 1;
                sticker.setText(((EditText) findViewById(R.id.text_input)).getText().toString());
                sticker.setFont(0);
                // Added as the last child, so it is drawn over earlier stickers.
                stickerContainer.addView(sticker);
            }
        });
    }

    /**
     * Fills the activity's sticker grid with set 0; a tapped sticker is added to the container.
     */
    public static void showStickers(final Activity activity, final RelativeLayout container) {
        // Looks the grid up in the activity passed in, so any layout that uses this method needs a
        // sticker_grid view.
        GridView grid = activity.findViewById(R.id.sticker_grid);
        grid.setAdapter(new StickerAdapter(activity, 0));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Asset names count from 1: grid position 0 loads s0_1.png and position 2
                    // loads s0_3.png.
                    InputStream in = activity.getAssets().open("images/sticker/s0/s0_" + (position + 1) + ".png");
                    try {
                        container.addView(new StickerView(activity, BitmapFactory.decodeStream(in)));
                    } finally {
                        // Closed in finally so the stream is released even if decoding or adding
                        // throws.
                        in.close();
                    }
                } catch (IOException e) {
                    // A missing asset only logs the trace, and nothing is added.
                    e.printStackTrace();
                }
            }
        });
    }

    public void deactivateStickers() {
        deactivateStickers(stickerContainer);
    }

    /**
     * Static so other screens can pass their own container; children that are not StickerView are
     * skipped.
     */
    public static void deactivateStickers(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof StickerView) {
                ((StickerView) container.getChildAt(i)).setActive(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field does not keep a destroyed activity reachable.
        instance = null;
        super.onDestroy();
    }
}
