// Stand-in: a renamed copy of universal-image-loader's HashCodeFileNameGenerator; it is the real one
// of universal-image-loader 1.9.5.
package com.picture.loader.cache.disk.naming;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class CacheFileNameGenerator extends HashCodeFileNameGenerator {
}
