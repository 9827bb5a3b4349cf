#!/bin/sh
# The Android steps of the build that Maven has no plugin for here: unpacks the AARs that
# maven-dependency-plugin copied (their classes into the class folder, their res and assets for
# aapt), turns the .aidl interfaces into Java with Debian's aidl, and makes R and the resource
# package with Debian's aapt. Robolectric finds the package through test_config.properties.
set -e
base=$1
out=$2
cd "$base"
rm -rf "$out/aar" "$out/assets" "$out/generated-sources/r" "$out/generated-sources/aidl"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/generated-sources/aidl" \
    "$out/test-classes/com/android/tools"
cp -r src/main/assets "$out/assets"
res=""
packages=""
for aar in "$out"/aar-files/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/assets" ]; then
        cp -r "$dir/assets/." "$out/assets/"
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
for aidl in $(grep -rl '^ *interface' src/main/aidl); do
    aidl -Isrc/main/aidl -o"$out/generated-sources/aidl" "$aidl"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A "$out/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "${packages#:}"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_custom_package=com.brivanix.weather.weatherproject5
PROPS
