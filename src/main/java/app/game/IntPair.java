/*
 * Immutable pair of ints with a comma-joined text form that the String constructor parses back.
 */
package app.game;

public class IntPair {
	public final int first;
	public final int second;
	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	// reverse of toString()
	public IntPair(String s) {
		// Input without a comma makes parts[1] throw; non-numeric parts throw
		// NumberFormatException.
		String[] parts = s.split(",");
		first = Integer.valueOf(parts[0]);
		second = Integer.valueOf(parts[1]);
	}

	@Override
	public String toString() {
		return first + "," + second;
	}
}
