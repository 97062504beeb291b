#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs and the apklib that
# maven-dependency-plugin copied to target/android-libs, puts their classes on the class path
# (target/classes), and runs Debian's aapt once over the app's and every library's res and the
# app's assets. aapt writes R.java for the app and each library package, and the resource
# package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/apklib" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/apklib" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" src/main/assets

res=() pkgs=()
for f in "$T"/android-libs/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$T/classes/META-INF"
for f in "$T"/android-libs/*.apklib; do
    unzip -q -o "$f" -d "$T/apklib"
done
res+=(-S "$T/apklib/res")
pkgs+=(com.handmark.pulltorefresh.library)

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sysato.app.nxtvhd
PROPS
