package ZalleVo;

/**
 * A request to an operation, or one response record handed to its handler.
 */
public class ServiceRequest {
	private final RequestContext context;
	private final ServiceResponse sourceResponse;
	private final ServiceResponse response = new ServiceResponse();

	public ServiceRequest(RequestContext context, ServiceResponse sourceResponse) {
		this.context = context;
		this.sourceResponse = sourceResponse;
	}

	public Object getAttribute(String name) {
		return context.getAttribute(name);
	}

	public RequestContext getContext() {
		return context;
	}

	public ServiceResponse getSourceResponse() {
		return sourceResponse;
	}

	public ServiceResponse getResponse() {
		return response;
	}

	public void setValue(String name, String value) {
		context.setColumn(name, value);
	}

	// The values become an output row
	public void complete() {
		context.writeRow();
	}
}
