/*
 * Hosts the game's single canvas: every screen draws into one off-screen image through a shared
 * Graphics, and paint copies that image to the display. Key events and soft-key commands go to
 * whichever InputHandler is current. switchScreen, handleBack and the game-flow methods swap that
 * handler and adjust the visible commands and full-screen mode. The constructor builds the model
 * and loads the saved game. startUp must run before any key or screen method, since it creates the
 * screens and commands.
 */
package unnamed;

import com.sonyericsson.app.game.aceofspades.AOSMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements CommandListener {
	public RankingScreen rankingScreen;
	public HttpSubmitter submitter;
	private GameLogic model;
	private AOSMidlet midlet;
	private Display display;
	private Graphics graphics;
	private Image screen;
	/**
	 * Set from mainScreen.load(); while true, pauseGame saves nothing and Back on the main screen
	 * exits at once.
	 */
	public boolean languagePending;
	/**
	 * Guards GameImages.loadGameImages so the game images are loaded only on the first startGame.
	 */
	private boolean initialized;
	private Command cancelCommand;
	private Command primaryCommand;
	/**
	 * Receives every key press, release and repeat; reassigned whenever the active screen changes
	 * and compared by identity in handleBack and commandAction.
	 */
	public InputHandler inputHandler;
	private MenuController mainScreen;
	private FormScreen helpScreen;
	private MenuScreen pauseScreen;

	public MainCanvas(AOSMidlet midlet, Display display) {
		// Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated.
		super(false);
		int width = getWidth();
		// Must run before the buffer is created, because ScreenLayout.screenHeight sizes it.
		ScreenLayout.initForWidth(width);
		this.midlet = midlet;
		this.display = display;
		// Off-screen buffer that all screens draw into; paint only copies it.
		screen = Image.createImage(width, ScreenLayout.screenHeight);
		graphics = screen.getGraphics();
		model = new GameLogic(this, graphics);
		model.loadGame();
		submitter = new HttpSubmitter(this);
	}

	public final void startUp() {
		try {
			GameImages.loadSplash();
			GameUtils.loadLanguages();
			mainScreen = new MenuController(this, graphics);
			languagePending = mainScreen.load();
			mainScreen.setActive(model.hasSavedGame);
			GameUtils.loadStrings();
			// Strings must be loaded first because the command labels are read from indexes 36 and
			// 46.
			cancelCommand = new Command(GameUtils.strings[36], Command.CANCEL, 1);
			primaryCommand = new Command(GameUtils.strings[46], Command.SCREEN, 1);
			addCommand(primaryCommand);
			addCommand(cancelCommand);
			helpScreen = new FormScreen(this);
			pauseScreen = new MenuScreen(this, graphics);
			inputHandler = mainScreen;
			setCommandListener(this);
			rankingScreen = new RankingScreen(this, graphics);
			rankingScreen.loadData();
			mainScreen.render();
		} catch (Exception ex) {
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(screen, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void flushGraphics() {
		// Returns only after paint has run, so the buffer's current contents are on screen when
		// callers continue.
		repaint();
		serviceRepaints();
	}

	public final void keyPressed(int keyCode) {
		// Key code -6 is delivered as FIRE directly instead of going through getGameAction.
		inputHandler.onKeyPressed(keyCode == -6 ? FIRE : getGameAction(keyCode));
	}

	public final void keyReleased(int keyCode) {
		// Key code -11 runs the Back logic first; the release is still passed to whatever handler
		// is current afterwards.
		if (keyCode == -11) {
			handleBack();
		}
		inputHandler.onKeyReleased(getGameAction(keyCode));
	}

	public final void keyRepeated(int keyCode) {
		inputHandler.onKeyRepeated(getGameAction(keyCode));
	}

	public final void setCurrentDisplayable(Displayable next) {
		display.setCurrent(next);
	}

	/**
	 * State 0 returns to the menu with its commands, 1 opens the ranking screen for editing
	 * without the primary command, and 2 shows the help form; any other value only repaints.
	 */
	public final void switchScreen(int newState) {
		switch (newState) {
			case 0:
				addCommand(primaryCommand);
				setCommandsVisible(true);
				inputHandler = mainScreen;
				setFullScreenMode(false);
				mainScreen.render();
				break;
			case 1:
				removeCommand(primaryCommand);
				setCommandsVisible(false);
				inputHandler = rankingScreen;
				rankingScreen.startEditing();
				rankingScreen.paint();
				break;
			case 2:
				removeCommand(primaryCommand);
				helpScreen.show();
				break;
		}
		repaintNow();
	}

	public final void showResults() {
		setCommandsVisible(true);
		setFullScreenMode(false);
		// The score is recorded before the save with false and before the menu entry is disabled;
		// the ranking screen then opens in edit mode.
		rankingScreen.insertScore(model.getCredits());
		model.saveGame(false);
		mainScreen.setActive(false);
		switchScreen(1);
	}

	public final void suspendGame() {
		setFullScreenMode(false);
		mainScreen.setActive(true);
		// Saving with true and enabling the menu entry leaves the game resumable from the main
		// screen.
		model.saveGame(true);
		switchScreen(0);
		mainScreen.render();
		setCommandsVisible(true);
	}

	public final void pauseGame() {
		if (languagePending) {
			return;
		}
		model.saveGame(true);
		MenuController.saveSettings();
		rankingScreen.saveData();
	}

	public final void exitApp() {
		try {
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		} catch (Exception ex) {
		}
	}

	private void handleBack() {
		// From an OptionItem handler, Back opens the pause menu and restores the primary command.
		if (inputHandler instanceof OptionItem) {
			setCommandsVisible(false);
			setFullScreenMode(false);
			addCommand(primaryCommand);
			inputHandler = pauseScreen;
			pauseScreen.render();
			return;
		}
		if (inputHandler == mainScreen) {
			if (languagePending) {
				exitApp();
				return;
			}
			// Exits when update() reports false; otherwise the main screen stays.
			if (!mainScreen.update()) {
				exitApp();
			}
		} else if (inputHandler == (Object) helpScreen) {
			switchScreen(0);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == cancelCommand) {
			handleBack();
		} else if (c == primaryCommand && (inputHandler == mainScreen || inputHandler == pauseScreen)) {
			inputHandler.onKeyPressed(FIRE);
		}
	}

	public final void startGame(boolean resume) {
		if (!initialized) {
			GameImages.loadGameImages();
			initialized = true;
		}
		setFullScreenMode(true);
		GameUtils.loadMidi();
		removeCommand(primaryCommand);
		mainScreen.setActive(false);
		model.startGame(resume);
	}

	/**
	 * After this, model and the screens are null, so this must be the last call on the canvas.
	 */
	public final void releaseResources() {
		mainScreen = null;
		helpScreen = null;
		pauseScreen = null;
		cancelCommand = null;
		primaryCommand = null;
		model.release();
		model = null;
		GameImages.releaseImages();
		GameUtils.release();
	}

	public final void refreshCommands() {
		// Null only before the first command set exists; removing the old commands first prevents
		// duplicates when labels are rebuilt from reloaded strings.
		if (cancelCommand != null) {
			removeCommand(cancelCommand);
			removeCommand(primaryCommand);
		}
		GameUtils.loadStrings();
		cancelCommand = new Command(GameUtils.strings[36], Command.CANCEL, 1);
		primaryCommand = new Command(GameUtils.strings[46], Command.SCREEN, 1);
		addCommand(cancelCommand);
		addCommand(primaryCommand);
	}

	public final void setCommandsVisible(boolean show) {
		if (show) {
			addCommand(cancelCommand);
		} else {
			removeCommand(cancelCommand);
		}
	}

	private void repaintNow() {
		flushGraphics();
	}

	public final void vibrate(int duration) {
		// Vibrates only when vibrationState is 0.
		if (GameUtils.vibrationState == 0) {
			display.vibrate(duration);
		}
	}
}
