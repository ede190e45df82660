/*
 * Wraps an OutputStream as a DataOutputStream without adding behavior of its own.
 */
package com.teltefen.library.util;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * 写出Serializable对象的输出流
 */
public class Output extends DataOutputStream {

    public Output(OutputStream out) {
        super(out);
    }
}
