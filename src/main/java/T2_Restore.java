/*
 * Restores a zipped backup into the dbs directory of the MyDB install. The install directory is
 * found by starting from the working directory and walking up until MyDB.class is found. main
 * requires exactly one argument, the zip path relative to that install directory. run then
 * extracts each entry to dbs/<entry name>, after checking that the resolved path stays inside dbs.
 * Any file it would overwrite is first rotated to .old, and the earlier .old to .old.old. One read
 * buffer is shared by all entries, and a failure in one entry is printed without stopping the
 * others.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class T2_Restore {
    public static void main(String[] args)
    {
        // Anything other than exactly one argument prints the usage text and exits with status 1.
        if( args==null || args.length!=1 )
        {
            System.out.println("Usage: java T2_Restore xyzBkpZipFile");
            System.out.println("If you has run T1_Backup, "
                            + "this command will be:");
            System.out.println("java T2_Restore Backup/myBKP.zip");
            System.exit(1);
        }
        
        System.out.println("Before run T2_Restore, please ensure you "
                                        + "have stopped the server!!!");
        
        // The printed reminder is the only step taken about the server; nothing here checks
        // whether the server is running.
        new T2_Restore().run(args);
    }
    
    private void run(String[] args)
    {
        String bkpZFName = args[0];
        //which is the install Dir?!
        FileInputStream freader = null;
        ZipInputStream zreader = null;
        byte[] buf = null;

        try
        {
            // This File is used only to get an absolute path in the working directory;
            // constructing it creates nothing on disk.
            File tmpFile = new File("^$$*&&text*!#!#.txt");
            //MyDB Install Dir, parent Dir which includes subDir--dbs
            String absPath = tmpFile.getAbsolutePath();
            System.out.println("absPath=" + absPath);
            // Cutting at the last separator turns /a/b/<name> into /a/b, the directory where the
            // search for MyDB.class starts.
            int nSep = absPath.lastIndexOf(File.separator);
            String abPath = null;
            if( nSep == -1 ) {
                abPath = absPath;
            }
            else {
                abPath = absPath.substring(0, nSep);
            }
            System.out.println("abPath=" + abPath);
            
            
            File abPFile = new File(abPath
                                    + File.separator
                                    + "MyDB.class");
            // Each pass moves up one level; for example /a/b becomes /a, then the empty string
            // (the root check), and then nSep is -1, which ends the loop. absPath.substring works
            // here because abPath is always a prefix of absPath.
            while( !abPFile.exists() && nSep!=-1 )
            {
                nSep = abPath.lastIndexOf(File.separator);
                if( nSep == -1 ) {
                    abPath = absPath;
                }
                else {
                    abPath = absPath.substring(0, nSep);
                }
                System.out.println("abPath=" + abPath);
            
                
                abPFile = new File(abPath
                                    + File.separator
                                    + "MyDB.class");
            }
            
            try {
                // File.delete just returns false when no such file exists, so this is harmless
                // either way.
                tmpFile.delete();
            }
            catch(Exception e) {}

            // If the walk reached the top without finding MyDB.class, the restore stops with
            // status 1.
            if( !abPFile.exists() ) {
                System.out.println("Exit! I can not find MyDB install Dir!");
                System.exit(1);
            }
            
            // mkdir creates dbs only when its parent exists, which is the install directory just
            // found.
            File subDBDir = new File(abPath
                                    + File.separator 
                                    + "dbs");
            if( !subDBDir.exists() ) {
                subDBDir.mkdir();
            }

            // The zip path is resolved against the install directory, not the working directory,
            // so Backup/myBKP.zip means <install>/Backup/myBKP.zip.
            File bkpZipFile = new File(abPath
                                    + File.separator + bkpZFName);
            if( !bkpZipFile.exists() )
            {
                System.out.println("Fail, Exit! File not found: bkpZFName");
                System.exit(1);
            }
            
            
            //extract every entry of the zip file into the dbs dir
            freader = new FileInputStream(bkpZipFile);            
            //zReader
            zreader = new ZipInputStream(freader);
            // getNextEntry moves the stream to the start of the next entry's data, and returns
            // null after the last entry.
            for( ZipEntry zentry = zreader.getNextEntry(); zentry != null;
                            zentry = zreader.getNextEntry()) {
                //not attributes!
                String entryName=zentry.getName();
                //It's a file, so write all data to one file.
                FileOutputStream fouts = null;
                
                try {
                    //one file, to possition path
                    String fileName = abPath
                                        + File.separator
                                        + "dbs"
                                        + File.separator
                                        + entryName;
                    System.out.println("fileName=" + fileName);

                    //the entry must stay inside the dbs dir
                    String dbsPath = subDBDir.getCanonicalPath() + File.separator;
                    if( !new File(fileName).getCanonicalPath().startsWith(dbsPath) ) {
                        throw new IOException("Entry is outside the dbs dir: " + entryName);
                    }
                    
                    //make parent dir.
                    int nn = fileName.lastIndexOf(File.separator);
                    if( nn != -1 )
                    {
                        //make parent dir.
                        String parDir = fileName.substring(0, nn);
                        System.out.println("parDir=" + parDir);
                        
                        File parentDir = new File(parDir);
                        if( !parentDir.exists() ) {
                            parentDir.mkdirs();
                        }
                    }

                    //a directory entry has no data: it only makes its folder
                    if( zentry.isDirectory() ) {
                        new File(fileName).mkdirs();
                        continue;
                    }

                    //check if old file exist
                    File oFile = new File(fileName);
                    if( oFile.exists() ) {
                        File ooFile =
                            new File(fileName + ".old.old");
                        if( ooFile.exists() )
                        {
                            ooFile.delete();
                        }
                        File oldFile = new File(fileName + ".old");
                        if( oldFile.exists() ) {
                            oldFile.renameTo(ooFile);
                        }
                        oFile.renameTo(oldFile);
                    }

                    fouts = new FileOutputStream(new File(fileName));

                    // The 102400-byte buffer is allocated on the first entry and reused for every
                    // later entry.
                    if( buf == null ) {
                        buf = new byte[1024*100];
                    }

                    long ret, allret = 0;
                    while (true)
                    {
                        // On a ZipInputStream, read returns -1 at the end of the current entry,
                        // not the end of the zip; allret totals the bytes written for this entry.
                        ret = zreader.read(buf);
                        if ( ret < 0 ) {
                            System.out.println("at last, ret=" + allret);
                            break;
                        }

                        //write to file
                        fouts.write(buf, 0, (int)ret);
                        allret += ret;
                    }
                }
                catch(Exception e) {
                    // An error while writing one entry is printed, and the loop still closes the
                    // output and moves on to the next entry.
                    e.printStackTrace();
                }
                if( fouts != null )
                {
                    try {
                        fouts.close();
                    }
                    catch(Exception e) {}
                    fouts = null;
                }
                // Closing the entry skips any unread data, so the next getNextEntry starts
                // cleanly.
                zreader.closeEntry();
            }
            zreader.closeEntry();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        // The streams are closed outside the try, each with null guards and its own catch, so they
        // are released even after a failure.
        if( freader != null )
        {
            try {
                freader.close();
            }
            catch(Exception e) {}
            freader = null;
        }
        if( zreader != null )
        {
            try {
                zreader.close();
            }
            catch(Exception e) {}
            zreader = null;
        }
    }
}
