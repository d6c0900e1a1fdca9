package ZalleVo;

public class ResultSetOptions {
}
