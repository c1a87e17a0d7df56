/*
 * Wraps the shared ImageLoader with two option sets. It builds server image URLs through WebConfig
 * for user photos, article covers and attachments, so callers pass only sequence numbers.
 */
package com.mitalin.activity.util;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Loads images through the ImageLoader set up in PeerNetApplication, cached in memory and on disk.
 * The view is cleared first, so a reused list row never shows the previous image.
 */
public class ImageViewUtil {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();

    /**
     * Full size, for the zoomable picture viewer.
     */
    private static final DisplayImageOptions OPTIONS_FULL = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS).imageScaleType(ImageScaleType.NONE_SAFE).build();

    /**
     * Takes http(s) URLs and "file://" URIs.
     */
    public static void loadImage(String uri, ImageView view) {
        ImageLoader.getInstance().displayImage(uri, view, OPTIONS);
    }

    public static void loadImageX(String url, ImageView view) {
        // Uses the full-size options, so the image is not scaled down to the view's size the way
        // loadImage's images are.
        ImageLoader.getInstance().displayImage(url, view, OPTIONS_FULL);
    }

    public static void loadPhotoImage(ImageView view, String userSeq) {
        // The URL is built from userSeq by string concatenation, so a null seq gives a path
        // containing "null".
        loadImage(WebConfig.getUserPhoto(userSeq), view);
    }

    /**
     * Same URL as loadPhotoImage; the default displayer sets a plain bitmap, which CircleImageView
     * needs.
     */
    public static void loadCirclePhotoImage(ImageView view, String userSeq) {
        loadPhotoImage(view, userSeq);
    }

    /**
     * Shows the view, which callers may have hidden, and loads the shared article's cover.
     */
    public static void loadCoverImage(ImageView view, String userSeq, String articleSeq, String module) {
        view.setVisibility(View.VISIBLE);
        // Parameters arrive as user, article, module, while getShareArticleImage takes user,
        // article, module too but places module before article in the path.
        loadImage(WebConfig.getShareArticleImage(userSeq, articleSeq, module), view);
    }

    public static void loadAttachImage(ImageView view, String userSeq, String articleSeq, String index) {
        // index is the attachment's position as text and is added to the path unchanged.
        loadImage(WebConfig.getPeercicleImage(userSeq, articleSeq, index), view);
    }
}
