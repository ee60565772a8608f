package com.ixvevio.hotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test
  public void splashToMap() {
    ActivityController<splash> c = Robolectric.buildActivity(splash.class).setup();
    ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
    Intent next = shadowOf(c.get()).getNextStartedActivity();
    assertNotNull(next);
    System.out.println("NEXT " + next + " " + next.getExtras());
    mapshow m = Robolectric.buildActivity(mapshow.class, next).setup().get();
    ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    System.out.println("TITLE " + ((android.widget.TextView) m.findViewById(R.id.txt_mapshow_title)).getText());
  }
}
