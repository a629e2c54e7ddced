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
	public RankingScreen game;
	public HttpSubmitter menu;
	private GameLogic model;
	private AOSMidlet midlet;
	private Display display;
	private Graphics graphics;
	private Image screen;
	public boolean loaded;
	private boolean initialized;
	private Command cancelCommand;
	private Command primaryCommand;
	public InputHandler inputHandler;
	private MenuController mainScreen;
	private FormScreen pauseScreen;
	private MenuScreen helpScreen;

	public MainCanvas(AOSMidlet midlet, Display display) {
		super(false);
		int width = getWidth();
		ScreenLayout.initForWidth(width);
		this.midlet = midlet;
		this.display = display;
		screen = Image.createImage(width, ScreenLayout.screenHeight);
		graphics = screen.getGraphics();
		model = new GameLogic(this, graphics);
		model.loadGame();
		menu = new HttpSubmitter(this);
	}

	public final void startUp() {
		try {
			GameImages.loadSplash();
			GameUtils.loadLanguages();
			mainScreen = new MenuController(this, graphics);
			loaded = mainScreen.load();
			mainScreen.setActive(model.hasSavedGame);
			GameUtils.loadStrings();
			cancelCommand = new Command(GameUtils.strings[36], Command.CANCEL, 1);
			primaryCommand = new Command(GameUtils.strings[46], Command.SCREEN, 1);
			addCommand(primaryCommand);
			addCommand(cancelCommand);
			pauseScreen = new FormScreen(this);
			helpScreen = new MenuScreen(this, graphics);
			inputHandler = mainScreen;
			setCommandListener(this);
			game = new RankingScreen(this, graphics);
			game.loadData();
			mainScreen.render();
		} catch (Exception ex) {
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(screen, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void flushGraphics() {
		repaint();
		serviceRepaints();
	}

	public final void keyPressed(int keyCode) {
		inputHandler.onKeyPressed(keyCode == -6 ? FIRE : getGameAction(keyCode));
	}

	public final void keyReleased(int keyCode) {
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
				inputHandler = game;
				game.startEditing();
				game.paint();
				break;
			case 2:
				removeCommand(primaryCommand);
				pauseScreen.show();
				break;
		}
		repaintNow();
	}

	public final void showResults() {
		setCommandsVisible(true);
		setFullScreenMode(false);
		game.insertScore(model.getCredits());
		model.saveGame(false);
		mainScreen.setActive(false);
		switchScreen(1);
	}

	public final void resumeGame() {
		setFullScreenMode(false);
		mainScreen.setActive(true);
		model.saveGame(true);
		switchScreen(0);
		mainScreen.render();
		setCommandsVisible(true);
	}

	public final void pauseGame() {
		if (loaded) {
			return;
		}
		model.saveGame(true);
		MenuController.saveSettings();
		game.saveData();
	}

	public final void exitApp() {
		try {
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		} catch (Exception ex) {
		}
	}

	private void handleBack() {
		if (inputHandler instanceof OptionItem) {
			setCommandsVisible(false);
			setFullScreenMode(false);
			addCommand(primaryCommand);
			inputHandler = helpScreen;
			helpScreen.render();
			return;
		}
		if (inputHandler == mainScreen) {
			if (loaded) {
				exitApp();
				return;
			}
			if (!mainScreen.update()) {
				exitApp();
			}
		} else if (inputHandler == (Object) pauseScreen) {
			switchScreen(0);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == cancelCommand) {
			handleBack();
		} else if (c == primaryCommand && (inputHandler == mainScreen || inputHandler == helpScreen)) {
			inputHandler.onKeyPressed(FIRE);
		}
	}

	public final void startLevel(boolean newGame) {
		if (!initialized) {
			GameImages.loadGameImages();
			initialized = true;
		}
		setFullScreenMode(true);
		GameUtils.loadMidi();
		removeCommand(primaryCommand);
		mainScreen.setActive(false);
		model.startGame(newGame);
	}

	public final void releaseResources() {
		mainScreen = null;
		pauseScreen = null;
		helpScreen = null;
		cancelCommand = null;
		primaryCommand = null;
		model.release();
		model = null;
		GameImages.releaseImages();
		GameUtils.release();
	}

	public final void refreshCommands() {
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
		if (GameUtils.counter == 0) {
			display.vibrate(duration);
		}
	}
}
