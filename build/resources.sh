#!/usr/bin/env bash
# Unpacks the AARs and the PullToRefresh apklib that Maven copied to target/aar, puts their classes on the
# class paths (target/classes, or target/test-classes for the test AARs), and runs aapt once over the app's
# res and every library res: it makes the R classes (compiled here into target/classes) and the resources
# .ap_ that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
T=$(cd "$1" && pwd)
B=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/apklib" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=(-S "$B/src/main/res")
packages=(com.example.apng_library)
for aar in $(find "$T/aar" -name '*.aar' | sort); do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  case "$name" in monitor-*|espresso-idling-resource-*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
apklib=$(find "$T/aar" -name '*.apklib' | head -1)
if [ -n "$apklib" ]; then
  unzip -q -o "$apklib" -d "$T/apklib"
  res_args+=(-S "$T/apklib/res")
  packages+=(com.handmark.pulltorefresh.library)
fi
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m -M "$B/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
javac -nowarn --release 8 -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=net.renvidor.android
PROPS
