package unnamed;

import javax.microedition.lcdui.Image;

public final class GameImages {

    public static Image background;     // The main game background image
    public static Image elements;       // The sprite element image
    public static Image splash;         // The splash screen image

    /**
     * Load all the static images into in-memory storage for use at runtime
     */
    public static void loadGameImages() {
        try {
            background = Image.createImage("/game_background.png");
            elements = Image.createImage("/elements.png");
        } catch(Exception e) { }
    }

    /**
     * Load the splash screen image
     */
    public static void loadSplash() {
        try {
            splash = Image.createImage("/splash.png");
        } catch(Exception e) { }
    }

    public static void releaseImages() {
        background = null;
        elements = null;
        splash = null;
    }
}
