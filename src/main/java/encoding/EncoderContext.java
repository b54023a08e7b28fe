/*
 * Receives encoded fields, each keyed by a FieldDescriptor; both methods return a context, so
 * calls can be chained.
 */
package encoding;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext addObject(FieldDescriptor fieldDescriptor, Object value) throws IOException;

    EncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;
}
