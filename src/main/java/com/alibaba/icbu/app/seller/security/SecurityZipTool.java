/*
 * Extracts zip archives into one target directory and copies bundled asset files into the app data
 * directory. Zips come from a folder on disk through unzipFolder, or from assets, which
 * moveAssetsFileToAppData first copies to app data before unzipFile extracts them. moveCheckIn
 * copies non-zip assets recursively instead. Entry names are stripped of ../, and resolved target
 * paths are checked by keepInside against their base directory, so a path landing outside it stops
 * the extraction with a ZipException.
 */
package com.alibaba.icbu.app.seller.security;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.icbu.app.seller.constants.AppConstants;
import com.alibaba.icbu.app.seller.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class SecurityZipTool {

    /**
     * Destination directory for extraction through unzipFolder and both loadZipFromAssets methods;
     * the constructor creates it if missing.
     */
    private String zipPath;

    public static final String CHAR_ERGODIC = "../";
    public static final String ZIP_SUFFIX = ".zip";

    public SecurityZipTool(String zipPath){
        this.zipPath = zipPath;
        File file = new File(this.zipPath);
        if (!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * Only regular files directly inside folderPath that end in .zip are extracted; subfolders are
     * not searched. A missing folder yields a null list, so nothing happens. A failure on one zip
     * is printed and the loop goes on to the next.
     */
    public void unzipFolder(String folderPath){
        File folder = new File(folderPath);
        String[] list=folder.list();
        int count = list != null ? list.length : 0;
        for(int i = 0; i < count; i++) {
            String name = list[i];
            File file = new File(folderPath+"/"+name);
            try {
                if (file.isFile()){
                    if (name.endsWith(ZIP_SUFFIX)){
                        unzipFile(file.getPath(),zipPath);
                    }
                }
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The zipPath parameter shadows the field: here it is the archive to read, and unzipPath is
     * where its entries go. It returns 0 whenever it returns normally, and errors surface as
     * IOException, including the ZipException from keepInside.
     */
    public int unzipFile(String zipPath,String unzipPath) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();

        Logger.d("PluginWebViewClient",unzipPath);
        while(entries.hasMoreElements()){
            ZipEntry entry = entries.nextElement();
            String realName = entry.getName();
            //required to avoid ../ in zip file
            realName = realName.replace(CHAR_ERGODIC,"");
            if(entry.isDirectory()){
                String aimPath = unzipPath + File.separator + realName;
                aimPath = new String(aimPath.getBytes("UTF-8"), "UTF-8");
                // The containment check throws before mkdir runs. mkdir creates only the last
                // level, and its result is not checked.
                keepInside(unzipPath, new File(aimPath));
                (new File(aimPath)).mkdir();
            }else{
                //required to avoid ../ in zip file
                realName = entry.getName();
                realName = realName.replace(CHAR_ERGODIC,"");
                // getRealFileName creates the parent directories and checks containment before the
                // output file is opened.
                File targetFile = getRealFileName(unzipPath,realName);
                InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                OutputStream fos = new BufferedOutputStream(new FileOutputStream(targetFile));

                byte[] buffer = new byte[1024];
                // Copy errors are printed and the loop moves on to the next entry rather than
                // rethrowing. The streams are closed only when the copy completes normally.
                try {
                    while(true){
                        int readlen=is.read(buffer);
                        if(readlen <= 0){
                            break;
                        }

                        fos.write(buffer, 0, readlen);
                        fos.flush();
                    }

                    is.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        zipFile.close();
        return 0;
    }

    /**
     * 从assets目录下加载zip包
     */
    public List<String> loadZipFromAssets(Context context,String assetPath) throws IOException {
        // Each .zip directly under assetPath is copied to app data, then extracted into zipPath.
        // The returned list holds the copies' paths in the order AssetManager.list gives them.
        AssetManager assetManager = context.getAssets();
        String fileList[] = assetManager.list(assetPath);
        List<String> loadedZipFiles = new ArrayList<String>();
        for (int i = 0; i < fileList.length; i++)
        {
            String assetFileName = fileList[i];
            if (assetFileName.endsWith(ZIP_SUFFIX))
            {
                String absolutePath = moveAssetsFileToAppData(assetFileName, assetManager.open(assetPath + File.separator + assetFileName));
                File file=new File(zipPath+"/"+assetFileName.substring(0,assetFileName.indexOf(".zip")));
                unzipFile(absolutePath,zipPath);
                loadedZipFiles.add(absolutePath);
            }
        }
        return loadedZipFiles;
    }

    /**
     * Copies and extracts one named asset, whatever its suffix, into zipPath.
     */
    public void loadZipFromAssets(Context context,String assetPath,String loadFileName) throws IOException
    {
        AssetManager assetManager = context.getAssets();
        String fileName = loadFileName;
        InputStream is = assetManager.open(assetPath + File.separator + fileName);

        String absolutePath = moveAssetsFileToAppData(fileName,is);
        unzipFile(absolutePath,zipPath);
    }

    /**
     * Maps a slash-separated entry name to a File under baseDir and creates its parent
     * directories. Each segment is cut at the first "--" unless that is where it starts, so
     * lib--v2/app--x.js becomes baseDir/lib/app. A name made only of slashes splits into no
     * segments, and baseDir itself is returned.
     */
    private File getRealFileName(String baseDir, String absFileName) throws IOException {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if(dirs.length>0){
            for (int i = 0; i < dirs.length - 1; i++) {
                String dir = dirs[i];

                // drop everything from "--" on
                int hackIndex = dir.indexOf("--");
                if (hackIndex > 0) {
                    dir = dir.substring(0, hackIndex);
                }

                try {
                    dir = new String(dir.getBytes("UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret,dir);
            }
            // The parent is checked before mkdirs so nothing is created outside baseDir, and the
            // full path is checked again once the last segment is added.
            keepInside(baseDir, ret);
            if(!ret.exists()){
                ret.mkdirs();
            }
            String dir = dirs[dirs.length - 1];
            try {

                int hackIndex = dir.indexOf("--");
                if (hackIndex > 0) {
                    dir = dir.substring(0, hackIndex);
                }
                dir = new String(dir.getBytes("UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret,dir);
            keepInside(baseDir, ret);
        }
        return ret;
    }

    /**
     * Refuses a path that resolves outside baseDir, as a zip entry holding ".." can.
     */
    private static void keepInside(String baseDir, File file) throws IOException {
        // Adding the separator to both sides stops a sibling such as /data/appx from passing as
        // inside /data/app. getCanonicalPath resolves .. and symlinks before the comparison, and
        // baseDir itself passes.
        String base = new File(baseDir).getCanonicalPath() + File.separator;
        if (!(file.getCanonicalPath() + File.separator).startsWith(base)) {
            throw new ZipException("Entry outside " + baseDir + ": " + file.getPath());
        }
    }

    /**
     * Copies the stream into the app data directory under fileName, which may contain subfolders,
     * and closes the input stream. It returns dataDir joined with fileName as given.
     */
    private String moveAssetsFileToAppData(String fileName, InputStream is) throws IOException
    {
        File dataDir = new File(AppConstants.FileConstants.APP_DATA_DIR + File.separator
                + "com.alibaba.icbu.app.seller" + File.separator);
        if (!dataDir.exists())
        {
            dataDir.mkdirs();
        }

        String filePath = dataDir.getPath() + File.separator + fileName;

        File targetFile = getRealFileName(dataDir.getPath() + File.separator ,fileName);
        Logger.d("PluginWebViewClient", targetFile.getPath() + " " + targetFile.isDirectory());
        OutputStream fos = new BufferedOutputStream(new FileOutputStream(targetFile));

        byte[] buffer = new byte[1024];
        while (true)
        {
            int readlen = is.read(buffer);
            if (readlen <= 0)
            {
                break;
            }

            fos.write(buffer, 0, readlen);
            fos.flush();
        }
        is.close();
        fos.close();

        return filePath;
    }

    /**
     * Walks the asset folder loadFileName recursively. Names with a dot are copied to app data
     * under their full asset path, names without one are treated as folders and entered, and .zip
     * files are skipped.
     */
    public void moveCheckIn(Context context,String loadFileName) throws IOException {
        AssetManager assetManager = context.getAssets();
        String fileList[] = assetManager.list(loadFileName);
        for (int i = 0; i < fileList.length; i++)
        {
            String assetFileName = fileList[i];
            if (assetFileName.endsWith(ZIP_SUFFIX)){
                continue;
            }
            if (assetFileName.contains(".")) {
                Logger.d("PluginWebViewClient", loadFileName + File.separator + assetFileName);
                String absolutePath = moveAssetsFileToAppData(loadFileName + File.separator + assetFileName, assetManager.open(loadFileName + File.separator + assetFileName));
                Logger.d("PluginWebViewClient", "path = " + absolutePath);
            }else{
                moveCheckIn(context,loadFileName + "/" + assetFileName);
            }
        }
        return;
    }
}
