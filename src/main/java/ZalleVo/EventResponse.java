package ZalleVo;

public class EventResponse {
	private final EventData data;
	private boolean finished = false;

	public EventResponse(EventData data) {
		this.data = data;
	}

	public EventData getData() {
		return data;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
