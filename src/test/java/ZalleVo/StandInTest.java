/*
 * Gives each subclass a running RestStandIn on a free port, settings pointing its baseURL there
 * with the crm database scope, and a SchemaCatalog built from those settings. newContext puts the
 * settings and the schema into a new RequestContext.
 */
package ZalleVo;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;

import standin.RestStandIn;

/**
 * Starts the REST stand-in with fresh data for each test.
 */
public abstract class StandInTest {
	protected RestStandIn server;
	protected Settings settings = new Settings();
	protected SchemaCatalog schema;

	@Before
	public void startServer() throws Exception {
		server = new RestStandIn(0, Path.of("stubs/data.json"));
		settings.setSetting("baseURL", "http://localhost:" + server.getPort() + "/api/v1/");
		settings.setSetting("DatabaseScope", "crm");
		schema = new SchemaCatalog(new DatabaseSession(settings));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected RequestContext newContext() {
		RequestContext lContext = new RequestContext();
		lContext.setAttribute("settings", settings);
		lContext.setAttribute("schema", schema);
		return lContext;
	}
}
