/*
 * Shows the chosen image in a CutView and lets the user pick one of four grid layouts with the
 * four text buttons. Each choice redraws the grid and stores the same number as a string flag. On
 * ok, the visible band is cropped and stored in the media store, and its URI and the flag go to
 * CutResultActivity under request code 1. Every click first clears all four highlights, so
 * onActivityResult selects the matching button again when that screen returns.
 */
package com.example.imagecutting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class CutActivity extends Activity implements View.OnClickListener {

    private CutView cutView;
    private TextView oneButton, twoButton, threeButton, fourButton;
    private ImageView okButton, backButton;
    /**
     * Grid choice "1" to "4", kept in step with the highlighted button and CutView.setGrid. It
     * starts at "1" to match the button selected in initViews and the two vertical lines CutView
     * draws before any setGrid call.
     */
    private String selectedFlag = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cut);

        initViews();

    }

    private void initViews() {
        cutView = findViewById(R.id.image);
        backButton = findViewById(R.id.back);
        okButton = findViewById(R.id.ok);
        oneButton = findViewById(R.id.one);
        twoButton = findViewById(R.id.two);
        threeButton = findViewById(R.id.three);
        fourButton = findViewById(R.id.four);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        // The image location arrives as a string from MainActivity: either a gallery URI or the
        // camera photo's file URI.
        String uriStr = getIntent().getStringExtra("uri");
        // Glide loads asynchronously, so the image can appear after the view is already laid out.
        // It loads a bitmap, also from a GIF, since CutView crops from a BitmapDrawable.
        Glide.with(this).asBitmap().load(uriStr).into(cutView);

        oneButton.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok && cutView.getDrawable() == null) {
            // No image yet, or it failed to load: nothing to crop, and the selection stays.
            return;
        }
        // Every other click clears all four buttons, including back and ok. After ok,
        // onActivityResult restores the highlight from selectedFlag.
        resetSelection();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok:
                Intent okIntent = new Intent(CutActivity.this, CutResultActivity.class);
                // Relies on CutView having been drawn at least once, because the crop band it cuts
                // out is computed in onDraw.
                Bitmap bitmap = cutView.getCropBitmap();

                // The crop travels to the next screen as a media store URI string rather than as a
                // bitmap inside the intent; CutResultActivity loads it back from that URI.
                String uristr = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                if (uristr == null) {
                    // The media store could not take the crop: the screen stays, its row
                    // highlighted again as after a result.
                    onActivityResult(1, RESULT_CANCELED, null);
                    break;
                }
                okIntent.putExtra("bitmapUri", uristr);
                // CutResultActivity reads this to choose the split and the count badge.
                okIntent.putExtra("flag", selectedFlag);
                // Request code 1 is the value onActivityResult matches to restore the highlight.
                startActivityForResult(okIntent, 1);
                break;
            case R.id.one:
                oneButton.setSelected(true);
                // Grid 1 keeps only the two vertical lines and no points.
                cutView.setGrid(1);
                selectedFlag = "1";
                break;
            case R.id.two:
                twoButton.setSelected(true);
                cutView.setGrid(2);
                selectedFlag = "2";
                break;
            case R.id.three:
                threeButton.setSelected(true);
                cutView.setGrid(3);
                selectedFlag = "3";
                break;
            case R.id.four:
                fourButton.setSelected(true);
                cutView.setGrid(4);
                selectedFlag = "4";
                break;
        }
    }

    /**
     * Clears every highlight. Callers then select exactly one button, or rely on onActivityResult
     * to restore it.
     */
    void resetSelection() {
        oneButton.setSelected(false);
        twoButton.setSelected(false);
        threeButton.setSelected(false);
        fourButton.setSelected(false);
    }

    /**
     * Runs for any result of request 1, however the result screen ended. resultCode and data are
     * ignored, so the direct call after a failed insert has the same effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                switch (selectedFlag) {
                    case "1":
                        oneButton.setSelected(true);
                        break;
                    case "2":
                        twoButton.setSelected(true);
                        break;
                    case "3":
                        threeButton.setSelected(true);
                        break;
                    case "4":
                        fourButton.setSelected(true);
                        break;
                }
                break;
        }
    }
}
