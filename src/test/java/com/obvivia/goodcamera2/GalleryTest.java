/*
 * Tests of the gallery (Page_View) and of the capture preview (Page_PreView). JPEGs are written
 * straight into the photo folder, each with its own width and file age. Screens are started from
 * the intent that the previous screen recorded, through Host.next(), and their results are handed
 * back with Host.back(). Shares are read off the chooser intent, and deletions are confirmed
 * through the latest alert dialog. The camera screen's thumbnail is 1/16 of the photo's width, so
 * Host.thumbnailWidth() tells which photo it shows.
 */
package com.obvivia.goodcamera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	/** A photo taken earlier: its width tells it apart, its age orders it. */
	private static File photo(String name, int width, long age) throws Exception {
		File file = Host.photo(name);
		file.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(file)) {
			// Each photo is a blank 480-high JPEG; only its width sets it apart.
			Bitmap.createBitmap(width, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// age is in milliseconds before now, so a larger age makes an older file.
		file.setLastModified(System.currentTimeMillis() - age);
		return file;
	}

	/** The stream that a share through the chooser sends. */
	private static Uri shared(Activity a) {
		// getNextStartedActivity() also removes the intent from the queue, so each share is read
		// only once.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	private static void answerYes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delete_ok), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work that the positive answer posted to the main thread before the test
		// checks the file.
		Start.idle();
	}

	@Test
	public void galleryPagesSharesAndDeletesPhotosNewestFirst() throws Exception {
		// The names sort in a different order from the ages, so the gallery's order can only come
		// from the files' times.
		File newest = photo("b.jpg", 640, 1000), second = photo("c.jpg", 480, 2000), oldest = photo("a.jpg", 320, 3000);
		Camera_Main main = Host.main();
		// 640 / 16 = 40: the thumbnail is made from the newest photo.
		Start.until(() -> Host.thumbnailWidth() == 640 / 16);
		main.findViewById(R.id.show_gallery).performClick();
		Page_View gallery = Host.next(main, Page_View.class);
		ViewPager pager = gallery.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());

		gallery.findViewById(R.id.share_ly).performClick();
		// The first page, the one shared, is the newest photo.
		assertEquals(Uri.fromFile(newest), shared(gallery));
		gallery.findViewById(R.id.gallery_delete_bt).performClick();
		answerYes();
		assertFalse(newest.exists());
		// After the delete the pager has one page fewer.
		assertEquals(2, pager.getAdapter().getCount());

		gallery.onBackPressed();
		// Back returns the path of the photo now shown first, and the thumbnail follows it: 480 /
		// 16 = 30.
		assertEquals(second.getPath(), shadowOf(gallery).getResultIntent().getStringExtra("img"));
		Host.back(main, gallery);
		Start.until(() -> Host.thumbnailWidth() == 480 / 16);

		// With no photo the gallery returns "no" at once and the thumbnail is cleared.
		second.delete();
		oldest.delete();
		main.findViewById(R.id.show_gallery).performClick();
		gallery = Host.next(main, Page_View.class);
		assertTrue(gallery.isFinishing());
		// With no photos left, the gallery finishes at once with the result "no".
		assertEquals("no", shadowOf(gallery).getResultIntent().getStringExtra("img"));
		Host.back(main, gallery);
		// The camera screen clears the thumbnail for that "no" result.
		assertNull(Camera_Main.img_my_img.getBackground());
	}

	@Test
	public void aPhotoFolderThatCannotBeReadShowsAnEmptyGallery() throws Exception {
		// A file stands where the folder should be, so it can't be made or listed.
		File folder = Host.photo("");
		folder.getParentFile().mkdirs();
		// Host.photo("") is the folder itself, so a plain file now stands at that path.
		folder.createNewFile();
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Every uncaught exception on any thread is collected, since a crash on a background
		// thread would not fail the test by itself.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			Camera_Main main = Host.main();
			// The thumbnail threads are joined, so any crash on them is collected before the
			// check.
			for(Thread t : Thread.getAllStackTraces().keySet()) if(t instanceof Camera_Main.Thread_myImg) t.join();
			main.findViewById(R.id.show_gallery).performClick();
			Page_View gallery = Host.next(main, Page_View.class);
			assertEquals("no", shadowOf(gallery).getResultIntent().getStringExtra("img"));
			assertEquals(new ArrayList<>(), crashes);
		} finally {
			// The default handler is restored even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void capturePreviewSharesDeletesOrReturnsToTheCamera() throws Exception {
		// The older photo is one minute old, so the new shot is the newest and a second file
		// exists once it is saved.
		photo("a.jpg", 320, 60000);
		Camera_Main main = Host.main();
		main.findViewById(R.id.shutter_bt_go).performClick();
		Start.until(() -> Host.photos().length == 2);
		Page_PreView preview = Host.next(main, Page_PreView.class);
		// CameraView.last_img holds the file name of the shot just saved.
		File shot = Host.photo(CameraView.last_img);
		ViewPager pager = preview.findViewById(R.id.pager_preview_);
		// The preview's first page shows the shot at full size, 1600 high.
		assertEquals(1600, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getHeight());

		preview.findViewById(R.id.ly_shared_bt).performClick();
		assertEquals(Uri.fromFile(shot), shared(preview));
		preview.findViewById(R.id.ly_delete_preview).performClick();
		answerYes();
		assertFalse(shot.exists());
		// Deleting from the preview also closes it.
		assertTrue(preview.isFinishing());
		// The thumbnail falls back to the older photo: 320 / 16 = 20.
		Start.until(() -> Host.thumbnailWidth() == 320 / 16);

		main.findViewById(R.id.shutter_bt_go).performClick();
		Start.until(() -> Host.photos().length == 2);
		preview = Host.next(main, Page_PreView.class);
		preview.findViewById(R.id.bt_camera_go).performClick();
		assertTrue(preview.isFinishing());
		assertFalse(main.isFinishing());
		// bt_camera_go only closes the preview: the camera screen stays, and so does the photo.
		assertEquals(2, Host.photos().length);
	}

	@Test
	public void captureForAnotherAppWritesThePhotoToItsUri() throws Exception {
		File out = new File(Environment.getExternalStorageDirectory(), "out.jpg");
		// Start.phone() is called here because this test launches with its own intent and so does
		// not go through Host.main().
		Start.phone();
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		Camera_Main main = (Camera_Main) Start.launch(capture);
		Start.surface(main);
		main.findViewById(R.id.shutter_bt_go).performClick();
		// The shot is still saved in the app folder.
		Start.until(() -> Host.photos().length == 1);
		Page_PreView preview = Host.next(main, Page_PreView.class);
		preview.findViewById(R.id.bt_camera_go).performClick();

		Bitmap written = BitmapFactory.decodeFile(out.getPath());
		assertEquals(1200, written.getWidth());
		// The file at EXTRA_OUTPUT gets the same upright 1200x1600 photo.
		assertEquals(1600, written.getHeight());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertTrue(main.isFinishing());
		// The result is RESULT_OK, and both the camera screen and the preview finish.
		assertTrue(preview.isFinishing());
	}
}
