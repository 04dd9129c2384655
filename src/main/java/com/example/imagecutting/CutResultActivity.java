/*
 * Loads the cropped image from the URI sent by CutActivity, splits it with ImageUtils according to
 * the flag, and shows the first piece with a badge for the piece count. The save button writes
 * every piece through ImageUtils. The share button inserts every piece into the media store and
 * hands the collected URIs to a chooser for sending several images at once. Both buttons work on
 * the same pieces list built in onCreate.
 */
package com.example.imagecutting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 显示被切割的图片
 */

public class CutResultActivity extends BaseActivity {

    /**
     * Starts empty so the size checks below still hold when the image fails to load or the flag
     * matches no case; then nothing is shown, saved or shared.
     */
    private List<ImagePiece> pieces = new ArrayList<>();
    private TextView numberView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_result);

        numberView = findViewById(R.id.number);

        // Both extras are set by CutActivity's ok click.
        Bitmap bitmap = ImageUtils.loadBitmap(Uri.parse(getIntent().getStringExtra("bitmapUri")), this);

        if (bitmap != null) {
            String flag = getIntent().getStringExtra("flag");
            // Each flag fixes the last argument passed to splitBitmap and picks the matching count
            // badge; an unknown flag leaves the list empty.
            switch (flag) {
                case "1":
                    pieces = ImageUtils.splitBitmap(bitmap, 3, 1);
                    numberView.setBackground(getResources().getDrawable(R.mipmap.three_subscript));
                    break;
                case "2":
                    pieces = ImageUtils.splitBitmap(bitmap, 3, 2);
                    numberView.setBackground(getResources().getDrawable(R.mipmap.six));
                    break;
                case "3":
                    pieces = ImageUtils.splitBitmap(bitmap, 3, 3);
                    numberView.setBackground(getResources().getDrawable(R.mipmap.nine));
                    break;
                case "4":
                    pieces = ImageUtils.splitBitmap(bitmap, 3, 4);
                    numberView.setBackground(getResources().getDrawable(R.mipmap.twelve));
                    break;
            }
        }

        ImageView imageView = findViewById(R.id.image);
        if (pieces.size() > 0) {
            // Only the first piece is previewed; the others are reached through save or share.
            imageView.setImageBitmap(pieces.get(0).bitmap);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pieces.size() > 0) {
                    for (int i = 0; i < pieces.size(); i++) {
                        ImageUtils.saveBitmap(pieces.get(i).bitmap, CutResultActivity.this);
                    }
                }
            }
        });


        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown before the inserts start, because each piece is written to the media store
                // in turn before anything is shared.
                Toast.makeText(CutResultActivity.this, "please wait !", Toast.LENGTH_SHORT).show();

                ArrayList<Uri> uris = new ArrayList<Uri>();

                for (int i = 0; i < pieces.size(); i++) {
                    String uristr = MediaStore.Images.Media.insertImage(getContentResolver(), pieces.get(i).bitmap, null, null);
                    if (uristr == null) {
                        // The media store could not take a piece: nothing is shared.
                        return;
                    }
                    // Each URI added here points at a media store entry just created for this
                    // share.
                    uris.add(Uri.parse(uristr));
                }
                shareImages(uris);
            }
        });

    }

    private void shareImages(ArrayList<Uri> uris) {                        //分享图片
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // A list of URIs under EXTRA_STREAM is the form that ACTION_SEND_MULTIPLE expects.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // A generic image type, so the chooser lists apps that accept any image format.
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "shareTo"));
    }


}
