package com.example.imagecutting;

import static android.app.Activity.*;
import static android.content.pm.PackageManager.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.ImageView;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import sjj.permission.util.PermissionUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutterTest {
    static final String W = android.Manifest.permission.WRITE_EXTERNAL_STORAGE, M = "content://media/external/images/media/";

    public static class Store extends ContentProvider {
        final List<File> files = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Uri insert(Uri u, ContentValues v) {
            files.add(new File(getContext().getCacheDir(), "m" + files.size()));
            return ContentUris.withAppendedId(u, files.size());
        }
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(u) - 1), ParcelFileDescriptor.parseMode(m));
        }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        Bitmap get(int i) { return BitmapFactory.decodeFile(files.get(i).getPath()); }
    }

    Store store;
    Application app;
    long t;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = Robolectric.setupContentProvider(Store.class, "media");
    }

    static Bitmap image(int w, int h) {
        int[] c = new int[w * h];
        for (int i = 0; i < c.length; i++) c[i] = 0xFF000000 | (i % w) << 12 | i / w;
        return Bitmap.createBitmap(c, w, h, Bitmap.Config.ARGB_8888);
    }

    static String file(Bitmap b) throws IOException {
        var f = File.createTempFile("img", ".png");
        f.deleteOnExit();
        try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return Uri.fromFile(f).toString();
    }

    static Bitmap bmp(Object d) { return ((BitmapDrawable) d).getBitmap(); }

    static void opens(Class<?> c, Intent i) { assertEquals(c.getName(), i.getComponent().getClassName()); }

    ShadowActivity s;

    IntentForResult click(int id) {
        shadowOf(app).grantPermissions(W);
        var a = open(MainActivity.class, null);
        a.findViewById(id).performClick();
        var f = (s = shadowOf(a)).getNextStartedActivityForResult();
        s.clearNextStartedActivities();
        return f;
    }

    String answer(IntentForResult f, Intent data) {
        s.receiveResult(f.intent, RESULT_CANCELED, null);
        assertNull(s.getNextStartedActivity());
        s.receiveResult(f.intent, RESULT_OK, data);
        var next = s.getNextStartedActivity();
        opens(CutActivity.class, next);
        return next.getStringExtra("uri");
    }

    static <T extends Activity> T open(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

    CutActivity cut(String uri) throws Exception {
        var a = open(CutActivity.class, new Intent().putExtra("uri", uri));
        CutView v = a.findViewById(R.id.image);
        for (int i = 0; i < 400 && v.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        frame(v);
        return a;
    }

    static void frame(View v) { v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888))); }

    static CutResultActivity result(String uri, String flag) {
        return open(CutResultActivity.class, new Intent().putExtra("bitmapUri", uri).putExtra("flag", flag));
    }

    void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (p[i] = new PointerProperties()).id = i;
            (c[i] = new PointerCoords()).x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // two fingers around (x, y), spans apart in turn
    void pinch(View v, float x, float y, float... spans) {
        float h = spans[0] / 2;
        touch(v, ACTION_DOWN, x - h, y);
        touch(v, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, x - h, y, x + h, y);
        for (float s : spans) touch(v, ACTION_MOVE, x - (h = s / 2), y, x + h, y);
        touch(v, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, x - h, y, x + h, y);
        touch(v, ACTION_UP, x - h, y);
    }

    RectF drag(ImageView v, float d) {
        touch(v, ACTION_DOWN, 100, 100);
        touch(v, ACTION_MOVE, 100 + d, 100 + d * 2);
        touch(v, ACTION_UP, 100 + d, 100 + d * 2);
        RectF r = new RectF(v.getDrawable().getBounds());
        v.getImageMatrix().mapRect(r);
        return r;
    }

    @Test
    public void startClosesWhenStorageDenied() {
        for (int r : new int[]{PERMISSION_DENIED, PERMISSION_GRANTED}) {
            var a = open(MainActivity.class, null);
            a.getFragmentManager().findFragmentByTag(PermissionUtil.FRAGMENT_TAG)
                    .onRequestPermissionsResult(1, new String[]{W}, new int[]{r});
            assertEquals(r == PERMISSION_DENIED, a.isFinishing());
        }
    }

    @Test
    public void pickOpensCropOnPickedImage() {
        var f = click(R.id.select_picture);
        assertEquals(Intent.ACTION_PICK, f.intent.getAction());
        assertEquals(2, f.requestCode);
        String u = M + 7;
        assertEquals(u, answer(f, new Intent().setData(Uri.parse(u))));
    }

    @Test
    public void takePhotoOpensCropOnCameraFile() throws IOException {
        var cam = new ResolveInfo();
        cam.activityInfo = new ActivityInfo();
        cam.activityInfo.packageName = cam.activityInfo.name = "cam";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cam);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        var f = click(R.id.take_photo);
        assertEquals(1, f.requestCode);
        Uri out = f.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.saga.grid9.provider", out.getAuthority());
        try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
            image(30, 20).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        assertEquals(30, BitmapFactory.decodeFile(Uri.parse(answer(f, null)).getPath()).getWidth());
    }

    @Test
    public void cropScreenSetsRowsAndKeepsCropCovered() throws Exception {
        var a = cut(file(image(400, 640)));
        CutView v = a.findViewById(R.id.image);
        assertEquals(320, v.getDrawable().getIntrinsicWidth());
        int[] ids = {R.id.one, R.id.two, R.id.three, R.id.four};
        assertTrue(a.findViewById(ids[0]).isSelected());
        for (int i = 3; i >= 0; i--) {
            a.findViewById(ids[i]).performClick();
            for (int j = 0; j < 4; j++) assertEquals(i == j, a.findViewById(ids[j]).isSelected());
            var m = new PathMeasure(v.circlePath, false);
            int n = m.getLength() > 0 ? 1 : 0;
            while (m.nextContour()) n++;
            assertEquals(2 * i, n);
        }
        pinch(v, 160, 180, 200, 300, 400);
        assertTrue(v.getScale() > 1);
        RectF r = drag(v, 0), q = drag(v, -10);
        assertEquals(r.left - 10, q.left, .01);
        assertEquals(r.top - 20, q.top, .01);
        for (int d : new int[]{5000, -9000}) {
            r = drag(v, d);
            assertTrue(r.left <= 0 && r.top <= v.cropRect.top);
            assertTrue(r.right >= v.getWidth() - .01 && r.bottom >= v.cropRect.bottom - .01);
        }
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void okStoresCropAndOpensResult() throws Exception {
        var a = cut(file(image(400, 640)));
        CutView v = a.findViewById(R.id.image);
        var three = a.findViewById(R.id.three);
        three.performClick();
        a.findViewById(R.id.ok).performClick();
        var f = shadowOf(a).getNextStartedActivityForResult();
        opens(CutResultActivity.class, f.intent);
        assertEquals(M + 1, f.intent.getStringExtra("bitmapUri"));
        assertEquals("3", f.intent.getStringExtra("flag"));
        assertEquals(320, store.get(0).getWidth());
        assertEquals((int) v.cropRect.height(), store.get(0).getHeight());
        assertFalse(three.isSelected());
        shadowOf(a).receiveResult(f.intent, RESULT_OK, null);
        assertTrue(three.isSelected());
    }

    @Test
    public void resultShowsFirstOfThreeByFlagPieces() throws IOException {
        var img = image(90, 120);
        int[] badges = {R.mipmap.three_subscript, R.mipmap.six, R.mipmap.nine, R.mipmap.twelve};
        for (int n = 1; n <= 4; n++) {
            var a = result(file(img), "" + n);
            var first = bmp(((ImageView) a.findViewById(R.id.image)).getDrawable());
            assertTrue(first.sameAs(Bitmap.createBitmap(img, 0, 0, 30, 120 / n)));
            assertTrue(bmp(a.findViewById(R.id.number).getBackground()).sameAs(bmp(app.getDrawable(badges[n - 1]))));
            a.findViewById(R.id.back).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void saveStoresEachPiece() throws IOException {
        result(file(image(90, 120)), "2").findViewById(R.id.save).performClick();
        assertEquals(6, store.files.size());
        for (int i = 0; i < 6; i++) assertEquals(60, store.get(i).getHeight());
    }

    @Test
    public void shareSendsOneStoreUriPerPiece() throws IOException {
        var a = result(file(image(90, 120)), "1");
        a.findViewById(R.id.share).performClick();
        Intent c = shadowOf(a).getNextStartedActivity(), send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        var uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        for (int i = 0; i < 3; i++) assertEquals(M + (i + 1), uris.get(i).toString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void cropMapsBackUnderZoomAndTranslation() {
        CutView v = new CutView(app);
        var img = image(1080, 1920);
        v.setImageBitmap(img);
        v.layout(0, 0, 1080, 1920);
        frame(v);
        pinch(v, 100, 200, 600, 700, 1400); // scale 2 about (100, 200): translation (-100, -200)
        var crop = v.getCropBitmap();
        assertEquals(540, crop.getWidth());
        assertEquals(894, crop.getHeight());
        assertEquals(img.getPixel(50, 133), crop.getPixel(0, 0));
        assertEquals(img.getPixel(589, 1026), crop.getPixel(539, 893));
    }

    @Test
    public void splitGivesEqualPiecesInRowOrder() {
        var img = image(10, 7);
        var p = ImageUtils.splitBitmap(img, 3, 2);
        assertEquals(6, p.size());
        for (int i = 0; i < 6; i++) {
            var b = p.get(i).bitmap;
            assertEquals(i, p.get(i).index);
            assertTrue(b.getWidth() == 3 && b.getHeight() == 3);
            assertEquals(img.getPixel(i % 3 * 3, i / 3 * 3), b.getPixel(0, 0));
        }
    }

    @Test
    public void unloadableImageLeavesResultEmpty() throws IOException {
        var f = File.createTempFile("bad", ".png");
        for (File u : new File[]{f, new File(f + "x")}) {
            var a = result(Uri.fromFile(u).toString(), "2");
            assertNull(((ImageView) a.findViewById(R.id.image)).getDrawable());
            assertNull(a.findViewById(R.id.number).getBackground());
            a.findViewById(R.id.save).performClick();
            assertEquals(0, store.files.size());
        }
    }
}
