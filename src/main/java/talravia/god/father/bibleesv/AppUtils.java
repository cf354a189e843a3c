/*
 * Static helpers used across the app, grouped loosely: random numbers and hashing, theme colors,
 * screen capture to external storage, collection and array conversion, orientation, local
 * broadcasts, launcher shortcuts, clipboard, and queries about locale, network and versions.
 * Several depend on shared static state that must be set first: MyApp.appContext, MyApp.instance
 * and StorageUtils.rootPath. Failures are mostly logged through MyApp and returned as null or
 * false instead of thrown.
 */
package talravia.god.father.bibleesv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {
    /**
     * Returns a value in the inclusive range min..max, e.g. (1, 6) gives nextInt(6) + 1, so 1 to
     * 6; a range wider than Integer.MAX_VALUE makes the bound overflow to a non-positive number,
     * and nextInt then throws.
     */
    public static int randomInt(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        // A new generator is seeded from the clock on each call, so calls within the same
        // millisecond return the same number.
        Random r = new Random(System.currentTimeMillis());
        return r.nextInt((max - min) + 1) + min;
    }

    // 取得主题样式中指定属性的颜色
    public static int getThemeColor(Context context, int dayStyleId, int attr) {
        // Resolves attr as defined by the style dayStyleId; 0 is returned when the style does not
        // define a color for it.
        TypedArray arr = context.getTheme().obtainStyledAttributes(dayStyleId,
                new int[] {attr});
        int bgColor = arr.getColor(0, 0);
        // The TypedArray goes back to a shared pool here and must not be read afterwards, so the
        // color is copied out first.
        arr.recycle();
        return bgColor;
    }
    
    /**
     * Captures the activity's whole window into a JPEG under rootPath and returns its full path,
     * or null if any step fails.
     */
    public static String takeScreenshot(Activity act) {
           Date now = new Date();
           Random rm = new Random();
           // A random suffix of 0 to 19 makes a collision between two shots in the same second
           // less likely.
           int i = rm.nextInt(20);

           android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss:SS", now);
           String fileName = now.toString() + "-" + Integer.toString(i);

           // image naming and path  to include sd card  appending name you choose for file
           StorageUtils.makeDir("/biblece");
           // makeDir creates only one level, so the parent directory is made on the line before.
           StorageUtils.makeDir("/biblece/screenshot/");
           
         try {
        	   String path = StorageUtils.rootPath + "/biblece/screenshot/" + fileName + ".jpg";

               // create bitmap screen capture
               View v1 = act.getWindow().getDecorView().getRootView();
               // The drawing cache is switched on only while the bitmap is built from it.
               v1.setDrawingCacheEnabled(true);
               Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
               v1.setDrawingCacheEnabled(false);

               File imageFile = new File(path);

               try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                   int quality = 100;
                   // JPEG at quality 100 keeps the most detail at the cost of file size.
                   bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                   outputStream.flush();
               }

               return path;
           } catch (Throwable e) {
                 MyApp.logError(e);
           }

         return null;
       }

    /* *
     * 获取字符串的md5值
     *
     * @param str     待加密字符串
     */
    public static final String md5(String str) {
        // The text is turned into bytes with the platform's default charset, so the hash depends
        // on that charset.
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后更新,然后完成摘要计算
            byte[] results = md5.digest(str.getBytes());
            // 将得到的字节数组变成字符串返回
            StringBuilder sb = new StringBuilder();
            for (byte result : results) {
                // Masking with 0xFF turns a signed byte into 0..255, e.g. -1 becomes "ff" rather
                // than "ffffffff".
                String s = Integer.toHexString(result & 0xFF);
                // Pads to two digits, e.g. 10 gives "a", then "0a", so the result is always 32
                // lowercase hex characters.
                while (s.length() < 2) {
                    s = "0" + s;
                }

                sb.append(s);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            MyApp.logError(e);
        }

        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

    public static ArrayList<Integer> toIntegerList(int[] array) {
        ArrayList<Integer> list = new ArrayList<Integer>();     
        for (int i : array){
            list.add(i);           
        }

        return list;
    }

    public static <T extends Comparable<? super T>>
    List<T> sortedList(Collection<T> c) {
        // The input is copied, so the caller's collection is left unchanged; the sort is stable
        // and uses natural order.
        List<T> list = new ArrayList<T>(c);
        java.util.Collections.sort(list);

        return list;
    }

    // 设置当前屏幕方向
    // 竖屏，或由用户决定方向
    public static void setOrientation(Activity act, boolean isPortrait) {
        // SCREEN_ORIENTATION_USER lets the device's rotation setting decide instead of the sensor
        // alone.
        act.setRequestedOrientation(isPortrait?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    // 注册本地系统广播
    public static void registerLocalReceiver(BroadcastReceiver receiver,
                                                   int actionResId) {
        // Without an application context the receiver is silently not registered.
        if(MyApp.appContext == null) return;

        String action = MyApp.appContext.getString(actionResId);
        LocalBroadcastManager bcastManager =
                LocalBroadcastManager.getInstance(MyApp.appContext);

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // Only intents sent through LocalBroadcastManager in this process reach the receiver, not
        // system broadcasts.
        bcastManager.registerReceiver(receiver, filter);
    }

    // 添加快捷方式
    public static void addShortcut(Context c) {
        // Asks the launcher through a broadcast to add a home-screen icon; whether it is created
        // is up to the launcher.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                c.getString(R.string.shortcutname));

        shortcut.putExtra("duplicate", false); //不允许重复创建
        //快捷方式的图标
        Intent.ShortcutIconResource iconRes =
                Intent.ShortcutIconResource.fromContext(c.getApplicationContext(),
                        R.mipmap.ic_l);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        //快捷方式的动作
        Intent appIntent = new Intent(c.getApplicationContext(),
                SplashScreenActivity.class);

        // Tapping the shortcut opens SplashScreenActivity.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
        c.sendBroadcast(shortcut);
    }

    // 复制内容到剪贴板
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(clip);
    }

    public static boolean isChineseLocale() {
        Locale current = Locale.getDefault();
        String lang = current.getLanguage();

        // getLanguage returns only the language part, so every Chinese locale, for example zh_TW,
        // gives "zh" and true.
        return (lang.equals("zh-CN")||lang.equals("zh"));
    }

    public static byte[] bitmapToPng(Bitmap bm, boolean isRecycle){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  //bm is the bitmap object
        // Recycling happens after compressing, and the caller must not draw the bitmap again once
        // it is recycled.
        if(isRecycle){
            bm.recycle();
        }
        byte[] b= baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * A null element throws NullPointerException when it is unboxed.
     */
    public static int[] toIntArray(Integer[] in) {
        int[] out = new int[in.length];
        for (int i=0; i<in.length; i++)
            out[i] = in[i];

        return out;
    }

    // 获取设备ID
    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static boolean hasNetwork() {
        try {
            // Returns true whenever the name resolves; the DNS lookup blocks, and any exception,
            // such as one thrown when it runs on the main thread, gives false.
            return !InetAddress.getByName("baidu.com").equals("");
        }catch (Exception e) {
            return false;
        }
    }

    // 取得应用版本号
    public static String getAppVersion() {
        try{
            // Requires MyApp.instance to be set; returns null if the package cannot be found.
            PackageManager pm = MyApp.instance.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(MyApp.instance.getPackageName(), 0);

            return pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 取得操作系统版本号
    public static String getOsVersion() {
        // For example, API level 28 gives "Android 28".
        return "Android " + Integer.toString(Build.VERSION.SDK_INT);
    }
}
