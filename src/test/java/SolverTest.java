import static org.junit.Assert.*;

import org.junit.Test;

// The rules that the Solve job rests on.
public class SolverTest
{
	static final String HARD =
		"800000000003600000070090200050007000000045700000100030001000068008500010090000400";

	@Test
	public void solvesByBacktrackingRejectsHiddenContradictionsAndKeepsEarlierSolutions() {
		// Propagation alone cannot finish this puzzle, so the search must branch and backtrack.
		int[][] hard = grid(HARD);
		Solver s = new Solver(hard);
		assertEquals(Solver.SOLVED, s.status);
		assertTrue(isValid(s.solution));
		for (int i = 0; i < 9; i++) for (int j = 0; j < 9; j++)
			if (hard[i][j] != 0) assertEquals(hard[i][j], s.solution[i][j]);

		// Row 0 leaves only 9 for its last cell, and that column already holds a 9.
		int[][] none = grid(
			"123456780000000009000000000000000000000000000000000000000000000000000000000000000");
		assertEquals(Solver.NO_SOLUTION, new Solver(none).status);

		// Values 11..19 from an earlier solve are givens for the next one.
		int[][] again = grid(HARD);
		for (int[] row : again) for (int j = 0; j < 9; j++) if (row[j] != 0) row[j] += 10;
		Solver t = new Solver(again);
		assertEquals(Solver.SOLVED, t.status);
		assertArrayEquals(s.solution, t.solution);
	}

	static int[][] grid(String digits) {
		int[][] g = new int[9][9];
		for (int k = 0; k < 81; k++) g[k / 9][k % 9] = digits.charAt(k) - '0';
		return g;
	}

	// True when every row, column and box holds 1..9 once; values above 9 count by their last digit.
	static boolean isValid(int[][] g) {
		for (int a = 0; a < 9; a++) {
			int row = 0, col = 0, box = 0;
			for (int b = 0; b < 9; b++) {
				row |= 1 << (g[a][b] % 10);
				col |= 1 << (g[b][a] % 10);
				box |= 1 << (g[3 * (a / 3) + b / 3][3 * (a % 3) + b % 3] % 10);
			}
			if (row != 0x3fe || col != 0x3fe || box != 0x3fe) return false;
		}
		return true;
	}
}
