package com.ucweb.union.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A queue of text records kept in files. Records are appended to the work file of this queue;
 * {@link #flush()} moves that file into the stash folder, where it waits until it is removed.
 * Queues sharing the folders are told apart by their name.
 */
public abstract class FileQueue {

    private final String    name;
    private final File      workFile;
    private final File      stashDir;

    protected FileQueue(String name, String workDir, String stashDir) {
        this.name       = name;
        this.workFile   = new File(workDir, name);
        this.stashDir   = new File(stashDir);
    }

    public final String getName() {
        return name;
    }

    /**
     * Append one record (a line) to the work file, then trim when {@link #shouldTrim(long)} asks for
     * it with the size of the work file.
     */
    public final synchronized void write(String record) {
        // The result is ignored; when the folder can't be made, opening the file fails into the
        // catch.
        workFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(workFile, true)) {
            // The record is not escaped: one holding a newline ends up as several lines.
            out.write((record + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // a work file that can't be written is dropped
            evictFiles(new File[]{workFile});
        }

        // Runs after a failed write too; length is 0 when the work file does not exist.
        if (shouldTrim(workFile.length())) {
            trimFiles();
        }
    }

    /**
     * Move the work file, if any, into the stash folder under a new name.
     */
    public final synchronized void flush() {
        if (workFile.exists()) {
            stashDir.mkdirs();
            File  target;
            // Millisecond stamp, bumped until unused: two flushes of queue q at stamp 1000 give
            // q.1000 and q.1001.
            long  stamp     = System.currentTimeMillis();
            do {
                target      = new File(stashDir, name + "." + stamp++);
            } while (target.exists());
            // The result is ignored: if the move fails, the work file stays and later records go
            // on appending to it.
            workFile.renameTo(target);
        }
    }

    /**
     * @return the stashed files of this queue, in a new list
     */
    public final synchronized List<File> getFiles() {
        List<File>  files   = new ArrayList<>();
        // Null when the stash folder does not exist yet, which gives an empty list.
        File[]      all     = stashDir.listFiles();
        if (all != null) {
            for (File file : all) {
                // The dot keeps queue a from taking files of queue ab, such as ab.1000.
                if (file.getName().startsWith(name + ".")) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Deletes whatever file is given; false when it was not deleted.
     */
    public final boolean remove(File file) {
        return file.delete();
    }

    /**
     * Size is the work file's length in bytes after each write.
     */
    protected abstract boolean shouldTrim(long size);

    protected abstract void trimFiles();

    /**
     * write passes the work file when writing to it fails, and ignores the returned file.
     */
    protected abstract File evictFiles(File[] files);
}
