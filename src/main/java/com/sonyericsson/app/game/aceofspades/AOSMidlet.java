/*
 * Builds the game canvas once, shows it, and fills shared static fields in GameUtils and
 * HttpSubmitter from application properties and the platform string, with defaults when they are
 * missing. pauseApp only sets a flag, so a later startApp skips all setup and keeps the existing
 * canvas. destroyApp pauses the canvas and then releases its resources.
 */
package com.sonyericsson.app.game.aceofspades;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameUtils;
import unnamed.HttpSubmitter;
import unnamed.MainCanvas;

public class AOSMidlet extends MIDlet {
    private MainCanvas canvas;

    /**
     * Never reset to false, so after any pause every later startApp does nothing.
     */
    private boolean paused = false;

    public void startApp() {
        if(!paused) {
            canvas = new MainCanvas(this, Display.getDisplay(this));
            canvas.startUp();
            Display.getDisplay(this).setCurrent(canvas);
            GameUtils.midletName = this.getAppProperty("MIDlet-1");
            // MIDlet-1 holds comma-separated values; only the text before the first comma is kept
            // as the name.
            GameUtils.midletName = (GameUtils.midletName == null)
                    ? "AceOfSpades" : GameUtils.split(GameUtils.midletName, ",")[0];
            GameUtils.customMidlet = !GameUtils.midletName.trim().equals("AceOfSpades");
            GameUtils.midletVersion = this.getAppProperty("MIDlet-Version");
            HttpSubmitter.userAgent = System.getProperty("microedition.platform");
            try {
                if(HttpSubmitter.userAgent != null) {
                    // Keeps the text before the first "/" and then drops its first 12 characters;
                    // if substring throws, the exception is swallowed and the unsliced prefix
                    // stays.
                    GameUtils.platformModel = (GameUtils.split(HttpSubmitter.userAgent, "/"))[0];
                    GameUtils.platformModel = GameUtils.platformModel.substring(12);
                }
            } catch(Exception ignored) {}
            if(GameUtils.platformModel == null) GameUtils.platformModel = "K700";
            HttpSubmitter.url = this.getAppProperty("UploadURL");
            if(HttpSubmitter.url == null) HttpSubmitter.url = "http://wap.highscores.example/highscore/index.jsp";
        }
    }

    public void pauseApp() {
        paused = true;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // canvas is still null if startApp never ran, so there is nothing to release.
        if(canvas != null) {
            canvas.pauseGame();
            canvas.releaseResources();
        }
    }
}
