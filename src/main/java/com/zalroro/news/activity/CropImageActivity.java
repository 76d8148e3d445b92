/*
 * The picture named by the PATH extra is decoded at reduced size in initData, and one Matrix then
 * places it in a MATRIX-scaled ImageView beneath a square frame drawn in the view overlay.
 * cropRect and matrix are the shared state: resetMatrix centres the frame and fits the picture,
 * the pinch and drag handlers add scale and translation, and keepCropCovered pulls the picture
 * back after every change so the frame never shows empty space. Rotation rebuilds the bitmap and
 * resets the matrix. On confirm, saveCrop runs the frame back through the inverted matrix to
 * bitmap pixels, cuts that square out and writes it to the cache directory.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.zalroro.news.R;
import com.zalroro.news.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：显示传入"PATH"的图片和一个正方形裁剪框，可拖动、双指缩放、左右旋转，
 * 确定后把框内图片存为JPEG，以"PATH"返回文件路径。
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /** 裁剪结果的最大边长(px) */
    private static final int OUTPUT_SIZE = 400;
    /** 读入图片的最大边长(px)，大图按2的幂缩小读入 */
    private static final int MAX_SOURCE_SIZE = 1280;
    /** 裁剪框占视图短边的比例 */
    private static final float CROP_RATIO = 0.8f;

    /**
     * The picture being cropped; each rotate replaces it with a rotated copy, so the matrix and
     * the crop math always refer to the current one.
     */
    private Bitmap bitmap;
    private ImageView cropImage;
    /**
     * Maps bitmap pixels to view coordinates; it accumulates every pinch and drag, and resetMatrix
     * rebuilds it from scratch.
     */
    private final Matrix matrix = new Matrix();
    /** 裁剪框在视图中的位置 */
    private final RectF cropRect = new RectF();
    private final GradientDrawable frame = new GradientDrawable();
    private ScaleGestureDetector scaleDetector;
    /**
     * Last position of the dragging finger, used to turn each move event into a delta.
     */
    private float lastX, lastY;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_cropimage);
    }

    @Override
    protected boolean initData() {
        String path = getIntent().getStringExtra("PATH");
        if (path != null) {
            bitmap = decode(path);
        }
        // A missing extra and a file BitmapFactory cannot decode both end here with bitmap still
        // null.
        if (bitmap == null) {
            ToastUtil.showShort(mContext, "没有找到照片");
            return false;
        }
        return super.initData();
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. sampleSize then doubles until the longest side
        // fits 1280: for 4000x3000 the checks give 4000, 2000, then 1000, so sampleSize is 4 and
        // the picture loads at about 1000x750.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SOURCE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void initView() {
        cropImage = (ImageView) findViewById(R.id.crop_image);
        // With the MATRIX scale type the view draws the bitmap through matrix alone, so every
        // setImageMatrix call decides the placement.
        cropImage.setScaleType(ImageView.ScaleType.MATRIX);
        cropImage.setImageBitmap(bitmap);
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(3, Color.WHITE);
        // The overlay draws the frame above the image and the image matrix does not move it, so
        // the frame stays fixed while the picture moves.
        cropImage.getOverlay().add(frame);
        // The crop square depends on the view size, so it is placed once the view is laid out.
        cropImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A reset happens only on a size change. The first layout, from zero size, places
                // the frame, while later layouts at the same size keep the user's pan and zoom.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    resetMatrix();
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scaling is about the pinch focus point; keepCropCovered then undoes any shrink
                // or shift that would uncover the frame.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepCropCovered();
                return true;
            }
        });
        cropImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event first, so the MOVE case below can ask whether a
                // pinch is in progress.
                scaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Continue dragging from the finger that stays down.
                        int index = event.getActionIndex() == 0 ? 1 : 0;
                        // Without this, the next single-finger move would jump by the distance
                        // between the two fingers.
                        lastX = event.getX(index);
                        lastY = event.getY(index);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Panning needs exactly one finger and no pinch in progress, so the
                        // movement of a pinch is not also applied as a drag.
                        if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                            keepCropCovered();
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.rotateLeft).setOnClickListener(this);
        findViewById(R.id.rotateRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                saveCrop();
                break;
            case R.id.cancelBtn:
                finish();
                break;
            case R.id.rotateLeft:
                rotate(-90);
                break;
            case R.id.rotateRight:
                rotate(90);
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪框居中，图片缩放到刚好盖满裁剪框
     */
    private void resetMatrix() {
        float width = cropImage.getWidth();
        float height = cropImage.getHeight();
        float side = Math.min(width, height) * CROP_RATIO;
        cropRect.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        frame.setBounds(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right),
                Math.round(cropRect.bottom));
        // The larger ratio makes the picture's shorter side fill the frame. A 1080x1920 view gives
        // side 864 and cropRect 108,528 to 972,1392. A 1000x750 picture gets scale max(0.864,
        // 1.152) = 1.152, becomes 1152x864 and is shifted by -36, 528 so it centres on the frame.
        float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
        cropImage.setImageMatrix(matrix);
    }

    /**
     * 缩放或拖动后，保证图片仍盖满裁剪框
     */
    private void keepCropCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        // Scaling about the frame centre by the larger missing ratio brings both sides to at least
        // the frame size; the bounds are mapped again because that scale moved them.
        if (image.width() < cropRect.width() || image.height() < cropRect.height()) {
            float scale = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
            matrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        float dx = 0, dy = 0;
        // Once the picture is at least frame-sized, at most one edge per axis can sit inside the
        // frame, and the shift moves that edge back onto the frame edge: a left edge at 150 with
        // the frame at 108 gives dx = -42.
        if (image.left > cropRect.left) {
            dx = cropRect.left - image.left;
        } else if (image.right < cropRect.right) {
            dx = cropRect.right - image.right;
        }
        if (image.top > cropRect.top) {
            dy = cropRect.top - image.top;
        } else if (image.bottom < cropRect.bottom) {
            dy = cropRect.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        cropImage.setImageMatrix(matrix);
    }

    private void rotate(int degrees) {
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        // The rotated copy swaps width and height, so resetMatrix must refit the frame, and any
        // earlier pan and zoom are dropped.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        cropImage.setImageBitmap(bitmap);
        resetMatrix();
    }

    /**
     * 取出框内的正方形，存为JPEG并返回路径
     */
    private void saveCrop() {
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels, so source becomes the frame's
        // area within the picture.
        matrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        // Clamping to zero and to the bitmap's remaining width and height absorbs rounding at the
        // edges and keeps the square inside the picture.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int size = Math.min(Math.round(source.width()), Math.round(source.height()));
        size = Math.min(size, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, size, size);
        // With the 1.152 scale above, the 864 px frame covers 750 bitmap pixels, which are then
        // scaled to 400x400; a crop of 400 or less is saved at its own size.
        if (size > OUTPUT_SIZE) {
            cropped = Bitmap.createScaledBitmap(cropped, OUTPUT_SIZE, OUTPUT_SIZE, true);
        }
        // The timestamp in the name gives each crop its own file in the app's cache directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtil.showShort(mContext, "图片保存失败");
            return;
        }
        Intent data = new Intent();
        // The result uses the same PATH key the input arrived with.
        data.putExtra("PATH", file.getPath());
        setResult(RESULT_OK, data);
        finish();
    }
}
