package ZalleVo;

/**
 * Marks an operation that calls the service.
 */
public interface ServiceMarker {
}
