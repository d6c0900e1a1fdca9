package ZalleVo;

public enum JsonOptions {
	STRING
}
