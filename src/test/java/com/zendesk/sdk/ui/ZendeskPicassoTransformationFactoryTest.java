/*
 * Checks ZendeskPicassoTransformationFactory by running each transformation on a blank ARGB_8888
 * bitmap and comparing the result's size as WIDTHxHEIGHT. The cases expect a width or height limit
 * to scale down proportionally (800x600 with width 400 gives 400x300), to leave images already
 * within the limit unchanged, and the rounded transformation to keep the size.
 */
package com.zendesk.sdk.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZendeskPicassoTransformationFactoryTest {

    private static String size(Transformation transformation, int width, int height) {
        Bitmap result = transformation.transform(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        assertFalse(result.isRecycled());
        return result.getWidth() + "x" + result.getHeight();
    }

    @Test
    public void transformations() {
        ZendeskPicassoTransformationFactory factory = ZendeskPicassoTransformationFactory.INSTANCE;
        assertEquals("400x300", size(factory.getResizeTransformationWidth(400), 800, 600));
        assertEquals("300x200", size(factory.getResizeTransformationWidth(400), 300, 200));
        assertEquals("200x100", size(factory.getResizeTransformationHeight(100), 400, 200));
        assertEquals("50x80", size(factory.getResizeTransformationHeight(100), 50, 80));
        assertEquals("100x60", size(factory.getRoundedTransformation(8, 5), 100, 60));
    }
}
