package com.selnorio.common.doc;

import java.util.EventListener;

/**
 * Listener that a caller registers on a printer with addDocListener.
 */
public interface DocListener extends EventListener {
}
