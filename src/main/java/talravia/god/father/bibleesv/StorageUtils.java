/*
 * Resolves file and directory names against the shared static rootPath, which must be set before
 * fileExists or makeDir is used. assetExists works by opening and closing the asset.
 */
package talravia.god.father.bibleesv;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageUtils {
    public static String rootPath;

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean assetExists(AssetManager am, String filename) {
        try {
            am.open(filename).close();
            return true;

        } catch (IOException e) {
            return false;

        }
    }

    public static boolean fileExists(String fileName) {
        File file = new File(rootPath, fileName);
        return file.exists();
    }

    // 根据路径创建目录，路径直接拼接在rootPath之后
    public static boolean makeDir(String pathName) {
        // Plain concatenation, so pathName must start with a slash, e.g. "/biblece".
        pathName = rootPath + pathName;
        File file = new File(pathName);

        // 目录已存在时返回true
        if (!file.exists()) {
            // mkdir creates only the last level; a missing parent makes it fail, which is logged
            // and returns false.
            boolean result = file.mkdir();
            if (!result)
                MyApp.logEvent("LOG", "Runtime",
                    String.format("mkdir failed. path:%s", file.getAbsolutePath()));

            return result;
        }

        return true;
    }
}
