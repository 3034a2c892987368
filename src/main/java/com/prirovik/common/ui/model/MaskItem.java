/*
 * Identifies a mask by its group and index, and builds its asset paths under images/mask from
 * them: group 2, index 5 gives 2_5_preview.png and 2_5_fg.png, and a toString of 2-5.
 */
package com.prirovik.common.ui.model;

public class MaskItem {
    public int maskGroup;
    public int maskIndex;

    public MaskItem(int maskGroup, int maskIndex) {
        this.maskGroup = maskGroup;
        this.maskIndex = maskIndex;
    }

    public String getPreviewPath() {
        return "images/mask/" + maskGroup + "_" + maskIndex + "_preview.png";
    }

    public String getForegroundPath() {
        return "images/mask/" + maskGroup + "_" + maskIndex + "_fg.png";
    }

    @Override
    public String toString() {
        return maskGroup + "-" + maskIndex;
    }
}
