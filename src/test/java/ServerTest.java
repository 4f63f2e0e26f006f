/*
 * Checks server start-up with servers this class starts and stops itself in finally blocks: the
 * log, the default port 6666, the -port option, refusing a second MyDB start while one runs, and
 * answering two requests sent in one write.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * Starting the server: its port, the -port option, and a second start while one runs; requests
 * that reach it in one read are each answered.
 */
public class ServerTest {
	@Test
	public void startsListensAndRefusesASecondStart() throws Exception {
		Programs.Server server = new Programs.Server().start();
		try {
			assertTrue(server.log().contains("init..."), server.log());
			// A successful connect shows the server is listening on 6666.
			new Socket("localhost", 6666).close();
			// This second Server is never started; only its dir is used as the working directory
			// for a MyDB process launched while the first one runs.
			Programs.Server second = new Programs.Server();
			Process process = Programs.java(second.dir.toFile(), "MyDB").start();
			// readAllBytes returns once the process closes its output, after which waitFor gives
			// the exit code, here expected to be 1.
			String output = new String(process.getInputStream().readAllBytes());
			assertEquals(1, process.waitFor());
			assertTrue(output.contains("MyDB has been running, please shutdown first!"), output);
		} finally {
			server.stop();
		}
	}

	@Test
	public void twoRequestsInOneReadAreBothAnswered() throws Exception {
		Programs.Server server = new Programs.Server().start();
		try (Socket socket = new Socket("localhost", 6666)) {
			socket.setSoTimeout(5000);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream request = new DataOutputStream(bytes);
			for (int i = 0; i < 2; i++) {
				// The leading int 20 equals the bytes that follow it: 12 + 4 + 4.
				request.writeInt(20); // ids, then the command "Pool" with its length
				request.write(new byte[12]);
				request.writeInt(4);
				request.writeBytes("Pool");
			}
			// Both 24-byte requests go out in a single write, so they can reach the server
			// together.
			socket.getOutputStream().write(bytes.toByteArray());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] reply = new byte[2 * 20];
			in.readFully(reply);
			// ISO-8859-1 maps each byte to one char, so the big-endian ints 1 and 2 compare as
			// \0\0\0\1 and \0\0\0\2.
			assertTrue(new String(reply, "ISO-8859-1").endsWith("Pooled\0\0\0\1\0\0\0\2OK"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void portOptionMovesTheListener() throws Exception {
		// Extra arguments to start are passed on to the server, here moving it to 6667.
		Programs.Server server = new Programs.Server().start("-port", "6667");
		try {
			new Socket("localhost", 6667).close();
		} finally {
			server.stop();
		}
	}
}
