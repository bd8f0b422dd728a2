package bloodymess;

import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet core.BloodyMess in MicroEmulator's headless host inside the test JVM and drives it with key
 * presses. The MIDlet's classes live in MicroEmulator's own class loader, so the tests reach them by reflection.
 */
public class Emulator {

	/**
	 * Codes passed straight to DisplayAccess: arrows and select as negative codes, digit keys as
	 * their character codes.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static final int KEY_1 = '1', KEY_3 = '3', KEY_7 = '7';

	public final Object midlet;
	private final DisplayAccess display;

	private Emulator(Object midlet, DisplayAccess display) {
		this.midlet = midlet;
		this.display = display;
	}

	/** Starts the MIDlet as the README's start command does and waits for its first screen. */
	public static Emulator start() throws Exception {
		// The class path is relative to the working directory, so the tests must run from the
		// project root.
		Headless.main(new String[] { "--appclasspath", "target/classes", "core.BloodyMess" });
		final Object midlet = MIDletBridge.getMIDletAccess().midlet;
		final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// The first screen may not be current yet when the headless host returns.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return display.getCurrent() != null;
			}
		}, 5000);
		return new Emulator(midlet, display);
	}

	/** Starts the MIDlet and skips the splash with a key. */
	public static Emulator startAtMenu() throws Exception {
		Emulator e = start();
		e.press(FIRE);
		e.waitFor("Menu");
		return e;
	}

	/** Ends the MIDlet as its Exit does. */
	public void exit() throws Exception {
		// After the MIDlet has exited itself, another MIDlet is current, and destroyApp is not
		// called a second time.
		if (MIDletBridge.getMIDletAccess().midlet == midlet)
			call(midlet, "destroyApp", false);
	}

	/**
	 * Presses and releases each key in turn, giving the screen's thread time to poll it. A GameCanvas latches the
	 * press; a key still held at a poll would count at the next poll again.
	 */
	public void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			display.keyPressed(key);
			display.keyReleased(key);
			// 300 ms per key lets the screen poll between keys, so a key sequence can walk through
			// several menus.
			Thread.sleep(300);
		}
	}

	/** Presses the keys that choose a game from the menu, waits for the game screen and for its zoom-in to end. */
	public Object play(int... keys) throws Exception {
		press(keys);
		final Object game = waitFor("GameScreen");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The zoom has ended once zoomCounter is 0 or below; keys pressed before then may
				// go unanswered.
				return (Integer) get(game, "zoomCounter") <= 0;
			}
		}, 8000);
		return game;
	}

	/** Stops the game's own loop, so that a test runs the world's cycles itself. */
	public static Object hold(Object game) throws Exception {
		call(game, "stopThread");
		// Gives the game's own thread time to leave a cycle it is in, so it does not run alongside
		// the test's steps.
		Thread.sleep(150);
		return get(game, "world");
	}

	/** Runs the world for this many cycles of 100 ms. */
	public static void step(Object world, int cycles) throws Exception {
		// The 100L is a Long, so fits matches a long parameter of cycleWorld.
		for (int i = 0; i < cycles; i++)
			call(world, "cycleWorld", 100L);
	}

	public Object current() {
		return display.getCurrent();
	}

	/** Waits until the current screen is of the named class, and returns it. */
	public Object waitFor(final String simpleName) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return current() != null && current().getClass().getSimpleName().equals(simpleName);
			}
		}, 8000);
		return current();
	}

	/** Fires a Command at the current screen, as a phone's soft key does. */
	public void command(Object command) {
		display.commandAction((javax.microedition.lcdui.Command) command, display.getCurrent());
	}

	public static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			// fail throws, which ends the loop.
			if (System.currentTimeMillis() > end)
				fail("condition not met in " + millis + " ms");
			Thread.sleep(20);
		}
	}

	/** Reads a field, or a dotted path of fields. */
	public static Object get(Object target, String path) throws Exception {
		// Each name is read from the value of the one before, so "world.player.hp" reads three
		// fields in turn.
		for (String name : path.split("\\.")) {
			target = field(target.getClass(), name).get(target);
		}
		return target;
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	public static Object call(Object target, String name, Object... args) throws Exception {
		return invoke(target.getClass(), target, name, args);
	}

	/** Calls a static method of one of the MIDlet's classes. */
	public Object callStatic(String className, String name, Object... args) throws Exception {
		return invoke(midletClass(className), null, name, args);
	}

	/** Creates one of the MIDlet's classes with the constructor that takes these arguments. */
	public Object make(String className, Object... args) throws Exception {
		for (Constructor<?> c : midletClass(className).getDeclaredConstructors()) {
			if (fits(c.getParameterTypes(), args)) {
				c.setAccessible(true);
				return c.newInstance(args);
			}
		}
		throw new NoSuchMethodException(className);
	}

	private Class<?> midletClass(String className) throws ClassNotFoundException {
		// The MIDlet's classes must come from its own loader; the same name loaded by the test's
		// loader is a different class.
		return Class.forName(className, true, midlet.getClass().getClassLoader());
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// Walks up the superclasses so that inherited private fields are found; a field in a
		// subclass hides one of the same name above it.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Object invoke(Class<?> c, Object target, String name, Object[] args) throws Exception {
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// The first method whose name and argument count and types fit wins; which of two
				// fitting overloads comes first follows getDeclaredMethods.
				if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			// A null argument fits any parameter type.
			if (args[i] == null)
				continue;
			// Boxed arguments are checked against wrapper classes; only int, long and boolean are
			// mapped, so short, byte, char, float and double parameters never take a boxed
			// argument.
			if (t == int.class) t = Integer.class;
			else if (t == long.class) t = Long.class;
			else if (t == boolean.class) t = Boolean.class;
			if (!t.isInstance(args[i]))
				return false;
		}
		return true;
	}
}
