package de.lannofen.android.c;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream that fully skips bytes.
 */
public final class FullySkippingInputStream extends FilterInputStream {

    /**
     * Constructor.
     *
     * @param in stream to wrap
     */
    public FullySkippingInputStream(final InputStream in) {
        super(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long skip(final long theNbrBytes) throws IOException {
        // A request of 0 or less returns 0 without touching the stream. Fewer bytes than requested
        // are returned only at end of stream.
        long remaining = theNbrBytes;
        while (remaining > 0) {
            long skipped = in.skip(remaining);
            // A skip of 0 cannot tell a stall from end of stream, so one byte is read. -1 means
            // the end and returns the count skipped so far.
            if (skipped == 0l) {
                // skip policy of stream does not allow skipping more than
                // n amount of bytes
                if (this.read() < 0) {
                    // stream end
                    return theNbrBytes - remaining;
                }
                // read a signle byte
                skipped = 1l;
            }
            remaining = remaining - skipped;
        }
        return theNbrBytes - remaining;
    }

}
