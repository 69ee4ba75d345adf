#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes) and runs
# aapt once: R for com.selvonia.rotate3d, com.tapjoy.sdk and each AAR's package, and the binary
# resources that Robolectric loads (target/resources.ap_).
set -e
cd "$(dirname "$0")"
res="" packages="com.tapjoy.sdk"
mkdir -p target/classes target/assets target/generated-sources/r
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -qq -o "$jar" -d target/classes
    done
    [ ! -d "$dir/res" ] || res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package com.selvonia.rotate3d \
    --extra-packages "$packages" -J target/generated-sources/r -F target/resources.ap_
