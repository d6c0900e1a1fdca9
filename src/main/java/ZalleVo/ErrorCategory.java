package ZalleVo;

public enum ErrorCategory {
	METADATA
}
