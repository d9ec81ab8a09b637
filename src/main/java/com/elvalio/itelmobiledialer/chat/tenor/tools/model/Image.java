package com.elvalio.itelmobiledialer.chat.tenor.tools.model;

/**
 * The size a GIF is shown at.
 */
public class Image {
    public int width;
    public int height;

    public Image(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
