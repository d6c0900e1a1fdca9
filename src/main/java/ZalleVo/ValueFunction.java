/*
 * Declares one method that takes value and parameter arrays and returns a string.
 */
package ZalleVo;

public interface ValueFunction {
	String getMostFrequent(String[] values, String[] parameters) throws ServiceException;
}
