package com.melnetix.starter.utils;

/**
 * A size in bytes parsed from text such as "8KB" or "512" (bytes), handed on to Spring's DataSize.
 */
public final class DataSize {

    private final org.springframework.util.unit.DataSize size;

    private DataSize(org.springframework.util.unit.DataSize size) {
        this.size = size;
    }

    public static DataSize parse(CharSequence text) {
        return new DataSize(org.springframework.util.unit.DataSize.parse(text));
    }

    public long toBytes() {
        return size.toBytes();
    }
}
