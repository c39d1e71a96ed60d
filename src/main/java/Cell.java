/** This class implements the representaton of a cell on the board.
 *  A cell contains:
 *  <ol>
 * 		<li> A list of candidate values for the cell, which is
 *           initially [1..n] </li>
 *  	<li> A flag (solved) indicating whether the cell is or
 *			is not currently solved. If the cell is solved,
 *			then the value field stores the solution. </li>
 *	    <li> The final value. </li>
 * 		<li> A counter (candidateCount) indicating the number
 *	  		of remaining possible values till the cell is solved.
 * </ol>
 */

public final class Cell
{
	/** the list of candidates. */
	boolean [] candidates = new boolean[9];
	
	/** number of candidates. This is always kept up to date. */
	int candidateCount;

	/** flag to indicate that the cell is solved. */
	boolean solved;

	/** if solved is true, store the value here*/
	int value;

	/** default constructor. */
	public Cell()
	{
		// A fresh cell allows all nine values; value -1 marks it unsolved.
		ArrayUtils.fill(candidates, true);
	 	candidateCount = 9;
		solved = false;
		value = -1;
	}
  
	/**
	 * number is digit-1, in 0..8; anything else throws an index error.
	 */
	public Cell(int number){
		setValue(number);
	}
	
	/** eliminate a value. Possible NO SOLUTION Exists*/
	public final void eliminate(int val)
	{
	 	// The count drops only if the candidate was present, so repeated eliminations never count
	 	// twice.
	 	if (candidates[val])
		 	candidateCount--;
	
		candidates[val] = false;
		
		// At one remaining candidate the cell becomes solved with that index. Calling this on a
		// solved cell would bring the count to 0, and propagate returns before that happens.
		if (candidateCount == 1 )
		{
			solved = true;
			for (int i = 0; i < 9; i++)
				if (candidates[i])
					value = i;
		}
	}
  
	/** mark the cell as solved and
	 * assign number as it's final value.
	 * @param number the value to be assigned.
	 */
	public final void setValue(int number)
	{
		// Every other candidate is cleared, so candidateCount stays in step with the array.
		ArrayUtils.fill(candidates, false);
		candidates[number] = true;
		candidateCount = 1;
		solved = true;
		value = number;
	}   
}
