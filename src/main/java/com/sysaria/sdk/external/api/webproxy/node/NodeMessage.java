/*
 * Models one socket packet and writes it to a PacketBuffer as four int header fields followed by
 * the payload bytes. The length field is recomputed on every write, so the header always matches
 * the payload that was actually written.
 */
package com.sysaria.sdk.external.api.webproxy.node;

import com.sysaria.sdk.external.api.webproxy.buffer.PacketBuffer;

/**
 * One socket packet: a 16-byte header of four ints (len, seq, option, cmdId), then the payload.
 */
public class NodeMessage {
    private int len;
    private int seq;
    private int option;
    private int cmdId;
    private byte[] data;

    public int getSeq() { return seq; }
    public void setSeq(int seq) { this.seq = seq; }
    public int getCmdId() { return cmdId; }
    public void setCmdId(int cmdId) { this.cmdId = cmdId; }
    public void setLen(int len) { this.len = len; }
    public void setOption(int option) { this.option = option; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }

    public void writeBuffer(PacketBuffer out) {
        // A null payload counts as empty, so only the 16-byte header is written.
        int size = data == null ? 0 : data.length;
        // This replaces any value given to setLen. For example, a 100-byte payload gives 16 + 100
        // = 116.
        len = 16 + size;
        out.putInt(len).putInt(seq).putInt(option).putInt(cmdId);
        if (size > 0) {
            out.put(data);
        }
    }

    @Override
    public String toString() {
        return "NodeMessage{len=" + len + ", seq=" + seq + ", cmdId=" + cmdId + "}";
    }
}
