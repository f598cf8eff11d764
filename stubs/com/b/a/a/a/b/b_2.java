// Stand-in: universal-image-loader's HashCodeFileNameGenerator under its obfuscated name; it is the
// real one of universal-image-loader 1.9.5.
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class b_2 extends HashCodeFileNameGenerator {
}
