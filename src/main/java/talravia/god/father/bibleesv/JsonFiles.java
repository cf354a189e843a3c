/*
 * Reads JSON objects from assets or from files under StorageUtils.rootPath, writes them back, and
 * offers small helpers for arrays and keys. Read and write failures are logged through MyApp and
 * reported as null or false; only removeAt throws.
 */
package talravia.god.father.bibleesv;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFiles {

    /**
     * Returns the first key in the object's iteration order, or null for an empty object.
     */
    public static String firstKey(JSONObject obj) {
        Iterator<String> keys = obj.keys();
        if (keys.hasNext()) {
            return keys.next();
        }

        return null;
    }

    public static JSONArray removeAt(JSONArray jsonArr, int index) throws JSONException {
        // Valid indexes are 0 to length - 1, so an empty array always throws.
        if(index < 0 || index > jsonArr.length() - 1) throw new IndexOutOfBoundsException();

        // A new array is built and the input is left unchanged, e.g. removing index 1 from [a, b,
        // c] gives [a, c].
        JSONArray updatedJsonArr = new JSONArray();
        for(int i=0, len=jsonArr.length(); i < len; i++) {
            if(i != index)
                updatedJsonArr.put(jsonArr.get(i));
        }

        return updatedJsonArr;
    }

    // 从名为assetName的asset中得到JSONObject
    // 返回构造的JsonObject,若失败,返回null
    public static JSONObject readAsset(AssetManager am, String assetName) {
        String jsonString;

        try (InputStream is = am.open(assetName)) {
            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);

            jsonString = new String(buffer, "UTF-8");

        } catch (IOException e) {
            MyApp.logError(e);
            return null;
        }

        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            MyApp.logError(e);
            return null;
        }
    }

    public static JSONObject readFile(String filePath) {
        String jsonString;

        try {
            // filePath is resolved relative to rootPath.
            File file = new File(StorageUtils.rootPath, filePath);
            FileInputStream stream = new FileInputStream(file);
            try {
                FileChannel fc = stream.getChannel();
                // The whole file is mapped read-only and decoded with the platform default
                // charset, unlike readAsset, which uses UTF-8.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                jsonString = Charset.defaultCharset().decode(bb).toString();
            }
            finally {
                // The finally block closes the stream even when mapping or decoding throws.
                stream.close();
            }

        } catch (IOException e) {
            MyApp.logError(e);
            return null;
        }

        // create JSONObject from jsonString
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            MyApp.logError(e);
            return null;
        }
    }

    public static boolean fillList(Vector<String> list,
                                   JSONObject obj, String key) {
        try {
            // The list is cleared first, so when this returns false it may be left empty or only
            // partly filled.
            list.clear();

            JSONArray arr = obj.getJSONArray(key);
            int len = arr.length();
            for (int i=0; i<len; i++) {
                list.add(arr.getString(i));
            }
            return true;
        } catch (JSONException e) {
            MyApp.logError(e);
            return false;

        }catch (Exception e) {
            MyApp.logError(e);
            return false;
        }
    }


    public static boolean writeFile(JSONObject jsonObj, String filePath) {
        try {
            File file = new File(StorageUtils.rootPath, filePath);
            // createNewFile throws IOException when the parent directory is missing, and that case
            // returns false.
            if (!file.exists()) {
                boolean ret = file.createNewFile();
                if (!ret) {
                    return false;
                }
            }

            String absolutePath = file.getAbsolutePath();
            // FileWriter replaces the whole file with the object's text, written in the default
            // charset.
            try (FileWriter filewriter = new FileWriter(absolutePath)) {
                filewriter.write(jsonObj.toString());
                filewriter.flush();
            }
            return true;
        }catch (IOException e) {
            MyApp.logErrorWithMessage(e,"SaveObjToFile, file:" + filePath);
        }

        return false;
    }

}
