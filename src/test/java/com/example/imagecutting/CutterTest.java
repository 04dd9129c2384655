package com.example.imagecutting;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutterTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String MEDIA = "content://media/external/images/media/";

    /**
     * Plays the media store: each insert is a new file in the cache folder.
     */
    public static class MediaStoreProvider extends ContentProvider {
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(new File(getContext().getCacheDir(), "media" + files.size()));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = files.get((int) ContentUris.parseId(uri) - 1);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        Bitmap image(int index) {
            return BitmapFactory.decodeFile(files.get(index).getPath());
        }
    }

    private MediaStoreProvider mediaStore;
    private Application application;
    private ActivityController<MainActivity> mainController;
    private ShadowActivity mainScreen;
    private long eventTime;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * An image whose pixels all differ: x in the high bits, y in the low bits.
     */
    private static Bitmap gradient(int width, int height) {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xFF000000 | (i % width) << 12 | i / width;
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    private static String imageFileUri(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file).toString();
    }

    private static Bitmap bitmapOf(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private static void assertOpens(Class<?> activityClass, Intent intent) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
    }

    private static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Clicks the main screen's button, storage granted, and answers what it started for a result.
     */
    private ShadowActivity.IntentForResult clickOnMainScreen(int buttonId) {
        shadowOf(application).grantPermissions(STORAGE);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        mainController.get().findViewById(buttonId).performClick();
        mainScreen = shadowOf(mainController.get());
        ShadowActivity.IntentForResult started = mainScreen.getNextStartedActivityForResult();
        mainScreen.clearNextStartedActivities();
        return started;
    }

    /**
     * Cancels, then answers the request: only the answer opens the crop screen, on the uri it gets.
     */
    private String answerAndGetCropUri(ShadowActivity.IntentForResult request, Intent data) {
        mainScreen.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(mainScreen.getNextStartedActivity());
        mainScreen.receiveResult(request.intent, Activity.RESULT_OK, data);
        Intent next = mainScreen.getNextStartedActivity();
        assertOpens(CutActivity.class, next);
        return next.getStringExtra("uri");
    }

    private CutActivity openCropScreen(String uri) throws InterruptedException {
        CutActivity activity = open(CutActivity.class, new Intent().putExtra("uri", uri));
        CutView cutView = activity.findViewById(R.id.image);
        for (int turn = 0; turn < 400 && cutView.getDrawable() == null; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        drawFrame(cutView);
        return activity;
    }

    private static void drawFrame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static CutResultActivity openResultScreen(String uri, String flag) {
        return open(CutResultActivity.class, new Intent().putExtra("bitmapUri", uri).putExtra("flag", flag));
    }

    /**
     * One touch event with a pointer at each (x, y) pair.
     */
    private void touch(View view, int action, float... positions) {
        int pointerCount = positions.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointerCount];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = positions[2 * i];
            coords[i].y = positions[2 * i + 1];
        }
        eventTime += 20;
        view.dispatchTouchEvent(MotionEvent.obtain(0, eventTime, action, pointerCount, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Two fingers around (x, y), the given spans apart in turn.
     */
    private void pinch(View view, float x, float y, float... spans) {
        int secondPointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        float half = spans[0] / 2;
        touch(view, MotionEvent.ACTION_DOWN, x - half, y);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | secondPointer, x - half, y, x + half, y);
        for (float span : spans) {
            half = span / 2;
            touch(view, MotionEvent.ACTION_MOVE, x - half, y, x + half, y);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | secondPointer, x - half, y, x + half, y);
        touch(view, MotionEvent.ACTION_UP, x - half, y);
    }

    /**
     * Drags by (distance, 2 * distance) and answers where the image then lies.
     */
    private RectF drag(ImageView view, float distance) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100 + distance, 100 + distance * 2);
        touch(view, MotionEvent.ACTION_UP, 100 + distance, 100 + distance * 2);
        RectF imageBounds = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(imageBounds);
        return imageBounds;
    }

    private static int contourCount(Path path) {
        PathMeasure measure = new PathMeasure(path, false);
        int count = measure.getLength() > 0 ? 1 : 0;
        while (measure.nextContour()) {
            count++;
        }
        return count;
    }

    @Test
    public void startClosesWhenStorageDenied() {
        int[] answers = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        for (int answer : answers) {
            MainActivity activity = open(MainActivity.class, null);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            // the permission dialog's answer, as Android delivers it
            Intent result = new Intent();
            result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{STORAGE});
            result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer});
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
            assertEquals(answer == PackageManager.PERMISSION_DENIED, activity.isFinishing());
        }
    }

    @Test
    public void pickOpensCropOnPickedImage() {
        ShadowActivity.IntentForResult pick = clickOnMainScreen(R.id.select_picture);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        String picked = MEDIA + 7;
        assertEquals(picked, answerAndGetCropUri(pick, new Intent().setData(Uri.parse(picked))));
    }

    @Test
    public void takePhotoOpensCropOnCameraFile() throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera";
        shadowOf(application.getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowActivity.IntentForResult capture = clickOnMainScreen(R.id.take_photo);
        assertEquals(1, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.saga.grid9.provider", output.getAuthority());
        OutputStream out = application.getContentResolver().openOutputStream(output);
        try {
            gradient(30, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // the process ends while the camera is in front: the screen comes back from its saved state
        mainController.recreate();
        mainScreen = shadowOf(mainController.get());
        String cropUri = answerAndGetCropUri(capture, null);
        assertEquals(30, BitmapFactory.decodeFile(Uri.parse(cropUri).getPath()).getWidth());
    }

    @Test
    public void cropScreenSetsRowsAndKeepsCropCovered() throws Exception {
        CutActivity activity = openCropScreen(imageFileUri(gradient(400, 640)));
        CutView cutView = activity.findViewById(R.id.image);
        assertEquals(320, cutView.getDrawable().getIntrinsicWidth());
        int[] rowButtons = {R.id.one, R.id.two, R.id.three, R.id.four};
        assertTrue(activity.findViewById(R.id.one).isSelected());
        for (int rows = 4; rows >= 1; rows--) {
            activity.findViewById(rowButtons[rows - 1]).performClick();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == rows - 1, activity.findViewById(rowButtons[i]).isSelected());
            }
            assertEquals(2 * (rows - 1), contourCount(cutView.circlePath));
        }
        pinch(cutView, 160, 180, 200, 300, 400);
        assertTrue(cutView.getScale() > 1);
        RectF before = drag(cutView, 0);
        RectF after = drag(cutView, -10);
        assertEquals(before.left - 10, after.left, .01);
        assertEquals(before.top - 20, after.top, .01);
        for (int distance : new int[]{5000, -9000}) {
            RectF imageBounds = drag(cutView, distance);
            assertTrue(imageBounds.left <= 0);
            assertTrue(imageBounds.top <= cutView.cropRect.top);
            assertTrue(imageBounds.right >= cutView.getWidth() - .01);
            assertTrue(imageBounds.bottom >= cutView.cropRect.bottom - .01);
        }
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okStoresCropAndOpensResult() throws Exception {
        CutActivity activity = openCropScreen(imageFileUri(gradient(400, 640)));
        CutView cutView = activity.findViewById(R.id.image);
        View threeRows = activity.findViewById(R.id.three);
        threeRows.performClick();
        activity.findViewById(R.id.ok).performClick();
        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        assertOpens(CutResultActivity.class, result.intent);
        assertEquals(MEDIA + 1, result.intent.getStringExtra("bitmapUri"));
        assertEquals("3", result.intent.getStringExtra("flag"));
        assertEquals(320, mediaStore.image(0).getWidth());
        assertEquals((int) cutView.cropRect.height(), mediaStore.image(0).getHeight());
        assertFalse(threeRows.isSelected());
        shadowOf(activity).receiveResult(result.intent, Activity.RESULT_OK, null);
        assertTrue(threeRows.isSelected());
        // storage that can't be written: the media store's next file is a folder
        new File(application.getCacheDir(), "media1").mkdir();
        activity.findViewById(R.id.ok).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(threeRows.isSelected());
        // a GIF is cut from its first frame
        File gif = File.createTempFile("image", ".gif");
        gif.deleteOnExit();
        ImageIO.write(new BufferedImage(400, 640, BufferedImage.TYPE_INT_RGB), "gif", gif);
        activity = openCropScreen(Uri.fromFile(gif).toString());
        activity.findViewById(R.id.ok).performClick();
        assertEquals(320, mediaStore.image(2).getWidth());
    }

    @Test
    public void resultShowsFirstOfThreeByFlagPieces() throws IOException {
        Bitmap image = gradient(90, 120);
        int[] badges = {R.mipmap.three_subscript, R.mipmap.six, R.mipmap.nine, R.mipmap.twelve};
        for (int rows = 1; rows <= 4; rows++) {
            CutResultActivity activity = openResultScreen(imageFileUri(image), String.valueOf(rows));
            Bitmap first = bitmapOf(((ImageView) activity.findViewById(R.id.image)).getDrawable());
            assertTrue(first.sameAs(Bitmap.createBitmap(image, 0, 0, 30, 120 / rows)));
            Bitmap badge = bitmapOf(activity.findViewById(R.id.number).getBackground());
            assertTrue(badge.sameAs(bitmapOf(application.getDrawable(badges[rows - 1]))));
            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void saveStoresEachPiece() throws IOException {
        openResultScreen(imageFileUri(gradient(90, 120)), "2").findViewById(R.id.save).performClick();
        assertEquals(6, mediaStore.files.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(60, mediaStore.image(i).getHeight());
        }
    }

    @Test
    public void shareSendsOneStoreUriPerPiece() throws IOException {
        CutResultActivity activity = openResultScreen(imageFileUri(gradient(90, 120)), "1");
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(MEDIA + (i + 1), uris.get(i).toString());
        }
        // storage that fails on the second piece: nothing is shared
        new File(application.getCacheDir(), "media4").mkdir();
        activity.findViewById(R.id.share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void cropMapsBackUnderZoomAndTranslation() {
        CutView cutView = new CutView(application);
        Bitmap image = gradient(1080, 1920);
        cutView.setImageBitmap(image);
        cutView.layout(0, 0, 1080, 1920);
        drawFrame(cutView);
        // scale 2 about (100, 200): translation (-100, -200)
        pinch(cutView, 100, 200, 600, 700, 1400);
        Bitmap crop = cutView.getCropBitmap();
        assertEquals(540, crop.getWidth());
        assertEquals(894, crop.getHeight());
        assertEquals(image.getPixel(50, 133), crop.getPixel(0, 0));
        assertEquals(image.getPixel(589, 1026), crop.getPixel(539, 893));
    }

    @Test
    public void unloadableImageLeavesResultEmpty() throws IOException {
        File empty = File.createTempFile("empty", ".png");
        File missing = new File(empty.getPath() + "missing");
        for (File file : new File[]{empty, missing}) {
            CutResultActivity activity = openResultScreen(Uri.fromFile(file).toString(), "2");
            assertNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
            assertNull(activity.findViewById(R.id.number).getBackground());
            activity.findViewById(R.id.save).performClick();
            assertEquals(0, mediaStore.files.size());
        }
        // nothing to crop: ok keeps the crop screen and its selection
        CutActivity activity = open(CutActivity.class, new Intent().putExtra("uri", Uri.fromFile(empty).toString()));
        activity.findViewById(R.id.ok).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.one).isSelected());
    }
}
