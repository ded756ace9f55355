/*
 * Wraps a java.nio ByteBuffer for building packets. putInt and put first call ensureRoom, which
 * can swap in a larger buffer holding the bytes written so far; flip then switches to reading
 * through remaining and get.
 */
package com.sysaria.sdk.external.api.webproxy.buffer;

import java.nio.ByteBuffer;

/** A byte buffer that can grow while a packet is written into it. */
public class PacketBuffer {
    private ByteBuffer buffer;
    /**
     * Off by default, so a write past capacity goes straight to ByteBuffer, which throws
     * BufferOverflowException.
     */
    private boolean autoExpand;

    private PacketBuffer(int capacity) {
        buffer = ByteBuffer.allocate(capacity);
    }

    public static PacketBuffer allocate(int capacity) {
        return new PacketBuffer(capacity);
    }

    public PacketBuffer setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
        return this;
    }

    public PacketBuffer putInt(int value) {
        ensureRoom(4);
        buffer.putInt(value);
        return this;
    }

    public PacketBuffer put(byte[] bytes) {
        ensureRoom(bytes.length);
        buffer.put(bytes);
        return this;
    }

    public PacketBuffer flip() {
        buffer.flip();
        return this;
    }

    public int remaining() {
        return buffer.remaining();
    }

    public PacketBuffer get(byte[] dst) {
        buffer.get(dst);
        return this;
    }

    private void ensureRoom(int size) {
        if (autoExpand && buffer.remaining() < size) {
            // Grows to the larger of double the capacity and what the write needs: at capacity 8
            // and position 6, a putInt needing 4 gives max(16, 10) = 16.
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + size));
            // Flip limits the old buffer to the written bytes so put copies exactly those, and the
            // new buffer ends up positioned just after them.
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }
}
