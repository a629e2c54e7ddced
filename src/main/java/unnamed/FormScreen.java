/*
 * Shows a form with one text item, a blank command and a back command. The form is rebuilt on show
 * whenever the language index differs from the one it was built with. Back hands the display to
 * the main canvas and switches it to screen 0.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class FormScreen implements CommandListener
{
	private Form form;
	
	private MainCanvas app;

	private Command emptyCommand,
			exitCommand;
			
	private String title;
	/**
	 * Holds the language index the form was last built with; show compares it with the current
	 * one.
	 */
	private int version;
		
	public FormScreen(MainCanvas app){
		this.app = app;
		version = GameUtils.langIndex;
		
		title = GameUtils.strings[4];
							
		emptyCommand = new Command("",Command.SCREEN,1);
		exitCommand = new Command(GameUtils.strings[36],Command.BACK,1);
		
		form = new Form( title );
		
		form.append(GameUtils.newlineText);
		
		form.addCommand(emptyCommand);
		form.addCommand(exitCommand);
		
		form.setCommandListener(this);
	}
	
	public final void show(){
		// rebuild the form when the language has changed
		if( version != GameUtils.langIndex ){
		
			// Both commands are removed before clearing so re-adding them does not duplicate them;
			// the blank command is reused because its label is language-independent.
			form.removeCommand(emptyCommand); 
			form.removeCommand(exitCommand);
			clearForm();
			
			title = GameUtils.strings[4];
				
			form.setTitle( title );
			
			// A Command's label is fixed once created, so the back command must be recreated to
			// show the new language.
			exitCommand = new Command( GameUtils.strings[36],Command.BACK,1);
				
			form.append(GameUtils.newlineText);
			
			form.addCommand(emptyCommand);
			form.addCommand(exitCommand);
			
			form.setCommandListener(this);
			
			version = GameUtils.langIndex;			
		}
	
	
		app.setCurrentDisplayable(form);
	}
	
	private void clearForm(){
		while(form.size() > 0)
			form.delete(0);
	}
	
	public final void commandAction(Command c, Displayable d){
		// This compares references, and exitCommand is replaced on each rebuild, so only the
		// instance currently on the form matches.
		if( c == exitCommand ){
			app.setCurrentDisplayable(app);
			app.switchScreen(0);		
		}
	}
}
