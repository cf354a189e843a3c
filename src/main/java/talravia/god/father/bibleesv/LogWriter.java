/*
 * A lazily created single instance that writes each log entry to logcat at error level and also to
 * its own file. The constructor creates the log directory under external storage once, and every
 * log call names a new file from the current time.
 */
package talravia.god.father.bibleesv;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class LogWriter {
    private static LogWriter instance = null;
    private String logDirPath;
    private String logDir = "/Android/data/.bible/Logs";

    LogWriter() {
        // 创建外部程序日志目录
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getPath() + logDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The trailing slash lets a file name be appended directly.
        logDirPath = dir.getPath() + '/';
    }

    public static LogWriter getInstance() {
        if (instance == null) {
            instance = new LogWriter();
        }

        return instance;
    }

    private String createLogFileName() {
        Date date = new Date();
        String strDate = date.toString();

        return strDate + ".log";
    }

    public void log(String tag, String msg) {
        try {
            Log.e(tag, msg);

            //不考虑日志文件大小，每条日志单独一个文件
            String filename = createLogFileName();

            // Date.toString has one-second resolution, so two entries within the same second share
            // a name and the later one replaces the file.
            try (FileOutputStream fout = new FileOutputStream(logDirPath + filename)) {
                StringBuilder sb = new StringBuilder();

                sb.append("Tag:").append(tag);
                sb.append(", Msg:").append(msg);

                byte[] bytes = sb.toString().getBytes();
                fout.write(bytes); //将数据写入文件中
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e) {

        }
    }
}
