package com.dalvilix.crt.push;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrtReceiverUtils {
	public static final Map<String, Object> MAP = new LinkedHashMap<String, Object>();
}
