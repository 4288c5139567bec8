/*
 * Builds the intent that starts ImageSelectorActivity for a result. The builder keeps three
 * options and start passes them as extras. The caller's onActivityResult then gets the paths under
 * SELECT_RESULT and the camera flag under IS_CAMERA_IMAGE, with the request code given to start.
 */
package com.smart.app.utils.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.smart.app.utils.imageselector.ImageSelectorActivity;

/**
 * Picks photos: from the camera (onlyTakePhoto) or the album, up to a count. The result comes to
 * onActivityResult with the files' paths under SELECT_RESULT and IS_CAMERA_IMAGE telling which.
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String IS_CAMERA_IMAGE = "is_camera_image";
    /**
     * These three values must match the literal extra names that ImageSelectorActivity reads.
     * Changing one side without the other turns that option off silently.
     */
    static final String MAX_SELECT_COUNT = "max_select_count";
    static final String ONLY_TAKE_PHOTO = "only_take_photo";
    static final String IS_SINGLE = "is_single";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean onlyTakePhoto;
        private boolean isSingle;
        private int maxSelectCount;

        /** Cropping is not offered, so its ratio is not used. */
        public ImageSelectorBuilder setCropRatio(float ratio) {
            return this;
        }

        /**
         * Like setCropRatio, this setter and the next two keep nothing and only return the builder
         * for chaining.
         */
        public ImageSelectorBuilder setCrop(boolean crop) {
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            return this;
        }

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        public ImageSelectorBuilder onlyTakePhoto(boolean onlyTakePhoto) {
            // True asks for one camera photo. False opens the picker, where the single flag and
            // the count apply.
            this.onlyTakePhoto = onlyTakePhoto;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            // Turns off multiple selection in the picker. The count limit still applies.
            this.isSingle = isSingle;
            return this;
        }

        /** 0 or less: no limit. */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        /**
         * Options not set keep their defaults: picker mode, multiple selection and no limit.
         */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ONLY_TAKE_PHOTO, onlyTakePhoto);
            intent.putExtra(IS_SINGLE, isSingle);
            intent.putExtra(MAX_SELECT_COUNT, maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
