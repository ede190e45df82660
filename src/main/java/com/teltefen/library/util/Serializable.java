package com.teltefen.library.util;

import java.io.IOException;

/** Objects that can write themselves to an Output and read themselves back from an Input.
 */
public interface Serializable {
	/** Saves this object to the serializer.
     *
     * @param ser the serializer that saves into
     */
    void serialize(Output ser) throws IOException;

    /**
     * Load data from the inputer into an existing blank object. 
     *
     * @param ser A serializer for decoding data.
     * @throws IOException if the data cannot be read.
     */
    void deserialize(Input ser) throws IOException;
}
