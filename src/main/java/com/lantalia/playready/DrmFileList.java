package com.lantalia.playready;

import java.io.File;

/**
 * Helper class providing APIs to list files under a directory.
 *
 */
class DrmFileList {
    
    /**
     * Information related to a file under a directory.
     *
     */
    static class FileInfo {
        private String name;
        private String path;
        private long size;
        private boolean isDirectory;
        private File file;
        
        /**
         * The values are read once here, so later changes to the file are not reflected.
         * File.length() gives 0 for a missing file.
         */
        FileInfo(File file) {
            this.file = file;
            this.name = file.getName();
            this.path = file.getAbsolutePath();
            this.size = file.length();
            this.isDirectory = file.isDirectory();
        }

        String getName() {
            return name;
        }
        
        String getPath() {
            return path;
        }
        
        long getSize() {
            return size;
        }
        
        boolean isDirectory() {
            return isDirectory;
        }
        
        File getFile() {
            return file;
        }
        
        @Override
        public String toString() {
            return name + " (" + size + (isDirectory ? ", directory" : "") + ", " + path + ")";
        }
    }
    
    /**
     * Get list of file name under the given directory.
     * @param dirPath the path to list out.
     * @return list of file name under dirPath.
     */
    static String[] getFileNameList(String dirPath) {
        // Returns bare names, not paths, and never returns null. A missing path or a plain file
        // gives an empty array.
        File f = new File(dirPath);
        
        if (f.isDirectory() == false) {
            return new String[0];
        }

        // dir.list can return null.
        String[] list = f.list();
        
        // File.list() returns null on an I/O error.
        if (list == null) {
            list = new String[0];
        }
        
        return list;
    }
    
    /**
     * Get list of file under the given directory.
     * @param dirPath the path to list out.
     * @return list of file under dirPath.
     */
    static File[] getFileList(String dirPath) {
        File f = new File(dirPath);
        
        if (f.isDirectory() == false) {
            return new File[0];
        }

        // dir.listFiles can return null.
        File[] list = f.listFiles();
        
        if (list == null) {
            list = new File[0];
        }
 
        return list;
    }

    /**
     * Get list of fileInfo under the given directory.
     * @param dirPath the path to list out.
     * @return list of fileInfo under dirPath.
     */
    static FileInfo[] getFileInfoList(String dirPath) {
        // One entry per file, in listFiles() order, which is unspecified.
        File[] files = getFileList(dirPath);

        FileInfo[] infoList = new FileInfo[files.length];
        
        for (int i = 0; i < files.length; i++) {
            infoList[i] = new FileInfo(files[i]);
        }
        
        return infoList;
    }
    
}
