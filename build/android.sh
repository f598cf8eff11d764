#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AAR libraries on the class
# path, then makes R.java and the binary resource package with Debian's aapt, and tells
# Robolectric where the package, the manifest and the assets are.
set -euo pipefail
target=target
aars=$target/aar
work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work" $target/classes $target/test-classes/com/android/tools $target/generated-sources/r
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  # Test-only libraries (androidx.test) go beside the tests, the others beside the app's classes.
  case "$name" in
    *.monitor-*|*.espresso-*) out=$target/test-classes ;;
    *) out=$target/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $target/generated-sources/r -F $target/resources.ap_ --extra-packages "$extra"
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.velvorix.topfun
PROPS
# aapt writes a Manifest.java for the declared permission; the sources already hold it.
rm -f $target/generated-sources/r/com/velvorix/topfun/Manifest.java
