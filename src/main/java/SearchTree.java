/** This class defines the search tree used to obtain the
 *  solution.
 *	<li> The search tree consists of root, branch & children,
 *       and the current node. </li>
 *  <p>
 *  <strong> Branch: </strong> Choosing a value from the list
 *  of candidate values at a cell yields a branch with that value.
 *  All the possible branches at a cell will be in a list <br>
 *
 *  <strong> Children: </strong> The nodes for each possible
 *  value at a branch point. <br>
 *
 *  <strong> Node Sequence Optimization: </strong> Branch at the
 *  cell with the fewest candidates and try its values in
 *  increasing order. <br>
 */

public final class SearchTree
{   
    /** Stores the current # of nodes in the tree. */
    public int nodeCount;

    public SearchTree(Node node){
      // The count starts at 1 for the root.
      nodeCount=1;
    }
  
    /** Branches(creates a list of all possible branches and
     *  adds first and assigns the first branch. */
    public final Node branch(Node node)
    {
     	int i, j;

        //searching the cell with minimum number of candidate values
        int minRow = -1;
        int minCol = -1;
        // 10 is above any real count. Only unsolved cells (count > 1) qualify, and ties go to the
        // first cell in row-major order.
        int minCandidateCount = 10;

        for (j = 0; j < 9; j++)
         {
            for (i = 0; i < 9; i++)
            {
                if ((node.cells[j][i].candidateCount > 1) &&
                     (node.cells[j][i].candidateCount < minCandidateCount))
                 {
                        minCandidateCount = node.cells[j][i].candidateCount;
                        minRow = j;
                        minCol = i;
                 }
                
         	}
         }

		// branch runs only after propagate returned 0, so an unsolved cell exists and minRow is
		// set.
		node.branchCount = minCandidateCount;
		node.children = new Node [minCandidateCount];
		node.branchIndices = new int [minCandidateCount];

        int n = 0;

        for (i = 0; i < 9; i++)
        	if (node.cells[minRow][minCol].candidates[i])
            {
                // Indices are stored in increasing value order, so children try values from
                // smallest to largest.
                node.branchIndices[n] = (minRow)*81 + (minCol*9 + i);
                ++n;
            }
		node.childrenTried=1;
		// The child gets a copy of the parent's grid, because the Node constructor writes the
		// branch value into it.
		node.children[0] = new Node(node,
			ArrayUtils.copy(node.grid),node.branchIndices[0]);
			nodeCount++;
		return node.children[0];
    }

    /**do chronological backtracking when the bounding function
     *	 is invalid.  Select the next node in the list.
     *   @returns Pointer to next node or null if no other node has
     *   untried branches
     */
    public  final Node backtrack(Node node)
    {
		// go up until find a node with an untried branch
		Node parentNode = node.parent;
		// The climb starts at the parent, since the failed node never branched. Ancestors whose
		// branches were all tried are skipped.
		while ((parentNode != null) &&
			(parentNode.branchCount == parentNode.childrenTried)){
			parentNode = parentNode.parent;
		}
		// search could exhaust all nodes in search tree
		if (parentNode == null)
			return null;

		// always explore 0,1,2,3,...,n-1
		parentNode.children[parentNode.childrenTried] = new Node(parentNode,
			ArrayUtils.copy(parentNode.grid),parentNode.branchIndices[parentNode.childrenTried]);
			// The index is incremented after it is used as the slot, so the new child sits at
			// childrenTried-1.
			parentNode.childrenTried++;
			nodeCount++;
		
		return parentNode.children[parentNode.childrenTried-1];
    }
	
}
