package com.pritelor.imagepicker.model;

import java.util.List;

/**
 * A folder of the image picker. A normal folder has dir and the file names in it; the "all
 * images" folder (allPath) has the full paths in imageList instead.
 */
public class PickerFolder {
    private String dir;
    private String name;
    private int count;
    private List<String> imageNames;
    private boolean allPath;
    private List<String> imageList;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getImageNames() {
        return imageNames;
    }

    public void setImageNames(List<String> imageNames) {
        this.imageNames = imageNames;
    }

    public boolean isAllPath() {
        return allPath;
    }

    public void setAllPath(boolean allPath) {
        this.allPath = allPath;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
