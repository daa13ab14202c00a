/*
 * Converts between String and ByteBuffer for the WebSocket client, decoding incoming binary frames
 * as UTF-8 text.
 */
package com.minetix.zhaofei.websocket;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class TopNTool {

    /* 将String转换为ByteBuffer对象 */
    public static ByteBuffer getByteBuffer(String text) {
        return ByteBuffer.wrap(text.getBytes());
    }

    /* 将ByteBuffer对象转换为String */
    public static String getString(ByteBuffer buffer) {
        String data = "";
        try {
            Charset charset = Charset.forName("UTF-8");/* 设置字符集 */
            CharsetDecoder decoder = charset.newDecoder();/* 获得解码器 */
            // Decoding a read-only view leaves the caller's buffer position unchanged; malformed
            // input throws, is logged, and yields an empty string.
            CharBuffer charBuffer = decoder.decode(buffer.asReadOnlyBuffer());
            data = charBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }
}
