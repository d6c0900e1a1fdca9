package ZalleVo;

public class ColumnMetadata {
}
