// Stand-in for xUtils' disk cache FileNameGenerator (not served): names the cached file of a key.
package com.lidroid.xutils.cache;

public interface FileNameGenerator {
	String generate(String key);
}
