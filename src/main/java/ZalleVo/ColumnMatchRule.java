package ZalleVo;

/**
 * Holds a list of column match rules within a RuleSet
 */
public final class ColumnMatchRule implements Matchable {

	/**
	 * The parent Rule set
	 */
	private final RuleSet ruleSet;

	/**
	 * The scope key text
	 */
	private final String formulaText;

	/**
	 * List of column match rules within the Formula
	 */
	private final StringList<RuleEntry> entries;

	/**
	 * Gets the parent column match rule
	 */
	private final ColumnMatchRule parent;

	/**
	 * Create a new instance of ColumnMatchRule
	 */
	public ColumnMatchRule(RuleSet ruleSet, String formulaText, StringList<RuleEntry> entries,
			ColumnMatchRule parent) {
		this.ruleSet = ruleSet;
		this.formulaText = formulaText;
		this.entries = entries;
		this.parent = parent;
	}

	public RuleSet getRuleSet() {
		return ruleSet;
	}

	public String getFormulaText() {
		return formulaText;
	}

	public ColumnMatchRule getParent() {
		return parent;
	}

	public StringList<RuleEntry> getEntries() {
		return entries;
	}

	/*
	 * Find an entry given the column name
	 */
	public RuleEntry findEntry(String columnName) {
		RuleEntry entry = null;

		// The first entry with an equal column name wins. Returns null when none matches.
		for (RuleEntry candidate : entries) {
			if (Util.isEqual(columnName, candidate.columnName)) {
				entry = candidate;
				break;
			}
		}

		return entry;
	}

	/*
	 * Find an entry given the column match request
	 */
	public RuleEntry findEntryFor(EntryContext columnMatchRequest) {

		// Get the scope name
		String scopeName = "";

		ScopeKey scope = columnMatchRequest.getScope();
		// Without a scope name, entries match by column name alone. With one, it must equal
		// formulaText exactly.
		if (scope != null) {
			scopeName = scope.getName();
		}

		RuleEntry entry = null;

		// Check if we have it
		if (!Util.isEmpty(scopeName)) {

			// If we have the same scope name, then we are fine.
			if (Util.isEqual(scopeName, this.formulaText)) {
				entry = this.findEntry(columnMatchRequest.getColumnName());
			}
		} else {

			// Get the entry by col name, use this scope match...
			entry = this.findEntry(columnMatchRequest.getColumnName());
		}

		return entry;
	}

	/*
	 * Check to see if the list matches the req
	 */
	public boolean matches(EntryContext columnMatchRequest, boolean checkParent) {

		// See if we have this column in the rules
		RuleEntry entry = this.findEntryFor(columnMatchRequest);

		// Return false, unless we have an entry
		if (entry == null && checkParent && this.parent != null) {
			// The parent chain is consulted only when asked and only when this rule has no entry.
			return this.parent.matches(columnMatchRequest, checkParent);
		}

		// Can only match when there is an entry
		return entry != null;
	}

	@Override
	public Object clone() {
		// The copy shares the same entries list, rule set and parent.
		return new ColumnMatchRule(this.ruleSet, this.formulaText, this.entries,
				this.parent);
	}

	/*
	 * get the Scope key
	 */
	public ScopeKey getFormula() {
		// Parsed again on every call.
		return ScopeKey.parse(this.formulaText);
	}
}
