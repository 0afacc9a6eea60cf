package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** An Eddystone-URL beacon registered as Eddystone-EID over its GATT configuration service. */
@RunWith(RobolectricTestRunner.class)
public class EidRegistrationTest {
  private static final String PROJECT = "eid-project";
  private static final String CODE = "00112233445566778899aabbccddeeff";
  private static final String WRONG_CODE = "ffeeddccbbaa99887766554433221100";

  private AppHarness harness;
  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    harness = new AppHarness().stored(PROJECT).granted().bluetooth(true);
    harness.createProject(PROJECT);
  }

  @After
  public void tearDown() {
    harness.stop();
  }

  @Test
  public void registersLockedUrlBeaconAsEid() throws Exception {
    FakeBeacon beacon = new FakeBeacon("C0:FF:EE:00:00:01", true, 1, 32);
    launch(beacon);
    EditBeaconFragment editor = openEditor(beacon);
    Dialog prompt = switchEidOn(editor);
    enterCode(prompt, CODE);
    await("unlock", () -> editor.beaconEidCapable && !editor.beaconLocked && editor.connectEnabled);
    assertFalse(prompt.isShowing());
    editor.shareSwitch.setChecked(true);

    assertTrue(shadowOf(activity).clickMenuItem(R.id.connect_edit));
    await("registration", () -> registered().size() == 1);
    JsonObject registered = registered().get(0).getAsJsonObject();
    assertEquals("EDDYSTONE", registered.getAsJsonObject("advertisedId").get("type").getAsString());
    JsonObject eid = registered.getAsJsonObject("ephemeralIdRegistration");
    assertArrayEquals(beacon.ecdhKey, ByteUtils.decodeBase64(eid.get("beaconEcdhPublicKey").getAsString()));
    assertArrayEquals(beacon.serviceKey, ByteUtils.decodeBase64(eid.get("serviceEcdhPublicKey").getAsString()));
    assertEquals("12", eid.get("rotationPeriodExponent").getAsString());
    assertEquals("4000000000", eid.get("initialClockValue").getAsString());
    assertArrayEquals(beacon.eid, ByteUtils.decodeBase64(eid.get("initialEid").getAsString()));
    // Shared telemetry: a TLM frame in the next slot, which the beacon then sends encrypted.
    assertTrue(beacon.tlm);
  }

  @Test
  public void unlockPromptRejectsInvalidAndWrongCodes() throws Exception {
    FakeBeacon beacon = new FakeBeacon("C0:FF:EE:00:00:02", true, 1, 32);
    launch(beacon);
    EditBeaconFragment editor = openEditor(beacon);
    Dialog prompt = switchEidOn(editor);
    // Connect before the unlock sends nothing, and leaves Connect and the beacon's fields as they were.
    RoboMenuItem connect = new RoboMenuItem(R.id.connect_edit);
    editor.beacon.description = "Lobby";
    assertFalse(editor.onOptionsItemSelected(connect));
    assertTrue(connect.isEnabled());
    assertEquals("Lobby", editor.beacon.description);
    enterCode(prompt, "0011");
    assertTrue(prompt.isShowing());
    assertEquals("Invalid input", String.valueOf(find(prompt.getWindow().getDecorView(), EditText.class).getError()));

    enterCode(prompt, WRONG_CODE);
    await("failure dialog", () -> dialogText().contains("Failed to unlock beacon"));
    assertTrue(beacon.locked);
    assertFalse(editor.eidSwitch.isChecked());
  }

  @Test
  public void unlockedBeaconsNeedNoCodeAndOneWithoutConfigServiceIsRefused() throws Exception {
    FakeBeacon unlocked = new FakeBeacon("C0:FF:EE:00:00:03", false, 1, 32);
    FakeBeacon plain = new FakeBeacon("C0:FF:EE:00:00:04", false, 1, 32);
    FakeBeacon notCapable = new FakeBeacon("C0:FF:EE:00:00:07", false, 0, 32);
    // Only the battery service: no configuration service.
    plain.gattService = new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
        BluetoothGattService.SERVICE_TYPE_PRIMARY);
    launch(unlocked, plain, notCapable);
    EditBeaconFragment first = openEditor(notCapable);
    first.eidSwitch.setChecked(true);
    await("not capable dialog", () -> dialogText().contains("Beacon not EID capable"));
    assertFalse(first.eidSwitch.isChecked());

    ShadowDialog.getLatestDialog().dismiss();
    activity.onBackPressed();
    openEditor(plain);
    await("status", () -> dialogText().contains("doesn't support the Eddystone Configuation Service"));

    ShadowDialog.getLatestDialog().dismiss();
    activity.onBackPressed();
    EditBeaconFragment editor = openEditor(unlocked);
    Dialog before = ShadowDialog.getLatestDialog();
    editor.eidSwitch.setChecked(true);
    await("EID check", () -> editor.connectEnabled);
    assertEquals(before, ShadowDialog.getLatestDialog());
    assertTrue(editor.shareSwitch.isEnabled());
    assertTrue(shadowOf(activity).clickMenuItem(R.id.connect_edit));
    await("registration", () -> registered().size() == 1);
    JsonObject eid = registered().get(0).getAsJsonObject().getAsJsonObject("ephemeralIdRegistration");
    assertArrayEquals(unlocked.ecdhKey, ByteUtils.decodeBase64(eid.get("beaconEcdhPublicKey").getAsString()));
    assertArrayEquals(unlocked.serviceKey, ByteUtils.decodeBase64(eid.get("serviceEcdhPublicKey").getAsString()));
  }

  @Test
  public void notEidCapableBeaconBadEcdhKeyAndUnfinishedConfigWriteAreReported() throws Exception {
    FakeBeacon notCapable = new FakeBeacon("C0:FF:EE:00:00:05", true, 0, 32);
    FakeBeacon badKey = new FakeBeacon("C0:FF:EE:00:00:06", true, 1, 31);
    FakeBeacon silent = new FakeBeacon("C0:FF:EE:00:00:08", false, 1, 32);
    silent.answersSlotRead = false;
    launch(notCapable, badKey, silent);
    EditBeaconFragment editor = openEditor(notCapable);
    enterCode(switchEidOn(editor), CODE);
    await("not capable dialog", () -> dialogText().contains("Beacon not EID capable"));
    assertEquals(View.GONE, editor.eidContainer.getVisibility());

    ShadowDialog.getLatestDialog().dismiss();
    activity.onBackPressed();
    EditBeaconFragment second = openEditor(badKey);
    enterCode(switchEidOn(second), CODE);
    await("unlock", () -> second.beaconEidCapable && second.connectEnabled);
    shadowOf(activity).clickMenuItem(R.id.connect_edit);
    await("status", () -> dialogText().contains("beacon returned invalid ECDH key"));
    assertEquals(0, registered().size());

    // The beacon gives its key but never its slot data, so the write ends at its 15 s timeout.
    ShadowDialog.getLatestDialog().dismiss();
    activity.onBackPressed();
    EditBeaconFragment third = openEditor(silent);
    third.eidSwitch.setChecked(true);
    await("EID check", () -> third.beaconEidCapable && third.connectEnabled);
    shadowOf(activity).clickMenuItem(R.id.connect_edit);
    long timeout = System.currentTimeMillis() + 14000;
    await("the write's timeout", () -> System.currentTimeMillis() > timeout);
    await("status", () -> dialogText().contains("Failed to register"));
    assertEquals(0, registered().size());
  }

  /** Starts the app with the beacons advertising Eddystone-URL; the first scan lists them. */
  private void launch(FakeBeacon... beacons) throws Exception {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    for (FakeBeacon beacon : beacons) {
      byte[] advert = {2, 1, 6, 3, 3, -86, -2, 14, 0x16, -86, -2, 0x10, -20, 3, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 7};
      shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(
          adapter.getRemoteDevice(beacon.address), ScanRecord.parseFromBytes(advert), -60, 0));
      beacon.install();
    }
    activity = harness.launch();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    await("scan results", () -> harness.current() instanceof ScannedResultsFragment
        && ((ScannedResultsFragment) harness.current()).adapter.getItemCount() == beacons.length);
  }

  /** Taps the beacon's row on the scan screen; the beacon answers the editor's connection. */
  private EditBeaconFragment openEditor(FakeBeacon beacon) throws Exception {
    ScannedResultsFragment scan = (ScannedResultsFragment) harness.current();
    RecyclerView list = (RecyclerView) scan.getView().findViewById(R.id.beacon_list);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 1000);
    int row = 0;
    while (!scan.adapter.shown.get(row).deviceAddress.equals(beacon.address)) {
      row++;
    }
    list.findViewHolderForAdapterPosition(row).itemView.performClick();
    idle();
    EditBeaconFragment editor = (EditBeaconFragment) harness.current();
    beacon.answer(activity.gattManager);
    if (beacon.gattService.getUuid().equals(FakeBeacon.uuid("7500"))) {
      await("EID section", () -> editor.eidContainer.getVisibility() == View.VISIBLE);
    }
    return editor;
  }

  private Dialog switchEidOn(EditBeaconFragment editor) {
    editor.eidSwitch.setChecked(true);
    idle();
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertTrue(prompt.isShowing());
    assertTrue(dialogText().contains("Unlock Beacon"));
    return prompt;
  }

  private void enterCode(Dialog prompt, String code) {
    find(prompt.getWindow().getDecorView(), EditText.class).setText(code);
    ((android.support.v7.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private static String dialogText() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    StringBuilder text = new StringBuilder();
    if (dialog != null && dialog.isShowing()) {
      collectText(dialog.getWindow().getDecorView(), text);
    }
    return text.toString();
  }

  private static void collectText(View view, StringBuilder text) {
    if (view instanceof TextView) {
      text.append(((TextView) view).getText()).append('\n');
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectText(((ViewGroup) view).getChildAt(i), text);
      }
    }
  }

  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private JsonArray registered() {
    try {
      String body = harness.http("GET", harness.server.proximityBeaconUrl() + "beacons?projectId=" + PROJECT, null);
      return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("beacons");
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private static void idle() {
    AppHarness.idle();
  }

  private static void await(String what, BooleanSupplier condition) throws InterruptedException {
    AppHarness.await(what, condition);
  }

  /**
   * A beacon with the Eddystone GATT configuration service, played through the GATT shadows: it
   * sits between the shadow and the app's callback, checks the unlock token against its own
   * AES-128 encryption of the challenge, and keeps an X25519 key pair's public key.
   */
  static final class FakeBeacon extends BluetoothGattCallback {
    final String address;
    final byte[] key = ByteUtils.hexToBytes(CODE);
    final byte[] eid = new byte[8];
    final byte[] ecdhKey;
    boolean locked;
    boolean tlm;
    boolean answersSlotRead = true;
    byte[] serviceKey;
    BluetoothGattService gattService = new BluetoothGattService(uuid("7500"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;
    private byte[] challenge;
    private int slot;

    FakeBeacon(String address, boolean locked, int eidSlots, int ecdhKeyLength) throws Exception {
      this.address = address;
      this.locked = locked;
      byte[] encoded = KeyPairGenerator.getInstance("X25519").generateKeyPair().getPublic().getEncoded();
      ecdhKey = Arrays.copyOfRange(encoded, encoded.length - ecdhKeyLength, encoded.length);
      new SecureRandom().nextBytes(eid);
      add("7501", new byte[] {0, 3, (byte) eidSlots, 0, 0, (byte) (eidSlots > 0 ? 0x0f : 0x07), 0});
      add("7502", new byte[] {0});
      add("7506", new byte[] {(byte) (locked ? 0 : 1)});
      add("7507", newChallenge());
      add("7508", ecdhKey);
      add("750a", new byte[] {0x10, 0, 3, 'x'});
    }

    private static UUID uuid(String id) {
      return UUID.fromString("a3c8" + id + "-8ed3-4bdf-8a39-a01bebede295");
    }

    private void add(String id, byte[] value) {
      BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id),
          BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
          BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
      characteristic.setValue(value);
      gattService.addCharacteristic(characteristic);
    }

    private byte[] newChallenge() {
      challenge = new byte[16];
      new SecureRandom().nextBytes(challenge);
      return challenge.clone();
    }

    /** Takes the app's connections to the beacon. */
    void install() {
      shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor(g -> {
        shadowOf(g).addDiscoverableService(gattService);
        app = shadowOf(g).getGattCallback();
        shadowOf(g).setGattCallback(this);
        gatt = g;
      });
    }

    /** Reports the connection connected once the service holds it. */
    void answer(GattManager gattManager) throws InterruptedException {
      await("connection", () -> gatt != null && gattManager.service.bluetoothGatt == gatt);
      shadowOf(gatt).notifyConnection(address);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
      app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
      app.onServicesDiscovered(g, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
      if (answersSlotRead || !c.getUuid().equals(uuid("750a"))) {
        app.onCharacteristicRead(g, c, status);
      }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
      byte[] value = c.getValue();
      UUID id = c.getUuid();
      if (id.equals(uuid("7507"))) {
        try {
          Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
          aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
          // A wrong token leaves the beacon locked; the client sees it in the lock state.
          if (Arrays.equals(aes.doFinal(challenge), value)) {
            locked = false;
            gattService.getCharacteristic(uuid("7506")).setValue(new byte[] {1});
          }
        } catch (Exception e) {
          throw new AssertionError(e);
        }
      } else if (locked) {
        fail("Write to a locked beacon: " + id);
      } else if (id.equals(uuid("7502"))) {
        slot = value[0];
      } else if (id.equals(uuid("750a")) && slot == 2) {
        tlm = Arrays.equals(value, new byte[] {0x20});
      } else if (id.equals(uuid("750a")) && slot == 1 && value.length == 34 && value[0] == 0x30) {
        serviceKey = Arrays.copyOfRange(value, 1, 33);
        ByteBuffer frame = ByteBuffer.allocate(14).put((byte) 0x30).put(value[33]).putInt((int) 4000000000L).put(eid);
        app.onCharacteristicWrite(g, c, status);
        c.setValue(frame.array());
        return;
      }
      app.onCharacteristicWrite(g, c, status);
      if (id.equals(uuid("7507"))) {
        c.setValue(newChallenge());
      }
    }
  }
}
