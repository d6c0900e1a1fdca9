package ZalleVo;

public interface EventSource {
}
