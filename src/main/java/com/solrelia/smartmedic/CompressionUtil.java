/*
 * Closes file streams without throwing, and unpacks a zip archive into a directory. extractZip
 * walks the entries in order and drops any entry whose canonical path falls outside the
 * destination. It creates directories as needed and copies each file's bytes.
 */
package com.solrelia.smartmedic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class CompressionUtil {
    /**
     * Null-safe close; an IOException is printed and swallowed, so callers never see it.
     */
    public static void closeStream(FileInputStream stream) {
        try {
            if(stream != null) {
                stream.close();
            }
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeStream(FileOutputStream stream) {
        try {
            if(stream != null) {
                stream.close();
            }
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts each entry under destDir, making destDir and the parent folders as needed. An
     * IOException is printed and then rethrown to the caller.
     */
    public static void extractZip(String zipPath, String destDir) throws IOException {
        //create target location folder if not exist
        File dir = new File(destDir);
        if(!dir.exists()){
            dir.mkdirs();
        }

        byte[] buffer = new byte[1024];
        try{
            //get the zip file content
            FileInputStream fis = new FileInputStream(zipPath);
            ZipInputStream zis = new ZipInputStream(fis);

            //get the zipped file list entry
            ZipEntry ze = zis.getNextEntry();
            File baseDir = new File(destDir + File.separator);

            while(ze != null) {
                String fileName = ze.getName();
                File newFile = new File(destDir + File.separator + fileName);
                // Entries whose resolved path leaves destDir, such as a name with "../", are
                // closed and skipped, not written.
                if(!isInside(baseDir, newFile)) {
                    zis.closeEntry();
                    ze = zis.getNextEntry();
                    continue;
                }
                // Directory entries are created, and nothing is copied for them.
                if(ze.isDirectory()) {
                    newFile.mkdirs();
                    zis.closeEntry();
                    ze = zis.getNextEntry();
                    continue;
                }
                //create all non exists folders
                //else you will hit FileNotFoundException for compressed folder
                new File(newFile.getParent()).mkdirs();

                FileOutputStream fos = new FileOutputStream(newFile);
                int len;
                // Copies the current entry in 1 KB blocks; read returns -1 at the end of the
                // entry, which ends the loop.
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }

                fos.close();
                zis.closeEntry();
                ze = zis.getNextEntry();
            }

            zis.closeEntry();
            zis.close();
            fis.close();

        }catch(IOException ex){
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling from matching: with base /data/out, the path
        // /data/out2/x does not start with /data/out/ and is rejected.
        if(!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
