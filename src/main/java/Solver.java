/** This is the main solver class.
 *  <li> Enwrap the grid with the node class. </li>
 *  <li> Create the search tree. </li>
 *  <li> Start the top node. </li>
 */

public final class Solver
{

  // The status of the solver
  public static final int NOT_DONE=0;
  public static final int NO_SOLUTION=-1;
  public static final int SOLVED=1;

  int [][] grid;
  
  // The solution
  int [][] solution;
	
  
  int status;

  /**
   * The constructor runs the whole search. The grid is kept by reference, and the canvas reads it
   * back after the search.
   */
  public Solver(int [][] grid){
  	// Keep a pointer to the original grid
  	this.grid = grid;
  	
  	// Copy the grid keeping only the last digit of each value,
  	// consisting of 0 (unsolved cell) and 1-9 (solved cell)
	int [][] a = new int [9][];
	// %10 turns values from an earlier solve (11..19) back into digits, so they act as givens.
	for (int i=0; i<9; i++){
	 	a[i] = new int[9];
		for (int j=0; j<9; j++)
			a[i][j] = grid[i][j]%10;
	}
	// Create the root of the search tree with
	// the new grid
	Node current = new Node(null, ArrayUtils.copy(a));
  	SearchTree searchTree = new SearchTree(current);
  	int r;
  
  	// Loop for the iterations
  	do {
  		r = propagate(current);
  		if (r==SOLVED){
  			status = SOLVED;
  			solution=ArrayUtils.copy(current.grid);
			break;
  		}
  		if (r==NO_SOLUTION){
  			current = searchTree.backtrack(current);
  			if (current==null) {
  				status = NO_SOLUTION;
  				break;
  			}
  		}
  		// r still holds the value from before a backtrack, so a backtracked node is propagated on
  		// the next pass, not branched.
  		if (r==NOT_DONE){
  			current = searchTree.branch(current);
  		}
  		
  	}while (status==NOT_DONE);
  	System.out.println("TREE NODES "+searchTree.nodeCount);
  
  }

	// Will return NO_SOLUTION for no solution
	// NOT_DONE solution not found but branching possible
	// SOLVED solution found
	private int propagate(Node node){
		// Candidates are pruned in place, and passes repeat while they change anything, capped
		// further down.
		int iterations=0;
		boolean anyChange;
		boolean atLeastOneSolved;
		do{
			anyChange=false;
			// Eliminate the values of the solved cells from the candidates
			// of every cell in the same row, column and square
			for (int i=0; i<9; i++)
				for (int j=0; j<9; j++)
				{
					int targetRow = i;
					int targetCol = j;
					
					// Check left and right
					for (int m=0;m<9;m++){
						if ((m!=targetCol) && 
							node.cells[targetRow][m].solved &&
							node.cells[targetRow][targetCol].candidates[node.cells[targetRow][m].value]){
								// A solved cell holding a peer's digit means two peers share that
								// value. An unsolved cell always keeps at least 2 candidates,
								// because eliminate marks it solved at 1, so this check is where a
								// last candidate would be lost.
								if (node.cells[targetRow][targetCol].solved) return NO_SOLUTION;
								anyChange=true;
								node.cells[targetRow][targetCol].eliminate(node.cells[targetRow][m].value);
						}
					}
					// Check up and down
					for (int m=0;m<9;m++){
						if ((m!=targetRow) &&
							node.cells[m][targetCol].solved &&
							node.cells[targetRow][targetCol].candidates[node.cells[m][targetCol].value]){	
								if (node.cells[targetRow][targetCol].solved) return NO_SOLUTION;
								anyChange=true;
								node.cells[targetRow][targetCol].eliminate(node.cells[m][targetCol].value);			
						}
					}
					
					// Check the rest of the 3x3 square
					int imin = 3*(targetRow/3);
					// These are the block's top-left indices; e.g. row 7, col 4 give 6 and 3.
					int jmin = 3*(targetCol/3);
					for (int m=imin;m<(imin+3);m++)
						for (int mc=jmin;mc<(jmin+3);mc++)
						{
							if (((m!=targetRow) || (mc!=targetCol)) &&
								node.cells[m][mc].solved && 
								node.cells[targetRow][targetCol].candidates[node.cells[m][mc].value]){
									if (node.cells[targetRow][targetCol].solved) return NO_SOLUTION;
									anyChange=true;
									node.cells[targetRow][targetCol].eliminate(node.cells[m][mc].value);
							}
						}
				}	// for i, j
				
			// Single-appearance test: a value that fits only one cell
			// of a row, column or square belongs to that cell
			atLeastOneSolved=false;
			// row and col keep the last match and are read only when there was exactly one match.
			int row=-1, col=-1;
			
			// Rows
			for (int i = 0; i < 9; i++)
				for (int k = 0; k < 9; k++)
				{
					int count = 0;
					for (int j = 0; j < 9; j++)
						if (node.cells[i][j].candidates[k])
						{
							count++;
							row = i;
							col = j;
						}
					if (count == 0)
					{
						// Value k has no possible cell left in this row.
						return NO_SOLUTION;
					}
					else if (count == 1)
						if(!node.cells[row][col].solved)
						{
							atLeastOneSolved=true;
							node.cells[row][col].setValue(k);
						}
				}
			
			// Columns
			for (int j = 0; j < 9; j++)
				for (int k = 0; k < 9; k++)
				{
					int count = 0;
					for (int i = 0; i < 9; i++)
						if (node.cells[i][j].candidates[k])
						{
							count++;
							row = i;
							col = j;
						}
					if (count == 0)
					{
						return NO_SOLUTION;
					}
					else if (count == 1)
						if(!node.cells[row][col].solved)
						{
							atLeastOneSolved=true;
							node.cells[row][col].setValue(k);
						}
				}
			
			// Squares
			for (int x = 0; x < 9; x++)
			{
				// x numbers the blocks; e.g. x=5 gives rows 6..8, columns 3..5.
				int i = (x % 3) * 3;
				int j = (x / 3) * 3;
				for (int k = 0; k < 9; k++)
				{
					int count = 0;
					for(int m = i; m < i + 3; m++)
						for(int n = j; n < j + 3; n++)
							if (node.cells[m][n].candidates[k])
							{
								count++;
								row = m;
								col = n;
							}
					if (count == 0)
					{
						return NO_SOLUTION;
					}
					else if(count == 1)
						if (!node.cells[row][col].solved)
						{
							atLeastOneSolved=true;
							node.cells[row][col].setValue(k);
						}
				}
			}
			// At most 101 passes run. If the cap stops the loop, the unsolved cells lead to
			// branching, not failure.
			iterations++;
		}while ((anyChange || atLeastOneSolved) && iterations<=100);
		
		// At this point no new values found
		
		// Copy the cell values back into the grid
		for (int i=0;i<9;i++)
			for (int j=0;j<9;j++)
			{
				// Children copy this grid, so they inherit every value propagated here.
				if (node.cells[i][j].solved)
					node.grid[i][j]=node.cells[i][j].value+1;
				else node.grid[i][j]=0;
		    }
    	// Check if solved
       	boolean solved = true;
      		for (int i = 0; i < 9; i++)
      		for (int j = 0; j < 9; j++)
        		if (!node.cells[i][j].solved)
          		{
    	      			solved = false;
            			// break leaves only the inner loop, which still gives the right result.
            			break;
       			}
      		if (solved) return SOLVED;
      		else return NOT_DONE;
	}
    

  
  		
}
