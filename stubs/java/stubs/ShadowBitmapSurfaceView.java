// Host stand-in: gives a SurfaceView a surface (a bitmap) and calls its callbacks.
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stands in for the display surface Robolectric never creates: show() makes a bitmap the size of
 * the view its surface and calls the holder's callbacks in the order they were added; lockCanvas
 * then draws on that bitmap.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
	private final BitmapHolder holder = new BitmapHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static Bitmap show(SurfaceView view) {
		BitmapHolder holder = ((ShadowBitmapSurfaceView) Shadow.extract(view)).holder;
		holder.bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.ordered)) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
		return holder.bitmap;
	}

	static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		final ArrayList<SurfaceHolder.Callback> ordered = new ArrayList<>();
		private final ReentrantLock lock = new ReentrantLock();
		volatile Bitmap bitmap;

		@Override
		public void addCallback(SurfaceHolder.Callback callback) {
			super.addCallback(callback);
			ordered.add(callback);
		}

		@Override
		public Canvas lockCanvas() {
			if (bitmap == null) {
				return null;
			}
			lock.lock();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// The canvas argument is ignored and nothing is posted, so drawings stay in the bitmap
			// that show returned; Android's unlockCanvasAndPost posts the canvas contents to the
			// surface.
			lock.unlock();
		}
	}
}
