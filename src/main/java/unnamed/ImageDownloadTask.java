package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL off the main thread and shows it in the image view. A
 * failed download leaves the view as it is.
 */
final class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
  private static final String TAG = ImageDownloadTask.class.getSimpleName();

  private final ImageView imageView;

  ImageDownloadTask(ImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  protected Bitmap doInBackground(String... urls) {
    try (InputStream in = new URL(urls[0]).openStream()) {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      Log.e(TAG, "Could not download " + urls[0], e);
      return null;
    }
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    }
  }
}
