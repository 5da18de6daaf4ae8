/*
 * Shared file and folder names used by the activities that produce and read the app's pictures.
 */
package com.qualetro.threedframemaker.other;

public class CacheFileNames {

    /**
     * The crop's output in the cache dir; each crop replaces it.
     */
    public static final String CROPPED_IMAGE_NAME = "cropped.jpg";

    /**
     * The app's folder under external storage, where edited photos are saved.
     */
    public static final String folderName = "3DFrameMaker";

    /**
     * An asset path in the folder/name form that listAssets produces.
     */
    public static final String fontPath = "fonts/DejaVuSans-Bold.ttf";
}
