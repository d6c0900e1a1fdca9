package ZalleVo;

/**
 * The caller's SQL core: runs a statement with its parameters on a connection.
 */
public interface ExecutionContext {
	void execute(DatabaseSession connection, String statement, Object[] parameters) throws Exception;
}
