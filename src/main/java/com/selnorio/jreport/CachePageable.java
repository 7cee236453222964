/*
 * Keeps each page's painter and format in its own serialized file under a ".jreport" folder in the
 * user's home directory, while the in-memory list holds only the file paths. Each append and
 * setPage call serializes a CachedPage and records its path. Each getPageFormat and getPrintable
 * call reads the file and deserializes it again, so it returns new objects. Finalization deletes
 * every file still listed.
 */
package com.selnorio.jreport;

import com.selnorio.common.internal.ByteUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class CachePageable extends Book {

    /**
     * Set once by the static block and always ending in the separator, so saveEntry can append a
     * key directly to form a path.
     */
    private static String cacheDir;
    /**
     * File paths in page order; a path's position is its page index.
     */
    private Vector pages = new Vector();

    static {

        //retrieve user dir //
        String defaultDir = null;
        try {
            // If reading "user.home" throws, the absolute path of the working directory is used
            // instead.
            defaultDir = System.getProperty("user.home");
        } catch (Throwable th) {
            defaultDir = new File(".").getAbsolutePath();
        }

        String fileSep = "/";

        try {
            fileSep = System.getProperty("file.separator");
        } catch (Throwable th) {
        }

        try {
            cacheDir = defaultDir + fileSep + ".jreport" + fileSep;

            File dir = new File(cacheDir);
            if (!dir.exists()) {
                // Only the last folder level is created and any failure is ignored, so a missing
                // folder shows up later as a write error in saveEntry.
                dir.mkdir();
            }

        } catch (Throwable th) {
        }

    }

    public CachePageable() {
    }

    protected void finalize() throws Throwable {
        for (int i = 0; i < pages.size(); i++) {
            String fileName = (String) pages.get(i);
            deleteFile(fileName);
            System.out.println("deleted cache..." + fileName);
        }
    }

    private String createKey(Object obj) {
        // Joins the entry's hash, the current milliseconds and a random value below 1000; for a
        // hash of 42 the key looks like "42_<millis>_<random>". The random part keeps keys apart
        // when two pages are saved in the same millisecond.
        return obj.hashCode() + "_" + (new Date().getTime()) + "_" + (Math.random() * 1000);
    }

    public void setPage(int index, Printable painter, PageFormat format) throws IndexOutOfBoundsException {
        // The new file is written before the old path is replaced and its file deleted.
        String key = saveEntry(new CachedPage(painter, format));
        String old = (String) pages.get(index);
        pages.setElementAt(key, index);
        deleteFile(old);
    }

    public void append(Printable painter, PageFormat format) {
        String key = saveEntry(new CachedPage(painter, format));
        pages.add(key);
    }

    public void append(Printable painter, PageFormat format, int numPages) {
        // Multi-page append always throws; pages can only be added one at a time.
        throw new RuntimeException("Unsupported method.");
    }

    public int getNumberOfPages() {
        return pages.size();
    }

    public PageFormat getPageFormat(int index) throws IndexOutOfBoundsException {
        // Each call reads and deserializes the whole page file.
        return loadEntry((String) pages.get(index)).getPageFormat();
    }

    public Printable getPrintable(int index) throws IndexOutOfBoundsException {
        return loadEntry((String) pages.get(index)).getPrintable();
    }

    /**
     * A write error is logged and thrown, so no page is kept whose file could not be written.
     */
    private String saveEntry(CachedPage entry) {
        String key = createKey(entry);
        // The key now becomes a full file path, and that path is what pages stores.
        key = cacheDir + key;

        byte[] bytes = ByteUtil.getByteFromObject(entry);
        try (FileOutputStream fos = new FileOutputStream(key)) {
            fos.write(bytes);
        } catch (Throwable th) {
            AtDebug.debug(th);
            throw new RuntimeException("Cannot write cached page " + key, th);
        }

        return key;
    }

    private void deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Reads the whole file in 5 KB chunks. A read error is logged and thrown.
     */
    private CachedPage loadEntry(String key) {
        byte[] bytes = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(key);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buff[] = new byte[5 * 1024];
            int got = 0;
            // read may return fewer bytes than the buffer holds, so only got bytes are copied; the
            // loop ends when read returns -1.
            while ((got = fis.read(buff)) != -1) {
                baos.write(buff, 0, got);
            }

            //close streams
            fis.close();
            baos.close();

            bytes = baos.toByteArray();

        } catch (Throwable th) {
            AtDebug.debug(th);
            throw new RuntimeException("Cannot read cached page " + key, th);
        }
        return (CachedPage) ByteUtil.getObjectFromBytes(bytes);
    }

    /**
     * Static nested class holding one page's painter and format, so it serializes without the
     * CachePageable around it.
     */
    static class CachedPage implements Serializable {

        private Printable painter;
        private PageFormat format;
        private String name;

        public CachedPage(Printable painter, PageFormat format) {
            this.painter = painter;
            this.format = format;
        }

        public Printable getPrintable() {
            return painter;
        }

        public PageFormat getPageFormat() {
            return format;
        }
    }
}
