/*
 * Wraps an InputStream as a DataInputStream without adding behavior of its own.
 */
package com.teltefen.library.util;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 读取Serializable对象的输入流
 */
public class Input extends DataInputStream {

    public Input(InputStream in) {
        super(in);
    }
}
