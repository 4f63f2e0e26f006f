/*
 * Keeps a session's undo records as a stack: add pushes onto an in-memory list, and once more than
 * four are held, the whole list is written to a per-session file. In the file, each record is laid
 * out in 16-byte blocks and carries the position and block count of the record written before it.
 * getAndRemoveLast pops from memory first and otherwise walks those back links through load,
 * bringing up to five records back into memory. The clear methods release everything; only
 * clear(boolean) deletes the file.
 */
package f;

import b.Session;

import e.TableRow;

import g.Table;

import h.ObjectList;
import h.FileUtils;

import i.Value;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Undo日志类
 * */
public class UndoLog {
	private Session session; // 会话对象
	private b.Database database; // 数据库对象

	private ObjectList records = null; // 当前日志记录
	private String fileName = ""; // 日志文件名
	private RandomAccessFile file = null; // 日志RandomAccessFile文件
	private byte[] buff = null; // 读写数据所需的内存
	/**
	 * Always equals the list's size, so totalUndoNum minus this is how many records remain only in
	 * the file.
	 */
	private int memoryUndo; // 内存中包含的日志数量
	private int totalUndoNum = 0; // 日志数量

	// 文件指针
	private int currFilePos = 0; // 当前Undo文件文件指针位置
	/** 当前数据长度(占用块数，每块为 16 Bytes) */
	private int currRecordBCs = 0;

	/**用于当前Undo记录长度写文件和读文件用*/
	private byte[] buff4 = null;
	

	/**
	 * 清空数据
	 */
	public void clear() {
		try {
			session = null;
			database = null;
			if (records != null) {
				try {
					records.clear();
				} catch (Exception x) {

				}
			}
			records = null;

			fileName = null;

			if (file != null) {
				try {
					file.close();
				} catch (Exception x) {

				}
			}
			file = null;
			buff = null;
			buff4 = null;
		} catch (Exception e) {

		}
	}

	/**
	 * 构造Undo日志对象
	 */
	public UndoLog(Session session) {
		this.session = session;
		this.database = session.getDatabase();
		// For session id 7 this gives <databasePath>/Trans/Undo_7.rec.
		this.fileName = database.databasePath + File.separator + "Trans" + File.separator + "Undo_" + session.id + ".rec";
	}

	/**
	 * 获得Undo日志记录数量
	 */
	public int size() {
		return totalUndoNum;
	}

	/**
	 * 清空Undo日志对象，关闭并删除日志文件
	 */
	public void clear(boolean closeAll) {
		// 先记下文件名，以便清空后仍能删除日志文件
		String undoFileName = this.fileName;
		// The file name was saved above, so the file can still be deleted after the fields are
		// reset.
		if (closeAll) {
			this.session = null;
			this.database = null;
			this.fileName = "";
		}
		buff = null;
		buff4 = null;
		if (this.records != null) {
			try {
				this.records.clear();
			} catch (Exception x) {
			}
			this.records = null;
		}
		this.memoryUndo = 0;
		this.totalUndoNum = 0;
		this.currFilePos = 0;
		this.currRecordBCs = 0;
		// A file exists only after a spill, so deletion happens only then.
		if (file != null) {
			try {
				this.file.close();
			} catch (Exception x) {
			}
			try {
				FileUtils.delete(undoFileName);
			} catch (Exception x) {
			}
			file = null;
		}
	}

	/**
	 * 获得最后一条Undo记录，从列表中删除
	 */
	public UndoLogRecord getAndRemoveLast() throws Exception {
		if (this.records == null) {
			records = new ObjectList();
		}
		// Records in memory are always newer than those in the file, because every spill empties
		// the list.
		int last = this.records.size() - 1;
		if (last >= 0) {
			UndoLogRecord rec = (UndoLogRecord) this.records.remove(last);
			this.memoryUndo--;
			this.totalUndoNum--;
			return rec;
		}
		// 内存中没有记录时，从文件中最多读回5条
		int readLogs = 5;
		if (readLogs > this.totalUndoNum) {
			readLogs = this.totalUndoNum;
		}
		UndoLogRecord lastRec = null;
		// The first load returns the newest record; each older one is inserted at the front, so
		// the list's last element stays the next newest.
		for (int i = 0; i < readLogs; i++) {
			UndoLogRecord rec = new UndoLogRecord();
			load(rec);
			if (lastRec == null) {
				lastRec = rec;
			} else {
				records.add(0, rec);
				memoryUndo++;
			}
		}

		// Only the returned record is subtracted; records moved into memory are still counted.
		this.totalUndoNum--;
		return lastRec;
	}

	/**
	 * 从文件载入Undo记录
	 * 
	 */
	public void load(UndoLogRecord record) throws Exception {
		// currFilePos points at the newest record not yet read back.
		file.seek(currFilePos);
		if (buff4 == null)
			buff4 = new byte[4];
		file.read(buff4, 0, 4);
		// Big-endian decode: bytes 0,0,1,4 give 260.
		int length = ((buff4[0] << 24) + ((buff4[1] & 0xFF) << 16) + ((buff4[2] & 0xFF) << 8) + ((buff4[3] & 0xFF) << 0));
		if (buff == null) {
			buff = new byte[128];
		}
		if (length > buff.length) {
			buff = new byte[length];
		}
		file.read(buff, 0, length);
		int pos = 0;
		int prevFilePos = ((buff[pos++] << 24) + ((buff[pos++] & 0xFF) << 16) + ((buff[pos++] & 0xFF) << 8) + ((buff[pos++] & 0xFF) << 0));
		int prevBlockCount = ((buff[pos++] << 24) + ((buff[pos++] & 0xFF) << 16) + ((buff[pos++] & 0xFF) << 8) + ((buff[pos++] & 0xFF) << 0));
		int op = ((buff[pos++] << 24) + ((buff[pos++] & 0xFF) << 16) + ((buff[pos++] & 0xFF) << 8) + ((buff[pos++] & 0xFF) << 0));
		int rowPos = ((buff[pos++] << 24) + ((buff[pos++] & 0xFF) << 16) + ((buff[pos++] & 0xFF) << 8) + ((buff[pos++] & 0xFF) << 0));
		int rowBC = ((buff[pos++] << 24) + ((buff[pos++] & 0xFF) << 16) + ((buff[pos++] & 0xFF) << 8) + ((buff[pos++] & 0xFF) << 0));

		// The stored back link moves the pointer one record back, so repeated loads read from
		// newest to oldest.
		currFilePos = prevFilePos;
		currRecordBCs = prevBlockCount;

		// The table name is resolved through the main schema for this session.
		i.ValueString valueTableName = (i.ValueString) Value.read(buff, pos);
		String tableName = valueTableName.getString();
		Table table = database.mainSchema.findTableOrView(session, tableName);
		pos += valueTableName.byteLength;

		record.table = table;
		record.operation = (short) op;
		// fields
		int fields = ((buff[pos++] << 24) + ((buff[pos++] & 0xFF) << 16) + ((buff[pos++] & 0xFF) << 8) + ((buff[pos++] & 0xFF) << 0));
		Value[] fieldValues = new Value[fields];
		for (int i = 0; i < fields; i++) {
			fieldValues[i] = Value.read(buff, pos);
			pos += fieldValues[i].byteLength;
		}
		record.row = new TableRow(fieldValues);
		record.row.setPos(rowPos);
		record.row.setBlockCount(rowBC);
	}

	/**
	 * 向Undo日志文件中添加一条记录
	 * 
	 */
	public void add(UndoLogRecord record) throws Exception {
		if (this.records == null) {
			records = new ObjectList();
		}
		records.add(record);
		this.memoryUndo++;
		this.totalUndoNum++;
		// A spill happens when a fifth record arrives, and all listed records are written oldest
		// first.
		if (memoryUndo > 4) {
			if (file == null) {
				try {
					file = new RandomAccessFile(this.fileName, "rw");
				} catch (Exception ex) {
					
					// The first open can fail when the Trans directory is missing, so the
					// directories are created and the open is retried.
					try {
						FileUtils.createDirs(fileName);
						file = new RandomAccessFile(this.fileName, "rw");
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}
			}

			for (int i = 0; i < records.size(); i++) {
				UndoLogRecord rec = (UndoLogRecord) records.get(i);

				// The record goes right after the previous record's blocks, and save receives that
				// record's position and block count as the back link.
				int startFilePos = currFilePos + currRecordBCs * 16;
				file.seek(startFilePos);
				int rlen = rec.save(buff, currFilePos, currRecordBCs, file);
				// Rounds up, so rlen 40 gives 3 blocks and the next record starts 48 bytes later.
				int blockCount = rlen / 16;
				if (rlen % 16 != 0) {
					blockCount++;
				}
				currFilePos = startFilePos;
				currRecordBCs = blockCount;
				this.memoryUndo--;
			}
			records.clear();
		}
	}
}
