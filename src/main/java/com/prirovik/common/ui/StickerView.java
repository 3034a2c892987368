/*
 * Shows a sticker that the user can drag, scale, rotate and delete inside a RelativeLayout. The
 * sticker holds either a bitmap (type 0) or text over an optional background image (type 1). The
 * constructor and setText size the layout params to fit the screen width with a padding border,
 * and centre the view in its parent. onDraw paints the content and, while active, a frame with a
 * control handle in the bottom-right corner and a delete handle in the top-left corner. A press
 * picks a touch mode from where the finger lands, deactivates every sticker through the
 * activities' static instances and then reactivates this one. Later move and release events drag,
 * scale and rotate, or delete according to that mode.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.prirovik.common.util.DisplayUtils;
import com.prirovik.insta.pipcollage.R;
import com.prirovik.instasquare.EditorActivity;
import com.prirovik.pipcollage.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public class StickerView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Intended layout size in pixels, including borderPadding on both sides; for type 0, onDraw
     * compares the real size against it.
     */
    public int width;
    public int height;

    /**
     * -1 until set; 0 draws only the bitmap, 1 draws the background plus text, and any other value
     * draws only the active frame.
     */
    public int type = -1;
    Bitmap backgroundBitmap;
    /**
     * Opacity from 0 to 1 for the content paint, applied as alpha * 255.
     */
    float alpha = 1f;

    Typeface typeface = Typeface.create("System", Typeface.BOLD);

    int textColor = Color.WHITE;
    int shadowColor = Color.WHITE;
    float shadowSize = 0;
    float textAlpha = 1;
    float shadowAlpha = 1;
    String text;

    /**
     * When false, onTouchEvent returns false at once and ignores every touch.
     */
    boolean isResponsive = true;
    boolean isActive = true;

    /**
     * Scales with screen width at 25 px per 480 px: a 1080 px wide screen gives 1080 * 25 / 480 =
     * 56 after integer division. controlSize uses 50 per 480, capped at 100, so 1080 gives 112,
     * which the cap turns into 100.
     */
    int borderPadding = DisplayUtils.metrics.widthPixels * 25 / 480;
    int controlSize = Math.min(100, DisplayUtils.metrics.widthPixels * 50 / 480);
    // 0: drag, 1: scale and rotate, 2: delete
    private int touchMode = 0;
    /**
     * Press point in view-local coordinates; drag and scaleAndRotate measure from it.
     */
    private float touchStartX = 0;
    private float touchStartY = 0;
    /**
     * View position in parent coordinates, reloaded from getX/getY on each press and accumulated
     * by drag.
     */
    private float positionX = 0;
    private float positionY = 0;
    private int fontNum = 0;
    private int textBackgroundNum = 0;
    /**
     * Mirrors the view's scaleX/scaleY. Handles are drawn at controlSize / scale so they keep
     * their on-screen size: at scale 0.5, a controlSize of 100 becomes 200 local pixels, which
     * shows as 100.
     */
    private float scale = 1.0f;

    GestureDetector gestureDetector = null;

    /**
     * Both handle images are decoded once for each instance when it is constructed.
     */
    Bitmap controlBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.button_sticker_control);
    Bitmap deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.button_sticker_delete);

    public StickerView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so without this call nothing would be painted.
        this.setWillNotDraw(false);
    }

    public StickerView(Context context, Bitmap bitmap) {
        this(context);
        type = 0;
        this.backgroundBitmap = bitmap;
        float bitmapWidth = backgroundBitmap.getWidth();
        float bitmapHeight = backgroundBitmap.getHeight();
        // Fits the bitmap to the screen while keeping its aspect ratio. A 2000x1000 bitmap on a
        // 1080x1920 screen gives min(0.54, 1.92) = 0.54, so 1080x540 plus 2 * 56 padding, or
        // 1192x652. Scale 0.5 then shows it at half that size.
        float ratio = Math.min(DisplayUtils.metrics.widthPixels / bitmapWidth, DisplayUtils.metrics.heightPixels / bitmapHeight);
        width = (int) (bitmapWidth * ratio) + borderPadding * 2;
        height = (int) (bitmapHeight * ratio) + borderPadding * 2;
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        this.setLayoutParams(params);
        scale = 0.5f;
        this.setWillNotDraw(false);
        positionX = getLeft();
        positionY = getTop();
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Loads the typeface from the assets folder, using the name found at fontNum in the editor
     * activity's fontNames, so that activity instance must exist. It then calls setText again so
     * the size is measured with the new font.
     */
    public void setFont(int fontNum) {
        this.fontNum = fontNum;
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + EditorActivity.instance.fontNames[fontNum]);
        setText(text);
    }

    public int getFontNum() {
        return fontNum;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Each setter only stores its value and redraws the whole view; the size is left
        // unchanged.
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public int getTextColor() {
        return textColor;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowAlpha(float alpha) {
        this.shadowAlpha = alpha;
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowSize(float size) {
        this.shadowSize = size;
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setTextAlpha(float alpha) {
        this.textAlpha = alpha;
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    public void setText(String text) {
        this.text = text;
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        // Text is measured at a 100 px size. The ratio then scales it to the screen width, but by
        // no more than screen width / 100.
        paint.setTextSize(100);
        float textWidth = paint.measureText(text);
        // For text 400 px wide on a 1080 px screen, min(2.7, 10.8) = 2.7, giving a width of 1080 +
        // 112 = 1192 and a height of 270 + 112 = 382.
        float ratio = Math.min(DisplayUtils.metrics.widthPixels / textWidth, DisplayUtils.metrics.widthPixels / 100f);
        width = (int) (textWidth * ratio) + borderPadding * 2;
        height = (int) (100 * ratio) + borderPadding * 2;
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        this.setLayoutParams(params);
        positionX = getLeft();
        positionY = getTop();
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public String getText() {
        return text;
    }

    /**
     * Loads images/ground/ground_<textBackgroundNum>.png from assets. If the asset cannot be
     * opened, the background becomes null, which onDraw skips.
     */
    public void setTextBackground(int textBackgroundNum) {
        this.textBackgroundNum = textBackgroundNum;
        String path = "images/ground/ground_" + textBackgroundNum + ".png";
        try {
            InputStream in = getContext().getAssets().open(path);
            try {
                backgroundBitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The close runs in finally, so the stream is closed even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            backgroundBitmap = null;
            e.printStackTrace();
        }
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public int getTextBackground() {
        return textBackgroundNum;
    }

    /**
     * Overrides View.setAlpha without calling super. The value only feeds the paints in onDraw,
     * and getMyAlpha reads it back.
     */
    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public float getMyAlpha() {
        return alpha;
    }

    /**
     * Activating brings this view to the front of the sticker container of whichever activity
     * instance exists. Exceptions from either attempt are swallowed, so one missing container does
     * not stop the other attempt or the redraw.
     */
    public void setActive(boolean active) {
        this.isActive = active;
        if (isActive) {
            try {
                if (EditorActivity.instance != null) {
                    EditorActivity.instance.stickerContainer.bringChildToFront(this);
                }
            } catch (Exception e) {

            }
            try {
                if (MainActivity.instance != null) {
                    MainActivity.instance.stickerContainer.bringChildToFront(this);
                }
            } catch (Exception e) {

            }
        }
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }

    public void setIsResponse(boolean isResponse) {
        this.isResponsive = isResponse;
        // Turning responsiveness off also deactivates the sticker, so its frame and handles
        // disappear.
        if (!isResponse) {
            setActive(false);
        }
    }

    void fitToParent() {
        // Shrinks the intended size by the smaller of the two real-to-intended ratios, which keeps
        // the aspect ratio. With an intended size of 1192x652 and a real size of 1000x652, the
        // ratio is 0.839, giving 1000x547.
        float ratio = Math.min((float) getWidth() / width, (float) getHeight() / height);
        width *= ratio;
        height *= ratio;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha((int) (alpha * 255));
        float w = getWidth();
        float h = getHeight();
        if (type == 0) {
            // If the real aspect ratio differs from the intended one, the view refits and skips
            // drawing for this pass, leaving the new layout params to bring about the next draw.
            if (w / width != h / height) {
                fitToParent();
                return;
            }
            if (backgroundBitmap != null) {
                // The whole bitmap is stretched into the area inside the padding.
                canvas.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new RectF(borderPadding, borderPadding, w - borderPadding, h - borderPadding), paint);
            }
        } else if (type == 1) {
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new RectF(borderPadding, borderPadding, w - borderPadding, h - borderPadding), paint);
            }
            // The text height is 60% of the inner height: a height of 382 with padding 56 gives
            // 270 * 0.6 = 162.
            float textSize = (getHeight() - borderPadding * 2) * 0.6f;
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            paint.setStyle(Paint.Style.FILL);
            // With centre alignment, x is the centre of the text, at 0.9 of half the width. The
            // baseline sits at two thirds of the height, less half the padding.
            paint.setTextAlign(Paint.Align.CENTER);
            if (text != null && text.length() > 0) {
                // The shadow is a second copy of the text, shifted up and left by 8 px for each
                // unit of shadowSize. It is drawn first so the text lies on top of it.
                if (shadowSize != 0) {
                    paint.setColor(shadowColor);
                    paint.setAlpha((int) (shadowAlpha * 255));
                    canvas.drawText(text, w / 2f * 0.9f - shadowSize * 8, h * 2 / 3f - borderPadding / 2 - shadowSize * 8, paint);
                }
                paint.setColor(textColor);
                paint.setAlpha((int) (textAlpha * 255));
                canvas.drawText(text, w / 2f * 0.9f, h * 2 / 3f - borderPadding / 2, paint);
            }
        }
        // The frame and handles are always drawn fully opaque, whatever the sticker's alpha.
        paint.setAlpha(255);
        if (isActive) {
            paint.setColor(0xff4c4c4c);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawRoundRect(new RectF(borderPadding, borderPadding, w - borderPadding, h - borderPadding), 5, 5, paint);
            // Handle rectangles are divided by scale so they keep a constant size on screen. These
            // are the same areas that onTouchEvent tests.
            canvas.drawBitmap(controlBitmap, new Rect(0, 0, controlBitmap.getWidth(), controlBitmap.getHeight()), new RectF(w - controlSize / scale, h - controlSize / scale, w, h), paint);
            canvas.drawBitmap(deleteBitmap, new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight()), new RectF(0, 0, controlSize / scale, controlSize / scale), paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener path goes to the superclass handling, not to this class's onTouchEvent.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isResponsive) {
            return false;
        }
        // When a gesture detector is set and it consumes the event, the custom handling is
        // skipped.
        if (this.gestureDetector != null && this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // All stickers in both editors are deactivated first; setActive(true) below then
                // leaves only this one showing its frame.
                try {
                    if (EditorActivity.instance != null) {
                        EditorActivity.instance.deactivateStickers();
                    }
                } catch (Exception e) {

                }
                try {
                    if (MainActivity.instance != null) {
                        MainActivity.instance.deactivateStickers();
                    }
                } catch (Exception e) {

                }
                // Top-left handle area selects delete (2), bottom-right selects scale and rotate
                // (1), and anything else selects drag (0).
                if (event.getX() < controlSize / scale && event.getY() < controlSize / scale) {
                    touchMode = 2;
                } else if (event.getX() > getWidth() - controlSize / scale && event.getY() > getHeight() - controlSize / scale) {
                    touchMode = 1;
                } else {
                    touchMode = 0;
                }
                // getX/getY include any earlier translation, so a drag continues from where the
                // view currently is.
                positionX = getX();
                positionY = getY();
                touchStartX = x;
                touchStartY = y;
                setActive(true);
            // There is no break, so the press also runs the move branch. Because x and y equal the
            // start point, drag moves by zero, and scaleAndRotate keeps the same scale and adds no
            // rotation.
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 0) {
                    drag(x, y);
                } else if (touchMode == 1) {
                    scaleAndRotate(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == 0) {
                    drag(x, y);
                } else if (touchMode == 1) {
                    scaleAndRotate(x, y);
                } else if (touchMode == 2) {
                    // Deletion happens only if the finger is still in the delete area when it
                    // lifts, so sliding off it cancels the delete.
                    if (event.getX() < controlSize / scale && event.getY() < controlSize / scale) {
                        try {
                            if (EditorActivity.instance != null) {
                                EditorActivity.instance.stickerContainer.removeView(this);
                            }
                        } catch (Exception e) {

                        }
                        try {
                            if (MainActivity.instance != null) {
                                MainActivity.instance.stickerContainer.removeView(this);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                break;
        }
        // Returns true for every event while responsive, so this view keeps getting the rest of
        // the gesture.
        return true;
    }

    void drag(float x, float y) {
        // The local delta is multiplied by scale and rotated by the view's rotation to get a
        // parent-space offset. At a rotation of 90 and scale 0.5, a local move of (10, 0) becomes
        // (5, 0) and then (0, 5). touchStart stays fixed because the view moves under the finger,
        // so the local offset is the motion since the last event.
        float dx = (x - touchStartX) * scale;
        float dy = (y - touchStartY) * scale;
        float cosx = (float) Math.cos(getRotation() * Math.PI / 180);
        float sinx = (float) Math.sin(getRotation() * Math.PI / 180);
        positionX += dx * cosx - dy * sinx;
        positionY += dx * sinx + dy * cosx;
        setX(positionX);
        setY(positionY);
    }

    void scaleAndRotate(float x, float y) {
        float centerX = width / 2;
        float centerY = height / 2;
        // The new scale is the ratio of the touch's distance from the centre now to its distance
        // at the press, times the current scale. A press 100 px from the centre, now 150 px away,
        // at scaleX 0.5, gives 0.75.
        float r1 = (float) Math.sqrt((touchStartX - centerX) * (touchStartX - centerX) + (touchStartY - centerY) * (touchStartY - centerY));
        float r2 = (float) Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
        // A press exactly on the centre would divide by zero, so that case returns with no change.
        if (r1 == 0) return;
        scale = r2 * getScaleX() / r1;
        // Clamped to the range 0.01 to 1.1.
        scale = Math.min(1.1f, Math.max(scale, 0.01f));
        setScaleX(scale);
        setScaleY(scale);
        double angle1 = Math.atan2(touchStartY, touchStartX);
        double angle2 = Math.atan2(y, x);
        // Adds the change in angle between the press point and the current point, both measured by
        // atan2 from the view's local origin, converted to degrees.
        setRotation((float) ((angle2 - angle1) * 180 / Math.PI + getRotation()));
        invalidate();
    }
}
