/*
 * Callback contract that receives an integer key action on press, auto-repeat and release.
 */
package unnamed;

public interface InputHandler {
	void onKeyPressed(int keyAction);

	void onKeyRepeated(int keyAction);

	void onKeyReleased(int keyAction);
}
