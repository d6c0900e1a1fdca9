package ZalleVo;

/**
 * Marks the driver's own errors.
 */
public interface DriverError {
}
