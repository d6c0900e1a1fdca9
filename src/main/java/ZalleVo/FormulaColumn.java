package ZalleVo;

/**
 * A filter on a formula rather than a plain column.
 */
public class FormulaColumn extends ColumnReference {

	public FormulaColumn(String formula, String value) {
		super(formula, value);
	}
}
