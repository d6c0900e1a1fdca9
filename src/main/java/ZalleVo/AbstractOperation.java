package ZalleVo;

/**
 * Base of the operations the engine runs for a request.
 */
public abstract class AbstractOperation {
	protected RequestContext context;
	protected Settings settings;
	protected SchemaCatalog schema;
	protected String scopeName;

	protected void initialize(ServiceRequest request) {
		context = request.getContext();
		settings = (Settings) request.getAttribute("settings");
		schema = (SchemaCatalog) request.getAttribute("schema");
	}

	public abstract void execute(ServiceRequest request) throws ServiceException;

	public abstract String getName();
}
