/*
 * Holds one piece of a split image: its bitmap and an index.
 */
package com.example.imagecutting;

import android.graphics.Bitmap;

public class ImagePiece {
    public int index = 0;
    public Bitmap bitmap = null;
}
