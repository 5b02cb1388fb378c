#!/bin/sh
# Maven cannot put an AAR on the classpath: unpack each one's jars into the class folders and run
# aapt on the app's res and the AARs' res, giving R and the resource package Robolectric reads.
set -e
t=$(pwd)/target
res="-S src/main/res"
packages=
for scope in compile test; do
    out=$t/classes
    [ $scope = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t"/dependency/$scope/*.aar; do
        [ -f "$aar" ] || continue
        dir=$t/aar/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ $scope = compile ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res="$res -S $dir/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
        fi
    done
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "${packages#:}"
printf '%s\n' "android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml" \
    "android_resource_apk=$t/resources.ap_" "android_custom_package=br.mackenzie.tv" \
    > "$t/test-classes/com/android/tools/test_config.properties"
