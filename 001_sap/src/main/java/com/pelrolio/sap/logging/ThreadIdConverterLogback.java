/*
 * Logback counterpart of ThreadIdConverter: convert returns the calling thread's id as a decimal
 * string, such as "42".
 */
package com.pelrolio.sap.logging;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.pattern.ThreadConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

/**
 * To Convert the logging thread id to a long
 */
public final class ThreadIdConverterLogback extends ClassicConverter {

    ThreadConverter converter;

    public ThreadIdConverterLogback() {
       
    }

    @Override
    public String convert(ILoggingEvent event) {
        return Long.toString(Thread.currentThread().getId());
    }
}
