package ZalleVo;

/**
 * A set of column match rules.
 */
public class RuleSet extends StringList<ColumnMatchRule> {
}
