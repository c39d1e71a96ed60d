import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Each job of the board, run in the MIDlet as MicroEmulator's Headless host starts it.
public class SudokuCanvasTest
{
	static final String PUZZLE =
		"530070000600195000098000060800060003400803001700020006060000280000419005000080079";
	static final String SOLUTION =
		"534678912672195348198342567859761423426853791713924856961537284287419635345286179";

	private DisplayAccess display;
	private SudokuCanvas canvas;

	@Before
	public void start() throws Exception {
		Headless.main(new String[]{"--appclassloader", "system", "SSMidlet"});
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		waitFor(() -> display.getCurrent() != null);
		canvas = (SudokuCanvas) display.getCurrent();
	}

	@Test
	public void startShowsSplashAndFirstKeyAddsCommands() throws Exception {
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof SSMidlet);
		assertEquals(9, state());
		assertEquals(0, display.getCurrentUI().getCommandsUI().size());
		key(Canvas.KEY_NUM5);
		assertEquals(0, state());
		assertEquals(0, board()[0][0]);
		assertEquals(6, display.getCurrentUI().getCommandsUI().size());
	}

	@Test
	public void editMovesTheCursorAndWraps() throws Exception {
		key(Canvas.KEY_NUM1);
		// Nine digits fill row 0 and wrap to the start of row 1.
		for (int i = 1; i <= 9; i++) key(Canvas.KEY_NUM0 + i);
		key(Canvas.KEY_NUM7);
		for (int col = 0; col < 9; col++) assertEquals(col + 1, board()[col][0]);
		assertEquals(7, board()[0][1]);
		// 0 empties the cell under the cursor and leaves the cursor there.
		arrow(Canvas.LEFT);
		key(Canvas.KEY_NUM0);
		assertEquals(0, board()[0][1]);
		key(Canvas.KEY_NUM3);
		assertEquals(3, board()[0][1]);
		// UP from row 1 reaches row 0, and from row 0 wraps to row 8 of the column before.
		arrow(Canvas.UP);
		arrow(Canvas.UP);
		key(Canvas.KEY_NUM4);
		assertEquals(4, board()[0][8]);
		// Now on row 8, column 1: DOWN wraps to row 0 of column 2.
		arrow(Canvas.DOWN);
		key(Canvas.KEY_NUM5);
		assertEquals(5, board()[2][0]);
		// LEFT walks back along row 0, and from its first cell wraps to the last cell.
		arrow(Canvas.LEFT);
		arrow(Canvas.LEFT);
		arrow(Canvas.LEFT);
		arrow(Canvas.LEFT);
		key(Canvas.KEY_NUM6);
		assertEquals(6, board()[8][8]);
		// The last cell's digit wraps the cursor to the first cell; RIGHT then walks row 0.
		arrow(Canvas.RIGHT);
		key(Canvas.KEY_NUM8);
		assertEquals(8, board()[1][0]);
	}

	@Test
	public void solveFillsTheBoardAndRejectsAClash() throws Exception {
		key(Canvas.KEY_NUM1);
		type(PUZZLE);
		command("solveCmd");
		assertEquals(3, state());
		int[][] board = board();
		for (int row = 0; row < 9; row++) for (int col = 0; col < 9; col++) {
			int given = PUZZLE.charAt(row * 9 + col) - '0';
			int solved = SOLUTION.charAt(row * 9 + col) - '0';
			assertEquals(given != 0 ? given : solved + 10, board[col][row]);
		}
		assertTrue(SolverTest.isValid(board));

		command("newCmd");
		key(Canvas.KEY_NUM5);
		key(Canvas.KEY_NUM5);
		command("solveCmd");
		assertEquals(2, state());
		assertEquals(5, board()[0][0]);
		assertEquals(5, board()[1][0]);
		assertEquals(0, board()[2][0]);
		// The key that dismisses the message changes nothing else.
		key(Canvas.KEY_NUM7);
		assertEquals(0, state());
		assertEquals(0, board()[2][0]);
	}

	@Test
	public void clearKeepsOnlyTypedDigits() throws Exception {
		key(Canvas.KEY_NUM1);
		type(PUZZLE);
		command("solveCmd");
		command("clearCmd");
		assertEquals(0, state());
		for (int row = 0; row < 9; row++) for (int col = 0; col < 9; col++)
			assertEquals(PUZZLE.charAt(row * 9 + col) - '0', board()[col][row]);
	}

	@Test
	public void newEmptiesEveryCell() throws Exception {
		key(Canvas.KEY_NUM1);
		type(PUZZLE);
		command("newCmd");
		for (int[] column : board()) for (int value : column) assertEquals(0, value);
	}

	@Test
	public void helpShowsItsFormAndOkReturns() throws Exception {
		key(Canvas.KEY_NUM1);
		showsFormAndReturns("helpCmd", "Help", "okHelpCmd");
	}

	@Test
	public void aboutShowsItsFormAndOkReturns() throws Exception {
		key(Canvas.KEY_NUM1);
		showsFormAndReturns("aboutCmd", "About Sudoku Solver", "okAboutCmd");
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		key(Canvas.KEY_NUM1);
		display.commandAction((Command) field("exitCmd"), canvas);
		waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof SSMidlet));
	}

	private void showsFormAndReturns(String cmd, String title, String okCmd) throws Exception {
		command(cmd);
		waitFor(() -> display.getCurrent() instanceof Form);
		Displayable form = display.getCurrent();
		assertEquals(title, form.getTitle());
		display.commandAction((Command) field(okCmd), form);
		waitFor(() -> display.getCurrent() == canvas);
	}

	// Types a puzzle row by row; RIGHT skips an empty cell as a digit would.
	private void type(String puzzle) throws Exception {
		for (char c : puzzle.toCharArray()) {
			if (c == '0') arrow(Canvas.RIGHT);
			else key(Canvas.KEY_NUM0 + c - '0');
		}
	}

	private void arrow(int gameAction) throws Exception {
		key(canvas.getKeyCode(gameAction));
	}

	private void key(int keyCode) throws Exception {
		display.keyPressed(keyCode);
		settle();
	}

	private void command(String name) throws Exception {
		display.commandAction((Command) field(name), canvas);
		settle();
	}

	// Waits until the emulator's event thread has handled every event sent before this call.
	private void settle() throws Exception {
		final boolean[] done = {false};
		display.getDisplay().callSerially(() -> done[0] = true);
		waitFor(() -> done[0]);
	}

	private int state() throws Exception {
		return (Integer) field("state");
	}

	private int[][] board() throws Exception {
		return (int[][]) field("board");
	}

	private Object field(String name) throws Exception {
		Field f = SudokuCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(canvas);
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue("timed out", condition.getAsBoolean());
	}
}
