package ZalleVo;

/**
 * A deadline some seconds from its start.
 */
public class Timeout {
	private long deadline;

	public Timeout start(int seconds) {
		deadline = now() + seconds * 1000L;
		return this;
	}

	// Milliseconds past the deadline; positive once exceeded
	public long exceededBy(long time) {
		return time - deadline;
	}

	public static long now() {
		return System.currentTimeMillis();
	}
}
