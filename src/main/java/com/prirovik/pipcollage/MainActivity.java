/*
 * Collage screen that loads its own layout and publishes itself through a static field while it is
 * alive. It borrows EditorActivity's static sticker code: the grid in this layout adds stickers
 * into this screen's container, and deactivateStickers runs over that container.
 */
package com.prirovik.pipcollage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.prirovik.insta.pipcollage.R;
import com.prirovik.instasquare.EditorActivity;

/**
 * The PIP collage screen: stickers from the grid are placed in its sticker container.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so other classes must null-check it.
     */
    public static MainActivity instance;
    public RelativeLayout stickerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_collage_activity_main);
        instance = this;
        stickerContainer = findViewById(R.id.sticker_container);
        // Needs a sticker_grid view in this layout, since showStickers looks it up in the activity
        // it is given.
        EditorActivity.showStickers(this, stickerContainer);
    }

    public void deactivateStickers() {
        EditorActivity.deactivateStickers(stickerContainer);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the platform teardown, so nothing reaches this screen through the static
        // field afterwards.
        instance = null;
        super.onDestroy();
    }
}
