/*
 * Robolectric tests that drive stickers through their public touch path. setUp launches the
 * launcher, then the editor with a red 40x30 PNG written to a temporary folder. tapSticker clicks
 * a grid cell and settles the new sticker's layout, and touch sends raw motion events at local
 * coordinates. The assertions cover the photo, sticker order and activation, deletion, dragging,
 * scaling and the collage screen. Native graphics mode lets bitmaps and pixels be compared as
 * really drawn.
 */
package com.prirovik.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirovik.insta.pipcollage.MainActivity;
import com.prirovik.insta.pipcollage.R;
import com.prirovik.instasquare.EditorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor and PIP collage screens with their stickers, started from the launcher. On the
 * default 320px screen a bitmap sticker is laid out 320x247 at scale 0.5, so its handles span
 * 66 local px from the upper-left and lower-right corners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity launcher;
    private EditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // setup runs the launcher's create, start and resume, so the editor's intent can use it as
        // its context.
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = folder.newFile("photo.png");
        // A solid red bitmap, so any pixel of the shown photo can be checked against Color.RED.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor reads the photo's path from the photoPath extra.
        Intent intent = new Intent(launcher, EditorActivity.class).putExtra("photoPath", photo.getPath());
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    /**
     * Clicking grid position p calls the listener set by showStickers, which adds asset s0_(p+1)
     * as the container's last child, so the newest sticker is taken from the end.
     */
    private static StickerView tapSticker(android.app.Activity activity, RelativeLayout container, int position) {
        ((AbsListView) activity.findViewById(R.id.sticker_grid)).performItemClick(null, position, position);
        // Runs the queued layout pass so the new sticker has a width and height before it is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        StickerView sticker = (StickerView) container.getChildAt(container.getChildCount() - 1);
        // The first draw fits the sticker to its laid-out size; the next layout settles it.
        sticker.draw(new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs that settling layout before the sticker is handed to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return sticker;
    }

    private StickerView tapSticker(int position) {
        return tapSticker(editor, editor.stickerContainer, position);
    }

    private static void touch(StickerView sticker, float x, float y, int... actions) {
        // The down and event times are equal and the meta state is 0; the event goes straight to
        // the view, so x and y are taken as the sticker's local coordinates.
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    @Test
    public void editorShowsPhotoAndTappedStickersTheLastTouchedInFront() throws Exception {
        // The decoded file keeps its 40 px width and red fill, which shows the extra's path was
        // read.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor_photo)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));

        // Position 1 maps to s0_2.png, so the sticker's bitmap must match that asset pixel for
        // pixel.
        StickerView first = tapSticker(1);
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("images/sticker/s0/s0_2.png"));
        assertTrue(asset.sameAs(first.backgroundBitmap));

        // The second sticker goes on top, at child index 1.
        StickerView second = tapSticker(0);
        // 160,120 is the middle of the 320x247 sticker, away from both handles, so a press and
        // release there only select it.
        touch(first, 160, 120, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertTrue(first.isActive);
        assertFalse(second.isActive);
        // Touching the first sticker makes it active, deactivates the other and moves it to the
        // last index, in front.
        assertSame(first, editor.stickerContainer.getChildAt(1));
    }

    @Test
    public void addTextAddsDrawnTextStickerInFirstFont() {
        ((EditText) editor.findViewById(R.id.text_input)).setText("Hello");
        // The click builds the text sticker from the input field's current text.
        editor.findViewById(R.id.button_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(0);
        assertEquals(1, sticker.type);
        assertEquals("Hello", sticker.getText());
        assertEquals(0, sticker.getFontNum());
        // fontNames is filled from the fonts asset folder in onCreate.
        assertEquals("DejaVuSans-Bold.ttf", editor.fontNames[0]);

        // Drawn through its container, the sticker shows its delete handle's colour.
        Bitmap drawn = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        editor.stickerContainer.draw(new Canvas(drawn));
        // Sampling 16 px in from the sticker's top-left corner, in container pixels, lands on that
        // handle.
        assertEquals(0xFFE53935, drawn.getPixel(sticker.getLeft() + 16, sticker.getTop() + 16));
    }

    @Test
    public void deleteHandleRemovesOnlyOnReleaseOverIt() {
        StickerView sticker = tapSticker(0);
        // 10,10 is within 66 px of the upper-left corner, so the press lands on the delete handle.
        touch(sticker, 10, 10, MotionEvent.ACTION_DOWN);
        // Pressing the handle but releasing at the middle must not delete.
        touch(sticker, 160, 120, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(1, editor.stickerContainer.getChildCount());

        // A press and a release both on the handle remove the sticker from the container.
        touch(sticker, 10, 10, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(0, editor.stickerContainer.getChildCount());
    }

    @Test
    public void middleDragsAndControlHandleScalesUpTo1point1() {
        StickerView sticker = tapSticker(0);
        // The drag distance is measured from the position before the move.
        float startX = sticker.getX();
        touch(sticker, 160, 120, MotionEvent.ACTION_DOWN);
        // A 20 px move in local coordinates.
        touch(sticker, 180, 120, MotionEvent.ACTION_MOVE);
        // Touches are local: a finger that moved with the sticker is back over the same point.
        touch(sticker, 160, 120, MotionEvent.ACTION_UP);
        // The sticker is expected to shift 10 px in the parent, half the local 20 px, matching its
        // 0.5 scale.
        assertEquals(startX + 10, sticker.getX(), 0.01f);
        // Dragging the middle leaves the scale unchanged.
        assertEquals(0.5f, sticker.getScaleX(), 0.001f);

        // 300,230 is within 66 px of the lower-right corner at 320,247, so the press lands on the
        // control handle.
        touch(sticker, 300, 230, MotionEvent.ACTION_DOWN);
        touch(sticker, 330, 250, MotionEvent.ACTION_MOVE);
        // Moving outward grows the scale, but not past the cap.
        assertTrue(sticker.getScaleX() > 0.55f && sticker.getScaleX() < 1.1f);
        // A far move checks the cap: the scale stops at exactly 1.1.
        touch(sticker, 2000, 2000, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(1.1f, sticker.getScaleX(), 0.0001f);
    }

    @Test
    public void nonResponsiveStickerIgnoresTouches() {
        StickerView sticker = tapSticker(0);
        // Turning responses off is expected to drop the active state as well.
        sticker.setIsResponse(false);
        assertFalse(sticker.isActive);
        // A tap on the delete handle would otherwise remove the sticker, as the delete test shows.
        touch(sticker, 10, 10, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(1, editor.stickerContainer.getChildCount());
        assertFalse(sticker.isActive);
    }

    @Test
    public void pipCollageTakesAndDeletesStickers() {
        // Under Robolectric the collage button only records the intent, so the test builds the
        // collage activity from it.
        launcher.findViewById(R.id.button_pip_collage).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        com.prirovik.pipcollage.MainActivity pip = Robolectric
                .buildActivity(com.prirovik.pipcollage.MainActivity.class, started).setup().get();
        // Position 2 loads s0_3.png into the collage screen's own container, not the editor's.
        StickerView sticker = tapSticker(pip, pip.stickerContainer, 2);
        assertSame(pip.stickerContainer, sticker.getParent());

        // A tap on the delete handle.
        touch(sticker, 10, 10, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(0, pip.stickerContainer.getChildCount());
    }
}
