package ZalleVo;

/**
 * The session of the JDBC classes.
 */
public class Session extends DatabaseSession {

	public Session(Settings settings) {
		super(settings);
	}
}
