package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs the built MIDlet JAR in MicroEmulator inside the test's JVM with no window, as
 * org.microemu.app.Headless does, on the back-key device of stubs/device. Each test starts
 * on a phone with empty record stores.
 */
public abstract class PhoneHarness {
	/**
	 * Raw key codes sent to the display; they must match the device XML loaded below, or the game
	 * ignores them.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, BACK = -11;

	/**
	 * One emulator serves every test in the JVM; it is set up on the first test only.
	 */
	private static Common emulator;

	@Before
	public final void startOnEmptyPhone() throws Exception {
		if (emulator == null) {
			// The field is private, so it is read by reflection after the Headless constructor has
			// built the emulator.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common) field.get(new Headless());
			// "--rms memory" is what makes the MemoryRecordStoreManager cast below hold.
			List<String> args = new ArrayList<>(Arrays.asList("--rms", "memory",
					"--device", "org/microemu/device/default/backkey.xml", System.getProperty("midlet.jar")));
			emulator.initParams(args, new DeviceEntry("Default device", null,
					"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
		((MemoryRecordStoreManager) emulator.getRecordStoreManager()).deleteStores();
		start();
	}

	@After
	public final void closeGame() {
		// Tests that leave the game themselves leave nothing to destroy.
		if (running()) {
			emulator.notifyDestroyed(MIDletBridge.getMIDletContext());
		}
	}

	/** Starts the game as the phone's menu does, keeping the record stores. */
	static void start() {
		emulator.initMIDlet(true);
		// The ranking screen being set shows the canvas exists; get gives null until then instead
		// of throwing.
		waitFor(() -> running() && get("canvas.rankingScreen") != null);
		sync();
	}

	static boolean running() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		return midlet != null && midlet.getClass().getName().endsWith("AOSMidlet");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Waits until the game's event thread has handled everything sent before. */
	static void sync() {
		sync(display().getDisplay());
	}

	private static void sync(Display display) {
		CountDownLatch done = new CountDownLatch(1);
		// The runnable is queued behind every event already sent, so the latch opens only after
		// they are handled.
		display.callSerially(done::countDown);
		// Stops waiting if the game exits, since the runnable may then never run.
		waitFor(() -> done.getCount() == 0 || !running());
	}

	static void press(int... keyCodes) {
		for (int keyCode : keyCodes) {
			// Each key is pressed, released and synced before the next, so keys are handled
			// strictly in order.
			display().keyPressed(keyCode);
			display().keyReleased(keyCode);
			sync();
		}
	}

	/** Fires the command with this label on the current screen, on the event thread, once a screen shows it. */
	static void command(String label) {
		// Waits up to 5 s for the label. If it never shows, the loop below finds nothing and the
		// error lists the labels there are.
		long end = System.currentTimeMillis() + 5000;
		while (!labels(current()).contains(label) && System.currentTimeMillis() < end) {
			pause(20);
		}
		Displayable screen = current();
		for (Command c : commands(screen)) {
			if (c.getLabel().equals(label)) {
				Display display = display().getDisplay();
				// The command goes to the screen captured above, even if the display changes
				// first.
				display.callSerially(() -> display().commandAction(c, screen));
				sync(display);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen + " but " + labels(screen));
	}

	@SuppressWarnings("unchecked")
	static List<Command> commands(Displayable screen) {
		try {
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			// Copied so that commands added or removed later do not change the caller's list.
			return new ArrayList<>((Vector<Command>) m.invoke(screen));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static List<String> labels(Displayable screen) {
		List<String> labels = new ArrayList<>();
		for (Command c : commands(screen)) {
			labels.add(c.getLabel());
		}
		return labels;
	}

	/** The text of a Form: its StringItems, one line each. */
	static String text(Form form) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof StringItem) {
				sb.append(((StringItem) form.get(i)).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms and fails with "timed out" after 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Reads a field of the running game by a dotted path from the MIDlet, e.g. "canvas.model.deck.counter". */
	static Object get(String path) {
		Object o = MIDletBridge.getCurrentMIDlet();
		for (String name : path.split("\\.")) {
			// A null along the path gives null instead of throwing, so callers can poll for fields
			// not yet set.
			o = o == null ? null : read(o, field(o.getClass(), name));
		}
		return o;
	}

	static void set(String path, Object value) {
		int dot = path.lastIndexOf('.');
		// The owner must already exist; a null owner throws NullPointerException.
		Object owner = get(path.substring(0, dot));
		try {
			field(owner.getClass(), path.substring(dot + 1)).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** The simple class name of what handles the keys now. */
	static String handler() {
		return get("canvas.inputHandler").getClass().getSimpleName();
	}

	/** A static field of a game class, as the running MIDlet's class loader has it. */
	static Object statics(String className, String name) {
		try {
			// Loading through the MIDlet's class loader gives the class the game runs, not a copy
			// the test classpath may hold.
			Class<?> c = gameClass(className);
			return read(null, field(c, name));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Class<?> gameClass(String name) throws ClassNotFoundException {
		return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("unnamed." + name);
	}

	/** A new card of the running game: suit 0-3, rank 2-14. */
	static Object card(int suit, int rank) {
		try {
			// Built by the game's own loader, so it can be stored into the game's card arrays.
			return gameClass("Slot").getConstructor(int.class, int.class, boolean.class).newInstance(suit, rank, true);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The first record of a record store, or null when the store does not exist. */
	static DataInputStream record(String name) {
		try {
			// Record ID 1 is the first record a store gets. Any failure, not only a missing store,
			// gives null.
			byte[] data = emulator.getRecordStoreManager().openRecordStore(name, false).getRecord(1);
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}

	/** A record store written by GameUtils.writeIntArray. */
	static int[] intArray(String name) throws Exception {
		DataInputStream in = record(name);
		// Layout: a count, then that many ints. For example, {1, 100, 3} is stored as 3, 1, 100,
		// 3. A missing store throws NullPointerException here.
		int[] values = new int[in.readInt()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	/** Stores these ints as GameUtils.writeIntArray does, as the first record of a new record store. */
	static void writeIntArray(String name, int... values) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(values.length);
		for (int value : values) {
			out.writeInt(value);
		}
		// Opens with create true; if the store already has records, this one is not record 1.
		emulator.getRecordStoreManager().openRecordStore(name, true).addRecord(bytes.toByteArray(), 0, bytes.size());
	}

	private static Field field(Class<?> c, String name) {
		// Walks up the superclasses so inherited private fields are found too.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	private static Object read(Object o, Field f) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
