/*
 * Stand-in for GalleryFinal's FunctionConfig (no registry serves GalleryFinal): how many images
 * may be picked, which are ticked at the start, and the crop (square or width x height) applied
 * to each picked image. The camera, preview and edit switches are accepted, but this picker has
 * no camera, preview or edit step, so they change nothing.
 */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FunctionConfig {

    final int mutiSelectMaxSize;
    final List<String> selected;
    final boolean enableCrop;
    final boolean cropSquare;
    final int cropWidth;
    final int cropHeight;

    private FunctionConfig(int mutiSelectMaxSize, List<String> selected, boolean enableCrop,
                           boolean cropSquare, int cropWidth, int cropHeight) {
        this.mutiSelectMaxSize = mutiSelectMaxSize;
        this.selected = selected;
        this.enableCrop = enableCrop;
        this.cropSquare = cropSquare;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    /** The same settings with another maximum count. */
    FunctionConfig withMaxSize(int maxSize) {
        return new FunctionConfig(maxSize, selected, enableCrop, cropSquare, cropWidth, cropHeight);
    }

    public static class Builder {

        private int mutiSelectMaxSize = 9;
        private final List<String> selected = new ArrayList<String>();
        private boolean enableCrop;
        private boolean cropSquare;
        private int cropWidth;
        private int cropHeight;

        public Builder setMutiSelectMaxSize(int mutiSelectMaxSize) {
            this.mutiSelectMaxSize = mutiSelectMaxSize;
            return this;
        }

        /** Images ticked when the picker opens. */
        public Builder setSelected(Collection<PhotoInfo> photos) {
            selected.clear();
            if (photos != null) {
                for (PhotoInfo photo : photos) {
                    selected.add(photo.getPhotoPath());
                }
            }
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setCropSquare(boolean cropSquare) {
            this.cropSquare = cropSquare;
            return this;
        }

        public Builder setCropWidth(int cropWidth) {
            this.cropWidth = cropWidth;
            return this;
        }

        public Builder setCropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
            return this;
        }

        public Builder setForceCrop(boolean forceCrop) {
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            return this;
        }

        public Builder setEnableCamera(boolean enableCamera) {
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(mutiSelectMaxSize, new ArrayList<String>(selected), enableCrop,
                    cropSquare, cropWidth, cropHeight);
        }
    }
}
