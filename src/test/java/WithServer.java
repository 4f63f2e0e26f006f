import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Base of the test classes that share one server, bootstrapped as T1_SetRootPass and T2_CreateDB do. */
public abstract class WithServer {
	static Programs.Server server;

	@BeforeAll
	static void startServer() throws Exception {
		server = new Programs.Server().start().bootstrap();
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}
}
