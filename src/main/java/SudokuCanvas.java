/*
 * Draws a 9x9 Sudoku board on a MIDP canvas, lets the user enter digits and move a cursor with the
 * keypad, and runs Solver on the entered grid. The board array is shared by editing, solving and
 * painting: 0 is empty, 1-9 is a digit the user entered, and 11-19 is a solver digit plus 10,
 * which selects the plain font. The state field moves from splash to editing on the first key, to
 * solving and then solved or no-solution on the Solve command, and from no-solution back to
 * editing on any key, Clear or New. Each change calls repaint and then serviceRepaints, so the
 * screen updates before the method continues.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

// The representation of the Gameboard with 9 by 9 cells
public final class SudokuCanvas extends Canvas implements CommandListener
{
	
	/**
	 * State codes compared by paint, keyPressed and commandAction; SPLASH is the starting state.
	 */
	private static int STATE_EDITING=0;
	private static int STATE_SOLVING=1;
	private static int STATE_NO_SOLUTION=2;
	private static int STATE_SOLVED=3;
	private static int STATE_SPLASH=9;
	
	/**
	 * Owning MIDlet, used to reach its Display and to end the application on Exit.
	 */
	private SSMidlet midlet;
	
	// Commands
	private Command solveCmd;
	private Command clearCmd;
	private Command newCmd;
	private Command helpCmd;
	private Command aboutCmd;
	private Command exitCmd;
	/**
	 * These are created together with their forms in commandAction, so they match no command until
	 * that form exists.
	 */
	private Command okAboutCmd;
	private Command okHelpCmd;
	
	// Reference to the display class
	private Display display;

	// Fonts
	private Font givenFont;
	private Font solvedFont;
	private Font titleFont;
	
	// Graphics states
	private int state;
	
	// Geometry
	private int boardSize;
	/**
	 * The constructor replaces boardLeft, boardRight, boardTop, boardBottom and cellSize with
	 * values computed from the screen size.
	 */
	private int boardLeft = 20;
	private int boardRight = 154;
	private int boardTop = 20;
	private int boardBottom = 154;
	private int cellSize = (boardRight + 1 - boardLeft - 18) / 9;
	/**
	 * Cursor position as board indices 0-8; the board is indexed [cursorCol][cursorRow], column
	 * first.
	 */
	private int cursorCol = 0;
	private int cursorRow = 0;
	
	// Colors
	private int backgroundColor = 0xfffacd;
	/**
	 * cellColor holds the same value as backgroundColor, so cell fills blend with the background
	 * and only the drawn lines separate cells.
	 */
	private int cellColor = 0xfffacd;
	private int cursorColor = 0xff0000;
	
	// Forms
	private Form aboutForm;
	private Form helpForm;
	
	// Sudoku board
	private int [][] board = new int [9][9];
  
  // Board Constructor
  public SudokuCanvas(SSMidlet midlet)
  {
	  // Start on the splash screen; the commands are added only when the first key leaves it.
	  state = STATE_SPLASH;
	  
	  // Create Commands
	  solveCmd = new Command("Solve", Command.SCREEN, 1);
	  clearCmd = new Command("Clear", Command.SCREEN, 2);
	  newCmd = new Command("New", Command.SCREEN, 2);
	  helpCmd = new Command("Help", Command.SCREEN, 2);
	  aboutCmd = new Command("About", Command.SCREEN, 2);
	  exitCmd = new Command("Exit", Command.EXIT, 2);

	  setCommandListener(this);
	  
	  this.midlet=midlet;
	  
	  // Get the display
	  this.display = Display.getDisplay(this.midlet);
	  
	  // Calculate the board geometry
	  boardSize =  (this.getWidth() < this.getHeight()) ? ((this.getWidth()/9)*9) : ((this.getHeight()/9)*9);
	  
	  // Worked numbers for a 176x208 screen: boardSize = (176/9)*9 = 171, so cellSize = (171-18)/9
	  // = 17. The 18 pixels are the 3-pixel frame on each side (6), eight 1-pixel lines (8) and
	  // two extra pixels at each of the two block borders (4).
	  cellSize = (boardSize-18)/9;
	  // Centres the board; with the numbers above, boardLeft = (176-171)/2+1 = 3 and boardTop =
	  // (208-171)/2+1 = 19.
	  boardLeft = (getWidth()-boardSize)/2 + 1;
	  boardTop = (getHeight()-boardSize)/2 + 1;
	  // Right and bottom are inclusive pixel coordinates, so boardRight = 3+171-1 = 173.
	  boardRight = boardLeft + boardSize - 1;
	  boardBottom = boardTop + boardSize - 1;
	  
	  // Create the fonts
	  if (cellSize >= 10){
	  	// Cells of at least 10 pixels get medium fonts and smaller cells get small ones; bold
	  	// marks user-entered digits and plain marks solver digits.
	  	givenFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	  	solvedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	  }else{
	  	givenFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	  	solvedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	  }
	  titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  }
  
  
  // Paint the canvas
  public final void paint(Graphics g)
  {
    int xLoc;
    int yLoc;
    char c;

    // The splash screen replaces the whole board until keyPressed leaves STATE_SPLASH.
    if (state==STATE_SPLASH){
	    // display the welcome message
	    g.setColor(0xffffff);
	    g.fillRect(0,0,getWidth(),getHeight());
	    
	    // Display messages
	    g.setColor(0x0000ff);
	    g.setFont(titleFont);
	    // Splash lines are anchored at their top centre, at eighths of the screen height.
	    g.drawString("SUDOKU SOLVER", getWidth()/2, 1*getHeight()/8, Graphics.HCENTER | Graphics.TOP);
	    g.drawString("Version 2.0", getWidth()/2, 3*getHeight()/8, Graphics.HCENTER | Graphics.TOP);
	    g.setFont(givenFont);
	    g.drawString("Sam Porter", getWidth()/2, 4*getHeight()/8, Graphics.HCENTER | Graphics.TOP);
	    g.drawString("Press any key", getWidth()/2, 6*getHeight()/8, Graphics.HCENTER | Graphics.TOP);
    }else{
	    // first fill the background
	    g.setColor(backgroundColor);
	    g.fillRect(0,0,getWidth(),getHeight());
	
	    // paint the borders
	    g.setColor(0);
	    // Three nested rectangles, each inset by one pixel, form the 3-pixel frame that cellX and
	    // cellY skip with their +3.
	    g.drawRect(boardLeft, boardTop, boardRight-boardLeft, boardBottom-boardTop);
	    g.drawRect(boardLeft+1, boardTop+1, boardRight-boardLeft-2, boardBottom-boardTop-2);
	    g.drawRect(boardLeft+2, boardTop+2, boardRight-boardLeft-4, boardBottom-boardTop-4);
	    
	    // Draw the internal lines
	    // Vertical Lines
	    int i,j;
	    int offset;
	    
	    // offset walks across the board: each step moves past one cell and its 1-pixel line, and
	    // after every third cell two more lines thicken the block border, matching the (i/3)*2
	    // term in cellX.
	    offset=boardLeft+2;
	    for (i=1;i<=8;i++)
	    {
	    	offset+=cellSize+1;
	    	g.drawLine(offset, boardTop, offset, boardBottom);
	    	if (i%3==0){
	    		g.drawLine(offset+1, boardTop, offset+1, boardBottom);
	    		g.drawLine(offset+2, boardTop, offset+2, boardBottom);
	    		offset+=2;
	    	}
	    }
    
	    // Draw the horizontal lines
	    offset=boardTop+2;
	    // Same walk as the vertical lines, going down the rows.
	    for (i=1;i<=8;i++)
	    {
	    	offset+=cellSize+1;
	    	g.drawLine(boardLeft, offset, boardRight, offset);
	    	if (i%3==0){
	    		g.drawLine(boardLeft, offset+1, boardRight, offset+1);
	    		g.drawLine(boardLeft, offset+2,  boardRight, offset+2);
	    		offset+=2;
	    	}
	    }
	    
	    // paint the cells and their digits
	    for (j=0;j<9;j++)
	    {
	    	// j is the column (through cellX) and i is the row (through cellY), so the board is
	    	// read as board[column][row].
	    	xLoc = cellX(j) + (cellSize/2);
	    	for (i=0;i<9;i++)
	    	{
	    		// Select the font
	    		if (board[j][i]/10==0) 
	    			g.setFont(givenFont);
	    		else
	    			g.setFont(solvedFont);
	    		// Values 1-9 give value/10 == 0 and the bold font; values 11-19 give the plain
	    		// font. The offset centres a glyph taken to be 1.2 baselines tall: with cellSize
	    		// 17 and a baseline of 10, yLoc = cellY(i) + (17-12)/2 = cellY(i)+2.
	    		yLoc = cellY(i) + (cellSize-g.getFont().getBaselinePosition()*12/10)/2;
	    		
	    		// Draw the background of the cell
	    		g.setColor(cellColor);
	    		// The fill is cellSize-1 wide, while drawRect with the same width covers cellSize
	    		// pixels, so the cursor outline reaches one pixel past the fill.
	    		g.fillRect(cellX(j),cellY(i),cellSize-1,cellSize-1);
	    		
	    		// Draw the character inside the cell
	    		if (board[j][i]>0){
	    			g.setColor(0);
	    			// % 10 strips the +10 marker of solver digits, so 17 and 7 both draw '7'.
	    			c = (char)((board[j][i]%10) + '0');
	    			g.drawChar(c, xLoc, yLoc, Graphics.HCENTER | Graphics.TOP);
	    		}
	    	}
	    }
	
		// Paint the surrounding rectangles
	    g.setColor(backgroundColor);
	    // Outlines the eight neighbours of the cursor in the background colour; (x+9-1)%9 and
	    // (x+9+1)%9 wrap at the edges, so when cursorCol is 0 its left neighbour is column 8.
	    g.drawRect(cellX((cursorCol+9-1)%9), cellY(cursorRow), cellSize-1, cellSize-1);
	    g.drawRect(cellX((cursorCol+9+1)%9), cellY(cursorRow), cellSize-1, cellSize-1);
	    g.drawRect(cellX(cursorCol), cellY((cursorRow+9-1)%9), cellSize-1, cellSize-1);
	    g.drawRect(cellX(cursorCol), cellY((cursorRow+9+1)%9), cellSize-1, cellSize-1);
	    g.drawRect(cellX((cursorCol+9-1)%9), cellY((cursorRow+9-1)%9), cellSize-1, cellSize-1);
	    g.drawRect(cellX((cursorCol+9-1)%9), cellY((cursorRow+9+1)%9), cellSize-1, cellSize-1);
	    g.drawRect(cellX((cursorCol+9+1)%9), cellY((cursorRow+9-1)%9), cellSize-1, cellSize-1);
	    g.drawRect(cellX((cursorCol+9+1)%9), cellY((cursorRow+9+1)%9), cellSize-1, cellSize-1);
	
		// Draw the cursor
	    g.setColor(cursorColor);
	    // Drawn last so the cursor outline lies on top of the cells and of the neighbour outlines.
	    g.drawRect(cellX(cursorCol), cellY(cursorRow), cellSize-1, cellSize-1);
	    
	    // Display messages
	    if (state==STATE_SOLVING){
		    // Messages are drawn over the board at mid-height; SOLVING is forced onto the screen
		    // by commandAction before the search starts.
		    g.setColor(0x0000ff);
		    g.setFont(titleFont);
		    g.drawString("SOLVING...", getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.TOP);
	    }
	    if (state==STATE_NO_SOLUTION){
		    g.setColor(0x0000ff);
		    g.setFont(titleFont);
		    g.drawString("NO SOLUTION EXISTS!", getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.TOP);
	    }
    }
  
  }
  
  // Return the x position of a cell #i
  private int cellX(int i)
  {
    // Skips the 3-pixel frame, then adds cellSize plus one line for each earlier cell and two
    // extra pixels for each earlier block; with boardLeft 3 and cellSize 17, cellX(3) = 3+3+54+2 =
    // 62.
    return boardLeft + 3 + i*(cellSize+1) + ((i/3)*2);
  }
  
  // Return the y position of a cell #i
  private int cellY(int j)
  {
    // Same layout rule as cellX, along the vertical axis.
    return boardTop + 3 + j*(cellSize+1) + ((j/3)*2);
  }
  
  // Handling of the arrow keys like joystick
  public final void keyPressed(int keyCode)
  {
  	// The first key of any kind leaves the splash screen, installs the commands and is then
  	// consumed.
  	if (state == STATE_SPLASH){
  		state = STATE_EDITING;
  		
  		// Add Commands
  		this.addCommand(solveCmd);
  		this.addCommand(clearCmd);
  		this.addCommand(newCmd);
  		this.addCommand(exitCmd);
  		this.addCommand(aboutCmd);
  		this.addCommand(helpCmd);
  		
  		repaint();
  		serviceRepaints();
  		return;
  	}
  	
  	// Any key dismisses the no-solution message without changing the board.
  	if (state == STATE_NO_SOLUTION){
  		state=STATE_EDITING;
  		repaint();
  		serviceRepaints();
  		return;
  	}
  	
  	// Keys are ignored in the solving state.
  	if (state == STATE_SOLVING) return;
  	
  	// Handle the number keys
  	if (keyCode>=KEY_NUM0 && keyCode<=KEY_NUM9){
  		// KEY_NUM0 to KEY_NUM9 are consecutive key codes, so the difference is the digit; a digit
  		// typed over a solver digit turns it into a user digit. 0 empties the cell and leaves the
  		// cursor where it is.
  		board[cursorCol][cursorRow]=keyCode-KEY_NUM0;
  		if (keyCode!=KEY_NUM0){
  			// A nonzero digit advances the cursor like RIGHT: to the next column, then to the
  			// start of the next row, and from the last cell back to the first.
  			if (cursorCol<8) 
  				cursorCol++;
  			else {
  				cursorCol=0;
  				if (cursorRow<8)
  					cursorRow++;
  				else
  					cursorRow=0;
  			}
  		}
  		repaint();
  		serviceRepaints();
  		return;
  	}
  	
  	// Handle the cursor keys
    switch (getGameAction(keyCode))
    {
      // UP and DOWN wrap into the neighbouring column at the top and bottom edges, while LEFT and
      // RIGHT wrap into the neighbouring row.
      case Canvas.UP:
        if (cursorRow>0) cursorRow--;
        else {
        	cursorRow=8;
        	if (cursorCol>0) cursorCol--;
        	else cursorCol=8;
        }
        break;

      case Canvas.DOWN:
        if (cursorRow<8) cursorRow++;
        else {
        	cursorRow=0;
        	if (cursorCol<8) cursorCol++;
        	else cursorCol=0;
        }
        break;

      case Canvas.LEFT:
        if (cursorCol>0) cursorCol--;
        else {
        	cursorCol=8;
        	if (cursorRow>0) cursorRow--;
        	else cursorRow=8;
        }
        break;

      case Canvas.RIGHT:
        if (cursorCol<8) cursorCol++;
        else {
        	cursorCol=0;
        	if (cursorRow<8) cursorRow++;
        	else cursorRow=0;
        }
        break;

      // Other keys return without repainting.
      default: return;
    }
    repaint();
    serviceRepaints();
  }
  
  // Handle the commands
  public final void commandAction(Command cmd, Displayable d){
  	// destroyApp is called directly because MIDP does not call it after notifyDestroyed.
  	if (cmd==exitCmd){
  		this.midlet.destroyApp(false);
  		this.midlet.notifyDestroyed();
  	}
  	if (cmd==solveCmd){
  		// SOLVING is painted first, because the Solver constructor runs the whole search on this
  		// thread before it returns.
  		state=STATE_SOLVING;
  		repaint();
  		serviceRepaints();
  		// Solve the puzzle
  		Solver s = new Solver(board);
  		// Do something if there is a solution
  		if (s.status!=Solver.NO_SOLUTION){
  			// Allow for editing of the given values
  			int [][] a = new int [9][];
			for (int i=0; i<9; i++) a[i] = new int[9];
  			for (int i=0; i<9; i++) for (int j=0; j<9; j++)
  			{
  				// s.grid is the board itself, so entered digits and earlier solver digits are kept
  				// as they are; Solver read them modulo 10, so earlier solver digits acted as fixed
  				// values. Empty cells get solution+10, so 4 becomes 14 and is drawn in the plain
  				// font.
  				if (s.grid[i][j]!=0) a[i][j]= s.grid[i][j];
  				else a[i][j]=s.solution[i][j]+10;
  			}
  			// Assign the new valus to the board
	  		board = a;
	  		state=STATE_SOLVED;
  		}else{
  			state=STATE_NO_SOLUTION;
  		}
  		repaint();
  		serviceRepaints();
  	}
  	if (cmd==clearCmd){
  		// Clear removes only solver digits (values above 9) and keeps the user's entries.
  		for (int i=0;i<9;i++) for (int j=0;j<9;j++)
  			if (board[i][j]>9) board[i][j]=0;
  		state=STATE_EDITING;
  		repaint();
  		serviceRepaints();
  	}
  	if (cmd==newCmd){
  		// New empties every cell.
  		for (int i=0;i<9;i++) for (int j=0;j<9;j++)
  			board[i][j]=0;
  		state=STATE_EDITING;
  		repaint();
  		serviceRepaints();
  	}
  	if (cmd==helpCmd){
  		// The help form and its Ok command are built on first use and reused afterwards; the
  		// canvas listens to the form, so Ok comes back to commandAction.
  		if (helpForm==null){
	  		helpForm = new Form("Help");
	  		String help;
	  		help = "Use the joystick or the keypad to move the cursor. ";
	  		help += "Use numeric keys 1-9 to add/change a number in a cell. ";
	  		help += "Pressing 0 clears the active cell. ";
	  		help += "Press Solve to solve the entered Sudoku puzzle.\n";
	  		helpForm.append(help);
	  		
	  		okHelpCmd = new Command("Ok", Command.OK, 1);
	  		helpForm.addCommand(okHelpCmd);
	  		helpForm.setCommandListener(this);
  		}
	    display.setCurrent(helpForm);
  	}
  	if (cmd==aboutCmd){
  		// Built once and reused, in the same way as the help form.
  		if (aboutForm==null){
  			aboutForm = new Form("About Sudoku Solver");
  			String about;
  			about = "Version: 2.0\n";
  			about += "Author: Sam Porter\n";
  			about += "For updated versions, visit:\n";
  			about += " http://sudoku.example/";
  			aboutForm.append(about);
  			
  			okAboutCmd = new Command("Ok", Command.OK, 1);
  			aboutForm.addCommand(okAboutCmd);
  			aboutForm.setCommandListener(this);
  		}
  		display.setCurrent(aboutForm);
  	}
  	// Both Ok commands return the display to the board canvas.
  	if (cmd==okHelpCmd)
 		display.setCurrent(this);
  	if (cmd==okAboutCmd)
  		display.setCurrent(this);
  }
}
