/*
 * Keeps a six-row high-score table, draws it on the shared game canvas, and drives a set of LCDUI
 * forms for naming a new entry, uploading the table over HTTP, reading help and clearing scores.
 * Game code calls insertScore and then startEditing, and the name form's Apply returns to the
 * canvas view, whose Upload, Delete and OK commands lead into the other forms through
 * commandAction. screenState records which form is current and decides how shared commands such as
 * Yes/No and OK are read. Upload outcomes arrive through showResult. saveData and loadData keep
 * the table, server-supplied texts and the last name in one record store with a fixed field order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class RankingScreen implements InputHandler, CommandListener {

    private static final int COLUMN_COUNT = 3;
    /**
     * Colours for the newly inserted row. paintScores takes the next one on each paint, so the row
     * cycles through them.
     */
    private static final int[] highlightColors = new int[]{
        0xffffff, 0xffff00, 0xff0000
    };

    /**
     * Display state constants for this screen.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_CONFIRM_DELETE = 2;
    private static final int STATE_SUBMIT_FORM = 3;
    private static final int STATE_HELP = 4;
    private static final int STATE_EDITING = 6;
    private static final int STATE_RESULT = 7;
    private static final int STATE_SUBMITTING = 8;
    private static final int STATE_SETUP = 9;
    private static final int STATE_WAITING = 10;

    /**
     * Holds exactly six ScoreEntry objects, highest rank first. insertScore swaps entries in and
     * out instead of growing it.
     */
    private Vector entries;
    /**
     * Spare entry that insertScore fills. After an insertion it becomes the entry pushed off the
     * bottom, so no object is created per score.
     */
    private ScoreEntry pendingEntry;
    /**
     * Row of the newly inserted score, or -1 when there is none. cancelTimer resets it, and
     * startEditing opens the name form only when it is set.
     */
    private int selectedIndex;
    private int screenState;

    // Command buttons
    private Command cmdOk;
    private Command cmdCancel;
    private Command cmdUpload;
    private Command cmdDelete;
    private Command cmdSave;
    private Command cmdHelp;
    private Command cmdYes;
    private Command cmdNo;
    private Command cmdDone;
    private Command cmdRetry;
    private Command cmdApply;
    private Command cmdBlank;

    // Forms
    private Form mainForm;
    private Form helpForm;
    private Form editForm;
    private Form resultForm;
    private Form confirmForm;
    private Form deleteForm;

    private TextField nameField;
    private TextField passwordField;
    private TextField numberField;

    private String nameText;
    private String password;
    private String lastPlayer;
    /**
     * Per-language texts received from the server, used as the login prompt and the help text. A
     * null entry falls back to a built-in string.
     */
    private String[] names;
    private String[] descriptions;

    /**
     * Is 1 while the table holds a score not yet uploaded, which makes showMain offer Upload. A
     * successful upload or a reset sets it back to 0, and it is saved with the table.
     */
    private int pendingChanges;
    /**
     * Set whenever something worth saving changes. saveData writes nothing while it is false.
     */
    private boolean dirty;
    /**
     * Language index that the commands and titles were built for. startEditing rebuilds them when
     * GameUtils.langIndex differs.
     */
    private int localeIndex;
    private int colorIndex;

    private RefreshTask blinkTask;
    private MainCanvas display;
    private Graphics canvasGraphics;
    private HttpSubmitter response;
    private int[] columnX;

    /**
     * Fills the table with six empty entries before anything reads it. The per-language arrays are
     * sized to the language list, which saveData and loadData also depend on.
     */
    public RankingScreen(MainCanvas canvas, Graphics gfx) {
        display = canvas;
        response = canvas.submitter;
        canvasGraphics = gfx;
        columnX = new int[COLUMN_COUNT];
        entries = new Vector(6);

        for (int i = 0; i < 6; i++) {
            entries.addElement(new ScoreEntry());
        }

        pendingEntry = new ScoreEntry();
        dirty = false;
        selectedIndex = -1;
        names = new String[GameUtils.languageNames.length];
        descriptions = new String[GameUtils.languageNames.length];
        initForms();
        lastPlayer = null;
    }

    private void initForms() {
        localeIndex = GameUtils.langIndex;

        if (mainForm == null) {
            mainForm = new Form("");
            helpForm = new Form("");
            editForm = new Form("");
            resultForm = new Form("");
            confirmForm = new Form("");
            deleteForm = new Form("");
            nameField = new TextField("", "", 40, TextField.ANY);
            passwordField = new TextField("", "", 40, TextField.PASSWORD);
            numberField = new TextField("", "", 3, TextField.ANY);
        }

        createCommands();
        refreshTitles();
        buildForms();
    }

    private void refreshTitles() {
        localeIndex = GameUtils.langIndex;
        editForm.setTitle(GameUtils.strings[43]);
        mainForm.setTitle(GameUtils.strings[40]);
        helpForm.setTitle(GameUtils.strings[4]);
        confirmForm.setTitle(GameUtils.strings[50]);
        nameField.setLabel(GameUtils.strings[41]);
        passwordField.setLabel(GameUtils.strings[42]);
        numberField.setLabel(GameUtils.strings[43]);
        refreshMainForm();
        refreshHelpForm();
        layoutColumns();
    }

    private void layoutColumns() {
        int gap = ScreenLayout.tabGap;
        int total = 0;
        int count = columnX.length;
        Font f = ScreenLayout.titleFont;

        // Places each header's centre as if the three headers were laid end to end. For example,
        // widths 20, 40 and 30 give 10, 40 and 75, with a total of 90.
        for (int i = 0; i < count; i++) {
            int w = f.stringWidth(GameUtils.strings[37 + i]);
            columnX[i] = total + (w >> 1);
            total += w;
        }

        // The first column is pushed in by the gap, and the last becomes a right edge to match the
        // RIGHT anchor that paintScores uses for the last column.
        columnX[0] += gap;
        columnX[count - 1] = ScreenLayout.screenWidth - gap;

        // Middle columns are scaled from the summed header width to the screen width. With a total
        // of 90 and a 180-pixel screen, 40 becomes 80.
        for (int i = 1; i < count - 1; i++) {
            columnX[i] = columnX[i] * ScreenLayout.screenWidth / total;
        }
    }

    private void createCommands() {
        // Ok and Cancel share a label but differ in type, and Save and Done also share a label.
        // commandAction tells commands apart by object identity, which is why disposeForms must
        // remove the old objects before these fields are replaced.
        cmdOk = new Command(GameUtils.strings[36], Command.SCREEN, 7);
        cmdCancel = new Command(GameUtils.strings[36], Command.BACK, 1);
        cmdUpload = new Command(GameUtils.strings[44], Command.SCREEN, 4);
        cmdDelete = new Command(GameUtils.strings[45], Command.SCREEN, 6);
        cmdYes = new Command(GameUtils.strings[52], Command.SCREEN, 2);
        cmdNo = new Command(GameUtils.strings[53], Command.SCREEN, 2);
        cmdSave = new Command(GameUtils.strings[49], Command.SCREEN, 2);
        cmdHelp = new Command(GameUtils.strings[4], Command.SCREEN, 2);
        cmdRetry = new Command(GameUtils.strings[47], Command.SCREEN, 2);
        cmdApply = new Command(GameUtils.strings[48], Command.SCREEN, 2);
        cmdDone = new Command(GameUtils.strings[49], Command.SCREEN, 2);
        cmdBlank = new Command("", Command.SCREEN, 1);
    }

    /**
     * Insert a new score entry at the correct position.
     *
     * @param score The score to insert
     */
    public final void insertScore(int score) {
        screenState = STATE_EDITING;
        pendingEntry.setEntry(null, score);
        blinkTask = null;
        int count = entries.size();

        // Looks for entries that rank below the new score (compareTo returns 2), inserts the new
        // entry there and drops the last entry, which becomes the next spare. With 900, 500, 300,
        // 0, 0, 0 and a new 400, it inserts at row 2, a 0 row drops out, and selectedIndex becomes
        // 2. The loop does not stop, so later rows are compared against the dropped entry. If no
        // row ranks below, the table is unchanged.
        for (int i = 0; i < count; i++) {
            if (((ScoreEntry) entries.elementAt(i))
                .compareTo(pendingEntry) == 2) {
                selectedIndex = i;
                colorIndex = 0;
                entries.insertElementAt(pendingEntry, i);
                pendingEntry = (ScoreEntry) entries.lastElement();
                entries.removeElementAt(entries.size() - 1);
                dirty = true;
                pendingChanges = 1;
            }
        }
    }

    /**
     * Start blinking the selected entry for editing.
     */
    public final void startEditing() {
        // Rebuilds commands and texts when the language has changed. disposeForms must run first
        // because it removes the old Command objects from the forms, and those cannot be found
        // once createCommands has replaced the fields.
        if (localeIndex != GameUtils.langIndex) {
            disposeForms();
            localeIndex = GameUtils.langIndex;
            createCommands();
            refreshTitles();
            buildForms();
        }

        if (selectedIndex != -1) {
            screenState = STATE_EDITING;
            display.setCurrentDisplayable(editForm);
            ScoreEntry entry = (ScoreEntry) entries.elementAt(selectedIndex);
            clearForm(editForm);
            editForm.append(GameUtils.strings[39]);
            editForm.append(entry.scoreLabel);
            editForm.append(numberField);
            // Repeats every 150 ms, starting at once, until cancelTimer cancels it.
            blinkTask = new RefreshTask(this);
            GameUtils.timer.schedule(blinkTask, 0L, 150L);
        } else {
            showMain();
        }
    }

    private boolean hasNoScores() {
        // Checks only the first row, since the table is ranked highest first. A non-positive top
        // score means there is nothing to delete.
        if (((ScoreEntry) entries.firstElement()).score <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Set the screen state and update commands/display accordingly.
     */
    private void setState(int state) {
        // The canvas commands are removed in every state, and only WAITING puts OK back.
        // SUBMITTING and SETUP reuse deleteForm as a status form and swap its commands. Retry is
        // present while the upload runs, and Done and OK appear afterwards.
        screenState = state;
        display.removeCommand(cmdOk);
        display.removeCommand(cmdUpload);
        display.removeCommand(cmdDelete);

        if (screenState == STATE_SUBMITTING) {
            clearForm(deleteForm);
            deleteForm.removeCommand(cmdDone);
            deleteForm.removeCommand(cmdOk);
            deleteForm.addCommand(cmdRetry);
            deleteForm.setTitle(GameUtils.strings[65]);
            deleteForm.append(GameUtils.strings[66]);
            display.setCurrentDisplayable(deleteForm);
        } else if (screenState == STATE_SETUP) {
            deleteForm.removeCommand(cmdRetry);
            deleteForm.removeCommand(cmdOk);
            clearForm(deleteForm);
            deleteForm.addCommand(cmdDone);
            deleteForm.addCommand(cmdOk);
            deleteForm.setTitle(GameUtils.strings[67]);
            deleteForm.append(GameUtils.strings[68]);
            display.setCurrentDisplayable(deleteForm);
        } else if (screenState == STATE_WAITING) {
            display.addCommand(cmdOk);
            display.setCurrentDisplayable(display);
        }
    }

    private void showMain() {
        screenState = STATE_IDLE;
        display.removeCommand(cmdOk);
        display.removeCommand(cmdUpload);
        display.removeCommand(cmdDelete);
        display.setCommandListener(this);

        // Upload is offered only while a score awaits submission. When there are no scores, Delete
        // is replaced by an empty command.
        if (pendingChanges == 1) {
            display.addCommand(cmdUpload);
        }

        if (!hasNoScores()) {
            display.addCommand(cmdDelete);
        } else {
            display.addCommand(cmdBlank);
        }

        display.addCommand(cmdOk);
        display.setCurrentDisplayable(display);
    }

    /**
     * Close the ranking screen and switch to screen 0.
     */
    private void closeEditor() {
        display.removeCommand(cmdOk);
        display.removeCommand(cmdUpload);
        display.removeCommand(cmdDelete);
        display.removeCommand(cmdBlank);
        // Also clears selectedIndex, so a later startEditing with no new score shows only the
        // table.
        cancelTimer();
        display.setCommandsVisible(true);
        // Hands command handling back to the canvas before switching away.
        display.setCommandListener(display);
        display.switchScreen(0);
    }

    /**
     * Handle back/cancel navigation.
     */
    private boolean handleBack() {
        // Returns true only when the screen was closed, so commandAction skips its repaint. From
        // help it goes back to the login form, while an upload is running it cancels it, from
        // setup it goes back to the table, and other states ignore it.
        if (screenState == STATE_IDLE) {
            closeEditor();
            return true;
        }

        if (screenState == STATE_HELP) {
            screenState = STATE_SUBMIT_FORM;
            display.setCurrentDisplayable(mainForm);
        } else if (screenState == STATE_SUBMITTING) {
            response.cancel();
        } else if (screenState == STATE_SETUP) {
            showMain();
        }
        return false;
    }

    /**
     * Handle command actions from the form buttons.
     */
    public final void commandAction(Command cmd, Displayable form) {
        if (cmd == cmdOk || cmd == cmdCancel) {
            if (handleBack()) {
                return;
            }
        } else if (cmd == cmdDelete) {
            screenState = STATE_CONFIRM_DELETE;
            display.setCurrentDisplayable(confirmForm);
        } else if (cmd == cmdYes || cmd == cmdNo) {
            // The delete confirmation and the rejected-login result share Yes and No, so
            // screenState decides which question is being answered. Yes after a rejected login
            // returns to the login form to try again.
            if (screenState == STATE_CONFIRM_DELETE) {
                if (cmd == cmdYes) {
                    resetScores();
                    cancelTimer();
                }
                showMain();
            } else if (screenState == STATE_RESULT) {
                if (cmd == cmdYes) {
                    display.setCurrentDisplayable(mainForm);
                } else {
                    showMain();
                }
            }
        } else if (cmd == cmdUpload) {
            screenState = STATE_SUBMIT_FORM;
            display.setCurrentDisplayable(mainForm);
        } else if (cmd == cmdSave) {
            // The progress form is shown before the fields are read. Form feeds are stripped, the
            // password field is emptied after reading, and then the whole table is sent.
            setState(STATE_SUBMITTING);
            nameText = nameField.getString();
            if (nameText.indexOf('\f') >= 0) {
                nameText = stripFormFeeds(nameText);
            }
            password = passwordField.getString();
            if (password.indexOf('\f') >= 0) {
                password = stripFormFeeds(password);
            }
            passwordField.setString("");
            response.submit(entries, nameText, password,
                GameUtils.strings[63]);
        } else if (cmd == cmdHelp) {
            screenState = STATE_HELP;
            display.setCurrentDisplayable(helpForm);
        } else if (cmd == cmdRetry || cmd == cmdDone) {
            // Cancels the upload while one is running. In other states it returns to the table.
            if (screenState == STATE_SUBMITTING) {
                response.cancel();
            } else {
                showMain();
            }
        } else if (cmd == cmdApply) {
            // Reachable only from the name form, which startEditing opens only while selectedIndex
            // is set. The typed text, at most 3 characters, becomes that row's name.
            String text = numberField.getString();
            if (text.indexOf('\f') >= 0) {
                text = stripFormFeeds(text);
            }
            ((ScoreEntry) entries.elementAt(selectedIndex))
                .playerName = text;
            showMain();
        }
        // Repaints the table. paint draws nothing unless the state is IDLE.
        paint();
    }

    /**
     * Show the result of an HTTP submission.
     */
    public final void showResult(int responseCode) {
        // Code 2 moves to the setup form. Code 0 means a reply arrived, and its HTTP status picks
        // success, rejected login or failure. Any other code is shown as a failure and leaves
        // stored data alone.
        if (responseCode == 2) {
            setState(STATE_SETUP);
            return;
        }

        screenState = STATE_RESULT;
        clearResultForm();

        if (responseCode == 0) {
            if (HttpSubmitter.responseCode == HttpConnection.HTTP_OK) {
                resultForm.setTitle(GameUtils.strings[57]);
                resultForm.append(GameUtils.strings[56]);
                resultForm.append(response.posValue);
                resultForm.addCommand(cmdDone);
                // A successful upload clears the pending flag, so Upload is no longer offered.
                pendingChanges = 0;
            } else {
                if (HttpSubmitter.responseCode == HttpConnection.HTTP_UNAUTHORIZED) {
                    resultForm.setTitle(GameUtils.strings[55]);
                    resultForm.append(GameUtils.strings[54]);
                    resultForm.addCommand(cmdYes);
                    resultForm.addCommand(cmdNo);
                } else {
                    resultForm.setTitle(GameUtils.strings[59]);
                    resultForm.append(GameUtils.strings[58]);
                    resultForm.addCommand(cmdDone);
                }
            }

            // Texts from the reply replace the current language's help and login texts and are
            // kept for saving.
            descriptions[GameUtils.langIndex] = response.infHelpText;
            names[GameUtils.langIndex] = response.infLoginText;

            // Carries srlValue across replies: a new value is remembered, and a missing one is put
            // back into the submitter from the remembered value.
            if (response.srlValue != null) {
                lastPlayer = response.srlValue;
            } else {
                response.srlValue = lastPlayer;
            }

            refreshMainForm();
            refreshHelpForm();
            dirty = true;
        } else {
            resultForm.setTitle(GameUtils.strings[59]);
            resultForm.append(GameUtils.strings[58]);
            resultForm.addCommand(cmdDone);
        }

        display.setCurrentDisplayable(resultForm);
    }

    /**
     * Clear all items from a form.
     */
    private static void clearForm(Form form) {
        // Deletes from the end so that the remaining indices do not shift during the loop.
        for (int i = form.size() - 1; i >= 0; i--) {
            form.delete(i);
        }
    }

    private void clearResultForm() {
        clearForm(resultForm);
        resultForm.removeCommand(cmdDone);
        resultForm.removeCommand(cmdYes);
        resultForm.removeCommand(cmdNo);
    }

    private void refreshMainForm() {
        String label;
        // Uses the server-supplied login text for the current language if there is one, otherwise
        // the built-in prompt. The last entered name is restored into the name field.
        if (names[GameUtils.langIndex] == null) {
            label = GameUtils.strings[61];
        } else {
            label = names[GameUtils.langIndex];
        }
        clearForm(mainForm);
        mainForm.append(label);
        mainForm.append(nameField);
        mainForm.append(passwordField);

        if (nameText != null) {
            nameField.setString(nameText);
        }
    }

    private void refreshHelpForm() {
        String label;
        if (descriptions[GameUtils.langIndex] == null) {
            label = GameUtils.strings[60];
        } else {
            label = descriptions[GameUtils.langIndex];
        }
        clearForm(helpForm);
        helpForm.append(label);
    }

    private void resetScores() {
        for (int i = 0; i < 6; i++) {
            ((ScoreEntry) entries.elementAt(i)).reset();
        }
        // Clearing pendingChanges means a wiped table is not offered for upload.
        dirty = true;
        pendingChanges = 0;
    }

    private void paintSplash(Graphics g) {
        // Draws only in the IDLE state. In every other state the canvas is left as it is.
        if (screenState != STATE_IDLE) {
            return;
        }

        g.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        // Anchors the splash image by its bottom-right corner to the screen's bottom-right corner.
        g.drawImage(GameImages.splash,ScreenLayout.screenWidth,
            ScreenLayout.screenHeight,Graphics.RIGHT | Graphics.BOTTOM);

        paintScores(g);
    }

    private void paintScores(Graphics g) {
        // Title with shadow
        g.setColor(0x0F5700);
        g.setFont(ScreenLayout.boldFont);
        // Drawn twice, first dark green and then white one pixel down and right, which gives a
        // shadowed title. The headers below use the same two passes.
        g.drawString(GameUtils.strings[3], ScreenLayout.scoreTitlePos[0],
            ScreenLayout.scoreTitlePos[1], Graphics.HCENTER | Graphics.TOP);
        g.setColor(0xFFFFFF);
        g.drawString(GameUtils.strings[3], ScreenLayout.scoreTitlePos[0] + 1,
            ScreenLayout.scoreTitlePos[1] + 1, Graphics.HCENTER | Graphics.TOP);

        // Column headers
        int anchor;
        g.setColor(0xFF0000);
        g.setFont(ScreenLayout.titleFont);
        for (int i = 0; i < COLUMN_COUNT; i++) {
            // The last header is right-anchored because layoutColumns made its x a right edge.
            anchor = i != COLUMN_COUNT - 1 ? Graphics.HCENTER : Graphics.RIGHT;
            g.setColor(0x0F5700);
            g.drawString(GameUtils.strings[37 + i], columnX[i],
                ScreenLayout.tabY, anchor | Graphics.TOP);
            g.setColor(0xFFFFFF);
            g.drawString(GameUtils.strings[37 + i], columnX[i] + 1,
                ScreenLayout.tabY + 1, anchor | Graphics.TOP);
        }

        // Score entries
        int rowHeight = ScreenLayout.hudLabelY;
        int entryCount = entries.size();
        int indexX = columnX[0] + ScreenLayout.tabOffsetX;
        int nameX = columnX[1];
        int scoreX = columnX[2];
        int y = ScreenLayout.tabHeight;
        g.setFont(ScreenLayout.valueFont);

        for (int i = 0; i < entryCount; i++) {
            ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
            g.setColor(0xFF0000);

            // The new row takes the next highlight colour and advances colorIndex, so each paint
            // shows a different colour, wrapping after the third.
            if (i == selectedIndex) {
                g.setColor(highlightColors[colorIndex]);
                if (++colorIndex >= highlightColors.length) {
                    colorIndex = 0;
                }
            }

            // Draws the row number as one character, '1' for the first row.
            g.drawChar((char) ('1' + i), indexX, y, Graphics.HCENTER | Graphics.TOP);
            g.drawString(entry.playerName, nameX, y, Graphics.HCENTER | Graphics.TOP);
            g.drawString(entry.scoreLabel, scoreX, y, Graphics.RIGHT | Graphics.TOP);

            if (i == selectedIndex) {
                g.setColor(0xFF0000);
            }

            y += rowHeight;
        }
    }

    /**
     * Save ranking data to record store.
     */
    public final void saveData() {
        if (!dirty) {
            return;
        }

        // Record layout, read back by loadData in the same order: the pending flag; then score,
        // tertiaryKey and name for each of the six rows; then the last srlValue; one login text
        // per language; one help text per language; and finally the last entered name.
        GameUtils.openWriteBuffer();
        GameUtils.writeInt(pendingChanges);

        for (int i = 0; i < 6; i++) {
            ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
            GameUtils.writeInt(entry.score);
            GameUtils.writeInt(entry.tertiaryKey);
            GameUtils.writeString(nonNull(entry.playerName));
        }

        GameUtils.writeString(nonNull(lastPlayer));

        // A missing text is written as a single space. loadData ignores strings of two characters
        // or fewer, so it reads back as absent.
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                GameUtils.writeString(" ");
            } else {
                GameUtils.writeString(names[i]);
            }
        }

        for (int i = 0; i < descriptions.length; i++) {
            if (descriptions[i] == null) {
                GameUtils.writeString(" ");
            } else {
                GameUtils.writeString(descriptions[i]);
            }
        }

        GameUtils.writeString(nonNull(nameText));
        GameUtils.saveRecordStore("aoshs.dat");
    }

    /**
     * Load ranking data from record store.
     */
    public final void loadData() {
        // Returns without change when no saved record exists, keeping the empty table.
        if (!GameUtils.loadRecordStore("aoshs.dat")) {
            return;
        }

        pendingChanges = GameUtils.readInt();
        for (int i = 0; i < 6; i++) {
            ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
            int score = GameUtils.readInt();
            // Reads the stored tertiaryKey and discards it.
            GameUtils.readInt();
            entry.setEntry(GameUtils.readString(), score);
        }

        String text;
        // An empty string, which saveData writes for null, leaves the current value in place. A
        // non-empty value also goes into the submitter.
        if ((text = GameUtils.readString()) != null && text.length() != 0) {
            lastPlayer = text;
            response.srlValue = lastPlayer;
        }

        // Reads one string per language, so the language count must match the one used when
        // saving.
        for (int i = 0; i < names.length; i++) {
            if ((text = GameUtils.readString()) != null
                && text.length() > 2) {
                names[i] = text;
            }
        }

        for (int i = 0; i < descriptions.length; i++) {
            if ((text = GameUtils.readString()) != null
                && text.length() > 2) {
                descriptions[i] = text;
            }
        }

        if ((text = GameUtils.readString()) != null && text.length() != 0) {
            nameText = text;
        }

        // Forms are rebuilt only when a stored text exists for the current language.
        if (names[GameUtils.langIndex] != null) {
            refreshMainForm();
        }

        if (descriptions[GameUtils.langIndex] != null) {
            refreshHelpForm();
        }
    }

    private static String nonNull(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    private void disposeForms() {
        // Detaches the current Command objects from every form and empties the forms before the
        // commands are replaced. confirmForm is emptied too, because buildForms appends its
        // question text again.
        if (editForm != null) {
            editForm.removeCommand(cmdApply);
            clearForm(editForm);
        }

        if (mainForm != null) {
            mainForm.removeCommand(cmdSave);
            mainForm.removeCommand(cmdHelp);
            mainForm.removeCommand(cmdRetry);
            clearForm(mainForm);
        }

        if (helpForm != null) {
            helpForm.removeCommand(cmdCancel);
            clearForm(helpForm);
        }

        if (confirmForm != null) {
            confirmForm.removeCommand(cmdYes);
            confirmForm.removeCommand(cmdNo);
            clearForm(confirmForm);
        }

        if (resultForm != null) {
            clearResultForm();
        }

        if (deleteForm != null) {
            deleteForm.removeCommand(cmdDone);
            deleteForm.removeCommand(cmdRetry);
            deleteForm.removeCommand(cmdOk);
            clearForm(deleteForm);
        }
    }

    private void buildForms() {
        // Attaches commands to each form and makes this object their listener. resultForm and
        // deleteForm receive their commands per state instead.
        editForm.addCommand(cmdApply);
        editForm.setCommandListener(this);
        mainForm.addCommand(cmdSave);
        mainForm.addCommand(cmdHelp);
        mainForm.addCommand(cmdRetry);
        mainForm.setCommandListener(this);
        helpForm.addCommand(cmdBlank);
        helpForm.addCommand(cmdCancel);
        helpForm.setCommandListener(this);
        resultForm.setCommandListener(this);
        deleteForm.setCommandListener(this);
        confirmForm.addCommand(cmdYes);
        confirmForm.addCommand(cmdNo);
        confirmForm.setCommandListener(this);
        confirmForm.append(GameUtils.strings[51]);
    }

    public final void refreshIfIdle() {
        // Lets other code repaint only while the table view is current.
        if (screenState == STATE_IDLE) {
            paint();
        }
    }

    /**
     * Strip form feed characters from a string.
     */
    private static String stripFormFeeds(String str) {
        // Callers call this only when a form feed is present, so the copy is made only then.
        StringBuffer sb = new StringBuffer(str.length());
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (ch != '\f') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private void cancelTimer() {
        // Clearing selectedIndex also ends the row highlight and makes startEditing fall back to
        // the table.
        selectedIndex = -1;
        if (blinkTask != null) {
            blinkTask.cancel();
            blinkTask = null;
        }
    }

    public final void paint() {
        paintSplash(canvasGraphics);
        // Pushes what was drawn into the shared Graphics onto the screen.
        display.flushGraphics();
    }

    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case Canvas.FIRE:
                // FIRE closes the screen only from the table view. In other states the case falls
                // through to default and does nothing.
                if (screenState == STATE_IDLE) {
                    closeEditor();
                    break;
                }

            default:
                break;
        }
    }

    /**
     * Handle key release.
     */
    public final void onKeyReleased(int keyCode) {
        // Releasing key code 0 takes the same path as the OK and Cancel commands.
        if (keyCode == 0) {
            handleBack();
        }
    }

    /**
     * Handle key repeat.
     */
    public final void onKeyRepeated(int keyCode) {
        // Repeats are handled as fresh presses.
        onKeyPressed(keyCode);
    }
}
