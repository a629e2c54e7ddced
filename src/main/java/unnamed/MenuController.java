/*
 * Runs the main menu as a state machine keyed by mode: 0 is the main list, 1 the settings list, 2
 * language, 3 music and 4 vibration. Up and down move index between cursorBase and count - 1, and
 * FIRE acts according to mode. Every list is drawn from a string array starting at offset, so one
 * drawing routine serves all modes. load restores the language, music and vibration settings from
 * a record store, or sets defaults, and saveSettings writes them back in the same order. When
 * nothing is stored, the language list opens first and the main menu appears only after a language
 * is chosen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuController
	implements InputHandler
{
	
	private MainCanvas app;

	/**
	 * state holds the last main item chosen and savedState the last settings item, so going back
	 * to a list puts the cursor where it was.
	 */
	private int state,
		savedState,
		mode, cursorBase;
	
	private boolean active;
	
	/**
	 * offset is the first string of the current list; index counts within that list.
	 */
	private int x, y, index, count, offset;
	// true while no saved settings exist, so the language list comes first
	private boolean languagePending;
	
	private Graphics graphics;
	
	public MenuController(MainCanvas controller, Graphics g){
		app = controller;
		
		graphics = g;
		
		x = ScreenLayout.menuPos[0];
		y = ScreenLayout.menuPos[1];
	}
	
	public final boolean load(){
		
		if( GameUtils.loadRecordStore( "aosmenu.dat" ) ){
			// Element 0 is the language, 1 music, 2 vibration, matching the order saveSettings
			// uses.
			int[] dec = GameUtils.readIntArray();

			GameUtils.langIndex = dec[0];
			GameUtils.midiState = dec[1];
			GameUtils.vibrationState = dec[2];
			languagePending = false;
								
		} else {
			GameUtils.langIndex = 0;
			GameUtils.midiState = 0;
			GameUtils.vibrationState = 0;
			
			// Sets up the language list directly, with the same values loadSubmenu uses for it.
			mode = 2;
			offset = 0;
			count = GameUtils.languageNames.length;
			index = GameUtils.langIndex;
			languagePending = true;
		} 
		
		return languagePending;
	}
	
	public static void saveSettings(){
		int[] vec = new int[3];
		GameUtils.openWriteBuffer();
		vec[0] = GameUtils.langIndex;
		vec[1] = GameUtils.midiState;
		vec[2] = GameUtils.vibrationState;
		GameUtils.writeIntArray(vec);
		GameUtils.saveRecordStore( "aosmenu.dat" );
	}	
	
	public final void setActive(boolean flag){
		active = flag;
	
		// While the first language choice is pending, the language list must stay up, so the menu
		// is not reset.
		if( !languagePending )
			resetMenu();
	
		// An active menu always starts on item 0, overriding the item resetMenu restored.
		if( flag )
			index = 0;
	}
	
	public final void onKeyPressed(int key){
		navigate(key);
	}
	
	public final void onKeyRepeated(int key){
		onKeyPressed(key);
	}
	
	public final void onKeyReleased(int key){}
	
	/**
	 * Steps one level out and redraws: the settings list returns to the main menu, and a choice
	 * list returns to the settings list. Returns false once the menu is already at the top.
	 */
	public final boolean update(){
		boolean result = true;
	
		switch( mode ){
			
			case 0:
				result = false;
			break;
			
			case 1: // submenu
				resetMenu();
			break;
			
			case 2:
			case 3:
			case 4:
				enterSubmenu();
			break;
			
			default:
				result = false;
			break;
		}
				
		render();
		
		return result;
	}
	
	private void enterState(){
		
		// Stored first so that a later resetMenu puts the cursor back on this item.
		state = index;
	
		switch( state ){
			case 0: // play
				app.startGame( true );
			break;
			
			case 1:
				app.startGame( false );
			break;
			
			case 2: // settings submenu
				// The settings list opens on its first entry with nothing hidden.
				cursorBase = 0;
				savedState = 0;
				enterSubmenu();
				render();
			break;
			
			case 3:
				app.switchScreen( 1 );
			break;
			
			case 4:
				app.switchScreen( 2 );
			break;
			
			case 5:
				app.exitApp();
			break;
			
			
		}
		
	}
	
	private void navigate(int key){
			
		switch( key ){
				
			case Canvas.UP:
				// Wraps around: with cursorBase 1 and count 6, UP on item 1 moves to item 5.
				index = ( index > cursorBase ) ? index - 1 : count -1;
			break;
			
			case Canvas.DOWN:
				index = ( index < count -1 ) ? index + 1 : cursorBase;
			break;
			
			case Canvas.FIRE:
				switch( mode ){			
					case 0: // menu  
						enterState();				
					return;
					
					case 1: // check submenu mode
						loadSubmenu();
					return;
					
					case 2: // language
						
						app.languagePending = false;
						
						// Commands are relabelled only when the language actually changes.
						if( GameUtils.langIndex != index ){
							GameUtils.langIndex = index;
							app.refreshCommands();
						}
							
						// During first start, picking a language leads to the main menu and shows
						// the commands; otherwise it returns to the settings list.
						if( !languagePending ){
							enterSubmenu();
						} else {
							languagePending = false;
							resetMenu();
							app.setCommandsVisible( true );
						}
				
						render();
					return;
					
					case 3: // music
						// The chosen row, 0 or 1, is stored directly as the setting.
						GameUtils.midiState = index;
						enterSubmenu();				
					break;
					
					case 4: // vibration
						GameUtils.vibrationState = index;
						enterSubmenu();
					break;

					default:
					return;
				}

			break;

			default:
			return;
		}

		render();
	}
		
	private void resetMenu(){
		mode = 0;
		
		// When inactive, cursorBase 1 keeps item 0 from being drawn or selected.
		cursorBase = ( active ) ? 0 : 1;
		count = 6;
		offset = 0;
		
		if( state < cursorBase )
			state = cursorBase;
		
		index = state;
	}
	
	private void enterSubmenu(){
		mode = 1;
		// Settings entries are strings 6 to 8; the music and vibration choices are strings 9 and
		// 10.
		offset = 6;
		count = 3;
		index = savedState;
	}
	
	private void loadSubmenu(){
		
		savedState = index;
		
		switch( savedState ){
			case 0:
				mode = 2;
				offset = 0;
				count = GameUtils.languageNames.length;
				index = GameUtils.langIndex;
			break;

			case 1:
	            mode = 3;
				offset = 9;
				count = 2;
				index = GameUtils.midiState;
			break;
			
			case 2:
				mode = 4;
				offset = 9;
				count = 2;
				index = GameUtils.vibrationState;
			break;
            
			default:
				resetMenu();
		}
			
		render();
	}
	
	private void drawItems(Graphics g, String[] menu){
		int yObj = y;
		// Each row is drawn dark and then light, one pixel down and right, as a shadow; rows start
		// at cursorBase, so row i sits at y + (i - cursorBase) rows.
		for( int i = cursorBase; i < count; i ++){
			g.setColor( 0x0F5700 );
			g.drawString( menu[i + offset], x, yObj, Graphics.LEFT|Graphics.TOP);
			
			g.setColor( 0xC1D9CD );
			g.drawString( menu[i + offset], x + 1, yObj + 1, Graphics.LEFT|Graphics.TOP);			
			yObj += ScreenLayout.hudLabelWidth;
		}

		g.setColor(0xFFFF00);
		// The selected row is drawn again in yellow at the light copy's position.
		g.drawString( menu[index + offset], x + 1, y + 1 + ( index - cursorBase ) * ScreenLayout.hudLabelWidth, Graphics.LEFT|Graphics.TOP);	
	}
	
	private void paint(Graphics g){
		
		g.drawImage(GameImages.splash, ScreenLayout.screenWidth, ScreenLayout.screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
			
		g.setFont( ScreenLayout.smallFont );
		
		// Only the language list takes its names from languageNames; every other mode uses the
		// shared strings.
		drawItems( g, ( mode != 2 ) ? GameUtils.strings
								: GameUtils.languageNames );	
							
		app.flushGraphics();
	}
	
	public final void render(){
		paint(graphics);
		app.flushGraphics();
	}
}
