// Stand-in for the FileSelector library: look of the selector's title bar.
package com.z.fileselectorlib;

public class FileSelectorTheme {

    int topToolBarTitleSize = 18;

    String topToolBarTitleColor = "#FFFFFF";

    public FileSelectorTheme setTopToolBarTitleSize(int sizeSp) {
        this.topToolBarTitleSize = sizeSp;
        return this;
    }

    public FileSelectorTheme setTopToolBarTitleColor(String color) {
        this.topToolBarTitleColor = color;
        return this;
    }
}
