/** A node class used by the branch and bound search tree. Each node
 *  contains:
 *     <li> an 9x9 integer array storing the current grid. </li>
 *  	<li> a 9x9 array of Cell objects to store values and
 *       candidates. </li>
 *      <li> a pointer to its parent node. </li>
 *      <li> a pointer to an array of its children. </li>
 */

// The branch and bound node class
public final class Node
{
	// Integer array for grid values
	int [][] grid;
  
	Node parent;
	
	int branchCount;
	int [] branchIndices;
	
	Node children[];
	
	// Number of children explored
	int childrenTried;
	
	Cell [][] cells = new Cell [9][9];

	// Constructors
	public Node(Node parent, int [][] grid){
		this.grid = grid;
		this.parent = parent;
		branchCount=0;
		initCells();
	}
	public Node(Node parent, int [][] grid, int branchIndex){
		this(parent, grid);
		int i, j;
    // branchIndex = row*81 + col*9 + candidate; e.g. 210 gives row 2, col 5, candidate 3, which is
    // the value 4.
    i = branchIndex/81;
    j = (branchIndex-i*81)/9;
    // The grid passed in is changed here, so callers pass a copy. The cells are rebuilt after this
    // so they include the branch value.
    grid[i][j] = (branchIndex%9) + 1;
    initCells();
	}
	/**
	 * Cells hold digit-1 (0..8); a grid value of 0 means empty.
	 */
	private void initCells(){
		for (int i=0; i<9; i++)
			for (int j=0; j<9; j++)
				if (grid[i][j]==0) cells[i][j] = new Cell();
				else cells[i][j] = new Cell(grid[i][j]-1);
	}
  
  
}
