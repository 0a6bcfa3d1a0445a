/*
 * Both checks read the file's leading bytes through readHead and compare them with the start of
 * the PNG or JPEG signature. A file that is missing, unreadable or too short gives null there, so
 * both checks answer false.
 */
package cn.taltatra.mycar.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells PNG and JPEG files apart by their first bytes, not by the file name.
 */
public class ImageTypeUtil {

    public static boolean isPng(String path) {
        byte[] head = readHead(path, 4);
        // Masking with 0xFF turns the signed byte into 0-255. Without the mask, a comparison with
        // a constant above 127 could never be true.
        return head != null && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
    }

    public static boolean isJpg(String path) {
        byte[] head = readHead(path, 3);
        return head != null && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF;
    }

    /**
     * The first count bytes of the file, or null when it can't be read or is shorter.
     */
    private static byte[] readHead(String path, int count) {
        byte[] head = new byte[count];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int read = 0;
            // read may return fewer bytes than asked for, so the loop keeps reading until count
            // bytes are in. A -1 before that means the file is shorter than count.
            while (read < count) {
                int n = in.read(head, read, count - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return head;
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every return path, including the null ones.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
