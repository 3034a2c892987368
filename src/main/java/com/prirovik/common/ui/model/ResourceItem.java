/*
 * Holds one resource entry: its index, title, item count, icon asset path and level, all public
 * fields filled by the constructor.
 */
package com.prirovik.common.ui.model;

public class ResourceItem {
    public String title;
    public int index;
    public int count;
    public String iconPath;
    public int level;

    public ResourceItem(int index, String title, int count, String iconPath, int level) {
        this.index = index;
        this.title = title;
        this.count = count;
        this.iconPath = iconPath;
        this.level = level;
    }
}
