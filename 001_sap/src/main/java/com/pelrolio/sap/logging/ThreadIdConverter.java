/*
 * Log4j2 pattern converter plugin under the key "i", so %i in a layout prints a thread's numeric
 * id.
 */
package com.pelrolio.sap.logging;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

/**
 * To Convert the logging thread id to a long
 */
@Plugin(name = "ThreadIdConverter", category = "Converter")
@ConverterKeys({ "i" })
public final class ThreadIdConverter extends LogEventPatternConverter {
    // One shared instance is enough because the converter keeps no state; newInstance ignores its
    // options.
    private static final ThreadIdConverter INSTANCE = new ThreadIdConverter();

    private ThreadIdConverter() {
        super("ThreadIdConverter", "ThreadIdConverter");
    }

    public static ThreadIdConverter newInstance(final String[] options) {
        return INSTANCE;
    }

    public void format(final LogEvent event, final StringBuilder sb) {
        // The id comes from the thread running format, not from a field of the event.
        sb.append(Thread.currentThread().getId());
    }
}
