/*
 * The single enum instance hands out Picasso bitmap transformations: one caps width, one caps
 * height, and one clips the image to a rounded rectangle inset by a margin. Each transform builds
 * its result from the source and recycles the source when a different bitmap is returned, as
 * Picasso requires of a transformation that replaces its input. Each key() encodes the parameters,
 * so Picasso's cache keeps results with different settings apart.
 */
package com.zendesk.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import java.util.Locale;

/**
 * Enum that allows creation of {@link Transformation}s for the UI.
 */
public enum ZendeskPicassoTransformationFactory {

    INSTANCE;

    public Transformation getResizeTransformationWidth(int size){
        return new MaxWidthTransformation(size);
    }

    public Transformation getResizeTransformationHeight(int size){
        return new MaxHeightTransformation(size);
    }

    public Transformation getRoundedTransformation(int radius,int margin) {
        return new RoundedTransformation(radius, margin);
    }

    private class RoundedTransformation implements Transformation{

        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin){
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(Bitmap source) {

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // The output keeps the source size, and because ARGB_8888 has alpha and nothing else
            // is drawn, the area outside the rounded rectangle stays transparent.
            final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            // The clamped shader paints source pixels at their own positions, so the image is
            // cropped by margin on each side. For example, a 100x80 source with margin 4 draws
            // into the rectangle from 4,4 to 96,76.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Locale.US keeps the formatted digits the same on every device locale, e.g. radius 8
            // and margin 4 give rounded-8-4.
            return String.format(Locale.US, "rounded-%s-%s", radius, margin);
        }
    }

    private class MaxHeightTransformation implements Transformation {

        private final int maxHeight;

        public MaxHeightTransformation(final int maxHeight) {
            this.maxHeight = maxHeight;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final int finalHeight;
            final int finalWidth;

            // The image is only ever shrunk, and width keeps the aspect ratio, truncated to an
            // int. For example, 400x300 with maxHeight 200 gives 266x200.
            if (source.getHeight() > maxHeight) {
                finalHeight = maxHeight;
                finalWidth = (int) (finalHeight * ((double) source.getWidth() / source.getHeight()));
            } else {
                finalHeight = source.getHeight();
                finalWidth = source.getWidth();
            }
            // createScaledBitmap can hand back the source itself when the size is unchanged, which
            // is why recycling below is guarded by an identity check.
            final Bitmap result = Bitmap.createScaledBitmap(source, finalWidth, finalHeight, false);

            if (result != source) {
                source.recycle();
            }

            return result;
        }

        @Override
        public String key() {
            return "max-height-" + maxHeight;
        }
    }

    private class MaxWidthTransformation implements Transformation {

        private final int maxWidth;

        public MaxWidthTransformation(final int maxWidth) {
            this.maxWidth = maxWidth;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final int finalHeight;
            final int finalWidth;

            if (source.getWidth() > maxWidth) {
                finalWidth = maxWidth;
                // This mirrors the height case: 300x400 with maxWidth 200 gives 200x266.
                finalHeight = (int) (finalWidth * ((double) source.getHeight() / source.getWidth()));
            } else {
                finalHeight = source.getHeight();
                finalWidth = source.getWidth();
            }
            final Bitmap result = Bitmap.createScaledBitmap(source, finalWidth, finalHeight, false);

            if (result != source) {
                source.recycle();
            }

            return result;
        }

        @Override
        public String key() {
            return "max-width-" + maxWidth;
        }
    }
}
