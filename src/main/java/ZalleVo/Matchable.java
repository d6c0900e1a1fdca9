package ZalleVo;

public interface Matchable {
	boolean matches(EntryContext request, boolean checkParent);
}
