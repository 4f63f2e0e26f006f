import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;

import org.junit.jupiter.api.Test;

/** Starting the server: its port, the -port option, and a second start while one runs. */
public class ServerTest {
	@Test
	public void startsListensAndRefusesASecondStart() throws Exception {
		Programs.Server server = new Programs.Server().start();
		try {
			assertTrue(server.log().contains("init..."), server.log());
			new Socket("localhost", 6666).close();
			Programs.Server second = new Programs.Server();
			Process process = Programs.java(second.dir.toFile(), "MyDB").start();
			String output = new String(process.getInputStream().readAllBytes());
			assertEquals(1, process.waitFor());
			assertTrue(output.contains("MyDB has been running, please shutdown first!"), output);
		} finally {
			server.stop();
		}
	}

	@Test
	public void portOptionMovesTheListener() throws Exception {
		Programs.Server server = new Programs.Server().start("-port", "6667");
		try {
			new Socket("localhost", 6667).close();
		} finally {
			server.stop();
		}
	}
}
