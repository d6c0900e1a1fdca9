package ZalleVo;

public enum ReaderMode {
	Views, Forms
}
