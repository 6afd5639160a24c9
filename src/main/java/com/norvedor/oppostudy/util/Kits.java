/*
 * Static helpers for an Android app: API-level checks, int, boolean and bit-flag conversions,
 * argument checks that throw IllegalArgumentException, file and stream copying, ZIP extraction,
 * MD5 hashing, soft keyboard control and bitmap loading. For bitmaps, read_bitmap or
 * read_bitmap_from decodes the file, calls getExifInfo to read the JPEG orientation tag, and
 * passes the result to rotate_bitmap, which turns the image by the EXIF degree. The class holds no
 * state and its constructor is private, so it is only used through its static methods. Most file
 * and stream helpers catch IOException, print the stack trace and return normally, so callers
 * learn of a failure only through a null or false result, or not at all.
 */
package com.norvedor.oppostudy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Android平台相关函数集合体
 * 
 */
public final class Kits
{
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private Kits()
    {
    }

    /**
     * 版本V5.x以上
     * 
     */
    @SuppressLint("NewApi")
    public static boolean isVersionV5x()
    {
        // LOLLIPOP is API 21, so this is true on Android 5.0 and later.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * 版本V5.x以下
     * 
     */
    @SuppressLint("NewApi")
    public static boolean isVersionV4x()
    {
        // Exact complement of isVersionV5x: true only below API 21.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * int转boolean
     * 
     * @param value
     */
    public static boolean int2bool(int value)
    {
        // Any nonzero value, negatives included, maps to true; for example -1 gives true and only
        // 0 gives false.
        return (value != 0);
    }

    /**
     * boolean转int(真为1假为0)
     * 
     * @param value
     */
    public static int bool2int_10(boolean value)
    {
        return value ? 1 : 0;
    }

    /**
     * boolean转int(真为0假为1)
     * 
     * @param value
     */
    public static int bool2int_01(boolean value)
    {
        return value ? 0 : 1;
    }

    /**
     * boolean转用户定义值(真为v1假为v2)
     * 
     * @param c
     */
    public static int bool2int_vv(boolean c, int v1, int v2)
    {
        return c ? v1 : v2;
    }

    /**
     * 输出设备基本信息
     * 
     * @param res
     */
    public static void print_device_info(Resources res, String tag)
    {
        // A null Build field prints as the text null rather than throwing.
        boolean isDebugable = true;
        if (isDebugable)
        {
            DisplayMetrics dm = res.getDisplayMetrics();
            Log.i(tag, "density: " + dm.density);
            Log.i(tag, "densityDpi: " + dm.densityDpi);
            Log.i(tag, "widthPixels: " + dm.widthPixels);
            Log.i(tag, "heightPixels: " + dm.heightPixels);
            Log.i(tag, "host: " + String.valueOf(android.os.Build.HOST));
            Log.i(tag, "model: " + String.valueOf(android.os.Build.MODEL));
            Log.i(tag, "brand: " + String.valueOf(android.os.Build.BRAND));
            Log.i(tag, "device: " + String.valueOf(android.os.Build.DEVICE));
            Log.i(tag, "display: " + String.valueOf(android.os.Build.DISPLAY));
            Log.i(tag, "product: " + String.valueOf(android.os.Build.PRODUCT));
            Log.i(tag, "hardware: " + String.valueOf(android.os.Build.HARDWARE));
            Log.i(tag, "bootloader: " + String.valueOf(android.os.Build.BOOTLOADER));
            Log.i(tag, "fingerprint: " + String.valueOf(android.os.Build.FINGERPRINT));
            Log.i(tag, "manufacturer: " + String.valueOf(android.os.Build.MANUFACTURER));
        }
    }

    /**
     * StrictMode打开后，系统在发生慢操作时，在Logcat会有提示，且屏闪
     * 
     */
    public static void openStrictMode()
    {
        // The thread policy flags disk reads and writes, network access and custom slow calls on
        // the calling thread only, logging each one and flashing the screen, so call this from the
        // thread to be watched.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectCustomSlowCalls().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog().penaltyFlashScreen().build());
        // The VM policy applies process-wide and logs SQLite objects and Closeable objects that
        // are garbage collected without being closed.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog()
                .build());
    }

    /**
     * 断言字符串合法
     * 
     * @param str
     * @param msg
     */
    public static void assert_string(String str, String msg)
    {
        // Null and empty both fail; a string of spaces passes, because only the length is checked.
        if (str == null || str.length() == 0)
        {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 断言某值等于空
     * 
     * @param obj
     * @throws IllegalArgumentException
     */
    public static void assert_null(Object obj, String msg)
    {
        if (obj != null)
        {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 断言某值不为null
     * 
     * @param obj
     * @param msg
     */
    public static void assert_nonull(Object obj, String msg)
    {
        if (obj == null)
        {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 断言在大于0
     * 
     * @param value
     */
    public static void assert_positive(int value, String msg)
    {
        // Zero fails as well as negatives, so value must be at least 1.
        if (value <= 0)
        {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 断言相等
     * 
     * @param value
     */
    public static void assert_equal(int input, int value, String msg)
    {
        if (input != value)
        {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 断言逻辑成立
     * 
     * @param value
     */
    public static void assert_bool(boolean value, String msg)
    {
        if (value == false)
        {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 断言文件存在
     * 
     * @param file
     */
    public static void assert_file(File file, String msg)
    {
        // file must be non-null; a null file throws NullPointerException from exists() instead of
        // IllegalArgumentException.
        if (file.exists() == false)
        {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 增加标记
     * 
     * @param flags
     * @param flag
     */
    public static int add_flag(int flags, int flag)
    {
        // Setting a bit that is already set leaves flags unchanged; flag may hold several bits,
        // for example flags 0b0100 with flag 0b0011 gives 0b0111.
        return flags | flag;
    }

    /**
     * 删除标记
     * 
     * @param flags
     * @param flag
     */
    public static int remove_flag(int flags, int flag)
    {
        // Clears every bit of flag and keeps the rest: flags 0b0111 with flag 0b0011 gives 0b0100.
        // Bits of flag that are absent from flags have no effect.
        return ~flag & flags;
    }

    /**
     * 判断是否有标记
     * 
     * @param flags
     * @param flag
     */
    public static boolean have_flag(int flags, int flag)
    {
        // True if any bit of flag is set, not all of them: flags 0b0100 with flag 0b0110 gives
        // true. A flag of 0 always gives false.
        return ((flags & flag) != 0);
    }

    /**
     * 判断是否jpeg文件
     * 
     * @param uri
     */
    public static boolean is_jpeg_file(String uri)
    {
        boolean ok = false;

        // The suffix runs from the last dot to the end, so "a.jpg" and "a.b.jpg" both give
        // ".jpg" and match. A dot at index 0 counts as no suffix.
        int index = uri.lastIndexOf('.');
        if (index > 0)
        {
            String suffx = uri.substring(index);
            if (suffx.equalsIgnoreCase(".jpg") == true || suffx.equalsIgnoreCase(".jpeg") == true)
            {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * 判断是否png文件
     * 
     * @param uri
     */
    public static boolean is_png_file(String uri)
    {
        boolean ok = false;

        // Same suffix rule as is_jpeg_file: the text from the last dot, compared
        // case-insensitively, so "A.PNG" matches and ".png" alone does not.
        int index = uri.lastIndexOf('.');
        if (index > 0)
        {
            String suffx = uri.substring(index);
            if (suffx.equalsIgnoreCase(".png") == true)
            {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * 获取EXIF信息
     * 
     * @param filepath
     */
    public static ExifInfo getExifInfo(String filepath)
    {
        ExifInterface exif = null;
        try
        {
            // Only paths with a JPEG suffix are read; any other path leaves exif null, so the
            // method returns null without opening the file.
            if (Kits.is_jpeg_file(filepath))
            {
                exif = new ExifInterface(filepath);
            }
        }
        catch (IOException ex)
        {
            // A read failure is printed and also ends in a null result.
            ex.printStackTrace();
        }

        ExifInfo info = null;
        if (exif == null)
        {
            info = null;
        }
        else
        {
            // Width and height come from the EXIF tags rather than from decoding, so they read as
            // 0 when the tags are absent.
            info = new ExifInfo();

            // 图片宽度
            info.width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);

            // 图片高度
            info.height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

            // 显示方向
            info.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // A missing tag reads as ORIENTATION_UNDEFINED (0), which matches no case here. The
            // flip, transpose and transverse orientations map to degree 0, so they are never rotated.
            switch (info.orientation)
            {
                case ExifInterface.ORIENTATION_NORMAL:
                    info.degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    info.degree = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    info.degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    info.degree = 90;
                    break;

                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    info.degree = 0;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    info.degree = 0;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    info.degree = 0;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    info.degree = 0;
                    break;
            }

            Log.e("Kits", "ExifInfo: " + info.toString());
        }
        return info;
    }

    /**
     * 创建位图，位图结构是ARGB_8888
     * 
     * @param size
     */
    public static Bitmap create_bitmap(int size)
    {
        // Square bitmap of size by size at 4 bytes per pixel, so size 512 needs 1 MiB; size must
        // be positive or createBitmap throws.
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * 位图旋转
     * 
     * @param bm
     */
    private static Bitmap rotate_bitmap(Bitmap bm, ExifInfo info)
    {
        // Returns bm itself when degree is 0. For 90, 180 or 270 it returns a new rotated bitmap
        // and recycles bm, so callers must use only the returned bitmap.
        Bitmap newbm = bm;
        if (info.degree != 0)
        {
            int width = newbm.getWidth();
            int height = newbm.getHeight();
            Matrix matrix = new Matrix();
            if (info.degree == 270)
            {
                // Degree 270 is applied as -90, which is the same turn as +270.
                matrix.postRotate(-90, width / 2, height / 2);
            }
            else if (info.degree == 90)
            {
                matrix.postRotate(90, width / 2, height / 2);
            }
            else if (info.degree == 180)
            {
                matrix.postRotate(180, width / 2, height / 2);
            }
            // Filtering is on for smoother edges, and the output is sized to the rotated bounds,
            // so a 4000x3000 image turned 90 or 270 degrees comes back 3000x4000 whatever the
            // pivot.
            newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

            // Frees the source pixels at once; any other reference to bm is no longer usable.
            bm.recycle();
        }
        return newbm;
    }

    /**
     * 读取位图
     * 
     * @param filepath
     * @param desire_size
     */
    public static Bitmap read_bitmap(String filepath, int desire_size)
    {
        // Stays null when the file does not exist.
        Bitmap bm = null;
        File file = new File(filepath);
        if (file.exists() == true)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the header to fill outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            int width_high = options.outWidth;
            int height_high = options.outHeight;

            // 计算缩放比例
            int min_high = Math.min(width_high, height_high);
            // The shorter side sets the scale. Example: a 4000x3000 image with desire_size 500
            // gives round(3000/500.0)=6, and the loop doubles i through 1, 2, 4, 8 until it is not
            // below 6, so inSampleSize is 8 and the decode is 500x375. Rounding up to a power of
            // two can make the result smaller than desire_size; a desire_size at or above the
            // shorter side decodes at full size.
            if (desire_size < min_high)
            {
                int scalor = (int) Math.round(min_high * 1.0 / desire_size);
                int i = 1;
                while (i < scalor)
                {
                    i <<= 1;
                }
                options.inSampleSize = i;
            }
            else
            {
                options.inSampleSize = 1;
            }
            // Reset so that the second decode allocates pixels at the chosen inSampleSize.
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(filepath, options);
            // EXIF is read from the file, not from the decoded bitmap, and only for .jpg and .jpeg
            // names, so other formats come back unrotated.
            ExifInfo info = Kits.getExifInfo(filepath);
            if (info != null)
            {
                bm = rotate_bitmap(bm, info);
            }
        }
        else
        {
            Log.e("read_bitmap", "not found: " + filepath);
        }

        return bm;
    }

    /**
     * Full-resolution form of read_bitmap: it decodes without sampling, applies the same EXIF
     * rotation, and returns null for a missing file.
     */
    public static Bitmap read_bitmap_from(String filepath)
    {
        Bitmap bm = null;
        File file = new File(filepath);
        if (file.exists() == true)
        {
            bm = BitmapFactory.decodeFile(filepath);
            ExifInfo info = Kits.getExifInfo(filepath);
            if (info != null)
            {
                bm = rotate_bitmap(bm, info);
            }
        }
        else
        {
            Log.e("read_bitmap_from", "not found: " + filepath);
        }
        return bm;
    }

    /**
     * 保存png位图
     * 
     * @param bitmap
     * @param filepath
     */
    public static void save_bitmap2png(Bitmap bitmap, String filepath)
    {
        try
        {
            // Any existing file is deleted first. PNG is lossless, so the quality value 100 has no
            // effect; errors are printed and not reported to the caller.
            File f = new File(filepath);
            if (f.exists())
            {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存jpg位图
     * 
     * @param bitmap
     * @param filepath
     */
    public static void save_bitmap2jpg(Bitmap bitmap, String filepath)
    {
        try
        {
            File f = new File(filepath);
            if (f.exists())
            {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparency
            // is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 关闭输入输出流
     * 
     * @param c
     */
    public static void close(Closeable c)
    {
        // Null is accepted and ignored, and a failing close is printed rather than thrown, so this
        // can run in finally blocks.
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存buffer
     * 
     * @param buf
     */
    public static void save_bytes_to(File dst, byte[] buf)
    {
        try
        {
            // Replaces any existing file and writes the whole buffer in one call.
            if (dst.exists())
            {
                dst.delete();
            }
            FileOutputStream fos = new FileOutputStream(dst);
            fos.write(buf);
            fos.flush();
            fos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存字符串
     * 
     * @param text
     */
    public static void save_string_to(File dst, String text)
    {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        save_bytes_to(dst, text.getBytes());
    }

    /**
     * 保存输入流
     * 
     * @param dst
     * @param input
     */
    public static void save_stream_to(File dst, InputStream input) throws IOException
    {
        // Unlike the other savers, this prints and then rethrows IOException, which lets
        // decompress_zip stop on a failed entry. Closing input is left to the caller.
        try
        {
            if (dst.exists())
            {
                dst.delete();
            }
            byte[] buffer = new byte[4096];
            FileOutputStream output = new FileOutputStream(dst);
            // Copies in 4096-byte chunks until read returns -1; a read of 0 bytes writes nothing
            // and loops again.
            while (true)
            {
                int readcount = input.read(buffer);
                if (readcount == -1)
                {
                    break;
                }
                output.write(buffer, 0, readcount);
            }
            output.flush();
            output.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 文件拷贝
     * 
     * @param dst
     * @param src
     */
    public static void copy_file(File dst, File src)
    {
        // dst is created or truncated. If src is missing, a FileNotFoundException is printed and
        // nothing is copied.
        FileInputStream input = null;
        FileOutputStream output = null;
        try
        {
            input = new FileInputStream(src);
            output = new FileOutputStream(dst);
            byte[] buffer = new byte[2048];
            int length = 0;
            while ((length = input.read(buffer)) > 0)
            {
                output.write(buffer, 0, length);
            }
            // Closed here on success and again by close() in finally; closing a file stream twice
            // has no effect.
            input.close();
            output.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(input);
            close(output);
        }
    }

    /**
     * 读取buffer
     * 
     * @param src
     */
    public static ByteArrayOutputStream read_bytes_from(File src)
    {
        // Returns null when src is missing, is a directory or a read fails; otherwise a stream
        // holding the whole file, whose toByteArray gives the bytes.
        ByteArrayOutputStream baos = null;
        if (src.exists() == true && src.isFile() == true)
        {
            try
            {
                InputStream is = new FileInputStream(src);
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true)
                {
                    int readcount = is.read(buffer);
                    if (readcount == -1)
                    {
                        break;
                    }
                    if (readcount > 0)
                    {
                        baos.write(buffer, 0, readcount);
                    }
                }
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                baos = null;
            }
        }
        return baos;
    }

    /**
     * 将字符串编码为MD5格式
     * 
     * @param text
     */
    public static String encode2md5(String text)
    {
        // Hashes the default-charset bytes of text and writes each of the 16 digest bytes as two
        // uppercase hex digits, then lowercases them, giving a 32-character hex string. If MD5 is
        // unavailable, it returns the decimal String hash code instead, which has a different
        // form.
        String result = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer(bytes.length);
            for (byte b : bytes)
            {
                sb.append(String.format("%02X", b));
            }
            result = sb.toString().toLowerCase(Locale.ENGLISH);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            result = String.valueOf(text.hashCode());
        }
        return result;
    }

    /**
     * 隐藏软键盘
     * 
     * @param ctx
     * @param editBox
     */
    public static void hideInputMethod(Context ctx, View editBox)
    {
        // hideSoftInputFromWindow asks to hide the keyboard for the view's window; if the view is
        // still active afterward, the second call tries again through hideSoftInputFromInputMethod
        // with the same token.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            if (imm.isActive(editBox) == true)
            {
                imm.hideSoftInputFromWindow(editBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (imm.isActive(editBox) == true)
            {
                imm.hideSoftInputFromInputMethod(editBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示软键盘
     * 
     * @param ctx
     * @param editBox
     */
    public static void showInputMethod(Context ctx, View editBox)
    {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // toggleSoftInputFromWindow flips the current state, so calling this while the
            // keyboard is already shown hides it.
            imm.toggleSoftInputFromWindow(editBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 解压ZIP文件
     * 
     * @param savedir
     * @param zip
     */
    public static boolean decompress_zip(File savedir, File zip)
    {
        // Returns false if the archive cannot be opened or any write fails; entries already
        // written stay on disk.
        boolean ret = false;
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(zip);
            // 解压目标必须位于savedir之内
            String savedirPath = savedir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> enumentries = zipfile.entries();
            while (enumentries.hasMoreElements())
            {
                ZipEntry zipentry = enumentries.nextElement();
                File dst = new File(savedir, zipentry.getName());
                // Entries whose canonical path falls outside savedir, such as names containing
                // ../, are skipped without notice. The separator appended to savedirPath keeps a
                // sibling such as savedir2 from passing as a prefix match of savedir.
                if (!dst.getCanonicalPath().startsWith(savedirPath))
                {
                    continue;
                }

                if (zipentry.isDirectory() == true)
                {
                    // Directory entries become directories under savedir, with any missing parents
                    // created.
                    dst.mkdirs();
                }
                else
                {
                    // A write error of an entry ends the loop, and this method returns false.
                    save_stream_to(dst, zipfile.getInputStream(zipentry));
                }
            }
            zipfile.close();
            // True once the archive opened and every entry was visited and written.
            ret = true;
        }
        catch (ZipException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing again after the close on success has no effect; this call covers the error
            // paths.
            close(zipfile);
        }

        return ret;
    }
}
