import ZalleVo.ColumnReference;
import ZalleVo.DatabaseSession;
import ZalleVo.DeleteOperation;
import ZalleVo.DominoMetadataReader;
import ZalleVo.QueryRequest;
import ZalleVo.RequestContext;
import ZalleVo.Row;
import ZalleVo.SchemaCatalog;
import ZalleVo.ServiceRequest;
import ZalleVo.Settings;

/**
 * Reads the views' column metadata, then deletes one document by unid.
 * Arguments: [baseURL] [unid]; the REST stand-in must be running.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Settings lSettings = new Settings();
		lSettings.setSetting("baseURL", args.length > 0 ? args[0] : "http://localhost:8089/api/v1/");
		lSettings.setSetting("DatabaseScope", "crm");
		lSettings.setSetting("TypeDetectionScheme", "RowScan");
		SchemaCatalog lSchema = new SchemaCatalog(new DatabaseSession(lSettings));

		RequestContext lMetadata = new RequestContext();
		lMetadata.setAttribute("settings", lSettings);
		lMetadata.setAttribute("schema", lSchema);
		new DominoMetadataReader().readMetadata(lMetadata);
		for (Row lColumn : lMetadata.getRows()) {
			System.out.println(lColumn.getValue("TableName") + "." + lColumn.getValue("ColumnName") + " "
					+ lColumn.getValue("DataTypeName") + " (" + lColumn.getValue("other:internalcolumnname") + ")");
		}

		String lUnid = args.length > 1 ? args[1] : "A1";
		RequestContext lDelete = new RequestContext();
		lDelete.setAttribute("settings", lSettings);
		lDelete.setAttribute("schema", lSchema);
		lDelete.setAttribute("query", new QueryRequest("Contacts", new ColumnReference("unid", lUnid), null));
		new DeleteOperation().execute(new ServiceRequest(lDelete, null));
		System.out.println("Deleted " + lUnid + ": @affectedrows = " + lDelete.getRows().get(0).getValue("@affectedrows"));
	}
}
