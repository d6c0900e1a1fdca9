/*
 * Lists server option names; BatchOperationMode is its only constant.
 */
package ZalleVo;

public enum ServerOption {
	BatchOperationMode
}
