package ZalleVo;

public class EventData {
}
