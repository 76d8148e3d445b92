/* Stand-in for GalleryFinal's PhotoInfo (no registry serves GalleryFinal): a picked image file with its size in pixels. */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private final String mPhotoPath;
    private final int mWidth;
    private final int mHeight;

    public PhotoInfo(String photoPath, int width, int height) {
        mPhotoPath = photoPath;
        mWidth = width;
        mHeight = height;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
