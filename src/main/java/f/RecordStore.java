/*
 * Stores variable-length records in a file of numbered blocks, each record being a 4-byte
 * big-endian length followed by its bytes, spread over one or more consecutive blocks. Record
 * blocks begin after 96 bytes. The first bytes hold an open flag, the block count and five tier
 * block sizes, while a companion ".sm" file holds the record count and the free-block list. Added
 * and updated records live in a Cache and reach disk only through flush or writeBack, and reads
 * are served from the cache first. While a snapshot counter raised by setXiu and lowered by
 * clearXiu is above zero, removed blocks wait in deleteList and allocation never reuses free
 * blocks.
 */
package f;

import b.Database;
import b.Transaction;
import h.Cache;
import h.CacheImpl;
import h.Cacheable;
import h.FileUtils;
import h.IntKeyMap;
import h.ObjectList;
import h.SortedIntList;
import h.Storable;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RecordStore implements Storable, Store {
   /**
    * Record data begins at OFFSET + HEADER_LENGTH = 96 bytes, both in the data file and in the .sm
    * file.
    */
   public static final int HEADER_LENGTH = 48;
   public static final int OFFSET = HEADER_LENGTH;
   /**
    * Block size per tier: index 0 is for block 0, 1 for blocks 1-9, 2 for 10-99, 3 for 100-999 and
    * 4 for 1000 and above. A 0 entry means the tier is still undetermined, and calBlockSize fills
    * it in.
    */
   public int[] blockSizes = new int[5];
   /**
    * Rounded sizes of records added while tier 4 is undetermined, filled up to index smpos with at
    * most 1000 entries; calBlockSize derives tier sizes from them.
    */
   public int sampleSizes[] = null;
   public int smpos = -1;
   /**
    * Set by removeRecord so that the next addRecord skips sampling its size; that addRecord clears
    * it again.
    */
   public boolean justRemove = false;
   private Database database;
   private String parentDir;
   private String fileName;
   private String absFileName;
   public RandomAccessFile file;
   private int fileBlockCount;
   /**
    * Live record count, saved in the .sm file; removeRecord decrements it even while a snapshot
    * defers freeing.
    */
   private int recordCount = 0;
   private int lastRecordCount = 0;
   private byte[] magic;
   private RandomAccessFile smFile;
   /**
    * True when recordCount or freeList differ from what the .sm file holds; flush rewrites the .sm
    * file only in that case.
    */
   public boolean smFileChange = true;
   /**
    * Sorted indexes of free blocks; every block of a freed span is listed on its own.
    */
   private SortedIntList freeList = new SortedIntList();
   private Cache cache;
   /**
    * Shared scratch buffer for reads and writes, grown to the byte size of the largest record span
    * seen; buffBlockSize tracks its length.
    */
   private byte[] buff = new byte[64];
   private int buffBlockSize = 64;
   private byte[] freeBlocks = new byte[4];
   /**
    * Counts of disk reads and write-backs since opening, reset by closeRAFiles; writeCount also
    * paces the fsync in writeBack.
    */
   private int readCount = 0;
   private int writeCount = 0;
   private RecordReader reader;
   /**
    * Set to -1 when the header flag found at open was 1 and to 1 when it was any other value; a
    * newly created file gives 0.
    */
   public int lastClose = 0;
   /**
    * Number of open snapshots from setXiu, guarded by lock rather than by this.
    */
   public int xiuSelect = 0;
   public Object lock = new Object();
   /**
    * Blocks of records removed while a snapshot is open; they stay out of freeList until clearXiu
    * runs.
    */
   public SortedIntList deleteList = new SortedIntList();

   /**
    * Releases the files, lists and cache and nulls every field, swallowing all errors. Unlike
    * closeRAFiles it does not rewrite the header flag, and the store cannot be used afterwards.
    */
   public void clear() {
      try {
      blockSizes = null;
      sampleSizes = null;
      database = null;
      parentDir = null;
      fileName = null;
      absFileName = null;
      if (file != null) {
         try {
            file.close();
         } catch (Exception ee) {
         }
      }
      file = null;
      magic = null;
      if (smFile != null) {
         try {
            smFile.close();
         } catch (Exception ee) {
         }
      }
      smFile = null;
      if (freeList != null) {
         try {
            freeList.clear();
         } catch (Exception ee) {
         }
      }
      freeList = null;
      if (cache != null) {
         try {
            cache.clear();
         } catch (Exception ee) {
         }
      }
      cache = null;
      buff = null;
      freeBlocks = null;
      reader = null;
      lock = null;
      if (deleteList != null) {
         try {
            deleteList.clear();
         } catch (Exception ee) {
         }
      }
      deleteList = null;
      } catch (Exception e) {}
   }

   /**
    * Ends one snapshot. The counter is checked under lock, and the deferred work then runs under
    * this, so it cannot interleave with allocation or removal.
    */
   public void clearXiu() {
      boolean lastClosed = false;
      synchronized (lock) {
         if (xiuSelect > 0) xiuSelect--;
         if (xiuSelect < 1) {
            lastClosed = true;
         }
      }
      // Deferred blocks are released only when the last snapshot closes: every entry, taken from
      // the end, is dropped from the cache, taken off deleteList and added to freeList.
      if (lastClosed) {
         synchronized (this) {
            if (deleteList.size() > 0) {
               for (int i = deleteList.size() - 1; i >= 0; i--) {
                  int p = deleteList.get(i);
                  try {
                     cache.remove(p);
                  } catch (Exception e) {}
                  deleteList.remove(i);
                  freeList.addValueSorted(p);
                  smFileChange = true;
               }
            }
         }
      }
   }

   /**
    * Opens a snapshot. It returns the current record count through count[0], and through blocks[0] the
    * result of freeList.cloneMy() with every pending deleted block added, which getNext(record,
    * over) can skip.
    */
   public void setXiu(int[] count,SortedIntList [] blocks) {
      // The counter is raised before the lists are read, so every removal from this point goes to
      // deleteList instead of freeList.
      synchronized (lock) {
         xiuSelect++;
      }
      synchronized (this) {
         count[0] = this.recordCount;
         blocks[0] = freeList.cloneMy();
         if (deleteList.size() > 0) {
            int size = deleteList.size();
            for (int i = 0; i < size; i++) {
               blocks[0].addValueSorted(deleteList.get(i));
            }
         }
      }
   }

   /**
    * Opens or creates the data file and the .sm file under parentDir. A B-tree store uses 256-byte
    * blocks for every tier and ignores the stored sizes; other stores start with only tier 0 set
    * to 256 and read the saved sizes from an existing header.
    */
   public RecordStore(Database database,String parentDir, String fileName,boolean isBTree) throws Exception {
      try {
         this.database = database;
         this.parentDir = parentDir;
         this.fileName = fileName;
         this.isBTree = isBTree;
         this.blockSizes[0] = 256;
         for (int i = 1; i < 5; i++) {
            if (isBTree == true) this.blockSizes[i] = 256;
            else this.blockSizes[i] = 0;
         }
         this.reset();
         this.cache = new CacheImpl(this, 64);
         for (int i = 0; i < 4; i++) {
            freeBlocks[i] = 0;
         }
         this.absFileName = parentDir;
         if (absFileName.endsWith(File.separatorChar + "") == false) {
            absFileName += File.separatorChar;
         }
         absFileName += fileName;
         // The header of an existing file is read only when the file is longer than 16 bytes; the
         // open flag is then set to 1 until a clean close writes 0.
         if (FileUtils.exists(absFileName) == true) {
            System.out.println("exist! absFileName=" + absFileName);
            file = FileUtils.openRandomAccessFile(absFileName, "rw");
            long flen = file.length();
            if (flen > 16) {
               file.seek(0);
               int openFlag = file.readInt();
               this.fileBlockCount = file.readInt();
               if (isBTree == false) {
                  for (int i = 0; i < 5; i++) {
                     this.blockSizes[i] = file.readInt();
                  }
               }
               if (openFlag ==1) this.lastClose = -1;
               else this.lastClose = 1;
               file.seek(0);
               file.writeInt(1);
               file.seek(0);
            }
            // A block count below 1 is rebuilt from the file length minus the 96-byte prefix,
            // stepping tier by tier and counting only whole blocks. With sizes 256 and 128, 800
            // remaining bytes give block 0 plus four tier-1 blocks, and the last 32 bytes are not
            // counted.
            if (fileBlockCount < 1) {
               System.out.println("??????");
               // recount the blocks from the file length
               int block=0;
               flen = flen-  RecordStore.OFFSET - HEADER_LENGTH;
               while (flen > 0) {
                  // A tier whose size is still 0 stops the count, because stepping by 0 would
                  // never end.
                  if (block > 999) {
                     if (this.blockSizes[4] > 0) {
                        if (flen >= this.blockSizes[4]) {
                           block++;
                        }
                        flen -= this.blockSizes[4];
                     }
                     else {
                        System.out.println("error! blockSize[4]=0!");
                        break;
                     }
                  }
                  else if (block > 99) {
                     if (this.blockSizes[3] > 0) {
                        if (flen >= this.blockSizes[3]) {
                           block++;
                        }
                        flen -= this.blockSizes[3];
                     }
                     else {
                        System.out.println("error! blockSize[3]=0!");
                        break;
                     }
                  }
                  else if (block > 9) {
                     if (this.blockSizes[2] > 0) {
                        if (flen >= this.blockSizes[2]) {
                           block++;
                        }
                        flen -= this.blockSizes[2];
                     }
                     else {
                        System.out.println("error! blockSize[2]=0!");
                        break;
                     }
                  }
                  else if (block > 0) {
                     if (this.blockSizes[1] > 0) {
                        if (flen >= this.blockSizes[1]) {
                           block++;
                        }
                        flen -= this.blockSizes[1];
                     }
                     else {
                        System.out.println("error! blockSize[1]=0!");
                        break;
                     }
                  }
                  else {
                     if (this.blockSizes[0] > 0) {
                        if (flen >= this.blockSizes[0]) {
                           block++;
                        }
                        flen -= this.blockSizes[0];
                     }
                     else {
                        System.out.println("error! blockSize[0]=0!");
                        break;
                     }
                  }
               }
               this.setBlockCount(block);
            }
         }
         else {
            this.create(absFileName);
            this.lastClose = 0;
         }
         // The .sm file supplies recordCount and freeList; if it is missing, an empty one is
         // created.
         if (FileUtils.exists(absFileName + ".sm") == true) {
            this.smFile = FileUtils.openRandomAccessFile(absFileName + ".sm", "rw");
            this.readSMFile();
         }
         else {
            this.createSM(absFileName + ".sm");
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.closeRAFiles();
         throw e;
      }
   }

   /**
    * Reads recordCount, then a count, then that many free-block indexes, starting at offset 96. A
    * negative count is treated as 0, and errors are only printed.
    */
   private void readSMFile() {
      try {
         this.smFile.seek(HEADER_LENGTH + OFFSET + 0);
         recordCount = this.smFile.readInt();
         lastRecordCount = recordCount;
         int size = this.smFile.readInt();
         if (size < 0) size = 0;
         int[] blocks = new int[size];
         for (int i = 0; i < size; i++) {
            blocks[i] = this.smFile.readInt();
         }
         this.freeList = new SortedIntList(blocks);
         smFileChange = false;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Resets the in-memory counters and lists only; smFileChange is not set, so this alone does not
    * make flush rewrite the .sm file.
    */
   public void resetSMFile() {
      recordCount = 0;
      lastRecordCount = 0;
      freeList = new SortedIntList();
      deleteList = new SortedIntList();
   }

   /**
    * Writes recordCount, the free-list size and its entries at offset 96. The file is never
    * truncated, so readers rely on the stored size to bound the list.
    */
   private void writeSMFile() {
      try {
         this.smFile.seek(HEADER_LENGTH + OFFSET + 0);
         this.smFile.writeInt(recordCount);
         lastRecordCount = recordCount;
         int size = freeList.size();
         if (size < 0) size = 0;
         this.smFile.writeInt(size);
         for (int i = 0; i < size; i++) {
            smFile.writeInt(freeList.get(i));
         }
         smFileChange = false;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Keeps fileBlockCount and replaces both block lists with empty ones.
    */
   private void reset() {
      this.setBlockCount(this.fileBlockCount);
      this.freeList = new SortedIntList();
      deleteList = new SortedIntList();
   }

   private void setBlockCount(int newCount) {
      fileBlockCount = newCount;
   }

   int getBlockCount() {
      return fileBlockCount;
   }

   /**
    * Creates the data file with the 96-byte prefix: flag 1, block count 0 and the five tier sizes.
    */
   private void create(String absFileName) throws Exception {
      try {
         this.file =FileUtils.openRandomAccessFile(absFileName, "rw");
         FileUtils.setLength(file, HEADER_LENGTH + OFFSET + 0);
         this.file.seek(0);
         this.file.writeInt(1);
         this.file.writeInt(0);
         for (int i = 0; i < 5; i++) {
            this.file.writeInt(blockSizes[i]);
         }
         this.file.seek(0);
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Sizes the .sm file to 100 bytes, then writes the record count and an empty free list at
    * offset 96.
    */
   private void createSM(String absFileName) throws Exception {
      try {
         this.smFile =FileUtils.openRandomAccessFile(absFileName, "rw");
         FileUtils.setLength(smFile, HEADER_LENGTH + OFFSET + 4);
         this.smFile.seek(HEADER_LENGTH + OFFSET + 0);
         this.smFile.writeInt(this.recordCount);
         this.smFile.writeInt(0);
      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      }
   }

   /**
    * Writes every changed cached record in the order Cacheable.sort leaves them, then writes the
    * .sm file if its data changed.
    */
   public synchronized void flush() throws Exception {
      ObjectList allchanged = cache.getAllChanged();
      Cacheable.sort(allchanged);
      for (int i = 0; i < allchanged.size(); i++) {
         StoredRecord record = (StoredRecord) allchanged.get(i);
         writeBack(record);
      }
      if (this.smFileChange == true) this.writeSMFile();
   }
   
   /**
    * Flushes, then writes flag 0 and the block count so that the archived copy reads as closed. It
    * copies the data file and the .sm file into two zip entries and restores flag 1 whether or not
    * the copy succeeds. It holds this store's lock, as reads and flushes do, so the shared file
    * pointer stays put.
    */
   public synchronized void backupTo(ZipOutputStream out) throws Exception {
      this.flush();
      try {
         this.file.seek(0);
         this.file.writeInt(0);
         this.file.writeInt(this.fileBlockCount);
         // The entry name is the path after the first DBS, matched without regard to case, plus
         // one more character. For /x/dbs/a/t the name is a/t, and a path without DBS is rejected.
         int ind1 = this.absFileName.toUpperCase().indexOf("DBS");
         if (ind1 == -1) {
            throw new Exception("ind1=-1");
         }
         String shortName = this.absFileName.substring(ind1 + 4);
         int n = 0;
         byte[] data = new byte[1024 * 10];
         out.putNextEntry(new ZipEntry(shortName));
         // Copies in 10 KB chunks from offset 0 until read returns no more bytes.
         this.file.seek(0);
         n = this.file.read(data);
         while (n > 0) {
            out.write(data, 0, n);
            n = this.file.read(data);
         }
         out.closeEntry();
         shortName += ".sm";
         out.putNextEntry(new ZipEntry(shortName));
         this.smFile.seek(0);
         n = this.smFile.read(data);
         while (n > 0) {
            out.write(data, 0, n);
            n = this.smFile.read(data);
         }
         out.closeEntry();
      } catch (Exception e) {
         this.file.seek(0);
         this.file.writeInt(1);
         throw e;
      }
      this.file.seek(0);
      this.file.writeInt(1);
   }

   /**
    * Marks the file closed with flag 0 and the current block count, closes both files and empties
    * the cache. Changed cached records are not written here, so flush must come first to keep
    * them.
    */
   public synchronized void closeRAFiles() {
      try {
         this.file.seek(0);
         this.file.writeInt(0);
         this.file.writeInt(this.fileBlockCount);
         this.file.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      this.file = null;
      try {
         this.smFile.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      this.smFile = null;
      this.cache.clear();
      writeCount = 0;
      readCount = 0;
   }

   /**
    * Byte offset of a block: 96 plus the sizes of all earlier blocks. With sizes 256, 128 and 512,
    * block 12 lies at 96 + 256 + 9*128 + 2*512 = 2528; a B-tree store just multiplies by
    * blockSizes[0].
    */
   private long getFPos(int block) {
      long result = OFFSET + HEADER_LENGTH;
      if (isBTree == true) {
         result += block * blockSizes[0];
         return result;
      }
      if (block > 999) {
         result += (blockSizes[0] + 9 * blockSizes[1] + 90 * blockSizes[2] + 900 * blockSizes[3] + (block - 1000) * blockSizes[4]);
      }
      else if (block > 99) {
         result += (blockSizes[0] + 9 * blockSizes[1] + 90 * blockSizes[2] + (block - 100) * blockSizes[3]);
      }
      else if (block > 9) {
         result += (blockSizes[0] + 9 * blockSizes[1] + (block - 10) * blockSizes[2]);
      }
      else if (block > 0) {
         result += (blockSizes[0] + (block - 1) * blockSizes[1]);
      }
      else {
         result += block * blockSizes[0];
      }
      return result;
   }

   /**
    * Returns null when the length word at pos cannot be read, for example past the end of the
    * file. The value read is not checked, and the record itself comes from getRecord.
    */
   public StoredRecord getRecordIfStored(int pos) throws Exception {
      try {
         synchronized (this) {
            long fpos = getFPos(pos);
            file.seek(fpos);
            file.readFully(buff, 0, 4);
            int len = (buff[0] << 24) + ((buff[1] & 0xff) << 16) + ((buff[2] & 0xff) << 8) + (buff[3] & 0xff);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return this.getRecord(pos, false);
   }

   /**
    * Counts the consecutive blocks from startBlock needed to hold the given bytes, using each
    * block's tier size and filling an undetermined tier through calBlockSize. With 256 for tier 1
    * and 512 for tier 2, 600 bytes from block 8 take blocks 8, 9 and 10, so the result is 3.
    */
   public int getBlockCount(int startBlock,int bytes) throws Exception {
      int blockCount = 1;
      int blkSize=0;
      if (isBTree == true) {
         blkSize = blockSizes[0];
      }
      else {
      if (startBlock > 999) {
         blkSize = this.blockSizes[4];
      }
      else if (startBlock > 99) {
         blkSize = this.blockSizes[3];
      }
      else if (startBlock > 9) {
         blkSize = this.blockSizes[2];
      }
      else if (startBlock > 0) {
         blkSize = this.blockSizes[1];
      }
      else {
         blkSize = this.blockSizes[0];
      }
      if (blkSize < 1) blkSize = this.calBlockSize(startBlock);
      }
      if (bytes > blkSize) {
         int ind = startBlock;
         while (bytes > blkSize) {
            bytes -= blkSize;
            blockCount++;
            ind++;
            // Past block 1000 the size stays at tier 4, so the tier lookup can stop there.
            if (isBTree == false && ind <= 1000) {
               if (ind > 999) {
                  blkSize = this.blockSizes[4];
               }
               else if (ind > 99) {
                  blkSize = this.blockSizes[3];
               }
               else if (ind > 9) {
                  blkSize = this.blockSizes[2];
               }
               else if (ind > 0) {
                  blkSize = this.blockSizes[1];
               }
               else {
                  blkSize = this.blockSizes[0];
               }
            }
            if (blkSize < 1) blkSize = this.calBlockSize(ind);
         }
      }
      return blockCount;
   }

   /**
    * Adds up the tier sizes of blockCount blocks from startBlock, giving the bytes a record span
    * occupies; unlike getBlockCount, it does not fill undetermined tiers.
    */
   public int getSize(int startBlock,int blockCount) throws Exception {
      int size = 0;
      while (blockCount > 0) {
         if (isBTree == true) {
            size += blockSizes[0];
         }
         else {
         if (startBlock > 999) {
            size += this.blockSizes[4];
         }
         else if (startBlock > 99) {
            size += this.blockSizes[3];
         }
         else if (startBlock > 9) {
            size += this.blockSizes[2];
         }
         else if (startBlock > 0) {
            size += this.blockSizes[1];
         }
         else {
            size += this.blockSizes[0];
         }
         }
         blockCount--;
         startBlock++;
      }
      return size;
   }

   /**
    * Returns the cached record at startBlock, or else reads the length word, works out the span,
    * reads len bytes after it and decodes them with reader. With use false the record is cached as
    * unchanged; with use true it is returned without being cached.
    */
   public synchronized StoredRecord getRecord(int startBlock, boolean use) throws Exception {
      if (file == null) throw new Exception("File=null!");
      StoredRecord cached = (StoredRecord)this.cache.get(startBlock);
      if (cached != null) {
         return cached;
      }
      readCount++;
      long fpos = getFPos(startBlock);
      file.seek(fpos);
      file.readFully(buff, 0, 4);
      int len = (buff[0] << 24) + ((buff[1] & 0xff) << 16) + ((buff[2] & 0xff) << 8) + (buff[3] & 0xff);
      // A length below 1 means no record starts at this block.
      if (len < 1) throw new Exception("len=" + len);
      int blockCount = this.getBlockCount(startBlock,len + 4);
      if (blockCount < 1) throw new Exception("blockCount=" + blockCount);
      int size = this.getSize(startBlock,blockCount);
      // The buffer is sized to the whole span, which is at least len + 4 bytes, so reading len
      // bytes always fits.
      if (buffBlockSize < size) {
         buff = new byte[size];
         buffBlockSize = size;
      }
      file.readFully(buff, 0, len);
      // The payload sits at buff offset 0 because the length word was consumed by the earlier
      // read.
      StoredRecord record = reader.read(buff, 0);
      record.setPos(startBlock);
      record.setBlockCount(blockCount);
      if (!use) {
         record.setChanged(false);
         this.cache.put(record);
      }
      return record;
   }

   /**
    * Reuses free blocks only while no snapshot is open. Otherwise the record is appended at
    * fileBlockCount and the count grows by its span; for example, 10 blocks plus a 3-block span
    * gives 13.
    */
   public int allocate(int bytes) throws Exception {
      if (freeList.size() > 0&&xiuSelect<1) {
         int pos = freeList.findBlocksRemove(bytes, blockSizes,isBTree);
         if (pos != -1) {
            smFileChange = true;
            return pos;
         }
      }
      int startBlock=this.fileBlockCount;
      int blockCount = this.getBlockCount(startBlock,bytes);
      if ((startBlock+blockCount) > this.fileBlockCount) {
         this.fileBlockCount = startBlock+blockCount;
      }
      return startBlock;
   }

   /**
    * Same as allocate(int), except that exclude is passed to findBlocksRemoveBut.
    */
   public int allocate(int bytes,IntKeyMap exclude) throws Exception {
      if (freeList.size() > 0&&xiuSelect<1) {
         int pos = freeList.findBlocksRemoveBut(bytes, blockSizes,isBTree,exclude);
         if (pos != -1) {
            smFileChange = true;
            return pos;
         }
      }
      int startBlock=this.fileBlockCount;
      int blockCount = this.getBlockCount(startBlock,bytes);
      if ((startBlock+blockCount) > this.fileBlockCount) {
         this.fileBlockCount = startBlock+blockCount;
      }
      return startBlock;
   }
   
   /**
    * Returns the first block after the record's span that is in neither freeList nor deleteList,
    * or -1 if there is none. A null record starts the scan at block 0 when records exist. The scan
    * goes block by block, so a record's continuation blocks are skipped only through the span of
    * the record passed in.
    */
   public int getNext(StoredRecord record) {
      int startBlock=0;
      if (record == null) {
         if (this.recordCount < 1) return -1;
      }
      else {
         int size = record.getBlockCount();
         startBlock = record.getPos() + size;
         if (startBlock >= this.fileBlockCount) {
            return -1;
         }
      }
      for (int i = startBlock; i < this.fileBlockCount; i++) {
         if (!this.freeList.find(i)) {
            if (!this.deleteList.find(i)) {
               return i;
            }
         }
      }
      return -1;
   }

   /**
    * Walks the same way but skips only blocks listed in over, such as the list from setXiu. The do
    * loop tests block 0 even when fileBlockCount is 0.
    */
   public int getNext(StoredRecord record,SortedIntList over) {
      int startBlock=0;
      if (record == null) {
         if (this.recordCount < 1) return -1;
      }
      else {
         int size = record.getBlockCount();
         startBlock = record.getPos() + size;
         if (startBlock >= this.fileBlockCount) {
            return -1;
         }
      }
      int i = startBlock;
      do {
         if (!over.find(i)) {
            return i;
         }
         i++;
      } while (i < this.fileBlockCount);
      return -1;
   }

   /**
    * Lists each block of the span in freeList; a 3-block record at 20 adds 20, 21 and 22.
    */
   public void free(int startBlock,int blockCount) {
      for (int i = startBlock; i < startBlock+blockCount; i++) {
         freeList.addValueSorted(i);
         smFileChange = true;
      }
   }

   /**
    * Closes and deletes both files; file and fileName are nulled even if closing or deleting
    * fails.
    */
   public synchronized void delete() throws Exception {
      try {
         this.cache.clear();
         file.close();
         smFile.close();
         FileUtils.delete(absFileName);
         FileUtils.delete(absFileName + ".sm");
      } catch (Exception e) {
         throw e;
      } finally {
         file = null;
         fileName = null;
      }
   }

   /**
    * Writes one record at its position. The payload is encoded at buff offset 4, its length is
    * placed in front big-endian, and length plus 4 bytes go to disk. Deleted records are skipped.
    */
   public void writeBack(Cacheable cached) throws Exception {
      StoredRecord record = (StoredRecord)cached;
      if (record.getDeleted()) return;
      writeCount++;
      try {
         int blockCount = record.getBlockCount();
         int pos = record.getPos();
         // A position past the block count leaves a gap, and the gap's blocks are listed as free.
         if (pos > fileBlockCount) {
            for(int i=fileBlockCount;i<pos;i++) freeList.addValueSorted(i);
         }
         long fpos = this.getFPos(pos);
         // If the seek fails, the file is first extended to the target offset.
         try {
            file.seek(fpos);
         } catch (Exception e) {
            FileUtils.setLength(file, fpos);
            file.seek(fpos);
         }
         int size = this.getSize(pos, blockCount);
         if (buffBlockSize < size) {
            buff = new byte[size];
            buffBlockSize = size;
         }
         int len = record.write(buff, 4);
         buff[0] = (byte) (len >> 24);
         buff[1] = (byte) (len >> 16);
         buff[2] = (byte) (len >> 8);
         buff[3] = (byte) (len);
         file.write(buff, 0, len + 4);
         // Forces the data to disk on every 1000th write-back.
         if (writeCount % 1000 == 0)
            file.getFD().sync();
      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      }
      record.setChanged(false);
   }

   /**
    * Marks the record changed and stores it in the cache at its position. A different object
    * already cached there counts as a fatal inconsistency: the database's checkPowerOff is called
    * and then an exception is thrown.
    */
   public synchronized void updateRecord(Transaction tran, StoredRecord record) throws Exception {
      try {
         record.setChanged(true);
         int pos = record.getPos();
         StoredRecord old = (StoredRecord)cache.update(pos, record);
         if (old != null && old != record) {
            this.database.checkPowerOff();
            throw new Exception("error: old!=record old=" + old + " new="
                  + record);
         }
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Marks the record deleted and decrements recordCount; removing the same record a second time
    * throws.
    */
   public void removeRecord(Transaction tran, StoredRecord record,
         boolean noFree,IntKeyMap skip) throws Exception {
      synchronized (this) {
         int pos = record.getPos();
         if (record.getDeleted()) {
            System.out.println("this record has been removed!");
            throw new Exception("error: duplicate delete " + pos);
         }
         record.setDeleted(true);
         int blockCount = record.getBlockCount();
         recordCount--;
         smFileChange = true;
         justRemove = true;
         // With no snapshot open, the span is freed at once and dropped from the cache, except
         // that noFree together with pos in skip keeps it cached. During a snapshot the blocks
         // wait in deleteList for clearXiu.
         if (xiuSelect < 1) {
            free(pos, blockCount);
            if (noFree && skip != null && skip.containsKey(pos)) {
            }
            else cache.remove(pos);
         }
         else {
            for (int i = 0; i < blockCount; i++) this.deleteList.addValueSorted(pos+i);
         }
      }
   }
   /**
    * Set once in the constructor; true means fixed 256-byte blocks and no size sampling.
    */
   private boolean isBTree = false;
   /**
    * Returns the size of startBlock's tier, fixing it on first use and saving the sizes up to that
    * tier in the header. Without samples, a tier copies the previous one. Otherwise the size
    * starts at the sample average rounded up to 16 and grows by 16 until it holds 90% of the
    * samples, or all of them when 90% comes to fewer than 8.
    */
   private int calBlockSize(int startBlock) throws Exception {
      if (isBTree == true) {
         return 256;
      }
      int tier = 1;
      if (startBlock > 999) {
         tier = 4;
      }
      else if (startBlock > 99) {
         tier = 3;
      }
      else if (startBlock > 9) {
         tier = 2;
      }
      else if (startBlock == 0) {
         throw new Exception("cal blockSize for 0 pos!");
      }
      if (this.blockSizes[tier] != 0) {
         return this.blockSizes[tier];
      }
      if (this.smpos<0) {
         this.blockSizes[tier]=this.blockSizes[tier-1];
         file.seek(0);
         file.writeInt(1);
         file.writeInt(this.fileBlockCount);
         for (int i = 0; i <=tier; i++) this.file.writeInt(this.blockSizes[i]);
         file.seek(0);
         return this.blockSizes[tier];
      }
      // Take samples 32, 32, 48 and 160: needed = 4*9/10 = 3, which is under 8, so it becomes 4. The
      // average 68 rounds up to 80, which holds three samples, so the loop climbs to 160, which
      // holds all four.
      int sum = 0;
      int size = this.smpos+1;
      int needed=size*9/10;
      if (needed < 8) needed=size;
      for (int i = 0; i < size; i++) sum += sampleSizes[i];
      int av = sum / size;
      int blockSize = av / 16 * 16;
      if ((av % 16) != 0) blockSize += 16;
      if (blockSize < 16) blockSize = 16;
      int fitting = 0;
      // grow the block size until enough samples fit into one block
      while (true) {
         fitting = 0;
         for (int i = 0; i < size; i++)
            if (this.sampleSizes[i] <= blockSize)
               fitting++;
         if (fitting < needed) {
            blockSize += 16;
         }
         else {
            break;
         }
      }
      this.blockSizes[tier]=blockSize;
      file.seek(0);
      file.writeInt(1);
      file.writeInt(this.fileBlockCount);
      for (int i = 0; i <=tier; i++) this.file.writeInt(this.blockSizes[i]);
      file.seek(0);
      // Once tier 4 is fixed no tier is left to size, so the samples are dropped.
      if (tier==4)  this.sampleSizes = null;
      return this.blockSizes[tier];
   }

   /**
    * Records a sample rounded up to a multiple of 16, at least 16 (37 becomes 48), keeping at most
    * 1000 samples.
    */
   private void setSampleSize(int size) throws Exception {
      if (isBTree == true) {
         return;
      }
      if (smpos < 999) {
         if (this.blockSizes[4] == 0&&sampleSizes ==null) {
            sampleSizes = new int[1000];
         }
         int rounded = (size / 16) * 16;
         if ((size % 16) != 0) {
            rounded += 16;
         }
         if (rounded < 16) {
            rounded = 16;
         }
         smpos++;
         sampleSizes[smpos] = rounded;
      }
   }

   /**
    * Places the record, marks it changed and caches it; its bytes reach the file only on flush.
    * rlen includes the 4-byte length prefix. With pos -1 space is allocated; otherwise the given
    * position is used and the block count grows to cover it.
    */
   public void addRecord(Transaction tran, StoredRecord record, int pos) throws Exception {
      synchronized (this) {
         int rlen=4+record.getByteCount();
         // Sizes are sampled only while tier 4 is undetermined, and the add right after a removal
         // is not sampled.
         if ((isBTree == false)&&(this.blockSizes[4] == 0)) {
            if (this.justRemove == true) {
               this.justRemove = false;
            }
            else if (smpos < 999) {
               this.setSampleSize(rlen);
            }
         }
         record.setDeleted(false);
         int blockCount=1;
         if (pos == -1) {
            pos = allocate(rlen);
            blockCount = this.getBlockCount(pos,rlen);
         }
         else {
            blockCount = this.getBlockCount(pos,rlen);
            if ((pos+blockCount) > this.fileBlockCount) this.fileBlockCount = pos+blockCount;
         }
         record.setPos(pos);
         record.setBlockCount(blockCount);
         record.setChanged(true);
         recordCount++;
         smFileChange = true;
         cache.put(record);
      }
   }

   /**
    * Same as the other addRecord, except that skip is passed to allocate for a new position.
    */
   public void addRecord(Transaction tran, StoredRecord record, int pos,IntKeyMap skip) throws Exception {
      synchronized (this) {
         int rlen=4+record.getByteCount();
         if ((isBTree == false)&&(this.blockSizes[4] == 0)) {
            if (this.justRemove == true) {
               this.justRemove = false;
            }
            else if (smpos < 999) {
               this.setSampleSize(rlen);
            }
         }
         record.setDeleted(false);
         int blockCount=1;
         if (pos == -1) {
            pos = allocate(rlen,skip);
            blockCount = this.getBlockCount(pos,rlen);
         }
         else {
            blockCount = this.getBlockCount(pos,rlen);
            if ((pos+blockCount) > this.fileBlockCount) this.fileBlockCount = pos+blockCount;
         }
         record.setPos(pos);
         record.setBlockCount(blockCount);
         record.setChanged(true);
         recordCount++;
         smFileChange = true;
         cache.put(record);
      }
   }

   public int getWriteCount() {
      return this.writeCount;
   }

   public int getReadCount() {
      return this.readCount;
   }

   public int getRecordCount() {
      return this.recordCount;
   }

   /**
    * Forces the data file to disk and ignores any error.
    */
   public void sync() {
      try {
         this.file.getFD().sync();
      } catch (Exception e) {
      }
   }

   /**
    * Must be set before getRecord reads from disk, because it decodes every record loaded there.
    */
   public void setReader(RecordReader reader) {
      this.reader = reader;
   }
}
