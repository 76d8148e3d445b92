/*
 * Moves image bytes between files and strings: getByte reads a whole file into an array, encode
 * and decode pass bytes and Base64 text through Base64Util, and fileUpload writes an array to a
 * named file under a folder. The methods share no state, so getByte then encode turns a file into
 * text, and decode then fileUpload turns it back. getByte signals failure with null after a
 * console message; fileUpload returns "ok" or a string starting with "err：".
 */
package com.zalroro.news.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadImageUtil {
    public static byte[] getByte(File file) throws Exception {
        byte[] bytes = null;
        // A null file gives null, as does a file too long for one array or one whose stream ends
        // early.
        if (file != null) {
            InputStream is = new FileInputStream(file);
            try {
            long length = file.length();
            if (length > Integer.MAX_VALUE) {
                System.out.println("this file is max ");
                return null;
            }
            bytes = new byte[(int) length];
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked, so the loop reads into the rest of the array
            // until it is full or read returns -1; for a 3000-byte file, reads of 2048 then 952
            // leave offset at 3000.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
            // The stream ended before the array was filled, such as when the file got shorter
            // after its length was read.
            if (offset < bytes.length) {
                System.out.println("file length is error");
                return null;
            }
            } finally {
                // Also runs on the null returns above, so the stream is closed once it has opened.
                is.close();
            }
        }
        return bytes;
    }

    /**
     * 将byte字节转换为String
     */
    public static String encode(byte[] bytes) {
        return Base64Util.encode(bytes);
    }

    /**
     * 将String转byte字节
     */
    public static byte[] decode(String base64) {
        return Base64Util.decode(base64);
    }


    /**
     * 将字节数组生成指定名称和后缀名的文件
     *
     * @param fileByteBuf 文件流的字节
     * @param strRoot     需要保存的路径
     * @param fileName    需要保存的文件名称（包括后缀）
     * @return 成功时为"ok"，否则为以"err："开头的错误信息
     */
    public static String fileUpload(byte[] fileByteBuf, String strRoot,
                                    String fileName) {
        if (fileByteBuf == null || fileByteBuf.length == 0) {
            return "err：上传文件的字节数组为空!";
        }
        if (strRoot == null || strRoot.isEmpty()) {
            return "err：上传目的地路径为空!";
        }
        if (fileName == null || fileName.isEmpty()) {
            return "err：指定的文件名为空!";
        }
        // Any dot counts, wherever it falls in the name.
        if (fileName.lastIndexOf(".") == -1) {
            return "err：指定的文件名无后缀名!";
        }
        String result = "ok";
        ByteArrayInputStream byteIn = null;
        BufferedInputStream bufferedIn = null;
        OutputStream fileOut = null;
        BufferedOutputStream bufferedOut = null;
        try {
            byteIn = new ByteArrayInputStream(fileByteBuf);
            bufferedIn = new BufferedInputStream(byteIn);
            File folderSave = new File(strRoot);
            // If the folder can't be made, createNewFile below throws IOException and the catch
            // turns it into an err message.
            if (!folderSave.isDirectory()) {
                folderSave.mkdirs();
            }
            File fileSave = new File(strRoot + "/" + fileName);
            // An existing file is overwritten from its start, as FileOutputStream truncates it.
            if (fileSave.exists()) {
                if (!fileSave.canWrite()) {
                    return "err：文件不可写入!";
                }
            } else {
                if (!fileSave.createNewFile()) {
                    return "err：文件不能新建!";
                }
            }
            fileOut = new FileOutputStream(fileSave);
            bufferedOut = new BufferedOutputStream(fileOut);
            // Copies in 1048576-byte chunks; read returns -1 once all of fileByteBuf has been
            // consumed.
            int intByte = 1024 * 1024;
            int intIndex = 0;
            byte byteBuf[] = new byte[intByte];
            while ((intIndex = bufferedIn.read(byteBuf, 0, intByte)) != -1) {
                bufferedOut.write(byteBuf, 0, intIndex);
                bufferedOut.flush();
            }
        } catch (IOException ex) {
            result = "err：" + ex.getMessage();
        } finally {
            try {
                if (byteIn != null) {
                    byteIn.close();
                }
                if (bufferedIn != null) {
                    bufferedIn.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
                if (bufferedOut != null) {
                    bufferedOut.close();
                }
            } catch (IOException ex) {
                // a failure while closing overrides any other result
                return "err：" + ex.getMessage();
            }
        }
        return result;
    }

}
