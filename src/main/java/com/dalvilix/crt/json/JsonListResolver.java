/*
 * Runs the given parser's dataResolver once when built, then forwards getLists and getObject to
 * that parser.
 */
package com.dalvilix.crt.json;

import java.util.List;

public class JsonListResolver<T> {
    private JsonDataInterface<T> data;

    public JsonListResolver(JsonDataInterface<T> data){
        this.data = data;
        data.dataResolver();
    }

    public List<T> getLists(){
        return  data.getLists();
    }
    public Object getObject(){
        return  data.getObject();
    }
}
