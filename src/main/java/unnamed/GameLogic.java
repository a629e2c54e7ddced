/*
 * Runs one credit-based card round and its double-or-nothing follow-up. newRound takes the bet and
 * deals five cards, the player holds some, drawCards replaces the rest, and evaluateHand scores
 * the hand through the pay table. A win is either banked by collectPayout or risked in
 * startGamble, where one of three cards is compared with one of five. Each step gives keyboard
 * control to a different input object by assigning canvas.inputHandler, with the choice screen run
 * between steps, so the phases must follow this order. Credits and bet live in the slot bank and
 * are copied into the bet screen and pay table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameLogic {

    private MainCanvas  canvas;
    private HandPanel     payTable;
    private SlotBank        deck;
    private Deck        dealer;
    /**
     * The five cards of the current hand; after drawCards this is the same array as deck.slots, so
     * writes to one show in the other.
     */
    private Slot      []  hand;
    /**
     * Five cards dealt in the gamble; the one at hoverIndex is compared against hand[cursor].
     */
    private Slot      []  drawSlots;
    private OptionItem betScreen;
    private MenuInputHandler   playScreen;
    private OptionToggleScreen resultScreen;
    private ActionKeyListener   gambleScreen;
    private TutorialController choiceScreen;
    private Graphics     graphics;

    /**
     * Selected card: 0-4 in play, 0-2 in the gamble, and -1 when no card should be highlighted,
     * since drawing compares cursor == i.
     */
    private int cursor = 0;
    private int hoverIndex;

    /**
     * Win of the last scored hand, already multiplied by the bet and doubled on each won gamble; 0
     * when nothing is pending.
     */
    private int pendingWin;
    private boolean showingMessage;
    private boolean bankBroken;
    private boolean outOfCredits;
    private boolean inGamble;
    private boolean hideResult;

    /**
     * Which of the five hand positions are face up; drawShown skips the others.
     */
    private boolean[] shown;

    public boolean      hasSavedGame;
    private int         valueX;              // The x position for the hud values

    public GameLogic(MainCanvas main_, Graphics g) {
        canvas = main_;
        graphics = g;
        payTable = new HandPanel();
        deck   = new SlotBank();
        dealer     = new Deck();
        betScreen  = new OptionItem(this, canvas);
        playScreen = new MenuInputHandler(this, canvas);
        resultScreen = new OptionToggleScreen(this, canvas);
        gambleScreen       = new ActionKeyListener(this, canvas);
        choiceScreen = new TutorialController(this);
        canvas.inputHandler = betScreen;
        
        shown = new boolean[5];
        hand = new Slot[5];
        drawSlots = new Slot[5];
        for(int i = 0; i < 5; i++) {
            hand[i] = new Slot();
            drawSlots[i] = new Slot();
        }
    }

    /**
     * Starts the game. Sets up the GUI / Commands etc.
     */
    public final void startGame(boolean resume) {
        // A new game first writes an empty save, then starts with 100 credits and a bet of 1 in
        // every copy of those values.
        if(!resume) {
            saveGame(false);
            betScreen.selected = 1;
            betScreen.count = 100;
            deck.counter = 100;
            deck.slotIndex = 1;
            payTable.bet = 1;
            outOfCredits = false;
        } else loadGame();
        showingMessage = false;
        betScreen.toggleState = 0;
        canvas.inputHandler = betScreen;
        int betWidth = ScreenLayout.hintFont.stringWidth(GameUtils.strings[16]);
        int creditsWidth = ScreenLayout.hintFont.stringWidth(GameUtils.strings[17]);
        // The value column sits one space right of the wider label, e.g. labels of 30 and 42
        // pixels, a 4-pixel space and valueWidth 10 give valueX 56.
        valueX = ScreenLayout.valueWidth + Math.max(betWidth, creditsWidth) + ScreenLayout.hintFont.charWidth(' ');
        clearShown();
        // A loaded bank already at the cap goes straight to the bank-broken ending through
        // collectPayout.
        if(deck.counter >= 999999) collectPayout();
        else refresh();
    }

    private void clearShown() {
        for(int i = 0; i < shown.length; i++) shown[i] = false;
        hoverIndex = -1;
    }

    private void drawShown() {
        boolean[] locked = deck.slotLocked;
        for(int i = 0; i < 5; i++) {
            if(shown[i]) {
                hand[i].draw(graphics, ScreenLayout.rowYs[i], ScreenLayout.listBottomY, cursor == i);
                // Held cards get a selection mark drawn over them.
                if(locked[i]) Slot.drawSelection(graphics, ScreenLayout.rowYs[i], ScreenLayout.listBottomY);
            }
        }
    }

    /**
     * Paints the graphics to the display canvas
     */
    public final void paint() {
        graphics.setFont(ScreenLayout.hintFont);
        graphics.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        graphics.drawImage(GameImages.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        if(bankBroken) {
            drawBankBroken();
            return;
        }
        payTable.paint(graphics);
        // Print the bet and credit values
        graphics.setColor(0xFFFFFF);
        graphics.drawString(GameUtils.strings[ 16 ], ScreenLayout.valueWidth, ScreenLayout.textY, Graphics.TOP | Graphics.LEFT);
        // The bet is drawn as one character offset from '0', e.g. slotIndex 3 prints '3'.
        graphics.drawChar((char) ('0' + deck.slotIndex), valueX, ScreenLayout.textY, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameUtils.strings[ 17 ], ScreenLayout.valueHeight, ScreenLayout.rightPanelX, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(Integer.toString(deck.counter), valueX, ScreenLayout.rightPanelX, Graphics.TOP | Graphics.LEFT);
        if(pendingWin != 0) graphics.drawString(Integer.toString(pendingWin), ScreenLayout.rightPanelY, ScreenLayout.footerY, Graphics.TOP | Graphics.RIGHT);

        graphics.setColor(0x00);
        drawShown();
        // The message is drawn twice, the second copy one pixel right and down in another colour,
        // giving shadowed text.
        if(showingMessage) {
            graphics.setFont(ScreenLayout.labelFont);
            graphics.setColor(0);
            graphics.drawString(GameUtils.strings[20], ScreenLayout.halfWidth, ScreenLayout.scoreY, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(0x20FFFF);
            graphics.drawString(GameUtils.strings[20], ScreenLayout.halfWidth + 1, ScreenLayout.scoreY + 1, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(0x0);
            graphics.setFont(ScreenLayout.hintFont);
        }
    }

    public final void refresh() {
        paint();
        betScreen.paintLabel(graphics);
        canvas.flushGraphics();
    }


    /**
     * Render the current frame of the game to canvas
     */
    public final void paintFrame() {
        graphics.setFont(ScreenLayout.hintFont);
        // Outside the gamble this is the normal table view; inside it, the three pick cards, five
        // face cards and the win line replace it.
        if(!inGamble) paint();
        else {
            graphics.drawImage(GameImages.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            for(int i = 0; i < 3; i++)
                hand[i].draw(graphics, ScreenLayout.gambleCardPositions[i][0], ScreenLayout.gambleCardPositions[i][1], cursor == i);
            for(int i = 0; i < 5; i++)
                drawSlots[i].draw(graphics, ScreenLayout.rowPositions[i][0], ScreenLayout.rowPositions[i][1], hoverIndex == i);
            graphics.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
            graphics.setColor(0xFFFFFF);
            if(showingMessage) graphics.drawString(GameUtils.strings[20], ScreenLayout.halfWidth, ScreenLayout.progressHeight, Graphics.TOP | Graphics.HCENTER);
            else {
                String valueStr = Integer.toString(pendingWin);
                int width = ScreenLayout.hintFont.stringWidth(GameUtils.strings[18]) + ScreenLayout.hintFont.stringWidth("  ");
                int width2 = ScreenLayout.hintFont.stringWidth(valueStr);
                width += width2;
                // Label, two spaces and value are centred as one block, with the value at its
                // right end, e.g. screen 176, label 60, spaces 8, value 20 give width 88, start
                // 44, value at 112.
                int position = (ScreenLayout.screenWidth - width) >> 1;
                graphics.drawString(GameUtils.strings[18], position, ScreenLayout.progressY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(valueStr, position + width - width2, ScreenLayout.progressY, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setColor(0x00);
        }
        // The result overlay is hidden while a gamble pick is in progress and shown again after a
        // win.
        if(!hideResult) resultScreen.paint(graphics);
        canvas.flushGraphics();
    }

    /**
     * Paints five lines of ending text on black, one imageAnchor apart, and flushes itself.
     */
    private void drawBankBroken() {
        graphics.setColor(0x00);
        graphics.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        int bottomY = ScreenLayout.bottomBarY;
        graphics.setFont(ScreenLayout.smallFont);
        graphics.setColor(0xffffff);
        for(int i = 0; i < 5; i++) {
            graphics.drawString(GameUtils.strings[22 + i], ScreenLayout.halfWidth, bottomY, Graphics.HCENTER | Graphics.TOP);
            bottomY += ScreenLayout.imageAnchor;
        }

        canvas.flushGraphics();
    }

    public final void scrollPayTable(boolean up) {
        if(up) payTable.scrollUp();
        else payTable.scrollDown();
    }

    public final void moveHandLeft() {
        // The cursor wraps across the five hand cards, so left from 0 goes to 4.
        cursor = cursor == 0 ? 4 : cursor - 1;
    }
    
    public final void moveHandRight() {
        cursor = cursor == 4 ? 0 : cursor + 1;
    }

    public final void moveChoiceLeft() {
        cursor = cursor == 0 ? 2 : cursor - 1;
    }
    public final void moveChoiceRight() {
        cursor = cursor == 2 ? 0 : cursor + 1;
    }

    public final void setHoverIndex(int index) {
        hoverIndex = index;
        paintFrame();
    }

    /**
     * Keeps the bank's bet and the pay table's bet equal, since other code reads either one.
     */
    public final void setBet(int x) {
        deck.slotIndex = x;
        payTable.bet = x;
    }

    public final void showCard(int index) {
        shown[index] = true;
        refresh();
    }

    public final void lockStartingCards() {
        for(int i = 0; i < 3; i++) hand[i].highlighted = true;
        paintFrame();
    }

    public final void newRound() {
        clearShown();
        canvas.setCommandsVisible(false);
        showingMessage = false;
        // -1 highlights no card while the choice screen runs its step.
        cursor = -1;
        
        dealer.shuffle();
        System.arraycopy(dealer.deal(5), 0, hand, 0, 5);
        setSlotFlags(hand, 5, true);
        deck.fillSlots(hand, 5);

        // The bet is taken from the bank on each deal, and the new balance is shown on the bet
        // screen.
        betScreen.count = deck.addValue(-deck.slotIndex);
        canvas.inputHandler = choiceScreen;
        choiceScreen.start();
    }

    private static void setSlotFlags(Slot [] slots, int num, boolean flag) {
        for(int i = 0; i < num; i++)
            slots[i].highlighted = flag;
    }

    public final void enterPlay() {
        cursor = 0;
        canvas.inputHandler = playScreen;
        refresh();
    }

    public final void toggleHold() {
        deck.toggleLock(cursor);
    }

    public final void drawCards() {
        // Deal a card to each unlocked slot
        deck.fillUnlockedSlots(dealer.deal(5 - deck.countLocked()));
        hand = deck.slots;
        setSlotFlags(hand, 5, true);

        canvas.inputHandler = choiceScreen;
        boolean[] locked = deck.slotLocked;

        // Replaced cards are turned face down again; held ones stay visible.
        for(int i = 0; i < 5; i++) if(!locked[i]) shown[i] = false;
        cursor = -1;
        choiceScreen.beginWithFlags(locked);
    }

    public final void evaluateHand() {
        // Holds are cleared before scoring, so the next deal starts with none held.
        deck.unlockAll();
        pendingWin = payTable.evaluate(hand);
        // A zero result is a loss; if settling leaves no credits, the final screen owns input and
        // no redraw happens here.
        if(pendingWin == 0) {
            canvas.setCommandsVisible(true);
            canvas.inputHandler = betScreen;
            settleRound();
            if(outOfCredits) return;
            else refresh();
        } else if(pendingWin > 0) {
            // Winning hand: play a tune and vibrate
            GameUtils.playMidi(0);
            canvas.vibrate(500);
            // The pay-table value is scaled by the bet, e.g. 5 at bet 3 makes 15. A negative
            // result matches neither branch and changes nothing else.
            pendingWin *= deck.slotIndex;
            canvas.inputHandler = resultScreen;
            inGamble = false;
            paintFrame();
        }
    }

    public final void collectPayout() {
        int newBank = deck.addValue(pendingWin);
        pendingWin = 0;
        canvas.setCommandsVisible(true);
        // Reaching 999999 clamps the bank and the shown count to that cap and switches to the
        // bank-broken ending instead of another round.
        if(newBank >= 999999) {
            GameUtils.playMidi(0);
            canvas.vibrate(500);
            deck.counter = betScreen.count = 999999;
            bankBroken = true;
            canvas.inputHandler = choiceScreen;
            choiceScreen.showBankBroken();
        } else {
            betScreen.count = newBank;
            // Collecting after a won gamble also leaves the gamble view and turns the cards face
            // down.
            if(inGamble) {
                clearShown();
                inGamble = false;
            }
            canvas.inputHandler = betScreen;
            refresh();
        }
    }

    public final void startGamble() {
        inGamble = true;
        hideResult = true;
        // Shuffle deck and deal 3 cards
        dealer.shuffle();
        // The three pick cards fill the start of hand and of the bank's slots, and the cursor
        // starts on the middle one.
        System.arraycopy(dealer.deal(3), 0, hand, 0, 3);
        setSlotFlags(hand, 3, false);
        cursor = 1;
        deck.fillSlots(hand, 3);

        // Deal 5 cards
        System.arraycopy(dealer.deal(5), 0, drawSlots, 0, 5);
        setSlotFlags(drawSlots, 5, false);

        canvas.inputHandler = gambleScreen;
        paintFrame();
    }

    public final void lockGambleCard() {
        hand[cursor].highlighted = true;
        paintFrame();
        canvas.inputHandler = choiceScreen;
        choiceScreen.beginSequence();
    }

    public final void resolveGamble() {
        // hoverIndex must already hold a drawSlots index set through setHoverIndex.
        drawSlots[hoverIndex].highlighted = true;

        // The pick wins only on a strictly higher state, so a tie loses.
        boolean won = hand[cursor].state > drawSlots[hoverIndex].state;
        hoverIndex = -1;

        if(won) {
            hideResult = false;
            // A win doubles the pending amount, e.g. 15 becomes 30.
            pendingWin <<= 1;
            canvas.inputHandler = resultScreen;
            paintFrame();
        } else {
            // A loss forfeits the whole pending amount.
            pendingWin = 0;
            settleRound();
            if(outOfCredits) return;
            paintFrame();
            choiceScreen.beginDelay();
        }
    }

    public final void endGamble() {
        canvas.inputHandler = betScreen;
        canvas.setCommandsVisible(true);
        inGamble = false;
        hideResult = false;
        clearShown();
        refresh();
    }

    private void settleRound() {
        showingMessage = true;
        int bank = deck.counter;
        // The bet is cut to what the bank can cover, e.g. bank 2 with bet 5 leaves a bet of 2.
        if(deck.slotIndex > bank) {
            setBet(bank);
            betScreen.selected = bank;
        }
        // An empty bank ends the game and gives input to the final screen, so callers check
        // outOfCredits and stop.
        if(bank <= 0) {
            outOfCredits = true;
            canvas.inputHandler = choiceScreen;
            choiceScreen.beginFinal();
        }
    }

    public final void paintChoices() {
        choiceScreen.paint(graphics);
        canvas.flushGraphics();
    }

    public final void showMainMenu() {
        canvas.switchScreen(0);
    }

    public final void endBankBroken() {
        bankBroken = false;
        canvas.showResults();
    }

    /**
     * Reads the save as three ints: a saved-game flag, the credits and the bet. Any other shape
     * keeps the current values, and hasSavedGame stays false.
     */
    public final void loadGame() {
        hasSavedGame = false;
        if(GameUtils.loadRecordStore("aosgame.dat")) {
            int[] arr = GameUtils.readIntArray();
            if(arr == null || arr.length != 3) return;
            hasSavedGame = arr[0] == 1;
            deck.counter = arr[1];
            deck.slotIndex = arr[2];
            payTable.bet = arr[2];
            betScreen.count = arr[1];
            betScreen.selected = arr[2];
        }
    }

    public final void saveGame(boolean in_game) {
        int[] arr = new int[3];
        // Real values are written only for an in-game save with credits, and the bet is capped to
        // the credits (credits 3, bet 5 saves bet 3). Otherwise zeros are written and the bank is
        // set to 0.
        if(in_game && deck.counter > 0) {
            hasSavedGame = true;
            arr[0] = 1;
            arr[1] = deck.counter;
            arr[2] = deck.slotIndex;
            if(arr[1] < arr[2]) arr[2] = arr[1];
        } else {
            hasSavedGame = false;
            arr[0] = 0;
            arr[1] = 0;
            arr[2] = 0;
            deck.counter = 0;
        }
        // The buffer is reopened on each save so only this array is stored.
        GameUtils.openWriteBuffer();
        GameUtils.writeIntArray(arr);
        GameUtils.saveRecordStore("aosgame.dat");
    }

    public final void release() {
        betScreen = null;
        playScreen = null;
        resultScreen = null;
        gambleScreen = null;
        choiceScreen = null;
    }

    public final int getCredits() {
        return deck.counter;
    }
}
