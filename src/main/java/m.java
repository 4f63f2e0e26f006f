/*
 * Exports a fixed list of database tables over JDBC into pairs of files, one pair per table. Each
 * row becomes a TableRow stored at consecutive 64-byte block positions after a 96-byte prefix in a
 * .TB file, with the row's byte length written before it. A .sm side file holds the record count
 * and free-list entries. For each table, run calls reset, then create and createSM, then allocate
 * and writeBack for each row, and finishes with flush and closeRAFiles. Those steps share the open
 * file handles and the running block and record counters held in instance fields.
 */
import e.TableRow;

import h.FileUtils;
import h.IntArray;

import i.Value;

import java.io.File;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class m {
	public final static int BLOCK_SIZE = 64;
	public final static int BLOCK_PAGE_PAGE_SHIFT = 6; // 2^6
	public final static int BLOCKS_PER_PAGE = 0x01 << BLOCK_PAGE_PAGE_SHIFT;

	/**
	 * Row data starts at OFFSET + HEADER_LENGTH = 96 bytes into the .TB file, and the .sm counters
	 * are written at the same byte 96.
	 */
	public final static int HEADER_LENGTH = 48;
	public final static int OFFSET = 48;

	private static String dbDriverClassName = "org.gjt.mm.mysql.Driver";
	private static String dbUserName = System.getProperty("source.user", "dbuser");
	private static String dbPassword = System.getProperty("source.password", "PASSWORD_PLACEHOLDER");
	private static String dbURL = "jdbc:mysql://" + System.getProperty("source.host", "203.0.113.10") + "/gamedb?useUnicode=true&characterEncoding=gb2312";

	private Connection connection;
	private String parentDir;
	private String fileName;
	private String absFileName;
	public RandomAccessFile file;
	private long filePos;
	/**
	 * Also the index of the next unused block, which allocate hands out and closeRAFiles stamps
	 * into the .TB header.
	 */
	private int fileBlockCount; // total blocks
	private int recordCount = 0;
	private int lastRecordCount = 0;

	private int readCount, writeCount;

	private RandomAccessFile smFile;
	public boolean smFileChange = true;

	/**
	 * Written out by writeSMFile after the record count, one int per entry.
	 */
	private IntArray freeList = new IntArray();

	/**
	 * Reused for every row and only grown, in writeBack, when a record needs more blocks; reset
	 * shrinks it back to one block.
	 */
	private byte[] buffer = new byte[BLOCK_SIZE];
	private int bufferBlockCount = 1;

	private byte[] freeBlocks = new byte[4];

	/**
	 * Clears per-table state so block positions and counts start from zero in each new file; run
	 * calls it before opening each table.
	 */
	public void reset() {
		fileBlockCount = 0;
		recordCount = 0;
		lastRecordCount = 0;
		readCount = 0;
		writeCount = 0; //init
		freeList = new IntArray();
		buffer = new byte[BLOCK_SIZE];
		bufferBlockCount = 1;
		freeBlocks = new byte[4];
	}

	public m() {
	}

	public static void main(String[] args) {

		m exporter = new m();
		exporter.run();
	}

	public void run() {
		System.out.println("kkk...");
		try {
			// If the driver class cannot be loaded, the stack trace is printed and the process
			// exits with status 0.
			Class.forName(dbDriverClassName).newInstance();
		}
		catch (Exception e1) {
			e1.printStackTrace();
			System.exit(0);
		}

		Statement st = null;
		ResultSet rs1 = null;
		try {
			{
				// The first entry listed under "dbs" becomes the output directory, and the process
				// exits if there is none; a separator is appended so table file names can be
				// joined directly.
				String[] dirs = FileUtils.listFiles("dbs");
				if (dirs == null || dirs.length < 1) {
					System.exit(0);
				}
				parentDir = dirs[0];
				if (!parentDir.endsWith(File.separatorChar + "")) {
					parentDir += File.separatorChar;
				}
			}

			connection = DriverManager.getConnection(dbURL, dbUserName,
													 dbPassword);
			st = connection.createStatement();
			String[] tableNames = new String[]{
					"D21User", "CDDUser", "CChessUser", "ChessUser",
					"DouDZUser", "GoUser", "HBQUser", "MJUser", "PDKUser",
					"PigUser", "SDYUser", "SGUser", "SHUser", "SKUser",
					"TiaoQUser", "TLJUser", "WZQUser"
			};
			// Each table is handled in its own try block, so a failure is printed and the loop
			// moves on to the next name.
			for (int i1 = 0; i1 < tableNames.length; i1++) {
				reset(); //init
				try {
					String tableName = tableNames[i1];
					System.out.println("tableName=" + tableName);
					// **************************************
					// *   read
					// **************************************
					rs1 = st.executeQuery("select * from " + tableName);
					System.out.println("rs1=" + rs1);
					for (int i2 = 0; i2 < 4; i2++) {
						freeBlocks[i2] = 0;
					}
					// **************************************
					// *   rm & create new
					// **************************************
					absFileName = parentDir + tableName.toUpperCase() + ".TB";
					System.out.println("absFileName=" + absFileName);
					create(absFileName);
					createSM(absFileName + ".sm");
					// **************************************
					// *   group data
					// **************************************
					int n = 0;
					recordCount = 0; //init
					while (rs1.next()) {
						try {
							n++;
							String f1 = rs1.getString(1);
							String f2 = rs1.getString(2);
							String f3 = rs1.getString(3);
							String f4 = rs1.getString(4);
							String f5 = rs1.getString(5);
							String f6 = rs1.getString(6);
							String f7 = rs1.getString(7);
							String f8 = rs1.getString(8);
							String f9 = rs1.getString(9);
							String f10 = rs1.getString(10);
							String f11 = rs1.getString(11);
							String f12 = rs1.getString(12);

							// Columns 3 to 8 and 10 to 12 must parse as ints, while columns 1, 2
							// and 9 stay strings. A null or non-numeric value throws here, before
							// allocate, so the row is skipped by the catch below without using any
							// blocks.
							int v3 = Integer.parseInt(f3);
							int v4 = Integer.parseInt(f4);
							int v5 = Integer.parseInt(f5);
							int v6 = Integer.parseInt(f6);
							int v7 = Integer.parseInt(f7);
							int v8 = Integer.parseInt(f8);
							int v10 = Integer.parseInt(f10);
							int v11 = Integer.parseInt(f11);
							int v12 = Integer.parseInt(f12);

							Value[] values = new Value[12];
							values[0] = i.ValueString.get(f1);
							values[1] = i.ValueString.get(f2);
							values[2] = i.ValueInt.get(v3);
							values[3] = i.ValueInt.get(v4);
							values[4] = i.ValueInt.get(v5);
							values[5] = i.ValueInt.get(v6);
							values[6] = i.ValueInt.get(v7);
							values[7] = i.ValueInt.get(v8);
							values[8] = i.ValueString.get(f9);
							values[9] = i.ValueInt.get(v10);
							values[10] = i.ValueInt.get(v11);
							values[11] = i.ValueInt.get(v12);
							TableRow record = new TableRow(values);
							{
								// blockCount is the ceiling of (4 + row bytes) / 64. For 130
								// bytes, the size is 134; subtracting 64 twice leaves 6, giving 3
								// blocks. Rows of up to 60 bytes fit in one block.
								int recordSize = 4 + record.getByteCount();
								int blockCount = 1;
								if (recordSize > BLOCK_SIZE) {
									int restByteCount = recordSize;
									while (restByteCount > BLOCK_SIZE) {
										restByteCount -= BLOCK_SIZE;
										blockCount++;
									}
								}
								int pos = allocate(blockCount);
								record.setPos(pos);
								record.setBlockCount(blockCount);
							}
							// Counted before writeBack, whose own catch swallows I/O errors, so a
							// row that failed to write is still counted.
							recordCount++;
							writeBack(record);
							if (n % 100 == 0) {
								System.out.println("n=" + n);
								if (n % 1000 == 0) {
									Runtime run = Runtime.getRuntime();
									System.out.println(
											"f/t=" +
											run.freeMemory() + "/" +
											run.totalMemory());
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					// flush stores the final count in .sm before closeRAFiles writes the block
					// total into .TB and closes both files.
					flush();
					closeRAFiles();
				}
				catch (Exception e) {
					e.printStackTrace();
					// closeRAFiles catches errors for each file separately, so it can run even
					// when create or createSM failed before a file was opened.
					closeRAFiles();
				}

				// Closed after every table, because the next executeQuery on the same Statement
				// replaces this result set.
				if (rs1 != null){
					try{
						rs1.close();
					}catch(Exception e){}
					rs1 = null;
				}
				System.out.println("finish a table!");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (st != null) {
			try {
				st.close();
			}
			catch (Exception e) {}
			st = null;
		}
		if (connection != null) {
			try {
				connection.close();
			}
			catch (Exception ex) {}
			connection = null;
		}
	}

	private void writeSMFile() {
		try {
			// Rewrites from byte 96: the record count, the number of free entries, then each
			// entry. Errors are printed rather than thrown, so flush does not fail on I/O errors
			// here.
			smFile.seek(HEADER_LENGTH + OFFSET);
			smFile.writeInt(recordCount);
			lastRecordCount = recordCount;
			int recycleCount = freeList.size();
			if (recycleCount < 0) {
				recycleCount = 0;
			}
			smFile.writeInt(recycleCount);
			for (int i = 0; i < recycleCount; i++) {
				smFile.writeInt(freeList.get(i));
			}
			smFileChange = false;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the file to 96 bytes and writes seven ints at bytes 0 to 27: a 1, a 0, then five copies
	 * of 64. It leaves the file pointer at 0, and closeRAFiles later replaces the first two ints.
	 */
	private void create(String absFileName) throws Exception {
		try {
			file = FileUtils.openRandomAccessFile(absFileName, "rw");
			FileUtils.setLength(file, OFFSET + HEADER_LENGTH);
			file.seek(0);
			file.writeInt(1);
			file.writeInt(0);
			// RecordStore reads its five block sizes from here: every block is BLOCK_SIZE long.
			for (int k = 0; k < 5; k++) {
				file.writeInt(BLOCK_SIZE);
			}
			file.seek(0);
		}
		catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Sets the length to 100 bytes, then writes 8 bytes at byte 96, which extends the file to 104.
	 * recordCount is 0 here because run calls reset first.
	 */
	private void createSM(String smName) throws Exception {
		try {
			smFile = FileUtils.openRandomAccessFile(smName, "rw");
			FileUtils.setLength(smFile, HEADER_LENGTH + OFFSET + 4);
			smFile.seek(HEADER_LENGTH + OFFSET);
			smFile.writeInt(recordCount);
			smFile.writeInt(0); // freeblocks.size=0
			smFileChange = false;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public synchronized void flush() throws Exception {
		writeSMFile();
	}

	/**
	 * Replaces the 1 and 0 written by create with 0 and the number of blocks allocated. Each close
	 * is attempted even if an earlier step fails, and both handles are nulled.
	 */
	public synchronized void closeRAFiles() {
		try {
			file.seek(0);
			file.writeInt(0);
			file.writeInt(fileBlockCount);
			file.close();
		}
		catch (Exception ex1) {}
		file = null;
		try {
			smFile.close();
		}
		catch (Exception ex1) {}
		smFile = null;
	}

	/**
	 * Hands out blocks from the end without consulting freeList. With 10 blocks already used and a
	 * request for 3, it returns 10 and the total becomes 13.
	 */
	public int allocate(int blockCount) throws Exception {
		int ret = this.fileBlockCount;
		if (ret + blockCount > this.fileBlockCount) {
			this.fileBlockCount += blockCount;
		}
		return ret;
	}

	/**
	 * Seeks to pos * 64 + 96, so pos 10 lands at byte 736. The buffer is grown to blockCount
	 * blocks; record.write fills it from index 4 and returns a byte count. That count is stored
	 * big-endian in bytes 0 to 3, and 4 + amount bytes are written. Exceptions are printed, not
	 * rethrown.
	 */
	public void writeBack(TableRow record) throws Exception {
		synchronized (this) {
			writeCount++;
			int amount = 0;
			try {
				int tblockCount = record.getBlockCount();
				file.seek(record.getPos() * BLOCK_SIZE +
						  m.OFFSET +
						  m.HEADER_LENGTH);
				if (bufferBlockCount < tblockCount) {
					buffer = new byte[tblockCount * BLOCK_SIZE];
					bufferBlockCount = tblockCount;
				}
				amount = record.write(buffer, 4);
				buffer[0] = (byte) (amount >> 24);
				buffer[1] = (byte) (amount >> 16);
				buffer[2] = (byte) (amount >> 8);
				buffer[3] = (byte) amount;
				file.write(buffer, 0, 4 + amount);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
