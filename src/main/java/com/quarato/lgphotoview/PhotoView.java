/*
 * Thin subclass that lets layouts use the library's zoomable image view; it only forwards the
 * XML-inflation constructor.
 */
package com.quarato.lgphotoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable page image (pinch and double-tap), from the PhotoView library.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
