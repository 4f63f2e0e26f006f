import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the project's programs as a user does: each one in its own JVM, from the built classes.
 */
public class Programs {
	static final Path CLASSES = Paths.get("target", "classes").toAbsolutePath();
	/** The built classes and the MySQL driver (the programs that copy from MySQL load it). */
	static final String CLASS_PATH = CLASSES + File.pathSeparator + jarOf("org.gjt.mm.mysql.Driver");

	static String jarOf(String className) {
		try {
			return Paths.get(Class.forName(className).getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a finished program printed (standard output and error together) and its exit code. */
	public static class Run {
		public final String output;
		public final int exitCode;

		Run(String output, int exitCode) {
			this.output = output;
			this.exitCode = exitCode;
		}
	}

	static ProcessBuilder java(File dir, String mainClass, String... args) {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-cp");
		command.add(CLASS_PATH);
		command.add(mainClass);
		command.addAll(List.of(args));
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
	}

	/**
	 * A server started as the README says: in a folder of its own that holds a copy of MyDB.class,
	 * with the built classes on its class path.
	 */
	public static class Server {
		public final Path dir;
		public final Path log;
		private Process process;

		public Server() throws Exception {
			dir = Files.createTempDirectory("mydb");
			log = dir.resolve("server.log");
			Files.copy(CLASSES.resolve("MyDB.class"), dir.resolve("MyDB.class"));
		}

		/** Starts the server and waits until it listens (its log says so). */
		public Server start(String... args) throws Exception {
			process = java(dir.toFile(), "MyDB", args).redirectOutput(log.toFile()).start();
			long end = System.currentTimeMillis() + 30000;
			while (!log().contains("is running...")) {
				if (!process.isAlive() || System.currentTimeMillis() > end) {
					throw new AssertionError("the server did not start:\n" + log());
				}
				Thread.sleep(100);
			}
			return this;
		}

		/** As T1_SetRootPass and T2_CreateDB do: root's password becomes xxx, database gm366 is made. */
		public Server bootstrap() throws Exception {
			Class.forName("myDB.jdbc.Driver");
			try (java.sql.Connection root = java.sql.DriverManager.getConnection("jdbc:mydb://localhost/", "root", "")) {
				root.createStatement().executeUpdate("Alter User root set Password 'xxx'");
				root.createStatement().executeUpdate("Create Database gm366");
			}
			return this;
		}

		public String log() throws Exception {
			return Files.readString(log, StandardCharsets.UTF_8);
		}

		/** Waits at most seconds for the server to end by itself (a Shutdown statement); true if it did. */
		public boolean ended(long seconds) throws Exception {
			return process.waitFor(seconds, TimeUnit.SECONDS);
		}

		/** Stops the server the way a user does (its shutdown hook closes the databases). */
		public void stop() throws Exception {
			if (process != null) {
				process.destroy();
				if (!process.waitFor(60, TimeUnit.SECONDS)) {
					process.destroyForcibly();
				}
				process = null;
			}
		}
	}

	/** Runs a program to its end, at most timeoutSeconds. */
	public static Run run(String mainClass, long timeoutSeconds, String... args) throws Exception {
		return run(CLASSES, mainClass, timeoutSeconds, args);
	}

	/** Runs a program to its end in the working folder dir, at most timeoutSeconds. */
	public static Run run(Path dir, String mainClass, long timeoutSeconds, String... args) throws Exception {
		return run(java(dir.toFile(), mainClass, args), mainClass, timeoutSeconds);
	}

	/** Runs a program that builder starts to its end, at most timeoutSeconds. */
	public static Run run(ProcessBuilder builder, String mainClass, long timeoutSeconds) throws Exception {
		Path out = Files.createTempFile("program", ".out");
		Process process = builder.redirectOutput(out.toFile()).start();
		try {
			if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
				throw new AssertionError(mainClass + " did not end within " + timeoutSeconds + " s:\n"
						+ Files.readString(out, StandardCharsets.UTF_8));
			}
			return new Run(Files.readString(out, StandardCharsets.UTF_8), process.exitValue());
		} finally {
			process.destroyForcibly();
			Files.deleteIfExists(out);
		}
	}
}
