package com.example.imagecutting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap and file helpers of the cutter screens.
 */
public class ImageUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Null when the uri can't be opened or holds no image.
     */
    public static Bitmap loadBitmap(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cuts the bitmap into columns x rows pieces of equal size, row by row, each with its index.
     */
    public static List<ImagePiece> splitBitmap(Bitmap bitmap, int columns, int rows) {
        List<ImagePiece> pieces = new ArrayList<>(columns * rows);
        int pieceWidth = bitmap.getWidth() / columns;
        int pieceHeight = bitmap.getHeight() / rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                ImagePiece piece = new ImagePiece();
                piece.index = row * columns + column;
                piece.bitmap = Bitmap.createBitmap(bitmap, column * pieceWidth, row * pieceHeight,
                        pieceWidth, pieceHeight);
                pieces.add(piece);
            }
        }
        return pieces;
    }

    /**
     * Stores the bitmap as a new image of the media store, where the gallery finds it.
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "cut_" + System.currentTimeMillis(), null);
    }

    /**
     * A new file path for the camera's photo in the public pictures folder.
     */
    public static String createTempPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Creates the file and its folders; null when it can't.
     */
    public static File createImageFile(String path) {
        File file = new File(path);
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return null;
            }
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
