/*
 * Contract for parsers that turn JSON text into typed records.
 */
package com.dalvilix.crt.json;

import java.util.List;

public interface JsonDataInterface<T> {
    List<T> getLists();
    Object getObject();
    void dataResolver();
}
