package com.google.android.apps.location.beacon.beacontools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.services.GattConfigurationService;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/**
 * The start command (README): launches MainActivity on Robolectric, the host here, with the
 * replacement API server, prints what the screen shows and saves target/start.png. Not part of the
 * test suite; run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

  @Test
  public void start() throws Exception {
    ApiServer server = new ApiServer(0).start();
    System.setProperty("beacontools.proximityBeaconUrl", server.proximityBeaconUrl());
    System.setProperty("beacontools.cloudResourceManagerUrl", server.cloudResourceManagerUrl());
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
    // Robolectric binds services only to binders it is given: hand it the app's own service.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, GattConfigurationService.class),
        Robolectric.setupService(GattConfigurationService.class).onBind(new Intent()));
    // Frames are drawn, so that the drawer the app opens on its first draw settles.
    ShadowView.setUseRealDrawTraversals(true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    View root = activity.getWindow().getDecorView();
    System.out.println("== screen ==");
    print(root);
    Intent next = shadowOf(activity).peekNextStartedActivity();
    if (next != null) {
      System.out.println("== asks the host for: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()) + " ==");
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: target/start.png");
    server.stop();
  }

  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
      if (shown != null && shown.length() > 0) {
        System.out.println(shown);
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
