/*
 * Entry screen that obtains a picture from the gallery or the camera and forwards its URI string
 * to CutActivity. Storage permission is requested on start, where a refusal closes the screen, and
 * again before each camera launch. The camera writes into a file created here. That File is kept
 * in a field and in the saved state so onActivityResult can still find it under request code 1.
 * Gallery picks return under request code 2 with the URI in the result data.
 */
package com.example.imagecutting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

import sjj.permission.PermissionCallback;
import sjj.permission.model.Permission;
import sjj.permission.util.PermissionUtil;

public class MainActivity extends BaseActivity {

    private String currentPhotoPath;
    private Uri photoUri;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            // The process may have been ended while the camera was in front.
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }

        requestStoragePermission();

        findViewById(R.id.select_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

    }

    private void requestStoragePermission() {
        PermissionUtil.request(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted(Permission permission) {
            }

            @Override
            public void onDenied(Permission permission) {
                // Without storage permission the app cannot go on, so the screen closes.
                finish();
            }
        });
    }

    void pickImage() {
        Intent intent = new Intent();
        // ACTION_PICK on the external images collection lets the user choose from the media store;
        // the chosen item's URI comes back as the result data.
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    void takePhoto() {
        PermissionUtil.request(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted(Permission permission) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can take the photo, nothing happens.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    currentPhotoPath = ImageUtils.createTempPath();
                    photoFile = ImageUtils.createImageFile(currentPhotoPath);
                    if (photoFile != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            photoUri = Uri.fromFile(photoFile);
                        } else {
                                // getUriForFile needs a FileProvider registered under this
                                // authority whose paths cover the photo's directory.
                                photoUri = FileProvider.getUriForFile(MainActivity.this,
                                        "com.saga.grid9.provider",
                                        photoFile);
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        }
                        // EXTRA_OUTPUT makes the camera write the full image to this URI instead
                        // of returning a thumbnail.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(takePictureIntent, 1);
                    }
                }

            }

            // A refusal at this point leaves the screen as it is.
            @Override
            public void onDenied(Permission permission) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the camera result be matched to its file after the activity is recreated.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoFile is set by takePhoto, or comes back with the saved state when the camera returns.
        Intent itent = new Intent(MainActivity.this, CutActivity.class);
        switch (requestCode) {
            case 1:
                // Only a confirmed capture is forwarded; ImageUtils.getFileUri turns the saved
                // file into the URI string that CutActivity loads.
                if (resultCode == RESULT_OK) {
                    itent.putExtra("uri", ImageUtils.getFileUri(this, photoFile).toString());
                    startActivity(itent);
                }
                break;
            case 2:
                // With no data or no URI, nothing is forwarded.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        itent.putExtra("uri", uri.toString());
                        startActivity(itent);
                    }
                }
                break;
        }
    }
}
