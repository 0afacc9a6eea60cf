/*
 * Drives MainActivity through AppHarness and answers the account picker it starts. setUp grants
 * permissions before any launch, and tearDown stops the server AppHarness started. Each test reads
 * the picker request off the activity and feeds back a result, with or without an account name. It
 * then checks the drawer header, the stored preference, the current fragment and whether the
 * activity is finishing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.Project;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The account picker's answers, on the first start and from the drawer header. */
@RunWith(RobolectricTestRunner.class)
public class AccountPickerTest {
  private AppHarness app;

  @Before
  public void setUp() throws Exception {
    app = new AppHarness().granted();
  }

  @After
  public void tearDown() {
    app.stop();
  }

  private ShadowActivity.IntentForResult picker() {
    // Takes the next activity started for a result and requires the allowableAccountTypes extra on
    // it, so a test fails here if anything other than the account picker was started next.
    ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
    assertTrue(picker.intent.hasExtra("allowableAccountTypes"));
    return picker;
  }

  private void answer(ShadowActivity.IntentForResult picker, int result, String account) {
    // A null account sends no data Intent at all, as a cancelled picker does; otherwise the name
    // goes under the authAccount key. The idle afterwards runs the activity's handling of the
    // result on the main looper before the asserts read its effects.
    Intent data = account == null ? null : new Intent().putExtra("authAccount", account);
    shadowOf(app.activity).receiveResult(picker.intent, result, data);
    AppHarness.idle();
  }

  @Test
  public void pickedAccountIsStoredShownAndANewOneClearsTheCaches() {
    MainActivity activity = app.launch();
    answer(picker(), Activity.RESULT_OK, "first@example.com");
    assertEquals("first@example.com", app.header(R.id.nav_account).getText().toString());
    assertEquals("first@example.com", app.prefs.getString(AppHarness.PREFS + "accountName", ""));
    // With an account picked and no project stored yet, the next screen is the project chooser.
    assertTrue(app.current() instanceof ChooseProjectFragment);

    // Tapping the header account picks again: the same account keeps the caches, another clears them.
    activity.projects.add(new Project("kept-project", "1", "kept"));
    app.header(R.id.nav_account).performClick();
    answer(picker(), Activity.RESULT_OK, "first@example.com");
    // Picking the same account again leaves the one added project in place.
    assertEquals(1, activity.projects.size());
    app.header(R.id.nav_account).performClick();
    answer(picker(), Activity.RESULT_OK, "second@example.com");
    assertTrue(activity.projects.isEmpty());
    assertEquals("second@example.com", app.header(R.id.nav_account).getText().toString());
    assertEquals("second@example.com", app.prefs.getString(AppHarness.PREFS + "accountName", ""));

    app.header(R.id.nav_account).performClick();
    answer(picker(), Activity.RESULT_CANCELED, null);
    // Cancelling once an account is already stored keeps the activity open, unlike the first-start
    // case below.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void cancelledPickerWithoutAnAccountFinishes() {
    MainActivity activity = app.launch();
    answer(picker(), Activity.RESULT_CANCELED, null);
    assertEquals("You must select an account to use this app", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }
}
