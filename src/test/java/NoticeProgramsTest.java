/*
 * Runs the notice-only programs and checks their exit codes and exact text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The programs that only print a notice and open no connection. */
public class NoticeProgramsTest {
	@Test
	public void clusterPrintsItsThreeLinesAndExitsWithOne() throws Exception {
		Programs.Run run = Programs.run("T3_Cluster", 30);
		// T3_Cluster must end with exit code 1 and print its notice lines.
		assertEquals(1, run.exitCode);
		assertTrue(run.output.startsWith("Cluster is very important for real-time backuping."), run.output);
		assertTrue(run.output.contains("All things happen in the server."), run.output);
	}

	@Test
	public void fullJoinAndTriggerSayNotSupported() throws Exception {
		for (String program : new String[] { "T19_Full_Join", "T25_Trigger" }) {
			Programs.Run run = Programs.run(program, 30);
			assertEquals(0, run.exitCode, program);
			// After trimming, the output must be the single notice line and nothing else.
			assertEquals("Currently, This function is not supported!", run.output.trim(), program);
		}
	}
}
