package ZalleVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads column values and names for the document operations.
 */
public class DocumentUtils {

	public static String findColumnValue(ColumnReference reference, String column) {
		return reference.getValue(column);
	}

	// SQL column to other:internalcolumnname, from the table's metadata
	public static ColumnMapping getColumnMapping(SchemaCatalog schema, String table) throws ServiceException {
		RequestContext lContext = new RequestContext();
		lContext.setAttribute("settings", schema.getSession().settings);
		lContext.setAttribute("schema", schema);
		lContext.setAttribute("table", table);
		new DominoMetadataReader().readMetadata(lContext);
		ColumnMapping lMapping = new ColumnMapping();
		for (Row lRow : lContext.getRows()) {
			lMapping.put(lRow.getValue("ColumnName"), lRow.getValue("other:internalcolumnname"));
		}
		return lMapping;
	}

	// Puts the unid's value into unidValues and every other into requestValues; true when the unid was found
	public static boolean extractValues(DataSource source, ValueHolder requestValues, ValueHolder unidValues,
			ColumnMapping mapping, ColumnMetadata metadata, String property) {
		Row lSource = (Row) source;
		for (String lColumn : lSource.getNames()) {
			String lInternal = mapping.getOrDefault(lColumn, lColumn);
			(Util.isEqual(lInternal, "@unid") ? unidValues : requestValues).add(lInternal, lSource.getValue(lColumn));
		}
		return unidValues.getValue() != null;
	}

	// One row a response, kept in the session
	public static void buildResults(FieldDefinition[] fields, DatabaseSession session, List<ServiceResponse> responses) {
		ArrayList<Object[]> lRows = new ArrayList<Object[]>();
		for (ServiceResponse lResponse : responses) {
			Object[] lRow = new Object[fields.length];
			for (int i = 0; i < fields.length; i++) {
				lRow[i] = lResponse.get(fields[i].getName());
			}
			lRows.add(lRow);
		}
		session.setResults(new ResultData(fields, lRows));
	}
}
