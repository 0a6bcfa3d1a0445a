// Stand-in for Walle (com.meituan.android.walle, not served): reads the channel that Walle writes
// into the installed APK's signing block (id 0x71777777, JSON {"channel": ...}); when the APK has
// none, or cannot be read, the default is returned.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context, String defaultChannel) {
        try {
            String channel = readChannel(context.getApplicationInfo().sourceDir);
            return channel == null || channel.isEmpty() ? defaultChannel : channel;
        } catch (Exception e) {
            return defaultChannel;
        }
    }

    private static String readChannel(String apkPath) throws Exception {
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            // End of central directory: signature, then the central directory offset at +16.
            long length = apk.length();
            int tailSize = (int) Math.min(length, 0xffff + 22);
            ByteBuffer tail = read(apk, length - tailSize, tailSize);
            long cdOffset = -1;
            for (int i = tailSize - 22; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xffff) == tailSize - 22 - i) {
                    cdOffset = tail.getInt(i + 16) & 0xffffffffL;
                    break;
                }
            }
            if (cdOffset < 32) {
                return null;
            }
            // The signing block ends just before the central directory: size (8 bytes), magic (16).
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footer.getLong(0);
            if (blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            // ID-value pairs: length (8 bytes), id (4), value (length - 4).
            ByteBuffer pairs = read(apk, cdOffset - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                if (pairLength < 4 || pairLength - 4 > pairs.remaining()) {
                    return null;
                }
                byte[] value = new byte[(int) pairLength - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    // Only the channel key is read in this stub; the library also exposes the
                    // block's other JSON keys as extra info.
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
