/**
 * Array helpers: fill sets every boolean slot, and copy builds new row arrays of each original
 * row's length, so edits to the copy never touch the original.
 */
public final class ArrayUtils
{
	public static void fill(boolean [] a, boolean b){
		for (int i=0; i<a.length; i++) a[i]=b;
	}
	public static int [][] copy(int [][] original){
		int [][] result; 
		// Make a new grid
        result = new int [original.length][];
		for (int n=0; n<original.length; n++) result[n] = new int[original[n].length];
		// and copy the elements
        for (int i=0; i<result.length; i++)
        	for (int j=0; j<result[i].length; j++)
        		result[i][j]=original[i][j];
		
		return result;
	}


}
